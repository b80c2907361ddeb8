/*
 * Shows a spirit level while the screen is in the foreground. It listens to the accelerometer and
 * the magnetometer, turns the latest pair of readings into roll and pitch, and pushes them to a
 * LevelView and two degree labels. onCreate must run first, because it gets the SensorManager that
 * onResume registers with and that onPause and onStop unregister from. The reading and matrix
 * arrays are fields reused on every event.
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
import android.widget.TextView
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.widgets.LevelView
import kotlinx.android.synthetic.main.activity_level.*

class LevelActivity : BaseActivity(), SensorEventListener {

  override fun onStop() {
        super.onStop()
        sensorManager.unregisterListener(this)
    }
  private lateinit var activity: Activity
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_level)

    registerLoginOutReceiver()

  }


  // Besides setting up the top bar, this stores the SensorManager; it must run in onCreate so the
  // lateinit field is set before onResume reads it.
  private fun registerLoginOutReceiver() {
    activity = this
    val titleView = topBar.inflateTextCenter(object : TopBarClickAdapter() {
        override fun onBackClick(v: View?) {

        }

        override fun onLeftClick(v: View?) {
          finish()
        }
      })
    titleView.text = "水平仪"


    sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager

  }

  private lateinit var sensorManager: SensorManager
  private lateinit var accelerometer: Sensor
  private lateinit var magnetometer: Sensor

  override fun onResume() {
    super.onResume()
    // Sensors are looked up and registered on every resume, which pairs with the unregister in
    // onPause.
    accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)

    sensorManager.registerListener(this,accelerometer,SensorManager.SENSOR_DELAY_NORMAL)
    sensorManager.registerListener(this,magnetometer,SensorManager.SENSOR_DELAY_NORMAL)
  }

  override fun onPause() {
    super.onPause()
    sensorManager.unregisterListener(this)
  }

  override fun onSensorChanged(event: SensorEvent) {
    val sensor = event.sensor
    when(sensor.type){
      Sensor.TYPE_ACCELEROMETER -> {
        // Each reading is copied so the stored value does not depend on the event's array. The
        // orientation below is recomputed from both stored readings, whichever sensor fired.
        accelerometerValues = event.values.clone()
      }
      Sensor.TYPE_MAGNETIC_FIELD -> {
        magneticValues = event.values.clone()
      }
    }
    // Derive the device orientation from the latest accelerometer and magnetometer readings
    SensorManager.getRotationMatrix(rotationMatrix,null,accelerometerValues,magneticValues)
    // getOrientation gives radians in the order azimuth, pitch, roll, hence indices 0, 1 and 2;
    // roll is passed on with its sign flipped.
    SensorManager.getOrientation(rotationMatrix,orientationAngles)
    val rollX = -orientationAngles[2]
    val pitchY = orientationAngles[1]
    val yawZ = orientationAngles[0]

    updateLevelView(rollX , pitchY , yawZ)
  }

  private fun updateLevelView(roll: Float, pitch: Float, azimuth: Float) {
    findViewById<LevelView>(R.id.gv_hv).updateAngles(roll.toDouble(),pitch.toDouble())

    findViewById<TextView>(R.id.tvv_horz).apply {
      // Degrees are cut toward zero: a roll of 0.1 rad is 5.73° and shows as "5°", and -0.1 rad
      // shows as "-5°".
      text = StringBuilder().append(Math.toDegrees(roll.toDouble()).toInt()).append("°")
    };
    findViewById<TextView>(R.id.tvv_vertical).apply {
      text = StringBuilder().append(Math.toDegrees(pitch.toDouble()).toInt()).append("°")
    };
  }

  private var accelerometerValues :FloatArray = FloatArray(3)
  private var magneticValues: FloatArray = FloatArray(3)

  private var rotationMatrix: FloatArray =  FloatArray(9)

  private var orientationAngles: FloatArray = FloatArray(3)

  override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
  }

}
