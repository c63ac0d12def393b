/*
 * Builds the handler chain with each handler wrapping the next, HeartBeat first and Last at the
 * end. It checks how the chain treats exceptions and messages that no handler takes.
 */
package com.ai.aif.csf.protocol.socket.event.handler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ai.aif.csf.protocol.socket.exception.ProtocolException;
import com.ai.aif.csf.protocol.socket.exception.RecoverableException;

import io.netty.channel.embedded.EmbeddedChannel;

import java.io.IOException;

import org.junit.Test;

public class EventHandlerChainTest {

    private final EventHandler chain = new HeartBeatEventHandler(
            new ResponseEventHandler(new RequestEventHandler(new LastEventHandler())));

    @Test
    public void recoverableExceptionKeepsTheConnectionAndAnyOtherClosesIt() throws Exception {
        EmbeddedChannel channel = new EmbeddedChannel();
        chain.exception(channel, new RecoverableException("too big"));
        // Runs any work the handler left on the channel's event loop before checking whether the
        // channel is open.
        channel.runPendingTasks();
        assertTrue(channel.isOpen());
        chain.exception(channel, new IOException("unknown protocol"));
        channel.runPendingTasks();
        assertFalse(channel.isOpen());
    }

    @Test(expected = ProtocolException.class)
    public void messageThatNoHandlerTakesIsAProtocolError() throws Exception {
        // A String passes every handler and reaches LastEventHandler, where the test expects a
        // ProtocolException.
        chain.received(new EmbeddedChannel(), "not a message");
    }
}
