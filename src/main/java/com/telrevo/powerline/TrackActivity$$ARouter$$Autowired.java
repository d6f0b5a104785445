/*
 * Fills TrackActivity's fields from its launch Intent when ARouter injection runs. rowDataLocals
 * is read as a serializable extra and becomes null if that extra is absent. titleName keeps its
 * existing value when there are no extras or no "titleName" key.
 */
package com.telrevo.powerline;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;

public class TrackActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    TrackActivity substitute = (TrackActivity)target;
    substitute.rowDataLocals = (ArrayList<com.yanzhenjie.permission.bean.RowDataLocal>) substitute.getIntent().getSerializableExtra("rowDataLocals");
    substitute.titleName = substitute.getIntent().getExtras() == null ? substitute.titleName : substitute.getIntent().getExtras().getString("titleName", substitute.titleName);
  }
}
