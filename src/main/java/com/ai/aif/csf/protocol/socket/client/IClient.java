package com.ai.aif.csf.protocol.socket.client;

import com.ai.aif.csf.protocol.socket.future.IFuture;
import com.ai.aif.csf.protocol.socket.object.Request;
import com.ai.aif.csf.protocol.socket.object.Response;

/**
 * Connection to one remote endpoint; connect must succeed before send or asyncSend is called.
 */
public interface IClient {
	/**
	 * 客户端连接
	 * 
	 * @throws Exception
	 *             出错抛异常
	 */
	public void connect() throws Exception;

	/**
	 * 客户端发送消息
	 * 
	 * @param request
	 *            请求对象
	 * @param timeout
	 *            超时时间
	 * @return 返回信息
	 * @throws Exception
	 */

	public Response send(Request request, int timeout) throws Exception;

	/**
	 * 异步发送消息
	 * 
	 * @param request
	 *            请求对象
	 * @param timeout
	 *            超时时间
	 * @return 异步Future
	 * @throws Exception
	 */
	public IFuture asyncSend(Request request, int timeout) throws Exception;

	/**
	 * 关闭连接
	 */
	public void close();

	/**
	 * 判断是否激活
	 */
	public boolean isActive();
}
