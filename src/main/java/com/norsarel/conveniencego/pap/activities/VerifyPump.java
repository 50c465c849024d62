/*
 * Shows the confirmation screen before fueling: the pump and store details, the reward card, the
 * payment card and the fuel amount, all read from the SessionManager singleton. onCreate fills the
 * fixed labels once, or sends the user to CongoPAPActivity with an error when there is no way to
 * pay. onResume calls refreshViews, which rebuilds the reward, payment and fuel-amount selectors
 * from session state, so choices made on other screens show up on return. submitPumpRequest builds
 * the start-transaction parameters and either broadcasts them locally when the session is offline
 * or runs them on a CommandTask. Every lifecycle method skips its work when the session is not
 * refreshing.
 */
package com.norsarel.conveniencego.pap.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsarel.conveniencego.ArrayIds;
import com.norsarel.conveniencego.BaseActivity;
import com.norsarel.conveniencego.LayoutIds;
import com.norsarel.conveniencego.ResourceIds;
import com.norsarel.conveniencego.ResourceStrings;
import com.norsarel.conveniencego.ViewIds;
import com.norsarel.conveniencego.api.error.ErrorCode;
import com.norsarel.conveniencego.config.Identifier;
import com.norsarel.conveniencego.config.IntegrationMode;
import com.norsarel.conveniencego.config.PaymentPrompt;
import com.norsarel.conveniencego.payment.account.Account;
import com.norsarel.conveniencego.payment.account.CardAccountRecord;
import com.norsarel.conveniencego.requestparams.AmountQuantityParams;
import com.norsarel.conveniencego.requests.StartTransactionHandler;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.demo.MessageType;
import com.norsarel.conveniencego.profile.manager.ProfileItemManager;
import com.norsarel.conveniencego.profile.manager.ProfileManager;
import com.norsarel.conveniencego.request2.StartTransactionXml;
import com.norsarel.conveniencego.session.SessionManager;
import com.norsarel.conveniencego.task.CommandTask;
import com.norsarel.conveniencego.util2.AppUiHelper;
import com.norsarel.conveniencego.util2.IdGenerator;
import com.norsarel.conveniencego.util2.PreferencesStore;
import com.norsarel.conveniencego.analytics.EventAction;
import com.norsarel.conveniencego.analytics.EventCategory;
import com.norsarel.conveniencego.analytics.ScreenName;

/**
 * This screen allows users to select rewards card, payment, and fuel amount prior to fueling.
 * Displays Store and Pump number.
 * Button to continue fueling or cancel.
 */
public class VerifyPump extends BaseActivity {

    /**
     * Fully qualified class name, used as the tag for every Logger call in this screen.
     */
    final String logTag = VerifyPump.class.getName();

    /* Current selection in dropdown box */
    int selectedFuelIndex;
    
    /*
     * Send the start transaction request for the selected pump and fuel amount
     */
    final void submitPumpRequest() {
        Logger.getInstance().info(logTag);
        SessionManager sessionManager = SessionManager.getInstance();
        // The session stores the fuel amount as an index into this array, not as a value.
        String[] fuelAmounts = getResources().getStringArray(ArrayIds.fuel_amounts);
        // Integer.valueOf throws NumberFormatException if the Pump setting is missing or not
        // numeric, and nothing in this method catches it.
        int pumpNum = Integer.valueOf(SessionManager.getInstance().getSettings().get("Pump"));
        // The amount is parsed from the fuel_amounts entry at the session's index, and quantity is
        // always 1; for example, index 2 with an entry of "50" gives an amount of 50.0.
        AmountQuantityParams params = new AmountQuantityParams()
                .setQuantity(1).setAmount(Double.valueOf(fuelAmounts[sessionManager.getFuelAmount()]).doubleValue());
        params.setPumpNumber(pumpNum);
        params.setStoreKey(SessionManager.getInstance().getSettings().get("StoreKey"));

        // Each submission gets a fresh request id, so a repeated tap sends a distinct request
        // rather than reusing the earlier one.
        params.setRequestId(IdGenerator.nextId());
        StartTransactionHandler startTransactionHandler = new StartTransactionHandler(this,
            SessionManager.getInstance().getConnection().getBaseUrl(), "/api/Mobile/", params);

        // Offline, the parameters go out as a broadcast under the START_TRANSACTION action name
        // for a local receiver to answer, and no request XML is built. Online, the XML is attached
        // and the handler runs on the shared thread pool, which keeps the network call off the UI
        // thread.
        if (sessionManager.isOffline()) {
            Intent pumpIntent = new Intent(MessageType.START_TRANSACTION.getActionName());
            putExtras(pumpIntent, startTransactionHandler.getParameters());
            sendBroadcast(pumpIntent);
        } else {
            startTransactionHandler.setRequestXml(StartTransactionXml.buildStartTransaction());
            CommandTask task = new CommandTask(this, null);
            task.executeOnExecutor(CommandTask.THREAD_POOL_EXECUTOR, startTransactionHandler);
        }
        Logger.getInstance().verbose(logTag);
    }

