package com.ai.aif.csf.protocol.socket;

import com.ai.aif.csf.api.server.request.executor.UniformContext;
import com.ai.aif.csf.common.request.executor.adapter.ExecutorAdapter;
import com.ai.aif.csf.protocol.socket.attributes.Attributes;
import com.ai.aif.csf.protocol.socket.attributes.AttributesUtils;
import com.ai.aif.csf.protocol.socket.server.NettyServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts servers on free loopback ports and registers the services that the tests call.
 */
public final class TestServers {

    static {
        ExecutorAdapter.getInstance().register("echo", new ExecutorAdapter.Service() {
            public Map execute(UniformContext context) throws Exception {
                Map<Object, Object> reply = new HashMap<Object, Object>(context.getBusinessParams());
                Object sleep = reply.get("sleep");
                if (sleep != null) {
                    Thread.sleep(Long.parseLong(sleep.toString()));
                }
                reply.put("service", context.getServiceCode());
                return reply;
            }
        });
    }

    private TestServers() {
    }

    /** Starts server with the settings file's attributes, changed by overrides, on a free port. */
    public static int start(NettyServer server, Object... overrides) throws InterruptedException {
        Attributes attrs = AttributesUtils.serverAttributes();
        attrs.put("port", 0);
        for (int i = 0; i < overrides.length; i += 2) {
            attrs.put((String) overrides[i], overrides[i + 1]);
        }
        return ((InetSocketAddress) server.start(attrs).channel().localAddress()).getPort();
    }

    public static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
