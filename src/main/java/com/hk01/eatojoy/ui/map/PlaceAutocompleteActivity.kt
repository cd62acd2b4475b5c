/*
 * Lets the user pick a place: it first lists stored location history, with a current-position row
 * first when a current location is available, then replaces that list with autocomplete
 * predictions as the presenter delivers them, and returns the chosen row to the caller. Typing is
 * passed to the presenter's textWatcher and the search key calls presenter.search; the presenter
 * calls back into updateRecyclerData or showHistoryPlace. Both kinds of row share the one adapter
 * built in initViews, so that must run before either method, because each casts the RecyclerView's
 * adapter. Tapping a row saves it to LocationHistoryStore through IoMainTransformer, then sets the
 * result and finishes.
 */
package com.hk01.eatojoy.ui.map

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.baozi.treerecyclerview.base.BaseRecyclerAdapter
import com.baozi.treerecyclerview.base.ViewHolder
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.hk01.eatojoy.R
import com.hk01.eatojoy.dbbean.HistoryLocationBean
import com.hk01.eatojoy.dbbean.LocationHistoryStore
import com.hk01.eatojoy.base.BaseActivity
import com.hk01.eatojoy.utils.StatusBarUtil
import com.hk01.eatojoy.net.IoMainTransformer
import com.hk01.eatojoy.ui.main.LocationHolder
import com.hk01.eatojoy.utils.ActivityNavigator
import com.hk01.eatojoy.utils.KeyboardUtils
import io.reactivex.Observable

class PlaceAutocompleteActivity : BaseActivity<PlaceAutocompletePresenter>(), PlaceAutoCompleteContract.IView{
    companion object {
        const val KEY_CURRENT_POSITION = "key_current_position"
        const val KEY_SEARCH_PLACE_ID = "key_search_place_id"
        const val RESULT_EXTRA_ADDRESS = "place.autocomplete.RESULT_EXTRA_ADDRESS"
        const val RESULT_EXTRA_LATLNG = "place.autocomplete.RESULT_EXTRA_LATLNG"

        /**
         * One shared span is used for both prediction texts; toString() then drops the styling, so
         * only the plain text is kept.
         */
        private val STYLE_NORMAL = StyleSpan(Typeface.NORMAL)

        fun launch(context: Context, currentPosition: String) {
            val bundle = Bundle()
            bundle.putString(KEY_CURRENT_POSITION, currentPosition)
            ActivityNavigator.startActivityForResult(context, PlaceAutocompleteActivity::class.java, bundle, 257);
        }
    }


