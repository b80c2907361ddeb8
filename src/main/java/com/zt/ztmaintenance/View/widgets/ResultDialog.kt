/*
 * Wraps a Dialog with two radio buttons for a normal or faulty result, preselected from the result
 * string. build() must be called first, because it inflates the layout and creates the dialog that
 * the listener setters and show() rely on. build() and both setters return this, so they can be
 * chained before show().
 */
package com.zt.ztmaintenance.View.widgets

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import com.zt.ztmaintenance.R

/**
 * 描述：电梯体检 弹窗
 */
class ResultDialog(context: Context, result: String) {

    private var context: Context
    private lateinit var dialog: Dialog
    private lateinit var rbRight: RadioButton
    private lateinit var rbError: RadioButton
    private var result = "0"       // 0正常 1故障

    init {
        this.context = context
        this.result = result
    }

    fun build(): ResultDialog {
        val root = LayoutInflater.from(context).inflate(R.layout.choose_elevator_inspection_alertdialog, null)
        rbRight = root.findViewById(R.id.rbRight)
        rbError = root.findViewById(R.id.rbError)

        // Only "0" checks the normal button; every other value checks the fault button.
        if (result == "0"){
            rbRight.isChecked = true
            rbError.isChecked = false
        } else {
            rbRight.isChecked = false
            rbError.isChecked = true
        }
        dialog = Dialog(context, R.style.AlertDialogStyle)
        dialog.setContentView(root)

        return this
    }

    /**
     * 点击【正常】
     */
    fun setRightClickListener(listener: View.OnClickListener): ResultDialog {
        // The caller's listener runs first and then the dialog closes, so a tap on either button
        // ends the dialog once a listener is set.
        rbRight.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                listener.onClick(v)
                dialog.dismiss()
            }
        })
        return this
    }


    /**
     * 点击【故障】
     */
    fun setErrorClickListener(listener: View.OnClickListener): ResultDialog {
        rbError.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                listener.onClick(v)
                dialog.dismiss()
            }
        })
        return this
    }



    fun show() {
        dialog.show()
    }
}
