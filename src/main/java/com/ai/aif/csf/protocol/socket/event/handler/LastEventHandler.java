/*
 * End of the event chain; it takes the events that no earlier handler consumed. Connects are only
 * logged and disconnects close the channel. An unconsumed message raises ProtocolException.
 * Exceptions close the channel unless they are RecoverableException.
 */
package com.ai.aif.csf.protocol.socket.event.handler;

import com.ai.aif.csf.protocol.socket.exception.ProtocolException;
import com.ai.aif.csf.protocol.socket.exception.RecoverableException;
import com.ai.aif.csf.protocol.socket.utils.ChannelUtils;

import io.netty.channel.Channel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * netty Event 处理器
 * <p>
 * 事件处理链的末端,处理前面环节未处理的事件.
 */
public class LastEventHandler implements EventHandler {

    private static final transient Log LOGGER = LogFactory.getLog(LastEventHandler.class);

    @Override
    public void connected(Channel channel) throws ProtocolException {
        LOGGER.error("接收到连接建立事件" + channel);
    }

    @Override
    public void disconnected(Channel channel) throws ProtocolException {
        LOGGER.error("接收到连接断开事件，将关闭通道" + channel);
        ChannelUtils.close(channel);
    }

    @Override
    public void received(Channel channel, Object message) throws ProtocolException {
        // message.getClass() requires a non-null message; a null message fails here with
        // NullPointerException.
        LOGGER.error("消息未处理，将抛出异常，消息类" + message.getClass());
        throw new ProtocolException(channel, "some message is not handled:" + message);
    }

    @Override
    public void exception(Channel channel, Throwable exception) throws ProtocolException {
        // The encoder throws RecoverableException for an oversized body, so one message that is
        // too large leaves the connection open.
        if (exception instanceof RecoverableException) {
            //可恢复的异常不关闭通道
            LOGGER.error("接收到可恢复异常事件，不关闭通道" + channel, exception);
        } else {
            //异常的就关闭.
            LOGGER.error("接收到异常事件，将关闭通道" + channel, exception);
            ChannelUtils.close(channel);
        }
    }
}
