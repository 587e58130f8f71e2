/*
 * Binds access-control face records to cards showing name, expiry, role, location, face photo, a
 * nested card list and the allowed door devices. Tapping the face image opens ImagePreviewer on
 * its full URL.
 */
package com.torleno.fyaimanager.manager.adapter.menu

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiUrls
import app.preview.ImagePreviewer
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.databean.DataList

/**
 *   管理端--门禁人脸管理
 */
class DoorMAdapter(
    context: Context, layoutId: Int, dataList: MutableList<DataList>?
) : BaseQuickAdapter<DataList, BaseViewHolder>(layoutId, dataList),
    LoadMoreModule, DraggableModule {


    override fun convert(holder: BaseViewHolder, item: DataList) {
        val faceImage = holder.getView<ImageView>(R.id.iv_face)
        holder.setText(R.id.mName, item.personnel_name)
        // A record with no expire_date is shown as 永久.
        if (TextUtils.isEmpty(item.expire_date)) {
            holder.setText(R.id.mTime, "永久")
        } else {
            holder.setText(R.id.mTime, item.expire_date)
        }
        // personnel_type 1 shows 业主 with room_info; every other value shows 工作人员 with
        // department_name.
        if (item.personnel_type.toInt() == 1) {
            holder.setText(R.id.tv_instruct, "业主")
            holder.setText(R.id.tv_lo, item.room_info)
        } else {
            holder.setText(R.id.tv_instruct, "工作人员")
            holder.setText(R.id.tv_lo, item.department_name)
        }
        // The face photo URL is the file service base joined to face_pic.
        Glide.with(context).load(ApiUrls.fileServiceFilesUrl + item.face_pic)
            .into(faceImage)
        val linear = holder.getView<RecyclerView>(R.id.linearphotos1)
        linear.layoutManager = LinearLayoutManager(context)
        // The cards are shown through DepartmentMStaff in mode 2, so they are numbered 卡1：, 卡2：
        // and so on.
        linear.also {
            it.adapter = DepartmentMStaff(context, R.layout.cardlist_item,item.card_json,2)
        }
        val deviceNames = ArrayList<String>()
        // Device names are joined with commas: two devices named A and B show as A,B.
        for (i in 0 until item.device_json.size){
            deviceNames.add(item.device_json[i].device_name)
        }
        holder.setText(R.id.tv_name_door, TextUtils.join(",", deviceNames))

        var imageListBig = ArrayList<String>()
        imageListBig.add(
            ApiUrls.fileServiceFilesUrl + item.face_pic
        )
        faceImage.setOnClickListener {
            ImagePreviewer.showImages(
                context, imageListBig, 0, false
            )
        }
    }
}
