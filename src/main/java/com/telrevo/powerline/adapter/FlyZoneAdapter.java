/*
 * Lists custom unlock zones with their ID, name, centre longitude and latitude, and valid time
 * span. Tapping a row's lock area asks the SDK to flip that zone's enabled state. The result
 * arrives in an asynchronous callback and is moved onto the UI thread of the Activity given to the
 * constructor. On success the row is rebound, and the check box redraws from isEnabled(). On
 * failure a toast shows the error description instead.
 */
package com.telrevo.powerline.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrevo.powerline.R;
import com.ralsatro.xiaocai.utils.ToastUtil;

import dji.common.error.DJIError;
import dji.common.flightcontroller.flyzone.CustomUnlockZone;
import dji.common.util.CommonCallbacks;

import java.util.List;

public class FlyZoneAdapter extends RecyclerView.Adapter<FlyZoneAdapter.FlyZoneVH> implements View.OnClickListener {

    private List<CustomUnlockZone> datas;
    private Activity ac;

    public FlyZoneAdapter(Activity ac, List<CustomUnlockZone> datas) {
        this.datas = datas;
        this.ac = ac;
    }

    @Override
    public FlyZoneVH onCreateViewHolder(ViewGroup viewGroup, int i) {
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_fly_zone, viewGroup, false);
        return new FlyZoneVH(root);
    }

    @Override
    public void onBindViewHolder(FlyZoneVH flyZoneVH, int i) {
        CustomUnlockZone data = datas.get(i);

        flyZoneVH.mIdValueTv.setText(data.getID() + "");
        flyZoneVH.mNameValueTv.setText(data.getName());
        // The labels mean "longitude" and "latitude", and the centre coordinates are inserted
        // after them.
        flyZoneVH.mLocationValueTv.setText("经度：" + data.getCenter().getLongitude() + "，纬度：" + data.getCenter().getLatitude());
        // The label means "valid time", followed by the start and end times joined by "to".
        flyZoneVH.mTimeTv.setText("有效时间：" + data.getStartTime() + " 到 " + data.getEndTime());
        // Only the lock frame carries the click and the position tag, so taps elsewhere in the row
        // do nothing.
        flyZoneVH.mCheckLy.setTag(i);
        flyZoneVH.mCheckLy.setOnClickListener(this);

        // The check box only mirrors the zone's state. It is rewritten from isEnabled() on every
        // bind, including the rebind after a successful toggle.
        flyZoneVH.mUnLoackCheck.setChecked(data.isEnabled());

    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        CustomUnlockZone data = datas.get(position);
        // The request flips the current state. For example, a zone that reads enabled is sent
        // false.
        data.setEnabled(!data.isEnabled(), new CommonCallbacks.CompletionCallback() {
            @Override
            public void onResult(DJIError djiError) {
                // The SDK callback may arrive off the main thread, so both the adapter
                // notification and the toast are posted to the UI thread.
                ac.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (djiError == null) {
                            // Rebinds the index captured at tap time, which reads the zone's state
                            // again.
                            notifyItemChanged(position);
                        } else {
                            ToastUtil.showToastText(djiError.getDescription());
                        }
                    }
                });
            }
        });

    }

    protected class FlyZoneVH extends RecyclerView.ViewHolder {
        private TextView mIdValueTv;
        private TextView mNameValueTv;
        private TextView mLocationValueTv;
        private TextView mTimeTv;
        private CheckBox mUnLoackCheck;
        private FrameLayout mCheckLy;

        public FlyZoneVH(View itemView) {
            super(itemView);
            mIdValueTv = itemView.findViewById(R.id.id_value_tv);
            mNameValueTv = itemView.findViewById(R.id.name_value_tv);
            mLocationValueTv = itemView.findViewById(R.id.location_value_tv);
            mTimeTv = itemView.findViewById(R.id.time_value_tv);
            mUnLoackCheck = itemView.findViewById(R.id.unlock_check);
            mCheckLy = itemView.findViewById(R.id.lock_ly);
        }
    }
}
