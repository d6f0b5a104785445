/*
 * Photo-point presets of one tower type (extra "type": zhixian, naizhang, zhixian2, naizhang2 or
 * dispower). Every point of the type is listed with its number of photos, taken from the stored
 * list and 0 where it is absent; saving stores the points with at least one photo under the type's
 * TinyDB key, which FlyTaskActivity reads as the preset of that type, and the number of photos of
 * each added arrester or post under "otherOj".
 */
package com.telrevo.powerline;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatro.xiaocai.utils.ToastUtil;
import com.telrevo.powerline.base.BaseActivity;
import com.yanzhenjie.permission.DB.TinyDB;
import com.yanzhenjie.permission.bean.powerlineNc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class systemSet extends BaseActivity implements View.OnClickListener {

    private static final String[] ZHIXIAN = {"全塔", "塔头", "塔身", "地线挂点", "左相挂点", "中相挂点", "右相挂点",
            "基础", "杆号牌", "大号侧线路走廊", "小号侧线路走廊"};
    private static final String[] NAIZHANG = GuideTempEditActivity.GENERA_DATA;
    private static final String[] ZHIXIAN2 = {"全塔", "塔头", "塔身", "地线挂点", "左回上相挂点", "左回中相挂点",
            "左回下相挂点", "右回上相挂点", "右回中相挂点", "右回下相挂点", "基础", "杆号牌", "大号侧线路走廊", "小号侧线路走廊"};
    private static final String[] NAIZHANG2 = {"全塔", "塔头", "塔身", "地线挂点", "左回上相挂点大号侧", "左回上相挂点小号侧",
            "左回中相挂点大号侧", "左回中相挂点小号侧", "左回下相挂点大号侧", "左回下相挂点小号侧", "右回上相挂点大号侧",
            "右回上相挂点小号侧", "右回中相挂点大号侧", "右回中相挂点小号侧", "右回下相挂点大号侧", "右回下相挂点小号侧",
            "基础", "杆号牌", "大号侧线路走廊", "小号侧线路走廊"};
    private static final String[] DISPOWER = {"全杆", "杆头", "左相绝缘子", "中相绝缘子", "右相绝缘子", "杆号牌", "基础",
            "大号侧线路走廊", "小号侧线路走廊"};

    private TinyDB tinyDB;
    private String mType;
    private String[] mNames;
    private List<EditText> mCountEdits = new ArrayList<>();
    private EditText mOtherOjEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_set);
        tinyDB = new TinyDB(this);
        mType = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(mType)) {
            mType = "zhixian";
        }
        TextView titleTv = findViewById(R.id.title_tv);
        switch (mType) {
            case "naizhang":
                mNames = NAIZHANG;
                titleTv.setText(R.string.system_set_naizhang);
                break;
            case "zhixian2":
                mNames = ZHIXIAN2;
                titleTv.setText(R.string.system_set_zhixian2);
                break;
            case "naizhang2":
                mNames = NAIZHANG2;
                titleTv.setText(R.string.system_set_naizhang2);
                break;
            case "dispower":
                mNames = DISPOWER;
                titleTv.setText(R.string.system_set_dispower);
                break;
            default:
                mType = "zhixian";
                mNames = ZHIXIAN;
                titleTv.setText(R.string.system_set_zhixian);
                break;
        }
        findViewById(R.id.back_tv).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        mOtherOjEdit = findViewById(R.id.other_oj_edit);
        mOtherOjEdit.setText(String.valueOf(tinyDB.getInt("otherOj")));
        initList();
    }

    private void initList() {
        Map<String, Integer> counts = new HashMap<>();
        List<powerlineNc> stored = tinyDB.getListObject(mType);
        if (stored != null) {
            for (powerlineNc nc : stored) {
                counts.put(nc.get_file_name(), nc.getCount());
            }
        }
        LinearLayout container = findViewById(R.id.point_container);
        for (String name : mNames) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView nameTv = new TextView(this);
            nameTv.setText(name);
            row.addView(nameTv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            EditText countEdit = new EditText(this);
            countEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            Integer count = counts.get(name);
            countEdit.setText(String.valueOf(count == null ? 0 : count));
            row.addView(countEdit, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            container.addView(row);
            mCountEdits.add(countEdit);
        }
    }

    private void save() {
        ArrayList<powerlineNc> list = new ArrayList<>();
        for (int i = 0; i < mNames.length; i++) {
            int count = parseCount(mCountEdits.get(i));
            if (count > 0) {
                list.add(new powerlineNc(count, mNames[i]));
            }
        }
        tinyDB.putObject(mType, list);
        tinyDB.preferences.edit().putInt("otherOj", parseCount(mOtherOjEdit)).apply();
        ToastUtil.showToastText(getString(R.string.system_set_saved));
        finish();
    }

    private int parseCount(EditText editText) {
        try {
            return Math.max(Integer.parseInt(editText.getText().toString().trim()), 0);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save_btn) {
            save();
        } else if (v.getId() == R.id.back_tv) {
            finish();
        }
    }
}
