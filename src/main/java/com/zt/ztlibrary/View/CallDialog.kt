/*
 * Modal dialog that lets the user pick a call type, then hands that type to a confirm listener
 * along with the SIP id and staff phone given at construction. The radio group keeps callType
 * current. OK reads callType, and Cancel only dismisses the dialog. setOnCallConfirmListener must
 * be called before OK is tapped.
 */
package com.zt.ztlibrary.View

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import com.zt.ztlibrary.R

class CallDialog : Dialog, View.OnClickListener {

    interface OnCallConfirmListener {
        fun onConfirm(type: String, sipStr: String, maintStaffPhone: String)
    }

    /**
     * Starts as voice, so OK still gives a type if the user never touches the radio group.
     */
    private var callType = "voice"
    private val title: String
    private val sipId: String
    private val maintStaffPhone: String
    private lateinit var onClickCallback: OnCallConfirmListener

    constructor(
        context: Context,
        title: String,
        sipId: String,
        maintStaffPhone: String,
    ) : super(context, R.style.dialog_call) {

        this.title = title
        this.sipId = sipId
        this.maintStaffPhone = maintStaffPhone
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_call)
        // The back key may dismiss the dialog.
        setCancelable(true)
        initViews()
    }

    private fun initViews() {
        // Centres the dialog window when one exists.
        if (window != null) {
            val lp = window!!.attributes
            lp.gravity = Gravity.CENTER
        }
        val tv_title = findViewById<View>(R.id.tv_title) as TextView
        tv_title.text = title
        val rg_type = findViewById<View>(R.id.rg_type) as RadioGroup
        rg_type.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // The checked id is compared with the ids of the three buttons; any other id
                // leaves callType unchanged.
                if (checkedId == findViewById<View>(R.id.bt_voicecall).id) {
                    callType = "voice"
                } else if (checkedId == findViewById<View>(R.id.bt_video).id) {
                    callType = "video"
                } else if (checkedId == findViewById<View>(R.id.bt_phone).id) {
                    callType = "phone"
                }
            }
        })
        val bt_ok = findViewById<View>(R.id.bt_ok) as Button
        bt_ok.setOnClickListener(this)
        val bt_cancel = findViewById<View>(R.id.bt_cancel) as Button
        bt_cancel.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // OK leaves the dialog open; only Cancel dismisses it here.
            R.id.bt_ok -> onClickCallback.onConfirm(callType, sipId, maintStaffPhone)
            R.id.bt_cancel -> dismiss()
        }
    }

    fun setOnCallConfirmListener(onClickCallback: OnCallConfirmListener) {
        this.onClickCallback = onClickCallback
    }
}
