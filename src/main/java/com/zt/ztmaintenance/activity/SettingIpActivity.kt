/*
 * Lets the user change the server base URL while the app is running. The field starts with the
 * current AppConfig.testBaseUrl. Pressing the confirm button is handled by this activity's own
 * onClick, which checks the text; on success it updates the config, the HTTP client and the stored
 * preferences, then closes the screen.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.zt.httplibrary.HttpManager
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.config.AppConfig

class SettingIpActivity: BaseActivity(),View.OnClickListener{


    private var mActivity: Activity? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_ip)
        mActivity = this
        val title = findViewById<TopBarSwitch>(R.id.topBar).inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onBackClick(v: View) {
            }
        })
        title.text = "配置IP"
        title.setTextColor(ContextCompat.getColor(mActivity!!, R.color.FC33))
        findViewById<TopBarSwitch>(R.id.topBar).setBackgroundColor(ContextCompat.getColor(mActivity!!,R.color.white))
        (findViewById<TopBarSwitch>(R.id.topBar).inflateIcons(intArrayOf(1, 0, 0, 0))[0]["icon"] as TextView)
                .setBackgroundResource(R.drawable.icon_back_black)

        // Prefilled so the user edits the URL that is currently in use.
        findViewById<EditText>(R.id.tdIp).setText(AppConfig.testBaseUrl)

        findViewById<Button>(R.id.btn_sure).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The safe call means a null view, or any id other than the confirm button, falls through
        // the when and does nothing.
        when(v?.id){
            R.id.btn_sure  ->{
                // Nothing is saved unless RegexUtils.isURL accepts the text. Otherwise the screen stays open
                // and shows the prompt.
                if (RegexUtils.isURL(findViewById<EditText>(R.id.tdIp).text)){
                    // AppConfig is updated first because the next two lines read the new value
                    // back from it.
                    AppConfig.testBaseUrl = findViewById<EditText>(R.id.tdIp).text.toString()
                    HttpManager.getInstance().setBaseUrl(AppConfig.testBaseUrl)
                    // Stored under the "URL" key with SPStaticUtils, so the value can be read back
                    // on a later start.
                    SPStaticUtils.put("URL",AppConfig.testBaseUrl)
                    finish()
                }else{
                    ToastUtils.showShort("请输入正确URL！")
                }
            }
        }
    }
}
