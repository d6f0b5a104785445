/*
 * Seeds three photo records in Realm and checks how the flight statistics screen groups them by
 * line and fly date. The newest group comes first, with a summary of flights and photos and a
 * photo count for each flight.
 */
package com.telrevo.powerline;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.yanzhenjie.permission.bean.powerlinePart;

import com.telrevo.powerline.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FlightStatisticsActivityTest {

    /**
     * The part name combines the line with the photo time, so each record is distinct.
     */
    private static powerlinePart part(String line, String date, long time) {
        powerlinePart part = new powerlinePart();
        part.setLineName(line);
        part.setFly_date(date);
        part.setPartName(line + "#1" + time);
        part.setPhoto_Date(time);
        return part;
    }

    @Test
    public void flightsAreThePhotosOfOneLineOnOneDateNewestFirst() {
        // Two photos of one line on one date, 60 seconds apart, form one flight; the other line on
        // a later date forms a second, giving 2 flights and 3 photos.
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(r -> {
            r.copyToRealm(part("110kV甲线", "2026-12-01", 1000L));
            r.copyToRealm(part("110kV甲线", "2026-12-01", 61000L));
            r.copyToRealm(part("110kV乙线", "2026-12-02", 90000000L));
        });

        FlightStatisticsActivity activity = Robolectric.buildActivity(FlightStatisticsActivity.class).setup().get();

        assertEquals("共 2 次飞行，3 张照片", ((TextView) activity.findViewById(R.id.summary_tv)).getText().toString());
        ListView list = activity.findViewById(R.id.flight_list);
        assertEquals(2, list.getAdapter().getCount());
        // The later date comes first, and the older group's detail starts with its two photos.
        Map<?, ?> newest = (Map<?, ?>) list.getAdapter().getItem(0);
        assertEquals("110kV乙线  2026-12-02", newest.get("title"));
        Map<?, ?> older = (Map<?, ?>) list.getAdapter().getItem(1);
        assertEquals("110kV甲线  2026-12-01", older.get("title"));
        assertEquals(true, older.get("detail").toString().startsWith("2 张照片"));
    }
}
