/*
 * Adapter for a list of strings with load-more and drag support; it keeps the context but convert
 * writes nothing, so each row shows its layout as inflated.
 */
package com.torleno.fyaimanager.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class CustomerService(context:Context,
                      layoutId:Int,
                      list:MutableList<String>?) : BaseQuickAdapter<String, BaseViewHolder>(layoutId, list), LoadMoreModule, DraggableModule{
     var mContext:Context
     init {
          this.mContext=context
     }

     override fun convert(holder: BaseViewHolder, item: String) {

     }
}
