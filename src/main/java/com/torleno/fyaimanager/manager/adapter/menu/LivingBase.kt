/*
 * Adapter for String items, built through a protected no-argument constructor. It passes 0 as its
 * layout resource, and its convert writes nothing to the row.
 */
package com.torleno.fyaimanager.manager.adapter.menu

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class LivingBase protected constructor() :
    BaseQuickAdapter<String, BaseViewHolder>(0), LoadMoreModule, DraggableModule {
    override fun convert(holder: BaseViewHolder, item: String) {

    }
}
