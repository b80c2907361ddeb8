/*
 * Ties the three DAOs to one database at schema version 5. The constructor registers each DAO
 * class, filling the config map that newSession hands to every DaoSession. The static helpers
 * create or drop all three tables in a fixed order. OpenHelper creates the tables when Android
 * first creates the database file.
 */
package greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 5): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Handed to the open helper; raising it is what makes Android treat existing databases as
     * needing an upgrade.
     */
    public static final int SCHEMA_VERSION = 5;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        CallRecordsDbDao.createTable(db, ifNotExists);
        RepositoryErrorCodeDbDao.createTable(db, ifNotExists);
        SaffInfoDbDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        CallRecordsDbDao.dropTable(db, ifExists);
        RepositoryErrorCodeDbDao.dropTable(db, ifExists);
        SaffInfoDbDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes ifNotExists false because onCreate runs only for a new database that has no
            // tables yet.
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's Database interface so both constructors
        // follow one path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CallRecordsDbDao.class);
        registerDaoClass(RepositoryErrorCodeDbDao.class);
        registerDaoClass(SaffInfoDbDao.class);
    }

    public DaoSession newSession() {
        // Defaults to a session-scoped identity cache, so loading the same key twice in one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
