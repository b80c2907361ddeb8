package com.zt.ztmaintenance.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.Beans.AddressBookCompany;
import com.zt.ztmaintenance.activity.HomeActivity;
import com.zt.ztmaintenance.activity.contacts.ContactInfoActivity;
import com.zt.ztmaintenance.fragments.AddressBookCompanyByjgFragment;
import com.zt.ztmaintenance.fragments.AddressBookCompanyBywgFragment;
import com.zt.ztmaintenance.fragments.AddressBookCompanyFragment;
import com.zt.ztmaintenance.fragments.AddressBookTeamFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 通讯录: the role's directories, the contact card with its calls, and the call log. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest extends CommSupport {

    private static Fragment addressBook(HomeActivity home, Class<? extends Fragment> type) {
        // the contacts tab's pager creates its pages once it is laid out
        Fragment[] found = new Fragment[1];
        waitUntil(() -> {
            for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
                if (tab.isAdded()) for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(f)) found[0] = f;
                    for (Fragment g : f.getChildFragmentManager().getFragments()) if (type.isInstance(g)) found[0] = g;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the staff member of that name in a company directory grouped by company. */
    private static void tapStaff(Fragment page, String name) {
        ExpandableListView list = page.requireView().findViewById(R.id.listView);
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        list.expandGroup(0);
        AddressBookCompany group = (AddressBookCompany) adapter.getGroup(0);
        for (int i = 0; i < group.getSaff().size(); i++) {
            if (name.equals(group.getSaff().get(i).getMaint_staff_name())) {
                list.performItemClick(null, 1 + i, 0);
                return;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static ContactInfoActivity colleague() {
        HomeActivity home = login("13800001001");
        tapStaff(addressBook(home, AddressBookCompanyFragment.class), "李班长");
        return open(ContactInfoActivity.class);
    }

    @Test
    public void companyColleagueIsPhoned() {
        ContactInfoActivity card = colleague();
        assertEquals("李班长", ((TextView) card.findViewById(R.id.tv_contact_username)).getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        card.findViewById(R.id.phone_call).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13800001002", dial.getDataString());
    }

    @Test
    public void phoningNeedsThePhonePermission() {
        colleague().findViewById(R.id.phone_call).performClick();
        assertEquals("请设置通话权限！", lastToast());
        for (Intent i; (i = nextStarted()) != null; ) assertNotEquals(Intent.ACTION_CALL, i.getAction());
    }

    @Test
    public void callingYourselfIsRefused() {
        HomeActivity home = login("13800001001");
        tapStaff(addressBook(home, AddressBookCompanyFragment.class), "张技工");
        assertEquals("不能呼叫自己,请选择其它人员！", lastToast());
    }

    @Test
    public void teamMembersAreListed() {
        HomeActivity home = login("13800001001");
        ListView list = addressBook(home, AddressBookTeamFragment.class).requireView().findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(null, 1, 0);
        assertEquals("team", open(ContactInfoActivity.class).getIntent().getStringExtra("type"));
    }

    @Test
    public void propertySideSeesItsSecurityStaff() {
        HomeActivity home = login("13800002001");
        ListView list = addressBook(home, AddressBookCompanyBywgFragment.class).requireView().findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals("陈安全员", ((AddressBookCompany) list.getAdapter().getItem(0)).getSecurity_name());
    }

    @Test
    public void supervisorSeesSupervisors() {
        HomeActivity home = login("13800003001");
        ListView list = addressBook(home, AddressBookCompanyByjgFragment.class).requireView().findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals("周监管", ((AddressBookCompany) list.getAdapter().getItem(0)).getSupervisory_personnel_name());
    }
}
