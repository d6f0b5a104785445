/*
 * Unchecked exception that carries only a message.
 */
package com.jalleto.android.core.base.exception;

/**
 * 基础库异常
 */
public class CoreBaseException extends RuntimeException {

    public CoreBaseException(String message) {
        super(message);
    }
}
