/*
 * Runs the app's first-run path under Robolectric against the backend from JobTestSupport, and
 * saves a picture of each screen. Each screen after the first is built by next from the Intent the
 * previous Activity started, so the steps must run in the order a user would take them. The same
 * LoginActivity instance is used twice. First a code typed into it opens the settings screen,
 * where the backend URL is entered. Then it logs in for real. shot idles the main looper before
 * drawing, so work the screens have posted shows in the picture.
 */
package com.zt.ztmaintenance;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.zt.ztmaintenance.activity.BootPageActivity;
import com.zt.ztmaintenance.activity.LoginActivity;
import com.zt.ztmaintenance.activity.SettingIpActivity;
import com.zt.ztmaintenance.activity.StartPageActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

/**
 * The program's start, the way a user meets it: the backend stand-in comes up, the app starts
 * from its launcher (first run: privacy dialog, boot pages, login), the server address is set on
 * the hidden settings screen and a technician logs in. Each screen shown is saved as a PNG under
 * target/screens/. Run with the README's start command; the test suite does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final File DIR = new File("target/screens");

    @Test
    public void run() throws Exception {
        Backend backend = JobTestSupport.backend();
        System.out.println("backend: " + backend.baseUrl() + " (MQTT port " + backend.mqttPort() + ")");
        // mkdirs is harmless when the folder is already there. The screens from a previous run are
        // overwritten by name.
        DIR.mkdirs();
        // the user allows storage when the login screen asks for it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        shot(start.getWindow().getDecorView(), "1-start");
        // The start page shows the privacy dialog while it is set up, so the latest dialog is that
        // one.
        View privacy = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        shot(privacy, "2-privacy-dialog");
        // Tapping 同意 lets the start page go on and start the boot pages, which next picks up
        // below.
        JobTestSupport.click(JobTestSupport.find(privacy, "同意"));

        Activity boot = next(start);
        shot(boot.getWindow().getDecorView(), "3-boot-pages");
        JobTestSupport.click(boot.findViewById(R.id.btnPlay));

        Activity login = next(boot);
        shot(login.getWindow().getDecorView(), "4-login");
        // These credentials open the settings screen instead of logging in; next(login) below
        // expects exactly that Activity.
        type(login, "*#888888", "123456");
        Activity settings = next(login);
        ((EditText) settings.findViewById(R.id.tdIp)).setText(backend.baseUrl());
        shot(settings.getWindow().getDecorView(), "5-server-address");
        JobTestSupport.click(settings.findViewById(R.id.btn_sure));

        type(login, "13800001003", JobTestSupport.PASSWORD);
        // awaitStarted waits for the Intent the login starts once the server has answered; the
        // home class is read from it rather than assumed.
        Intent home = JobTestSupport.awaitStarted(login);
        Activity homeActivity = Robolectric.buildActivity(Class.forName(home.getComponent().getClassName()).asSubclass(Activity.class), home).setup().get();
        shot(homeActivity.getWindow().getDecorView(), "6-home");
        System.out.println("screens: " + DIR.getAbsolutePath());
    }

    private static void type(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.phone_num)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        JobTestSupport.click(login.findViewById(R.id.login_btn));
    }

    private static Activity next(Activity from) throws Exception {
        // getNextStartedActivity removes the Intent it returns, so each call yields the following
        // start. If nothing was started, intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    private static void shot(View root, String name) throws Exception {
        // Runs pending main-thread work first, so the view draws its settled state.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A zero width means the view has never been laid out, as with a dialog's decor view. It
        // is then measured within at most 960 by 1410 pixels and laid out at that size.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(320 * 3, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(470 * 3, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // White background, so transparent areas of the view come out white in the PNG rather than
        // transparent.
        bitmap.eraseColor(0xFFFFFFFF);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(DIR, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
