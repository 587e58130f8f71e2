/*
 * Flat row bean: each screen reads only the group of fields its own endpoint fills and leaves the
 * rest at their defaults. Several fields hold lists of this same class, so one row can carry its
 * sub-rows in the same shape, while hzList and cyList hold DataList rows instead. Codes and flags
 * are kept as strings and compared as text, except for the few Int fields such as exam_duration,
 * answer_result and is_answer.
 */
package com.torleno.fyaimanager.databean

import java.io.Serializable
import java.util.ArrayList

/**
 * List row of the owner side (业主端): messages, friends, courses, exams, bus routes, visitors,
 * rooms and household, doors and devices, menus and banners all come back in this one shape. Only
 * Gson fills it, so every field has a non-null default and a field the answer lacks reads as an
 * empty string, zero or empty list. Serializable because rows travel as the "listBean" extra.
 */
open class DataListOwners : Serializable {
    /**
     * This is a generic id shared by several list types. It is empty by default, so an unset id
     * reads as "" rather than null.
     */
    var id: String = ""
    var label: String = ""
    var text: String = ""
    var title: String = ""
    var date: String = ""
    /**
     * Nested rows travel with the parent when the row is serialized as an extra, since ArrayList
     * serializes its elements.
     */
    var detail: ArrayList<DataListOwners> = ArrayList()
    var ctime: String = ""
    var etime: String = ""
    var usid: String = ""
    var estate_id: String = ""
    var nickname: String = ""
    var avatar: String = ""
    var cusname: String = ""
    var price_val: String = ""
    var video_url: String = ""
    var img_list: ArrayList<String> = ArrayList()

    //消息中心
    var msg_id: String = ""
    var msg_title: String = ""
    var msg_time: String = ""
    var msg_content: String = ""
    var is_read: String = ""
    var inform_id: String = ""
    var inform_summary: String = ""
    var issue_time: String = ""
    var file_url: String = ""
    var file_type: String = ""
    var file_sort: String = ""

    //好友、聊天
    var friend_id: String = ""
    var friend_user_id: String = ""
    var friend_nickname: String = ""
    var friend_head_portrait: String = ""
    var head_portrait: String = ""
    var comment_id: String = ""
    var comment_content: String = ""
    var parent_id: String = ""
    var apply_id: String = ""
    var apply_nickname: String = ""
    var apply_head_portrait: String = ""
    var apply_state: String = ""
    var send_content: String = ""
    var send_time: String = ""
    var chat_common_id: String = ""
    var chat_common_val: String = ""

    //常见问题
    var problem_title: String = ""
    var problem_content: String = ""

    //课程
    var train_id: String = ""
    var train_state: String = ""
    var train_cai_id: String = ""
    var train_cai_title: String = ""
    var train_cai_cover: String = ""
    var chapter_title: String = ""
    var chapter_num: String = ""
    var node_num: String = ""
    var node_id: String = ""
    var node_title: String = ""
    /**
     * Despite the name, this is a parsed list of rows, not a JSON string, so the answer must carry
     * an array here for Gson to read it.
     */
    var node_json: ArrayList<DataListOwners> = ArrayList()
    var is_charge: String = ""
    var charge_val: String = ""
    var percentRead: String = ""
    var lastViewed: String = ""
    var frontCover: String = ""
    var chapterNum: String = ""
    var nodeNum: String = ""

