/*
 * Collects and submits a review of one order, made of a star rating, optional text and optional
 * photos. The launch helper packs the order and merchant extras, which initViews reads before it
 * attaches a separate upload presenter. Every rating or text change runs check(), which sets the
 * submit button's background to show whether the input is valid. On submit, the review goes
 * straight to the presenter if no photos are selected. Otherwise uploadPhoto and uploadFileSuccess
 * upload the photos one at a time, join the returned paths with "|" and then send the review. The
 * back key and the title button both ask for confirmation before leaving whenever anything has
 * been entered.
 */
package com.hk01.eatojoy.ui.order.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import com.hk01.eatojoy.R
import com.hk01.eatojoy.analytics.PiwikTracker
import com.hk01.eatojoy.base.BaseActivity
import com.hk01.eatojoy.model.EvaluationModel
import com.hk01.eatojoy.model.UploadFileModel
import com.hk01.eatojoy.ui.order.contract.EvaluationContract
import com.hk01.eatojoy.ui.order.contract.UploadFileContract
import com.hk01.eatojoy.ui.order.presenter.EvaluationPresenter
import com.hk01.eatojoy.ui.order.presenter.UploadFilePresenter
import com.hk01.eatojoy.ui.search.DialogHelper
import com.hk01.eatojoy.utils.ActivityNavigator
import com.hk01.eatojoy.utils.Logger
import com.hk01.eatojoy.utils.ToastUtils
import com.hk01.eatojoy.utils.EventUtils
import com.hk01.eatojoy.utils.imagedisplay.ImageLoader
import com.hk01.eatojoy.widget.ImageSelectView
import com.hk01.eatojoy.widget.TitleView
import com.hk01.widget.ddimagepicker.bean.Image
import com.hk01.widget.dddialog.alert.DDDialogAlert
import kotlinx.android.synthetic.main.activity_evaluation.*

/**
 * 评价
 */
class EvaluationActivity : BaseActivity<EvaluationPresenter>(), EvaluationContract.View, UploadFileContract.View {

    private var mOrderId = ""
    private var mOrderImgPath = ""
    private var merchantsName = ""
    private var merchantsId = ""
    // Whole stars from the rating bar; 0 means not rated, and check() then blocks submission.
    private var mRating = 0
    // Kept apart from the base presenter, attached in initViews and detached in onDestroy.
    private var mUploadFilePresenter: UploadFilePresenter? = null
    // Built in initGetData, so the ?. calls do nothing before that runs.
    private var commentCancelDialog: DDDialogAlert? = null
    /**
     * 当前上传图片序号
     */
    private var uploadIndex = 0

    /**
     * 网络图片list
     */
    private val netImagePathList = ArrayList<String>()

    companion object {
        // These keys must match the ones read in initViews.
        fun launch(context: Context, order_id: String, merchantsId: String, orderImgPath: String, merchantsName: String) {
            val bundle = Bundle()
            bundle.putString("order_id", order_id)
            bundle.putString("orderImgPath", orderImgPath)
            bundle.putString("merchantsId", merchantsId)
            bundle.putString("merchantsName", merchantsName)
            ActivityNavigator.startActivity(context, EvaluationActivity::class.java, bundle)
        }
    }

    override fun initViews() {
        // Missing extras become empty strings, so later code never sees null.
        mOrderId = intent.getStringExtra("order_id") ?: ""
        mOrderImgPath = intent.getStringExtra("orderImgPath") ?: ""
        merchantsName = intent.getStringExtra("merchantsName") ?: ""
        merchantsId = intent.getStringExtra("merchantsId") ?: ""
        mUploadFilePresenter = UploadFilePresenter()
        mUploadFilePresenter?.attachView(this)
    }

    override fun init(savedInstanceState: Bundle?) {
    }

