/*
 * Declares a string adapter with layout id 0 and a protected constructor; its convert binds
 * nothing, so its rows show no data.
 */
package com.torleno.fyaimanager.manager.adapter.menu

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * desc:年月份合计-筛选
 */
class PPMonTotal protected constructor() :
    BaseQuickAdapter<String, BaseViewHolder>(0), LoadMoreModule, DraggableModule {
    override fun convert(holder: BaseViewHolder, item: String) {
    }
}
