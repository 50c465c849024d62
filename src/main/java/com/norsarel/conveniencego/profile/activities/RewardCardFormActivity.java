/*
 * Form for adding or editing a loyalty card. onCreate finds the views and selects the first
 * loyalty account; when the intent asks for an edit, it loads the stored card and restores its
 * account and identifier. selectCardType and selectCardOption keep selectedAccount,
 * selectedCardOption and the views that depend on them in step: the card type text, the card
 * number hint, the length filter and the payment checkbox. saveCard reads those selections to
 * build a CardAccountRecord, which replaces the entry at cardPosition in edit mode and is added
 * otherwise. Package-private fields are shared with the listener classes, which clear fields,
 * re-enable the add button and delete the loaded card.
 */
package com.norsarel.conveniencego.profile.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norsarel.conveniencego.BaseActivity;
import com.norsarel.conveniencego.LayoutIds;
import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.config.Identifier;
import com.norsarel.conveniencego.config.LoyaltyAccount;
import com.norsarel.conveniencego.payment.account.CardAccountRecord;
import com.norsarel.conveniencego.payment.account.PaymentPromptMode;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.payatpos.cache.BarcodeCache;
import com.norsarel.conveniencego.profile.manager.ProfileItemManager;
import com.norsarel.conveniencego.profile.manager.ProfileManager;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.util2.CardRangeValidator;
import com.norsarel.conveniencego.analytics.ScreenName;

import java.util.ArrayList;
import java.util.List;

/**
 * Add or edit a loyalty card.
 */
public class RewardCardFormActivity extends BaseActivity {

	// Log Tag Declaration
	final String logTag17 = RewardCardFormActivity.class.getName ();

	// fields
	Button addCardButton;
	/**
	 * Package-private so that ClearNicknameListener can clear and focus it.
	 */
	EditText nicknameField;
	private TextView clearNicknameView;
	private TextView clearCardNumberView;
	/**
	 * Package-private so that ClearCardNumberListener can clear and focus it.
	 */
	EditText cardNumberField;
	private CompoundButton setupPaymentCheckBox;
	private TextView cardTypeView;
	private TextView identifierTypeView;
	private Identifier selectedCardOption;
	/**
	 * True only after an existing card has been loaded. saveCard uses it to choose between
	 * updating and adding, and to recognise an unchanged masked number.
	 */
	private boolean editMode;

	// singletons
	ProfileItemManager cardRepository;

	// Position of the loyalty card being edited.
	private int cardPosition;

	/**
	 * The card being edited. It is read by DeleteCardListener and by saveCard's masked-number
	 * check.
	 */
	CardAccountRecord loyaltyCard;
	/**
	 * Set by selectCardType. selectCardOption and findIdentifierLabel both read it, so it must be
	 * set before either of them runs.
	 */
	LoyaltyAccount selectedAccount;

	/**
	 * Searches the selected account's identifiers in order for the first one whose id type equals
	 * type, and returns that identifier's label. It returns an empty string when nothing matches
	 * or the list is empty.
	 */
	private String findIdentifierLabel (final String type) {

		String value = "";
		for (int i = 0; i < selectedAccount.getIdentifiers ().size (); ++i) {
			if (selectedAccount.getIdentifiers ().get (i).getIdType ()
					.equals (type)) {
				value = selectedAccount.getIdentifiers ().get (i).getLabel ();
				break;
			}
		}
		return value;
	}

