/*
 * Shows a list of strings as a bottom-anchored, full-width dialog where one row can be highlighted
 * and tapping a row reports it and closes the dialog. newInstance stores the strings in the
 * fragment arguments, and initData copies them into mData, the list the adapter renders. initData
 * uses the views that initViews assigns, so initViews must run first or the lateinit fields throw.
 * setSelectedPosition only stores the highlighted index, so it must be called before rows are
 * bound to show.
 */
package com.hk01.eatojoy.ui.order.fragment

import android.app.Dialog
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hk01.eatojoy.R
import com.hk01.eatojoy.base.BaseDialogFragment
import com.hk01.eatojoy.utils.ResourceUtils

class BottomSingleSelectDialogFragment : BaseDialogFragment() {
    private lateinit var mAdapter: BaseQuickAdapter<String, BaseViewHolder>
    private val mData = mutableListOf<String>()
    /**
     * -1 matches no adapter position, so no row is highlighted until setSelectedPosition sets one.
     */
    private var mCurPosition = -1
    //控件
    private lateinit var recycleView: RecyclerView
    private lateinit var textCancel: TextView

    companion object {
        fun newInstance(data:Array<String>): BottomSingleSelectDialogFragment {
            val args = Bundle()
            args.putStringArray("data", data)
            val fragment = BottomSingleSelectDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Nothing here notifies the adapter, so rows already bound keep their old highlight.
     */
    fun setSelectedPosition(curPosition:Int) {
        mCurPosition = curPosition
    }

    var onItemClickListener:OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int, content:String)
    }

    override fun getResLayoutId() = R.layout.layout_dialog_fragment_common_single_select

    override fun initStyle() {
        setStyle(STYLE_NORMAL, R.style.BottomFragmentDialogWithAnim)
    }


    override fun initViews(view: View) {
        recycleView = view.findViewById(R.id.recyclerView)!!
        textCancel = view.findViewById(R.id.text_cancel)!!
    }

    override fun initData() {
        // Clearing first keeps rows from being doubled if initData runs again on the same
        // fragment.
        mData.clear()
        arguments?.getStringArray("data")?.let {
            mData.addAll(it)
        }

        textCancel.setOnClickListener {
            dismiss()
        }

        recycleView.layoutManager = LinearLayoutManager(context)
        recycleView.setHasFixedSize(true)
        mAdapter = object :
            BaseQuickAdapter<String, BaseViewHolder>
        (R.layout.item_common_single_select_list, mData) {

            override fun convert(helper:BaseViewHolder?, item: String?) {
                helper?.apply {
                    setText(R.id.text_tab, item)
                    // With mCurPosition 2 only the third row gets the highlight colour and tick;
                    // the else branch resets both because recycled holders keep their previous
                    // state.
                    if (mCurPosition == adapterPosition) {
                        setTextColor(R.id.text_tab,
                            ResourceUtils.getColor(R.color.color_fa5575)
                        )
                        setVisible(R.id.img_selected,true)
                    }else {
                        setTextColor(R.id.text_tab,
                            ResourceUtils.getColor(R.color.color_262626)
                        )
                        setVisible(R.id.img_selected,false)
                    }
                }
            }
        }

        // Reports the tapped index and its string, then closes; with no listener set, a tap only
        // closes the dialog.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            onItemClickListener?.onItemClick(position,adapter.data[position].toString())
            if (dialog.isShowing)
                dialog.dismiss()
        }
        recycleView.adapter = mAdapter
    }

    /**
     * Back press and outside touches both cancel; the window sits at the bottom, spans the full
     * width and wraps its height to the list.
     */
    override fun setDialogParams(dialog: Dialog) {
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window!!
        val lp = window.attributes
        lp.gravity = Gravity.BOTTOM
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
