/*
 * Sets fly_activity's launch parameters from its Intent when ARouter injection runs. The
 * serializable lists are read directly and become null when their extra is absent. Each String
 * field is replaced only when extras exist and contain its key; otherwise it keeps its current
 * value.
 */
package com.telrevo.powerline;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

public class fly_activity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    fly_activity substitute = (fly_activity)target;
    // The extra key is spelled "mFilghtguide" and the sender must use that exact spelling, even
    // though it fills mFlightGuideList.
    substitute.mFlightGuideList = (ArrayList) substitute.getIntent().getSerializableExtra("mFilghtguide");
    substitute.mRoudeData = (ArrayList) substitute.getIntent().getSerializableExtra("mRoudeData");
    substitute.mlineName = substitute.getIntent().getExtras() == null ? substitute.mlineName : substitute.getIntent().getExtras().getString("mlineName", substitute.mlineName);
    substitute.vot = substitute.getIntent().getExtras() == null ? substitute.vot : substitute.getIntent().getExtras().getString("vot", substitute.vot);
    substitute.taskId = substitute.getIntent().getExtras() == null ? substitute.taskId : substitute.getIntent().getExtras().getString("taskId", substitute.taskId);
    substitute.towerId = substitute.getIntent().getExtras() == null ? substitute.towerId : substitute.getIntent().getExtras().getString("towerId", substitute.towerId);
    substitute.titleName = substitute.getIntent().getExtras() == null ? substitute.titleName : substitute.getIntent().getExtras().getString("titleName", substitute.titleName);
    substitute.poleTypeName = substitute.getIntent().getExtras() == null ? substitute.poleTypeName : substitute.getIntent().getExtras().getString("poleTypeName", substitute.poleTypeName);
    substitute.poleTypeId = substitute.getIntent().getExtras() == null ? substitute.poleTypeId : substitute.getIntent().getExtras().getString("poleTypeId", substitute.poleTypeId);
    substitute.guideType = substitute.getIntent().getExtras() == null ? substitute.guideType : substitute.getIntent().getExtras().getString("guideType", substitute.guideType);
    substitute.taskType = substitute.getIntent().getExtras() == null ? substitute.taskType : substitute.getIntent().getExtras().getString("taskType", substitute.taskType);
    // flyType and index use getIntExtra with their current values as defaults, so a missing key
    // leaves them unchanged.
    substitute.flyType = substitute.getIntent().getIntExtra("flyType", substitute.flyType);
    substitute.polesList = (ArrayList) substitute.getIntent().getSerializableExtra("polesList");
    substitute.index = substitute.getIntent().getIntExtra("index", substitute.index);
  }
}
