package com.torleno.fyaimanager.databean

import java.io.Serializable
import java.util.ArrayList

data class ResultBean1(
    val message: String,
    @JvmField val data: Result,
    @JvmField val result: String
) : Serializable {
    // Getter forms for the callers that use them; @JvmField leaves the Kotlin property as it was.
    fun getData(): Result = data
    fun getResult(): String = result

    /**
     * This nested class must stay Serializable, and so must DataList1, or serializing ResultBean1
     * throws NotSerializableException.
     */
    data class Result(
        val list: ArrayList<DataList1>,
        val nextPage: Int,
        val size: Int,
        val total: Int,
        val hasNextPage: Boolean,
        val isLastPage: Boolean,
        val isFirstPage: Boolean
    ) : Serializable
}
