package com.ai.aif.csf.protocol.socket.pool;

/**
 * Allows pooled objects to report to the object pool when they were last used.
 * 
 */
public interface TrackedUse {

    /**
     * Get the last time this object was used in milliseconds.
     * <p>
     * Note: As a general rule System.currentMillis() should
     * be used as the source of the time.
     * 
     * @return the last time this object was used in milliseconds
     */
    public long getLastUsed();
}
