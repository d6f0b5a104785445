/*
 * Shows a route's waypoints as a side popup list in one of two modes. setData flattens each
 * RowDataLocal and its yawData photo entries into the mixed beanArrayList, which the inner
 * RouteAdapter renders. autoFlyInitData instead wraps each photo, or each photo-less waypoint, in
 * an AutoRouteData row for AutoRouteAdapter. Both modes keep the incoming list in tempDatas, which
 * the track button passes with titleName to the /inspection/track route. selectData works only
 * after setData, and selectAutoData only after autoFlyInitData, because each one drives the
 * adapter that its setup call created.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrevo.powerline.R;
import com.telrevo.powerline.adapter.AutoRouteAdapter;
import com.telrevo.powerline.bean.AutoRouteData;
import com.ralsatro.xiaocai.utils.DensityUtil;
import com.yanzhenjie.permission.bean.RowDataLocal;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 航线航点列表弹窗，展示航点及其拍照信息，可跳转到航迹页面。
 */
public class RoutePop extends PopupWindow implements View.OnClickListener {
    private RecyclerView rv;
    private ImageView closePop;
    private ImageView trackIv;
    private String titleName;//航线名字
    private ArrayList<RowDataLocal> tempDatas;// 该航线下所有航点和照片信息集合

    private RouteAdapter routeAdapter;
    /**
     * Mixed list of RowDataLocal waypoints, each followed by its YawDataDTO photo entries;
     * RouteAdapter reads positions straight from it, so its order is the display order.
     */
    private ArrayList beanArrayList = new ArrayList();

    private AutoRouteAdapter autoRouteAdapter;

    /**
     * The one waypoint currently flagged isSelect by selectData; it is null until a waypoint is
     * chosen after setData.
     */
    private RowDataLocal selectData;

