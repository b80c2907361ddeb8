/*
 * Maps SaffInfoDb entities to rows of the SAFF_INFO_DB table through greenDAO's AbstractDao. One
 * ordinal per field in Properties decides the column position in createTable, the bind index
 * (ordinal plus one) and the cursor column (offset plus ordinal), so the three must change
 * together. Inserts run through bindValues and then updateKeyAfterInsert, which stores the new id
 * on the entity. Loads run through readKey and readEntity.
 */
package greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zt.ztmaintenance.db.entity.SaffInfoDb;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "SAFF_INFO_DB".
*/
public class SaffInfoDbDao extends AbstractDao<SaffInfoDb, Long> {

    /**
     * Also written literally in createTable and dropTable, so a rename must touch all three.
     */
    public static final String TABLENAME = "SAFF_INFO_DB";

    /**
     * Properties of entity SaffInfoDb.
     */
    public static class Properties {
        /**
         * The primary key field ids maps to _id at ordinal 0 and is read and written through
         * getIds and setIds.
         */
        public final static Property Ids = new Property(0, Long.class, "ids", true, "_id");
        public final static Property Maint_staff_id = new Property(1, String.class, "maint_staff_id", false, "MAINT_STAFF_ID");
        public final static Property Maint_staff_name = new Property(2, String.class, "maint_staff_name", false, "MAINT_STAFF_NAME");
        public final static Property Maint_staff_phonenum = new Property(3, String.class, "maint_staff_phonenum", false, "MAINT_STAFF_PHONENUM");
        /**
         * Shares names with CALL_RECORDS_DB fields but not positions: sip_id is ordinal 4 here and
         * ordinal 2 there, so column indices cannot be copied between the two DAOs.
         */
        public final static Property Sip_id = new Property(4, String.class, "sip_id", false, "SIP_ID");
        public final static Property Staff_state = new Property(5, String.class, "staff_state", false, "STAFF_STATE");
        public final static Property Team_name = new Property(6, String.class, "team_name", false, "TEAM_NAME");
        public final static Property Header_url = new Property(7, String.class, "header_url", false, "HEADER_URL");
    }


    /**
     * Receives a DaoConfig cloned per session by DaoSession, so cached entities follow that
     * session's identity scope.
     */
    public SaffInfoDbDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Adds IF NOT EXISTS only when asked; without it, SQLite raises an error on an existing
        // table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id makes SQLite assign ids that are never reused after a delete. The
        // other seven columns are nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"SAFF_INFO_DB\" (" +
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
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SAFF_INFO_DB\"";
        db.execSQL(sql);
    }

    /**
     * Binds each field at ordinal plus one because SQLite parameters start at 1. For example,
     * staff_state (ordinal 5) binds at 6 and header_url (ordinal 7) at 8.
     */
    protected final void bindValues(DatabaseStatement stmt, SaffInfoDb entity) {
        // Clearing first means a null field is stored as NULL rather than keeping a value bound
        // for an earlier entity on a reused statement.
        stmt.clearBindings();
 
        Long ids = entity.getIds();
        // Leaving a null id unbound lets SQLite assign the row id on insert.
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

    /**
     * Mirrors the DatabaseStatement overload for Android's raw statement type. Both must bind the
     * same indices or the two paths would write different rows.
     */
    protected final void bindValues(SQLiteStatement stmt, SaffInfoDb entity) {
        stmt.clearBindings();
 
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

    /**
     * Reads only the key column at offset and returns null when _id is NULL.
     */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from eight consecutive columns starting at offset. With offset 0, _id is
     * column 0 and HEADER_URL is column 7. With offset 4, they are columns 4 and 11.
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
     * Copies SQLite's new row id onto the entity and returns it as the key, so later updates or
     * deletes of this object hit its row.
     */
    protected final Long updateKeyAfterInsert(SaffInfoDb entity, long rowId) {
        entity.setIds(rowId);
        return rowId;
    }

    /**
     * Overwrites all eight fields of an existing entity in place, setting null wherever a column
     * is NULL.
     */
    @Override
    public void readEntity(Cursor cursor, SaffInfoDb entity, int offset) {
        entity.setIds(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMaint_staff_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMaint_staff_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMaint_staff_phonenum(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSip_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStaff_state(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTeam_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHeader_url(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    /**
     * Returns null for a null entity and for one whose id has not been set.
     */
    @Override
    public Long getKey(SaffInfoDb entity) {
        if(entity != null) {
            return entity.getIds();
        } else {
            return null;
        }
    }

    /**
     * Expects a non-null entity, unlike getKey, and is true once ids is set by the caller or after
     * an insert.
     */
    @Override
    public boolean hasKey(SaffInfoDb entity) {
        return entity.getIds() != null;
    }

    /** Entities of this DAO can be updated. */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
