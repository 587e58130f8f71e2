/*
 * Declares a list adapter over plain String items, with the library's load-more and
 * drag-to-reorder modules attached through the LoadMoreModule and DraggableModule interfaces.
 */
package com.torleno.fyaimanager.manager.adapter.menu

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CarFeesDate protected constructor() : BaseQuickAdapter<String, BaseViewHolder>(0),
    LoadMoreModule,
    DraggableModule {
    protected override fun convert(holder: BaseViewHolder, item: String) {}
}
