/*
 * Builds the default Attributes sets for a socket client and a socket server from configuration
 * lookups, under the key names that the socket code reads back.
 */
package com.ai.aif.csf.protocol.socket.attributes;

import com.ai.aif.csf.common.config.proxy.DefaultTimeoutConfig;
import com.ai.aif.csf.protocol.socket.client.config.SocketClientConfigUtils;
import com.ai.aif.csf.protocol.socket.client.config.SocketServerConfigUtils;

public class AttributesUtils {
	private AttributesUtils() {

	}

	/**
	 * 获取客户端属性
	 * 
	 * @param ip
	 *            服务器IP
	 * @param port
	 *            服务器端口号
	 * @return 客户端默认属性值
	 */
	public static Attributes clientAttributes(String ip, int port) {
		Attributes client = new Attributes();
		// The values from SocketClientConfigUtils are loaded once and cached, so repeated calls
		// reuse the same numbers.
		client.put("connectTimeoutInMillis", DefaultTimeoutConfig
				.defaultConnectionTimeout());
		client.put("heartBeatInternal",
				SocketClientConfigUtils.heartBeatInternal());
		client.put("heartBeatTimeout",
				SocketClientConfigUtils.heartBeatTimeout());
		client.put("soSndBuf",
				SocketClientConfigUtils.ioSoSndBuf());
		client.put("soRcvBuf",
				SocketClientConfigUtils.ioSoRcvBuf());
		// A null ip removes the key, so the NettyClient constructor then fails with "not
		// found:ip"; port is autoboxed to an Integer, which getInt returns directly.
		client.put("ip", ip);
		client.put("port", port);
		client.put("ioThreadNum",
				SocketClientConfigUtils.ioThreadNum());
		return client;
	}

	/**
	 * 获取服务端属性
	 * 
	 * @return 服务端默认属性值
	 */
	public static Attributes serverAttributes() {
		Attributes server = new Attributes();
		server.put("acceptThreadNum",
				SocketServerConfigUtils.acceptThreadNum());
		server.put("ioThreadNum",
				SocketServerConfigUtils.ioThreadNum());
		server.put("soSndBuf",
				SocketServerConfigUtils.ioSoSndBuf());
		server.put("soRcvBuf",
				SocketServerConfigUtils.ioSoRcvBuf());
		// The server port comes from configuration rather than from an argument.
		server.put("port", SocketServerConfigUtils.bindPort());
		server.put("channelIdleTimeout",
				SocketServerConfigUtils.channelIdleTimeout());
		return server;
	}
}
