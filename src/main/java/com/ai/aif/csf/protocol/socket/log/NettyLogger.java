/*
 * A static helper that switches Netty's internal logging to Log4J. Call it before Netty components
 * obtain their loggers.
 */
package com.ai.aif.csf.protocol.socket.log;

import io.netty.util.internal.logging.InternalLoggerFactory;
import io.netty.util.internal.logging.Log4JLoggerFactory;

public class NettyLogger {

    private NettyLogger(){}
    
    public static void setNettyLoggerFactory(){
        InternalLoggerFactory.setDefaultFactory(Log4JLoggerFactory.INSTANCE);
    }
}
