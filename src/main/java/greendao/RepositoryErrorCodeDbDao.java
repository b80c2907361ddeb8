package greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zt.ztmaintenance.db.entity.RepositoryErrorCodeDb;

import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.database.c;
import org.greenrobot.greendao.f;

/** 
 * DAO for table "REPOSITORY_ERROR_CODE_DB".
*/
public class RepositoryErrorCodeDbDao extends a_2 {

    public static final String TABLENAME = "REPOSITORY_ERROR_CODE_DB";

    /**
     * Properties of entity RepositoryErrorCodeDb.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 must match the column order in createTable and the offsets read in
         * readEntity.
         */
        public final static f Id = new f(0, Long.class, "id", true, "_id");
        public final static f ElevErrorCode = new f(1, String.class, "elevErrorCode", false, "ELEV_ERROR_CODE");
        public final static f ElevErrorContent = new f(2, String.class, "elevErrorContent", false, "ELEV_ERROR_CONTENT");
        public final static f ElevStid = new f(3, String.class, "elevStid", false, "ELEV_STID");
        public final static f ElevName = new f(4, String.class, "elevName", false, "ELEV_NAME");
    }


    public RepositoryErrorCodeDbDao(org.greenrobot.greendao.a.a config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.a db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Unlike the other two tables, _id has no AUTOINCREMENT, so SQLite may reuse the id of a
        // deleted row that held the highest id.
        db.a("CREATE TABLE " + constraint + "\"REPOSITORY_ERROR_CODE_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ELEV_ERROR_CODE\" TEXT," + // 1: elevErrorCode
                "\"ELEV_ERROR_CONTENT\" TEXT," + // 2: elevErrorContent
                "\"ELEV_STID\" TEXT," + // 3: elevStid
                "\"ELEV_NAME\" TEXT);"); // 4: elevName
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.a db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REPOSITORY_ERROR_CODE_DB\"";
        db.a(sql);
    }

    /**
     * Parameter positions are 1-based, so each one is its Properties ordinal plus one, as in the
     * SQLiteStatement overload.
     */
    protected final void bindValues(c stmt, RepositoryErrorCodeDb entity) {
        stmt.c();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
 
        String elevErrorCode = entity.getElevErrorCode();
        if (elevErrorCode != null) {
            stmt.a(2, elevErrorCode);
        }
 
        String elevErrorContent = entity.getElevErrorContent();
        if (elevErrorContent != null) {
            stmt.a(3, elevErrorContent);
        }
 
        String elevStid = entity.getElevStid();
        if (elevStid != null) {
            stmt.a(4, elevStid);
        }
 
        String elevName = entity.getElevName();
        if (elevName != null) {
            stmt.a(5, elevName);
        }
    }

    protected final void bindValues(SQLiteStatement stmt, RepositoryErrorCodeDb entity) {
        // Clearing first makes every null field skipped below go in as SQL NULL rather than a
        // value left over from the previous entity.
        stmt.clearBindings();
 
        // A null id lets SQLite pick the key. A plain SQL INSERT with an id that already exists
        // fails on the primary key.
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

    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Reads five columns from offset to offset + 4, in Properties order; SQL NULL becomes a Java
     * null.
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
     * Because _id is INTEGER PRIMARY KEY, rowId is the new _id value.
     */
    protected final Long updateKeyAfterInsert(RepositoryErrorCodeDb entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    // Untyped overrides of the base DAO: cast and delegate to the typed methods above.
    @Override
    protected Object a(Object entity, long rowId) {
        return updateKeyAfterInsert((RepositoryErrorCodeDb) entity, rowId);
    }

    @Override
    protected void a(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (RepositoryErrorCodeDb) entity);
    }

    @Override
    protected void a(c stmt, Object entity) {
        bindValues(stmt, (RepositoryErrorCodeDb) entity);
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
