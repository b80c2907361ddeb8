/*
 * Gives each session its own DAOs for the three entity types. For each type, the constructor
 * clones that DAO's config from the master's map, sets the identity scope on the clone, builds the
 * DAO on it and registers the DAO under its entity class. Getters expose the DAOs, and the
 * session's generic entity methods find them through that registration.
 */
package greendao;

import com.zt.ztmaintenance.db.entity.CallRecordsDb;
import com.zt.ztmaintenance.db.entity.RepositoryErrorCodeDb;
import com.zt.ztmaintenance.db.entity.SaffInfoDb;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Session holding one DAO per entity, each with its own copy of the DAO configuration.
 */
public class DaoSession extends AbstractDaoSession {

    private final org.greenrobot.greendao.internal.DaoConfig callRecordsDbDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig repositoryErrorCodeDbDaoConfig;
    private final org.greenrobot.greendao.internal.DaoConfig saffInfoDbDaoConfig;

    private final CallRecordsDbDao callRecordsDbDao;
    private final RepositoryErrorCodeDbDao repositoryErrorCodeDbDao;
    private final SaffInfoDbDao saffInfoDbDao;

    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, org.greenrobot.greendao.internal.DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache apart from other sessions. The map must hold
        // an entry for each DAO class, as DaoMaster's constructor ensures; otherwise get returns
        // null and clone throws.
        callRecordsDbDaoConfig = daoConfigMap.get(CallRecordsDbDao.class).clone();
        callRecordsDbDaoConfig.initIdentityScope(type);

        repositoryErrorCodeDbDaoConfig = daoConfigMap.get(RepositoryErrorCodeDbDao.class).clone();
        repositoryErrorCodeDbDaoConfig.initIdentityScope(type);

        saffInfoDbDaoConfig = daoConfigMap.get(SaffInfoDbDao.class).clone();
        saffInfoDbDaoConfig.initIdentityScope(type);

        // Configs are prepared before the DAOs are built because each DAO takes its config at
        // construction.
        callRecordsDbDao = new CallRecordsDbDao(callRecordsDbDaoConfig, this);
        repositoryErrorCodeDbDao = new RepositoryErrorCodeDbDao(repositoryErrorCodeDbDaoConfig, this);
        saffInfoDbDao = new SaffInfoDbDao(saffInfoDbDaoConfig, this);

        // Maps each entity class to its DAO so generic session calls such as insert(entity) reach
        // the right table.
        registerDao(CallRecordsDb.class, callRecordsDbDao);
        registerDao(RepositoryErrorCodeDb.class, repositoryErrorCodeDbDao);
        registerDao(SaffInfoDb.class, saffInfoDbDao);
    }
    
    public CallRecordsDbDao getCallRecordsDbDao() {
        return callRecordsDbDao;
    }

    public RepositoryErrorCodeDbDao getRepositoryErrorCodeDbDao() {
        return repositoryErrorCodeDbDao;
    }

    public SaffInfoDbDao getSaffInfoDbDao() {
        return saffInfoDbDao;
    }

}
