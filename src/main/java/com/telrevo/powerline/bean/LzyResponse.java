/*
 * A server answer: its code and profile text.
 */
package com.telrevo.powerline.bean;

import java.io.Serializable;

public class LzyResponse implements Serializable {
    public int code;
    public String profile;
}
