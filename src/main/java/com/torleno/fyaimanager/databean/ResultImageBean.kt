/*
 * Holds four string fields and an Int type, and implements Serializable.
 */
package com.torleno.fyaimanager.databean

import java.io.Serializable

data class ResultImageBean(
    val url: String, val type: Int, var file_type:String,
    var issue_file_url:String,var work_order_id:String): Serializable