    override fun initGetData() {
        super.initGetData()
        // Same leave-or-confirm rule as onBackPressed.
        titleView.setLeftBtnImg(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (isEvaluationEmpty()) {
                    finish()
                } else {
                    commentCancelDialog?.show()
                }
            }
        })
        ImageLoader.loadCenterCropImage(mOrderImgPath, img_order_photo)
        text_order_name.text = merchantsName
        commentCancelDialog = DialogHelper.alertDialog(this,
            getString(R.string.finish_comment_hint), object : DialogHelper.OnConfirmClickListener() {
                override fun onPositiveClick() {
                    commentCancelDialog?.dismiss()
                    finish()
                }

                override fun onNegativeClick() {
                    super.onNegativeClick()
                    commentCancelDialog?.dismiss()
                }
            })
    }

    // True only when rating, text and photos are all empty, so a rating on its own already
    // requires confirmation to leave.
    private fun isEvaluationEmpty(): Boolean {
        val selectImages = isv_container?.getSelectImages() ?: ArrayList<Image>()
        return if (mRating == 0 && TextUtils.isEmpty(edit_evaluation_content.text.toString()) && selectImages.isEmpty()) {
            true
        } else {
            false
        }
    }

    override fun getContentViewId() = R.layout.activity_evaluation

    override fun widgetListener() {
        text_submit.setOnClickListener {
            submit()
        }
        // While the text can scroll, the parent is told not to intercept touches so the field
        // scrolls itself, and the parent gets them back on ACTION_UP; returning false keeps normal
        // EditText handling.
        edit_evaluation_content.setOnTouchListener { view, event ->
            if (canVerticalScroll(edit_evaluation_content)) {
                edit_evaluation_content.parent.requestDisallowInterceptTouchEvent(true)
                if (event.action == MotionEvent.ACTION_UP) {
                    edit_evaluation_content.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            false
        }
        edit_evaluation_content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the current character count, or clears the tip when the text is empty.
                text_content_tip.text = if (!TextUtils.isEmpty(charSequence?.toString())) {
                    String.format(getString(R.string.comment_content_count_tip), charSequence?.length
                            ?: 0)
                } else {
                    ""
                }
                check()
            }

            override fun afterTextChanged(editable: Editable?) {
            }

        })

        val ratingTexts = resources.getStringArray(R.array.order_evaluation_rating)
        // The float rating is truncated, e.g. 3.5 becomes 3 and shows ratingTexts[2]; the label
        // index is always mRating minus one, and values outside 0..5 leave the label unchanged.
        rating_bar.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { ratingBar, rating, fromUser ->
            mRating = rating.toInt()
            when (mRating) {
                0 -> text_rating.text = ""
                1 -> text_rating.text = ratingTexts[0]
                2 -> text_rating.text = ratingTexts[1]
                3 -> text_rating.text = ratingTexts[2]
                4 -> text_rating.text = ratingTexts[3]
                5 -> text_rating.text = ratingTexts[4]
            }
            check()
        }
    }

    // Example: layout height 300, view height 120 and paddings 10 and 10 give an extent of 100 and
    // a difference of 200, so at scrollY 0 the test 0 < 199 is true. Text shorter than the box
    // makes the difference negative, and then it returns false at scrollY 0.
    private fun canVerticalScroll(editText: EditText): Boolean {
        val scrollY = editText.getScrollY()
        val scrollRange = editText.getLayout().getHeight()
        val scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom()
        val scrollDifference = scrollRange - scrollExtent
        return if (scrollDifference == 0)
            false
        else scrollY > 0 || scrollY < scrollDifference - 1
    }

    private fun submit() {
        // Passing true makes a failed rule show its toast.
        if (!check(true))
            return
        val content = edit_evaluation_content.text.toString()
        val selectImages = isv_container?.getSelectImages() ?: ArrayList<Image>()
        PiwikTracker.trackRatingSubmit(merchantsId)
        // With photos, sending waits until the last upload finishes in uploadPhoto's else branch,
        // where the loading message is shown per photo.
        if (selectImages.size > 0) {
            uploadPhoto()
        } else {
            showLoading()
            // An empty string is sent as the image list when there are no photos.
            presenter?.evaluation(mOrderId, merchantsId, mRating, content, "")
        }
    }

    // The button first reverts to grey and turns highlighted only if every rule passes. A rating
    // is required, and text is optional but needs at least 3 characters when present: "ab" fails
    // while "" passes.
    fun check(showToast: Boolean = false): Boolean {
        text_submit.setBackgroundResource(R.color.color_cccccc)
        if (mRating == 0) {
            if (showToast) {
                ToastUtils.show(getString(R.string.order_evaluation_rating_empty))
            }
            return false
        }
        val content = edit_evaluation_content.text.toString()
        if (!TextUtils.isEmpty(content) && content.length < 3) {
            if (showToast) {
                ToastUtils.show(getString(R.string.order_evaluation_content_limit))
            }
            return false
        }
        text_submit.setBackgroundResource(R.drawable.ripple_ff597a_ff365e)
        return true
    }

    override fun evaluationSuccess(model: EvaluationModel?) {
        dismissLoading()
        netImagePathList.clear()
        ToastUtils.show(getString(R.string.order_evaluation_success))
        // Listeners of ORDER_REFRESH_TYPE receive the type string "5,6,7".
        val bundle = EventUtils.Bus.createBundle("ORDER_REFRESH_TYPE")
        bundle.putString("type", "5,6,7")
        EventUtils.Bus.post(bundle)
        finish()
    }

    override fun evaluationFail(message: String?) {
        dismissLoading()
        // Clearing the collected paths means a retry uploads every photo again.
        netImagePathList.clear()
        ToastUtils.show(message)
    }

    // Uploads the photo at uploadIndex, and uploadFileSuccess moves the index on and calls back
    // here. With 3 photos, indexes 0, 1 and 2 upload, and index 3 reaches the else branch. Paths a
    // and b are joined as "a|b|", then the trailing bar is removed to give "a|b".
    private fun uploadPhoto() {
        val selectImages = isv_container?.getSelectImages() ?: ArrayList<Image>()
        if (uploadIndex < selectImages.size) {
            showLoadingWithMessage(getString(R.string.uploading_index, (uploadIndex + 1).toString(),
                    selectImages.size.toString()), false)
            mUploadFilePresenter?.uploadFile(getActivityContext(), selectImages[uploadIndex].path, 1)
        } else {
            val buffer = StringBuffer()
            netImagePathList.forEach {
                buffer.append(it).append("|")
            }
            if (!TextUtils.isEmpty(buffer) && buffer.contains("|")) {
                buffer.deleteCharAt(buffer.lastIndex)
            }
            //上传完毕
            presenter?.evaluation(mOrderId, merchantsId, mRating, edit_evaluation_content.text.toString(), buffer.toString())
            // Reset after sending so the next attempt starts again from the first photo.
            uploadIndex = 0
        }
    }

    override fun uploadFileSuccess(model: UploadFileModel?) {
        Logger.debug("上传图片成功${model?.path}")
        uploadIndex++
        if (model?.path != null && !TextUtils.isEmpty(model.path)) {
            netImagePathList.add(model.path)
        }
        uploadPhoto()
    }

    // A single failure stops the chain and resets the index and the paths, so a later submit
    // starts over.
    override fun uploadFileFail(message: String?) {
        dismissLoading()
        ToastUtils.show(message)
        uploadIndex = 0
        netImagePathList.clear()
    }

    override fun onBackPressed() {
        if (isEvaluationEmpty()) {
            super.onBackPressed()
        } else {
            commentCancelDialog?.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the upload presenter is detached here.
        mUploadFilePresenter?.detachView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes picker results to the image selection view so it can update its selected photos.
        isv_container?.onActivityResult(requestCode, resultCode, data)
    }
}
