package com.hk01.eatojoy.ui.vendor

import com.hk01.eatojoy.base.BasePresenter

/**
 * The store introduction gets its model from the launching intent, so there is nothing to load.
 */
class StoreIntroductionPresenter : BasePresenter<StoreIntroductionActivity>()
