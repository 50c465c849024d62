/*
 * Turns an ErrorCode into user-facing text and an unshown AlertDialog.Builder, and turns the
 * server's result name or numeric code into an ErrorCode. getMessage asks ResultCodeMapper first
 * and falls back to its own switch only when that gives null, so a mapper message overrides the
 * text written here. The singleton is needed only for the dialog methods; both parsing methods are
 * static.
 */
package com.norsarel.conveniencego.request2;

import android.app.AlertDialog;
import android.content.Context;

import com.norsarel.conveniencego.api.error.ErrorCode;
import com.norsarel.conveniencego.api.error.ResultCodeMapper;

/**
 * Builds the error dialog for an ErrorCode (callers add the buttons) and maps the result names and
 * codes the server sends to ErrorCode values.
 */
public class ErrorMessages {

    /**
     * Made lazily by getInstance, which is synchronized so that two threads cannot create two
     * instances.
     */
    private static ErrorMessages instance;
    private Context context;

    public static synchronized ErrorMessages getInstance() {
        if (instance == null) {
            instance = new ErrorMessages();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * A null code gets the generic message.
     */
    public AlertDialog.Builder createErrorDialog(ErrorCode errorCode, Context activity) {
        // The dialog is built on the passed activity context, not on the one kept by setContext.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Error");
        builder.setMessage(getMessage(errorCode));
        return builder;
    }

    /**
     * Same result as createErrorDialog; the builder comes back without show being called, so the
     * caller adds buttons and shows it.
     */
    public AlertDialog.Builder buildErrorDialog(ErrorCode errorCode, Context activity) {
        return createErrorDialog(errorCode, activity);
    }

    /**
     * The server's Result attribute carries the ErrorCode name; a missing or unknown name is a
     * GenericError, never null.
     */
    public static ErrorCode parseErrorName(String result) {
        // Matching is exact and case-sensitive on the constant name: "PumpError" gives PumpError,
        // while "pumperror" matches nothing and yields GenericError.
        if (result != null) {
            for (ErrorCode code : ErrorCode.values()) {
                if (code.name().equals(result)) {
                    return code;
                }
            }
        }
        return ErrorCode.GenericError;
    }

    /**
     * An unregistered code is a GenericError, never null.
     */
    public static ErrorCode findErrorByCode(int code) {
        return ResultCodeMapper.lookup(code, null);
    }

    static String getMessage(ErrorCode errorCode) {
        // A non-null mapper message is returned even when errorCode is null.
        String message = ResultCodeMapper.getMessage(errorCode);
        if (message != null) {
            return message;
        }
        // Switching on a null enum throws NullPointerException, so null becomes GenericError
        // first.
        if (errorCode == null) {
            errorCode = ErrorCode.GenericError;
        }
        switch (errorCode) {
            case NO_NETWORK_CONNECTION:
                return "No network connection. Please check your connection and try again.";
            case TRANSACTION_NO_LONGER_AVAILABLE:
                return "This transaction is no longer available.";
            case TransactionCanceledAtPump:
                return "The transaction was canceled at the pump.";
            case TransactionTimeoutAtPump:
                return "The transaction timed out at the pump.";
            case TransactionAlreadyInProgress:
                return "A transaction is already in progress at this pump.";
            case PumpError:
            // Stacked case labels fall through and share one message.
            case PumpInWrongState:
                return "The pump is not available. Please try another pump.";
            case PaymentError:
                return "Your payment could not be processed.";
            case CompanyNotFound:
                return "Company not found.";
            case ItemNotFound:
            case ItemUnavailable:
            case ITEM_ERROR_UNAVAILABLE:
                return "This item is not available.";
            case FailedToAddItemToTransaction:
            case ITEM_ERROR_UNKNOWN:
                return "The item could not be added.";
            case FailedToRemoveItemFromTransaction:
                return "The item could not be removed.";
            case ITEM_ERROR_AUTH_FUELING:
            case ITEM_ERROR_AUTH_FUELED:
                return "The item does not fit in the amount authorized for this transaction.";
            case ITEM_ERROR_RESTRICTED:
                return "This item can not be bought here.";
            case INVALID_EMAIL:
                return "Please enter a valid email address.";
            case ERROR_SENDING_EMAIL:
                return "The receipt could not be emailed.";
            case NO_CARDS_SETUP:
                return "No cards are set up. Please add a card in your profile.";
            case NO_PAYMENT_CARDS_SETUP:
                return "No payment cards are set up. Please add a card in your profile.";
            case FailedToPrintReceipt:
                return "The receipt could not be printed.";
            default:
                // Codes without a case of their own, GenericError among them, end here with the
                // constant name appended, e.g. "Something went wrong. Please try again.
                // (GenericError)".
                return "Something went wrong. Please try again. (" + errorCode.name() + ")";
        }
    }
}
