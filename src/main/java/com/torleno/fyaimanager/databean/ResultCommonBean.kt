package com.torleno.fyaimanager.databean

import java.io.Serializable

/**
 * Serializing this works only when the runtime value in data is itself Serializable.
 */
data class ResultCommonBean(val message: String,
                            val data: Any,
                            val result: String) :
    Serializable
