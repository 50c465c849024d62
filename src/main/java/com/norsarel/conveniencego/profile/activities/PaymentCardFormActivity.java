/*
 * Form for adding a payment card, or for editing one chosen by its position in the profile
 * manager's detailed list, then validating it and saving it through ProfileManager. onCreate
 * builds the views and calls selectCardType(0) to choose the first accepted payment type, which
 * sets the label, the default nickname and a length limit. It then picks add mode or edit mode
 * from the "selection" and "position" extras. The fields editMode, editingCard, position and
 * cardTypeRule carry that choice to saveCard, which checks the number, adds or updates the card,
 * refreshes its barcode and finishes, or shows an invalid-payment dialog.
 */
package com.norsarel.conveniencego.profile.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norsarel.conveniencego.BaseActivity;
import com.norsarel.conveniencego.LayoutIds;
import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.analytics.ScreenName;
import com.norsarel.conveniencego.config.AcceptedPayment;
import com.norsarel.conveniencego.payatpos.cache.BarcodeCache;
import com.norsarel.conveniencego.payment.account.CardAccount;
import com.norsarel.conveniencego.profile.manager.ProfileManager;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.util2.CardRangeValidator;

@SuppressWarnings({"unused", "ConstantConditions"})
public class PaymentCardFormActivity extends BaseActivity {
    final String logTag = PaymentCardFormActivity.class.getName();

    EditText nicknameField;
    EditText cardNumberField;

    private TextView cardTypeView;
    private TextView clearNickNameButton;
    private TextView clearCardNumberButton;
    ProfileManager cardManager;
    // True only when an existing card was loaded in onCreate; saveCard uses it to choose
    // updateItem over addItem.
    private boolean editMode;
    private CardAccount editingCard;
    // Set to -1 in add mode, otherwise the index into cardManager's detailed adapter. An intent
    // with "selection" but no "position" extra leaves it at -1 with editMode false, so saving then
    // adds a new card.
    int position;
    Button addCardButton;

    // Accepted-payment rule that drives the length filter and the number check in saveCard. It is
    // set by selectCardType, and in edit mode it is replaced by the rule matching the card's
    // source type.
    private AcceptedPayment cardTypeRule;

    // The position argument indexes the site config's accepted payments. The nickname is
    // overwritten with the type name, so any nickname already typed is replaced.
    void selectCardType(int position) {
        cardTypeRule = SessionManager.getInstance().getSiteConfig().getAcceptedPayments().get(position);
        cardTypeView.setText(cardTypeRule.getName());
        nicknameField.setText(cardTypeRule.getName());

        // The single LengthFilter replaces every filter on the field. For example, a rule whose
        // max account length is 16 stops input at 16 characters.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(cardTypeRule.getMaxAccountLength());
        cardNumberField.setFilters(filterArray);
    }

    // Exit activity; ask for confirmation first when an existing card is being edited
    final void confirmExit() {
        if (position != -1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(ResourceStrings.congo_paymentcardform_areyousure));
            builder.setPositiveButton(getResources().getString(ResourceStrings.congo_ok_button), new DeletePaymentCardListener(this));
            builder.setNegativeButton(getResources().getString(ResourceStrings.congo_cancel_button), new CancelOnlyListener(this));
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is logged and swallowed, leaving the activity with whatever
        // views were set before it.
        try {
            super.onCreate(savedInstanceState);
            SessionManager sessionManager = SessionManager.getInstance();
            if (sessionManager.isRefreshing()) {

                setContentView(LayoutIds.activity_payment_card_form);

                cardManager = ProfileManager.getInstance(this);
                nicknameField = (EditText) findViewById(ViewIds.congo_activity_payment_card_form_payment_editText_nickname);
                cardNumberField = (EditText) findViewById(ViewIds.congo_activity_payment_card_form_editText_cardnumber);

                clearCardNumberButton = (TextView) findViewById(ViewIds.clearPaymentCardNumber);
                clearNickNameButton = (TextView) findViewById(ViewIds.clearPaymentNickName);

                addCardButton = (Button) findViewById(ViewIds.congo_activity_payment_card_form_button_addCard);

                // Set up text view and subscribe to taps for spinner
                cardTypeView = (TextView) findViewById(ViewIds.congo_activity_payment_card_form_textView_cardType);

                // Adapter entry 0 is shown first, then selectCardType(0) sets the label again from
                // accepted payment 0.
                ArrayAdapter<String> adapter = cardManager.getNameAdapter();
                cardTypeView.setText(adapter.getItem(0));
                selectCardType(0);

                clearNickNameButton.setOnClickListener(new ClearPaymentFieldOneListener(this));
                clearCardNumberButton.setOnClickListener(new ClearPaymentFieldTwoListener(this));

                cardTypeView.setOnClickListener(new ShowPaymentCardPickerListener(this));

                // Adding a card
                if (!getIntent().getBooleanExtra("selection", false)) {
                    // Add mode: there is no card to delete, and position -1 makes confirmExit
                    // finish without a dialog.
                    statsTracker.trackScreen(ScreenName.ADD_PAYMENT_CARD);

                    editMode = false;
                    position = -1;
                    findViewById(ViewIds.congo_activity_payment_card_form_button_delete).setVisibility(View.GONE);

                    nicknameField.setText(cardTypeRule.getName());
                    nicknameField.requestFocus();

                } else {
                    position = getIntent().getIntExtra("position", -1);
                    if (position != -1) {    // Editing card
                        nicknameField.requestFocus();
                        statsTracker.trackScreen(ScreenName.EDIT_PAYMENT_CARD);

                        // The nickname field shows the card's code and the number field shows only
                        // its masked number; saveCard maps that masked text back to the real
                        // number.
                        editingCard = (CardAccount) cardManager.getDetailedAdapter().getItem(position);
                        nicknameField.setText(editingCard.getCode());
                        cardNumberField.setText(editingCard.getMaskedNumber());

                        cardNumberField.setOnFocusChangeListener(new ClearOnFocusListener(this));

                        cardTypeView.setText(editingCard.getDisplayName());

                        editMode = true;
                        // Only the rule is swapped here; the length filter set by
                        // selectCardType(0) stays on the number field.
                        cardTypeRule = sessionManager.getSiteConfig().findAcceptedPayment(editingCard.getSourceType());
                        Button deleteButton = (Button) findViewById(ViewIds.congo_activity_payment_card_form_button_delete);
                        deleteButton.setText(getString(ResourceStrings.congo_rewardcardform_delete));
                        deleteButton.setVisibility(View.VISIBLE);
                        deleteButton.setOnClickListener(new ConfirmDialogClickListener(this));
                    }
                }

                // The close button is shown in both add and edit modes.
                Button closeButton = (Button) findViewById(ViewIds.congo_activity_payment_card_form_button_cancel);
                closeButton.setText(getString(ResourceStrings.congo_rewardcardform_cancel));
                closeButton.setVisibility(View.VISIBLE);
                closeButton.setOnClickListener(new CloseClickListener(this));
            }
        } catch (Exception e) {
            Logger.getInstance().error(logTag, "Error creating activity", e);
        }
    }

