/*
 * Drives the technician's task screens end to end under Robolectric against a test backend. Each
 * test creates an accepted task over HTTP with acceptedTask, opens it through the detail screen's
 * 出发 and the route screen's 开始任务 to the start screen for its type, and fills that screen's form.
 * It then reads the task back from the backend to check its status and stored fields. Screens are
 * built one at a time from the intent the previous screen started. Results go back through
 * receiveResult or a reflective onActivityResult call. Backend state is polled with waitFor rather
 * than read once.
 */
package com.zt.ztmaintenance.taskstart;

import static com.zt.ztmaintenance.JobTestSupport.click;
import static com.zt.ztmaintenance.JobTestSupport.clickItem;
import static com.zt.ztmaintenance.JobTestSupport.serverGet;
import static com.zt.ztmaintenance.JobTestSupport.toast;
import static com.zt.ztmaintenance.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.zt.ztlibrary.beans.MissionBean;
import com.zt.ztmaintenance.JobTestSupport;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.Utils.SharePreUtils;
import com.zt.ztmaintenance.activity.ChoosePartActivity;
import com.zt.ztmaintenance.activity.RoutePlanActivity;
import com.zt.ztmaintenance.activity.UploadSignatureActivity;
import com.zt.ztmaintenance.activity.HomeActivity;
import com.zt.ztmaintenance.activity.mission.FaultPropertyActivity;
import com.zt.ztmaintenance.activity.mission.MissionDetailActivity;
import com.zt.ztmaintenance.task.TaskJobsTest;
import com.zt.ztlibrary.View.EditViewWithCharIndicate;
import com.zt.ztmaintenance.activity.RepairPauseActivity;
import com.zt.ztmaintenance.activity.mission.OtherMissionStartActivity;
import com.zt.ztmaintenance.activity.mission.RepairMissionStartActivity;
import com.zt.ztmaintenance.activity.mission.RescueMissionStartActivity;
import com.zt.ztmaintenance.activity.mission.maintprocess.MaintSignatureConfirmActivity;
import com.zt.ztmaintenance.activity.mission.maintprocess.StartMaintActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Doing a task (jobs 42-53): route and start, maintenance, repair with pause, rescue, other. */
@RunWith(RobolectricTestRunner.class)
public class TaskStartJobsTest {
    /**
     * Equipment code that every task created here is attached to; the route test reads this
     * elevator's coordinates back from the task's elev_info.
     */
    private static final String ELEVATOR = "31101101012018000001";
    /**
     * Home screen of the logged-in technician, kept so route() can open tasks from its list and
     * the signature test can clear the signature on it.
     */
    private HomeActivity home;

    /**
     * Runs before each test, so every test starts logged in, with a current position and with a
     * signature URL that keeps the submit flows from stopping to ask for a signature.
     */
    @Before
    public void login() throws Exception {
        home = JobTestSupport.login("13800001001");
        // The position is stored as a JSON string with latitude and longitude keys; the route test
        // overwrites it with the elevator's own coordinates.
        SharePreUtils.setCurrentLatLng("{\"latitude\":25.0,\"longitude\":118.6}");
        // a technician who has already stored a signature (MyInfo's upload)
        if (SharePreUtils.getUserSignatureUrl().isEmpty()) SharePreUtils.setUserSignatureUrl(JobTestSupport.backend().baseUrl() + "sign.png");
    }

    @Test
    public void routeScreenMarksSetOutAndStartsTheRepairScreen() throws Exception {
        // Task type "1" leads to RepairMissionStartActivity, as the assertion below checks.
        MissionBean task = acceptedTask("1");
        // the technician stands near the elevator: a walking search, which the Baidu stand-in cannot find
        SharePreUtils.setCurrentLatLng("{\"latitude\":" + task.getElev_info().getElev_lat() + ",\"longitude\":" + task.getElev_info().getElev_lng() + "}");
        // route() returns only once the backend shows status "9", so the set-out step is already
        // confirmed here.
        RoutePlanActivity route = route(task);
        assertTrue(ShadowToast.showedToast("抱歉，未找到结果"));

        click(route.findViewById(R.id.bt_start));
        // getNextStartedActivity only hands back the intent without launching it, so the test
        // checks the target class and then waits for the backend status to become "2".
        Intent started = shadowOf(route).getNextStartedActivity();
        assertEquals(RepairMissionStartActivity.class.getName(), started.getComponent().getClassName());
        waitFor(() -> status(task).equals("2"));
    }

