package com.ai.aif.csf.protocol.socket.pool;

/**
 * An listener interface for pool components.
 *
 */
public interface SwallowedExceptionListener {
    /**
     * called when an exception is swallowed.
     * @param exception the exception that has been swallowed.
     */
    public void onSwallowException(Exception exception);
}
