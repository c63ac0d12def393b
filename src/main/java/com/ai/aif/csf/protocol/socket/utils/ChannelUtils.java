/*
 * Closes a channel asynchronously and logs the outcome: whether it worked and the cause, which is
 * null on success.
 */
package com.ai.aif.csf.protocol.socket.utils;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ChannelUtils
{
  private static final transient Log LOGGER = LogFactory.getLog(ChannelUtils.class);

  private ChannelUtils() {
  }

  /**
   * A null channel is ignored; its description is read before closing, because the listener runs
   * later.
   */
  public static void close(Channel channel) {
    if (channel == null) {
      return;
    }

    final String strChannel = channel.toString();
    channel.close().addListener(new ChannelFutureListener() {
      public void operationComplete(ChannelFuture future) throws Exception {
        LOGGER.error("close the connection:" + strChannel + ",result:" + future.isSuccess() + ",cause:" + future.cause());
      }
    });
  }
}
