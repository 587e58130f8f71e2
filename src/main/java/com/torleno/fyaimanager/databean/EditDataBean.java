/*
 * Holds one flat, mutable record of optional text values, integer flags and nested lists, with no
 * logic beyond storing and returning them. Each field is public and also has a get/set pair that
 * reads or replaces the stored reference directly, so code using the field and code using the
 * accessors see the same state. Several list fields hold further instances of this same class, so
 * one instance can carry a tree of records that Java serialization walks in full. No field has an
 * initializer and no constructor is declared, so everything starts null until assigned.
 */
package com.torleno.fyaimanager.databean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable with no declared serialVersionUID, so the JVM computes the stream identifier from
 * the class shape. Adding, removing or retyping any field changes that identifier, and bytes
 * written before such a change then fail to read back with InvalidClassException. equals, hashCode
 * and toString are inherited from Object, so two instances with identical field values are still
 * unequal. HashSet or ArrayList.contains match only the same object, and printing an instance
 * shows the class name and a hash rather than its values. No synchronization is present, so
 * instances shared between threads need outside coordination.
 */
public class EditDataBean implements Serializable {
    /**
     * The permission id and its name are stored independently. Setting either leaves the other as
     * it was, so code that changes one must set the other itself to keep them matching.
     */
    public String department_permission_id;
    public String department_permission_name;
    /**
     * name and id are plain text with no link between them; getName and getId expose them as the
     * bean properties "name" and "id".
     */
    public String name;
    public String id;
    public String area_covered;
    public String cusname;
    public String remarks;
    /**
     * Expiry date and type are kept as raw strings with no parsing or format check here. A caller
     * comparing dates must parse the text itself and handle null when nothing was set.
     */
    public String expire_date;
    public String expire_type;
    public String address;
    public String type_id;
    public String type_name;
    public String charging_label;
    public String custodian;
    /**
     * The area values here are strings, not numbers. Summing shared_area and built_up_area, for
     * example, needs parsing first, and a null or non-numeric value makes that parsing throw in
     * the caller rather than in this class.
     */
    public String shared_area;
    public String built_up_area;
    public String introduction;
    /**
     * Longitude and latitude are separate strings, and setting one does not touch the other. Any
     * map or distance code must parse both and treat a null in either as missing.
     */
    public String longitude;
    public String latitude;
    public String construction;
    public String build_company;
    public String design;
    public String parent_id;
    public String work_order_type_name;
    public String work_order_state;
    public String contacts;
    public String contacts_department;
    public String contacts_position;
    public String contacts_phone;
    /**
     * These three flag-like fields are Strings, while the flags starting at is_retention_crosstown
     * are Integers. A check written for one shape, such as comparing against "1", does not carry
     * over to the other, which compares as an Integer.
     */
    public String is_end_level;
    public String is_month_car_custom_month;
    public String is_property_fee_custom_month;
    /**
     * Integer rather than int, so an unset flag reads as null. Assigning the getter result to an
     * int, as in int v = bean.getIs_retention_crosstown(), throws NullPointerException when
     * nothing was set. Comparing two Integer values with == matches reliably only inside the
     * cached range -128 to 127; equals, or intValue after a null check, works for all values.
     */
    public Integer is_retention_crosstown;
    public Integer is_property_fee_expire_prohibit;
    public Integer is_temp_car_in;
    public Integer is_car_things_audit;
    public Integer is_lost_found_audit;
    public Integer is_public_health_audit;
    public Integer is_people_things_audit;
    public Integer is_check_in_audit;
    public Integer is_device_fault_escalation;
    public Integer is_device_auto_monitor;
    public Integer is_patrol_issue_escalation;
    /**
     * The call settings are text, including call_day_num. A count held here must be parsed before
     * any arithmetic, and this class applies no default to an empty or null value.
     */
    public String platform_call;
    public String sms_call;
    public String call_day_num;
    /**
     * Unit id, name and type are three independent fields, and nothing here keeps them describing
     * the same unit. Copying a unit from one bean to another means copying all three.
     */
    public String unit_id;
    public String unit_name;
    public String unit_type;
    public String room_id;
    public String nation_id;
    public String nation_name;
    public String rnallname;
    public String work_order_type_id;
    public String person_name;
    public String person_id_no;
    public String meter_id;
    /**
     * The year, month, money, discount and reading values are all Strings. A calculation such as
     * multiplying month_num by money_val has to parse both first. This class does no parsing,
     * rounding or range check, so "12" and "12.0" are stored exactly as given.
     */
    public String year_val;
    public String month_val;
    public String month_num;
    public String money_val;
    public String month_discount;
    public String meter_val;
    public String is_sms;
    /**
     * Held beside department_permission_id and department_name with no link between them; each is
     * read and written on its own.
     */
    public String department_id;
    public String within_hour;
    public String exceed_hour;
    public String file_type;
    public String device_type_id;
    public String device_type_name;
    public String device_id;
    public String device_num;
    public String location_place;
    public String inspect_describe;
    public String inspect_address;
    public String inspect_id;
    public String leave_unused_name;
    public String leave_unused_describe;
    public String content;
    public String identity_id;
    /**
     * file_url, img_url and the other url-like fields are stored as given; this class does not
     * validate, normalise or combine them.
     */
    public String file_url;
    public String wameter_level;
    public String img_type;
    public String img_url;
    public String work_order_id;
    public String work_order_level_id;
    public String scheme_id;
    public String relation_name;
    public String household_id;
    public String relation_id;
    public String exam_id;
    public String maintain_type;
    public String maintain_reason;
    public String maintain_no;
    /**
     * A list field that starts null, not empty. Iterating it before anything was set throws
     * NullPointerException, so callers must tell null (never set) apart from an empty list (set
     * with no entries).
     */
    public ArrayList<String> device_id_json;
    public String dispose_process;
    public String issue_process;
    public String receiving_process;
    public String send_process;
    public String evaluate_process;
    public String dispose_user_id;
    public String dispose_user_name;
    public String dispose_user_type;
    public String rnids;
    public String dispose_file_url;
    public String maintain_num;
    public String visitor_name;
    public String visitor_phone;
    public String visitor_car_num;
    public String appointment_begin_time;
    public String appointment_end_time;
    public String visitor_cause;
    /**
     * One of the Integer flags placed among String fields; the same null-on-unset and unboxing
     * rules as the flags above apply.
     */
    public Integer is_receive_other_courseware;
    public String is_open_sms_inform;
    public String person_id;
    public String meter_img;
    /**
     * A list of this same class, so an instance can hold child instances that hold their own lists
     * in turn. Java serialization writes the whole reachable graph and records a repeated
     * reference once. An instance that appears twice, or contains itself, is therefore restored as
     * one shared object. Hand-written recursive walks over these lists get no such protection and
     * would loop on a cycle.
     */
    public ArrayList<EditDataBean> listLevel;
    /**
     * permission_id_json holds beans, while permission_id_json1 holds strings. The two are
     * independent fields with different element types, so data cannot move between them without
     * converting each entry.
     */
    public ArrayList<EditDataBean> permission_id_json;
    public ArrayList<String> permission_id_json1;
    public ArrayList<EditDataBean> device_json;
    public ArrayList<EditDataBean> dispose_file_json;
    public ArrayList<EditDataBean> issue_file;
    public ArrayList<EditDataBean> img_list_zone;
    /**
     * ctime is text, so ordering records by it compares characters. That matches time order when
     * every value shares one fixed-width format.
     */
    public String ctime;
    public String dispose_result;
    public String evaluate_info;
    public String evaluate_level;
    public String subject_sort;
    public String issue_file_url;
    /**
     * Another nested list of this class. As with listLevel, its elements are full beans whose
     * unused fields stay null.
     */
    public ArrayList<EditDataBean> card_json;
    public String personnel_type;
    public String work_order_icon_url;
    public String platform_id;
    public String work_order_bottom_url;
    public String department_permission;
    public String department_name;
    public String dynamic_id;
    public String comment_id;
    public String identity_name;
    public String file_sort;
    public String up_down;
    public String household_type;
    public String start_work_date;
    public String staff_id;
    public String staff_name;
    public String staff_phone;
    public String staff_birthday;
    public String head_portrait;
    public String url;
    public String supervisor;
    public String position;
    /**
     * household_type_identity is separate from household_type; setting one leaves the other
     * unchanged.
     */
    public String household_type_identity;
    public String estate_principal_phone;
    public String staff_post;
    /**
     * The inform lists mix element types. inform_unit_json and inform_file_json hold beans, while
     * inform_dt_json, inform_device_json and inform_id_json hold strings, so code looping over
     * them must use the matching element type.
     */
    public ArrayList<EditDataBean> inform_unit_json;
    public ArrayList<String> inform_dt_json;
    public ArrayList<String> inform_device_json;
    public ArrayList<String> img_list;
    /**
     * type is a plain field beside the more specific type_id and type_name. getType and setType
     * expose it as the property "type", independent of the other two.
     */
    public String type;
    public String rnid;
    public ArrayList<String> answer_option_json;
    public ArrayList<String> img_url_json;
    public ArrayList<String> unit_id_json;
    public ArrayList<String> room_id_json;
    public String cost_file_url;
    public ArrayList<String> cost_file_json;
    /**
     * The cost is a String, like the other amounts here, so totals over many records need parsing
     * per entry.
     */
    public String dispose_cost;
    public String dispose_cost_cause;
    public ArrayList<EditDataBean> inform_file_json;
    public String inform_title;
    public String inform_content;
    public ArrayList<EditDataBean> dispatch_userid_json;
    public String inform_id;
    public String is_advertising;
    public String comment_content;
    public String company_name;
    public String contact_name;
    public String contact_number;
    /**
     * stafflist holds nested beans, each a full instance of this class. A staff entry's staff_id,
     * staff_name and similar fields are read from the element, not from the outer bean.
     */
    public ArrayList<EditDataBean> stafflist;
    public ArrayList<String> inform_id_json;
    /**
     * door_access_no and door_access_no_diy are separate fields; nothing here derives one from the
     * other.
     */
    public String door_access_no;
    public String usid;
    public String fault_num;
    public String visitor_number;
    public String face_pic;
    public String door_access_no_diy;
    public String estate_logo;
    public String estate_state;
    /**
     * wameter_level_id and wameter_level are stored independently, like the other id-and-text
     * pairs.
     */
    public String wameter_level_id;
    public String link_phone;
    public String property_name;
    public String door_access_user_id;
    public String month_id;
    public String property_phone;
    public String property_address;
    public String abbreviation;
    public String build_date;
    public String contacts_room_info;
    public String delivery_mode;
    public String dispose_info;
    public String dispose_reason;
    public String estate_id;
    public String estate_name;
    public String estate_principal;
    public String inform_composing;
    public String inform_state;
    public String is_birthday_blessing;
    public String linkman;
    /**
     * listPn is the last of the self-typed lists; the same null-before-set and shared-reference
     * rules as listLevel apply.
     */
    public ArrayList<EditDataBean> listPn;
    public String nickname;
    public String person_phone;
    /**
     * visitor_begin_time and visitor_end_time are distinct from appointment_begin_time and
     * appointment_end_time. This class never copies between the pairs or checks that a begin value
     * comes before its end.
     */
    public String visitor_begin_time;
    public String visitor_end_time;

