/*
 * A clickable frame that inflates a loading overlay with a spinner and a message. Every
 * constructor calls init, so the view works from both XML and code. showLoad starts the spinner
 * and sets the text. stopLoad only stops the spinner, so showing and hiding the view is left to
 * the caller.
 */
package com.ralsatro.xiaocai.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsatro.xiaocai.R;

public class LoadView extends FrameLayout {

    private TextView mMsgTv;
    private ActivityIndicatorView mActivityIndicorView;

    public LoadView(@NonNull Context context) {
        super(context);
        init();
    }

    public LoadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * FrameLayout provides this four-argument constructor only from API 21.
     */
    public LoadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        // Because attachToRoot is true, the returned view is this LoadView itself, and the lookups
        // search its newly added children.
        View view  = LayoutInflater.from(getContext()).inflate(R.layout.view_load, this, true);
        mActivityIndicorView = view.findViewById(R.id.activity_indicor_view);
        mMsgTv = view.findViewById(R.id.msg_tv);
        // Being clickable makes the overlay take taps, so they do not reach the views underneath.
        setClickable(true);
    }

    public void showLoad(String msg){
        mActivityIndicorView.start();
        mMsgTv.setText(msg);
    }

    public void stopLoad(){
        mActivityIndicorView.stop();
    }

}
