/*
 * Collects a feedback message and contact, uploads the picked images one at a time, then submits
 * everything. submit checks the message, resets the upload state and starts uploadPhoto. Each
 * uploadFileSuccess advances uploadIndex, records the returned server path and calls uploadPhoto
 * again. The chain continues until the index reaches the image count, and then createFeedback
 * sends the joined paths. Uploads use a second presenter that is attached in initGetData and
 * detached in onDestroy; the feedback itself goes through mPresenter.
 */
package com.hk01.eatojoy.ui.setting.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.analytics.PiwikTracker
import com.hk01.eatojoy.base.BaseActivity
import com.hk01.eatojoy.model.FeedbackModel
import com.hk01.eatojoy.model.UploadFileModel
import com.hk01.eatojoy.ui.order.contract.UploadFileContract
import com.hk01.eatojoy.ui.order.presenter.UploadFilePresenter
import com.hk01.eatojoy.ui.setting.contract.FeedbackContract
import com.hk01.eatojoy.ui.setting.presenter.FeedbackPresenter
import com.hk01.eatojoy.utils.ActivityNavigator
import com.hk01.eatojoy.utils.ToastUtils
import com.hk01.eatojoy.widget.ImageSelectView
import com.hk01.eatojoy.widget.TitleView

/**
 * 意见反馈: a message, a contact and optional photos, which are uploaded first and sent as their
 * server paths joined with "|".
 */
class FeedbackActivity : BaseActivity<FeedbackPresenter>(), FeedbackContract.View, UploadFileContract.View {

    private var mUploadFilePresenter: UploadFilePresenter? = null
    /**
     * Index of the next image to upload, and so also the number of uploads finished in this
     * submit.
     */
    private var uploadIndex = 0
    /**
     * Server paths of the uploaded images, in upload order.
     */
    private val netImagePathList = ArrayList<String>()

    override fun getContentViewId(): Int = R.layout.activity_feedback

    override fun initGetData() {
        mUploadFilePresenter = UploadFilePresenter()
        mUploadFilePresenter?.attachView(this)
    }

    override fun initViews() {
        super.initViews()
        findViewById<TitleView>(R.id.titleView).setLeftBtnBackClick()
    }

    override fun widgetListener() {
        findViewById<TextView>(R.id.text_submit).setOnClickListener { submit() }
    }

    override fun init(savedInstanceState: Bundle?) {
        PiwikTracker.trackOpinionClick()
    }

    private fun submit() {
        val content = findViewById<EditText>(R.id.edit_feedback_content).text.toString()
        // A message of only whitespace is rejected; the contact is not checked.
        if (TextUtils.isEmpty(content.trim())) {
            ToastUtils.showResource(R.string.feedback_content_hint)
            return
        }
        PiwikTracker.trackOpinionSubmit()
        // Reset so a repeated submit, after a failure or otherwise, starts again from the first
        // image.
        uploadIndex = 0
        netImagePathList.clear()
        uploadPhoto()
    }

    /**
     * Uploads the picked images one at a time, then sends the feedback.
     */
    private fun uploadPhoto() {
        // The images are read again from the view at every step; with none picked, the feedback is
        // sent at once.
        val images = findViewById<ImageSelectView>(R.id.isv_container).getSelectImages()
        if (uploadIndex < images.size) {
            // Example: with 3 images and uploadIndex 0, the message is filled with "1" and "3".
            showLoadingWithMessage(getString(R.string.uploading_index, (uploadIndex + 1).toString(), images.size.toString()), false)
            mUploadFilePresenter?.uploadFile(this, images[uploadIndex].path, 1)
        } else {
            showLoading()
            val content = findViewById<EditText>(R.id.edit_feedback_content).text.toString()
            val contact = findViewById<EditText>(R.id.edit_feedback_contact).text.toString()
            // Example: paths a.jpg and b.jpg give "a.jpg|b.jpg"; no images give an empty string.
            mPresenter?.createFeedback(content, contact, netImagePathList.joinToString("|"))
        }
    }

    override fun uploadFileSuccess(model: UploadFileModel?) {
        uploadIndex++
        val path = model?.path
        // An empty or null path is skipped, but the index still advances, so that image is absent
        // from the joined list.
        if (!TextUtils.isEmpty(path)) netImagePathList.add(path!!)
        uploadPhoto()
    }

    override fun uploadFileFail(message: String?) {
        dismissLoading()
        showFailed(message)
        // A failed upload ends the chain; images already uploaded are dropped from the list and
        // sent again on the next submit.
        uploadIndex = 0
        netImagePathList.clear()
    }

    override fun createFeedbackSuccess(model: FeedbackModel?) {
        dismissLoading()
        ToastUtils.showResource(R.string.setting_feedback_success)
        finish()
    }

    override fun createFeedbackFail(message: String?) {
        dismissLoading()
        showFailed(message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded so the image picker view can take in the images chosen in the gallery or
        // camera.
        findViewById<ImageSelectView>(R.id.isv_container)?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        mUploadFilePresenter?.detachView()
    }

    companion object {
        fun launch(context: Context) {
            ActivityNavigator.startActivity(context, FeedbackActivity::class.java)
        }
    }
}
