/*
 * Stand-in for the framework's request context (the framework is not part of this module): what
 * a protocol hands to the service executor; each context gets a unique request id when it is made.
 */
package com.ai.aif.csf.api.server.request.executor;

import com.ai.aif.csf.common.category.Category;

import java.util.Map;
import java.util.UUID;

public class UniformContext {

    private final String requestId = UUID.randomUUID().toString();
    private String serviceCode;
    private Map systemParams;
    private Map businessParams;
    private Category.ProtocolType calleeProtocol;

    public String getRequestId() {
        return requestId;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setSystemParams(Map systemParams) {
        this.systemParams = systemParams;
    }

    public Map getBusinessParams() {
        return businessParams;
    }

    public void setBusinessParams(Map businessParams) {
        this.businessParams = businessParams;
    }

    public void setCalleeProtocol(Category.ProtocolType calleeProtocol) {
        this.calleeProtocol = calleeProtocol;
    }
}
