package com.torleno.fyaimanager.databean

import java.io.Serializable
import java.util.ArrayList

/**
 * Java serialization of this bean also needs DataListOwners to be Serializable.
 */
open class ResultListBean1(
    val message: String,
    val data: ArrayList<DataListOwners>,
    val result: String
) : Serializable
