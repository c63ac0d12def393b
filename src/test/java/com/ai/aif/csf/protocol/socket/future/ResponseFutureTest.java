/*
 * Checks ResponseFuture's completion paths on an EmbeddedChannel. A request past its timeout fails
 * with CLIENT_TIME_OUT even when a reply with its id arrives afterwards, and a reply that carries
 * a decoding cause fails with PROTOCOL_ERROR.
 */
package com.ai.aif.csf.protocol.socket.future;

import static org.junit.Assert.assertTrue;

import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.protocol.socket.TestSupport;
import com.ai.aif.csf.protocol.socket.object.Request;
import com.ai.aif.csf.protocol.socket.object.Response;
import com.ai.aif.csf.protocol.socket.object.ResponseData;

import io.netty.channel.embedded.EmbeddedChannel;

import java.io.IOException;

import org.junit.Test;

public class ResponseFutureTest {

    private final EmbeddedChannel channel = new EmbeddedChannel();

    @Test
    public void overdueRequestGetsTheTimeoutPlaceholderAndALateReplyIsDropped() throws Exception {
        Request request = new Request();
        // 50 ms lets the timeout pass well inside the five seconds that within waits.
        ResponseFuture future = new ResponseFuture(channel, request, 50);
        // the timeout scan completes it without anyone waiting
        assertTrue(TestSupport.within(() -> future.isDone()));
        TestSupport.assertFails(CsfError.CLIENT_TIME_OUT, future::get);
        Response late = new Response(request.getId());
        late.setResponseData(new ResponseData());
        // A reply with the same id that arrives after the timeout leaves the CLIENT_TIME_OUT
        // result in place.
        ResponseFuture.received(channel, late);
        TestSupport.assertFails(CsfError.CLIENT_TIME_OUT, future::get);
    }

    @Test
    public void replyThatCouldNotBeDecodedIsAProtocolError() throws Exception {
        Request request = new Request();
        ResponseFuture future = new ResponseFuture(channel, request, 3000);
        Response broken = new Response(request.getId());
        // A cause on the response stands for a body that did not decode.
        broken.setCause(new IOException("response body is not ResponseData"));
        ResponseFuture.received(channel, broken);
        TestSupport.assertFails(CsfError.PROTOCOL_ERROR, future::get);
    }
}
