/*
 * Defines one serializable record type that holds the fields of many kinds of server records in a
 * single flat shape. Several of its list properties hold further instances of the same type, so
 * tree or grouped data nests inside it. Kotlin builds equals, toString, copy and the componentN
 * functions of a data class from its primary constructor. The hash is written out by hand and
 * combines every constructor property, in declaration order, so that instances that compare equal
 * also hash equally. The var properties take part in both equality and hashing, so changing one
 * changes an instance's identity.
 */
package com.torleno.fyaimanager.databean

import java.io.Serializable

/**
 * Every constructor parameter is non-null except type, so each caller must supply a value for
 * every field, even those unrelated to the record being built. ArrayList, String and the primitive
 * types can be serialized. Serializing an instance also writes the nested user, every element of
 * the DataList and DataListOwners lists and the strings in img_list. Those element types must
 * therefore be Serializable too, or writing fails at run time. The var properties, such as isClick
 * and the work-order process fields, can be changed after construction, and each change alters the
 * equality and hash of the instance.
 */
data class DataList(
    /*这些操作第一级*/
    private val can_do_idx: ArrayList<String>,
    //这些操作第二级
    //属性地区第一级
    var id: String,
    var label: String,
    val value: String,
    private val pid: String,
    private val icon: String,
    private val lv: String,
    private val region_type: String,
    val usid:String,
    private val text:String,
    private val platform:String,
    private val permissions_idx:Int,
    private val permissions:ArrayList<String>,
    val user:ResultObjectBean.User,
    //属性地区第二级
    //授权记录第一级
    private val etime:String, //授权有效期,
    private val name:String,
    private val phone:String,
    private val task_id:String,
    //授权记录第二级
    private val log_id:String,
    private val nickname:String,
    private val personnel_name:String,
    private val personnel_type:String,
    private val state:String,
    //授权记录第三级
    //组织架构人员第一级
    private val identity_id:String,
    private val identity_name:String,
    private val relation_id:String,
    private var relation_name:String,
    private val relationList:ArrayList<DataList>,
    //组织架构人员第二级
    //房源第一级
    private val estate_id:String,
    private val estate_name:String,
    private val estate_logo:String,
    var work_order_icon_url:String,
    var work_order_type_name:String,
    private var system_type:String,
    var work_order_bottom_url:String,
    var exceed_hour:Int,
    var is_end_level:Int,
    var within_hour:Int,
    var work_order_type_id:String,
    val work_order_level_id:String,
    val work_order_level_sort:Int,
    val work_order_level_level:Int,
    //房源第二级
    //品牌门店第一级
    private val department_id:String,
    private val department_name:String,
    var department_permission:String,
    var department_permission_name:String,
    private val department_permission_id:String,
    //品牌门店第二级
    private val cusname:String,
    //品牌门店第二级
    //我的信息第一级
    val is_birthday_blessing:String,
    private val stafflist:ArrayList<DataList>,
    //我的信息第二级
    //组织架构第一级
    private val children:ArrayList<DataList>,
    //组织架构第二级
    //组织架构第一级
    private val child:ArrayList<DataList>,
    //组织架构第二级
    //房源组团锁定
    private val listPn:ArrayList<DataList>,
    private val listLevel:ArrayList<DataList>,
    private val staff_name:String,
    private val staff_phone:String,
    private val staff_post:String,
    private val staff_id:String,
    private val staff_birthday:String,
    var isClick:Boolean,//自定义 动态筛选是否选中
    //房源组团锁定
    //月票选项
    var month_id:String,
    var month_num:Int,
    var month_discount:Float,//月票折扣
    //月票选项
    //充值项
    private val cusid:String,
    private val eusid:String,
    //充值项
    //会员信息
    val is_property_fee_custom_month:String,//是否允许员工自定义月数缴物业费("0"否，"1"是)
    val is_month_car_custom_month:String,//是否允许员工自定义月数缴月车位费("0"否，"1"是)
    //会员信息
    private val raindrop_val:String,//消耗返点支持值()
    val validity_date:String,//到期时间
    //员工积分使用记录
    val voucher_id:String,
    val validity_type:Int,
    val voucher_type:Int,
    val voucher_residue_num:Int,
    val voucher_money:Float,
    val voucher_use_num:String,
    private val ctime:String,//转换时间()
    private val convert_time:String,//转换时间()
    private val use_before_num:String,
    val use_num:String,
    val use_later_num:String,
    val use_user_id:String,
    val use_user_name:String,
    val use_time:String,
    private val produce_money:String,
    private val sum_voucher_money:String,
    private val actual_money:String,
    //员工积分使用记录
    private val raindrop_later_val:String,
    private val raindrop_before_val:String,
    private val convert_num:String,//转换积分()
    private val room_people_num:String,//房屋居住人数
    private val room_name:String,//房屋名称
    private val room_id:String,//房源id
    private val room_state:String,//房屋状态 1 可入住，2 已入住
    private val room_info:String,//房屋信息说明
    private val end_date:String,//合同结束日期 格式：yyyy-MM-dd
    private val begin_date:String,//合同起始日期 格式：yyyy-MM-dd
    val is_deposit:String,//是否收押金
    private val deposit_amount:String,//押金数量 单位：元
    private val principal:String,//负责人姓名
    private val principal_phone:String,//负责人手机号
    private val renovation_id:String,
    private val renovation_reason:String,//改造原因
    private val nature_rights:String,
    private val co_ownership:String,
    private val room_nature:String,
    private val purpose:String,
    private val obligee:String,
    private val acreage:String,
    private val change_type:String,
    private val real_estate_unit_no:String,//不动产单元号
    private val be_located:String,
    private val record_id:String,//房源id/公共区域id
    private val service_life:String,
    private val right_type:String,//my_state
    //我的房源
    //我的门禁第一级
    private val property_license_c:String,//房产证c
    private val property_license_b:String,//房产证b
    private val property_license_a:String,//房产证A
    private val check_in_date:String,//入住时间格式：yyyy-MM-dd
    private val household_type:String,//户籍类型(1.本市户籍，2.本地房籍，3.居住证)
    private val household_type_identity:String,//身份类型(1.业主，2.租客)
    private val person_name:String,//姓名
    private val person_sex:String,//性别(1.男,2.女)
    private val person_phone:String,//手机号
    private val nation_id:String,//国籍() 中国国籍1
    private val nation_name:String,//国籍()
    private val person_id_no:String,//证件号码
    private val person_date_birth:String,//出生日期，格式：yyyy-MM-DD
    val user_id:String,//业主ID
    //我的门禁第二级
    //我的门禁第三级
    //我的门禁第一级
    //充值第一级
    private val apply_time:String,//申请时间格式：yyyy-MM-dd HH:mm:ss
    private val audit_result:String,//审核结果 1 通过，2 拒绝
    private val apply_id:String,//apply id
    private val msg_id:String,
    private val msg_time:String,
    private val msg_time_num:String,
    private val msg_title:String,
    private val msg_content:String,
    val is_read:String,
    //充值第一级
    //充值第二级
    private val inform_id:String,
    private val inform_summary:String,
    private val inform_content:String,
    private val inform_title:String,
    private val inform_state:String,
    //充值第二级
    //联系我们第一级
    private val address:String,
    private val platform_call:String,
    private val sms_call:String,
    private val call_day_num:String,
    private val charging_label:String,
    private val scheme_id:String,
    //联系我们第一级
    //门禁第一级
    private val unit_name:String,//单位名称()
    private val unit_id:String,//单位id()
    private val unit_id_json:ArrayList<DataList>,
    private val room_id_json:ArrayList<DataList>,
    private val door_access_user_id:String,//门禁记录ID
    private val door_access_no:String,//门禁No
    private val face_no:String,//面部No
    private val face_pic:String,//面部图片 base64格式
    private val expire_date:String,//过期时间格式：yyyy-MM-dd
    private val expire_type:String,//使用类型(1 永久使用，2 到指定日期)
    private val device_json:ArrayList<DataList>,

    private val card_json:ArrayList<DataList>,
    //门禁第一级
    //门禁第二级
    private val device_name:String,//设备名称()
    private val door_access_model_no:String,//门禁设备型号
    private val device_id:String,//设备ID
    //门禁第二级
    val work_order_id:String,//工单
    val work_order_state:String,
    //报事报修
    private val type_id:String,//		故障分类ID
    private val type_name:	String,//	故障分类名称
    private val position:	String,//	故障位置
    private val content:	String,//	故障描述
    private val contacts:	String,//	联系人
    private val contacts_phone:	String,//	联系人手机号
    private val contacts_department:	String,//	联系人部门
    private val contacts_position:	String,//	联系人职位
    private val contacts_room_info:	String,//	联系人场所
    private val appointment_begin_time:	String,//	预约开始时间
                                                       // 格式：yyyy-MM-dd HH:mm:ss
    private val appointment_end_time:	String,//	预约结束时间
    // 格式：yyyy-MM-dd HH:mm:ss
    var evaluate_process:	String,// 评估环节
    var issue_process:	String,// 派单环节
    var receiving_process:	String,// 接单环节
    private var send_process:	String,//	上门环节
    var dispose_process:	String,//	处理环节
    private val issue_user_id:	String,//	派单成员ID
    private val issue_user_name:	String,//派单成员
    private val issue_time:	String,//	派单时间
    private val send_user_id:	String,// 上门人id
    private val send_user_name:	String,// 上门人
    private val send_time:	String,//	上门时间
    private val receiving_user_id:	String,//接单人id
    private val receiving_user_name:	String,// 接单人
    private val receiving_time:	String,//	接单时间
    private val dispose_user_id:	String,// 处理人id
    private val dispose_user_name:	String,// 处理人
    private val dispose_time:	String,//处理时间
    private val dispose_user_type:	String,// 处理方类型 1 员工，2 外部，3 个人业主
    private val dispose_cost:	String,//	处理费用
    private val dispose_reason:	String,//	无需处理理由
    private val evaluate_user_id:	String,//评估人id
    private val evaluate_user_name:	String,//评估人
    private val evaluate_time:	String,//评估时间
    private val issue_file_url:	String,//接单图片
    private val dispose_file_url:	String,// 处理图片
    private val cost_file_url:	String,// 费用单据

    //报事报修
    //房源出售第一级
    private val sale_rent_title:String,//	标题
    private val property_right:String,//	所有权
    private val property_type:String,//	物业类型
    private val house_type:String,//	户型()
    private val sale_rent_state:String,//	发布状态 0 意向，1 已入房，2 已出房
    private val link_phone:String,//	联系电话
    private val unit_price:String,//	单价 单位：元
    private val sale_rent_type:String,//	房间类型(1 出租，2 出售)
    private val sale_rent_info:String,//	房源信息
    private val sale_rent_id:String,//	房源id/公共区域id
    private val linkman:String,//	联系人
    private val fitment:String,//	装修情况
    private val aspect:String,//	朝向(南北，南，北，东，西，东南，东北，西南，西北)
    private val room_age:String,//	房龄
    private val price_val:String,//	总价 单位：元
    private val floor_type:String,//	楼层
    private val img_list:ArrayList<String>,//	租房图片列表
    //房源出售第一级
    //房源 分享第一级
    var head_portrait:String,//头像
    var leave_unused_describe:String,//调配描述
    var leave_unused_name:String,//	调配发起人
    var delivery_mode:String,//	调配方式
    var leave_unused_id:String,//	调配id
    var dynamic_content:String,//	动态内容
    var dynamic_id:String,//	动态id
    var location_place:String,//	位置
    var comment_num:String,//	评论数量
    private var url:String,//	报修预约URL
    private var type:String?,//	动态信息的 类型（不为空时显示）
    //房源 分享第一级
    private val file_list:ArrayList<DataList>,
    private val comment_list:ArrayList<DataListOwners>
) : Serializable
{
    // Combines the hashes of all constructor properties in the same order they are declared,
    // multiplying the running value by 31 before adding each one, the same scheme Java uses for
    // strings and lists. Because equals also compares all primary-constructor properties, two
    // equal instances always produce the same number here. Int arithmetic wraps silently on
    // overflow, so large intermediate values never throw; they simply cycle through the negative
    // range.
    override fun hashCode(): Int {
        // The seed is the hash of the first property itself, with no extra starting constant. An
        // empty ArrayList hashes to 1, so an instance with no can_do_idx entries starts the fold
        // at 1.
        var result = can_do_idx.hashCode()
        // Worked example: with result 1 from an empty can_do_idx and id equal to "a" (whose hash
        // is 97), this step gives 31 * 1 + 97 = 128. The next step multiplies 128 by 31 before
        // adding the hash of label.
        result = 31 * result + id.hashCode()
        result = 31 * result + label.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + pid.hashCode()
        result = 31 * result + icon.hashCode()
        result = 31 * result + lv.hashCode()
        result = 31 * result + region_type.hashCode()
        result = 31 * result + usid.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + platform.hashCode()
        // Int properties are added as their own value rather than through hashCode, which gives
        // the same result because an Int hashes to itself. For example, with result 100 and
        // permissions_idx 3, this gives 3103.
        result = 31 * result + permissions_idx
        result = 31 * result + permissions.hashCode()
        // The nested user contributes its own hashCode, so this hash depends on how that type
        // defines hashing. If the user object changes after this instance is placed in a
        // hash-based collection, later lookups for this instance compute a different value.
        result = 31 * result + user.hashCode()
        result = 31 * result + etime.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + phone.hashCode()
        result = 31 * result + task_id.hashCode()
        result = 31 * result + log_id.hashCode()
        result = 31 * result + nickname.hashCode()
        result = 31 * result + personnel_name.hashCode()
        result = 31 * result + personnel_type.hashCode()
        result = 31 * result + state.hashCode()
        result = 31 * result + identity_id.hashCode()
        result = 31 * result + identity_name.hashCode()
        result = 31 * result + relation_id.hashCode()
        // relation_name is a var, so reassigning it after construction changes this hash. An
        // instance placed in a HashSet or used as a HashMap key must not have any var property
        // changed while it is stored there, or it can no longer be found.
        result = 31 * result + relation_name.hashCode()
        // Hashing a list of DataList calls this same method on each element, so the cost grows
        // with the size of the whole nested tree. The nesting must stay acyclic. An instance that
        // is reachable from its own lists would make this call recurse without end.
        result = 31 * result + relationList.hashCode()
        result = 31 * result + estate_id.hashCode()
        result = 31 * result + estate_name.hashCode()
        result = 31 * result + estate_logo.hashCode()
        result = 31 * result + work_order_icon_url.hashCode()
        result = 31 * result + work_order_type_name.hashCode()
        result = 31 * result + system_type.hashCode()
        result = 31 * result + work_order_bottom_url.hashCode()
        // exceed_hour, is_end_level and within_hour are mutable Ints added directly. Setting any
        // of them to a new value shifts the final hash accordingly.
        result = 31 * result + exceed_hour
        result = 31 * result + is_end_level
        result = 31 * result + within_hour
        result = 31 * result + work_order_type_id.hashCode()
        result = 31 * result + work_order_level_id.hashCode()
        result = 31 * result + work_order_level_sort
        result = 31 * result + work_order_level_level
        result = 31 * result + department_id.hashCode()
        result = 31 * result + department_name.hashCode()
        // department_permission is mutable, like the department permission name that follows it.
        // Updating either one changes the hash in the same way as relation_name.
        result = 31 * result + department_permission.hashCode()
        result = 31 * result + department_permission_name.hashCode()
        result = 31 * result + department_permission_id.hashCode()
        result = 31 * result + cusname.hashCode()
        result = 31 * result + is_birthday_blessing.hashCode()
        result = 31 * result + stafflist.hashCode()
        // children, child and stafflist each recurse into nested instances. An instance with deep
        // organization trees therefore hashes every node beneath it, once per call.
        result = 31 * result + children.hashCode()
        result = 31 * result + child.hashCode()
        result = 31 * result + listPn.hashCode()
        result = 31 * result + listLevel.hashCode()
        result = 31 * result + staff_name.hashCode()
        result = 31 * result + staff_phone.hashCode()
        result = 31 * result + staff_post.hashCode()
        result = 31 * result + staff_id.hashCode()
        result = 31 * result + staff_birthday.hashCode()
        // The Boolean is mapped to 1 for true and 0 for false before being added. For example,
        // with result 2 this step yields 63 when isClick is set and 62 when it is not. Toggling
        // the selection flag therefore changes the hash.
        result = 31 * result + (if (isClick) 1 else 0)
        result = 31 * result + month_id.hashCode()
        result = 31 * result + month_num
        // A Float hashes by its bit pattern, so month_discount 1.0f contributes 1065353216.
        // Because of this, 0.0f and -0.0f give different hashes, and the data-class equality also
        // treats them as different, so the two stay consistent.
        result = 31 * result + month_discount.hashCode()
        result = 31 * result + cusid.hashCode()
        result = 31 * result + eusid.hashCode()
        result = 31 * result + is_property_fee_custom_month.hashCode()
        result = 31 * result + is_month_car_custom_month.hashCode()
        result = 31 * result + raindrop_val.hashCode()
        result = 31 * result + validity_date.hashCode()
        result = 31 * result + voucher_id.hashCode()
        // validity_type, voucher_type and voucher_residue_num are plain Ints, each added by its
        // own value in turn.
        result = 31 * result + validity_type
        result = 31 * result + voucher_type
        result = 31 * result + voucher_residue_num
        // voucher_money is hashed by its bit pattern in the same way as month_discount.
        result = 31 * result + voucher_money.hashCode()
        result = 31 * result + voucher_use_num.hashCode()
        result = 31 * result + ctime.hashCode()
        result = 31 * result + convert_time.hashCode()
        result = 31 * result + use_before_num.hashCode()
        result = 31 * result + use_num.hashCode()
        result = 31 * result + use_later_num.hashCode()
        result = 31 * result + use_user_id.hashCode()
        result = 31 * result + use_user_name.hashCode()
        result = 31 * result + use_time.hashCode()
        result = 31 * result + produce_money.hashCode()
        result = 31 * result + sum_voucher_money.hashCode()
        result = 31 * result + actual_money.hashCode()
        result = 31 * result + raindrop_later_val.hashCode()
        result = 31 * result + raindrop_before_val.hashCode()
        result = 31 * result + convert_num.hashCode()
        result = 31 * result + room_people_num.hashCode()
        result = 31 * result + room_name.hashCode()
        result = 31 * result + room_id.hashCode()
        result = 31 * result + room_state.hashCode()
        result = 31 * result + room_info.hashCode()
        result = 31 * result + end_date.hashCode()
        result = 31 * result + begin_date.hashCode()
        result = 31 * result + is_deposit.hashCode()
        result = 31 * result + deposit_amount.hashCode()
        result = 31 * result + principal.hashCode()
        result = 31 * result + principal_phone.hashCode()
        result = 31 * result + renovation_id.hashCode()
        result = 31 * result + renovation_reason.hashCode()
        result = 31 * result + nature_rights.hashCode()
        result = 31 * result + co_ownership.hashCode()
        result = 31 * result + room_nature.hashCode()
        result = 31 * result + purpose.hashCode()
        result = 31 * result + obligee.hashCode()
        result = 31 * result + acreage.hashCode()
        result = 31 * result + change_type.hashCode()
        result = 31 * result + real_estate_unit_no.hashCode()
        result = 31 * result + be_located.hashCode()
        result = 31 * result + record_id.hashCode()
        result = 31 * result + service_life.hashCode()
        result = 31 * result + right_type.hashCode()
        result = 31 * result + property_license_c.hashCode()
        result = 31 * result + property_license_b.hashCode()
        result = 31 * result + property_license_a.hashCode()
        result = 31 * result + check_in_date.hashCode()
        result = 31 * result + household_type.hashCode()
        result = 31 * result + household_type_identity.hashCode()
        result = 31 * result + person_name.hashCode()
        result = 31 * result + person_sex.hashCode()
        result = 31 * result + person_phone.hashCode()
        result = 31 * result + nation_id.hashCode()
        result = 31 * result + nation_name.hashCode()
        result = 31 * result + person_id_no.hashCode()
        result = 31 * result + person_date_birth.hashCode()
        result = 31 * result + user_id.hashCode()
        result = 31 * result + apply_time.hashCode()
        result = 31 * result + audit_result.hashCode()
        result = 31 * result + apply_id.hashCode()
        result = 31 * result + msg_id.hashCode()
        result = 31 * result + msg_time.hashCode()
        result = 31 * result + msg_time_num.hashCode()
        result = 31 * result + msg_title.hashCode()
        result = 31 * result + msg_content.hashCode()
        result = 31 * result + is_read.hashCode()
        result = 31 * result + inform_id.hashCode()
        result = 31 * result + inform_summary.hashCode()
        result = 31 * result + inform_content.hashCode()
        result = 31 * result + inform_title.hashCode()
        result = 31 * result + inform_state.hashCode()
        result = 31 * result + address.hashCode()
        result = 31 * result + platform_call.hashCode()
        result = 31 * result + sms_call.hashCode()
        result = 31 * result + call_day_num.hashCode()
        result = 31 * result + charging_label.hashCode()
        result = 31 * result + scheme_id.hashCode()
        result = 31 * result + unit_name.hashCode()
        result = 31 * result + unit_id.hashCode()
        // unit_id_json and room_id_json are lists of nested instances. Their hashes recurse in the
        // same way as the organization lists.
        result = 31 * result + unit_id_json.hashCode()
        result = 31 * result + room_id_json.hashCode()
        result = 31 * result + door_access_user_id.hashCode()
        result = 31 * result + door_access_no.hashCode()
        result = 31 * result + face_no.hashCode()
        result = 31 * result + face_pic.hashCode()
        result = 31 * result + expire_date.hashCode()
        result = 31 * result + expire_type.hashCode()
        // device_json and card_json are hashed in turn. Reordering the elements inside either list
        // changes the result, because list hashing depends on position.
        result = 31 * result + device_json.hashCode()
        result = 31 * result + card_json.hashCode()
        result = 31 * result + device_name.hashCode()
        result = 31 * result + door_access_model_no.hashCode()
        result = 31 * result + device_id.hashCode()
        result = 31 * result + work_order_id.hashCode()
        result = 31 * result + work_order_state.hashCode()
        result = 31 * result + type_id.hashCode()
        result = 31 * result + type_name.hashCode()
        result = 31 * result + position.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + contacts.hashCode()
        result = 31 * result + contacts_phone.hashCode()
        result = 31 * result + contacts_department.hashCode()
        result = 31 * result + contacts_position.hashCode()
        result = 31 * result + contacts_room_info.hashCode()
        result = 31 * result + appointment_begin_time.hashCode()
        result = 31 * result + appointment_end_time.hashCode()
        // The process fields from evaluate_process to dispose_process are all vars. Updating a
        // work order's stage in place therefore changes its hash, as it does for the other mutable
        // fields.
        result = 31 * result + evaluate_process.hashCode()
        result = 31 * result + issue_process.hashCode()
        result = 31 * result + receiving_process.hashCode()
        result = 31 * result + send_process.hashCode()
        result = 31 * result + dispose_process.hashCode()
        result = 31 * result + issue_user_id.hashCode()
        result = 31 * result + issue_user_name.hashCode()
        result = 31 * result + issue_time.hashCode()
        result = 31 * result + send_user_id.hashCode()
        result = 31 * result + send_user_name.hashCode()
        result = 31 * result + send_time.hashCode()
        result = 31 * result + receiving_user_id.hashCode()
        result = 31 * result + receiving_user_name.hashCode()
        result = 31 * result + receiving_time.hashCode()
        result = 31 * result + dispose_user_id.hashCode()
        result = 31 * result + dispose_user_name.hashCode()
        result = 31 * result + dispose_time.hashCode()
        result = 31 * result + dispose_user_type.hashCode()
        result = 31 * result + dispose_cost.hashCode()
        result = 31 * result + dispose_reason.hashCode()
        result = 31 * result + evaluate_user_id.hashCode()
        result = 31 * result + evaluate_user_name.hashCode()
        result = 31 * result + evaluate_time.hashCode()
        result = 31 * result + issue_file_url.hashCode()
        result = 31 * result + dispose_file_url.hashCode()
        result = 31 * result + cost_file_url.hashCode()
        result = 31 * result + sale_rent_title.hashCode()
        result = 31 * result + property_right.hashCode()
        result = 31 * result + property_type.hashCode()
        result = 31 * result + house_type.hashCode()
        result = 31 * result + sale_rent_state.hashCode()
        result = 31 * result + link_phone.hashCode()
        result = 31 * result + unit_price.hashCode()
        result = 31 * result + sale_rent_type.hashCode()
        result = 31 * result + sale_rent_info.hashCode()
        result = 31 * result + sale_rent_id.hashCode()
        result = 31 * result + linkman.hashCode()
        result = 31 * result + fitment.hashCode()
        result = 31 * result + aspect.hashCode()
        result = 31 * result + room_age.hashCode()
        result = 31 * result + price_val.hashCode()
        result = 31 * result + floor_type.hashCode()
        // A list of strings hashes as 31 times the running list value plus each element's hash,
        // starting from 1. For example, ["a"] gives 31 * 1 + 97 = 128, while ["a", "a"] gives 31 *
        // 128 + 97 = 4065. Order and duplicates both matter.
        result = 31 * result + img_list.hashCode()
        // The sharing fields from head_portrait through comment_num are all vars. Assigning any of
        // them alters this hash.
        result = 31 * result + head_portrait.hashCode()
        result = 31 * result + leave_unused_describe.hashCode()
        result = 31 * result + leave_unused_name.hashCode()
        result = 31 * result + delivery_mode.hashCode()
        result = 31 * result + leave_unused_id.hashCode()
        result = 31 * result + dynamic_content.hashCode()
        result = 31 * result + dynamic_id.hashCode()
        result = 31 * result + location_place.hashCode()
        result = 31 * result + comment_num.hashCode()
        result = 31 * result + url.hashCode()
        // type is the only nullable property. A null value contributes 0, so the step reduces to
        // multiplying the running value by 31. A non-null type adds its string hash on top of
        // that.
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + file_list.hashCode()
        // comment_list holds DataListOwners elements, so this final list hash depends on how that
        // type defines its own hashCode.
        result = 31 * result + comment_list.hashCode()
        // The returned value may be negative after overflow. Callers such as hash-based
        // collections accept any Int, so only equality between the hashes of equal instances
        // matters.
        return result
    }
}
