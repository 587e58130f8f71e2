package com.torleno.fyaimanager.databean

import java.io.Serializable

/**
 * Serializing this works only when the runtime value in data is itself Serializable.
 */
data class ResultCommonBean(val message: String,
                            @JvmField val data: Any,
                            @JvmField val result: String) :
    Serializable {
    // Getter forms for the callers that use them; @JvmField leaves the Kotlin property as it was.
    fun getData(): Any = data
    fun getResult(): String = result
}
