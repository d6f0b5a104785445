/*
 * Lets the user edit the ordered list of flight-guide entries (a name plus a count) for the pole
 * held by DataHelper, then writes the result back. initData reads the guide JSON from a
 * TownerRealmData row keyed by task id and pole id, falling back to the pole's own flightGuide. It
 * hands the parsed list to SortFlightGuideAdapter, whose list every other method edits in place.
 * Drag moves, the edit dialog and the two check boxes change that list and set isUpdate. The
 * execute button recomputes the pole's totals and per-guide counts from stored capture records,
 * replaces the Realm row when isUpdate is set, notifies the back-data listener once and finishes.
 */
package com.telrevo.powerline;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.telrevo.powerline.Listener.ItemDragCallback;
import com.telrevo.powerline.Listener.OnItemClickListener;
import com.telrevo.powerline.Listener.OnItemDragListener;
import com.telrevo.powerline.adapter.SortFlightGuideAdapter;
import com.telrevo.powerline.base.BaseActivity;
import com.ralsatro.xiaocai.bean.WaiteExcuteData;
import com.ralsatro.xiaocai.bean.net.WaiteExecuteDataListRes;
import com.ralsatro.xiaocai.config.XiaoCaiApp;
import com.ralsatro.xiaocai.help.DataHelper;
import com.ralsatro.xiaocai.utils.DensityUtil;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.yanzhenjie.permission.DB.TinyDB;
import com.yanzhenjie.permission.bean.RealmParamData;
import com.yanzhenjie.permission.bean.TownerRealmData;
import com.yanzhenjie.permission.bean.TownerType;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

