/*
 * Lists stored guide records, each row with a name label and a swipe-revealed delete button. Both
 * controls carry the row position as a tag, and onClick tells them apart by view id. Tapping the
 * name forwards the position and the view to the listener. Tapping delete asks for confirmation,
 * then removes matching records from the default Realm, closes the swipe menu, drops the row from
 * dataList and tells the listener. The list passed to the constructor is kept by reference and is
 * shrunk in place on delete.
 */
package com.ralsatro.xiaocai.adapter;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.interfaces.OnItemGuideListen;
import com.yanzhenjie.permission.bean.TownerRealmData;
import com.yanzhenjie.permission.utils.DialogUtil;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.GuideVH> implements View.OnClickListener {
    private List<TownerRealmData> dataList;
    private OnItemGuideListen onItemGuideListen;

    public GuideAdapter(List<TownerRealmData> dataList) {
        this.dataList = dataList;
    }

    public void setOnItemClickListen(OnItemGuideListen l) {
        onItemGuideListen = l;
    }

    @NonNull
    @Override
    public GuideVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guide, parent, false);
        return new GuideVH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull GuideVH holder, int position) {
        TownerRealmData data = dataList.get(position);
        holder.nameTv.setText(data.getTypeName());
        holder.nameTv.setTag(position);
        holder.nameTv.setOnClickListener(this);

        holder.deleteBtn.setTag(position);
        holder.deleteBtn.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onClick(final View v) {
        // The position is captured when the button is tapped and is used later inside the dialog
        // callback.
        int position = (int) v.getTag();
        if (v.getId() == R.id.delete_btn) {
            DialogUtil.shwoTipWithCancel(v.getContext(), "是否要删除数据呢？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TownerRealmData data = dataList.get(position);
                    Realm realmInstance = Realm.getDefaultInstance();
                    try {
                        // Deletes every record with the same guideType and typeId whose id equals the
                        // fixed value given here, not only the row's own object. The transaction wraps
                        // the delete because Realm requires writes to run inside one.
                        RealmResults<TownerRealmData> datas = realmInstance.where(TownerRealmData.class)
                                .equalTo("guideType", data.getGuideType())
                                .equalTo("typeId", data.getTypeId())
                                .equalTo("id", "10086abc")
                                .findAll();
                        realmInstance.beginTransaction();
                        datas.deleteAllFromRealm();
                        realmInstance.commitTransaction();
                    } finally {
                        if (realmInstance.isInTransaction()) {
                            realmInstance.cancelTransaction();
                        }
                        realmInstance.close();
                    }

                    ((SwipeMenuLayout) v.getParent()).quickClose();

                    dataList.remove(position);
                    // A full refresh is used instead of a single removal so that every row is
                    // rebound and its position tag matches the shortened list.
                    notifyDataSetChanged();

                    if (onItemGuideListen != null) {
                        onItemGuideListen.onItemDelete();
                    }
                }
            });

        } else {
            if (onItemGuideListen != null) {
                onItemGuideListen.onItemClick(position, v);
            }
        }
    }

    protected class GuideVH extends RecyclerView.ViewHolder {
        private TextView nameTv;
        private Button deleteBtn;

        public GuideVH(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
            deleteBtn = itemView.findViewById(R.id.delete_btn);
        }
    }

    public TownerRealmData getData(int position) {
        return dataList.get(position);
    }
}
