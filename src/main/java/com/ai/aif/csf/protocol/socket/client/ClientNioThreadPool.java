/*
 * Uses the holder idiom: the JVM initializes Holder, and so builds the group, only when
 * sharedClientNioThreadPool first reads GROUP, and class initialization runs once even under
 * concurrent first calls, so every caller gets the same instance.
 */
package com.ai.aif.csf.protocol.socket.client;

import com.ai.aif.csf.protocol.socket.client.config.SocketClientConfigUtils;

import io.netty.channel.nio.NioEventLoopGroup;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The one event loop group that every NettyClient shares, made on first use with the configured
 * number of daemon I/O threads.
 */
public class ClientNioThreadPool {

    private ClientNioThreadPool() {
    }

    public static NioEventLoopGroup sharedClientNioThreadPool() {
        return Holder.GROUP;
    }

    private static class Holder {
        private static final NioEventLoopGroup GROUP = new NioEventLoopGroup(SocketClientConfigUtils.ioThreadNum(),
                new ThreadFactory() {
                    // Numbering starts at 1, so the threads are named CsfClient-NioThread1,
                    // CsfClient-NioThread2 and so on.
                    private final AtomicLong THREAD_COUNT = new AtomicLong(1L);

                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r);
                        t.setName("CsfClient-NioThread" + this.THREAD_COUNT.getAndIncrement());
                        // Daemon threads do not hold the JVM open at exit.
                        t.setDaemon(true);
                        return t;
                    }
                });
    }
}
