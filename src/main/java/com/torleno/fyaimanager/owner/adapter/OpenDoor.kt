/*
 * An adapter over String items, built with layout id 0, whose convert binds nothing and whose
 * constructor is protected.
 */
package com.torleno.fyaimanager.owner.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OpenDoor protected constructor() : BaseQuickAdapter<String, BaseViewHolder>(0), LoadMoreModule,
    DraggableModule {
    override fun convert(holder: BaseViewHolder, item: String) {
    }
}
