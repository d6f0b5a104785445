/*
 * The update the app server offers: APK url, version code and name, description, and whether an
 * update was found (is_load).
 */
package com.telrevo.powerline.bean;

public class appUpgrade {
    private String url;
    private String version_code;
    private String version_name;
    private String desc;
    private boolean is_load;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isIs_load() {
        return is_load;
    }

    public void setIs_load(boolean is_load) {
        this.is_load = is_load;
    }
}
