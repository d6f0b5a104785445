/*
 * Inflates the videosurface layout into this LinearLayout. The public mVideoSurface field starts
 * null, and this class never assigns it.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;

import com.telrevo.powerline.R;

public class VideoSurface extends LinearLayout{
    private View view;
    public TextureView mVideoSurface = null;

    public VideoSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = LayoutInflater.from(context).inflate(R.layout.videosurface,this,true);
    }
}
