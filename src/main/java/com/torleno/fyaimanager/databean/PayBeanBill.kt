/*
 * Serializable data classes model a payment bill as one nested tree, where app_params groups the
 * estate, user and order details.
 */
package com.torleno.fyaimanager.databean

import java.io.Serializable

data class PayBeanBill(val app_params:DataBean):Serializable{
    data class DataBean(var estate:EstateBean,var user:UserBean,var order:OrderBean):Serializable
    data class EstateBean(var id:String,var label:String,var logo:String):Serializable
    data class UserBean(var name:String,var phone:String,var img:String,var token:String,var usid:String):Serializable
    /**
     * voucher is the only nullable property in the whole tree, so an order can be built without
     * one.
     */
    data class OrderBean(var record_id:String,var cost:String,var top_type:String,var dqk_row:String,var voucher:VoucherBean?):Serializable
    data class VoucherBean(var voucher_id:String,var voucher_num:String,var record_id:String):Serializable
}
