package app.api

object ApiUrls {
    /**
     * Same value as fileServiceFilesUrl, written out in full.
     */
    val filesUrl = "https://fileservice.example/files"
    val shoppingIndexUrl = "https://shop.example/SHOPPING_APP/app/index/"

    private val fysqBaseUrl = "https://service.example"
    private val userBaseUrl = "https://user.example"
    private val fileServiceBaseUrl = "https://fileservice.example"

    /**
     * Each path ends in a slash so endpoint paths append directly.
     */
    val userAppUrl = "${userBaseUrl}/USER-APP/"
    val configAppUrl = "${fysqBaseUrl}/CONFIG-APP/"
    val buildAppUrl = "${fysqBaseUrl}/BUILD-APP/"
    val propertyAppUrl = "${fysqBaseUrl}/PROPERTY-APP/"
    val deviceAppUrl = "${fysqBaseUrl}/DEVICE-APP/"
    val costAppUrl = "${fysqBaseUrl}/COST-APP/"

    val userWebUrl = "${userBaseUrl}/USER-WEB/"
    val configWebUrl = "${fysqBaseUrl}/CONFIG-WEB/"
    val buildWebUrl = "${fysqBaseUrl}/BUILD-WEB/"
    private val propertyWebUrl = "${fysqBaseUrl}/PROPERTY-WEB/"
    val deviceWebUrl = "${fysqBaseUrl}/DEVICE-WEB/"
    private val costWebUrl = "${fysqBaseUrl}/COST-WEB/"
    /**
     * Underscore here, unlike the hyphens in the other paths.
     */
    val storageWebUrl = "${fysqBaseUrl}/STORAGE_WEB/"
    val fileServiceFilesUrl = "${fileServiceBaseUrl}/files"
}