    // The add button is made unclickable before validation, so repeated taps cannot save twice. On
    // success the activity finishes; on failure the dialog's OK handler is EnableButtonListener.
    public void saveCard(View view) {
        assert view != null : "View can not be null";
        SessionManager sm = SessionManager.getInstance();
        addCardButton.setClickable(false);
        try {
            // Validating input card data
            String cardNumber = cardNumberField.getText().toString();

            // Do not reset card value during editing if user does not change card value
            if(editMode){
                // Example: when editing a card shown as its masked number, leaving the field
                // untouched makes the text equal the masked number, so the stored full account
                // number is validated and saved instead.
                if(cardNumber.equals(editingCard.getMaskedNumber())){
                    cardNumber = editingCard.getAccountNumber();
                }
            }

            // Both tests must pass: the number must match the type rule and
            // CardRangeValidator.isValid must return false. A number that isValid accepts is
            // always rejected, even if it matches the rule.
            if (cardTypeRule.matchRule(cardNumber) && !CardRangeValidator.getInstance().isValid(cardNumber)) {
                // Set card nick name if empty
                if (nicknameField.getText() == null || nicknameField.getText().toString().equals("")) {
                    nicknameField.setText(cardTypeRule.getName());
                }


                // populate account model
                CardAccount card = new CardAccount();
                card.setCode(nicknameField.getText().toString());
                card.setAccountNumber(cardNumber);
                card.setDisplayName(cardTypeView.getText().toString());
                // The sort order takes the rule's payment type, and the source type takes its
                // payment id, which edit mode later uses to look the rule up again.
                card.setSortOrder(cardTypeRule.getPaymentType());
                card.setSourceType(cardTypeRule.getPaymentId());

                // Add or edit the card
                if (editMode) {
                    // The returned card, not the local model, is passed on to the barcode refresh.
                    card = cardManager.updateItem(position, card);
                    Logger.getInstance().verbose(logTag, "card saved id=> " + editingCard.getRecordId());
                } else {
                    card = cardManager.addItem(card);
                    // Only a newly added card becomes the session's selected payment; an edit
                    // leaves the selection as it was.
                    sm.setSelectedPayment(card);
                }
                BarcodeCache.getInstance(this).forceUpdateBarcodeImage(card, null);
                Toast.makeText(this, getString(ResourceStrings.save_card_toast), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(ResourceStrings.congo_title_invalid_payment));
                // The message is chosen by the same range check: if isValid is true, the PCI
                // message is shown; otherwise the number failed the type rule and the generic
                // message is used.
                if (CardRangeValidator.getInstance().isValid(cardNumber)) {
                    builder.setMessage(getResources().getString(ResourceStrings.congo_msg_invalid_payment_pci));
                } else {
                    builder.setMessage(getResources().getString(ResourceStrings.congo_msg_invalid_payment));
                }
                builder.setPositiveButton(getResources().getString(ResourceStrings.congo_ok_button), new EnableButtonListener(this));
                builder.show();
            }
        } catch (Exception e) {
            Logger.getInstance().error(logTag, "Error saving card", e);
        }

    }
}
