/*
 * Holds one parsed reply: a message, a result string and a Result payload. ResultBean and Result
 * are both Serializable data classes, so a whole reply can be passed on as one object. Result is a
 * single flat record that carries fields for many kinds of data side by side: login details,
 * paging counters, notices, inspections, person and room records, visitor invitations, unread
 * counts, messages, training courseware and care records. Callers read data and result either as
 * fields or through the two getter methods, and find nested rows in lists typed as DataListOwners,
 * DataList or ResultMissionBean.MissionBean.
 */
package com.torleno.fyaimanager.databean

import java.io.Serializable

/**
 * Writing a ResultBean through Java serialization walks into data and every list inside it, so
 * each element type stored there must be serializable at runtime too. The generated equals,
 * hashCode and toString cover message, data and result.
 */
data class ResultBean(
    val message: String,
    @JvmField val data: Result,
    @JvmField val result: String
) :Serializable{
    // Getter forms for the callers that use them; @JvmField leaves the Kotlin property as it was.
    fun getData(): Result = data
    fun getResult(): String = result

    /**
     * workOrder_unRead_num is typed as Result itself, so one Result can hold a whole nested
     * Result. The data-class equals, hashCode and toString recurse into that nested record and
     * into every list, so their cost grows with the size of the payload. Every property is
     * declared non-null, including the lists and careInfo.
     */
    data class Result(
        val loginHeadImg: String,
        val loginPhone: String,
        val loginUsname: String,
        val loginNickname: String,
        val token: String,
        val list: ArrayList<DataListOwners>,
        val nextPage: Int,
        val size: Int,
        val total: Int,
        val hasNextPage: Boolean,
        val isLastPage: Boolean,
        val isFirstPage: Boolean,
        val inform_id: String,
        val inform_summary: String,
        val inform_content: String,
        val inform_title: String,
        val inform_state: String,
        val issue_user_info: String,
        val issue_time: String,
        val inform_composing: String,
        val is_sms: String,
        val inform_file_json: ArrayList<DataListOwners>,
        val dtList: ArrayList<DataListOwners>,
        val deviceList: ArrayList<DataListOwners>,
        val unitList: ArrayList<DataListOwners>,
        val maintain_address: String,
        val maintain_describe: String,
        val inspect_describe: String,
        val inspect_address: String,
        val inspect_id: String,
        val inspect_year: String,
        val inspect_month: String,
        val imgList: ArrayList<String>,
        val person_sex: String,
        val headimg: String,
        val user_id: String,
        val face_pic: String,
        val person_name: String,
        val nation_id: String,
        val person_id_no: String,
        val nation_name: String,
        val person_date_birth: String,
        val room_id: String,
        val open_sex: String,
        val open_id: String,
        val open_name: String,
        val begin_time: String,
        val expire_time: String,
        val room_info: String,
        val open_state: String,
        val expire_time_num: String,
        val open_val: String,
        val open_phone: String,
        val invited_val: String,
        val invited_state: String,
        val visitor_begin_time_figure: String,
        val visitor_name: String,
        val invited_id: String,
        val visitor_number: String,
        val visitor_end_time_figure: String,
        val invited_password: String,
        val visitor_begin_time: String,
        val visitor_end_time: String,
        val visitor_phone: String,
        val visitor_car_num: String,
        val visitor_cause: String,
        val msgAccount_unRead_num: String,
        val inform_unRead_num: String,
        val msgSystem_unRead_num: String,
        val chat_unRead_num: String,
        val workOrder_unRead_num: Result,
        val send_num: String,
        val dispose_num: String,
        val msg_id: String,
        val msg_type_id: String,
        val msg_type_assist_id: String,
        val msg_state: String,
        val msg_type: String,
        val msg_time: String,
        val msg_time_num: String,
        val msg_title: String,
        val msg_content: String,
        val is_read: String,
        val theme_val: String,
        val theme_type: String,
        val is_push_interaction_msg: String,
        val is_push_other_msg: String,
        val wk_list: ArrayList<ResultMissionBean.MissionBean>,
        val hd_list: ArrayList<ResultMissionBean.MissionBean>,
        val raindrop_val: String,
        val chapter_json: ArrayList<DataListOwners>,
        val cai_accessory: String,
        val record_id: String,
        val estate_id: String,
        val node_title: String,
        val node_id: String,
        val is_charge: String,
        val cai_format: String,
        val train_cai_title: String,
        val chapter_num: String,
        val node_num: String,
        val charge_val: Int,
        val train_cai_cover: String,
        val handle_time: String,
        val handle_user_id: String,
        val handle_explain: String,
        val household_id: String,
        val program_arithmetic: String,
        val p_threshold_num: String,
        val care_type_id: String,
        val careMode: String,
        val handle_img_url: ArrayList<String>,
        val care_time: String,
        val actual_num: String,
        val record_state: String,
        val listFamily: ArrayList<DataList>,
        val person_phone: String,
        val link_phone: String,
        val linkman: String,
        val p_threshold_days: String,
        val p_threshold_compare: String,
        val actualInfo: String,
        val careInfo:DataList
    ):Serializable {
        /**
         * A row of list under the name ProjectMonthlyRecord reads it by; it is a DataListOwners.
         */
        class Lists : DataListOwners()
    }
}
