/*
 * The contract for a pending reply: block to get the Response, or poll whether it is done.
 */
package com.ai.aif.csf.protocol.socket.future;

import com.ai.aif.csf.protocol.socket.object.Response;

public interface IFuture {

    public Response get() throws Exception;
    
    public boolean isDone();
}
