/*
 * Holds a message, a result string and a list of MissionBean records; everything is Serializable,
 * so the whole list can travel as one object.
 */
package com.torleno.fyaimanager.databean

import java.io.Serializable
import java.util.ArrayList

data class ResultMissionBean(
    val message: String,
    val data: ArrayList<MissionBean>,
    val result: String
) : Serializable {
    /**
     * Every field is a String, even is_complete; only task_name, task_code, id_today, raindrop_val
     * and estate_id are var.
     */
    data class MissionBean(
        var task_name: String,
        var task_code: String,
        val is_complete: String,
        var id_today: String,
        var raindrop_val: String,
        var estate_id: String,
        val task_id: String,
        val task_type: String,
        val eusid: String,
        val etime: String,
        val cusid: String,
        val ctime: String
    ) : Serializable
}
