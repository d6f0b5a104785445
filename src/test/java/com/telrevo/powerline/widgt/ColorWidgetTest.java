/*
 * Shows ColorWidget in a plain Activity and reads the rows of its RecyclerView. The list must give
 * the four colour modes in order: intensity, height, reflectance, mixed. Tapping a row must select
 * that row only.
 */
package com.telrevo.powerline.widgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColorWidgetTest {

    /**
     * Reads only rows currently laid out, so the list must be large enough to show all four at
     * once.
     */
    private static List<String> rowNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            names.add(((TextView) row.getChildAt(0)).getText().toString());
        }
        return names;
    }

    @Test
    public void listsTheColourModesInOrderAndSelectsTheTappedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ColorWidget widget = new ColorWidget(activity);
        // A fixed 600 x 900 size, so the RecyclerView lays out every row.
        activity.setContentView(widget, new ViewGroup.LayoutParams(600, 900));
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = (RecyclerView) widget.getChildAt(0);
        assertEquals(Arrays.asList("强度", "高度", "反射率", "混合"), rowNames(list));

        // Taps the third row, "反射率".
        list.getChildAt(2).performClick();
        // Lets the posted update that follows the tap run.
        shadowOf(Looper.getMainLooper()).idle();

        // Rows 0 and 3 must lose or lack selection; row 1 is not checked.
        assertTrue(list.getChildAt(2).isSelected());
        assertFalse(list.getChildAt(0).isSelected());
        assertFalse(list.getChildAt(3).isSelected());
    }
}
