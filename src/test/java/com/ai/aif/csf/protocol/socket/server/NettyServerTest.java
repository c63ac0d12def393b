/*
 * Tests NettyServer behind a fresh server per test. An echo call returns with the request's id on
 * daemon CsfServer- threads, and stopping the server closes its channel and the client's
 * connection. An unknown service code gets an error map naming it. Raw frames whose bodies do not
 * decode as RequestData get an error response that keeps the request's id.
 */
package com.ai.aif.csf.protocol.socket.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ai.aif.csf.common.category.Category;
import com.ai.aif.csf.common.serializer.SerializerFactory;
import com.ai.aif.csf.protocol.socket.TestSupport;
import com.ai.aif.csf.protocol.socket.client.NettyClient;
import com.ai.aif.csf.protocol.socket.codec.CsfMessageDecoder;
import com.ai.aif.csf.protocol.socket.object.Request;
import com.ai.aif.csf.protocol.socket.object.Response;

import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;

public class NettyServerTest {

    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    @Test
    public void servesARequestOnDaemonThreadsUntilStopped() throws Exception {
        NettyClient client = TestSupport.client(server.port);
        Request request = TestSupport.request("echo", "a", "1");
        Response response = client.send(request, 3000);
        assertEquals(request.getId(), response.getId());
        assertEquals("1", response.getResponseData().getContent().get("a"));
        assertEquals("echo", response.getResponseData().getContent().get("service"));
        // Counts every live thread whose name starts with CsfServer-, and each one must be a
        // daemon.
        int serverThreads = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("CsfServer-")) {
                assertTrue(t.getName(), t.isDaemon());
                serverThreads++;
            }
        }
        assertTrue(serverThreads >= 2);

        // server.server is the NettyServer inside the rule; the rule's after stops it too.
        server.server.stop();
        assertTrue(server.channel.closeFuture().await(10, TimeUnit.SECONDS));
        // Stopping the server drops the client's connection as well.
        assertTrue(TestSupport.within(() -> !client.isActive()));
    }

    @Test
    public void refusedServiceCodeGetsTheErrorMap() throws Exception {
        NettyClient client = TestSupport.client(server.port);
        Map content = client.send(TestSupport.request("no.such.service"), 3000).getResponseData().getContent();
        // The reply is a normal response whose content map carries the error code and the refused
        // service code.
        assertEquals("SERVICE_NOT_FOUND", content.get("errorCode"));
        assertEquals("no.such.service", content.get("serviceCode"));
    }

    @Test
    public void undecodableBodyGetsTheErrorMap() throws Exception {
        ByteArrayOutputStream notRequestData = new ByteArrayOutputStream();
        // A valid Java-serialized String, which decodes but is no RequestData.
        SerializerFactory.getSerializer(Category.SerializeType.BINARY_JAVA).serialize("text", notRequestData);
        // no serialized object at all, and an object that is no RequestData
        for (byte[] body : new byte[][] { { 1, 2, 3 }, notRequestData.toByteArray() }) {
            try (Socket socket = new Socket("127.0.0.1", server.port)) {
                // a request frame: version 1, Java serialization, common type, request flag
                ByteBuffer frame = ByteBuffer.allocate(16 + body.length).putShort((short) 0xC9AF).put((byte) 0x11)
                        .put((byte) 0x18).putLong(77L).putInt(body.length).put(body);
                // Raw socket writes skip the client's encoder, so any body can be sent.
                socket.getOutputStream().write(frame.array());
                socket.setSoTimeout(5000);
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] reply = new byte[16];
                in.readFully(reply);
                // Grows the array to the header plus the body length read at offset 12; a length
                // of 200 gives 216 bytes, with 200 still to read.
                reply = Arrays.copyOf(reply, 16 + ByteBuffer.wrap(reply).getInt(12));
                in.readFully(reply, 16, reply.length - 16);

                // Decodes the reply bytes with CsfMessageDecoder to get the response object.
                EmbeddedChannel decoder = new EmbeddedChannel(new CsfMessageDecoder());
                decoder.writeInbound(Unpooled.wrappedBuffer(reply));
                Response response = decoder.readInbound();
                // The server answers under the id 77 that was sent in the frame.
                assertEquals(77L, response.getId());
                assertNotNull(response.getResponseData().getContent().get("errorCode"));
            }
        }
    }
}
