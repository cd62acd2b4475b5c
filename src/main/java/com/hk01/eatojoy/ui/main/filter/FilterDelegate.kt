/*
 * Runs the home screen's filter panel: a 12-column grid of section headers and selectable tags
 * built from a VendorFilterModel, with clear and submit buttons and a shadow that closes the
 * panel. Items with an empty id act as headers spanning the whole row, spend tags take 3 columns
 * (four per row) and other tags take 4 (three per row). Showing the panel through setVisibility
 * rebuilds the list from the presenter's stored comma-joined selections, while submitting joins
 * the selected ids, asks the presenter to reload the vendor list and hides the panel. The count
 * field tracks selected tags; it goes to the dismiss listener and the badge on the title card.
 * addFilterData must be called first, or setVisibility leaves the panel's visibility unchanged.
 */
package com.hk01.eatojoy.ui.main.filter

import android.graphics.Rect
import android.support.v7.widget.CardView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.baozi.treerecyclerview.base.BaseRecyclerAdapter
import com.baozi.treerecyclerview.base.ViewHolder
import com.hk01.eatojoy.App
import com.hk01.eatojoy.R
import com.hk01.eatojoy.model.FilterModel
import com.hk01.eatojoy.model.VendorFilterModel
import com.hk01.eatojoy.ui.main.fragment.MainHomeFragment
import com.hk01.eatojoy.ui.main.presenter.MainHomePresenter
import com.hk01.eatojoy.utils.SystemBarUtils

class FilterDelegate(val fragment: MainHomeFragment, var view: View) {
    private val mAdapter = FilterAdapter()
    private var filterModel: VendorFilterModel? = null
    /**
     * True while this delegate has not itself shown the title card, so hiding collapses the card
     * only when this delegate was the one that opened it.
     */
    private var isTitleNotShow: Boolean = true
    /**
     * Number of selected tags, recounted by showFilterItem and on submit; it is reported to the
     * dismiss listener and shown as the badge.
     */
    private var count: Int = 0
    private var dismissListener: OnDismissListener? = null

