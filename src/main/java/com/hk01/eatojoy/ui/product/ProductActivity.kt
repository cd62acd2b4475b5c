/*
 * Shows one food item's detail screen: the price, its option packages with selectable tags, a
 * quantity stepper and a note, and then adds the item to the cart or updates an existing cart
 * line. The companion launchers write extras that initViews reads back, and fromActivity "0" or
 * "1" picks between the new-item and cart-edit behaviour everywhere. init asks the presenter for
 * the food detail; the presenter then drives showProductView and notifyCartList, which rebuild the
 * package list, the selection state and the stock limits. ProductAdapter checkbox callbacks later
 * recompute checkedList, optionPrice and maxQuantity. Every path that changes quantity or options
 * ends in showProductPrice.
 */
package com.hk01.eatojoy.ui.product

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.base.BaseActivity
import com.hk01.eatojoy.utils.StatusBarUtil
import com.hk01.eatojoy.model.BaseModel
import com.hk01.eatojoy.model.CartPackageModel
import com.hk01.eatojoy.model.CartProductModel
import com.hk01.eatojoy.model.CheckFoodModel
import com.hk01.eatojoy.model.FoodDetailModel
import com.hk01.eatojoy.model.FoodPackage
import com.hk01.eatojoy.ui.login.LoginHelper
import com.hk01.eatojoy.ui.search.DialogHelper
import com.hk01.eatojoy.utils.ActivityNavigator
import com.hk01.eatojoy.utils.NumberParser
import com.hk01.eatojoy.utils.SoftKeyboardStateWatcher
import com.hk01.eatojoy.utils.SpanUtils
import com.hk01.eatojoy.utils.ToastUtils
import com.hk01.eatojoy.utils.imagedisplay.ImageLoader
import com.hk01.eatojoy.widget.FilterEmojiTextInputEditText
import com.hk01.widget.dddialog.base.DDDialogBase

/**
 * fromActivity, quantity, checkedList and the stock fields are shared by the click handlers, the
 * adapter callback and notifyCartList, so a change to one of them must keep the others consistent.
 */
class ProductActivity : BaseActivity<ProductPresenter>(), ProductContract.IView {

    override fun getContentViewId(): Int {
        return R.layout.activity_product
    }

    private lateinit var softKeyboardStateWatcher: SoftKeyboardStateWatcher

    /**
     * Stays empty when the extra is absent, and is still sent to the presenter.
     */
    private var vendorId: String = ""
    private var foodId: String = ""
    /**
     * "0" means a fresh product (add to cart) and "1" means editing an existing cart line; only
     * the cart launcher writes "1".
     */
    private var fromActivity:String = ""
    /**
     * Current stepper count. It starts at the cart's number when editing, otherwise at 1.
     */
    private var quantity = 1
    /**
     * Note text restored from the cart line; initViews sets it to an empty string when the extra
     * is missing, so it is always initialised before showProductView reads it.
     */
    private lateinit var productMsg: String
    /**
     * Unit price used in totals, chosen in notifyCartList as either model.price or
     * model.originalPrice.
     */
    private var productPrice = 0.0
    /**
     * Only set in the promotional branch of showProductView; while it stays 0 the limited-price
     * formula in showProductPrice is never used.
     */
    private var productOriginalPrice: Double = 0.0
    /**
     * Sum of tagPrice over the checked, enabled tags; it is added to each unit.
     */
    private var optionPrice = 0.0
    /**
     * productStock and productLimitedStock hold the raw product values, and notifyCartList and
     * clickCheckBox reset maxQuantity and limitedStock from them before narrowing by tags.
     */
    private var productStock = 0
    private var productLimitedStock = -1
    /**
     * Effective upper bound for quantity; it is only enforced while limitedStock == 1.
     */
    private var maxQuantity = 0
    private var cartId: String = ""
    /**
     * Set to 1 once the product or any checked tag has limited stock.
     */
    private var limitedStock = -1
    /**
     * Number of packages the cart line had; it is used to disable the cart button when the fetched
     * detail has no tags at all.
     */
    private var packageSize = 0
    /**
     * For a cart launch this is true when the cart line's offerType is neither 1 nor 2; otherwise
     * it stays false.
     */
    private var isPromotion = false

    /**
     * Selected tag ids per package id. It is seeded from the cart, rebuilt by notifyCartList and
     * clickCheckBox, and sent to postCartAdd/updateCart.
     */
    private var checkedList:MutableList<CheckFoodModel> = ArrayList()

