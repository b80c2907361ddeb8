package com.zt.ztmaintenance.Utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Writes exports as .xls sheets: initExcel makes the file with its header row, and
 * writeObjListToExcel appends the rows.
 */
public class ExcelUtil {

    public interface OnCallBack {
        void success();

        void fail();
    }

    public static File getSDPath() {
        return Environment.getExternalStorageDirectory();
    }

    public static void makeDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /** Creates (or overwrites) the file with one sheet whose first row holds the headers in bold. */
    public static void initExcel(String filePath, String[] headers) {
        WritableWorkbook workbook = null;
        try {
            workbook = Workbook.createWorkbook(new File(filePath));
            WritableSheet sheet = workbook.createSheet("Sheet1", 0);
            WritableCellFormat bold = new WritableCellFormat(new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD));
            for (int col = 0; col < headers.length; col++) {
                sheet.addCell(new Label(col, 0, headers[col], bold));
            }
            workbook.write();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(workbook);
        }
    }

    /**
     * Appends each row below the rows already in the file made by initExcel. The callback runs on
     * the calling thread once the file is written or has failed.
     */
    public static void writeObjListToExcel(ArrayList<ArrayList<String>> rows, String filePath, Context context, OnCallBack callBack) {
        WritableWorkbook workbook = null;
        boolean written = false;
        try {
            File file = new File(filePath);
            Workbook existing = Workbook.getWorkbook(file);
            workbook = Workbook.createWorkbook(file, existing);
            existing.close();
            WritableSheet sheet = workbook.getSheet(0);
            int first = sheet.getRows();
            for (int i = 0; i < rows.size(); i++) {
                ArrayList<String> row = rows.get(i);
                for (int col = 0; col < row.size(); col++) {
                    sheet.addCell(new Label(col, first + i, row.get(col)));
                }
            }
            workbook.write();
            written = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            written &= close(workbook);
        }
        if (written) {
            callBack.success();
        } else {
            callBack.fail();
        }
    }

    private static boolean close(WritableWorkbook workbook) {
        if (workbook == null) {
            return false;
        }
        try {
            workbook.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
