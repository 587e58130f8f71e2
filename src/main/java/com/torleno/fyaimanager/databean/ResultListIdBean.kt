/*
 * Carries a message, a result string and an ArrayList of IdTableBean items.
 */
package com.torleno.fyaimanager.databean

import java.io.Serializable
import java.util.ArrayList

open class ResultListIdBean(
    val message: String,
    val data: ArrayList<IdTableBean>,
    val result: String
) : Serializable
