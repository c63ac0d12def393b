/*
 * Starts a Netty TCP server from an Attributes map: it marks the map as server side, builds an
 * accept group and a worker group of daemon threads, binds the configured port and gives every
 * accepted connection a pipeline of idle detection, message decoding and encoding, idle handling
 * and a chained event handler. start blocks until the bind finishes and returns the channel's
 * close future, so a caller can wait on it until the server socket closes. stop shuts down
 * whichever groups start created.
 */
package com.ai.aif.csf.protocol.socket.server;

import com.ai.aif.csf.protocol.socket.attributes.Attributes;
import com.ai.aif.csf.protocol.socket.codec.CsfMessageDecoder;
import com.ai.aif.csf.protocol.socket.codec.CsfMessageEncoder;
import com.ai.aif.csf.protocol.socket.constants.ProtocolConstants;
import com.ai.aif.csf.protocol.socket.event.handler.HeartBeatEventHandler;
import com.ai.aif.csf.protocol.socket.event.handler.LastEventHandler;
import com.ai.aif.csf.protocol.socket.event.handler.RequestEventHandler;
import com.ai.aif.csf.protocol.socket.event.handler.ResponseEventHandler;
import com.ai.aif.csf.protocol.socket.handler.ChannelEventTransferHandler;
import com.ai.aif.csf.protocol.socket.handler.ServerIdleChannelHandler;
import com.ai.aif.csf.protocol.socket.log.NettyLogger;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NettyServer
{
  private static final transient Log LOGGER = LogFactory.getLog(NettyServer.class);
  private NioEventLoopGroup bossGroup = null;
  private NioEventLoopGroup workerGroup = null;
  /**
   * Rejects a null map before anything is read or written, so start fails before any thread group
   * exists.
   */
  private static void validAttrs(Attributes attrs) {
    if (attrs == null) {
      throw new NullPointerException("Attributes==null");
    }
  }

  public ChannelFuture start(Attributes attrs) throws InterruptedException {
    validAttrs(attrs);
    // Writes the server marker into the caller's own Attributes object before the settings below
    // are read from it.
    attrs.put("sideFlag", "serverSideFlag");

    NettyLogger.setNettyLoggerFactory();

    // Accept threads default to 1; each factory has its own counter, so names run
    // CsfServer-AcceptThread1, 2, and so on, and daemon threads do not keep the JVM alive.
    this.bossGroup = new NioEventLoopGroup(attrs.getInt("acceptThreadNum", ProtocolConstants.DefaultValue.Server.ACCEPT_THREAD_NUM), new ThreadFactory() {
      private final AtomicLong THREAD_COUNT = new AtomicLong(1L);

      public Thread newThread(Runnable r)
      {
        Thread t = new Thread(r);
        t.setName("CsfServer-AcceptThread" + this.THREAD_COUNT.getAndIncrement());
        t.setDaemon(true);
        return t;
      }
    });
    // Worker (I/O) threads come from ioThreadNum, falling back to the protocol default, and are
    // named and made daemon the same way.
    this.workerGroup = new NioEventLoopGroup(attrs.getInt("ioThreadNum", ProtocolConstants.DefaultValue.IO_THREAD_NUM), new ThreadFactory() {
      private final AtomicLong THREAD_COUNT = new AtomicLong(1L);

      public Thread newThread(Runnable r)
      {
        Thread t = new Thread(r);
        t.setName("CsfServer-NioThread" + this.THREAD_COUNT.getAndIncrement());
        t.setDaemon(true);
        return t;
      }
    });
  	// Defaults to 39999; it is final so the bind listener below can put it in its log messages.
  	final int port = attrs.getInt("port", ProtocolConstants.DefaultValue.Server.PORT);
    ServerBootstrap boot = new ServerBootstrap();
  	// Backlog, address reuse and the 65535-byte buffer defaults go on the listening socket, while
  	// TCP_NODELAY and a pooled heap-buffer allocator (false means direct buffers are not
  	// preferred) go on each accepted connection.
  	boot.group(bossGroup, workerGroup)
    	.channel(NioServerSocketChannel.class)
    	.option(ChannelOption.SO_BACKLOG, 1024)
    	.option(ChannelOption.SO_REUSEADDR, true)
    	.option(ChannelOption.SO_KEEPALIVE, false)
    	.option(ChannelOption.SO_SNDBUF, attrs.getInt("soSndBuf", ProtocolConstants.DefaultValue.SO_SNDBUF))
    	.option(ChannelOption.SO_RCVBUF, attrs.getInt("soRcvBuf", ProtocolConstants.DefaultValue.SO_RCVBUF))
    	.childOption(ChannelOption.TCP_NODELAY, true)
    	.childOption(ChannelOption.ALLOCATOR, new PooledByteBufAllocator(false))
    	.localAddress(port)
    	.childHandler(new ChannelInitializer<SocketChannel>() {
    		// Runs once per accepted connection; reader and writer idle checks are off (0) and
    		// only all-idle fires, after channelIdleTimeout milliseconds, with inbound data
    		// passing through the decoder, then the idle handler, then the event chain of
    		// heartbeat, response, request and last handlers.
    		@Override
    		protected void initChannel(SocketChannel ch) throws Exception {
    			//服务端默认读写空闲超时为70s
    			ch.pipeline().addLast(new IdleStateHandler(0L, 0L, attrs.getInt("channelIdleTimeout", ProtocolConstants.DefaultValue.Server.CHANNEL_IDLE_TIME_OUT), TimeUnit.MILLISECONDS), 
    					new CsfMessageDecoder(), new CsfMessageEncoder(), new ServerIdleChannelHandler(), new ChannelEventTransferHandler(new HeartBeatEventHandler(new ResponseEventHandler(new RequestEventHandler(new LastEventHandler())))));
    		}
    	});
  	// sync() waits for the bind and throws its failure from here, so the listener below is added
  	// to an already finished future and is notified at once.
  	ChannelFuture f = boot.bind().sync();
    f.addListener(new ChannelFutureListener() {
    	@Override
    	public void operationComplete(ChannelFuture future) throws Exception {
    		if (future.isSuccess()) {
    			LOGGER.error("Socket绑定端口" + port + "成功");
    		} else {
    			LOGGER.error("Socket试图绑定端口" + port + "失败", future.cause());
    			throw new RuntimeException("Socket服务器启动失败，试图绑定端口:" + port, future.cause());
    		}
    	}
    });
    // Returns the close future rather than the bind future, so waiting on it lasts for as long as
    // the server runs.
    return f.channel().closeFuture();
  }

  /**
   * The null checks let stop run before start; shutdownGracefully is not awaited, so threads may
   * still be ending when this returns.
   */
  public void stop() {
    if (this.bossGroup != null)
      this.bossGroup.shutdownGracefully();
    if (this.workerGroup != null)
      this.workerGroup.shutdownGracefully();
  }
}
