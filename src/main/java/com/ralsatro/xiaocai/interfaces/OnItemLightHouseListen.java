/*
 * Receives the current list of selected lighthouse entries when the selection changes.
 */
package com.ralsatro.xiaocai.interfaces;

import com.ralsatro.xiaocai.bean.net.LightHouseRes;
import java.util.List;

/**
 * 灯塔选择变化
 */
public interface OnItemLightHouseListen {
    void onItemLightHouse(List<LightHouseRes.BusinessRes.Data> datas);
}
