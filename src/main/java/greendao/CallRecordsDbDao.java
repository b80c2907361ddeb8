/*
 * Maps CallRecordsDb entities to rows of the CALL_RECORDS_DB SQLite table through greenDAO's
 * AbstractDao, which calls these methods while inserting, updating and loading. Properties gives
 * each field an ordinal. That ordinal fixes the CREATE TABLE column order, the bind index (ordinal
 * plus one) and the cursor column (offset plus ordinal), so all three must change together. On
 * insert, bindValues fills a statement and updateKeyAfterInsert copies the new row id back. On
 * load, readKey and readEntity rebuild entities from cursor columns.
 */
package greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zt.ztmaintenance.db.entity.CallRecordsDb;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "CALL_RECORDS_DB".
*/
public class CallRecordsDbDao extends AbstractDao<CallRecordsDb, Long> {

    /**
     * The same name is written literally in createTable and dropTable, so a rename must touch all
     * three places.
     */
    public static final String TABLENAME = "CALL_RECORDS_DB";

    /**
     * Properties of entity CallRecordsDb.
     */
    public static class Properties {
        /**
         * Ordinal 0 marks the primary key, mapped to SQLite's _id column. getKey, hasKey and
         * updateKeyAfterInsert reach this field through getIds and setIds.
         */
        public final static Property Ids = new Property(0, Long.class, "ids", true, "_id");
        public final static Property Maint_staff_id = new Property(1, String.class, "maint_staff_id", false, "MAINT_STAFF_ID");
        public final static Property Sip_id = new Property(2, String.class, "sip_id", false, "SIP_ID");
        public final static Property Maint_staff_name = new Property(3, String.class, "maint_staff_name", false, "MAINT_STAFF_NAME");
        public final static Property Maint_staff_phonenum = new Property(4, String.class, "maint_staff_phonenum", false, "MAINT_STAFF_PHONENUM");
        public final static Property Time = new Property(5, String.class, "time", false, "TIME");
        public final static Property Current_date = new Property(6, String.class, "current_date", false, "CURRENT_DATE");
        public final static Property Logo_url = new Property(7, String.class, "logo_url", false, "LOGO_URL");
        public final static Property UserId = new Property(8, String.class, "userId", false, "USER_ID");
        public final static Property IsVideo = new Property(9, String.class, "isVideo", false, "IS_VIDEO");
    }


