/*
 * Binds rental and sale listings: title, description and price text, a rounded cover image, a
 * horizontal strip of the listing's images, and a rent or sale tag with a matching price unit.
 * Tapping an image in the strip loads that image into the cover. This works because the strip's
 * adapter and the cover share the same img_list indexes.
 */
package com.torleno.fyaimanager.manager.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiUrls
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.adapter.ImageBaseAdapter
import com.torleno.fyaimanager.databean.DataList

class HousingAdapter(context: Context, layoutResId: Int, list: MutableList<DataList>?) : BaseQuickAdapter<DataList, BaseViewHolder>(layoutResId, list), LoadMoreModule, DraggableModule {
    override fun convert(holder: BaseViewHolder, dataList: DataList) {
        // RoundedCorners takes the corner radius in pixels, so the same 12 px corner applies to
        // the cover and to images loaded on tap.
        val roundCornersOptions = RequestOptions.bitmapTransform(RoundedCorners(12))
        val im_title = holder.getView<ImageView>(R.id.im_title)
        val recycletView = holder.getView<RecyclerView>(R.id.recyletView)
        val ll_tag = holder.getView<LinearLayout>(R.id.ll_tag)
        holder.setText(R.id.title, dataList.sale_rent_title)
        holder.setText(R.id.desc, dataList.sale_rent_info)
        holder.setText(R.id.price, dataList.price_val)
        // With no images, the cover falls back to the bundled app_test_bg picture.
        if(dataList.img_list.size > 0){
            Glide.with(context)
                .load(ApiUrls.fileServiceFilesUrl + dataList.img_list[0])
                .apply(roundCornersOptions).into(im_title)
        }else{
            Glide.with(context).load(R.mipmap.app_test_bg).apply(roundCornersOptions).into(im_title )
        }

        // Each bind builds a new layout manager and ImageBaseAdapter for the nested strip, so
        // recycled rows never show the previous listing's images.
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recycletView.layoutManager = linearLayoutManager //置RecyclerView的布局管理器
        val imageBaseAdapter = ImageBaseAdapter(context, R.layout.layoyut_image, dataList.img_list, 0)
        recycletView.adapter = imageBaseAdapter

        imageBaseAdapter.setOnItemClickListener { adapterList: BaseQuickAdapter<*, *>, view: View, i: Int ->
            Glide.with(context)
                .load(ApiUrls.fileServiceFilesUrl + dataList.img_list[i])
                .apply(roundCornersOptions).into(im_title)
        }

        //这里根据不同的房源类型显示不同的样式
        when (dataList.sale_rent_type.toInt()) {
            1 -> {
                //1租 2售
                ll_tag.setBackgroundDrawable(context.resources.getDrawable(R.drawable.tag_green))
                holder.setText(R.id.tv_tag, "租")
                holder.setText(R.id.price_unit, "元/月")
            }

            2 -> {
                ll_tag.setBackgroundDrawable(context.resources.getDrawable(R.drawable.tag_blue))
                holder.setText(R.id.tv_tag, "售")
                holder.setText(R.id.price_unit, "万元")
            }
        }
    }
}
