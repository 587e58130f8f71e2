package com.torleno.fyaimanager.databean

import java.io.Serializable
import java.util.ArrayList

/**
 * One shared bean for many endpoints, so only the fields a given response fills carry data; every
 * other field keeps its default of "", 0 or an empty list, while user has no default and must
 * always be supplied. Java serialization writes every field, including the nested DataList lists,
 * so ResultObjectBean.User must also be Serializable or writing this object throws
 * NotSerializableException. Being a data class, equals and hashCode cover every constructor field,
 * including the var ones such as exceed_hour and the *_process paths; changing those while the
 * object sits in a HashSet or is a HashMap key leaves it filed under its old hash. copy() reuses
 * the same ArrayList instances, so adding to unit_id_json or card_json on a copy also changes the
 * original. The nested lists make equals, hashCode and toString recursive, so a list that contains
 * an ancestor overflows the stack.
 */
data class DataList(
        val can_do_idx: ArrayList<String> = arrayListOf(), //注册接口-用户信息
        val text: String = "", //聊天会话内容
        val platform: String = "", //消息来源
        val permissions_idx: Int = 0, //注册接口-用户信息
        val permissions: ArrayList<String> = arrayListOf(), //登录接口-用户权限
        val user: ResultObjectBean.User, //登录查房接口-用户信息
        val etime: String = "",
        val name: String = "", //名称

        val phone: String = "", //注册接口-用户信息
        val task_id: String = "", //任务编号
        val log_id: String = "", //待办任务-跟踪日志编号
        var exceed_hour: Int = 0, //待办任务-处理时长
        val principal_phone: String = "", //负责人电话
        val renovation_id: String = "", //装修编号
        val renovation_reason: String = "", //装修事由
        val nature_rights: String = "", //权属性质
        val co_ownership: String = "", //共有情况
        val room_nature: String = "", //多栋合并-房屋业主信息-房屋性质
        val purpose: String = "", //多栋合并-房屋业主信息-房屋用途
        val obligee: String = "", //多栋合并-房屋业主信息-房屋权力人
        val acreage: String = "", //面积
        val change_type: String = "", //栋号变更列表-自住商品房-变更类型
        val real_estate_unit_no: String = "", //不动产单元号
        val be_located: String = "", //坐落
        val record_id: String = "", //记录编号
        val service_life: String = "", //使用期限
        val right_type: String = "", //权力类型
        val property_license_c: String = "", //房屋所有权证（不动产权证书）c
        val property_license_b: String = "", //房屋所有权证（不动产权证书）b
        val property_license_a: String = "", //房屋所有权证（不动产权证书）a
        val check_in_date: String = "", //入住时间
        val household_type: String = "", //户口类型
        val household_type_identity: String = "", //户口类别

        val person_name: String = "", //人员姓名（业主/租户/临时租户）
        val person_sex: String = "", //人员性别（业主/租户/临时租户）
        val person_phone: String = "", //人员手机（业主/租户/临时租户）
        val nation_id: String = "", //民族编号
        val nation_name: String = "", //民族名称
        val person_id_no: String = "", //人员身份证号（业主/租户/临时租户）
        val person_date_birth: String = "", //人员出生日期（业主/租户/临时租户）

        val user_id: String = "", //用户编号
        val apply_time: String = "", //申请时间
        val audit_result: String = "", //审核未通过原因
        val apply_id: String = "", //申请编号
        val msg_id: String = "", //消息通知编号
        val msg_time: String = "", //消息通知时间
        val msg_time_num: String = "", //消息通知时间数字值
        val msg_title: String = "", //名称
        val msg_content: String = "", //内容
        val is_read: String = "", //是否已阅读
        val inform_id: String = "", //通知编号
        val inform_summary: String = "", //通知主体
        val inform_content: String = "", //通知详细内容
        val inform_title: String = "", //通知主题
        val inform_state: String = "", //通知状态（0未发送 1已发送）

        val address: String = "", //位置
        val platform_call: String = "", //平台拨瑞吉（0/1）
        val sms_call: String = "", //短信拨瑞吉（0/1）
        val call_day_num: String = "", //拨瑞吉累计每天累计次数
        val charging_label: String = "", //是否收费
        val scheme_id: String = "", //方案编号
        val unit_name: String = "", //楼栋名称
        val unit_id: String = "", //自住商品房-楼栋编号
        val unit_id_json: ArrayList<DataList> = arrayListOf(), //自住商品房-楼栋集合
        val room_id_json: ArrayList<DataList> = arrayListOf(), //自住商品房-房号集合
        val door_access_user_id: String = "", //开门权限用户编号
        val door_access_no: String = "", //开门权限卡号
        val face_no: String = "", //人脸信息编号
        val face_pic: String = "", //人脸图片
        val expire_date: String = "", //卡片降权时间
        val expire_type: String = "", //卡片降权方式
        val device_json: ArrayList<DataList> = arrayListOf(), //设备信息
        val card_json: ArrayList<DataList> = arrayListOf(), //卡号信息
        val device_name: String = "", //设备名
        val door_access_model_no: String = "", //设备型号
        val device_id: String = "", //设备id
        val work_order_id: String = "", //工单编号
        val work_order_state: String = "", //工单状态(0 新增 1待审核 2未通过 3已发布 4待接单5处理中6已完成7已取消)
        val type_id: String = "", //工单类型编号
        val type_name: String = "", //工单类型名称
        val position: String = "", //位置
        val content: String = "", //工单内容
        val contacts: String = "", //联系人
        val contacts_phone: String = "", //联系人电话
        val contacts_department: String = "", //联系人部门
        val contacts_position: String = "", //联系人职位
        val contacts_room_info: String = "", //联系人房屋信息
        val appointment_begin_time: String = "", //预约开始时间
        val appointment_end_time: String = "", //预约结束时间
        var evaluate_process: String = "", //评价图片路径
        var issue_process: String = "", //待审核图片路径
        var receiving_process: String = "", //接单图片路径
        var send_process: String = "", //派单图片路径
        var dispose_process: String = "", //处理图片路径
        val issue_user_id: String = "", //发布人编号
        val issue_user_name: String = "", //发布人名字
        val issue_time: String = "", //发布时间
        val send_user_id: String = "", //派单人编号
        val send_user_name: String = "", //派单人名字
        val send_time: String = "", //派单时间
        val receiving_user_id: String = "", //接单人编号
        val receiving_user_name: String = "", //接单人名字
        val receiving_time: String = "", //接单时间
        val dispose_user_id: String = "", //处理人编号
        val dispose_user_name: String = "", //处理人名字
        val dispose_time: String = "", //处理时间
        val dispose_user_type: String = "", //处理人类型0人员1商户
        val dispose_cost: String = "", //处理费用
        val dispose_reason: String = "", //处理原因
        val evaluate_user_id: String = "", //评价人编号
        val evaluate_user_name: String = "", //评价人名字
        val evaluate_time: String = "" //评价时间
) : Serializable
