package com.ai.aif.csf.protocol.socket.pool;

/**
 * An interface defining life-cycle methods for  instances to be
 * tracked by an abandoned object pool.
 * 
 */
public interface UsageTracking<T> {

    /**
     * Invoked by an abandoned object pool whenever a tracked object is borrowed
     * from the pool.
     * 
     * @param trackedObject
     *            The object from which the stack trace (for the borrow event)
     *            should be attached
     */
    public void use(T trackedObject);
}
