/*
 * Drives the search screen: keeps the search history in UserSessionStore as a JSON string array
 * under one key, shows a confirm dialog that clears it, and shows either a hint fragment or a
 * result fragment in one container. mIsHistoryUpdate records whether the last add or clear changed
 * the stored history. The dialog and both fragments are created on first use and reused
 * afterwards. onDestroy drops all three references, so later calls build new instances.
 */
package com.hk01.eatojoy.ui.main.presenter

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import com.alibaba.fastjson.JSON
import com.hk01.eatojoy.R
import com.hk01.eatojoy.base.BasePresenter
import com.hk01.eatojoy.model.AssociateWordModel
import com.hk01.eatojoy.ui.main.contract.MainSearchContract
import com.hk01.eatojoy.ui.search.DialogHelper
import com.hk01.eatojoy.ui.search.SearchHintFragment
import com.hk01.eatojoy.ui.search.SearchResultFragment
import com.hk01.eatojoy.ui.vendor.StoreDetailActivity
import com.hk01.eatojoy.utils.KeyboardUtils
import com.hk01.eatojoy.utils.UserSessionStore
import com.hk01.widget.dddialog.alert.DDDialogAlert

class MainSearchPresenter: BasePresenter<MainSearchContract.View>(), MainSearchContract.Presenter {

    private var mSearchResultFragment: SearchResultFragment?=null

    private var mSearchHintFragment: SearchHintFragment?=null

    /**
     * False only when the added text already heads the history. Any stored change or clear sets it
     * back to true.
     */
    var mIsHistoryUpdate=true

    private var mDeleteDialog: DDDialogAlert? = null

    /**
     * 显示清除历史搜索弹框
     */
    override fun showDeleteDialog(){
        // The dialog is built only once, and only if the view supplies a context. Without a
        // context it stays null and nothing is shown.
        if(mDeleteDialog==null){
            view?.getFragmentContext()?.let {
                val deleteHint = it.resources.getString(R.string.search_clear_hint)
                mDeleteDialog = DialogHelper.
                        alertDialog(it, deleteHint, object : DialogHelper.OnConfirmClickListener() {
                            override fun onPositiveClick() {
                                mDeleteDialog?.dismiss()
                                // An empty string counts as no history, because addSearchHistory
                                // checks the stored value with TextUtils.isEmpty.
                                UserSessionStore.putString("key_search_history","")
                                mIsHistoryUpdate=true
                                view?.showSearchHistory()
                            }

                            override fun onNegativeClick() {
                                super.onNegativeClick()
                                mDeleteDialog?.dismiss()
                            }
                        })
            }
        }
        mDeleteDialog?.show()
    }


    /**
     * 把最新的搜索内容添加到搜索历史record,保存到native
     * @param searchText 搜索内容
     */
    override fun addSearchHistory(searchText: String){
        val searchHistory=UserSessionStore.getString("key_search_history")
        val recordList= ArrayList<String>()
        if(!TextUtils.isEmpty(searchHistory)){
            val historyList=JSON.parseArray(searchHistory,String::class.java)
            // Repeating the newest search leaves the stored list untouched and returns early.
            if(historyList.size>0 && historyList[0]==searchText) {
                mIsHistoryUpdate=false
                return
            }

            val isContained=historyList.contains(searchText)
            recordList.add(searchText)
            var i=0
            for(text in historyList){
                // Example with 10 stored entries a to j: searching "k" (new) stops after 9
                // entries, giving [k,a..i]. Searching "c" (present) visits all 10 but skips c,
                // giving [c,a,b,d..j]. Both results hold 10 entries.
                if((isContained&&i==10)||(!isContained&&i==9)) break  //最多显示10个历史记录，如果新的词在历史记录中已经存在则整体上移，否则下移一位
                if(text!=searchText){
                    recordList.add(text)
                }
                i++
            }
        }else{
            recordList.add(searchText)
        }

        mIsHistoryUpdate=true
        // The list is stored newest first and replaces the previous JSON string in full.
        UserSessionStore.putString("key_search_history",JSON.toJSONString(recordList))
    }

    /**
     * 往搜索容器中添加显示搜索结果,或者提示列表
     * @param searchContainer 容器父布局
     * @param searchText 搜索词
     * @param isResult 是搜索结果 还是开始搜索提示列表 true表示搜索结果
     */
    override fun showSearchResult(searchContainer: FrameLayout,searchText: String,isResult: Boolean){
        if(isResult){  //开始搜索时隐藏软键盘
            KeyboardUtils.hideKeyboard(mView?.getFragmentContext())
        }

        searchContainer.visibility=View.VISIBLE
        // true shows SearchResultFragment and false shows SearchHintFragment. Each fragment is
        // created once and reused with the new text.
        if (isResult) {
            if (mSearchResultFragment == null) {
                mSearchResultFragment = SearchResultFragment()
            }

            // The same instance gets the new text before it is added or shown again.
            mSearchResultFragment?.apply {
                addSearchText(searchText)
                this@MainSearchPresenter.view?.addOrShowFragment(R.id.search_result_container, this)
            }

        } else {
            if (mSearchHintFragment == null) {
                mSearchHintFragment = SearchHintFragment()
                // The listener is attached only when the hint fragment is created, so it stays in
                // place on every reuse.
                mSearchHintFragment?.setSearchResultListener(object : SearchHintFragment.SearchResultListener {
                    override fun onWordSelected(model: AssociateWordModel.WordModel) {
                        // Any isVendor value other than 0 is treated as a store. It hides the
                        // keyboard and opens the store detail page for model.id, and it does
                        // nothing if the view has no context.
                        if (model.isVendor == 0) {
                            view?.showSearchTextInSearchBar(model.name)  //0：填入搜索栏
                        } else {  //打开店铺 进入店铺详情
                            view?.getFragmentContext()?.let {
                                KeyboardUtils.hideKeyboard(it)
                                StoreDetailActivity.launch(it, model.id)
                            }
                        }
                    }
                })
            }
            mSearchHintFragment?.apply {
                addSearchText(searchText)
                this@MainSearchPresenter.view?.addOrShowFragment(R.id.search_result_container, this)
            }
        }
    }

    /**
     * The references are released after super.onDestroy. A later showSearchResult or
     * showDeleteDialog creates fresh instances.
     */
    override fun onDestroy() {
        super.onDestroy()
        mSearchResultFragment= null
        mSearchHintFragment= null
        mDeleteDialog= null
    }

}
