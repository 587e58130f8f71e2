/*
 * Holds one generic record as a single Java-serializable Kotlin data class, where every
 * constructor parameter is a private property and all of them except user default to an empty
 * string, zero, false or an empty list. Several list properties hold further DataList instances,
 * so one object can carry a tree or list of nested records of the same shape. Only the nested
 * fields that were supplied get real values; the rest stay at their defaults. Because it is a data
 * class, the generated equals, hashCode and toString cover every constructor property, private
 * ones included, and walk down into the nested lists too.
 */
package com.torleno.fyaimanager.databean

import java.io.Serializable

/**
 * The user parameter has no default, so every construction must pass a ResultObjectBean.User. Each
 * ArrayList default is evaluated anew for each call, so two instances built without lists do not
 * share a list, but copy passes the same list references through, and changes to a copy's list
 * show in the source object. The var properties, such as id, label, relation_name, isClick and the
 * month values, take part in equals and hashCode, so changing one after the object is placed in a
 * HashSet or used as a HashMap key changes its hash and the lookup can miss. Java serialization
 * writes the whole graph, including user and every nested DataList, and it fails at runtime if the
 * User type does not implement Serializable. Two instances built with the same user and no other
 * arguments compare equal.
 */
data class DataList(
    private val can_do_idx: ArrayList<String> = ArrayList(),
    private var id: String = "",
    private var label: String = "",
    private val value: String = "",
    private val pid: String = "",
    private val icon: String = "",
    private val lv: String = "",
    private val region_type: String = "",
    private val usid: String = "",

    private val text: String = "",

    private val platform: String = "",

    private val permissions_idx: Int = 0,
    private val permissions: ArrayList<String> = ArrayList(),
    private val user: ResultObjectBean.User,

    private val etime: String = "",
    private val name: String = "",
    private val phone: String = "",
    private val task_id: String = "",

    private val log_id: String = "",

    private val nickname: String = "",
    private val personnel_name: String = "",
    private val personnel_type: String = "",
    private val state: String = "",
    private val identity_id: String = "",
    private val identity_name: String = "",
    private val relation_id: String = "",
    private var relation_name: String = "",
    private val relationList: ArrayList<DataList> = ArrayList(),

    private val estate_id: String = "",
    private val estate_name: String = "",
    private val estate_logo: String = "",

    private var work_order_icon_url: String = "",
    private var work_order_type_name: String = "",
    private var system_type: String = "",
    private var work_order_bottom_url: String = "",
    private var exceed_hour: Int = 0,
    private var is_end_level: Int = 0,
    private var within_hour: Int = 0,

    private var work_order_type_id: String = "",

    //等级Data
    private val work_order_level_id: String = "",
    private val work_order_level_sort: Int = 0,
    private val work_order_level_level: Int = 0,
    private val department_id: String = "",
    private val department_name: String = "",
    private var department_permission: String = "",
    private var department_permission_name: String = "",
    private val department_permission_id: String = "",
    private val cusname: String = "",
    private val is_birthday_blessing: String = "",
    //人员列表

    private val stafflist: ArrayList<DataList> = ArrayList(),

    private val children: ArrayList<DataList> = ArrayList(),

    private val child: ArrayList<DataList> = ArrayList(),

    private val listPn: ArrayList<DataList> = ArrayList(),

    private val listLevel: ArrayList<DataList> = ArrayList(),

    private val staff_name: String = "",
    private val staff_phone: String = "",
    private val staff_post: String = "",
    private val staff_id: String = "",
    private val staff_birthday: String = "",


    private var isClick: Boolean = false,
    private var month_id: String = "",
    private var month_num: Int = 0,
    private var month_discount: Float = 0f,

    private val cusid: String = "",

    private val eusid: String = "",

    private val is_property_fee_custom_month: String = "",

    private val is_month_car_custom_month: String = "",



    private val raindrop_val: String = "",

    private val validity_date: String = "",

    private val voucher_id: String = "",

    //优惠券有效期类型
    private val validity_type: Int = 0,

    private val voucher_type: Int = 0,

    private val voucher_residue_num: Int = 0,

    //优惠金额
    private val voucher_money: Float = 0f,

    //已使用数量
    private val voucher_use_num: String = "",

    private val ctime: String = "",

    private val convert_time: String = "",

    private val use_before_num: String = "",

    private val use_num: String = "",

    private val use_later_num: String = "",

    private val use_user_id: String = "",

    private val use_user_name: String = "",

    private val use_time: String = "",

    private val produce_money: String = "",

    private val sum_voucher_money: String = "",

    private val actual_money: String = "",

    private val raindrop_later_val: String = "",

    private val raindrop_before_val: String = "",

    private val convert_num: String = "",

    private val room_people_num: String = "",

    private val room_name: String = "",

    private val room_id: String = "",

    private val room_state: String = "",

    private val room_info: String = "",

    private val end_date: String = "",

    private val begin_date: String = "",

    private val is_deposit: String = "",

    private val deposit_amount: String = "",

    private val principal: String = "",

    private val principal_phone: String = "",

    private val renovation_id: String = "",

    private val renovation_reason: String = "",

    private val nature_rights: String = "",

    private val co_ownership: String = "",

    private val room_nature: String = "",

    private val purpose: String = "",

    private val obligee: String = "",

    private val acreage: String = "",

    private val change_type: String = "",

    private val real_estate_unit_no: String = "",

    private val be_located: String = "",

    private val record_id: String = "",

    private val service_life: String = "",

    private val right_type: String = "",

    private val property_license_c: String = "",

    private val property_license_b: String = "",

    private val property_license_a: String = ""

) : Serializable
