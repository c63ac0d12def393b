/*
 * Bridges Netty channel callbacks to an EventHandler. Activation, deactivation, each read message
 * and each caught exception are forwarded along with the channel. These overrides never call the
 * ctx.fire methods, so the events stop here and go no further down the pipeline.
 */
package com.ai.aif.csf.protocol.socket.handler;

import com.ai.aif.csf.protocol.socket.event.handler.EventHandler;

import io.netty.channel.ChannelDuplexHandler;
import io.netty.channel.ChannelHandlerContext;

public class ChannelEventTransferHandler extends ChannelDuplexHandler{

    private final EventHandler evtHandler;
    
    public ChannelEventTransferHandler(EventHandler handler){
        // Rejecting null here lets every callback use the handler without its own check.
        if(handler==null){
            throw new NullPointerException("event handler==null");
        }
        this.evtHandler = handler;
    }
    
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        this.evtHandler.connected(ctx.channel());
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        this.evtHandler.disconnected(ctx.channel());
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg)
            throws Exception {
        this.evtHandler.received(ctx.channel(),msg);
    }
    
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
            throws Exception {
        this.evtHandler.exception(ctx.channel(), cause);
    }
}
