/*
 * Shows a bottom dialog with three rows, take photo, pick from album and cancel, and reports the
 * first two through onClickListener. The overrides give BaseDialogFragment its animated style, its
 * layout, the row bindings and the window placement. Each row closes the dialog when tapped. A
 * caller must set onClickListener before the user taps, or the choice is lost.
 */
package com.hk01.eatojoy.ui.setting.fragment

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hk01.eatojoy.R
import com.hk01.eatojoy.base.BaseDialogFragment

class SelectPhotoDialogFragment : BaseDialogFragment() {

    private lateinit var textTakePhoto: TextView
    private lateinit var textAlbum: TextView
    private lateinit var textCancel: TextView

    /**
     * Nullable, so a tap while no listener is set only closes the dialog.
     */
    var onClickListener: OnClickListener? = null

    interface OnClickListener {
        fun onClickTakePhoto()
        fun onClickAlbumPhoto()
    }

    override fun initStyle() {
        setStyle(
            STYLE_NORMAL,
            R.style.BottomFragmentDialogWithAnim
        )
    }

    override fun getResLayoutId(): Int {
        return R.layout.layout_dialog_fragment_select_photo
    }

    override fun initViews(view: View) {
        // The !! makes a layout without these ids throw here, not later when a row is tapped.
        textTakePhoto = view.findViewById(R.id.text_take_photo)!!
        textAlbum = view.findViewById(R.id.text_album_photo)!!
        textCancel = view.findViewById(R.id.text_cancel)!!

        textTakePhoto.setOnClickListener {
            onClickListener?.onClickTakePhoto()
            // The callback runs before dismiss is called, so the listener hears the choice first.
            dismiss()
        }

        textAlbum.setOnClickListener {
            onClickListener?.onClickAlbumPhoto()
            dismiss()
        }

        textCancel.setOnClickListener {
            dismiss()
        }
    }

    override fun initData() {}

    override fun setDialogParams(dialog: Dialog) {
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        // dialog.window is nullable, and the !! assumes a window already exists when this runs.
        val window = dialog.window!!
        val attributes = window.attributes

        // Full width and wrapped height at bottom gravity make the dialog sit as a strip along the
        // screen's lower edge.
        attributes.run {
            gravity = Gravity.BOTTOM
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        // Assigning the changed attributes back is what makes the window use the new gravity and
        // size.
        window.attributes = attributes
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
