/*
 * Unchecked exception that carries only a message.
 */
package com.jalleto.android.lib.base.exception;

/**
 * 基础库异常
 */
public class LibBaseException extends RuntimeException {

    public LibBaseException(String message) {
        super(message);
    }
}
