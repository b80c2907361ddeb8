/*
 * Shows one property bind application passed in the intent and lets the user approve or reject it
 * through PropertyBindViewModel. onCreate first reads the bean and takes approveId from its
 * pinless_id. It then fills the views in bindDetails and subscribes to the approve and reject
 * result LiveData, and only after that wires the two buttons. A tap sends approveId to
 * viewModel.approve or reject. When either result arrives, a toast is shown and the screen closes.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.zt.ztlibrary.View.TipToast
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.Beans.PropertyBindListBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.ViewModels.PropertyBindViewModel
import kotlinx.android.synthetic.main.activity_property_bind_approve.*

class PropertyBindApproveActivity : BaseActivity(),View.OnClickListener{

    private lateinit var activity: Activity
    private lateinit var propertyBindBean: PropertyBindListBean
    private lateinit var viewModel: PropertyBindViewModel
    private lateinit var approveId:String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_property_bind_approve)
        activity = this
        // The cast is non-null, so a missing extra or one of another type throws here. Callers
        // must put a PropertyBindListBean under this key.
        propertyBindBean = intent.getSerializableExtra("propertyBindBean") as PropertyBindListBean
        viewModel = ViewModelProviders.of(this).get(PropertyBindViewModel::class.java)
        // approveId is fixed once here, and both the agree and refuse requests reuse it.
        approveId = propertyBindBean.pinless_id.toString()
        findViewById<TopBarSwitch>(R.id.topBar).inflateTextCenter(object :TopBarClickAdapter(){
            override fun onBackClick(view: View?) {

            }
            override fun onLeftClick(view: View?) {
                finish()
            }
        }).text = "物业绑定申请详情"

        bindDetails()
        // These observers follow this activity's lifecycle. Any emission, even a null string,
        // closes the screen; the emitted value itself is never read.
        viewModel.getApproveResultLiveData().observe(this, Observer {
            showApproved(it)
        })

        viewModel.getRejectResultLiveData().observe(this, Observer {
            showRejected(it)
        })
        btnRefuse.setOnClickListener(this)
        btnAgree.setOnClickListener(this)
    }

    private fun bindDetails() {
        // handle_type is compared as text. "0" keeps the operation buttons and hides the result
        // area. "1" and "2" hide the buttons and show handle_time, and differ only in the pass or
        // defeat image. Any other value leaves the layout's default visibility.
        when(propertyBindBean.handle_type.toString()){
            "0"->{
                findViewById<LinearLayout>(R.id.llOperation).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llPassTime).visibility = View.GONE
                findViewById<ImageView>(R.id.passOrDefeat).visibility = View.GONE
            }
            "1"->{
                findViewById<LinearLayout>(R.id.llOperation).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llPassTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.passTime).text = propertyBindBean.handle_time
                findViewById<ImageView>(R.id.passOrDefeat).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.passOrDefeat).setImageResource(R.drawable.pass)
            }
            "2"->{
                findViewById<LinearLayout>(R.id.llOperation).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llPassTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.passTime).text = propertyBindBean.handle_time
                findViewById<ImageView>(R.id.passOrDefeat).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.passOrDefeat).setImageResource(R.drawable.defeat)
            }
        }

        // These fields are filled whatever handle_type is.
        findViewById<TextView>(R.id.applyCompany).text = propertyBindBean.apply_company_name
        findViewById<TextView>(R.id.applyTime).text = propertyBindBean.apply_time
        findViewById<TextView>(R.id.applyReason).text = propertyBindBean.apply_reason
    }

    private fun showApproved(s: String?) {
        TipToast.show(MyApplication.getInstance(),"审批通过","",TipToast.typeSuccess)
        finish()
    }

    private fun showRejected(s: String?){
        TipToast.show(MyApplication.getInstance(),"拒绝通过","",TipToast.typeDefeat)
        finish()
    }

    // v may be null. Ids other than the two buttons fall through the when and do nothing.
    override fun onClick(v: View?) {
        when (v?.id){
            R.id.btnAgree->{
                viewModel.approve(approveId)
            }
            R.id.btnRefuse->{
                viewModel.reject(approveId)
            }

        }
    }
}
