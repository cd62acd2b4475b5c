/*
 * Extends the update contract with cache sizing, cache cleaning and logout, each presenter call
 * answered by a matching view callback.
 */
package com.hk01.eatojoy.ui.setting.contract

import com.hk01.eatojoy.ui.update.contract.UpdateContract

interface SettingContract {

    interface View : UpdateContract.View {

        fun calculateCacheSizeSuccess(cacheSize: String)
        fun cleanCacheSuccess()
        fun logoutSuccess()

    }

    interface Presenter<T : View> : UpdateContract.Presenter<T> {
        fun calculateCacheSize()
        fun cleanCache()
        fun logout()
    }
}
