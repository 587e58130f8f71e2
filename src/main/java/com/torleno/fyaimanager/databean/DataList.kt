/*
 * Holds one flat record whose properties span many topics, grouped by the inline comments: door
 * access, work orders and their process steps, staff, billing months, vouchers and raindrops, room
 * and household audit, messages, sale or rent listings and community posts. It has no methods, so
 * every value is a property read or written directly. Several properties are lists of DataList, so
 * one instance can carry child records and form a tree of any depth. Most properties are val with
 * a fixed default, and a smaller set are var that Kotlin code can reassign after construction.
 */
package com.torleno.fyaimanager.databean

import java.io.Serializable
import java.util.ArrayList

/**
 * Every field but type starts non-null (empty string, zero or empty list), so a fresh instance
 * holds no other null. Java serialization also writes the nested lists, so their element types
 * must be serializable too.
 *
 * Serializable with no declared serialVersionUID, so the JVM derives one from the class shape.
 * Adding, removing or retyping a field changes it, and data serialized before the change then
 * fails to deserialize with InvalidClassException.
 */
class DataList : Serializable {
    /**
     * The list reference is val and cannot be swapped, but its contents can still change through
     * add, remove or clear. Each instance builds its own empty list, so filling one record's list
     * never touches another record's.
     */
    val can_do_idx: ArrayList<String> = ArrayList()

    /**
     * id and label are var, unlike most neighbours. Kotlin code cannot reassign a val property
     * after construction, but Java deserialization restores the stored value of every field, val
     * included.
     */
    var id: String = ""
    var label: String = ""
    val value: String = ""
    val pid: String = ""
    val icon: String = ""
    val lv: String = ""
    val region_type: String = ""
    val usid: String = ""
    val text: String = ""
    val platform: String = ""

    val permissions_idx: Int=0
    val permissions: ArrayList<String> = ArrayList()

    /**
     * Each instance constructs its own User from four empty strings and two zeros. Because this
     * field is serialized with the record, User must itself be Serializable, or writing a DataList
     * throws NotSerializableException.
     */
    val user: ResultObjectBean.User = ResultObjectBean.User("", "", "", "", 0, 0)

    //小区门禁时间
    val etime: String = ""

    //设备名称
    val name: String = ""
    val phone: String = ""
    val task_id: String = ""

    //开门记录LOG_ID
    val log_id: String = ""
    val nickname: String = ""
    val personnel_name: String = ""
    val personnel_type: String = ""
    val state: String = ""

    //工作身份id
    val identity_id: String = ""

    //工作身份 *运营、*物业等
    val identity_name: String = ""
    val relation_id: String = ""
    var relation_name: String = ""
    /**
     * These lists hold DataList, so serializing a record walks every nested record as well. Java
     * serialization writes a back-reference when it meets an object it has already written, so a
     * record placed in two lists comes back as one shared object.
     */
    val relationList: ArrayList<DataList> = ArrayList()

    //小区id
    val estate_id: String = ""

    //小区名称
    val estate_name: String = ""
    val estate_logo: String = ""

    //工单
    /*工单类型icon*/
    var work_order_icon_url: String = ""
    /*工单类型名称*/
    var work_order_type_name: String = ""
    /*工单系统类型*/
    var system_type: String = ""
    /*工单图标*/
    var work_order_bottom_url: String = ""

    /**
     * exceed_hour and within_hour start at 0, so a record whose values were never set cannot be
     * told apart from one holding a real zero.
     */
    var exceed_hour: Int = 0
    /*是否是最后一级*/
    var is_end_level: Int = 0
    var within_hour: Int = 0
    /*工单类型id*/
    var work_order_type_id: String = ""
    val work_order_level_id: String = ""
    val work_order_level_sort: Int = 0
    val work_order_level_level: Int = 0

    //执行部门id
    val department_id: String = ""

    //执行部门名称
    var department_name: String = ""

    //投诉权限code
    var department_permission: String = ""

    //投诉权限名称
    var department_permission_name: String = ""

    //部门权限
    val department_permission_id: String = ""

    //客户名称
    val cusname: String = ""
    val is_birthday_blessing: String = ""

    val stafflist: ArrayList<DataList> = ArrayList()

    //维修提交数据
    val children: ArrayList<DataList> = ArrayList()
    /**
     * children and child are separate lists, so filling one leaves the other empty, and a reader
     * must check the one its data actually fills.
     */
    val child: ArrayList<DataList> = ArrayList()