@Route(path = "/inspection/guide_temp_edit")
public class GuideTempEditActivity extends BaseActivity implements OnItemClickListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Choices for the name picker in the edit dialog. Tapping one only fills the name field, so
     * the user can still change the text before saving.
     */
    public static final String[] GENERA_DATA = new String[]{
            "全塔",
            "塔头",
            "塔身",
            "地线挂点",
            "左相挂点大号侧",
            "左相挂点小号侧",
            "中相挂点小号侧",
            "中相挂点大号侧",
            "基础",
            "杆号牌",
            "大号侧线路走廊",
            "小号侧线路走廊",
            "右相挂点小号侧",
            "右相挂点大号侧"
    };
    private RecyclerView rv;
    private SortFlightGuideAdapter adapter;
    private CheckBox bileiCheck, zhizhuCheck;
    private TextView excuteTaskTv;
    private TextView titleTv, addTv, backTv;
    private TinyDB tinydb;
    /**
     * Set only by resloveMdata_model after the first list loads, and never reset. It decides which
     * phase names onCheckedChanged inserts: 左相/中相/右相 when true, 上相/中相/下相 otherwise. Later edits to
     * the list do not change it.
     */
    private boolean isdanhui = false;
    /**
     * Built on the first editGuide call and reused for every later one. The dialog view fields
     * below belong to it and stay null until then.
     */
    private AlertDialog alertDialog;
    private TextView closeBtn, deleteBtn, chooseTv, addBtn;
    private View deleteLineV;
    private LinearLayout nameMainLy;
    private EditText nameEdit, numEdit;
    /**
     * Marks that the list now differs from what was loaded. The save path overwrites the
     * TownerRealmData row only when this is true. Restoring the check boxes in initData does not
     * set it, because the adapter is still null at that point.
     */
    private boolean isUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_guide_temp_edit);
        // initView must run before initData, because initData sets the check boxes and the adapter
        // on views found there.
        initView();
        initData();
    }

    private void initView() {
        titleTv = findViewById(R.id.title_tv);
        backTv = findViewById(R.id.back_tv);
        backTv.setOnClickListener(this);
        excuteTaskTv = findViewById(R.id.excute_task_tv);
        excuteTaskTv.setOnClickListener(this);
        addTv = findViewById(R.id.add_tv);
        addTv.setOnClickListener(this);

        rv = findViewById(R.id.rv);
        // Four items per row. ItemDragCallback reports each drag step through onItemMove.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        rv.setLayoutManager(gridLayoutManager);
        ItemTouchHelper helper = new ItemTouchHelper(new ItemDragCallback(new OnItemDragListener() {
            @Override
            public void onItemMove(int fromPosition, int toPosition) {
                // The backing list is reordered before notifyItemMoved, so the saved order matches
                // what the grid shows. The list order is what gets serialized on save.
                data_relc(adapter.getList(), fromPosition, toPosition);
                adapter.notifyItemMoved(fromPosition, toPosition);
                isUpdate = true;
            }
        }));
        helper.attachToRecyclerView(rv);
        bileiCheck = findViewById(R.id.bilei_check);
        zhizhuCheck = findViewById(R.id.zhizhu_check);
        bileiCheck.setOnCheckedChangeListener(this);
        // The listeners are attached before initData restores the check states. Those setChecked
        // calls therefore reach onCheckedChanged while adapter is still null, and it returns at
        // once.
        zhizhuCheck.setOnCheckedChangeListener(this);

    }

    /**
     * Default num for every 避雷器 or 支柱 guide that the check boxes insert. It is read from TinyDB
     * key "otherOj" in initData.
     */
    private int otherOj;

    private void initData() {
        // excuteData takes precedence over businessRes. If both are null, the title is left
        // unchanged and flightGuide stays null, which ends in an empty list.
        WaiteExcuteData excuteData = DataHelper.getIntance().getExcuteData();
        WaiteExecuteDataListRes.BusinessRes businessRes = DataHelper.getIntance().getBusinessRes();
        String flightGuide = null;
        Realm realm = Realm.getDefaultInstance();
        if (excuteData != null) {
            titleTv.setText(excuteData.poles.poleName);
            // The row id is taskId + "_" + poleId; for example, task "T1" and pole "P9" give
            // "T1_P9". The save path writes with the same key, so a saved edit overrides the
            // pole's own flightGuide the next time this screen opens.
            TownerRealmData townerRealmData = realm.where(TownerRealmData.class).equalTo("id", excuteData.mTaskId + "_" + excuteData.poles.poleId).findFirst();
            flightGuide = townerRealmData == null ? excuteData.poles.flightGuide : townerRealmData.getFlightGuide();
        } else if (businessRes != null) {
            WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles = businessRes.data.data.poles.get(businessRes.position);
            titleTv.setText(poles.poleName);
            TownerRealmData townerRealmData = realm.where(TownerRealmData.class).equalTo("id", businessRes.data.data.taskId + "_" + poles.poleId).findFirst();
            flightGuide = townerRealmData == null ? poles.flightGuide : townerRealmData.getFlightGuide();
        }
        realm.close();
        if (!TextUtils.isEmpty(flightGuide)) {
            // The raw JSON text is searched, so any entry containing 避雷 or 支柱 turns the matching
            // box on. No entries are inserted, because adapter is still null here.
            bileiCheck.setChecked(flightGuide.contains("避雷"));
            zhizhuCheck.setChecked(flightGuide.contains("支柱"));
        }
        ArrayList<TownerType.FlightGuide> flightGuides = GsonUtil.parseStringToList(flightGuide, new TypeToken<ArrayList<TownerType.FlightGuide>>() {
        }.getType());
        // A null parse result becomes an empty list, so the adapter and the later loops never see
        // null.
        if (flightGuides == null) flightGuides = new ArrayList<>();
        adapter = new SortFlightGuideAdapter(this, flightGuides);
        adapter.setOnItemClickListener(this);
        rv.setAdapter(adapter);
        tinydb = new TinyDB(this);
        otherOj = tinydb.getInt("otherOj");
        // This must follow the adapter creation, since it reads adapter.getList().
        resloveMdata_model();
    }

    // Moves the item at fromPosition to toPosition by swapping neighbours
    private void data_relc(List<TownerType.FlightGuide> data, int fromPosition, int toPosition) {
        // Moving from 1 to 3 swaps (1,2) and then (2,3), so [A,B,C,D] becomes [A,C,D,B]. Moving
        // from 3 to 1 walks the other way. Equal positions run neither loop and leave the list
        // unchanged.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
    }

    // Guides naming a left phase use left/middle/right phase names instead of upper/middle/lower
    private void resloveMdata_model() {
        // All names are joined into one string, so a single contains check covers every entry. An
        // empty list leaves isdanhui false.
        String allNames = "";
        for (TownerType.FlightGuide guide : adapter.getList()) {
            allNames += guide.name;
        }
        if (allNames.contains("左相")) {
            isdanhui = true;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The list entry itself is passed, not a copy, so edits made in the dialog change the
        // entry in place.
        TownerType.FlightGuide item = adapter.getList()
                .get(position);
        editGuide(item);
    }

    private void editGuide(TownerType.FlightGuide flightGuide) {
        // The layout is inflated and the view references are captured only once. Back and outside
        // touches behave differently: back cancels the dialog, a touch outside does not.
        if (alertDialog == null) {
            View view = View.inflate(this, R.layout.dialog_guide_edite, null);
            alertDialog = new AlertDialog.Builder(this)
                    .setView(view)
                    .create();
            alertDialog.setCancelable(true);
            alertDialog.setCanceledOnTouchOutside(false);
            nameEdit = view.findViewById(R.id.name_edit);
            numEdit = view.findViewById(R.id.num_edit);
            deleteLineV = view.findViewById(R.id.delete_line_v);
            deleteBtn = view.findViewById(R.id.delete_btn);
            chooseTv = view.findViewById(R.id.choose_tv);
            chooseTv.setVisibility(View.VISIBLE);
            addBtn = view.findViewById(R.id.add_btn);
            closeBtn = view.findViewById(R.id.close_btn);
            nameMainLy = view.findViewById(R.id.name_main_ly);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
        }
        // A non-null guide means edit mode, with the fields prefilled and delete shown. Null means
        // add mode, with blank fields and delete hidden.
        if (flightGuide != null) {
            nameEdit.setText(flightGuide.name);
            numEdit.setText(flightGuide.num + "");
            deleteLineV.setVisibility(View.VISIBLE);
            deleteBtn.setVisibility(View.VISIBLE);
        } else {
            nameEdit.setText(null);
            numEdit.setText(null);
            deleteLineV.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);
        }
        // The handlers are reassigned on every call so they capture this call's flightGuide.
        // Otherwise the reused dialog would keep acting on the guide from its first opening.
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.removeData(flightGuide);
                alertDialog.dismiss();
                isUpdate = true;
            }
        });
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: empty name, empty count, then zero count. parseInt throws
                // if the count text is not an integer or is outside the int range.
                if (TextUtils.isEmpty(nameEdit.getText())) {
                    ToastUtil.showToastText("名称不能为空");
                    return;
                }
                if (TextUtils.isEmpty(numEdit.getText())) {
                    ToastUtil.showToastText("数量不能为空");
                    return;
                }
                if (Integer.parseInt(numEdit.getText().toString()) == 0) {
                    ToastUtil.showToastText("数量不能为0");
                    return;
                }
                // In add mode the name must differ from every existing entry. TextUtils.equals
                // compares a String with the Editable by content, not by identity.
                if (flightGuide == null) {
                    if (adapter != null && adapter.getList() != null && !adapter.getList().isEmpty()) {
                        for (int i = 0; i < adapter.getList().size(); i++) {
                            if (TextUtils.equals(adapter.getList().get(i).name, nameEdit.getText())) {
                                ToastUtil.showToastText("不能取已存在的名称");
                                return;
                            }
                        }
                    }
                    TownerType.FlightGuide guide = new TownerType.FlightGuide();
                    guide.name = nameEdit.getText().toString();
                    guide.num = Integer.parseInt(numEdit.getText().toString());
                    guide.id = "00000000000000000000000000000000";
                    // With no adapter, a new single-item list is built and attached with this
                    // activity as the click listener. Otherwise the guide is appended to the
                    // existing list.
                    if (adapter == null) {
                        ArrayList<TownerType.FlightGuide> lists = new ArrayList<>();
                        lists.add(guide);
                        adapter = new SortFlightGuideAdapter(GuideTempEditActivity.this, lists);
                        adapter.setOnItemClickListener(GuideTempEditActivity.this);
                        rv.setAdapter(adapter);
                    } else {
                        adapter.addData(guide);
                    }
                } else {
                    // In edit mode uniqueness is checked only when the name changed, so re-saving
                    // an entry under its own name passes. The entry is then mutated in place and
                    // the whole grid is redrawn.
                    if (!TextUtils.equals(flightGuide.name, nameEdit.getText()) && adapter.getList() != null && !adapter.getList().isEmpty()) {
                        for (int i = 0; i < adapter.getList().size(); i++) {
                            if (TextUtils.equals(adapter.getList().get(i).name, nameEdit.getText())) {
                                ToastUtil.showToastText("不能取已存在的名称");
                                return;
                            }
                        }
                    }
                    flightGuide.name = nameEdit.getText().toString();
                    flightGuide.num = Integer.parseInt(numEdit.getText().toString());
                    adapter.notifyDataSetChanged();
                }
                isUpdate = true;
                alertDialog.dismiss();
            }
        });
        chooseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on each tap and anchored under the name row. Its item
                // handler fills the name field from GENERA_DATA by position.
                final ListPopupWindow listPopupWindow = new ListPopupWindow(GuideTempEditActivity.this);
                listPopupWindow.setAdapter(new ArrayAdapter<>(GuideTempEditActivity.this, R.layout.item_guide_chose_tv, GENERA_DATA));
                listPopupWindow.setWidth(ListPopupWindow.WRAP_CONTENT);
                listPopupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
                listPopupWindow.setAnchorView(nameMainLy);
                listPopupWindow.setModal(true);
                listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        nameEdit.setText(GENERA_DATA[position]);
                        listPopupWindow.dismiss();
                    }
                });
                listPopupWindow.show();
                // getListView returns null until the popup is shown, so the divider styling has to
                // come after show().
                listPopupWindow.getListView().setDivider(new ColorDrawable(Color.GRAY));
                listPopupWindow.getListView().setDividerHeight(1);
            }
        });
        // The dialog sits at the top, 250dp wide, with a 30dp top padding on the decor view. The
        // width and background are applied after show(), to the window being displayed.
        alertDialog.getWindow().setGravity(Gravity.TOP);
        alertDialog.show();
        alertDialog.getWindow().setLayout(DensityUtil.dip2px(this, 250), ViewGroup.LayoutParams.WRAP_CONTENT);
        alertDialog.getWindow().setBackgroundDrawable(null);
        int padding = DensityUtil.dip2px(this, 30);
        alertDialog.getWindow().getDecorView().setPadding(0, padding, 0, 0);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This returns before isUpdate is set, so the setChecked calls made in initData before the
        // adapter exists neither insert entries nor mark the list changed.
        if (adapter == null) return;
        isUpdate = true;
        if (bileiCheck == buttonView) {
            if (isChecked) {
                // isdanhui picks the phase-name set. Each generated guide gets otherOj as its num.
                if (isdanhui) {
                    String[] names = {"左相避雷器", "中相避雷器", "右相避雷器"};
                    List<TownerType.FlightGuide> lists = new ArrayList<>();
                    for (int i = 0; i < names.length; i++) {
                        String name = names[i];
                        TownerType.FlightGuide guide = new TownerType.FlightGuide();
                        guide.id = "00000000000000000000000000000000";
                        guide.name = name;
                        guide.num = otherOj;
                        lists.add(guide);
                    }
                    // ListIterator.add inserts right after the guide just returned by next(), and
                    // the cursor moves past it, so the new entry is never revisited. For example,
                    // [左相挂点大号侧, 基础] becomes [左相挂点大号侧, 左相避雷器, 基础].
                    ListIterator<TownerType.FlightGuide> iterator = adapter.getList().listIterator();
                    while (iterator.hasNext()) {
                        TownerType.FlightGuide guide = iterator.next();
                        // These exclusions skip existing 避雷器 and 支柱 entries. They also skip one
                        // side of each phase: 小号 for 左相, and 大号 for 中相 and 右相. So only the other
                        // hang-point entry of a phase gets the insertion.
                        if (guide.name.contains("左相") && !guide.name.contains("避雷器") && !guide.name.contains("支柱") && !guide.name.contains("小号")) {
                            iterator.add(lists.get(0));
                        } else if (guide.name.contains("中相") && !guide.name.contains("避雷器") && !guide.name.contains("支柱") && !guide.name.contains("大号")) {
                            iterator.add(lists.get(1));
                        } else if (guide.name.contains("右相") && !guide.name.contains("避雷器") && !guide.name.contains("支柱") && !guide.name.contains("大号")) {
                            iterator.add(lists.get(2));
                        }
                    }
                } else {
                    String[] names = {"上相避雷器", "中相避雷器", "下相避雷器"};
                    List<TownerType.FlightGuide> lists = new ArrayList<>();
                    for (int i = 0; i < names.length; i++) {
                        String name = names[i];
                        TownerType.FlightGuide guide = new TownerType.FlightGuide();
                        guide.id = "00000000000000000000000000000000";
                        guide.name = name;
                        guide.num = otherOj;
                        lists.add(guide);
                    }
                    ListIterator<TownerType.FlightGuide> iterator = adapter.getList().listIterator();
                    while (iterator.hasNext()) {
                        TownerType.FlightGuide guide = iterator.next();
                        // This uses the same insertion rule as the 左相 branch, with 上相/中相/下相 as the
                        // phase keys and 大号 excluded for all three.
                        if (guide.name.contains("上相") && !guide.name.contains("避雷器") && !guide.name.contains("支柱") && !guide.name.contains("大号")) {
                            iterator.add(lists.get(0));
                        } else if (guide.name.contains("中相") && !guide.name.contains("避雷器") && !guide.name.contains("支柱") && !guide.name.contains("大号")) {
                            iterator.add(lists.get(1));
                        } else if (guide.name.contains("下相") && !guide.name.contains("避雷器") && !guide.name.contains("支柱") && !guide.name.contains("大号")) {
                            iterator.add(lists.get(2));
                        }
                    }
                }
            } else {
                // Unchecking removes every entry whose name contains 避雷器, including entries the
                // user typed by hand.
                ListIterator<TownerType.FlightGuide> iterator = adapter.getList().listIterator();
                while (iterator.hasNext()) {
                    TownerType.FlightGuide guide = iterator.next();
                    if (guide.name.contains("避雷器")) {
                        iterator.remove();
                    }
                }
            }
        } else if (zhizhuCheck == buttonView) {
            if (isChecked) {
                if (isdanhui) {
                    // The same insertion scheme as the arrester branch, with 支柱 names.
                    String[] names = {"左相支柱", "中相支柱", "右相支柱"};
                    List<TownerType.FlightGuide> lists = new ArrayList<>();
                    for (int i = 0; i < names.length; i++) {
                        String name = names[i];
                        TownerType.FlightGuide guide = new TownerType.FlightGuide();
                        guide.id = "00000000000000000000000000000000";
                        guide.name = name;
                        guide.num = otherOj;
                        lists.add(guide);
                    }
                    ListIterator<TownerType.FlightGuide> iterator = adapter.getList().listIterator();
                    while (iterator.hasNext()) {
                        TownerType.FlightGuide guide = iterator.next();
                        if (guide.name.contains("左相") && !guide.name.contains("避雷器") && !guide.name.contains("支柱") && !guide.name.contains("小号")) {
                            iterator.add(lists.get(0));
                        } else if (guide.name.contains("中相") && !guide.name.contains("避雷器") && !guide.name.contains("支柱") && !guide.name.contains("大号")) {
                            iterator.add(lists.get(1));
                        } else if (guide.name.contains("右相") && !guide.name.contains("避雷器") && !guide.name.contains("支柱") && !guide.name.contains("大号")) {
                            iterator.add(lists.get(2));
                        }
                    }
                } else {
                    String[] names = {"上相支柱", "中相支柱", "下相支柱"};
                    List<TownerType.FlightGuide> lists = new ArrayList<>();
                    for (int i = 0; i < names.length; i++) {
                        TownerType.FlightGuide guide = new TownerType.FlightGuide();
                        guide.id = "00000000000000000000000000000000";
                        guide.name = names[i];
                        guide.num = otherOj;
                        lists.add(guide);
                    }
                    ListIterator<TownerType.FlightGuide> iterator = adapter.getList().listIterator();
                    while (iterator.hasNext()) {
                        TownerType.FlightGuide guide = iterator.next();
                        // In this set, 上相 excludes 小号 while 中相 and 下相 exclude 大号.
                        if (guide.name.contains("上相") && !guide.name.contains("避雷器") && !guide.name.contains("支柱") && !guide.name.contains("小号")) {
                            iterator.add(lists.get(0));
                        } else if (guide.name.contains("中相") && !guide.name.contains("避雷器") && !guide.name.contains("支柱") && !guide.name.contains("大号")) {
                            iterator.add(lists.get(1));
                        } else if (guide.name.contains("下相") && !guide.name.contains("避雷器") && !guide.name.contains("支柱") && !guide.name.contains("大号")) {
                            iterator.add(lists.get(2));
                        }
                    }
                }
            } else {
                // Unchecking removes every entry whose name contains 支柱, wherever it came from.
                ListIterator<TownerType.FlightGuide> iterator = adapter.getList().listIterator();
                while (iterator.hasNext()) {
                    TownerType.FlightGuide guide = iterator.next();
                    if (guide.name.contains("支柱")) {
                        iterator.remove();
                    }
                }
            }
        }
        // One full refresh covers whichever branch changed the list.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only backTv, addTv and excuteTaskTv register this listener, so the final branch is the
        // execute button.
        if (backTv == v) {
            onBackPressed();
        } else if (addTv == v) {
            editGuide(null);
        } else {
            // An empty guide list blocks saving.
            if (adapter.getItemCount() == 0) {
                ToastUtil.showToastQuickText("导则数组不能为空");
                return;
            }

            String userId = XiaoCaiApp.getInstance().getXiaoCaiData().getUserId();
            // This JSON is taken before the count fields below are reset and recomputed. The Realm
            // copy therefore keeps the counts as they were when the button was pressed.
            String cachData = GsonUtil.objectToStr(adapter.getList());
            String rowId = null;
            WaiteExcuteData excuteData = DataHelper.getIntance().getExcuteData();
            WaiteExecuteDataListRes.BusinessRes businessRes = DataHelper.getIntance().getBusinessRes();
            Realm defaultInstance = Realm.getDefaultInstance();
            if (excuteData != null) {
                rowId = excuteData.mTaskId + "_" + excuteData.poles.poleId;
                // The query selects records with status 0 and flyType 0 for this user, task, tower
                // and pole type. copyFromRealm returns detached objects, so they can be read
                // outside the Realm.
                List<RealmParamData> deviceDataList = defaultInstance.copyFromRealm(defaultInstance.where(RealmParamData.class).equalTo("status", 0).equalTo("userId", userId).equalTo("taskId", excuteData.mTaskId).equalTo("towerId", excuteData.poles.poleId).equalTo("poleTypeId", excuteData.poles.poleTypeId).equalTo("flyType", 0).findAll());

                // tempTotal is the sum of all nums; for example, nums 2, 1 and 3 give 6. tempCount
                // is the number of records left after filterData.
                excuteData.poles.tempTotal = 0;
                excuteData.poles.tempCount = 0;
                for (TownerType.FlightGuide guide : adapter.getList()) {
                    guide.count = 0;
                    excuteData.poles.tempTotal += guide.num;
                }
                List<RealmParamData> filterData = filterData(deviceDataList);
                excuteData.poles.tempCount = filterData.size();
                // Each guide's count is the number of filtered records whose towerPointName equals
                // its name. Records that match no guide name count only toward tempCount. The
                // pole's isUpdate is set only when at least one record exists.
                if (!filterData.isEmpty()) {
                    excuteData.poles.isUpdate = true;
                    for (TownerType.FlightGuide guide : adapter.getList()) {
                        guide.count = 0;
                        for (RealmParamData data : filterData) {
                            if (TextUtils.equals(guide.name, data.towerPointName)) {
                                guide.count++;
                            }
                        }
                    }
                }
                // The pole object held by DataHelper gets the list with the fresh counts, so code
                // still holding that object sees them.
                excuteData.poles.flightGuide = GsonUtil.objectToStr(adapter.getList());
            } else if (businessRes != null) {
                // Same computation as the branch above, applied to the pole picked by
                // businessRes.position.
                WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles = businessRes.data.data.poles.get(businessRes.position);
                rowId = businessRes.data.data.taskId + "_" + poles.poleId;
                List<RealmParamData> deviceDataList = defaultInstance.copyFromRealm(defaultInstance.where(RealmParamData.class).equalTo("status", 0).equalTo("userId", userId).equalTo("taskId", businessRes.data.data.taskId).equalTo("towerId", poles.poleId).equalTo("poleTypeId", poles.poleTypeId).equalTo("flyType", 0).findAll());

                poles.tempTotal = 0;
                poles.tempCount = 0;
                for (TownerType.FlightGuide guide : adapter.getList()) {
                    guide.count = 0;
                    poles.tempTotal += guide.num;
                }
                List<RealmParamData> filterData = filterData(deviceDataList);
                poles.tempCount = filterData.size();
                if (!filterData.isEmpty()) {
                    poles.isUpdate = true;
                    for (TownerType.FlightGuide guide : adapter.getList()) {
                        for (RealmParamData data : filterData) {
                            if (TextUtils.equals(guide.name, data.towerPointName)) {
                                guide.count++;
                            }
                        }
                    }
                }
                poles.flightGuide = GsonUtil.objectToStr(adapter.getList());
            }
            // The old row is deleted and the new one copied in within one transaction, so the id
            // never has two rows. Nothing is written when the list is unchanged, or when neither
            // source supplied a pole and rowId stays null.
            if (!TextUtils.isEmpty(rowId) && isUpdate) {
                RealmResults<TownerRealmData> townerRealmResults = defaultInstance.where(TownerRealmData.class).equalTo("id", rowId).findAll();
                TownerRealmData data = new TownerRealmData();
                data.setId(rowId);
                data.setFlightGuide(cachData);
                defaultInstance.beginTransaction();
                townerRealmResults.deleteAllFromRealm();
                defaultInstance.copyToRealm(data);
                defaultInstance.commitTransaction();
            }
            defaultInstance.close();
            // The listener is notified with null and then cleared, so it fires at most once.
            // finish() is then called without clearData, unlike the back path.
            if (DataHelper.getIntance().getOnBackDataListener() != null) {
                DataHelper.getIntance().getOnBackDataListener().onBackData(null);
                DataHelper.getIntance().setOnBackDataListener(null);
            }
            finish();
        }
    }

    // Drops records that repeat an earlier point name with the same time
    private List<RealmParamData> filterData(List<RealmParamData> deviceDataList) {
        // Keeps the first record for each (towerPointName, time) pair by scanning the kept list
        // for every input, which is quadratic. For example, (A,100), (A,100), (A,200) leaves
        // (A,100) and (A,200). An empty input returns an empty list. Long.parseLong throws when
        // time is null or not numeric.
        List<RealmParamData> tempList = new ArrayList<>();
        for (RealmParamData paramData1 : deviceDataList) {
            if (tempList.isEmpty()) {
                tempList.add(paramData1);
            } else {
                boolean isAdd = true;
                for (RealmParamData paramData2 : tempList) {
                    if (TextUtils.equals(paramData2.towerPointName, paramData1.towerPointName)) {
                        long time1 = Long.parseLong(paramData1.time);
                        long time2 = Long.parseLong(paramData2.time);
                        // The absolute difference is zero only when both times are equal, so only
                        // exact duplicates are dropped.
                        if (Math.abs(time1 - time2) == 0) {
                            isAdd = false;
                            break;
                        }
                    }
                }
                if (isAdd) tempList.add(paramData1);
            }
        }
        return tempList;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing happens after the default back handling, so leaving by back or by backTv drops
        // DataHelper's current pole data without saving.
        DataHelper.getIntance().clearData();
    }

}
