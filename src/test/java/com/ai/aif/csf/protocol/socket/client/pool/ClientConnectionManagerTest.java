/*
 * Tests ClientConnectionManager's per-target pool against one shared server. A returned live
 * client is handed out again, and a client that is dead when returned, or dies while idle, is
 * replaced by a fresh connected one. Borrows past maxTotalPerTarget for one host name wait and
 * then fail, while another host name has its own limit. The custom eviction policy is checked
 * directly. Because the manager is a singleton, each test gives back what it borrows so that later
 * tests and classes find the limit unused.
 */
package com.ai.aif.csf.protocol.socket.client.pool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ai.aif.csf.protocol.socket.TestSupport;
import com.ai.aif.csf.protocol.socket.client.IClient;
import com.ai.aif.csf.protocol.socket.client.config.SocketClientConfigUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;
import org.apache.commons.pool2.impl.EvictionConfig;
import org.junit.ClassRule;
import org.junit.Test;

public class ClientConnectionManagerTest {

    @ClassRule
    public static final TestSupport.Server SERVER = new TestSupport.Server();
    /**
     * getInstance hands the same manager to every test, so pooled clients outlive a single test.
     */
    private static final ClientConnectionManager POOL = ClientConnectionManager.getInstance();

    @Test
    public void reusesReturnedClientsAndDropsInactiveOnes() throws Exception {
        IClient first = POOL.borrowClient("127.0.0.1", SERVER.port);
        assertTrue(first.isActive());
        POOL.returnClient("127.0.0.1", SERVER.port, first);
        // With one idle client for the target, the next borrow gets exactly that client.
        assertSame(first, POOL.borrowClient("127.0.0.1", SERVER.port));

        // dead when given back
        first.close();
        assertTrue(TestSupport.within(() -> !first.isActive()));
        // After a closed client is returned, the next borrow yields a different, active one.
        POOL.returnClient("127.0.0.1", SERVER.port, first);
        IClient second = POOL.borrowClient("127.0.0.1", SERVER.port);
        assertNotSame(first, second);
        assertTrue(second.isActive());

        // dead while idle in the pool
        POOL.returnClient("127.0.0.1", SERVER.port, second);
        second.close();
        assertTrue(TestSupport.within(() -> !second.isActive()));
        // The borrow must skip the client that died while idle in the pool.
        IClient third = POOL.borrowClient("127.0.0.1", SERVER.port);
        assertNotSame(second, third);
        assertTrue(third.isActive());
        POOL.returnClient("127.0.0.1", SERVER.port, third);
    }

    @Test
    public void borrowsStopAtThePerTargetLimit() throws Exception {
        List<IClient> borrowed = new ArrayList<IClient>();
        for (int i = 0; i < SocketClientConfigUtils.maxTotalPerTarget(); i++) {
            borrowed.add(POOL.borrowClient("localhost", SERVER.port));
        }
        try {
            POOL.borrowClient("localhost", SERVER.port);
            throw new AssertionError("borrowed past the limit");
        } catch (NoSuchElementException e) {
            // waited the connection timeout for a client to come back
        }
        // the limit is per target
        POOL.returnClient("127.0.0.1", SERVER.port, POOL.borrowClient("127.0.0.1", SERVER.port));
        // Giving back every localhost client keeps that limit free for later tests.
        for (IClient client : borrowed) {
            POOL.returnClient("localhost", SERVER.port, client);
        }
    }

    @Test
    public void evictionPolicyKeepsTheMinimumAndEvictsPastEitherIdleTime() throws Exception {
        // The first case differs from commons-pool2's DefaultEvictionPolicy, which evicts past the
        // hard idle time whatever the idle count.
        ClientConnectionManager.CustomEvictionPolicy<Object> policy = new ClientConnectionManager.CustomEvictionPolicy<Object>();
        PooledObject<Object> idle = new DefaultPooledObject<Object>(new Object());
        // 20 ms of idleness is past the 1 ms times and well short of an hour.
        Thread.sleep(20);
        Duration shortTime = Duration.ofMillis(1);
        Duration longTime = Duration.ofHours(1);
        // never below the minimum idle count, however long idle
        assertFalse(policy.evict(new EvictionConfig(shortTime, shortTime, 2), idle, 2));
        // above it: past the soft idle time, or past the hard one
        assertTrue(policy.evict(new EvictionConfig(longTime, shortTime, 1), idle, 2));
        // Past the 1 ms hard time, though not the hour-long soft one.
        assertTrue(policy.evict(new EvictionConfig(shortTime, longTime, 1), idle, 2));
        // Neither time is reached, so the object is kept.
        assertFalse(policy.evict(new EvictionConfig(longTime, longTime, 1), idle, 2));
    }
}
