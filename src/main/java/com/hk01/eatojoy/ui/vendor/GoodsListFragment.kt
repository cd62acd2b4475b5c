/*
 * One menu category of the store page. initArguments copies the arguments into fields, initGetData
 * hands the rows to the adapter, and init scrolls to the focus row. Cart badges change in two
 * ways. A product-page result adds its count to one row and passes count and price to
 * StoreDetailActivity. A cart result comes through showCartProducts and rebuilds every food's
 * count from scratch.
 */
package com.hk01.eatojoy.ui.vendor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.baozi.treerecyclerview.base.BaseRecyclerAdapter
import com.baozi.treerecyclerview.base.ViewHolder
import com.hk01.eatojoy.R
import com.hk01.eatojoy.base.CommonFragment
import com.hk01.eatojoy.model.BaseModel
import com.hk01.eatojoy.model.CartProductModel
import com.hk01.eatojoy.model.FoodModel
import com.hk01.eatojoy.ui.product.ProductActivity
import com.hk01.eatojoy.utils.NumberParser

/**
 * The foods of one menu category on the store page. A food opens the product page (request
 * 4096); a product added there raises the food's badge and the store's cart bar.
 */
class GoodsListFragment : CommonFragment() {

    private val goodsAdapter = StoreDetailAdapter()
    /**
     * Argument rows, used once to fill the adapter.
     */
    private val goodsList = ArrayList<BaseModel>()
    private var contentType = ""
    private var latitude = ""
    private var longitude = ""
    private var focusIndex = 0

    override fun getContentViewId(): Int = R.layout.fragment_store_goods

    override fun initArguments() {
        arguments?.let {
            it.getParcelableArrayList<BaseModel>(GoodsFragmentFactory.KEY_GOODS_LIST)?.let { list -> goodsList.addAll(list) }
            contentType = it.getString(GoodsFragmentFactory.KEY_CONTENT_TYPE) ?: ""
            latitude = it.getString(GoodsFragmentFactory.KEY_LATITUDE) ?: ""
            longitude = it.getString(GoodsFragmentFactory.KEY_LONGITUDE) ?: ""
            focusIndex = it.getInt(GoodsFragmentFactory.KEY_FOCUS_INDEX)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Without the RecyclerView the fragment is left with no adapter or click handling.
        val recyclerView: RecyclerView = mContentView!!.findViewById(R.id.rv_store_goods) ?: return
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = goodsAdapter
        goodsAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(viewHolder: ViewHolder, position: Int) {
                // Category header rows are not clickable.
                val food = goodsAdapter.getData(position) as? FoodModel ?: return
                // The row position travels to the product page and comes back in the result, where
                // it finds the row to update.
                ProductActivity.launch(this@GoodsListFragment, food.vendorId, food.id, position, contentType, latitude, longitude)
            }
        })
    }

    override fun initGetData() {
        goodsAdapter.itemManager.replaceAllItem(goodsList)
    }

    /**
     * A missing focus index reads as 0 and leaves the list at the top.
     */
    override fun init(savedInstanceState: Bundle?) {
        (mContentView?.findViewById<RecyclerView>(R.id.rv_store_goods)?.layoutManager as? LinearLayoutManager)
                ?.scrollToPositionWithOffset(focusIndex, 0)
    }

    /** Back from the cart: each food's badge is its count over the cart's products. */
    fun showCartProducts(products: List<CartProductModel>) {
        // Example: for food id 7, cart entries for 7 with counts 2 and 1 give a badge of 3; a food
        // not in the cart gets 0.
        goodsAdapter.datas.filterIsInstance<FoodModel>().forEach { food ->
            food.cartNum = products.filter { it.productId == food.id }.sumOf { it.productNum }
        }
        goodsAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply to the product-page request code 4096 is handled.
        if (requestCode == 4096 && resultCode == Activity.RESULT_OK && data != null) {
            // The count is added to the current badge: a badge of 2 and a count of 1 give 3.
            val count = data.getIntExtra("result_purchase_count", 0)
            // The product page returns its launch intent, which still holds the row position.
            val position = data.getIntExtra(ProductActivity.KEY_POSITION, -1)
            (goodsAdapter.getData(position) as? FoodModel)?.let {
                it.cartNum = it.cartNum + count
                goodsAdapter.notifyItemChanged(position)
            }
            (activity as? StoreDetailActivity)?.showCartCount(count, NumberParser.safeParseDouble(data.getStringExtra("result_purchase_price")))
        }
    }
}
