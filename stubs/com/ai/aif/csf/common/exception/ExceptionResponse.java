/*
 * Stand-in for the framework's error replies (the framework is not part of this module): the map
 * that goes back to the caller in place of a service's result.
 */
package com.ai.aif.csf.common.exception;

import java.util.HashMap;
import java.util.Map;

public class ExceptionResponse {

    private ExceptionResponse() {
    }

    /**
     * The error code is the CsfError's name, or the class name of any other throwable.
     */
    public static Map constructExceptionResponse(Throwable t) {
        Map<String, Object> error = new HashMap<String, Object>();
        error.put("errorCode", t instanceof CsfException ? ((CsfException) t).getError().name() : t.getClass().getName());
        error.put("errorMessage", String.valueOf(t.getMessage()));
        return error;
    }

    public static Map constructExceptionResponse(CsfException e, String serviceCode, String requestId) {
        Map error = constructExceptionResponse(e);
        error.put("serviceCode", serviceCode);
        error.put("requestId", requestId);
        return error;
    }
}
