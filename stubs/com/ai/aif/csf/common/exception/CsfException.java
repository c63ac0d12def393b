/*
 * Stand-in for the framework's checked exception (the framework is not part of this module): its
 * message is the error's name and its pattern filled with the arguments.
 */
package com.ai.aif.csf.common.exception;

import java.text.MessageFormat;

public class CsfException extends Exception {

    private static final long serialVersionUID = 4021346209378524711L;

    private final CsfError error;

    public CsfException(CsfError error, Object[] args) {
        this(error, args, null);
    }

    public CsfException(CsfError error, Throwable cause) {
        this(error, null, cause);
    }

    public CsfException(CsfError error, Object[] args, Throwable cause) {
        super(error.name() + ": " + MessageFormat.format(error.pattern(), args), cause);
        this.error = error;
    }

    public CsfError getError() {
        return this.error;
    }
}
