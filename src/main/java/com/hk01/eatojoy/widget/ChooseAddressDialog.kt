/*
 * Shows a dialog anchored to the bottom of the screen, with a non-cyclic wheel of districts, and
 * passes the chosen district's name and id to a listener when the user confirms. Call init with
 * the list and listener before show, because init inflates and attaches the content. The wheel
 * callback and the default first item keep selectedDistrict and selectedId current, and the
 * confirm button reads them after dismissing.
 */
package com.hk01.eatojoy.widget

import android.app.ActionBar
import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.hk01.eatojoy.R
import com.hk01.eatojoy.model.DistrictModel
import com.hk01.eatojoy.utils.SystemBarUtils
import com.hk01.eatojoy.widget.adapter.DistrictWheelAdapter
import kotlinx.android.synthetic.main.dialog_address_choose.*

class ChooseAddressDialog(private val context: Activity?, themeResId: Int = R.style.BottomFragmentDialogWithAnim) : Dialog(context!!, themeResId) {
    private var listener: OnSelectListener? = null
    // Name and id of the current wheel item; both stay null for a null or empty list, so confirm
    // then passes nulls.
    private var selectedDistrict: String? = null
    private var selectedId: String? = null

    init {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    fun init(districtList: List<DistrictModel.District>?, listener: OnSelectListener?) {
        this.listener = listener
        (View.inflate(context, R.layout.dialog_address_choose, null)).run {
            addContentView(this, LinearLayout.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT))
            window?.run {
                setGravity(Gravity.BOTTOM)
                val params = attributes
                // The full screen width lets the sheet span edge to edge.
                params.width = SystemBarUtils.getScreenWidth()
                attributes = params
            }
            wheelview.setCyclic(false)//是否循环
            wheelview.setTextSize(17f)
            wheelview.setLineSpacingMultiplier(5f)
            val districtAdapter = DistrictWheelAdapter(districtList)
            wheelview.adapter = districtAdapter
            wheelview.setOnItemSelectedListener {
                selectedDistrict = districtAdapter.getItem(it).getName()
                selectedId = districtAdapter.getItem(it).getId()
            }
            // Seeds the first item so that confirming before any wheel selection callback still
            // reports a district.
            if (!districtList.isNullOrEmpty()) {
                wheelview.currentItem = 0
                selectedDistrict = districtList[0].getName()
                selectedId = districtList[0].getId()
            }
            txt_confirm.setOnClickListener {
                // The listener is called even when dismiss skips closing because the activity is
                // finishing.
                dismiss()
                this@ChooseAddressDialog.listener?.onClickConfirm(selectedDistrict, selectedId)
            }
            txt_cancel.setOnClickListener {
                dismiss()
            }
        }
    }

    override fun show() {
        // With a null context, or while the activity is finishing, the dialog is not shown.
        context?.run {
            if (!this.isFinishing)
                super.show()
        }
    }

    override fun dismiss() {
        context?.run {
            // Closes only while it is showing and the activity is not finishing.
            if (!this.isFinishing && this@ChooseAddressDialog.isShowing)
                super.dismiss()
        }
    }

    interface OnSelectListener {
        fun onClickConfirm(districtName: String?, selectedId: String?)
    }
}
