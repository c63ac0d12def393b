/*
 * Checks two entry points: that ByteUtils.main prints "123", and that
 * NettyLogger.setNettyLoggerFactory sends Netty's internal log messages to log4j. The first test
 * captures standard output while main runs; the second collects log4j events with an appender.
 */
package com.ai.aif.csf.protocol.socket.utils;

import static org.junit.Assert.assertEquals;

import com.ai.aif.csf.protocol.socket.log.NettyLogger;

import io.netty.util.internal.logging.InternalLoggerFactory;
import io.netty.util.internal.logging.JdkLoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class EntryPointsTest {

    @Test
    public void byteUtilsMainPrintsTheRoundTrip() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            ByteUtils.main(new String[0]);
        } finally {
            // Restoring in finally keeps later tests from writing into the buffer if main throws.
            System.setOut(out);
        }
        // trim drops the line separator that println adds.
        assertEquals("123", printed.toString().trim());
    }

    @Test
    public void nettyLogsGoToLog4j() {
        final List<String> logged = new ArrayList<String>();
        Logger.getLogger("netty.test").addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                logged.add(event.getRenderedMessage());
            }

            public void close() {
            }

            public boolean requiresLayout() {
                return false;
            }
        });
        // Resetting to JDK logging first means only setNettyLoggerFactory can route the message to
        // log4j.
        InternalLoggerFactory.setDefaultFactory(JdkLoggerFactory.INSTANCE);
        NettyLogger.setNettyLoggerFactory();
        InternalLoggerFactory.getInstance("netty.test").warn("routed");
        // "[routed]" proves exactly one event reached the appender.
        assertEquals("[routed]", logged.toString());
    }
}
