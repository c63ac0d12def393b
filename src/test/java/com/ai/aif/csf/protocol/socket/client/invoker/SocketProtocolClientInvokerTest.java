/*
 * Drives SocketProtocolClientInvoker end to end. The control bean names the echo service, Java
 * serialization, the test server as chosen host and a 3000 ms timeout. Each call's result map must
 * carry its own n and the service code.
 */
package com.ai.aif.csf.protocol.socket.client.invoker;

import static org.junit.Assert.assertEquals;

import com.ai.aif.csf.api.client.service.protocol.invoker.RequestControlBean;
import com.ai.aif.csf.common.category.Category;
import com.ai.aif.csf.protocol.socket.TestSupport;
import com.ai.aif.csf.protocol.socket.client.config.SocketClientConfigUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;

public class SocketProtocolClientInvokerTest {

    /**
     * A Rule, not a ClassRule, so each test gets its own server.
     */
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    @Test
    public void callsAServiceThroughThePoolAndGivesTheClientBack() throws Exception {
        RequestControlBean control = new RequestControlBean();
        control.setServiceCode("echo");
        control.setSerializeType(Category.SerializeType.BINARY_JAVA.id());
        control.setChosenHost(new RequestControlBean.Host("127.0.0.1", server.port));
        control.setFrontendTimeout(3000);
        SocketProtocolClientInvoker invoker = new SocketProtocolClientInvoker();
        // more calls than the pool holds per target: each must find its client given back
        for (int i = 0; i <= SocketClientConfigUtils.maxTotalPerTarget(); i++) {
            // With a limit of 7 the loop makes 8 calls; a client kept rather than given back would
            // leave the eighth borrow with nothing to take.
            Map result = invoker.startRequest(control, new HashMap(), TestSupport.params("n", "" + i));
            assertEquals("" + i, result.get("n"));
            assertEquals("echo", result.get("service"));
        }
    }
}
