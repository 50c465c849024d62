/*
 * Translates integer result codes from the service into ErrorCode constants and gives user-facing
 * text for a few site-related codes. A static block fills one shared map from code value to
 * constant when the class loads. After that, lookup only reads the map, and getMessage does not
 * use it.
 */
package com.norsarel.conveniencego.api.error;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ResultCodeMapper {
    /**
     * Filled once by the static block and only read afterwards.
     */
    private static final Map<Integer, ErrorCode> ERROR_BY_CODE = new HashMap<Integer, ErrorCode>();

    /**
     * Registers ALL Error Codes. If they are NOT registered they will not be
     * translated from an int to an ErrorCode
     */
    static {
        // Adding a new ErrorCode constant without a matching line here makes lookup report that
        // code's value as GenericError instead.
        register(ErrorCode.None);
        register(ErrorCode.Success);
        register(ErrorCode.GenericError);
        register(ErrorCode.TransactionCanceledAtPump);
        register(ErrorCode.TransactionTimeoutAtPump);
        register(ErrorCode.PumpError);
        register(ErrorCode.TransactionAlreadyInProgress);
        register(ErrorCode.PumpInWrongState);
        register(ErrorCode.FailedToPrintReceipt);
        register(ErrorCode.SiteError);
        register(ErrorCode.BadParameter);
        register(ErrorCode.EncryptionFailure);
        register(ErrorCode.PaymentError);
        register(ErrorCode.CompanyNotFound);
        register(ErrorCode.UpgradeRequired);
        register(ErrorCode.SiteOffline);
        register(ErrorCode.SiteDisabled);
        register(ErrorCode.SiteNotFound);
        register(ErrorCode.SiteNotInRange);
        register(ErrorCode.ItemNotFound);
        register(ErrorCode.ItemUnavailable);
        register(ErrorCode.FailedToAddItemToTransaction);
        register(ErrorCode.FailedToRemoveItemFromTransaction);
        register(ErrorCode.ITEM_ERROR_UNKNOWN);
        register(ErrorCode.ITEM_ERROR_UNAVAILABLE);
        register(ErrorCode.ITEM_ERROR_AUTH_FUELING);
        register(ErrorCode.ITEM_ERROR_AUTH_FUELED);
        register(ErrorCode.ITEM_ERROR_RESTRICTED);
        register(ErrorCode.TRANSACTION_NO_LONGER_AVAILABLE);
        register(ErrorCode.NO_NETWORK_CONNECTION);
        register(ErrorCode.APPLICATION_ERROR);
        register(ErrorCode.INVALID_EMAIL);
        register(ErrorCode.SERVICE_ERROR);
        register(ErrorCode.PARSING_ERROR);
        register(ErrorCode.NO_CARDS_SETUP);
        register(ErrorCode.NO_PAYMENT_CARDS_SETUP);
        register(ErrorCode.ERROR_SENDING_EMAIL);
        register(ErrorCode.DEMO_QR_CODE);
        register(ErrorCode.HOST_OVERRIDE_ERROR);
    }

    /**
     * Translates a raw integer result code to an ErrorCode. If it is not
     * registered, will return generic error
     * 
     * @param resultCode
     *            The raw result code
     * @param errorCodeIgnoreList
     *            Result codes that map to null
     * @return The ErrorCode that matches the result code from the service,
     *         null if the code is ignored, otherwise generic
     */
    public static ErrorCode lookup(int resultCode, List<Integer> errorCodeIgnoreList)
    {
        ErrorCode errorCode = null;
        // Example: lookup(1003, null) gives SiteNotFound, and lookup(1003, [1003]) gives null
        // because the code is ignored. lookup(7, [7]) gives GenericError, since the ignore list is
        // only checked for registered codes.
        if (ERROR_BY_CODE.containsKey(resultCode)) {

            if (errorCodeIgnoreList == null
                    || !errorCodeIgnoreList.contains(resultCode)) {
                errorCode = ERROR_BY_CODE.get(resultCode);
            }
        }
        else {
            errorCode = ErrorCode.GenericError;
        }

        return errorCode;
    }

    /**
     * Uses the non-pump wording, so SiteNotFound reads "Invalid QR code."
     */
    public static String getMessage(ErrorCode errorCode)
    {
        return getMessage(errorCode, false);
    }

    /**
     * Only UpgradeRequired, SiteNotFound, SiteNotInRange, SiteOffline and SiteDisabled have text.
     * Every other code, and a null code, return null, so callers need their own fallback message.
     * inPump only affects the SiteNotFound wording.
     */
    public static String getMessage(ErrorCode code, boolean inPump)
    {
        String message = null;

        if (code != null) {
            switch (code) {

                case UpgradeRequired:
                    message = "This app version is obsolete. Please download an updated version from the Play Store.";
                    break;

                case SiteNotFound:
                    message = (inPump) ? "Store or Pump not found."
                            : "Invalid QR code.";
                    break;

                case SiteNotInRange:
                    message = "Your current location doesn't appear to match the data on file for this QR code. Please try again.";
                    break;

                case SiteOffline:
                    message = "Unable to contact the site. Please try again in a few moments.";
                    break;

                case SiteDisabled:
                    message = "Service not enabled at this site. Please try again in a few moments.";
                    break;
            }

        }
        return message;
    }

    private static void register(ErrorCode code)
    {
        // Keyed by the integer value; registering a second constant with the same value would
        // replace the first.
        ERROR_BY_CODE.put(code.getCode(), code);
    }
}
