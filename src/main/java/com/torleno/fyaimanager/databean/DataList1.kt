package com.torleno.fyaimanager.databean

import java.io.Serializable

/**
 * Implements Serializable so instances can go through Java serialization. Every nested type here,
 * DataList and ResultEquipBean.EquipBean included, must also be Serializable, or writing fails
 * with NotSerializableException. deviceImgList and img_url_json hold DataList1 itself. Money,
 * counts and dates are all kept as String, so parse them before comparing or doing arithmetic.
 */
data class DataList1(
    val region_name: String,//区域
    val building_name: String,//楼栋
    val unit_name: String,//单元
    val floor_name: String,//楼层
    val platform: String,//归属平台
    val scanCode: String,
    val web_socket_code: String,//标签编码
    val device_type_name: String,//设备类型名称
    val device_id: String,//设备id
    val device_account: String,//登录账号
    val device_no: String,//设备编号
    val device_port: String,//端口号
    val device_remarks: String,//设备描述
    val device_manufacturer: String,//设备厂家
    val device_ip: String,//设备ip
    val device_name: String,//设备名称
    val device_state: String,//设备状态
    val device_on_line: String,//设备在线状态
    val device_password: String,//登录密码
    val device_type_id: String,//设备类型id
    val buy_date: String,//购买时间
    val buy_money: String,//购买金额
    val img_url: String,//图片地址
    val img_type: String,//图片标识
    val device_address: String,//安装位置
    val month_fault_num: String,//本月故障数量
    val year_fault_num: String,//本年故障数量
    val device_level: String,
    val device_level_id: String,
    val deviceImgList: ArrayList<DataList1>,
    val img_url_json: ArrayList<DataList1>,
    val maintain_id: String,//维保计划id
    val maintain_reason: String,//维保原因
    val contact_name: String,
    val contact_number: String,//电话
    val money_val: String,//预算
    val custodian: String,//负责人
    val company_name: String,//公司名称
    val ctime: String,//创建时间
    val maintain_no: String,//维修单号
    val listWork:ArrayList<DataList>,//项目清单
    val listAll:ArrayList<DataList>,//全部企业
    val listLive:ArrayList<DataList>,
    val ammeterRec:ResultEquipBean.EquipBean,//子表
    val gasmeter:ResultEquipBean.EquipBean,//子表
    val wameterRec:ResultEquipBean.EquipBean,//子表
    val sprice: String,//价格
    val waresname: String,//名称
    val oldprice: String,//原价
    val waresimg: String,//图片地址
    val title:String,
):Serializable
