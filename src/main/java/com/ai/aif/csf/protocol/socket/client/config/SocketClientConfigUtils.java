/*
 * Turns the client socket settings from SocketClientConfig into ints, falling back to
 * ProtocolConstants defaults. Each public method returns a constant of the nested Holder class.
 * The first call of any of them loads Holder and computes all ten values at once, so later calls
 * only read the cached ints and never see configuration changes. Each Holder method starts from
 * its default and parses the configured text when present. On a config or number error it logs and
 * keeps the default.
 */
package com.ai.aif.csf.protocol.socket.client.config;

import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.protocol.socket.constants.ProtocolConstants;
import com.ai.aif.log4x.util.StringUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 获取socket 配置参数
 *
 */
public class SocketClientConfigUtils {
    private static final transient Log LOGGER = LogFactory.getLog(SocketClientConfigUtils.class);

    // IO线程数
    public static int ioThreadNum() {
        // Reading a Holder field here is what triggers the loading of Holder on the first call.
        return Holder.IO_THREAD_NUM;
    }

    //心跳时间间隔
    public static int heartBeatInternal() {
        return Holder.HEART_BEAT_INTERNAL;
    }

    //心跳超时
    public static int heartBeatTimeout() {
        return Holder.HEART_BEAT_TIMEOUT;
    }

    //soSndBuf
    public static int ioSoSndBuf() {
        return Holder.IO_SO_SND_BUF;
    }

    //soRcvBuf
    public static int ioSoRcvBuf() {
        return Holder.IO_SO_RCV_BUF;
    }
    
    
    //minIdlePerTarget
    public static int minIdlePerTarget() {
        return Holder.MIN_IDLE_PER_TARGET;
    }
    
    //maxIdlePerTarget
    public static int maxIdlePerTarget() {
        return Holder.MAX_IDLE_PER_TARGET;
    }
    
    //maxTotalPerTarget
    public static int maxTotalPerTarget() {
        return Holder.MAX_TOTAL_PER_TARGET;
    }
    
    //minEvictableIdleTime
    public static int minEvictableIdleTime() {
    	return Holder.MIN_EVICTABLE_IDLE_TIME;
    }
    
    //timeBetweenEvictionRuns
    public static int timeBetweenEvictionRuns() {
        return Holder.TIME_BETWEEN_EVICTION_RUNS;
    }
    
    /**
     * The JVM runs these static initializers once, under its class-init lock, the first time a
     * field is read, so no extra synchronization is needed.
     */
    private static class Holder {
        /**
         * Inside Holder the unqualified calls resolve to Holder's own methods of the same names,
         * not to the outer public ones, so there is no recursion.
         */
        private final static int IO_THREAD_NUM = ioThreadNum();
        private final static int HEART_BEAT_INTERNAL = heartBeatInternal();
        private final static int HEART_BEAT_TIMEOUT = heartBeatTimeout();
        private final static int IO_SO_SND_BUF = ioSoSndBuf();
        private final static int IO_SO_RCV_BUF = ioSoRcvBuf();
        private final static int MIN_IDLE_PER_TARGET = minIdlePerTarget();
        private final static int MAX_IDLE_PER_TARGET = maxIdlePerTarget();
        private final static int MAX_TOTAL_PER_TARGET = maxTotalPerTarget();
        private final static int MIN_EVICTABLE_IDLE_TIME = minEvictableIdleTime();
        private final static int TIME_BETWEEN_EVICTION_RUNS = timeBetweenEvictionRuns();

        private static int ioThreadNum() {
            int result = ProtocolConstants.DefaultValue.IO_THREAD_NUM;
            try {
                // An unreadable config (CsfException) or a non-numeric value falls back to the
                // default.
                String s = SocketClientConfig.getInstance().getIoThreadNum();
                if (StringUtils.isNotEmpty(s)) {
                    // Integer.valueOf doesn't trim, so " 8" or "8ms" throws NumberFormatException
                    // and the default stays; a value beyond the int range, such as "3000000000",
                    // fails the same way.
                    result = Integer.valueOf(s);
                }
            } catch (CsfException | NumberFormatException e) {
                LOGGER.error("解析配置的io.thread.num失败，将不生效,使用系统默认值："
                        + result);
            }
            return result;
        }

        private static int heartBeatInternal() {
            // This value becomes the writer-idle time of the IdleStateHandler in NettyClient.
            int result = ProtocolConstants.DefaultValue.Client.HEART_BEAT_INTERNAL;
            try {
                // getInstance returns the same loaded singleton to all ten methods; if loading
                // throws, each method retries it and logs its own fallback.
                String s = SocketClientConfig.getInstance().getHeartBeatInternal();
                if (StringUtils.isNotEmpty(s)) {
                    result = Integer.valueOf(s);
                }
            } catch (CsfException | NumberFormatException e) {
                LOGGER.error("解析配置的heart.beat.internal失败，将不生效,使用系统默认值："
                        + result);
            }
            return result;
        }