    override fun widgetListener() {
        // The watcher is attached only when a presenter exists, and onDestroy removes this same
        // instance.
        presenter?.let { findViewById<EditText>(R.id.et_autocomplete_places).addTextChangedListener(it.textWatcher) }

        findViewById<TextView>(R.id.tv_search_place_cancel).setOnClickListener {
            KeyboardUtils.hideKeyboard(this)
            finish()
        }


        // Returning true consumes the search action; any other action, or a query that is empty
        // after trim (e.g. "   "), returns false and leaves the key to default handling.
        findViewById<EditText>(R.id.et_autocomplete_places).setOnEditorActionListener { v, actionId, event ->
            val query = v.text.toString().trim()
            if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(query)){
                KeyboardUtils.hideKeyboard(this)
                presenter?.search(query);
                true
            } else {
                false
            }


        }

    }



    override fun getContentViewId(): Int {
        return R.layout.activity_search_place
    }

    override fun initGetData() {

    }


    override fun initViews() {
        super.initViews()
        val recyclerView = findViewById<RecyclerView>(R.id.rv_autocomplete_place)
        recyclerView.layoutManager = LinearLayoutManager(mActivity)

        val adapter = object : BaseRecyclerAdapter<HistoryLocationBean>() {
            override fun getLayoutId(position: Int): Int {
                return R.layout.item_autocomplete_place;
            }

            override fun onBindViewHolder(holder: ViewHolder?, bean: HistoryLocationBean?, position: Int) {
                bean?.let {
                    // Rows without a placeId are the current-position row or saved current
                    // positions; isCurrent picks the icon and the secondary line is hidden.
                    if (TextUtils.isEmpty(bean.placeId)){
                        val res : Int = if (bean.isCurrent){
                            R.mipmap.ico_currentposition
                        } else {
                            R.mipmap.ico_historical_position
                        }
                        holder?.setImageResource(R.id.iv_autocomplete_place, res)
                        holder?.setText(R.id.tv_primary_text, bean.address)
                        holder?.setVisible(R.id.tv_secondary_text, false)
                    } else {
                        holder?.setImageResource(R.id.iv_autocomplete_place, R.mipmap.ico_historical_position);
                        holder?.setText(R.id.tv_primary_text, bean.address)
                        holder?.setText(R.id.tv_secondary_text, bean.secondaryText)
                        holder?.setVisible(R.id.tv_secondary_text, true)

                    }
                }
            }

        }

        recyclerView.adapter = adapter;
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClick(holder: ViewHolder?, position: Int) {
                val bean = adapter.getData(position)

                // The store write runs inside an Observable so it goes through IoMainTransformer
                // instead of running directly in the click handler.
                presenter?.addDisposable(Observable.create<HistoryLocationBean> {
                    it ->
                    // save the selected place to the history
                    if (!TextUtils.isEmpty(bean.placeId)){
                        // Only id, placeId, address and secondaryText go into the saved bean, so a
                        // saved prediction has no coordinates and no isCurrent flag.
                        val historyBean = HistoryLocationBean()
                        historyBean.id = bean.id;
                        historyBean.placeId = bean.placeId
                        historyBean.address = bean.address
                        historyBean.secondaryText = bean.secondaryText;
                        LocationHistoryStore.getInstance().save(historyBean);

                    } else {
                        // A row with no placeId that is not the current position, such as a saved
                        // current position, is not saved again.
                        if (bean.isCurrent){
                            LocationHistoryStore.getInstance().save(bean);
                        }
                    }
                    it.onNext(bean)
                    it.onComplete()

                }.compose(IoMainTransformer())
                    .subscribe { result ->

                        if (isFinishing) {
                            // If the activity is already finishing, for example after Cancel, no
                            // result is set.
                            return@subscribe;
                        }

                        KeyboardUtils.hideKeyboard(this@PlaceAutocompleteActivity);

                        // The current-position row returns coordinates and address; every other
                        // row returns only its placeId, or an empty string when it is null. Extras
                        // go onto the activity's own launch intent, so KEY_CURRENT_POSITION
                        // travels back as well.
                        if (result.isCurrent) {
                            intent.putExtra(RESULT_EXTRA_LATLNG, LatLng(result.latitude, result.longitude))
                            intent.putExtra(RESULT_EXTRA_ADDRESS, result.address )
                        } else {
                            intent.putExtra(KEY_SEARCH_PLACE_ID, result.placeId ?: "")
                        }
                        setResult(RESULT_OK, intent)
                        finish();


                    })


            }

        })

        showHistoryPlace()

    }

    override fun init(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // API 23 and above get a white status bar; older versions use status_color_low.
            StatusBarUtil.setStatusBarColorRes(this, R.color.white);
        } else {
            StatusBarUtil.setStatusBarColorRes(this, R.color.status_color_low);
        }
        KeyboardUtils.showKeyboard(findViewById<EditText>(R.id.et_autocomplete_places));
    }

    override fun showHistoryPlace(){
        presenter?.addDisposable(Observable.create<MutableList<HistoryLocationBean>> { it ->
            it.onNext(LocationHistoryStore.getInstance().loadAll())
            it.onComplete()
        }.compose(IoMainTransformer())
                .subscribe { list ->
                    val recyclerView = findViewById<RecyclerView>(R.id.rv_autocomplete_place)
                    // This cast only works after initViews has installed the adapter.
                    val adapter = recyclerView.adapter as BaseRecyclerAdapter<HistoryLocationBean>
                    // Clearing first means repeated calls, such as returning from predictions to
                    // history, do not stack rows.
                    adapter.itemManager.clean()

                    if (LocationHolder.isCurrentLocationAvailable()){
                        val currentPositionBean = HistoryLocationBean()
                        val currentPosition = intent?.extras?.getString(KEY_CURRENT_POSITION)
                        // If the launch extra is missing or empty, the generic current-position
                        // string is shown instead.
                        currentPositionBean.address = if (TextUtils.isEmpty(currentPosition)){
                            resources.getString(R.string.address_current_position)
                        } else {
                            currentPosition
                        }
                        currentPositionBean.isCurrent = true
                        currentPositionBean.latitude = LocationHolder.instance.getCurrentLocation().latitude
                        currentPositionBean.longitude = LocationHolder.instance.getCurrentLocation().longitude
                        // The current-position row is added before the history list, so with three
                        // stored entries the list shows four rows, current first.
                        adapter.datas.add(currentPositionBean)
                    }

                    adapter.itemManager.addItems(list)


                })
    }

    /**
     * Each prediction becomes a bean with placeId set, so it binds through the placeId branch and
     * returns KEY_SEARCH_PLACE_ID when tapped; an empty list leaves the view empty.
     */
    override fun updateRecyclerData(list: List<AutocompletePrediction>){
        val recyclerView = findViewById<RecyclerView>(R.id.rv_autocomplete_place)
        val adapter = recyclerView.adapter as BaseRecyclerAdapter<HistoryLocationBean>
        adapter.itemManager.clean()

        val predicList = mutableListOf<HistoryLocationBean>()

        list.forEach {
            // Prediction beans carry no id, latitude or longitude; isCurrent stays at whatever
            // HistoryLocationBean starts with.
            val historyBean = HistoryLocationBean()
            historyBean.placeId = it.placeId;
            historyBean.address = it.getPrimaryText(STYLE_NORMAL)
                    .toString().trim();
            historyBean.secondaryText = it.getSecondaryText(STYLE_NORMAL).toString().trim()
            predicList.add(historyBean)
        }

        adapter.itemManager.addItems(predicList);
    }

    override fun onDestroy() {
        super.onDestroy()
        // This removes the watcher that widgetListener attached, only when a presenter is still
        // present.
        presenter?.let { findViewById<EditText>(R.id.et_autocomplete_places).removeTextChangedListener(it.textWatcher) }
    }

}
