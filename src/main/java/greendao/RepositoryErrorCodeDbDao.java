/*
 * Maps RepositoryErrorCodeDb entities to rows of the REPOSITORY_ERROR_CODE_DB table through
 * greenDAO's AbstractDao. Each Properties ordinal sets the column position in createTable, the
 * bind index (ordinal plus one) and the cursor column (offset plus ordinal), so these must stay in
 * step. bindValues writes an entity for insert or update, and updateKeyAfterInsert records the new
 * id. readKey and both readEntity methods rebuild entities from a cursor.
 */
package greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zt.ztmaintenance.db.entity.RepositoryErrorCodeDb;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/** 
 * DAO for table "REPOSITORY_ERROR_CODE_DB".
*/
public class RepositoryErrorCodeDbDao extends AbstractDao<RepositoryErrorCodeDb, Long> {

    /**
     * Repeated literally in createTable and dropTable, so a rename must change all three.
     */
    public static final String TABLENAME = "REPOSITORY_ERROR_CODE_DB";

    /**
     * Properties of entity RepositoryErrorCodeDb.
     */
    public static class Properties {
        /**
         * The key field here is id, not ids, and maps to _id at ordinal 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ElevErrorCode = new Property(1, String.class, "elevErrorCode", false, "ELEV_ERROR_CODE");
        public final static Property ElevErrorContent = new Property(2, String.class, "elevErrorContent", false, "ELEV_ERROR_CONTENT");
        public final static Property ElevStid = new Property(3, String.class, "elevStid", false, "ELEV_STID");
        public final static Property ElevName = new Property(4, String.class, "elevName", false, "ELEV_NAME");
    }


    public RepositoryErrorCodeDbDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is a plain INTEGER PRIMARY KEY without AUTOINCREMENT, unlike the other two tables,
        // so SQLite may reuse the id of the highest deleted row for a new insert.
        db.execSQL("CREATE TABLE " + constraint + "\"REPOSITORY_ERROR_CODE_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ELEV_ERROR_CODE\" TEXT," + // 1: elevErrorCode
                "\"ELEV_ERROR_CONTENT\" TEXT," + // 2: elevErrorContent
                "\"ELEV_STID\" TEXT," + // 3: elevStid
                "\"ELEV_NAME\" TEXT);"); // 4: elevName
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, SQLite raises an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REPOSITORY_ERROR_CODE_DB\"";
        db.execSQL(sql);
    }

    /**
     * Binds each field at ordinal plus one, for example elevStid (ordinal 3) at index 4, leaving
     * null fields unbound so they are stored as NULL.
     */
    protected final void bindValues(DatabaseStatement stmt, RepositoryErrorCodeDb entity) {
        // Clearing first stops a reused statement from carrying a previous entity's value into a
        // null field.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unset id leaves _id unbound so SQLite assigns the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String elevErrorCode = entity.getElevErrorCode();
        if (elevErrorCode != null) {
            stmt.bindString(2, elevErrorCode);
        }
 
        String elevErrorContent = entity.getElevErrorContent();
        if (elevErrorContent != null) {
            stmt.bindString(3, elevErrorContent);
        }
 
        String elevStid = entity.getElevStid();
        if (elevStid != null) {
            stmt.bindString(4, elevStid);
        }
 
        String elevName = entity.getElevName();
        if (elevName != null) {
            stmt.bindString(5, elevName);
        }
    }

    /**
     * Must bind exactly as the DatabaseStatement overload does, so both statement types write the
     * same row.
     */
    protected final void bindValues(SQLiteStatement stmt, RepositoryErrorCodeDb entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String elevErrorCode = entity.getElevErrorCode();
        if (elevErrorCode != null) {
            stmt.bindString(2, elevErrorCode);
        }
 
        String elevErrorContent = entity.getElevErrorContent();
        if (elevErrorContent != null) {
            stmt.bindString(3, elevErrorContent);
        }
 
        String elevStid = entity.getElevStid();
        if (elevStid != null) {
            stmt.bindString(4, elevStid);
        }
 
        String elevName = entity.getElevName();
        if (elevName != null) {
            stmt.bindString(5, elevName);
        }
    }

    /**
     * Reads only the key column and returns null when it is NULL.
     */
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Reads five consecutive columns from offset; with offset 2, id is column 2 and ELEV_NAME is
     * column 6.
     */
    public RepositoryErrorCodeDb readEntity(Cursor cursor, int offset) {
        RepositoryErrorCodeDb entity = new RepositoryErrorCodeDb(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // elevErrorCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // elevErrorContent
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // elevStid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // elevName
        );
        return entity;
    }
    
    /**
     * Writes the id SQLite assigned back onto the entity so later updates and deletes target the
     * same row.
     */
    protected final Long updateKeyAfterInsert(RepositoryErrorCodeDb entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Refreshes an existing object in place from the same five columns, replacing every field,
     * including with null.
     */
    @Override
    public void readEntity(Cursor cursor, RepositoryErrorCodeDb entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setElevErrorCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setElevErrorContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setElevStid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setElevName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    /**
     * Returns null for a null entity or one not yet inserted.
     */
    @Override
    public Long getKey(RepositoryErrorCodeDb entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Requires a non-null entity, unlike getKey.
     */
    @Override
    public boolean hasKey(RepositoryErrorCodeDb entity) {
        return entity.getId() != null;
    }

    /** Entities of this DAO can be updated. */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
