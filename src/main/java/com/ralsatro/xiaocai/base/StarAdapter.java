/*
 * Adapter base for grouped lists: each subclass reports, per position, a group name and whether
 * that row is a group header.
 */
package com.ralsatro.xiaocai.base;

import androidx.recyclerview.widget.RecyclerView;

public abstract class StarAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract String getGroupName(int position);

    public abstract boolean isGroupHeader(int position);

}
