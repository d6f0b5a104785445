/*
 * A bottom-anchored action-sheet dialog: a message line, a list of SheetData choices and a cancel
 * button. The constructor inflates the layout and configures the AlertDialog window once. setData
 * must run before show so the list has its adapter and the datas that onItemClick reads. Choosing
 * an item dismisses the dialog and reports the position and item to the registered listener.
 */
package com.ralsatro.xiaocai.weight;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.bean.SheetData;
import com.ralsatro.xiaocai.utils.DensityUtil;

import java.util.ArrayList;

public class SheetDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;

    private TextView msgTv;
    private ListView lv;
    private TextView cancelButton;
    /**
     * Shared by the adapter's getView and onItemClick; replaced on each setData call.
     */
    private ArrayList<SheetData> datas;

    private AlertDialog dialog;
    private OnItemClickListen onItemClickListen;


    public SheetDialog(Context context) {
        this.context = context;

        View view = View.inflate(context, R.layout.dialog_sheet, null);

        msgTv = view.findViewById(R.id.msg_tv);
        lv = view.findViewById(R.id.lv);
        lv.setOnItemClickListener(this);
        cancelButton = view.findViewById(R.id.cancel_button);

        // Created once and reused, so show can be called repeatedly after new setData calls.
        dialog = new AlertDialog.Builder(context).setView(view).create();



        cancelButton.setOnClickListener(this);
        // Gravity BOTTOM pins the dialog to the bottom of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        int width = DensityUtil.dip2px(context, 200);
        // Fixed 200dp width; the height follows the content.
        dialog.getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // Clearing the padding and the default window background leaves only the inflated layout
        // visible.
        dialog.getWindow().setBackgroundDrawable(null);

    }

    /**
     * Builds a fresh adapter each call, so an earlier list is fully replaced.
     */
    public void setData(CharSequence msg, ArrayList<SheetData> datas) {
        this.datas = datas;
        msgTv.setText(msg);
        ArrayAdapter<SheetData> arrayAdapter = new ArrayAdapter<SheetData>(context, R.layout.item_sheet, R.id.tv, datas) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view;
                // Text comes from the item's name field, not the adapter's default toString.
                tv.setText(SheetDialog.this.datas.get(position).name);
                return view;
            }
        };
        lv.setAdapter(arrayAdapter);

    }

    public void show() {
        dialog.show();
    }

    public void setOnItemClickListen(OnItemClickListen onItemClickListen) {
        this.onItemClickListen = onItemClickListen;
    }


    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            dialog.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissed before the callback, so a listener that opens another dialog does so after
        // this one closes.
        dialog.dismiss();
        if (onItemClickListen != null) {
            // The ListView position indexes datas directly, since the adapter was built over the
            // same list.
            onItemClickListen.onItemClick(position, datas.get(position));
        }
    }


    public interface OnItemClickListen {
        void onItemClick(int position, SheetData sheetData);
    }
}
