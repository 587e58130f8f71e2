package com.torleno.fyaimanager.databean

/**
 * 参数绑定数据
 */
data class ThemeBean(val im_thumbnails:Int,//缩略图
                     val im_title:Int,//标题图
                     val im_title_big:Int,//大标题图
                     val im_title_diy:String,//自定义内容
                     val type:Int,
                     val position:Int
)
