/*
 * Binds print-job models to item_print_list rows. Each row shows a center-cropped cover image with
 * a placeholder, the title, a count line and a status label that depends on whether the job is in
 * progress. The root view is handed to the base adapter once, when the holder is created, not on
 * every bind.
 */
package com.hk01.eatojoy.ui.account.adapter

import android.view.ViewGroup
import com.baozi.treerecyclerview.base.BaseRecyclerAdapter
import com.baozi.treerecyclerview.base.ViewHolder
import com.hk01.eatojoy.R
import com.hk01.eatojoy.model.MinePrintListModel
import com.hk01.eatojoy.utils.imagedisplay.ImageLoader

class PrintListAdapter : BaseRecyclerAdapter<MinePrintListModel.PrintModel>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // hand the item's root view to the adapter together with the new holder
        return ViewHolder.createViewHolder(parent, viewType).apply { onBindViewHolderClick(this, getView(R.id.layout_item_root)) }
    }

    override fun onBindViewHolder(holder: ViewHolder, model: MinePrintListModel.PrintModel?, position: Int) {
        model?.run {
            var imageUrl: String = coverImagePath
            holder.getImageView(R.id.img_print).run {
                ImageLoader.loadCenterCropImage(imageUrl, this, R.mipmap.icon_default_print_list)
            }
            holder.setText(R.id.tv_title, title)
            // The print_count format takes getPrintingNum first and printingNum second, so
            // swapping the arguments swaps the two numbers in the text.
            holder.setText(R.id.tv_count, String.format(holder.getString(R.string.print_count), getPrintingNum, printingNum))
            // The flag is true for every status except STATUS_ACTION_DOING, so only in-progress
            // jobs get the other visibility.
            holder.setInVisible(R.id.text_action_status, statusX != MinePrintListModel.PrintModel.STATUS_ACTION_DOING)
        }
    }

    override fun getLayoutId(position: Int): Int {
        return R.layout.item_print_list
    }

}
