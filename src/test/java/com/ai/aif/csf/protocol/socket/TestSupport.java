package com.ai.aif.csf.protocol.socket;

import com.ai.aif.csf.api.server.request.executor.UniformContext;
import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.common.request.executor.adapter.ExecutorAdapter;
import com.ai.aif.csf.protocol.socket.attributes.Attributes;
import com.ai.aif.csf.protocol.socket.attributes.AttributesUtils;
import com.ai.aif.csf.protocol.socket.client.NettyClient;
import com.ai.aif.csf.protocol.socket.object.Request;
import com.ai.aif.csf.protocol.socket.object.RequestData;
import com.ai.aif.csf.protocol.socket.server.NettyServer;

import io.netty.channel.Channel;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Assert;
import org.junit.rules.ExternalResource;

/**
 * Starts servers and clients on free loopback ports, and registers the "echo" service that the
 * tests call: it answers the business params and "service", after sleeping "sleep" ms if given.
 */
public final class TestSupport {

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

    private TestSupport() {
    }

    /** A server with the settings file's attributes on a free port, for a test class or a test. */
    public static class Server extends ExternalResource {
        public final NettyServer server = new NettyServer();
        public Channel channel;
        public int port;

        @Override
        protected void before() throws Throwable {
            channel = startChannel(server);
            port = port(channel);
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /** Starts server with the settings file's attributes, changed by overrides, on a free port. */
    public static int start(NettyServer server, Object... overrides) throws InterruptedException {
        return port(startChannel(server, overrides));
    }

    private static Channel startChannel(NettyServer server, Object... overrides) throws InterruptedException {
        Attributes attrs = with(AttributesUtils.serverAttributes(), overrides);
        attrs.put("port", 0);
        return server.start(attrs).channel();
    }

    private static Attributes with(Attributes attrs, Object... overrides) {
        for (int i = 0; i < overrides.length; i += 2) {
            attrs.put((String) overrides[i], overrides[i + 1]);
        }
        return attrs;
    }

    public static int port(Channel channel) {
        return ((InetSocketAddress) channel.localAddress()).getPort();
    }

    /** A connected client with the settings file's attributes, changed by overrides. */
    public static NettyClient client(int port, Object... overrides) throws Exception {
        NettyClient client = new NettyClient(with(AttributesUtils.clientAttributes("127.0.0.1", port), overrides));
        client.connect();
        return client;
    }

    public static Request request(String serviceCode, String... keyValues) {
        Request request = new Request();
        request.setRequestData(new RequestData(serviceCode, new HashMap(), params(keyValues)));
        return request;
    }

    /** Asserts that call fails with a CsfException of error, and returns it. */
    public static CsfException assertFails(CsfError error, Callable<?> call) throws Exception {
        try {
            call.call();
        } catch (CsfException e) {
            Assert.assertEquals(e.getMessage(), error, e.getError());
            return e;
        }
        throw new AssertionError("expected " + error);
    }

    /** Waits up to five seconds for the condition. */
    public static boolean within(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return condition.call();
    }

    public static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