    //考试、练习
    var exam_id: String = ""
    var exam_name: String = ""
    var exam_state: String = ""
    /*考试时长（分钟）*/
    var exam_duration: Int = 0
    var begin_time: String = ""
    var end_time: String = ""
    var answer_time: String = ""
    var is_synthesis: String = ""
    var subject_id: String = ""
    var subject_sort: String = ""
    var subject_score: String = ""
    var subject_content: String = ""
    var subject_classify_name: String = ""
    /**
     * Int fields read as 0 when the answer lacks them, which looks the same as a real 0.
     */
    var subject_total_num: Int = 0
    var subject_answer: ArrayList<String> = ArrayList()
    var subject_analysis: String = ""
    /*0 未答 1 错误 2 正确*/
    var answer_result: Int = 0
    /**
     * It has the same name and type as TestQuesBean1.answer_option, a list of option names.
     */
    var answer_option: ArrayList<String> = ArrayList()
    /**
     * These are option rows as DataListOwners. TestQuesBean1 uses the name olist for a transient
     * SparseBooleanArray instead, so the two fields are not interchangeable.
     */
    var olist: ArrayList<DataListOwners> = ArrayList()
    var option_name: String = ""
    var option_content: String = ""
    /*1 正确选项 2 错误选项*/
    var is_answer: Int = 0

    //公交路线
    var path_name: String = ""
    var first_name: String = ""
    var first_time: String = ""
    var last_name: String = ""
    var last_time: String = ""
    var site_name: String = ""
    /**
     * Like node_json, this is a list of rows, not a JSON string.
     */
    var site_json: ArrayList<DataListOwners> = ArrayList()

    //常用电话、客服
    var set_id: String = ""
    var set_name: String = ""
    var set_icon: String = ""
    var set_phone: String = ""
    var csad_name: String = ""
    var csad_head: String = ""
    var csad_phone: String = ""
    var csad_type: String = ""

    //访客
    var visitor_name: String = ""
    var visitor_number: String = ""
    var visitor_phone: String = ""
    var visitor_car_num: String = ""
    var visitor_cause: String = ""
    var visitor_begin_time: String = ""
    var visitor_end_time: String = ""
    var invited_val: String = ""
    var invited_password: String = ""

    //门禁、设备
    var door_access_name: String = ""
    var door_access_info: String = ""
    var deviceList: ArrayList<DataListOwners> = ArrayList()
    var device_id: String = ""
    var device_name: String = ""
    var device_type_name: String = ""
    var device_num: String = ""
    var fault_num: String = ""
    var maintain_num: String = ""
    var cusid: String = ""

    //房屋、家庭成员
    var room_id: String = ""
    var room_name: String = ""
    var room_info: String = ""
    var room_state: String = ""
    var room_covered_area: String = ""
    var group_id: String = ""
    var household_id: String = ""
    var person_id: String = ""
    var family_num: String = ""
    var data_type: String = ""
    var householdList: ArrayList<DataListOwners> = ArrayList()
    var person_name: String = ""
    var person_id_no: String = ""
    var person_phone: String = ""
    var relation_name: String = ""
    var face_pic: String = ""
    var audit_result: String = ""
    var audit_explain: String = ""

    //房屋审核列表
    var hzList: ArrayList<DataList> = ArrayList()
    var cyList: ArrayList<DataList> = ArrayList()

    //推送对象：单元、部门
    var unit_name: String = ""
    var unit_type: String = ""
    var department_id: String = ""
    var department_name: String = ""

    //物业费
    var charge_cost: String = ""
    var original_amount: String = ""
    var discount: String = ""
    var acreage: String = ""
    var charging_label: String = ""
    var property_fee_expire: String = ""
    var property_fee_state: String = ""
    var property_fee_state_name: String = ""
    var listFeeMonth: ArrayList<DataListOwners> = ArrayList()
    var fee_expire: String = ""
    var month_num: String = ""

    //任务、雨滴
    var raindrop_val: String = ""
    var task_name: String = ""
    var task_code: String = ""
    var is_complete: String = ""
    var record_describe: String = ""

    //巡检、维保
    var inspect_id: String = ""
    var maintain_id: String = ""

    //菜单、轮播图
    var icon: String = ""
    var img: String = ""
    var path: String = ""
    var bottom_color: String = ""
    var img_url: String = ""
    var link_mode: String = ""
    var link_address: String = ""
}
