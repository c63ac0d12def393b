/*
 * Stand-in for the framework's timeout defaults (the framework is not part of this module).
 */
package com.ai.aif.csf.common.config.proxy;

import com.ai.aif.csf.protocol.socket.constants.ProtocolConstants;

public class DefaultTimeoutConfig {

    private DefaultTimeoutConfig() {
    }

    public static int defaultConnectionTimeout() {
        return ProtocolConstants.DefaultValue.Client.CONNECT_TIMEOUT_MILLIS;
    }
}
