/*
 * Drives the login screens under Robolectric against a local Backend started per test. The first
 * test walks a fresh start from the privacy dialog through the boot page, the server-address code
 * and a real login to Home, then checks that a second start goes to Home on its own. The second
 * test checks that an empty phone number is rejected locally. Screens are chained by reading the
 * intent each activity started and building the next activity from it. The backend is stopped
 * after each test.
 */
package com.zt.ztmaintenance.activity;

import static com.zt.ztmaintenance.JobTestSupport.find;
import static com.zt.ztmaintenance.JobTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.Utils.SharePreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * Only the first test starts a server; in the other test this field stays null, which is why
     * stopBackend checks for null.
     */
    private Backend backend;

    @Before
    public void grantStorage() {
        // the login screen asks for storage on open; a user who already allowed it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopBackend() {
        // Runs after every test, including failed ones, so a started server's threads and port do
        // not carry over into the next test.
        if (backend != null) backend.stop();
    }

    /** First start: privacy dialog, boot pages, login screen; the hidden code points the app at the backend; login reaches Home. */
    @Test
    public void firstStartThroughBootPagesAndLoginReachesHome() throws Exception {
        // Started before any screen opens, so its baseUrl is ready when the address screen needs
        // it.
        backend = Backend.start(0, 0);
        Activity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        // After setup the privacy dialog is the latest dialog; tapping 同意 is what lets the start
        // page move on to the boot page.
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意"));
        Activity boot = next(start, BootPageActivity.class);
        click(boot.findViewById(R.id.btnPlay));
        // Tapping play on the boot page clears the first-use flag, and the second start at the end
        // of this test depends on that.
        assertFalse(SharePreUtils.getIsFirstUse());
        LoginActivity login = (LoginActivity) next(boot, LoginActivity.class);

        // With this code in the phone field, submitting starts SettingIpActivity rather than a
        // login, as the next line asserts.
        submit(login, "*#888888", "123456");
        Activity setIp = next(login, SettingIpActivity.class);
        ((EditText) setIp.findViewById(R.id.tdIp)).setText(backend.baseUrl());
        // Confirming stores the typed address; the screen finishing shows that the address was
        // accepted.
        click(setIp.findViewById(R.id.btn_sure));
        assertTrue(setIp.isFinishing());

        // This login now goes to the backend, which answers on its own threads, so awaitStarted
        // polls until Home is started.
        submit(login, "13800001001", "zt123456");
        assertEquals(HomeActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
        // The permission id and token come from the server's login answer and are kept in
        // SharePreUtils for later starts.
        assertEquals("1001", SharePreUtils.getPermissionId());
        assertFalse(SharePreUtils.getToken().isEmpty());

        // a later start logs in again with the stored token, straight to Home
        Activity again = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        // A new StartPageActivity, with a stored token and first use already cleared, starts Home
        // directly and shows no dialog or boot page.
        assertEquals(HomeActivity.class.getName(), awaitStarted(again).getComponent().getClassName());
    }

    /** An empty phone field is refused on the spot: nothing is sent, the button stays usable. */
    @Test
    public void emptyPhoneIsRefusedWithoutRequest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, "", "zt123456");
        // Running the main looper lets any posted work finish, so the checks below would catch a
        // request or a started screen if one had been made.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
        // The toast's view is searched for its text.
        assertNotNull(find(ShadowToast.getLatestToast().getView(), "手机号码不能为空"));
    }

    /** Lets the main thread run until the activity starts another (the server answers on its own threads). */
    private static Intent awaitStarted(Activity from) throws InterruptedException {
        // Polls for up to 300 rounds: 50 ms of real sleep plus 100 ms of looper time each, about
        // 15 s of wall time. It returns null if nothing was started, and a caller that then reads
        // getComponent fails.
        Intent started = null;
        for (int i = 0; i < 300 && started == null; i++) {
            // The sleep gives the server's threads real time to answer; idleFor then runs the
            // callbacks they posted and moves the clock on, so delayed posts also run.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            started = shadowOf(from).getNextStartedActivity();
        }
        return started;
    }

    /**
     * Fills both fields before tapping, because the button reads them when it is clicked.
     */
    private static void submit(Activity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.phone_num)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        click(login.findViewById(R.id.login_btn));
    }

    private static Activity next(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity removes the intent from Robolectric's queue, so each started
        // intent can be taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building the activity from the started intent passes its extras on to the next screen.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
