package com.torleno.fyaimanager.databean

/**
 * Login request: phone with either password or SMS code, the platform and the push client id.
 */
class LoginBean {
    var phone: String = ""
    var password: String = ""
    var code: String = ""
    var platform: String = ""
    var deviceId: String? = null
}
