/*
 * Exercises the local database helpers for call records, fault codes and the cached staff list.
 * Each test takes a helper through getInstances, empties its table with deleteAll so that counts
 * depend only on the rows the test inserts, then inserts known rows and checks what the queries
 * return and in what order.
 */
package com.zt.ztmaintenance.db;

import static org.junit.Assert.assertEquals;

import com.zt.ztmaintenance.db.entity.CallRecordsDb;
import com.zt.ztmaintenance.db.entity.RepositoryErrorCodeDb;
import com.zt.ztmaintenance.db.entity.SaffInfoDb;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalDbTest {

    /**
     * Records differ only by owning user and date; the other fields are fixed.
     */
    private static CallRecordsDb call(String user, String date) {
        return new CallRecordsDb(null, "7", "8001", "王工", "13800000001", "00:30", date, "", user, "0");
    }

    @Test
    public void callRecordsOfOneUserNewestFirst() {
        CallRecordsUtils records = CallRecordsUtils.getInstances();
        records.deleteAll();
        // Two records for one user and one for another: the query must drop the other user's row
        // and list the 12-03 record before the 12-01 one.
        records.insertRecords(call("13900000000", "2026-12-01 09:00:00"));
        records.insertRecords(call("13900000000", "2026-12-03 09:00:00"));
        records.insertRecords(call("13700000000", "2026-12-04 09:00:00"));
        List<CallRecordsDb> mine = records.selceRecordsByUserid("13900000000");
        assertEquals(2, mine.size());
        assertEquals("2026-12-03 09:00:00", mine.get(0).getCurrent_date());
    }

    @Test
    public void faultCodesAnswerBrandModelAndCodePrefix() {
        RepositoryErrorCodeUtils codes = RepositoryErrorCodeUtils.getInstances();
        codes.deleteAll();
        codes.insertRepositoryErrorCode(Arrays.asList(
                new RepositoryErrorCodeDb(null, "E10", "门锁回路断开", "M1", "奥的斯"),
                new RepositoryErrorCodeDb(null, "E11", "安全回路断开", "M1", "奥的斯"),
                new RepositoryErrorCodeDb(null, "E10", "编码器故障", "M2", "奥的斯"),
                new RepositoryErrorCodeDb(null, "E20", "超速", "X9", "三菱")));
        // Brand names come back once each, in the order first inserted.
        assertEquals(Arrays.asList("奥的斯", "三菱"), codes.selcetElevName());
        assertEquals(Arrays.asList("M1", "M2"), codes.selcetElevStid("奥的斯"));
        // Prefix "E1" matches E10 and E11 under 奥的斯/M1 but not E10 under M2, giving 2 rows with
        // E10's text first.
        List<RepositoryErrorCodeDb> found = codes.selcetErrorContent("奥的斯", "M1", "E1");
        assertEquals(2, found.size());
        assertEquals("门锁回路断开", found.get(0).getElevErrorContent());
        // M2 holds only E10, so the prefix "E2" matches nothing there.
        assertEquals(0, codes.selcetErrorContent("奥的斯", "M2", "E2").size());
    }

    @Test
    public void staffCacheIsReplacedByTheLatestList() {
        SaffInfoUtils staff = SaffInfoUtils.getInstances();
        SaffInfoDb old = new SaffInfoDb(null, "1", "李工", "13800000002", "8002", "1", "一组", "");
        staff.deleteAll();
        staff.insertSaffInfo(old);
        // Clearing before the second insert leaves one row for sip id 8002, carrying the newer
        // team name.
        staff.deleteAll();
        staff.insertSaffInfo(new SaffInfoDb(null, "1", "李工", "13800000002", "8002", "1", "二组", ""));
        List<SaffInfoDb> found = staff.selcetSaffInfoBySipid("8002");
        assertEquals(1, found.size());
        assertEquals("二组", found.get(0).getTeam_name());
    }
}