    init {
        with(view.findViewById<RecyclerView>(R.id.rv_filter_content)) {
            isNestedScrollingEnabled = false
            // Twelve columns let spend tags (span 3) sit four per row and other tags (span 4) sit
            // three per row.
            layoutManager = GridLayoutManager(view.context, 12)
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                private val margin1Dp = view.resources.getDimension(R.dimen.dp_1).toInt()
                private val margin2Dp = view.resources.getDimension(R.dimen.dp_2).toInt()
                private val margin3Dp = view.resources.getDimension(R.dimen.dp_3).toInt()
                private val margin4Dp = view.resources.getDimension(R.dimen.dp_4).toInt()
                private val margin10Dp = view.resources.getDimension(R.dimen.dp_10).toInt()
                private val margin12Dp = view.resources.getDimension(R.dimen.dp_12).toInt()
                private val margin15Dp = view.resources.getDimension(R.dimen.dp_15).toInt()
                private val margin24Dp = view.resources.getDimension(R.dimen.dp_24).toInt()

                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val layoutManager = parent.layoutManager as GridLayoutManager
                    val spanCount = layoutManager.spanCount
                    var position = layoutManager.getPosition(view)

                    parent.adapter?.let {
                        (it as? BaseRecyclerAdapter<*>)?.apply {
                            // Headers get 15dp above them, except a header at position 0, which
                            // sits flush at the top.
                            if (this.isSpanSize(position)) {
                                if (position != 0) {
                                    outRect.top = margin15Dp
                                } else {
                                    outRect.top = 0
                                }
                            } else {
                                val index = layoutManager.spanSizeLookup.getSpanIndex(position, spanCount)
                                val span = layoutManager.spanSizeLookup.getSpanSize(position)
                                // Turns the span index into a column number, e.g. a span-3 tag at
                                // span index 9 gives 9 / 3 = 3, the fourth column.
                                val spanIndex = index / span
                                /*各种占位*/
                                if (span == 3) {
                                    // Each span-3 tag gives up 5dp in total, so all four keep
                                    // equal widths, and every inner gap is 6dp (4+2, 3+3, 2+4)
                                    // while the outer edges get 1dp.
                                    when (spanIndex) {
                                        0 -> {
                                            outRect.left = margin1Dp
                                            outRect.right = margin4Dp
                                        }
                                        1 -> {
                                            outRect.left = margin2Dp
                                            outRect.right = margin3Dp
                                        }
                                        2 -> {
                                            outRect.left = margin3Dp
                                            outRect.right = margin2Dp
                                        }
                                        3 -> {
                                            outRect.left = margin4Dp
                                            outRect.right = margin1Dp
                                        }
                                    }
                                } else if (span == 4) {
                                    // Each span-4 tag gives up 24dp in total (0+24, 12+12, 24+0),
                                    // so widths stay equal, inner gaps are 36dp and the outer
                                    // edges get none.
                                    when (spanIndex) {
                                        0 -> {
                                            outRect.left = 0
                                            outRect.right = margin24Dp
                                        }
                                        1 -> {
                                            outRect.left = margin12Dp
                                            outRect.right = margin12Dp
                                        }
                                        2 -> {
                                            outRect.left = margin24Dp
                                            outRect.right = 0
                                        }
                                    }
                                }
                                /*占位判断*/
                                if (!this.isSpanSize(--position - spanIndex)) {
                                    outRect.top = margin15Dp

                                } else {
                                    outRect.top = margin10Dp
                                }
                            }
                        }
                    }

                }
            })
            adapter = mAdapter
        }

        view.findViewById<Button>(R.id.btn_home_filter_clear).setOnClickListener {
            // Clearing only drops the flags on the tags; count and the presenter's stored
            // selection stay as they are until submit.
            mAdapter.datas.forEach { model ->
                if (!TextUtils.isEmpty(model.id) && model.isSelect) {
                    model.isSelect = false
                }
            }
            mAdapter.itemManager.notifyDataChanged()
        }

        view.findViewById<Button>(R.id.btn_home_filter_submit).setOnClickListener {
            filterModel?.apply {
                // count is reset here because generateSpend and generateType add one per selected
                // tag. For example, two spend tags and one type tag leave count at 3.
                count = 0
                val spend = generateSpend(this)
                val type = generateType(this)
                with(fragment.presenter as MainHomePresenter) {
                    // The spend and type strings built above are passed straight to the presenter.
                    loadVendorList(true, 1, type, spend, true)
                }
            }
            // Hiding runs even when no model is set, so the dismiss listener always receives the
            // count.
            setVisibility(View.GONE)

        }
        mAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(viewHolder: ViewHolder, position: Int) {
                mAdapter.itemManager.getItem(position).apply {
                    // Headers have an empty id, so taps on them do nothing.
                    if (TextUtils.isEmpty(id)) {
                        return
                    }
                    isSelect = !isSelect
                    // Only the tapped row is rebound; count is not updated until submit or the
                    // next showFilterItem.
                    mAdapter.notifyItemChanged(position)
                }
            }
        })

        /*点击阴影区域，收起过滤*/
        view.findViewById<View>(R.id.view_shadow).setOnClickListener {
            // Closing this way does not submit, and the next opening rebuilds the flags from the
            // stored selection, so taps made before closing are discarded.
            setVisibility(View.GONE)
        }
    }

    /**
     * Stores the model that the list is built from; until this is called, setVisibility returns
     * before changing the panel.
     */
    fun addFilterData(filterModel: VendorFilterModel) {
        this.filterModel = filterModel
    }

    private fun showFilterItem() {
        // count and the items' selection are rebuilt from the presenter's stored selection, one for
        // each id that matches an item, so choices that were never submitted are dropped.
        count = 0
        val presenter = fragment.presenter as MainHomePresenter
        filterModel?.let {
            val list = mutableListOf<FilterModel>()
            // The spend group is added only when it has items: a header first, then the tags, each
            // marked isSpend so the span lookup gives it 3 columns.
            it.perSpend.apply {
                if (this.size > 0) {
                    /*人均消费*/
                    list.add(FilterModel(App.getInstance().getString(R.string.home_filter_price)))
                    // TextUtils.split gives an empty array for an empty string; for a stored value
                    // like ",a,b" it also yields an empty first piece alongside "a" and "b".
                    val perSpends = TextUtils.split(presenter.selectSpend, ",")
                    // Flags are cleared first so that tags left selected by taps that were never
                    // submitted do not stay selected.
                    forEach { it.isSelect = false }
                    if (perSpends.isNotEmpty()) {
                        perSpends.forEach { id ->
                            forEach { perSpend ->
                                if (TextUtils.equals(perSpend.id, id)) {
                                    perSpend.isSelect = true
                                    count++
                                }
                            }
                        }
                    }
                    forEach {
                        it.isSpend = true
                    }
                    list.addAll(this)
                }
            }

            it.foodType.apply {
                // One type string is shared by all three groups, so each id in it is matched
                // against every group, and each match adds one to count.
                val typeArray = TextUtils.split(presenter.selectType, ",")
                /*菜类*/
                first.apply {
                    if (this.size > 0) {
                        forEach { it.isSelect = false }
                        list.add(FilterModel(App.getInstance().getString(R.string.home_filter_type)))
                        if (typeArray.isNotEmpty()) {
                            typeArray.forEach { id ->
                                forEach { food ->
                                    if (TextUtils.equals(food.id, id)) {
                                        food.isSelect = true
                                        count++
                                    }
                                }
                            }
                        }
                        list.addAll(this)
                    }
                }
                /*风格*/
                second.apply {
                    if (this.size > 0) {
                        forEach { it.isSelect = false }
                        list.add(FilterModel(App.getInstance().getString(R.string.home_filter_style)))
                        if (typeArray.isNotEmpty()) {
                            typeArray.forEach { id ->
                                forEach { model ->
                                    if (TextUtils.equals(model.id, id)) {
                                        model.isSelect = true
                                        count++
                                    }
                                }
                            }
                        }
                        list.addAll(this)
                    }
                }

                /*饮食习惯*/
                third.apply {
                    if (this.size > 0) {
                        forEach { it.isSelect = false }
                        list.add(FilterModel(App.getInstance().getString(R.string.home_filter_habits)))
                        if (typeArray.isNotEmpty()) {
                            typeArray.forEach { id ->
                                forEach { model ->
                                    if (TextUtils.equals(model.id, id)) {
                                        model.isSelect = true
                                        count++
                                    }
                                }
                            }
                        }
                        list.addAll(this)
                    }
                }
            }

            // The adapter's data is replaced with the newly built list rather than appended to.
            mAdapter.datas.clear()
            mAdapter.itemManager.addItems(list)
        }
    }

    /**
     * Only VISIBLE rebuilds the list; any other value, INVISIBLE included, reports count to the
     * dismiss listener.
     */
    fun setVisibility(visibility: Int) {
        if (visibility == View.VISIBLE) {
            showFilterItem()
        } else {
            dismissListener?.onDismiss(count)
        }
        // Returns after the rebuild or the listener call, so those still run when no model has
        // been set.
        if (filterModel == null) {
            return
        }
        view.visibility = visibility
        showFilterTitle(visibility)
    }

    private fun showFilterTitle(visibility: Int) {
        // The title card and its count badge belong to the fragment's layout, not to the panel
        // view.
        val titleView = fragment.view?.findViewById<CardView>(R.id.card_home_filter_title)
        titleView?.apply {
            // The card is shown only if it was GONE, and it is collapsed later only if shown here,
            // so a card that was already visible stays visible after the panel closes.
            if (visibility == View.VISIBLE && this.visibility == View.GONE) {
                this.visibility = visibility
                isTitleNotShow = false
            } else if (visibility == View.GONE && !isTitleNotShow) {
                this.visibility = visibility
                isTitleNotShow = true
            }
            fragment.view?.findViewById<TextView>(R.id.tv_filter_count)?.apply {
                // The badge shows the number for 1 to 99, shows "···" above 99, and is hidden at
                // 0.
                if (1 <= count && 99 >= count) {
                    this.text = count.toString()
                    this.visibility = View.VISIBLE
                } else if (count > 99) {
                    this.text = "···"
                    this.visibility = View.VISIBLE
                } else {
                    this.visibility = View.GONE
                }

                // cardElevation resolves to the enclosing CardView. The card lies flat while the
                // panel is open and is raised 2dp when it closes.
                if (visibility == View.VISIBLE) {
                    cardElevation = 0.0f
                } else {
                    cardElevation = SystemBarUtils.dpToPxExact(2.0f)
                }
            }
        }


    }

    /**
     * Joins the selected ids of the three food groups in order, each preceded by a comma (e.g.
     * ",3,7"), or returns an empty string if none is selected; it also adds one to count per
     * selected tag.
     */
    private fun generateType(filterModel: VendorFilterModel): String {
        val builder = StringBuilder()
        filterModel.foodType.first.forEach {
            if (it.isSelect) {
                count++
                builder.append(",").append(it.id)
            }
        }
        filterModel.foodType.second.forEach {
            if (it.isSelect) {
                count++
                builder.append(",").append(it.id)
            }
        }
        filterModel.foodType.third.forEach {
            if (it.isSelect) {
                count++
                builder.append(",").append(it.id)
            }
        }
        return builder.toString()
    }

    /**
     * Same scheme as generateType, applied to the spend tags only.
     */
    private fun generateSpend(filterModel: VendorFilterModel): String {
        val builder = StringBuilder()
        filterModel.perSpend.forEach {
            if (it.isSelect) {
                count++
                builder.append(",").append(it.id)
            }
        }
        return builder.toString()
    }

    interface OnDismissListener {
        /**
         * Receives count at the moment the panel is hidden.
         */
        fun onDismiss(quantity: Int)
    }

    fun setOnDismissListener(dismissListener: OnDismissListener) {
        this.dismissListener = dismissListener
    }

    /**
     * Holds headers and tags in one flat list, telling them apart by whether the id is empty.
     */
    class FilterAdapter : BaseRecyclerAdapter<FilterModel>() {

        override fun setNewSpanSizeLookup(gridLayoutManager: GridLayoutManager) {
            super.setNewSpanSizeLookup(gridLayoutManager)
            // Replaces the lookup installed by the base class, so the 3/4/12 spans below decide
            // the layout.
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    if (isSpanSize(position)) {
                        // A header fills the whole row, all 12 spans.
                        return gridLayoutManager.spanCount
                    }
                    getData(position).apply {
                        if (isSpend) {
                            return 3
                        }
                        return 4
                    }
                }
            }
        }

        /**
         * Headers are bound as a bare TextView showing the name, while tags mirror isSelect on the
         * frame, the text and the check icon.
         */
        override fun onBindViewHolder(holder: ViewHolder?, itemData: FilterModel?, position: Int) {
            if (holder == null || itemData == null) return
            getData(position).apply {
                if (TextUtils.isEmpty(id)) {
                    (holder.itemView as TextView).apply {
                        isSelected = false
                        text = itemData.name
                    }
                } else {
                    with(holder.getView<TextView>(R.id.tv_filter_tag)) {
                        val layout = holder.getView<FrameLayout>(R.id.fl_filter_item)
                        layout.isSelected = itemData.isSelect
                        this.isSelected = itemData.isSelect
                        text = itemData.name
                        holder.setVisible(R.id.iv_filter_selected, itemData.isSelect)
                    }
                }
            }
        }

        override fun getLayoutId(position: Int): Int {
            // Chooses the layout with the same empty-id test as isSpanSize, so header rows always
            // get the header layout.
            if (TextUtils.isEmpty(getData(position).id)) {
                return R.layout.item_main_home_filter_title
            }
            return R.layout.item_main_home_filter_content_item
        }

        override fun isSpanSize(position: Int): Boolean {
            // This test is shared by the span lookup, the item decoration and the layout choice.
            return TextUtils.isEmpty(getData(position).id)
        }
    }
}
