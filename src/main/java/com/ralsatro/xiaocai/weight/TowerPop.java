/*
 * A full-height side popup that lists tower records under a title and passes a tapped record to a
 * listener. The constructor inflates the layout, wires the list and cancel clicks, and sets the
 * popup size and touch behaviour. showData stores the list and builds the adapter. onItemClick
 * reads the same list, so showData must run before any item can be tapped.
 */
package com.ralsatro.xiaocai.weight;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.bean.net.DownloadTaskInfoListRes;
import com.ralsatro.xiaocai.utils.DensityUtil;

import java.util.List;

public class TowerPop extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    private TextView titleNameTv;
    private ListView listV;
    private TextView cancelTv;
    private OnItemTowerListen onItemTowerListen;
    /**
     * Same list the adapter displays; onItemClick indexes into it by position.
     */
    private List<DownloadTaskInfoListRes.BusinessRes.Data> tempDatas;

    public TowerPop(Context context) {
        this.context = context;

        View view = View.inflate(context, R.layout.pop_tower, null);
        titleNameTv = view.findViewById(R.id.title_name_tv);

        listV = view.findViewById(R.id.list_v);
        listV.setOnItemClickListener(this);

        cancelTv = view.findViewById(R.id.cancel_tv);
        cancelTv.setOnClickListener(this);
        // Content view, width and height must be set before the popup is shown.
        setContentView(view);
        setTouchable(true);
        setOutsideTouchable(true); //允许点击popwindow以外控件的动作
        setBackgroundDrawable(new ColorDrawable());//设置PopupWindow的背景，使点击返回能够消失

        // Fixed 200dp width and parent-filling height make a full-height side panel.
        setWidth(DensityUtil.dip2px(context, 200));
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Each call swaps in a new adapter and list, so earlier data is fully replaced.
     */
    public void showData(String titleName, List<DownloadTaskInfoListRes.BusinessRes.Data> list) {
        tempDatas = list;
        titleNameTv.setText(titleName);
        // No text view id is passed, so ArrayAdapter expects the root of item_tower to be a
        // TextView, matching the cast in getView.
        ArrayAdapter<DownloadTaskInfoListRes.BusinessRes.Data> arrayAdapter = new ArrayAdapter<DownloadTaskInfoListRes.BusinessRes.Data>(context, R.layout.item_tower, list) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view=super.getView(position, convertView, parent);
                TextView nameTv=(TextView) view;
                DownloadTaskInfoListRes.BusinessRes.Data data=list.get(position);
                // 截取最后一个“-”之后的部分
                int index = data.towerName.lastIndexOf("-");
                // Example: "A-B-12" shows "12"; with no "-", lastIndexOf returns -1 and
                // substring(0) shows the whole name.
                String name=data.towerName.substring(index+1);
                nameTv.setText(name);
                return view;
            }
        };
        listV.setAdapter(arrayAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel view dismisses; tapping outside also dismisses because of the
        // outside-touch setting.
        if (cancelTv == v) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {

        // Unlike the cancel button, an item tap leaves the popup open; dismissing is up to the
        // listener.
        final DownloadTaskInfoListRes.BusinessRes.Data data = tempDatas.get(position);
        if (onItemTowerListen != null) {
            onItemTowerListen.onItemClick(data);
        }
    }


    public interface OnItemTowerListen {
        void onItemClick(DownloadTaskInfoListRes.BusinessRes.Data data);

    }

    /**
     * Only one listener is kept; a later call replaces it, and null turns callbacks off.
     */
    public void setOnItemTowerListen(OnItemTowerListen onItemTowerListen) {
        this.onItemTowerListen = onItemTowerListen;
    }

}
