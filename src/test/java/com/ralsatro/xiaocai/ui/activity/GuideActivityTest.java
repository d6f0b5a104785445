/*
 * Drives the tower-type guide list reached from the main screen's task tab. A guide is added in
 * GuideEditActivity with two points, and a save without a name is refused with a toast. The guide
 * is then renamed with one point removed, and finally deleted after confirmation. The Realm record
 * with the fixed id is checked after each save, and each editor's result is handed back to the
 * list by hand.
 */
package com.ralsatro.xiaocai.ui.activity;

import static com.ralsatro.xiaocai.InspectionStart.await;
import static com.ralsatro.xiaocai.InspectionStart.fragment;
import static com.ralsatro.xiaocai.InspectionStart.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.InspectionStart;
import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.ui.fragment.TaskFragment;
import com.telrevo.powerline.GuideEditActivity;
import com.yanzhenjie.permission.bean.TownerRealmData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp") // the tablet the app runs on
public class GuideActivityTest {

    @Rule
    public final TestRule mServer = InspectionStart.server();

    /**
     * Intent of the last opened editor, set by edit and used by returnResult to match the result.
     */
    private Intent mOpen;

    /** Opens the guide editor the list asked for (its result is handed back by returnResult). */
    private GuideEditActivity edit(GuideActivity guides) {
        mOpen = InspectionStart.nextStarted();
        assertEquals(GuideEditActivity.class.getName(), mOpen.getComponent().getClassName());
        return Robolectric.buildActivity(GuideEditActivity.class, mOpen).setup().get();
    }

    private void returnResult(GuideActivity guides, Activity editor) {
        // The editor must have closed itself with RESULT_OK before the list is told.
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // No data comes back, so the list has to refresh from storage to show the change.
        shadowOf(guides).receiveResult(mOpen, Activity.RESULT_OK, null);
    }

    private static void point(String name, String num) {
        // The point dialog just opened by the editor's add button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.name_edit)).setText(name);
        ((TextView) dialog.findViewById(R.id.num_edit)).setText(num);
        dialog.findViewById(R.id.add_btn).performClick();
    }

    private static TownerRealmData stored() {
        // Returns null once the guide is deleted; the editor saves the guide under this id.
        return Realm.getDefaultInstance().where(TownerRealmData.class).equalTo("id", "10086abc").findFirst();
    }

    /** Tower-type guides: add one (a nameless save refused), edit it, delete it. */
    @Test
    public void guideIsAddedEditedAndDeleted() {
        Intent signedIn = InspectionStart.signIn("zhangwei", "xunjian2024");
        // Starts from an empty guide table, so the fixed id refers only to the guide made here.
        InspectionStart.clearRealm(TownerRealmData.class);
        UAVMainActivity main = Robolectric.buildActivity(UAVMainActivity.class, signedIn).setup().get();
        main.findViewById(R.id.task_ly).performClick();
        // The fragment and its view appear asynchronously, so both are awaited.
        TaskFragment tasks = await(() -> fragment(main.getSupportFragmentManager(), TaskFragment.class));
        await(tasks::getView).findViewById(R.id.guide_btn).performClick();
        GuideActivity guides = Robolectric.buildActivity(GuideActivity.class, InspectionStart.nextStarted())
                .setup().get();
        RecyclerView list = guides.findViewById(R.id.rv);

        guides.findViewById(R.id.add_tv).performClick();
        GuideEditActivity editor = edit(guides);
        editor.findViewById(R.id.add_tv).performClick();
        point("塔全貌", "1");
        editor.findViewById(R.id.add_tv).performClick();
        point("绝缘子串", "2");
        editor.findViewById(R.id.save_tv).performClick();
        // The refused save leaves the editor open, so the title can be filled in and saved again.
        assertEquals("导则名称不能为空", InspectionStart.latestToast());
        ((TextView) editor.findViewById(R.id.title_edit)).setText("自定义直线塔");
        editor.findViewById(R.id.save_tv).performClick();
        // The saved guide text includes the point names.
        assertTrue(stored().getFlightGuide().contains("绝缘子串"));
        returnResult(guides, editor);
        View item = row(list, 1, 0);
        assertEquals("自定义直线塔", ((TextView) item.findViewById(R.id.name_tv)).getText().toString());

        item.findViewById(R.id.name_tv).performClick();
        editor = edit(guides);
        // Opening an existing guide loads its title into the editor.
        assertEquals("自定义直线塔", ((TextView) editor.findViewById(R.id.title_edit)).getText().toString());
        ((TextView) editor.findViewById(R.id.title_edit)).setText("自定义耐张塔");
        RecyclerView points = editor.findViewById(R.id.rv);
        row(points, 2, 0).findViewById(com.telrevo.powerline.R.id.textView).performClick();
        // The point's dialog deletes it, and the check after saving shows the first point is gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn).performClick();
        editor.findViewById(R.id.save_tv).performClick();
        assertEquals("自定义耐张塔", stored().getTypeName());
        assertFalse(stored().getFlightGuide().contains("塔全貌"));
        returnResult(guides, editor);

        View edited = row(list, 1, 0);
        edited.findViewById(R.id.delete_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removal reaches the adapter asynchronously.
        await(() -> list.getAdapter().getItemCount() == 0);
        assertNull(stored());
        // Closing the list reports RESULT_OK to its caller.
        guides.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(guides).getResultCode());
    }
}
