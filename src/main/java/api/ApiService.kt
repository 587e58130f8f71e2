/*
 * Declares the app's whole HTTP contract as a Retrofit interface. Each method binds one relative
 * server path and verb to named parameters, and returns the raw response body wrapped in an RxJava
 * 2 Observable. Retrofit generates the implementation at run time, so the annotations are the only
 * behaviour: @Field values go into a form-encoded body, @Query values into the URL, and @Part
 * values into a multipart body. Almost every call is scoped by estate_id, and list calls share the
 * pageNum/pageSize pair. Nothing here parses results, so each caller decodes the ResponseBody
 * itself.
 */
package api

import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Query
import io.reactivex.Observable

interface ApiService {

    @FormUrlEncoded
    @POST("captcha/getSMSCode")
    fun sendSmsCode(
        @Field("phone") phone: String
    ): Observable<ResponseBody>

    /**
     * Shares the phone key with sendSmsCode and adds the code, platform and client id. The fields
     * are encoded in declaration order, so the body has the shape
     * phone=…&code=…&platform=…&phone_clientid=…. The wire key comes from the annotation string,
     * not the Kotlin name, so renaming phoneClientId is harmless but editing "phone_clientid"
     * changes what the server receives.
     */
    @FormUrlEncoded
    @POST("login/smsLogin")
    fun loginWithSms(
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("platform") platform: String,
        @Field("phone_clientid") phoneClientId: String
    ): Observable<ResponseBody>

    @FormUrlEncoded
    @POST("login/passwordLogin")
    fun loginWithPassword(
        @Field("phone") phone: String,
        @Field("password") password: String,
        @Field("platform") platform: String,
        @Field("phone_clientid") phoneClientId: String
    ): Observable<ResponseBody>

    /**
     * platform_logo is the only value sent; searchFriend sends the same key as a URL query
     * parameter instead.
     */
    @FormUrlEncoded
    @POST("login/out")
    fun logout(
        @Field("platform_logo") platformLogo: String
    ): Observable<ResponseBody>

    @FormUrlEncoded
    @PUT("user/updatePhoneUsname")
    fun updatePhoneUsername(
        @Field("phone") phone: String
    ): Observable<ResponseBody>

    /**
     * Sends one form field; the nickname is percent-encoded by the form encoder, so spaces and
     * non-ASCII characters are safe to pass unescaped.
     */
    @FormUrlEncoded
    @PUT("user/updateNickname")
    fun updateNickname(
        @Field("nickname") nickname: String
    ): Observable<ResponseBody>

    /**
     * The wire key is spelled head_portraite_url and the path updateHeadPortraite. Both strings
     * must match the server exactly, whatever the Kotlin names say.
     */
    @FormUrlEncoded
    @PUT("user/updateHeadPortraite")
    fun updateHeadPortrait(
        @Field("head_portraite_url") headPortraitUrl: String
    ): Observable<ResponseBody>

    @GET("appCurrency/getNewest")
    fun getNewestAppVersion(
        @Query("app_type") appType: String,
        @Query("platform") platform: String
    ): Observable<ResponseBody>

    /**
     * Takes no arguments, so the request is the bare path with no query string and no estate
     * scope.
     */
    @GET("getTypeList")
    fun getTypeList(): Observable<ResponseBody>

