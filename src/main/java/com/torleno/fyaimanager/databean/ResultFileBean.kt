package com.torleno.fyaimanager.databean

import java.io.Serializable

/**
 * data is typed Any, so callers must check its type before casting.
 */
data class ResultFileBean(
    val message: String,
    val data: Any,
    val result: String,
    val filepath: String
) : Serializable
