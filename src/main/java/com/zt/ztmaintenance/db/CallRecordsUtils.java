/*
 * Wraps greenDAO access to call-record rows as a lazily created singleton. Each method fetches its
 * DAO from the DBManager session on every call, readable for queries and writable for changes, so
 * no session is held here. Queries load eagerly through list() and return an empty list when
 * nothing matches.
 */
package com.zt.ztmaintenance.db;

import com.zt.ztmaintenance.db.entity.CallRecordsDb;
import com.zt.ztmaintenance.db.uitls.DBManager;

import greendao.CallRecordsDbDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class CallRecordsUtils {
    private static CallRecordsUtils utils;

    private CallRecordsUtils() {

    }

    /**
     * Creates the instance when the field is still null; later calls return the stored one.
     */
    public static CallRecordsUtils getInstances() {
        if (null == utils) {
            synchronized (CallRecordsUtils.class) {
                utils = new CallRecordsUtils();
            }
        }
        return utils;
    }

    //清空数据
    public void deleteAll() {
        DBManager.getInstance().getWritableDaoSession().getCallRecordsDbDao().deleteAll();
    }

    public List<CallRecordsDb> selceRecordsByid(String ids) {
        QueryBuilder<CallRecordsDb> qd = DBManager.getInstance().getReadableDaoSession().getCallRecordsDbDao().queryBuilder();
        // Ids is the entity's auto-increment primary key, so at most one row matches.
        qd.where(CallRecordsDbDao.Properties.Ids.eq((Object) ids)).orderAsc(CallRecordsDbDao.Properties.Ids);
        List<CallRecordsDb> persons = qd.list();
        return persons;
    }

    public List<CallRecordsDb> selceRecordsByUserid(String userId) {
        QueryBuilder<CallRecordsDb> qd = DBManager.getInstance().getReadableDaoSession().getCallRecordsDbDao().queryBuilder();
        // current_date is a text column, so the newest-first order is text order.
        qd.where(CallRecordsDbDao.Properties.UserId.eq((Object) userId))
          .orderDesc(CallRecordsDbDao.Properties.Current_date);
        List<CallRecordsDb> persons = qd.list();
        return persons;
    }

    public List<CallRecordsDb> selceRecords() {
        QueryBuilder<CallRecordsDb> qd = DBManager.getInstance().getReadableDaoSession().getCallRecordsDbDao().queryBuilder();
        List<CallRecordsDb> persons = qd.list();
        return persons;
    }

    //插入一条数据
    public void insertRecords(CallRecordsDb callRecordsDb) {
        CallRecordsDbDao dao = DBManager.getInstance().getWritableDaoSession().getCallRecordsDbDao();
        // A record with a null ids gets a generated key; plain insert fails if the key already
        // exists.
        dao.insert(callRecordsDb);
    }


}
