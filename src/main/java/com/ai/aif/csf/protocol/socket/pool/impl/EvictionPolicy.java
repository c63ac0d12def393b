package com.ai.aif.csf.protocol.socket.pool.impl;

import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.EvictionConfig;

/**
 * EvictionPolicy defines an interface that may be implemented by an eviction
 * policy class for use with the object pool
 * for providing fine-grained control over which objects are evicted during
 * eviction runs.
 * <p>Implementations <em>must</em> be thread-safe.</p>
 *
 * @param <T> the type of objects held in the pool
 *
 */
public interface EvictionPolicy<T> extends org.apache.commons.pool2.impl.EvictionPolicy<T> {

    /**
     * Determines whether or not to evict the
     * {@link org.apache.commons.pool2.PooledObject}
     * from the pool according to the
     * given <code>config</code> settings and the current state of the given
     * <code>underTest</code> instance.
     * The <code>idleCount</code> counts instances in the idle queue <b>only</b>
     * and does not include instances that are checked out of the pool when
     * determining the value to pass into this method.
     *
     * @param config the pool configuration settings
     * @param underTest a {@link PooledObject} wrapper for an instance under test
     * @param idleCount the current number of idle objects in the pool
     * @return <code>true</code> if the object should be evicted, otherwise
     *         <code>false</code>
     */
    boolean evict(EvictionConfig config, PooledObject<T> underTest,
            int idleCount);
}
