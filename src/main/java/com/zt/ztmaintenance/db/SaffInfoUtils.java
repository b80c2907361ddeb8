/*
 * Same pattern for staff rows: a lazily created singleton whose methods fetch the SaffInfoDbDao
 * from DBManager on each call. They look staff up by extension, list them all, insert one or clear
 * the table.
 */
package com.zt.ztmaintenance.db;

import com.zt.ztmaintenance.db.entity.SaffInfoDb;
import com.zt.ztmaintenance.db.uitls.DBManager;

import greendao.SaffInfoDbDao;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class SaffInfoUtils {
    private static SaffInfoUtils utils;

    private SaffInfoUtils() {

    }

    public static SaffInfoUtils getInstances() {
        if (null == utils) {
            synchronized (SaffInfoUtils.class) {
                utils = new SaffInfoUtils();
            }
        }
        return utils;
    }

    //清空数据
    public void deleteAll() {
        // Removes every staff row in one call.
        DBManager.getInstance().getWritableDaoSession().getSaffInfoDbDao().deleteAll();
    }

    public List<SaffInfoDb> selcetSaffInfoBySipid(String sip_id) {
        QueryBuilder<SaffInfoDb> qd = DBManager.getInstance().getReadableDaoSession().getSaffInfoDbDao().queryBuilder();
        // Nothing shown makes sip_id unique, so several rows can match; they come back by primary
        // key, oldest insert first.
        qd.where(SaffInfoDbDao.Properties.Sip_id.eq((Object) sip_id)).orderAsc(SaffInfoDbDao.Properties.Ids);
        List<SaffInfoDb> persons = qd.list();
        return persons;
    }

    public List<SaffInfoDb> selcetSaffInfo() {
        QueryBuilder<SaffInfoDb> qd = DBManager.getInstance().getReadableDaoSession().getSaffInfoDbDao().queryBuilder();
        List<SaffInfoDb> persons = qd.list();
        return persons;
    }

    //插入一条数据
    public void insertSaffInfo(SaffInfoDb saffInfoDb) {
        SaffInfoDbDao dao = DBManager.getInstance().getWritableDaoSession().getSaffInfoDbDao();
        // Rows with a null ids get a generated key; plain insert fails on a key that already
        // exists.
        dao.insert(saffInfoDb);
    }
}
