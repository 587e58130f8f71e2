/*
 * Wraps a single ResultChatBean.ChatBean in the same message/result envelope, not a page.
 */
package com.torleno.fyaimanager.databean

import java.io.Serializable

data class ResultChatBean1(val message: String,
                           val data: ResultChatBean.ChatBean,
                           val result: String) :
    Serializable
