/*
 * Logs in as each role, opens the 通讯录 tab and checks the directory page that role gets, plus
 * phoning from the contact card. addressBook switches to the tab, finds the pager fragment, sets
 * its page, and then finds the wanted page fragment with nested. nested polls the home screen's
 * fragments two levels deep until one of that type has a view. Rows are read through the list
 * adapter's items and tapped through helpers inherited from CommSupport. The calling tests check
 * the started intent or the toast, with CALL_PHONE either granted or not.
 */
package com.zt.ztmaintenance.comm;

import static com.zt.ztmaintenance.JobTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.Beans.AddressBookCompany;
import com.zt.ztmaintenance.Beans.UserInfoBean;
import com.zt.ztmaintenance.activity.HomeActivity;
import com.zt.ztmaintenance.activity.contacts.ContactInfoActivity;
import com.zt.ztmaintenance.fragments.AddressBookCompanyByjgFragment;
import com.zt.ztmaintenance.fragments.AddressBookCompanyBywgFragment;
import com.zt.ztmaintenance.fragments.AddressBookCompanyFragment;
import com.zt.ztmaintenance.fragments.AddressBookTeamFragment;
import com.zt.ztmaintenance.fragments.CommunicationsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 通讯录: the role's directories, the contact card with its calls, and the call log. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest extends CommSupport {

    /** The 通讯录 tab, swiped to its page of that kind (the indicator takes no taps; the pager creates its pages once laid out). */
    private static Fragment addressBook(HomeActivity home, Class<? extends Fragment> type, int page) {
        tab(home, "通讯录");
        Fragment book = nested(home, CommunicationsFragment.class);
        ((ViewPager) book.requireView().findViewById(R.id.viewPager1)).setCurrentItem(page);
        return nested(home, type);
    }

    /** The home screen's fragment of that kind, two levels down at most (tab, its pager's pages). */
    private static Fragment nested(HomeActivity home, Class<? extends Fragment> type) {
        // A one-element array lets the lambda hand the match out.
        Fragment[] found = new Fragment[1];
        waitUntil(() -> {
            for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
                // getChildFragmentManager throws for a fragment that is not attached, so only
                // added fragments are searched deeper.
                if (tab.isAdded()) for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                    // A later match overwrites an earlier one, so the last fragment of the type
                    // found is kept.
                    if (type.isInstance(f)) found[0] = f;
                    if (f.isAdded()) for (Fragment g : f.getChildFragmentManager().getFragments()) if (type.isInstance(g)) found[0] = g;
                }
            }
            // A fragment without a view is not accepted yet, because callers go straight on to
            // requireView.
            return found[0] != null && found[0].getView() != null;
        });
        return found[0];
    }

    /** The team list's row of this member, scrolled to as a user would. */
    private static View member(ListView list, String name) {
        // Waits for data first. The name search reads adapter items, not laid-out rows, so members
        // off screen are found too.
        waitUntil(() -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // shownRow scrolls the match into view and returns its row view.
            if (name.equals(((UserInfoBean) list.getAdapter().getItem(i)).getMaint_staff_name())) return shownRow(list, i);
        }
        // A member missing from the data fails the test at once instead of timing out.
        throw new AssertionError(name + " not listed");
    }

    private static ContactInfoActivity colleague() {
        HomeActivity home = login("13800001001");
        // Tapping another person in the company directory opens their contact card.
        tapStaff(addressBook(home, AddressBookCompanyFragment.class, 0).requireView().findViewById(R.id.listView), "李班长");
        return open(ContactInfoActivity.class);
    }

    @Test
    public void companyColleagueIsPhoned() {
        ContactInfoActivity card = colleague();
        assertEquals("李班长", ((TextView) card.findViewById(R.id.tv_contact_username)).getText().toString());
        // Granting CALL_PHONE lets the card start an ACTION_CALL intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(card.findViewById(R.id.phone_call));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // The number comes from the colleague's record, with tel: in front.
        assertEquals("tel:13800001002", dial.getDataString());
    }

    @Test
    public void phoningNeedsThePhonePermission() {
        // No permission is granted here, so the card answers with a toast.
        click(colleague().findViewById(R.id.phone_call));
        assertEquals("请设置通话权限！", lastToast());
        // Drains every started intent, and none may be a call.
        for (Intent i; (i = nextStarted()) != null; ) assertNotEquals(Intent.ACTION_CALL, i.getAction());
    }

    @Test
    public void callingYourselfIsRefused() {
        HomeActivity home = login("13800001001");
        // Tapping one's own entry is answered with a refusal toast.
        tapStaff(addressBook(home, AddressBookCompanyFragment.class, 0).requireView().findViewById(R.id.listView), "张技工");
        assertEquals("不能呼叫自己,请选择其它人员！", lastToast());
    }

    /** 班组通讯录: the leader reads 组长, a technician 维保工, on the list and on the card. */
    @Test
    public void teamMembersAreListed() {
        HomeActivity home = login("13800001001");
        ListView list = addressBook(home, AddressBookTeamFragment.class, 1).requireView().findViewById(R.id.listView);
        assertEquals("组长", ((TextView) member(list, "李班长").findViewById(R.id.tv_jobtype)).getText().toString());
        View technician = member(list, "赵技工");
        assertEquals("维保工", ((TextView) technician.findViewById(R.id.tv_jobtype)).getText().toString());
        // getPositionForView turns the shown row back into its adapter position for tapRow.
        tapRow(list, list.getPositionForView(technician));
        ContactInfoActivity card = open(ContactInfoActivity.class);
        // The card learns it was opened from the team list through its type extra.
        assertEquals("team", card.getIntent().getStringExtra("type"));
        assertEquals("维保工", ((TextView) card.findViewById(R.id.tvPosition)).getText().toString());
    }

    @Test
    public void propertySideSeesItsSecurityStaff() {
        HomeActivity home = login("13800002001");
        // For the property account, page 0 holds a different fragment type whose items carry
        // security staff fields.
        ListView list = addressBook(home, AddressBookCompanyBywgFragment.class, 0).requireView().findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals("陈安全员", ((AddressBookCompany) list.getAdapter().getItem(0)).getSecurity_name());
    }

    @Test
    public void supervisorSeesSupervisors() {
        HomeActivity home = login("13800003001");
        // For a supervisor, page 0 lists supervisory personnel.
        ListView list = addressBook(home, AddressBookCompanyByjgFragment.class, 0).requireView().findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals("周监管", ((AddressBookCompany) list.getAdapter().getItem(0)).getSupervisory_personnel_name());
    }
}
