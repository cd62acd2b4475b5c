package com.hk01.eatojoy.daogen;

import com.hk01.eatojoy.db.HistoryLocationBean;

import java.util.Map;

import org.greenrobot.greendao.c_2;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Each session owns its own HistoryLocationBeanDao, built from a copy-derived config bound to this
 * session's identity scope type.
 */
public class DaoSession extends c_2 {

    private final org.greenrobot.greendao.b.a_2 historyLocationBeanDaoConfig;

    private final HistoryLocationBeanDao historyLocationBeanDao;

    public DaoSession(org.greenrobot.greendao.a.a_2 db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.a_2<?, ?>>, org.greenrobot.greendao.b.a_2>
            daoConfigMap) {
        super(db);

        // The map must contain HistoryLocationBeanDao.class. Otherwise get returns null and this
        // line throws a NullPointerException.
        historyLocationBeanDaoConfig = daoConfigMap.get(HistoryLocationBeanDao.class).a();
        historyLocationBeanDaoConfig.a(type);

        historyLocationBeanDao = new HistoryLocationBeanDao(historyLocationBeanDaoConfig, this);

        a(HistoryLocationBean.class, historyLocationBeanDao);
    }

    public HistoryLocationBeanDao getHistoryLocationBeanDao() {
        return historyLocationBeanDao;
    }

}
