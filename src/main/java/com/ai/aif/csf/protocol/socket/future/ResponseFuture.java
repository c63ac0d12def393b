/*
 * Pairs each outgoing Request with the Response that later arrives for it, so a caller can block
 * until the reply comes or the request times out. The constructor registers the future in the
 * shared FUTURES map under the request id. received removes that entry and passes the response to
 * doReceived, which stores it under the lock and wakes a waiting get. A daemon thread, started
 * once per class load, scans the map every 30 ms and pushes a placeholder timed-out response
 * through the same received path, so whichever arrives first completes the future.
 */
package com.ai.aif.csf.protocol.socket.future;

import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.protocol.socket.object.Request;
import com.ai.aif.csf.protocol.socket.object.Response;

import io.netty.channel.Channel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ResponseFuture implements IFuture {

    private static final transient Log LOGGER = LogFactory.getLog(ResponseFuture.class);

    private final Channel channel;
    private final Request request;
    private final int timeout;

    private Response response = null;
    private final Lock lock = new ReentrantLock();
    private final Condition done = lock.newCondition();

    /**
     * Taken at construction, so the scan thread measures each timeout from here and not from the
     * first get call.
     */
    private final long start = System.currentTimeMillis();
    /**
     * Shared by all futures and the scan thread and keyed by request id. An entry lives from
     * construction until received removes it.
     */
    private final static Map<Long, ResponseFuture> FUTURES = new ConcurrentHashMap<Long, ResponseFuture>();

    static {
        // Started once when the class initialises. As a daemon it does not keep the JVM alive.
        Thread th = new Thread(new ClientRequestTimeoutScan());
        th.setName("CsfClient-RequestTimeoutScanThread");
        th.setDaemon(true);
        th.start();
    }
    
    public ResponseFuture(Channel channel,Request request,int timeout){
        if(timeout<=0){
            throw new IllegalArgumentException("timeout<=0:"+timeout);
        }
        if(request==null){
            throw new IllegalArgumentException("request == null");
        }
        if(channel==null){
            throw new IllegalArgumentException("channel == null");
        }
        
        this.channel = channel;
        this.request = request;
        this.timeout = timeout;
        
        // This entry is how received and the scan thread find the future. A second future with the
        // same id replaces the first in the map.
        FUTURES.put(request.getId(), this);
    }
    
    public Response get() throws Exception {
        return get(timeout);
    }
    
    /**
     * Waits on the condition in slices of up to timeout ms, measuring elapsed time from just
     * before the first wait. If there is still no response after more than timeout ms, it throws
     * CLIENT_TIME_OUT; otherwise returnFromResponse turns the stored response into a result or an
     * exception.
     */
    private Response get(int timeout) throws Exception{
        if(!isDone()){
            long start = System.currentTimeMillis();
            lock.lock();
            try{
                while(!isDone()){
                    // await can return early, so the loop rechecks both isDone and the elapsed
                    // time. For example, with timeout 500 a wakeup at 200 ms starts another wait
                    // of up to 500 ms.
                    done.await(timeout, TimeUnit.MILLISECONDS);
                    if(isDone()||System.currentTimeMillis()-start>timeout){
                        break;
                    }
                }
            }catch(InterruptedException e){
                LOGGER.error("InterruptedException", e);
                throw e;
            }finally{
                lock.unlock();
            }
            if(!isDone()){
                //Before the response returned,the client was timeout.
                throw new CsfException(CsfError.CLIENT_TIME_OUT,new Object[]{this.timeout});
            }
        }
        return returnFromResponse();
    }
    
    public Response buildTimeoutedResponse(){
        return Response.buildTimeoutedResponse(request.getId());
    }
    
    public Response buildWrittenErrorResponse(Throwable t){
        return Response.buildWrittenErrorResponse(request.getId(), t);
    }
    
    /**
     * The placeholder flags are checked before the cause. A write-error response also carries a
     * cause, so it is reported as a write error and not as a protocol error.
     */
    private Response returnFromResponse() throws CsfException{
        Response res = this.response;
        if(res==null){
            throw new IllegalStateException("response cannot be null");
        }
        if(res.isWrittenError()){
            throw new CsfException(CsfError.REQUEST_WRITE_ERROR_REPONSE,res.cause());
        }
        if(res.isTimeouted()){
            throw new CsfException(CsfError.CLIENT_TIME_OUT,new Object[]{timeout});
        }
        if(res.errorOccurred()){
            throw new CsfException(CsfError.PROTOCOL_ERROR, res.cause());
        }
        return this.response;
    }

    public boolean isDone() {
        return this.response!=null;
    }
    
    private long requestStartTimestamp(){
        return start;
    }
    
    private long requestTimeout(){
        return this.timeout;
    }
    
    private Channel channel(){
        return this.channel;
    }
    
    /**
     * Real replies and scan-thread timeouts both come through here. Because remove lets only one
     * caller obtain the future, the first arrival completes it and any later one for the same id
     * is only logged.
     */
    public static void received(Channel channel,Response response){
        ResponseFuture future = FUTURES.remove(response.getId());
        if(future!=null){
            future.doReceived(response);
        }else{
            //if timeout,the future is not exist.then this response is invalid
            LOGGER.error("The timeout response finally returned at "+
                    (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()))+
                    ", response "+response + (channel==null ? "" : ", channel: " + channel.localAddress()+" -> "+channel.remoteAddress()));
        }
    }
    
    private void doReceived(Response resp){
        lock.lock();
        try{
            this.response = resp;
            if(done!=null){
                done.signal();
            }
        }finally{
            lock.unlock();
        }
    }
    
    /**
     * Runs forever. Any throwable inside the loop is logged and the scan continues.
     */
    private static class ClientRequestTimeoutScan implements Runnable{

        public void run() {
            for(;;){
                try{
                    for(ResponseFuture f:FUTURES.values()){
                        if(f==null||f.isDone()){
                            continue;
                        }
                        // A request expires once more than its timeout has passed since
                        // construction. For example, start 1000 with timeout 500 expires on the
                        // first scan after 1500.
                        if(System.currentTimeMillis()-f.requestStartTimestamp()>f.requestTimeout()){
                            ResponseFuture.received(f.channel(), f.buildTimeoutedResponse());
                        }
                    }
                    // The 30 ms pause bounds how late a timeout is noticed, plus the time the scan
                    // itself takes.
                    Thread.sleep(30L);
                }catch(Throwable e){
                    LOGGER.error("Exception occureed when scan the timeouted request.", e);
                }
            }
        }
        
    }
}
