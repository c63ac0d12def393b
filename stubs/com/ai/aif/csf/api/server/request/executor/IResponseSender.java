/*
 * Stand-in for the framework's reply channel (the framework is not part of this module).
 */
package com.ai.aif.csf.api.server.request.executor;

import java.util.Map;

public interface IResponseSender {

    /**
     * Sends result back to the caller as the reply to its request.
     */
    public void send(Map result);
}
