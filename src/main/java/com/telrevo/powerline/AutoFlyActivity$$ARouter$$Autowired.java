/*
 * Copies the launching intent's extras into AutoFlyActivity's fields when onCreate calls
 * ARouter.getInstance().inject. The two lists are read as serializable extras and cast directly.
 * Each string field keeps its current value when the intent has no extras bundle or lacks that
 * key. flyType uses getIntExtra with the field's current value as the default.
 */
package com.telrevo.powerline;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AutoFlyActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AutoFlyActivity substitute = (AutoFlyActivity) target;
    // Serializable lists are read without a type check and are null when the extra is absent;
    // onCreate passes mFlightGuideList to the prepare window without checking it.
    substitute.mFlightGuideList = (java.util.ArrayList<com.yanzhenjie.permission.bean.FlightGuide>) substitute.getIntent().getSerializableExtra("mFilghtguide");
    substitute.mRoudeData = (java.util.ArrayList<com.ralsatro.xiaocai.bean.RouteData>) substitute.getIntent().getSerializableExtra("mRoudeData");
    // The key names match the field names here, so the sender must use the exact keys; any other
    // key leaves the field unchanged.
    substitute.mlineName = substitute.getIntent().getExtras() == null ? substitute.mlineName : substitute.getIntent().getExtras().getString("mlineName", substitute.mlineName);
    substitute.vot = substitute.getIntent().getExtras() == null ? substitute.vot : substitute.getIntent().getExtras().getString("vot", substitute.vot);
    substitute.taskId = substitute.getIntent().getExtras() == null ? substitute.taskId : substitute.getIntent().getExtras().getString("taskId", substitute.taskId);
    substitute.towerId = substitute.getIntent().getExtras() == null ? substitute.towerId : substitute.getIntent().getExtras().getString("towerId", substitute.towerId);
    substitute.titleName = substitute.getIntent().getExtras() == null ? substitute.titleName : substitute.getIntent().getExtras().getString("titleName", substitute.titleName);
    substitute.poleTypeName = substitute.getIntent().getExtras() == null ? substitute.poleTypeName : substitute.getIntent().getExtras().getString("poleTypeName", substitute.poleTypeName);
    substitute.poleTypeId = substitute.getIntent().getExtras() == null ? substitute.poleTypeId : substitute.getIntent().getExtras().getString("poleTypeId", substitute.poleTypeId);
    substitute.guideType = substitute.getIntent().getExtras() == null ? substitute.guideType : substitute.getIntent().getExtras().getString("guideType", substitute.guideType);
    substitute.taskType = substitute.getIntent().getExtras() == null ? substitute.taskType : substitute.getIntent().getExtras().getString("taskType", substitute.taskType);
    substitute.flyType = substitute.getIntent().getIntExtra("flyType", substitute.flyType);
  }
}
