/*
 * Stand-in for the framework's service executor (the framework is not part of this module): a
 * registry of services by service code, each run on the executor's own daemon threads.
 */
package com.ai.aif.csf.common.request.executor.adapter;

import com.ai.aif.csf.api.server.request.executor.IResponseSender;
import com.ai.aif.csf.api.server.request.executor.UniformContext;
import com.ai.aif.csf.common.exception.CsfError;
import com.ai.aif.csf.common.exception.CsfException;
import com.ai.aif.csf.common.exception.ExceptionResponse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ExecutorAdapter {

    /**
     * A service: its result map goes back to the caller.
     */
    public static interface Service {
        public Map execute(UniformContext context) throws Exception;
    }

    private static final ExecutorAdapter INSTANCE = new ExecutorAdapter();

    private final Map<String, Service> services = new ConcurrentHashMap<String, Service>();

    private final ExecutorService threads = Executors.newCachedThreadPool(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "CsfExecutor");
            t.setDaemon(true);
            return t;
        }
    });

    private ExecutorAdapter() {
    }

    public static ExecutorAdapter getInstance() {
        return INSTANCE;
    }

    public void register(String serviceCode, Service service) {
        services.put(serviceCode, service);
    }

    /**
     * Runs the context's service later and sends its result, or the error map of what it threw; an
     * unknown service code is refused at once.
     */
    public void asyncExecute(final IResponseSender sender, final UniformContext context) throws CsfException {
        final Service service = services.get(context.getServiceCode());
        if (service == null) {
            throw new CsfException(CsfError.SERVICE_NOT_FOUND, new Object[] { context.getServiceCode() });
        }
        threads.execute(new Runnable() {
            public void run() {
                Map result;
                try {
                    result = service.execute(context);
                } catch (Throwable t) {
                    result = ExceptionResponse.constructExceptionResponse(t);
                }
                sender.send(result);
            }
        });
    }
}
