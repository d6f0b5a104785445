/*
 * Checks how the task adapter renders a task's time range: it binds three tasks into real view
 * holders and compares the time text with a plain range, a range marked overdue, or the fallback
 * shown when the end time does not parse.
 */
package com.ralsatro.xiaocai.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.bean.net.SynDataListRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MyTaskAdapterTest {

    /**
     * Builds a task row with a fixed name; only the start and end times vary between cases.
     */
    private static SynDataListRes.BusinessRes.Data task(String start, String end) {
        SynDataListRes.BusinessRes.Data data = new SynDataListRes.BusinessRes.Data();
        data.name = "task";
        data.startTime = start;
        data.endTime = end;
        return data;
    }

    /**
     * Creates and binds a fresh holder per call under a throwaway parent, so each position is read
     * from a clean view.
     */
    private static String timeText(MyTaskAdapter adapter, int position) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder((MyTaskAdapter.MyTaskVH) holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.time_tv)).getText().toString();
    }

    @Test
    public void serverEndTimeMoreThanADayAgoMarksTheTaskOverdue() {
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String now = server.format(new Date());
        // 2 * 86400000 ms is 48 hours back, past the one-day limit the test name describes.
        String twoDaysAgo = server.format(new Date(System.currentTimeMillis() - 2 * 86400000L));
        MyTaskAdapter adapter = new MyTaskAdapter();
        // The third end time is not in the server format, so the adapter shows its fallback
        // instead of a range.
        adapter.restoreData(Arrays.asList(task(twoDaysAgo, twoDaysAgo), task(twoDaysAgo, now), task(now, "明天")));

        assertEquals(twoDaysAgo + " - " + twoDaysAgo + "(已超期)", timeText(adapter, 0));
        assertEquals(twoDaysAgo + " - " + now, timeText(adapter, 1));
        assertEquals("未知", timeText(adapter, 2));
    }
}
