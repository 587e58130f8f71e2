/*
 * Models a paged chat response: an envelope wraps a page object holding the messages, and every
 * level is Serializable so the whole tree serializes together.
 */
package com.torleno.fyaimanager.databean

import java.io.Serializable
import java.util.ArrayList

data class ResultChatBean(val message: String,
                          val data: Result,
                          val result: String) :
    Serializable {
    data class Result(val list: ArrayList<ChatBean>,
                      val nextPage: Int,
                      val size: Int,
                      val total: Int,
                      val hasNextPage: Boolean,
                      val isLastPage: Boolean,
                      val isFirstPage: Boolean) :
        Serializable
    /**
     * Every field except send_type is var, so a message's time, sender, content and id can be
     * changed after construction.
     */
    data class ChatBean(var send_time: String,
                        var send_user_id: String,
                        val send_type: String,
                        var send_content: String,
                        var chat_id: String) :
        Serializable
}
