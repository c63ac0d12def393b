/*
 * Stand-in for the framework's error codes (the framework is not part of this module): the codes
 * that the socket protocol and the other stand-ins raise, each with its message pattern.
 */
package com.ai.aif.csf.common.exception;

public enum CsfError {
    CLIENT_TIME_OUT("no response within {0,number,#} ms"),
    REQUEST_WRITE_ERROR_REPONSE("the request could not be written"),
    PROTOCOL_ERROR("the response could not be decoded"),
    CAN_NOT_CONNECT_TO_REMOTE("can not connect to {0}"),
    SEND_BUFFER_IS_FULL("the send buffer to {0} is full"),
    SERVICE_NOT_FOUND("no service is registered for service code {0}"),
    CONFIG_READ_ERROR("the config file {0} can not be read");

    private final String pattern;

    private CsfError(String pattern) {
        this.pattern = pattern;
    }

    public String pattern() {
        return this.pattern;
    }
}