    /**
     * Accessor names keep the underscore of the field. JavaBeans introspection strips "get" from
     * getSms_call, leaving "Sms_call", then lowercases the first letter to give the property
     * "sms_call", which matches the field. Renaming a field without renaming its accessors, or the
     * reverse, splits the field name from the property name. Tools that read properties and tools
     * that read fields would then disagree.
     */
    public String getSms_call() {
        return sms_call;
    }

    /**
     * Stores the given reference as is, including null, with no check; assigning the public field
     * directly has exactly the same effect.
     */
    public void setSms_call(String sms_call) {
        this.sms_call = sms_call;
    }

    public String getPlatform_call() {
        return platform_call;
    }

    public void setPlatform_call(String platform_call) {
        this.platform_call = platform_call;
    }

    public String getCall_day_num() {
        return call_day_num;
    }

    public void setCall_day_num(String call_day_num) {
        this.call_day_num = call_day_num;
    }

    public String getProperty_address() {
        return property_address;
    }

    public void setProperty_address(String property_address) {
        this.property_address = property_address;
    }

    public String getProperty_phone() {
        return property_phone;
    }

    public void setProperty_phone(String property_phone) {
        this.property_phone = property_phone;
    }

    public String getDepartment_permission_id() {
        return department_permission_id;
    }

