/*
 * Binds work-order types in a BaseQuickAdapter list using one of two row layouts chosen by mode.
 * Both modes load the type's icon and bottom image with Glide from ApiUrls.fileServiceFilesUrl
 * followed by the item's relative path. Mode 1 is a checkable list whose checked state comes from
 * checkStates by the item's position in data. setCheckStates swaps in a new array that takes
 * effect on the next bind. Mode 0 is a detail card whose stage labels and their images are shown
 * or hidden by the item's process flags, each compared with the string "1".
 */
package com.torleno.fyaimanager.manager.adapter.menu

import android.content.Context
import android.util.SparseBooleanArray
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.api.ApiUrls
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataList

class WorkType(
    context: Context,
    layoutResId: Int,
    data: MutableList<DataList>?,
    private var mode: Int,
   private var checkStates: SparseBooleanArray?
) : BaseQuickAdapter<DataList, BaseViewHolder>(layoutResId, data),
    LoadMoreModule, DraggableModule {
    override fun convert(holder: BaseViewHolder, item: DataList) {
        when (mode) {
            1 -> {
                val workIntroImage: ImageView = holder.getView(R.id.works_image)
                val worktypeIntroImage: ImageView = holder.getView(R.id.worktype_image)
                val checkImage = holder.getView<ImageView>(R.id.check_box)
                val worktypeItem = holder.getView<RelativeLayout>(R.id.llItem)
                Glide.with(context).load(ApiUrls.fileServiceFilesUrl + item.work_order_icon_url) .into(worktypeIntroImage)
                Glide.with(context).load(ApiUrls.fileServiceFilesUrl + item.work_order_bottom_url) .into(workIntroImage)
                // getItemPosition finds the item in data, and positions never put in the array
                // read as false.
                val position = getItemPosition(item)
                // checkStates must be non-null in mode 1, or the !! throws. A checked row has the
                // check box and row selected and the row clickable; an unchecked row has all three
                // cleared, which also resets a recycled row.
                if (checkStates!!.get(position)) {
                    checkImage.setSelected(true)
                    worktypeItem.setSelected(true)
                    worktypeItem.setClickable(true)
                } else {
                    checkImage.setSelected(false)
                    worktypeItem.setSelected(false)
                    worktypeItem.setClickable(false)
                }
            }
            0 -> {
                val worktypeBottomImage:ImageView = holder.getView(R.id.work_bottom)
                val worktypeIntroImage:ImageView = holder.getView(R.id.worktype_image1)
                val receProcess:ImageView = holder.getView(R.id.rece_process)
                val issueProcess:ImageView = holder.getView(R.id.send_process)
                val disProcess:ImageView = holder.getView(R.id.dis_process)
                val ratProcess:ImageView = holder.getView(R.id.rat_process)
                val issueTo:TextView = holder.getView(R.id.issue_to)
                val receiveTo:TextView = holder.getView(R.id.receive_to)
                val sendTo:TextView = holder.getView(R.id.send_to)
                val disTo:TextView = holder.getView(R.id.dis_to)
                val ratTo:TextView = holder.getView(R.id.ratin_to)
                holder.setText(R.id.type_name, item.work_order_type_name);
                Glide.with(context).load(ApiUrls.fileServiceFilesUrl +item.work_order_icon_url) .into(worktypeIntroImage)
                Glide.with(context).load(ApiUrls.fileServiceFilesUrl + item.work_order_bottom_url) .into(worktypeBottomImage)
                // The receiving block below writes rece_process again in every branch, so its
                // final visibility is decided there rather than here.
                if (item.issue_process.equals("1")){
                    issueTo.setVisibility(View.VISIBLE)
                }else{
                    issueTo.setVisibility(View.GONE)
                    receProcess.setVisibility(View.GONE)
                }

                // rece_process shows only when both receiving_process and issue_process are "1".
                // send_process below follows the same pairing with issue_process.
                if (item.receiving_process.equals("1")){
                    receiveTo.setVisibility(View.VISIBLE)
                    if (item.issue_process.equals("1")){
                        receProcess.setVisibility(View.VISIBLE)
                    }else{
                        receProcess.setVisibility(View.GONE)
                    }

                }else{
                    receiveTo.setVisibility(View.GONE)
                    receProcess.setVisibility(View.GONE)
                }


                if (item.send_process.equals("1")){
                    sendTo.setVisibility(View.VISIBLE)
                    if (item.issue_process.equals("1")){
                        issueProcess.setVisibility(View.VISIBLE)
                    }else{
                        issueProcess.setVisibility(View.GONE)
                    }
                }else{
                    sendTo.setVisibility(View.GONE)
                    issueProcess.setVisibility(View.GONE)
                }

                // The dispose and evaluate images follow their own flag alone. For example, issue
                // 1, receiving 1, send 0, dispose 1 and evaluate 0 show issue_to, receive_to,
                // rece_process, dis_to and dis_process, and hide send_to, send_process, ratin_to
                // and rat_process.
                if (item.dispose_process.equals("1")){
                    disTo.setVisibility(View.VISIBLE)
                    disProcess.setVisibility(View.VISIBLE)
                }else{
                    disTo.setVisibility(View.GONE)
                    disProcess.setVisibility(View.GONE)

                }

                if (item.evaluate_process.equals("1")){
                    ratTo.setVisibility(View.VISIBLE)
                    ratProcess.setVisibility(View.VISIBLE)
                }else{
                    ratTo.setVisibility(View.GONE)
                    ratProcess.setVisibility(View.GONE)
                }

            }
        }

    }

    /**
     * Stores the caller's array itself rather than a copy, so later changes to mCheck show up on
     * the next bind. Rows already on screen change only after the list is refreshed.
     */
    fun setCheckStates(mCheck: SparseBooleanArray){
        this.checkStates = mCheck
    }

}
