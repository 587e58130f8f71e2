/*
 * Carries a message and a result string, with a plain ArrayList of strings as its payload.
 */
package com.torleno.fyaimanager.databean

import java.io.Serializable
import java.util.ArrayList

open class ResultListStringBean(
    val message: String,
    val data: ArrayList<String>,
    val result: String
) : Serializable
