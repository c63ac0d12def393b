/*
 * Event-chain handler that consumes incoming requests and hands them to the server's executor,
 * passing anything else on. Each request gets a ResponseSender bound to its channel and request.
 * That sender carries back whatever answer follows: a result, a decode error or a dispatch error.
 */
package com.ai.aif.csf.protocol.socket.event.handler;

import com.ai.aif.csf.api.server.request.executor.IResponseSender;
import com.ai.aif.csf.api.server.request.executor.UniformContext;
import com.ai.aif.csf.common.category.Category;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.common.exception.ExceptionResponse;
import com.ai.aif.csf.common.request.executor.adapter.ExecutorAdapter;
import com.ai.aif.csf.protocol.socket.exception.ProtocolException;
import com.ai.aif.csf.protocol.socket.object.CsfMessage;
import com.ai.aif.csf.protocol.socket.object.Request;
import com.ai.aif.csf.protocol.socket.object.RequestData;
import com.ai.aif.csf.protocol.socket.server.response.ResponseSender;

import io.netty.channel.Channel;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RequestEventHandler extends AbstractEventHandler {

    private static transient Log LOGGER = LogFactory.getLog(RequestEventHandler.class);

    public RequestEventHandler(EventHandler handler) {
        super(handler);
    }

    @Override
    public void received(Channel channel, Object message) throws ProtocolException {
        //如果是请求就在这里处理,否则直接向下传递.
        if (isRequest(message)) {
            handleRequest(channel, (Request) message);
            return;
        }
        this.evtHandler.received(channel, message);
    }

    private boolean isRequest(Object message) {
        if (message instanceof CsfMessage) {
            return ((CsfMessage) message).isRequest();
        }
        return false;
    }

    /**
     * A request whose body failed to decode has no usable RequestData. It is answered at once with
     * an exception response built from the cause the decoder recorded.
     */
    private void handleRequest(Channel channel, Request request) {
        //创建消息发送器
        IResponseSender sender = new ResponseSender(channel, request);
        //解码时出错
        if (request.errorOccurred()) {
            //构建异常应答码 进行封装消息
            sender.send(ExceptionResponse.constructExceptionResponse(request.cause()));
            return;
        }
        // 构造请求上下文
        RequestData data = request.getRequestData();
        // The service code and the system and business parameters come from the decoded
        // RequestData. The callee protocol marks the call as having arrived over the socket.
        UniformContext context = new UniformContext();
        context.setServiceCode(data.getServiceCode());
        context.setSystemParams(data.getSysParams());
        context.setBusinessParams(data.getBusiParams());
        context.setCalleeProtocol(Category.ProtocolType.SOCKET);
        try {//进行分发消息
            // Only a CsfException thrown while dispatching is caught here. It is answered through
            // the same sender with an error map that carries the service code and request id taken
            // from context.
            ExecutorAdapter.getInstance().asyncExecute(sender, context);
        } catch (CsfException e) {
            //构建异常应答码
            Map error = ExceptionResponse.constructExceptionResponse(e, context.getServiceCode(), context.getRequestId());
            //返回失败信息
            sender.send(error);
        }
    }
}
