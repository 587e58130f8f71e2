/*
 * Carries a message, a result string and one integer payload; serializable.
 */
package com.torleno.fyaimanager.databean

import java.io.Serializable

data class ResultIntBean(
    val message: String,
    val data: Int,
    val result: String
) : Serializable
