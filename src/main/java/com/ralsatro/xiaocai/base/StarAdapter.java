package com.ralsatro.xiaocai.base;

import androidx.recyclerview.widget.RecyclerView;

public abstract class StarAdapter<AA extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<AA> {

    public abstract String getGroupName(int position);

    public abstract boolean isGroupHeader(int position);

}
