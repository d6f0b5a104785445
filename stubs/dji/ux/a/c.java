/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): the adapter of the camera setting lists; rows are dji.ux.c.c items. */
package dji.ux.a;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import dji.ux.internal.SwitchButton;

public class c extends RecyclerView.Adapter<c.e> {
    private final List<dji.ux.c.c> items = new ArrayList<>();
    private final a listener;
    private b valueListener;

    public c(a listener) {
        this.listener = listener;
    }

    /** Removes every row. */
    public void a() {
        items.clear();
        notifyDataSetChanged();
    }

    public void a(b valueListener) {
        this.valueListener = valueListener;
    }

    public void a(dji.ux.c.c item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    /** Position of the first row with this value, or -1. */
    public int a(int value) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).a == value) {
                return i;
            }
        }
        return -1;
    }

    public int b(dji.ux.c.c item) {
        return items.indexOf(item);
    }

    public dji.ux.c.c b(int position) {
        return items.get(position);
    }

    /** Makes the row at this position the selected one. */
    public void c(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).g(i == position);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        dji.ux.c.c item = items.get(position);
        return item.g == null ? 0 : item.g.ordinal();
    }

    @Override
    public e onCreateViewHolder(ViewGroup parent, int viewType) {
        return new e(parent.getContext(), viewType, this);
    }

    @Override
    public void onBindViewHolder(e holder, int position) {
        holder.bind(items.get(position));
    }

    void onRowClicked(e holder, View view) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION || listener == null) {
            return;
        }
        dji.ux.c.c item = items.get(position);
        if (!item.r()) {
            return;
        }
        listener.updateSelectedItem(item, view);
        if (view instanceof AppCompatCheckBox) {
            // a tick box shows the row's state, which only the listener changes
            notifyItemChanged(position);
        }
    }

    public interface a {
        void updateSelectedItem(dji.ux.c.c item, View view);
    }

    public interface b {
    }

    static final class e extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final c adapter;
        private final TextView title;
        private final TextView value;
        private final ImageView icon;
        private final View control;

        e(Context context, int kind, c adapter) {
            super(new LinearLayout(context));
            this.adapter = adapter;
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            title = new TextView(context);
            title.setTextColor(Color.WHITE);
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            value = new TextView(context);
            value.setTextColor(Color.WHITE);
            row.addView(value);
            icon = new ImageView(context);
            row.addView(icon);
            if (kind == dji.ux.c.c.b.c.ordinal()) {
                control = new SwitchButton(context);
            } else if (kind == dji.ux.c.c.b.r.ordinal()) {
                control = new AppCompatCheckBox(context);
            } else {
                control = null;
            }
            if (control != null) {
                row.addView(control);
                control.setOnClickListener(this);
            }
            row.setOnClickListener(this);
        }

        void bind(dji.ux.c.c item) {
            itemView.setVisibility(item.isHidden() ? View.GONE : View.VISIBLE);
            itemView.getLayoutParams().height = item.isHidden() ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
            itemView.setSelected(item.isSelected());
            itemView.setEnabled(item.r());
            title.setText(item.getTitle());
            value.setText(item.getValueText());
            icon.setImageResource(item.getImageResId());
            icon.setVisibility(item.getImageResId() == 0 ? View.GONE : View.VISIBLE);
            if (control instanceof AppCompatCheckBox) {
                ((AppCompatCheckBox) control).setChecked(item.q());
            } else if (control instanceof SwitchButton) {
                ((SwitchButton) control).setChecked(item.a != 0);
            }
        }

        @Override
        public void onClick(View view) {
            adapter.onRowClicked(this, view);
        }
    }
}