    @Test
    public void repairWithoutFaultNatureIsRefused() throws Exception {
        RepairMissionStartActivity repair = open(RepairMissionStartActivity.class, acceptedTask("1"));
        // The submit button's id comes from the library's R, not the app's, because the form's
        // submit bar is a library view.
        click(repair.findViewById(com.zt.ztlibrary.R.id.btnSubmit));
        // Idling the main looper runs the posted work, so the refusal toast exists before toast()
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择故障性质!", toast());
    }

    @Test
    public void repairPausedWithReason() throws Exception {
        MissionBean task = acceptedTask("1");
        RepairMissionStartActivity repair = open(RepairMissionStartActivity.class, task);
        // The pause action has no id lookup here; it is found by its text inside the top bar.
        click(JobTestSupport.find(repair.findViewById(R.id.topBar), "暂停维修"));
        RepairPauseActivity pause = Robolectric.buildActivity(RepairPauseActivity.class, shadowOf(repair).getNextStartedActivity()).setup().get();
        // The first submit has an empty reason and must be refused with a toast, before any
        // request is made.
        click(pause.findViewById(R.id.btnSubmit));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请填写暂停说明!", toast());
        ((EditViewWithCharIndicate) pause.findViewById(R.id.etPauseReason)).setInputContent("等配件");
        click(pause.findViewById(R.id.btnSubmit));
        // The pause screen finishes only after the request goes through, so once it finishes the
        // backend should hold status "4" with the typed reason in task_suspend.
        waitFor(pause::isFinishing);
        JsonObject held = server(task);
        assertEquals("4", held.get("task_status").getAsString());
        assertEquals("等配件", held.get("task_suspend").getAsString());
        // RESULT_OK is what the pause screen reports back to the repair screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(pause).getResultCode());
    }

    @Test
    public void rescueReportWithPassengersAndFault() throws Exception {
        // Type "3" opens the rescue form, which insists on a passenger condition before anything
        // else.
        MissionBean task = acceptedTask("3");
        RescueMissionStartActivity rescue = open(RescueMissionStartActivity.class, task);
        click(rescue.findViewById(com.zt.ztlibrary.R.id.btnSubmit));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择被困人员情况", toast());
        // Choosing the first passenger option is what makes the stored passenger_condition carry
        // no_casualties "1".
        click(rescue.findViewById(R.id.iconAdd1));
        CheckBox report = rescue.findViewById(R.id.isNeedFaultReoprt);
        // The fault report box must be checked for the fault text and photo below to end up in the
        // stored fault_describe.
        click(report);
        assertTrue(report.isChecked());
        ((EditViewWithCharIndicate) rescue.findViewById(R.id.etFaultDesc)).setInputContent("困人");
        pickPhoto(rescue, rescue.findViewById(R.id.gridFaultDesc));
        click(rescue.findViewById(com.zt.ztlibrary.R.id.btnSubmit));
        // A rescue submit moves the task to status "3", where the repair, maintenance and other
        // forms below reach "8".
        waitFor(() -> status(task).equals("3"));
        JsonObject held = server(task);
        assertEquals("1", held.getAsJsonObject("passenger_condition").get("no_casualties").getAsString());
        assertEquals("困人", held.getAsJsonObject("fault_describe").get("describe_detail").getAsString());
    }

