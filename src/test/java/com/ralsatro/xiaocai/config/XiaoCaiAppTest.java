/*
 * Checks that login data written through the app's XiaoCaiData persists. A fresh XiaoCaiData reads
 * it back, and clearData drops the user id and token while the account name remains.
 */
package com.ralsatro.xiaocai.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralsatro.xiaocai.bean.XiaoCaiData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XiaoCaiAppTest {

    @Test
    public void loginDataOutlivesTheProcessAndLogoutKeepsOnlyTheAccount() {
        // getInstance needs APP, so the Robolectric application fills it when nothing has set it
        // yet.
        if (XiaoCaiApp.APP == null) {
            XiaoCaiApp.APP = RuntimeEnvironment.getApplication();
        }
        XiaoCaiData data = XiaoCaiApp.getInstance().getXiaoCaiData();
        data.setUserId("u-7");
        data.setUserAccount("zhangsan");
        data.setUserRealName("张三");
        data.setGmmsToken("token-1");

        // A new object has only stored values to read, which mimics a restarted process.
        XiaoCaiData stored = new XiaoCaiData();
        assertEquals("u-7", stored.getUserId());
        assertEquals("张三", stored.getUserRealName());
        assertEquals("token-1", stored.getGmmsToken());

        XiaoCaiApp.getInstance().clearData();
        stored = new XiaoCaiData();
        assertNull(stored.getUserId());
        assertNull(stored.getGmmsToken());
        assertEquals("zhangsan", stored.getUserAccount());
    }
}
