/*
 * Wraps a login reply: message and result strings around one nested Result record of user fields.
 */
package com.torleno.fyaimanager.databean

import java.io.Serializable

open class ResultLoginBean(
    val message: String,
    val data: Result,
    val result: String
) : Serializable {
    /**
     * All fields are var, so holders can change them after construction.
     */
    data class Result(
        var loginHeadImg: String,
        var loginPhone: String,
        var loginUsname: String,
        var loginNickname: String,
        var token: String,
        var loginUsid: String
    ) : Serializable
}
