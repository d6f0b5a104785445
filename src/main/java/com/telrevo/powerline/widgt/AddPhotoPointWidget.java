/*
 * Shows a popup with checkable items that add or remove arrester and post photo points in a
 * caller-owned list of powerlineNc entries. showMenu must run before any click: it stores the
 * list, the flight guide list and the pole. It scans the point names to set the flags and the
 * initial check marks. A click edits the stored list in place, so the caller sees the change
 * directly. It then notifies the listener and rebuilds the flight guide list from the points,
 * serialising it into the pole. New points are placed after the existing phase entries whose names
 * match.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

import com.telrevo.powerline.R;
import com.ralsatro.xiaocai.bean.net.WaiteExecuteDataListRes;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.yanzhenjie.permission.DB.TinyDB;
import com.yanzhenjie.permission.bean.FlightGuide;
import com.yanzhenjie.permission.bean.powerlineNc;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class AddPhotoPointWidget extends PopupMenu {
    /**
     * Set by resloveMdata_model from the point names; decides the initial check mark of check1.
     */
    private boolean isContainsBLQ = false;
    private boolean isContainsZZ = false;
    private boolean isnaizhang = false;
    /**
     * When set, new points use left/middle/right phase labels; otherwise upper/middle/lower.
     */
    private boolean isdanhui = false;
    private boolean isShuangHui = false;
    private int Taxing1 = 0;
    /**
     * Count given to every new point, read once from TinyDB at construction; later changes to the
     * stored value are not seen by this instance.
     */
    private int otherOj;
    private OnMenSelectedListener onMenSelectedListener;
    private List<powerlineNc> mdata_model;

    /**
     * Receives the serialised flight guide list after every click; may be null, in which case
     * serialisation is skipped.
     */
    WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles;

    /**
     * Caller's list, cleared and refilled in place on every click.
     */
    public ArrayList<FlightGuide> mFlightGuideList;

    private Context mContext;

    public AddPhotoPointWidget(Context context, View anchor, List<powerlineNc> powerlineNc) {
        super(context, anchor);
        mContext = context;
        // The menu must be inflated before setmMenu and showMenu, which look items up by id.
        getMenuInflater().inflate(R.menu.checkmenu, getMenu());
        tinydb = new TinyDB(context);
        otherOj = tinydb.getInt("otherOj");
        setmMenu();
    }

    private TinyDB tinydb;

    public void showMenu(List<powerlineNc> powerlineNc, int Taxing, ArrayList<FlightGuide> mFlightGuideList, WaiteExecuteDataListRes.BusinessRes.Data.SubData.Poles poles) {
        this.mFlightGuideList = mFlightGuideList;
        this.mdata_model = powerlineNc;
        this.Taxing1 = Taxing;
        // Flags are reset before rescanning, so marks from a previous list do not carry over.
        isContainsBLQ = false;
        isContainsZZ = false;
        isdanhui = false;
        isnaizhang = false;
        // Flags must be derived before the check marks below are set from them.
        resloveMdata_model();
        this.poles = poles;
        getMenu().findItem(R.id.check1).setChecked(isContainsBLQ);
        getMenu().findItem(R.id.check2).setChecked(isContainsZZ);
        show();
    }

    private void resloveMdata_model() {
        // Concatenates all names into one string, so a marker counts when any single name contains
        // it. For example, names "A左相" and "B" give "A左相B", which sets isdanhui. An empty list
        // gives "" and leaves every flag false.
        String file = "";
        for (powerlineNc item : mdata_model) {
            file = file + item.get_file_name();
        }
        if (file.contains("避雷器")) {
            isContainsBLQ = true;
        }
        if (file.contains("支柱")) {
            isContainsZZ = true;
        }
        if (file.contains("左相")) {
            isdanhui = true;
        }
        if (file.contains("挂点小号侧")) {
            isnaizhang = true;
        }
    }

    /**
     * Registers the single callback fired after check1 or check2 changes the list.
     */
    public void OnMenSelectedListener(OnMenSelectedListener OnMenSelectedListener) {
        this.onMenSelectedListener = OnMenSelectedListener;
    }

    private void setmMenu() {
        // One handler serves every item; after the switch the flight guide rebuild runs for any
        // item, including check3.
        this.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.check1:
                    // The check state is flipped here, and the new state decides whether points
                    // are added or removed.
                    item.setChecked(!item.isChecked());
                    if (item.isChecked()) {

                        if (isdanhui) {
                            String[] names = new String[]{"左相避雷器", "中相避雷器", "右相避雷器"};
                            List<powerlineNc> mdata_input_ArrayList_tower = new ArrayList();
                            for (int i = 0; i < 3; i++) {
                                // Each new point gets otherOj both as its constructor count and as
                                // its total.
                                powerlineNc powerlineNc1 = new powerlineNc(otherOj, names[i]);
                                powerlineNc1.setTotal(otherOj);
                                // An id and a FlightGuide are attached only when the first
                                // existing point has an id; otherwise the new points carry no
                                // guide and are left out of the rebuilt guide list. An empty list
                                // short-circuits on the size check.
                                if (mdata_model.size() > 0 && mdata_model.get(0).getId() != null) {
                                    powerlineNc1.setId("00000000000000000000000000000000");
                                    FlightGuide flightGuide1 = new FlightGuide();
                                    flightGuide1.id = powerlineNc1.getId();
                                    flightGuide1.name = names[i];
                                    flightGuide1.num = otherOj;
                                    powerlineNc1.setFlightGuide(flightGuide1);
                                }
                                mdata_input_ArrayList_tower.add(powerlineNc1);
                            }
                            // Insert each new point right after the matching phase entry
                            ListIterator<com.yanzhenjie.permission.bean.powerlineNc> listIterator_report = mdata_model.listIterator();
                            while (listIterator_report.hasNext()) {
                                com.yanzhenjie.permission.bean.powerlineNc powerlineNc = listIterator_report.next();
                                // ListIterator.add inserts right after the entry just returned,
                                // and next() does not revisit it. Skipping names that already
                                // contain the arrester or post marker keeps earlier inserted
                                // points from matching. For example, [左相X, 中相Y] becomes [左相X,
                                // 左相避雷器, 中相Y, 中相避雷器].
                                if (powerlineNc.get_file_name().contains("左相") && !powerlineNc.get_file_name().contains("避雷器") && !powerlineNc.get_file_name().contains("支柱") && !powerlineNc.get_file_name().contains("小号")) {
                                    listIterator_report.add(mdata_input_ArrayList_tower.get(0));
                                } else if (powerlineNc.get_file_name().contains("中相") && !powerlineNc.get_file_name().contains("避雷器") && !powerlineNc.get_file_name().contains("支柱") && !powerlineNc.get_file_name().contains("大号")) {
                                    listIterator_report.add(mdata_input_ArrayList_tower.get(1));

                                } else if (powerlineNc.get_file_name().contains("右相") && !powerlineNc.get_file_name().contains("避雷器") && !powerlineNc.get_file_name().contains("支柱") && !powerlineNc.get_file_name().contains("大号")) {
                                    listIterator_report.add(mdata_input_ArrayList_tower.get(2));
                                }
                            }
                        } else {
                            // Same construction with upper/middle/lower labels, used when isdanhui
                            // is false.
                            String[] names = new String[]{"上相避雷器", "中相避雷器", "下相避雷器"};
                            List<powerlineNc> mdata_input_ArrayList_tower = new ArrayList();
                            for (int i = 0; i < 3; i++) {
                                powerlineNc powerlineNc1 = new powerlineNc(otherOj, names[i]);
                                powerlineNc1.setTotal(otherOj);
                                if (mdata_model.size() > 0 && mdata_model.get(0).getId() != null) {
                                    powerlineNc1.setId("00000000000000000000000000000000");
                                    FlightGuide flightGuide1 = new FlightGuide();
                                    flightGuide1.id = powerlineNc1.getId();
                                    flightGuide1.name = names[i];
                                    flightGuide1.num = otherOj;
                                    powerlineNc1.setFlightGuide(flightGuide1);
                                }
                                mdata_input_ArrayList_tower.add(powerlineNc1);
                            }
                            ListIterator<com.yanzhenjie.permission.bean.powerlineNc> listIterator_report = mdata_model.listIterator();
                            while (listIterator_report.hasNext()) {
                                com.yanzhenjie.permission.bean.powerlineNc powerlineNc = listIterator_report.next();
                                if (powerlineNc.get_file_name().contains("上相") && !powerlineNc.get_file_name().contains("避雷器") && !powerlineNc.get_file_name().contains("支柱") && !powerlineNc.get_file_name().contains("小号")) {
                                    listIterator_report.add(mdata_input_ArrayList_tower.get(0));
                                } else if (powerlineNc.get_file_name().contains("中相") && !powerlineNc.get_file_name().contains("避雷器") && !powerlineNc.get_file_name().contains("支柱") && !powerlineNc.get_file_name().contains("大号")) {
                                    listIterator_report.add(mdata_input_ArrayList_tower.get(1));

                                } else if (powerlineNc.get_file_name().contains("下相") && !powerlineNc.get_file_name().contains("避雷器") && !powerlineNc.get_file_name().contains("支柱") && !powerlineNc.get_file_name().contains("大号")) {
                                    listIterator_report.add(mdata_input_ArrayList_tower.get(2));
                                }
                            }
                        }
                    } else {

                        // Unchecking removes every entry whose name contains the arrester marker,
                        // including ones not added by this menu. Removing through the iterator
                        // avoids a ConcurrentModificationException.
                        ListIterator<com.yanzhenjie.permission.bean.powerlineNc> listIterator_report = mdata_model.listIterator();
                        while (listIterator_report.hasNext()) {
                            com.yanzhenjie.permission.bean.powerlineNc powerlineNc1 = listIterator_report.next();
                            if (powerlineNc1.get_file_name().contains("避雷器")) {
                                listIterator_report.remove();
                            }
                        }
                    }
                    // The listener runs before the guide list is rebuilt, so at that moment it
                    // sees the updated points but the old guides.
                    if (onMenSelectedListener != null)
                        onMenSelectedListener.OnMenSelected();
                    break;
                case R.id.check2:
                    item.setChecked(!item.isChecked());
                    if (item.isChecked()) {

                        if (isdanhui) {
                            // Post points follow the same pattern as the arrester points, with the
                            // post marker in their labels.
                            String[] names = new String[]{"左相支柱", "中相支柱", "右相支柱",};
                            List<powerlineNc> mdata_input_ArrayList_tower = new ArrayList();
                            for (int i = 0; i < 3; i++) {
                                powerlineNc powerlineNc1 = new powerlineNc(otherOj, names[i]);
                                powerlineNc1.setTotal(otherOj);
                                if (mdata_model.size() > 0 && mdata_model.get(0).getId() != null) {
                                    powerlineNc1.setId("00000000000000000000000000000000");
                                    FlightGuide flightGuide1 = new FlightGuide();
                                    flightGuide1.id = powerlineNc1.getId();
                                    flightGuide1.name = names[i];
                                    flightGuide1.num = otherOj;
                                    powerlineNc1.setFlightGuide(flightGuide1);
                                }

                                mdata_input_ArrayList_tower.add(powerlineNc1);
                            }
                            // Inserted after each matching phase entry, as for arresters; names
                            // already containing either marker are skipped.
                            ListIterator<com.yanzhenjie.permission.bean.powerlineNc> listIterator_report = mdata_model.listIterator();
                            while (listIterator_report.hasNext()) {
                                com.yanzhenjie.permission.bean.powerlineNc powerlineNc = listIterator_report.next();
                                if (powerlineNc.get_file_name().contains("左相") && !powerlineNc.get_file_name().contains("避雷器") && !powerlineNc.get_file_name().contains("支柱") && !powerlineNc.get_file_name().contains("小号")) {
                                    listIterator_report.add(mdata_input_ArrayList_tower.get(0));
                                } else if (powerlineNc.get_file_name().contains("中相") && !powerlineNc.get_file_name().contains("避雷器") && !powerlineNc.get_file_name().contains("支柱") && !powerlineNc.get_file_name().contains("大号")) {
                                    listIterator_report.add(mdata_input_ArrayList_tower.get(1));

                                } else if (powerlineNc.get_file_name().contains("右相") && !powerlineNc.get_file_name().contains("避雷器") && !powerlineNc.get_file_name().contains("支柱") && !powerlineNc.get_file_name().contains("大号")) {
                                    listIterator_report.add(mdata_input_ArrayList_tower.get(2));
                                }
                            }
                        } else {
                            // Upper/middle/lower post labels for the case where isdanhui is false.
                            String[] names = new String[]{"上相支柱", "中相支柱", "下相支柱"};
                            List<powerlineNc> mdata_input_ArrayList_tower = new ArrayList();
                            for (int i = 0; i < 3; i++) {
                                powerlineNc powerlineNc1 = new powerlineNc(otherOj, names[i]);
                                powerlineNc1.setTotal(otherOj);
                                if (mdata_model.size() > 0 && mdata_model.get(0).getId() != null) {
                                    powerlineNc1.setId("00000000000000000000000000000000");
                                    FlightGuide flightGuide1 = new FlightGuide();
                                    flightGuide1.id = powerlineNc1.getId();
                                    flightGuide1.name = names[i];
                                    flightGuide1.num = otherOj;
                                    powerlineNc1.setFlightGuide(flightGuide1);
                                }
                                mdata_input_ArrayList_tower.add(powerlineNc1);
                            }
                            ListIterator<com.yanzhenjie.permission.bean.powerlineNc> listIterator_report = mdata_model.listIterator();
                            while (listIterator_report.hasNext()) {
                                com.yanzhenjie.permission.bean.powerlineNc powerlineNc = listIterator_report.next();
                                if (powerlineNc.get_file_name().contains("上相") && !powerlineNc.get_file_name().contains("避雷器") && !powerlineNc.get_file_name().contains("支柱") && !powerlineNc.get_file_name().contains("小号")) {
                                    listIterator_report.add(mdata_input_ArrayList_tower.get(0));
                                } else if (powerlineNc.get_file_name().contains("中相") && !powerlineNc.get_file_name().contains("避雷器") && !powerlineNc.get_file_name().contains("支柱") && !powerlineNc.get_file_name().contains("大号")) {
                                    listIterator_report.add(mdata_input_ArrayList_tower.get(1));

                                } else if (powerlineNc.get_file_name().contains("下相") && !powerlineNc.get_file_name().contains("避雷器") && !powerlineNc.get_file_name().contains("支柱") && !powerlineNc.get_file_name().contains("大号")) {
                                    listIterator_report.add(mdata_input_ArrayList_tower.get(2));
                                }
                            }
                        }

                    } else {

                        // Removes every entry whose name contains the post marker, again through
                        // the iterator.
                        ListIterator<com.yanzhenjie.permission.bean.powerlineNc> listIterator_report = mdata_model.listIterator();
                        while (listIterator_report.hasNext()) {
                            com.yanzhenjie.permission.bean.powerlineNc powerlineNc1 = listIterator_report.next();
                            if (powerlineNc1.get_file_name().contains("支柱")) {
                                listIterator_report.remove();
                            }
                        }
                    }

                    if (onMenSelectedListener != null)
                        onMenSelectedListener.OnMenSelected();
                    break;
                // check3 only toggles its mark; it changes no points and fires no listener, but
                // the guide rebuild below still runs.
                case R.id.check3:
                    if (item.isChecked()) {
                        item.setChecked(false);
                    } else {
                        item.setChecked(true);
                    }
                    break;
            }
            // Rebuild the flight guide list from the current points
            if (mFlightGuideList != null) {
                // Order follows mdata_model; points without a FlightGuide are skipped, so the list
                // can be shorter than the point list.
                mFlightGuideList.clear();
                for (int i1 = 0; i1 < mdata_model.size(); i1++) {
                    if (mdata_model.get(i1).getFlightGuide() != null) {
                        mFlightGuideList.add(mdata_model.get(i1).getFlightGuide());
                    }
                }
                if (poles != null) {
                    // The pole keeps a Gson string snapshot; it is refreshed on every click.
                    poles.flightGuide = GsonUtil.objectToStr(mFlightGuideList);
                }
            }

            // Reports the click as not consumed.
            return false;
        });
    }

    /**
     * The callback carries no arguments; the listener has to read the shared point list itself.
     */
    public interface OnMenSelectedListener {
        void OnMenSelected();
    }
}
