/*
 * Serializable response holder whose data field nests a Result carrying login profile strings, a
 * token, and one page of DataListPay items with paging flags.
 */
package com.torleno.fyaimanager.databean

import java.io.Serializable
import java.util.ArrayList

data class ResultBeanPay(
    val message: String,
    val data: Result,
    val result: String
) : Serializable {
    /**
     * Serializing ResultBeanPay only works if this nested Result is Serializable too.
     */
    data class Result(
        val loginHeadImg: String,
        val loginPhone: String,
        val loginUsname: String,
        val loginNickname: String,
        val token: String,
        val list: ArrayList<DataListPay>,
        val nextPage: Int,
        val size: Int,
        val total: Int,
        val hasNextPage: Boolean,
        val isLastPage: Boolean,
        val isFirstPage: Boolean
    ) : Serializable
}
