/*
 * Checks NettyClient against one echo server shared by the whole class. The constructor refuses a
 * blank ip or a missing port, and connect fails on a port nobody listens on. Replies reach the
 * future of the request whose id they carry, whatever their order. An overdue request times out
 * without harming the connection, and a frame the encoder refuses fails the call while the
 * connection stays up until close.
 */
package com.ai.aif.csf.protocol.socket.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.protocol.socket.TestSupport;
import com.ai.aif.csf.protocol.socket.attributes.Attributes;
import com.ai.aif.csf.protocol.socket.exception.RecoverableException;
import com.ai.aif.csf.protocol.socket.future.IFuture;
import com.ai.aif.csf.protocol.socket.object.Request;

import java.net.ServerSocket;

import org.junit.ClassRule;
import org.junit.Test;

public class NettyClientTest {

    /**
     * A ClassRule starts the server once for all tests here; each test opens its own client on it.
     */
    @ClassRule
    public static final TestSupport.Server SERVER = new TestSupport.Server();

    @Test(expected = IllegalArgumentException.class)
    public void blankIpIsRefused() {
        Attributes attrs = new Attributes();
        attrs.put("ip", " ");
        attrs.put("port", SERVER.port);
        new NettyClient(attrs);
    }

    @Test(expected = RuntimeException.class)
    public void missingPortIsRefused() {
        Attributes attrs = new Attributes();
        attrs.put("ip", "127.0.0.1");
        new NettyClient(attrs);
    }

    @Test
    public void connectWhereNothingListensFails() throws Exception {
        int closed;
        // Binding port 0 and closing at once yields a port that was free and now has no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        TestSupport.assertFails(CsfError.CAN_NOT_CONNECT_TO_REMOTE, () -> TestSupport.client(closed));
    }

    @Test
    public void repliesAreMatchedByRequestId() throws Exception {
        NettyClient client = TestSupport.client(SERVER.port);
        // the first reply comes back after the second
        IFuture slow = client.asyncSend(TestSupport.request("echo", "n", "slow", "sleep", "300"), 3000);
        IFuture fast = client.asyncSend(TestSupport.request("echo", "n", "fast"), 3000);
        assertEquals("fast", fast.get().getResponseData().getContent().get("n"));
        // Still pending after fast is done, so replies are not handed out in send order.
        assertFalse(slow.isDone());
        assertEquals("slow", slow.get().getResponseData().getContent().get("n"));
        assertEquals("sync", client.send(TestSupport.request("echo", "n", "sync"), 3000).getResponseData().getContent().get("n"));
    }

    @Test
    public void noReplyInTimeIsATimeoutAndTheLateReplyIsDropped() throws Exception {
        NettyClient client = TestSupport.client(SERVER.port);
        // A 100 ms wait against a 400 ms server sleep makes the send time out.
        TestSupport.assertFails(CsfError.CLIENT_TIME_OUT,
                () -> client.send(TestSupport.request("echo", "sleep", "400"), 100));
        // Waiting 500 ms lets the late reply reach the client; the next send must still get its
        // own reply, not that one.
        Thread.sleep(500);
        assertTrue(client.isActive());
        assertEquals("next", client.send(TestSupport.request("echo", "n", "next"), 3000).getResponseData().getContent().get("n"));
    }

    @Test
    public void failedWriteIsAWriteErrorAndClientCloses() throws Exception {
        NettyClient client = TestSupport.client(SERVER.port);
        Request request = TestSupport.request("echo", "n", "big");
        request.setPayload(10);
        // the body is over the message's payload limit, so the encoder refuses it
        Throwable cause = TestSupport.assertFails(CsfError.REQUEST_WRITE_ERROR_REPONSE, () -> client.send(request, 3000)).getCause();
        // The CsfException wraps a cause whose own cause is the encoder's RecoverableException,
        // the kind of exception that leaves the connection open.
        assertTrue(String.valueOf(cause), cause.getCause() instanceof RecoverableException);
        assertTrue(client.isActive());
        client.close();
        assertTrue(TestSupport.within(() -> !client.isActive()));
    }
}
