package com.zt.ztmaintenance.comm;

import static com.zt.ztmaintenance.comm.CirclePagesTest.host;
import static com.zt.ztmaintenance.JobTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.zt.ztmaintenance.JobTestSupport;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.Utils.CommonUtils;
import com.zt.ztmaintenance.activity.CommonImageViewAct;
import com.zt.ztmaintenance.activity.PickedUpMissionActivity;
import com.zt.ztmaintenance.fragments.MessageFragment;
import com.zt.ztmaintenance.fragments.MessageFragment2;
import com.zt.ztmaintenance.fragments.mission.OtherMissionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Pages nothing in the app starts (messages, picked-up and other missions), and the image viewer. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedPagesTest {

    private static String text(FragmentActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void messagePagesShowAnEmptyMessageList() {
        FragmentActivity messages = host(new MessageFragment());
        assertEquals(View.VISIBLE, messages.findViewById(R.id.emptyView).getVisibility());
        assertEquals("暂无消息", text(messages, R.id.empty_content));
        FragmentActivity messages2 = host(new MessageFragment2());
        assertNotNull(find(messages2.findViewById(R.id.topBar), "消息"));
    }

    @Test
    public void otherMissionsShowNoData() {
        FragmentActivity missions = host(new OtherMissionFragment());
        assertEquals(View.VISIBLE, missions.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void pickedUpMissionsHaveNoTabs() {
        PickedUpMissionActivity picked = Robolectric.buildActivity(PickedUpMissionActivity.class).setup().get();
        assertEquals(0, ((ViewPager) picked.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void imageViewerShowsTheTappedImage() throws Exception {
        String image = JobTestSupport.backend().baseUrl() + "files/seed.png";
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommonUtils.showImageBrowser(from, Arrays.asList(image, image), 1,
                from.getWindow().getDecorView());
        CommonImageViewAct viewer = Robolectric.buildActivity(CommonImageViewAct.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals("2/2", text(viewer, R.id.tvIndicator));
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.vpShowImgViewpager)).getCurrentItem());
    }
}