    /**
     * Refresh rewards and payment cards
     */
    private void refreshViews() {
        Logger.getInstance().info(logTag);
        // With loyalty on, updateRewardsAndPayment sets up both the reward and payment rows.
        // Without it, the reward rows are removed from the layout (GONE) and only the payment row
        // is set up. The fuel amount row is set up in either case.
        if (SessionManager.getInstance().isLoyaltyEnabled()) {
            updateRewardsAndPayment();
        } else {
            findViewById(ViewIds.selection_verifypump_rewards).setVisibility(View.GONE);
            findViewById(ViewIds.textview_verifypump_rewards).setVisibility(View.GONE);
            setupPaymentCard();
        }
        setupFuelAmount();
        Logger.getInstance().verbose(logTag);
    }

    /**
     * Show the selected reward card and update the payment selection
     */
    private void updateRewardsAndPayment() {
        Logger.getInstance().info(logTag);
        SessionManager sessionManager = SessionManager.getInstance();
        try {
            // setupPaymentCard runs first to give the payment label its default text and listener.
            // The reward logic below may then replace that text, or remove the listener, when the
            // reward card also pays.
            setupPaymentCard();
            TextView rewardCardText = (TextView)findViewById(ViewIds.selection_verifypump_rewards);
            CardAccountRecord card = sessionManager.getSelectedReward();

            // When the connection hides a single reward, the reward rows are made INVISIBLE if the
            // profile item list is null, empty or holds exactly one entry. INVISIBLE keeps their
            // layout space, unlike the GONE used in refreshViews.
            if ( sessionManager.getConnection().isSingleRewardHidden() &&
                    (ProfileItemManager.getInstance(this).getEntries() == null
                    || ProfileItemManager.getInstance(this).getEntries().isEmpty()
                    || ProfileItemManager.getInstance(this).getEntries().size() == 1) ) {

                findViewById(ViewIds.selection_verifypump_rewards).setVisibility(View.INVISIBLE);
                findViewById(ViewIds.textview_verifypump_rewards).setVisibility(View.INVISIBLE);
            }

            // With no selected reward, the reward label keeps its layout text and the payment
            // choice is left as setupPaymentCard set it.
            if (card != null) {
                rewardCardText.setText(card.getCode() + " " + card.getMaskedNumber());
                sessionManager.setSelectedReward(card);

                ProfileManager profileManager = ProfileManager.getInstance(this);

                /* do not show payment card if it is not enabled or not selected */
                if (card.getEnabled() && profileManager.containsItem(card)) {
                    // The prompt is looked up by the card's sort order and source type. ForceYes
                    // locks payment to this card by removing the listener and applying the
                    // disabled style. DefaultPayment preselects the card but leaves the selector
                    // clickable. Any other prompt value leaves the payment row alone.
                    Identifier identifier = sessionManager.getSiteConfig().getPromptGroup(card.getSortOrder()).getPrompt(card.getSourceType());

                    TextView paymentCardText = (TextView)findViewById(ViewIds.selection_verifypump_payment);
                    if (identifier.getValue() == PaymentPrompt.ForceYes.getCode()) {
                        paymentCardText.setText(card.getCode() + " " + card.getMaskedNumber());
                        paymentCardText.setOnClickListener(null);
                        paymentCardText.setTextAppearance(getApplicationContext(), ResourceIds.congo_disabled_dropdown);
                        sessionManager.setSelectedPayment(card);
                    } else if (identifier.getValue() == PaymentPrompt.DefaultPayment.getCode()) {
                        paymentCardText.setText(card.getCode() + " " + card.getMaskedNumber());
                        paymentCardText.setTextAppearance(getApplicationContext(), ResourceIds.congo_enable_dropdown);
                        sessionManager.setSelectedPayment(card);
                    }
                }
            }
            String creditProcessingMode = sessionManager.getSettings().get("CreditProcessingMode");
            // Counts the ways to pay: 1 for swipe-at-pump when the mode is AtPump, plus one per
            // saved profile item, plus 1 when disconnected. For example, AtPump with no saved
            // cards while connected gives 1, so the payment rows are hidden. AtPump with one saved
            // card gives 2, so they stay visible.
            int paymentCards = (
                    (creditProcessingMode.equals(IntegrationMode.AtPump.getLabel())) ?
                            (1) : (0));
            paymentCards += (ProfileManager.getInstance(this).getItems().size() + ((sessionManager.isDisconnected()) ? (1) : (0)));
            if (paymentCards < 2) {
                findViewById(ViewIds.selection_verifypump_payment).setVisibility(View.INVISIBLE);
                findViewById(ViewIds.textview_verifypump_payment).setVisibility(View.INVISIBLE);
            }

            // When swipe is the only option, the card selection is cleared and the payment type is
            // set to "swipe". setupPaymentCard reads that type on later refreshes to show the
            // swipe label.
            if (paymentCards == 1 && creditProcessingMode.equals(IntegrationMode.AtPump.getLabel())) { //only AtPump is enabled
                ((TextView)findViewById(ViewIds.selection_verifypump_payment)).setText(getString(ResourceStrings.congo_swipe_card_at_pump));
                sessionManager.setSelectedPayment(null);
                sessionManager.setPaymentType("swipe");
                sessionManager.setHasLoyalty(true);
            }
            // If the single option is the one added for being disconnected, the payment rows
            // hidden just above are shown again.
            if (paymentCards == 1 && sessionManager.isDisconnected()) {
                findViewById(ViewIds.selection_verifypump_payment).setVisibility(View.VISIBLE);
                findViewById(ViewIds.textview_verifypump_payment).setVisibility(View.VISIBLE);
            }
            // The reward listener is attached last, after any hiding and payment changes above.
            rewardCardText.setOnClickListener(new RewardCardClickListener(this, rewardCardText));
        }
        catch (Exception ex) {
            // Any failure while building these rows is logged and closes the screen instead of
            // leaving it half-filled.
            Logger.getInstance().error(logTag, "Error", ex);
            finish();
        }
    }

