/*
 * Carries a message, a result string and a single DataListOwners object as payload.
 */
package com.torleno.fyaimanager.databean

import java.io.Serializable

open class ResultObjectBean2(
    val message: String,
    val data: DataListOwners,
    val result: String
) : Serializable
