/*
 * Shows one news item in a WebView, built from a CircleNewsBean passed in the "bean" intent extra.
 * onCreate calls registerLoginOutReceiver, which reads the bean, sets up the top bar and gets the
 * CircleViewModel. If the item has a featured image it asks the view model for it; otherwise it
 * renders the page at once. showForceLogoutDialog then observes the image result and the error
 * result, and both call loadContent. loadContent sets up the WebView and renders the title, the
 * optional image markup and the body as one HTML string.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.Beans.CircleNewsBean
import com.zt.ztmaintenance.Beans.CircleNewsImageBean
import com.zt.ztmaintenance.Beans.WPErrorInfoBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.ViewModels.CircleViewModel

class WebviewActivity : BaseActivity() {

    private lateinit var activity: Activity

    /**
     * Stays null when there is no image or its request failed, and loadContent then leaves the
     * image slot empty.
     */
    private var imageBean: CircleNewsImageBean? = null

    private lateinit var circleNewsBean: CircleNewsBean

    private lateinit var circleViewModel: CircleViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_webview)
        registerLoginOutReceiver()
    }

    private fun registerLoginOutReceiver() {
        activity = this
        // The cast throws if the extra is missing or is not a CircleNewsBean, so the caller must
        // always supply it.
        circleNewsBean = intent.getSerializableExtra("bean") as CircleNewsBean
        val tbv = findViewById<TopBarSwitch>(R.id.topBar).inflateTextCenter(object :
            TopBarClickAdapter() {
            override fun onLeftClick(v: View) {
                finish()
            }

            // Left empty, so only the left button closes the screen.
            override fun onBackClick(v: View?) {
            }
        })

        tbv.setText("详情")


        circleViewModel = ViewModelProviders.of(this).get(CircleViewModel::class.java)


        // A featured_media id of zero or less means there is no image, so the page is rendered at
        // once without asking the view model.
        if(circleNewsBean.featured_media > 0)
        circleViewModel.loadNewsImage(circleNewsBean.featured_media)
        else loadContent()

        showForceLogoutDialog()
    }


    private fun showForceLogoutDialog() {
        val observer = Observer<CircleNewsImageBean> {
            // The `!!` throws if the observer is ever handed a null image.
            imageBean = it!!
            loadContent()
        }

        circleViewModel.circleNewsImage.observe(this, observer)

        // On error the content is still shown, without the image
        circleViewModel.error.observe(this, object : Observer<WPErrorInfoBean> {
            override fun onChanged(t: WPErrorInfoBean?) {
                loadContent()
            }

        })
    }

    /**
     * May run more than once, for example once without and once with the image, and each call
     * rebuilds and reloads the whole page.
     */
    private fun loadContent() {

        // 获取WebView设置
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
            // Only the last call's value stays in effect.
            webSettings.setMixedContentMode(0)
            webSettings.setMixedContentMode(2)
        }

        webSettings.setSupportZoom(false)
        webSettings.setBuiltInZoomControls(false)
        webSettings.setUseWideViewPort(true)
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS

        webSettings.setLoadWithOverviewMode(true)
        findViewById<WebView>(R.id.webview).setLayerType(View.LAYER_TYPE_NONE, null);

        val content: String = circleNewsBean.content.rendered.toString()

        val title = circleNewsBean.title.rendered.toString()

        var image:String ?= null

        // The let block returns Unit, so the run branch is taken only when imageBean is null.
        imageBean?.let {
            // Centres the image paragraph, e.g. `<p class="attachment">` becomes `<p
            // align="center" class="attachment">`, and the `!!` throws if the image has no
            // description.
            image = it.description!!.rendered.toString().replace("<p class=\"attachment\">","<p align=\"center\" class=\"attachment\">")

        }?: kotlin.run {
            image = ""
        }


        // The viewport meta turns off user scaling, and the page is a centred h2 title, then the
        // image markup, an empty paragraph and the body.
        val html: String = "<html><header><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\"><style type=\"text/css\"> </style></header><body><h2 align=\"center\">"+title+"</h2>"+image+"<p/> "+ content +"</body></html>"

        // A null base URL means relative links in the markup have no site to resolve against.
        findViewById<WebView>(R.id.webview).loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
    }

}
