/*
 * A file entry: where it is and when it was last modified.
 */
package com.telrevo.powerline.bean;

import android.net.Uri;

public class FileBean {
    public Uri uri;
    public long modifyTime;
}
