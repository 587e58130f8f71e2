/*
 * Binds person records to list rows. Each row gets a face image loaded from the file service, with
 * the head icon as placeholder, fallback and error image, and six text fields. It then fills a
 * date line whose label and value depend on mode. In mode 1 the row shows the check-in date. In
 * mode 2 it hides the check icon, shows the part of the apply time that HomeUtils.getFirstPart
 * returns, and marks the row background selected from mCheckStates. Any other mode leaves the date
 * line as the layout or a recycled row left it.
 */
package com.torleno.fyaimanager.manager.adapter

import android.content.Context
import android.os.Build
import android.util.SparseBooleanArray
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import app.api.ApiUrls
import app.home.HomeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataList

class CrowCareBase(
    context: Context,
    layoutResId: Int,
    list: MutableList<DataList>?,
    var mode: Int
) : BaseQuickAdapter<DataList, BaseViewHolder>(layoutResId, list), LoadMoreModule, DraggableModule {
    /**
     * Selection flags keyed by adapter position. It must be assigned before any mode 2 row binds,
     * or reading it throws. A position with no entry reads as false.
     */
    lateinit var mCheckStates: SparseBooleanArray

    @RequiresApi(Build.VERSION_CODES.M)
    public override fun convert(holder: BaseViewHolder, dataList: DataList) {
        val icon = holder.getView<ImageView>(R.id.icon)
        val options = RequestOptions().placeholder(R.mipmap.ic_head).fallback(R.mipmap.ic_head).error(R.mipmap.ic_head)
        Glide.with(context).load(ApiUrls.fileServiceFilesUrl + dataList.face_pic)
            .apply(options).into(icon)
        holder.setText(R.id.name, dataList.person_name)
        holder.setText(R.id.nation, dataList.nation_name)
        holder.setText(R.id.phone, dataList.person_phone)
        holder.setText(R.id.numbers, dataList.person_id_no)
        holder.setText(R.id.relation, dataList.relation_name)
        holder.setText(R.id.identity, dataList.identity_name)
        when (mode) {
            1 -> {
                //入住时间
                holder.setText(R.id.datetitle, "入住时间：")
                holder.setText(R.id.content, dataList.check_in_date)
            }

            2 -> {
                holder.setGone(R.id.iv_check, true)
                holder.setText(R.id.datetitle, "申请时间：")
                holder.setText(R.id.content, HomeUtils.getFirstPart(dataList.apply_time))

                val background = holder.getView<LinearLayout>(R.id.seleted_all)
                val isSelected =
                    mCheckStates[getItemPosition(dataList)]
                background.setSelected(isSelected)
            }
        }
    }
}
