/*
 * Shows video items' images as swipeable pages that can be zoomed, with one image view created per
 * page. The click and long-press callbacks are static, so one setter call affects every pager that
 * uses this adapter, and the last listener set wins. Both callbacks are optional and get no
 * position.
 */
package com.telrevo.powerline.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.telrevo.powerline.bean.VideoBean;

import java.util.ArrayList;

import me.panpf.sketch.SketchImageView;
import me.panpf.sketch.request.DisplayOptions;

public class ViewPagerAdapter extends PagerAdapter {
    private ArrayList<VideoBean> photoList;
    private Context context;

    /**
     * Static field, shared by all instances, not per adapter.
     */
    public static onCallBack scallBack;

    public static onLongPressListener longPressListener;

    public ViewPagerAdapter(Context context, ArrayList<VideoBean> photoList) {
        super();
        this.photoList = photoList;
        this.context = context;
    }

    public static void setCallBack(onCallBack callback) {
        scallBack = callback;
    }

    public static void setLongPressListener(onLongPressListener listener) {
        longPressListener = listener;
    }

    public interface onCallBack {
        void onItemClick();
    }

    public interface onLongPressListener {
        void onLongPress();
    }

    @Override
    public int getCount() {
        // photoList must not be null, because its size is read directly.
        return photoList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the image view itself as the page key, so a plain reference
        // comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SketchImageView imageView = new SketchImageView(context);
        DisplayOptions options = new DisplayOptions();
        // RGB_565 uses two bytes per pixel instead of four and has no alpha, which halves the
        // memory for large images.
        options.setBitmapConfig(Bitmap.Config.RGB_565);
        imageView.setOptions(options);
        imageView.displayImage((photoList.get(position)).getPath());
        imageView.setZoomEnabled(true);

        container.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scallBack != null) {
                    scallBack.onItemClick();
                }
            }
        });

        // 处理长按事件
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (longPressListener != null) {
                    longPressListener.onLongPress();
                }

                // Returning true consumes the long press, so releasing the finger afterwards does
                // not also trigger the click callback.
                return true;
            }
        });

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
