/*
 * Start and stop contract shared by the broadcast listener classes.
 */
package com.jalleto.android.lib.base.broadcast.listen;

public interface IBroadcast {

    /**
     * 开始监听
     */
    public void startWatch();

    /**
     * 取消监听
     */
    public void stopWatch();
}
