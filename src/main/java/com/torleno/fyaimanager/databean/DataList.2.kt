/*
 * Keeps one record from a list as a flat set of fields. The fields cover many kinds of entry:
 * staff, departments, work orders, vouchers, rooms, residents, messages, door access, sale and
 * rent listings, idle goods and dynamics. So one type can describe an item of any of those lists.
 * Each value comes in through the constructor and is kept in a property. Several fields are lists
 * of the same type, so an instance can carry child records and form a tree. The class implements
 * java.io.Serializable, so a whole instance, nested children included, can be written to a stream
 * and read back.
 */
package com.torleno.fyaimanager.databean

import java.io.Serializable

/**
 * Callers pass every value by position. Two of the many String parameters can be swapped by
 * mistake, which moves values between fields without any compile error, so adding or reordering
 * parameters means every call site must be checked. All parameters except type are non-null Kotlin
 * types, so callers must pass an empty string or empty list where nothing applies. A Java caller
 * passing null gets an exception while the object is being built. The parameters up to apply_id
 * become properties directly. Those from msg_id onward are plain parameters that the body copies
 * into properties. No serialVersionUID is declared, so the runtime computes one from the class
 * layout. Adding, removing or retyping a field changes that value, and streams written before the
 * change then fail with InvalidClassException.
 */