        private static int heartBeatTimeout() {
            // Example: heart.beat.timeout = "30000" yields 30000, which AttributesUtils stores as
            // heartBeatTimeout and NettyClient uses as the reader-idle time in milliseconds; "30s"
            // instead logs and keeps the default.
            int result = ProtocolConstants.DefaultValue.Client.HEART_BEAT_TIMEOUT;
            try {
                String s = SocketClientConfig.getInstance().getHeartBeatTimeout();
                if (StringUtils.isNotEmpty(s)) {
                    result = Integer.valueOf(s);
                }
            } catch (CsfException | NumberFormatException e) {
                LOGGER.error("解析配置的heart.beat.timeout失败，将不生效,使用系统默认值："
                        + result);
            }
            return result;
        }

        private static int ioSoSndBuf() {
            // The two buffer sizes reach SO_SNDBUF and SO_RCVBUF of each NettyClient connection
            // through AttributesUtils.clientAttributes.
            int result = ProtocolConstants.DefaultValue.SO_SNDBUF;
            try {
                String s = SocketClientConfig.getInstance().getIoSoSndBuf();
                if (StringUtils.isNotEmpty(s)) {
                    result = Integer.valueOf(s);
                }
            } catch (CsfException | NumberFormatException e) {
                LOGGER.error("解析配置的io.so_sndbuf失败，将不生效,使用系统默认值："
                        + result);
            }
            return result;
        }

        private static int ioSoRcvBuf() {
            int result = ProtocolConstants.DefaultValue.SO_RCVBUF;
            try {
                String s = SocketClientConfig.getInstance().getIoSoRcvBuf();
                if (StringUtils.isNotEmpty(s)) {
                    result = Integer.valueOf(s);
                }
            } catch (CsfException | NumberFormatException e) {
                LOGGER.error("解析配置的io.so_rcvbuf失败，将不生效,使用系统默认值："
                        + result);
            }
            return result;
        }
        
        /**
         * The pool-sizing methods below are public, but Holder is private, so other classes reach
         * them only through the outer methods and their cached values.
         */
        public static int minIdlePerTarget(){
            int result = ProtocolConstants.DefaultValue.Client.MIN_IDLE_PER_TARGET;
            try {
                String s = SocketClientConfig.getInstance().getMinIdlePerTarget();
                if (StringUtils.isNotEmpty(s)) {
                    result = Integer.valueOf(s);
                }
            } catch (CsfException | NumberFormatException e) {
                LOGGER.error("解析配置的min.idle.per.target失败，将不生效,使用系统默认值："
                        + result);
            }
            return result;
        	
        }
        
        public static int maxIdlePerTarget(){
            int result = ProtocolConstants.DefaultValue.Client.MAX_IDLE_PER_TARGET;
            try {
                String s = SocketClientConfig.getInstance().getMaxIdlePerTarget();
                if (StringUtils.isNotEmpty(s)) {
                    result = Integer.valueOf(s);
                }
            } catch (CsfException | NumberFormatException e) {
                LOGGER.error("解析配置的max.idle.per.target失败，将不生效,使用系统默认值："
                        + result);
            }
            return result;
        	
        }
        
        public static int maxTotalPerTarget(){
            int result = ProtocolConstants.DefaultValue.Client.MAX_TOTAL_PER_TARGET;
            try {
                String s = SocketClientConfig.getInstance().getMaxTotalPerTarget();
                if (StringUtils.isNotEmpty(s)) {
                    result = Integer.valueOf(s);
                }
            } catch (CsfException | NumberFormatException e) {
                LOGGER.error("解析配置的max.total.per.target失败，将不生效,使用系统默认值："
                        + result);
            }
            return result;
        	
        }
        
        public static int minEvictableIdleTime(){
            int result = ProtocolConstants.DefaultValue.Client.MIN_EVICTABLE_IDLE_TIME;
            try {
                String s = SocketClientConfig.getInstance().getMinEvictableIdleTime();
                if (StringUtils.isNotEmpty(s)) {
                    result = Integer.valueOf(s);
                }
            } catch (CsfException | NumberFormatException e) {
                LOGGER.error("解析配置的min.evictable.idle.time失败，将不生效,使用系统默认值："
                        + result);
            }
            return result;
        	
        }
        
        public static int timeBetweenEvictionRuns(){
            // Reads the item stored under the "time.betweenn.eviction.runs" key, the same key that
            // the log message names.
            int result = ProtocolConstants.DefaultValue.Client.TIME_BETWEEN_EVICTION_RUNS;
            try {
                String s = SocketClientConfig.getInstance().getTimeBetweenEvictionRuns();
                if (StringUtils.isNotEmpty(s)) {
                    result = Integer.valueOf(s);
                }
            } catch (CsfException | NumberFormatException e) {
                LOGGER.error("解析配置的time.betweenn.eviction.runs失败，将不生效,使用系统默认值："
                        + result);
            }
            return result;
        	
        }
    }
}
