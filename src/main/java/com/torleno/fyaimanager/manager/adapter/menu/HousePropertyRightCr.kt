/*
 * Binds one property-right certificate row. Plain fields are copied as text, three numeric code
 * fields become Chinese labels, and a nested three-column grid shows the license images. Each
 * non-empty license path goes into two lists with matching positions. One list holds the raw paths
 * for the grid thumbnails. The other holds full URLs built from ApiUrls.fileServiceFilesUrl, used
 * for the full-size preview. Tapping a thumbnail opens ImagePreviewer at that same position in the
 * full-URL list.
 */
package com.torleno.fyaimanager.manager.adapter.menu

import android.content.Context
import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiUrls
import app.preview.ImagePreviewer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.adapter.ImageBaseAdapter
import com.torleno.fyaimanager.databean.DataList

class HousePropertyRightCr(context: Context, layoutResId: Int, data: MutableList<DataList>?) :
    BaseQuickAdapter<DataList, BaseViewHolder>(layoutResId, data), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: DataList) {
        var imgRv = holder.getView<RecyclerView>(R.id.img_rv)

        holder.setText(R.id.tv_obligee, item.obligee)
        holder.setText(R.id.item_date, item.ctime)
        holder.setText(R.id.tv_be_located, item.be_located)
        holder.setText(R.id.tv_real_estate_unit_no, item.real_estate_unit_no)
        holder.setText(R.id.tv_right_type, item.right_type)
        holder.setText(R.id.tv_nature_rights, item.nature_rights)
        holder.setText(R.id.tv_purpose, item.purpose)
        // The unit is appended to the raw text, so an acreage of "89.5" shows as "89.5㎡".
        holder.setText(R.id.tv_acreage, "${item.acreage}㎡")
        // Each code maps to a fixed label. A code outside the listed values, or a missing or
        // non-numeric one, clears the text so a recycled row shows nothing stale.
        when(item.co_ownership?.toIntOrNull()){
            1 ->  holder.setText(R.id.tv_co_ownership, "单独所有")
            2 ->  holder.setText(R.id.tv_co_ownership, "按份共有")
            3 ->  holder.setText(R.id.tv_co_ownership, "共同共有")
            else ->  holder.setText(R.id.tv_co_ownership, "")
        }

        // The code is parsed with toIntOrNull, so "04" becomes 4 and shows 商业. A value with
        // spaces, such as " 4", parses to null and clears the text.
        when(item.room_nature?.toIntOrNull()){
            1 ->  holder.setText(R.id.tv_room_nature, "住宅")
            2 ->  holder.setText(R.id.tv_room_nature, "办公")
            3 ->  holder.setText(R.id.tv_room_nature, "商住")
            4 ->  holder.setText(R.id.tv_room_nature, "商业")
            else ->  holder.setText(R.id.tv_room_nature, "")
        }
        // This follows the same parse rules as above. Codes 1 to 4 map to labels, and anything
        // else, including null, clears tv_change_type.
        when(item.change_type?.toIntOrNull()){
            1 ->  holder.setText(R.id.tv_change_type, "首次购买")
            2 ->  holder.setText(R.id.tv_change_type, "购买")
            3 ->  holder.setText(R.id.tv_change_type, "继承")
            4 ->  holder.setText(R.id.tv_change_type, "馈赠")
            else ->  holder.setText(R.id.tv_change_type, "")
        }

        // Both lists are filled inside the same if blocks, in the order c, a, b, so their
        // positions stay aligned. For example, if only a and b are non-empty, position 0 is a in
        // both lists and position 1 is b.
        val urlImgList = ArrayList<String>()
        val urlImgBigList = ArrayList<String>()

        if (!TextUtils.isEmpty(item.property_license_c)) {
            urlImgList.add(item.property_license_c)
            urlImgBigList.add(ApiUrls.fileServiceFilesUrl  + item.property_license_c)
        }
        if (!TextUtils.isEmpty(item.property_license_a)) {
            urlImgList.add(item.property_license_a)
            urlImgBigList.add(ApiUrls.fileServiceFilesUrl  + item.property_license_a)
        }
        if (!TextUtils.isEmpty(item.property_license_b)) {
            urlImgList.add(item.property_license_b)
            urlImgBigList.add(ApiUrls.fileServiceFilesUrl  + item.property_license_b)
        }

        // A new GridLayoutManager and ImageBaseAdapter are created on every bind. They replace
        // whatever an earlier bind of this reused holder had set.
        imgRv.layoutManager = GridLayoutManager(context, 3)
        val adapter = ImageBaseAdapter(context, R.layout.img_item, urlImgList, 0)
        imgRv.adapter = adapter
        // The listener captures this bind's urlImgBigList. The clicked position indexes directly
        // into it, which relies on the alignment described above.
        adapter.setOnItemClickListener { adapter, view, position ->
            ImagePreviewer.showImages(context, urlImgBigList, position, false)
        }
    }
}
