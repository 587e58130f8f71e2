package com.torleno.fyaimanager.databean

import java.io.Serializable
import java.util.ArrayList

/**
 * Serializable with no declared serialVersionUID, so the JVM derives one from the class shape.
 * Adding, removing or retyping a field changes it, and data serialized before the change then
 * fails to deserialize with InvalidClassException.
 */
class DataList : Serializable {
    /**
     * Every field has a non-null default, so an instance that was never populated reads as empty
     * strings, zeros and empty lists rather than nulls.
     */
    private val can_do_idx: ArrayList<String> = ArrayList()

   private var id: String= ""
   private var label: String= ""
    private val value: String = ""
    private val pid: String = ""
    private val icon: String = ""
    private val lv: String = ""
    private val region_type: String = ""
    private val usid: String = ""
    private val text: String = ""
    private val platform: String = ""

    /**
     * Int fields default to 0, so an unset value cannot be told apart from a real zero.
     */
    private val permissions_idx: Int=0
    private val permissions: ArrayList<String> = ArrayList()

    /**
     * Each DataList builds its own User at construction. Because this field is written during
     * serialization, ResultObjectBean.User must also implement Serializable, or writeObject throws
     * NotSerializableException.
     */
    private val user: ResultObjectBean.User = ResultObjectBean.User()
    private val etime: String = ""
    private val name: String = ""
    private val phone: String = ""
    private val task_id: String = ""
    private val log_id: String = ""
    private val nickname: String = ""
    private val personnel_name: String = ""
    private val personnel_type: String = ""
    private val state: String = ""
    private val identity_id: String = ""
    private val identity_name: String = ""
    private val relation_id: String = ""
    private var relation_name: String = ""
    /**
     * This list holds DataList again, so an instance can form a tree. Java serialization walks
     * nested objects recursively, and a very deep tree can exhaust the stack.
     */
    private val relationList: ArrayList<DataList> = ArrayList()

    //社区物业名称
    private val estate_id: String = ""
    private val estate_name: String = ""
    private val estate_logo: String = ""

    //工单
    /*工单类型icon*/
    private var work_order_icon_url: String = ""
    /*工单类型名称*/
    private var work_order_type_name: String = ""
    /*工单系统类型*/
    private var system_type: String = ""
    /*工单图标*/
    private var work_order_bottom_url: String = ""
    /*超时未响应时间*/
    private var exceed_hour: Int = 0
    /*是否是最后一级*/
    private var is_end_level: Int = 0
    /**
     * Like exceed_hour and is_end_level, this is a plain Int whose default of 0 also stands for
     * "not set".
     */
    private var within_hour: Int = 0
    /*工单类型id*/
    private var work_order_type_id: String = ""
    private val work_order_level_id: String = ""
    /**
     * The sort and level numbers default to 0, so any ordering by them puts unpopulated entries
     * first.
     */
    private val work_order_level_sort: Int = 0
    private val work_order_level_level: Int = 0
    private val department_id: String = ""
    private val department_name: String = ""

    /*职务权限*/
    private var department_permission: String = ""
    private var department_permission_name: String = ""
    private val department_permission_id: String = ""
    private val cusname: String = ""
    private val is_birthday_blessing: String = ""

    /**
     * Unlike the user field, the nested lists start empty rather than holding a default DataList.
     * This keeps construction from recursing without end.
     */
    private val stafflist: ArrayList<DataList> = ArrayList()

    //通用分类--取所有子集
    private val children: ArrayList<DataList> = ArrayList()
    private val child: ArrayList<DataList> = ArrayList()

    //通用分类--获取级联数据
    private val listPn: ArrayList<DataList> = ArrayList()
    private val listLevel: ArrayList<DataList> = ArrayList()

    //部门员工
    private val staff_name: String = ""
    private val staff_phone: String = ""
    private val staff_post: String = ""
    private val staff_id: String = ""
    private val staff_birthday: String = ""
    /**
     * This is not marked transient, so its value is written and restored with the rest of the
     * object.
     */
    private var isClick: Boolean = false
    private var month_id: String = ""

    //选择月份
    private var month_num: Int = 0
    /**
     * Float is binary floating point, so a decimal value such as 0.1 is stored only approximately.
     * For example, 0.1f widened to Double is 0.10000000149011612.
     */
    private var month_discount: Float = 0.toFloat()

