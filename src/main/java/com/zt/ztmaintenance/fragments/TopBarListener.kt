package com.zt.ztmaintenance.fragments

import android.view.View
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter

// Top bar clicks are ignored on this screen.
class TopBarListener : TopBarClickAdapter() {
    /**
     * Left and back clicks get empty bodies; other callbacks keep TopBarClickAdapter's behaviour.
     */
    override fun onLeftClick(view: View) {

    }

    override fun onBackClick(view: View) {

    }
}
