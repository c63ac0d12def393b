package com.ai.aif.csf.protocol.socket.handler;

import com.ai.aif.csf.protocol.socket.utils.ChannelUtils;
import com.ai.aif.csf.protocol.socket.utils.MessageUtils;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

/**
 * Keeps a client connection alive: on writer idle it writes a heartbeat request, on reader idle
 * (no reply within the heartbeat timeout) it closes the connection; other events pass on.
 */
public class ClientIdleChannelHandler extends ChannelDuplexHandler {

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent) {
            IdleState state = ((IdleStateEvent) evt).state();
            if (state == IdleState.WRITER_IDLE) {
                ctx.writeAndFlush(MessageUtils.buildHeartBeat());
                return;
            }
            if (state == IdleState.READER_IDLE) {
                ChannelUtils.close(ctx.channel());
                return;
            }
        }
        ctx.fireUserEventTriggered(evt);
    }
}
