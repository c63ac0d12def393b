/*
 * Base for a chain of event handlers: each instance forwards every event to the next handler given
 * at construction. Subclasses override only the events they consume.
 */
package com.ai.aif.csf.protocol.socket.event.handler;

import com.ai.aif.csf.protocol.socket.exception.ProtocolException;

import io.netty.channel.Channel;

public abstract class AbstractEventHandler implements EventHandler {

    protected EventHandler evtHandler;

    /**
     * Null is rejected, so forwarding always has a next handler. A chain ends in a handler that
     * implements EventHandler directly, such as LastEventHandler.
     */
    protected AbstractEventHandler(EventHandler handler) {
        if (handler == null) {
            throw new NullPointerException("event handler == null");
        }
        this.evtHandler = handler;
    }

    @Override
    public void connected(Channel channel) throws ProtocolException {
        this.evtHandler.connected(channel);
    }

    @Override
    public void disconnected(Channel channel) throws ProtocolException {
        this.evtHandler.disconnected(channel);
    }

    @Override
    public void received(Channel channel, Object message) throws ProtocolException {
        this.evtHandler.received(channel, message);
    }

    @Override
    public void exception(Channel channel, Throwable exception) throws ProtocolException {
        this.evtHandler.exception(channel, exception);
    }
}
