package com.torleno.fyaimanager.databean

import java.io.Serializable

/**
 * Java serialization of this class throws at runtime unless DataList1 is also Serializable.
 */
open class ResultObjectBean3(val message:String,@JvmField val data:DataList1,@JvmField val result:String):Serializable {
    // Getter forms for the callers that use them; @JvmField leaves the Kotlin property as it was.
    fun getData(): DataList1 = data
    fun getResult(): String = result
}
