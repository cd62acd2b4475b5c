/*
 * Shows a flat list in which each FoodPackage row heads the PackageTagsModel option rows of the
 * same packageId, and enforces each package's choice rule when an option is tapped. Binding picks
 * a layout by row type, then styles headers from packageType and options from stock, enabled and
 * checked state. On a tap, whenItemClick flips the option's check image and model, then sends
 * packageType to a helper. The helper updates the header's isSatisfy and isChooseAgain and the
 * siblings' isEnable in the shared datas list, and refreshes the affected rows. Every tap then
 * hands datas to clickListener.
 */
package com.hk01.eatojoy.ui.product

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.baozi.treerecyclerview.base.BaseRecyclerAdapter
import com.baozi.treerecyclerview.base.ViewHolder
import com.hk01.eatojoy.R
import com.hk01.eatojoy.model.BaseModel
import com.hk01.eatojoy.model.FoodPackage
import com.hk01.eatojoy.model.FoodPackage.PackageTagsModel

class ProductAdapter : BaseRecyclerAdapter<BaseModel>() {

    /**
     * Called after every option tap, whatever the package type, with the whole data list.
     */
    var clickListener: ClickCheckBoxListener? = null

    /**
     * FoodPackage rows get the title layout; any other model type falls through to the option
     * layout.
     */
    override fun getLayoutId(position: Int): Int {
        return if (getData(position) is FoodPackage) {
            R.layout.item_product_package_title
        } else
            R.layout.item_product_package_content
    }

    /**
     * A null model binds nothing. A model that is neither a FoodPackage nor a PackageTagsModel
     * also leaves the row untouched.
     */
    override fun onBindViewHolder(holder: ViewHolder?, model: BaseModel?, position: Int) {
        model ?: return
        when (model) {
            is FoodPackage -> {
                val titleName = itemTitleName(model.packageType)
                val titleColor = itemTitleColor(model.packageType)
                holder?.run {
                    setTextColor(R.id.tv_product_optional_mark, getColor(titleColor))
                    setText(R.id.tv_product_optional_mark, titleName)
                    val tvOptionalName = getTextView(R.id.tv_product_optional_name)
                    // The name turns to the highlight color while the header is flagged
                    // isChooseAgain, matching the visibility of the choose-again note below.
                    tvOptionalName.setTextColor(
                        if (model.isChooseAgain) tvOptionalName.resources.getColor(R.color.color_ff698d)
                        else tvOptionalName.resources.getColor(R.color.color_595959))
                    tvOptionalName.text = model.packageName
                    setVisible(R.id.tv_choose_again_note, model.isChooseAgain)
                    setVisible(R.id.tv_empty_package, model.packageTags.isEmpty())
                }
            }
            is PackageTagsModel -> {
                holder?.run {
                    setText(R.id.tv_product_item_name, model.tagName)
                    // The price is formatted through the product_plus_dollar string with tagPrice
                    // as its argument.
                    setText(R.id.tv_product_item_price, R.string.product_plus_dollar, model.tagPrice)
                    val tvName = getTextView(R.id.tv_product_item_name)
                    val tvPrice = getTextView(R.id.tv_product_item_price)
                    val tvSoldoutNote = getTextView(R.id.tv_sold_out_note)
                    var soldout = View.GONE
                    // An option counts as sold out only when it is stock-limited (limitedStock ==
                    // 1) and its stock is 0. Rows are recycled, so the else branch must clear the
                    // strike-through flag that an earlier binding may have left.
                    if (model.limitedStock == 1 && model.stock == 0) {
                        tvName.paintFlags = tvName.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        tvPrice.paintFlags = tvPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        soldout = View.VISIBLE
                    } else {
                        tvName.paintFlags = tvName.paintFlags and (Paint.STRIKE_THRU_TEXT_FLAG.inv())
                        tvPrice.paintFlags = tvPrice.paintFlags and (Paint.STRIKE_THRU_TEXT_FLAG.inv())
                    }
                    tvSoldoutNote.visibility = soldout
                    val ivCheckStatus = getView<ImageView>(R.id.iv_check_status_product_item)
                    // Package type 2 is single choice and shows a radio image; every other type
                    // shows a check box.
                    if (model.packageType == 2) ivCheckStatus.setImageResource(R.drawable.selector_radio_button)
                    else ivCheckStatus.setImageResource(R.drawable.selector_check_box)
                    tvName.isEnabled = model.isEnable
                    tvPrice.isEnabled = model.isEnable
                    ivCheckStatus.isEnabled = model.isEnable
                    // A disabled option always shows unselected, even if its model is still marked
                    // checked.
                    ivCheckStatus.isSelected = if (model.isEnable) model.isChecked else false
                    // the check box is hidden exactly when the sold-out note shows
                    ivCheckStatus.visibility = if (soldout == View.VISIBLE) View.GONE else View.VISIBLE
                    val llRoot = getView<LinearLayout>(R.id.ll_product_item)
                    llRoot.isEnabled = model.isEnable
                    // The check image is stored on the row under its own id so the click listener
                    // can reach it from the clicked view alone.
                    llRoot.setTag(R.id.iv_check_status_product_item, ivCheckStatus)
                    whenItemClick(llRoot, model)
                }
            }
        }
    }

