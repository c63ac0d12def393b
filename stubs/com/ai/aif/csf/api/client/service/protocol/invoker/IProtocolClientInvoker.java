/*
 * Stand-in for the framework's protocol client interface (the framework is not part of this
 * module).
 */
package com.ai.aif.csf.api.client.service.protocol.invoker;

import java.util.Map;

public interface IProtocolClientInvoker {

    /**
     * Calls the service that controlInfo names on its chosen host and returns its result map.
     */
    public Map startRequest(RequestControlBean controlInfo, Map sysParams, Map busiParams) throws Exception;
}
