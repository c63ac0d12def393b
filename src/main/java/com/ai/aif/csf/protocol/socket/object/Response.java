package com.ai.aif.csf.protocol.socket.object;

/**
 * Reply message; may be real, or a local placeholder for a timeout or write failure.
 */
public class Response extends CsfMessage{

    private static final long serialVersionUID = 6266425836816993687L;

    private ResponseData data = null;
    
    private boolean isTimeouted = false;
    private boolean isWrittenError = false;
    
    /**
     * The request was timeouted,and created a new response.
     * The response is the mock and as a place holder.
     */
    public static Response buildTimeoutedResponse(long id){
        Response resp = new Response(id);
        resp.isTimeouted = true;
        return resp;
    }
    
    /**
     * When the request was written to server,it occured an error.
     * The response is the mock and as a place holder.
     */
    public static Response buildWrittenErrorResponse(long id,Throwable t){
        Response resp = new Response(id);
        resp.isWrittenError = true;
        resp.cause = t;
        return resp;
    }
    
    public Response(long id){
        this.id = id;
    }
    
    /**
     * Copies id, message type, serialization and version so the client can match and decode the
     * reply.
     */
    public static Response fromRequest(Request req){
        Response resp = new Response(req.getId());
        resp.setMessageType(req.getMessageType());
        // A reply is never one-way, even when the request was.
        resp.setOneWay(false);
        resp.setSerializationType(req.getSerializationType());
        resp.setVersion(req.getVersion());
        // An exception from the invoker travels back as the response cause.
        resp.setCause(req.cause());//set the inner exception thrown by the invoker.
        return resp;
    }
    
    public ResponseData getResponseData(){
        return this.data;
    }
    public void setResponseData(ResponseData data){
        this.data = data;
    }

    @Override
    public Object getData() {
        return this.data;
    }

    @Override
    public void setData(Object in) {
        if(in==null){
            this.data=null;
            return;
        }
        if(!(in instanceof ResponseData)){
            throw new RuntimeException("none compatible data:"+in.getClass());
        }
        this.data = (ResponseData)in;
    }

    @Override
    public boolean isRequest() {
        return false;
    }

    public boolean isTimeouted() {
        return isTimeouted;
    }

    public boolean isWrittenError() {
        return this.isWrittenError;
    }
}
