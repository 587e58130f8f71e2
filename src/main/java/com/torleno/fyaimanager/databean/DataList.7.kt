/*
 * Holds one very wide, serializable record with no behaviour except a hand-written equality test.
 * Its properties fall into three bands: non-null strings, lists and a User that a Kotlin caller
 * must pass; Int, Float and Boolean properties that default to zero or false; and trailing
 * nullable properties that default to null. Several list properties hold further records of this
 * same class, so one value can be the root of a tree, and equals walks such trees by reaching
 * itself again through list equality. hashCode, toString, copy and the componentN functions come
 * from the data class, so they must stay in step with the comparison written below.
 */
package com.torleno.fyaimanager.databean

import java.io.Serializable
import java.util.ArrayList

/**
 * As a data class, it gets hashCode, toString, copy and componentN generated from every
 * constructor property, but no generated equals, because one is declared in the body. copy hands
 * the same list and object references to the new record, so a copy and its source share their
 * ArrayLists until one side assigns a new list. Serializable is implemented with no
 * serialVersionUID, so Java serialization derives the version from the class shape; adding or
 * removing a property makes bytes written earlier fail to read with an InvalidClassException.
 * Writing a record also needs every referenced User and ListMap to be serializable at runtime.
 */
data class DataList(

        val can_do_idx: ArrayList<String>,     //按钮可用状态

        var id: String,                                      //选项id
        var label: String,                                   //选项label
        val value: String,                                   //选项value
        val pid: String,                                     //父级id
        val icon: String,                                    //地区图标
        val lv: String,                                      //等级
        val region_type: String,                             //区域类型
        val usid: String,                                    //住户id

        val text: String,                                    //文字 （发票 已绑定）
        val platform: String,                                //平台（发票）
        val permissions_idx: Int = 0,                                //权限标识
        val permissions: ArrayList<String>,                   //权限



        val user: ResultObjectBean.User,

        val etime: String,                                //结束时间
        val name: String,                                 //名字
        val phone: String,                                //电话
        val task_id: String,
        val log_id: String,
        val nickname: String,                           //昵称
        val personnel_name: String,                     // 人员姓名
        val personnel_type: String,                     // 人员类型
        val state: String,                              // 人员状态
        val identity_id: String,                                   // 身份id
        val identity_name: String,                              // 身份名称
        val relation_id: String,                                      // 关系唯一id
        var relation_name: String,                               // 关系名称
        val relationList: ArrayList<DataList>,                                    // 关系对应的子集集合

        val estate_id: String,                                      // 楼盘id
        val estate_name: String,                                    // 楼盘名称


        val estate_logo: String,                                    //楼盘logo

        var work_order_icon_url: String,                            // 工单icon 路径
        var work_order_type_name: String,                            // 工单类型名称


        var system_type: String,                                    // 类别(系统类型)
        var work_order_bottom_url: String,                          // 工单左下角地址

        var exceed_hour: Int = 0,                            //超出小时
        var is_end_level: Int = 0,                           // 最后一级
        var within_hour: Int = 0,                            // 范围内

        var work_order_type_id: String,                  // 工单类型id
        val work_order_level_id: String,                 // 工单级别id
        val work_order_level_sort: Int = 0,                     // 工单级别 sort
        val work_order_level_level: Int = 0,                     // 工单级别 level

        val department_id: String,                        // 部门id
        val department_name: String,                      // 部门名称
        var department_permission: String,                      // 部门权限
        var department_permission_name: String,                 // 部门权限名称
        val department_permission_id: String,                    // 部门权限 id

        val cusname: String,            //加入人
        val is_birthday_blessing: String,                   // 是否会发送生日祝福短信

        val stafflist: ArrayList<DataList>,             //推荐人数据
        val children: ArrayList<DataList>,              //子集
        val child: ArrayList<DataList>,              //子集
        val listPn: ArrayList<DataList>,              //权限列表
        val listLevel: ArrayList<DataList>,              //级别子集列表，这是子项


        val staff_name: String,         //推荐人姓名
        val staff_phone: String,        //推荐人手机号
        val staff_post: String,         //推荐人职位

        val staff_id: String,//员工id

        val staff_birthday: String, //员工生日


        var isClick: Boolean = false,           //是否需要点击效果

        var month_id: String,           //月卡id
        var month_num: Int = 0,                 //月卡数量
        var month_discount: Float = 0.0f,       //月卡折扣

        val cusid: String,              //客户id
        val eusid: String,              //员工id

        val is_property_fee_custom_month: String,       //是否为自定义月份
        val is_month_car_custom_month: String,          //是否为自定义月份

        val raindrop_val: String,                   //当前甘露值

        val validity_date: String,                  //有效期

        val voucher_id: String,                     //代金券id
        val validity_type: Int = 0,                         //有效期类型
        val voucher_type: Int = 0,                          //代金券类型
        val voucher_residue_num: Int = 0,                   //代金券剩余数量
        val voucher_money: Float = 0.0f,                    //代金券面额
        val voucher_use_num: String,                      //代金券使用数量

        val ctime: String,

        val convert_time: String,                             //转化时间

        val use_before_num: String,                        //使用前数量
        val use_num: String,                               //使用数量
        val use_later_num: String,                         //使用后数量
        val use_user_id: String,                         // 使用人
        val use_user_name: String,                       // 使用人名称

        val use_time: String,                            //使用时间

        val produce_money: String,                             //应收金额

        val sum_voucher_money: String,                             //代金券金额

        val actual_money: String,                             //实收金额


        val raindrop_later_val: String,                   //后次甘露值
        val raindrop_before_val: String,                  //前次甘露值

        val convert_num: String,                         //兑换积分数量
        val room_people_num: String,                    //租客人数
        val room_name: String,                          //所在房间
        val room_id: String,                            // 房间id
        val room_state: String,                  //房间状态
        val room_info: String,                          //楼盘-楼栋-楼层-房间

        val end_date: String,                         //结束时间
        val begin_date: String,                       //起始时间

        val is_deposit: String,                       //是否有定金
        val deposit_amount: String,                  //定金金额

        val principal: String,              //装修负责人
        val principal_phone: String,        //负责人电话号码

        val renovation_id: String,                 //装修id
        val renovation_reason: String,             //装修原因

        val nature_rights: String,                //权利性质
        val co_ownership: String,                 //共有情况
        val room_nature: String,                 //房屋性质（宗地用途）
        val purpose: String,                    //用途
        val obligee: String,
        val acreage: String,
        val change_type: String,                    //变更类型
        val real_estate_unit_no: String,                    //不动产单元号
        val be_located: String,                    //坐落
        val record_id: String,                    //记录id
        val service_life: String,                    //使用期限
        val right_type: String,                    //权利类型

        val property_license_c: String,                    //附件c图片地址
        val property_license_b: String,                    //附件b图片地址
        val property_license_a: String,                    //附件a图片地址

        var check_in_date: String? = null,                          //入住日期

        var household_type: String? = null,                          //户口性质
        var household_type_identity: String? = null,                          //户口身份

        var person_name: String? = null,                         //人员名字
        var person_sex: String? = null,                              //性别
        var person_phone: String? = null,                           //手机号
        var nation_id: String? = null,                             //民族id
        var nation_name: String? = null,                        //民族名称

        var person_id_no: String? = null,                            //身份证号
        var person_date_birth: String? = null,                       //出生日期

        var user_id: String? = null,                              //用户id

        var apply_time: String? = null,                              //申请时间
        var audit_result: String? = null,                              //申请结果
        var apply_id: String? = null,                              //申请id


        var msg_id: String? = null,                                 //消息id
        var msg_time: String? = null,                               //消息时间
        var msg_time_num: String? = null,                               //消息时间数值

        var msg_title: String? = null,                               //消息标题
        var msg_content: String? = null,                               //消息内容
        var is_read: String? = null,                               //是否已读


        var inform_id: String? = null,                               //消息通知id
        var inform_summary: String? = null,                               //消息通知概况
        var inform_content: String? = null,                               //消息通知内容
        var inform_title: String? = null,                               //消息通知标题
        var inform_state: String? = null,                               //消息通知状态


        var address: String? = null,                              //小区地址

        var platform_call: String? = null,                               //平台呼叫次数
        var sms_call: String? = null,                               //平台短信次数


        var call_day_num: String? = null,                               //呼叫日次数


        var charging_label: String? = null,                     //停车类型

        var scheme_id: String? = null,                     //方案id

        var unit_name: String? = null,                     //门禁单元名称
        var unit_id: String? = null,                     //门禁单元id

        var unit_id_json: String? = null,                     //门禁单元id json

        var room_id_json: String? = null,                     //门禁房间id json


        var door_access_user_id: String? = null, //人员id

        var door_access_no: String? = null, //门禁号

        var face_no: String? = null, //人脸库id

        var face_pic: String? = null, //人脸库图片

        var expire_date: String? = null, //有效期

        var expire_type: String? = null, //是否关联人员有效期

        var device_json: String? = null,

        var card_json: String? = null,

        var device_name: String? = null, //设备名称

        var door_access_model_no: String? = null, //设备型号

        var device_id: String? = null, //设备id

        var work_order_id: String? = null,                              //工单id

        var work_order_state: String? = null,                              //工单状态

        var type_id: String? = null,                                 //工单类型id

        var type_name: String? = null,                                    // 类型名称

        var position: String? = null,                              //故障位置

        var content: String? = null,                              //故障描述

        var contacts: String? = null,                               //联系人

        var contacts_phone: String? = null,                               //工单联系人电话

        var contacts_department: String? = null,                               //联系人的部门

        var contacts_position: String? = null,                               //联系人职位

        var contacts_room_info: String? = null,                               //联系人房号

        var appointment_begin_time: String? = null,                               //预约开始时间

        var appointment_end_time: String? = null,                               //预约结束时间

        var evaluate_process: String? = null,                               //评估过程

        var issue_process: String? = null,                               //发单过程

        var receiving_process: String? = null,                               //接单过程

        var send_process: String? = null,                               //上门过程

        var dispose_process: String? = null,                               //处理过程

        var issue_user_id: String? = null,                               //发单人id

        var issue_user_name: String? = null,                               //发单人名字

        var issue_time: String? = null,                               //发单时间

        var send_user_id: String? = null,                               //上门人id

        var send_user_name: String? = null,                               //上门人名字

        var send_time: String? = null,                               //上门时间

        var receiving_user_id: String? = null,                               //接单人id

        var receiving_user_name: String? = null,                               //接单人名字

        var receiving_time: String? = null,                               //接单时间

        var dispose_user_id: String? = null,                               //处理人id

        var dispose_user_name: String? = null,                               //处理人名字

        var dispose_time: String? = null,                               //处理时间

        var dispose_user_type: String? = null,                               //处理人分类

        var dispose_cost: String? = null,                               //处理花销

        var dispose_reason: String? = null,                               //处理原因

        var evaluate_user_id: String? = null,                               //评估人id

        var evaluate_user_name: String? = null,                               //评估人名字

        var evaluate_time: String? = null,                               //评估时间

        var issue_file_url: ArrayList<String>? = null, //发单图片

        var dispose_file_url: ArrayList<String>? = null, //处理图片

        var cost_file_url: ArrayList<String>? = null, //费用图片


        var sale_rent_title: String? = null, //房源标题
        var property_right: String? = null, //产权性质
        var property_type: String? = null, //物业类型
        var house_type: String? = null, //房屋类型
        var sale_rent_state: String? = null, //交易状态
        var link_phone: String? = null, //联系方式
        var unit_price: String? = null, //单价
        var sale_rent_type: String? = null, //出售/出租
        var sale_rent_info: String? = null, //楼盘-栋-层-房
        var sale_rent_id: String? = null, //房源id
        var linkman: ArrayList<DataList>? = null, //联系人
        var fitment: String? = null, //装修
        var aspect: String? = null, //朝向
        var room_age: String? = null, //房龄
        var price_val: ListMap<String,String>? = null, //总价
        var floor_type: String? = null, //楼层
        var img_list: ArrayList<String>? = null, //图片列表
        var head_portrait: String? = null, //头像
        var leave_unused_describe: String? = null, //开启/关闭配置详情
        var leave_unused_name: String? = null, //开启/关闭配置名称
        var delivery_mode: String? = null, //交付方式
        var leave_unused_id: String? = null, //开启/关闭配置id

        var dynamic_content: String? = null, //动态文字内容

        var dynamic_id: String? = null, //动态id

        var location_place: String? = null, //位置

        var comment_num: String? = null,   //总评论数

        var url: String? = null,    //图片url

        var type: ListMap<String,String>? = null,     //类型

        var file_list: ArrayList<DataList>? = null, //文件列表

        var comment_list: ArrayList<DataList>? = null, //评论列表


          ): Serializable {
        // Returns true when other is a DataList and each property checked below matches. Strings
        // and numbers compare by value, lists compare element by element in order, and nested
        // records compare recursively through this same method.
        override fun equals(other: Any?): Boolean {
               // The identity test comes first, so the same instance returns at once. It is also
               // the only path by which a record whose Float properties hold NaN equals itself,
               // because the Float checks below use IEEE comparison.
               if (this === other) return true
               // The is test rejects null and every other type, and smart-casts other so that the
               // property reads below need no cast. A data class is final, so passing this test
               // means both sides have exactly the same class, which keeps the comparison
               // symmetric.
               if (other !is DataList) return false
               // From here on, each check returns false at the first differing property, so the
               // order only changes how much work a mismatch costs, not the result. This list is
               // compared in order: ["a","b"] and ["b","a"] are unequal, and an empty list never
               // equals a list with one element.
               if (can_do_idx != other.can_do_idx) return false
               // id, label and the other var properties can be reassigned, and they feed both this
               // comparison and the generated hashCode. Changing one while the record sits in a
               // HashSet or serves as a HashMap key leaves it filed under its old hash, and
               // lookups then stop finding it.
               if (id != other.id) return false
               if (label != other.label) return false
               // value, pid and the other val properties cannot be reassigned, but a val that
               // holds an ArrayList can still be changed in place. Adding to can_do_idx after a
               // comparison can therefore flip the result of the next one.
               if (value != other.value) return false
               if (pid != other.pid) return false
               if (icon != other.icon) return false
               if (lv != other.lv) return false
               if (region_type != other.region_type) return false
               if (usid != other.usid) return false
               if (text != other.text) return false
               if (platform != other.platform) return false
               // Ints compare by value. A record built without permissions_idx takes the default
               // 0, so it equals one where 0 was passed explicitly.
               if (permissions_idx != other.permissions_idx) return false
               if (permissions != other.permissions) return false
               // This check calls User's own equals. If that type does not override equals, two
               // separately built users with the same content compare unequal, and so do the
               // records that hold them.
               if (user != other.user) return false
               if (etime != other.etime) return false
               if (name != other.name) return false
               if (phone != other.phone) return false
               if (task_id != other.task_id) return false
               if (log_id != other.log_id) return false
               if (nickname != other.nickname) return false
               if (personnel_name != other.personnel_name) return false
               if (personnel_type != other.personnel_type) return false
               if (state != other.state) return false
               if (identity_id != other.identity_id) return false
               if (identity_name != other.identity_name) return false
               // A matching relation_id is not enough for equality, because every later property
               // must match too. Two entries with the same relation_id but a different
               // relation_name compare unequal.
               if (relation_id != other.relation_id) return false
               if (relation_name != other.relation_name) return false
               // List equality calls equals on each element, and the elements are DataList values,
               // so this line recurses into this method. Comparing two trees visits nested records
               // one by one until the first difference, so the cost grows with the size of both
               // trees.
               if (relationList != other.relationList) return false
               if (estate_id != other.estate_id) return false
               if (estate_name != other.estate_name) return false
               if (estate_logo != other.estate_logo) return false
               // URL strings compare as exact text. The same address with or without a trailing
               // slash counts as two different values.
               if (work_order_icon_url != other.work_order_icon_url) return false
               if (work_order_type_name != other.work_order_type_name) return false
               if (system_type != other.system_type) return false
               if (work_order_bottom_url != other.work_order_bottom_url) return false
               if (exceed_hour != other.exceed_hour) return false
               if (is_end_level != other.is_end_level) return false
               if (within_hour != other.within_hour) return false
               if (work_order_type_id != other.work_order_type_id) return false
               if (work_order_level_id != other.work_order_level_id) return false
               // Sort and level are compared as plain numbers. Two level entries that agree on id
               // but differ only in sort compare unequal.
               if (work_order_level_sort != other.work_order_level_sort) return false
               if (work_order_level_level != other.work_order_level_level) return false
               if (department_id != other.department_id) return false
               if (department_name != other.department_name) return false
               if (department_permission != other.department_permission) return false
               if (department_permission_name != other.department_permission_name) return false
               if (department_permission_id != other.department_permission_id) return false
               if (cusname != other.cusname) return false
               if (is_birthday_blessing != other.is_birthday_blessing) return false
               if (stafflist != other.stafflist) return false
               // children and child are separate lists, and each is compared recursively on its
               // own. A record holding some items in children does not equal one holding the same
               // items in child.
               if (children != other.children) return false
               if (child != other.child) return false
               if (listPn != other.listPn) return false
               if (listLevel != other.listLevel) return false
               if (staff_name != other.staff_name) return false
               if (staff_phone != other.staff_phone) return false
               if (staff_post != other.staff_post) return false
               if (staff_id != other.staff_id) return false
               if (staff_birthday != other.staff_birthday) return false
               // isClick is a mutable flag that takes part in both equality and the generated
               // hashCode. Two records with identical data become unequal as soon as one of them
               // is toggled, and toggling a record held in a hash-based collection changes its
               // hash.
               if (isClick != other.isClick) return false
               if (month_id != other.month_id) return false
               if (month_num != other.month_num) return false
               // month_discount is a non-null Float, so != here is an IEEE comparison. 0.0f and
               // -0.0f count as equal, while NaN differs from every value, another NaN included.
               if (month_discount != other.month_discount) return false
               if (cusid != other.cusid) return false
               if (eusid != other.eusid) return false
               if (is_property_fee_custom_month != other.is_property_fee_custom_month) return false
               if (is_month_car_custom_month != other.is_month_car_custom_month) return false
               if (raindrop_val != other.raindrop_val) return false
               if (validity_date != other.validity_date) return false
               if (voucher_id != other.voucher_id) return false
               if (validity_type != other.validity_type) return false
               if (voucher_type != other.voucher_type) return false
               if (voucher_residue_num != other.voucher_residue_num) return false
               // voucher_money follows the same Float rule. Amounts reached through different
               // float arithmetic can differ in the last bit and then compare unequal, even when
               // both round to the same cents.
               if (voucher_money != other.voucher_money) return false
               // voucher_use_num is text, while voucher_residue_num above is an Int. Here "1" and
               // "01" are unequal even though they read as the same number.
               if (voucher_use_num != other.voucher_use_num) return false
               if (ctime != other.ctime) return false
               if (convert_time != other.convert_time) return false
               // The before, used and after counts are separate strings, and this method checks
               // each one independently without relating them. Two records with matching counts
               // but no arithmetic link between them still compare purely by content.
               if (use_before_num != other.use_before_num) return false
               if (use_num != other.use_num) return false
               if (use_later_num != other.use_later_num) return false
               if (use_user_id != other.use_user_id) return false
               if (use_user_name != other.use_user_name) return false
               if (use_time != other.use_time) return false
               // Money amounts are strings compared as text. "10" and "10.00" are different values
               // here, so amounts formatted differently never match.
               if (produce_money != other.produce_money) return false
               if (sum_voucher_money != other.sum_voucher_money) return false
               if (actual_money != other.actual_money) return false
               if (raindrop_later_val != other.raindrop_later_val) return false
               if (raindrop_before_val != other.raindrop_before_val) return false
               if (convert_num != other.convert_num) return false
               if (room_people_num != other.room_people_num) return false
               if (room_name != other.room_name) return false
               if (room_id != other.room_id) return false
               if (room_state != other.room_state) return false
               if (room_info != other.room_info) return false
               if (end_date != other.end_date) return false
               if (begin_date != other.begin_date) return false
               if (is_deposit != other.is_deposit) return false
               if (deposit_amount != other.deposit_amount) return false
               if (principal != other.principal) return false
               if (principal_phone != other.principal_phone) return false
               if (renovation_id != other.renovation_id) return false
               if (renovation_reason != other.renovation_reason) return false
               if (nature_rights != other.nature_rights) return false
               if (co_ownership != other.co_ownership) return false
               if (room_nature != other.room_nature) return false
               if (purpose != other.purpose) return false
               if (obligee != other.obligee) return false
               if (acreage != other.acreage) return false
               if (change_type != other.change_type) return false
               if (real_estate_unit_no != other.real_estate_unit_no) return false
               if (be_located != other.be_located) return false
               if (record_id != other.record_id) return false
               if (service_life != other.service_life) return false
               if (right_type != other.right_type) return false
               // The three licence image addresses are checked in c, b, a order. Swapping two
               // images between slots makes the records unequal even though the same set of
               // addresses is present.
               if (property_license_c != other.property_license_c) return false
               if (property_license_b != other.property_license_b) return false
               if (property_license_a != other.property_license_a) return false
               // This is the first of the nullable properties. != on String? is null-safe: two
               // nulls are equal, and null never equals any string.
               if (check_in_date != other.check_in_date) return false
               if (household_type != other.household_type) return false
               if (household_type_identity != other.household_type_identity) return false
               if (person_name != other.person_name) return false
               if (person_sex != other.person_sex) return false
               if (person_phone != other.person_phone) return false
               if (nation_id != other.nation_id) return false
               if (nation_name != other.nation_name) return false
               if (person_id_no != other.person_id_no) return false
               if (person_date_birth != other.person_date_birth) return false
               if (user_id != other.user_id) return false
               if (apply_time != other.apply_time) return false
               if (audit_result != other.audit_result) return false
               if (apply_id != other.apply_id) return false
               if (msg_id != other.msg_id) return false
               if (msg_time != other.msg_time) return false
               if (msg_time_num != other.msg_time_num) return false
               if (msg_title != other.msg_title) return false
               if (msg_content != other.msg_content) return false
               // is_read is a var. A record produced by copy() stops equalling its source once
               // either side changes this value.
               if (is_read != other.is_read) return false
               if (inform_id != other.inform_id) return false
               if (inform_summary != other.inform_summary) return false
               if (inform_content != other.inform_content) return false
               if (inform_title != other.inform_title) return false
               if (inform_state != other.inform_state) return false
               if (address != other.address) return false
               if (platform_call != other.platform_call) return false
               if (sms_call != other.sms_call) return false
               if (call_day_num != other.call_day_num) return false
               if (charging_label != other.charging_label) return false
               if (scheme_id != other.scheme_id) return false
               if (unit_name != other.unit_name) return false
               if (unit_id != other.unit_id) return false
               // JSON payloads are compared as raw text. The same content with a different key
               // order or different spacing counts as a different value, and this applies to
               // device_json and card_json below as well.
               if (unit_id_json != other.unit_id_json) return false
               if (room_id_json != other.room_id_json) return false
               if (door_access_user_id != other.door_access_user_id) return false
               if (door_access_no != other.door_access_no) return false
               if (face_no != other.face_no) return false
               if (face_pic != other.face_pic) return false
               if (expire_date != other.expire_date) return false
               if (expire_type != other.expire_type) return false
               if (device_json != other.device_json) return false
               if (card_json != other.card_json) return false
               if (device_name != other.device_name) return false
               if (door_access_model_no != other.door_access_model_no) return false
               if (device_id != other.device_id) return false
               if (work_order_id != other.work_order_id) return false
               if (work_order_state != other.work_order_state) return false
               if (type_id != other.type_id) return false
               if (type_name != other.type_name) return false
               if (position != other.position) return false
               if (content != other.content) return false
               if (contacts != other.contacts) return false
               if (contacts_phone != other.contacts_phone) return false
               if (contacts_department != other.contacts_department) return false
               if (contacts_position != other.contacts_position) return false
               if (contacts_room_info != other.contacts_room_info) return false
               if (appointment_begin_time != other.appointment_begin_time) return false
               if (appointment_end_time != other.appointment_end_time) return false
               if (evaluate_process != other.evaluate_process) return false
               if (issue_process != other.issue_process) return false
               if (receiving_process != other.receiving_process) return false
               if (send_process != other.send_process) return false
               if (dispose_process != other.dispose_process) return false
               if (issue_user_id != other.issue_user_id) return false
               if (issue_user_name != other.issue_user_name) return false
               if (issue_time != other.issue_time) return false
               if (send_user_id != other.send_user_id) return false
               if (send_user_name != other.send_user_name) return false
               if (send_time != other.send_time) return false
               if (receiving_user_id != other.receiving_user_id) return false
               if (receiving_user_name != other.receiving_user_name) return false
               if (receiving_time != other.receiving_time) return false
               if (dispose_user_id != other.dispose_user_id) return false
               if (dispose_user_name != other.dispose_user_name) return false
               if (dispose_time != other.dispose_time) return false
               if (dispose_user_type != other.dispose_user_type) return false
               if (dispose_cost != other.dispose_cost) return false
               if (dispose_reason != other.dispose_reason) return false
               if (evaluate_user_id != other.evaluate_user_id) return false
               if (evaluate_user_name != other.evaluate_user_name) return false
               if (evaluate_time != other.evaluate_time) return false
               // For nullable lists, null and an empty ArrayList are unequal. A record whose image
               // list was never set therefore differs from one whose list was set to empty.
               if (issue_file_url != other.issue_file_url) return false
               if (dispose_file_url != other.dispose_file_url) return false
               if (cost_file_url != other.cost_file_url) return false
               if (sale_rent_title != other.sale_rent_title) return false
               if (property_right != other.property_right) return false
               if (property_type != other.property_type) return false
               if (house_type != other.house_type) return false
               if (sale_rent_state != other.sale_rent_state) return false
               if (link_phone != other.link_phone) return false
               if (unit_price != other.unit_price) return false
               if (sale_rent_type != other.sale_rent_type) return false
               if (sale_rent_info != other.sale_rent_info) return false
               if (sale_rent_id != other.sale_rent_id) return false
               // linkman may be null. When both sides hold lists, each element is compared through
               // DataList.equals; when only one side is null, the check fails without looking
               // inside the other list.
               if (linkman != other.linkman) return false
               if (fitment != other.fitment) return false
               if (aspect != other.aspect) return false
               if (room_age != other.room_age) return false
               // price_val uses ListMap's own equals. Whether two price maps with the same entries
               // match depends on that method; the same holds for type below.
               if (price_val != other.price_val) return false
               if (floor_type != other.floor_type) return false
               if (img_list != other.img_list) return false
               if (head_portrait != other.head_portrait) return false
               if (leave_unused_describe != other.leave_unused_describe) return false
               if (leave_unused_name != other.leave_unused_name) return false
               if (delivery_mode != other.delivery_mode) return false
               if (leave_unused_id != other.leave_unused_id) return false
               if (dynamic_content != other.dynamic_content) return false
               if (dynamic_id != other.dynamic_id) return false
               if (location_place != other.location_place) return false
               if (comment_num != other.comment_num) return false
               if (url != other.url) return false
               if (type != other.type) return false
               // These two possibly large nested lists are checked last. Two records that differ
               // in any earlier, shallow property return before these lists are walked.
               if (file_list != other.file_list) return false
               if (comment_list != other.comment_list) return false
               // Execution reaches this line only when every check above has passed. The generated
               // hashCode covers every constructor property, so a property added to the
               // constructor also needs a check here; otherwise two records equal by this method
               // could return different hash codes.
               return true
        }

    }
