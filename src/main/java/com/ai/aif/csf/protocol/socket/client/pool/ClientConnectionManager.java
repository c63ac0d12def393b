/*
 * Keeps a single keyed pool of socket clients per process, with one key per target host and port.
 * getInstance builds the pool once under a lock. borrowClient and returnClient both turn ip and
 * port into the key "ip:port", so a client must be returned with the same pair it was borrowed
 * with. ClientFactory creates, checks and closes the clients, and the custom policy chooses which
 * idle ones to evict.
 */
package com.ai.aif.csf.protocol.socket.client.pool;

import com.ai.aif.csf.common.config.proxy.DefaultTimeoutConfig;
import com.ai.aif.csf.protocol.socket.client.IClient;
import com.ai.aif.csf.protocol.socket.client.config.SocketClientConfigUtils;
import com.ai.aif.csf.protocol.socket.pool.impl.EvictionPolicy;

import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.EvictionConfig;
import org.apache.commons.pool2.impl.GenericKeyedObjectPool;
import org.apache.commons.pool2.impl.GenericKeyedObjectPoolConfig;

public class ClientConnectionManager {
    private static volatile ClientConnectionManager INSTANCE = null;
    
    private static final Object LOCKER = new Object();
    
    private GenericKeyedObjectPool<String, IClient> pool = null;
    
    public static ClientConnectionManager getInstance() {
        if (INSTANCE == null) {
            synchronized (LOCKER) {
                if (INSTANCE == null) {
                    ClientConnectionManager t = new ClientConnectionManager();
                    t.init();
                    INSTANCE = t;
                }
            }
        }
        return INSTANCE;
    }
    
    private void init() {
        GenericKeyedObjectPoolConfig config = new GenericKeyedObjectPoolConfig();
        // Blocking is on and the wait is capped at the default connection timeout. A borrow at the
        // per-target maximum therefore waits that long and then throws, instead of opening an
        // extra connection.
        config.setBlockWhenExhausted(true);
        config.setEvictionPolicyClassName(CustomEvictionPolicy.class.getName());
        config.setFairness(false);
        config.setJmxEnabled(false);
        // LIFO hands out the most recently returned client first, so rarely used extra clients
        // stay idle longer and become eviction candidates.
        config.setLifo(true);
        config.setMinIdlePerKey(SocketClientConfigUtils.minIdlePerTarget());
        config.setMaxIdlePerKey(SocketClientConfigUtils.maxIdlePerTarget());
        config.setMaxTotalPerKey(SocketClientConfigUtils.maxTotalPerTarget());
        config.setMaxTotal(-1);
        config.setMaxWaitMillis(DefaultTimeoutConfig.defaultConnectionTimeout());
        config.setMinEvictableIdleTimeMillis(SocketClientConfigUtils.minEvictableIdleTime());
        config.setTimeBetweenEvictionRunsMillis(SocketClientConfigUtils.timeBetweenEvictionRuns());
        config.setNumTestsPerEvictionRun(1000);
        // Borrow, return and idle checks all call ClientFactory.validateObject, which tests
        // isActive. New clients skip this check because create has already connected them.
        config.setTestOnBorrow(true);
        config.setTestOnCreate(false);
        config.setTestOnReturn(true);
        config.setTestWhileIdle(true);
        pool = new GenericKeyedObjectPool<String, IClient>(new ClientFactory(), config);
    }
    
    public IClient borrowClient(String ip, int port) throws Exception {
        return this.pool.borrowObject(ip + ":" + port);
    }
    
    public void returnClient(String ip, int port, IClient client) {
        this.pool.returnObject(ip + ":" + port, client);
    }
    
    public static class CustomEvictionPolicy<T> implements EvictionPolicy<T> {
        @Override
        public boolean evict(EvictionConfig config, PooledObject<T> underTest, int idleCount) {
            // For example, with a minimum idle of 2, an idle count of 2 keeps every client. With 3
            // idle, a client is evicted once its idle time passes the soft limit or the hard
            // limit; since && binds before ||, the hard-limit test stands on its own.
            if (idleCount <= config.getMinIdle()) {
                return false;
            } else if (config.getIdleSoftEvictTime() < underTest.getIdleTimeMillis()
                && config.getMinIdle() < idleCount || config.getIdleEvictTime() < underTest.getIdleTimeMillis()) {
                return true;
            } else {
                return false;
            }
        }
    }
}
