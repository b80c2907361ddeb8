package greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zt.ztmaintenance.db.entity.SaffInfoDb;

import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.database.c;
import org.greenrobot.greendao.f;

/** 
 * DAO for table "SAFF_INFO_DB".
*/
public class SaffInfoDbDao extends a_2 {

    public static final String TABLENAME = "SAFF_INFO_DB";

    /**
     * Properties of entity SaffInfoDb.
     */
    public static class Properties {
        /**
         * The column order differs from CallRecordsDb: sip_id is ordinal 4 here but 2 there. Bind
         * positions and cursor offsets cannot be copied between the two DAOs.
         */
        public final static f Ids = new f(0, Long.class, "ids", true, "_id");
        public final static f Maint_staff_id = new f(1, String.class, "maint_staff_id", false, "MAINT_STAFF_ID");
        public final static f Maint_staff_name = new f(2, String.class, "maint_staff_name", false, "MAINT_STAFF_NAME");
        public final static f Maint_staff_phonenum = new f(3, String.class, "maint_staff_phonenum", false, "MAINT_STAFF_PHONENUM");
        public final static f Sip_id = new f(4, String.class, "sip_id", false, "SIP_ID");
        public final static f Staff_state = new f(5, String.class, "staff_state", false, "STAFF_STATE");
        public final static f Team_name = new f(6, String.class, "team_name", false, "TEAM_NAME");
        public final static f Header_url = new f(7, String.class, "header_url", false, "HEADER_URL");
    }


    public SaffInfoDbDao(org.greenrobot.greendao.a.a config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.a db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With AUTOINCREMENT, a deleted _id is never handed out again. All other columns accept
        // NULL.
        db.a("CREATE TABLE " + constraint + "\"SAFF_INFO_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: ids
                "\"MAINT_STAFF_ID\" TEXT," + // 1: maint_staff_id
                "\"MAINT_STAFF_NAME\" TEXT," + // 2: maint_staff_name
                "\"MAINT_STAFF_PHONENUM\" TEXT," + // 3: maint_staff_phonenum
                "\"SIP_ID\" TEXT," + // 4: sip_id
                "\"STAFF_STATE\" TEXT," + // 5: staff_state
                "\"TEAM_NAME\" TEXT," + // 6: team_name
                "\"HEADER_URL\" TEXT);"); // 7: header_url
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.a db, boolean ifExists) {
        // Without "IF EXISTS", dropping a table that is not there fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SAFF_INFO_DB\"";
        db.a(sql);
    }

    /**
     * Parameter positions are 1-based, so each one is its Properties ordinal plus one; header_url,
     * ordinal 7, goes to position 8.
     */
    protected final void bindValues(c stmt, SaffInfoDb entity) {
        stmt.c();
 
        Long ids = entity.getIds();
        if (ids != null) {
            stmt.a(1, ids);
        }
 
        String maint_staff_id = entity.getMaint_staff_id();
        if (maint_staff_id != null) {
            stmt.a(2, maint_staff_id);
        }
 
        String maint_staff_name = entity.getMaint_staff_name();
        if (maint_staff_name != null) {
            stmt.a(3, maint_staff_name);
        }
 
        String maint_staff_phonenum = entity.getMaint_staff_phonenum();
        if (maint_staff_phonenum != null) {
            stmt.a(4, maint_staff_phonenum);
        }
 
        String sip_id = entity.getSip_id();
        if (sip_id != null) {
            stmt.a(5, sip_id);
        }
 
        String staff_state = entity.getStaff_state();
        if (staff_state != null) {
            stmt.a(6, staff_state);
        }
 
        String team_name = entity.getTeam_name();
        if (team_name != null) {
            stmt.a(7, team_name);
        }
 
        String header_url = entity.getHeader_url();
        if (header_url != null) {
            stmt.a(8, header_url);
        }
    }

    protected final void bindValues(SQLiteStatement stmt, SaffInfoDb entity) {
        // The statement can be reused. Clearing first makes each null field skipped below go in as
        // SQL NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        // A null ids leaves _id as NULL, so SQLite assigns the key on insert.
        Long ids = entity.getIds();
        if (ids != null) {
            stmt.bindLong(1, ids);
        }
 
        String maint_staff_id = entity.getMaint_staff_id();
        if (maint_staff_id != null) {
            stmt.bindString(2, maint_staff_id);
        }
 
        String maint_staff_name = entity.getMaint_staff_name();
        if (maint_staff_name != null) {
            stmt.bindString(3, maint_staff_name);
        }
 
        String maint_staff_phonenum = entity.getMaint_staff_phonenum();
        if (maint_staff_phonenum != null) {
            stmt.bindString(4, maint_staff_phonenum);
        }
 
        String sip_id = entity.getSip_id();
        if (sip_id != null) {
            stmt.bindString(5, sip_id);
        }
 
        String staff_state = entity.getStaff_state();
        if (staff_state != null) {
            stmt.bindString(6, staff_state);
        }
 
        String team_name = entity.getTeam_name();
        if (team_name != null) {
            stmt.bindString(7, team_name);
        }
 
        String header_url = entity.getHeader_url();
        if (header_url != null) {
            stmt.bindString(8, header_url);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Reads eight columns starting at offset; with offset 0, ids is column 0 and header_url column
     * 7. SQL NULL becomes a Java null.
     */
    public SaffInfoDb readEntity(Cursor cursor, int offset) {
        SaffInfoDb entity = new SaffInfoDb(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ids
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // maint_staff_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // maint_staff_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // maint_staff_phonenum
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sip_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // staff_state
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // team_name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // header_url
        );
        return entity;
    }
    
    /**
     * The row id from the insert equals _id, since _id is INTEGER PRIMARY KEY.
     */
    protected final Long updateKeyAfterInsert(SaffInfoDb entity, long rowId) {
        entity.setIds(rowId);
        return rowId;
    }

    // Untyped overrides of the base DAO: cast and delegate to the typed methods above.
    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((SaffInfoDb) entity, rowId);
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (SaffInfoDb) entity);
    }

    @Override
    protected void a(c stmt, Object entity) {
        bindValues(stmt, (SaffInfoDb) entity);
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
