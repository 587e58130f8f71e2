/*
 * Plain data holder for a question entry, whose img list may be null.
 */
package com.torleno.fyaimanager.databean

data class QuesBean(val title:String,val desc:String,val img:List<Int>?,val type:Int)
