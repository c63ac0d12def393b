/*
 * An outgoing message whose body is a RequestData. The no-argument constructor draws ids 1, 2, 3
 * and so on from a counter shared across the JVM, while the long constructor takes its id as
 * given.
 */
package com.ai.aif.csf.protocol.socket.object;

import java.util.concurrent.atomic.AtomicLong;

public class Request extends CsfMessage{

	private static final long serialVersionUID = 174768125501249427L;
	private static final AtomicLong IDS = new AtomicLong(0);
	/**
	 * Fixed at construction, whichever constructor is used.
	 */
	private final long startTimestamp = System.currentTimeMillis();
	
	private RequestData data=null;
	
	public Request(){
	    this.id = IDS.incrementAndGet();
	}
	
	public Request(long id){
	    this.id = id;
	}
	
	public void setRequestData(RequestData data){
	    this.data = data;
	}
	
	public RequestData getRequestData(){
	    return this.data;
	}
	
	public long getStartTimestamp(){
	    return this.startTimestamp;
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
        // Any non-null value that is not a RequestData is rejected with a RuntimeException, while
        // null clears the body.
        if(!(in instanceof RequestData)){
            throw new RuntimeException("none compatible data:"+in.getClass());
        }
        this.data = (RequestData)in;
    }

    @Override
    public boolean isRequest() {
        return true;
    }
	
}
