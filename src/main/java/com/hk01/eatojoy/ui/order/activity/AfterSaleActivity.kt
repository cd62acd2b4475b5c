/*
 * Lets the user file an after-sale refund request for an order by picking a refund type in a
 * bottom sheet, typing a reason and optionally attaching images. submit runs check, then either
 * calls afterSale at once or first uploads the selected images one at a time. Each
 * uploadFileSuccess advances uploadIndex and calls uploadPhoto again until every image is sent,
 * then the returned paths are joined with "|" and passed to afterSale. uploadIndex and
 * netImagePathList are shared by these callbacks and are reset on failure or completion, and on
 * success a refresh event is posted and the page closes.
 */
package com.hk01.eatojoy.ui.order.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.analytics.PiwikTracker
import com.hk01.eatojoy.base.BaseActivity
import com.hk01.eatojoy.base.showDialogFragment
import com.hk01.eatojoy.model.AfterSaleModel
import com.hk01.eatojoy.model.UploadFileModel
import com.hk01.eatojoy.ui.order.contract.AfterSaleContract
import com.hk01.eatojoy.ui.order.contract.UploadFileContract
import com.hk01.eatojoy.ui.order.fragment.BottomSingleSelectDialogFragment
import com.hk01.eatojoy.ui.order.presenter.AfterSalePresenter
import com.hk01.eatojoy.ui.order.presenter.UploadFilePresenter
import com.hk01.eatojoy.utils.ActivityNavigator
import com.hk01.eatojoy.utils.EventUtils
import com.hk01.eatojoy.utils.Logger
import com.hk01.eatojoy.utils.ToastUtils
import com.hk01.eatojoy.widget.ImageSelectView
import com.hk01.eatojoy.widget.TitleView
import com.hk01.widget.ddimagepicker.bean.Image

/**
 * 申请售后页
 */
class AfterSaleActivity : BaseActivity<AfterSalePresenter>(), AfterSaleContract.View, UploadFileContract.View {

    private var mBottomSingleSelectDialogFragment: BottomSingleSelectDialogFragment? = null
    private var mUploadFilePresenter: UploadFilePresenter? = null
    private var mVendorId: String = ""    //店id
    private var mOrderId: String = ""   //订单id
    private var mPrice: String = ""  //退款价格
    /**
     * -1 means no refund type chosen yet; check refuses submission while it is -1, and onItemClick
     * sets it.
     */
    private var mRefundTypePosition = -1
    /**
     * Position in the selected image list of the next image to upload; it goes back to 0 once the
     * chain submits or an upload fails.
     */
    private var uploadIndex = 0
    /**
     * Filled by uploadFileSuccess and cleared by both afterSale callbacks and by uploadFileFail,
     * so a retry does not send paths left over from an earlier attempt.
     */
    private val netImagePathList = ArrayList<String>()  //上传成功的图片路径

    override fun initGetData() {
        mOrderId = intent.getStringExtra("order_id") ?: ""
        mPrice = intent.getStringExtra("price") ?: ""
        // initViews runs before initGetData, so the price is shown once it is read
        findViewById<TextView>(R.id.text_refund_price).text = getString(R.string.sign_money, mPrice)
        mVendorId = intent.getStringExtra("vendor_id") ?: ""

        // Upload calls go through this second presenter rather than the base one, so it is
        // attached here and released in onDestroy.
        mUploadFilePresenter = UploadFilePresenter()
        mUploadFilePresenter?.attachView(this)

        val refundTypeItems = resources.getStringArray(R.array.refund_type)
        // One dialog instance is kept and reused, and each opening is given the current
        // mRefundTypePosition.
        mBottomSingleSelectDialogFragment = BottomSingleSelectDialogFragment.newInstance(refundTypeItems)
    }

    override fun initViews() {
        super.initViews()

        findViewById<TitleView>(R.id.titleView).setLeftBtnBackClick()

        findViewById<TextView>(R.id.text_refund_price).text = getString(R.string.sign_money, mPrice)
    }


    override fun widgetListener() {
        findViewById<TextView>(R.id.text_submit).setOnClickListener {
            submit()
        }

        findViewById<EditText>(R.id.edit_refund_content).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                val contentTipTv = findViewById<TextView>(R.id.text_content_tip)

                // A non-empty field shows its length in the counter, an empty one shows the hint;
                // check then updates the submit button's look.
                contentTipTv.text = if (!TextUtils.isEmpty(p0?.toString())) String.format(this@AfterSaleActivity.getString(R.string.after_sale_input_count), p0?.length ?: 0) else getString(R.string.after_sale_input_hint)
                check()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

        findViewById<RelativeLayout>(R.id.rl_refund_type).setOnClickListener {
            // Passes -1 when nothing has been chosen yet.
            mBottomSingleSelectDialogFragment?.setSelectedPosition(mRefundTypePosition)
            showDialogFragment(this, mBottomSingleSelectDialogFragment, BottomSingleSelectDialogFragment::class.java.simpleName)
        }

        mBottomSingleSelectDialogFragment?.onItemClickListener = object : BottomSingleSelectDialogFragment.OnItemClickListener {
            override fun onItemClick(position: Int, content: String) {
                findViewById<TextView>(R.id.text_refund_type).text = content
                mRefundTypePosition = position
                check()
            }
        }
    }

