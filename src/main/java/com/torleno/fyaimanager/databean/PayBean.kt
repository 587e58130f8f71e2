/*
 * Holds one payment request as a tree in which app_params groups estate, user and order details,
 * and every nested class implements Serializable because Java serialization of PayBean fails if
 * any field's type is not serializable.
 */
package com.torleno.fyaimanager.databean

import java.io.Serializable

data class PayBean(

    val app_params: DataBean

) : Serializable {
    data class DataBean(
        var estate: EstateBean,
        var user: UserBean,
        var order: OrderBean
    ) : Serializable

    data class EstateBean(
        var id: String,
        var label: String,
        var logo: String
    ) : Serializable

    data class UserBean(
        var name: String,
        var phone: String,
        var img: String,
        var token: String,
        var usid: String

    ) : Serializable

    /**
     * Counts and money amounts are stored as strings, so any arithmetic on them first needs
     * parsing.
     */
    data class OrderBean(
        var room_id: String,
        var room_info: String,
        var month_count: String,
        var voucher_id: String,
        var voucher_num: String,
        var voucher_money: String,
        var voucher_use_num: String
    ) : Serializable
}
