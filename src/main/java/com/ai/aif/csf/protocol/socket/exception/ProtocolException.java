package com.ai.aif.csf.protocol.socket.exception;

import io.netty.channel.Channel;

/**
 * Checked exception of the EventHandler chain; its message names the channel it happened on.
 */
public class ProtocolException extends Exception {

    private static final long serialVersionUID = -2370915520961937124L;

    public ProtocolException(Channel channel, String msg) {
        super(msg + ",channel:" + channel);
    }
}
