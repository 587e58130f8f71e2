/*
 * Declares a string-item list adapter with load-more and drag support. It is built with layout id
 * 0 through a protected constructor, and its convert binds nothing to the row.
 */
package com.torleno.fyaimanager.manager.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ClassHistory protected constructor() : BaseQuickAdapter<String, BaseViewHolder>(0),
    LoadMoreModule, DraggableModule {

    override fun convert(holder: BaseViewHolder, item: String) {

    }
}
