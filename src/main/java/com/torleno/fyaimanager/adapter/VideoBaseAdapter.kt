/*
 * Binds each string in the list to a thumbnail cell. The "0" entry becomes the add tile, and any
 * other entry is a video whose frame Glide draws with rounded corners. The mode field is set at
 * construction or through setMode and is read on every bind to decide whether delete controls
 * show, so rows already on screen change only after the caller refreshes the list.
 */
package com.torleno.fyaimanager.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import app.api.ApiUrls
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R

/**
 * 视频附件列表：每一项是视频地址，"0" 表示添加按钮。
 * mode 1 为编辑状态，显示删除按钮（im_close_small）；mode 0 只展示。
 * 本地路径（含 storage）直接加载，其它地址拼接文件服务地址；缩略图取视频的一帧。
 */
class VideoBaseAdapter(context: Context, layoutResId: Int, list: MutableList<String>?, mode: Int) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, list), LoadMoreModule, DraggableModule {
    var mContext: Context = context
    private var mode: Int = mode

    fun setMode(mode: Int) {
        this.mode = mode
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val imageView = holder.getView<ImageView>(R.id.image)
        // The play, close and delete views are looked up with getViewOrNull, so a layout may leave
        // any of them out and the visibility lines below simply skip it.
        val playView = holder.getViewOrNull<View>(R.id.img_play)
        val closeView = holder.getViewOrNull<View>(R.id.im_close_small)
        val deleteView = holder.getViewOrNull<View>(R.id.img_delete)
        // The add tile returns before Glide runs, so it shows only the local add icon with every
        // overlay hidden; other rows set each overlay again, so recycled cells are reset either
        // way.
        if (item == "0") {
            imageView.setImageResource(R.mipmap.add)
            playView?.visibility = View.GONE
            closeView?.visibility = View.GONE
            deleteView?.visibility = View.GONE
            return
        }
        playView?.visibility = View.VISIBLE
        val editable = mode == 1
        closeView?.visibility = if (editable) View.VISIBLE else View.GONE
        deleteView?.visibility = if (editable) View.VISIBLE else View.GONE
        // An item containing "storage" is treated as a device path and loaded as is; any other
        // string is appended to the file service base, e.g. "a.mp4" becomes fileServiceFilesUrl +
        // "a.mp4".
        val url = if (item.contains("storage")) item else ApiUrls.fileServiceFilesUrl + item
        // frame(1000000) asks Glide for the video frame at 1,000,000 microseconds, one second in,
        // and RoundedCorners(12) rounds it with a 12-pixel radius.
        Glide.with(mContext)
            .load(url)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(12)).frame(1000000))
            .into(imageView)
    }
}
