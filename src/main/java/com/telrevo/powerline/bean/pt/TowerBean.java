/*
 * Wraps a response with status, message and a list of towerinf entries.
 */
package com.telrevo.powerline.bean.pt;

import java.util.List;

public class TowerBean {
    public String message;
    public int status;
    public List<towerinf> data;
}
