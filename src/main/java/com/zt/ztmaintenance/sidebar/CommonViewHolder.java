/*
 * Row holder whose getView searches the row's root for an id once and keeps the result in a sparse
 * array, so later binds of a recycled row skip findViewById. setText2 goes through that cache and
 * returns the holder so calls can be chained.
 */
package com.zt.ztmaintenance.sidebar;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row holder that caches the views it has looked up by id.
 */
public class CommonViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public CommonViewHolder(View itemView) {
        super(itemView);
        convertView = itemView;
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public CommonViewHolder setText2(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }
}
