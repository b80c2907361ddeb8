package com.zt.ztmaintenance.sidebar;

import android.content.Context;

/**
 * A list divider (the theme's listDivider) between rows.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {
    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
