/*
 * Keeps a local table of elevator fault codes and their texts, looked up by elevator name, stid
 * and code. The reads support a drill-down. selcetElevName lists distinct names, selcetElevStid
 * lists the stids for one name, and selcetErrorContent finds rows whose code starts with a typed
 * prefix. Bulk loading goes through the list overload of insertRepositoryErrorCode inside one
 * transaction. As in the other helpers, each call takes a fresh DAO from DBManager.
 */
package com.zt.ztmaintenance.db;

import android.database.Cursor;
import android.util.Log;

import com.zt.ztmaintenance.db.entity.RepositoryErrorCodeDb;
import com.zt.ztmaintenance.db.uitls.DBManager;

import greendao.RepositoryErrorCodeDbDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

public class RepositoryErrorCodeUtils {

    private static RepositoryErrorCodeUtils utils;

    private RepositoryErrorCodeUtils() {

    }

    public static RepositoryErrorCodeUtils getInstances() {
        if (null == utils) {
            synchronized (RepositoryErrorCodeUtils.class) {
                utils = new RepositoryErrorCodeUtils();
            }
        }
        return utils;
    }

    //清空数据
    public void deleteAll() {
        DBManager.getInstance().getWritableDaoSession().getRepositoryErrorCodeDbDao().deleteAll();
    }

    //按电梯名称查询
    public List<RepositoryErrorCodeDb> selcetErrorcodeByelevName(String name, String stidString, String code) {
        QueryBuilder<RepositoryErrorCodeDb> qd = DBManager.getInstance().getReadableDaoSession().getRepositoryErrorCodeDbDao().queryBuilder();
        // Rows come back in no set order.
        qd.where(RepositoryErrorCodeDbDao.Properties.ElevName.eq((Object) name));
        List<RepositoryErrorCodeDb> persons = qd.list();
        return persons;
    }

    public List<RepositoryErrorCodeDb> selcetErrorCode() {
        QueryBuilder<RepositoryErrorCodeDb> qd = DBManager.getInstance().getReadableDaoSession().getRepositoryErrorCodeDbDao().queryBuilder();
        List<RepositoryErrorCodeDb> persons = qd.list();
        return persons;
    }

    public List<String> selcetElevName() {
        Database db = DBManager.getInstance().getReadableDaoSession().getDatabase();
        // Raw SQL is used to read one distinct column; the table and column names follow
        // greenDAO's default upper-case, underscore-separated naming of the entity and its fields.
        String sql = "SELECT DISTINCT REPOSITORY_ERROR_CODE_DB.ELEV_NAME FROM REPOSITORY_ERROR_CODE_DB";
        //执行查询
        Cursor cursor = db.rawQuery(sql, null);
        List<String> list = new ArrayList<>();
        try {
            // moveToFirst is false on an empty result, so the list stays empty; the do-while reads
            // the current row before advancing.
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.v("ErrorCodeDb", e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public List<String> selcetElevStid(String name) {
        // The name is bound as a parameter rather than concatenated into the SQL.
        String sql = "SELECT DISTINCT REPOSITORY_ERROR_CODE_DB.ELEV_STID FROM REPOSITORY_ERROR_CODE_DB WHERE ELEV_NAME=?;";
        Database db = DBManager.getInstance().getReadableDaoSession().getDatabase();
        //执行查询
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(name)});
        List<String> list = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.v("ErrorCodeDb", e.getMessage());
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public List<RepositoryErrorCodeDb> selcetErrorContent(String name, String stidString, String code) {
        QueryBuilder<RepositoryErrorCodeDb> qd = DBManager.getInstance().getReadableDaoSession().getRepositoryErrorCodeDbDao().queryBuilder();
        // The three conditions are ANDed. With code "E0", the LIKE pattern "E0%" matches "E01" and
        // "E02". An empty code matches every code for that name and stid. Results follow id order,
        // which is insertion order under autoincrement.
        qd.where(RepositoryErrorCodeDbDao.Properties.ElevName.eq((Object) name),
             RepositoryErrorCodeDbDao.Properties.ElevStid.eq((Object) stidString),
             RepositoryErrorCodeDbDao.Properties.ElevErrorCode.like(code + "%"))
          .orderAsc(RepositoryErrorCodeDbDao.Properties.Id);
        List<RepositoryErrorCodeDb> persons = qd.list();
        return persons;
    }


    //插入一条数据
    public void insertRepositoryErrorCode(RepositoryErrorCodeDb repositoryError) {
        RepositoryErrorCodeDbDao dao = DBManager.getInstance().getWritableDaoSession().getRepositoryErrorCodeDbDao();
        dao.insert(repositoryError);
    }

    /**
     * 插入批量数据
     */
    public void insertRepositoryErrorCode(final List<RepositoryErrorCodeDb> repositoryErrors) {
        final RepositoryErrorCodeDbDao dao = DBManager.getInstance().getWritableDaoSession().getRepositoryErrorCodeDbDao();
        // Clears entities cached in the DAO's identity scope before the bulk insert.
        dao.detachAll();
        try {
            // runInTx commits all rows or none; an exception is printed and swallowed, so the
            // caller gets no failure signal.
            DBManager.getInstance().getWritableDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    // insertInTx joins the transaction already opened by runInTx.
                    dao.insertInTx(repositoryErrors);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
