/*
 * Builds the XML body for a start-transaction request from the current session: a loyalty block, a
 * payment block and a customer block, joined in that order inside one root element. All three
 * builders read the shared SessionManager singleton. The loyalty and payment builders both look up
 * the selected reward card's identifier in the site config and test the same cobranded-behavior
 * setting, so a change to one usually needs a matching change in the other. Each builder returns
 * an empty string when its section does not apply, and only the customer builder catches
 * exceptions.
 */
package com.norsarel.conveniencego.request2;

import com.norsarel.conveniencego.config.ForceMode;
import com.norsarel.conveniencego.config.Identifier;
import com.norsarel.conveniencego.config.PaymentPrompt;
import com.norsarel.conveniencego.payment.account.Account;
import com.norsarel.conveniencego.payment.account.CardAccountRecord;
import com.norsarel.conveniencego.payment.account.PaymentToken;
import com.norsarel.conveniencego.util.Logger;
import com.norsarel.conveniencego.profile.manager.ProfileSettingsManager;
import com.norsarel.conveniencego.session.SessionManager;

import java.util.Map;

public class StartTransactionXml {
    private static final String TAG = StartTransactionXml.class.getSimpleName();

    /**
     * Builds the additional information. Currently this is Loyalty, Payment and Customer information
     */
    public static String buildStartTransaction()
    {
        // Each empty section adds nothing, so with loyalty disabled, no payment and no saved
        // email, the result is just the empty StartTransaction element pair.
        String xml = "";
        xml += "<StartTransaction>";
        xml += buildLoyalty();
        xml += buildPayment();
        xml += buildCustomer();
        xml += "</StartTransaction>";
        return xml;
    }

    /**
     * Build the loyalty portion of the start transaction xml
     * @return loyalty portion of the xml
     */
    private static String buildLoyalty()
    {
        String loyaltyStr;
        SessionManager sessionManager = SessionManager.getInstance();
        Map settings = sessionManager.getSettings();
        // The cast throws ClassCastException if the setting is not a String, and this method does
        // not catch it.
        String loyaltyEnabled = (String) settings.get("LoyaltyEnabled");

        //check if loyalty is enabled here.  If not then return blank loyalty string
        if(loyaltyEnabled == null || loyaltyEnabled.equals(null)||loyaltyEnabled.equals("NO")){
            // Any value other than null or exactly "NO" counts as enabled, including lowercase
            // "no".
            return "";
        }

        loyaltyStr = "";
        // With no selected reward, the method falls through and returns the empty string.
        CardAccountRecord card = sessionManager.getSelectedReward();

        Account account;
        if (card != null) {
            // If getCardGroup returns null, this chained call throws NullPointerException before
            // any loyalty XML is built.
            Identifier identifier = sessionManager.getSiteConfig().getCardGroup(card.getSortOrder()).getIdentifier(card.getSourceType());

            if (card != null) {
                loyaltyStr += "<Loyalty>";
                loyaltyStr += "<LoyaltyCard>";
                loyaltyStr += "<LoyaltyIDType>";
                // The card's reference goes in LoyaltyIDType and its account number in LoyaltyID.
                loyaltyStr += card.getReference();
                loyaltyStr += "</LoyaltyIDType>";
                loyaltyStr += "<LoyaltyID>";
                loyaltyStr += card.getAccountNumber();
                loyaltyStr += "</LoyaltyID>";
                // A null selected payment, or one whose account number equals the card's, lets the
                // card count as its own payment in the Ask/DefaultPayment branch below.
                account = sessionManager.getSelectedPayment();
                // When the session already has loyalty, ForceNo is sent whatever the identifier
                // says, and buildPayment sends no payment block either.
                if (!sessionManager.hasLoyalty()) {
                    // Ask and DefaultPayment depend on the session: ForceYes only when the card is
                    // enabled and either no payment is selected or the payment's account number
                    // matches the card's; otherwise ForceNo. Example: enabled card A with payment
                    // A gives ForceYes, while payment B gives ForceNo.
                    if ((identifier.getCobrandedBehavior() == PaymentPrompt.Ask.getCode())
                            || (identifier.getCobrandedBehavior() == PaymentPrompt.DefaultPayment.getCode())) {
                        if ((card.getEnabled() == true) && ((account == null)
                                || (account.getAccountNumber().equals(card.getAccountNumber())))) {
                            loyaltyStr += "<CobrandedBehaviorType>";
                            loyaltyStr += ForceMode.ForceYes.getCode();
                            loyaltyStr += "</CobrandedBehaviorType>";
                        } else {
                            loyaltyStr += "<CobrandedBehaviorType>";
                            loyaltyStr += ForceMode.ForceNo.getCode();
                            loyaltyStr += "</CobrandedBehaviorType>";
                        }
                    } else {
                        // Fixed settings pass straight through. A PaymentPrompt ForceYes code
                        // sends ForceYes, a value equal to ForceMode's ForceNo code sends ForceNo,
                        // and any other value sends None.
                        if (identifier.getCobrandedBehavior() == PaymentPrompt.ForceYes.getCode()) {
                            loyaltyStr += "<CobrandedBehaviorType>";
                            loyaltyStr += ForceMode.ForceYes.getCode();
                            loyaltyStr += "</CobrandedBehaviorType>";
                        } else if (identifier.getCobrandedBehavior() == ForceMode.ForceNo.getCode()) {
                            loyaltyStr += "<CobrandedBehaviorType>";
                            loyaltyStr += ForceMode.ForceNo.getCode();
                            loyaltyStr += "</CobrandedBehaviorType>";
                        } else {
                            loyaltyStr += "<CobrandedBehaviorType>";
                            loyaltyStr += ForceMode.None.getCode();
                            loyaltyStr += "</CobrandedBehaviorType>";
                        }
                    }
                } else {
                    loyaltyStr += "<CobrandedBehaviorType>";
                    loyaltyStr += ForceMode.ForceNo.getCode();
                    loyaltyStr += "</CobrandedBehaviorType>";
                }
                loyaltyStr += "</LoyaltyCard>";
                loyaltyStr += "</Loyalty>";
            }
        }
        // Empty when there is no card; otherwise a complete Loyalty element with exactly one
        // CobrandedBehaviorType.
        return loyaltyStr;
    }

