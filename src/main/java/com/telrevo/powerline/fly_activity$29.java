/*
 * Handles a delete request from StudyTaskWidget by removing the current user's saved
 * RealmParamData records with status 0 for this activity's task, tower, pole type, fly type and
 * flyTag. The query uses the flyTag the activity already holds. Only after the delete is the
 * passed-in flyTag stored, so records under the old tag are removed and later work uses the new
 * tag.
 */
package com.telrevo.powerline;

import com.telrevo.powerline.widgt.StudyTaskWidget;
import com.ralsatro.xiaocai.config.XiaoCaiApp;
import com.yanzhenjie.permission.bean.RealmParamData;

import io.realm.Realm;
import io.realm.RealmResults;

class fly_activity$29 implements StudyTaskWidget.OnDeleteDataListen {
    final fly_activity this$0;

    fly_activity$29(fly_activity this$0) {
        this.this$0 = this$0;
    }

    public void deleteData(String flyTag) {
        Realm mRealm = Realm.getDefaultInstance();

        String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
        RealmResults<RealmParamData> results = mRealm.where(RealmParamData.class)
                .equalTo("userId", userId)
                .equalTo("taskId", this.this$0.taskId)
                .equalTo("towerId", this.this$0.towerId)
                .equalTo("poleTypeId", this.this$0.poleTypeId)
                .equalTo("flyTag", this.this$0.flyTag)
                .equalTo("flyType", Integer.valueOf(this.this$0.flyType))
                .equalTo("status", Integer.valueOf(0))
                .findAll();
        // Realm deletes must happen inside a write transaction, so deleteAllFromRealm sits between
        // begin and commit.
        mRealm.beginTransaction();
        //删除查询到的记录
        results.deleteAllFromRealm();
        mRealm.commitTransaction();
        mRealm.close();
        this.this$0.flyTag = flyTag;
    }
}
