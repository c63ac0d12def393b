package com.ai.aif.csf.protocol.socket.event.handler;

import com.ai.aif.csf.protocol.socket.exception.ProtocolException;

import io.netty.channel.Channel;

public interface EventHandler {

    /**
     * 响应channel已经建立的消息
     *
     * @param channel channel
     * @throws ProtocolException
     */
    public void connected(Channel channel) throws ProtocolException;

    /**
     * 响应channel断开的消息
     *
     * @param channel channel
     * @throws ProtocolException
     */
    public void disconnected(Channel channel) throws ProtocolException;

    /**
     * 请求的路由
     *
     * @param channel channel
     * @param message 传输的对象
     * @throws ProtocolException
     */
    public void received(Channel channel, Object message) throws ProtocolException;

    /**
     * 触发了异常
     *
     * @param channel   channel
     * @param exception exception
     * @throws ProtocolException
     */
    public void exception(Channel channel, Throwable exception) throws ProtocolException;
}