    /**
     * Returns the ACH payment block for the selected account. It returns an empty string when the
     * reward card's cobranding setting suppresses payment, when no account is selected, or when
     * the session already has loyalty.
     */
    private static String buildPayment()
    {
        String paymentStr = "";
        SessionManager sessionMgr = SessionManager.getInstance();
        Account account = sessionMgr.getSelectedPayment();
        CardAccountRecord card = sessionMgr.getSelectedReward();
        // A missing or disabled reward card skips both checks, so its cobranding setting cannot
        // suppress payment.
        if ((card != null) && card.getEnabled()) {
            Identifier identifier = sessionMgr.getSiteConfig().getCardGroup(card.getSortOrder()).getIdentifier(card.getSourceType());
            // ForceYes on an enabled card suppresses payment whatever account is selected. This
            // check does not read LoyaltyEnabled.
            if (identifier.getCobrandedBehavior() == PaymentPrompt.ForceYes.getCode()) {
                return "";
            }
            // This mirrors the ForceYes condition in buildLoyalty, so Ask or DefaultPayment does not
            // send the card as both loyalty and payment.
            if (((identifier.getCobrandedBehavior() == PaymentPrompt.Ask.getCode())
                    || (identifier.getCobrandedBehavior() == PaymentPrompt.DefaultPayment.getCode()))
                    && ((account == null) || (account.getAccountNumber().equals(card.getAccountNumber())))) {
                return "";
            }
        }
        // Reached only when no cobranding check returned early.
        if ((account != null) && !sessionMgr.hasLoyalty()) {
            paymentStr += "<Payment>";

            paymentStr += "<ACHPayment>";
            paymentStr += "<PaymentAccountNumber>";
            paymentStr += account.getAccountNumber();
            paymentStr += "</PaymentAccountNumber>";

            //add payment secure id
            if (account.getToken() != null) {
                // Left out entirely when there is no token, so ACHPayment then holds only the
                // account number.
                paymentStr += "<PaymentSecureID>";
                paymentStr += account.getToken();
                paymentStr += "</PaymentSecureID>";
            }
            paymentStr += "</ACHPayment>";
            paymentStr += "</Payment>";
        }
        return paymentStr;
    }


    /**
     * Returns a Customer element holding the saved, escaped email value, or an empty string when
     * none is stored or any step throws.
     */
    private static String buildCustomer() {


        String customerStr = "";

        // Any exception, including one from getting the profile settings, is logged and keeps the
        // empty result, so this section never stops the body from being built.
        try {
            SessionManager sessionMgr = SessionManager.getInstance();
            ProfileSettingsManager profileSettingsManager = ProfileSettingsManager.getInstance(sessionMgr.getAppContext());
            PaymentToken paymentToken = profileSettingsManager.getSettings();

            if (paymentToken != null) {

                // A null or empty value adds no element. Example: the value a&b becomes
                // <Customer><EmailAddress>a&amp;b</EmailAddress></Customer>.
                if (paymentToken != null && paymentToken.getValue() != null && !paymentToken.getValue().equals("")) {
                    customerStr = "<Customer><EmailAddress>" + escapeXml(paymentToken.getValue()) + "</EmailAddress></Customer>";
                }
            }

        } catch (Exception ex) {
            Logger.getInstance().error(TAG, "error", ex);
        }
        return customerStr;
    }

    // Escapes characters that would break the surrounding xml
    private static String escapeXml(String value) {
        // "&" must be replaced first, or the entities made by the later replacements get escaped
        // again. For example, "<" would become "&amp;lt;".
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
