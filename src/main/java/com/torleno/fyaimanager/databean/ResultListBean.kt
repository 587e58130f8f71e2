package com.torleno.fyaimanager.databean

import java.io.Serializable
import java.util.ArrayList

/**
 * Open and not a data class, so equality is by reference only.
 */
open class ResultListBean(
    val message: String,
    val data: ArrayList<DataList>,
    val result: String
) : Serializable