    /**
     * The listener is replaced on every bind, so it always captures the model currently shown in
     * this row.
     */
    private fun whenItemClick(llRoot: LinearLayout?, tagsModel: PackageTagsModel) {
        llRoot ?: return
        val packageType = tagsModel.packageType
        llRoot.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val ivCheckStatus = v.getTag(R.id.iv_check_status_product_item) as ImageView
                // isSelected is the state before the tap, and every helper receives this old
                // value. True means the tap unchecks the option; false means it checks it.
                val isSelected = ivCheckStatus.isSelected
                ivCheckStatus.isSelected = !isSelected
                tagsModel.setChecked(!isSelected)
                when (packageType) {
                    2 -> {//单选
                        setSingleChecked(isSelected, tagsModel)
                    }
                    3 -> {//多选不限
                        multipleChecked(isSelected, tagsModel)
                    }
                    4 -> {//多选2个
                        mustCheckedNum(2, isSelected, tagsModel)
                    }
                    5 -> {//多选3个
                        mustCheckedNum(3, isSelected, tagsModel)
                    }
                    6 -> {//多选4个
                        mustCheckedNum(4, isSelected, tagsModel)
                    }
                    7 -> {//多选5个
                        mustCheckedNum(5, isSelected, tagsModel)
                    }
                    8 -> {//多选6个
                        mustCheckedNum(6, isSelected, tagsModel)
                    }
                    9 -> {//多选最多一个
                        multipleCheckedWithLimit(1, isSelected, tagsModel)
                    }
                    10 -> {//多选最多两个
                        multipleCheckedWithLimit(2, isSelected, tagsModel)
                    }
                    else -> {
                        // Types with no rule of their own only clear the header's choose-again
                        // flag and redraw that header with the "product_title" payload.
                        val packageId = tagsModel.packageId
                        var parentP = -1
                        for((index, item) in datas.withIndex()){
                            if(item is FoodPackage && item.packageId == packageId){
                                if(item.isChooseAgain){
                                    item.isChooseAgain = false
                                }
                                parentP = index
                                break
                            }
                        }
                        notifyItemRangeChanged(parentP, 1, "product_title")
                    }
                }
                clickListener?.clickCheckBox(datas)
            }
        })
    }

    /**
     * Enforces "exactly mustNum" packages. It counts the checked tags in the header's packageTags
     * and marks the package satisfied only when a check brings the count to mustNum. Example with
     * mustNum 2: checking the second option gives a count of 2, which satisfies the package and
     * disables every unchecked option. Unchecking one of the two gives a count of 1, which is
     * below 2, so the unchecked options are enabled again.
     */
    private fun mustCheckedNum(mustNum: Int, isSelected: Boolean, tagsModel: PackageTagsModel) {
        val packageId = tagsModel.packageId
        for(item in datas){
            if(item !is FoodPackage){
                continue
            }
            if(packageId == item.packageId){
                val checkedMustNum = item.packageTags
                        .filter { it.isChecked }
                        .size
                item.isSatisfy = if(isSelected) false else checkedMustNum == mustNum
                if((isSelected && checkedMustNum < mustNum) || (!isSelected && checkedMustNum == mustNum))
                    item.packageTags.forEach {
                        if(!it.isChecked){
                            // On an uncheck the option is enabled unless it is sold out; on a
                            // check the expression is always false, so the option is disabled.
                            it.isEnable = isSelected && (it.limitedStock != 1 || it.stock != 0)
                        }
                    }
                if(!isSelected && item.isChooseAgain){
                    item.isChooseAgain = false
                }
                break
            }
        }
        // Options across the package may change their enabled state, so the whole list is redrawn.
        notifyDataSetChanged()
    }

    /**
     * Handles packages with no limit. When an option is unchecked and another tag is still
     * checked, it returns early and refreshes nothing, because the package stays satisfied.
     * Otherwise the package is satisfied after a check and unsatisfied once the last option is
     * unchecked.
     */
    private fun multipleChecked(isSelected: Boolean, tagsModel: PackageTagsModel) {
        val packageId = tagsModel.packageId
        var matchedOptional: FoodPackage? = null
        for(item in datas){
            if(item is FoodPackage && item.packageId == packageId){
                if(isSelected){
                    val checkedItem =  item.packageTags.find { it.isChecked }
                    if(checkedItem != null){
                        return
                    }
                }
                matchedOptional = item
                break
            }
        }
        val position = datas.indexOf(matchedOptional)
        matchedOptional?.apply {
            if(this.isChooseAgain) this.isChooseAgain = false
            this.isSatisfy = !isSelected
        }
        notifyItemRangeChanged(position, 1, "product_title")
    }

    /**
     * Handles radio behaviour. On a check it keeps only the tapped tagId checked among the
     * package's options and clears the others. The refresh range assumes the header and its
     * options sit next to each other. Example: a header at 3 with choose-again set and options at
     * 4, 5 and 6 gives startP 3 and count 4. Without choose-again, the header is left out, giving
     * startP 4 and count 3.
     */
    private fun setSingleChecked(isSelected: Boolean, tagsModel: PackageTagsModel) {
        val packageId = tagsModel.packageId
        val itemId = tagsModel.tagId
        var startP = -1
        var count = 0
        datas.forEachIndexed ( { index, it ->
            if(it is FoodPackage){
                if(it.packageId != packageId){
                    return@forEachIndexed
                }
                it.isSatisfy = !isSelected
                if(!isSelected && it.isChooseAgain){
                    it.isChooseAgain = false
                    if(startP == -1) startP = index
                    ++count
                }
            }
            if(it is PackageTagsModel && it.packageId == packageId){
                if(startP == -1)
                    startP = index
                ++count
                if(!isSelected){
                    it.isChecked = it.tagId == itemId
                }
            }
        })
        notifyItemRangeChanged(startP, count, "product")
    }

    /**
     * Handles "at most limit" packages. With a limit of 1 the count is not read from the tags but
     * taken as 1 on a check and 0 on an uncheck. Example with limit 2: checking a second option
     * makes the count equal the limit, so the other options are disabled. Unchecking one drops the
     * count to 1 and re-enables the options that are not sold out.
     */
    private fun multipleCheckedWithLimit(limit: Int, isSelected: Boolean, tagsModel: PackageTagsModel) {
        val packageId = tagsModel.packageId
        var parentPos = 0
        var itemCount = 1
        for((index, item) in datas.withIndex()){
            if(item !is FoodPackage || packageId != item.packageId){
                continue
            }
            val packItemList = item.packageTags
            itemCount = packItemList.size
            var checkedMustNum = if(isSelected) 0 else 1
            // with a limit above one, count the tags that are actually checked
            if(limit > 1) checkedMustNum = packItemList.filter { it.isChecked }.size
            if((isSelected && checkedMustNum < limit) || (!isSelected && limit == checkedMustNum))
                packItemList.forEach {
                    if(!it.isChecked){
                        it.isEnable = isSelected && (it.limitedStock != 1 || it.stock != 0)
                    }
                }
            // Unlike the other helpers, this one clears choose-again on both checks and unchecks.
            if(item.isChooseAgain){
                item.isChooseAgain = false
            }
            parentPos = index
        }
        // Redraws the header and the itemCount option rows that follow it.
        notifyItemRangeChanged(parentPos, itemCount + 1, "product_title")
    }

    /**
     * Types 2 to 10 each have their own title string; type 1 and any unknown type fall back to
     * product_package_type_1.
     */
    private fun itemTitleName(packageType: Int): Int {
        return when (packageType) {
            2 -> R.string.product_package_type_2  //单选
            3 -> R.string.product_package_type_3  //多选（可选0-n）
            4 -> R.string.product_package_type_4  //多选2个
            5 -> R.string.product_package_type_5  //多选3个
            6 -> R.string.product_package_type_6  //多选4个
            7 -> R.string.product_package_type_7  //多选5个
            8 -> R.string.product_package_type_8  //多选6个
            9 -> R.string.product_package_type_9  //多选最多选1个
            10 -> R.string.product_package_type_10  //多选最多选2个
            else -> R.string.product_package_type_1
        }
    }

    /**
     * Types 9 and 10 share the fallback color with any type outside 2 to 8.
     */
    private fun itemTitleColor(packageType: Int): Int {
        return when (packageType) {
            2, 3, 4, 5, 6, 7, 8 -> R.color.color_fb7575
            else -> R.color.color_8c8c8c
        }
    }

    interface ClickCheckBoxListener {
        fun clickCheckBox(modelList: List<BaseModel>)
    }

}