    companion object {
        const val KEY_VENDOR_ID = "product_key_vendor_id"
        const val KEY_FOOD_ID = "product_key_food_id"
        const val KEY_FROM = "product_key_from"
        const val KEY_POSITION = "product_key_position"
        const val KEY_TAG_NAME = "product.key_tag_name"
        const val KEY_VENDOR_LATITUDE = "product.key_vendor_latitude"
        const val KEY_VENDOR_LONGITUDE = "product.key_vendor_longitude"
        const val KEY_CART_PACKAGE = "product_key_cart_package"
        const val KEY_CART_NUMBER = "product_key_cart_number"
        const val KEY_CART_PRODUCT_MSG = "product_key_cart_product_msg"
        const val KEY_CART_ID = "product_key_cart_id"
        const val KEY_IS_PROMOTION = "product.key_is_promotion"

        // The list-style launchers always write KEY_FROM "0" and no cart extras, so the screen
        // opens with quantity 1 and an empty selection.
        fun launch(context: Context, vendorId: String, foodId: String,position:Int,tagName:String,latitude: String,longitude: String){
            val bundle = Bundle()
            bundle.putString(KEY_VENDOR_ID, vendorId)
            bundle.putString(KEY_FOOD_ID, foodId)
            bundle.putString(KEY_FROM,"0")
            bundle.putInt(KEY_POSITION, position)
            bundle.putString(KEY_TAG_NAME, tagName)
            bundle.putString(KEY_VENDOR_LATITUDE, latitude)
            bundle.putString(KEY_VENDOR_LONGITUDE, longitude)
            ActivityNavigator.startActivityForResult(context, ProductActivity::class.java, bundle, 4096)
        }

        // Same extras as the Context overload, but the result is delivered to the fragment; tag
        // name and coordinates may be null here.
        fun launch(fragment: Fragment, vendorId: String, foodId: String,position:Int,tagName:String?,latitude: String?,longitude: String?){
            val bundle = Bundle()
            bundle.putString(KEY_VENDOR_ID, vendorId)
            bundle.putString(KEY_FOOD_ID, foodId)
            bundle.putString(KEY_FROM,"0")
            bundle.putInt(KEY_POSITION, position)
            bundle.putString(KEY_TAG_NAME, tagName)
            bundle.putString(KEY_VENDOR_LATITUDE, latitude)
            bundle.putString(KEY_VENDOR_LONGITUDE, longitude)
            ActivityNavigator.startActivityForResult(fragment, ProductActivity::class.java, bundle, 4096)
        }

        // Opens the screen to edit a cart line. It passes the line's packages, count, note and id,
        // and uses a different request code from the list launchers.
        fun launch(context: Context, vendorId: String, model: CartProductModel){
            val bundle = Bundle()
            bundle.putString(KEY_VENDOR_ID, vendorId)
            bundle.putString(KEY_FOOD_ID, model.productId)
            bundle.putString(KEY_FROM,"1")
            val modelList = model.packageList
            // Writes the package list only when it is non-empty, so initViews sees null for a cart
            // line with no packages.
            if(modelList != null && modelList.size > 0)
                bundle.putParcelableArrayList(KEY_CART_PACKAGE, modelList)
            bundle.putInt(KEY_CART_NUMBER, model.productNum)
            bundle.putString(KEY_CART_PRODUCT_MSG, model.productMsg)
            bundle.putString(KEY_CART_ID, model.id)
            bundle.putBoolean(KEY_IS_PROMOTION, model.offerType != 1 && model.offerType != 2)
            ActivityNavigator.startActivityForResult(context, ProductActivity::class.java, bundle, 1)
        }

    }

    /**
     * Reads the launch extras into fields. init depends on vendorId and foodId set here for its
     * detail request.
     */
    override fun initViews(){
        val bundle = intent.extras
        vendorId = bundle?.getString(KEY_VENDOR_ID) ?: ""
        foodId = bundle?.getString(KEY_FOOD_ID) ?: ""
        fromActivity = bundle?.getString(KEY_FROM) ?: "0"
        val packageModels = bundle?.getParcelableArrayList<CartPackageModel>(KEY_CART_PACKAGE)
        if (packageModels != null) {
            // Turns each cart package into a CheckFoodModel holding the package id and its child
            // sids. notifyCartList uses these to pre-check tags after the detail loads.
            packageModels.mapTo(checkedList) { CheckFoodModel().apply {
                id = it.id
                sid = it.sonPackageList.map { it.sid }
            } }
            packageSize = packageModels.size
        }
        // getInt with default 1 covers list launches; a cart launch supplies the stored count,
        // which may be 0.
        quantity = bundle?.getInt(KEY_CART_NUMBER, 1) ?: 1
        productMsg = bundle?.getString(KEY_CART_PRODUCT_MSG) ?: ""
        cartId = bundle?.getString(KEY_CART_ID) ?: ""
        isPromotion = bundle?.getBoolean(KEY_IS_PROMOTION) ?: false
    }