class DataList(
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
    private val listPn: ArrayList<DataList>,
    private val listLevel: ArrayList<DataList>,
    private val staff_name: String,
    private val staff_phone: String,
    private val staff_post: String,
    private val staff_id: String,
    private val staff_birthday: String,
    private var isClick: Boolean,
    private var month_id: String,
    private var month_num: Int,
    private var month_discount: Float,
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
    private val check_in_date: String,
    private val household_type: String,
    private val household_type_identity: String,
    private val person_name: String,
    private val person_sex: String,
    private val person_phone: String,
    private val nation_id: String,
    private val nation_name: String,
    private val person_id_no: String,
    private val person_date_birth: String,
    private val user_id: String,
    private val apply_time: String,
    private val audit_result: String,
    private val apply_id: String,
    msg_id: String,
    msg_time: String,
    msg_time_num: String,
    msg_title: String,
    msg_content: String,
    is_read: String,
    inform_id: String,
    inform_summary: String,
    inform_content: String,
    inform_title: String,
    inform_state: String,
    address: String,
    platform_call: String,
    sms_call: String,
    call_day_num: String,
    charging_label: String,
    scheme_id: String,
    unit_name: String,
    unit_id: String,
    unit_id_json: ArrayList<DataList>,
    room_id_json: ArrayList<DataList>,
    door_access_user_id: String,
    door_access_no: String,
    face_no: String,
    face_pic: String,
    expire_date: String,
    expire_type: String,
    device_json: ArrayList<DataList>,
    card_json: ArrayList<DataList>,
    device_name: String,
    door_access_model_no: String,
    device_id: String,
    work_order_id: String,
    work_order_state: String,
    type_id: String,
    type_name: String,
    position: String,
    content: String,
    contacts: String,
    contacts_phone: String,
    contacts_department: String,
    contacts_position: String,
    contacts_room_info: String,
    appointment_begin_time: String,
    appointment_end_time: String,
    evaluate_process: String,
    issue_process: String,
    receiving_process: String,
    send_process: String,
    dispose_process: String,
    issue_user_id: String,
    issue_user_name: String,
    issue_time: String,
    send_user_id: String,
    send_user_name: String,
    send_time: String,
    receiving_user_id: String,
    receiving_user_name: String,
    receiving_time: String,
    dispose_user_id: String,
    dispose_user_name: String,
    dispose_time: String,
    dispose_user_type: String,
    dispose_cost: String,
    dispose_reason: String,
    evaluate_user_id: String,
    evaluate_user_name: String,
    evaluate_time: String,
    issue_file_url: String,
    dispose_file_url: String,
    cost_file_url: String,
    sale_rent_title: String,
    property_right: String,
    property_type: String,
    house_type: String,
    sale_rent_state: String,
    link_phone: String,
    unit_price: String,
    sale_rent_type: String,
    sale_rent_info: String,
    sale_rent_id: String,
    linkman: String,
    fitment: String,
    aspect: String,
    room_age: String,
    price_val: String,
    floor_type: String,
    img_list: ArrayList<String>,
    head_portrait: String,
    leave_unused_describe: String,
    leave_unused_name: String,
    delivery_mode: String,
    leave_unused_id: String,
    dynamic_content: String,
    dynamic_id: String,
    location_place: String,
    comment_num: String,
    url: String,
    type: String?,
    file_list: ArrayList<DataList>,
    comment_list: ArrayList<DataListOwners>
) : Serializable {
    // Property initializers run in the order they are written, after the constructor-declared
    // properties are set. Each one copies the parameter of the same name, because the name on the
    // right-hand side refers to the constructor parameter, not to the property being declared. If
    // an initializer named a different parameter, that field would quietly take the wrong value.
    private var msg_id: String = msg_id
    private var msg_time: String = msg_time
    private var msg_time_num: String = msg_time_num
    private var msg_title: String = msg_title
    private var msg_content: String = msg_content
    // Read state is held as a String, not a Boolean, and it is mutable. Code that compares it must
    // match whatever text form the values arrive in.
    private var is_read: String = is_read
    private var inform_id: String = inform_id
    private var inform_summary: String = inform_summary
    private var inform_content: String = inform_content
    private var inform_title: String = inform_title
    private var inform_state: String = inform_state
    private var address: String = address
    private var platform_call: String = platform_call
    private var sms_call: String = sms_call
    private var call_day_num: String = call_day_num
    private var charging_label: String = charging_label
    private var scheme_id: String = scheme_id
    private var unit_name: String = unit_name
    private var unit_id: String = unit_id
    // This field and room_id_json hold nested DataList records. Serializing the parent also
    // serializes each element in turn, and so on down the tree. Deep nesting therefore adds to
    // recursion depth during writing and reading.
    private var unit_id_json: ArrayList<DataList> = unit_id_json
    private var room_id_json: ArrayList<DataList> = room_id_json
    private var door_access_user_id: String = door_access_user_id
    // From here a few door-access fields are val while their neighbours are var. They are fixed
    // after construction, and a new instance is needed to change them.
    private val door_access_no: String = door_access_no
    private val face_no: String = face_no
    private val face_pic: String = face_pic
    private var expire_date: String = expire_date
    private val expire_type: String = expire_type
    // This field and card_json are read-only references, but the ArrayList objects they point to
    // can still be changed. So adding or removing devices or cards does not need a var.
    private val device_json: ArrayList<DataList> = device_json
    private val card_json: ArrayList<DataList> = card_json
    private val device_name: String = device_name
    private val door_access_model_no: String = door_access_model_no
    private val device_id: String = device_id
    private var work_order_id: String = work_order_id
    private var work_order_state: String = work_order_state
    private var type_id: String = type_id
    private var type_name: String = type_name
    private var position: String = position
    private var content: String = content
    private var contacts: String = contacts
    private var contacts_phone: String = contacts_phone
    private var contacts_department: String = contacts_department
    private var contacts_position: String = contacts_position
    private var contacts_room_info: String = contacts_room_info
    private var appointment_begin_time: String = appointment_begin_time
    private var appointment_end_time: String = appointment_end_time
    private var evaluate_process: String = evaluate_process
    private var issue_process: String = issue_process
    private var receiving_process: String = receiving_process
    private var send_process: String = send_process
    private var dispose_process: String = dispose_process
    private var issue_user_id: String = issue_user_id
    private var issue_user_name: String = issue_user_name
    private var issue_time: String = issue_time
    private var send_user_id: String = send_user_id
    private var send_user_name: String = send_user_name
    private var send_time: String = send_time
    private var receiving_user_id: String = receiving_user_id
    private var receiving_user_name: String = receiving_user_name
    private var receiving_time: String = receiving_time
    private var dispose_user_id: String = dispose_user_id
    private var dispose_user_name: String = dispose_user_name
    private var dispose_time: String = dispose_time
    private var dispose_user_type: String = dispose_user_type
    private var dispose_cost: String = dispose_cost
    private var dispose_reason: String = dispose_reason
    private var evaluate_user_id: String = evaluate_user_id
    private var evaluate_user_name: String = evaluate_user_name
    private var evaluate_time: String = evaluate_time
    private var issue_file_url: String = issue_file_url
    private var dispose_file_url: String = dispose_file_url
    private var cost_file_url: String = cost_file_url
    private var sale_rent_title: String = sale_rent_title
    private var property_right: String = property_right
    private var property_type: String = property_type
    private var house_type: String = house_type
    private var sale_rent_state: String = sale_rent_state
    private var link_phone: String = link_phone
    private var unit_price: String = unit_price
    private var sale_rent_type: String = sale_rent_type
    private var sale_rent_info: String = sale_rent_info
    private var sale_rent_id: String = sale_rent_id
    private var linkman: String = linkman
    private var fitment: String = fitment
    private var aspect: String = aspect
    private var room_age: String = room_age
    // This is the first field in the class that is not private. Kotlin gives it a public getter
    // and setter, so other code can read and replace the price text, while the neighbouring sale
    // and rent fields stay hidden inside the class.
    var price_val: String = price_val
    private var floor_type: String = floor_type
    // The image list holds plain strings rather than nested records. Both the list and the
    // reference to it can be replaced or changed.
    private var img_list: ArrayList<String> = img_list
    private var head_portrait: String = head_portrait
    // This run of fields for idle goods and dynamics is public and mutable, each with a generated
    // getter and setter. Renaming any of them changes the accessor names that callers use and
    // changes the computed serialization identity.
    var leave_unused_describe: String = leave_unused_describe
    var leave_unused_name: String = leave_unused_name
    var delivery_mode: String = delivery_mode
    var leave_unused_id: String = leave_unused_id
    var dynamic_content: String = dynamic_content
    var dynamic_id: String = dynamic_id
    var location_place: String = location_place
    var comment_num: String = comment_num
    var url: String = url
    // This is the one nullable field in the class. Unlike the other strings, code that reads it
    // must handle null, for example with a safe call or an elvis default. Its setter accepts null
    // too.
    var type: String? = type
    // This nested list of DataList holds file entries the same way as the other nested lists.
    // Serializing the parent writes each file record with it.
    private var file_list: ArrayList<DataList> = file_list
    // Java serialization needs every object reached through a field to be serializable when the
    // stream is written. Elements of comment_list, like the user field in the constructor, are
    // other types, and if they are not serializable, writing a DataList throws
    // NotSerializableException.
    private var comment_list: ArrayList<DataListOwners> = comment_list
}
