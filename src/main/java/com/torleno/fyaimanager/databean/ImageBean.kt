package com.torleno.fyaimanager.databean

/**
 * One banner picture: either a full image address (url) or a bundled drawable (resId). The other
 * one stays empty: url null or resId 0.
 */
class ImageBean {
    var url: String? = null
    var resId: Int = 0

    constructor(url: String) {
        this.url = url
    }

    constructor(resId: Int) {
        this.resId = resId
    }
}
