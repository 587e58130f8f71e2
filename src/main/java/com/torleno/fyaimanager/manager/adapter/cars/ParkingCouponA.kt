/*
 * Adapter for a string list of parking coupons with load-more and drag support; rows are inflated
 * from the layout but no data is bound to them.
 */
package com.torleno.fyaimanager.manager.adapter.cars

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ParkingCouponA(
    context: Context,
    layoutResId: Int,
    list: MutableList<String>?
) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, list), LoadMoreModule, DraggableModule {

    /**
     * Because this is empty, each row shows the layout exactly as it was inflated, whatever the
     * string is.
     */
    override fun convert(holder: BaseViewHolder, item: String) {
    }


}