    /**
     * 填写项检查，检查通过可提交
     */
    fun check(showToast: Boolean = false): Boolean {
        // The button is greyed first, so any early return leaves it grey; only passing both checks
        // sets the active drawable. Toasts appear only when submit passes true, not while the user
        // types.
        findViewById<TextView>(R.id.text_submit).setBackgroundResource(R.color.color_cccccc)
        if (mRefundTypePosition == -1) {
            if (showToast) ToastUtils.show(getString(R.string.order_refund_type_hint))
            return false
        }

        val refundContentEdit = findViewById<EditText>(R.id.edit_refund_content)
        if (TextUtils.isEmpty(refundContentEdit.text.toString())) {
            if (showToast) ToastUtils.show(getString(R.string.order_refund_input_hint))
            return false
        }

        findViewById<TextView>(R.id.text_submit).setBackgroundResource(R.drawable.ripple_ff597a_ff365e)
        return true
    }

    /**
     * 获取退款类型 refund_type
     */
    private fun getRefundType(): Int {
        // Maps list position to the refund_type code sent to the server, e.g. position 2 sends 7
        // and position 3 sends 3; -1 or any other position sends 0.
        return when (mRefundTypePosition) {
            0 -> 1
            1 -> 2
            2 -> 7
            3 -> 3
            else -> 0
        }
    }

    /**
     * 检查，提交
     */
    private fun submit() {
        if (check(true)) {
            val refundReason = findViewById<EditText>(R.id.edit_refund_content).text.toString()

            //埋点
            val selectedImageList = findViewById<ImageSelectView>(R.id.isv_container)?.getSelectImages()
            // The last argument is true when at least one image was picked.
            PiwikTracker.trackRefundSubmit(mVendorId, mOrderId, mPrice, selectedImageList != null && selectedImageList.size > 0)
            //end
            //有图先传图
            if ((selectedImageList?.size ?: 0) > 0) {
                // Uploads start from the current uploadIndex, and later images follow through
                // uploadFileSuccess.
                uploadPhoto()
            } else {
                showLoading()
                // An empty image string is sent when no images were picked.
                presenter?.afterSale(mOrderId, getRefundType(), refundReason, "")
            }
        }
    }

    private fun uploadPhoto() {
        val imageList = findViewById<ImageSelectView>(R.id.isv_container)?.getSelectImages() ?: ArrayList<Image>()
        // With 3 images, indices 0, 1 and 2 each start one upload; after the third success
        // uploadIndex is 3 and the else branch submits.
        if (uploadIndex < imageList.size) {
            // The progress text is 1-based, e.g. the second image shows "2" of "3".
            showLoadingWithMessage(getString(R.string.uploading_index, (uploadIndex + 1).toString(), imageList.size.toString()), false)

            mUploadFilePresenter?.uploadFile(mActivity, imageList[uploadIndex].path, 1)
        } else {
            dismissLoading()
            // Paths ["a","b"] build "a|b|", and the trailing bar is removed below to give "a|b";
            // no paths give "".
            val sb = StringBuffer()
            netImagePathList.forEach {
                sb.append(it).append("|")
            }

            if (!TextUtils.isEmpty(sb) && sb.endsWith("|")) {
                sb.deleteCharAt(sb.lastIndex)
            }
            val refundReason = findViewById<EditText>(R.id.edit_refund_content).text.toString()

            presenter?.afterSale(mOrderId, getRefundType(), refundReason, sb.toString())
            // Reset so a later submit uploads again from the first image; netImagePathList is
            // cleared in the afterSale callbacks instead.
            uploadIndex = 0
        }
    }

    override fun afterSaleSuccess(model: AfterSaleModel?) {
        dismissLoading()

        val bundle = EventUtils.Bus.createBundle("ORDER_REFRESH_TYPE")
        // Posted under ORDER_REFRESH_TYPE so listeners of that event can refresh the order list.
        bundle.putString("type", "5,6,7after_sale")   //刷新订单
        EventUtils.Bus.post(bundle)

        netImagePathList.clear()
        ToastUtils.show(getString(R.string.setting_feedback_success))
        finish()
    }

    override fun afterSaleFail(message: String?) {
        dismissLoading()

        netImagePathList.clear()
        ToastUtils.show(message)
    }

    override fun uploadFileSuccess(model: UploadFileModel?) {
        // The index moves on even when the returned path is empty, so that image is skipped rather
        // than retried.
        uploadIndex++
        Logger.debug("上传图片成功" + model?.path)
        model?.path?.let {
            if (!TextUtils.isEmpty(it)) {
                netImagePathList.add(it)
            }
        }
        // Continues the chain with the next image, or submits once all are done.
        uploadPhoto()

    }

    override fun uploadFileFail(message: String?) {
        dismissLoading()
        ToastUtils.show(message)

        // A failed upload ends the chain, and the next submit re-uploads every image from the
        // start.
        uploadIndex = 0
        netImagePathList.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        mUploadFilePresenter?.onDestroy()
    }

    override fun init(savedInstanceState: Bundle?) {
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_after_sale
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so the image selector can take in images picked from another screen.
        findViewById<ImageSelectView>(R.id.isv_container)?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * The bundle keys must match the ones initGetData reads, or those fields fall back to "".
         */
        fun launch(context: Context, vendorId: String, order_id: String, price: String) {
            val bundle = Bundle()
            bundle.putString("vendor_id", vendorId)
            bundle.putString("order_id", order_id)
            bundle.putString("price", price)
            ActivityNavigator.startActivity(context, AfterSaleActivity::class.java, bundle)
        }
    }
}
