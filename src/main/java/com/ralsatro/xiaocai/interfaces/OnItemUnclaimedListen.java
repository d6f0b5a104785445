/*
 * Receives the whole list of currently selected unclaimed entries whenever the selection changes,
 * not just the item that changed.
 */
package com.ralsatro.xiaocai.interfaces;

import com.ralsatro.xiaocai.bean.net.DownloadTaskInfoListRes;
import java.util.List;

/**
 * 未领取杆塔选择变化
 */
public interface OnItemUnclaimedListen {
    void onUnclaimedItemSelect(List<DownloadTaskInfoListRes.BusinessRes.Data> selectDatas);
}
