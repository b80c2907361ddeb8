package com.zt.ztmaintenance.comm;

import static com.zt.ztmaintenance.JobTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zt.ztlibrary.View.SwipeRefreshView;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.activity.FaultSelectActivity;
import com.zt.ztmaintenance.activity.HomeActivity;
import com.zt.ztmaintenance.activity.LocalFilesListActivity;
import com.zt.ztmaintenance.activity.PdfActivity;
import com.zt.ztmaintenance.activity.RrandFilesListActivity;
import com.zt.ztmaintenance.activity.SelectResultListActivity;
import com.zt.ztmaintenance.db.entity.RepositoryErrorCodeDb;
import com.zt.ztmaintenance.fragments.RepositoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;

/** 知识库: brand index, a brand's files downloaded and opened, local files, fault-code lookup. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeBaseTest extends CommSupport {

    private RepositoryFragment knowledgeBase() {
        HomeActivity home = login("13800001001");
        tab(home, "知识库");
        RepositoryFragment repo = page(home, RepositoryFragment.class);
        RecyclerView rv = repo.requireView().findViewById(R.id.rv);
        // header row (hot brands: 奥的斯, 三菱) plus the A–Z brand rows
        waitUntil(() -> rv.getAdapter().getItemCount() == 4);
        return repo;
    }

    private PdfActivity downloadFirstFile(RepositoryFragment repo) {
        RecyclerView rv = repo.requireView().findViewById(R.id.rv);
        waitUntil(() -> rv.findViewHolderForAdapterPosition(0) != null);
        RecyclerView hot = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rvBrandList);
        waitUntil(() -> hot.findViewHolderForAdapterPosition(0) != null);
        click(hot.findViewHolderForAdapterPosition(0).itemView);

        RrandFilesListActivity files = open(RrandFilesListActivity.class);
        ListView list = files.findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        // the name and size as the user reads them in the row
        assertEquals("奥的斯门锁技术说明", ((TextView) list.getChildAt(0).findViewById(R.id.tvFileName)).getText().toString());
        assertEquals("0.0006MB", ((TextView) list.getChildAt(0).findViewById(R.id.tvSize)).getText().toString());
        tapRow(list, 0);
        return open(PdfActivity.class);
    }

    @Test
    public void brandFileIsDownloadedAndOpened() {
        PdfActivity pdf = downloadFirstFile(knowledgeBase());
        File file = new File(pdf.getIntent().getStringExtra("pdfUrlPath"));
        assertEquals("奥的斯门锁技术说明.pdf", file.getName());
        assertTrue(file.length() > 0);
        waitUntil(() -> "加载完成".equals(lastToast()));
    }

    /**
     * A finger pulls the list down from its top and lets go. Robolectric draws no frames: the end of
     * the spinner's slide into place, which a drawn frame reports to the spinner's view, is reported
     * as that frame would once the slide has run (the refresh starts there).
     */
    private static void pullDown(SwipeRefreshView swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int y = 120; y <= 700; y += 20) swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 700, 0));
        View spinner = null;
        for (int i = 0; i < swipe.getChildCount(); i++) if (swipe.getChildAt(i) instanceof ImageView) spinner = swipe.getChildAt(i);
        View slid = spinner;
        waitUntil(() -> slid.getAnimation() == null);
        Method frameEnd = View.class.getDeclaredMethod("onAnimationEnd");
        frameEnd.setAccessible(true);
        frameEnd.invoke(slid);
    }

    /** Pull to refresh: the spinner stops once the brands are in again, well before the view's own 8 s fallback. */
    @Test
    public void pullToRefreshReloadsTheBrands() throws Exception {
        RepositoryFragment repo = knowledgeBase();
        SwipeRefreshView swipe = repo.requireView().findViewById(R.id.swipeRefreshView);
        // the user has read the page a while: the spinner the view starts with is long gone
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(swipe.isRefreshing());
        assertTrue(swipe.isShown());
        pullDown(swipe);
        assertTrue(swipe.isRefreshing());
        long pulled = SystemClock.uptimeMillis();
        waitUntil(() -> !swipe.isRefreshing() || SystemClock.uptimeMillis() - pulled > 5000);
        assertFalse("still spinning", swipe.isRefreshing());
        RecyclerView rv = repo.requireView().findViewById(R.id.rv);
        assertEquals(4, rv.getAdapter().getItemCount());
    }

    @Test
    public void downloadedFilesAreListedAndCleared() {
        RepositoryFragment repo = knowledgeBase();
        downloadFirstFile(repo);
        clickText(repo.requireView(), "更多");
        choose("本地文件");
        LocalFilesListActivity local = open(LocalFilesListActivity.class);
        ListView list = local.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());

        clickText(local.getWindow().getDecorView(), "清理缓存");
        Dialog confirm = ShadowDialog.getLatestDialog();
        clickText(confirm.getWindow().getDecorView(), "确定");
        assertEquals(0, list.getAdapter().getCount());
    }

    /** The "正在缓存中..." progress stays up until the downloaded codes are saved. */
    private static boolean caching() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing();
    }

    @Test
    public void faultCodeIsLookedUpInTheRefreshedLocalTable() {
        RepositoryFragment repo = knowledgeBase();
        clickText(repo.requireView(), "更多");
        choose("查询故障");
        FaultSelectActivity form = open(FaultSelectActivity.class);
        // the table is filled on opening when empty; 更新数据 then refreshes it from the server
        waitUntil(() -> !caching());
        clickText(form.getWindow().getDecorView(), "更新数据");
        waitUntil(() -> !caching());
        clickText(form.getWindow().getDecorView(), "选择品牌");
        choose("奥的斯");
        clickText(form.getWindow().getDecorView(), "选择型号");
        choose("1");
        ((EditText) form.findViewById(R.id.tvFaultCode)).setText("E0");
        click(form.findViewById(R.id.btnSelect));

        SelectResultListActivity result = open(SelectResultListActivity.class);
        ListView list = result.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("安全回路断开", ((RepositoryErrorCodeDb) list.getAdapter().getItem(0)).getElevErrorContent());
    }

    @Test
    public void faultLookupNeedsABrandFirst() {
        RepositoryFragment repo = knowledgeBase();
        clickText(repo.requireView(), "更多");
        choose("查询故障");
        FaultSelectActivity form = open(FaultSelectActivity.class);
        click(form.findViewById(R.id.btnSelect));
        assertEquals("请选择品牌", lastToast());
        assertNull(nextStarted());
    }
}
