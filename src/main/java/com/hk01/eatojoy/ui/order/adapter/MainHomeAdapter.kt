/*
 * Wraps a vendor list adapter so that positions 0 to 3 show a banner carousel, advertising floors
 * and an empty-filter notice, and hands every other position to the wrapped header/footer adapter.
 * setBannerData stores one BannerListModel that both the banner and ad-floor bindings read, then
 * forces a full rebind. showEmptyFilter only records a visibility, which is applied the next time
 * position 3 binds. Clicks on banner and floor images log a tracking event and open the item's
 * jump URL in WebActivity.
 */
package com.hk01.eatojoy.ui.order.adapter

import android.support.constraint.ConstraintLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.baozi.treerecyclerview.adpater.wrapper.HeaderAndFootWrapper
import com.baozi.treerecyclerview.base.BaseRecyclerAdapter
import com.baozi.treerecyclerview.base.BasicAdapter
import com.baozi.treerecyclerview.base.ViewHolder
import com.hk01.eatojoy.R
import com.hk01.eatojoy.analytics.PiwikTracker
import com.hk01.eatojoy.model.BannerListModel
import com.hk01.eatojoy.model.VendorListModel
import com.hk01.eatojoy.ui.login.LoginHelper
import com.hk01.eatojoy.ui.setting.activity.WebActivity
import com.hk01.eatojoy.utils.SystemBarUtils
import com.hk01.eatojoy.utils.imagedisplay.ImageLoader
import com.hk01.eatojoy.widget.banner.IndicatorBannerLayout

/**
 * Position 2 is matched but binds nothing here, so it never reaches the superclass. Positions
 * above 3 go to the superclass.
 */
class MainHomeAdapter(adapter: BaseRecyclerAdapter<VendorListModel.VendorModel>) : HeaderAndFootWrapper<VendorListModel.VendorModel>(adapter) {
    /**
     * Stays null until setBannerData is called. While it is null, positions 0 and 1 bind nothing
     * and keep whatever their views already showed.
     */
    private var mBannerModel: BannerListModel? = null

