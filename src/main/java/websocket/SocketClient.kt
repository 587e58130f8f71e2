/*
 * Base for WebSocket clients on the Java-WebSocket library. Opening, closing and errors are only
 * logged under one tag. Subclasses still implement onMessage to handle incoming messages.
 */
package websocket

import android.util.Log
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import java.net.URI

/**
 * WebSocket 客户端：连接、关闭和出错只记日志，收到的消息由子类的 onMessage 处理
 */
abstract class SocketClient(uri: URI?) : WebSocketClient(uri) {

    override fun onOpen(handshakedata: ServerHandshake?) {
        Log.d(TAG, "onOpen $uri")
    }

    override fun onClose(code: Int, reason: String?, remote: Boolean) {
        Log.d(TAG, "onClose $code $reason")
    }

    override fun onError(ex: Exception?) {
        Log.e(TAG, "onError", ex)
    }

    companion object {
        private const val TAG = "SocketClient"
    }
}
