/*
 * Shows the tools menu, where four tiles and one button all route through a single onClick. The
 * tiles open elevator selection in update mode, the level and the compass screens, or toggle the
 * flashlight. The flashOff field tracks the flashlight state. The button passes the typed code to
 * the elevator debug screen as "lower_code".
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.FlashUtils

class ToolActivity : BaseActivity(), View.OnClickListener {
    private lateinit var activity: Activity
    /**
     * This tracks the flashlight state only inside this instance. It starts as true each time the
     * activity is created, whatever the actual torch state is.
     */
    private var flashOff = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tool)
        registerLoginOutReceiver()
    }

    /**
     * 初始化标题栏和各工具入口
     */
    private fun registerLoginOutReceiver(){
        activity = this
        findViewById<TopBarSwitch>(R.id.topBar).inflateTextCenter(object : TopBarClickAdapter() {
            override fun onBackClick(view: View?) {}
            override fun onLeftClick(leftView: View?) {finish()}
        }).setText("小工具")
        // The fifth tool entry is hidden and gets no click listener.
        findViewById<LinearLayout>(R.id.llIcon5).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llIcon).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llIcon2).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llIcon3).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llIcon4).setOnClickListener(this)
        findViewById<Button>(R.id.button).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.llIcon->{
                val intent = Intent(activity, SelectElevatorActivity::class.java)
                // updateType true tells SelectElevatorActivity it was opened from the tools
                // screen.
                intent.putExtra("updateType",true)
                startActivity(intent)
            }
            R.id.llIcon2->{
                startActivity(Intent(activity, LevelActivity::class.java))
            }
            R.id.llIcon3->{
                startActivity(Intent(activity, CompassActivity::class.java))
            }
            R.id.llIcon4->{
                // Each tap flips the state. The first tap opens the flash and sets flashOff to
                // false, and the second tap closes it and sets flashOff back to true.
                if(flashOff){
                    flashOff= false
                    FlashUtils.getInstance(activity).open()
                }else{
                    flashOff = true
                    FlashUtils.getInstance(activity).close()
                }
            }
            R.id.button->{//电梯调试功能
                val inputCode = findViewById<EditText>(R.id.edittext).text.toString()
                // An empty field is ignored without feedback. Whitespace-only input is still sent,
                // because isEmpty checks only the length.
                if(!TextUtils.isEmpty(inputCode)) {
                    val intent = Intent(activity, DebugElevatorStatusActivity::class.java)
                    intent.putExtra("lower_code", inputCode)
                    startActivity(intent)
                }
            }
        }
    }
}