    //停车场P1-P10
    val listPn: ArrayList<DataList> = ArrayList()

    //停车场等级1-10
    val listLevel: ArrayList<DataList> = ArrayList()

    //部门员工
    val staff_name: String = ""
    val staff_phone: String = ""
    val staff_post: String = ""
    val staff_id: String = ""
    val staff_birthday: String = ""
    /**
     * A mutable flag that starts false, is stored per record and is serialized with the rest, so a
     * restored record keeps whatever value it last had.
     */
    var isClick: Boolean = false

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
    //    物业费 是否自定义月份
    val is_property_fee_custom_month: String = ""
    //    月车费 是否自定义月份
    val is_month_car_custom_month: String = ""

    //    雨滴
    val raindrop_val: String = ""
    val validity_date: String = ""
    val voucher_id: String = ""
    val validity_type: Int = 0
    val voucher_type: Int = 0
    //代金券
    val voucher_residue_num: Int = 0
    /**
     * 0.toFloat() gives the same value as 0f. This amount is a Float, while amounts such as
     * produce_money and sum_voucher_money are Strings, so mixing them needs a conversion.
     */
    val voucher_money: Float = 0.toFloat()
    val voucher_use_num: String = ""

    //创建时间
    val ctime: String = ""

    //转化时间
    val convert_time: String = ""
    val use_before_num: String = ""
    val use_num: String = ""
    val use_later_num: String = ""
    val use_user_id: String = ""
    val use_user_name: String = ""
    val use_time: String = ""
    /**
     * Money and count values here are Strings, so arithmetic needs parsing first. On the default
     * "" String.toFloat() throws NumberFormatException, while toFloatOrNull() returns null, which
     * then needs its own handling.
     */
    val produce_money: String = ""
    /*总额*/
    val sum_voucher_money: String = ""

    //金额
    val actual_money: String = ""
    //雨滴
    val raindrop_later_val: String = ""
    val raindrop_before_val: String = ""

    //转化单数量
    val convert_num: String = ""

    val room_people_num: String = ""

    val room_name: String = ""
    val room_id: String = ""
    val room_state: String = ""
    val room_info: String = ""
    val end_date: String = ""
    val begin_date: String = ""
    val is_deposit: String = ""

    val deposit_amount: String = ""
    val principal: String = ""
    val principal_phone: String = ""
    val renovation_id: String = ""
    val renovation_reason: String = ""
    val nature_rights: String = ""
    val co_ownership: String = ""
    val room_nature: String = ""
    val purpose: String = ""
    val obligee: String = ""
    val acreage: String = ""
    val change_type: String = ""
    val real_estate_unit_no: String = ""
    val be_located: String = ""
    val record_id: String = ""
    val service_life: String = ""
    val right_type: String = ""
    val property_license_c: String = ""
    val property_license_b: String = ""
    val property_license_a: String = ""

    val check_in_date: String = ""

    //    房屋审核
    val household_type: String = ""
    val household_type_identity: String = ""
    val person_name: String = ""
    val person_sex: String = ""
    val person_phone: String = ""
    val nation_id: String = ""
    val nation_name: String = ""
    val person_id_no: String = ""
    val person_date_birth: String = ""
    val user_id: String = ""
    val apply_time: String = ""
    val audit_result: String = ""
    val apply_id: String = ""

    //    消息中心
    val msg_id: String = ""

    //消息时间
    val msg_time: String = ""
    val msg_time_num: String = ""
    val msg_title: String = ""
    val msg_content: String = ""
    val is_read: String = ""

    val inform_id: String = ""
    val inform_summary: String = ""
    val inform_content: String = ""
    val inform_title: String = ""
    val inform_state: String = ""
    val address: String = ""
    val platform_call: String = ""
    val sms_call: String = ""
    val call_day_num: String = ""

    //收费项
    val charging_label: String = ""
    val scheme_id: String = ""

    //    楼栋--单元
    val unit_name: String = ""
    val unit_id: String = ""
    val unit_id_json: ArrayList<DataList> = ArrayList()
    val room_id_json: ArrayList<DataList> = ArrayList()

    //    添加门禁
    val door_access_user_id: String = ""
    /*门禁编号*/
    val door_access_no: String = ""
    /*关联人脸*/
    val face_no: String = ""
    /*已关联人脸*/
    val face_pic: String = ""

