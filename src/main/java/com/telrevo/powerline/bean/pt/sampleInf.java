/*
 * Holds only a response's status and message, with no data payload.
 */
package com.telrevo.powerline.bean.pt;

public class sampleInf {
    public String message;
    public int status;


}
