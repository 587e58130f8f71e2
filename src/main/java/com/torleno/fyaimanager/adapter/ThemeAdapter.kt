/*
 * Binds theme tiles, choosing the image by type. Type 2 entries are custom: position 5 shows a
 * fixed pad_diy picture and the custom label, and the others load a remote image into the tile
 * background. Every other type uses a local thumbnail resource as its background. The selection
 * marker comes from checkStates, keyed by the bean's own position field rather than its adapter
 * index. AppConstants.lastThemePosition adds one more rule: if the last theme was 5, the tile at
 * position 6 is shown as selected. updateCheckStates only swaps the array, so the caller must
 * refresh the list for the change to appear.
 */
package com.torleno.fyaimanager.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.SparseBooleanArray
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.api.ApiUrls
import app.home.AppConstants
import com.torleno.fyaimanager.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.databean.ThemeBean

/**
 *  <p>
 *      主题实体适配器
 *  </p>
 */
class ThemeAdapter(
    var mContext: Context,
    layoutResId: Int,
    data: MutableList<ThemeBean>?,
    var checkStates: SparseBooleanArray,
    var extraThemes: List<ThemeBean>?
) : BaseQuickAdapter<ThemeBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: ThemeBean) {
        val selectImg = holder.getView<ImageView>(R.id.select_img)
        val image = holder.getView<ImageView>(R.id.image)
        val ll_container = holder.getView<RelativeLayout>(R.id.llItem)
        val position = getItemPosition(item)
        // The foreground drawable is cleared first because rows are recycled between themes.
        image.setImageDrawable(null)
        if (item.type == 2) {
            if (item.position == 5){
                holder.setImageResource(R.id.image, R.mipmap.pad_diy)
                holder.setGone(R.id.tv_custom, false)
            }else{
                holder.setGone(R.id.tv_custom, true)
                // The loaded image is set as the view background, not its drawable. onLoadCleared
                // is empty, so that background stays when Glide clears the request.
                Glide.with(mContext).load(ApiUrls.getFileServiceFilesUrl()+ item.im_title_diy).into(object :
                    CustomTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        image.background = resource
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
            }
        } else {
            // im_thumbnails is used as a drawable resource ID.
            holder.setBackgroundResource(R.id.image, item.im_thumbnails)
        }

        // Only a checked tile that is not position 5 gets the marker, selected state and
        // clickability. A checked position-5 tile is left as it is here.
        if (checkStates.get(item.position)) {
            if (item.position != 5){
                selectImg.visibility = View.VISIBLE
                ll_container.isSelected = true
                ll_container.isClickable = true
            }
        } else {
            selectImg.visibility = View.GONE
            ll_container.isSelected = false
            ll_container.isClickable = false
        }
        // With lastThemePosition 5, the tile whose position is 6 is marked selected even if
        // checkStates does not have it checked.
        var last = AppConstants.lastThemePosition
        if (last!=null) {
            if (last == 5 && item.position == 6) {
                selectImg.visibility = View.VISIBLE
                ll_container.isSelected = true
                ll_container.isClickable = true
            }
        }
    }

    /**
     * Only the reference is replaced, and nothing is re-bound until the caller notifies the
     * adapter.
     */
    fun updateCheckStates(mCheck: SparseBooleanArray) {
        checkStates = mCheck
    }
}
