package com.zt.ztlibrary.View.GroupRecyclerView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** The RecyclerView of grouped lists; its callers use only the plain RecyclerView API. */
public class GroupRecyclerView extends RecyclerView {
    public GroupRecyclerView(Context context) {
        super(context);
    }

    public GroupRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
