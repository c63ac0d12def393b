/*
 * Example that plays the framework's part (the framework is not part of this module):
 *   server                                  registers the "upper" service and serves calls
 *   call <host> <port> <serviceCode> [k=v]  calls a service and prints the map it returns
 * The "upper" service answers each business param with its value in upper case, and "pairs" with
 * the number of params.
 */
package com.ai.aif.csf.example;

import com.ai.aif.csf.api.client.service.protocol.invoker.RequestControlBean;
import com.ai.aif.csf.api.server.request.executor.UniformContext;
import com.ai.aif.csf.common.category.Category;
import com.ai.aif.csf.common.request.executor.adapter.ExecutorAdapter;
import com.ai.aif.csf.protocol.socket.attributes.AttributesUtils;
import com.ai.aif.csf.protocol.socket.client.invoker.SocketProtocolClientInvoker;
import com.ai.aif.csf.protocol.socket.server.NettyServer;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class SocketExample {

    public static void main(String[] args) throws Exception {
        if (args.length == 1 && "server".equals(args[0])) {
            serve();
        } else if (args.length >= 4 && "call".equals(args[0])) {
            call(args);
        } else {
            System.err.println("usage: server | call <host> <port> <serviceCode> [key=value ...]");
            System.exit(2);
        }
    }

    private static void serve() throws Exception {
        ExecutorAdapter.getInstance().register("upper", new ExecutorAdapter.Service() {
            public Map execute(UniformContext context) {
                Map<Object, Object> reply = new TreeMap<Object, Object>();
                Map<?, ?> params = context.getBusinessParams();
                for (Map.Entry<?, ?> e : params.entrySet()) {
                    reply.put(e.getKey(), String.valueOf(e.getValue()).toUpperCase());
                }
                reply.put("pairs", params.size());
                return reply;
            }
        });
        new NettyServer().start(AttributesUtils.serverAttributes()).sync();
    }

    private static void call(String[] args) throws Exception {
        RequestControlBean control = new RequestControlBean();
        control.setServiceCode(args[3]);
        control.setSerializeType(Category.SerializeType.BINARY_JAVA.id());
        control.setChosenHost(new RequestControlBean.Host(args[1], Integer.parseInt(args[2])));
        control.setFrontendTimeout(5000);
        Map<String, String> busiParams = new HashMap<String, String>();
        for (int i = 4; i < args.length; i++) {
            String[] kv = args[i].split("=", 2);
            busiParams.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        System.out.println(new SocketProtocolClientInvoker().startRequest(control, new HashMap(), busiParams));
    }
}
