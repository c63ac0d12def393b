/*
 * The contract for an object that exposes its local and remote socket endpoints.
 */
package com.ai.aif.csf.protocol.socket.intefaces;

import java.net.InetSocketAddress;

public interface Addressable {

    public InetSocketAddress getLocalAddress();
    
    public InetSocketAddress getRemoteAddress();
    
}