    //选择用户
    private val cusid: String = ""

    private val eusid: String = ""
    //    物业费 是否自定义月份
    private val is_property_fee_custom_month: String = ""
    //    月车费 是否自定义月份
    private val is_month_car_custom_month: String = ""

    //    雨滴
    private val raindrop_val: String = ""
    private val validity_date: String = ""
    private val voucher_id: String = ""
    private val validity_type: Int = 0
    private val voucher_type: Int = 0
    //代金券
    private val voucher_residue_num: Int = 0
    /**
     * Same Float rule as month_discount. Amounts read back from this field may differ from the
     * decimal text they came from in the last digits.
     */
    private val voucher_money: Float = 0.toFloat()
    private val voucher_use_num: String = ""
    private val ctime: String = ""
    private val convert_time: String = ""
    private val use_before_num: String = ""
    private val use_num: String = ""
    private val use_later_num: String = ""
    private val use_user_id: String = ""
    private val use_user_name: String = ""
    private val use_time: String = ""
    private val produce_money: String = ""
    /*总额*/
    private val sum_voucher_money: String = ""
    private val actual_money: String = ""
    //雨滴
    private val raindrop_later_val: String = ""
    private val raindrop_before_val: String = ""
    private val convert_num: String = ""


    private val room_people_num: String = ""

    private val room_name: String = ""
    private val room_id: String = ""
    private val room_state: String = ""
    private val room_info: String = ""
    private val end_date: String = ""
    private val begin_date: String = ""
    private val is_deposit: String = ""
    private val deposit_amount: String = ""
    private val principal: String = ""
    private val principal_phone: String = ""
    private val renovation_id: String = ""
    private val renovation_reason: String = ""
    private val nature_rights: String = ""
    private val co_ownership: String = ""
    private val room_nature: String = ""
    private val purpose: String = ""
    private val obligee: String = ""
    private val acreage: String = ""
    private val change_type: String = ""
    private val real_estate_unit_no: String = ""
    private val be_located: String = ""
    private val record_id: String = ""
    private val service_life: String = ""
    private val right_type: String = ""
    private val property_license_c: String = ""
    private val property_license_b: String = ""
    private val property_license_a: String = ""

    private val check_in_date: String = ""

    //    房屋审核
    private val household_type: String = ""
    private val household_type_identity: String = ""
    private val person_name: String = ""
    private val person_sex: String = ""
    private val person_phone: String = ""
    private val nation_id: String = ""
    private val nation_name: String = ""
    private val person_id_no: String = ""
    private val person_date_birth: String = ""
    private val user_id: String = ""
    private val apply_time: String = ""
    private val audit_result: String = ""
    private val apply_id: String = ""

    //    消息中心
    private val msg_id: String = ""
    private val msg_time: String = ""
    private val msg_time_num: String = ""
    private val msg_title: String = ""
    private val msg_content: String = ""
    private val is_read: String = ""

    private val inform_id: String = ""
    private val inform_summary: String = ""
    private val inform_content: String = ""
    private val inform_title: String = ""
    private val inform_state: String = ""
    private val address: String = ""
    private val platform_call: String = ""
    private val sms_call: String = ""
    private val call_day_num: String = ""

    //收费项
    private val charging_label: String = ""
    private val scheme_id: String = ""

    //    楼栋--单元
    private val unit_name: String = ""
    private val unit_id: String = ""
    /**
     * Both building lists nest DataList, so a unit entry and its rooms use this same class.
     */
    private val unit_id_json: ArrayList<DataList> = ArrayList()
    private val room_id_json: ArrayList<DataList> = ArrayList()

    //    添加门禁
    private val door_access_user_id: String = ""
    /*门禁编号*/
    private val door_access_no: String = ""
    /*关联人脸*/
    private val face_no: String = ""
    /*已关联人脸*/
    private val face_pic: String = ""

/*过期日期*/
private val expire_date: String = ""
    private val expire_type: String = "" /*过期类型*/
    //    权限下发
    /*设备列表*/
    private val device_json: ArrayList<DataList> = ArrayList()

    /*卡列表*/
    private val card_json: ArrayList<DataList> = ArrayList()
    /*门禁设备名称*/
    private val device_name: String = ""
    /*门禁设备型号*/
    private val door_access_model_no: String = ""
    /*设备ID*/
    private val device_id: String = ""

