/*
 * Binds message models to item_message rows. Each row shows a title prefixed with a localized
 * label for the message type, the creation time formatted by DateUtil, and the content text.
 */
package com.hk01.eatojoy.ui.account.adapter

import com.baozi.treerecyclerview.base.BaseRecyclerAdapter
import com.baozi.treerecyclerview.base.ViewHolder
import com.hk01.eatojoy.R
import com.hk01.eatojoy.model.MineMessageListModel
import com.hk01.eatojoy.utils.DateUtil
import com.hk01.eatojoy.utils.ResourceUtils

class MessageAdapter : BaseRecyclerAdapter<MineMessageListModel.MessageModel>() {

    override fun onBindViewHolder(holder: ViewHolder?, t: MineMessageListModel.MessageModel?, position: Int) {
        holder?.run {
            // A null holder or model sets nothing, so a recycled row keeps whatever text it last
            // showed.
            t?.let {
                setText(R.id.tv_title, getMessageTypeStr(it.messageType) + it.title)
                setText(R.id.tv_time, DateUtil.formatDate(it.createdAt))
                setText(R.id.tv_msg, it.content)
            }
        }
    }

    override fun getLayoutId(position: Int): Int {
        return R.layout.item_message
    }

    /**
     * Maps type codes 1 to 5 to a string resource followed by a full-width colon; for example, 3
     * gives the new-order label plus "：". Any other code yields an empty string, so the title then
     * appears with no prefix.
     */
    fun getMessageTypeStr(messageType: Int): String {
        return when (messageType) {
            1 -> {
                ResourceUtils.getString(R.string.notice) + "："
            }
            2 -> {
                ResourceUtils.getString(R.string.bill_of_accounts) + "："
            }
            3 -> {
                ResourceUtils.getString(R.string.new_order) + "："
            }
            4 -> {
                ResourceUtils.getString(R.string.order_after_sale) + "："
            }
            5 -> {
                ResourceUtils.getString(R.string.order_cancel_order) + "："
            }
            else -> ""
        }
    }


}
