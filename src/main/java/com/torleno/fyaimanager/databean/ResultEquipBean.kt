/*
 * Holds a message, a result string and a list of meter records; the outer and nested classes both
 * implement Serializable, so the whole list can serialize together.
 */
package com.torleno.fyaimanager.databean

import java.io.Serializable
import java.util.ArrayList

data class ResultEquipBean(
    val message: String,
    val data: ArrayList<EquipBean>,
    val result: String
)  : Serializable{
    /**
     * Every field is var, so a record can be edited in place; meter_val is the only Int.
     */
    data class EquipBean(
        var gasmeter_id: String,
        var wameter_id: String,
        var ammeter_id: String,
        var all_count: String,
        var rec_count: String,
        var room_id: String,
        var room_name: String,
        var record_id: String,
        var gasmeter_num: String,
        var room_info: String,
        var meter_val:Int,
        var meter_img:String,
        var meter_num: String,
        var meter_id: String
    ): Serializable
}
