/*
 * Binds one meter-reading row in one of two layouts, picked by the mode field. Mode 2 shows a
 * room's progress as rec_count over all_count; any other mode shows one meter with its record
 * state and a water or electricity icon picked by type. The caller sets both fields, and they
 * apply to every row on its next bind. The bar's own progress drawable is cached in a view tag on
 * the first bind, because later binds swap in fixed drawables and a recycled bar needs the
 * original back.
 */
package com.torleno.fyaimanager.manager.adapter.menu

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.annotation.RequiresApi
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.ResultEquipBean.EquipBean

class MeterRead(context: Context, layoutId: Int, data: MutableList<EquipBean>?) :
    BaseQuickAdapter<EquipBean, BaseViewHolder>(layoutId, data), LoadMoreModule, DraggableModule {
    private val mContext: Context = context
    var mode = 0
    var type = 0
    @RequiresApi(Build.VERSION_CODES.M)
    override fun convert(holder: BaseViewHolder, item: EquipBean) {
        val scanProgress = holder.getView<ProgressBar>(R.id.scan_progress)
        // Keep the layout's own progress drawable for rooms that are partly read.
        if (scanProgress.getTag(R.id.scan_progress) == null) {
            scanProgress.setTag(R.id.scan_progress, scanProgress.progressDrawable)
        }
        val left = holder.getView<ImageView>(R.id.xb_left)
        val stutCenter = holder.getView<ImageView>(R.id.xb)
        val rl = holder.getView<LinearLayout>(R.id.demand_rl)
        // In mode 2 the meter icon is hidden and the demand_rl block is shown; the other branch
        // does the reverse.
        if (mode == 2) {
            //显示单房水电
            holder.setGone(R.id.xb, true)
            holder.setGone(R.id.demand_rl, false)
            holder.setText(R.id.tv_name, item.room_info + "房抄表进度")
            //抄读进度
            holder.setText(R.id.scan_num, item.rec_count + "/" + item.all_count)
            //进度条
            scanProgress.max = item.all_count.toInt()//最大值
            scanProgress.progress = item.rec_count.toInt()//当前进度
            if (item.rec_count.toInt() == 0) {
                scanProgress.progressDrawable = mContext.getDrawable(R.drawable.progress_no_start)
            } else if (item.rec_count.toInt() == item.all_count.toInt()) {//完成
                scanProgress.progressDrawable = mContext.getDrawable(R.drawable.progress_step3)
            } else {
                scanProgress.progressDrawable = scanProgress.getTag(R.id.scan_progress) as Drawable
            }
            //抄读状态
            if (item.rec_count.toInt() == 0) {
                holder.setText(R.id.departName, "未开始抄录")
                left.setImageResource(R.mipmap.icon_rb2)
            } else if (item.rec_count.toInt() == item.all_count.toInt()) {//完成
                left.setImageResource(R.mipmap.icon_gh_rb_current)
                holder.setText(R.id.departName, "已抄录完成")

            } else {
                holder.setText(R.id.departName, "暂未完成抄录")
                left.setImageDrawable(null)
            }
        } else {
            holder.setGone(R.id.xb, false)
            holder.setGone(R.id.demand_rl, true)
            //表编号
            holder.setText(R.id.tv_name, "编号：" + item.meter_num)
            /*抄读状态*/
            if (TextUtils.isEmpty(item.record_id)) {
                holder.setText(R.id.departName, "未开始抄录")
                left.setImageResource(R.mipmap.icon_rb2)
                scanProgress.progressDrawable = mContext.getDrawable(R.drawable.progress_no_start)
                holder.setText(R.id.scan_num, item.rec_count + "/1")//显示1
            } else {
                //已抄录完成  -- 读取成功
                left.setImageResource(R.mipmap.icon_gh_rb_current)
                holder.setText(R.id.departName, "已抄录完成")
                scanProgress.progressDrawable = mContext.getDrawable(R.drawable.progress_step3)
                holder.setText(R.id.scan_num, item.rec_count + "/" + item.all_count);
            }
            //水电气图标区分
            //水表
            if (type == 1 || type == 2) {
                stutCenter.setImageResource(R.mipmap.ic_shui1)
            } else if (type == 3) {//电 -- 气
                stutCenter.setImageResource(R.mipmap.ic_dian1)

            }
        }
    }
}
