/*
 * Shared header state for wire messages, with subclasses supplying the typed body through getData
 * and setData. A new message starts with the current protocol version, Java binary serialization,
 * the COMMON type, two-way delivery, id -1 and the frame maximum as its payload. Setting a
 * non-null cause marks the message as failed.
 */
package com.ai.aif.csf.protocol.socket.object;

import com.ai.aif.csf.common.category.Category;
import com.ai.aif.csf.protocol.socket.codec.ICsfMessageConstants;
import com.ai.aif.csf.protocol.socket.version.Versions;

import java.io.Serializable;

public abstract class CsfMessage implements Serializable{

    private static final long serialVersionUID = 7546011071559815645L;
    
    protected byte version=Versions.getVersion();
    protected Category.SerializeType serializationType=Category.SerializeType.BINARY_JAVA;
    protected MessageType messageType=MessageType.COMMON;
    protected boolean oneWay=false;
    
    /**
     * -1 means no id has been assigned yet. Each constructor of Request and Response overwrites
     * it.
     */
    protected long id=-1;
    protected int payload=ICsfMessageConstants.FRAME_MAX_LENGTH;
    
    /**
     * errorOccurred reports true whenever this is non-null, and response handlers treat that as a
     * failure.
     */
    protected Throwable cause=null;
    
    public abstract Object getData();
    public abstract void setData(Object data);
    public abstract boolean isRequest();
    
    public boolean errorOccurred(){
        return this.cause!=null;
    }
    
    public void setCause(Throwable t){
        this.cause = t;
    }
    
    public Throwable cause(){
        return this.cause;
    }

    public boolean isHeartBeat(){
    	return this.messageType==MessageType.HEART_BEAT;
    }
    
    public byte getVersion() {
        return this.version;
    }
    public void setVersion(byte version) {
        this.version = version;
    }

    public Category.SerializeType getSerializationType() {
        return this.serializationType;
    }
    public void setSerializationType(Category.SerializeType serializeType) {
        this.serializationType = serializeType;
    }
    
    public MessageType getMessageType() {
		return this.messageType;
	}
	public void setMessageType(MessageType messageType) {
		this.messageType = messageType;
	}
    public boolean isOneWay() {
        return this.oneWay;
    }
    public void setOneWay(boolean oneWay) {
        this.oneWay = oneWay;
    }

    public long getId() {
        return this.id;
    }
    public void setId(long id) {
        this.id = id;
    }

    public int getPayload() {
        return this.payload;
    }
    public void setPayload(int payload) {
        this.payload = payload;
    }

    public static enum MessageType{
        COMMON((byte)1),HEART_BEAT((byte)2),UNKNOWN((byte)0);
        private byte b;
        private MessageType(byte b){
            this.b = b;
        }
        public byte getByte(){
            return this.b;
        }
        /**
         * Maps 2 to HEART_BEAT and 1 to COMMON. Every other byte, including 0, becomes UNKNOWN, so
         * an unrecognised byte never throws.
         */
        public static MessageType fromByte(byte b){
            if(b==MessageType.HEART_BEAT.getByte()){
                return MessageType.HEART_BEAT;
            }else if(b==MessageType.COMMON.getByte()){
                return MessageType.COMMON;
            }else{
                return MessageType.UNKNOWN;
            }
        }
    }
    
}
