/*
 * Binds maintenance records to cards showing time, number, reason, custodian, contact and amount,
 * plus two horizontal photo strips. Each image record is sorted by img_type into either the first
 * strip or the cost-voucher strip. Each strip gets its own ImageBaseAdapter and an HIndicators
 * bound to it. Tapping a thumbnail opens ImagePreviewer on that strip's list of full URLs.
 */
package com.torleno.fyaimanager.manager.adapter.menu

import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiUrls
import app.home.HomeUtils
import app.preview.ImagePreviewer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torleno.fyaimanager.R
import com.torleno.fyaimanager.adapter.ImageBaseAdapter
import com.torleno.fyaimanager.databean.DataList1
import com.torleno.fyaimanager.view.HIndicators

class DeviceWBList(
    context: Context, layoutId: Int, dataList: MutableList<DataList1>?,
    var viewType: Int
) : BaseQuickAdapter<DataList1, BaseViewHolder>(layoutId, dataList),
    LoadMoreModule, DraggableModule {

    /**
     * Every field is rewritten on each bind, including the empty case, so a recycled holder never
     * shows an earlier record's text.
     */
    override fun convert(holder: BaseViewHolder, item: DataList1) {
        // Each text field is set from the record when it is non-empty; otherwise that view is
        // cleared in this bind.
        if (!TextUtils.isEmpty(item.ctime)) {
            holder.setText(R.id.mTime, HomeUtils.getFirstPart(item.ctime))
        } else holder.setText(R.id.mTime, "")
        if (!TextUtils.isEmpty(item.maintain_no)) {
            holder.setText(R.id.tv_lo, item.maintain_no)
        } else holder.setText(R.id.tv_lo, "")
        if (!TextUtils.isEmpty(item.maintain_reason)) {
            holder.setText(R.id.tv_company, item.maintain_reason)
        } else holder.setText(R.id.tv_company, "")
        if (!TextUtils.isEmpty(item.custodian)) {
            holder.setText(R.id.tv_responsibility, item.custodian)
        } else holder.setText(R.id.tv_responsibility, "")
        if (!TextUtils.isEmpty(item.contact_name)) {
            holder.setText(R.id.cname, item.contact_name)
        } else holder.setText(R.id.cname, "")
        if (!TextUtils.isEmpty(item.contact_number)) {
            holder.setText(R.id.tv_phone, item.contact_number)
        } else holder.setText(R.id.tv_phone, "")
        if (!TextUtils.isEmpty(item.money_val)) {
            // The amount is prefixed with the yuan sign: money_val "120" shows as ¥120.
            holder.setText(R.id.tv_price, "¥" + item.money_val)
        } else holder.setText(R.id.tv_price, "")
        val linearphotos = holder.getView<RecyclerView>(R.id.linearphotos)
        val linearphotosCost = holder.getView<RecyclerView>(R.id.linearphotos_cost)
        val hIndicators = holder.getView<HIndicators>(R.id.hindicator)
        val hindicatorCost = holder.getView<HIndicators>(R.id.hindicator_cost)
        // The thumbnail lists hold the raw paths passed to ImageBaseAdapter. The matching Big
        // lists hold the same paths prefixed with ApiUrls.fileServiceFilesUrl for the previewer.
        // Both pairs are appended in the same loop, so index i refers to the same image in both
        // lists.
        val imageList: MutableList<String> = ArrayList()
        val imageListCost: MutableList<String> = ArrayList()
        var imageListBig = ArrayList<String>()

        //维保资金费用凭证
        var imageListBigCost = ArrayList<String>()
        // With no image list or an empty one, both strips and both indicators are hidden.
        if (item.img_url_json.isNullOrEmpty()) {
            linearphotos.visibility = View.GONE
            linearphotosCost.visibility = View.GONE
            hIndicators.visibility = View.GONE
            hindicatorCost.visibility = View.GONE
        } else {
            if (item.img_url_json!!.size > 0) {
                for (i in 0 until item.img_url_json!!.size) {
                    // Only img_type 1 goes to the first strip; every other type goes to the cost
                    // strip. For types [1, 2, 1], imageList gets two paths and imageListCost gets
                    // one.
                    if (item.img_url_json!![i].img_type.toInt() == 1) {//维保load凭证
                        imageList.add(item.img_url_json!![i].img_url)
                        imageListBig.add(
                            ApiUrls.fileServiceFilesUrl + item.img_url_json!![i].img_url
                        )
                    } else {//维保费用凭证
                        imageListCost.add(item.img_url_json!![i].img_url)
                        imageListBigCost.add(
                            ApiUrls.fileServiceFilesUrl + item.img_url_json!![i].img_url
                        )
                    }
                }
                // A strip and its indicator are shown only when the strip has at least one image;
                // otherwise both are hidden, so an empty strip takes no space.
                if (imageList.size > 0) {
                    linearphotos.visibility = View.VISIBLE
                    hIndicators.visibility = View.VISIBLE
                    // The layout manager and adapter are rebuilt on each bind, so a recycled card
                    // shows only this record's images.
                    val layoutManager = LinearLayoutManager(context)
                    layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                    linearphotos.layoutManager = layoutManager
                    val adapter = ImageBaseAdapter(context, R.layout.photo_item, imageList, 0)
                    linearphotos.adapter = adapter
                    // The indicator is bound after the adapter is set, so it tracks this bind's
                    // list.
                    hIndicators.bindRecyclerView(linearphotos)
                    // The tapped position indexes imageListBig directly, which works because it
                    // lines up with imageList.
                    adapter.setOnItemClickListener { adapters: BaseQuickAdapter<*, *>, view: View, position: Int ->
                        ImagePreviewer.showImages(
                            context, imageListBig, position, false
                        )
                    }
                } else {
                    linearphotos.visibility = View.GONE
                    hIndicators.visibility = View.GONE
                }
                // Mirrors the first strip for cost vouchers, using its own manager, adapter,
                // indicator and URL list.
                if (imageListCost.size > 0) {//显示维保费用费用凭证
                    linearphotosCost.visibility = View.VISIBLE
                    hindicatorCost.visibility = View.VISIBLE
                    val layoutManager = LinearLayoutManager(context)
                    layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                    linearphotosCost.layoutManager = layoutManager
                    val adapter = ImageBaseAdapter(context, R.layout.photo_item, imageListCost,0)
                    linearphotosCost.adapter = adapter
                    hindicatorCost.bindRecyclerView(linearphotosCost)
                    adapter.setOnItemClickListener { adapters: BaseQuickAdapter<*, *>, view: View, position: Int ->
                        ImagePreviewer.showImages(
                            context, imageListBigCost, position, false
                        )
                    }
                } else {
                    linearphotosCost.visibility = View.GONE
                    hindicatorCost.visibility = View.GONE
                }
            }
        }
    }
}
