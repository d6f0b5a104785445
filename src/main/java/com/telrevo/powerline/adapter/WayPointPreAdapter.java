/*
 * Shows a preview of waypoints with name, elevation, latitude, longitude and serial number.
 * Elevation is rounded to at most two decimals and coordinates to at most six, using the two
 * formatters defined in the class.
 */
package com.telrevo.powerline.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevo.powerline.R;
import com.yanzhenjie.permission.bean.RowDataLocal;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class WayPointPreAdapter extends RecyclerView.Adapter<WayPointPreAdapter.WayPointPreVH>{
    private ArrayList<RowDataLocal> rowDataLocals;

    public WayPointPreAdapter(ArrayList<RowDataLocal> rowDataLocals) {
        this.rowDataLocals = rowDataLocals;

    }

    @Override
    public WayPointPreVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_way_point_pre, parent, false);
        WayPointPreVH vh = new WayPointPreVH(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(WayPointPreVH holder, int position) {
        RowDataLocal rowDataLocal = rowDataLocals.get(position);
        holder.tvName.setText(rowDataLocal.firstGuideName);
        // The value is wrapped in a BigDecimal before formatting. "#.##" keeps at most two
        // decimals and drops trailing zeros. For example, 123.456 becomes "123.46" and 50.0
        // becomes "50". Values below 1 lose the leading zero, so 0.5 becomes ".5".
        holder.attitude.setText("高程：" + hF.format(new BigDecimal(rowDataLocal.absoluteH)));
        // corF keeps up to six decimals. For example, 30.1234567 becomes "30.123457".
        holder.flyLat.setText("纬度：" + corF.format(new BigDecimal(rowDataLocal.latitude)));
        holder.flyLon.setText("经度：" + corF.format(new BigDecimal(rowDataLocal.longitude)));
        holder.flyNum.setText("编号：" + rowDataLocal.serialNumber);
    }

    /**
     * These formatters are instance fields, set up when the adapter is built and reused for every
     * bind. They are still ready before the first onBindViewHolder even though they are declared
     * after it.
     */
    DecimalFormat hF = new DecimalFormat("#.##");
    DecimalFormat corF = new DecimalFormat("#.######");

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return this.rowDataLocals==null ? 0 : this.rowDataLocals.size();
    }

    protected class WayPointPreVH extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView flyLon;
        private TextView flyLat;
        private TextView attitude;
        private TextView flyNum;

        public WayPointPreVH(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            flyLon = itemView.findViewById(R.id.fly_lon);
            flyLat = itemView.findViewById(R.id.fly_lat);
            attitude = itemView.findViewById(R.id.attitude);
            flyNum = itemView.findViewById(R.id.fly_num);
        }
    }
}
