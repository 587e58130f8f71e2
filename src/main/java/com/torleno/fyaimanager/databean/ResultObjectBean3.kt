package com.torleno.fyaimanager.databean

import java.io.Serializable

/**
 * Java serialization of this class throws at runtime unless DataList1 is also Serializable.
 */
open class ResultObjectBean3(val message:String,val data:DataList1,val result:String):Serializable {
}
