/*
 * Loads the client group of the socket configuration once into a lazily created singleton and
 * exposes each item as a raw string. getInstance builds the instance and runs init before
 * publishing it, so no caller sees half-filled fields. Every value stays an empty string when the
 * client group is absent. Parsing the strings into numbers and applying defaults is left to the
 * callers.
 */
package com.ai.aif.csf.protocol.socket.client.config;

import com.ai.aif.csf.common.config.parser.CsfConfigParser;
import com.ai.aif.csf.common.config.proxy.CsfConfigParserProxy;
import com.ai.aif.csf.common.exception.CsfException;

/**
 * socket服务配置
 * 
 */
public class SocketClientConfig {

	/**
	 * Marked volatile so that threads reading it without the lock see the instance fully built.
	 */
	private static volatile SocketClientConfig INSTANCE = null;
	private final static Object LOCKER = new Object();

	/**
	 * @return 双检锁单例
	 * @throws CsfException
	 */
	public static SocketClientConfig getInstance() throws CsfException {
		if (INSTANCE == null) {
			synchronized (LOCKER) {
				// If init throws, INSTANCE stays null and the next call tries to load again.
				if (INSTANCE == null) {
					SocketClientConfig t = new SocketClientConfig();
					t.init();
					INSTANCE = t;
				}
			}
		}
		return INSTANCE;
	}

	private SocketClientConfig() {
	}

	private String ioThreadNum = "";

	private String heartBeatInternal = "";

	private String heartBeatTimeout = "";

	private String ioSoSndBuf = "";

	private String ioSoRcvBuf = "";

	private String minIdlePerTarget = "";

	private String maxIdlePerTarget = "";

	private String maxTotalPerTarget = "";

	private String minEvictableIdleTime = "";

	private String timeBetweenEvictionRuns = "";

	/**
	 * 构造期初始化
	 * 
	 * @throws CsfException
	 */
	private void init() throws CsfException {

		CsfConfigParser.Category client = getCategory();
		if (client == null) {
			// A missing client group isn't an error; the fields keep their empty-string initial
			// values.
			return;
		}
		this.ioThreadNum = client.getItem("io.thread.num");
		this.heartBeatInternal = client.getItem("heart.beat.internal");
		this.heartBeatTimeout = client.getItem("heart.beat.timeout");
		this.ioSoSndBuf = client.getItem("io.so_sndbuf");
		this.ioSoRcvBuf = client.getItem("io.so_rcvbuf");
		this.minIdlePerTarget = client.getItem("min.idle.per.target");
		this.maxIdlePerTarget = client.getItem("max.idle.per.target");
		this.maxTotalPerTarget = client.getItem("max.total.per.target");
		this.minEvictableIdleTime = client.getItem("min.evictable.idle.time");
		// The item key read here is spelled "time.betweenn.eviction.runs", so the configuration
		// must use that exact spelling.
		this.timeBetweenEvictionRuns = client
				.getItem("time.betweenn.eviction.runs");
	}

	/**
	 * 获取client配置组
	 * 
	 * @return 配置组对象
	 * @throws CsfException
	 */
	private CsfConfigParser.Category getCategory() throws CsfException {
		return CsfConfigParserProxy.getSocketConfig().getCategory(
				"client");
	}

	public String getIoThreadNum() {
		return ioThreadNum;
	}

	public String getHeartBeatInternal() {
		return heartBeatInternal;
	}

	public String getHeartBeatTimeout() {
		return heartBeatTimeout;
	}

	public String getIoSoSndBuf() {
		return ioSoSndBuf;
	}

	public String getIoSoRcvBuf() {
		return ioSoRcvBuf;
	}

	public String getMinIdlePerTarget() {
		return minIdlePerTarget;
	}

	public String getMaxIdlePerTarget() {
		return maxIdlePerTarget;
	}

	public String getMaxTotalPerTarget() {
		return maxTotalPerTarget;
	}

	public String getMinEvictableIdleTime() {
		return minEvictableIdleTime;
	}

	public String getTimeBetweenEvictionRuns() {
		return timeBetweenEvictionRuns;
	}

}
