package com.torleno.fyaimanager.databean

import java.io.Serializable

/**
 * data is typed Any, so callers must check its type before casting.
 */
data class ResultFileBean(
    @JvmField val message: String,
    @JvmField val data: Any,
    @JvmField val result: String,
    @JvmField val filepath: String
) : Serializable {
    // Getter forms for the callers that use them; @JvmField leaves the Kotlin property as it was.
    fun getMessage(): String = message
    fun getData(): Any = data
    fun getResult(): String = result
    fun getFilepath(): String = filepath
}
