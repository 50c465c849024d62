/*
 * Holds one static operation table, created when the class loads, and resolves the wire field name
 * of a parameter for a given operation.
 */
package com.norsarel.conveniencego.request2;

import java.util.Map;

public class OperationParamsRegistry {
    private static Map<ApiOperation,Map<RequestParam,String>> paramsByOperation = new OperationParamsMap();

    public static String getParameterName(ApiOperation op, RequestParam param) {
        Map<RequestParam,String> paramNames = getParamsByOperation().get(op);
        // Returns null when the operation does not use the parameter, for example POLL with
        // PARAM_ANSWER.
        return paramNames.get(param);
    }

    /**
     * Returns the live table itself, so any change a caller makes affects every later lookup.
     */
    public static Map<ApiOperation,Map<RequestParam,String>> getParamsByOperation() {
        return paramsByOperation;
    }
}
