/*
 * Flight history from the photo records the flights keep in Realm (powerlinePart): the photos of
 * one line on one flight date make one flight, listed newest first with their photo count and the
 * time span of the photos, under a summary of flights and photos in total.
 */
package com.telrevo.powerline;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralsatro.xiaocai.utils.DateUtil;
import com.telrevo.powerline.base.BaseActivity;
import com.yanzhenjie.permission.bean.powerlinePart;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.realm.Realm;
import io.realm.Sort;

public class FlightStatisticsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_statistics);
        findViewById(R.id.back_tv).setOnClickListener(v -> finish());
        loadData();
    }

    private void loadData() {
        Realm realm = Realm.getDefaultInstance();
        List<powerlinePart> parts = realm.copyFromRealm(realm.where(powerlinePart.class)
                .sort("photo_Date", Sort.DESCENDING).findAll());
        realm.close();
        // Parts come newest first, so each flight's first part is its last photo.
        Map<String, List<powerlinePart>> flights = new LinkedHashMap<>();
        for (powerlinePart part : parts) {
            String key = part.getFly_date() + "\n" + part.getLineName();
            List<powerlinePart> list = flights.get(key);
            if (list == null) {
                list = new ArrayList<>();
                flights.put(key, list);
            }
            list.add(part);
        }
        List<Map<String, String>> rows = new ArrayList<>();
        for (List<powerlinePart> list : flights.values()) {
            powerlinePart last = list.get(0);
            powerlinePart first = list.get(list.size() - 1);
            Map<String, String> row = new HashMap<>();
            row.put("title", last.getLineName() + "  " + last.getFly_date());
            row.put("detail", getString(R.string.flight_statistics_row, list.size(),
                    formatTime(first.getPhoto_Date()), formatTime(last.getPhoto_Date())));
            rows.add(row);
        }
        TextView summaryTv = findViewById(R.id.summary_tv);
        summaryTv.setText(getString(R.string.flight_statistics_summary, flights.size(), parts.size()));
        ListView listView = findViewById(R.id.flight_list);
        listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "detail"}, new int[]{android.R.id.text1, android.R.id.text2}));
        listView.setEmptyView(findViewById(R.id.empty_tv));
    }

    private String formatTime(Long time) {
        return time == null ? "--" : DateUtil.dateToStr(new Date(time), "HH:mm:ss");
    }
}
