/*
 * Packs one category's rows, the content type, the location and a scroll target into the arguments
 * of a new GoodsListFragment. GoodsListFragment.initArguments reads the same keys, so a key
 * renamed here must be renamed there too.
 */
package com.hk01.eatojoy.ui.vendor

import android.os.Bundle
import android.support.v4.app.Fragment
import com.hk01.eatojoy.model.BaseModel

/**
 * Builds the goods list page of one menu category.
 */
object GoodsFragmentFactory {

    const val KEY_GOODS_LIST = "goods.key_goods_list"
    const val KEY_CONTENT_TYPE = "goods.key_content_type"
    const val KEY_LATITUDE = "goods.key_latitude"
    const val KEY_LONGITUDE = "goods.key_longitude"
    const val KEY_FOCUS_INDEX = "goods.key_focus_index"

    /**
     * goodsList holds the rows of the page (a category header first for vendor type 1);
     * focusIndex is the row to scroll to, a value past the end scrolls nowhere.
     */
    fun newInstance(goodsList: ArrayList<BaseModel>, contentType: String, lat: String, lon: String, focusIndex: Int): Fragment {
        val fragment = GoodsListFragment()
        fragment.arguments = Bundle().apply {
            // The rows travel as a parcelable list, so every BaseModel in it must be parcelable.
            putParcelableArrayList(KEY_GOODS_LIST, goodsList)
            putString(KEY_CONTENT_TYPE, contentType)
            putString(KEY_LATITUDE, lat)
            putString(KEY_LONGITUDE, lon)
            // Stored as given; nothing here checks it against the list size.
            putInt(KEY_FOCUS_INDEX, focusIndex)
        }
        return fragment
    }
}
