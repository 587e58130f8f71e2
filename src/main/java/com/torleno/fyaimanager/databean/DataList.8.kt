package com.torleno.fyaimanager.databean

import java.io.Serializable
import java.util.ArrayList

/**
 * Every field starts non-null (empty string, zero or empty list), so a fresh instance never holds
 * null. Java serialization also writes the nested lists, so their element types must be
 * serializable too.
 */
class DataList : Serializable {
    val can_do_idx: ArrayList<String> = ArrayList()
    var id: String = ""
    var label: String = ""
    val icon: String = ""
    val lv: String = ""

    //小区门禁时间
    val etime: String = ""

    //设备名称
    val name: String = ""

    //开门记录LOG_ID
    val log_id: String = ""

    //工作身份id
    val identity_id: String = ""

    //工作身份 *运营、*物业等
    val identity_name: String = ""

    //小区id
    val estate_id: String = ""

    //小区名称
    val estate_name: String = ""

    val estate_logo: String = ""

    /**
     * Zero is both the default and a real value, so an unset count cannot be told from zero.
     */
    var exceed_hour: Int = 0

    //执行部门id
    val department_id: String = ""

    //执行部门名称
    val department_name: String = ""

    //投诉权限code
    var department_permission: String = ""

    //投诉权限名称
    var department_permission_name: String = ""

    //部门权限
    val department_permission_id: String = ""

    //客户名称
    val cusname: String = ""

    //维修提交数据
    val children: ArrayList<DataList> = ArrayList()
    /**
     * child is a separate list from children. Both hold DataList items, so entries can nest to any
     * depth.
     */
    val child: ArrayList<DataList> = ArrayList()

    //停车场P1-P10
    val listPn: ArrayList<DataList> = ArrayList()

    //停车场等级1-10
    val listLevel: ArrayList<DataList> = ArrayList()

    //账单月
    var month_id: String = ""

    //几月bean
    var month_num: Int = 0

    //月折扣
    var month_discount: Float = 0f

    //客服id
    val cusid: String = ""

    //商家用户id
    val eusid: String = ""

    //创建时间
    val ctime: String = ""

    //转化时间
    val convert_time: String = ""

    //金额
    val actual_money: String = ""

    //转化单数量
    val convert_num: String = ""

    val end_date: String = ""
    val begin_date: String = ""

    /**
     * Amounts and sizes are kept as text. Parsing the empty default with toInt() or toBigDecimal()
     * throws, so check for blank first.
     */
    val deposit_amount: String = ""
    val co_ownership: String = ""
    val acreage: String = ""
    val change_type: String = ""
    val be_located: String = ""
    val check_in_date: String = ""
    val household_type: String = ""
    val household_type_identity: String = ""
    val apply_time: String = ""
    val audit_result: String = ""
    val apply_id: String = ""
    val msg_id: String = ""

    //消息时间
    val msg_time: String = ""
    val msg_content: String = ""
    val inform_id: String = ""
    val inform_summary: String = ""
    val inform_content: String = ""
    val inform_title: String = ""
    val inform_state: String = ""
    val address: String = ""
    val call_day_num: String = ""
    val charging_label: String = ""
    val door_access_user_id: String = ""
    val door_access_no: String = ""
    val face_no: String = ""
    val face_pic: String = ""
    val expire_date: String = ""
    val expire_type: String = ""
    val device_json: ArrayList<DataList> = ArrayList()
    val card_json: ArrayList<DataList> = ArrayList()
    val device_name: String = ""
    val door_access_model_no: String = ""
    val device_id: String = ""
    val content: String = ""

    val contacts: String = ""
    val contacts_phone: String = ""
    val contacts_department: String = ""
    val contacts_position: String = ""
    val contacts_room_info: String = ""
    val appointment_begin_time: String = ""
    val appointment_end_time: String = ""
    var evaluate_process: String = ""
    var issue_process: String = ""

    //处理记录
    var dispose_process: String = ""
    val issue_user_id: String = ""
    val issue_user_name: String = ""
    val issue_time: String = ""
    val dispose_user_id: String = ""
    val dispose_user_name: String = ""

    //处理时间
    val dispose_time: String = ""

    //1工程，0保安
    val dispose_user_type: String = ""

    //处理费用
    val dispose_cost: String = ""

    //处理原因
    val dispose_reason: String = ""
    val evaluate_user_id: String = ""
    val evaluate_user_name: String = ""
    val evaluate_time: String = ""
    val issue_file_url: String = ""
    val dispose_file_url: String = ""
    val cost_file_url: String = ""
    val house_type: String = ""
    val link_phone: String = ""
    val linkman: String = ""
    val fitment: String = ""
    val aspect: String = ""
    val floor_type: String = ""
    /**
     * The type is inferred as ArrayList<String>. The reference is fixed, but items can still be
     * added or removed.
     */
    val img_list = ArrayList<String>()
    var head_portrait: String = ""
    var leave_unused_describe: String = ""
    var leave_unused_name: String = ""
    var delivery_mode: String = ""
    var leave_unused_id: String = ""
    var dynamic_content: String = ""
    var dynamic_id: String = ""

    //创建位置
    var location_place: String = ""
    var comment_num: String = ""

    val file_list: ArrayList<DataList> = ArrayList()

    /**
     * Comment entries are DataListOwners, unlike the other nested lists, which hold DataList.
     */
    val comment_list: ArrayList<DataListOwners> = ArrayList()

}
