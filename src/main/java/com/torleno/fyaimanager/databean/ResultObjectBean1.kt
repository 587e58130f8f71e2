/*
 * Carries a message, a result string and a single DataList object as payload.
 */
package com.torleno.fyaimanager.databean

import java.io.Serializable

open class ResultObjectBean1(
    val message: String,
    val data: DataList,
    val result: String
) : Serializable
