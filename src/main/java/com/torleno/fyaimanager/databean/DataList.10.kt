/*
 * Holds one flat record whose fields cover many unrelated areas, with each caller reading only the
 * fields it needs. Every value arrives through the primary constructor and is stored privately.
 * The only writes from outside go through the setter functions at the end, and each one replaces a
 * single mutable field in place. Several list fields hold further DataList instances, so one
 * record can carry a tree of nested records. As a Serializable data class, a whole tree can be
 * written as one Java object stream and compared by value.
 */
package com.torleno.fyaimanager.databean

import java.io.Serializable

/**
 * Only type is nullable, so every other argument must be non-null when the record is built. The
 * data class generates equals, hashCode, toString and copy from all of these parameters, including
 * the var ones. A setter call therefore changes the record's equality and hash, so an instance
 * stored as a HashMap key or HashSet element should not be changed while stored. equals and
 * hashCode also walk the nested DataList lists, so a record placed inside one of its own lists
 * would recurse until the stack overflows. Java serialization writes every field, so User,
 * DataListOwners and all list contents must be serializable too, or writing throws
 * NotSerializableException.
 */
data class DataList(
private val can_do_idx: ArrayList<String>,
private var id: String,
private var label: String,
private val value: String,
private val pid: String,
private val icon: String,
private val lv: String,
private val region_type: String,
private val usid: String,
private val text: String,
private val platform: String,
private val permissions_idx: Int,
private val permissions: ArrayList<String>,
private val user: ResultObjectBean.User,
private val etime: String,
private val name: String,
private val phone: String,
private val task_id: String,
private val log_id: String,
private val nickname: String,
private val personnel_name: String,
private val personnel_type: String,
private val state: String,
private val identity_id: String,
private val identity_name: String,
private val relation_id: String,
private var relation_name: String,
private val relationList: ArrayList<DataList>,
private val estate_id: String,
private val estate_name: String,
private val estate_logo: String,
private var work_order_icon_url: String,
private var work_order_type_name: String,
private var system_type: String,
private var work_order_bottom_url: String,
private var exceed_hour: Int,
private var is_end_level: Int,
private var within_hour: Int,
private var work_order_type_id: String,
private val work_order_level_id: String,
private val work_order_level_sort: Int,
private val work_order_level_level: Int,
private val department_id: String,
private val department_name: String,
private var department_permission: String,
private var department_permission_name: String,
private val department_permission_id: String,
private val cusname: String,
private val is_birthday_blessing: String,
private val stafflist: ArrayList<DataList>,
private val children: ArrayList<DataList>,
private val child: ArrayList<DataList>,
private val listPn : ArrayList<DataList>,
private val listLevel : ArrayList<DataList>,
private val staff_name: String,
private val staff_phone: String,
private val staff_post: String,
private val staff_id: String,
private val staff_birthday: String,
private var isClick: Boolean,
private var month_id:String,
private var month_num:Int,
private var month_discount:Float,
private val cusid: String,
private val eusid: String,
private val is_property_fee_custom_month: String,
private val is_month_car_custom_month: String,
private val raindrop_val: String,
private val validity_date: String,
private val voucher_id: String,
private val validity_type: Int,
private val voucher_type: Int,
private val voucher_residue_num: Int,
private val voucher_money: Float,
private val voucher_use_num: String,
private val ctime: String,
private val convert_time: String,
private val use_before_num: String,
private val use_num: String,
private val use_later_num: String,
private val use_user_id: String,
private val use_user_name: String,
private val use_time: String,
private val produce_money: String,
private val sum_voucher_money: String,
private val actual_money: String,
private val raindrop_later_val: String,
private val raindrop_before_val: String,
private val convert_num: String,
private val room_people_num: String,
private val room_name: String,
private val room_id: String,
private val room_state: String,
private val room_info: String,
private val end_date: String,
private val begin_date: String,
private val is_deposit: String,
private val deposit_amount: String,
private val principal: String,
private val principal_phone: String,
private val renovation_id: String,
private val renovation_reason: String,
private val nature_rights: String,
private val co_ownership: String,
private val room_nature: String,
private val purpose: String,
private val obligee: String,
private val acreage: String,
private val change_type: String,
private val real_estate_unit_no: String,
private val be_located: String,
private val record_id: String,
private val service_life: String,
private val right_type: String,

private val property_license_c: String,
private val property_license_b: String,
private val property_license_a: String,

private val check_in_date:String,
private val household_type:String,
private val household_type_identity:String,

private val person_name:String,
private val person_sex:String,
private val person_phone:String,
private val nation_id:String,
private val nation_name:String,
private val person_id_no:String,
private val person_date_birth:String,
private val user_id:String,
private val apply_time:String,
private val audit_result:String,
private val apply_id:String,
private val msg_id:String,
private val msg_time:String,
private val msg_time_num:String,
private val msg_title:String,
private val msg_content:String,
private val is_read:String,

//通知公告
private val inform_id:String,
private val inform_summary:String,
private val inform_content:String,
private val inform_title:String,
private val inform_state:String,
private val address: String,

private val platform_call: String,
private val sms_call: String,
private val call_day_num: String,

//收费管理
private val charging_label: String,
private val scheme_id: String,
private val unit_name: String,
private val unit_id: String,

//门禁访客
private val unit_id_json: ArrayList<DataList>,
private val room_id_json: ArrayList<DataList>,
private val door_access_user_id: String,
private val door_access_no: String,
private val face_no: String,
private val face_pic: String,
private val expire_date: String,
private val expire_type: String,
private val device_json: ArrayList<DataList>,
private val card_json: ArrayList<DataList>,
private val device_name: String,
private val door_access_model_no: String,
private val device_id: String,

//work_order_mini
private val work_order_id: String,
private val work_order_state: String,
private val type_id: String,
private val type_name: String,
private val position: String,
private val content: String,
private val contacts: String,
private val contacts_phone: String,
private val contacts_department: String,
private val contacts_position: String,
private val contacts_room_info: String,
private val appointment_begin_time: String,
private val appointment_end_time: String,
private var evaluate_process: String,
private var issue_process: String,
private var receiving_process: String,
private var send_process: String,
private var dispose_process: String,
private val issue_user_id: String,
private val issue_user_name: String,
private val issue_time: String,
private val send_user_id: String,
private val send_user_name: String,
private val send_time: String,
private val receiving_user_id: String,
private val receiving_user_name: String,
private val receiving_time: String,
private val dispose_user_id: String,
private val dispose_user_name: String,
private val dispose_time: String,
private val dispose_user_type: String,
private val dispose_cost: String,
private val dispose_reason: String,
private val evaluate_user_id: String,
private val evaluate_user_name: String,
private val evaluate_time: String,
private val issue_file_url: String,
private val dispose_file_url: String,
private val cost_file_url: String,

//sale_rent
private val sale_rent_title: String,
private val property_right: String,
private val property_type: String,
private val house_type: String,
private val sale_rent_state: String,
private val link_phone: String,
private val unit_price: String,
private val sale_rent_type: String,
private val sale_rent_info: String,
private val sale_rent_id: String,
private val linkman: String,
private val fitment: String,
private val aspect: String,
private val room_age: String,
private val price_val: String,
private val floor_type: String,
private val img_list: ArrayList<String>,
private var head_portrait: String,         //头像
private var leave_unused_describe: String,         //描述
private var leave_unused_name: String,         //名称
private var delivery_mode: String,           //投放方式
private var leave_unused_id: String,          // 闲置物品ID

private var dynamic_content: String,          // 动态内容
private var dynamic_id: String,              // 动态id
private var location_place: String,           //所在位置
private var comment_num: String,           //评论数量
private var url:String,

private var type: String?,
private val file_list: ArrayList<DataList> ,
private val comment_list:ArrayList<DataListOwners>,
) : Serializable {

    // Kotlin generates no public setter for a private var, so this function is the only path from
    // outside the class for changing relation_name after construction.
    fun setRelation_name(relation_name: String) {
        this.relation_name = relation_name
    }

    // Replaces send_process on this instance only. Copies made earlier with copy(), or read back
    // from a serialized stream, keep the old value.
    fun setSend_process(send_process: String) {
        this.send_process = send_process
    }

    // system_type takes part in equals and hashCode, so this should be called before the record is
    // placed in a hashed collection, not while it is there.
    fun setSystem_type(system_type: String) {
        this.system_type = system_type
    }

    // The only setter that accepts null, matching the nullable type field. Passing null clears the
    // value, and toString then prints type=null.
    fun setType(type: String?) {
        this.type = type
    }

    // Stores the given url exactly as passed, with no check of its format or whether it is empty.
    fun setUrl(url: String) {
        this.url = url
    }

    // within_hour is an Int that is written unchanged. Zero or negative counts pass through with
    // no clamping or validation.
    fun setWithin_hour(within_hour: Int) {
        this.within_hour = within_hour
    }

    // Writes only the bottom URL. The icon URL is a separate field with its own setter below, so
    // changing one leaves the other as it was.
    fun setWork_order_bottom_url(work_order_bottom_url: String) {
        this.work_order_bottom_url = work_order_bottom_url
    }

    // Replaces work_order_icon_url in place. The old string is simply dropped, and nothing here
    // checks that the new one is non-empty.
    fun setWork_order_icon_url(work_order_icon_url: String) {
        this.work_order_icon_url = work_order_icon_url
    }

    // work_order_type_id and work_order_type_name are independent fields, and nothing keeps them
    // in step. A caller changing a type should call both this setter and the next one.
    fun setWork_order_type_id(work_order_type_id: String) {
        this.work_order_type_id = work_order_type_id
    }

    // Updates the display name only. The id set by the previous function is untouched, so a
    // mismatched pair remains possible if only one of them is called.
    fun setWork_order_type_name(work_order_type_name: String) {
        this.work_order_type_name = work_order_type_name
    }

    // Writes is_end_level, an Int, without checking its value, so any number is accepted. The
    // function name leaves out the is prefix that the field carries.
    fun set_end_level(is_end_level: Int) {
        this.is_end_level = is_end_level
    }
}
