/*
 * Passes in-memory data between callers through one eagerly created instance. One caller stores
 * the pending-task list with its selected entry, a dispatched-task result, a tower search result
 * or a search listener, and another reads it back through the matching getter. Getters return the
 * same references that were stored. clearData drops all of them, including the listener.
 */
package com.ralsatro.xiaocai.help;

import com.ralsatro.xiaocai.bean.WaiteExcuteData;
import com.ralsatro.xiaocai.bean.net.WaiteExecuteDataListRes;
import com.yanzhenjie.permission.bean.TownerRealmData;

import java.util.ArrayList;

public class DataHelper {

    /**
     * Created when the class loads, so getIntance never returns null.
     */
    private static final DataHelper helper = new DataHelper();

    private ArrayList<WaiteExcuteData> excuteDataList;//一个塔对应的待执行列表
    private WaiteExcuteData excuteData;//当前点击条目
    private WaiteExecuteDataListRes.BusinessRes businessRes;//派出任务的结果
    private TownerRealmData townerRealmData;//走塔搜索结果
    private OnBackDataListener onBackDataListener;//搜索的监听

    private DataHelper(){}

    public static DataHelper getIntance(){
        return helper;
    }

    /**
     * The list and the selected entry are stored together, and the entry is not checked against
     * the list. Either may be null.
     */
    public void sendAllWaiteExcuteData(ArrayList<WaiteExcuteData> data, WaiteExcuteData excuteData){
        excuteDataList=data;
        this.excuteData=excuteData;
    }

    public void sendWaiteExcuteData(WaiteExecuteDataListRes.BusinessRes res){
        this.businessRes=res;
    }
    public void sendGuideData(TownerRealmData townerRealmData){
        this.townerRealmData=townerRealmData;
    }


    public ArrayList<WaiteExcuteData> getExcuteDataList(){
        return excuteDataList;
    }
    public WaiteExcuteData getExcuteData(){
        return excuteData;
    }
    public WaiteExecuteDataListRes.BusinessRes getBusinessRes(){
        return businessRes;
    }
    public TownerRealmData getTownerRealmData(){
        return townerRealmData;
    }

    /**
     * 搜索的监听
     */
    public void setOnBackDataListener(OnBackDataListener onBackDataListener){
        this.onBackDataListener=onBackDataListener;
    }
    public OnBackDataListener getOnBackDataListener(){
        return onBackDataListener;
    }

    /**
     * After this, every getter returns null until new data is sent.
     */
    public void clearData(){
        excuteDataList=null;
        excuteData=null;
        businessRes=null;
        townerRealmData=null;
        onBackDataListener=null;
    }
    /**
     * The payload type of onBackData is not fixed, so the sender and receiver must agree on what
     * the Object holds.
     */
    public interface OnBackDataListener{
        void onBackData(Object obj);
    }
}
