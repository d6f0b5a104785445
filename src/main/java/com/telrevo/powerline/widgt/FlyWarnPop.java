/*
 * Shows a 200dp-wide popup that lists DJIDiagnostics entries in a RecyclerView with divider lines.
 * setData keeps the list and installs a new FlyWarnAdapter for it. isNewData compares a candidate
 * list with the kept list by reason text, so the caller can tell whether the warnings have
 * changed.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevo.powerline.R;
import com.telrevo.powerline.adapter.FlyWarnAdapter;
import com.telrevo.powerline.utils.DensityUtil;

import dji.sdk.base.DJIDiagnostics;

import java.util.List;

public class FlyWarnPop extends PopupWindow {
    Context mCon;
    RecyclerView mRv;

    public FlyWarnPop(Context context){
        this.mCon = context;
        // Width is a fixed 200 dp converted to pixels, while height wraps the list.
        int width = DensityUtil.dip2px(context, 200);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(width);
        setOutsideTouchable(true);
        setFocusable(true);
        // With focusable and outside touch both enabled, a non-null background lets a PopupWindow
        // close when the user taps outside it.
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(colorDrawable);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pop_fly_warn, null, false);
        mRv = view.findViewById(R.id.rv);
        mRv.setLayoutManager(new LinearLayoutManager(mCon));
        mRv.addItemDecoration(new DividerItemDecoration(mCon, DividerItemDecoration.VERTICAL));
        setContentView(view);

    }

    List<DJIDiagnostics> datas;
    public void setData(List<DJIDiagnostics> data) {
        datas = data;
        // Each call builds a fresh adapter, and datas keeps the same list reference that the
        // caller passed in.
        mRv.setAdapter(new FlyWarnAdapter(data));
    }

    /**
     * Returns true when one list is null and the other is non-null and non-empty. If both are
     * present, it returns true when any new reason is missing from the old list or when the counts
     * differ. For example, old [A, B] and new [B, A] gives false because order is ignored. Old
     * null with new empty gives false.
     */
    public boolean isNewData(List<DJIDiagnostics> list) {


        //旧数据为空-》新数据不为空
        if (datas == null && list != null && !list.isEmpty()) {
            return true;
        }
        //旧数据不为空-》新数据为空
        if (datas != null && !datas.isEmpty() && list == null) {
            return true;
        }

        //新旧数据都不为空
        if (datas != null && list != null) {
            //遍历新的数据列表去旧的数据 比较是否相等 只要不想等， 就是新数据
            for (DJIDiagnostics newData : list) {
                boolean isEqual = false;
                for (DJIDiagnostics oldData : datas) {
                    if (!TextUtils.equals(newData.getReason(), oldData.getReason())) {
                        continue;
                    }
                    isEqual = true;
                    break;
                }
                if (!isEqual) {
                    return true;
                }
            }
            //比较数量
            return datas.size() != list.size();
        }

        return false;

    }

    public boolean isEmpty() {
        // A null list and an empty list both count as empty.
        return datas == null || datas.isEmpty();
    }

}
