/*
 * Runs messages through CsfMessageEncoder and the resulting frame through CsfMessageDecoder, each
 * in its own EmbeddedChannel, to pin down the wire format. A frame is a 16-byte header of magic, a
 * version and serialization byte, a type and flag byte, the message id and the body length,
 * followed by the serialized body. It also checks which classes a Java body may carry, that a
 * heartbeat response is header only, and which header values the decoder refuses.
 */
package com.ai.aif.csf.protocol.socket.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ai.aif.csf.protocol.socket.TestSupport;
import com.ai.aif.csf.protocol.socket.object.CsfMessage;
import com.ai.aif.csf.protocol.socket.object.Request;
import com.ai.aif.csf.protocol.socket.object.Response;
import com.ai.aif.csf.protocol.socket.utils.MessageUtils;

import io.netty.buffer.ByteBuf;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.DecoderException;

import java.io.File;
import java.io.InvalidClassException;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.junit.Test;

public class CodecTest {

    private static ByteBuf encode(CsfMessage message) {
        EmbeddedChannel encoder = new EmbeddedChannel(new CsfMessageEncoder());
        encoder.writeOutbound(message);
        // Writing one message gives one frame, taken whole from the outbound queue.
        return encoder.readOutbound();
    }

    private static <T> T decode(ByteBuf frame) {
        EmbeddedChannel decoder = new EmbeddedChannel(new CsfMessageDecoder());
        decoder.writeInbound(frame);
        // The decoded message comes back typed as whatever the caller assigns it to.
        return decoder.readInbound();
    }

    @Test
    public void requestTravelsAsHeaderAndBody() {
        Request request = TestSupport.request("svc", "k", "v");
        request.setOneWay(true);
        ByteBuf frame = encode(request);
        assertEquals((short) 0xC9AF, frame.getShort(0));
        // version 1, Java serialization (1)
        assertEquals(0x11, frame.getByte(2));
        // common message type (1), request and one-way flags
        assertEquals(0x1C, frame.getByte(3));
        // Bytes 4 to 11 hold the message id.
        assertEquals(request.getId(), frame.getLong(4));
        // Bytes 12 to 15 hold the body length, which excludes the 16 header bytes.
        assertEquals(frame.readableBytes() - 16, frame.getInt(12));

        Request decoded = decode(frame);
        assertEquals(request.getId(), decoded.getId());
        assertTrue(decoded.isOneWay());
        assertFalse(decoded.errorOccurred());
        assertEquals("svc", decoded.getRequestData().getServiceCode());
        assertEquals("v", decoded.getRequestData().getBusiParams().get("k"));
    }

    @Test
    public void javaBodyHoldsOnlyMessageAndPlainValueClasses() {
        Request plain = TestSupport.request("svc");
        Map params = plain.getRequestData().getBusiParams();
        params.put("values", Arrays.asList(1, 2L, new BigDecimal("3.5"), new Date(0)));
        Request decoded = decode(encode(plain));
        assertFalse(decoded.errorOccurred());
        // Integer, Long, BigDecimal and Date values come back equal inside a list.
        assertEquals(params.get("values"), decoded.getRequestData().getBusiParams().get("values"));

        Request other = TestSupport.request("svc");
        other.getRequestData().getBusiParams().put("file", new File("notes.txt"));
        // Decoding a body with a disallowed class does not throw: the message carries the
        // InvalidClassException as its cause and has no request data.
        decoded = decode(encode(other));
        assertTrue(decoded.cause() instanceof InvalidClassException);
        assertTrue(decoded.cause().getMessage(), decoded.cause().getMessage().contains("java.io.File"));
        assertNull(decoded.getRequestData());
    }

    @Test
    public void heartbeatResponseHasNoBodyAndNoRequestFlag() {
        Response response = Response.fromRequest(MessageUtils.buildHeartBeat());
        ByteBuf frame = encode(response);
        // Compared with 0x28 for a heartbeat request, only the request bit 0x08 is clear.
        assertEquals(0x20, frame.getByte(3));
        // Exactly the header, because a heartbeat has no body to serialize.
        assertEquals(16, frame.readableBytes());
        Response decoded = decode(frame);
        assertTrue(decoded.isHeartBeat());
        assertEquals(response.getId(), decoded.getId());
    }

    @Test
    public void badMagicAndUnknownSerializationOrMessageTypeAreRefused() {
        // Each pair is a byte offset and the value written there; the refusals line up with the
        // pairs by index.
        int[][] changes = { { 0, 0x12 }, { 2, 0x1F }, { 3, 0x38 } };
        String[] refusals = { "unknown protocol", "unknown serialization type", "unknown message type" };
        for (int i = 0; i < changes.length; i++) {
            // A fresh frame for each case, since setByte changes the buffer in place.
            ByteBuf frame = encode(MessageUtils.buildHeartBeat());
            frame.setByte(changes[i][0], changes[i][1]);
            try {
                decode(frame);
                fail(refusals[i]);
            } catch (DecoderException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(refusals[i]));
            }
        }
    }
}
