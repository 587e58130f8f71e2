/*
 * Binds mission items showing a task name and a rainfall value, and switches the layout between a
 * normal mode and an edit mode driven by isEditMode. In edit mode, each row's checkbox image
 * reflects selectedStates at the item's position.
 */
package com.torleno.fyaimanager.manager.adapter.menu

import android.content.Context
import android.text.TextUtils
import android.util.SparseBooleanArray
import android.widget.ImageView
import android.widget.RelativeLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.ResultMissionBean

class HomeMissionAdapter protected constructor() :
    BaseQuickAdapter<ResultMissionBean.MissionBean, BaseViewHolder>(0),
    LoadMoreModule, DraggableModule {

    /**
     * Read only in edit mode, so it must be assigned before isEditMode is turned on; reading it
     * unassigned throws.
     */
    lateinit var selectedStates: SparseBooleanArray
    var isEditMode = false

    protected override fun convert(holder: BaseViewHolder, item: ResultMissionBean.MissionBean) {
        val mStair = holder.getView<ImageView>(R.id.mStair)
        val rltTask = holder.getView<RelativeLayout>(R.id.llItem)
        //设置任务名称
        holder.setText(R.id.tv_task_name, item.task_name)
        if (TextUtils.isEmpty(item.raindrop_val)) {
            holder.setText(R.id.tv_rain_num, "雨量值：未配置")
        } else {
            // raindrop_val must parse as an integer: "30" shows 雨量值：30L.
            holder.setText(R.id.tv_rain_num, "雨量值：" + item.raindrop_val.toInt() + "L")
        }
        // Edit mode shows the selection icon and more button, hides the rainfall text and uses a
        // fixed background. Normal mode reverses this and uses a selector background.
        if (isEditMode) {
            // The selection is looked up by the item's position in the data, not by the holder's
            // position.
            mStair.setSelected(selectedStates[getItemPosition(item)])
            holder.setGone(R.id.mStair, false)
            holder.setVisible(R.id.mMore, true)
            holder.setGone(R.id.tv_rain_num, true)
            rltTask.background = context.getDrawable(R.drawable.job_bg)
        } else {
            holder.setGone(R.id.mStair, true)
            holder.setGone(R.id.tv_rain_num, false)
            holder.setVisible(R.id.mMore, false)
            rltTask.background = context.getDrawable(R.drawable.task_bg_selector)
        }
    }
}
