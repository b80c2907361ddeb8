package greendao;

import com.zt.ztmaintenance.db.entity.CallRecordsDb;
import com.zt.ztmaintenance.db.entity.RepositoryErrorCodeDb;
import com.zt.ztmaintenance.db.entity.SaffInfoDb;

import java.util.Map;

import org.greenrobot.greendao.a_2;
import org.greenrobot.greendao.c;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Session holding one DAO per entity, each with its own copy of the DAO configuration.
 */
public class DaoSession extends c {

    private final org.greenrobot.greendao.a.a callRecordsDbDaoConfig;
    private final org.greenrobot.greendao.a.a repositoryErrorCodeDbDaoConfig;
    private final org.greenrobot.greendao.a.a saffInfoDbDaoConfig;

    private final CallRecordsDbDao callRecordsDbDao;
    private final RepositoryErrorCodeDbDao repositoryErrorCodeDbDao;
    private final SaffInfoDbDao saffInfoDbDao;

    public DaoSession(org.greenrobot.greendao.database.a db, IdentityScopeType type, Map<Class<? extends a_2<?, ?>>, org.greenrobot.greendao.a.a>
            daoConfigMap) {
        super(db);

        // daoConfigMap must hold an entry for each of the three DAO classes. A missing key makes
        // get return null, and this line throws NullPointerException.
        callRecordsDbDaoConfig = daoConfigMap.get(CallRecordsDbDao.class).a();
        callRecordsDbDaoConfig.a(type);

        repositoryErrorCodeDbDaoConfig = daoConfigMap.get(RepositoryErrorCodeDbDao.class).a();
        repositoryErrorCodeDbDaoConfig.a(type);

        saffInfoDbDaoConfig = daoConfigMap.get(SaffInfoDbDao.class).a();
        saffInfoDbDaoConfig.a(type);

        // The configs are set up first because each DAO is built from its config and this session.
        callRecordsDbDao = new CallRecordsDbDao(callRecordsDbDaoConfig, this);
        repositoryErrorCodeDbDao = new RepositoryErrorCodeDbDao(repositoryErrorCodeDbDaoConfig, this);
        saffInfoDbDao = new SaffInfoDbDao(saffInfoDbDaoConfig, this);

        a(CallRecordsDb.class, callRecordsDbDao);
        a(RepositoryErrorCodeDb.class, repositoryErrorCodeDbDao);
        a(SaffInfoDb.class, saffInfoDbDao);
    }
    
    /**
     * Returns the same instance on every call; each DAO is created once, in the constructor, for
     * the life of this session.
     */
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
