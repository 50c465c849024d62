/*
 * Fills a single table, keyed by operation, with a parameter-name map for each of the eighteen
 * operations, all inside the instance initializer. Most entries come from the static factories in
 * RequestParameterMaps. Three are built directly and are handed this table while it is being
 * filled. Each factory call creates a new inner map, so every OperationParamsMap instance owns its
 * own inner maps.
 */
package com.norsarel.conveniencego.request2;

import java.util.HashMap;
import java.util.Map;

final class OperationParamsMap extends HashMap<ApiOperation, Map<RequestParam,String>> {

    {
        put(ApiOperation.GET_MENU_CONFIGURATION, RequestParameterMaps.getMenuConfigurationParams());
        put(ApiOperation.LOOKUP_QR_CODE, RequestParameterMaps.lookupQrCodeParams());
        put(ApiOperation.RESUME_TRANSACTION, RequestParameterMaps.resumeTransactionParams());
        put(ApiOperation.SUSPEND_TRANSACTION, RequestParameterMaps.suspendTransactionParams());
        put(ApiOperation.ANSWER_YESNO, RequestParameterMaps.answerYesNoParams());
        put(ApiOperation.REMOVE_ITEM, RequestParameterMaps.removeItemParams());
        put(ApiOperation.STORE_BY_PUMP, RequestParameterMaps.storeByPumpParams());
        put(ApiOperation.STORE_BY_QRCODE, RequestParameterMaps.storeByQrCodeParams());
        put(ApiOperation.ANSWER_NUMERIC, RequestParameterMaps.answerNumericParams());
        put(ApiOperation.SELL_ITEM, RequestParameterMaps.sellItemParams());
        put(ApiOperation.FINALIZE_TRANSACTION, RequestParameterMaps.finalizeTransactionParams());
        put(ApiOperation.POLL, RequestParameterMaps.pollParams());
        put(ApiOperation.PRINT_RECEIPT_AT_PUMP, RequestParameterMaps.printReceiptAtPumpParams());
        put(ApiOperation.EMAIL_RECEIPT, RequestParameterMaps.emailReceiptParams());

        // These three constructors receive this map before the initializer finishes, so at that
        // moment it holds only the entries put so far.
        put(ApiOperation.START_TRANSACTION,new StartTransactionParams(this));
        put(ApiOperation.GET_CONTENT,new GetContentParams(this));
        put(ApiOperation.GET_CONTENT_MANIFEST,new GetContentManifestParams(this));
        put(ApiOperation.GET_COMPANY_INFO,RequestParameterMaps.getCompanyInfoParams());
    }
}