    //    工单
    /*工单详情*/
    private val work_order_id: String = ""
    /*工单状态*/
    private val work_order_state: String = ""
    /*工单类型*/
    private val type_id: String = ""
    private val type_name: String = ""
    /*位置*/
    private val position: String = ""
    /*内容*/
    private val content: String = ""
    /*联系人*/
    private val contacts: String = ""
    /*联系方式*/
    private val contacts_phone: String = ""
    /*联系部门*/
    private val contacts_department: String = ""
    /*联系职位*/
    private val contacts_position: String = ""
    /*联系人房间号*/
    private val contacts_room_info: String = ""
    /*预约开始时间*/
    private val appointment_begin_time: String = ""
    /*预约结束时间*/
    private val appointment_end_time: String = ""
    /*评价*/
    private var evaluate_process: String = ""
    /*派发*/
    private var issue_process: String = ""
    /*接单*/
    private var receiving_process: String = ""
    /*发单*/
    private var send_process: String = ""
    /*处理*/
    private var dispose_process: String = ""
    /*派发人*/
    private val issue_user_id: String = ""
    private val issue_user_name: String = ""
    /*派发时间*/
    private val issue_time: String = ""
    /*发单人Id*/
    private val send_user_id: String = ""
    /*发单人Name*/
    private val send_user_name: String = ""
    /*发单Time*/
    private val send_time: String = ""
    /*接单人Id*/
    private val receiving_user_id: String = ""
    /*接单人Name*/
    private val receiving_user_name: String = ""
    /*接单Time*/
    private val receiving_time: String = ""
    /*处理员工Id*/
    private val dispose_user_id: String = ""
    /*处理员工Name*/
    private val dispose_user_name: String = ""
    /*处理员工Time*/
    private val dispose_time: String = ""
    /*处理员工类型*/
    private val dispose_user_type: String = ""
    /*处理费用*/
    private val dispose_cost: String = ""
    /*处理原因*/
    private val dispose_reason: String = ""
    /*评价人ID*/
    private val evaluate_user_id: String = ""
    /*评价人Name*/
    private val evaluate_user_name: String = ""
    /*评价人Time*/
    private val evaluate_time: String = ""
    private val issue_file_url: String = ""
    private val dispose_file_url: String = ""
    private val cost_file_url: String = ""

    // 出售/出租详情信息
    private val sale_rent_title: String = ""
    //  物权性质
    private val property_right: String = ""
    //  房屋类型
    private val property_type: String = ""
    //  户型
    private val house_type: String = ""
    //    状态
    private val sale_rent_state: String = ""

    private val link_phone: String = ""
    //    单价
    private val unit_price: String = ""
    private val sale_rent_type: String = ""
    private val sale_rent_info: String = ""
    private val sale_rent_id: String = ""
    //    联系人
    private val linkman: String = ""
    private val fitment: String = ""
    //    方位
    private val aspect: String = ""
    //    楼龄
    private val room_age: String = ""
    //    楼价
    private val price_val: String = ""
    private val floor_type: String = ""
    /**
     * These are plain strings, unlike file_list, which nests full DataList entries.
     */
    private val img_list: ArrayList<String> = ArrayList()
    //    发布人头像

    private var head_portrait: String = ""
    private var leave_unused_describe: String = ""
    private var leave_unused_name: String = ""
    /*交付方式*/
    private var delivery_mode: String = ""
    private var leave_unused_id: String = ""
    //社区动态
    //    内容
    private var dynamic_content: String = ""
    //    动态ID
    private var dynamic_id: String = ""
    //    发布位置
    private var location_place: String = ""
    //    评论数
    private var comment_num: String = ""
    private var url: String = ""
    /**
     * This is the only nullable field in the class, since every other field has a non-null
     * default. Readers must check it for null before use.
     */
    private var type: String? = null

    /**
     * Defaults to an empty list, never null.
     */
    private val file_list: ArrayList<DataList> = ArrayList()
    /**
     * This list holds DataListOwners rather than DataList. That class must implement Serializable
     * too, or serializing any instance with a non-empty comment_list fails.
     */
    private val comment_list: ArrayList<DataListOwners> = ArrayList()
}
