/*
 * Request base whose gmmsToken is copied from the app's stored login data each time an instance is
 * built.
 */
package com.ralsatro.xiaocai.base;

import com.ralsatro.xiaocai.config.XiaoCaiApp;

public class BaseRequest {
    public String systemCode;
    public String sysParams;
    public String gmmsToken = XiaoCaiApp.getInstance().getXiaoCaiData().getGmmsToken();

}
