/*
 * Opens one of five fixed web pages, chosen by the "type" intent extra, and gives the matching
 * title to the top bar. registerLoginOutReceiver picks the title and URL, then
 * showForceLogoutDialog sets up the WebView, loads the URL and installs a client. That client
 * keeps every link inside this WebView. When a page from the same scheme, host and port as the
 * chosen URL finishes, the client calls its HtmlToAndroid function with the stored token, the
 * device id and RequestParams.clientParam.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.request.RequestParams

class WebviewArchivesActivity : BaseActivity() {

    private lateinit var activity: Activity

    private var type = ""

    /**
     * Stays empty for any type other than "0" to "4", and isArchivesOrigin then never matches.
     */
    private  var  url = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_webview)
        registerLoginOutReceiver()
    }

    private fun registerLoginOutReceiver() {
        activity = this
        // If the extra is absent, the assignment to this non-null field fails.
        type = intent.getStringExtra("type")
        val tbv = findViewById<TopBarSwitch>(R.id.topBar).inflateTextCenter(object :
            TopBarClickAdapter() {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onBackClick(v: View?) {
            }
        })

        when(type){
            "0" ->{
                tbv.setText("物业公司档案")
                url = "https://portal.example:9091/dtms/mobile/propertyArchives/index.html"

            }
            "1" ->{
                tbv.setText("维保公司档案")
                url = "https://portal.example:9091/dtms/mobile/maintenanceArchives/index.html"

            }
            "2" ->{
                tbv.setText("电梯厂商档案")
                url = "https://portal.example:9091/dtms/mobile/elevatorFiles/index.html"

            }
            "3" ->{
                tbv.setText("用户服务协议")
                url  = "https://portal.example:9091/dtms/mobile/serviceProtocol/index2.html"
            }
            "4" ->{
                tbv.setText("隐私政策")
                url  = "https://portal.example:9091/dtms/mobile/serviceProtocol/index3.html"
            }
        }

        showForceLogoutDialog()
    }

    private fun showForceLogoutDialog() {
        val webSettings = findViewById<WebView>(R.id.webview).getSettings()
        // 设置WebView属性,能够执行Javascript脚本
        webSettings.setDefaultTextEncodingName("UTF-8")
        webSettings.setJavaScriptEnabled(true)
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        webSettings.setDomStorageEnabled(true) // 打开本地缓存提供JS调用

        webSettings.setAllowFileAccess(true)
        webSettings.setAppCacheEnabled(true)
        webSettings.setPluginState(WebSettings.PluginState.ON)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(0)
            // Only this second mode stays in effect.
            webSettings.setMixedContentMode(2)
        }

        webSettings.setSupportZoom(false)
        webSettings.setBuiltInZoomControls(false)
        webSettings.setUseWideViewPort(true)
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS

        webSettings.setLoadWithOverviewMode(true)
        findViewById<WebView>(R.id.webview).setLayerType(View.LAYER_TYPE_NONE, null);

        findViewById<WebView>(R.id.webview).loadUrl(url)

        findViewById<WebView>(R.id.webview).webViewClient = object :WebViewClient(){
            // Loads every link in this same WebView, and returning true tells the WebView the
            // navigation has been handled.
            override fun shouldOverrideUrlLoading(view:WebView, url:String):Boolean {
                view.loadUrl(url);
                return true;
            }

            // Hands the token and device id to the page's HtmlToAndroid function
            override fun onPageFinished(view: WebView?, url: String?) {
                // Pages from any other origin finish normally and get no token.
                if (!isArchivesOrigin(url)) {
                    super.onPageFinished(view, url)
                    return
                }
                // Runs the page function with three quoted string arguments, in the order token,
                // device id, client parameter.
                val js = "javascript:HtmlToAndroid('"+SharePreUtils.getToken()+"','"+CommonUtils.getDeviceId()+"','"+ RequestParams.clientParam +"')"
                findViewById<WebView>(R.id.webview).loadUrl(js)
                super.onPageFinished(view, js)
            }
        }

        if (Build.VERSION.SDK_INT >= 7) {
            // Sets overview mode to true again, the same as the earlier direct call.
            val webViewUtil = WebviewArchivesActivity.OverviewModeSetter(webSettings)
            webViewUtil.setOverviewMode(true)
        }


    }

    private fun isArchivesOrigin(pageUrl: String?): Boolean {
        // Without a page URL, or with no chosen URL, nothing can match.
        if (pageUrl == null || url.isEmpty()) return false
        val page = Uri.parse(pageUrl)
        val base = Uri.parse(url)
        return page.scheme != null && page.host != null &&
                page.scheme.equals(base.scheme, ignoreCase = true) &&
                page.host.equals(base.host, ignoreCase = true) &&
                page.port == base.port
    }

    /**
     * Only forwards the flag to the WebSettings it was given.
     */
    class OverviewModeSetter(private val settings: WebSettings) {

        fun setOverviewMode(overviewMode: Boolean) {
            settings.setLoadWithOverviewMode(overviewMode)
        }
    }

}