    /**
     * Setup payment card
     */
    final void setupPaymentCard() {
        Logger.getInstance().info(logTag);
        SessionManager sessionManager = SessionManager.getInstance();
        TextView paymentCardText = (TextView)findViewById(ViewIds.selection_verifypump_payment);

        // The setting is dereferenced below without a null check, so it must be present.
        String creditProcessingMode = sessionManager.getSettings().get("CreditProcessingMode");
        Account selectedPayment = sessionManager.getSelectedPayment();
        String paymentType = sessionManager.getPaymentType();

        // Priority for the label: an already selected card first, then the swipe label when the
        // mode is AtPump and the payment type is "swipe", and otherwise a prompt to pick a card.
        if (selectedPayment != null) {
            paymentCardText.setText(selectedPayment.getCode() + " " + selectedPayment.getMaskedNumber());
            sessionManager.setSelectedPayment(selectedPayment);
        } else if (creditProcessingMode.equals(IntegrationMode.AtPump.getLabel()) &&
                paymentType != null && paymentType.equals("swipe")) {
            paymentCardText.setText(getString(ResourceStrings.congo_swipe_card_at_pump));
        } else {
            paymentCardText.setText(getString(ResourceStrings.congo_verifypump_select_payment_card));
        }

        // A new listener is attached on every refresh, so it always carries the current processing
        // mode.
        paymentCardText.setOnClickListener(new PaymentCardClickListener(this, creditProcessingMode, paymentCardText));
    }

