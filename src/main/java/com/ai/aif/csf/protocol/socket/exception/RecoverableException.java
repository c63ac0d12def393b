/*
 * A checked exception that carries only a message and no cause.
 */
package com.ai.aif.csf.protocol.socket.exception;

public class RecoverableException extends Exception{

    private static final long serialVersionUID = -7143257105077434601L;

    public RecoverableException(String msg){
        super(msg);
    }
}
