package app.home

/**
 * 全局常量与运行状态
 */
object AppConstants {
    // 登录状态
    var token = ""
    var isLogin = false
    var isManager = false
    var hasWorkList = false
    var userData = ""
    var platform = "1"
    var label = ""

    // 当前小区
    var estateId = ""
    var estateName = ""

    // 主题
    var TITLE_DIY = ""
    var TITLE_ITEM = 0
    var themeVal: String
        get() = TITLE_DIY
        set(value) { TITLE_DIY = value }
    val bgImage get() = TITLE_DIY
    var lastThemePosition = 0

    // 刷新标志
    var needRefresh = false
    var needFloatTimer = false
    var pendingLearnTab = false
    var identityChanged = false
    var careDisposeRefresh = false
    var saleRentRefresh = false
    var viewTrainRefresh = false
    var watchTaskActive = false
    var hasTrainViewTask = false

    // 功能开关
    val isAdminMode get() = isManager
    var isLocalMode = false
    var canDispatch = true
    var usePermissionCheck = true
    var useNewOwnerList = true
    var openByDevice = false
    var loginCheckEnabled = true
    var useRemoteIcons = true
    var remoteMenuIcons = true
    var filterByType = false
    var listPermEnabled = true
    var debug = false
    var tag = "FYAiManager"

    // 请求码
    const val requestCode = 1001
    const val loginRequestCode = 1002

    // 微信
    const val wxAppId = "wx_app_id"
    const val wx_mini_id = "gh_mini_program"

    // 腾讯地图
    const val WEB_SERVICE_KEY = "tencent_web_service_key"
    const val MY_SK = "tencent_sk"

    // 文件来源
    const val file_source_id_chat = "1"
    const val file_source_id_door = "2"
    const val file_source_id_theme = "3"
    const val file_source_id_unuserd = "4"
    const val file_source_id_notice = "5"
    const val file_source_id_device = "6"
    const val file_source_id_device_xj = "7"
    const val file_source_id_care = "8"
    const val file_source_id_work = "9"

    // 抄表类型
    const val source_id_open = "1"
    const val source_id_water = "2"
    const val source_id_electric = "3"
    const val source_id_gas = "4"
}
