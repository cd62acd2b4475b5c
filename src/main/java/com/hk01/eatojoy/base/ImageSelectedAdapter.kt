/*
 * Shows each picked Image in a square cell that is imageWidth pixels wide. The item whose path
 * equals ImageSelectView.addPhotoFlag is drawn as an add-photo tile instead of a picture. Taps go
 * to the one registered OnItemTouchListener: the add tile calls onAddPhoto, a picture calls
 * onScale, and the delete icon calls onDelete. Until a listener is set, taps do nothing.
 */
package com.hk01.eatojoy.base

import android.view.View
import android.widget.ImageView
import com.baozi.treerecyclerview.base.BaseRecyclerAdapter
import com.baozi.treerecyclerview.base.ViewHolder
import com.hk01.eatojoy.R
import com.hk01.eatojoy.utils.SystemBarUtils
import com.hk01.eatojoy.utils.imagedisplay.ImageLoader
import com.hk01.eatojoy.widget.ImageSelectView
import com.hk01.widget.ddimagepicker.bean.Image

class ImageSelectedAdapter(
    private val imageWidth: Int,
    private var addPhotoSrcId: Int
) : BaseRecyclerAdapter<Image>() {

    private var listener: OnItemTouchListener? = null

    override fun onBindViewHolder(holder: ViewHolder?, t: Image?, position: Int) {
        if (holder == null || t == null) return

        val ivImage = holder.getView<ImageView>(R.id.iv_img)
        val clContainer = holder.getView<View>(R.id.cl_container)
        // Width and height both come from imageWidth, so every cell is square no matter what the
        // layout declares.
        clContainer.layoutParams.width = imageWidth
        clContainer.layoutParams.height = imageWidth

        val ivDel = holder.getView<ImageView>(R.id.ic_del)
        holder.setOnClickListener(R.id.ic_del, object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The position is captured when the cell is bound, so onDelete receives the index
                // from that bind.
                listener?.onDelete(position)
            }

        })
        // The "add photo" placeholder item shows the add icon instead of a picture
        if (ImageSelectView.addPhotoFlag == t.path) {
            ivImage.setImageResource(addPhotoSrcId)
            holder.setOnClickListener(R.id.iv_img, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.onAddPhoto()
                }

            })
            // The add tile never shows the delete icon, so onDelete cannot be fired for it.
            ivDel.visibility = View.GONE
        } else {
            val path = t.path
            // The 6dp corner radius is turned into pixels before the picture is loaded with
            // rounded corners.
            ImageLoader.loadImageWithRadius(path, ivImage, SystemBarUtils.dpToPxExact(6f))

            holder.setOnClickListener(R.id.iv_img, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener?.onScale(t)
                }

            })
            ivDel.visibility = View.VISIBLE
        }
    }

    override fun getLayoutId(position: Int): Int {
        return R.layout.item_image_selected
    }

    /**
     * Returns the adapter's own backing list, so it includes the add placeholder whenever that
     * item is present.
     */
    fun getImages(): MutableList<Image> = datas

    fun setOnItemTouchListener(listener: OnItemTouchListener) {
        this.listener = listener
    }

    interface OnItemTouchListener {
        fun onScale(item: Image)

        fun onAddPhoto()

        fun onDelete(position: Int)
    }
}
