/*
 * Writes an .xls with ExcelUtil and reads it back with jxl. initExcel must create the file with
 * its header row before writeObjListToExcel adds the data rows after it. The outcome of each
 * export is recorded by a callback that sets one flag per method. Without the header file the
 * export reports failure instead.
 */
package com.zt.ztmaintenance.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The fault and measurement exports: a header row, then the rows, and the callback that ends the export. */
public class ExcelUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Index 0 is set by success and index 1 by fail. JUnit makes a new instance per test, so both
     * start false in each test.
     */
    private final boolean[] outcome = new boolean[2];
    private final ExcelUtil.OnCallBack callBack = new ExcelUtil.OnCallBack() {
        @Override
        public void success() {
            outcome[0] = true;
        }

        @Override
        public void fail() {
            outcome[1] = true;
        }
    };

    /**
     * Copies the cells into a mutable ArrayList, the element type writeObjListToExcel takes.
     */
    private static ArrayList<String> row(String... cells) {
        return new ArrayList<>(Arrays.asList(cells));
    }

    @Test
    public void rowsFollowTheHeader() throws Exception {
        String path = new File(tmp.getRoot(), "故障及事件统计-2021-03-01.xls").getPath();
        ExcelUtil.initExcel(path, new String[]{"报警信息", "测量时间"});
        ArrayList<ArrayList<String>> rows = new ArrayList<>();
        rows.add(row("开门走车", "2021-03-01 08:00:00"));
        rows.add(row("困人", "2021-03-01 09:30:00"));

        // The export runs before returning here, so the flags can be checked at once.
        ExcelUtil.writeObjListToExcel(rows, path, null, callBack);

        assertTrue(outcome[0]);
        Sheet sheet = Workbook.getWorkbook(new File(path)).getSheet(0);
        // One header row plus two data rows gives 3.
        assertEquals(3, sheet.getRows());
        assertEquals("报警信息", sheet.getCell(0, 0).getContents());
        // jxl's getCell takes column first, then row. Row 2 is the second data row.
        assertEquals("困人", sheet.getCell(0, 2).getContents());
        assertEquals("2021-03-01 09:30:00", sheet.getCell(1, 2).getContents());
    }

    @Test
    public void failsWithoutTheHeaderFile() {
        // initExcel was never called for this path, so there is no file to add rows to.
        ExcelUtil.writeObjListToExcel(new ArrayList<ArrayList<String>>(), new File(tmp.getRoot(), "none.xls").getPath(), null, callBack);

        assertFalse(outcome[0]);
        assertTrue(outcome[1]);
    }
}