    private void setupFuelAmount() {
        Logger.getInstance().info(logTag);
        SessionManager sessionManager = SessionManager.getInstance();
        String[] fuelAmounts = getResources().getStringArray(ArrayIds.fuel_amounts);
        String[] fuelAmountLabels = getResources().getStringArray(ArrayIds.fuel_amounts_labels);
        TextView fuel = (TextView)findViewById(ViewIds.selection_verifypump_fuel_amount);
        // -1 means no amount has been chosen yet. The first label is then shown, but only the
        // local field changes and the session value stays -1.
        selectedFuelIndex = sessionManager.getFuelAmount();

        if (selectedFuelIndex == -1) {
            selectedFuelIndex = 0;
            fuel.setText(fuelAmountLabels[0]);
        }

        fuel.setText(fuelAmountLabels[selectedFuelIndex]);
        // Devices above API level 10 get FuelAmountClickListener with both the amount values and
        // labels. Older ones get FuelAmountListClickListener.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            fuel.setOnClickListener(new FuelAmountClickListener(this, fuelAmounts, fuelAmountLabels, fuel));
        } else {
            fuel.setOnClickListener(new FuelAmountListClickListener(this, fuel));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the session is not refreshing, the method returns before setContentView. onStart
        // and onResume check the same flag, so they never touch views that were not inflated.
        if (!SessionManager.getInstance().isRefreshing()) {
            return;
        }
        try {
            setContentView(LayoutIds.verify_pump);
            String creditMode = SessionManager.getInstance().getSettings().get("CreditProcessingMode");
            // No AtPump swipe, no saved payment items, no enabled profile item entry and not
            // disconnected means there is no way to pay. The cancel is tracked and the user is
            // sent to CongoPAPActivity with finished, isError and NO_PAYMENT_CARDS_SETUP before
            // this screen finishes.
            if (!creditMode.equals(IntegrationMode.AtPump.getLabel()) &&
                    ProfileManager.getInstance(this).getItems().isEmpty() && !ProfileItemManager.getInstance(this).hasEnabledEntry() && !SessionManager.getInstance().isDisconnected()) {
                statsTracker.trackEvent(
                        EventCategory.TRANSACTION,
                        EventAction.CANCEL_PURCHASE,
                        "Swipe Card not supported and No Payment cards configured",
                        0L);

                Intent errorIntent = new Intent(this, CongoPAPActivity.class);
                errorIntent.putExtra("finished", true);
                errorIntent.putExtra("isError", true);
                errorIntent.putExtra("errorCode", ErrorCode.NO_PAYMENT_CARDS_SETUP);
                startActivity(errorIntent);
                finish();
                return;
            }
            Logger.getInstance().info(logTag, "Demo site: "+ SessionManager.getInstance().isOffline());

            AppUiHelper.setLogoImage(this, ViewIds.verify_pump_startscreen);

            //setup the labels.
            TextView pumpNum = (TextView)findViewById(ViewIds.verifypump_pumpText);

            //in this case just show the store code truncated.. instead of the pump number
            if (SessionManager.getInstance().isOffline()) {
                // Offline, the pump label shows the store code. If that code is empty, it shows
                // the first non-URL stored value for the customer id.
                if ( !org.apache.commons.lang3.StringUtils.isEmpty(SessionManager.getInstance().getStoreCode())) {
                    pumpNum.setText(getString(ResourceStrings.congo_constant_pump) + " " + SessionManager.getInstance().getStoreCode());
                } else {
                    pumpNum.setText(getString(ResourceStrings.congo_constant_pump) + " " +
                            PreferencesStore.getInstance(SessionManager.getInstance().getAppContext()).getFirstNonUrlValue(SessionManager.getInstance().getCustomerId()));
                }
            } else {
                pumpNum.setText(getString(ResourceStrings.congo_constant_pump) + " " + SessionManager.getInstance().getSettings().get("Pump"));
            }

            TextView storeName = (TextView)findViewById(ViewIds.loc_name);
            storeName.setText(SessionManager.getInstance().getSettings().get("StoreName"));

            TextView address1 = (TextView)findViewById(ViewIds.address1);
            address1.setText(SessionManager.getInstance().getSettings().get("AddressLine1"));

            // Without AddressLine2, the city, state and postal line moves up to the second row and
            // the third row is cleared. Otherwise AddressLine2 takes the second row and the city
            // line the third.
            if (SessionManager.getInstance().getSettings().get("AddressLine2") == null) {
                String address = SessionManager.getInstance().getSettings().get("City") + ", " + SessionManager.getInstance().getSettings().get("State") + " "
                        + SessionManager.getInstance().getSettings().get("Postal");
                TextView address2 = (TextView)findViewById(ViewIds.address2);
                address2.setText(address);
                TextView address3 = (TextView)findViewById(ViewIds.address3);
                address3.setText("");

            } else {
                String address = SessionManager.getInstance().getSettings().get("City") + ", " + SessionManager.getInstance().getSettings().get("State") + " "
                        + SessionManager.getInstance().getSettings().get("Postal");
                TextView address2 = (TextView)findViewById(ViewIds.address2);
                address2.setText(SessionManager.getInstance().getSettings().get("AddressLine2"));
                TextView address3 = (TextView)findViewById(ViewIds.address3);
                address3.setText(address);
            }
            ((Button)findViewById(ViewIds.cancel_button)).setOnClickListener(new VerifyPumpCancelListener(this));
            Button confirmButton = (Button)findViewById(ViewIds.confirm_button);
            confirmButton.setOnClickListener(new VerifyPumpPayListener(this, confirmButton));
        }
        catch (Exception ex) {
            // Any setup failure sends the user to CongoPAPActivity with APPLICATION_ERROR and
            // closes this screen.
            Intent errorIntent = new Intent(this, CongoPAPActivity.class);
            errorIntent.putExtra("finished", true);
            errorIntent.putExtra("isError", true);
            errorIntent.putExtra("errorCode", ErrorCode.APPLICATION_ERROR);
            startActivity(errorIntent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back counts as cancelling the purchase: it is tracked, CongoPAPActivity is opened with
        // finished set, and this screen finishes. The key event still reaches super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            statsTracker.trackEvent(
                    EventCategory.TRANSACTION,
                    EventAction.CANCEL_PURCHASE,
                    "Back Button",
                    0L);
            Intent backIntent = new Intent(this, CongoPAPActivity.class);
            backIntent.putExtra("finished", true);
            startActivity(backIntent);
            Logger.getInstance().debug(logTag, "Cancel VerifyPump, going back");
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        Logger.getInstance().info(logTag);
        super.onResume();
        // The selectors are rebuilt on every resume, so a card or amount chosen on another screen
        // is shown on return.
        if (SessionManager.getInstance().isRefreshing()) {
            refreshViews();
            Logger.getInstance().verbose(logTag);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (SessionManager.getInstance().isRefreshing()) {
            statsTracker.trackScreen(ScreenName.VERIFY_PUMP);
            // The shared header view may be absent from this layout, hence the null check before
            // hiding it.
            ImageView header = (ImageView)findViewById(ViewIds.congo_header_layout);
            if (header != null) {
                header.setVisibility(View.GONE);
            }
        }
    }
}