    /**
     * Wires the close, minus, plus and submit controls; all of them read and write the shared
     * quantity field.
     */
    override fun widgetListener(){
        findViewById<FrameLayout>(R.id.fl_product_finish).setOnClickListener{finish()}
        findViewById<ImageView>(R.id.iv_product_sub).setOnClickListener{
            // Decrements first, then decides whether another decrement is allowed. For example, in
            // "0" mode going from 2 to 1 disables minus, while in cart mode it stays enabled until
            // the count reaches 0.
            quantity -= 1
            val canSub: Boolean = if(fromActivity == "0")
                        quantity > 1
                    else{
                        quantity > 0
                    }
            it.isEnabled = canSub
            val addBtn = findViewById<ImageView>(R.id.iv_product_add)
            // After any decrement there is room to add again, so plus is re-enabled
            // unconditionally.
            addBtn.isEnabled = true
            val numText = findViewById<TextView>(R.id.tv_product_num)
            numText.text = quantity.toString()
            showProductPrice()
        }
        findViewById<ImageView>(R.id.iv_product_add).setOnClickListener{
            // Increments first and rolls back if the limit is exceeded. For example, with
            // limitedStock 1 and maxQuantity 5, going from 5 to 6 is undone and a toast shows 5.
            quantity += 1
            if(limitedStock == 1 && quantity > maxQuantity){
                quantity -= 1
                ToastUtils.showFormatted(R.string.product_max_stock, maxQuantity)
                return@setOnClickListener
            }
            it.isEnabled = true
            val subBtn = findViewById<ImageView>(R.id.iv_product_sub)
            subBtn.isEnabled = true
            val numText = findViewById<TextView>(R.id.tv_product_num)
            numText.text = quantity.toString()
            showProductPrice()
        }

        findViewById<TextView>(R.id.tv_add_to_cart).setOnClickListener{
            // Nothing is sent unless LoginHelper reports a logged-in user.
            if(LoginHelper.checkLogin(mActivity, 16385))
            {
                //限购数量跟当前选择的数量对比
                if (activeLimitQuantity != 0 && activeLimitQuantity < quantity) {
                    ToastUtils.show(resources.getString(R.string.product_beyond_limit_toast,activeLimitQuantity.toString()))
                }
                // New products are posted as an add; cart edits update the line identified by
                // cartId. Both send the trimmed note text.
                if(fromActivity == "0")
                    presenter?.postCartAdd(vendorId,foodId, quantity, checkedList,
                            findViewById<FilterEmojiTextInputEditText>(R.id.et_product_note).text.toString().trim())
                else
                    presenter?.updateCart(vendorId, cartId,  quantity, checkedList,
                            findViewById<FilterEmojiTextInputEditText>(R.id.et_product_note).text.toString().trim())
            }

        }
    }

    /**
     * Both stepper buttons start disabled until notifyCartList enables them via setAddSubEnabled,
     * and the submit label depends on the mode.
     */
    override fun initGetData(){
        super.initGetData()
        //监听键盘对象
        softKeyboardStateWatcher = SoftKeyboardStateWatcher(findViewById<LinearLayout>(R.id.ll_root_view_product))
        // The same listener instance is removed in onDestroy.
        softKeyboardStateWatcher.addListener(softKeyboardListener)
        val subBtn = findViewById<ImageView>(R.id.iv_product_sub)
        subBtn.isEnabled = false
        val addBtn = findViewById<ImageView>(R.id.iv_product_add)
        addBtn.isEnabled = false
        if(fromActivity == "0")
            findViewById<TextView>(R.id.tv_add_to_cart).setText(R.string.product_add_to_cart)
        else
            findViewById<TextView>(R.id.tv_add_to_cart).setText(R.string.product_update_cart)
    }

    private var statusBarHeight: Int = 0

