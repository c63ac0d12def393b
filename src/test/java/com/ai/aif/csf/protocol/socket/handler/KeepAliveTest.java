/*
 * Exercises the idle handlers over real sockets. A client facing a ServerSocket that never answers
 * must send a bodiless heartbeat and then close. A server must close a raw connection that sends
 * nothing, while a heartbeating client stays open.
 */
package com.ai.aif.csf.protocol.socket.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.aif.csf.protocol.socket.TestSupport;
import com.ai.aif.csf.protocol.socket.client.NettyClient;
import com.ai.aif.csf.protocol.socket.server.NettyServer;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;

import org.junit.Test;

public class KeepAliveTest {

    @Test
    public void clientSendsHeartbeatsAndClosesAConnectionThatReadsNothing() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) {
            // Heartbeats every 100 ms and a 600 ms wait for a reply keep the test short.
            NettyClient client = TestSupport.client(silent.getLocalPort(), "heartBeatInternal", 100, "heartBeatTimeout", 600);
            try (Socket accepted = silent.accept()) {
                accepted.setSoTimeout(5000);
                byte[] header = new byte[16];
                // A heartbeat is header only, so reading 16 bytes takes exactly one frame.
                new DataInputStream(accepted.getInputStream()).readFully(header);
                ByteBuffer frame = ByteBuffer.wrap(header);
                assertEquals((short) 0xC9AF, frame.getShort(0));
                // heartbeat message type (2) with the request flag, and no body
                assertEquals(0x28, frame.get(3));
                assertEquals(0, frame.getInt(12));
                assertTrue(client.isActive());
                // No reply ever comes, so the client closes once its 600 ms heartbeat timeout
                // passes.
                assertTrue(TestSupport.within(() -> !client.isActive()));
            }
        }
    }

    @Test
    public void serverAnswersHeartbeatsAndClosesIdleConnections() throws Exception {
        NettyServer server = new NettyServer();
        int port = TestSupport.start(server, "channelIdleTimeout", 500);
        try {
            // The client's 400 ms heartbeat timeout is below the server's 500 ms idle time, and
            // its writes every 100 ms keep its own connection from going all-idle.
            NettyClient client = TestSupport.client(port, "heartBeatInternal", 100, "heartBeatTimeout", 400);
            try (Socket idle = new Socket("127.0.0.1", port)) {
                idle.setSoTimeout(5000);
                long start = System.currentTimeMillis();
                // -1 means end of stream: the server closed the raw socket, which never wrote a
                // byte.
                assertEquals(-1, idle.getInputStream().read());
                assertTrue(System.currentTimeMillis() - start >= 400);
            }
            // a second and more of heartbeats: the server's answers kept the client's reads alive
            // and its writes kept the server from closing it
            assertTrue(client.isActive());
        } finally {
            server.stop();
        }
    }
}
