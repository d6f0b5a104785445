/*
 * Runs the voltage-grade screen against the test inspection server with a token it rejects. The
 * test expects a login-expired toast and an automatic re-login that replaces the token. The list
 * stays empty until a manual refresh reloads it with the new token.
 */
package com.ralsatro.xiaocai.httpservice;

import static com.ralsatro.xiaocai.InspectionStart.await;
import static com.ralsatro.xiaocai.InspectionStart.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.InspectionStart;
import com.ralsatro.xiaocai.bean.XiaoCaiData;
import com.ralsatro.xiaocai.config.XiaoCaiApp;
import com.ralsatro.xiaocai.ui.activity.VGradeActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The inspection server's answers as the app's client (Retrofit API and UAVCallback) handles them. */
@RunWith(RobolectricTestRunner.class)
public class InspectionServerCallsTest {

    /**
     * Starts the test server around each test.
     */
    @Rule
    public final TestRule mServer = InspectionStart.server();

    @Test
    public void anExpiredTokenSaysSoAndRestoreLoginGetsANewOne() {
        InspectionStart.signIn();
        XiaoCaiData data = XiaoCaiApp.getInstance().getXiaoCaiData();
        // Overwrites the token from signIn with one the server treats as expired.
        data.setGmmsToken("0123456789abcdef");
        VGradeActivity grades = Robolectric.buildActivity(VGradeActivity.class).setup().get();
        await(() -> "登录失效".equals(InspectionStart.latestToast()));
        // The restored login writes its new token into the same XiaoCaiData object the test holds.
        await(() -> !"0123456789abcdef".equals(data.getGmmsToken()));
        assertNotEquals(null, data.getGmmsToken());

        RecyclerView list = grades.findViewById(R.id.v_grade_list_rv);
        // The rejected first load leaves no rows, and only the refresh after re-login fills in the
        // three grades.
        assertEquals(0, count(list));
        ((SmartRefreshLayout) grades.findViewById(R.id.smart_refresh_ly)).autoRefresh();
        await(() -> count(list) == 3);
    }
}