    public void setDepartment_permission_id(String department_permission_id) {
        this.department_permission_id = department_permission_id;
    }

    public String getDepartment_permission_name() {
        return department_permission_name;
    }

    public void setDepartment_permission_name(String department_permission_name) {
        this.department_permission_name = department_permission_name;
    }

    public String getMonth_id() {
        return month_id;
    }

    public void setMonth_id(String month_id) {
        this.month_id = month_id;
    }

    public String getDoor_access_user_id() {
        return door_access_user_id;
    }

    public void setDoor_access_user_id(String door_access_user_id) {
        this.door_access_user_id = door_access_user_id;
    }

    public String getProperty_name() {
        return property_name;
    }

    public void setProperty_name(String property_name) {
        this.property_name = property_name;
    }

    public String getLink_phone() {
        return link_phone;
    }

    public void setLink_phone(String link_phone) {
        this.link_phone = link_phone;
    }

    public String getWameter_level_id() {
        return wameter_level_id;
    }

    public void setWameter_level_id(String wameter_level_id) {
        this.wameter_level_id = wameter_level_id;
    }

    public String getEstate_state() {
        return estate_state;
    }

    public void setEstate_state(String estate_state) {
        this.estate_state = estate_state;
    }

    public String getWork_order_icon_url() {
        return work_order_icon_url;
    }

    public void setWork_order_icon_url(String work_order_icon_url) {
        this.work_order_icon_url = work_order_icon_url;
    }

    public String getPlatform_id() {
        return platform_id;
    }

    public void setPlatform_id(String platform_id) {
        this.platform_id = platform_id;
    }

    /**
     * Gives the property "type" by the same introspection rule; it is unrelated to getType_id and
     * getType_name.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRnid() {
        return rnid;
    }

    public void setRnid(String rnid) {
        this.rnid = rnid;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getUp_down() {
        return up_down;
    }

    public void setUp_down(String up_down) {
        this.up_down = up_down;
    }

    public String getHousehold_type() {
        return household_type;
    }

    public void setHousehold_type(String household_type) {
        this.household_type = household_type;
    }

    public String getDynamic_id() {
        return dynamic_id;
    }

    public void setDynamic_id(String dynamic_id) {
        this.dynamic_id = dynamic_id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getDepartment_id() {
        return department_id;
    }

    public void setDepartment_id(String department_id) {
        this.department_id = department_id;
    }

    public String getWithin_hour() {
        return within_hour;
    }

    public void setWithin_hour(String within_hour) {
        this.within_hour = within_hour;
    }

    public String getExceed_hour() {
        return exceed_hour;
    }

    public void setExceed_hour(String exceed_hour) {
        this.exceed_hour = exceed_hour;
    }

    public String getInform_id() {
        return inform_id;
    }

    public void setInform_id(String inform_id) {
        this.inform_id = inform_id;
    }

    public String getWork_order_level_id() {
        return work_order_level_id;
    }

    public void setWork_order_level_id(String work_order_level_id) {
        this.work_order_level_id = work_order_level_id;
    }

    public String getWork_order_type_name() {
        return work_order_type_name;
    }

    public void setWork_order_type_name(String work_order_type_name) {
        this.work_order_type_name = work_order_type_name;
    }

    public String getWork_order_id() {
        return work_order_id;
    }

    public void setWork_order_id(String work_order_id) {
        this.work_order_id = work_order_id;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getDevice_type_id() {
        return device_type_id;
    }

    public void setDevice_type_id(String device_type_id) {
        this.device_type_id = device_type_id;
    }

    public String getDevice_type_name() {
        return device_type_name;
    }

    public void setDevice_type_name(String device_type_name) {
        this.device_type_name = device_type_name;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_num() {
        return device_num;
    }

    public void setDevice_num(String device_num) {
        this.device_num = device_num;
    }

    public String getLocation_place() {
        return location_place;
    }

    public void setLocation_place(String location_place) {
        this.location_place = location_place;
    }

    public String getInspect_describe() {
        return inspect_describe;
    }

    public void setInspect_describe(String inspect_describe) {
        this.inspect_describe = inspect_describe;
    }

    public String getInspect_address() {
        return inspect_address;
    }

    public void setInspect_address(String inspect_address) {
        this.inspect_address = inspect_address;
    }

    public String getInspect_id() {
        return inspect_id;
    }

    public void setInspect_id(String inspect_id) {
        this.inspect_id = inspect_id;
    }

    public String getLeave_unused_name() {
        return leave_unused_name;
    }

    public void setLeave_unused_name(String leave_unused_name) {
        this.leave_unused_name = leave_unused_name;
    }

    public String getLeave_unused_describe() {
        return leave_unused_describe;
    }

    public void setLeave_unused_describe(String leave_unused_describe) {
        this.leave_unused_describe = leave_unused_describe;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * id is the generic identifier; none of the specific ids held elsewhere in this bean is filled
     * from it.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdentity_id() {
        return identity_id;
    }

    public void setIdentity_id(String identity_id) {
        this.identity_id = identity_id;
    }

    /**
     * The dynamic_content field is declared after its accessors. Java resolves fields regardless
     * of their position in the class body, so this placement does not change behaviour.
     */
    public String getDynamic_content() {
        return dynamic_content;
    }