    /**
     * Requests the food detail, offsets the toolbar below the status bar, and sets up the option
     * list, the note filter and the scroll-linked title.
     */
    override fun init(savedInstanceState: Bundle?) {
        presenter?.getFoodDetail(vendorId, foodId)
        statusBarHeight =  StatusBarUtil.getStatusBarHeight(this.application)
        val toolbarProduct = findViewById<Toolbar>(R.id.toolbar_product)
        val lp = toolbarProduct.layoutParams as FrameLayout.LayoutParams
        lp.topMargin = statusBarHeight
        // Nested scrolling is turned off because the list scrolls inside nsv_product.
        findViewById<RecyclerView>(R.id.rv_product).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rv_product).addItemDecoration(ProductItemDecoration(applicationContext))
        findViewById<RecyclerView>(R.id.rv_product).layoutManager = LinearLayoutManager(mActivity)
        val adapter = ProductAdapter()
        findViewById<RecyclerView>(R.id.rv_product).adapter = adapter
        // Called by the adapter with the flat list of packages and tags whenever a checkbox
        // changes; it recomputes the selection, price, stock limit and submit state from scratch.
        adapter.clickListener = (object :ProductAdapter.ClickCheckBoxListener{
            override fun clickCheckBox(groupList: List<BaseModel>) {
                // checkEnough stays true only if every FoodPackage in the list reports isSatisfy.
                var checkEnough = true
                var showPrice = 0.0
                checkedList.clear()
                // The limits are reset to the product's own values first, so unchecking a limited
                // tag lifts its cap.
                limitedStock = productLimitedStock
                maxQuantity = productStock
                for (group in groupList) {
                    if (group is FoodPackage) {
                        //套餐满足数量
                        checkEnough = checkEnough && group.isSatisfy

                        //用户选中item集合
                        if (group.isSatisfy) {
                            // Only satisfied packages contribute to checkedList; the selected ids
                            // are the tags that are both enabled and checked.
                            val child = group.packageTags
                            val model = CheckFoodModel()
                            model.id = group.packageId
                            val idList = ArrayList<String>()
                            for (bean in child!!) {
                                //选中状态
                                if (bean.isEnable && bean.isChecked) {
                                    idList.add(bean.tagId)
                                }
                            }
                            model.sid = idList
                            checkedList.add(model)
                        }
                    }
                    // Tags come after their package in the same list, so prices and limits are
                    // gathered in the same pass.
                    if (group is FoodPackage.PackageTagsModel) {
                            //显示价格
                        val isCheck = group.isEnable && group.isChecked
                            showPrice += if (isCheck) {
                                if (group.limitedStock == 1) {
                                    // Takes the smallest stock among the product and the checked
                                    // limited tags. For example, with product stock 50 and no
                                    // product limit, checked tags with stock 8 and then 5 give
                                    // limitedStock 1 and maxQuantity 8, then 5.
                                    val usedMaxQuantity = group.stock
                                    //1.是否存在限购 2.使用最小的限购
                                    if (limitedStock != 1) {
                                        limitedStock = 1
                                        maxQuantity = usedMaxQuantity
                                    } else {
                                        maxQuantity = if (maxQuantity >= usedMaxQuantity) usedMaxQuantity else maxQuantity
                                    }
                                }
                                group.tagPrice
                            } else
                                0.0
                    }
                }

                optionPrice = showPrice

                // The condition is true when quantity > maxQuantity. For example, quantity 6 with
                // maxQuantity 5 is clamped to 5; a maxQuantity of 0 or less leaves quantity
                // unchanged.
                val frontQuantity = quantity - 1
                // This checks if current number is out of range of min and max
                if (1 <= maxQuantity && frontQuantity >= maxQuantity) {
                    quantity = maxQuantity
                    var enableSub = true
                        findViewById<TextView>(R.id.tv_product_num).text = quantity.toString()
                        // Minus is disabled at 1 only in "0" mode; cart mode allows stepping down
                        // to 0.
                        if (quantity == 1 && fromActivity == "0") {
                            enableSub = false
                        }
                        findViewById<ImageView>(R.id.iv_product_sub).isEnabled = enableSub
                }
                showProductPrice()
                // The submit button follows package satisfaction only and does not re-check
                // whether the product is out of sale.
                findViewById<TextView>(R.id.tv_add_to_cart).isEnabled = checkEnough
            }

        })
        // Limits the note to 200 characters.
        findViewById<FilterEmojiTextInputEditText>(R.id.et_product_note).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(200))
        // The toolbar title appears once the scroll offset passes the height of the product name
        // view and hides again below it; the visibility checks avoid resetting it on every scroll
        // event.
        findViewById<NestedScrollView>(R.id.nsv_product).setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->

                if (scrollY >= findViewById<TextView>(R.id.tv_product_name).height && findViewById<TextView>(R.id.tv_product_title_name).visibility == View.INVISIBLE) {
                    findViewById<TextView>(R.id.tv_product_title_name).visibility = View.VISIBLE
                    return@OnScrollChangeListener
                }
                if (scrollY < findViewById<TextView>(R.id.tv_product_name).height && findViewById<TextView>(R.id.tv_product_title_name).visibility == View.VISIBLE) {
                    findViewById<TextView>(R.id.tv_product_title_name).visibility = View.INVISIBLE
                }

        })
    }

    /**
     * Fills the static parts of the screen from the fetched model, then delegates the package and
     * stock state to notifyCartList.
     */
    fun showProductView(model: FoodDetailModel) {
        //显示图片
        val imageLayout = findViewById<ConstraintLayout>(R.id.cl_product_image)
        // An empty logo hides the whole image block instead of loading an empty image.
        if (TextUtils.isEmpty(model.logo)) {
            imageLayout.visibility = View.GONE
        } else {
            imageLayout.visibility = View.VISIBLE
            ImageLoader.loadCenterCropImage(model.logo, findViewById<ImageView>(R.id.iv_product_image))
        }

        //是否显示酒标
        val isWine = model.isWine
        // Any non-zero isWine shows both the dashed line and the prohibition notice.
        val state = if (isWine != 0) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.fl_dash_line).visibility = state
        findViewById<LinearLayout>(R.id.ll_prohibition).visibility = state

        //标题
        findViewById<TextView>(R.id.tv_product_title_name).text = model.name
        //商品名称
        findViewById<TextView>(R.id.tv_product_name).text = model.name

        //描述
        val description = model.description
        // The description view is only made visible when there is text.
        if (!TextUtils.isEmpty(description)) {
            findViewById<TextView>(R.id.tv_product_description).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_product_description).text = description
        }

        //显示价格
        val s1 = SpannableString(resources.getString(R.string.sign_money, NumberParser.formatTwoDecimals(model.price)))
        // The first character of the formatted price is drawn at half size.
        s1.setSpan(RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        //是否从购物车来
            val offerType = model.offerType
            // The promotional layout is used only when isPromotion is false and offerType is 1 or
            // 2, which covers every list launch with such an offer. A cart line with offerType 1
            // or 2 has isPromotion false as well. The middle branch therefore only runs when
            // isPromotion is true and the fetched offerType is 1 or 2.
            if (!isPromotion && (1 == offerType || 2 == offerType)) {
                //促销
                findViewById<TextView>(R.id.tv_price).text = s1
                findViewById<TextView>(R.id.tv_price).setTextColor(resources.getColor(R.color.color_ff365e))

                // Storing originalPrice here is what enables the mixed limited-quantity pricing in
                // showProductPrice.
                productOriginalPrice = model.originalPrice
                findViewById<TextView>(R.id.tv_original_price).visibility = View.VISIBLE
                val originalPrice = SpannableString(resources
                        .getString(R.string.sign_money, NumberParser.formatTwoDecimals(model.originalPrice)))
                originalPrice.setSpan(StrikethroughSpan(), 0, originalPrice.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.tv_original_price).text = originalPrice
                findViewById<TextView>(R.id.tv_reduction_price).visibility = View.VISIBLE
                // offerType 1 shows offerValue as a reduction amount; any other offer type here is
                // formatted as a percentage.
                if (1 == offerType) {
                    findViewById<TextView>(R.id.tv_reduction_price).setTextColor(resources.getColor(R.color.color_fb7575))
                    findViewById<TextView>(R.id.tv_reduction_price).setBackgroundResource(R.drawable.shape_rect_fb7575_rad2)
                    findViewById<TextView>(R.id.tv_reduction_price).text = resources.getString(R.string.product_reduction, NumberParser.formatOptionalDecimals(model.offerValue))
                } else {
                    findViewById<TextView>(R.id.tv_reduction_price).setTextColor(resources.getColor(R.color.color_ffaf00))
                    findViewById<TextView>(R.id.tv_reduction_price).setBackgroundResource(R.drawable.shape_rect_ffaf00_rad2)
                    // Converts offerValue into the integer passed to the hint string. For example,
                    // offerValue 8.5 gives 85, and 100 - 85 = 15. The last five characters get the
                    // smaller size.
                    val proDiscounts = resources.getString(R.string.shopping_cart_discount_hint, 100 - (model.offerValue * 10).toInt())
                    val firstSize = resources.getDimension(R.dimen.sp_12).toInt()
                    val endSize = resources.getDimension(R.dimen.sp_9).toInt()
                    findViewById<TextView>(R.id.tv_reduction_price).text = SpanUtils.applyTwoSizes(proDiscounts, firstSize, endSize, proDiscounts.length - 5)
                }
                // A limit is only read in this branch, so activeLimitQuantity stays 0, meaning no
                // limit, for every other offer type.
                activeLimitQuantity = model.limitedNumber
                if(activeLimitQuantity != 0) {
                    findViewById<TextView>(R.id.tv_limit_quantity).visibility = View.VISIBLE
                    val limitQuantityString = resources.getString(R.string.product_limit_quantity, activeLimitQuantity.toString())
                    findViewById<TextView>(R.id.tv_limit_quantity).text = limitQuantityString
                }
            } else if (1 == offerType || 2 == offerType) {
                //商家折扣
                findViewById<TextView>(R.id.tv_price).text = SpanUtils.concatSizeSpans(resources.getString(R.string.dollar), NumberParser.formatTwoDecimals(model.originalPrice), 12, 24)
                findViewById<TextView>(R.id.tv_price).setTextColor(resources.getColor(R.color.color_262626))
            } else {
                //默认
                findViewById<TextView>(R.id.tv_price).text = s1
                findViewById<TextView>(R.id.tv_price).setTextColor(resources.getColor(R.color.color_262626))
            }

        // 显示备注 ，重新拉起界面展示上一次编辑的数据
        if (!TextUtils.isEmpty(productMsg)) {
            findViewById<FilterEmojiTextInputEditText>(R.id.et_product_note).setText(productMsg)
            findViewById<FilterEmojiTextInputEditText>(R.id.et_product_note).setSelection(productMsg.length)
            findViewById<FilterEmojiTextInputEditText>(R.id.et_product_note).isCursorVisible = false
        }
        notifyCartList(model)
    }

    /**
     * Rebuilds the adapter's flat package/tag list from the model and recomputes the checked
     * state, optionPrice, stock limits and the enabled state of the submit and stepper buttons. A
     * non-zero refreshType also allows quantity to be clamped to stock and marks packages whose
     * stored choice is now sold out for re-selection.
     */
    override fun notifyCartList(model: FoodDetailModel, refreshType: Int) {
        val initView = refreshType != 0
        val addToCartLayout = findViewById<ConstraintLayout>(R.id.cl_add_to_cart)
        // outCheckProduct is false when the product is out of sale; it then disables every tag,
        // the cart button and the stepper through foodCook.
        val outCheckProduct = ProductOutSaleUtils.productIsOutSale(addToCartLayout, findViewById<TextView>(R.id.tv_product_out_sale), model)
        var canAddToCart = outCheckProduct
        var foodCook = outCheckProduct
        var packagesEnough = true

        //添加商品套餐信息
        optionPrice = 0.0
        productStock = model.stock
        productLimitedStock = model.limitedStock
        maxQuantity = productStock
        limitedStock = productLimitedStock
        val packageModels = model.packages
        //判断是否有推荐显示的价格标识
        //是否从购物车节目进入
            val offerType = model.offerType
            // A cart line whose offer was not 1 or 2 is priced at originalPrice if the product now
            // has offerType 1 or 2. Every other case uses price.
            productPrice = if (isPromotion && (1 == offerType || 2 == offerType)) {
                model.originalPrice
            } else {
                model.price
            }


        //清除上次储存选中id
        val checkList = ArrayList<CheckFoodModel>()
        var listSize = 0
        val combList = ArrayList<BaseModel>()

        //循环遍历套餐
        for (packageModel in packageModels) {
            val packageTags = packageModel.packageTags
            // packageType sets the selection rule. Types 2 and 3 need at least one tag, types 4 to
            // 8 need two to six, and the rest need none and start as satisfied.
            val selectedNum = packageModel.packageType
            combList.add(packageModel)

            // 判断套餐类型，一个还是多个
            val maxLen = packageTags!!.size
            listSize += maxLen
            var minLen = 0
            when (selectedNum) {
                2, 3 -> minLen = 1
                4 -> minLen = 2
                5 -> minLen = 3
                6 -> minLen = 4
                7 -> minLen = 5
                8 -> minLen = 6
                else -> packageModel.isSatisfy = true
            }
            // Any package with fewer tags than it requires makes the whole product unorderable and
            // triggers the dialog at the end.
            packagesEnough = packagesEnough && maxLen >= minLen
            if (maxLen == 0) {
                continue
            }
            val packageId = packageModel.packageId
            val tagsIds = ArrayList<String>()
            //当选中状态选取时，找到相同选择id的选择项
            for (checkFoodModel in checkedList) {
                if (checkFoodModel.id == packageId) {
                    tagsIds.addAll(checkFoodModel.sid)
                    break
                }
            }
            //判断选择规则，选择满足的条件
            var chooseAgain = false
            // A stored selection smaller than the minimum, or too large for types 2 and 4 to 8,
            // must be chosen again. Types 9 and 10 are cleared only above 1 and 2 ids, and types 1
            // and 3 keep every id. For example, three stored ids for a type-4 package are cleared.
            if (checkedList.size > 0 && minLen > tagsIds.size) {
                chooseAgain = true
            } else if (checkedList.size > 0 && minLen < tagsIds.size) {
                //重选
                when (selectedNum) {
                    1, 3 -> {}
                    9 -> if (tagsIds.size > 1) {
                        tagsIds.clear()
                        chooseAgain = true
                    }
                    10 -> if (tagsIds.size > 2) {
                        tagsIds.clear()
                        chooseAgain = true
                    }
                    else -> {
                        tagsIds.clear()
                        chooseAgain = true
                    }
                }
            }
            var cntSelected = 0

            //重新定义选择列表，存储当前操作已经选择的
            val checkIds = ArrayList<String>()
            var out: Boolean
            //循环遍历标签
            for (i in 0 until maxLen) {
                val tagsModel = packageTags[i]
                tagsModel.packageType = selectedNum
                tagsModel.packageId = packageId
                val stock = tagsModel.stock
                // A tag is selectable unless its stock is limited and at 0, or the product is out
                // of sale.
                tagsModel.isEnable = !(tagsModel.limitedStock == 1 && stock == 0) && outCheckProduct
                //显示已经选择的状态
                for (tid in tagsIds) {
                    if (tid == tagsModel.tagId) { //如果原选择id中找到，如果是预售或没销售完后面都转为可选，相反不可选
                        // In refresh mode a stored tag that has since sold out flags the package
                        // for re-selection and is left unchecked.
                        chooseAgain = (refreshType != 0 && tagsModel.limitedStock == 1 && stock == 0) || chooseAgain
                        if (tagsModel.limitedStock != 1 || stock != 0) {
                            cntSelected++
                            //选择id集合
                            checkIds.add(tid)
                            tagsModel.isChecked = true
                            //总价
                            optionPrice += tagsModel.tagPrice
                            // The first limited tag replaces the product's unlimited state; later
                            // ones only lower maxQuantity. Unlike the checkbox path, this branch
                            // only runs when limitedStock is exactly 0.
                            if (limitedStock == 0 && tagsModel.limitedStock == 1) {
                                limitedStock = 1
                                maxQuantity = stock
                            } else if (tagsModel.limitedStock == 1 && stock < maxQuantity) {
                                maxQuantity = stock
                            }
                        }
                    }
                }
                //判断标签状态
                packageTagIsEnable(selectedNum, tagsModel, tagsIds.size)
            }
            //判断重新选择状态和是否符合选择条件
            packageModel.isChooseAgain = chooseAgain
            // Type 1 is always satisfied, type 3 needs at least one checked tag, and types 9 and
            // 10 need at least minLen, which is 0 for them. Every other type needs exactly minLen.
            out = if (selectedNum == 1) {
                true
            } else if (selectedNum == 3) {//多选并大于0个
                cntSelected > 0
            } else if (selectedNum == 9 || selectedNum == 10) {
                cntSelected >= minLen
            } else {
                cntSelected == minLen
            }
            packageModel.isSatisfy = out

            //标签的库存为0判断  是否full ，确保标签为反选时也有效
            var outStockCount = 0
            // For an unsatisfied package, unchecked tags with stock are re-enabled, and sold-out
            // tags (or all tags if the product is out of sale) are counted.
            if (!packageModel.isSatisfy) {
                for (m in packageTags) {
                    if (outCheckProduct)
                        if (!m.isChecked)
                            m.isEnable = m.limitedStock != 1 || m.stock != 0
                    outStockCount += if (m.limitedStock == 1 && m.stock == 0 || !outCheckProduct) {
                        1
                    } else {
                        0
                    }
                }
            }

            //判断增减按钮
            foodCook = foodCook && maxLen - outStockCount >= minLen

            //判断是否是下架
            canAddToCart = canAddToCart && foodCook && packageModel.isSatisfy

            //加上标签
            combList.addAll(packageTags)

            if (checkIds.size > 0) {
                val checkModel = CheckFoodModel()
                checkModel.id = packageId
                checkModel.sid = checkIds
                checkList.add(checkModel)
            }
        }



        // Quantity is only lowered to the stock cap on a refresh, never on the first fill.
        if (initView && limitedStock == 1 && maxQuantity < quantity) {
            //第一次初始化界面最高限值大于最大库存时
            quantity = maxQuantity
        }
        findViewById<TextView>(R.id.tv_product_num).text = quantity.toString()
        //保存用户选择数据
        checkedList.clear()
        if (checkList.isNotEmpty()) {
            checkedList.addAll(checkList)
        }

        //购物车是否有套餐，套餐选择项集合是否为空，then 不可点击点击
        if (listSize == 0 && packageSize > 0) {
            findViewById<TextView>(R.id.tv_add_to_cart).isEnabled = false
        } else {
            findViewById<TextView>(R.id.tv_add_to_cart).isEnabled = canAddToCart
        }

        //商品+- 是否是下架状态 控制增加的可点击状态
        setAddSubEnabled(foodCook)

        val adapter = findViewById<RecyclerView>(R.id.rv_product).adapter as ProductAdapter
        // The adapter receives one list with each package followed by its tags, the order
        // clickCheckBox relies on.
        adapter.getItemManager().clean() //移除
        adapter.getItemManager().addItems(combList)
        //更新
        showProductPrice()
        //套餐不满足条件提示dialog
        if (!packagesEnough) {
            showUnsatisfiedDialog()
        }
    }

    private var dialog: DDDialogBase? = null

    /**
     * The dialog is built once and reused, and it cannot be cancelled. Dismissing it closes the
     * screen and reports RESULT_OK only for a cart launch.
     */
    private fun showUnsatisfiedDialog() {
        if (dialog == null) {
            val string = getString(R.string.product_empty_list_dialog)
            dialog = DialogHelper.alertSingleDialog(this, string)
                    .cancelable(false)
            dialog?.setOnDismissListener { _ ->
                //购物车跳转来的
                if (TextUtils.equals(fromActivity, "1")) {
                    setResult(Activity.RESULT_OK)
                }
                finish()
            }
        }
        dialog?.show()
    }

    /**
     * Disables unchecked tags once a package's selection is full, given the stored selection size
     * checkSize.
     */
    private fun packageTagIsEnable(packageType: Int, packageTag: FoodPackage.PackageTagsModel, checkSize: Int) {
        var maxLen = 0
        // Type 9 locks the other tags after one pick, and type 10 after more than one.
        if (packageType == 9) {
            if (checkSize > 0 && !packageTag.isChecked) {
                packageTag.isEnable = false
            }
            return
        }
        if (packageType == 10) {
            if (checkSize > 1 && !packageTag.isChecked) {
                packageTag.isEnable = false
            }
            return
        }
        //购物车
        if (fromActivity == "1") {
            //重新选择时
            when (packageType) {
                4 -> maxLen = 2
                5 -> maxLen = 3
                6 -> maxLen = 4
                7 -> maxLen = 5
                8 -> maxLen = 6
            }
            if (maxLen != 0) {
                if (!packageTag.isChecked) {
                    packageTag.isEnable = false
                }
            }
        } else {
            //获取最大数
            when (packageType) {
                2 -> maxLen = 1
                4 -> maxLen = 2
                5 -> maxLen = 3
                6 -> maxLen = 4
                7 -> maxLen = 5
                8 -> maxLen = 6
            }
            if (maxLen != 0) {
                if (maxLen == checkSize) {
                    if (!packageTag.isChecked) {
                        packageTag.isEnable = false
                    }
                }
            }
        }
    }

    /**
     * Promotional per-order limit read from model.limitedNumber; 0 means no limit, and the price
     * and submit checks then skip it.
     */
    private var activeLimitQuantity: Int = 0
    /**
     * 设置商品减号或者加号是否可用
     * @param isEnable true 可用
     */
    private fun setAddSubEnabled(isEnable: Boolean) {
        findViewById<ImageView>(R.id.iv_product_add).isEnabled = isEnable
        val enable = quantity > 1 || fromActivity == "1"
        findViewById<ImageView>(R.id.iv_product_sub).isEnabled = isEnable && enable
    }
    /**
     * Writes the total for the current quantity. For example, a unit price of 10, originalPrice
     * 15, optionPrice 1, a limit of 2 and quantity 3 give 10*2 + 15*1 + 1*3 = 38.00. Without a
     * limit, the same values give (10+1)*3 = 33.00.
     */
    private fun showProductPrice() {
        val s1: String
        if (activeLimitQuantity != 0 && activeLimitQuantity < quantity && productOriginalPrice > 0) {
                s1 = NumberParser.formatTwoDecimals(productPrice * activeLimitQuantity + productOriginalPrice * (quantity - activeLimitQuantity) + optionPrice * quantity)

        } else {
                //非限购商品
                s1 = NumberParser.formatTwoDecimals((productPrice + optionPrice) * quantity)

        }
        findViewById<TextView>(R.id.tv_product_price).text = SpanUtils.concatSizeSpans(resources.getString(R.string.dollar), s1, 12, 20)
    }


    override fun onDestroy() {
        softKeyboardStateWatcher.removeListener(softKeyboardListener)
        super.onDestroy()
    }

    /**
     * When the keyboard opens, the note cursor is shown and the app bar collapses without
     * animation so the note field has more room.
     */
    private val softKeyboardListener = object : SoftKeyboardStateWatcher.KeyboardListener() {
        override fun onKeyboardShown(keyboardHeight: Int) {
            super.onKeyboardShown(keyboardHeight)
            findViewById<FilterEmojiTextInputEditText>(R.id.et_product_note).isCursorVisible = true
            findViewById<AppBarLayout>(R.id.app_bar_product).setExpanded(false, false)
        }
    }

    /**
     * Sets quantity from an external count. In "0" mode a count of 0 becomes 1; in cart mode 0 is
     * kept.
     */
    fun replaceNum(count: Int) {
        quantity = if (fromActivity == "1") {
            count
        } else {
            if (count == 0)
                1
            else
                count
        }
        findViewById<TextView>(R.id.tv_product_num).text = quantity.toString()
        showProductPrice()
    }

}
