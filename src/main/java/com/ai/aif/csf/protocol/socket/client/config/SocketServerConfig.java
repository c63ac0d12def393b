/*
 * Loads the socket "server" category from the CSF config once and keeps its six raw values as
 * strings for SocketServerConfigUtils to parse. getInstance builds the singleton under a lock,
 * runs init to copy each item out of the category, and only then publishes it, so readers never
 * see a half-filled object. Values are read a single time, and later config changes do not reach
 * this instance.
 */
package com.ai.aif.csf.protocol.socket.client.config;

import com.ai.aif.csf.common.config.parser.CsfConfigParser;
import com.ai.aif.csf.common.config.proxy.CsfConfigParserProxy;
import com.ai.aif.csf.common.exception.CsfException;

public class SocketServerConfig {
    /**
     * Declared volatile so that the unlocked first check in getInstance sees a fully initialised
     * object once it has been assigned.
     */
    private static volatile SocketServerConfig INSTANCE = null;
    
    private static final Object LOCKER = new Object();
    
    private String acceptThreadNum = "";
    
    private String ioThreadNum = "";
    
    private String ioSoSndBuf = "";
    
    private String ioSoRcvBuf = "";
    
    private String bindPort = "";
    
    private String channelIdleTimeout = "";
    
    private SocketServerConfig() {
    }
    
    public static SocketServerConfig getInstance() throws CsfException {
        if (INSTANCE == null) {
            synchronized (LOCKER) {
                if (INSTANCE == null) {
                    SocketServerConfig t = new SocketServerConfig();
                    // init runs before the assignment, so if it throws CsfException, INSTANCE
                    // stays null and the next call tries again.
                    t.init();
                    INSTANCE = t;
                }
            }
        }
        return INSTANCE;
    }
    
    private void init() throws CsfException {
        CsfConfigParser.Category server = getCategory();
        // Without a "server" category every field keeps its empty-string default, and the callers
        // in SocketServerConfigUtils fall back to their built-in values.
        if (server == null) {
            return;
        }
        acceptThreadNum = server.getItem("accept.thread.num");
        
        ioThreadNum = server.getItem("io.thread.num");
        ioSoSndBuf = server.getItem("io.so_sndbuf");
        ioSoRcvBuf = server.getItem("io.so_rcvbuf");
        
        bindPort = server.getItem("bind.port");
        
        channelIdleTimeout = server.getItem("channel.idle.time.out");
    }
    
    private CsfConfigParser.Category getCategory() throws CsfException {
        return CsfConfigParserProxy.getSocketConfig().getCategory("server");
    }
    
    public String getAcceptThreadNum() {
        return acceptThreadNum;
    }
    
    public String getIoThreadNum() {
        return ioThreadNum;
    }
    
    public String getIoSoSndBuf() {
        return ioSoSndBuf;
    }
    
    public String getIoSoRcvBuf() {
        return ioSoRcvBuf;
    }
    
    public String getBindPort() {
        return bindPort;
    }
    
    public String getChannelIdleTimeout() {
        return channelIdleTimeout;
    }
}
