/*
 * Turns the raw server socket settings into ints, falling back to a ProtocolConstants default when
 * a value is empty, cannot be parsed or the config cannot be read. The public accessors read
 * constants of the nested Holder class. All six values are therefore parsed together on the first
 * call to any accessor and stay fixed after that. A failed parse is logged at error level and the
 * default is kept.
 */
package com.ai.aif.csf.protocol.socket.client.config;

import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.common.utils.StringUtils;
import com.ai.aif.csf.protocol.socket.constants.ProtocolConstants;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SocketServerConfigUtils {
    private static final transient Log LOGGER = LogFactory.getLog(SocketClientConfigUtils.class);
    
    public static int acceptThreadNum() {
        return Holder.ACCEPT_THREAD_NUM;
    }
    
    public static int ioThreadNum() {
        return Holder.IO_THREAD_NUM;
    }
    
    public static int ioSoSndBuf() {
        return Holder.IO_SO_SND_BUF;
    }
    
    public static int ioSoRcvBuf() {
        return Holder.IO_SO_RCV_BUF;
    }
    
    public static int bindPort() {
        return Holder.BIND_PORT;
    }
    
    public static int channelIdleTimeout() {
        return Holder.CHANNEL_IDLE_TIME_OUT;
    }
    
    /**
     * Lazy holder: the JVM initialises this class only when an outer accessor first touches it,
     * and computes its fields in the order written. Class initialisation gives the thread safety,
     * with no explicit locking.
     */
    private static class Holder {
        /**
         * The unqualified call resolves to Holder's own private method of the same name, not to
         * the outer public one, because the innermost class that declares the name is searched
         * first.
         */
        private static final int ACCEPT_THREAD_NUM = acceptThreadNum();
        
        private static final int IO_THREAD_NUM = ioThreadNum();
        
        private static final int IO_SO_SND_BUF = ioSoSndBuf();
        
        private static final int IO_SO_RCV_BUF = ioSoRcvBuf();
        
        private static final int BIND_PORT = bindPort();
        
        private static final int CHANNEL_IDLE_TIME_OUT = channelIdleTimeout();
        
        private static int channelIdleTimeout() {
            // Used when the key is empty, not a number, or reading the config throws CsfException.
            int result = ProtocolConstants.DefaultValue.Server.CHANNEL_IDLE_TIME_OUT;
            try {
                // If getInstance throws CsfException, the singleton stays unbuilt, so each later
                // field initialiser in Holder tries to load it again.
                String s = SocketServerConfig.getInstance().getChannelIdleTimeout();
                if (StringUtils.isNotEmpty(s)) {
                    // Integer.valueOf accepts only an optional sign followed by digits. "30000"
                    // parses, while " 30000", "3e4" or a value beyond the int range throws
                    // NumberFormatException, and the default stays.
                    result = Integer.valueOf(s);
                }
            } catch (CsfException | NumberFormatException e) {
                LOGGER.error("解析配置的channel.idle.time.out失败，将不生效,使用系统默认值：" + result);
            }
            return result;
        }
        
        private static int bindPort() {
            // The port has no range check here, so any parsed int, including 0 or a negative
            // number, is returned as it is.
            int result = ProtocolConstants.DefaultValue.Server.PORT;
            try {
                String s = SocketServerConfig.getInstance().getBindPort();
                if (StringUtils.isNotEmpty(s)) {
                    result = Integer.valueOf(s);
                }
            } catch (CsfException | NumberFormatException e) {
                LOGGER.error("解析配置的bind.port失败，将不生效,使用系统默认值：" + result);
            }
            return result;
        }
        
        private static int acceptThreadNum() {
            int result = ProtocolConstants.DefaultValue.Server.ACCEPT_THREAD_NUM;
            try {
                String s = SocketServerConfig.getInstance().getAcceptThreadNum();
                if (StringUtils.isNotEmpty(s)) {
                    result = Integer.valueOf(s);
                }
            } catch (CsfException | NumberFormatException e) {
                LOGGER.error("解析配置的accept.thread.num失败，将不生效,使用系统默认值：" + result);
            }
            return result;
        }
        
        private static int ioThreadNum() {
            // Unlike the accept-thread and port defaults, the I/O thread and socket buffer
            // defaults come from the shared DefaultValue constants rather than the Server group.
            int result = ProtocolConstants.DefaultValue.IO_THREAD_NUM;
            try {
                String s = SocketServerConfig.getInstance().getIoThreadNum();
                if (StringUtils.isNotEmpty(s)) {
                    result = Integer.valueOf(s);
                }
            } catch (CsfException | NumberFormatException e) {
                LOGGER.error("解析配置的io.thread.num失败，将不生效,使用系统默认值：" + result);
            }
            return result;
        }
        
        private static int ioSoSndBuf() {
            int result = ProtocolConstants.DefaultValue.SO_SNDBUF;
            try {
                String s = SocketServerConfig.getInstance().getIoSoSndBuf();
                if (StringUtils.isNotEmpty(s)) {
                    result = Integer.valueOf(s);
                }
            } catch (CsfException | NumberFormatException e) {
                LOGGER.error("解析配置的io.so_sndbuf失败，将不生效,使用系统默认值：" + result);
            }
            return result;
        }
        
        private static int ioSoRcvBuf() {
            int result = ProtocolConstants.DefaultValue.SO_RCVBUF;
            try {
                String s = SocketServerConfig.getInstance().getIoSoRcvBuf();
                if (StringUtils.isNotEmpty(s)) {
                    result = Integer.valueOf(s);
                }
            } catch (CsfException | NumberFormatException e) {
                LOGGER.error("解析配置的io.so_rcvbuf失败，将不生效,使用系统默认值：" + result);
            }
            return result;
        }
    }
}
