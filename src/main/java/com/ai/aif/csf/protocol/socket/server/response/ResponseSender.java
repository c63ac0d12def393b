/*
 * Replies to one request on the channel it arrived on. send builds a Response from the stored
 * Request, places the result map in its ResponseData and writes it asynchronously; a failed write
 * is only logged, never thrown to the caller. startStamp returns the request's start timestamp,
 * read once at construction.
 */
package com.ai.aif.csf.protocol.socket.server.response;

import com.ai.aif.csf.api.server.request.executor.IResponseSender;
import com.ai.aif.csf.protocol.socket.object.Request;
import com.ai.aif.csf.protocol.socket.object.Response;
import com.ai.aif.csf.protocol.socket.object.ResponseData;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ResponseSender
  implements IResponseSender
{
  private static transient Log LOGGER = LogFactory.getLog(ResponseSender.class);

  private final Channel channel;
  private final Request request;
  private final long startStamp;

  /**
   * Both arguments are required, because every send needs the channel to write on and the request
   * to answer.
   */
  public ResponseSender(Channel channel, Request request)
  {
    if (channel == null) {
      throw new IllegalArgumentException("channel == null");
    }
    if (request == null) {
      throw new IllegalArgumentException("request == null");
    }
    this.channel = channel;
    this.request = request;
    this.startStamp = request.getStartTimestamp();
  }

  public void send(Map result) {
    ResponseData responseData = new ResponseData();
    responseData.setContent(result);
    Response response = Response.fromRequest(this.request);
    response.setResponseData(responseData);
    // writeAndFlush returns before the bytes are sent; whether the write worked is known only in
    // the listener.
    ChannelFuture f = this.channel.writeAndFlush(response);

    f.addListener(new ChannelFutureListener() {
      public void operationComplete(ChannelFuture future) throws Exception {
        if (!future.isSuccess())
          LOGGER.error("response write wrror", future.cause());
      }
    });
  }

  public long startStamp() {
    return this.startStamp;
  }
}