	/**
	 * Select a card type.
	 * 
	 * @param position
	 *            Position in the card type list
	 */
	private void selectCardType (final int position) {
        Logger.getInstance().warn(logTag17, "position is "+position);
		// The position indexes the site config's loyalty account list. A position out of range
		// throws, which onCreate's catch turns into finish().
		selectedAccount = SessionManager.getInstance().getSiteConfig ().getLoyaltyAccounts ()
				.get (position);
		cardTypeView.setText (selectedAccount.getName ());
		// Build identifiers list.
		if ((selectedAccount.getIdentifiers () != null)
				&& !selectedAccount.getIdentifiers ().isEmpty ()) {
			// With a single identifier there is nothing to choose, so the identifier picker is
			// hidden and that one option is applied directly.
			if (selectedAccount.getIdentifiers ().size () == 1) {
				identifierTypeView.setVisibility (View.GONE);
				selectCardOption (0);
			} else {
				// With several identifiers, the picker is shown, the first identifier is
				// preselected, and taps on the view are handed to CardListDialogClickListener.
				identifierTypeView.setVisibility (View.VISIBLE);
				final List<String> list = new ArrayList<String> ();
				for (Identifier identifier : selectedAccount
						.getIdentifiers ()) {
					list.add (identifier.getLabel ());
				}
				ArrayAdapter<String> identifiersAdapter = new ArrayAdapter<String> (
						this, android.R.layout.simple_list_item_1, list);
				identifierTypeView.setText (findIdentifierLabel (identifiersAdapter
						.getItem (0)));
				selectCardOption (0);
				identifierTypeView
						.setOnClickListener (new CardListDialogClickListener (
								this));
			}
		}
		Logger.getInstance ().verbose (logTag17,
				"LoyaltyAccountType name " + selectedAccount.getName ());
		Logger.getInstance ().trace (logTag17);
	}

	/**
	 * Lets the card type picker select a card type.
	 */
	static void changeCardType (final RewardCardFormActivity activity,
			final int position) {
		// Lets other classes in the package reach the private selectCardType, for example a card
		// type picker passing the list position that was tapped.
		activity.selectCardType (position);
	}

