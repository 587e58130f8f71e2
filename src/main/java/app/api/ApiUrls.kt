package app.api

object ApiUrls {
    /**
     * When the JVM system property fyai.server is set (e.g. http://127.0.0.1:8090), every service
     * and the file service are on that one host, each under its own path. Read on every use, so a
     * value set later still applies.
     */
    private val server: String?
        get() = System.getProperty("fyai.server")?.trimEnd('/')?.takeIf { it.isNotEmpty() }

    val instance: ApiUrls
        get() = this

    /**
     * Same value as fileServiceFilesUrl.
     */
    val filesUrl get() = "${fileServiceBaseUrl}/files"
    val shoppingIndexUrl get() = "${server ?: "https://shop.example"}/SHOPPING_APP/app/index/"

    private val fysqBaseUrl get() = server ?: "https://service.example"
    private val userBaseUrl get() = server ?: "https://user.example"
    private val fileServiceBaseUrl get() = server ?: "https://fileservice.example"

    /**
     * Each path ends in a slash so endpoint paths append directly.
     */
    val userAppUrl get() = "${userBaseUrl}/USER-APP/"
    val configAppUrl get() = "${fysqBaseUrl}/CONFIG-APP/"
    val buildAppUrl get() = "${fysqBaseUrl}/BUILD-APP/"
    val propertyAppUrl get() = "${fysqBaseUrl}/PROPERTY-APP/"
    val deviceAppUrl get() = "${fysqBaseUrl}/DEVICE-APP/"
    val costAppUrl get() = "${fysqBaseUrl}/COST-APP/"

    val userWebUrl get() = "${userBaseUrl}/USER-WEB/"
    val configWebUrl get() = "${fysqBaseUrl}/CONFIG-WEB/"
    val buildWebUrl get() = "${fysqBaseUrl}/BUILD-WEB/"
    private val propertyWebUrl get() = "${fysqBaseUrl}/PROPERTY-WEB/"
    val deviceWebUrl get() = "${fysqBaseUrl}/DEVICE-WEB/"
    private val costWebUrl get() = "${fysqBaseUrl}/COST-WEB/"
    /**
     * Underscore here, unlike the hyphens in the other paths.
     */
    val storageWebUrl get() = "${fysqBaseUrl}/STORAGE_WEB/"
    val fileServiceFilesUrl get() = "${fileServiceBaseUrl}/files"

    /**
     * The file service itself: uploads (file/uploadFile) go here.
     */
    val fileServiceUrl get() = "${fileServiceBaseUrl}/"

    @get:JvmName("getFileServiceFilesUrlCaps")
    val FileServiceFilesUrl get() = fileServiceFilesUrl

    @JvmName("fileServiceFilesUrlOf")
    fun getFileServiceFilesUrl(): String = fileServiceFilesUrl

    /**
     * Pictures such as head portraits are uploaded files: their relative paths resolve on the
     * file service.
     */
    object ApiType {
        fun getBaseUrl(): String = fileServiceFilesUrl
    }
}
