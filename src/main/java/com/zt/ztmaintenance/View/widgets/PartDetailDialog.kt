/*
 * Builds and shows a dialog that describes one replacement part: its image, parent kind, name,
 * model, brand contact, phone and manufacturer. The constructor only stores its inputs. build()
 * inflates the layout, creates the Dialog, hooks up the close icon and fills every view from the
 * PartReplaceBean. show() must come after build(), because the dialog field is lateinit and is
 * assigned only there.
 */
package com.zt.ztmaintenance.View.widgets

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zt.ztlibrary.Image.ImageLoader
import com.zt.ztlibrary.beans.MissionBean.PartReplaceBean
import com.zt.ztmaintenance.R

class PartDetailDialog : View.OnClickListener {

    private lateinit var icon: ImageView
    private lateinit var iconClose: ImageView
    private lateinit var partKind: TextView
    private lateinit var partName: TextView
    private lateinit var partModel: TextView
    private lateinit var companyPerson: TextView
    private lateinit var phoneNum: TextView
    private lateinit var madeCompany: TextView
    private lateinit var dialog: Dialog

    private val context: Context
    private val categoryBean: PartReplaceBean
    private val partParentKind: String

    constructor(context: Context, partParentKind: String, categoryBean: PartReplaceBean) {
        this.context = context
        this.partParentKind = partParentKind
        this.categoryBean = categoryBean
    }


    fun build(): PartDetailDialog {
        var view = LayoutInflater.from(context).inflate(R.layout.part_detail_dialog, null)
        icon = view.findViewById(R.id.icon)
        iconClose = view.findViewById(R.id.iconClose)
        partKind = view.findViewById(R.id.msg)
        // These two ids come from the library module's R class rather than this module's R, unlike
        // the other lookups here.
        partName = view.findViewById(com.zt.ztlibrary.R.id.partName)
        partModel = view.findViewById(com.zt.ztlibrary.R.id.partModel)
        companyPerson = view.findViewById(R.id.madePerson)
        phoneNum = view.findViewById(R.id.madePersonNum)
        madeCompany = view.findViewById(R.id.madeName)
        //初始化Dialog
        dialog = Dialog(context, R.style.AlertDialogStyle)
        dialog.setContentView(view)
        //基本用作无关信息设定
        iconClose.setOnClickListener(this@PartDetailDialog)
        // Loads the part image as a center-cropped bitmap, with the load drawable shown both while
        // loading and when loading fails.
        ImageLoader.with(context)
                .asBitmap()
                .load(categoryBean.part_image_url)
                .centerCrop()
                .placeholder(R.drawable.load)
                .error(R.drawable.load)
                .into(icon)
        //基本数据设定
        partKind.text = partParentKind
        partName.text = categoryBean.part_name
        partModel.text = categoryBean.model_name
        companyPerson.text = categoryBean.brand_user
        phoneNum.text = categoryBean.brand_phone
        madeCompany.text = categoryBean.part_manufactor

        return this
    }

    fun show() {
        dialog.show()
    }


    /**
     * Only the close icon registers this listener, so every click that reaches here dismisses the
     * dialog.
     */
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
