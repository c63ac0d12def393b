/*
 * Creates, validates and closes the pooled socket clients for ClientConnectionManager's pool.
 * create splits the "ip:port" key back into host and port, builds client attributes from them and
 * connects a NettyClient before handing it to the pool. The validate, activate and passivate hooks
 * all depend on isActive. A client whose connection has dropped is therefore rejected at borrow,
 * return and idle checks, and then destroyed.
 */
package com.ai.aif.csf.protocol.socket.client.pool;

import com.ai.aif.csf.protocol.socket.attributes.Attributes;
import com.ai.aif.csf.protocol.socket.attributes.AttributesUtils;
import com.ai.aif.csf.protocol.socket.client.IClient;
import com.ai.aif.csf.protocol.socket.client.NettyClient;
import com.ai.aif.log4x.util.StringUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.pool2.BaseKeyedPooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;

public class ClientFactory extends BaseKeyedPooledObjectFactory<String, IClient> {
    private static final transient Log LOGGER = LogFactory.getLog(ClientFactory.class);
    
    @Override
    public IClient create(String key) throws Exception {
        // ss[0] is the host and ss[1] the port. A non-numeric port throws NumberFormatException,
        // which makes the borrow fail.
        String[] ss = StringUtils.split(key, ":");
        Attributes attrs = AttributesUtils.clientAttributes(ss[0], Integer.valueOf(ss[1]));
        IClient client = new NettyClient(attrs);
        client.connect();
        return client;
    }
    
    @Override
    public PooledObject<IClient> wrap(IClient obj) {
        return new DefaultPooledObject<IClient>(obj);
    }
    
    @Override
    public void destroyObject(String key, PooledObject<IClient> p) throws Exception {
        LOGGER.error("连接池销毁连接" + p.getObject());
        p.getObject().close();
    }
    
    @Override
    public boolean validateObject(String key, PooledObject<IClient> p) {
        return p.getObject().isActive();
    }
    
    @Override
    public void activateObject(String key, PooledObject<IClient> p) throws Exception {
        if (!p.getObject().isActive()) {
            // Throwing here makes the pool destroy the client rather than hand it out.
            throw new Exception(p.getObject() + " is not active");
        }
    }
    
    @Override
    public void passivateObject(String key, PooledObject<IClient> p) throws Exception {
        if (!p.getObject().isActive()) {
            throw new Exception(p.getObject() + " is not active");
        }
    }
}
