/*
 * A plain serializable holder for a service code and two untyped maps of system and business
 * parameters, set through the constructor or the setters. Nothing is checked or copied, so the
 * object keeps references to the caller's maps, whose contents must themselves be serializable.
 */
package com.ai.aif.csf.protocol.socket.object;

import java.io.Serializable;
import java.util.Map;

public class RequestData implements Serializable{

    private static final long serialVersionUID = 6339523529559442838L;

    private String serviceCode;
    private Map sysParams;
    private Map busiParams;
    
    public RequestData(String serviceCode,Map sysParams,Map busiParams){
        this.serviceCode = serviceCode;
        this.sysParams = sysParams;
        this.busiParams = busiParams;
    }
    
    public String getServiceCode() {
        return this.serviceCode;
    }
    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }
    public Map getSysParams() {
        return this.sysParams;
    }
    public void setSysParams(Map sysParams) {
        this.sysParams = sysParams;
    }
    public Map getBusiParams() {
        return this.busiParams;
    }
    public void setBusiParams(Map busiParams) {
        this.busiParams = busiParams;
    }
}
