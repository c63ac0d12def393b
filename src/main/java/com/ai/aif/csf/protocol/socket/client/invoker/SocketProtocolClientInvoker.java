/*
 * Sends one request to the host chosen in the control bean over a pooled socket client and returns
 * the response content as a map. startRequest wraps the service code and both parameter maps into
 * a Request and picks the serialisation type. It then borrows a client keyed by host and port from
 * ClientConnectionManager, sends with the frontend timeout and always hands the client back.
 */
package com.ai.aif.csf.protocol.socket.client.invoker;

import com.ai.aif.csf.api.client.service.protocol.invoker.IProtocolClientInvoker;
import com.ai.aif.csf.api.client.service.protocol.invoker.RequestControlBean;
import com.ai.aif.csf.common.category.Category;
import com.ai.aif.csf.protocol.socket.client.IClient;
import com.ai.aif.csf.protocol.socket.client.pool.ClientConnectionManager;
import com.ai.aif.csf.protocol.socket.object.Request;
import com.ai.aif.csf.protocol.socket.object.RequestData;
import com.ai.aif.csf.protocol.socket.object.Response;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SocketProtocolClientInvoker implements IProtocolClientInvoker {
    private static final transient Log LOGGER = LogFactory.getLog(SocketProtocolClientInvoker.class);
    
    public Map startRequest(RequestControlBean controlInfo, Map sysParams, Map busiParams) throws Exception {
        RequestData requestData = new RequestData(controlInfo.getServiceCode(), sysParams, busiParams);
        Request request = new Request();
        request.setRequestData(requestData);
        Category.SerializeType type = Category.SerializeType.getSerializeType(controlInfo.getSerializeType());
        // An unrecognised serialisation type name maps to UNKNOWN, which falls back to BINARY_JAVA
        // instead of failing the call.
        request.setSerializationType(type == Category.SerializeType.UNKNOWN ? Category.SerializeType.BINARY_JAVA : type);
        String ip = controlInfo.getChosenHost().getHost();
        int port = controlInfo.getChosenHost().getPort();
        IClient client = null;
        try {
            client = ClientConnectionManager.getInstance().borrowClient(ip, port);
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("use client instance of " + client);
            }
            
            Response resp = client.send(request, controlInfo.getFrontendTimeout());
            
            return resp.getResponseData().getContent();
        } finally {
            if (client != null) {
                ClientConnectionManager.getInstance().returnClient(ip, port, client);
            }
        }
    }
}
