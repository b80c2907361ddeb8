/*
 * Fluent builder around a Dialog that shows an icon, a message, an optional two-option radio group
 * and two buttons. create() must run first, because it inflates the layout and binds the
 * late-initialised views that every setter uses. Setters are then chained, and show() displays the
 * dialog. Each button and the close icon dismiss the dialog after calling any listener supplied.
 */
package com.zt.ztlibrary.View

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.zt.ztlibrary.R

class TipDialog(context: Context) : View.OnClickListener {
    private val context: Context
    private lateinit var dialog: Dialog
    private lateinit var icon: ImageView
    private lateinit var iconClose: ImageView
    private lateinit var msg: TextView

    /**
     * Public so callers can read which option was chosen after showRadioGroup.
     */
    lateinit var rgOther: RadioGroup
    lateinit var rgOther1: RadioButton
    lateinit var rgOther2: RadioButton

    private lateinit var btnPos: Button
    private lateinit var btnNeg: Button

    init {
        this.context = context
    }

    fun create(): TipDialog {
        val layout =
            LayoutInflater.from(context)
                .inflate(R.layout.customer_tip_dialog, null)

        icon = layout.findViewById<ImageView>(R.id.icon)
        iconClose = layout.findViewById<ImageView>(R.id.iconClose)
        msg = layout.findViewById<TextView>(R.id.msg)

        rgOther = layout.findViewById<RadioGroup>(R.id.rgOther)
        rgOther1 = layout.findViewById<RadioButton>(R.id.rgOther1)
        rgOther2 = layout.findViewById<RadioButton>(R.id.rgOther2)

        btnPos = layout.findViewById<Button>(R.id.posBtn)
        btnNeg = layout.findViewById<Button>(R.id.negBtn)

        // The Dialog is built only here; calling create() again replaces it and all the bound
        // views.
        dialog = Dialog(context, R.style.AlertDialogStyle)
        dialog.setContentView(layout)

        // By default the close icon only dismisses, through onClick; setIconCloseListener replaces
        // this handler.
        iconClose.setOnClickListener(this)

        return this
    }

    fun setMessage(title: String): TipDialog {
        // Empty text falls back to the default prompt.
        if (TextUtils.isEmpty(title)) {
            msg.text = "提示"
        } else {
            msg.text = title
        }
        return this
    }

    fun setIcon(iconId: Int): TipDialog {
        icon.setImageResource(iconId)
        return this
    }
    fun showRadioGroup(): TipDialog {
        // The radio group takes the icon's place.
        icon.visibility = View.GONE
        rgOther.visibility = View.VISIBLE
        return this
    }

    fun setCancelable(cancelable: Boolean): TipDialog {
        dialog.setCancelable(cancelable)
        return this
    }

    fun setPositiveButton(
        text: String,
        listener: View.OnClickListener?
    ): TipDialog {
        // Empty text gives the default confirm label.
        if (TextUtils.isEmpty(text)) {
            btnPos.text = "确定"
        } else {
            btnPos.text = text
        }
        // The listener runs first and the dialog is dismissed afterwards, so the listener can
        // still read rgOther's state.
        btnPos.setOnClickListener(View.OnClickListener { view ->
            if (listener != null) listener.onClick(view)
            dialog.dismiss()
        })
        return this
    }

    fun setNegativeButton(
        text: String,
        listener: View.OnClickListener?
    ): TipDialog {
        // Empty text gives the default cancel label.
        if (TextUtils.isEmpty(text)) {
            btnNeg.text = "取消"
        } else {
            btnNeg.text = text
        }
        btnNeg.setOnClickListener(View.OnClickListener { view ->
            if (listener != null) listener.onClick(view)
            dialog.dismiss()
        })
        return this
    }

    fun setIconCloseListener(listener: View.OnClickListener?): TipDialog {
        iconClose.setOnClickListener(View.OnClickListener { view ->
            if (listener != null) listener.onClick(view)
            dialog.dismiss()
        })
        return this
    }

    fun show() {
        dialog.show()
    }

    /**
     * Dismisses without calling any listener; the close icon's default handler also uses it.
     */
    fun dismiss2() {
        dialog.dismiss()
    }

    override fun onClick(v: View?) {
        dismiss2()
    }
}
