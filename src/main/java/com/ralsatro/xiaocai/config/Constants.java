/*
 * Holds shared string constants: the header name that requests are tagged with for cancellation,
 * several named keys such as user_id, token and password, and the server base URL.
 */
package com.ralsatro.xiaocai.config;

public class Constants {

    //请求接口记录TAG
    public static final String CANCEL_TAG = "cancel_tag";

    //第一次起飞标识
    public static final String IS_FIRST_FLY = "is_first_fly";

    /**
     * The base URL is read once, when the class loads, from the powerline.server system property,
     * with a fixed fallback address. It always uses plain HTTP on port 19002 and ends with a
     * slash, which Retrofit needs to resolve the relative endpoint paths.
     */
    public static class URLStr {
        //共用baseurl
        public static final String BASEURL = "http://" + System.getProperty("powerline.server", "203.0.113.10") + ":19002/";

    }


    public static final String USER_ID = "user_id";
    public static final String VERSION_CODE = "version_code";
    public static final String TOKEN = "token";
    public static final String ENCODE_E = "encode_e";
    public static final String ENCODE_M = "encode_m";
    public static final String ENCODE_PASSWORD = "encode_password";
    public static final String USER_ACCOUNT = "user_account";
    public static final String USER_REALNAME = "user_realname";
    public static final String PASSWORD = "password";
}
