/*
 * Shows a pole's name and a list of its photo points, and lets the user pick a point or switch to
 * another pole. setMdata_model installs a new list and adapter. Selecting a row, by tap or through
 * scrollToPosition, marks it, smooth-scrolls it to the centre and sends the line name plus the
 * point's file name to the static callback. polesList, index and flightGuideDatas together
 * describe the current pole: shootPhotoUpdate writes the current guides back into the pole at
 * index, and the switch button opens a dialog of the other poles that replaces all three and
 * notifies OnChangeFlightListen. setMdata_model must run before the refresh, scroll or selection
 * methods, since they use the adapter and list it sets.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.telrevo.powerline.Listener.OnItemClickListener;
import com.telrevo.powerline.R;
import com.telrevo.powerline.adapter.Listadapter;
import com.telrevo.powerline.adapter.WaiteExecuteTipAdapter;
import com.ralsatro.xiaocai.bean.net.WaiteExecuteDataListRes;
import com.ralsatro.xiaocai.utils.DensityUtil;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.yanzhenjie.permission.DB.TinyDB;
import com.yanzhenjie.permission.bean.FlightGuide;
import com.yanzhenjie.permission.bean.Tower;
import com.yanzhenjie.permission.bean.powerlineNc;
import com.yanzhenjie.permission.weight.CenterSmoothScroller;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class powerlinePhotoPoint extends LinearLayout{

    public List<powerlineNc> mdata_model;
    private View view;
    private Listadapter adapter;
    private RecyclerView mPhotoPoint;
    private LinearLayoutManager layoutManager;
    private Context mContext;
    private TextView mLineName;
    private int currentPoint;
    /**
     * Static, so it is shared by every instance; hanldeWork calls it on each selection, so it must
     * be set before any row is selected.
     */
    public static onCallBack setcallBack;
    private String nowlinePart;
    public String mlineName;
    private int lastLabelIndex;
    TinyDB tinydb;
    ArrayList<Tower> markList;


    public interface onCallBack{
        void onItemClick(String filen,int status);
        void OnlineNamechange(String lineName);
    }

    public static void setCallBack(onCallBack setcallBack) {
        powerlinePhotoPoint.setcallBack = setcallBack;
    }

    public void setOnChangeFlightListen(OnChangeFlightListen onChangeFlightListen) {
        this.onChangeFlightListen = onChangeFlightListen;
    }

    OnChangeFlightListen onChangeFlightListen;

    /**
     * Called after a pole switch, once the list, the name and the guides already hold the new
     * pole's data.
     */
    public interface OnChangeFlightListen{
        /**
         * 切换了杆号
         * @param mlineName
         * @param mdata_model
         * @param flightGuideDatas
         * @param poles
         */
        void onChange(String mlineName,List<powerlineNc> mdata_model,ArrayList<FlightGuide>flightGuideDatas,WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles);
    }

    public Listadapter getAdapter() {
        return adapter;
    }

    public void setFlightGuideDatas(ArrayList<FlightGuide> flightGuideDatas) {
        this.flightGuideDatas = flightGuideDatas;
    }

    ArrayList<FlightGuide> flightGuideDatas;


    /**
     * Keeps the caller's list itself; index picks the current pole within it.
     */
    public void setPolesList(  ArrayList<WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles>  polesList) {
        this.polesList=polesList;

    }

    List <WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles> polesList;

    /**
     * When flyType is 1, switching pole resets every guide's count to 0 before the list is
     * rebuilt.
     */
    public void setFlyType(int flyType) {this.flyType=flyType;

    }

    int flyType;

    /**
     * Position of the current pole in polesList, read by getPoles and shootPhotoUpdate and skipped
     * by the switch dialog.
     */
    public void setIndex(int index) {
        this.index=index;

    }
    int index;
    public powerlinePhotoPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = LayoutInflater.from(context).inflate(R.layout.powerlinephotopoint_panel,this,true);
        mContext=context;
        mPhotoPoint =(RecyclerView)findViewById(R.id.photopoint);
        mLineName=(TextView)findViewById(R.id.line_name);
        // Together with horizontal scrolling, this lets a long line name scroll sideways instead
        // of wrapping.
        mLineName.setMovementMethod(ScrollingMovementMethod.getInstance());
        mLineName.setHorizontallyScrolling(true);
        tinydb =new TinyDB(mContext);
        markList = tinydb.getTowerListObject("towerlist");
        findViewById(R.id.switch_flightguide).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
