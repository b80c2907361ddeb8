package com.zt.ztmaintenance.comm;

import static com.zt.ztmaintenance.JobTestSupport.find;
import static com.zt.ztmaintenance.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zt.httplibrary.UrlConfig;
import com.zt.ztmaintenance.JobTestSupport;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.activity.TechnologyActivity;
import com.zt.ztmaintenance.activity.WebviewActivity;
import com.zt.ztmaintenance.fragments.CircleMaintCommunionFragment;
import com.zt.ztmaintenance.fragments.MaintenanceCircleFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 维保圈: nothing in the app starts these pages, so the tests start them as the fragments would. */
@RunWith(RobolectricTestRunner.class)
public class CirclePagesTest {

    /** The WordPress root (set at start-up to the site's address) pointed at the stand-in. */
    @Before
    public void pointAtStandIn() throws Exception {
        UrlConfig.Companion.getInstance().setUploadUrl(JobTestSupport.backend().baseUrl() + "wp-json/");
    }

    static FragmentActivity host(Fragment page) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }

    private static View shown(FragmentActivity screen, String text) throws Exception {
        View root = screen.getWindow().getDecorView();
        waitFor(() -> find(root, text) != null);
        return find(root, text);
    }

    /** Taps the row showing that text in the list that holds it. */
    private static Intent tap(FragmentActivity screen, String text) throws Exception {
        View row = shown(screen, text);
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void circleTabsShowTheSitesNewsAndOpenAnArticle() throws Exception {
        FragmentActivity circle = host(new MaintenanceCircleFragment());
        for (String tab : new String[]{"新闻资讯", "政策法规", "电梯知识库", "技术培训"}) shown(circle, tab);
        shown(circle, "电梯维护保养规则解读");
        shown(circle, "故障培训");

        Intent article = tap(circle, "电梯物联网监测全面推广");
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, article).setup().get();
        WebView view = web.findViewById(R.id.webview);
        waitFor(() -> shadowOf(view).getLastLoadData() != null);
        String html = shadowOf(view).getLastLoadData().data;
        assertTrue(html, html.contains("电梯物联网监测全面推广") && html.contains("files/seed.png"));
    }

    @Test
    public void knowledgeCategoryListsItsArticles() throws Exception {
        FragmentActivity circle = host(new MaintenanceCircleFragment());
        Intent category = tap(circle, "安全常识");
        assertEquals(TechnologyActivity.class.getName(), category.getComponent().getClassName());
        TechnologyActivity articles = Robolectric.buildActivity(TechnologyActivity.class, category).setup().get();
        Intent article = tap(articles, "被困电梯怎么办");
        assertEquals(WebviewActivity.class.getName(), article.getComponent().getClassName());
    }

    @Test
    public void forumsShowTheirTopics() throws Exception {
        FragmentActivity forums = host(new CircleMaintCommunionFragment());
        shown(forums, "故障求助");
        shown(forums, "半月保养的注意事项");
        shown(forums, "E30 平层故障如何处理");
    }
}
