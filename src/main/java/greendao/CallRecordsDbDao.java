package greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zt.ztmaintenance.db.entity.CallRecordsDb;

import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.database.c;
import org.greenrobot.greendao.f;

/** 
 * DAO for table "CALL_RECORDS_DB".
*/
public class CallRecordsDbDao extends a_2 {

    public static final String TABLENAME = "CALL_RECORDS_DB";

    /**
     * Properties of entity CallRecordsDb.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 9 must match the column order in createTable and the cursor offsets in
         * readEntity. Only ids is flagged true, and it maps to the "_id" column.
         */
        public final static f Ids = new f(0, Long.class, "ids", true, "_id");
        public final static f Maint_staff_id = new f(1, String.class, "maint_staff_id", false, "MAINT_STAFF_ID");
        public final static f Sip_id = new f(2, String.class, "sip_id", false, "SIP_ID");
        public final static f Maint_staff_name = new f(3, String.class, "maint_staff_name", false, "MAINT_STAFF_NAME");
        public final static f Maint_staff_phonenum = new f(4, String.class, "maint_staff_phonenum", false, "MAINT_STAFF_PHONENUM");
        public final static f Time = new f(5, String.class, "time", false, "TIME");
        /**
         * CURRENT_DATE is an SQLite keyword, so this works as a column name only because
         * createTable wraps it in double quotes.
         */
        public final static f Current_date = new f(6, String.class, "current_date", false, "CURRENT_DATE");
        public final static f Logo_url = new f(7, String.class, "logo_url", false, "LOGO_URL");
        public final static f UserId = new f(8, String.class, "userId", false, "USER_ID");
        public final static f IsVideo = new f(9, String.class, "isVideo", false, "IS_VIDEO");
    }


    public CallRecordsDbDao(org.greenrobot.greendao.a.a config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.a db, boolean ifNotExists) {
        // Without "IF NOT EXISTS", running this on a database that already has the table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With AUTOINCREMENT, SQLite never hands out the _id of a deleted row again. No column
        // besides _id is NOT NULL, so every other field may be stored as NULL.
        db.a("CREATE TABLE " + constraint + "\"CALL_RECORDS_DB\" (" +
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
    public static void dropTable(org.greenrobot.greendao.database.a db, boolean ifExists) {
        // Without "IF EXISTS", dropping a table that is not there fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALL_RECORDS_DB\"";
        db.a(sql);
    }

    /**
     * The binding order matches the SQLiteStatement overload below. Parameter positions are
     * 1-based, so each one is its Properties ordinal plus one; isVideo, ordinal 9, goes to
     * position 10.
     */
    protected final void bindValues(c stmt, CallRecordsDb entity) {
        stmt.c();
 
        Long ids = entity.getIds();
        if (ids != null) {
            stmt.a(1, ids);
        }
 
        String maint_staff_id = entity.getMaint_staff_id();
        if (maint_staff_id != null) {
            stmt.a(2, maint_staff_id);
        }
 
        String sip_id = entity.getSip_id();
        if (sip_id != null) {
            stmt.a(3, sip_id);
        }
 
        String maint_staff_name = entity.getMaint_staff_name();
        if (maint_staff_name != null) {
            stmt.a(4, maint_staff_name);
        }
 
        String maint_staff_phonenum = entity.getMaint_staff_phonenum();
        if (maint_staff_phonenum != null) {
            stmt.a(5, maint_staff_phonenum);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.a(6, time);
        }
 
        String current_date = entity.getCurrent_date();
        if (current_date != null) {
            stmt.a(7, current_date);
        }
 
        String logo_url = entity.getLogo_url();
        if (logo_url != null) {
            stmt.a(8, logo_url);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.a(9, userId);
        }
 
        String isVideo = entity.getIsVideo();
        if (isVideo != null) {
            stmt.a(10, isVideo);
        }
    }

    protected final void bindValues(SQLiteStatement stmt, CallRecordsDb entity) {
        // The statement can be reused across entities. Clearing first makes every null field
        // skipped below go in as SQL NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        // A null ids leaves _id as NULL, which lets SQLite assign the next key on insert.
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
     * offset is the cursor index of this entity's first column, so the key is always at offset +
     * 0.
     */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Reads ten consecutive columns starting at offset; with offset 3, ids comes from column 3 and
     * isVideo from column 12. SQL NULL becomes a Java null, never 0 or an empty string.
     * Constructor arguments follow the Properties ordinals.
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
     * Writes the insert's row id back into the entity. Because _id is INTEGER PRIMARY KEY, it
     * holds the same value as the row id.
     */
    protected final Long updateKeyAfterInsert(CallRecordsDb entity, long rowId) {
        entity.setIds(rowId);
        return rowId;
    }

    // Untyped overrides of the base DAO: cast and delegate to the typed methods above.
    @Override
    protected Object a(Object entity, long rowId) {
        // Throws ClassCastException if entity is not a CallRecordsDb; the same holds for the other
        // untyped overrides below.
        return updateKeyAfterInsert((CallRecordsDb) entity, rowId);
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (CallRecordsDb) entity);
    }

    @Override
    protected void a(c stmt, Object entity) {
        bindValues(stmt, (CallRecordsDb) entity);
    }

    @Override
    public Object c(Cursor cursor, int offset) {
        return readKey(cursor, offset);
    }

    @Override
    public Object d(Cursor cursor, int offset) {
        return readEntity(cursor, offset);
    }

    /** Entities of this DAO can be updated. */
    @Override
    protected final boolean a() {
        return true;
    }
    
}
