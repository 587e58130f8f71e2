/*
 * Holds one response as a serializable bean: a message string, a result string and a single Result
 * payload, with a small User record nested inside that payload. Result is one flat data class that
 * carries fields for many different records side by side, including login details, paging, estate
 * data, files, exam subjects, reading progress, listings, posts, work orders, staff and rooms.
 * Callers read from it only the fields that match the response they asked for. No default values
 * are declared, so building a Result in Kotlin means passing every one of its constructor
 * arguments, even the nullable ones.
 */
package com.torleno.fyaimanager.databean

import java.io.Serializable

class ResultObjectBean(@JvmField val message: String,
                 @JvmField val data: Result,
                 @JvmField val result: String):Serializable{
    // Getter forms for the callers that use them; @JvmField leaves the Kotlin property as it was.
    fun getMessage(): String = message
    /**
     * Returns the same Result reference that the bean holds, not a copy. Reassigning a var field
     * through it, such as loginNickname or score_val, changes what this bean and every other
     * holder of that reference will see.
     */
    fun getData(): Result = data
    /**
     * The result string is only stored and returned here. Nothing in this class parses it or
     * checks it against any set of values.
     */
    fun getResult(): String = result


    data class  Result(
        val loginHeadImg: String,
        val loginPhone: String,
        val loginUsname: String,
        var loginNickname: String,
        val token: String,
        val list: ArrayList<DataList>,
        val nextPage: Int,
        val size: Int,
        val total: Int,
        val hasNextPage: Boolean,
        val isLastPage: Boolean,
        val isFirstPage: Boolean,
        val cyList: ArrayList<DataList>,
        val hzList: ArrayList<DataList>,
        var is_car_things_audit: Int,
        var is_check_in_audit: Int,
        var is_device_auto_monitor: Int,
        var is_device_fault_escalation: Int,
        var is_lost_found_audit: Int,
        var is_patrol_issue_escalation: Int,
        var is_people_things_audit: Int,
        var is_property_fee_expire_prohibit: Int,
        var is_public_health_audit: Int,
        var is_receive_other_courseware:Int,
        var is_temp_car_in: Int,
        var is_retention_crosstown: Int,

        val ctime: String,
        val estate_principal: String,
        val estate_principal_phone: String,
        val estate_state:String,
        val estate_logo:String,
        val estate_name:String,
        val abbreviation:String,
        val area_covered:String,
        val address:String,
        val built_up_area:String,
        val build_company:String,
        val build_date:String,
        val latitude:String,
        val longitude:String,
        val construction:String,
        val design:String,
        val rnallname:String,
        val rnids:String,
        val rnid:String,
        val shared_area:String,
        val supervisor:String,
        val start_work_date:String,
        val property_name:String,
        val property_address:String,
        val is_open_sms_inform:String,
        val property_phone:String,
        val introduction:String,
        val remarks:String,
        val is_property_fee_custom_month:String,
        val is_month_car_custom_month:String,
        val property_fee_payee:String,
        val property_fee_account:String,
        val registrant:String,
        val room_receiver:String,
        val room_receiver_no:String,
        val work_flow_sheet:String,
        val notice:String,
        val acceptance_certificate:String,
        val fire_prevention_responsibility:String,
        val power_attorney_keys:String,
        val owner_registration_form:String,
        val goods_handover_list:String,

        val file_type:String,
        val file_format:String,
        val file_size:String,
        val file_num:String,
        @JvmField val file_path:String,
        val id:String,
        val uuid:String,
        val label:String,
        val menu:ArrayList<DataList>,
        val user:User,
        val realPressure:String,
        val gateway_no:String,
        val solenoid_valve_state_cmd:String,
        val realHumidity:String,
        val app_text:String,
        val app_state:String,
        val app_url:String,
        val app_version:Double,
        val iscompel:String,
        val subject_score:Int,
        val subject_answer:String,
        val subject_content:String,
        val subject_id:String,
        val subject_classify_name:String,
        val subject_total_num: Int,
        val subject_sort: Int,

        val train_id:String,

        val olist:ArrayList<DataList>,
        var error_num:String,
        var no_answer_num:String,
        var correct_num:String,
        var exam_state:String,
        var total_score:Float,
        var train_state:String,
        var score_val:Float,
        val stlist:ArrayList<DataListOwners>,
        val subject_list:ArrayList<DataListOwners>,
        val  answer_option:ArrayList<String>,

        val readingDuration:String,
        val frontCover:String,
        val chapterName:String,
        val duration:String,
        val lastViewed:String,
        val percentRead:String,

        val property_right:String,
        val property_type:String,
        val house_type:String,
        val sale_rent_state:String,
        val sale_rent_type:String,
        val fitment:String,
        val aspect:String,
        val room_age:String,
        val floor_type:String,
        val sale_rent_info:String,
        val unit_price:String,
        val sale_rent_title:String,
        val link_phone:String,
        val sale_rent_id:String,
        val linkman:String,
        val acreage:String,
        val price_val:String,
        val img_list:ArrayList<String>,

        var head_portrait:String?,
        var leave_unused_describe:String?,
        var leave_unused_name:String?,
        var delivery_mode:String?,
        var dynamic_content:String?,
        var dynamic_id:String?,
        var location_place:String?,
        var comment_num:String?,
        var url:String?,
        var type:String?,

        val file_list:ArrayList<DataList>,
        val nickname:String,
        val personnel_name:String,
        val personnel_type:String,
        val estate_id:String,
        var work_order_icon_url:String,
        var work_order_type_name:String,
        var system_type:String,
        var work_order_bottom_url:String,
        val work_order_id:String,
        val work_order_state:String,
        val type_id:String,
        val type_name:String,
        val position:String,
        val content:String,
        val contacts:String,
        val contacts_phone:String,
        val contacts_department:String,
        val contacts_position:String,
        val contacts_room_info:String,
        val appointment_begin_time:String,
        val appointment_end_time:String,
        var evaluate_process:String,
        var issue_process:String,
        var receiving_process:String,
        var send_process:String,
        var dispose_process:String,
        val issue_user_id:String,
        val issue_user_name:String,
        val issue_time:String,
        val send_user_id:String,
        val send_user_name:String,
        val send_time:String,
        val receiving_user_id:String,
        val receiving_user_name:String,
        val receiving_time:String,
        val dispose_user_id:String,
        val dispose_user_name:String,
        val dispose_time:String,
        val dispose_result:String,
        val dispose_cost:String,
        val dispose_cost_cause:String,
        val evaluate_user_id:String,
        val evaluate_user_name:String,
        val evaluate_time:String,
        val evaluate_info:String,
        val evaluate_level:String,
        val issueFileList:ArrayList<ResultImageBean>,
        val userList:ArrayList<DataList>,
        val costFileList:ArrayList<DataList>,
        val disposeFileList:ArrayList<DataList>,
        val staff_name:String,
        val staff_phone:String,
        val staff_post:String,
        val staff_id:String,
        val department_name:String,
        val inform_id:String,
        val inform_title:String,
        val listPn:ArrayList<DataList>,
        val room_info:String,
        val room_pooled:String,
        val room_nature:String,
        val room_property_fee_expire:String,
        val room_covered_area:String,
        val room_property_fee_state:String,
        val room_state:String,
        val check_in_date:String

    ):Serializable {
        // Getter form for the callers that use it; @JvmField leaves the Kotlin property as it was.
        fun getFile_path(): String = file_path
    }
    /**
     * User holds six immutable values and is serializable so that it can travel inside Result.
     * Equality is by value: two Users with the same phone, usname, nickname and avatar strings,
     * usid 1 and user_sex 0 are equal and have the same hash code, whichever instances they are.
     * usid and user_sex are plain Ints, and this class attaches no meaning to them or limits their
     * range.
     */
    data class User(
        val phone: String,
        val usname: String,
        val nickname: String,
        val avatar: String,
        val usid: Int,
        val user_sex: Int

    ):Serializable

}
