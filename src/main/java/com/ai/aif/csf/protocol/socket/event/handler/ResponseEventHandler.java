/*
 * Event-chain handler that passes every non-request CsfMessage, together with its channel, to
 * ResponseFuture.received. Other objects go on to the next handler.
 */
package com.ai.aif.csf.protocol.socket.event.handler;

import com.ai.aif.csf.protocol.socket.exception.ProtocolException;
import com.ai.aif.csf.protocol.socket.future.ResponseFuture;
import com.ai.aif.csf.protocol.socket.object.CsfMessage;
import com.ai.aif.csf.protocol.socket.object.Response;

import io.netty.channel.Channel;

public class ResponseEventHandler extends AbstractEventHandler {

    public ResponseEventHandler(EventHandler handler) {
        super(handler);
    }

    @Override
    public void received(Channel channel, Object message) throws ProtocolException {
        // 如果是回复,就由对应的future处理
        if (isResponse(message)) {
            ResponseFuture.received(channel, (Response) message);
            return;
        }
        this.evtHandler.received(channel, message);
    }

    private boolean isResponse(Object message) {
        if (message instanceof CsfMessage) {
            // Any message without the request flag counts as a response. A heartbeat handler must
            // therefore run before this one to keep heartbeat responses out of ResponseFuture.
            return !((CsfMessage) message).isRequest();
        }
        return false;
    }
}