    /** A technician with no stored signature: 提交 asks for one, 前往 uploads it, and back on the form 提交 goes through. */
    @Test
    public void rescueSubmittedOnceASignatureIsUploadedFromTheForm() throws Exception {
        // The stored signature is cleared for this test only; the finally block puts it back even
        // when an assertion fails.
        TaskJobsTest.withoutSignature(home);
        try {
            MissionBean task = acceptedTask("3");
            RescueMissionStartActivity rescue = open(RescueMissionStartActivity.class, task);
            click(rescue.findViewById(R.id.iconAdd1));
            click(rescue.findViewById(com.zt.ztlibrary.R.id.btnSubmit));
            // The first submit opens a dialog asking for a signature; its 前往 button is found by
            // text in the newest dialog's view tree.
            click(JobTestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "前往"));
            UploadSignatureActivity sign = Robolectric.buildActivity(UploadSignatureActivity.class, shadowOf(rescue).getNextStartedActivity()).setup().get();
            // Signing uploads the signature and returns to the still-open rescue form.
            JobTestSupport.signAndSubmit(sign);

            click(rescue.findViewById(com.zt.ztlibrary.R.id.btnSubmit));
            // find returns null when no view shows the text, so the newest dialog must not be
            // another signature request.
            assertNull("asked again", JobTestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请上传签名"));
            waitFor(() -> status(task).equals("3"));
        } finally {
            TaskJobsTest.restoreSignature();
        }
    }

    @Test
    public void maintenanceShowsTemplatePagesAndNeedsCarTopPhotos() throws Exception {
        // Type "0" opens the maintenance checklist, whose pages come from a template loaded after
        // the screen starts.
        StartMaintActivity maint = open(StartMaintActivity.class, acceptedTask("0"));
        androidx.viewpager.widget.ViewPager pages = maint.findViewById(R.id.viewpager);
        // The pager gets its adapter only once the template has loaded, so the page count is read
        // after this wait.
        waitFor(() -> pages.getAdapter() != null);
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals("轿顶", pages.getAdapter().getPageTitle(0));
        click(maint.findViewById(R.id.btnNext));
        // Next with no car-top photo is refused; the toast is polled because it may arrive after
        // the click returns.
        waitFor(() -> "请上传轿顶照片".equals(toast()));
    }

