/*
 * Holds a response envelope made of a message, a result and one door-access record. Both levels
 * implement Serializable, so the whole object tree can be Java-serialized.
 */
package com.torleno.fyaimanager.databean

import java.io.Serializable

data class ResultDoorMBean(
    val message: String,
    val data: DoorBean,
    val result: String
) : Serializable {

    /**
     * The first nine properties are fixed at construction, and the rest can be reassigned.
     * card_json nests further DoorBean records, which are serialized along with their parent.
     */
    data class DoorBean(
        val door_access_user_id: String,
        val door_access_no: String,
        val face_no: String,
        val face_pic: String,
        val expire_date: String,
        val expire_type: String,
        val device_json: ArrayList<DataList>,
        val card_json: ArrayList<DoorBean>,
        val device_id_json: ArrayList<DataList>,

        var room_info: String,
        var room_id: String,
        var department_id: String,
        var department_name: String,
        var personnel_name: String,
        var room_property_fee_expire: String,
        var personnel_type: String,
        var person_id: String,
        var staff_id: String,
        var  door_access_no_diy: String
    ):Serializable
}
