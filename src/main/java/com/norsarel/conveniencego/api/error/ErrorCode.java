/*
 * Defines every error code the client knows, each tied to a fixed integer that the service and
 * client logic use to report an outcome. ResultCodeMapper turns raw integers back into these
 * constants by looking them up in a map keyed by getCode(). ServiceException carries one of them,
 * or None when none was given. The constants are grouped by topic, not by value: the item and
 * client groups sit in the 104–119 range, between the pump codes and the site codes.
 */
package com.norsarel.conveniencego.api.error;

/**
 * Every integer value here is distinct. This matters because ResultCodeMapper keys its map by the
 * value, so two constants sharing a value would leave only the one registered last reachable.
 */
public enum ErrorCode {
    // ======> None
    None                                    (-1),
    // ======> Success
    Success                                 (0),
    // ======> Generic Client Error
    GenericError                            (1),
    // ======> Pump Integration ErrorCodes
    TransactionCanceledAtPump               (2),
    TransactionTimeoutAtPump                (3),
    PumpError                               (4),
    TransactionAlreadyInProgress            (5),
    PumpInWrongState                        (6),
    FailedToPrintReceipt                    (9),
    SiteError                               (10),
    BadParameter                            (11),
    EncryptionFailure                       (13),
    PaymentError                            (15),
    CompanyNotFound                         (16),
    // ======> Site ErrorCodes
    UpgradeRequired                         (1000),
    SiteOffline                             (1001),
    SiteDisabled                            (1002),
    SiteNotFound                            (1003),
    SiteNotInRange                          (1004),
    // ======> Item ErrorCodes
    ItemNotFound                            (2000),
    ItemUnavailable                         (2001),
    FailedToAddItemToTransaction            (2002),
    FailedToRemoveItemFromTransaction       (2003),
    // ======> Item response codes
    ITEM_ERROR_UNKNOWN                     (107),
    ITEM_ERROR_UNAVAILABLE                 (108),
    ITEM_ERROR_AUTH_FUELING                (109),
    ITEM_ERROR_AUTH_FUELED                 (110),
    ITEM_ERROR_RESTRICTED                  (111),
    // ======> Client ErrorCodes
    TRANSACTION_NO_LONGER_AVAILABLE        (104),
    NO_NETWORK_CONNECTION                  (105),
    APPLICATION_ERROR                      (106),
    INVALID_EMAIL                          (112),
    SERVICE_ERROR                          (114),
    PARSING_ERROR                          (115),
    NO_CARDS_SETUP                         (116),
    NO_PAYMENT_CARDS_SETUP                 (117),
    ERROR_SENDING_EMAIL                    (118),
    DEMO_QR_CODE                           (119),
    // ======> Host Override Error Code
    HOST_OVERRIDE_ERROR                    (10000);

    /**
     * Fixed at construction and never changed; this is the integer sent by, or compared against,
     * the service.
     */
    private int code;

    private ErrorCode(int code){
        this.code = code;
    }
    /**
     * Used as the map key in ResultCodeMapper.register, so this value is what lookup matches raw
     * result codes against.
     */
    public int getCode()
    { 
        return this.code; 
    }	
}
