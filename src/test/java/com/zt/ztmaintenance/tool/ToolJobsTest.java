/*
 * Opens the tools reached from the home screen under Robolectric and checks what each tool shows.
 * tools() logs in and waits for the profile fragment to report a signature and a certificate, then
 * builds ToolActivity from the started intent. open() clicks an entry, checks which screen it
 * started and builds that screen. Sensor tests add shadow sensors before the screen opens, push
 * events through ShadowSensorManager and read the displayed text. The debug test publishes
 * controller data through the backend's MQTT until the floor appears.
 */
package com.zt.ztmaintenance.tool;

import static com.zt.ztmaintenance.JobTestSupport.backend;
import static com.zt.ztmaintenance.JobTestSupport.click;
import static com.zt.ztmaintenance.JobTestSupport.login;
import static com.zt.ztmaintenance.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zt.ztmaintenance.JobTestSupport;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.activity.CompassActivity;
import com.zt.ztmaintenance.activity.DebugElevatorStatusActivity;
import com.zt.ztmaintenance.activity.HomeActivity;
import com.zt.ztmaintenance.activity.LevelActivity;
import com.zt.ztmaintenance.activity.ToolActivity;
import com.zt.ztmaintenance.fragments.MyInfoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** 小工具 from the home screen's tools button: level, compass, an elevator's live status by controller code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY) // the compass draws its heading as text
public class ToolJobsTest {

    @Test
    public void levelShowsTheTilt() throws Exception {
        // Both sensors are added before the level screen opens, so it can register for them when
        // it starts.
        ShadowSensorManager sensors = sensors();
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor field = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(gravity);
        sensors.addSensor(field);
        Activity level = open(tools(), R.id.llIcon2, LevelActivity.class);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(field, new float[]{0, 30, 0}).build(), field);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, new float[]{6, -5, 5}).build(), gravity);
        // tilted left/right by atan2(6, 5) = 50.2°, forward by asin(5 / |g|) = 32.6°
        assertEquals("50°", ((TextView) level.findViewById(R.id.tvv_horz)).getText().toString());
        assertEquals("32°", ((TextView) level.findViewById(R.id.tvv_vertical)).getText().toString());
    }

    @Test
    public void compassShowsTheHeading() throws Exception {
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        sensors().addSensor(orientation);
        Activity compass = open(tools(), R.id.llIcon3, CompassActivity.class);
        // An azimuth of 123.4 in the first value is expected to draw as 123°.
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{123.4f, 0, 0}).build(), orientation);
        View dial = compass.findViewById(R.id.chaosCompassView);
        // The view has no size until laid out; giving it 300 by 300 lets draw produce the text.
        dial.layout(0, 0, 300, 300);
        Canvas canvas = new Canvas();
        dial.draw(canvas);
        // The heading is the last text drawn, so only the final text event is checked.
        assertEquals("123°", shadowOf(canvas).getDrawnTextEvent(shadowOf(canvas).getTextHistoryCount() - 1).text);
    }

    /** The entered controller's direction and floor arrive over MQTT (the app's MQTT service, started as Home asks). */
    @Test
    public void debugShowsTheControllersFloor() throws Exception {
        ToolActivity tools = tools();
        // MQTT is started before the debug screen opens, so the screen has a connection to
        // subscribe on.
        JobTestSupport.startMqtt("13800001001");
        ((EditText) tools.findViewById(R.id.edittext)).setText("ctrl-0001");
        Activity debug = open(tools, R.id.button, DebugElevatorStatusActivity.class);
        TextView floor = debug.findViewById(R.id.floor_num);
        waitFor(() -> {
            // Publishing again on every poll means a message sent before the screen subscribes is
            // not the only one.
            backend().publish("SiteWhere/zhongti/input/jsonp", "{\"deviceToken\":\"ctrl-0001\",\"measurements\":[{\"value\":\"1\"},{\"value\":\"5\"}]}");
            return floor.getText().length() > 0;
        });
        // A measurement of "5" shows as " 5", and "1" lights the up arrow.
        assertEquals(" 5", floor.getText().toString());
        assertEquals(R.mipmap.up_arrows_select, shadowOf(((ImageView) debug.findViewById(R.id.img_up)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void debugNeedsAControllerCode() throws Exception {
        ToolActivity tools = tools();
        click(tools.findViewById(R.id.button));
        // With an empty controller code the button starts nothing.
        assertNull(shadowOf(tools).getNextStartedActivity());
    }

    /** A technician whose profile is complete opens the tools from the home screen. */
    private static ToolActivity tools() throws Exception {
        HomeActivity home = login("13800001001");
        MyInfoFragment me = null;
        // The loop keeps the last MyInfoFragment found; profile copies it so the lambda can read
        // it.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof MyInfoFragment) me = (MyInfoFragment) f;
        MyInfoFragment profile = me;
        // The tools button is used only once the profile reports both a signature and a
        // certificate.
        waitFor(() -> profile.isSignatureSet() && profile.isCertificateUploaded());
        click(home.findViewById(R.id.btnTools));
        return Robolectric.buildActivity(ToolActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static <T extends Activity> T open(Activity from, int entry, Class<T> screen) {
        click(from.findViewById(entry));
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static ShadowSensorManager sensors() {
        // Robolectric keeps one sensor manager per application, so every call returns the same
        // shadow.
        return shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
    }
}