    @Test
    public void maintenanceChecklistWithPhotosIsSignedAndStored() throws Exception {
        MissionBean task = acceptedTask("0");
        StartMaintActivity maint = open(StartMaintActivity.class, task);
        // More than two fragments means the first three checklist pages exist, and the loop below
        // uses pages 0 to 2.
        waitFor(() -> maint.getSupportFragmentManager().getFragments().size() > 2);
        android.widget.ListView items = maint.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.listView);
        // Ticking the first item is what makes maint_item_detail start with "1," in the stored
        // record.
        click(firstRow(items).findViewById(R.id.checkbox));
        // the photo row at the end of the 轿顶, 机房 and 轿厢 pages: each page's tab, then its add cell
        androidx.viewpager.widget.ViewPager pages = maint.findViewById(R.id.viewpager);
        for (int page = 0; page < 3; page++) {
            android.widget.ListView rows = maint.getSupportFragmentManager().getFragments().get(page).requireView().findViewById(R.id.listView);
            click(JobTestSupport.find(maint.findViewById(R.id.simpleIndicator), pages.getAdapter().getPageTitle(page).toString()));
            // The loop index is copied into an effectively final local so the lambda below can
            // read it.
            int at = page;
            waitFor(() -> pages.getCurrentItem() == at);
            // The photo grid sits in the list's last child, so each page gets one photo, three in
            // all.
            pickPhoto(maint, rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.imgGrid));
        }
        click(maint.findViewById(R.id.btnNext));
        // awaitStarted waits for the signature screen's intent, since Next may start it only after
        // the pages are checked.
        Intent sign = JobTestSupport.awaitStarted(maint);
        MaintSignatureConfirmActivity confirm = Robolectric.buildActivity(MaintSignatureConfirmActivity.class, sign).setup().get();
        // A submit without a maintenance summary is refused first.
        click(confirm.findViewById(R.id.btn_submit));
        assertEquals("请填写维保总结", toast());
        ((EditViewWithCharIndicate) confirm.findViewById(R.id.etMaintSummary)).setInputContent("运行正常");
        click(confirm.findViewById(R.id.btn_submit));
        waitFor(confirm::isFinishing);
        JsonObject held = server(task);
        assertEquals("8", held.get("task_status").getAsString());
        JsonObject item = held.getAsJsonObject("maint_item");
        assertEquals("运行正常", item.get("maint_summary").getAsString());
        assertTrue(item.get("maint_item_detail").getAsString().startsWith("1,"));
        // Three photos are stored, one for each page filled in the loop.
        assertEquals(3, item.getAsJsonArray("maint_item_photo").size());
        // The signature stored at login is the one attached to the handler record.
        assertEquals(SharePreUtils.getUserSignatureUrl(), held.getAsJsonArray("maint_handler_info").get(0).getAsJsonObject().get("staff_sign_url").getAsString());
    }

    @Test
    public void repairReportWithFaultNaturePhotosAndPart() throws Exception {
        MissionBean task = acceptedTask("1");
        RepairMissionStartActivity repair = open(RepairMissionStartActivity.class, task);
        click(repair.findViewById(R.id.btnChooseFaultProperty));
        // The fault nature screen is started for a result, so its intent is taken from the
        // for-result queue.
        Intent ask = shadowOf(repair).getNextStartedActivityForResult().intent;
        FaultPropertyActivity nature = Robolectric.buildActivity(FaultPropertyActivity.class, ask).setup().get();
        waitFor(() -> nature.getSupportFragmentManager().getFragments().size() > 0);
        android.widget.ListView items = nature.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.listView);
        click(firstRow(items).findViewById(R.id.checkbox));
        click(nature.findViewById(R.id.btnOk));
        // Robolectric does not pass results between screens on its own; receiveResult hands the
        // nature screen's result to the repair screen.
        shadowOf(repair).receiveResult(ask, shadowOf(nature).getResultCode(), shadowOf(nature).getResultIntent());

        // The part button is used only after the change-part box is checked.
        CheckBox changePart = repair.findViewById(R.id.cbIsChangePart);
        click(changePart);
        assertTrue(changePart.isChecked());
        click(repair.findViewById(R.id.btnAddParts));
        Intent part = shadowOf(repair).getNextStartedActivityForResult().intent;
        ChoosePartActivity parts = Robolectric.buildActivity(ChoosePartActivity.class, part).setup().get();
        android.widget.ListView partList = parts.findViewById(R.id.listView);
        // The part list fills asynchronously, so the first row is clicked only once it exists.
        waitFor(() -> partList.getChildCount() > 0);
        clickItem(partList, 0);
        shadowOf(repair).receiveResult(part, shadowOf(parts).getResultCode(), shadowOf(parts).getResultIntent());

        ((EditViewWithCharIndicate) repair.findViewById(R.id.etFaultDesc)).setInputContent("门锁坏");
        pickPhoto(repair, repair.findViewById(R.id.gridFaultDesc));
        ((EditViewWithCharIndicate) repair.findViewById(R.id.etHandleMethod)).setInputContent("换门锁");
        click(repair.findViewById(com.zt.ztlibrary.R.id.btnSubmit));
        shadowOf(Looper.getMainLooper()).idle();
        // Text for the handling method is not enough; a handling photo is also required, so this
        // submit is refused.
        assertEquals("请选择处理方法图片!", toast());
        // after the refused submit the fault grid still takes another photo through its add cell
        pickPhoto(repair, repair.findViewById(R.id.gridFaultDesc));
        pickPhoto(repair, repair.findViewById(R.id.gridHandleMethod));
        click(repair.findViewById(com.zt.ztlibrary.R.id.btnSubmit));
        waitFor(repair::isFinishing);
        JsonObject held = server(task);
        assertEquals("8", held.get("task_status").getAsString());
        assertEquals("换门锁", held.getAsJsonObject("maint_method").get("maint_detail").getAsString());
        assertTrue(held.getAsJsonObject("fault_describe").get("describe_photo_url").getAsString().startsWith("http"));
        // The two fault photos are stored as URLs in one comma-separated string, so splitting on
        // commas gives 2.
        assertEquals(2, held.getAsJsonObject("fault_describe").get("describe_photo_url").getAsString().split(",").length);
        assertEquals(1, held.getAsJsonArray("fault_property").size());
        assertEquals(1, held.getAsJsonArray("part_replace").size());
    }

    @Test
    public void faultNaturePageKeepsItsTickOverARotation() throws Exception {
        RepairMissionStartActivity repair = open(RepairMissionStartActivity.class, acceptedTask("1"));
        click(repair.findViewById(R.id.btnChooseFaultProperty));
        // The controller is kept, not just the activity, so recreate() can rebuild the screen as
        // on a rotation.
        org.robolectric.android.controller.ActivityController<FaultPropertyActivity> screen =
                Robolectric.buildActivity(FaultPropertyActivity.class, shadowOf(repair).getNextStartedActivityForResult().intent).setup();
        waitFor(() -> screen.get().getSupportFragmentManager().getFragments().size() > 0);
        click(firstRow(screen.get().getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.listView)).findViewById(R.id.checkbox));
        // recreate destroys and rebuilds the activity, so the list is looked up again from the new
        // fragment before the tick is checked.
        screen.recreate();
        waitFor(() -> screen.get().getSupportFragmentManager().getFragments().size() > 0);
        android.widget.ListView items = screen.get().getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.listView);
        assertTrue(((CheckBox) firstRow(items).findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void otherTaskReportedWithMethodAndPhoto() throws Exception {
        // Type "2" opens the other-task form, where only a handling method and a photo are asked
        // for.
        MissionBean task = acceptedTask("2");
        OtherMissionStartActivity other = open(OtherMissionStartActivity.class, task);
        ((EditViewWithCharIndicate) other.findViewById(R.id.etHandleMethod)).setInputContent("清洁机房");
        // Unlike the repair and rescue forms, this submit button's id is in the app's own R.
        click(other.findViewById(R.id.btnSubmit));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择处理方法图片!", toast());
        pickPhoto(other, other.findViewById(R.id.gridHandleMethod));
        click(other.findViewById(R.id.btnSubmit));
        waitFor(other::isFinishing);
        JsonObject held = server(task);
        assertEquals("8", held.get("task_status").getAsString());
        assertEquals("清洁机房", held.getAsJsonObject("maint_method").get("maint_detail").getAsString());
    }

    // ---- helpers ----

    /** The list's first row as laid out on the screen. */
    private static android.view.View firstRow(android.widget.ListView list) throws Exception {
        // Rows appear only after layout, so the wait keeps getChildAt(0) from returning null.
        waitFor(() -> list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    /** The route screen as the technician opens it: 出发 on the task's detail (工作台's list, 已接单); once it has marked the task set out. */
    private RoutePlanActivity route(MissionBean task) throws Exception {
        // openTask finds the task in the home list's 已接单 tab by id and type, and opens its detail
        // screen.
        MissionDetailActivity detail = TaskJobsTest.openTask(home, task.getTask_type(), "已接单", task.getTask_id());
        TaskJobsTest.tap(detail, "出发");
        RoutePlanActivity route = Robolectric.buildActivity(RoutePlanActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // Status "9" is what the backend holds once the route screen has marked the task set out.
        waitFor(() -> status(task).equals("9"));
        return route;
    }

    /** The task's start screen: 开始任务 on its route screen, once the task is marked started. */
    private <T extends Activity> T open(Class<T> screen, MissionBean task) throws Exception {
        // Every start screen is reached through the route screen, so each form test begins with
        // the task at status "2".
        RoutePlanActivity route = route(task);
        click(route.findViewById(R.id.bt_start));
        Intent started = shadowOf(route).getNextStartedActivity();
        // The assertion fails the test at once if the route screen starts a different screen than
        // the one asked for.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        waitFor(() -> status(task).equals("2"));
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Hands the screen one picked photo, as PictureSelector's result reaches onActivityResult. */
    static void pickPhoto(Activity screen, AdapterView<?> grid) throws Exception {
        // the picker ignores a second opening within 800 ms of the first (a user's taps come well apart)
        java.lang.reflect.Field last = com.luck.picture.lib.tools.DoubleUtils.class.getDeclaredField("lastClickTime");
        // The click guard keeps its last click time in a static field; setting it to 0 makes the
        // next click count as the first.
        last.setAccessible(true);
        last.setLong(null, 0);
        // The grid's last cell is its add cell, so clicking it opens the picker.
        clickItem(grid, grid.getCount() - 1);
        shadowOf(screen).getNextStartedActivity(); // the picker: the same start, also kept among the plain starts
        // The request code from the for-result start routes the answer to the grid that asked.
        photo(screen, shadowOf(screen).getNextStartedActivityForResult().requestCode);
    }

    /** The picker's answer of one photo to the request with this code. */
    static void photo(Activity screen, int requestCode) throws Exception {
        // A three-byte temp file is enough, because the screen is given only its path as the
        // compressed image.
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setCompressPath(photo.getPath());
        // by its request code: the picker's intents for two grids are alike
        java.lang.reflect.Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        // putIntentResult packs the one-item media list into the result intent, in the form the
        // picker uses.
        result.invoke(screen, requestCode, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new java.util.ArrayList<>(Collections.singletonList(media))));
    }

    /** A task of this type for the elevator, taken by the logged-in technician and a co-worker (setting out takes two; status 1). */
    static MissionBean acceptedTask(String type) throws Exception {
        // Two handlers are listed, the logged-in technician and a co-worker, because setting out
        // needs two.
        JsonObject handler = new JsonObject();
        handler.addProperty("maint_staff_id", SharePreUtils.getUserId());
        handler.addProperty("maint_staff_phone", SharePreUtils.getUserPhone());
        JsonObject coWorker = new JsonObject();
        coWorker.addProperty("maint_staff_id", "40004");
        coWorker.addProperty("maint_staff_phone", "13800001011");
        JsonObject body = new JsonObject();
        body.addProperty("elev_equipment_code", ELEVATOR);
        body.addProperty("task_describe", "test " + type);
        body.add("maint_handler_info", new com.google.gson.JsonArray());
        body.getAsJsonArray("maint_handler_info").add(handler);
        body.getAsJsonArray("maint_handler_info").add(coWorker);
        // POST creates the task under its type and answers with the new task_id.
        String id = send("POST", "tasks/" + type, body).get("task_id").getAsString();
        JsonObject accept = new JsonObject();
        accept.addProperty("task_status", "1");
        // The PUT to status "1" accepts the task, and its response is parsed into the MissionBean
        // that the helpers read the type and id from.
        return new Gson().fromJson(send("PUT", "tasks/" + type + "/" + id, accept), MissionBean.class);
    }

    /**
     * Reads the backend afresh on each call, which is why the waitFor lambdas use it to poll.
     */
    static String status(MissionBean task) throws Exception {
        return server(task).get("task_status").getAsString();
    }

    static JsonObject server(MissionBean task) throws Exception {
        return JsonParser.parseString(serverGet("tasks/" + task.getTask_type() + "/" + task.getTask_id())).getAsJsonObject();
    }

    /**
     * Sends a JSON body with the logged-in token as a Bearer header. A response that is not a JSON
     * object makes getAsJsonObject throw.
     */
    private static JsonObject send(String method, String path, JsonObject body) throws Exception {
        Request r = new Request.Builder().url(JobTestSupport.backend().baseUrl() + path)
                .header("Authorization", "Bearer " + SharePreUtils.getToken())
                .method(method, RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        // try-with-resources closes the response after its body is read.
        try (Response res = new OkHttpClient().newCall(r).execute()) {
            return JsonParser.parseString(res.body().string()).getAsJsonObject();
        }
    }
}
