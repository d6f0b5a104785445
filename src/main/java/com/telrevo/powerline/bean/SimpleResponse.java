/*
 * Holds a response's code and profile, and toLzyResponse copies both into a new LzyResponse.
 */
package com.telrevo.powerline.bean;

import java.io.Serializable;

public class SimpleResponse implements Serializable {

    private static final long serialVersionUID = -1477609349345966116L;
    public String profile;
    public int code;

    /**
     * Builds a fresh object on each call and leaves this bean unchanged.
     */
    public LzyResponse toLzyResponse() {
        LzyResponse lzyResponse = new LzyResponse();
        lzyResponse.code = code;
        lzyResponse.profile = profile;
        return lzyResponse;
    }
}
