/*
 * Shows a grid of image thumbnails with 12-pixel rounded corners, where the item "0" marks an add
 * tile instead of an image. cornerMode only decides whether real images show a delete icon. Items
 * that contain "storage" load as given, and all others are prefixed with the file-service URL.
 */
package com.torleno.fyaimanager.adapter

import android.content.Context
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

class ImageBaseAdapter(context:Context, layoutResId: Int, list:MutableList<String>?, cornerMode:Int): BaseQuickAdapter<String,BaseViewHolder>(layoutResId,list),
LoadMoreModule, DraggableModule {
    var mContext: Context
    /**
     * 0 hides the delete icon on image items, and any other value shows it.
     */
    var cornerMode:Int=0
    init {
        this.mContext=context
        this.cornerMode=cornerMode
    }
    override fun convert(helper: BaseViewHolder, item: String) {
        // The corner radius is fixed at 12 whatever cornerMode is.
        val roundedCorners = RoundedCorners(12)
        val options = RequestOptions.bitmapTransform(roundedCorners)
        val imageView=helper.getView<ImageView>(R.id.image)
        val imgDelete=helper.getView<ImageView>(R.id.img_delete)
        if (item=="0"){
            // Cancels any pending Glide load on this recycled view first, so a late bitmap cannot
            // overwrite the add icon.
            Glide.with(mContext).clear(imageView)
            helper.setImageResource(R.id.image, R.mipmap.add)
            helper.setGone(R.id.img_delete,true)
        }else{
            if (cornerMode==0){
                helper.setGone(R.id.img_delete,true)
            }else{
                helper.setGone(R.id.img_delete,false)
            }
            // A path containing "storage" is loaded as is, for example
            // "/storage/emulated/0/a.jpg". Anything else is treated as a server file name and gets
            // the URL prefix.
            if (item.contains("storage")) {
                Glide.with(mContext).load(item).apply(options).into(imageView)
            }else {
                Glide.with(mContext).load(ApiUrls.fileServiceFilesUrl+item).apply(options).into(imageView)
            }
        }
    }
}