	/**
	 * Ask the user to confirm deleting the card being edited; when adding a
	 * card, just close.
	 */
	final void confirmCancel () {

		// cardPosition is -1 when adding a card. A new card therefore closes at once, while an
		// existing card asks first, and DeleteCardListener removes loyaltyCard only when OK is
		// tapped.
		if (cardPosition != -1) {
			// Ensure the keyboard is hidden when the dialog appears.
			InputMethodManager imm = (InputMethodManager) RewardCardFormActivity.this
					.getSystemService (Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow (addCardButton.getWindowToken (), 0);
			AlertDialog.Builder builder = new AlertDialog.Builder (this);
			builder.setMessage (getString (ResourceStrings.congo_rewardcardform_areyousure));
			builder.setPositiveButton (
					getResources ().getString (ResourceStrings.congo_ok_button),
					new DeleteCardListener (this));
			builder.setNegativeButton (
					getResources ().getString (
							ResourceStrings.congo_cancel_button),
					new CancelDialogListener (this));
			builder.create ().show ();
		} else {
			finish ();
		}
	}

	/**
	 * Select a card identifier option.
	 * 
	 * @param position
	 *            Position in the identifier list
	 */
	final void selectCardOption (final int position) {

		// The position indexes selectedAccount's identifiers, so an account must already be
		// selected. The lines after it set up the card number field for the chosen identifier.
		selectedCardOption = selectedAccount.getIdentifiers ().get (position);
		identifierTypeView.setText (findIdentifierLabel (selectedCardOption
				.getIdType ()));
		cardNumberField.setHint (Html.fromHtml ("<i>"
				+ selectedCardOption.getLabel () + "</i>"));
		// The filter caps typed input at the identifier's maximum length; with a maximum of 16, a
		// 17th character is rejected. Setting it replaces any filter left by an earlier
		// identifier.
		InputFilter[] filters = { new InputFilter.LengthFilter (
				selectedCardOption.getMaxLength ()) };
		cardNumberField.setFilters (filters);

		// Identifiers marked always-MOP hide the checkbox and its label, because saveCard sets
		// useForPayment to true for them whatever the checkbox says. The early return skips the
		// cobranded checks.
		if (selectedCardOption.isAlwaysMop ()) {
			setupPaymentCheckBox.setVisibility (View.GONE);
			findViewById (
					ViewIds.congo_activity_reward_card_textView_cardOptions)
					.setVisibility (View.GONE);
			return;
		}
		// If PaymentPromptMode is Ask, ForceYes or DefaultPayment, show the
		// payment option
		if (selectedCardOption.getCobrandedBehavior () == PaymentPromptMode.None
				.getCode ()) {
			setupPaymentCheckBox.setVisibility (View.GONE);
			findViewById (
					ViewIds.congo_activity_reward_card_textView_cardOptions)
					.setVisibility (View.GONE);
		} else if (selectedCardOption.getCobrandedBehavior () == PaymentPromptMode.Ask
				.getCode ()
				|| selectedCardOption.getCobrandedBehavior () == PaymentPromptMode.ForceYes
						.getCode ()
				|| selectedCardOption.getCobrandedBehavior () == PaymentPromptMode.DefaultPayment
						.getCode ()) {
			setupPaymentCheckBox.setVisibility (View.VISIBLE);
			findViewById (
					ViewIds.congo_activity_reward_card_textView_cardOptions)
					.setVisibility (View.VISIBLE);
		} else if (selectedCardOption.isMop ()) {
			setupPaymentCheckBox.setVisibility (View.VISIBLE);
			findViewById (
					ViewIds.congo_activity_reward_card_textView_cardOptions)
					.setVisibility (View.VISIBLE);
		} else {
			setupPaymentCheckBox.setVisibility (View.GONE);
			findViewById (
					ViewIds.congo_activity_reward_card_textView_cardOptions)
					.setVisibility (View.GONE);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norsarel.conveniencego.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate (final Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		SessionManager sm = SessionManager.getInstance ();
		if (!sm.isRefreshing ()) {
			return;
		}

		setContentView (LayoutIds.activity_reward_card_form);
		try {

			// Singletons
			cardRepository = ProfileItemManager
                    .getInstance (this);

			// Views
			nicknameField = (EditText) findViewById (ViewIds.congo_activity_reward_card_editText_nickname);
			clearNicknameView = (TextView) findViewById (ViewIds.clearRewardNickName);
			clearCardNumberView = (TextView) findViewById (ViewIds.clearRewardCardNumber);
			cardNumberField = (EditText) findViewById (ViewIds.congo_activity_reward_card_editText_cardnumber);
			setupPaymentCheckBox = (CompoundButton) findViewById (ViewIds.congo_activity_reward_card_checkBox_setuppayment);
			cardTypeView = (TextView) findViewById (ViewIds.congo_activity_reward_card_form_textView_cardType);
			identifierTypeView = (TextView) findViewById (ViewIds.congo_activity_reward_card_form_textView_identifierType);
			addCardButton = (Button) findViewById (ViewIds.congo_activity_reward_card_button_addCard);
			final Button cancelRewardCard = (Button) findViewById (ViewIds.congo_activity_reward_card_button_cancel);

			final ArrayAdapter<String> cardTypeAdapter = cardRepository
					.getNameAdapter ();
            cardTypeView.setText (cardTypeAdapter.getItem (0));
			// Every view must be found before this call, because selectCardType and
			// selectCardOption write to cardTypeView, identifierTypeView, cardNumberField and
			// setupPaymentCheckBox.
			selectCardType (0);
			// Handlers
			clearCardNumberView
                    .setOnClickListener (new ClearCardNumberListener (this));
			clearNicknameView
                    .setOnClickListener (new ClearNicknameListener (this));
			cardTypeView
                    .setOnClickListener (new PaymentCardDialogClickListener (
							this));

			final Intent intent = getIntent ();
			// The "selection" extra marks an edit request. The "position" extra is a list
			// position, not a repository index, and is translated below. If it is missing,
			// cardPosition becomes -1 and neither branch loads a card.
			if (intent.getBooleanExtra ("selection", false)) {
				cardPosition = intent.getIntExtra ("position", -1);
				if (cardPosition != -1) {
					// Editing
					statsTracker.trackScreen (ScreenName.EDIT_LOYALTY_CARD);

					final ProfileItemManager cardRepository = ProfileItemManager
							.getInstance (this);
					final ProfileManager profileManager = ProfileManager
							.getInstance (this);
					// "frompayment" chooses which adapter maps the list position to an item id.
					// Both branches then load the entry from the card repository, and cardPosition
					// ends as the entry's position in the reward list that saveCard updates.
					if (intent.getBooleanExtra ("frompayment", false)) {
						final long itemId = profileManager.getDetailedAdapter ()
								.getItemId (cardPosition);
						loyaltyCard = cardRepository.getEntry ((int) itemId);
						cardPosition = cardRepository.getEntries ().indexOf (loyaltyCard);
					} else {
						final long itemId = cardRepository
								.getDetailedAdapter ().getItemId (cardPosition);
						loyaltyCard = cardRepository.getEntry ((int) itemId);
					}
					nicknameField.setText (loyaltyCard.getCode ());
					// The masked number is shown instead of the real one. saveCard treats an
					// unchanged masked value as "keep the stored account number".
					cardNumberField.setText (loyaltyCard.getMaskedNumber ());
					cardNumberField
							.setOnFocusChangeListener (new ClearOnFocusListener2 (
									this));
					setupPaymentCheckBox.setChecked (loyaltyCard.getEnabled ());

					// saveCard stores the account id in sortOrder and the identifier id in
					// sourceType, so both are read back here to restore the selections.
					final int accountId = loyaltyCard.getSortOrder ();
					final int identifierId = loyaltyCard.getSourceType ();
					cardTypeView.setText (loyaltyCard.getDisplayName());
					// indexOfLoyaltyAccount maps the stored account id to its position in the same
					// list that selectCardType indexes.
					selectCardType (sm.getSiteConfig ().indexOfLoyaltyAccount (accountId));
					identifierTypeView.setText (findIdentifierLabel (loyaltyCard
							.getReference ()));
					// This must run after selectCardType, which resets the identifier to the first
					// one. indexOfIdentifier maps the stored identifier id to its list position.
					selectCardOption (selectedAccount
							.indexOfIdentifier (identifierId));
					// Makes saveCard replace the entry at cardPosition instead of adding a new
					// card.
					editMode = true;
					Button deleteRewardCard = (Button) findViewById (ViewIds.congo_activity_reward_card_button_delete);
					deleteRewardCard.setText (getString (ResourceStrings.congo_rewardcardform_delete));
					deleteRewardCard.setVisibility (View.VISIBLE);
					deleteRewardCard
							.setOnClickListener (new FormActionClickListener (
									this));
					nicknameField.requestFocus ();
				}
			} else {
				// Adding a card.
				statsTracker.trackScreen (ScreenName.ADD_LOYALTY_CARD);
				editMode = false;
				// The value -1 marks add mode for confirmCancel. The nickname starts as the first
				// account's name.
				cardPosition = -1;
				findViewById (ViewIds.congo_activity_reward_card_button_delete)
						.setVisibility (View.GONE);
				nicknameField.setText (selectedAccount.getName ());
				nicknameField.requestFocus ();
			}
			// Cancel
			cancelRewardCard.setText (getString (ResourceStrings.congo_rewardcardform_cancel));
			cancelRewardCard.setVisibility (View.VISIBLE);
			cancelRewardCard.setOnClickListener (new CloseKeyboardClickListener (
                    this));
		} catch (final Exception e) {
			// Any exception while building the form is logged and the activity closes, rather than
			// leaving a partly filled form on screen.
			Logger.getInstance ().error (logTag17, "Error creating activity", e);
			finish ();
		}
		// This runs on both the normal path and the failed path, so the keyboard stays hidden when
		// the form first appears.
		getWindow ().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * Save the loyalty card.
	 * 
	 * @param template
	 *            "Save" button.
	 */
	public void saveCard (final View template) {
		assert template != null : "View can not be null";
		final SessionManager sm = SessionManager.getInstance ();
		// The save button stays disabled from here on. Only the invalid-card dialog's OK button
		// re-enables it, through EnableAddButtonListener, because every other outcome finishes the
		// activity.
		addCardButton.setClickable (false);

		// Ensure the keyboard is hidden when the dialog appears.
		InputMethodManager imm = (InputMethodManager) RewardCardFormActivity.this
				.getSystemService (Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow (addCardButton.getWindowToken (), 0);
		boolean dismissActivity = false;
		try {
			String accountNumber = cardNumberField.getText ().toString ();
			// If editing a card and no new number is entered,
			// use the stored number.
			if (editMode && accountNumber.equals (loyaltyCard.getMaskedNumber ())) {
				// For example, when the field still shows the stored mask, the real stored account
				// number is the one that gets validated and saved.
				accountNumber = loyaltyCard.getAccountNumber ();
			}
			// Decide whether the card is used for payment.
			boolean useForPayment = false;

			// Always-MOP takes priority over the cobranded code. Ask, ForceYes and DefaultPayment
			// follow the checkbox, while None and any other code mean the card is not used for
			// payment.
			if (selectedCardOption.isAlwaysMop ()) {
				useForPayment = true;
			} else if (selectedCardOption.getCobrandedBehavior () == PaymentPromptMode.Ask
					.getCode ()) {
				useForPayment = setupPaymentCheckBox.isChecked ();
			} else if (selectedCardOption.getCobrandedBehavior () == PaymentPromptMode.ForceYes
					.getCode ()) {
				useForPayment = setupPaymentCheckBox.isChecked ();
			} else if (selectedCardOption.getCobrandedBehavior () == PaymentPromptMode.DefaultPayment
					.getCode ()) {
				useForPayment = setupPaymentCheckBox.isChecked ();
			} else if (selectedCardOption.getCobrandedBehavior () == PaymentPromptMode.None
					.getCode ()) {
				useForPayment = false;
			} else {
				useForPayment = false;
			}
			// Checks the entered number against the selected identifier, given whether the card
			// will be used for payment.
			final boolean matched = selectedCardOption
					.matchesAccountNumber (accountNumber, useForPayment);

			if (matched && !CardRangeValidator.getInstance ()
					.isValid (accountNumber)) {
				// A null or empty nickname is replaced by the account's name before the record is
				// built.
				if ((nicknameField.getText () == null)
						|| nicknameField.getText ().toString ()
								.equals ("")) {
					nicknameField.setText (selectedAccount.getName ());
				}
				CardAccountRecord rewardCard = new CardAccountRecord ();
				// Fill POJO with UI data.
				rewardCard.setCode (nicknameField.getText ().toString ());
				rewardCard.setDisplayName (selectedAccount.getName ());
				// sortOrder and sourceType carry the account id and identifier id that onCreate
				// reads back when editing.
				rewardCard.setSortOrder (selectedAccount.getAccountId ());
				rewardCard.setSourceType (selectedCardOption
						.getIdentifierId ());
				rewardCard.setReference (selectedCardOption.getIdType ());
                rewardCard.setAccountNumber (accountNumber);
                rewardCard.setEnabled (useForPayment);
                // In edit mode, the entry at cardPosition in the reward list is replaced. A new
                // card is added and also becomes the session's selected payment. Both calls return
                // the record used for the barcode refresh.
                if (editMode) {
					rewardCard = cardRepository.updateEntry (cardPosition,
							rewardCard);
				} else {
					rewardCard = cardRepository.addEntry (rewardCard);
					sm.setSelectedPayment (rewardCard);
				}

				final BarcodeCache cache = BarcodeCache
						.getInstance (this);
				// Regenerates the stored barcode image for the saved record, so it matches the new
				// number.
				cache.forceUpdateBarcodeImage (rewardCard, null);
				Toast.makeText (
						this,
						getString (ResourceStrings.save_card_toast),
						Toast.LENGTH_SHORT).show ();
				dismissActivity = true;
			} else {
				// When validation fails, the activity stays open and a dialog explains the
				// problem. Its OK button re-enables the save button.
				Logger.getInstance ().verbose (logTag17,
						"Card Validation failed...");
				final AlertDialog.Builder dialog = new AlertDialog.Builder (this);
				dialog.setTitle (getResources ()
						.getString (
								ResourceStrings.congo_title_invalid_payment));
				dialog.setMessage (getResources ()
						.getString (
								ResourceStrings.congo_msg_invalid_payment));
				dialog.setPositiveButton (getResources ().getString (
                        ResourceStrings.congo_ok_button),
                        new EnableAddButtonListener (this));
				dialog.show ();
			}
		} catch (final Exception e) {
			// An exception is logged and still closes the activity, so the disabled save button
			// never leaves the user stuck.
			Logger.getInstance ().error (logTag17, "Error saving card", e);
			dismissActivity = true;
		}
		// finish runs once, after the try, on both the success path and the error path.
		if (dismissActivity) {
			finish ();
		}
	}
}
