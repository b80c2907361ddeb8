/*
 * Shows a compass screen that feeds orientation sensor readings into chaosCompassView. onCreate
 * builds the top bar and gets the SensorManager; the listener is registered in onResume and
 * unregistered in both onPause and onStop, so readings arrive only while the screen is in the
 * foreground.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.view.View
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztmaintenance.R
import kotlinx.android.synthetic.main.activity_compass.*

class CompassActivity : BaseActivity(), SensorEventListener {

    private lateinit var mSensorManager: SensorManager
    private lateinit var mAct: Activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_compass)
        registerLoginOutReceiver()
    }

    // mSensorManager must be assigned here, since onResume, which runs after onCreate, uses it at
    // once.
    private fun registerLoginOutReceiver() {
        mAct = this

        // Only the left button closes the screen; the back callback is left empty.
        topBar.inflateTextCenter(object :TopBarClickAdapter(){
            override fun onBackClick(v: View?) {}

            override fun onLeftClick(v: View?) {
                finish()
            }
        }).text = "指南针"


        mSensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    override fun onResume() {
        super.onResume()
        //注册方向感应监听器
        mSensorManager.registerListener(
                this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME
        )
    }

    override fun onPause() {
        super.onPause()
        //注销感应监听器
        mSensorManager.unregisterListener(this)
    }

    override fun onStop() {
        super.onStop()
        //注销感应监听器
        mSensorManager.unregisterListener(this)
    }


    /**
     * 该方法在sensor传感器的值发生变化时被调用
     */
    override fun onSensorChanged(event: SensorEvent) {
        //对当前的角度进行赋值
        val s = event.sensor
        // For an orientation sensor, values[0] is the azimuth in degrees, which the compass view
        // draws.
        if (s.type == Sensor.TYPE_ORIENTATION) {
            chaosCompassView.setVal(event.values[0])
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

}
