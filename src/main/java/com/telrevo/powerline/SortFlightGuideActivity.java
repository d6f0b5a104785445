/*
 * Shows a tower type's flight-guide shooting points in a four-column grid. The user drags items to
 * reorder them and taps one to set its photo count. Both edits change townerTypeData.flightGuide
 * in place, which is the same list the adapter displays, and both set isUpdate. ARouter injection
 * fills townerTypeData before initData reads it. Saving returns the whole edited object and the
 * isUpdate flag with RESULT_OK, while the return button finishes with no result, so the caller
 * sees RESULT_CANCELED.
 */
package com.telrevo.powerline;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.telrevo.powerline.Listener.ItemDragCallback;
import com.telrevo.powerline.Listener.OnItemClickListener;
import com.telrevo.powerline.Listener.OnItemDragListener;
import com.telrevo.powerline.adapter.SortFlightGuideAdapter;
import com.telrevo.powerline.base.BaseActivity;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.yanzhenjie.permission.bean.TownerType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Title: SortFlightGuideActivity
 * @Description: 拖动排序拍摄点并设置拍摄数量的页面
 */
@Route(path = "/inspection/sort_flightGuide")
public class SortFlightGuideActivity extends BaseActivity {
    private Button saveBtn;
    private Button mSysReturn;
    private RecyclerView mRecyclerView;
    private SortFlightGuideAdapter mAdapter;
    /**
     * Filled from the "townerTypeData" extra by injection; its flightGuide list backs the adapter,
     * so reorders and count edits land here directly.
     */
    public TownerType townerTypeData;
    /**
     * Starts false and becomes true after any drag or accepted count edit; it is sent back so the
     * caller can tell whether anything changed.
     */
    public boolean isUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sort_flight_guide);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Must run before initData, which dereferences townerTypeData.flightGuide.
        ARouter.getInstance().inject(this);
        initView();
        initData();
    }

    private void initView() {
        mSysReturn = (Button) findViewById(R.id.sys_return);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        saveBtn = (Button) findViewById(R.id.save_btn);
    }

    private void initData() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // The adapter is handed the list itself, so data_relc and the dialog change what it shows
        // and only need notify calls afterwards.
        mAdapter = new SortFlightGuideAdapter(this, townerTypeData.flightGuide);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The cast requires flightGuide to be an ArrayList at runtime; position matches
                // the list because drags reorder the backing list along with the adapter.
                showInputDialog(position, (ArrayList<TownerType.FlightGuide>) townerTypeData.flightGuide);
            }
        });
        ItemTouchHelper itemTouchHelper = new
                ItemTouchHelper(new ItemDragCallback(new OnItemDragListener() {
                    @Override
                    public void onItemMove(int fromPosition, int toPosition) {
                        isUpdate = true;
                        // The list is reordered before notifyItemMoved so the adapter's data
                        // already matches the move it animates.
                        data_relc(townerTypeData.flightGuide, fromPosition, toPosition);
                        mAdapter.notifyItemMoved(fromPosition, toPosition);
                    }
                }));
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
        mSysReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SortFlightGuideActivity.this.finish();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("sort_flight_guide", townerTypeData);
                intent.putExtra("sort_flight_is_change", isUpdate);
                SortFlightGuideActivity.this.setResult(RESULT_OK, intent);
                SortFlightGuideActivity.this.finish();
            }
        });
    }

    /**
     * Moves the item at fromPosition to toPosition by swapping neighbours one step at a time,
     * which shifts the items in between by one. Moving index 0 to 2 in [A, B, C] swaps (0,1) then
     * (1,2), giving [B, C, A]; equal positions do nothing.
     */
    private void data_relc(List<TownerType.FlightGuide> numDatas, int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {//小于说明是往后拖
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(numDatas, i, i + 1);
            }
        } else {//往前拖
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(numDatas, i, i - 1);
            }
        }
    }

    /**
     * Asks for a new photo count for the item at position; the field takes digits only and at most
     * two of them, so accepted values run from 1 to 99.
     */
    private void showInputDialog(final int position, final ArrayList<TownerType.FlightGuide> _data) {
        final EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] filters = {new InputFilter.LengthFilter(2)};
        editText.setFilters(filters);
        editText.setText(Integer.toString(_data.get(position).num));
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);
        inputDialog.setTitle("请设置拍摄数量：").setView(editText);
        inputDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String num = editText.getText().toString();
                        // Empty input shows a warning and leaves the count unchanged.
                        if (num.equals("")) {
                            new SweetAlertDialog(SortFlightGuideActivity.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText("提示")
                                    .setContentText("请输入有效数字！")
                                    .setConfirmText("确认")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                        }
                                    }).show();
                        } else {
                            // Both "0" and "00" parse to zero and are rejected with a toast.
                            if (Integer.parseInt(num) == 0) {
                                ToastUtil.showToastText("不能输入0");
                            } else {
                                // Items whose name contains 相 share one count: editing any of them
                                // sets the same number on all of them and refreshes the whole
                                // grid. Other items change alone and refresh only their own cell.
                                if (_data.get(position).name.contains("相")) {
                                    isUpdate = true;
                                    for (int i = 0; i < _data.size(); i++) {
                                        if (_data.get(i).name.contains("相")) {
                                            TownerType.FlightGuide flightGuide = _data.get(i);
                                            flightGuide.num = Integer.parseInt(editText.getText().toString());
                                            _data.get(i).num = flightGuide.num;
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    isUpdate = true;
                                    _data.get(position).num = Integer.parseInt(editText.getText().toString());
                                    mAdapter.notifyItemChanged(position);
                                }

                            }
                        }
                    }
                });
        inputDialog.show();
    }
}
