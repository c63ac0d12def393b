/*
 * Names the configuration keys of the socket protocol's client and server, and gives their default
 * values in parallel nested interfaces. Keys holds the keys common to both sides plus Server- and
 * Client-specific ones, and DefaultValue mirrors that split. The default IO thread count is twice
 * the available processors, so 8 on a four-processor machine.
 */
package com.ai.aif.csf.protocol.socket.constants;

public interface ProtocolConstants {

    public static interface Keys {

        /**
         * This key's defaults are serverSideFlag and clientSideFlag, in DefaultValue.Server and
         * DefaultValue.Client.
         */
        public static final String SIDE_FLAG = "sideFlag";
        // 客户端/服务端 ip 地址
        public final static String IP = "ip";
        // 客户端/服务端 port
        public final static String PORT = "port";
        // 客户端/服务端 soSndBuf
        public final static String SO_SNDBUF = "soSndBuf";
        // 客户端/服务端 soRcvBuf
        public final static String SO_RCVBUF = "soRcvBuf";
        // 客户端/服务端 ioThreadNum
        public final static String IO_THREAD_NUM = "ioThreadNum";

        public static interface Server {

            // 接收新连接的线程数
            public final static String ACCEPT_THREAD_NUM = "acceptThreadNum";
            // 连接空闲超时时间
            public final static String CHANNEL_IDLE_TIME_OUT = "channelIdleTimeout";
        }

        public static interface Client {

            // 连接超时时间
            public final static String CONNECT_TIMEOUT_MILLIS = "connectTimeoutInMillis";
            // 客户端 heartBeatInternal 字符串
            public final static String HEART_BEAT_INTERNAL = "heartBeatInternal";
            // 客户端 heartBeatTimeout 字符串
            public final static String HEART_BEAT_TIMEOUT = "heartBeatTimeout";
        }
    }

    // 协议的默认值
    public static interface DefaultValue {

        // 默认的缓冲区大小
        public static final int SO_SNDBUF = 65535;
        public static final int SO_RCVBUF = 65535;
        // 客户端/服务端,默认的io线程数
        public final static int IO_THREAD_NUM = Runtime.getRuntime().availableProcessors() * 2;

        /**
         * With these defaults, the 70000 ms idle limit spans more than two of the client's 30000
         * ms heartbeat intervals.
         */
        public static interface Server {

            // 默认服务端
            public static final String SIDE_FLAG = "serverSideFlag";
            // 默认的端口
            public static final int PORT = 39999;
            // 默认的接收新连接的线程数
            public static final int ACCEPT_THREAD_NUM = 1;
            // 默认的连接最长空闲时间,单位:毫秒
            public static final int CHANNEL_IDLE_TIME_OUT = 70000;
        }

        /**
         * The default heartbeat timeout is twice the heartbeat interval. The idle eviction time
         * and the eviction run period share the same 180000 ms default. The maximum idle and
         * maximum total connections per target are equal.
         */
        public static interface Client {

            // 默认的连接超时时间(默认3秒)
            public static final int CONNECT_TIMEOUT_MILLIS = 3000;
            // 默认的客户端
            public static final String SIDE_FLAG = "clientSideFlag";
            // 默认的客户端心跳间隔(默认30秒)
            public static final int HEART_BEAT_INTERNAL = 30000;
            // 默认的心跳超时时间(默认60秒)
            public static final int HEART_BEAT_TIMEOUT = 60000;
            // 客户端连接池的最小空闲连接数
            public static final int MIN_IDLE_PER_TARGET = 1;
            // 客户端连接池的最大空闲连接数
            public static final int MAX_IDLE_PER_TARGET = 5;
            // 客户端连接池的最大连接数
            public static final int MAX_TOTAL_PER_TARGET = 5;
            // 空闲超时时间:三分钟
            public static final int MIN_EVICTABLE_IDLE_TIME = 180000;
            // 线程检查时间:毫秒,每三分钟回收一次
            public static final int TIME_BETWEEN_EVICTION_RUNS = 180000;
        }
    }
}
