/*
 * Declares a list adapter for string items with load-more and drag support; its constructor is
 * protected and passes layout id 0 to the base class.
 */
package com.torleno.fyaimanager.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CloudsMallAdapter protected constructor() : BaseQuickAdapter<String, BaseViewHolder>(0), LoadMoreModule, DraggableModule{
 override fun convert(holder: BaseViewHolder, item: String) {

  }
}
