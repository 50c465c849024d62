/*
 * Gathers factory methods that each return a newly built parameter-name map for one operation. It
 * also has two helpers that the map classes call from their initializers to add entries they
 * share. Each factory call builds a fresh map, so a caller can modify the result without affecting
 * other callers or the registry table.
 */
package com.norsarel.conveniencego.request2;

import java.util.Map;

public class RequestParameterMaps {

    /**
     * Package-private like most factories here; only three of them are public.
     */
    static Map<RequestParam,String> finalizeTransactionParams() {
        return new FinalizeTransactionParams();
    }

    public static Map<RequestParam,String> emailReceiptParams() {
        return new EmailReceiptParams();
    }

    public static Map<RequestParam,String> getMenuConfigurationParams() {
        return new GetMenuConfigurationParams();
    }

    public static Map<RequestParam,String> sellItemParams() {
        return new SellItemParams();
    }

    /**
     * Every per-operation map calls this, so SequenceNumber is a key in each of them. Changing the
     * value here renames the field for all operations.
     */
    static void addSequenceNumber(Map<RequestParam,String> paramsMap) {
        paramsMap.put(RequestParam.SEQUENCE_NUMBER, "SequenceNumber");
    }

    /**
     * Takes a raw Map, so the compiler does not check key or value types here. The other maps put
     * this same store-key entry themselves.
     */
    static void addStoreKey(Map map) {
        map.put(RequestParam.PARAM_STORE_KEY, "StoreKey");
    }

    static Map<RequestParam,String> lookupQrCodeParams() {
        return new LookupQrCodeParams();
    }

    static Map<RequestParam,String> printReceiptAtPumpParams() {
        return new PrintReceiptAtPumpParams();
    }

    static Map<RequestParam,String> resumeTransactionParams() {
        return new ResumeTransactionParams();
    }

    static Map<RequestParam,String> suspendTransactionParams() {
        return new SuspendTransactionParams();
    }

    static Map<RequestParam,String> getCompanyInfoParams() {
        return new GetCompanyInfoParams();
    }

    static Map<RequestParam,String> answerYesNoParams() {
        return new AnswerYesNoParams();
    }

    static Map<RequestParam,String> removeItemParams() {
        return new RemoveItemParams();
    }


    static Map<RequestParam,String> storeByQrCodeParams() {
        return new StoreByQrCodeParams();
    }

    static Map<RequestParam,String> storeByPumpParams() {
        return new StoreByPumpParams();
    }

    static Map<RequestParam,String> pollParams() {
        return new PollParams();
    }

    static Map<RequestParam,String> answerNumericParams() {
        return new AnswerNumericParams();
    }

}
