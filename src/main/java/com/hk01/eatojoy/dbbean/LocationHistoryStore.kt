/*
 * Process-wide singleton that converts between the list bean and the greenDAO entity in both
 * directions. It writes with insertOrReplace and reads the whole table back reversed. The DAO is
 * fetched on first use rather than at construction.
 */
package com.hk01.eatojoy.dbbean

import com.hk01.eatojoy.daogen.DaoManager
import com.hk01.eatojoy.daogen.HistoryLocationBeanDao

/**
 * Stores the places picked on the place-search screen in HISTORY_LOCATION_BEAN.
 */
class LocationHistoryStore private constructor() {

    /**
     * renewDaoSession is called once, on first access, and the resulting DAO is kept for the
     * store's lifetime.
     */
    private val dao: HistoryLocationBeanDao by lazy {
        DaoManager.getInstance().renewDaoSession().historyLocationBeanDao
    }

    /**
     * PLACE_ID is unique, so picking a stored place again replaces its row.
     */
    fun save(bean: HistoryLocationBean) {
        val entity = com.hk01.eatojoy.db.HistoryLocationBean(bean.id, bean.placeId, bean.address,
                bean.secondaryText, !bean.isCurrent,
                if (bean.isCurrent) bean.latitude else null,
                if (bean.isCurrent) bean.longitude else null)
        dao.insertOrReplace(entity)
    }

    /**
     * Newest first.
     */
    fun loadAll(): MutableList<HistoryLocationBean> {
        // reversed works on a copy, so the list returned by the DAO is not reordered in place.
        return dao.loadAll().reversed().mapTo(mutableListOf()) {
            HistoryLocationBean().apply {
                id = it.id
                placeId = it.placeId
                address = it.primaryText
                secondaryText = it.secondaryText
                isCurrent = !it.isSearchPlace
                latitude = it.latitude ?: 0.0
                longitude = it.longitude ?: 0.0
            }
        }
    }

    companion object {
        private val store = LocationHistoryStore()

        @JvmStatic
        fun getInstance(): LocationHistoryStore = store
    }
}
