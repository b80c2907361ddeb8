package com.zt.ztmaintenance.account;

import static com.zt.ztmaintenance.JobTestSupport.backend;
import static com.zt.ztmaintenance.JobTestSupport.click;
import static com.zt.ztmaintenance.JobTestSupport.clickItem;
import static com.zt.ztmaintenance.JobTestSupport.find;
import static com.zt.ztmaintenance.JobTestSupport.serverGet;
import static com.zt.ztmaintenance.JobTestSupport.toast;
import static com.zt.ztmaintenance.JobTestSupport.waitFor;
import static com.zt.ztmaintenance.home.HomeScreensTest.closeTip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zt.ztlibrary.View.EditViewWithCharIndicate;
import com.zt.ztlibrary.network.PasswordEncoder;
import com.zt.ztmaintenance.JobTestSupport;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.Utils.SharePreUtils;
import com.zt.ztmaintenance.activity.Apply4JoinCompany;
import com.zt.ztmaintenance.activity.ApplyDetailActivity;
import com.zt.ztmaintenance.activity.HomeActivity;
import com.zt.ztmaintenance.activity.JoinCompanyActivity;
import com.zt.ztmaintenance.activity.MechanicAuthenticationActivity;
import com.zt.ztmaintenance.activity.MyInfoActivity;
import com.zt.ztmaintenance.activity.UploadSignatureActivity;
import com.zt.ztmaintenance.fragments.MyInfoFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The 我的 tab: profile and avatar, signature, company membership, technician certification. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /** 我的 shows the server's profile; 我的资料 shows the details; a new avatar is uploaded and stored. */
    @Test
    public void profileDetailsAndAvatar() throws Exception {
        View me = myTab(JobTestSupport.login("13800001002"));
        JSONObject my = new JSONObject(serverGet("maintstaff/my"));
        // The tab shows the server's staff name only once the profile reply is handled, so the
        // test waits for the text to match.
        waitFor(() -> my.getString("maint_staff_name").contentEquals(((TextView) me.findViewById(R.id.username)).getText()));
        click(me.findViewById(R.id.llUserInfo));
        // The Intent was started by the Activity that holds the 我的 view; open(View) finds it
        // through the view's context.
        Activity info = open(me, MyInfoActivity.class);
        assertEquals("13800001002", ((TextView) info.findViewById(R.id.phoneNum)).getText().toString());
        assertEquals(my.getString("maint_company_name"), ((TextView) info.findViewById(R.id.companyName)).getText().toString());

        click(info.findViewById(R.id.llUserHeader));
        // The picker result carries a LocalMedia whose cut path points at a generated PNG,
        // standing for the cropped image.
        LocalMedia pick = new LocalMedia();
        pick.setCutPath(image("head.png"));
        // Answers the picker Intent MyInfo started with RESULT_OK, which runs its result handling
        // and the upload.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(pick))));
        // The upload is done once the server's profile has a non-empty photo URL.
        waitFor(() -> !new JSONObject(serverGet("maintstaff/my")).optString("maint_staff_photo_url").isEmpty());
    }

    /** A new technician draws a signature and uploads it; 我的 then shows it as 已上传. */
    @Test
    public void signatureDrawnAndUploaded() throws Exception {
        View me = myTab(newTechnician("13900000021"));
        click(me.findViewById(R.id.llUploadSignature));
        Activity sign = open(me, UploadSignatureActivity.class);
        // With nothing drawn, the confirm button refuses with a toast.
        click(sign.findViewById(R.id.btnOk));
        assertEquals("请在空白处签名!", toast());
        JobTestSupport.signAndSubmit(sign);
        // The server's profile now holds a non-empty signature.
        assertTrue(new JSONObject(serverGet("maintstaff/my")).getString("staff_sign").length() > 0);
    }

    /**
     * Join a company with a reason; the request then shows as 审批中 and can be withdrawn: the
     * detail screen says 撤回申请成功 and closes. 我的 asks for the profile, then for the request
     * status, and both replies decide where the item leads: the app's requests run on the calling
     * thread (in the program's order), so each profile reply is handled before its status reply and
     * the tab has settled when the test taps.
     */
    @Test
    public void joinCompanyThenWithdrawRequest() throws Exception {
        HomeActivity home = newTechnician("13900000022");
        // Makes io-scheduled work run on the calling thread until reset in finally.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        try {
            View me = myTab(home);
            // A technician of no company starts out 未加入.
            waitFor(() -> "未加入".contentEquals(((TextView) me.findViewById(R.id.joinCompanyStatus)).getText()));
            click(me.findViewById(R.id.llJoinCompany));
            Activity join = open(me, JoinCompanyActivity.class);
            ListView list = join.findViewById(R.id.listView);
            // The company list fills in from the server; the test waits for at least one row
            // before tapping the first.
            waitFor(() -> list.getAdapter().getCount() > 0);
            clickItem(list, 0);
            Activity apply = open(join, Apply4JoinCompany.class);
            click(apply.findViewById(R.id.btnOk));
            // An empty reason is refused before anything is sent.
            assertEquals("请输入申请理由", toast());
            ((EditViewWithCharIndicate) apply.findViewById(R.id.etReason)).setInputContent("入职");
            click(apply.findViewById(R.id.btnOk));
            waitFor(apply::isFinishing);
            // Sending the request closes the company list too, not just the form.
            assertTrue(join.isFinishing());

            View again = myTabAgain(home);
            waitFor(() -> "审批中".contentEquals(((TextView) again.findViewById(R.id.joinCompanyStatus)).getText()));
            click(again.findViewById(R.id.llJoinCompany));
            Activity detail = open(again, ApplyDetailActivity.class);
            // The detail screen shows the request as still awaiting approval.
            assertEquals("待审批", ((TextView) detail.findViewById(R.id.applyStatus)).getText().toString());
            click(detail.findViewById(R.id.btnOk));
            // Withdrawing asks for confirmation first; 确定 in the latest dialog accepts it.
            click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
            // the server withdraws it; the screen confirms and closes
            waitFor(detail::isFinishing);
            assertEquals("撤回申请成功", toast());
            // After the withdrawal, the server lists no requests from this user.
            assertEquals(0, new JSONArray(serverGet("approval/personnels?application_user_id=" + SharePreUtils.getUserId())).length());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    /**
     * A technician whose join was approved sees 已加入; its detail offers 辞职, which opens the quit
     * form for that company; the server then holds a pending quit request. (重新申请 runs the same
     * branch; 加入其它公司 is not reached from 我的, which opens JoinCompany itself in those states.)
     */
    @Test
    public void joinedTechnicianRequestsToQuit() throws Exception {
        HomeActivity home = newTechnician("13900000024");
        View tab = myTab(home);
        waitFor(() -> "未加入".contentEquals(((TextView) tab.findViewById(R.id.joinCompanyStatus)).getText()));
        // The technician's own token is stored at login and used to file the request as them.
        String me = SharePreUtils.getToken();
        // A join request, application_type 0, for company 1, filed straight on the server; its id
        // is kept for the approval.
        String id = new JSONObject(call(me, "POST", "approval/personnels", new FormBody.Builder().add("application_type", "0")
                .add("application_info", "入职").add("maint_company_id", "1").add("maint_company_name", "安达电梯维保有限公司"))).getString("personnel_application_id");
        String boss;
        // Logs in as account 13800001001 and keeps the JWT from the response header. That token is
        // then used to approve the request.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(backend().baseUrl() + "user/login")
                .header("Authorization", Credentials.basic("13800001001", PasswordEncoder.encode(JobTestSupport.PASSWORD)))
                .post(new FormBody.Builder().build()).build()).execute()) {
            boss = r.header("X-Sitewhere-JWT");
        }
        // handle_type 1 on the request marks it approved, so the technician is now in company 1.
        call(boss, "PUT", "approval/personnels/" + id, new FormBody.Builder().add("handle_type", "1"));
        // Trampoline is set only here, after the approval. From now on, the profile and status
        // replies are handled in request order.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        try {
            // Reloading 我的 makes it fetch the new membership state.
            myTabAgain(home);
            waitFor(() -> "已加入".contentEquals(((TextView) tab.findViewById(R.id.joinCompanyStatus)).getText()));
            click(tab.findViewById(R.id.llJoinCompany));
            Activity detail = open(tab, ApplyDetailActivity.class);
            assertEquals("审核通过", ((TextView) detail.findViewById(R.id.applyStatus)).getText().toString());
            click(detail.findViewById(R.id.btnOk));
            Activity quit = open(detail, Apply4JoinCompany.class);
            // For an approved member, the form opened from the detail screen is the quit form.
            assertEquals("申请辞职", ((TextView) quit.findViewById(R.id.btnOk)).getText().toString());
            ((EditViewWithCharIndicate) quit.findViewById(R.id.etReason)).setInputContent("离职");
            click(quit.findViewById(R.id.btnOk));
            waitFor(quit::isFinishing);
            // The first pending request, handle_type 0, from this user is the one just filed.
            JSONObject a = new JSONArray(serverGet("approval/personnels?handle_type=0&application_user_id=" + SharePreUtils.getUserId())).getJSONObject(0);
            // application_type 1 is a quit request, and it names the company the user joined.
            assertEquals("1", a.getString("application_type"));
            assertEquals("1", a.getString("maint_company_id"));
            assertEquals("离职", a.getString("application_info"));
        } finally {
            RxJavaPlugins.reset();
        }
    }

    private static String call(String token, String method, String path, FormBody.Builder form) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(backend().baseUrl() + path)
                .header("Authorization", "Bearer " + token).method(method, form.build()).build()).execute()) {
            return r.body().string();
        }
    }

    /** 检查更新 says the app is current; once the server holds a newer version it offers it and downloads it. */
    @Test
    public void updateCheckOffersNewerVersion() throws Exception {
        View me = myTab(JobTestSupport.login("13800001003"));
        click(me.findViewById(R.id.llUpdate));
        // While the server holds version 1, the check answers with a toast only.
        waitFor(() -> "已是最新版本".equals(toast()));
        // The server now reports version 2, newer than the app. finally sets 1 back so other tests
        // see the app as current.
        publishVersion("2");
        try {
            click(me.findViewById(R.id.llUpdate));
            // The update dialog appears only once the reply arrives, so the test polls until the
            // latest dialog has the 发现新版本 text.
            waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发现新版本") != null);
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertNotNull(find(dialog, "版本说明:修复已知问题"));
            click(find(dialog, "立即升级"));
            // the package is downloaded, then handed to the installer
            waitFor(() -> {
                Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // Once downloaded, the package is opened with the APK MIME type, which marks the
                // install step.
                return i != null && "application/vnd.android.package-archive".equals(i.getType());
            });
        } finally {
            publishVersion("1");
        }
    }

    private static void publishVersion(String version) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(backend().baseUrl() + "softwareUpdate")
                .post(new FormBody.Builder().add("soft_version", version).build()).build()).execute().close();
    }

    /** Certification asks for both certificate photos (a deleted one is picked again), then sends the form for approval. */
    @Test
    public void technicianCertificationSubmitted() throws Exception {
        View me = myTab(newTechnician("13900000023"));
        click(me.findViewById(R.id.llAuthentication));
        Activity auth = open(me, MechanicAuthenticationActivity.class);
        ((EditText) auth.findViewById(R.id.etUsername)).setText("技工23");
        ((EditText) auth.findViewById(R.id.etIdNo)).setText("110101199001011234");
        ((EditText) auth.findViewById(R.id.etCertificateId)).setText("T1-0023");
        ((RadioButton) auth.findViewById(R.id.rbT1)).setChecked(true);
        click(auth.findViewById(R.id.btnConfirm));
        // Without both photos, the form is refused before sending.
        assertEquals("请上传证书照片", toast());
        pickCertificate(auth, R.id.llAddImage1);
        pickCertificate(auth, R.id.llAddImage2);
        // A picked photo shows in its slot; deleting slot 1 empties it, and it must be picked
        // again.
        assertTrue(auth.findViewById(R.id.uploadImage1).isShown());
        click(auth.findViewById(R.id.iconDelete1));
        pickCertificate(auth, R.id.llAddImage1);
        click(auth.findViewById(R.id.btnConfirm));
        waitFor(auth::isFinishing);
        // The server holds a pending certification, handle_type 0, of type T1, with the second
        // photo's URL set.
        JSONObject a = new JSONObject(serverGet("authentication/" + SharePreUtils.getUserId()));
        assertEquals("0", a.getString("handle_type"));
        assertEquals("T1", a.getString("staff_certificate_type"));
        assertTrue(a.getString("staff_certificate_verso_url").length() > 0);
    }

    private static void pickCertificate(Activity auth, int slot) throws Exception {
        Thread.sleep(850); // the picker ignores a second tap within 800 ms
        // Beyond the real-time wait, the main looper's clock moves on one second and runs what
        // falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(auth.findViewById(slot));
        LocalMedia pick = new LocalMedia();
        // The slot's resource id goes into the file name, so each slot gets its own image. The
        // path is set as the compressed path.
        pick.setCompressPath(image("cert" + slot + ".png"));
        // Delivers the picked image as the result of the picker Intent the tap started.
        shadowOf(auth).receiveResult(shadowOf(auth).getNextStartedActivity(), Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(pick))));
    }

    /** Signs up a technician of no company on the stand-in and logs in as them. */
    private static HomeActivity newTechnician(String phone) throws Exception {
        OkHttpClient http = new OkHttpClient();
        String base = backend().baseUrl();
        http.newCall(new Request.Builder().url(base + "sys/getPhoneSmsCode?type=2&userPhone=" + phone).build()).execute().close();
        // Registers with the encoded password and the recorded code. The responses are not
        // checked; the login below fails if sign-up did not go through.
        http.newCall(new Request.Builder().url(base + "maintstaff/register").post(new FormBody.Builder()
                .add("maintStaffName", "技工" + phone.substring(9)).add("maintStaffPhonenum", phone)
                .add("maintStaffAppPassword", PasswordEncoder.encode(JobTestSupport.PASSWORD))
                .add("smsCode", backend().smsCode(phone)).build()).build()).execute().close();
        return JobTestSupport.login(phone);
    }

    /** The 我的 page of Home, once its profile has loaded, the user has closed the tip shown there and tapped its tab. */
    private static View myTab(HomeActivity home) throws Exception {
        // Home holds a MyInfoFragment among its fragments. get throws if it is absent.
        Fragment me = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyInfoFragment).findFirst().get();
        // Waits until the user id is stored and the name is shown, which means the profile has
        // loaded.
        waitFor(() -> !SharePreUtils.getUserId().isEmpty() && ((TextView) me.requireView().findViewById(R.id.username)).length() > 0);
        closeTip();
        TabWidget tabs = home.findViewById(R.id.tw_home_bottom_tab);
        click(tabs.getChildAt(tabs.getTabCount() - 1));
        // The fragment's own view is returned, so callers can read and tap 我的 directly.
        return me.requireView();
    }

    /** The user leaves 我的 for 工作台; the app, the profile being incomplete, brings back 我的 (reloading it) with its tip. */
    private static View myTabAgain(HomeActivity home) throws Exception {
        // Child 2 of the tab bar is tapped.
        click(((TabWidget) home.findViewById(R.id.tw_home_bottom_tab)).getChildAt(2));
        return myTab(home);
    }

    private static String image(String name) throws Exception {
        // A blank 40 by 40 PNG in the app's cache folder. A file of the same name is overwritten.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    private static Activity open(View from, Class<? extends Activity> expected) {
        // The view's context is cast to Activity, so it must be the Activity itself, not a
        // wrapper.
        return open((Activity) from.getContext(), expected);
    }

    private static Activity open(Activity from, Class<? extends Activity> expected) {
        // Takes and removes the next started Intent, checks its class, and builds the Activity
        // from it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
