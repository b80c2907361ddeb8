/*
 * Shows a fixed "query failed" toast for every error message, ignoring the message text.
 */
package com.zt.ztmaintenance.activity

import androidx.lifecycle.Observer

import com.blankj.utilcode.util.ToastUtils

internal object QueryFailObserver : Observer<String> {
    override fun onChanged(t: String?) {
        showQueryError(t)
    }

    private fun showQueryError(t: String?) {
        ToastUtils.showShort("查询失败！")
    }
}
