package com.torleno.fyaimanager.databean

import java.io.Serializable
import java.util.ArrayList

/**
 * Open and not a data class, so equality is by reference only.
 */
open class ResultListBean(
    @JvmField val message: String,
    @JvmField val data: ArrayList<DataList>,
    @JvmField val result: String
) : Serializable {
    // Getter forms for the callers that use them; @JvmField leaves the Kotlin property as it was.
    fun getMessage(): String = message
    fun getData(): ArrayList<DataList> = data
    fun getResult(): String = result
}
