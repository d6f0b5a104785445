/*
 * A file entry: where it is, its length in bytes as text, and when it was last modified.
 */
package com.telrevo.powerline.bean;

import android.net.Uri;

public class FileBean {
    public Uri uri;
    public String fileLength;
    public long modifyTime;
}
