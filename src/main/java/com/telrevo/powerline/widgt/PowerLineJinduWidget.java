/*
 * A panel that lists the parts already shot for a tower and lets the user undo or redo the most
 * recent entry, showing itself inside an AlertDialog. The constructor inflates the layout, wires
 * an album button that opens AlbumActivity with the current taskId and towerId, and wires
 * undo/redo buttons. Undo and redo move the last entry between two in-memory stacks and mirror
 * each move in the default Realm inside a write transaction. The adapter is created only in
 * show(), so the undo and redo handlers rely on show() having run first.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.telrevo.powerline.AlbumActivity;
import com.telrevo.powerline.R;
import com.telrevo.powerline.base.BaseActivity;
import com.yanzhenjie.permission.bean.powerlinePart;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class PowerLineJinduWidget extends LinearLayout {

    /**
     * Acts as a stack whose last element is the newest shot part; undo pops from here and redo
     * pushes back.
     */
    public List<powerlinePart> mShotedPart;
    /**
     * Holds parts popped by undo, newest last, so that redo restores them in reverse order.
     */
    private List<powerlinePart> mRevomedPart;
    private MyAdapter adapter;
    private View view;
    private ListView myListView;
    private String taskId;
    private String towerId;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTowerId(String towerId) {
        this.towerId = towerId;
    }

    private Context mContext;

    public PowerLineJinduWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // With attachToRoot true, inflate returns this layout itself, so view is the widget and is
        // also what the dialog shows below.
        view = LayoutInflater.from(context).inflate(R.layout.powerline_jindu, this, true);
        view.findViewById(R.id.sd_photo_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The album is opened only when the hosting context is a BaseActivity; otherwise
                // the click does nothing. The extras carry whatever ids were set through setTaskId
                // and setTowerId, or null if neither was called.
                if (context instanceof BaseActivity) {
                    Intent intent = new Intent(((BaseActivity) context), AlbumActivity.class);
                    intent.putExtra("task_id", taskId);
                    intent.putExtra("tower_id", towerId);
                    ((BaseActivity) context).startActivity(intent);
                }
            }
        });
        //Ini
        myListView = (ListView) findViewById(R.id.formcustomspinner_list);
        mRevomedPart = new ArrayList<powerlinePart>();
        mShotedPart = new ArrayList<powerlinePart>();
        Button undo, redo;
        undo = (Button) findViewById(R.id.undo);
        redo = (Button) findViewById(R.id.redo);
        undo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                undo();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        redo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                redo();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        builder = new AlertDialog.Builder(context);
        builder.setView(view);
        alertDialog = builder.create();
    }


    public void show() {
        // A new adapter over the live mShotedPart list is bound on each show, so later list edits
        // appear after notifyDataSetChanged.
        adapter = new MyAdapter(mContext, mShotedPart);
        myListView.setAdapter(adapter);
        alertDialog.show();
    }

    private void undo() {
        // Does nothing when the list is empty, so repeated undo clicks stop once every part has
        // been removed.
        if (mShotedPart.size() > 0) {
            mRevomedPart.add(mShotedPart.get(mShotedPart.size() - 1));
            mShotedPart.remove(mShotedPart.size() - 1);
            Realm realm = Realm.getDefaultInstance();
            // The stored record is matched to the popped part by its SD index and creation date.
            powerlinePart undone = mRevomedPart.get(mRevomedPart.size() - 1);
            RealmResults<powerlinePart> realmResults = realm.where(powerlinePart.class)
                    .equalTo("SD_index", undone.getSD_index())
                    .equalTo("dateCreated", undone.getDateCreated())
                    .findAll();
            realm.beginTransaction();
            realmResults.deleteLastFromRealm();
            realm.commitTransaction();
            realm.close();
        }
    }

    /**
     * For example, with shot [A, B, C], undo gives shot [A, B] and removed [C], then redo gives
     * shot [A, B, C] and removed [] again.
     */
    private void redo() {
        if (mRevomedPart.size() > 0) {
            mShotedPart.add(mRevomedPart.get(mRevomedPart.size() - 1));
            mRevomedPart.remove(mRevomedPart.size() - 1);
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // Writes the restored part back into Realm, inside the transaction that Realm requires
            // for every write.
            realm.copyToRealm(mShotedPart.get(mShotedPart.size() - 1));
            realm.commitTransaction();
            realm.close();
        }
    }
}
