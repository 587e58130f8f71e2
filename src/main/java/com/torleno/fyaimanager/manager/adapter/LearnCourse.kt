/*
 * Binds course data in four row styles chosen by mode. Modes 0 and 1 show a course card with a
 * title, chapter and section counts, a price or status label from is_charge and a cover image;
 * mode 0 also shows the first part of etime. Mode 2 shows a date and a nested list that reuses
 * this adapter in mode 3 over the item's detail list, and tapping a nested row opens ClassDesc
 * through openClassDesc. Mode 3 shows a viewing-progress card and hides the price label.
 */
package com.torleno.fyaimanager.manager.adapter

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiUrls
import app.home.HomeUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataListOwners
import com.torleno.fyaimanager.manager.activity.learn.ClassDesc
import java.io.Serializable

class LearnCourse(context: Context, layoutResId: Int, list: MutableList<DataListOwners>?, var mode:Int) : BaseQuickAdapter<DataListOwners, BaseViewHolder>(layoutResId, list), LoadMoreModule, DraggableModule {
    @RequiresApi(Build.VERSION_CODES.M)
    override fun convert(holder: BaseViewHolder, dataListOwners: DataListOwners) {

        // Modes other than 0 to 3 bind nothing.
        when(mode){
            0->{
                val im_title = holder.getView<ImageView>(R.id.icon)
                holder.setText(R.id.title, dataListOwners.train_cai_title)
                holder.setText(R.id.read_time, HomeUtils.getFirstPart(dataListOwners.etime))
                holder.setText(R.id.desc, "知识点:共" + dataListOwners.chapter_num + "章 " + dataListOwners.node_num + "小节")
                // is_charge 1 shows the charge value with the 雨量值 unit, so charge_val "20" gives
                // "20L雨量值". 2 shows free and 3 shows already redeemed. Other values leave the
                // label unchanged.
                when(dataListOwners.is_charge.toInt()){
                    1->{
                        holder.setText(R.id.values, dataListOwners.charge_val + "L雨量值")
                    }
                    2->{
                        holder.setText(R.id.values, "免费")
                    }
                    3->{
                        holder.setText(R.id.values, "已兑换")
                    }
                }
                Glide.with(context)
                    .load(ApiUrls.fileServiceFilesUrl + dataListOwners.train_cai_cover)
                    .into(im_title)
            }
            1->{
                val im_title = holder.getView<ImageView>(R.id.icon)
                holder.setText(R.id.title, dataListOwners.train_cai_title)
                holder.setText(R.id.desc, "知识点:共" + dataListOwners.chapter_num + "章 " + dataListOwners.node_num + "小节")
                when(dataListOwners.is_charge.toInt()){
                    1->{
                        holder.setText(R.id.values, dataListOwners.charge_val + "L雨量值")
                    }
                    2->{
                        holder.setText(R.id.values, "免费")
                    }
                    3->{
                        holder.setText(R.id.values, "已兑换")
                    }
                }
                Glide.with(context)
                    .load(ApiUrls.fileServiceFilesUrl + dataListOwners.train_cai_cover)
                    .into(im_title)
            }
            2->{
                val mRecyclerView = holder.getView<RecyclerView>(R.id.rv_list)
                holder.setText(R.id.time, dataListOwners.date)
                // A new layout manager and nested adapter are built on each bind, so the nested
                // list always matches this row's detail items.
                mRecyclerView.layoutManager = LinearLayoutManager(context) //置RecyclerView的布局管理器
                val learnCourse = LearnCourse(context, R.layout.crow_item,dataListOwners.detail, 3)
                mRecyclerView.adapter = learnCourse
                // The listener passes this outer adapter only to supply the Context for the
                // Intent, and passes the nested adapter to read the tapped item.
                learnCourse.setOnItemClickListener { adapter, view, position ->
                    openClassDesc(this, learnCourse, adapter, view, position)
                }
            }
            3->{
                val im_title = holder.getView<ImageView>(R.id.icon)
                holder.setText(R.id.title, dataListOwners.title)
                holder.setText(R.id.read_time, dataListOwners.lastViewed)
                // The percentRead text replaces the lastViewed text set just above. A value of 100
                // shows finished watching, and 45 shows 已完成45%.
                if(dataListOwners.percentRead.toInt() == 100){
                    holder.setText(R.id.read_time, "完成观看")
                }else{
                    holder.setText(R.id.read_time, "已完成" + dataListOwners.percentRead + "%")
                }
                // Context.getColor needs API 23, which matches the RequiresApi mark on convert.
                holder.setTextColor(R.id.read_time, context.getColor(R.color.colorWith))
                holder.setText(R.id.desc, "知识点:共" + dataListOwners.chapterNum + "章 " + dataListOwners.nodeNum + "小节")
                Glide.with(context)
                    .load(ApiUrls.fileServiceFilesUrl + dataListOwners.frontCover)
                    .into(im_title)
                holder.setGone(R.id.values, true)
            }

        }

    }

    companion object {
        /**
         * Starts ClassDesc for the item at pos in adapter, passing the item under listBean along
         * with type 2 and its estate_id. pos must lie inside adapter.data, or the lookup throws.
         */
        fun openClassDesc(
            outerAdapter: LearnCourse,
            adapter: LearnCourse,
            recyclerAdapter: BaseQuickAdapter<*, *>?,
            view: View?,
            pos: Int
        ) {
            val bundle = Bundle()
            val intent = Intent(outerAdapter.context, ClassDesc::class.java)
            // The cast throws ClassCastException if the item type does not implement Serializable.
            bundle.putSerializable("listBean", adapter.data[pos] as Serializable) //绑定课程对象
            intent.putExtras(bundle)
            intent.putExtra("type", 2)
            intent.putExtra("estate_id", adapter.data[pos].estate_id)
            outerAdapter.context!!.startActivity(intent)
        }
    }
}
