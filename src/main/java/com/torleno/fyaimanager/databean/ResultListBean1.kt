package com.torleno.fyaimanager.databean

import java.io.Serializable
import java.util.ArrayList

/**
 * Java serialization of this bean also needs DataListOwners to be Serializable.
 */
open class ResultListBean1(
    val message: String,
    @JvmField val data: ArrayList<DataListOwners>,
    @JvmField val result: String
) : Serializable {
    // Getter forms for the callers that use them; @JvmField leaves the Kotlin property as it was.
    fun getData(): ArrayList<DataListOwners> = data
    fun getResult(): String = result
}
