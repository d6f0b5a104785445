/*
 * Copies the "townerTypeData" serializable extra from the launch Intent into
 * SortFlightGuideActivity when ARouter injection runs; the field becomes null when that extra is
 * missing.
 */
package com.telrevo.powerline;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.yanzhenjie.permission.bean.TownerType;

public class SortFlightGuideActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SortFlightGuideActivity substitute = (SortFlightGuideActivity)target;
    substitute.townerTypeData = (TownerType) substitute.getIntent().getSerializableExtra("townerTypeData");
  }
}
