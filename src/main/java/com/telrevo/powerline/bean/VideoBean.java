/*
 * A video file shown in the pager, by its path.
 */
package com.telrevo.powerline.bean;

public class VideoBean {
    private String path;

    public VideoBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
