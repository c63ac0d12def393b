/*
 * A serializable wrapper around one untyped result map, which stays null until setContent is
 * called.
 */
package com.ai.aif.csf.protocol.socket.object;

import java.io.Serializable;
import java.util.Map;

public class ResponseData implements Serializable{

    private static final long serialVersionUID = 2562540619243627719L;

    private Map content;
    
    public Map getContent() {
        return this.content;
    }
    public void setContent(Map content) {
        this.content = content;
    }
    
}
