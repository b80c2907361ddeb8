/*
 * Lazily builds one process-wide manager that opens the app's greenDAO database through its own
 * helper, using the context from MyApplication.getInstance(). It then creates, on first request,
 * one DAO session on the readable database and one on the writable database, and returns that same
 * session on every later call. All three getters are synchronized, so concurrent first calls still
 * create only one manager and one session of each kind.
 */
package com.zt.ztmaintenance.db.uitls;

import android.content.Context;

import com.zt.ztmaintenance.MyApplication;

import org.greenrobot.greendao.database.Database;

import greendao.DaoMaster;
import greendao.DaoSession;

/**
 * Opens the app's local database once and hands out its DAO sessions.
 */
public class DBManager {
    private static final String DB_NAME = "ztmaintenance.db";
    private static DBManager instance;
    private final DaoMaster.OpenHelper helper;
    private DaoSession readableSession;
    private DaoSession writableSession;

    private DBManager(Context context) {
        helper = new OpenHelper(context, DB_NAME);
    }

    public static synchronized DBManager getInstance() {
        if (instance == null) {
            instance = new DBManager(MyApplication.getInstance());
        }
        return instance;
    }

    public synchronized DaoSession getReadableDaoSession() {
        if (readableSession == null) {
            readableSession = new DaoMaster(helper.getReadableDb()).newSession();
        }
        return readableSession;
    }

    public synchronized DaoSession getWritableDaoSession() {
        if (writableSession == null) {
            writableSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return writableSession;
    }

    /** DaoMaster has no DevOpenHelper: an upgrade drops the tables and creates them anew. */
    private static class OpenHelper extends DaoMaster.OpenHelper {
        OpenHelper(Context context, String name) {
            super(context, name);
        }

        /**
         * Schema upgrades throw away every stored row: the tables are dropped (the true flag means
         * "if exists") and then recreated empty.
         */
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }
}
