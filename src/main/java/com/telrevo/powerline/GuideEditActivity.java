/*
 * Edits one flight guide: a titled, ordered list of named items with counts, loaded from a shared
 * holder and saved to Realm. initView reads the TownerRealmData held by DataHelper, parses its
 * JSON flightGuide string into the adapter's list, and wires drag-to-reorder through
 * ItemTouchHelper. Item taps and the add button open one reused dialog that creates, renames,
 * recounts or deletes an item in that list, setting isUpdate. Save checks the title and the list,
 * then updates the matching stored record or inserts a new one in a single Realm transaction. The
 * holder is cleared when the activity is destroyed.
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
import com.ralsatro.xiaocai.help.DataHelper;
import com.ralsatro.xiaocai.utils.DensityUtil;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.yanzhenjie.permission.bean.TownerRealmData;
import com.yanzhenjie.permission.bean.TownerType;

import io.realm.Realm;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Serves as its own click listener for the back, add and save views and as the adapter's
 * item-click listener.
 */
@Route(path = "/inspection/guide_edit")
public class GuideEditActivity extends BaseActivity implements OnItemClickListener, View.OnClickListener {
    private RecyclerView rv;
    private TextView backTv, addTv, saveTv;
    private EditText titleEdit, nameEdit, numEdit;
    private SortFlightGuideAdapter adapter;
    /**
     * Preset item names offered by the dialog's chooser popup; the popup's click position indexes
     * this array directly, so the popup adapter must be built from this same array.
     */
    public static final String[] GENERA_DATA = {"全塔", "塔头", "塔身", "地线挂点", "左相挂点大号侧", "左相挂点小号侧", "中相挂点小号侧",
            "中相挂点大号侧", "基础", "杆号牌", "大号侧线路走廊", "小号侧线路走廊", "右相挂点小号侧", "右相挂点大号侧"};
    /**
     * Record being edited, read once from DataHelper; when it is null a new guide is being created
     * and no adapter exists until the first item is added.
     */
    private TownerRealmData townerRealmData;
    /**
     * Built on the first editGuide call and reused afterwards; the dialog's child view fields
     * below are only assigned at that point.
     */
    private AlertDialog alertDialog;
    private TextView deleteBtn, addBtn, closeBtn, chooseTv;
    private View deleteLineV;
    private LinearLayout nameMainLy;
    /**
     * Set by moves, deletes, adds and edits; together with an unchanged title, a false value makes
     * save refuse to write.
     */
    private boolean isUpdate;//判断是否有修改数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_guide_edit);
        initView();
    }

    private void initView() {
        titleEdit = findViewById(R.id.title_edit);
        backTv = findViewById(R.id.back_tv);
        addTv = findViewById(R.id.add_tv);
        saveTv = findViewById(R.id.save_tv);
        backTv.setOnClickListener(this);
        addTv.setOnClickListener(this);
        saveTv.setOnClickListener(this);
        rv = findViewById(R.id.rv);
        // Items are laid out four per row.
        rv.setLayoutManager(new GridLayoutManager(GuideEditActivity.this, 4));
        townerRealmData = DataHelper.getIntance().getTownerRealmData();
        if (townerRealmData != null) {
            titleEdit.setText(townerRealmData.getTypeName());
            String flightGuideStr = townerRealmData.getFlightGuide();
            // The anonymous TypeToken subclass keeps the generic ArrayList<FlightGuide> type so
            // Gson builds FlightGuide elements instead of untyped maps.
            Type type = new TypeToken<ArrayList<TownerType.FlightGuide>>() {
            }.getType();
            // The adapter's list is the one that drag reorders, the dialog edits, and save
            // serializes back to JSON.
            adapter = new SortFlightGuideAdapter(GuideEditActivity.this, GsonUtil.parseStringToList(flightGuideStr, type));
            adapter.setOnItemClickListener(GuideEditActivity.this);
            rv.setAdapter(adapter);
        }
        // The drag listener is attached even when no adapter exists yet; it reads the adapter
        // field at move time, so it also works with an adapter created later by the add dialog.
        ItemDragCallback itemDragCallback = new ItemDragCallback(new OnItemDragListener() {
            @Override
            public void onItemMove(int fromPosition, int toPosition) {
                // The list is reordered before notifyItemMoved so the data already matches the
                // on-screen order when the adapter rebinds.
                data_relc(adapter.getList(), fromPosition, toPosition);// 交换数据
                adapter.notifyItemMoved(fromPosition, toPosition);
                isUpdate = true;
            }
        });
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragCallback);
        itemTouchHelper.attachToRecyclerView(rv);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The item object itself is handed to the dialog, which then edits it in place inside the
        // adapter's list.
        TownerType.FlightGuide flightGuide = adapter.getList().get(position);
        editGuide(flightGuide);
    }

    /**
     * 交换List中的Item项
     */
    private void data_relc(List<TownerType.FlightGuide> data, int start, int end) {
        if (start < end) {
            for (int i = start; i < end; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = start; i > end; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Add opens the dialog in create mode, save validates and writes, and any other click,
        // such as back, closes without saving.
        if (addTv == view) {
            editGuide(null);
        } else if (saveTv == view) {
            // Checks run in order: non-empty title, at least one item, then some change, and each
            // one stops the save with a toast.
            if (TextUtils.isEmpty(titleEdit.getText())) {
                ToastUtil.showToastText("导则名称不能为空");
                return;
            }
            if (adapter == null || adapter.getItemCount() == 0) {
                ToastUtil.showToastText("导则数量不能为空");
                return;
            }
            // Refused when no list change was made and the title text still equals the stored
            // name.
            if (!isUpdate && TextUtils.equals(townerRealmData.getTypeName(), titleEdit.getText())) {
                ToastUtil.showToastText("数据没有变化，不能保存");
                return;
            }
            final Realm realm = Realm.getDefaultInstance();//判断导则名称是否存在
            // Uniqueness is checked only when creating or when the title was changed, so keeping
            // the current name does not match the record itself; the query counts records carrying
            // the same fixed id that new records get and the typed name.
            if (townerRealmData == null || !TextUtils.equals(townerRealmData.getTypeName(), titleEdit.getText())) {
                if (realm.where(TownerRealmData.class).equalTo("id", "10086abc").equalTo("typeName", titleEdit.getText().toString()).count() != 0) {
                    ToastUtil.showToastText("导则名称已存在，请取其他名称");
                    realm.close();
                    return;
                }
            }
            // The stored record is located by userId, guideType and typeId of the loaded copy
            // before the transaction begins; if nothing matches, the else branch inserts a new
            // record.
            TownerRealmData realmData = null;//提前找到数据
            if (townerRealmData != null) {
                realmData = realm.where(TownerRealmData.class)
                        .equalTo("userId", townerRealmData.getUserId())
                        .equalTo("guideType", townerRealmData.getGuideType())
                        .equalTo("typeId", townerRealmData.getTypeId())
                        .findFirst();
            }
            realm.beginTransaction();
            // Inside the transaction the managed object gets the new title and the item list
            // serialized in its current, possibly dragged, order.
            if (realmData != null) {//修改
                realmData.setTypeName(titleEdit.getText().toString());
                realmData.setFlightGuide(GsonUtil.objectToStr(adapter.getList()));
            } else {
                // A new record gets fixed userId and id values, random UUIDs for guideType and
                // typeId (which, with userId, form the key the lookup above uses), and isActive 0.
                TownerRealmData data = new TownerRealmData();
                data.setUserId("10010abc");
                data.setGuideType(UUID.randomUUID().toString());
                data.setTypeId(UUID.randomUUID().toString());
                data.setId("10086abc");
                data.setIsActive(0);
                data.setTypeName(titleEdit.getText().toString());
                data.setFlightGuide(GsonUtil.objectToStr(adapter.getList()));
                realm.copyToRealm(data);
            }
            realm.commitTransaction();
            realm.close();
            // Tells the caller that a save took place.
            setResult(RESULT_OK);
            finish();
        } else {
            finish();
        }
    }

    /**
     * A null argument opens the dialog in add mode; otherwise it edits the given item.
     */
    private void editGuide(final TownerType.FlightGuide flightGuide) {
        if (alertDialog == null) {
            View view = View.inflate(GuideEditActivity.this, R.layout.dialog_guide_edite, null);
            alertDialog = new AlertDialog.Builder(GuideEditActivity.this).
                    setView(view).
                    create();
            alertDialog.setCancelable(true);
            // The back key still dismisses the dialog, but touches outside it do not.
            alertDialog.setCanceledOnTouchOutside(false);
            nameEdit = (EditText) view.findViewById(R.id.name_edit);
            numEdit = (EditText) view.findViewById(R.id.num_edit);
            deleteLineV = view.findViewById(R.id.delete_line_v);
            deleteBtn = (TextView) view.findViewById(R.id.delete_btn);
            addBtn = (TextView) view.findViewById(R.id.add_btn);
            closeBtn = (TextView) view.findViewById(R.id.close_btn);
            chooseTv = (TextView) view.findViewById(R.id.choose_tv);
            chooseTv.setVisibility(View.VISIBLE);
            nameMainLy = (LinearLayout) view.findViewById((R.id.name_main_ly));
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
        }
        // Edit mode fills the fields from the item and shows delete; add mode clears them and
        // hides delete, since the dialog views are reused between calls.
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
        // Listeners are set again on every call because they capture this call's flightGuide;
        // keeping earlier ones would act on a previously opened item.
        deleteBtn.setOnClickListener(new View.OnClickListener() {//删除
            @Override
            public void onClick(View view) {
                isUpdate = true;
                adapter.removeData(flightGuide);
                alertDialog.dismiss();
            }
        });
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Name and count are required and the count must not be zero; the number is parsed
                // from the text each time.
                if (TextUtils.isEmpty(nameEdit.getText())) {
                    ToastUtil.showToastText("名称不能为空");
                } else if (TextUtils.isEmpty(numEdit.getText())) {
                    ToastUtil.showToastText("数量不能为空");
                } else if (Integer.parseInt(numEdit.getText().toString()) == 0) {
                    ToastUtil.showToastText("数量不能为0");
                } else {
                    isUpdate = true;
                    if (flightGuide == null) {//新建
                        // A new name must differ from every existing item's name, compared as
                        // exact text.
                        if (adapter != null && adapter.getList() != null && !adapter.getList().isEmpty()) {
                            for (int i = 0; i < adapter.getList().size(); i++) {
                                if (TextUtils.equals(adapter.getList().get(i).name, nameEdit.getText())) {
                                    ToastUtil.showToastText("不能取已存在的名称");
                                    return;
                                }
                            }
                        }
                        TownerType.FlightGuide newGuide = new TownerType.FlightGuide();
                        newGuide.name = nameEdit.getText().toString();
                        newGuide.num = Integer.parseInt(numEdit.getText().toString());
                        newGuide.id = "00000000000000000000000000000000";
                        // The adapter is null only when no record was loaded, so the first added
                        // item creates it and hooks it to the list view.
                        if (adapter == null) {
                            List<TownerType.FlightGuide> dataList = new ArrayList<>();
                            dataList.add(newGuide);
                            adapter = new SortFlightGuideAdapter(GuideEditActivity.this, dataList);
                            adapter.setOnItemClickListener(GuideEditActivity.this);
                            rv.setAdapter(adapter);
                        } else {
                            adapter.addData(newGuide);
                        }
                    } else {
                        // The duplicate scan is skipped when the name is unchanged, so the item is
                        // not compared with itself.
                        if (!TextUtils.equals(flightGuide.name, nameEdit.getText()) && adapter.getList() != null && !adapter.getList().isEmpty()) {
                            for (int i = 0; i < adapter.getList().size(); i++) {
                                if (TextUtils.equals(adapter.getList().get(i).name, nameEdit.getText())) {
                                    ToastUtil.showToastText("不能取已存在的名称");
                                    return;
                                }
                            }
                        }
                        // The item is the same instance held in the adapter's list, so changing
                        // its fields and calling notifyDataSetChanged is enough to redraw it.
                        flightGuide.name = nameEdit.getText().toString();
                        flightGuide.num = Integer.parseInt(numEdit.getText().toString());
                        adapter.notifyDataSetChanged();
                    }
                    alertDialog.dismiss();
                }
            }
        });
        chooseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on each tap; the local ArrayAdapter below hides the
                // activity's adapter field inside this method.
                ListPopupWindow listPopupWindow = new ListPopupWindow(GuideEditActivity.this);
                //设置数据源
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(GuideEditActivity.this, R.layout.item_guide_chose_tv, GENERA_DATA);
                listPopupWindow.setAdapter(adapter);
                //设置宽度
                listPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                //高度
                listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                listPopupWindow.setAnchorView(nameMainLy);
                //设置为模态
                listPopupWindow.setModal(true);
                //设置监听事件
                listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Choosing a preset only fills the name field; the user can still change
                        // it before pressing add.
                        nameEdit.setText(GENERA_DATA[i]);
                        listPopupWindow.dismiss();
                    }
                });
                //显示弹出框
                listPopupWindow.show();
                // The divider is set after show() because the popup's ListView only exists once it
                // is shown.
                listPopupWindow.getListView().setDivider(new ColorDrawable(Color.GRAY));// 设置分隔线
                listPopupWindow.getListView().setDividerHeight(1);// 设置分隔线的高度
            }
        });
        // Top gravity plus the 30 dp top padding below places the dialog just under the top of the
        // screen.
        alertDialog.getWindow().setGravity(Gravity.TOP);
        alertDialog.show();
        // Width is set after show() because the dialog applies its own window layout when it is
        // shown, which would override an earlier size.
        alertDialog.getWindow().setLayout(DensityUtil.dip2px(GuideEditActivity.this, 250), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Removing the window background leaves only the dialog layout's own drawing visible.
        alertDialog.getWindow().setBackgroundDrawable(null);
        int y = DensityUtil.dip2px(this, 30);//偏距
        alertDialog.getWindow().getDecorView().setPadding(0, y, 0, 0);
    }

    @Override
    protected void onDestroy() {
        // Clears the shared holder read in initView so the handed-over record does not outlive
        // this screen.
        DataHelper.getIntance().clearData();
        super.onDestroy();
    }

}
