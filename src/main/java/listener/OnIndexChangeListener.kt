package listener

/**
 * 网络状态变化的监听，status 见 NetworkUtil.getType
 */
interface OnIndexChangeListener {
    fun onIndexChanged(status: Int)
}