    /**
     * Takes a DaoConfig that DaoSession cloned for its own session, so entity caching follows that
     * session's identity scope.
     */
    public CallRecordsDbDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // When true, the statement does nothing on an existing table. When false, SQLite raises an
        // error if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns the id when none is bound
        // and never reuses ids of deleted rows. Every other column is nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"CALL_RECORDS_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: ids
                "\"MAINT_STAFF_ID\" TEXT," + // 1: maint_staff_id
                "\"SIP_ID\" TEXT," + // 2: sip_id
                "\"MAINT_STAFF_NAME\" TEXT," + // 3: maint_staff_name
                "\"MAINT_STAFF_PHONENUM\" TEXT," + // 4: maint_staff_phonenum
                "\"TIME\" TEXT," + // 5: time
                "\"CURRENT_DATE\" TEXT," + // 6: current_date
                "\"LOGO_URL\" TEXT," + // 7: logo_url
                "\"USER_ID\" TEXT," + // 8: userId
                "\"IS_VIDEO\" TEXT);"); // 9: isVideo
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALL_RECORDS_DB\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity. Each field goes to parameter ordinal
     * plus one because SQLite parameters start at 1. For example, sip_id has ordinal 2 and binds
     * at index 3.
     */
    protected final void bindValues(DatabaseStatement stmt, CallRecordsDb entity) {
        // Clears old values first so that a null field stays unbound, which SQLite treats as NULL.
        // Otherwise a reused statement would keep the previous entity's value.
        stmt.clearBindings();
 
        Long ids = entity.getIds();
        // A null id leaves _id unbound, so on insert SQLite picks the row id, and
        // updateKeyAfterInsert then stores it on the entity.
        if (ids != null) {
            stmt.bindLong(1, ids);
        }
 
        String maint_staff_id = entity.getMaint_staff_id();
        if (maint_staff_id != null) {
            stmt.bindString(2, maint_staff_id);
        }
 
        String sip_id = entity.getSip_id();
        if (sip_id != null) {
            stmt.bindString(3, sip_id);
        }
 
        String maint_staff_name = entity.getMaint_staff_name();
        if (maint_staff_name != null) {
            stmt.bindString(4, maint_staff_name);
        }
 
        String maint_staff_phonenum = entity.getMaint_staff_phonenum();
        if (maint_staff_phonenum != null) {
            stmt.bindString(5, maint_staff_phonenum);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(6, time);
        }
 
        String current_date = entity.getCurrent_date();
        if (current_date != null) {
            stmt.bindString(7, current_date);
        }
 
        String logo_url = entity.getLogo_url();
        if (logo_url != null) {
            stmt.bindString(8, logo_url);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(9, userId);
        }
 
        String isVideo = entity.getIsVideo();
        if (isVideo != null) {
            stmt.bindString(10, isVideo);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does, but on Android's raw statement type. A
     * change to one overload must be repeated in the other so both paths write identical rows.
     */
    protected final void bindValues(SQLiteStatement stmt, CallRecordsDb entity) {
        stmt.clearBindings();
 
        Long ids = entity.getIds();
        if (ids != null) {
            stmt.bindLong(1, ids);
        }
 
        String maint_staff_id = entity.getMaint_staff_id();
        if (maint_staff_id != null) {
            stmt.bindString(2, maint_staff_id);
        }
 
        String sip_id = entity.getSip_id();
        if (sip_id != null) {
            stmt.bindString(3, sip_id);
        }
 
        String maint_staff_name = entity.getMaint_staff_name();
        if (maint_staff_name != null) {
            stmt.bindString(4, maint_staff_name);
        }
 
        String maint_staff_phonenum = entity.getMaint_staff_phonenum();
        if (maint_staff_phonenum != null) {
            stmt.bindString(5, maint_staff_phonenum);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(6, time);
        }
 
        String current_date = entity.getCurrent_date();
        if (current_date != null) {
            stmt.bindString(7, current_date);
        }
 
        String logo_url = entity.getLogo_url();
        if (logo_url != null) {
            stmt.bindString(8, logo_url);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(9, userId);
        }
 
        String isVideo = entity.getIsVideo();
        if (isVideo != null) {
            stmt.bindString(10, isVideo);
        }
    }

    /**
     * Reads only the key column at offset and returns null when _id is NULL, giving the key
     * without building an entity.
     */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from ten consecutive columns starting at offset, turning NULL columns
     * into null fields. With offset 0, _id is column 0 and IS_VIDEO is column 9. With offset 3,
     * they are columns 3 and 12.
     */
    public CallRecordsDb readEntity(Cursor cursor, int offset) {
        CallRecordsDb entity = new CallRecordsDb(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ids
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // maint_staff_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sip_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // maint_staff_name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // maint_staff_phonenum
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // time
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // current_date
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // logo_url
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // userId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // isVideo
        );
        return entity;
    }
    
    /**
     * Stores SQLite's new row id on the entity after an insert and returns it as the key, so a
     * later update or delete of the same object finds its row.
     */
    protected final Long updateKeyAfterInsert(CallRecordsDb entity, long rowId) {
        entity.setIds(rowId);
        return rowId;
    }

    /**
     * Overwrites every field of an existing entity using the same column layout, refreshing the
     * object in place instead of allocating a new one.
     */
    @Override
    public void readEntity(Cursor cursor, CallRecordsDb entity, int offset) {
        entity.setIds(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMaint_staff_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSip_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMaint_staff_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMaint_staff_phonenum(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCurrent_date(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLogo_url(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUserId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsVideo(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    /**
     * Returns null both for a null entity and for one whose id is not yet set.
     */
    @Override
    public Long getKey(CallRecordsDb entity) {
        if(entity != null) {
            return entity.getIds();
        } else {
            return null;
        }
    }

    /**
     * Expects a non-null entity, unlike getKey. Returns true once an id is set, whether by the
     * caller or by updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(CallRecordsDb entity) {
        return entity.getIds() != null;
    }

    /** Entities of this DAO can be updated. */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
