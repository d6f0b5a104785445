/*
 * Checks that the systemSet preset editor stores its counts under the key of the type it was
 * opened for. Rows with a count go into a TinyDB list, and the extra count is stored under
 * "otherOj". Reopening the screen reads them back. The test enters values, saves, checks the
 * stored list, and then opens a second screen for the same type to check the fields are refilled.
 */
package com.telrevo.powerline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yanzhenjie.permission.DB.TinyDB;
import com.yanzhenjie.permission.bean.powerlineNc;

import com.telrevo.powerline.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SystemSetTest {

    /**
     * The "type" extra picks the TinyDB key the screen reads and writes, here "dispower".
     */
    private static ActivityController<systemSet> open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), systemSet.class);
        intent.putExtra("type", type);
        return Robolectric.buildActivity(systemSet.class, intent).setup();
    }

    /**
     * Each child of point_container is a LinearLayout row whose second child (index 1) holds that
     * row's count.
     */
    private static EditText count(systemSet activity, int row) {
        LinearLayout rows = activity.findViewById(R.id.point_container);
        return (EditText) ((LinearLayout) rows.getChildAt(row)).getChildAt(1);
    }

    @Test
    public void savedPresetIsWhatTheFlightScreenReadsForItsType() {
        systemSet activity = open("dispower").get();
        // Rows 0 and 2 get counts and row 1 is left alone, so the save has a row to skip.
        count(activity, 0).setText("2");
        count(activity, 2).setText("1");
        ((EditText) activity.findViewById(R.id.other_oj_edit)).setText("3");
        activity.findViewById(R.id.save_btn).performClick();
        assertTrue(activity.isFinishing());

        TinyDB tinyDB = new TinyDB(RuntimeEnvironment.getApplication());
        List<powerlineNc> preset = tinyDB.getListObject("dispower");
        // Only two entries are stored: the untouched row 1 is left out, and the stored order
        // follows the rows, 0 then 2.
        assertEquals(2, preset.size());
        assertEquals("全杆", preset.get(0).get_file_name());
        assertEquals(2, preset.get(0).getCount());
        assertEquals("左相绝缘子", preset.get(1).get_file_name());
        assertEquals(1, preset.get(1).getCount());
        assertEquals(3, tinyDB.getInt("otherOj"));
        // Saving writes only the opened type's key, so the list for another type stays empty.
        assertEquals(0, tinyDB.getListObject("zhixian").size());

        systemSet again = open("dispower").get();
        // The row without a saved entry is shown as "0" when the screen is reopened.
        assertEquals("2", count(again, 0).getText().toString());
        assertEquals("0", count(again, 1).getText().toString());
        assertEquals("3", ((TextView) again.findViewById(R.id.other_oj_edit)).getText().toString());
    }
}
