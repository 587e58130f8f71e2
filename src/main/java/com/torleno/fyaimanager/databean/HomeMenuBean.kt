package com.torleno.fyaimanager.databean

/**
 * Colors are kept as strings; type is the only mutable field.
 */
data class HomeMenuBean(
    val title: String,// 标题
    val desc: String,// 描述
    val itemBg: String,// 背景颜色
    val startColor: String,// 图标渐变开始颜色
    val centerColor: String,// 图标渐变中点颜色
    val endColor: String,// 图标渐变结束颜色
    val img: Int,// 图标
    var type:Int,
    val CODE:String
)
