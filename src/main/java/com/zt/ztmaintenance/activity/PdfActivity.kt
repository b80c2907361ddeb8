/*
 * Displays a PDF from a file path given in the "pdfUrlPath" extra, with the "elevFileName" extra
 * as the top bar title. initView reads both extras and sets the title before loadPdf opens the
 * file in pdfView. This activity is passed to the builder once for each interface it implements,
 * and its two a overloads hold the page counter and toast logic.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.github.barteksc.pdfviewer.a.c
import com.github.barteksc.pdfviewer.a.d
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztmaintenance.R
import kotlinx.android.synthetic.main.activity_pdf.*
import java.io.File

class PdfActivity : BaseActivity(), c, d {
    private lateinit var activity: Activity
    private lateinit var elevFileName: String
    private lateinit var pdfUrlPath: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf)
        initView();
    }

    private fun initView() {
        elevFileName =  intent.getStringExtra("elevFileName")

        pdfUrlPath = intent.getStringExtra("pdfUrlPath")

        this.activity = this
        topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onBackClick(view: View?) {}

            override fun onLeftClick(view: View?) {
                finish()
            }
        }).setText(elevFileName)
        loadPdf()
    }

    private fun loadPdf() {
        val file = File(pdfUrlPath)
        // The casts pick which builder overload of a gets this activity.
        pdfView.fromFile(file)
                .a(this as d)
                .a(this as c)
                .load()
    }

    override fun a(page: Int, pageCount: Int) {
        // The counter changes only when both values are positive. For example, page 3 of 10 shows
        // "3of10".
        if (page > 0 && pageCount > 0) {
            tv_page.text = "$page" + "of" + "$pageCount"
        }
    }

    override fun a(nbPages: Int) {
        ToastUtils.showLong("加载完成")
    }
}
