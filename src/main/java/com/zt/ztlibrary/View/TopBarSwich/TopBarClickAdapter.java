package com.zt.ztlibrary.View.TopBarSwich;

import android.view.View;

/**
 * Clicks on the title bar's slots. Screens override only the slots they show.
 */
public abstract class TopBarClickAdapter {
    /** The left slot (usually "back"). */
    public void onLeftClick(View view) {
    }

    /** The right slot. */
    public void onBackClick(View view) {
    }

    /** The third slot, left of the right one. */
    public void onRightSecondClick(View view) {
    }
}
