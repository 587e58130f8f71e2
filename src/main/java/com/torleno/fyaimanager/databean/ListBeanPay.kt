/*
 * Serializable response wrapper holding a message, a result string and DataListPay entries.
 */
package com.torleno.fyaimanager.databean

import java.io.Serializable
import java.util.ArrayList

open class ListBeanPay(
    val message: String,
    val data: ArrayList<DataListPay>,
    val result: String
) : Serializable{
}