    /**
     * Starts as GONE, so the empty-filter views stay hidden until showEmptyFilter passes another
     * value.
     */
    private var mVisibility = View.GONE
    /**
     * One instance serves the whole adapter. Its items are cleared and refilled on every bind of
     * position 0.
     */
    private val mBannerAdapter = object : BasicAdapter<BannerListModel.BannerModel?>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_home_banner_image, parent, false)
            // banner is screen width minus 16dp padding on each side, with a 2:1 ratio
            val width = SystemBarUtils.getScreenWidth() - SystemBarUtils.dpToPx(16f) * 2
            view.layoutParams.width = width
            // Integer division rounds the height down. For example, a 1080 px screen at density 3
            // gives 1080 - 96 = 984 px wide and 492 px high.
            view.layoutParams.height = width / 2
            val holder = ViewHolder.createViewHolder(view)

            // attach the adapter's item click handling to the new holder
            onBindViewHolderClick(holder, view)
            return holder
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // The modulo maps a position past the item count back into the list. With 3 banners,
            // position 7 shows item 1.
            val bannerModel = getData(position % getItemCount()) as BannerListModel.BannerModel
            val imageUrl = bannerModel.imagePath
            val iv = holder.getImageView(R.id.iv_item_banner)
            ImageLoader.loadCenterCropImage(imageUrl, iv, R.mipmap.icon_default_image_rect)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (position) {
            0 -> {//banner view
                mBannerModel?.let {
                    // clear the current banner items
                    mBannerAdapter.itemManager.clean()

                    val toBeAdded = mutableListOf<BannerListModel.BannerModel>()
                    val newUserList = it.adNewUserList
                    // New-user banners are shown only to logged-out users, and only when that list
                    // is non-empty. Otherwise the list stays empty.
                    if (!LoginHelper.isLoggedIn() && newUserList != null && newUserList.size > 0) {
                        toBeAdded += newUserList
                    } else {
                        toBeAdded.clear()
                    }
                    val normalList = it.list
                    // Normal banners always follow any new-user ones. A logged-out user with 2
                    // new-user and 3 normal banners sees 5 items in that order.
                    toBeAdded += normalList

                    // Logged on every bind of position 0, so a single screen visit can log more
                    // than one reach event.
                    PiwikTracker.trackEvent("eatojoy_banner", "reach")
                    // replace the banner items
                    mBannerAdapter.itemManager.addItems(toBeAdded.toList())
                    val bannerLayout = holder.getView(R.id.banner_layout) as IndicatorBannerLayout
                    bannerLayout.setAdapter(mBannerAdapter)
                    // item click listener of the banner adapter
                    mBannerAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
                        override fun onItemClick(viewHolder: ViewHolder, position: Int) {
                            val bannerModel = mBannerAdapter.itemManager.getItem(position % mBannerAdapter.itemCount) as BannerListModel.BannerModel
                            PiwikTracker.trackEvent("eatojoy_banner", "click")
                            WebActivity.Navigator.openUrl(viewHolder.itemView.context, "", bannerModel.jumpUrl)
                        }
                    })
                }
            }

            // Shows the ad floors only after banner data has been set.
            1 -> adDataNotify(holder)
            2 -> {
            }
            3 -> {
                val ivEmpty = holder.getImageView(R.id.iv_empty_filter)
                val tvReset = holder.getTextView(R.id.tv_empty_filter_reset)
                val tvNote = holder.getTextView(R.id.tv_empty_filter_note)
                // All three views share one visibility, so they always appear or hide together.
                tvReset.visibility = mVisibility
                ivEmpty.visibility = mVisibility
                tvNote.visibility = mVisibility
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    /**
     * Each floor is shown only when its list holds enough entries: at least 1 for floor 1, 2 for
     * floor 2 and 3 for floor 3. Entries beyond those counts are ignored, and a null list counts
     * as empty.
     */
    private fun adDataNotify(holder: ViewHolder) {

        if (mBannerModel != null) {
            val adFloor1List = mBannerModel?.adFloorFirst ?: listOf()
            val ivTop = holder.getImageView(R.id.iv_promotions_floor1)
            val clAdFloor1 = holder.getView(R.id.cl_ad_floor1_parent) as ConstraintLayout
            // Only the first entry of floor 1 is displayed.
            if (adFloor1List.size > 0) {
                clAdFloor1.visibility = View.VISIBLE
                val topImageUrl = adFloor1List[0].imagePath
                val topImageJumpUrl = adFloor1List[0].jumpUrl
                ImageLoader.loadCenterCropImage(topImageUrl, ivTop)
                PiwikTracker.trackEvent("eatojoy_activity", "reach")
                // The click handler captures this bind's jump URL, so a rebind with new data
                // replaces both the image and its target.
                ivTop.setOnClickListener {
                    PiwikTracker.trackEvent("eatojoy_activity", "click")
                    WebActivity.Navigator.openUrl(holder.itemView.context, "", topImageJumpUrl)
                }
            } else {
                clAdFloor1.visibility = View.GONE
            }

            val clAdFloor2 = holder.getView(R.id.cl_ad_floor2_parent) as ConstraintLayout
            val adFloor2List = mBannerModel?.adFloorSecond ?: listOf()
            // With a single entry the whole floor is hidden rather than half-filled. With five
            // entries, only the first two are shown.
            if (adFloor2List.size >= 2) {
                clAdFloor2.visibility = View.VISIBLE
                val ivFF: ImageView = holder.getImageView(R.id.iv_ad_floor2_first)
                val ivFS: ImageView = holder.getImageView(R.id.iv_ad_floor2_second)
                val topImageUrl = adFloor2List[0].imagePath
                ImageLoader.loadCenterCropImage(topImageUrl, ivFF)

                val bottomImageUrl = adFloor2List[1].imagePath
                ImageLoader.loadCenterCropImage(bottomImageUrl, ivFS)

                ivFF.setOnClickListener {
                    PiwikTracker.trackEvent("eatojoy_activity", "click")
                    WebActivity.Navigator.openUrl(holder.itemView.context, "", adFloor2List[0].jumpUrl)
                }
                ivFS.setOnClickListener {
                    PiwikTracker.trackEvent("eatojoy_activity", "click")
                    WebActivity.Navigator.openUrl(holder.itemView.context, "", adFloor2List[1].jumpUrl)
                }
            } else {
                clAdFloor2.visibility = View.GONE
            }

            val clAdFloor3 = holder.getView(R.id.cl_ad_floor3_parent) as ConstraintLayout
            val adFloor3List = mBannerModel?.adFloorThird ?: listOf()
            // Fewer than 3 entries hides floor 3 entirely, for example 2 entries means nothing
            // from this floor appears.
            if (adFloor3List.size >= 3) {
                clAdFloor3.visibility = View.VISIBLE
                val ivFF: ImageView = holder.getImageView(R.id.iv_add_floor3_first)
                val ivFS: ImageView = holder.getImageView(R.id.iv_ad_floor3_second)
                val ivFT: ImageView = holder.getImageView(R.id.iv_add_floor3_third)
                val topImageUrl = adFloor3List[0].imagePath
                ImageLoader.loadCenterCropImage(topImageUrl, ivFF)

                val bottomImageUrl = adFloor3List[1].imagePath
                ImageLoader.loadCenterCropImage(bottomImageUrl, ivFS)

                val bottomImageUrl2 = adFloor3List[2].imagePath
                ImageLoader.loadCenterCropImage(bottomImageUrl2, ivFT)

                ivFF.setOnClickListener {
                    PiwikTracker.trackEvent("eatojoy_activity", "click")
                    WebActivity.Navigator.openUrl(holder.itemView.context, "", adFloor3List[0].jumpUrl)
                }
                ivFS.setOnClickListener {
                    PiwikTracker.trackEvent("eatojoy_activity", "click")
                    WebActivity.Navigator.openUrl(holder.itemView.context, "", adFloor3List[1].jumpUrl)
                }
                ivFT.setOnClickListener {
                    PiwikTracker.trackEvent("eatojoy_activity", "click")
                    WebActivity.Navigator.openUrl(holder.itemView.context, "", adFloor3List[2].jumpUrl)
                }
            } else {
                clAdFloor3.visibility = View.GONE
            }
            // promotions title follows whether floor 2 or floor 3 is shown
            holder.setVisible(R.id.tv_promotions, adFloor2List.size >= 2 || adFloor3List.size >= 3)
        }
    }

    /**
     * notifyDataSetChanged rebinds every position, which rebuilds the banner items and the ad
     * floors from the new model.
     */
    fun setBannerData(bannerListModel: BannerListModel) {
        mBannerModel = bannerListModel
        notifyDataSetChanged()
    }

    /**
     * No notify is issued here, so the new visibility only shows once position 3 is bound again,
     * for example after setBannerData or another refresh.
     */
    fun showEmptyFilter(visibility: Int) {
        mVisibility = visibility
    }
}