    /**
     * Int parameters are converted with toString, so listWares("t", 1, 20) requests
     * getWaresList?type=t&pageNum=1&pageSize=20. No range check happens here: zero or negative
     * page values are sent exactly as given.
     */
    @GET("getWaresList")
    fun listWares(
        @Query("type") type: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    @GET("chatCommon/list")
    fun listChatCommons(): Observable<ResponseBody>

    @POST("chatCommon/add")
    fun addChatCommon(
        @Query("chat_common_val") chatCommonVal: String
    ): Observable<ResponseBody>

    /**
     * Edit and remove name an entry by chat_common_id, while add sends only the value; the id must
     * therefore come from an earlier response.
     */
    @PUT("chatCommon/edit")
    fun editChatCommon(
        @Query("chat_common_id") chatCommonId: String,
        @Query("chat_common_val") chatCommonVal: String
    ): Observable<ResponseBody>

    /**
     * Retrofit builds a DELETE with no body here, so the id exists only in the query string.
     */
    @DELETE("chatCommon/remove")
    fun removeChatCommon(
        @Query("chat_common_id") chatCommonId: String
    ): Observable<ResponseBody>

    /**
     * Friends are scoped per estate, so the same user can get different lists for different
     * estate_id values.
     */
    @GET("friend/list")
    fun listFriends(
        @Query("estate_id") estateId: String
    ): Observable<ResponseBody>

    @DELETE("friend/remove")
    fun removeFriend(
        @Query("estate_id") estateId: String,
        @Query("friend_id") friendId: String
    ): Observable<ResponseBody>

    /**
     * Besides the receiver's id, the caller also sends the receiver's nickname and head portrait.
     * All four values end up in the URL of a POST with an empty body.
     */
    @POST("friendApply/add")
    fun addFriendApply(
        @Query("estate_id") estateId: String,
        @Query("receive_nickname") receiveNickname: String,
        @Query("receive_user_id") receiveUserId: String,
        @Query("receive_head_portrait") receiveHeadPortrait: String
    ): Observable<ResponseBody>

    /**
     * apply_state is a free string; this interface defines no allowed values, so callers must send
     * whatever the server expects. friend_remark is always sent, even when it is empty.
     */
    @PUT("friendApply/agreeOrRefuse")
    fun agreeOrRefuseFriendApply(
        @Query("estate_id") estateId: String,
        @Query("apply_id") applyId: String,
        @Query("apply_state") applyState: String,
        @Query("friend_remark") friendRemark: String
    ): Observable<ResponseBody>

    @GET("friendApply/list")
    fun listFriendApplies(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    /**
     * One of the few calls with no estate_id, which fits a call that lists estates and therefore
     * runs before any estate is chosen.
     */
    @GET("estate/listByLoginUserid")
    fun listEstatesByLoginUser(): Observable<ResponseBody>

    @GET("estate/getInfo")
    fun getEstateInfo(
        @Query("estate_id") estateId: String
    ): Observable<ResponseBody>

    /**
     * Takes no estate scope; setMineInfo below sends the matching fields.
     */
    @GET("person/getMineInfo")
    fun getMineInfo(): Observable<ResponseBody>

    /**
     * All five person fields are always sent together as query parameters on a POST with an empty
     * body. nation_id and nation_name are separate keys, so the caller has to keep them consistent
     * with each other.
     */
    @POST("person/setMineInfo")
    fun setMineInfo(
        @Query("person_name") personName: String,
        @Query("person_id_no") personIdNo: String,
        @Query("nation_name") nationName: String,
        @Query("nation_id") nationId: String,
        @Query("face_pic") facePic: String
    ): Observable<ResponseBody>

    /**
     * rnid is used as it stands; editEstateBasic sends the same key next to rnids and rnallname.
     */
    @GET("commonSelect/getRegionSelectTree")
    fun getRegionSelectTree(
        @Query("rnid") rnid: String
    ): Observable<ResponseBody>

    @GET("commonSelect/getAllEstateSelectList")
    fun getAllEstateSelect(): Observable<ResponseBody>

    @GET("commonSelect/getNation")
    fun getNation(): Observable<ResponseBody>

    @Multipart
    @POST("file/uploadFile")
    fun uploadFiles(
        @Part files: ArrayList<MultipartBody.Part>
    ): Observable<ResponseBody>

    /**
     * Posts to the same path as uploadFiles and adds file_source_id. That value goes into the URL,
     * while the files stay in the multipart body, so one request mixes both channels.
     */
    @Multipart
    @POST("file/uploadFile")
    fun uploadFilesWithSource(
        @Query("file_source_id") fileSourceId: String,
        @Part files: ArrayList<MultipartBody.Part>
    ): Observable<ResponseBody>

    /**
     * Uses a different path from the two uploads above and always sends four URL values with the
     * parts: file_active, file_source_id, fkid and fktype, used as they stand.
     */
    @Multipart
    @POST("file/uploadFilePlatform")
    fun uploadPlatformFiles(
        @Query("file_active") fileActive: String,
        @Query("file_source_id") fileSourceId: String,
        @Query("fkid") fkid: String,
        @Query("fktype") fktype: String,
        @Part files: ArrayList<MultipartBody.Part>
    ): Observable<ResponseBody>

    @GET("estateUserBs/getIsPushMsgSet")
    fun getPushMsgEnabled(
        @Query("estate_id") estateId: String
    ): Observable<ResponseBody>

    /**
     * Both set_type and set_state are strings; getPushMsgEnabled reads back the setting for the
     * same estate_id.
     */
    @PUT("estateUserBs/setIsPushMsgSet")
    fun setPushMsgEnabled(
        @Query("estate_id") estateId: String,
        @Query("set_type") setType: String,
        @Query("set_state") setState: String
    ): Observable<ResponseBody>

    /**
     * Sends twelve Int flags in a single PUT, each converted with toString, so a 1 becomes
     * is_temp_car_in=1. Every flag is required on each call, so changing one means resending all
     * twelve; the current values can be read with getEstateAuthority first.
     */
    @PUT("estate/editAuthority")
    fun editEstateAuthority(
        @Query("estate_id") estateId: String,
        @Query("is_car_things_audit") isCarThingsAudit: Int,
        @Query("is_check_in_audit") isCheckInAudit: Int,
        @Query("is_device_auto_monitor") isDeviceAutoMonitor: Int,
        @Query("is_device_fault_escalation") isDeviceFaultEscalation: Int,
        @Query("is_lost_found_audit") isLostFoundAudit: Int,
        @Query("is_patrol_issue_escalation") isPatrolIssueEscalation: Int,
        @Query("is_people_things_audit") isPeopleThingsAudit: Int,
        @Query("is_property_fee_expire_prohibit") isPropertyFeeExpireProhibit: Int,
        @Query("is_public_health_audit") isPublicHealthAudit: Int,
        @Query("is_receive_other_courseware") isReceiveOtherCourseware: Int,
        @Query("is_temp_car_in") isTempCarIn: Int,
        @Query("is_retention_crosstown") isRetentionCrosstown: Int
    ): Observable<ResponseBody>

    @GET("estate/getAuthority")
    fun getEstateAuthority(
        @Query("estate_id") estateId: String
    ): Observable<ResponseBody>

    /**
     * The estate record is edited in three groups: property contact, basic and other. Each PUT
     * sends only the keys of its own group, so these calls do not overwrite each other's fields.
     */
    @PUT("estate/editProperty")
    fun editEstateProperty(
        @Query("estate_id") estateId: String,
        @Query("property_address") propertyAddress: String,
        @Query("property_name") propertyName: String,
        @Query("property_phone") propertyPhone: String
    ): Observable<ResponseBody>

    /**
     * Takes estate_id plus seventeen basic fields, all as strings. Dates, areas and coordinates
     * get no formatting or validation here, so the caller must format them the way the server
     * expects.
     */
    @PUT("estate/editBasic")
    fun editEstateBasic(
        @Query("estate_id") estateId: String,
        @Query("abbreviation") abbreviation: String,
        @Query("estate_name") estateName: String,
        @Query("address") address: String,
        @Query("area_covered") areaCovered: String,
        @Query("build_company") buildCompany: String,
        @Query("build_date") buildDate: String,
        @Query("built_up_area") builtUpArea: String,
        @Query("construction") construction: String,
        @Query("design") design: String,
        @Query("start_work_date") startWorkDate: String,
        @Query("supervisor") supervisor: String,
        @Query("latitude") latitude: String,
        @Query("longitude") longitude: String,
        @Query("rnallname") rnallname: String,
        @Query("rnid") rnid: String,
        @Query("rnids") rnids: String,
        @Query("shared_area") sharedArea: String
    ): Observable<ResponseBody>

    /**
     * The third edit group, holding only introduction and remarks.
     */
    @PUT("estate/editOther")
    fun editEstateOther(
        @Query("estate_id") estateId: String,
        @Query("introduction") introduction: String,
        @Query("remarks") remarks: String
    ): Observable<ResponseBody>

    /**
     * Form-encoded like the login calls, so the old and new passwords travel in the request body.
     * person_type sits next to estate_id, so the change is scoped to both.
     */
    @FormUrlEncoded
    @POST("estate/updatePwd")
    fun updatePassword(
        @Field("estate_id") estateId: String,
        @Field("person_type") personType: String,
        @Field("oldPassword") oldPassword: String,
        @Field("newPassword") newPassword: String
    ): Observable<ResponseBody>

    /**
     * Sends the payee and the account together to estate/saveMakeCollections.
     */
    @POST("estate/saveMakeCollections")
    fun saveMakeCollections(
        @Query("estate_id") estateId: String,
        @Query("property_fee_payee") propertyFeePayee: String,
        @Query("property_fee_account") propertyFeeAccount: String
    ): Observable<ResponseBody>

    /**
     * Posts to the same path as saveMakeCollections but never sends property_fee_account. Non-null
     * parameters cannot be skipped, so this separate method is the only way to send just the
     * payee.
     */
    @POST("estate/saveMakeCollections")
    fun saveMakeCollectionPayee(
        @Query("estate_id") estateId: String,
        @Query("property_fee_payee") propertyFeePayee: String
    ): Observable<ResponseBody>

    /**
     * Reads back what the two saveMakeCollections variants write, scoped by estate_id.
     */
    @GET("estate/getMakeCollections")
    fun getMakeCollections(
        @Query("estate_id") estateId: String
    ): Observable<ResponseBody>

    @GET("msgAccount/list")
    fun listMsgAccounts(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    @GET("msgAccount/get")
    fun getMsgAccount(
        @Query("estate_id") estateId: String,
        @Query("msg_id") msgId: String
    ): Observable<ResponseBody>

    /**
     * Clears all account messages for one estate. The two updateClear calls below are separate
     * endpoints for account and system messages, each taking only estate_id.
     */
    @PUT("msgAccount/clearAllMsg")
    fun clearAllMsgs(
        @Query("estate_id") estateId: String
    ): Observable<ResponseBody>

    @PUT("msgAccount/updateClearRead")
    fun updateClearAccountRead(@Query("estate_id") estateId: String): Observable<ResponseBody>

    @PUT("msgSystem/updateClearRead")
    fun updateClearSystemRead(@Query("estate_id") estateId: String): Observable<ResponseBody>

    /**
     * System messages mirror account messages: a paged list here and a single fetch by msg_id
     * below.
     */
    @GET("msgSystem/list")
    fun listMsgSystems(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    @GET("msgSystem/get")
    fun getMsgSystem(
        @Query("estate_id") estateId: String,
        @Query("msg_id") msgId: String
    ): Observable<ResponseBody>

    /**
     * The first of six list pairs: deposit, propertyFee, gasmeterRec, ammeterRec, wameterRec and
     * other. Each pair has a listarrears and a listhistory path with the identical
     * estate_id/pageNum/pageSize shape, so choosing the right method is only a matter of choosing
     * the path.
     */
    @GET("deposit/listarrears")
    fun listDepositArrears(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    @GET("deposit/listhistory")
    fun listDepositHistory(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    /**
     * Unlike the paged fee lists, this call is scoped to a single room and takes no paging values.
     */
    @GET("propertyFee/paycalc")
    fun calculatePropertyFeePayment(
        @Query("estate_id") estateId: String,
        @Query("room_id") roomId: String
    ): Observable<ResponseBody>

    @GET("propertyFee/listarrears")
    fun listPropertyFeeArrears(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    @GET("propertyFee/listhistory")
    fun listPropertyFeeHistory(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    /**
     * Gas readings follow the same arrears/history pattern; only the path prefix gasmeterRec
     * differs.
     */
    @GET("gasmeterRec/listarrears")
    fun listGasMeterArrears(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    @GET("gasmeterRec/listhistory")
    fun listGasMeterHistory(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    @GET("ammeterRec/listarrears")
    fun listAmmeterArrears(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    @GET("ammeterRec/listhistory")
    fun listAmmeterHistory(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    /**
     * The water-meter prefix is spelled wameterRec, and the meter-reading calls below use wameter
     * as well.
     */
    @GET("wameterRec/listarrears")
    fun listWaterMeterArrears(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    @GET("wameterRec/listhistory")
    fun listWaterMeterHistory(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    @GET("other/listarrears")
    fun listOtherArrears(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    @GET("other/listhistory")
    fun listOtherHistory(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    /**
     * Returns a selection list of the user's own rooms, scoped by estate_id.
     */
    @GET("room/getMineRoomSelectList")
    fun getMyRoomSelectList(
        @Query("estate_id") estateId: String
    ): Observable<ResponseBody>

    /**
     * listUsableVouchers and listUserVouchers take identical parameters and differ only in path.
     */
    @GET("voucherUser/usablelist")
    fun listUsableVouchers(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("voucher_type") voucherType: String
    ): Observable<ResponseBody>

    @GET("voucherUser/list")
    fun listUserVouchers(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("voucher_type") voucherType: String
    ): Observable<ResponseBody>

    @GET("appAdvertising/listeffective")
    fun listEffectiveAdvertising(
        @Query("estate_id") estateId: String
    ): Observable<ResponseBody>

    /**
     * Reads the theme with no estate_id, while updateUserTheme and addUserTheme both send one.
     */
    @GET("userTheme/get")
    fun getUserTheme(): Observable<ResponseBody>

    /**
     * Update and add send the same three keys to different paths, so the caller must already know
     * whether a theme record exists before picking one.
     */
    @PUT("userTheme/update")
    fun updateUserTheme(
        @Query("estate_id") estateId: String,
        @Query("theme_val") themeVal: String,
        @Query("theme_type") themeType: String
    ): Observable<ResponseBody>

    @POST("userTheme/add")
    fun addUserTheme(
        @Query("estate_id") estateId: String,
        @Query("theme_val") themeVal: String,
        @Query("theme_type") themeType: String
    ): Observable<ResponseBody>

    @GET("estate/getUserAppGong")
    fun getUserAppGongs(
        @Query("estate_id") estateId: String
    ): Observable<ResponseBody>

    /**
     * voucherStore/list is declared twice: this one filters by voucher_type, while
     * listVoucherStore sends no voucher_type key at all.
     */
    @GET("voucherStore/list")
    fun listVouchersByType(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("voucher_type") voucherType: String
    ): Observable<ResponseBody>

    /**
     * num is a string, not an Int, so no numeric conversion happens here; whatever text the caller
     * passes is sent.
     */
    @PUT("voucherStore/exchange")
    fun exchangeVoucher(
        @Query("estate_id") estateId: String,
        @Query("num") num: String,
        @Query("voucher_id") voucherId: String
    ): Observable<ResponseBody>

    /**
     * The same path as listVouchersByType but without voucher_type. The two methods therefore
     * produce different query strings for the same page.
     */
    @GET("voucherStore/list")
    fun listVoucherStore(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    @GET("voucherCtRec/list")
    fun listVoucherCtRecords(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    @GET("voucherUeRec/list")
    fun listVoucherUseRecords(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    /**
     * Always sends nine filters, including the full location chain region, building, unit, floor
     * and room. A level the caller does not want to narrow by must still be passed as some string,
     * and the yearMonth format is left to the caller.
     */
    @GET("wameter/list")
    fun listMeterReadings(
        @Query("estate_id") estateId: String,
        @Query("is_public") isPublic: String,
        @Query("yearMonth") yearMonth: String,
        @Query("meter_type") meterType: String,
        @Query("region_id") regionId: String,
        @Query("building_id") buildingId: String,
        @Query("unit_id") unitId: String,
        @Query("floor_id") floorId: String,
        @Query("room_id") roomId: String
    ): Observable<ResponseBody>

    /**
     * Keyed by meter_id and room_id together with the same is_public/yearMonth/meter_type context
     * that listMeterReadings uses.
     */
    @GET("wameter/detail")
    fun getMeterDetail(
        @Query("estate_id") estateId: String,
        @Query("is_public") isPublic: String,
        @Query("yearMonth") yearMonth: String,
        @Query("meter_type") meterType: String,
        @Query("meter_id") meterId: String,
        @Query("room_id") roomId: String
    ): Observable<ResponseBody>

    /**
     * Records a reading for a public meter, identified by wameter_level and wameter_level_id.
     * meter_img is a plain string value, so no image bytes travel on this call.
     */
    @POST("wameter/recPublic")
    fun recordPublicMeter(
        @Query("estate_id") estateId: String,
        @Query("meter_id") meterId: String,
        @Query("meter_img") meterImg: String,
        @Query("type") type: String,
        @Query("meter_val") meterVal: String,
        @Query("month_val") monthVal: String,
        @Query("year_val") yearVal: String,
        @Query("wameter_level") wameterLevel: String,
        @Query("wameter_level_id") wameterLevelId: String
    ): Observable<ResponseBody>

    /**
     * The room counterpart of recordPublicMeter, with room_id in place of the two level keys. The
     * year and month are sent as separate year_val and month_val strings.
     */
    @POST("wameter/recRoom")
    fun recordRoomMeter(
        @Query("estate_id") estateId: String,
        @Query("meter_id") meterId: String,
        @Query("meter_img") meterImg: String,
        @Query("type") type: String,
        @Query("meter_val") meterVal: String,
        @Query("month_val") monthVal: String,
        @Query("year_val") yearVal: String,
        @Query("room_id") roomId: String
    ): Observable<ResponseBody>

    @GET("raindropUser/getMy")
    fun getMyRaindropUser(): Observable<ResponseBody>

    /**
     * lat and lon are strings and get no numeric formatting. The paging values sit between the
     * other keys, which changes only their position in the URL, not how they are matched.
     */
    @GET("saleRent/list")
    fun listSaleRents(
        @Query("estate_id") estateId: String,
        @Query("sale_rent_type") saleRentType: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("lat") lat: String,
        @Query("lon") lon: String
    ): Observable<ResponseBody>

    @GET("saleRent/get")
    fun getSaleRent(
        @Query("estate_id") estateId: String,
        @Query("sale_rent_id") saleRentId: String
    ): Observable<ResponseBody>

    /**
     * raindropTaskByProperty and raindropTaskByOwner send the same single key to two saleRent
     * paths; trainRaindropTaskByProperty uses the trainCai path instead.
     */
    @POST("saleRent/raindropTaskByProperty")
    fun raindropTaskByProperty(@Query("estate_id") estateId: String): Observable<ResponseBody>

    @POST("saleRent/raindropTaskByOwner")
    fun raindropTaskByOwner(@Query("estate_id") estateId: String): Observable<ResponseBody>

    @GET("leaveUnused/list")
    fun listUnusedLeaves(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    @GET("leaveUnused/get")
    fun getLeaveUnused(
        @Query("estate_id") estateId: String,
        @Query("leave_unused_id") leaveUnusedId: String
    ): Observable<ResponseBody>

    /**
     * Posts eight values, including img_list as one string. Image and contact fields are always
     * present, even when empty.
     */
    @POST("leaveUnused/add")
    fun addLeaveUnused(
        @Query("estate_id") estateId: String,
        @Query("head_portrait") headPortrait: String,
        @Query("leave_unused_name") leaveUnusedName: String,
        @Query("leave_unused_describe") leaveUnusedDescribe: String,
        @Query("delivery_mode") deliveryMode: String,
        @Query("linkman") linkman: String,
        @Query("link_phone") linkPhone: String,
        @Query("img_list") imgList: String
    ): Observable<ResponseBody>

    @GET("faceDepot/getMyFace")
    fun getMyFace(@Query("estate_id") estateId: String): Observable<ResponseBody>

    /**
     * Saves the face picture reference per estate with a PUT; getMyFace reads it back with the
     * same estate_id.
     */
    @PUT("faceDepot/saveMyFace")
    fun saveMyFace(
        @Query("estate_id") estateId: String,
        @Query("face_pic") facePic: String
    ): Observable<ResponseBody>

    /**
     * Filters by loginUsid and is_public on top of paging; getTrainTwoList later sends the same
     * pair without paging.
     */
    @GET("trainCai/list")
    fun listTrainCais(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("loginUsid") loginUsid: String,
        @Query("is_public") isPublic: String
    ): Observable<ResponseBody>

    @GET("trainCai/get")
    fun getTrainCai(
        @Query("estate_id") estateId: String,
        @Query("train_cai_id") trainCaiId: String
    ): Observable<ResponseBody>

    @GET("trainCai/getUserRecordOne")
    fun getUserTrainRecord(@Query("estate_id") estateId: String): Observable<ResponseBody>

    /**
     * Purchases by train_cai_id within an estate, using a POST with an empty body.
     */
    @POST("trainCai/purchase")
    fun purchaseTrainCai(
        @Query("estate_id") estateId: String,
        @Query("train_cai_id") trainCaiId: String
    ): Observable<ResponseBody>

    @POST("trainCai/raindropTaskByProperty")
    fun trainRaindropTaskByProperty(@Query("estate_id") estateId: String): Observable<ResponseBody>

    /**
     * Every visitor field is always sent, including visitor_car_num and visitor_cause. The begin
     * and end times are strings, so their format is up to the caller.
     */
    @POST("visitorInvited/add")
    fun addVisitorInvitation(
        @Query("estate_id") estateId: String,
        @Query("room_id") roomId: String,
        @Query("visitor_begin_time") visitorBeginTime: String,
        @Query("visitor_end_time") visitorEndTime: String,
        @Query("visitor_name") visitorName: String,
        @Query("visitor_number") visitorNumber: String,
        @Query("visitor_phone") visitorPhone: String,
        @Query("visitor_car_num") visitorCarNum: String,
        @Query("visitor_cause") visitorCause: String
    ): Observable<ResponseBody>

    @GET("commonSelect/getRoomPersonSelect")
    fun getRoomPersonSelect(
        @Query("estate_id") estateId: String,
        @Query("room_id") roomId: String
    ): Observable<ResponseBody>

    @GET("commonSelect/getAppPropertyAuthority")
    fun getAppPropertyAuthority(
        @Query("estate_id") estateId: String
    ): Observable<ResponseBody>

    // ---- 工程检修 (Maintenance) ----

    @GET("eginIt/list")
    fun listInspects(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("inspect_year") inspectYear: String,
        @Query("inspect_month") inspectMonth: String
    ): Observable<ResponseBody>

    /**
     * Fetches one inspection by inspect_id; addMaintainRecord links a maintenance record to an
     * inspection through the same key.
     */
    @GET("eginIt/detail")
    fun getInspectDetail(
        @Query("estate_id") estateId: String,
        @Query("inspect_id") inspectId: String
    ): Observable<ResponseBody>

    /**
     * device_json and img_url_json are JSON text placed in the query string. Retrofit
     * percent-encodes each brace, quote and comma, so a large array can make a very long URL.
     */
    @POST("eginIt/add")
    fun addInspect(
        @Query("estate_id") estateId: String,
        @Query("inspect_address") inspectAddress: String,
        @Query("inspect_describe") inspectDescribe: String,
        @Query("device_json") deviceJson: String,
        @Query("img_url_json") imgUrlJson: String
    ): Observable<ResponseBody>

    /**
     * The statistics calls and both list calls filter by inspect_year and inspect_month, even on
     * the eginMn maintenance paths.
     */
    @GET("eginIt/statistics")
    fun getInspectStatistics(
        @Query("estate_id") estateId: String,
        @Query("inspect_year") inspectYear: String,
        @Query("inspect_month") inspectMonth: String
    ): Observable<ResponseBody>

    @GET("eginMn/list")
    fun listMaintainRecords(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("inspect_year") inspectYear: String,
        @Query("inspect_month") inspectMonth: String
    ): Observable<ResponseBody>

    @GET("eginMn/detail")
    fun getMaintainDetail(
        @Query("estate_id") estateId: String,
        @Query("maintain_id") maintainId: String
    ): Observable<ResponseBody>

    /**
     * Ties a maintenance record to an inspection through inspect_id, and carries devices and
     * images as JSON strings just like addInspect.
     */
    @POST("eginMn/add")
    fun addMaintainRecord(
        @Query("estate_id") estateId: String,
        @Query("inspect_id") inspectId: String,
        @Query("maintain_address") maintainAddress: String,
        @Query("maintain_describe") maintainDescribe: String,
        @Query("device_json") deviceJson: String,
        @Query("img_url_json") imgUrlJson: String
    ): Observable<ResponseBody>

    @GET("eginMn/statistics")
    fun getMaintainStatistics(
        @Query("estate_id") estateId: String,
        @Query("inspect_year") inspectYear: String,
        @Query("inspect_month") inspectMonth: String
    ): Observable<ResponseBody>

    // ---- Work orders ----

    @GET("workOrder/getPropertyList")
    fun listPropertyWorkOrders(
        @Query("estate_id") estateId: String,
        @Query("type") type: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    /**
     * Filters by type_id, while listPropertyWorkOrders filters by a key named type; the two keys
     * are not interchangeable.
     */
    @GET("workOrder/getPropertyServiceList")
    fun listPropertyServiceWorkOrders(
        @Query("estate_id") estateId: String,
        @Query("type_id") typeId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    @GET("workOrder/getOwnerList")
    fun listOwnerWorkOrders(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    @GET("workOrder/getAllInfo")
    fun getWorkOrderDetail(
        @Query("estate_id") estateId: String,
        @Query("work_order_id") workOrderId: String
    ): Observable<ResponseBody>

    /**
     * The property-side creation call; it has no room_id, unlike addWorkOrderByOwner below.
     * issue_file is a single string.
     */
    @POST("workOrder/addByProperty")
    fun addWorkOrderByProperty(
        @Query("estate_id") estateId: String,
        @Query("type_id") typeId: String,
        @Query("position") position: String,
        @Query("content") content: String,
        @Query("appointment_begin_time") appointmentBeginTime: String,
        @Query("appointment_end_time") appointmentEndTime: String,
        @Query("issue_file") issueFile: String
    ): Observable<ResponseBody>

    /**
     * The same fields as addWorkOrderByProperty plus room_id, sent to a separate owner path.
     */
    @POST("workOrder/addByOwner")
    fun addWorkOrderByOwner(
        @Query("estate_id") estateId: String,
        @Query("type_id") typeId: String,
        @Query("room_id") roomId: String,
        @Query("position") position: String,
        @Query("content") content: String,
        @Query("appointment_begin_time") appointmentBeginTime: String,
        @Query("appointment_end_time") appointmentEndTime: String,
        @Query("issue_file") issueFile: String
    ): Observable<ResponseBody>

    /**
     * Takes the add fields plus work_order_id and leaves out room_id, so an edit request never
     * carries a room.
     */
    @POST("workOrder/editWorkOrder")
    fun editWorkOrder(
        @Query("estate_id") estateId: String,
        @Query("type_id") typeId: String,
        @Query("work_order_id") workOrderId: String,
        @Query("position") position: String,
        @Query("content") content: String,
        @Query("appointment_begin_time") appointmentBeginTime: String,
        @Query("appointment_end_time") appointmentEndTime: String,
        @Query("issue_file") issueFile: String
    ): Observable<ResponseBody>

    /**
     * The Kotlin parameter is named dispatchUserId, but the key sent is dispatch_userid_json, so
     * the value is expected to be JSON text, not a single id.
     */
    @PUT("workOrder/dispatch")
    fun dispatchWorkOrder(
        @Query("estate_id") estateId: String,
        @Query("work_order_id") workOrderId: String,
        @Query("dispose_info") disposeInfo: String,
        @Query("dispose_reason") disposeReason: String,
        @Query("dispatch_userid_json") dispatchUserId: String
    ): Observable<ResponseBody>

    /**
     * dispose_cost is a string, not a number, and both file lists go as JSON strings in the URL.
     */
    @PUT("workOrder/handle")
    fun handleWorkOrder(
        @Query("estate_id") estateId: String,
        @Query("work_order_id") workOrderId: String,
        @Query("dispose_cost") disposeCost: String,
        @Query("dispose_result") disposeResult: String,
        @Query("dispose_cost_cause") disposeCostCause: String,
        @Query("dispose_file_json") disposeFileJson: String,
        @Query("cost_file_json") costFileJson: String
    ): Observable<ResponseBody>

    /**
     * Sends evaluate_level and evaluate_info as strings; no range is enforced here.
     */
    @PUT("workOrder/evaluate")
    fun evaluateWorkOrder(
        @Query("estate_id") estateId: String,
        @Query("work_order_id") workOrderId: String,
        @Query("evaluate_level") evaluateLevel: String,
        @Query("evaluate_info") evaluateInfo: String
    ): Observable<ResponseBody>

    @GET("commonSelect/getSetWorkOrderIconList")
    fun getWorkOrderIconList(): Observable<ResponseBody>

    @GET("commonSelect/getSetWorkOrderTypeSelectList")
    fun getWorkOrderTypeSelect(@Query("estate_id") estateId: String): Observable<ResponseBody>

    @GET("commonSelect/getSetWorkOrderTypeShowList")
    fun getWorkOrderTypeShowList(@Query("estate_id") estateId: String): Observable<ResponseBody>

    /**
     * The staff list depends on the work order type, so a work order type has to be chosen before
     * staff can be offered for dispatch.
     */
    @GET("commonSelect/getStaffSelectList")
    fun getStaffSelect(
        @Query("estate_id") estateId: String,
        @Query("work_order_type_id") workOrderTypeId: String
    ): Observable<ResponseBody>

    @GET("workOrderType/list")
    fun listWorkOrderTypes(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    /**
     * Nine keys describe a work order type. The order here differs from updateWorkOrderType, but
     * every value is keyed, so only the URL's parameter order changes.
     */
    @POST("workOrderType/add")
    fun addWorkOrderType(
        @Query("estate_id") estateId: String,
        @Query("dispose_process") disposeProcess: String,
        @Query("evaluate_process") evaluateProcess: String,
        @Query("issue_process") issueProcess: String,
        @Query("send_process") sendProcess: String,
        @Query("receiving_process") receivingProcess: String,
        @Query("work_order_icon_url") workOrderIconUrl: String,
        @Query("work_order_type_name") workOrderTypeName: String,
        @Query("work_order_bottom_url") workOrderBottomUrl: String
    ): Observable<ResponseBody>

    /**
     * Takes the same keys as addWorkOrderType plus work_order_type_id, with work_order_bottom_url
     * and work_order_type_name declared in swapped positions.
     */
    @PUT("workOrderType/update")
    fun updateWorkOrderType(
        @Query("estate_id") estateId: String,
        @Query("work_order_type_id") workOrderTypeId: String,
        @Query("dispose_process") disposeProcess: String,
        @Query("evaluate_process") evaluateProcess: String,
        @Query("issue_process") issueProcess: String,
        @Query("send_process") sendProcess: String,
        @Query("receiving_process") receivingProcess: String,
        @Query("work_order_icon_url") workOrderIconUrl: String,
        @Query("work_order_bottom_url") workOrderBottomUrl: String,
        @Query("work_order_type_name") workOrderTypeName: String
    ): Observable<ResponseBody>

    @DELETE("workOrderType/remove")
    fun removeWorkOrderType(
        @Query("estate_id") estateId: String,
        @Query("work_order_type_id") workOrderTypeId: String
    ): Observable<ResponseBody>

    /**
     * Moves one type via sort_type; this interface gives no values for it.
     */
    @PUT("workOrderType/sort")
    fun sortWorkOrderType(
        @Query("estate_id") estateId: String,
        @Query("work_order_type_id") workOrderTypeId: String,
        @Query("sort_type") sortType: String
    ): Observable<ResponseBody>

    // ---- Door access ----

    @GET("doorAccess/getList")
    fun listDoorAccess(@Query("estate_id") estateId: String): Observable<ResponseBody>

    /**
     * The G variant takes the same estate_id as listDoorAccess but hits a different path;
     * remoteOpenDoorG below is its opening counterpart.
     */
    @GET("doorAccess/getListG")
    fun listDoorAccessG(@Query("estate_id") estateId: String): Observable<ResponseBody>

    /**
     * Sends room_info along with the device, while remoteOpenDoorG sends only estate_id and
     * device_id.
     */
    @POST("doorAccess/remoteDoorOpen")
    fun remoteOpenDoor(
        @Query("estate_id") estateId: String,
        @Query("device_id") deviceId: String,
        @Query("room_info") roomInfo: String
    ): Observable<ResponseBody>

    @GET("commonSelect/getDoorAccessSelectTree")
    fun getDoorAccessSelectTree(@Query("estate_id") estateId: String): Observable<ResponseBody>

    /**
     * Takes sort and the personnel filters as well as paging; the paging pair sits in the middle
     * of the query string.
     */
    @GET("doorAccessUser/list")
    fun listDoorAccessUsers(
        @Query("estate_id") estateId: String,
        @Query("sort") sort: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("personnel_type") personnelType: String,
        @Query("personnel_name") personnelName: String
    ): Observable<ResponseBody>

    /**
     * Devices and cards go as JSON strings. room_id, person_id and staff_id are all always sent,
     * so a caller whose record uses only one of them must still fill the rest.
     */
    @POST("doorAccessUser/add")
    fun addDoorAccessUser(
        @Query("estate_id") estateId: String,
        @Query("personnel_type") personnelType: String,
        @Query("face_pic") facePic: String,
        @Query("device_id_json") deviceIdJson: String,
        @Query("card_json") cardJson: String,
        @Query("expire_type") expireType: String,
        @Query("expire_date") expireDate: String,
        @Query("room_id") roomId: String,
        @Query("person_id") personId: String,
        @Query("staff_id") staffId: String
    ): Observable<ResponseBody>

    /**
     * Identical to addDoorAccessUser plus door_access_user_id, which selects the record to change.
     */
    @PUT("doorAccessUser/edit")
    fun editDoorAccessUser(
        @Query("estate_id") estateId: String,
        @Query("personnel_type") personnelType: String,
        @Query("door_access_user_id") doorAccessUserId: String,
        @Query("face_pic") facePic: String,
        @Query("device_id_json") deviceIdJson: String,
        @Query("card_json") cardJson: String,
        @Query("expire_type") expireType: String,
        @Query("expire_date") expireDate: String,
        @Query("room_id") roomId: String,
        @Query("person_id") personId: String,
        @Query("staff_id") staffId: String
    ): Observable<ResponseBody>

    @GET("doorAccessUser/get")
    fun getDoorAccessUser(
        @Query("estate_id") estateId: String,
        @Query("door_access_user_id") doorAccessUserId: String
    ): Observable<ResponseBody>

    @GET("commonSelect/listRaindropTaskEstate")
    fun listRaindropTaskEstate(@Query("estate_id") estateId: String): Observable<ResponseBody>

    /**
     * The ctime filter is a plain string, and so is the one on the two today-task lists below.
     */
    @GET("raindropRecord/listMy")
    fun listMyRaindropRecords(
        @Query("estate_id") estateId: String,
        @Query("ctime") ctime: String
    ): Observable<ResponseBody>

    @GET("raindropRecord/listMyTodayTaskWK")
    fun listMyTodayWkTasks(
        @Query("estate_id") estateId: String,
        @Query("ctime") ctime: String
    ): Observable<ResponseBody>

    @GET("raindropRecord/listMyTodayTaskHD")
    fun listMyTodayHdTasks(
        @Query("estate_id") estateId: String,
        @Query("ctime") ctime: String
    ): Observable<ResponseBody>

    /**
     * The wk and hd task lists are each saved as one JSON string to their own path, using the same
     * names as the listMyToday calls above.
     */
    @POST("raindropTaskEstate/saveWK")
    fun saveWkRaindropTask(
        @Query("estate_id") estateId: String,
        @Query("wk_task_json") wkTaskJson: String
    ): Observable<ResponseBody>

    @POST("raindropTaskEstate/saveHD")
    fun saveHdRaindropTask(
        @Query("estate_id") estateId: String,
        @Query("hd_task_json") hdTaskJson: String
    ): Observable<ResponseBody>

    /**
     * audit_result filters the user's rooms; examineHouseholdApply sends the same key to set a
     * result.
     */
    @GET("room/getMineRoom")
    fun getMyRooms(
        @Query("estate_id") estateId: String,
        @Query("audit_result") auditResult: String
    ): Observable<ResponseBody>

    // === chat (聊天 / IM) ===

    @GET("chat/friendMessageList")
    fun listFriendMessages(
        @Query("estate_id") estateId: String,
        @Query("receive_user_id") receiveUserId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    /**
     * send_type is a free string that tells the server how to read send_content. The content
     * travels in the URL, so long messages lengthen the query string.
     */
    @POST("chat/sendMessage")
    fun sendChatMessage(
        @Query("estate_id") estateId: String,
        @Query("receive_user_id") receiveUserId: String,
        @Query("send_content") sendContent: String,
        @Query("send_type") sendType: String
    ): Observable<ResponseBody>

    @GET("chat/myMessageGroupList")
    fun listMessageGroups(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    // === dynamic (动态) ===

    @GET("dynamic/list")
    fun listDynamics(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    /**
     * dynamic/add is declared twice: this variant sends img_list, while addDynamicSimple sends no
     * img_list key at all.
     */
    @POST("dynamic/add")
    fun addDynamic(
        @Query("estate_id") estateId: String,
        @Query("dynamic_content") dynamicContent: String,
        @Query("location_place") locationPlace: String,
        @Query("img_list") imgList: String
    ): Observable<ResponseBody>

    @POST("dynamic/add")
    fun addDynamicSimple(
        @Query("estate_id") estateId: String,
        @Query("dynamic_content") dynamicContent: String,
        @Query("location_place") locationPlace: String
    ): Observable<ResponseBody>

    /**
     * parent_id is always present, so a top-level comment still has to pass some value for it.
     */
    @POST("dynamic/addComment")
    fun addDynamicComment(
        @Query("estate_id") estateId: String,
        @Query("dynamic_id") dynamicId: String,
        @Query("comment_content") commentContent: String,
        @Query("parent_id") parentId: String
    ): Observable<ResponseBody>

    // === 考试训练 (Exam & Training) ===

    @GET("etExam/list")
    fun listExams(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    /**
     * Looks up an exam by exam_id in the estate; the next four calls key on the same pair.
     */
    @GET("etExam/firstNoAnswer")
    fun getFirstNoAnswerExam(
        @Query("estate_id") estateId: String,
        @Query("exam_id") examId: String
    ): Observable<ResponseBody>

    @GET("etExam/listSubjectByExamId")
    fun listExamSubjects(
        @Query("estate_id") estateId: String,
        @Query("exam_id") examId: String
    ): Observable<ResponseBody>

    /**
     * Submits all answers in one JSON string, subject_json, through the URL of a POST with an
     * empty body.
     */
    @POST("etExam/submitExam")
    fun submitExam(
        @Query("estate_id") estateId: String,
        @Query("exam_id") examId: String,
        @Query("subject_json") subjectJson: String
    ): Observable<ResponseBody>

    @GET("etExam/getResult")
    fun getExamResult(
        @Query("estate_id") estateId: String,
        @Query("exam_id") examId: String
    ): Observable<ResponseBody>

    @GET("etExam/getSubjectAnalysis")
    fun getExamSubjectAnalysis(
        @Query("estate_id") estateId: String,
        @Query("exam_id") examId: String
    ): Observable<ResponseBody>

    /**
     * A GET that sends answer_option_json together with the subject_sort and up_down move, so the
     * current answer travels with every step.
     */
    @GET("etExam/upDown")
    fun moveExamSubject(
        @Query("estate_id") estateId: String,
        @Query("exam_id") examId: String,
        @Query("subject_sort") subjectSort: String,
        @Query("up_down") upDown: String,
        @Query("answer_option_json") answerOptionJson: String
    ): Observable<ResponseBody>

    @GET("etTrain/list")
    fun listTrains(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    @GET("etTrain/listSubjectDetail")
    fun listTrainSubjectDetails(
        @Query("estate_id") estateId: String,
        @Query("train_id") trainId: String
    ): Observable<ResponseBody>

    @GET("etTrain/getSubjectByTrainId")
    fun getTrainSubjectsByTrain(
        @Query("estate_id") estateId: String,
        @Query("train_id") trainId: String,
        @Query("subject_sort") subjectSort: String
    ): Observable<ResponseBody>

    /**
     * Unlike submitExam, training answers are sent one subject at a time, keyed by train_id and
     * subject_sort.
     */
    @PUT("etTrain/submitSubject")
    fun submitTrainSubject(
        @Query("estate_id") estateId: String,
        @Query("train_id") trainId: String,
        @Query("subject_sort") subjectSort: String,
        @Query("answer_option_json") answerOptionJson: String
    ): Observable<ResponseBody>

    /**
     * Uses the same is_synthesis and subject_classify_id pair that startTrain sends, but without a
     * train_id.
     */
    @GET("etTrain/checkInCompleteTrain")
    fun checkInCompleteTrain(
        @Query("estate_id") estateId: String,
        @Query("is_synthesis") isSynthesis: String,
        @Query("subject_classify_id") subjectClassifyId: String
    ): Observable<ResponseBody>

    @POST("etTrain/start")
    fun startTrain(
        @Query("estate_id") estateId: String,
        @Query("train_id") trainId: String,
        @Query("is_synthesis") isSynthesis: String,
        @Query("subject_classify_id") subjectClassifyId: String
    ): Observable<ResponseBody>

    /**
     * Restarts by train_id alone, with no synthesis or classify keys.
     */
    @POST("etTrain/restart")
    fun restartTrain(
        @Query("estate_id") estateId: String,
        @Query("train_id") trainId: String
    ): Observable<ResponseBody>

    @GET("etTrain/getResult")
    fun getTrainResult(
        @Query("estate_id") estateId: String,
        @Query("train_id") trainId: String
    ): Observable<ResponseBody>

    @GET("etSubjectClassify/all")
    fun listAllSubjectClassifies(@Query("estate_id") estateId: String): Observable<ResponseBody>

    // === trainCai ===

    @GET("trainCai/getTwoList")
    fun getTrainTwoList(
        @Query("estate_id") estateId: String,
        @Query("loginUsid") loginUsid: String,
        @Query("is_public") isPublic: String
    ): Observable<ResponseBody>

    /**
     * Fetches one node by node_id; saveTrainWatchRecord sends the same key.
     */
    @GET("trainCai/getNode")
    fun getTrainNode(
        @Query("estate_id") estateId: String,
        @Query("node_id") nodeId: String
    ): Observable<ResponseBody>

    @GET("trainCai/getWatchRecordList")
    fun listTrainWatchRecords(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    /**
     * already_cai_duration is a string, so any unit or format for the duration is up to the
     * caller. record_id is always sent.
     */
    @POST("trainCai/saveWatchRecord")
    fun saveTrainWatchRecord(
        @Query("estate_id") estateId: String,
        @Query("already_cai_duration") alreadyCaiDuration: String,
        @Query("node_id") nodeId: String,
        @Query("record_id") recordId: String
    ): Observable<ResponseBody>

    /**
     * Filters by device and maintain_type, with paging last.
     */
    @GET("deviceMaintain/list")
    fun listDeviceMaintains(
        @Query("estate_id") estateId: String,
        @Query("device_id") deviceId: String,
        @Query("maintain_type") maintainType: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    /**
     * Eleven values, all strings, including money_val and img_url_json; nothing here checks or
     * formats them.
     */
    @POST("deviceMaintain/add")
    fun addDeviceMaintain(
        @Query("estate_id") estateId: String,
        @Query("device_id") deviceId: String,
        @Query("maintain_type") maintainType: String,
        @Query("maintain_no") maintainNo: String,
        @Query("maintain_reason") maintainReason: String,
        @Query("money_val") moneyVal: String,
        @Query("company_name") companyName: String,
        @Query("custodian") custodian: String,
        @Query("contact_name") contactName: String,
        @Query("contact_number") contactNumber: String,
        @Query("img_url_json") imgUrlJson: String
    ): Observable<ResponseBody>

    @GET("inform/createdList")
    fun listCreatedInforms(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    @GET("inform/get")
    fun getInform(
        @Query("estate_id") estateId: String,
        @Query("inform_id") informId: String
    ): Observable<ResponseBody>

    /**
     * Eleven values. The four inform_*_json keys carry JSON text, and inform_state, is_advertising
     * and is_sms are strings, not Booleans.
     */
    @POST("inform/add")
    fun addInform(
        @Query("estate_id") estateId: String,
        @Query("inform_composing") informComposing: String,
        @Query("inform_content") informContent: String,
        @Query("inform_title") informTitle: String,
        @Query("inform_state") informState: String,
        @Query("is_advertising") isAdvertising: String,
        @Query("is_sms") isSms: String,
        @Query("inform_device_json") informDeviceJson: String,
        @Query("inform_dt_json") informDtJson: String,
        @Query("inform_file_json") informFileJson: String,
        @Query("inform_unit_json") informUnitJson: String
    ): Observable<ResponseBody>

    /**
     * Identical to addInform plus inform_id, so every field is resent on each update.
     */
    @PUT("inform/update")
    fun updateInform(
        @Query("estate_id") estateId: String,
        @Query("inform_id") informId: String,
        @Query("inform_composing") informComposing: String,
        @Query("inform_content") informContent: String,
        @Query("inform_title") informTitle: String,
        @Query("inform_state") informState: String,
        @Query("is_advertising") isAdvertising: String,
        @Query("is_sms") isSms: String,
        @Query("inform_device_json") informDeviceJson: String,
        @Query("inform_dt_json") informDtJson: String,
        @Query("inform_file_json") informFileJson: String,
        @Query("inform_unit_json") informUnitJson: String
    ): Observable<ResponseBody>

    @DELETE("inform/remove")
    fun removeInform(
        @Query("estate_id") estateId: String,
        @Query("inform_id") informId: String
    ): Observable<ResponseBody>

    /**
     * Publishing and unpublishing take a JSON list of ids in inform_id_json, so many informs
     * change in one request.
     */
    @PUT("inform/batchPublish")
    fun batchPublishInforms(
        @Query("estate_id") estateId: String,
        @Query("inform_id_json") informIdJson: String
    ): Observable<ResponseBody>

    @PUT("inform/batchUnPublish")
    fun batchUnpublishInforms(
        @Query("estate_id") estateId: String,
        @Query("inform_id_json") informIdJson: String
    ): Observable<ResponseBody>

    @GET("commonSelect/getUnitOrRoomSelectList")
    fun getUnitOrRoomSelect(@Query("estate_id") estateId: String): Observable<ResponseBody>

    /**
     * The property and owner unread counts are separate paths, and each takes only estate_id.
     */
    @GET("inform/getPropertyAllMSGNum")
    fun getPropertyUnreadMsgCount(@Query("estate_id") estateId: String): Observable<ResponseBody>

    @GET("inform/getOwnerAllMSGNum")
    fun getOwnerUnreadMsgCount(@Query("estate_id") estateId: String): Observable<ResponseBody>

    @GET("commonSelect/getRegionSelect")
    fun getRegionSelect(@Query("estate_id") estateId: String): Observable<ResponseBody>

    /**
     * region_id is declared before estate_id, unlike most calls, which changes only the parameter
     * order in the URL.
     */
    @GET("commonSelect/getBuildingSelect")
    fun getBuildingSelect(
        @Query("region_id") regionId: String,
        @Query("estate_id") estateId: String
    ): Observable<ResponseBody>

    /**
     * The select calls step through the location hierarchy: region, building, unit, floor, room.
     * Each one takes the ids of the levels it needs.
     */
    @GET("commonSelect/getUnitSelect")
    fun getUnitSelect(
        @Query("estate_id") estateId: String,
        @Query("region_id") regionId: String,
        @Query("building_id") buildingId: String
    ): Observable<ResponseBody>

    @GET("commonSelect/getFloorSelect")
    fun getFloorSelect(
        @Query("estate_id") estateId: String,
        @Query("unit_id") unitId: String
    ): Observable<ResponseBody>

    /**
     * Sends floor_id and building_id but no unit_id.
     */
    @GET("commonSelect/getRoomSelect")
    fun getRoomSelect(
        @Query("estate_id") estateId: String,
        @Query("floor_id") floorId: String,
        @Query("building_id") buildingId: String
    ): Observable<ResponseBody>

    /**
     * Sends unit, floor and building ids together, since all are required parameters.
     */
    @GET("commonSelect/getRoomCount")
    fun getRoomCount(
        @Query("estate_id") estateId: String,
        @Query("unit_id") unitId: String,
        @Query("floor_id") floorId: String,
        @Query("building_id") buildingId: String
    ): Observable<ResponseBody>

    /**
     * room/list is declared three times, by floor, by unit and by building. Each variant sends
     * exactly one location key, which is the only way to leave the other two out.
     */
    @GET("room/list")
    fun listRoomsByFloor(
        @Query("estate_id") estateId: String,
        @Query("floor_id") floorId: String
    ): Observable<ResponseBody>

    @GET("room/list")
    fun listRoomsByUnit(
        @Query("estate_id") estateId: String,
        @Query("unit_id") unitId: String
    ): Observable<ResponseBody>

    @GET("room/list")
    fun listRoomsByBuilding(
        @Query("estate_id") estateId: String,
        @Query("building_id") buildingId: String
    ): Observable<ResponseBody>

    @GET("commonSelect/getRoomListByUsid")
    fun getRoomListByUsid(@Query("estate_id") estateId: String): Observable<ResponseBody>

    @GET("device/getAllInfo")
    fun getDeviceDetail(
        @Query("estate_id") estateId: String,
        @Query("device_id") deviceId: String
    ): Observable<ResponseBody>

    @GET("commonSelect/getDeviceTypeSelectList")
    fun getDeviceTypeSelect(@Query("estate_id") estateId: String): Observable<ResponseBody>

    /**
     * Ggp is used as it stands in the method name.
     */
    @GET("commonSelect/getGGPDeviceSelectList")
    fun getGgpDeviceSelect(@Query("estate_id") estateId: String): Observable<ResponseBody>

    // === Household (住户) =====================================================

    @GET("household/getFamilyList")
    fun listFamilyMembers(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("group_id") groupId: String
    ): Observable<ResponseBody>

    /**
     * Lists the people of one room; getHouseholdCheckPendingList below takes the same room key.
     */
    @GET("household/getPersonList")
    fun getHouseholdPersons(
        @Query("estate_id") estateId: String,
        @Query("room_id") roomId: String
    ): Observable<ResponseBody>

    @GET("csad/getList")
    fun listCsad(@Query("estate_id") estateId: String): Observable<ResponseBody>

    /**
     * household_type and room_id are both required; bindHouseholdRoom sends household_type again.
     */
    @GET("household/getHzSelect")
    fun getHouseholdTypeSelect(
        @Query("estate_id") estateId: String,
        @Query("household_type") householdType: String,
        @Query("room_id") roomId: String
    ): Observable<ResponseBody>

    @GET("commonSelect/getIdentityTypeSelect")
    fun getIdentityTypeSelect(@Query("estate_id") estateId: String): Observable<ResponseBody>

    /**
     * The relation options depend on identity_id, so an identity has to be chosen first, much like
     * the location selects above.
     */
    @GET("commonSelect/getHouseholderRelationSelect")
    fun getHouseholderRelationSelect(
        @Query("estate_id") estateId: String,
        @Query("identity_id") identityId: String
    ): Observable<ResponseBody>

    /**
     * Sends both the ids and the display names for identity and relation, so the caller must keep
     * each id matched with its name.
     */
    @POST("household/bindingRoom")
    fun bindHouseholdRoom(
        @Query("estate_id") estateId: String,
        @Query("household_type") householdType: String,
        @Query("household_type_identity") householdTypeIdentity: String,
        @Query("room_id") roomId: String,
        @Query("household_id") householdId: String,
        @Query("identity_id") identityId: String,
        @Query("identity_name") identityName: String,
        @Query("relation_id") relationId: String,
        @Query("relation_name") relationName: String
    ): Observable<ResponseBody>

    @DELETE("household/remove")
    fun removeHousehold(
        @Query("estate_id") estateId: String,
        @Query("household_id") householdId: String
    ): Observable<ResponseBody>

    /**
     * Unbinds with a check_out_reason, which is always sent.
     */
    @PUT("room/unbindingRoom")
    fun unbindRoom(
        @Query("estate_id") estateId: String,
        @Query("room_id") roomId: String,
        @Query("check_out_reason") checkOutReason: String
    ): Observable<ResponseBody>

    /**
     * Sends eleven values as URL parameters, including the id number and phone, with the nation
     * and relation id/name pairs side by side.
     */
    @POST("household/addFamilyPerson")
    fun addFamilyPerson(
        @Query("estate_id") estateId: String,
        @Query("room_id") roomId: String,
        @Query("person_name") personName: String,
        @Query("person_id_no") personIdNo: String,
        @Query("person_phone") personPhone: String,
        @Query("nation_id") nationId: String,
        @Query("nation_name") nationName: String,
        @Query("identity_id") identityId: String,
        @Query("identity_name") identityName: String,
        @Query("relation_id") relationId: String,
        @Query("relation_name") relationName: String
    ): Observable<ResponseBody>

    @POST("household/uploadFacePic")
    fun uploadHouseholdFacePic(
        @Query("estate_id") estateId: String,
        @Query("face_pic") facePic: String,
        @Query("room_id") roomId: String,
        @Query("person_id") personId: String
    ): Observable<ResponseBody>

    @GET("householdAf/getCheckPendingList")
    fun getHouseholdCheckPendingList(
        @Query("estate_id") estateId: String,
        @Query("room_id") roomId: String
    ): Observable<ResponseBody>

    /**
     * apply_id_json carries several application ids at once, and audit_result and audit_explain
     * apply to all of them.
     */
    @POST("householdAf/examine")
    fun examineHouseholdApply(
        @Query("estate_id") estateId: String,
        @Query("audit_result") auditResult: String,
        @Query("apply_id_json") applyIdJson: String,
        @Query("audit_explain") auditExplain: String
    ): Observable<ResponseBody>

    /**
     * user_type is sent by all four inform calls in this group, so the same estate can return
     * different informs for different user types.
     */
    @GET("inform/getOneUnread")
    fun getOneUnreadInform(
        @Query("estate_id") estateId: String,
        @Query("user_type") userType: String
    ): Observable<ResponseBody>

    /**
     * is_read is a string filter placed after the paging values.
     */
    @GET("inform/getMineInformList")
    fun listMyInforms(
        @Query("estate_id") estateId: String,
        @Query("user_type") userType: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("is_read") isRead: String
    ): Observable<ResponseBody>

    @GET("inform/getAndRead")
    fun getAndReadInform(
        @Query("estate_id") estateId: String,
        @Query("inform_id") informId: String,
        @Query("user_type") userType: String
    ): Observable<ResponseBody>

    /**
     * Takes only estate_id and user_type, with no inform id.
     */
    @PUT("inform/stamp")
    fun stampInform(
        @Query("estate_id") estateId: String,
        @Query("user_type") userType: String
    ): Observable<ResponseBody>

    /**
     * Combines type_id, terminal_type and problem_title with paging; every filter is always sent.
     */
    @GET("commonProblem/list")
    fun listCommonProblems(
        @Query("estate_id") estateId: String,
        @Query("type_id") typeId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("terminal_type") terminalType: String,
        @Query("problem_title") problemTitle: String
    ): Observable<ResponseBody>

    @GET("commonProblemType/list")
    fun listCommonProblemTypes(@Query("estate_id") estateId: String): Observable<ResponseBody>

    /**
     * Clears read state by msg_type and msg_state; listMsgBacklogs filters by the same two keys.
     */
    @PUT("msgBacklog/updateClearRead")
    fun updateClearBacklogRead(
        @Query("estate_id") estateId: String,
        @Query("msg_type") msgType: String,
        @Query("msg_state") msgState: String
    ): Observable<ResponseBody>

    @GET("msgBacklog/list")
    fun listMsgBacklogs(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("msg_type") msgType: String,
        @Query("msg_state") msgState: String
    ): Observable<ResponseBody>

    @GET("msgBacklog/get")
    fun getMsgBacklog(
        @Query("estate_id") estateId: String,
        @Query("msg_id") msgId: String
    ): Observable<ResponseBody>

    @GET("commonSelect/taskConfigList")
    fun getTaskConfigList(): Observable<ResponseBody>

    // === Property fee scheme ===

    @GET("propertyFeeScheme/list")
    fun listPropertyFeeSchemes(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    /**
     * propertyFeeScheme/add is declared four times. This variant sends both unit_id_json and
     * room_id_json, the next two send only one of them, and addPropertyFeeSchemeBasic sends
     * neither. Parameters cannot be null, so a separate method is the only way to leave a key out.
     */
    @POST("propertyFeeScheme/add")
    fun addPropertyFeeSchemeWithRooms(
        @Query("estate_id") estateId: String,
        @Query("charging_label") chargingLabel: String,
        @Query("platform_call") platformCall: String,
        @Query("sms_call") smsCall: String,
        @Query("call_day_num") callDayNum: String,
        @Query("unit_id_json") unitIdJson: String,
        @Query("room_id_json") roomIdJson: String
    ): Observable<ResponseBody>

    /**
     * Sends room_id_json but no unit_id_json key.
     */
    @POST("propertyFeeScheme/add")
    fun addPropertyFeeSchemeRoomsOnly(
        @Query("estate_id") estateId: String,
        @Query("charging_label") chargingLabel: String,
        @Query("platform_call") platformCall: String,
        @Query("sms_call") smsCall: String,
        @Query("call_day_num") callDayNum: String,
        @Query("room_id_json") roomIdJson: String
    ): Observable<ResponseBody>

    /**
     * Sends unit_id_json but no room_id_json key.
     */
    @POST("propertyFeeScheme/add")
    fun addPropertyFeeSchemeUnitsOnly(
        @Query("estate_id") estateId: String,
        @Query("charging_label") chargingLabel: String,
        @Query("platform_call") platformCall: String,
        @Query("sms_call") smsCall: String,
        @Query("call_day_num") callDayNum: String,
        @Query("unit_id_json") unitIdJson: String
    ): Observable<ResponseBody>

    /**
     * Sends only the shared scheme fields, with neither id list.
     */
    @POST("propertyFeeScheme/add")
    fun addPropertyFeeSchemeBasic(
        @Query("estate_id") estateId: String,
        @Query("charging_label") chargingLabel: String,
        @Query("platform_call") platformCall: String,
        @Query("sms_call") smsCall: String,
        @Query("call_day_num") callDayNum: String
    ): Observable<ResponseBody>

    /**
     * propertyFeeScheme/update mirrors the add variants: this one sends no id list, and the next
     * three add units, rooms, or both. Every update also sends scheme_id.
     */
    @PUT("propertyFeeScheme/update")
    fun updatePropertyFeeScheme(
        @Query("estate_id") estateId: String,
        @Query("scheme_id") schemeId: String,
        @Query("charging_label") chargingLabel: String,
        @Query("platform_call") platformCall: String,
        @Query("sms_call") smsCall: String,
        @Query("call_day_num") callDayNum: String
    ): Observable<ResponseBody>

    @PUT("propertyFeeScheme/update")
    fun updatePropertyFeeSchemeUnits(
        @Query("estate_id") estateId: String,
        @Query("scheme_id") schemeId: String,
        @Query("charging_label") chargingLabel: String,
        @Query("platform_call") platformCall: String,
        @Query("sms_call") smsCall: String,
        @Query("call_day_num") callDayNum: String,
        @Query("unit_id_json") unitIdJson: String
    ): Observable<ResponseBody>

    @PUT("propertyFeeScheme/update")
    fun updatePropertyFeeSchemeRooms(
        @Query("estate_id") estateId: String,
        @Query("scheme_id") schemeId: String,
        @Query("charging_label") chargingLabel: String,
        @Query("platform_call") platformCall: String,
        @Query("sms_call") smsCall: String,
        @Query("call_day_num") callDayNum: String,
        @Query("room_id_json") roomIdJson: String
    ): Observable<ResponseBody>

    /**
     * The only update variant that sends both id lists.
     */
    @PUT("propertyFeeScheme/update")
    fun updatePropertyFeeSchemeUnitsAndRooms(
        @Query("estate_id") estateId: String,
        @Query("scheme_id") schemeId: String,
        @Query("charging_label") chargingLabel: String,
        @Query("platform_call") platformCall: String,
        @Query("sms_call") smsCall: String,
        @Query("call_day_num") callDayNum: String,
        @Query("unit_id_json") unitIdJson: String,
        @Query("room_id_json") roomIdJson: String
    ): Observable<ResponseBody>

    @DELETE("propertyFeeScheme/remove")
    fun removePropertyFeeScheme(
        @Query("estate_id") estateId: String,
        @Query("scheme_id") schemeId: String
    ): Observable<ResponseBody>

    @GET("setMonthCarMonth/list")
    fun listMonthCarMonths(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    /**
     * month_discount and month_num are strings, with no numeric check here.
     */
    @POST("setMonthCarMonth/add")
    fun addMonthCarMonth(
        @Query("estate_id") estateId: String,
        @Query("month_discount") monthDiscount: String,
        @Query("month_num") monthNum: String
    ): Observable<ResponseBody>

    /**
     * The edit call sends month_id but no estate_id, unlike add and remove.
     */
    @PUT("setMonthCarMonth/edit")
    fun editMonthCarMonth(
        @Query("month_id") monthId: String,
        @Query("month_discount") monthDiscount: String,
        @Query("month_num") monthNum: String
    ): Observable<ResponseBody>

    @DELETE("setMonthCarMonth/remove")
    fun removeMonthCarMonth(
        @Query("estate_id") estateId: String,
        @Query("month_id") monthId: String
    ): Observable<ResponseBody>

    /**
     * The flag is a string; isMonthCarCustomMonthEnabled reads it back.
     */
    @PUT("setMonthCarMonth/enableCloseCustomMonth")
    fun enableCloseCustomMonthCar(
        @Query("estate_id") estateId: String,
        @Query("is_month_car_custom_month") isMonthCarCustomMonth: String
    ): Observable<ResponseBody>

    @GET("setMonthCarMonth/enableCustomMonthQuery")
    fun isMonthCarCustomMonthEnabled(@Query("estate_id") estateId: String): Observable<ResponseBody>

    // === Visitor invitations ===

    @GET("visitorInvited/list")
    fun listVisitorInvitations(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    @GET("visitorInvited/get")
    fun getVisitorInvitation(
        @Query("estate_id") estateId: String,
        @Query("invited_id") invitedId: String
    ): Observable<ResponseBody>

    @GET("setPropertyFeeMonth/list")
    fun listPropertyFeeMonths(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    @POST("setPropertyFeeMonth/add")
    fun addPropertyFeeMonth(
        @Query("estate_id") estateId: String,
        @Query("month_discount") monthDiscount: String,
        @Query("month_num") monthNum: String
    ): Observable<ResponseBody>

    /**
     * Like editMonthCarMonth, the property-fee edit omits estate_id and identifies the row by
     * month_id.
     */
    @PUT("setPropertyFeeMonth/edit")
    fun editPropertyFeeMonth(
        @Query("month_id") monthId: String,
        @Query("month_discount") monthDiscount: String,
        @Query("month_num") monthNum: String
    ): Observable<ResponseBody>

    @DELETE("setPropertyFeeMonth/remove")
    fun removePropertyFeeMonth(
        @Query("estate_id") estateId: String,
        @Query("month_id") monthId: String
    ): Observable<ResponseBody>

    @PUT("setPropertyFeeMonth/enableCloseCustomMonth")
    fun enableCloseCustomPropertyFeeMonth(
        @Query("estate_id") estateId: String,
        @Query("is_property_fee_custom_month") isPropertyFeeCustomMonth: String
    ): Observable<ResponseBody>

    @GET("setPropertyFeeMonth/enableCustomMonthQuery")
    fun isPropertyFeeCustomMonthEnabled(@Query("estate_id") estateId: String): Observable<ResponseBody>

    @POST("doorAccess/remoteDoorOpenG")
    fun remoteOpenDoorG(
        @Query("estate_id") estateId: String,
        @Query("device_id") deviceId: String
    ): Observable<ResponseBody>

    /**
     * Sends month_count, voucher_id and voucher_num with the room, all as strings.
     */
    @GET("propertyFee/discount")
    fun getPropertyFeeDiscount(
        @Query("estate_id") estateId: String,
        @Query("room_id") roomId: String,
        @Query("month_count") monthCount: String,
        @Query("voucher_id") voucherId: String,
        @Query("voucher_num") voucherNum: String
    ): Observable<ResponseBody>

    // === Organization module =================================

    @GET("department/list")
    fun listDepartments(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    /**
     * Permissions go as JSON text in permission_id_json; the permission choices come from
     * getDepartmentPermissionSelect.
     */
    @POST("department/add")
    fun addDepartment(
        @Query("estate_id") estateId: String,
        @Query("department_name") departmentName: String,
        @Query("permission_id_json") permissionIdJson: String
    ): Observable<ResponseBody>

    /**
     * Sends the same keys as addDepartment plus department_id.
     */
    @PUT("department/update")
    fun updateDepartment(
        @Query("estate_id") estateId: String,
        @Query("department_id") departmentId: String,
        @Query("department_name") departmentName: String,
        @Query("permission_id_json") permissionIdJson: String
    ): Observable<ResponseBody>

    @DELETE("department/remove")
    fun removeDepartment(
        @Query("estate_id") estateId: String,
        @Query("department_id") departmentId: String
    ): Observable<ResponseBody>

    @GET("department/authPnList")
    fun listDepartmentAuthPn(
        @Query("estate_id") estateId: String,
        @Query("department_id") departmentId: String
    ): Observable<ResponseBody>

    @GET("commonSelect/getDepartmentSelectList")
    fun getDepartmentSelect(@Query("estate_id") estateId: String): Observable<ResponseBody>

    @GET("commonSelect/getDepartmentStaffTree")
    fun getDepartmentStaffTree(@Query("estate_id") estateId: String): Observable<ResponseBody>

    @GET("commonSelect/getDepartmentPermissionSelectList")
    fun getDepartmentPermissionSelect(@Query("estate_id") estateId: String): Observable<ResponseBody>

    @GET("departmentStaff/list")
    fun listDepartmentStaff(
        @Query("estate_id") estateId: String,
        @Query("department_id") departmentId: String
    ): Observable<ResponseBody>

    @GET("departmentStaff/get")
    fun getDepartmentStaff(
        @Query("estate_id") estateId: String,
        @Query("staff_id") staffId: String
    ): Observable<ResponseBody>

    @GET("departmentStaff/getInfoFromWorkOrder")
    fun getStaffInfoFromWorkOrder(@Query("estate_id") estateId: String): Observable<ResponseBody>

    /**
     * staff_birthday is a string in whatever format the caller supplies, and staff permissions use
     * the same permission_id_json key as departments.
     */
    @POST("departmentStaff/add")
    fun addDepartmentStaff(
        @Query("estate_id") estateId: String,
        @Query("department_id") departmentId: String,
        @Query("staff_name") staffName: String,
        @Query("staff_post") staffPost: String,
        @Query("staff_phone") staffPhone: String,
        @Query("staff_birthday") staffBirthday: String,
        @Query("permission_id_json") permissionIdJson: String
    ): Observable<ResponseBody>

    /**
     * Sends the add fields plus staff_id. department_id is sent too, so a single call also carries
     * the staff member's department.
     */
    @PUT("departmentStaff/update")
    fun updateDepartmentStaff(
        @Query("estate_id") estateId: String,
        @Query("department_id") departmentId: String,
        @Query("staff_id") staffId: String,
        @Query("staff_name") staffName: String,
        @Query("staff_post") staffPost: String,
        @Query("staff_phone") staffPhone: String,
        @Query("staff_birthday") staffBirthday: String,
        @Query("permission_id_json") permissionIdJson: String
    ): Observable<ResponseBody>

    @DELETE("departmentStaff/remove")
    fun removeDepartmentStaff(
        @Query("estate_id") estateId: String,
        @Query("staff_id") staffId: String
    ): Observable<ResponseBody>

    @GET("workOrderLevel/list")
    fun listWorkOrderLevels(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    /**
     * exceed_hour and within_hour are strings, and the type is sent as both id and name.
     */
    @POST("workOrderLevel/add")
    fun addWorkOrderLevel(
        @Query("estate_id") estateId: String,
        @Query("exceed_hour") exceedHour: String,
        @Query("is_end_level") isEndLevel: String,
        @Query("within_hour") withinHour: String,
        @Query("work_order_type_id") workOrderTypeId: String,
        @Query("work_order_type_name") workOrderTypeName: String
    ): Observable<ResponseBody>

    @PUT("workOrderLevel/update")
    fun updateWorkOrderLevel(
        @Query("estate_id") estateId: String,
        @Query("work_order_level_id") workOrderLevelId: String,
        @Query("exceed_hour") exceedHour: String,
        @Query("is_end_level") isEndLevel: String,
        @Query("within_hour") withinHour: String,
        @Query("work_order_type_id") workOrderTypeId: String,
        @Query("work_order_type_name") workOrderTypeName: String
    ): Observable<ResponseBody>

    /**
     * Removes by work_order_level_id alone, with no estate_id.
     */
    @DELETE("workOrderLevel/remove")
    fun removeWorkOrderLevel(@Query("work_order_level_id") workOrderLevelId: String): Observable<ResponseBody>

    @GET("identityType/list")
    fun listIdentityTypes(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    /**
     * identityType/add is declared twice: this variant sends relation_json, while
     * addIdentityTypeName sends only the name.
     */
    @POST("identityType/add")
    fun addIdentityType(
        @Query("estate_id") estateId: String,
        @Query("identity_name") identityName: String,
        @Query("relation_json") relationJson: String
    ): Observable<ResponseBody>

    @POST("identityType/add")
    fun addIdentityTypeName(
        @Query("estate_id") estateId: String,
        @Query("identity_name") identityName: String
    ): Observable<ResponseBody>

    /**
     * Likewise, updateIdentityType sends relation_json and updateIdentityTypeName does not.
     */
    @PUT("identityType/update")
    fun updateIdentityType(
        @Query("estate_id") estateId: String,
        @Query("identity_id") identityId: String,
        @Query("identity_name") identityName: String,
        @Query("relation_json") relationJson: String
    ): Observable<ResponseBody>

    @PUT("identityType/update")
    fun updateIdentityTypeName(
        @Query("estate_id") estateId: String,
        @Query("identity_id") identityId: String,
        @Query("identity_name") identityName: String
    ): Observable<ResponseBody>

    @DELETE("identityType/remove")
    fun removeIdentityType(
        @Query("estate_id") estateId: String,
        @Query("identity_id") identityId: String
    ): Observable<ResponseBody>

    /**
     * Relations hang under an identity_id on add. Update and remove address a relation by
     * relation_id only.
     */
    @POST("householderRelation/add")
    fun addHouseholderRelation(
        @Query("estate_id") estateId: String,
        @Query("identity_id") identityId: String,
        @Query("relation_name") relationName: String
    ): Observable<ResponseBody>

    @PUT("householderRelation/update")
    fun updateHouseholderRelation(
        @Query("estate_id") estateId: String,
        @Query("relation_id") relationId: String,
        @Query("relation_name") relationName: String
    ): Observable<ResponseBody>

    @DELETE("householderRelation/remove")
    fun removeHouseholderRelation(
        @Query("estate_id") estateId: String,
        @Query("relation_id") relationId: String
    ): Observable<ResponseBody>

    @GET("commonSelect/getNotEstateIdList")
    fun getNotEstateIdList(@Query("estate_id") estateId: String): Observable<ResponseBody>

    /**
     * Takes no estate_id; the search is scoped by platform_logo and platform_id instead.
     */
    @GET("commonSelect/searchFriend")
    fun searchFriend(
        @Query("platform_logo") platformLogo: String,
        @Query("platform_id") platformId: String,
        @Query("search_value") searchValue: String
    ): Observable<ResponseBody>

    /**
     * createOpenCode and createOpenPasswordCode take the same single key but post to different
     * paths.
     */
    @POST("openCode/createOpenCode")
    fun createOpenCode(@Query("estate_id") estateId: String): Observable<ResponseBody>

    @POST("openPassword/createOpenCode")
    fun createOpenPasswordCode(@Query("estate_id") estateId: String): Observable<ResponseBody>

    // === Estate App Gong ===
    @GET("estateCommonGongApp/list")
    fun listEstateCommonGongApps(@Query("estate_id") estateId: String): Observable<ResponseBody>

    /**
     * gong_ids is one string, so the whole selection is sent in a single value.
     */
    @POST("estateCommonGongApp/save")
    fun saveEstateCommonGongApp(
        @Query("estate_id") estateId: String,
        @Query("gong_ids") gongIds: String,
    ): Observable<ResponseBody>

    // === Scan code ===
    @GET("estate/scanCodeGetInfo")
    fun getEstateByScanCode(@Query("estate_id") estateId: String): Observable<ResponseBody>

    /**
     * The three login calls below share web_socket_code, which is the only value in these requests
     * that ties them together.
     */
    @POST("login/scanCodeSendMsg")
    fun sendScanCodeMsg(@Query("web_socket_code") webSocketCode: String): Observable<ResponseBody>

    /**
     * Sends platform, scanCode and web_socket_code on a POST with an empty body;
     * cancelScanCodeLogin takes only the web_socket_code.
     */
    @POST("login/scanCodeCurrent")
    fun scanCodeLogin(
        @Query("platform") platform: String,
        @Query("scanCode") scanCode: String,
        @Query("web_socket_code") webSocketCode: String,
    ): Observable<ResponseBody>

    @POST("login/scanCodeCurrentCancel")
    fun cancelScanCodeLogin(@Query("web_socket_code") webSocketCode: String): Observable<ResponseBody>

    @GET("careRecord/get")
    fun getCareRecord(
        @Query("estate_id") estateId: String,
        @Query("record_id") recordId: String
    ): Observable<ResponseBody>

    /**
     * handle_img_url is a single string, and handle_explain is always sent.
     */
    @PUT("careRecord/handle")
    fun handleCareRecord(
        @Query("estate_id") estateId: String,
        @Query("handle_explain") handleExplain: String,
        @Query("handle_img_url") handleImgUrl: String,
        @Query("record_id") recordId: String
    ): Observable<ResponseBody>

    // commonPhone
    @GET("setCommonPhone/list")
    fun listCommonPhones(
        @Query("estate_id") estateId: String,
        @Query("pid") pid: String
    ): Observable<ResponseBody>

    @GET("roomPropertyRight/get")
    fun getRoomPropertyRight(
        @Query("estate_id") estateId: String,
        @Query("room_id") roomId: String
    ): Observable<ResponseBody>

    /**
     * Lists property-right changes for a room with paging; the renovation and household-change
     * lists below share this same four-key shape.
     */
    @GET("roomPropertyRightCr/getPageList")
    fun listRoomPropertyRightChanges(
        @Query("estate_id") estateId: String,
        @Query("room_id") roomId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    @GET("roomRegistration/get")
    fun getRoomRegistration(
        @Query("estate_id") estateId: String,
        @Query("room_id") roomId: String
    ): Observable<ResponseBody>

    @GET("roomRenovation/list")
    fun listRoomRenovations(
        @Query("estate_id") estateId: String,
        @Query("room_id") roomId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    @GET("householdRec/getList")
    fun listHouseholdChangeRecords(
        @Query("estate_id") estateId: String,
        @Query("room_id") roomId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<ResponseBody>

    /**
     * path_name is always sent, even when the caller wants every path.
     */
    @GET("busPath/list")
    fun listBusPaths(
        @Query("estate_id") estateId: String,
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("path_name") pathName: String
    ): Observable<ResponseBody>
}
