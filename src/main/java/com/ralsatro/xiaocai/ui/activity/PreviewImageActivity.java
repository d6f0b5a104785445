/*
 * Full-screen pager of report images that opens at a chosen page and shows the current item's name
 * and a position counter above it. Callers pass the list and the start index through the static
 * fields dataArrayList and selectPosition, which must be set before the activity starts because
 * initData reads them during onCreate. onDestroy resets both fields when the preview finishes, so
 * they hold data only while one preview is alive. Page changes and the initial setup both go
 * through selectPos to refresh the header text, and tapping an image toggles the header overlay.
 */
package com.ralsatro.xiaocai.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.adapter.PreviewImageAdapter;
import com.ralsatro.xiaocai.base.BaseActivity;
import com.ralsatro.xiaocai.bean.ReportData;
import com.ralsatro.xiaocai.interfaces.OnItemPreviewImageListen;

import java.util.ArrayList;

/**
 * 图片预览
 */
public class PreviewImageActivity extends BaseActivity implements View.OnClickListener, OnItemPreviewImageListen {

    /**
     * Start index, read once in initData; onDestroy resets it to 0 when the preview finishes.
     */
    public static int selectPosition;

    /**
     * Shared list that backs both the adapter and the counter's total; onDestroy sets it back to
     * null when the preview finishes.
     */
    public static ArrayList<ReportData> dataArrayList;

    private PreviewImageAdapter mAdapter;
    private ViewPager2 mViewPager;
    private ViewPager2.OnPageChangeCallback mCallback;
    private TextView mBackIv;
    private TextView mNameTv;
    private TextView mCountTv;
    private View mTopV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);
        initView();
        initData();
    }

    private void initView() {
        mViewPager = findViewById(R.id.view_pager);
        mTopV = findViewById(R.id.top_v);
        mBackIv = findViewById(R.id.back_iv);
        mBackIv.setOnClickListener(this);
        mNameTv = findViewById(R.id.name_tv);
        mCountTv = findViewById(R.id.count_tv);
        // The callback is kept in mCallback so that onDestroy can unregister the same instance.
        mViewPager.registerOnPageChangeCallback(mCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectPos(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initData() {
        mAdapter = new PreviewImageAdapter(dataArrayList);
        mAdapter.setOnItemPreviewImageListen(this);
        mViewPager.setAdapter(mAdapter);
        // Jumps without animation; index 0 is skipped because the pager already starts there.
        if (selectPosition != 0) mViewPager.setCurrentItem(selectPosition, false);
        // Called directly so the header is filled for the first page even when no page change is
        // reported, for example when selectPosition is 0.
        selectPos(selectPosition);
    }

    private void selectPos(int position) {
        // When getItemData returns null, the name and the counter keep their previous text.
        ReportData data = mAdapter.getItemData(position);
        if (data != null) {
            mNameTv.setText(data.name);
            // The counter is one-based: position 2 in a list of 5 items reads "3/5".
            mCountTv.setText((position + 1) + "/" + dataArrayList.size());
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back view registers this listener, so any click here closes the preview.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clearing the statics keeps a later launch from reusing this list or this start page; a
        // preview recreated after a rotation still reads them.
        if (isFinishing()) {
            selectPosition = 0;
            dataArrayList = null;
        }
        if (mCallback != null) mViewPager.unregisterOnPageChangeCallback(mCallback);
        super.onDestroy();
    }

    @Override
    public void onItemPreviewImageData(ReportData data) {
        // Each tap flips every header view between VISIBLE and GONE, so two taps restore the
        // original state; the tapped item itself is not used.
        mTopV.setVisibility(mTopV.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        mBackIv.setVisibility(mBackIv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        mNameTv.setVisibility(mNameTv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        mCountTv.setVisibility(mCountTv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

}
