package com.ai.aif.csf.protocol.socket.pool;

/**
 * Provides the possible states that a {@link PooledObject} may be in.
 */
public enum PooledObjectState {

    /**
     * In the queue, not in use.
     */
	IDLE,

    /**
     * In use.
     */
	ALLOCATED,

    /**
     * In the queue, currently being tested for possible eviction.
     */
	EVICTION,

    /**
     * Not in the queue, currently being tested for possible eviction. An
     * attempt to borrowObject() the instance while in the EVICTION state will
     * move it to the EVICTION_RETURN_TO_HEAD state.
     * When the eviction test completes, the state will change to{@link #IDLE}.
     */
	EVICTION_RETURN_TO_HEAD,

    /**
     * In the queue, currently being validated.
     */
	VALIDATION,

    /**
     * Not in queue, currently being validated. The object was borrowed while
     * being validated and since testOnBorrow was configured, it was removed
     * from the queue and pre-allocated. It will be allocated once validation
     * completes.
     */
	VALIDATION_PREALLOCATED,

    /**
     * Not in queue, currently being validate. An attempt to borrowObject() the
     * instance while in the VALIDATION state will move it to the
     * VALIDATION_RETURN_TO_HEAD state. When validation completes, the state
     * will change to {@link #IDLE}.
     */
	VALIDATION_RETURN_TO_HEAD,

    /**
     * Failed maintenance (e.g. eviction test or validation) and will be / has
     * been destroyed
     */
	INVALID,

    /**
     * Deemed abandoned, to be invalidated.
     */
	ABANDONED,

    /**
     * Returning to the pool.
     */
	RETURNING;

}