    public void setDynamic_content(String dynamic_content) {
        this.dynamic_content = dynamic_content;
    }

    /**
     * Declared here rather than with the other fields, but still an ordinary public String that
     * starts null.
     */
    public String dynamic_content;

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getImg_type() {
        return img_type;
    }

    public void setImg_type(String img_type) {
        this.img_type = img_type;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getScheme_id() {
        return scheme_id;
    }

    public void setScheme_id(String scheme_id) {
        this.scheme_id = scheme_id;
    }

    public String getRelation_name() {
        return relation_name;
    }

    public void setRelation_name(String relation_name) {
        this.relation_name = relation_name;
    }

    public String getHousehold_id() {
        return household_id;
    }

    public void setHousehold_id(String household_id) {
        this.household_id = household_id;
    }

    public String getRelation_id() {
        return relation_id;
    }

    public void setRelation_id(String relation_id) {
        this.relation_id = relation_id;
    }

    public String getExam_id() {
        return exam_id;
    }

    public void setExam_id(String exam_id) {
        this.exam_id = exam_id;
    }

    public String getMaintain_type() {
        return maintain_type;
    }

    public void setMaintain_type(String maintain_type) {
        this.maintain_type = maintain_type;
    }

    public String getMaintain_reason() {
        return maintain_reason;
    }

    public void setMaintain_reason(String maintain_reason) {
        this.maintain_reason = maintain_reason;
    }

    public String getMaintain_no() {
        return maintain_no;
    }

    public void setMaintain_no(String maintain_no) {
        this.maintain_no = maintain_no;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this bean. The other list getters here work the same way.
     */
    public ArrayList<String> getDevice_id_json() {
        return device_id_json;
    }

    /**
     * Keeps the caller's list object, so later changes the caller makes to that list show through
     * this bean. Two beans given the same list share it.
     */
    public void setDevice_id_json(ArrayList<String> device_id_json) {
        this.device_id_json = device_id_json;
    }

    public String getDispose_process() {
        return dispose_process;
    }

    public void setDispose_process(String dispose_process) {
        this.dispose_process = dispose_process;
    }

    public String getIssue_process() {
        return issue_process;
    }

    public void setIssue_process(String issue_process) {
        this.issue_process = issue_process;
    }

    public String getReceiving_process() {
        return receiving_process;
    }

    public void setReceiving_process(String receiving_process) {
        this.receiving_process = receiving_process;
    }

    public String getSend_process() {
        return send_process;
    }

    public void setSend_process(String send_process) {
        this.send_process = send_process;
    }

    public String getEvaluate_process() {
        return evaluate_process;
    }

    public void setEvaluate_process(String evaluate_process) {
        this.evaluate_process = evaluate_process;
    }

    public String getDispose_user_id() {
        return dispose_user_id;
    }

    public void setDispose_user_id(String dispose_user_id) {
        this.dispose_user_id = dispose_user_id;
    }

    public String getDispose_user_name() {
        return dispose_user_name;
    }

    public void setDispose_user_name(String dispose_user_name) {
        this.dispose_user_name = dispose_user_name;
    }

    public String getDispose_user_type() {
        return dispose_user_type;
    }

    public void setDispose_user_type(String dispose_user_type) {
        this.dispose_user_type = dispose_user_type;
    }

    public String getRnids() {
        return rnids;
    }

    public void setRnids(String rnids) {
        this.rnids = rnids;
    }

    public String getDispose_file_url() {
        return dispose_file_url;
    }

    public void setDispose_file_url(String dispose_file_url) {
        this.dispose_file_url = dispose_file_url;
    }

    public String getMaintain_num() {
        return maintain_num;
    }

    public void setMaintain_num(String maintain_num) {
        this.maintain_num = maintain_num;
    }

    public String getVisitor_name() {
        return visitor_name;
    }

    public void setVisitor_name(String visitor_name) {
        this.visitor_name = visitor_name;
    }

    public String getVisitor_phone() {
        return visitor_phone;
    }

    public void setVisitor_phone(String visitor_phone) {
        this.visitor_phone = visitor_phone;
    }

    public String getVisitor_car_num() {
        return visitor_car_num;
    }

    public void setVisitor_car_num(String visitor_car_num) {
        this.visitor_car_num = visitor_car_num;
    }

    public String getAppointment_begin_time() {
        return appointment_begin_time;
    }

    public void setAppointment_begin_time(String appointment_begin_time) {
        this.appointment_begin_time = appointment_begin_time;
    }

    public String getAppointment_end_time() {
        return appointment_end_time;
    }

    public void setAppointment_end_time(String appointment_end_time) {
        this.appointment_end_time = appointment_end_time;
    }

    public String getVisitor_cause() {
        return visitor_cause;
    }

    public void setVisitor_cause(String visitor_cause) {
        this.visitor_cause = visitor_cause;
    }

    /**
     * May return null when the flag was never set; unboxing the result to int then throws
     * NullPointerException.
     */
    public Integer getIs_receive_other_courseware() {
        return is_receive_other_courseware;
    }

    public void setIs_receive_other_courseware(Integer is_receive_other_courseware) {
        this.is_receive_other_courseware = is_receive_other_courseware;
    }

    public String getIs_open_sms_inform() {
        return is_open_sms_inform;
    }

    public void setIs_open_sms_inform(String is_open_sms_inform) {
        this.is_open_sms_inform = is_open_sms_inform;
    }

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public String getMeter_img() {
        return meter_img;
    }

    public void setMeter_img(String meter_img) {
        this.meter_img = meter_img;
    }

    /**
     * Returns the live child list, so changes made through it reach this bean and are written out
     * with it by serialization.
     */
    public ArrayList<EditDataBean> getListLevel() {
        return listLevel;
    }

    public void setListLevel(ArrayList<EditDataBean> listLevel) {
        this.listLevel = listLevel;
    }

    /**
     * Returns beans, while its neighbour getPermission_id_json1 returns strings for a separate
     * field.
     */
    public ArrayList<EditDataBean> getPermission_id_json() {
        return permission_id_json;
    }

    public void setPermission_id_json(ArrayList<EditDataBean> permission_id_json) {
        this.permission_id_json = permission_id_json;
    }

    public ArrayList<EditDataBean> getDevice_json() {
        return device_json;
    }

    public void setDevice_json(ArrayList<EditDataBean> device_json) {
        this.device_json = device_json;
    }

    public ArrayList<EditDataBean> getDispose_file_json() {
        return dispose_file_json;
    }

    public void setDispose_file_json(ArrayList<EditDataBean> dispose_file_json) {
        this.dispose_file_json = dispose_file_json;
    }

    public ArrayList<EditDataBean> getIssue_file() {
        return issue_file;
    }

    public void setIssue_file(ArrayList<EditDataBean> issue_file) {
        this.issue_file = issue_file;
    }

    public ArrayList<EditDataBean> getImg_list_zone() {
        return img_list_zone;
    }

    public void setImg_list_zone(ArrayList<EditDataBean> img_list_zone) {
        this.img_list_zone = img_list_zone;
    }

    /**
     * Returns ctime exactly as stored; no time zone or format conversion is done here.
     */
    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getDispose_result() {
        return dispose_result;
    }

    public void setDispose_result(String dispose_result) {
        this.dispose_result = dispose_result;
    }

    public String getEvaluate_info() {
        return evaluate_info;
    }

    public void setEvaluate_info(String evaluate_info) {
        this.evaluate_info = evaluate_info;
    }

    public String getEvaluate_level() {
        return evaluate_level;
    }

    public void setEvaluate_level(String evaluate_level) {
        this.evaluate_level = evaluate_level;
    }

    public String getSubject_sort() {
        return subject_sort;
    }

    public void setSubject_sort(String subject_sort) {
        this.subject_sort = subject_sort;
    }

    public String getIssue_file_url() {
        return issue_file_url;
    }

    public void setIssue_file_url(String issue_file_url) {
        this.issue_file_url = issue_file_url;
    }

    /**
     * Returns the card list itself; a null result means the list was never set.
     */
    public ArrayList<EditDataBean> getCard_json() {
        return card_json;
    }

    public void setCard_json(ArrayList<EditDataBean> card_json) {
        this.card_json = card_json;
    }

    public String getPersonnel_type() {
        return personnel_type;
    }

    public void setPersonnel_type(String personnel_type) {
        this.personnel_type = personnel_type;
    }

    public String getDepartment_permission() {
        return department_permission;
    }

    public void setDepartment_permission(String department_permission) {
        this.department_permission = department_permission;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public String getIdentity_name() {
        return identity_name;
    }

    public void setIdentity_name(String identity_name) {
        this.identity_name = identity_name;
    }

    public String getFile_sort() {
        return file_sort;
    }

    public void setFile_sort(String file_sort) {
        this.file_sort = file_sort;
    }

    public String getStart_work_date() {
        return start_work_date;
    }

    public void setStart_work_date(String start_work_date) {
        this.start_work_date = start_work_date;
    }

    public String getStaff_id() {
        return staff_id;
    }

    public void setStaff_id(String staff_id) {
        this.staff_id = staff_id;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    public String getStaff_phone() {
        return staff_phone;
    }

    public void setStaff_phone(String staff_phone) {
        this.staff_phone = staff_phone;
    }

    public String getStaff_birthday() {
        return staff_birthday;
    }

    public void setStaff_birthday(String staff_birthday) {
        this.staff_birthday = staff_birthday;
    }

    public String getHead_portrait() {
        return head_portrait;
    }

    public void setHead_portrait(String head_portrait) {
        this.head_portrait = head_portrait;
    }

    /**
     * Exposed as the property "url". The specific url fields such as file_url and img_url are
     * separate and unaffected by it.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSupervisor() {
        return supervisor;
    }

    public void setSupervisor(String supervisor) {
        this.supervisor = supervisor;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getHousehold_type_identity() {
        return household_type_identity;
    }

    public void setHousehold_type_identity(String household_type_identity) {
        this.household_type_identity = household_type_identity;
    }

    public String getEstate_principal_phone() {
        return estate_principal_phone;
    }

    public void setEstate_principal_phone(String estate_principal_phone) {
        this.estate_principal_phone = estate_principal_phone;
    }

    public String getStaff_post() {
        return staff_post;
    }

    public void setStaff_post(String staff_post) {
        this.staff_post = staff_post;
    }

    /**
     * The returned list holds beans, unlike getInform_dt_json and getInform_device_json just
     * below, which hold strings.
     */
    public ArrayList<EditDataBean> getInform_unit_json() {
        return inform_unit_json;
    }

    public void setInform_unit_json(ArrayList<EditDataBean> inform_unit_json) {
        this.inform_unit_json = inform_unit_json;
    }

    public ArrayList<String> getInform_dt_json() {
        return inform_dt_json;
    }

    public void setInform_dt_json(ArrayList<String> inform_dt_json) {
        this.inform_dt_json = inform_dt_json;
    }

    public ArrayList<String> getInform_device_json() {
        return inform_device_json;
    }

    public void setInform_device_json(ArrayList<String> inform_device_json) {
        this.inform_device_json = inform_device_json;
    }

    public ArrayList<String> getImg_list() {
        return img_list;
    }

    public void setImg_list(ArrayList<String> img_list) {
        this.img_list = img_list;
    }

    public ArrayList<String> getAnswer_option_json() {
        return answer_option_json;
    }

    public void setAnswer_option_json(ArrayList<String> answer_option_json) {
        this.answer_option_json = answer_option_json;
    }

    public ArrayList<String> getImg_url_json() {
        return img_url_json;
    }

    public void setImg_url_json(ArrayList<String> img_url_json) {
        this.img_url_json = img_url_json;
    }

    public ArrayList<String> getUnit_id_json() {
        return unit_id_json;
    }

    public void setUnit_id_json(ArrayList<String> unit_id_json) {
        this.unit_id_json = unit_id_json;
    }

    public ArrayList<String> getRoom_id_json() {
        return room_id_json;
    }

    public void setRoom_id_json(ArrayList<String> room_id_json) {
        this.room_id_json = room_id_json;
    }

    public String getCost_file_url() {
        return cost_file_url;
    }

    public void setCost_file_url(String cost_file_url) {
        this.cost_file_url = cost_file_url;
    }

    public ArrayList<String> getCost_file_json() {
        return cost_file_json;
    }

    public void setCost_file_json(ArrayList<String> cost_file_json) {
        this.cost_file_json = cost_file_json;
    }

    /**
     * Returns the cost text unparsed. dispose_cost_cause is stored separately and is not checked
     * against it.
     */
    public String getDispose_cost() {
        return dispose_cost;
    }

    public void setDispose_cost(String dispose_cost) {
        this.dispose_cost = dispose_cost;
    }

    public String getDispose_cost_cause() {
        return dispose_cost_cause;
    }

    public void setDispose_cost_cause(String dispose_cost_cause) {
        this.dispose_cost_cause = dispose_cost_cause;
    }

    public ArrayList<EditDataBean> getInform_file_json() {
        return inform_file_json;
    }

    public void setInform_file_json(ArrayList<EditDataBean> inform_file_json) {
        this.inform_file_json = inform_file_json;
    }

    public String getInform_title() {
        return inform_title;
    }

    public void setInform_title(String inform_title) {
        this.inform_title = inform_title;
    }

    public String getInform_content() {
        return inform_content;
    }

    public void setInform_content(String inform_content) {
        this.inform_content = inform_content;
    }

    public ArrayList<EditDataBean> getDispatch_userid_json() {
        return dispatch_userid_json;
    }

    public void setDispatch_userid_json(ArrayList<EditDataBean> dispatch_userid_json) {
        this.dispatch_userid_json = dispatch_userid_json;
    }

    public String getIs_advertising() {
        return is_advertising;
    }

    public void setIs_advertising(String is_advertising) {
        this.is_advertising = is_advertising;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getContact_number() {
        return contact_number;
    }

    public void setContact_number(String contact_number) {
        this.contact_number = contact_number;
    }

    /**
     * Returns the live staff list; removing an entry through it removes it from this bean.
     */
    public ArrayList<EditDataBean> getStafflist() {
        return stafflist;
    }

    public void setStafflist(ArrayList<EditDataBean> stafflist) {
        this.stafflist = stafflist;
    }

    public ArrayList<String> getInform_id_json() {
        return inform_id_json;
    }

    public void setInform_id_json(ArrayList<String> inform_id_json) {
        this.inform_id_json = inform_id_json;
    }

    public String getDoor_access_no() {
        return door_access_no;
    }

    public void setDoor_access_no(String door_access_no) {
        this.door_access_no = door_access_no;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public String getExpire_type() {
        return expire_type;
    }

    public void setExpire_type(String expire_type) {
        this.expire_type = expire_type;
    }

    /**
     * Exposes the field as the property "usid".
     */
    public String getUsid() {
        return usid;
    }

    public void setUsid(String usid) {
        this.usid = usid;
    }

    public String getFault_num() {
        return fault_num;
    }

    public void setFault_num(String fault_num) {
        this.fault_num = fault_num;
    }

    public String getVisitor_number() {
        return visitor_number;
    }

    public void setVisitor_number(String visitor_number) {
        this.visitor_number = visitor_number;
    }

    public String getFace_pic() {
        return face_pic;
    }

    public void setFace_pic(String face_pic) {
        this.face_pic = face_pic;
    }

    public String getDoor_access_no_diy() {
        return door_access_no_diy;
    }

    public void setDoor_access_no_diy(String door_access_no_diy) {
        this.door_access_no_diy = door_access_no_diy;
    }

    public String getEstate_logo() {
        return estate_logo;
    }

    public void setEstate_logo(String estate_logo) {
        this.estate_logo = estate_logo;
    }

    public String getMeter_id() {
        return meter_id;
    }

    public void setMeter_id(String meter_id) {
        this.meter_id = meter_id;
    }

    public String getPerson_name() {
        return person_name;
    }

    public void setPerson_name(String person_name) {
        this.person_name = person_name;
    }

    public String getPerson_id_no() {
        return person_id_no;
    }

    public void setPerson_id_no(String person_id_no) {
        this.person_id_no = person_id_no;
    }

    public String getWork_order_type_id() {
        return work_order_type_id;
    }

    public void setWork_order_type_id(String work_order_type_id) {
        this.work_order_type_id = work_order_type_id;
    }

    public String getRnallname() {
        return rnallname;
    }

    public void setRnallname(String rnallname) {
        this.rnallname = rnallname;
    }

    public String getNation_id() {
        return nation_id;
    }

    public void setNation_id(String nation_id) {
        this.nation_id = nation_id;
    }

    public String getNation_name() {
        return nation_name;
    }

    public void setNation_name(String nation_name) {
        this.nation_name = nation_name;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getUnit_type() {
        return unit_type;
    }

    public void setUnit_type(String unit_type) {
        this.unit_type = unit_type;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    /**
     * Returns month_num as text, so it must be parsed before use as a count.
     */
    public String getMonth_num() {
        return month_num;
    }

    public void setMonth_num(String month_num) {
        this.month_num = month_num;
    }

    public String getIs_sms() {
        return is_sms;
    }

    public void setIs_sms(String is_sms) {
        this.is_sms = is_sms;
    }

    public String getYear_val() {
        return year_val;
    }

    public void setYear_val(String year_val) {
        this.year_val = year_val;
    }

    public String getMonth_val() {
        return month_val;
    }

    public void setMonth_val(String month_val) {
        this.month_val = month_val;
    }

    /**
     * Returns money_val unparsed, so callers choose how to parse and round it.
     */
    public String getMoney_val() {
        return money_val;
    }

    public void setMoney_val(String money_val) {
        this.money_val = money_val;
    }

    public String getMonth_discount() {
        return month_discount;
    }

    public void setMonth_discount(String month_discount) {
        this.month_discount = month_discount;
    }

    public String getMeter_val() {
        return meter_val;
    }

    public void setMeter_val(String meter_val) {
        this.meter_val = meter_val;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea_covered() {
        return area_covered;
    }

    public void setArea_covered(String area_covered) {
        this.area_covered = area_covered;
    }

    public String getCusname() {
        return cusname;
    }

    public void setCusname(String cusname) {
        this.cusname = cusname;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getCharging_label() {
        return charging_label;
    }

    public void setCharging_label(String charging_label) {
        this.charging_label = charging_label;
    }

    public String getCustodian() {
        return custodian;
    }

    public void setCustodian(String custodian) {
        this.custodian = custodian;
    }

    public String getShared_area() {
        return shared_area;
    }

    public void setShared_area(String shared_area) {
        this.shared_area = shared_area;
    }

    public String getBuilt_up_area() {
        return built_up_area;
    }

    public void setBuilt_up_area(String built_up_area) {
        this.built_up_area = built_up_area;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    /**
     * Returns the longitude text as stored; the latitude getter below is independent.
     */
    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getConstruction() {
        return construction;
    }

    public void setConstruction(String construction) {
        this.construction = construction;
    }

    public String getBuild_company() {
        return build_company;
    }

    public void setBuild_company(String build_company) {
        this.build_company = build_company;
    }

    public String getDesign() {
        return design;
    }

    public void setDesign(String design) {
        this.design = design;
    }

    public String getIs_end_level() {
        return is_end_level;
    }

    public void setIs_end_level(String is_end_level) {
        this.is_end_level = is_end_level;
    }

    public String getIs_month_car_custom_month() {
        return is_month_car_custom_month;
    }

    public void setIs_month_car_custom_month(String is_month_car_custom_month) {
        this.is_month_car_custom_month = is_month_car_custom_month;
    }

    public String getIs_property_fee_custom_month() {
        return is_property_fee_custom_month;
    }

    public void setIs_property_fee_custom_month(String is_property_fee_custom_month) {
        this.is_property_fee_custom_month = is_property_fee_custom_month;
    }

    /**
     * First of the Integer flag getters, where a null result means unset and must be checked
     * before unboxing. For example, if (bean.getIs_retention_crosstown() == 1) throws
     * NullPointerException when the value is null.
     */
    public Integer getIs_retention_crosstown() {
        return is_retention_crosstown;
    }

    public void setIs_retention_crosstown(Integer is_retention_crosstown) {
        this.is_retention_crosstown = is_retention_crosstown;
    }

    /**
     * Follows the same null rule; setIs_property_fee_expire_prohibit accepts null and stores it.
     */
    public Integer getIs_property_fee_expire_prohibit() {
        return is_property_fee_expire_prohibit;
    }

    public void setIs_property_fee_expire_prohibit(Integer is_property_fee_expire_prohibit) {
        this.is_property_fee_expire_prohibit = is_property_fee_expire_prohibit;
    }

    /**
     * Gives the property "name", separate from the more specific name fields such as staff_name
     * and unit_name.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWork_order_state() {
        return work_order_state;
    }

    public void setWork_order_state(String work_order_state) {
        this.work_order_state = work_order_state;
    }

    public String getWameter_level() {
        return wameter_level;
    }

    public void setWameter_level(String wameter_level) {
        this.wameter_level = wameter_level;
    }

    /**
     * An Integer flag getter that returns null when unset, so compare with equals or after a null
     * check.
     */
    public Integer getIs_temp_car_in() {
        return is_temp_car_in;
    }

    public void setIs_temp_car_in(Integer is_temp_car_in) {
        this.is_temp_car_in = is_temp_car_in;
    }

    public Integer getIs_car_things_audit() {
        return is_car_things_audit;
    }

    public void setIs_car_things_audit(Integer is_car_things_audit) {
        this.is_car_things_audit = is_car_things_audit;
    }

    public Integer getIs_lost_found_audit() {
        return is_lost_found_audit;
    }

    public void setIs_lost_found_audit(Integer is_lost_found_audit) {
        this.is_lost_found_audit = is_lost_found_audit;
    }

    public Integer getIs_public_health_audit() {
        return is_public_health_audit;
    }

    public void setIs_public_health_audit(Integer is_public_health_audit) {
        this.is_public_health_audit = is_public_health_audit;
    }

    public Integer getIs_people_things_audit() {
        return is_people_things_audit;
    }

    public void setIs_people_things_audit(Integer is_people_things_audit) {
        this.is_people_things_audit = is_people_things_audit;
    }

    public Integer getIs_check_in_audit() {
        return is_check_in_audit;
    }

    public void setIs_check_in_audit(Integer is_check_in_audit) {
        this.is_check_in_audit = is_check_in_audit;
    }

    public Integer getIs_device_fault_escalation() {
        return is_device_fault_escalation;
    }

    public void setIs_device_fault_escalation(Integer is_device_fault_escalation) {
        this.is_device_fault_escalation = is_device_fault_escalation;
    }

    public Integer getIs_device_auto_monitor() {
        return is_device_auto_monitor;
    }

    public void setIs_device_auto_monitor(Integer is_device_auto_monitor) {
        this.is_device_auto_monitor = is_device_auto_monitor;
    }

    /**
     * Last of the Integer flag getters here, with the same null and unboxing rule.
     */
    public Integer getIs_patrol_issue_escalation() {
        return is_patrol_issue_escalation;
    }

    public void setIs_patrol_issue_escalation(Integer is_patrol_issue_escalation) {
        this.is_patrol_issue_escalation = is_patrol_issue_escalation;
    }

    public String getContacts() {
        return contacts;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public String getContacts_department() {
        return contacts_department;
    }

    public void setContacts_department(String contacts_department) {
        this.contacts_department = contacts_department;
    }

    public String getContacts_position() {
        return contacts_position;
    }

    public void setContacts_position(String contacts_position) {
        this.contacts_position = contacts_position;
    }

    public String getContacts_phone() {
        return contacts_phone;
    }

    public void setContacts_phone(String contacts_phone) {
        this.contacts_phone = contacts_phone;
    }

    public String getContacts_room_info() {
        return contacts_room_info;
    }

    public void setContacts_room_info(String contacts_room_info) {
        this.contacts_room_info = contacts_room_info;
    }

    /**
     * Returns the String-typed permission list, distinct from getPermission_id_json, which returns
     * beans.
     */
    public ArrayList<String> getPermission_id_json1() {
        return permission_id_json1;
    }

    public void setPermission_id_json1(ArrayList<String> permission_id_json1) {
        this.permission_id_json1 = permission_id_json1;
    }

    public String getWork_order_bottom_url() {
        return work_order_bottom_url;
    }

    public void setWork_order_bottom_url(String work_order_bottom_url) {
        this.work_order_bottom_url = work_order_bottom_url;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public String getBuild_date() {
        return build_date;
    }

    public void setBuild_date(String build_date) {
        this.build_date = build_date;
    }

    public String getDelivery_mode() {
        return delivery_mode;
    }

    public void setDelivery_mode(String delivery_mode) {
        this.delivery_mode = delivery_mode;
    }

    public String getDispose_info() {
        return dispose_info;
    }

    public void setDispose_info(String dispose_info) {
        this.dispose_info = dispose_info;
    }

    public String getDispose_reason() {
        return dispose_reason;
    }

    public void setDispose_reason(String dispose_reason) {
        this.dispose_reason = dispose_reason;
    }

    public String getEstate_id() {
        return estate_id;
    }

    public void setEstate_id(String estate_id) {
        this.estate_id = estate_id;
    }

    public String getEstate_name() {
        return estate_name;
    }

    public void setEstate_name(String estate_name) {
        this.estate_name = estate_name;
    }

    public String getEstate_principal() {
        return estate_principal;
    }

    public void setEstate_principal(String estate_principal) {
        this.estate_principal = estate_principal;
    }

    public String getInform_composing() {
        return inform_composing;
    }

    public void setInform_composing(String inform_composing) {
        this.inform_composing = inform_composing;
    }

    public String getInform_state() {
        return inform_state;
    }

    public void setInform_state(String inform_state) {
        this.inform_state = inform_state;
    }

    public String getIs_birthday_blessing() {
        return is_birthday_blessing;
    }

    public void setIs_birthday_blessing(String is_birthday_blessing) {
        this.is_birthday_blessing = is_birthday_blessing;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    /**
     * Returns the live nested list, whose entries are full beans of this class.
     */
    public ArrayList<EditDataBean> getListPn() {
        return listPn;
    }

    public void setListPn(ArrayList<EditDataBean> listPn) {
        this.listPn = listPn;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPerson_phone() {
        return person_phone;
    }

    public void setPerson_phone(String person_phone) {
        this.person_phone = person_phone;
    }

    public String getVisitor_begin_time() {
        return visitor_begin_time;
    }

    public void setVisitor_begin_time(String visitor_begin_time) {
        this.visitor_begin_time = visitor_begin_time;
    }

    public String getVisitor_end_time() {
        return visitor_end_time;
    }

    /**
     * Stores the end time text as given; nothing here compares it with visitor_begin_time.
     */
    public void setVisitor_end_time(String visitor_end_time) {
        this.visitor_end_time = visitor_end_time;
    }
}
