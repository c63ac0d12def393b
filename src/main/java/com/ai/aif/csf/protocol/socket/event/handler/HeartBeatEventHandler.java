/*
 * Event-chain handler that consumes heartbeat messages and passes everything else to the next
 * handler. A heartbeat request is answered with a response built from it and written back on the
 * same channel. A heartbeat response is only logged. Neither kind is forwarded, so handlers
 * further down the chain see no heartbeats.
 */
package com.ai.aif.csf.protocol.socket.event.handler;

import com.ai.aif.csf.protocol.socket.exception.ProtocolException;
import com.ai.aif.csf.protocol.socket.object.CsfMessage;
import com.ai.aif.csf.protocol.socket.object.Request;
import com.ai.aif.csf.protocol.socket.object.Response;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HeartBeatEventHandler extends AbstractEventHandler {

    private static final transient Log LOGGER = LogFactory.getLog(HeartBeatEventHandler.class);

    public HeartBeatEventHandler(EventHandler evtHandler) {
        super(evtHandler);
    }

    @Override
    public void received(Channel channel, Object message) throws ProtocolException {
        //如果是心跳包,自己处理，不向下传递,否则交由下一环节.
        if (isHeartBeat(message)) {
            handleHeartBeat(channel, (CsfMessage) message);
            //不向下传递
            return;
        }
        this.evtHandler.received(channel, message);
    }

    private boolean isHeartBeat(Object message) {
        if (message instanceof CsfMessage) {
            return ((CsfMessage) message).isHeartBeat();
        }
        return false;
    }

    /**
     * The decoder builds a Request when the request flag is set and a Response otherwise, and
     * these casts rely on that.
     */
    private void handleHeartBeat(Channel channel, CsfMessage msg) throws ProtocolException {
        if (msg.isRequest()) {
            handleHeartBeatRequest(channel, (Request) msg);
        } else {
            handleHeartBeatResponse(channel, (Response) msg);
        }
    }

    /**
     * Response.fromRequest builds the reply from the request. The reply is written only while the
     * channel is writable; when the send buffer is full it is skipped with an error log instead of
     * being queued.
     */
    private void handleHeartBeatRequest(Channel channel, Request req) throws ProtocolException {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(new StringBuilder(32).append("Receive heartbeat request of channel ")
                    .append(channel)
                    .append(" in thread ")
                    .append(Thread.currentThread().getName())
                    .toString());
        }
        //根据request构造一个响应
        Response resp = Response.fromRequest(req);
        //再将消息返回去
        if (channel.isWritable()) {
            ChannelFuture f = channel.writeAndFlush(resp);
            f.addListener(new ChannelFutureListener() {

                @Override
                public void operationComplete(ChannelFuture future) throws Exception {
                    // The write completes asynchronously. A failure is only logged here, and this
                    // handler leaves the channel open.
                    if (!future.isSuccess()) {
                        LOGGER.error("heart beat response send error,channel " + future.channel(), future.cause());
                    }
                }
            });
        } else {
            LOGGER.error("current send buffer of channel " + channel + " is full, send heart beat response error");
        }
    }

    /**
     * Nothing is done beyond logging, and the response is not passed down the chain.
     */
    private void handleHeartBeatResponse(Channel channel, Response resp) {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(new StringBuilder(32).append("Receive heartbeat response of channel ")
                    .append(channel)
                    .append(" in thread ")
                    .append(Thread.currentThread().getName())
                    .toString());
        }
    }
}