showPoloes();
            }
        });
        layoutManager = new LinearLayoutManager(mContext);
        mPhotoPoint.setLayoutManager(layoutManager);
    }

    public void setMlineName(String mlineName) {
        this.mlineName = mlineName;
        mLineName.setText(mlineName);
    }

    /**
     * Each call builds a fresh adapter, so any earlier selection state is dropped; the scroll to
     * the top is posted so it runs after the RecyclerView has laid out the new items.
     */
    public void setMdata_model(  List<powerlineNc>mdata_model) {
        this.mdata_model = mdata_model;
        adapter =new Listadapter(mContext,mdata_model);
        mPhotoPoint.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                hanldeWork(position);
            }
        });
        mPhotoPoint.post(new Runnable() {
            @Override
            public void run() {
                mPhotoPoint.scrollToPosition(0);
            }
        });
    }


    public void reflshUI(int poiton){
        adapter.notifyItemChanged(poiton);
    }

    public void reflshALL(){
        adapter.notifyDataSetChanged();
    }
    /**
     * Positions at or past the end are ignored: with 5 points, 4 selects the last one and 5 does
     * nothing.
     */
    public void scrollToPosition(int position){
        if (position<mdata_model.size()){
            hanldeWork(position);
        }
    }


    /**
     * The adapter highlights the row first, then the scroller centres it, and only then is the
     * callback told; with mlineName "L1" and file name "p2" the callback receives "L1p2" and the
     * position.
     */
    private void  hanldeWork(int position){
        adapter.setDefSelect(position);
        CenterSmoothScroller smoothScroller =new CenterSmoothScroller(mContext);
        smoothScroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(smoothScroller);
        currentPoint = position;

        String namef = mlineName + mdata_model.get(currentPoint).get_file_name();
        nowlinePart = namef;
        setcallBack.onItemClick(namef,currentPoint);
    }

    /**
     * Builds one photo point per guide in the same order from its num and name, copies its id and
     * keeps the guide object on the point; an empty list gives an empty result.
     */
    private List<powerlineNc> tsForm(List<FlightGuide> fg){
        List<powerlineNc>powerlineNcList =new ArrayList<>();
        for (int i = 0; i < fg.size(); i++) {
            powerlineNc powerlineNc=new powerlineNc(fg.get(i).num,fg.get(i).name);
            powerlineNc.setId(fg.get(i).id);
            powerlineNc.setFlightGuide(fg.get(i));
            powerlineNcList.add(powerlineNc);
        }

        return powerlineNcList;
    }

    /**
     * 拍摄了照片更新航迹
     */
    public void shootPhotoUpdate() {
        // Does nothing before setPolesList. Otherwise it marks the current pole as updated and
        // stores the current guides as JSON in it, so switching back to this pole later parses the
        // updated guides.
        if (polesList != null) {
            WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles = polesList.get(index);
            poles.isUpdate = true;
            poles.flightGuide = GsonUtil.objectToStr(flightGuideDatas);
        }
    }

public  WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles getPoles(){
        if (polesList==null){return  null;}
      return   polesList.get(index);
}
    AlertDialog waiteExcuteDialog;
    RecyclerView mRv;
    private void showPoloes() {
        // With no list or only one pole there is nothing to switch to, so the button does nothing.
        if (polesList==null||polesList.size()==1){return;}
// The dialog and its RecyclerView are built once and reused; only the adapter is replaced each
// time the dialog opens.
if (waiteExcuteDialog==null){
    AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
    View view = View.inflate(getContext(), R.layout.dialog_waite_execute,null);
    builder.setView(view);
    mRv = view.findViewById(R.id.rv);
    mRv.setLayoutManager(new LinearLayoutManager(getContext()));
    mRv.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
    waiteExcuteDialog=  builder.create();
}
        // Lists every pole except the current one: with 4 poles and index 2, the dialog shows
        // poles 0, 1 and 3.
        ArrayList<WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles> polesList1 = new ArrayList<>();
        for (int i = 0; i < polesList.size(); i++) {
            if (i!=index){
                polesList1.add(polesList.get(i));
            }
        }
        WaiteExecuteTipAdapter waiteExecuteTipAdapter  = new WaiteExecuteTipAdapter(polesList1);
        waiteExecuteTipAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                waiteExcuteDialog.dismiss();
                WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles itemData = waiteExecuteTipAdapter.getItemData(position);
                // Row positions refer to the filtered list, so the pole is looked up in polesList
                // to get its real index; in the example above, row 2 maps back to index 3.
                index =polesList.indexOf(itemData);
                Type type = new TypeToken<ArrayList<FlightGuide>>() {}.getType();
                ArrayList<FlightGuide> fg = GsonUtil.parseStringToList(itemData.flightGuide, type);

                if (flyType==1){
                    for (FlightGuide flightGuide : fg) {
                        flightGuide.count=0;
                    }

                }

                // Guides are replaced before the list is rebuilt and before the listener runs, so
                // shootPhotoUpdate and the listener both see the new pole's data.
                flightGuideDatas=fg;
                setMdata_model( tsForm(fg));
                setMlineName(itemData.voltName+itemData.poleName);
                if (onChangeFlightListen!=null){
                    onChangeFlightListen.onChange(mlineName,mdata_model,fg,itemData);
                }

            }
        });
        mRv.setAdapter(waiteExecuteTipAdapter);
        waiteExcuteDialog.show();
        // Sized after show(), once the dialog window exists: 250 dp wide, with the height
        // following the content and the default background removed.
        waiteExcuteDialog.getWindow().setLayout(DensityUtil.dip2px(getContext(),250),ViewGroup.LayoutParams.WRAP_CONTENT);
        waiteExcuteDialog.getWindow().setBackgroundDrawable(null);
    }
}
