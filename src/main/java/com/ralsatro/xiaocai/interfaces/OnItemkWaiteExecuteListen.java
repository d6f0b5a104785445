/*
 * Actions on one pole in the waiting-to-execute list. Each callback gets the row position and that
 * pole's Poles object. The methods are clickBackLightTask, changeTownerType, startTask,
 * clearPhotoRecoder, clickTrack and customGuide.
 */
package com.ralsatro.xiaocai.interfaces;

import com.ralsatro.xiaocai.bean.net.WaiteExecuteDataListRes;

/**
 * 待执行杆塔的操作
 */
public interface OnItemkWaiteExecuteListen {
    void clickBackLightTask(int position, WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles);

    void changeTownerType(int position, WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles);

    void startTask(int position, WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles);

    void clearPhotoRecoder(int position, WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles);

    void clickTrack(int position, WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles);

    void customGuide(int position, WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles);
}