    /*过期日期*/
    val expire_date: String = ""
    val expire_type: String = ""
    //    权限下发
    /*设备列表*/
    val device_json: ArrayList<DataList> = ArrayList()

    /*卡列表*/
    val card_json: ArrayList<DataList> = ArrayList()
    /*门禁设备名称*/
    val device_name: String = ""
    /*门禁设备型号*/
    val door_access_model_no: String = ""
    /*设备ID*/
    val device_id: String = ""

    //    工单
    /*工单详情*/
    val work_order_id: String = ""
    /*工单状态*/
    val work_order_state: String = ""
    /*工单类型*/
    val type_id: String = ""
    val type_name: String = ""
    /*位置*/
    val position: String = ""
    /*内容*/
    val content: String = ""
    /*联系人*/
    val contacts: String = ""
    /*联系方式*/
    val contacts_phone: String = ""
    /*联系部门*/
    val contacts_department: String = ""
    /*联系职位*/
    val contacts_position: String = ""
    /*联系人房间号*/
    val contacts_room_info: String = ""
    /*预约开始时间*/
    val appointment_begin_time: String = ""
    /*预约结束时间*/
    val appointment_end_time: String = ""
    /*评价*/
    var evaluate_process: String = ""
    /*派发*/
    var issue_process: String = ""
    /*接单*/
    var receiving_process: String = ""
    /*发单*/
    var send_process: String = ""

    //处理记录
    var dispose_process: String = ""
    /*派发人*/
    val issue_user_id: String = ""
    val issue_user_name: String = ""
    /*派发时间*/
    val issue_time: String = ""
    /*发单人Id*/
    val send_user_id: String = ""
    /*发单人Name*/
    val send_user_name: String = ""
    /*发单Time*/
    val send_time: String = ""
    /*接单人Id*/
    val receiving_user_id: String = ""
    /*接单人Name*/
    val receiving_user_name: String = ""
    /*接单Time*/
    val receiving_time: String = ""
    /*处理员工Id*/
    val dispose_user_id: String = ""
    /*处理员工Name*/
    val dispose_user_name: String = ""

    //处理时间
    val dispose_time: String = ""

    //1工程，0保安
    val dispose_user_type: String = ""

    //处理费用
    val dispose_cost: String = ""

    //处理原因
    val dispose_reason: String = ""
    /*评价人ID*/
    val evaluate_user_id: String = ""
    /*评价人Name*/
    val evaluate_user_name: String = ""
    /*评价人Time*/
    val evaluate_time: String = ""
    val issue_file_url: String = ""
    val dispose_file_url: String = ""
    val cost_file_url: String = ""

    // 出售/出租详情信息
    val sale_rent_title: String = ""
    //  物权性质
    val property_right: String = ""
    //  房屋类型
    val property_type: String = ""
    //  户型
    val house_type: String = ""
    //    状态
    val sale_rent_state: String = ""

    val link_phone: String = ""
    //    单价
    val unit_price: String = ""
    val sale_rent_type: String = ""
    val sale_rent_info: String = ""
    val sale_rent_id: String = ""
    //    联系人
    val linkman: String = ""
    val fitment: String = ""
    //    方位
    val aspect: String = ""
    //    楼龄
    val room_age: String = ""
    //    楼价
    val price_val: String = ""
    val floor_type: String = ""
    /**
     * The type is inferred as ArrayList<String> from the constructor call rather than declared,
     * and like the other lists it starts empty per instance.
     */
    val img_list = ArrayList<String>()
    //    发布人头像

    var head_portrait: String = ""
    var leave_unused_describe: String = ""
    var leave_unused_name: String = ""
    /*交付方式*/
    var delivery_mode: String = ""
    var leave_unused_id: String = ""
    //社区动态
    //    内容
    var dynamic_content: String = ""
    //    动态ID
    var dynamic_id: String = ""

    //创建位置
    var location_place: String = ""
    //    评论数
    var comment_num: String = ""
    var url: String = ""
    /**
     * The only nullable property, starting as null, so readers need a safe call or a null check.
     * == against a literal stays null-safe and yields false while the value is null.
     */
    var type: String? = null

    val file_list: ArrayList<DataList> = ArrayList()

    /**
     * Unlike the other nested lists, its elements are DataListOwners, not DataList, so entries
     * here do not carry the DataList properties and cannot themselves hold child DataList lists.
     */
    val comment_list: ArrayList<DataListOwners> = ArrayList()
}
