/*
 * Shows the live running state of one elevator from MQTT messages. initView subscribes the MQTT
 * service to a fixed topic, sets up the top bar and shows a loading dialog, then observes the
 * service's message LiveData for this activity's lifecycle. Each message body is parsed as JSON
 * and used only when its deviceToken matches the "lower_code" extra; a match dismisses the dialog
 * and updates the floor text and the up and down arrows from the measurements array. onDestroy
 * unsubscribes the same topic when the service has a client.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztlibrary.beans.MqMessageBean
import com.zt.ztlibrary.service.MQTTService
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.ViewModels.ProjectsViewModel
import org.json.JSONException
import org.json.JSONObject

class DebugElevatorStatusActivity : BaseActivity() {

    private val tag = "DebugElevatorStatusActivity"

    private lateinit var projectsViewModel: ProjectsViewModel

    /**
     * Device token from the "lower_code" extra; messages whose deviceToken differs are ignored.
     */
    private var lowerCode = ""
    /**
     * Kept in a field so onDestroy unsubscribes exactly the topic subscribed in initView.
     */
    private var topic = ""

    private lateinit var activity: Activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_elevator_status)
        initView()
    }

    private fun initView() {
        activity = this
        lowerCode = intent.getStringExtra("lower_code")
        topic = "SiteWhere/zhongti/input/jsonp"
        MQTTService.getInstance().subscribe(topic)
        findViewById<TopBarSwitch>(R.id.topBar).inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onBackClick(v: View?) {}
        }).setText("电梯运行状态")

        projectsViewModel = ViewModelProviders.of(this).get(ProjectsViewModel::class.java)
        // Observing with this activity as lifecycle owner means messages are delivered only while
        // it is active and the observer is dropped when it is destroyed.
        observeMessages()
        // The dialog is dismissed only in handleMessage, when a message for this device arrives.
        CommonUtils.showLoadingProgress(activity, "正在获取电梯状态...")
    }

    private fun observeMessages() {
        MQTTService.getInstance().getMessageLiveData().observe(this, Observer<Any?> { t ->
            handleMessage(t as MqMessageBean)
        })
    }

    /**
     * A missing deviceToken or measurements key, or a non-JSON body, throws JSONException, which
     * is caught below so that message is skipped.
     */
    private fun handleMessage(msg: MqMessageBean) {
        try {
            val msgObj = JSONObject(msg.body)
            if (msgObj.getString("deviceToken") == lowerCode) {
                CommonUtils.dismissLoadingProgress()
                val array = msgObj.getJSONArray("measurements")
                // Two measurements are read: index 0 gives the direction state and index 1 the
                // floor.
                if (array.length() > 1) {
                    var jsonObj = JSONObject(array.get(0).toString())
                    jsonObj.getString("value").let {
                        // This text is replaced at the end of the block by the second
                        // measurement's value, so after a full message it shows the floor.
                        findViewById<TextView>(R.id.floor_num).text = " %s".format(it)
                        // For example, "1" highlights the up arrow, "2" the down arrow and "0"
                        // clears both; any other value leaves the arrows as they were.
                        when (it) {
                            "0" -> {
                                findViewById<ImageView>(R.id.img_up).setImageResource(R.color.translucent)
                                findViewById<ImageView>(R.id.img_down).setImageResource(R.color.translucent)
                            }
                            "1" -> applyDirection(it)
                            "2" -> applyDirection(it)
                        }
                    }
                    jsonObj = JSONObject(array[1].toString())
                    val floorId = jsonObj.getString("value")
                    findViewById<TextView>(R.id.floor_num).text = " %s".format(floorId)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * "1" selects the up arrow; every other value, which here is only "2", selects the down arrow.
     */
    private fun applyDirection(it: String) {
        if (it == "1") {
            findViewById<ImageView>(R.id.img_up).setImageResource(R.mipmap.up_arrows_select)
            findViewById<ImageView>(R.id.img_down).setImageResource(R.mipmap.down_arrows)
        } else {
            findViewById<ImageView>(R.id.img_up).setImageResource(R.mipmap.up_arrows)
            findViewById<ImageView>(R.id.img_down).setImageResource(R.mipmap.down_arrows_select)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MQTTService.getInstance().client?.let {
            MQTTService.getInstance().unsubscribe(topic)
        }
    }
}
