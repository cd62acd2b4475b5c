/*
 * Builds one HistoryLocationBeanDao for each session. It copies that DAO's config from the
 * master's map, gives the copy an identity scope of the requested type, and registers the DAO for
 * HistoryLocationBean.
 */
package com.hk01.eatojoy.daogen;

import com.hk01.eatojoy.db.HistoryLocationBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoSession extends AbstractDaoSession {

    private final org.greenrobot.greendao.internal.DaoConfig historyLocationBeanDaoConfig;

    private final HistoryLocationBeanDao historyLocationBeanDao;

    public DaoSession(org.greenrobot.greendao.database.Database db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, org.greenrobot.greendao.internal.DaoConfig>
            daoConfigMap) {
        super(db);

        historyLocationBeanDaoConfig = daoConfigMap.get(HistoryLocationBeanDao.class).clone();
        // The type comes from DaoMaster.newSession, whose no-argument form passes
        // IdentityScopeType.Session.
        historyLocationBeanDaoConfig.initIdentityScope(type);

        historyLocationBeanDao = new HistoryLocationBeanDao(historyLocationBeanDaoConfig, this);

        registerDao(HistoryLocationBean.class, historyLocationBeanDao);
    }

    public HistoryLocationBeanDao getHistoryLocationBeanDao() {
        return historyLocationBeanDao;
    }

}