    /**
     * Builds the popup once: a vertical list with a divider, close and track buttons wired to
     * onClick, and full height.
     */
    public RoutePop(Context context) {
        View contentView = View.inflate(context, R.layout.pop_route, null);
        closePop = (ImageView) contentView.findViewById(R.id.close_pop);
        closePop.setOnClickListener(this);
        trackIv = contentView.findViewById(R.id.track_iv);
        trackIv.setOnClickListener(this);
        rv = (RecyclerView) contentView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.bg_divider_set));
        rv.addItemDecoration(itemDecoration);
        setContentView(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        // The width is a third of the screen width in pixels, truncated to int, so a 1920 px
        // screen gives 640 px; autoFlyInitData later narrows it to a quarter.
        setWidth((int) (DensityUtil.getWidthInPx(context) / 3f));
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
    }

    /**
     * @param rowDataLocals 该航线下所有航点和照片信息
     * */
    public void setData(ArrayList<RowDataLocal> rowDataLocals) {
        tempDatas = rowDataLocals;
        // Rows and selection are reset before rebuilding so that a previous route does not linger;
        // a null list gives an empty popup rather than an error.
        beanArrayList.clear();
        if (selectData != null) {
            selectData.isSelect = false;
        }
        selectData = null;
        if (rowDataLocals != null) {
            // Each waypoint is followed directly by its photos, so waypoint A with two photos and
            // B with none give [A, A1, A2, B].
            for (RowDataLocal rowDataLocal : rowDataLocals) {// 遍历航线下所有航点
                beanArrayList.add(rowDataLocal);// 添加航点
                if (rowDataLocal.yawData != null && !rowDataLocal.yawData.isEmpty()) {
                    beanArrayList.addAll(rowDataLocal.yawData);// 添加该航点的照片信息
                }
            }
        }
        routeAdapter = new RouteAdapter();
        rv.setAdapter(routeAdapter);
    }

    /**
     * @param rowDataLocals 航线下所有航点；有照片信息的航点按照片逐条展开，否则作为辅助点显示
     * */
    public void autoFlyInitData(ArrayList<RowDataLocal> rowDataLocals) {
        // rowDataLocals must be non-null, because the loop iterates it without a check.
        tempDatas = rowDataLocals;
        ArrayList<AutoRouteData> arrayList = new ArrayList();
        for (RowDataLocal rowDataLocal : rowDataLocals) {
            if (rowDataLocal.yawData != null && !rowDataLocal.yawData.isEmpty()) {
                // Each photo gets its own row that holds both the parent waypoint and the
                // YawDataDTO object, so selectAutoData can find it by reference; A with two photos
                // and B with none give [A1, A2, 辅助点 for B].
                for (RowDataLocal.YawDataDTO yawDatum : rowDataLocal.yawData) {
                    AutoRouteData autoRouteData = new AutoRouteData();
                    autoRouteData.partentData = rowDataLocal;
                    autoRouteData.name = yawDatum.guideListName;
                    autoRouteData.subData = yawDatum;
                    arrayList.add(autoRouteData);
                }
            }else{
                AutoRouteData autoRouteData = new AutoRouteData();
                autoRouteData.partentData = rowDataLocal;
                autoRouteData.name = "辅助点";
                arrayList.add(autoRouteData);
            }
        }
        // The width is a quarter of the screen width here, so a 1920 px screen gives 480 px.
        setWidth((int) (DensityUtil.getWidthInPx(rv.getContext()) / 4f));
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        autoRouteAdapter = new AutoRouteAdapter(arrayList);
        rv.setAdapter(autoRouteAdapter);
    }


    /**
     *
     * @param rowDataLocal 航点，选中并滚动到其当前照片对应的条目（无照片时为航点本身）
     * */
    public void selectAutoData(RowDataLocal rowDataLocal){
        // The wanted photo is yawData[photoIndex]; when photoIndex is not below the list size,
        // yawData stays null.
        RowDataLocal.YawDataDTO yawData = null;//照片信息
        if (rowDataLocal.yawData!=null && rowDataLocal.photoIndex<rowDataLocal.yawData.size() ){
            yawData = rowDataLocal.yawData.get(rowDataLocal.photoIndex);//获取对应的照片信息
        }
        // Linear scan of the adapter rows: the first match is selected, scrolled to smoothly and
        // ends the loop, while no match leaves the current selection unchanged.
        for (int i = 0; i < autoRouteAdapter.getAutoRouteData().size(); i++) {
            AutoRouteData autoRouteData = autoRouteAdapter.getAutoRouteData().get(i);
            if (rowDataLocal.yawData != null && !rowDataLocal.yawData.isEmpty()) {
                // This is an identity comparison, so it matches only when the waypoint and its
                // photo objects are the same instances that were given to autoFlyInitData.
                if (yawData != null && yawData==autoRouteData.subData){
                    autoRouteAdapter.selectData(i);
                    rv.smoothScrollToPosition(i);
                    break;
                }
            }else {
                if (rowDataLocal ==autoRouteData.partentData){
                    autoRouteAdapter.selectData(i);
                    rv.smoothScrollToPosition(i);
                    break;
                }
            }
        }
    }

    /**
     * @param name 航线名字
     *
     *             航迹标题
     * */
    public void setTitleName(String name) {
        titleName = name;
    }

    /**
     * 列表数据，包含航点（RowDataLocal）和照片信息（RowDataLocal.YawDataDTO）
     * */
    public ArrayList getBeanArrayList() {
        return beanArrayList;
    }

    /**
     * Moves the single highlight: it clears isSelect on the previous waypoint, sets it on the new
     * one and redraws the list. Passing the already selected instance does nothing, and
     * routeAdapter must already exist.
     */
    public void selectData(RowDataLocal rowDataLocal) {
        if (selectData != rowDataLocal) {
            if (selectData!=null){
                selectData.isSelect = false;
            }
            rowDataLocal.isSelect = true;
            selectData = rowDataLocal;
            routeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Close only dismisses the popup. Track opens /inspection/track through ARouter, with
        // tempDatas as the Serializable extra rowDataLocals plus titleName, and leaves this popup
        // open.
        if (closePop == v) {
            dismiss();
        } else if (trackIv == v) {
            ARouter.getInstance()
                    .build("/inspection/track")
                    .withSerializable("rowDataLocals", tempDatas)
                    .withString("titleName", titleName)
                    .navigation();
        }
    }

    private class RouteAdapter extends RecyclerView.Adapter {
        /**
         * hF keeps at most two fraction digits and corF at most eight, dropping trailing zeros, so
         * 12.3456 becomes 12.35 and 30.5 stays 30.5.
         */
        DecimalFormat hF = new DecimalFormat("#.##");
        DecimalFormat corF = new DecimalFormat("#.########");

        @Override
        public int getItemViewType(int position) {
            // Type 0 is a waypoint and type 1 a photo entry; onCreateViewHolder and
            // onBindViewHolder branch on the same two classes.
            Object o = beanArrayList.get(position);
            if (o instanceof RowDataLocal) {//航点
                return 0;
            } else if (o instanceof RowDataLocal.YawDataDTO) {//照片
                return 1;
            }
            return super.getItemViewType(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0){
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_route_info, parent, false);
                return new RouteVH(inflate);
            }else if (viewType == 1){
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_route_sub_info, parent, false);
                return new RouteSubVH(inflate);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object o = beanArrayList.get(position);
            if (o instanceof RowDataLocal){
                RowDataLocal rowDataLocal = (RowDataLocal) o;
                RouteVH vh = (RouteVH) holder;
                vh.nameTv.setText((rowDataLocal.yawData == null || rowDataLocal.yawData.size() <= 0) ? rowDataLocal.firstGuideName : "拍照点");
                // The double is wrapped in BigDecimal before formatting, so rounding works on its
                // exact binary value; an absoluteH of 12.3456 shows as H：12.35.
                vh.hTv.setText("H：" + hF.format(new BigDecimal(rowDataLocal.absoluteH)));
                vh.loTv.setText("La：" + corF.format(new BigDecimal(rowDataLocal.latitude)));
                vh.laTv.setText("Lo：" + corF.format(new BigDecimal(rowDataLocal.longitude)));
                // Both branches set a colour because holders are recycled; a reused row could
                // otherwise keep a previous item's highlight.
                vh.itemView.setBackgroundColor(rowDataLocal.isSelect ? Color.parseColor("#aa00BFFF") : Color.TRANSPARENT);
            }else if (o instanceof RowDataLocal.YawDataDTO){
                RowDataLocal.YawDataDTO yawDataDTO = (RowDataLocal.YawDataDTO) o;
                RouteSubVH vh = (RouteSubVH) holder;

                vh.subNameTv.setText(yawDataDTO.guideListName);
                // The int casts truncate toward zero, so a pitch of -45.7 shows as -45.
                vh.subInfoTv.setText("Pitch：" + (int) yawDataDTO.gimbalPitch + "\nYaw：" + (int) yawDataDTO.uavYaw);
            }
        }

        @Override
        public int getItemCount() {
            return beanArrayList.size();
        }

        protected class RouteVH extends RecyclerView.ViewHolder{
            private TextView nameTv;
            private TextView hTv;
            private TextView loTv;
            private TextView laTv;

            public RouteVH(@NonNull View itemView) {
                super(itemView);
                nameTv = (TextView) itemView.findViewById(R.id.name_tv);
                hTv = (TextView) itemView.findViewById(R.id.h_tv);
                loTv = (TextView) itemView.findViewById(R.id.lo_tv);
                laTv = (TextView) itemView.findViewById(R.id.la_tv);
            }
        }
        protected class RouteSubVH extends RecyclerView.ViewHolder{
            private TextView subNameTv;
            private TextView subInfoTv;

            public RouteSubVH(@NonNull View itemView) {
                super(itemView);
                subNameTv = (TextView) itemView.findViewById(R.id.sub_name_tv);
                subInfoTv = (TextView) itemView.findViewById(R.id.sub_info_tv);
            }
        }
    }
}
