package com.ai.aif.csf.protocol.socket.handler;

import com.ai.aif.csf.protocol.socket.utils.ChannelUtils;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

/**
 * Closes a server-side connection when the IdleStateHandler before it reports it all-idle; other
 * events pass on.
 */
public class ServerIdleChannelHandler extends ChannelDuplexHandler {

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof IdleStateEvent && ((IdleStateEvent) evt).state() == IdleState.ALL_IDLE) {
            ChannelUtils.close(ctx.channel());
            return;
        }
        ctx.fireUserEventTriggered(evt);
    }
}
