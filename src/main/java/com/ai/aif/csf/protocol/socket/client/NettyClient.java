/*
 * Opens one TCP connection with Netty from the settings in an Attributes object and sends Request
 * objects over it, returning a future for each. The constructor only checks that ip and port are
 * readable. connect must succeed before send or asyncSend, since only connect assigns the channel.
 * send blocks on the future that asyncSend returns, and close and isActive both cope with a client
 * that never connected.
 */
package com.ai.aif.csf.protocol.socket.client;

import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.protocol.socket.attributes.Attributes;
import com.ai.aif.csf.protocol.socket.codec.CsfMessageDecoder;
import com.ai.aif.csf.protocol.socket.codec.CsfMessageEncoder;
import com.ai.aif.csf.protocol.socket.constants.ProtocolConstants;
import com.ai.aif.csf.protocol.socket.event.handler.HeartBeatEventHandler;
import com.ai.aif.csf.protocol.socket.event.handler.LastEventHandler;
import com.ai.aif.csf.protocol.socket.event.handler.RequestEventHandler;
import com.ai.aif.csf.protocol.socket.event.handler.ResponseEventHandler;
import com.ai.aif.csf.protocol.socket.future.IFuture;
import com.ai.aif.csf.protocol.socket.future.ResponseFuture;
import com.ai.aif.csf.protocol.socket.handler.ChannelEventTransferHandler;
import com.ai.aif.csf.protocol.socket.handler.ClientIdleChannelHandler;
import com.ai.aif.csf.protocol.socket.log.NettyLogger;
import com.ai.aif.csf.protocol.socket.object.Request;
import com.ai.aif.csf.protocol.socket.object.Response;
import com.ai.aif.log4x.util.StringUtils;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NettyClient implements IClient {
	private final static transient Log LOGGER = LogFactory
			.getLog(NettyClient.class);
	/**
	 * Shared with the caller, not copied; connect writes sideFlag into it.
	 */
	private final Attributes attrs;

	private Channel channel;

	public NettyClient(Attributes attrs) {
		validAttrs(attrs);
		this.attrs = attrs;
	}

	@Override
	public void connect() throws Exception {
		attrs.put("sideFlag", "clientSideFlag");
		NettyLogger.setNettyLoggerFactory();
		int connectTimeOut = attrs.getInt("connectTimeoutInMillis",
				ProtocolConstants.DefaultValue.Client.CONNECT_TIMEOUT_MILLIS);
		Bootstrap boot = new Bootstrap();
		// All clients share the event loop group from ClientNioThreadPool; keep-alive is off, and
		// TCP_NODELAY disables Nagle's batching of small writes.
		boot.group(ClientNioThreadPool.sharedClientNioThreadPool())
				.channel(NioSocketChannel.class)
				.option(ChannelOption.TCP_NODELAY, true)
				.option(ChannelOption.SO_KEEPALIVE, false)
				.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, connectTimeOut)
				.option(ChannelOption.SO_SNDBUF,
						attrs.getInt("soSndBuf", ProtocolConstants.DefaultValue.SO_SNDBUF))
				.option(ChannelOption.SO_RCVBUF,
						attrs.getInt("soRcvBuf", ProtocolConstants.DefaultValue.SO_RCVBUF))
				.handler(new ChannelInitializer<SocketChannel>() {
					@Override
					protected void initChannel(SocketChannel ch)
							throws Exception {
						// Runs for each new channel. IdleStateHandler gets reader idle =
						// heartBeatTimeout and writer idle = heartBeatInternal in milliseconds,
						// with all-idle turned off by 0. The remaining handlers are added in the
						// order listed, and the event handlers are nested so that heartbeat wraps
						// response, request and last.
						ch.pipeline().addLast(
								new IdleStateHandler(
										attrs.getInt(
												"heartBeatTimeout",
												ProtocolConstants.DefaultValue.Client.HEART_BEAT_TIMEOUT),
										attrs.getInt(
												"heartBeatInternal",
												ProtocolConstants.DefaultValue.Client.HEART_BEAT_INTERNAL), 0L, TimeUnit.MILLISECONDS),
								new CsfMessageDecoder(),
								new CsfMessageEncoder(),
								new ClientIdleChannelHandler(),
								new ChannelEventTransferHandler(
										new HeartBeatEventHandler(
												new ResponseEventHandler(
														new RequestEventHandler(
																new LastEventHandler())))));
					}
				});
		ChannelFuture f = boot.connect(attrs.getString("ip"),
				attrs.getInt("port"));
		// Waits at most connectTimeOut ms. rtn is false if the connect hasn't finished by then,
		// and f.cause() may be null in that case; a timeout and a refused connect both end in the
		// same CsfException naming ip:port.
		boolean rtn = f.awaitUninterruptibly(connectTimeOut,
				TimeUnit.MILLISECONDS);
		if (!f.isSuccess() || !rtn) {
			throw new CsfException(CsfError.CAN_NOT_CONNECT_TO_REMOTE,
					new Object[] { attrs.getString("ip") + ":"
							+ attrs.getInt("port") }, f.cause());
		}

		this.channel = f.channel();
		// Netty completes the close future on any close, whether it comes from close() here, from
		// the peer or from an error, so every close is logged.
		this.channel.closeFuture().addListener(new ChannelFutureListener() {
			@Override
			public void operationComplete(ChannelFuture future) throws Exception {
				LOGGER.error(future.channel() + " is closed,isActive:" + isActive());
			}
		});
	}

	/**
	 * A null attrs gives NullPointerException and a blank ip gives IllegalArgumentException. An
	 * absent ip, or a missing or non-numeric port, throws the RuntimeException from Attributes.
	 * The port value itself is discarded.
	 */
	private void validAttrs(Attributes attrs) {
		if (attrs == null) {
			throw new NullPointerException("Attributes==null");
		}
		if (StringUtils.isBlank(attrs.getString("ip"))) {
			throw new IllegalArgumentException("ip");
		}
		attrs.getInt("port");
	}

	@Override
	public Response send(Request request, int timeout) throws Exception {
		return asyncSend(request, timeout).get();
	}

	@Override
	public IFuture asyncSend(final Request request, int timeout) throws Exception {
		// 判断是否达到水位线
		if (!channel.isWritable()) {
			throw new CsfException(CsfError.SEND_BUFFER_IS_FULL,
					new Object[] { attrs.getString("ip") + ":"
							+ attrs.getInt("port") });
		}
		// Created before the write so the listener below can build an error response from it; the
		// timeout is passed to it unchanged.
		final ResponseFuture respFuture = new ResponseFuture(channel, request,
				timeout);
		ChannelFuture f = channel.writeAndFlush(request);
		f.addListener(new ChannelFutureListener() {

			@Override
			public void operationComplete(ChannelFuture future)
					throws Exception {
				// A failed write doesn't throw from this method; it reaches
				// ResponseFuture.received as an error response built from the cause.
				if (future.isSuccess()) {
					if (LOGGER.isDebugEnabled()) {
						LOGGER.debug("request send success,request id "
								+ request.getId());
					}
				} else {
					LOGGER.error("request send error:" + future.channel());
					ResponseFuture.received(future.channel(),
							respFuture.buildWrittenErrorResponse(future.cause()));
				}

			}
		});
		return respFuture;
	}

	@Override
	public void close() {
		if (this.channel != null) {
			// Asynchronous: close returns at once, and the listener logs the result later, at
			// error level either way.
			channel.close().addListener(new ChannelFutureListener() {

				@Override
				public void operationComplete(ChannelFuture future)
						throws Exception {
					if (future.isSuccess()) {
						LOGGER.error("close channel " + future.channel()
								+ " success");
					} else {
						LOGGER.error(
								"close channel " + future.channel() + " error",
								future.cause());
					}
				}
			});
		} else {
			LOGGER.error("close channel,but channel is null");
		}
	}

	@Override
	public boolean isActive() {
		if (channel != null) {
			return channel.isActive();
		}
		return false;
	}

	@Override
	public String toString() {
		return "NettyClient [attrs=" + attrs + ", channel=" + channel + "]";
	}

}
