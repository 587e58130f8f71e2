/*
 * Wraps ApiService requests in one method each, grouped by the backend whose base URL they go to.
 * Each method gets that service through ApiClient, builds the Retrofit request from its arguments
 * and passes it to send. send runs the request on the io scheduler, reads the body as text and
 * hands it to the ApiCallbackWrapper on the main thread. Methods taking an EditDataBean read its
 * fields: single values go through opt, so an unset field drops out of the request, and lists go
 * through json, so they travel as JSON text. The only shared state is the Gson instance that json
 * uses.
 */
package app.api

import api.ApiService
import com.google.gson.Gson
import com.torleno.fyaimanager.databean.EditDataBean
import com.torleno.fyaimanager.databean.LoginBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import okhttp3.ResponseBody

/**
 * The screens' requests. Each method sends one ApiService request on its service's base URL and
 * hands the answer text to the ApiCallbackWrapper on the main thread. The argument names say what
 * each value is sent as; bean methods send the bean's fields, lists as JSON text.
 */
object EstateApi {

    /**
     * Returns the object itself, so EstateApi.instance.getMineInfo(cb) and
     * EstateApi.getMineInfo(cb) reach the same singleton.
     */
    val instance: EstateApi
        get() = this

    /**
     * Shared by json for all list serialization; with Gson's default settings, null fields inside
     * list entries are left out of the JSON.
     */
    private val gson = Gson()

    /**
     * Asks ApiClient.apiClient for the ApiService bound to a base URL; this object keeps no
     * service reference, so each request repeats the lookup through one of the getters below.
     */
    private fun service(baseUrl: String): ApiService = ApiClient.apiClient.getApiService(baseUrl)

    /**
     * A getter rather than a stored value: each read calls service with whatever
     * ApiUrls.userAppUrl holds at that moment, so a base URL changed at run time is used by the
     * next request without touching this object; the getters below work the same way.
     */
    private val userApp get() = service(ApiUrls.userAppUrl)
    private val configApp get() = service(ApiUrls.configAppUrl)
    private val buildApp get() = service(ApiUrls.buildAppUrl)
    private val propertyApp get() = service(ApiUrls.propertyAppUrl)
    private val deviceApp get() = service(ApiUrls.deviceAppUrl)
    private val costApp get() = service(ApiUrls.costAppUrl)
    /**
     * Both upload methods at the end use this base URL and send their files as multipart parts.
     */
    private val fileService get() = service(ApiUrls.fileServiceUrl)
    /**
     * Only getTypeList and listWares go to this base URL.
     */
    private val shopping get() = service(ApiUrls.shoppingIndexUrl)

    /**
     * Runs the request off the main thread and delivers the body text on it.
     */
    private fun send(request: Observable<ResponseBody>, cb: ApiCallbackWrapper) {
        // subscribeOn puts the HTTP call and the body read on the io pool; map reads the whole
        // body into one String, and ResponseBody.string() also closes it; observeOn moves onNext,
        // onError and onComplete to the main thread. onSubscribe still reaches cb on the calling
        // thread before the request starts, which is where ApiCallbackWrapper shows its dialog. A
        // failure anywhere, reading the body included, arrives as onError. The wrapper's
        // progressShown flag belongs to the instance, so each call needs its own wrapper.
        request.subscribeOn(Schedulers.io())
            .map { it.string() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(cb)
    }

    /**
     * A bean field as it is: an unset (null) field reaches Retrofit as null, and Retrofit leaves
     * that parameter out. ApiService declares its parameters non-null; the unchecked cast lets the
     * null through where a checked one would stop it.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> opt(value: T?): T = value as T

    /**
     * A bean's list as JSON text; an unset list is left out like any unset field.
     */
    private fun json(value: Any?): String = opt(value?.let { gson.toJson(it) })

    /**
     * True only for a list with at least one entry: null and empty both count as unset, e.g. []
     * gives false, so the fee scheme methods pick the request variant without that list rather
     * than sending [].
     */
    private fun isSet(list: List<*>?) = list != null && list.isNotEmpty()

    // ---- USER-APP: login, user, theme, app version, friends, chat ----

    fun sendVerificationCode(phone: String, cb: ApiCallbackWrapper) = send(userApp.sendSmsCode(phone), cb)

    /**
     * Only deviceId goes through opt: a LoginBean without one logs in with that parameter left
     * out, while phone, code and platform are passed exactly as the bean holds them.
     */
    fun loginWithSms(user: LoginBean, cb: ApiCallbackWrapper) =
        send(userApp.loginWithSms(user.phone, user.code, user.platform, opt(user.deviceId)), cb)

    /**
     * Same shape as loginWithSms with password in place of code; deviceId is again the one value
     * that may drop out.
     */
    fun loginWithPassword(user: LoginBean, cb: ApiCallbackWrapper) =
        send(userApp.loginWithPassword(user.phone, user.password, user.platform, opt(user.deviceId)), cb)

    /**
     * A Java caller passing null for platformLogo fails at Kotlin's parameter check before any
     * request is built, as with every non-null String parameter in this object.
     */
    fun logout(platformLogo: String, cb: ApiCallbackWrapper) = send(userApp.logout(platformLogo), cb)

    /**
     * Nothing is checked here: an empty phone still sends a request, and a rejection with an HTTP
     * error status reaches cb.onFailure, while one written into a 2xx body reaches cb.onSuccess as
     * text.
     */
    fun updatePhoneUsername(phone: String, cb: ApiCallbackWrapper) = send(userApp.updatePhoneUsername(phone), cb)

    fun updateNickname(nickname: String, cb: ApiCallbackWrapper) = send(userApp.updateNickname(nickname), cb)

    /**
     * Takes the picture as a String, not as multipart data, so the image itself is not sent by
     * this call; the upload methods at the end of this object are the ones that send file parts.
     */
    fun updateAvatar(headPortraitUrl: String, cb: ApiCallbackWrapper) =
        send(userApp.updateHeadPortrait(headPortraitUrl), cb)

    /**
     * appType and platform are both sent as text; the answer body is handed over unparsed, so any
     * version comparison happens in the callback.
     */
    fun getNewestAppVersion(appType: String, platform: String, cb: ApiCallbackWrapper) =
        send(userApp.getNewestAppVersion(appType, platform), cb)

    fun getUserTheme(estateId: String, cb: ApiCallbackWrapper) = send(userApp.getUserTheme(), cb)

    /**
     * addUserTheme and updateUserTheme take the same three values in the same order; only the
     * ApiService request differs.
     */
    fun addUserTheme(estateId: String, themeVal: String, themeType: String, cb: ApiCallbackWrapper) =
        send(userApp.addUserTheme(estateId, themeVal, themeType), cb)

    /**
     * Arguments line up by position: estateId, themeVal, themeType; swapping the two text values
     * at a call site would still compile.
     */
    fun updateUserTheme(estateId: String, themeVal: String, themeType: String, cb: ApiCallbackWrapper) =
        send(userApp.updateUserTheme(estateId, themeVal, themeType), cb)

    fun listChatCommons(id: String, cb: ApiCallbackWrapper) = send(userApp.listChatCommons(), cb)

    fun addChatCommon(estateId: String, chatCommonVal: String, cb: ApiCallbackWrapper) =
        send(userApp.addChatCommon(chatCommonVal), cb)

    fun editChatCommon(chatCommonId: String, chatCommonVal: String, cb: ApiCallbackWrapper) =
        send(userApp.editChatCommon(chatCommonId, chatCommonVal), cb)

    fun removeChatCommon(chatCommonId: String, cb: ApiCallbackWrapper) = send(userApp.removeChatCommon(chatCommonId), cb)

    /**
     * Four Strings in this order; none can drop out the way an unset bean field does, so the
     * caller must have all four.
     */
    fun addFriendApply(
        estateId: String, receiveNickname: String, receiveUserId: String, receiveHeadPortrait: String,
        cb: ApiCallbackWrapper
    ) = send(userApp.addFriendApply(estateId, receiveNickname, receiveUserId, receiveHeadPortrait), cb)

    /**
     * Maps to ApiService.agreeOrRefuseFriendApply; applyState carries the choice as text and
     * friendRemark goes along with it.
     */
    fun auditFriendApply(
        estateId: String, applyId: String, applyState: String, friendRemark: String, cb: ApiCallbackWrapper
    ) = send(userApp.agreeOrRefuseFriendApply(estateId, applyId, applyState, friendRemark), cb)

    /**
     * pageNum and pageSize pass as given with no bounds check; a pageSize of 0 or a negative
     * pageNum goes to the server unchanged.
     */
    fun listFriendApplies(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(userApp.listFriendApplies(estateId, pageNum, pageSize), cb)

    /**
     * receiveUserId sits before the paging values; paging behaves as in listFriendApplies.
     */
    fun listFriendMessages(
        estateId: String, receiveUserId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper
    ) = send(userApp.listFriendMessages(estateId, receiveUserId, pageNum, pageSize), cb)

    /**
     * sendType travels as text next to sendContent; this object reads neither.
     */
    fun sendChatMessage(
        estateId: String, receiveUserId: String, sendContent: String, sendType: String, cb: ApiCallbackWrapper
    ) = send(userApp.sendChatMessage(estateId, receiveUserId, sendContent, sendType), cb)

    /**
     * All three scan-code requests carry webSocketCode; scanCodeLogin adds platform and the
     * scanned scanCode ahead of it.
     */
    fun sendScanCodeMsg(webSocketCode: String, cb: ApiCallbackWrapper) = send(userApp.sendScanCodeMsg(webSocketCode),
    cb)

    fun scanCodeLogin(platform: String, scanCode: String, webSocketCode: String, cb: ApiCallbackWrapper) =
        send(userApp.scanCodeLogin(platform, scanCode, webSocketCode), cb)

    fun cancelScanCodeLogin(webSocketCode: String, cb: ApiCallbackWrapper) =
        send(userApp.cancelScanCodeLogin(webSocketCode), cb)

    // ---- BUILD-APP: estates, rooms, households, persons ----

    fun listEstatesByLoginUser(estateId: String, cb: ApiCallbackWrapper) = send(buildApp.listEstatesByLoginUser(), cb)

    /**
     * getEstateInfo and getEstateByScanCode both send one id and hand back the body as text; they
     * differ only in the ApiService request.
     */
    fun getEstateInfo(estateId: String, cb: ApiCallbackWrapper) = send(buildApp.getEstateInfo(estateId), cb)

    fun getEstateByScanCode(estateId: String, cb: ApiCallbackWrapper) = send(buildApp.getEstateByScanCode(estateId), cb)

    /**
     * No arguments but cb: the request carries no id from this side.
     */
    fun getMineInfo(cb: ApiCallbackWrapper) = send(buildApp.getMineInfo(), cb)

    /**
     * Every field goes through opt, so a bean with only person_name set sends just that field and
     * leaves the other four out. Arguments are positional, so the order here (nation_name before
     * nation_id) is what ApiService.setMineInfo receives.
     */
    fun setMineInfo(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        buildApp.setMineInfo(
            opt(bean.person_name), opt(bean.person_id_no), opt(bean.nation_name), opt(bean.nation_id),
            opt(bean.face_pic)
        ), cb
    )

    /**
     * setType and setState travel as text; nothing here checks them against what getPushMsgEnabled
     * answers.
     */
    fun getPushMsgEnabled(estateId: String, cb: ApiCallbackWrapper) = send(buildApp.getPushMsgEnabled(estateId), cb)

    fun setPushMsgEnabled(estateId: String, setType: String, setState: String, cb: ApiCallbackWrapper) =
        send(buildApp.setPushMsgEnabled(estateId, setType, setState), cb)

    fun getEstateAuthority(estateId: String, cb: ApiCallbackWrapper) = send(buildApp.getEstateAuthority(estateId), cb)

    /**
     * estate_id goes through opt, but the twelve is_* flags are handed on as the bean holds them,
     * so their declared types must already fit ApiService's parameters.
     */
    fun editEstateAuthority(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        buildApp.editEstateAuthority(
            opt(bean.estate_id), bean.is_car_things_audit, bean.is_check_in_audit, bean.is_device_auto_monitor,
            bean.is_device_fault_escalation, bean.is_lost_found_audit, bean.is_patrol_issue_escalation,
            bean.is_people_things_audit, bean.is_property_fee_expire_prohibit, bean.is_public_health_audit,
            bean.is_receive_other_courseware, bean.is_temp_car_in, bean.is_retention_crosstown
        ), cb
    )

    /**
     * All four values go through opt; an edit that sets only property_phone sends estate_id and
     * property_phone and leaves address and name out.
     */
    fun editEstateProperty(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        buildApp.editEstateProperty(
            opt(bean.estate_id), opt(bean.property_address), opt(bean.property_name), opt(bean.property_phone)
        ), cb
    )

    /**
     * Eighteen fields, each through opt, so an edit of one field can send just estate_id and that
     * field with the other sixteen left out.
     */
    fun editEstateBasic(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        buildApp.editEstateBasic(
            opt(bean.estate_id), opt(bean.abbreviation), opt(bean.estate_name), opt(bean.address),
            opt(bean.area_covered), opt(bean.build_company), opt(bean.build_date), opt(bean.built_up_area),
            opt(bean.construction), opt(bean.design), opt(bean.start_work_date), opt(bean.supervisor),
            opt(bean.latitude), opt(bean.longitude), opt(bean.rnallname), opt(bean.rnid), opt(bean.rnids),
            opt(bean.shared_area)
        ), cb
    )

    /**
     * To send a text at all the field must be non-null, since null makes opt drop it from the
     * request.
     */
    fun editEstateOther(bean: EditDataBean, cb: ApiCallbackWrapper) =
        send(buildApp.editEstateOther(opt(bean.estate_id), opt(bean.introduction), opt(bean.remarks)), cb)

    /**
     * Both passwords are Strings in adjacent positions, so swapping oldPassword and newPassword at
     * a call site compiles and sends them the wrong way round.
     */
    fun updatePassword(estateId: String, personType: String, oldPassword: String, newPassword: String,
    cb: ApiCallbackWrapper) =
        send(buildApp.updatePassword(estateId, personType, oldPassword, newPassword), cb)

    /**
     * propertyFeePayee comes before propertyFeeAccount; both are Strings, so the compiler will not
     * catch them swapped.
     */
    fun saveMakeCollections(
        estateId: String, propertyFeePayee: String, propertyFeeAccount: String, cb: ApiCallbackWrapper
    ) = send(buildApp.saveMakeCollections(estateId, propertyFeePayee, propertyFeeAccount), cb)

    fun getMakeCollections(estateId: String, cb: ApiCallbackWrapper) = send(buildApp.getMakeCollections(estateId), cb)

    fun getUserAppGongs(estateId: String, cb: ApiCallbackWrapper) = send(buildApp.getUserAppGongs(estateId), cb)

    fun listEstateCommonGongApps(estateId: String, cb: ApiCallbackWrapper) = send(buildApp.listEstateCommonGongApps(estateId), cb)

    /**
     * gongIds is one String; nothing here runs json on it, so a list of ids has to be turned into
     * text by the caller.
     */
    fun saveEstateCommonGongApp(estateId: String, gongIds: String, cb: ApiCallbackWrapper) =
        send(buildApp.saveEstateCommonGongApp(estateId, gongIds), cb)

    /**
     * Maps to ApiService.saveMyFace and sends facePic as text, not as a file part.
     */
    fun updateFacePic(estateId: String, facePic: String, cb: ApiCallbackWrapper) =
        send(buildApp.saveMyFace(estateId, facePic), cb)

    /** My face photo (faceDepot/getMyFace). */
    fun fetchMyFace(estateId: String, cb: ApiCallbackWrapper) = send(buildApp.getMyFace(estateId), cb)

    fun getMyRoomSelectList(estateId: String, cb: ApiCallbackWrapper) = send(buildApp.getMyRoomSelectList(estateId), cb)

    /**
     * auditResult is sent as text, as given, after estateId.
     */
    fun getMyRooms(estateId: String, auditResult: String, cb: ApiCallbackWrapper) =
        send(buildApp.getMyRooms(estateId, auditResult), cb)

    /**
     * Rooms of a unit (type 3), of a floor (type 4) or of a building (type 5).
     */
    fun listRoomsByType(estateId: String, id: String, type: Int, cb: ApiCallbackWrapper) = send(
        when (type) {
            // type 3 takes the unit branch and 4 the floor branch; any other value, 5 or e.g. 0,
            // falls to the building branch, so an unexpected type still sends a request rather
            // than failing.
            3 -> buildApp.listRoomsByUnit(estateId, id)
            // id is read as the floor id in this branch; the same argument is the unit or building
            // id in the other two.
            4 -> buildApp.listRoomsByFloor(estateId, id)
            else -> buildApp.listRoomsByBuilding(estateId, id)
        }, cb
    )

    /**
     * Calls ApiService.unbindRoom; checkOutReason goes along as text after roomId.
     */
    fun checkOut(estateId: String, roomId: String, checkOutReason: String, cb: ApiCallbackWrapper) =
        send(buildApp.unbindRoom(estateId, roomId, checkOutReason), cb)

    /**
     * groupId comes after paging, here and in the service call.
     */
    fun listFamilyMembers(estateId: String, pageNum: Int, pageSize: Int, groupId: String, cb: ApiCallbackWrapper) =
        send(buildApp.listFamilyMembers(estateId, pageNum, pageSize, groupId), cb)

    fun getHouseholdPersons(estateId: String, roomId: String, cb: ApiCallbackWrapper) =
        send(buildApp.getHouseholdPersons(estateId, roomId), cb)

    fun removeHousehold(estateId: String, householdId: String, cb: ApiCallbackWrapper) =
        send(buildApp.removeHousehold(estateId, householdId), cb)

    fun getHouseholdTypeSelect(estateId: String, householdType: String, roomId: String, cb: ApiCallbackWrapper) =
        send(buildApp.getHouseholdTypeSelect(estateId, householdType, roomId), cb)

    /**
     * Nine Strings passed by position, so two swapped ids or names would compile and send
     * mismatched values; identity and relation each come as an id followed by its name.
     */
    fun bindHouseholdRoom(
        estateId: String, householdType: String, householdTypeIdentity: String, roomId: String, householdId: String,
        identityId: String, identityName: String, relationId: String, relationName: String, cb: ApiCallbackWrapper
    ) = send(buildApp.bindHouseholdRoom(
        estateId, householdType, householdTypeIdentity, roomId, householdId, identityId, identityName, relationId, relationName
    ), cb)

    /**
     * Calls ApiService.addFamilyPerson with eleven bean fields, all through opt; a bean with only
     * estate_id, room_id and person_name set sends those three. nation_id comes before nation_name
     * here, the reverse of setMineInfo.
     */
    fun addResident(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        buildApp.addFamilyPerson(
            opt(bean.estate_id), opt(bean.room_id), opt(bean.person_name), opt(bean.person_id_no),
            opt(bean.person_phone), opt(bean.nation_id), opt(bean.nation_name), opt(bean.identity_id),
            opt(bean.identity_name), opt(bean.relation_id), opt(bean.relation_name)
        ), cb
    )

    /**
     * Calls uploadHouseholdFacePic; the picture itself is not sent here, only the String facePic.
     */
    fun uploadFacePhoto(estateId: String, facePic: String, roomId: String, personId: String, cb: ApiCallbackWrapper) =
        send(buildApp.uploadHouseholdFacePic(estateId, facePic, roomId, personId), cb)

    fun getHouseholdCheckPendingList(estateId: String, roomId: String, cb: ApiCallbackWrapper) =
        send(buildApp.getHouseholdCheckPendingList(estateId, roomId), cb)

    /**
     * applyIdJson arrives as finished text from the caller; unlike the bean methods, nothing here
     * serializes it.
     */
    fun examineHouseholdApply(
        estateId: String, auditResult: String, applyIdJson: String, auditExplain: String, cb: ApiCallbackWrapper
    ) = send(buildApp.examineHouseholdApply(estateId, auditResult, applyIdJson, auditExplain), cb)

    fun listIdentityTypes(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(buildApp.listIdentityTypes(estateId, pageNum, pageSize), cb)

    /**
     * relationJson, like applyIdJson, is passed through as finished text.
     */
    fun addIdentityType(estateId: String, identityName: String, relationJson: String, cb: ApiCallbackWrapper) =
        send(buildApp.addIdentityType(estateId, identityName, relationJson), cb)

    fun updateIdentityType(
        estateId: String, identityId: String, identityName: String, relationJson: String, cb: ApiCallbackWrapper
    ) = send(buildApp.updateIdentityType(estateId, identityId, identityName, relationJson), cb)

    fun removeIdentityType(estateId: String, identityId: String, cb: ApiCallbackWrapper) =
        send(buildApp.removeIdentityType(estateId, identityId), cb)

    /**
     * identityId links the new relation to an identity type; update and remove name the relation
     * by relationId instead.
     */
    fun addHouseholderRelation(estateId: String, identityId: String, relationName: String, cb: ApiCallbackWrapper) =
        send(buildApp.addHouseholderRelation(estateId, identityId, relationName), cb)

    fun updateHouseholderRelation(estateId: String, relationId: String, relationName: String, cb: ApiCallbackWrapper) =
        send(buildApp.updateHouseholderRelation(estateId, relationId, relationName), cb)

    fun removeHouseholderRelation(estateId: String, relationId: String, cb: ApiCallbackWrapper) =
        send(buildApp.removeHouseholderRelation(estateId, relationId), cb)

    fun getRoomPropertyRight(estateId: String, roomId: String, cb: ApiCallbackWrapper) =
        send(buildApp.getRoomPropertyRight(estateId, roomId), cb)

    /**
     * Paging comes after roomId; the three room lists here share the estateId, roomId, pageNum,
     * pageSize shape.
     */
    fun listRoomPropertyRightChanges(estateId: String, roomId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(buildApp.listRoomPropertyRightChanges(estateId, roomId, pageNum, pageSize), cb)

    fun getRoomRegistration(estateId: String, roomId: String, cb: ApiCallbackWrapper) =
        send(buildApp.getRoomRegistration(estateId, roomId), cb)

    fun listRoomRenovations(estateId: String, roomId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(buildApp.listRoomRenovations(estateId, roomId, pageNum, pageSize), cb)

    fun listHouseholdChangeRecords(estateId: String, roomId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(buildApp.listHouseholdChangeRecords(estateId, roomId, pageNum, pageSize), cb)

    // ---- PROPERTY-APP: messages, notices, work orders, HR, community, training, inspection ----

    fun getMsgAccount(estateId: String, msgId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getMsgAccount(estateId, msgId), cb)

    /**
     * Clears by estateId alone, with no confirmation step in this object, so the request goes out
     * as soon as this is called.
     */
    fun clearAllMsgs(estateId: String, cb: ApiCallbackWrapper) = send(propertyApp.clearAllMsgs(estateId), cb)

    fun listMsgSystems(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(propertyApp.listMsgSystems(estateId, pageNum, pageSize), cb)

    fun getMsgSystem(estateId: String, msgId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getMsgSystem(estateId, msgId), cb)

    fun getMsgBacklog(estateId: String, msgId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getMsgBacklog(estateId, msgId), cb)

    fun listCreatedInforms(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(propertyApp.listCreatedInforms(estateId, pageNum, pageSize), cb)

    fun getInform(estateId: String, informId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getInform(estateId, informId), cb)

    /**
     * Seven scalar fields go through opt and four lists through json: an unset inform_file_json is
     * left out, while an empty one is sent as [].
     */
    fun addInform(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.addInform(
            opt(bean.estate_id), opt(bean.inform_composing), opt(bean.inform_content), opt(bean.inform_title),
            opt(bean.inform_state), opt(bean.is_advertising), opt(bean.is_sms), json(bean.inform_device_json),
            json(bean.inform_dt_json), json(bean.inform_file_json), json(bean.inform_unit_json)
        ), cb
    )

    /**
     * As addInform with inform_id placed second; if inform_id is unset, opt drops it and the
     * request goes out without it.
     */
    fun updateInform(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.updateInform(
            opt(bean.estate_id), opt(bean.inform_id), opt(bean.inform_composing), opt(bean.inform_content),
            opt(bean.inform_title), opt(bean.inform_state), opt(bean.is_advertising), opt(bean.is_sms),
            json(bean.inform_device_json), json(bean.inform_dt_json), json(bean.inform_file_json),
            json(bean.inform_unit_json)
        ), cb
    )

    fun removeInform(estateId: String, informId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.removeInform(estateId, informId), cb)

    /**
     * The whole id list becomes one JSON text parameter, so one request covers every inform in it;
     * an empty list still sends [].
     */
    fun batchPublishInforms(bean: EditDataBean, cb: ApiCallbackWrapper) =
        send(propertyApp.batchPublishInforms(opt(bean.estate_id), json(bean.inform_id_json)), cb)

    /**
     * Same single JSON parameter as batchPublishInforms, sent to the unpublish request.
     */
    fun batchUnpublishInforms(bean: EditDataBean, cb: ApiCallbackWrapper) =
        send(propertyApp.batchUnpublishInforms(opt(bean.estate_id), json(bean.inform_id_json)), cb)

    /**
     * Property and owner unread counts are separate requests with the same single argument; each
     * answer is passed on unparsed.
     */
    fun getPropertyUnreadMsgCount(estateId: String, cb: ApiCallbackWrapper) = send(propertyApp.getPropertyUnreadMsgCount(estateId), cb)

    fun getOwnerUnreadMsgCount(estateId: String, cb: ApiCallbackWrapper) = send(propertyApp.getOwnerUnreadMsgCount(estateId), cb)

    /**
     * userType travels as text; getAndReadInform sends the same value with informId ahead of it.
     */
    fun getOneUnreadInform(estateId: String, userType: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getOneUnreadInform(estateId, userType), cb)

    fun getAndReadInform(estateId: String, informId: String, userType: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getAndReadInform(estateId, informId, userType), cb)

    fun getMyRaindropUser(estateId: String, cb: ApiCallbackWrapper) = send(propertyApp.getMyRaindropUser(), cb)

    /**
     * ctime is passed as the caller formats it; no date handling happens here, and the two list
     * methods below take it the same way.
     */
    fun listMyTodayHdTasks(estateId: String, ctime: String, cb: ApiCallbackWrapper) =
        send(propertyApp.listMyTodayHdTasks(estateId, ctime), cb)

    fun listMyTodayWkTasks(estateId: String, ctime: String, cb: ApiCallbackWrapper) =
        send(propertyApp.listMyTodayWkTasks(estateId, ctime), cb)

    fun listMyRaindropRecords(estateId: String, ctime: String, cb: ApiCallbackWrapper) =
        send(propertyApp.listMyRaindropRecords(estateId, ctime), cb)

    /**
     * wkTaskJson is finished JSON text from the caller, sent as one parameter.
     */
    fun saveWkRaindropTask(estateId: String, wkTaskJson: String, cb: ApiCallbackWrapper) =
        send(propertyApp.saveWkRaindropTask(estateId, wkTaskJson), cb)

    /**
     * Same as saveWkRaindropTask with hdTaskJson in its place.
     */
    fun saveHdRaindropTask(estateId: String, hdTaskJson: String, cb: ApiCallbackWrapper) =
        send(propertyApp.saveHdRaindropTask(estateId, hdTaskJson), cb)

    fun listSaleRents(estateId: String, saleRentType: String, pageNum: Int, pageSize: Int,
    cb: ApiCallbackWrapper) =
        send(propertyApp.listSaleRents(estateId, saleRentType, pageNum, pageSize, "", ""), cb)

    fun getSaleRent(estateId: String, saleRentId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getSaleRent(estateId, saleRentId), cb)

    fun raindropTaskByProperty(estateId: String, cb: ApiCallbackWrapper) = send(propertyApp.raindropTaskByProperty(estateId), cb)

    fun raindropTaskByOwner(estateId: String, cb: ApiCallbackWrapper) = send(propertyApp.raindropTaskByOwner(estateId), cb)

    fun listUnusedLeaves(estateId: String, type: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(propertyApp.listUnusedLeaves(estateId, pageNum, pageSize), cb)

    fun getLeaveUnused(estateId: String, leaveUnusedId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getLeaveUnused(estateId, leaveUnusedId), cb)

    /**
     * Seven fields go through opt and img_list through json, so the picture list reaches the
     * server as one JSON text parameter; an unset img_list is left out.
     */
    fun addLeaveUnused(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.addLeaveUnused(
            opt(bean.estate_id), opt(bean.head_portrait), opt(bean.leave_unused_name),
            opt(bean.leave_unused_describe), opt(bean.delivery_mode), opt(bean.linkman), opt(bean.link_phone),
            json(bean.img_list)
        ), cb
    )

    fun listDynamics(estateId: String, type: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(propertyApp.listDynamics(estateId, pageNum, pageSize), cb)

    /**
     * imgList here is already text, unlike img_list in addLeaveUnused, which this object
     * serializes.
     */
    fun addDynamic(estateId: String, content: String, place: String, imgList: String, cb: ApiCallbackWrapper) =
        send(propertyApp.addDynamic(estateId, content, place, imgList), cb)

    /**
     * Calls addDynamicComment; with parent_id unset opt drops it, so the comment goes out without
     * a parent.
     */
    fun submitComment(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.addDynamicComment(
            opt(bean.estate_id), opt(bean.dynamic_id), opt(bean.comment_content), opt(bean.parent_id)
        ), cb
    )

    /**
     * Calls addVisitorInvitation with nine bean fields through opt; begin and end times go as the
     * bean holds them, with no formatting here.
     */
    fun submitVisitorRecord(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.addVisitorInvitation(
            opt(bean.estate_id), opt(bean.room_id), opt(bean.visitor_begin_time), opt(bean.visitor_end_time),
            opt(bean.visitor_name), opt(bean.visitor_number), opt(bean.visitor_phone), opt(bean.visitor_car_num),
            opt(bean.visitor_cause)
        ), cb
    )

    fun listVisitorInvitations(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(propertyApp.listVisitorInvitations(estateId, pageNum, pageSize), cb)

    fun getVisitorInvitation(estateId: String, invitedId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getVisitorInvitation(estateId, invitedId), cb)

    /**
     * inspectYear and inspectMonth are Strings after paging; listMaintainRecords takes the same
     * five values in the same order.
     */
    fun listInspects(
        estateId: String, pageNum: Int, pageSize: Int, inspectYear: String, inspectMonth: String, cb: ApiCallbackWrapper
    ) = send(propertyApp.listInspects(estateId, pageNum, pageSize, inspectYear, inspectMonth), cb)

    fun getInspectDetail(estateId: String, inspectId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getInspectDetail(estateId, inspectId), cb)

    /**
     * device_json and img_url_json are serialized here; address and description go through opt.
     */
    fun addInspect(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.addInspect(
            opt(bean.estate_id), opt(bean.inspect_address), opt(bean.inspect_describe), json(bean.device_json),
            json(bean.img_url_json)
        ), cb
    )

    /**
     * Statistics take year and month without paging; getMaintainStatistics has the same shape.
     */
    fun getInspectStatistics(estateId: String, inspectYear: String, inspectMonth: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getInspectStatistics(estateId, inspectYear, inspectMonth), cb)

    fun listMaintainRecords(
        estateId: String, pageNum: Int, pageSize: Int, inspectYear: String, inspectMonth: String, cb: ApiCallbackWrapper
    ) = send(propertyApp.listMaintainRecords(estateId, pageNum, pageSize, inspectYear, inspectMonth), cb)

    fun getMaintainDetail(estateId: String, maintainId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getMaintainDetail(estateId, maintainId), cb)

    /** The report's address and description are the maintenance record's. */
    fun addMaintainRecord(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.addMaintainRecord(
            opt(bean.estate_id), opt(bean.inspect_id), opt(bean.inspect_address), opt(bean.inspect_describe),
            json(bean.device_json), json(bean.img_url_json)
        ), cb
    )

    fun getMaintainStatistics(estateId: String, inspectYear: String, inspectMonth: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getMaintainStatistics(estateId, inspectYear, inspectMonth), cb)

    /**
     * type here and typeId in listPropertyServiceWorkOrders sit in the same slot, second, before
     * paging.
     */
    fun listPropertyWorkOrders(estateId: String, type: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(propertyApp.listPropertyWorkOrders(estateId, type, pageNum, pageSize), cb)

    fun listPropertyServiceWorkOrders(estateId: String, typeId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(propertyApp.listPropertyServiceWorkOrders(estateId, typeId, pageNum, pageSize), cb)

    fun listOwnerWorkOrders(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(propertyApp.listOwnerWorkOrders(estateId, pageNum, pageSize), cb)

    fun getWorkOrderDetail(estateId: String, workOrderId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getWorkOrderDetail(estateId, workOrderId), cb)

    /**
     * issue_file goes through json; the other six values go through opt.
     */
    fun addWorkOrderByProperty(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.addWorkOrderByProperty(
            opt(bean.estate_id), opt(bean.type_id), opt(bean.position), opt(bean.content),
            opt(bean.appointment_begin_time), opt(bean.appointment_end_time), json(bean.issue_file)
        ), cb
    )

    /**
     * Like addWorkOrderByProperty with room_id inserted after type_id.
     */
    fun addWorkOrderByOwner(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.addWorkOrderByOwner(
            opt(bean.estate_id), opt(bean.type_id), opt(bean.room_id), opt(bean.position), opt(bean.content),
            opt(bean.appointment_begin_time), opt(bean.appointment_end_time), json(bean.issue_file)
        ), cb
    )

    /**
     * Like addWorkOrderByOwner with work_order_id in room_id's place; an unset work_order_id is
     * dropped like any other field.
     */
    fun editWorkOrder(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.editWorkOrder(
            opt(bean.estate_id), opt(bean.type_id), opt(bean.work_order_id), opt(bean.position), opt(bean.content),
            opt(bean.appointment_begin_time), opt(bean.appointment_end_time), json(bean.issue_file)
        ), cb
    )

    /**
     * dispatch_userid_json travels as JSON text after the three opt fields; an empty list still
     * sends [].
     */
    fun dispatchWorkOrder(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.dispatchWorkOrder(
            opt(bean.estate_id), opt(bean.work_order_id), opt(bean.dispose_info), opt(bean.dispose_reason),
            json(bean.dispatch_userid_json)
        ), cb
    )

    /**
     * Two lists, dispose_file_json and cost_file_json, are serialized separately; with one of them
     * unset, only that one is left out.
     */
    fun handleWorkOrder(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.handleWorkOrder(
            opt(bean.estate_id), opt(bean.work_order_id), opt(bean.dispose_cost), opt(bean.dispose_result),
            opt(bean.dispose_cost_cause), json(bean.dispose_file_json), json(bean.cost_file_json)
        ), cb
    )

    /**
     * Calls evaluateWorkOrder; evaluate_level and evaluate_info go through opt like the ids.
     */
    fun submitEvaluation(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.evaluateWorkOrder(
            opt(bean.estate_id), opt(bean.work_order_id), opt(bean.evaluate_level), opt(bean.evaluate_info)
        ), cb
    )

    fun listWorkOrderTypes(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(propertyApp.listWorkOrderTypes(estateId, pageNum, pageSize), cb)

    /**
     * Nine values, all through opt; in this call work_order_type_name comes before
     * work_order_bottom_url.
     */
    fun addWorkOrderType(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.addWorkOrderType(
            opt(bean.estate_id), opt(bean.dispose_process), opt(bean.evaluate_process), opt(bean.issue_process),
            opt(bean.send_process), opt(bean.receiving_process), opt(bean.work_order_icon_url),
            opt(bean.work_order_type_name), opt(bean.work_order_bottom_url)
        ), cb
    )

    /**
     * Adds work_order_type_id second, and here work_order_bottom_url comes before
     * work_order_type_name, the reverse of addWorkOrderType; each order has to match its own
     * ApiService request.
     */
    fun updateWorkOrderType(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.updateWorkOrderType(
            opt(bean.estate_id), opt(bean.work_order_type_id), opt(bean.dispose_process),
            opt(bean.evaluate_process), opt(bean.issue_process), opt(bean.send_process),
            opt(bean.receiving_process), opt(bean.work_order_icon_url), opt(bean.work_order_bottom_url),
            opt(bean.work_order_type_name)
        ), cb
    )

    fun removeWorkOrderType(estateId: String, workOrderTypeId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.removeWorkOrderType(estateId, workOrderTypeId), cb)

    /**
     * sortType is passed unchecked as text.
     */
    fun sortWorkOrderType(estateId: String, workOrderTypeId: String, sortType: String, cb: ApiCallbackWrapper) =
        send(propertyApp.sortWorkOrderType(estateId, workOrderTypeId, sortType), cb)

    fun listWorkOrderLevels(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(propertyApp.listWorkOrderLevels(estateId, pageNum, pageSize), cb)

    /**
     * exceed_hour and within_hour pass as the bean holds them; no hour arithmetic happens here.
     */
    fun addWorkOrderLevel(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.addWorkOrderLevel(
            opt(bean.estate_id), opt(bean.exceed_hour), opt(bean.is_end_level), opt(bean.within_hour),
            opt(bean.work_order_type_id), opt(bean.work_order_type_name)
        ), cb
    )

    /**
     * Same fields as addWorkOrderLevel with work_order_level_id second.
     */
    fun updateWorkOrderLevel(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.updateWorkOrderLevel(
            opt(bean.estate_id), opt(bean.work_order_level_id), opt(bean.exceed_hour), opt(bean.is_end_level),
            opt(bean.within_hour), opt(bean.work_order_type_id), opt(bean.work_order_type_name)
        ), cb
    )

    fun removeWorkOrderLevel(estateId: String, workOrderLevelId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.removeWorkOrderLevel(workOrderLevelId), cb)

    fun listDepartments(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(propertyApp.listDepartments(estateId, pageNum, pageSize), cb)

    /**
     * Reads permission_id_json1, not permission_id_json; the staff methods below use the latter.
     */
    fun addDepartment(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.addDepartment(opt(bean.estate_id), opt(bean.department_name), json(bean.permission_id_json1)), cb
    )

    /**
     * Same permission list field as addDepartment, with department_id after estate_id.
     */
    fun updateDepartment(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.updateDepartment(
            opt(bean.estate_id), opt(bean.department_id), opt(bean.department_name), json(bean.permission_id_json1)
        ), cb
    )

    fun removeDepartment(estateId: String, departmentId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.removeDepartment(estateId, departmentId), cb)

    fun listDepartmentAuthPn(estateId: String, departmentId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.listDepartmentAuthPn(estateId, departmentId), cb)

    fun getDepartmentStaffList(
        estateId: String, departmentId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper
    ) = send(propertyApp.listDepartmentStaff(estateId, departmentId), cb)

    fun getDepartmentStaff(estateId: String, staffId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getDepartmentStaff(estateId, staffId), cb)

    /** The signed-in staff member (departmentStaff/getInfoFromWorkOrder). */
    fun fetchStaffInfo(estateId: String,
    cb: ApiCallbackWrapper) = send(propertyApp.getStaffInfoFromWorkOrder(estateId), cb)

    /**
     * Reads permission_id_json and sends it through json after six opt fields.
     */
    fun addDepartmentStaff(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.addDepartmentStaff(
            opt(bean.estate_id), opt(bean.department_id), opt(bean.staff_name), opt(bean.staff_post),
            opt(bean.staff_phone), opt(bean.staff_birthday), json(bean.permission_id_json)
        ), cb
    )

    /**
     * Like addDepartmentStaff with staff_id third, after department_id.
     */
    fun updateDepartmentStaff(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.updateDepartmentStaff(
            opt(bean.estate_id), opt(bean.department_id), opt(bean.staff_id), opt(bean.staff_name),
            opt(bean.staff_post), opt(bean.staff_phone), opt(bean.staff_birthday), json(bean.permission_id_json)
        ), cb
    )

    /**
     * Calls ApiService.removeDepartmentStaff.
     */
    fun deleteDepartmentStaff(estateId: String, staffId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.removeDepartmentStaff(estateId, staffId), cb)

    fun getCareRecord(estateId: String, recordId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getCareRecord(estateId, recordId), cb)

    /**
     * handleImgUrl is a single String; nothing in this call serializes a list.
     */
    fun handleCareRecord(estateId: String, handleExplain: String, handleImgUrl: String, recordId: String,
    cb: ApiCallbackWrapper) =
        send(propertyApp.handleCareRecord(estateId, handleExplain, handleImgUrl, recordId), cb)

    fun listExams(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(propertyApp.listExams(estateId, pageNum, pageSize), cb)

    fun getFirstNoAnswerExam(estateId: String, examId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getFirstNoAnswerExam(estateId, examId), cb)

    fun listExamSubjects(estateId: String, examId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.listExamSubjects(estateId, examId), cb)

    /**
     * subjectJson is finished JSON text from the caller.
     */
    fun submitExam(estateId: String, examId: String, subjectJson: String, cb: ApiCallbackWrapper) =
        send(propertyApp.submitExam(estateId, examId, subjectJson), cb)

    fun getExamResult(estateId: String, examId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getExamResult(estateId, examId), cb)

    fun getExamSubjectAnalysis(estateId: String, examId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getExamSubjectAnalysis(estateId, examId), cb)

    /**
     * answer_option_json is serialized; subject_sort and up_down go through opt and drop out when
     * unset.
     */
    fun moveExamSubject(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.moveExamSubject(
            opt(bean.estate_id), opt(bean.exam_id), opt(bean.subject_sort), opt(bean.up_down),
            json(bean.answer_option_json)
        ), cb
    )

    fun listTrains(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(propertyApp.listTrains(estateId, pageNum, pageSize), cb)

    fun listTrainSubjectDetails(estateId: String, trainId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.listTrainSubjectDetails(estateId, trainId), cb)

    /**
     * subjectSort is a String, passed as given.
     */
    fun getTrainSubjectsByTrain(estateId: String, trainId: String, subjectSort: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getTrainSubjectsByTrain(estateId, trainId, subjectSort), cb)

    /**
     * answerOptionJson is already JSON text, unlike answer_option_json in moveExamSubject, which
     * json serializes.
     */
    fun submitTrainSubject(
        estateId: String, trainId: String, subjectSort: String, answerOptionJson: String, cb: ApiCallbackWrapper
    ) = send(propertyApp.submitTrainSubject(estateId, trainId, subjectSort, answerOptionJson), cb)

    /**
     * isSynthesis and subjectClassifyId go together; startTrain sends the same pair with trainId
     * before them.
     */
    fun checkInCompleteTrain(estateId: String, isSynthesis: String, subjectClassifyId: String,
    cb: ApiCallbackWrapper) =
        send(propertyApp.checkInCompleteTrain(estateId, isSynthesis, subjectClassifyId), cb)

    fun startTrain(
        estateId: String, trainId: String, isSynthesis: String, subjectClassifyId: String, cb: ApiCallbackWrapper
    ) = send(propertyApp.startTrain(estateId, trainId, isSynthesis, subjectClassifyId), cb)

    fun restartTrain(estateId: String, trainId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.restartTrain(estateId, trainId), cb)

    fun getTrainResult(estateId: String, trainId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getTrainResult(estateId, trainId), cb)

    fun listAllSubjectClassifies(estateId: String, cb: ApiCallbackWrapper) = send(propertyApp.listAllSubjectClassifies(estateId), cb)

    /**
     * loginUsid and isPublic follow paging here; getTrainTwoList sends them without paging.
     */
    fun listTrainCais(
        estateId: String, pageNum: Int, pageSize: Int, loginUsid: String, isPublic: String, cb: ApiCallbackWrapper
    ) = send(propertyApp.listTrainCais(estateId, pageNum, pageSize, loginUsid, isPublic), cb)

    fun getTrainTwoList(estateId: String, loginUsid: String, isPublic: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getTrainTwoList(estateId, loginUsid, isPublic), cb)

    fun getTrainCai(estateId: String, trainCaiId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getTrainCai(estateId, trainCaiId), cb)

    fun getUserTrainRecord(estateId: String, cb: ApiCallbackWrapper) = send(propertyApp.getUserTrainRecord(estateId), cb)

    fun purchaseTrainCai(estateId: String, trainCaiId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.purchaseTrainCai(estateId, trainCaiId), cb)

    fun trainRaindropTaskByProperty(estateId: String,
    cb: ApiCallbackWrapper) = send(propertyApp.trainRaindropTaskByProperty(estateId), cb)

    fun getTrainNode(estateId: String, nodeId: String,
    cb: ApiCallbackWrapper) = send(propertyApp.getTrainNode(estateId, nodeId), cb)

    fun listTrainWatchRecords(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(propertyApp.listTrainWatchRecords(estateId, pageNum, pageSize), cb)

    /**
     * alreadyCaiDuration is a String sent as given, with no conversion here, before nodeId and
     * recordId.
     */
    fun saveTrainWatchRecord(
        estateId: String, alreadyCaiDuration: String, nodeId: String, recordId: String, cb: ApiCallbackWrapper
    ) = send(propertyApp.saveTrainWatchRecord(estateId, alreadyCaiDuration, nodeId, recordId), cb)

    // ---- DEVICE-APP: meters, doors, devices ----

    /**
     * Meters of the estate, narrowed by region, building, floor and room (unit left open).
     */
    fun listMeterReadings(
        estateId: String, isPublic: String, yearMonth: String, meterType: String, regionId: String,
        buildingId: String, floorId: String, roomId: String, cb: ApiCallbackWrapper
    ) = send(
        deviceApp.listMeterReadings(
            estateId, isPublic, yearMonth, meterType, regionId, buildingId, "", floorId, roomId
        ), cb
    )

    /**
     * Six Strings; meterId and roomId come last, after the period and meter type.
     */
    fun getMeterDetail(
        estateId: String, isPublic: String, yearMonth: String, meterType: String, meterId: String, roomId: String,
        cb: ApiCallbackWrapper
    ) = send(deviceApp.getMeterDetail(estateId, isPublic, yearMonth, meterType, meterId, roomId), cb)

    /**
     * Calls recordPublicMeter, with wameter_level and wameter_level_id where
     * submitMeterReadingWithRoom has room_id.
     */
    fun submitMeterReading(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        deviceApp.recordPublicMeter(
            opt(bean.estate_id), opt(bean.meter_id), opt(bean.meter_img), opt(bean.type), opt(bean.meter_val),
            opt(bean.month_val), opt(bean.year_val), opt(bean.wameter_level), opt(bean.wameter_level_id)
        ), cb
    )

    /**
     * Calls recordRoomMeter; the first seven fields match submitMeterReading and room_id comes
     * last.
     */
    fun submitMeterReadingWithRoom(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        deviceApp.recordRoomMeter(
            opt(bean.estate_id), opt(bean.meter_id), opt(bean.meter_img), opt(bean.type), opt(bean.meter_val),
            opt(bean.month_val), opt(bean.year_val), opt(bean.room_id)
        ), cb
    )

    fun listDoorAccess(estateId: String, cb: ApiCallbackWrapper) = send(deviceApp.listDoorAccess(estateId), cb)

    fun listDoorAccessG(estateId: String, cb: ApiCallbackWrapper) = send(deviceApp.listDoorAccessG(estateId), cb)

    /**
     * remoteOpenDoor also sends roomInfo; the G variant below sends only estateId and deviceId.
     */
    fun remoteOpenDoor(estateId: String, deviceId: String, roomInfo: String, cb: ApiCallbackWrapper) =
        send(deviceApp.remoteOpenDoor(estateId, deviceId, roomInfo), cb)

    fun remoteOpenDoorG(estateId: String, deviceId: String, cb: ApiCallbackWrapper) =
        send(deviceApp.remoteOpenDoorG(estateId, deviceId), cb)

    fun createOpenCode(estateId: String, cb: ApiCallbackWrapper) = send(deviceApp.createOpenCode(estateId), cb)

    fun createOpenPasswordCode(estateId: String, cb: ApiCallbackWrapper) = send(deviceApp.createOpenPasswordCode(estateId), cb)

    /**
     * personnelType is turned into text before sending, e.g. 2 becomes "2"; sort and personnelName
     * pass through as given.
     */
    fun listDoorAccessUsers(
        estateId: String, sort: String, pageNum: Int, pageSize: Int, personnelType: Int, personnelName: String,
        cb: ApiCallbackWrapper
    ) = send(
        deviceApp.listDoorAccessUsers(estateId, sort, pageNum, pageSize, personnelType.toString(), personnelName), cb
    )

    /**
     * device_id_json and card_json go through json and the rest through opt; an unset card_json is
     * dropped, while an empty one sends [].
     */
    fun addDoorAccessUser(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        deviceApp.addDoorAccessUser(
            opt(bean.estate_id), opt(bean.personnel_type), opt(bean.face_pic), json(bean.device_id_json),
            json(bean.card_json), opt(bean.expire_type), opt(bean.expire_date), opt(bean.room_id),
            opt(bean.person_id), opt(bean.staff_id)
        ), cb
    )

    /**
     * Like addDoorAccessUser with door_access_user_id third, after personnel_type.
     */
    fun editDoorAccessUser(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        deviceApp.editDoorAccessUser(
            opt(bean.estate_id), opt(bean.personnel_type), opt(bean.door_access_user_id), opt(bean.face_pic),
            json(bean.device_id_json), json(bean.card_json), opt(bean.expire_type), opt(bean.expire_date),
            opt(bean.room_id), opt(bean.person_id), opt(bean.staff_id)
        ), cb
    )

    fun getDoorAccessUser(estateId: String, doorAccessUserId: String, cb: ApiCallbackWrapper) =
        send(deviceApp.getDoorAccessUser(estateId, doorAccessUserId), cb)

    /** One device's details (device/getAllInfo). */
    fun fetchDeviceDetail(estateId: String, deviceId: String, cb: ApiCallbackWrapper) =
        send(deviceApp.getDeviceDetail(estateId, deviceId), cb)

    /**
     * maintainType comes between deviceId and paging.
     */
    fun listDeviceMaintains(
        estateId: String, deviceId: String, maintainType: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper
    ) = send(deviceApp.listDeviceMaintains(estateId, deviceId, maintainType, pageNum, pageSize), cb)

    /**
     * imgUrls comes as its own argument, not from bean; json turns the whole list into one JSON
     * array, each entry carrying only its non-null fields, and an empty list still sends [].
     */
    fun addDeviceMaintain(bean: EditDataBean, imgUrls: List<EditDataBean>, cb: ApiCallbackWrapper) = send(
        deviceApp.addDeviceMaintain(
            opt(bean.estate_id), opt(bean.device_id), opt(bean.maintain_type), opt(bean.maintain_no),
            opt(bean.maintain_reason), opt(bean.money_val), opt(bean.company_name), opt(bean.custodian),
            opt(bean.contact_name), opt(bean.contact_number), json(imgUrls)
        ), cb
    )

    // ---- COST-APP: fees, bills, vouchers ----

    fun listPropertyFeeArrears(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listPropertyFeeArrears(estateId, pageNum, pageSize), cb)

    /**
     * The arrears and history lists in this group all send estateId, pageNum and pageSize
     * unchanged and differ only in the ApiService request.
     */
    fun listPropertyFeeHistory(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listPropertyFeeHistory(estateId, pageNum, pageSize), cb)

    fun listWaterMeterArrears(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listWaterMeterArrears(estateId, pageNum, pageSize), cb)

    fun listWaterMeterHistory(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listWaterMeterHistory(estateId, pageNum, pageSize), cb)

    fun listAmmeterArrears(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listAmmeterArrears(estateId, pageNum, pageSize), cb)

    fun listAmmeterHistory(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listAmmeterHistory(estateId, pageNum, pageSize), cb)

    fun listGasMeterArrears(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listGasMeterArrears(estateId, pageNum, pageSize), cb)

    fun listGasMeterHistory(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listGasMeterHistory(estateId, pageNum, pageSize), cb)

    fun listOtherArrears(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listOtherArrears(estateId, pageNum, pageSize), cb)

    fun listOtherHistory(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listOtherHistory(estateId, pageNum, pageSize), cb)

    fun listDepositArrears(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listDepositArrears(estateId, pageNum, pageSize), cb)

    fun listDepositHistory(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listDepositHistory(estateId, pageNum, pageSize), cb)

    /**
     * Sends room and estate only; the answer text holds the result, nothing is computed here.
     */
    fun calculatePropertyFeePayment(estateId: String, roomId: String, cb: ApiCallbackWrapper) =
        send(costApp.calculatePropertyFeePayment(estateId, roomId), cb)

    /**
     * monthCount, voucherId and voucherNum are all text; no discount is computed here.
     */
    fun getPropertyFeeDiscount(
        estateId: String, roomId: String, monthCount: String, voucherId: String, voucherNum: String,
        cb: ApiCallbackWrapper
    ) = send(costApp.getPropertyFeeDiscount(estateId, roomId, monthCount, voucherId, voucherNum), cb)

    /**
     * voucherType comes second here but goes last in the service call, after paging; keep that in
     * mind when matching arguments.
     */
    fun listUsableVouchers(estateId: String, voucherType: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listUsableVouchers(estateId, pageNum, pageSize, voucherType), cb)

    /**
     * Same reordering as listUsableVouchers.
     */
    fun listUserVouchers(estateId: String, voucherType: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listUserVouchers(estateId, pageNum, pageSize, voucherType), cb)

    fun listVouchersByType(estateId: String, voucherType: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listVouchersByType(estateId, pageNum, pageSize, voucherType), cb)

    /**
     * num and voucherId pass as text; nothing parses num, so a non-numeric value reaches the
     * server unchanged.
     */
    fun exchangeVoucher(estateId: String, num: String, voucherId: String, cb: ApiCallbackWrapper) =
        send(costApp.exchangeVoucher(estateId, num, voucherId), cb)

    fun listVoucherCtRecords(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listVoucherCtRecords(estateId, pageNum, pageSize), cb)

    fun listVoucherUseRecords(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listVoucherUseRecords(estateId, pageNum, pageSize), cb)

    fun listPropertyFeeSchemes(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listPropertyFeeSchemes(estateId, pageNum, pageSize), cb)

    /**
     * A new charging scheme; the units and rooms it applies to go along only when chosen.
     */
    fun addPropertyFeeScheme(bean: EditDataBean, cb: ApiCallbackWrapper) {
        // isSet, not a null check: an empty unit_id_json counts as no units, so the scheme is sent
        // without that parameter instead of with [].
        val units = isSet(bean.unit_id_json)
        val rooms = isSet(bean.room_id_json)
        // Four ApiService variants cover the four combinations of the two lists; each differs only
        // in which lists it carries.
        send(
            when {
                // Both lists set, e.g. one unit and two rooms: this branch sends both as JSON
                // text.
                units && rooms -> costApp.addPropertyFeeSchemeWithRooms(
                    opt(bean.estate_id), opt(bean.charging_label), opt(bean.platform_call), opt(bean.sms_call),
                    opt(bean.call_day_num),
                    json(bean.unit_id_json), json(bean.room_id_json)
                )
                // Rooms without units; units && rooms is tested first, since this branch would
                // otherwise catch both.
                rooms -> costApp.addPropertyFeeSchemeRoomsOnly(
                    opt(bean.estate_id), opt(bean.charging_label), opt(bean.platform_call), opt(bean.sms_call),
                    opt(bean.call_day_num), json(bean.room_id_json)
                )
                // Reached only when rooms is false, so units here means units alone, e.g. one unit
                // with room_id_json null or [].
                units -> costApp.addPropertyFeeSchemeUnitsOnly(
                    opt(bean.estate_id), opt(bean.charging_label), opt(bean.platform_call), opt(bean.sms_call),
                    opt(bean.call_day_num), json(bean.unit_id_json)
                )
                else -> costApp.addPropertyFeeSchemeBasic(
                    opt(bean.estate_id), opt(bean.charging_label), opt(bean.platform_call), opt(bean.sms_call),
                    opt(bean.call_day_num)
                )
            }, cb
        )
    }

    /**
     * Same branching as addPropertyFeeScheme, with scheme_id second in every variant.
     */
    fun updatePropertyFeeScheme(bean: EditDataBean, cb: ApiCallbackWrapper) {
        val units = isSet(bean.unit_id_json)
        val rooms = isSet(bean.room_id_json)
        send(
            when {
                // Both lists set, e.g. one unit and two rooms: sends both after call_day_num.
                units && rooms -> costApp.updatePropertyFeeSchemeUnitsAndRooms(
                    opt(bean.estate_id), opt(bean.scheme_id), opt(bean.charging_label), opt(bean.platform_call),
                    opt(bean.sms_call),
                    opt(bean.call_day_num), json(bean.unit_id_json), json(bean.room_id_json)
                )
                // Rooms alone, reached only after the combined case is ruled out.
                rooms -> costApp.updatePropertyFeeSchemeRooms(
                    opt(bean.estate_id), opt(bean.scheme_id), opt(bean.charging_label), opt(bean.platform_call),
                    opt(bean.sms_call), opt(bean.call_day_num), json(bean.room_id_json)
                )
                // Units alone; rooms is false here for the same reason as in addPropertyFeeScheme.
                units -> costApp.updatePropertyFeeSchemeUnits(
                    opt(bean.estate_id), opt(bean.scheme_id), opt(bean.charging_label), opt(bean.platform_call),
                    opt(bean.sms_call), opt(bean.call_day_num), json(bean.unit_id_json)
                )
                else -> costApp.updatePropertyFeeScheme(
                    opt(bean.estate_id), opt(bean.scheme_id), opt(bean.charging_label), opt(bean.platform_call),
                    opt(bean.sms_call), opt(bean.call_day_num)
                )
            }, cb
        )
    }

    fun removePropertyFeeScheme(estateId: String, schemeId: String, cb: ApiCallbackWrapper) =
        send(costApp.removePropertyFeeScheme(estateId, schemeId), cb)

    /**
     * Month-car and property-fee month lists are separate requests with the same paging shape.
     */
    fun listMonthCarMonths(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listMonthCarMonths(estateId, pageNum, pageSize), cb)

    /**
     * month_discount and month_num go through opt and drop out when unset.
     */
    fun addMonthCarMonth(bean: EditDataBean, cb: ApiCallbackWrapper) =
        send(costApp.addMonthCarMonth(opt(bean.estate_id), opt(bean.month_discount), opt(bean.month_num)), cb)

    /**
     * Sends month_id first where addMonthCarMonth sends estate_id; the other two values match.
     */
    fun editMonthCarMonth(bean: EditDataBean, cb: ApiCallbackWrapper) =
        send(costApp.editMonthCarMonth(opt(bean.month_id), opt(bean.month_discount), opt(bean.month_num)), cb)

    fun removeMonthCarMonth(estateId: String, monthId: String, cb: ApiCallbackWrapper) =
        send(costApp.removeMonthCarMonth(estateId, monthId), cb)

    /**
     * isCustomMonth is text; no mapping from a boolean happens here.
     */
    fun enableCloseCustomMonthCar(estateId: String, isCustomMonth: String, cb: ApiCallbackWrapper) =
        send(costApp.enableCloseCustomMonthCar(estateId, isCustomMonth), cb)

    fun isMonthCarCustomMonthEnabled(estateId: String, cb: ApiCallbackWrapper) = send(costApp.isMonthCarCustomMonthEnabled(estateId), cb)

    fun listPropertyFeeMonths(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listPropertyFeeMonths(estateId, pageNum, pageSize), cb)

    fun addPropertyFeeMonth(bean: EditDataBean, cb: ApiCallbackWrapper) =
        send(costApp.addPropertyFeeMonth(opt(bean.estate_id), opt(bean.month_discount), opt(bean.month_num)), cb)

    /**
     * Sends month_id first, like editMonthCarMonth, to the property-fee month request.
     */
    fun editPropertyFeeMonth(bean: EditDataBean, cb: ApiCallbackWrapper) =
        send(costApp.editPropertyFeeMonth(opt(bean.month_id), opt(bean.month_discount), opt(bean.month_num)), cb)

    fun removePropertyFeeMonth(estateId: String, monthId: String, cb: ApiCallbackWrapper) =
        send(costApp.removePropertyFeeMonth(estateId, monthId), cb)

    /**
     * Same text switch as enableCloseCustomMonthCar, for property-fee months.
     */
    fun enableCloseCustomPropertyFeeMonth(estateId: String, isCustomMonth: String, cb: ApiCallbackWrapper) =
        send(costApp.enableCloseCustomPropertyFeeMonth(estateId, isCustomMonth), cb)

    fun isPropertyFeeCustomMonthEnabled(estateId: String, cb: ApiCallbackWrapper) =
        send(costApp.isPropertyFeeCustomMonthEnabled(estateId), cb)

    // ---- CONFIG-APP: selections, advertising, FAQ, phone book, bus lines ----

    fun getRegionSelectTree(rnid: String, cb: ApiCallbackWrapper) = send(configApp.getRegionSelectTree(rnid), cb)

    /**
     * Calls ApiService.getNation; takes nothing but cb.
     */
    fun loadNation(cb: ApiCallbackWrapper) = send(configApp.getNation(), cb)

    fun getAllEstateSelect(cb: ApiCallbackWrapper) = send(configApp.getAllEstateSelect(), cb)

    fun listEffectiveAdvertising(estateId: String, cb: ApiCallbackWrapper) = send(configApp.listEffectiveAdvertising(estateId), cb)

    fun getRoomPersonSelect(estateId: String, roomId: String, cb: ApiCallbackWrapper) =
        send(configApp.getRoomPersonSelect(estateId, roomId), cb)

    /** The manager's permission codes, the one list of texts the service answers. */
    fun getAppPropertyAuthority(estateId: String, cb: ApiCallbackWrapper) = send(configApp.getAppPropertyAuthority(estateId), cb)

    /** The estate's customer service staff (csad/getList). */
    fun fetchCsadList(estateId: String, cb: ApiCallbackWrapper) = send(configApp.listCsad(estateId), cb)

    fun getWorkOrderIconList(estateId: String, cb: ApiCallbackWrapper) = send(configApp.getWorkOrderIconList(), cb)

    fun getWorkOrderTypeSelect(estateId: String, cb: ApiCallbackWrapper) = send(configApp.getWorkOrderTypeSelect(estateId), cb)

    fun getWorkOrderTypeShowList(estateId: String, cb: ApiCallbackWrapper) =
        send(configApp.getWorkOrderTypeShowList(estateId), cb)

    /**
     * workOrderTypeId is sent after estateId.
     */
    fun getStaffSelect(estateId: String, workOrderTypeId: String, cb: ApiCallbackWrapper) =
        send(configApp.getStaffSelect(estateId, workOrderTypeId), cb)

    fun getDoorAccessSelectTree(estateId: String, cb: ApiCallbackWrapper) = send(configApp.getDoorAccessSelectTree(estateId), cb)

    fun listRaindropTaskEstate(estateId: String, cb: ApiCallbackWrapper) = send(configApp.listRaindropTaskEstate(estateId), cb)

    fun getTaskConfigList(estateId: String, cb: ApiCallbackWrapper) = send(configApp.getTaskConfigList(), cb)

    fun getUnitOrRoomSelect(estateId: String, cb: ApiCallbackWrapper) = send(configApp.getUnitOrRoomSelect(estateId), cb)

    fun getRegionSelect(estateId: String, cb: ApiCallbackWrapper) = send(configApp.getRegionSelect(estateId), cb)

    /** Buildings of a region; the third id is not part of the query. */
    fun getBuildingSelect(estateId: String, regionId: String, otherId: String, cb: ApiCallbackWrapper) =
        send(configApp.getBuildingSelect(regionId, estateId), cb)

    /**
     * regionId and buildingId follow estateId in that order.
     */
    fun getUnitSelect(estateId: String, regionId: String, buildingId: String, cb: ApiCallbackWrapper) =
        send(configApp.getUnitSelect(estateId, regionId, buildingId), cb)

    fun getFloorSelect(estateId: String, unitId: String, cb: ApiCallbackWrapper) =
        send(configApp.getFloorSelect(estateId, unitId), cb)

    /**
     * floorId comes before buildingId here, while getRoomCount sends unitId, floorId and
     * buildingId in that order.
     */
    fun getRoomSelect(estateId: String, floorId: String, buildingId: String, cb: ApiCallbackWrapper) =
        send(configApp.getRoomSelect(estateId, floorId, buildingId), cb)

    fun getRoomCount(estateId: String, unitId: String, floorId: String, buildingId: String, cb: ApiCallbackWrapper) =
        send(configApp.getRoomCount(estateId, unitId, floorId, buildingId), cb)

    fun getRoomListByUsid(estateId: String, cb: ApiCallbackWrapper) = send(configApp.getRoomListByUsid(estateId), cb)

    fun getDeviceTypeSelect(estateId: String, cb: ApiCallbackWrapper) = send(configApp.getDeviceTypeSelect(estateId), cb)

    fun getGgpDeviceSelect(estateId: String, cb: ApiCallbackWrapper) = send(configApp.getGgpDeviceSelect(estateId), cb)

    fun getIdentityTypeSelect(estateId: String, cb: ApiCallbackWrapper) = send(configApp.getIdentityTypeSelect(estateId), cb)

    fun getHouseholderRelationSelect(estateId: String, identityId: String, cb: ApiCallbackWrapper) =
        send(configApp.getHouseholderRelationSelect(estateId, identityId), cb)

    fun getDepartmentSelect(estateId: String, cb: ApiCallbackWrapper) = send(configApp.getDepartmentSelect(estateId), cb)

    fun getDepartmentStaffTree(estateId: String, cb: ApiCallbackWrapper) = send(configApp.getDepartmentStaffTree(estateId), cb)

    fun getDepartmentPermissionSelect(estateId: String, cb: ApiCallbackWrapper) =
        send(configApp.getDepartmentPermissionSelect(estateId), cb)

    fun getNotEstateIdList(estateId: String, cb: ApiCallbackWrapper) = send(configApp.getNotEstateIdList(estateId), cb)

    /**
     * platformLogo and platformId go ahead of searchValue; no estate id is part of this request.
     */
    fun searchFriend(platformLogo: String, platformId: String, searchValue: String, cb: ApiCallbackWrapper) =
        send(configApp.searchFriend(platformLogo, platformId, searchValue), cb)

    fun listCommonProblemTypes(estateId: String, cb: ApiCallbackWrapper) = send(configApp.listCommonProblemTypes(estateId), cb)

    /**
     * terminalType and problemTitle follow paging, in that order.
     */
    fun listCommonProblems(
        estateId: String, typeId: String, pageNum: Int, pageSize: Int, terminalType: String, problemTitle: String,
        cb: ApiCallbackWrapper
    ) = send(configApp.listCommonProblems(estateId, typeId, pageNum, pageSize, terminalType, problemTitle), cb)

    fun listCommonPhones(estateId: String, pid: String,
    cb: ApiCallbackWrapper) = send(configApp.listCommonPhones(estateId, pid), cb)

    /**
     * pathName is the last value, after paging.
     */
    fun listBusPaths(estateId: String, pageNum: Int, pageSize: Int, pathName: String, cb: ApiCallbackWrapper) =
        send(configApp.listBusPaths(estateId, pageNum, pageSize, pathName), cb)

    // ---- Message tab (MessageFragment): its lists, friend removal and marking read ----

    fun listMyInforms(estateId: String, userType: String, pageNum: Int, pageSize: Int, isRead: String, cb: ApiCallbackWrapper) =
        send(propertyApp.listMyInforms(estateId, userType, pageNum, pageSize, isRead), cb)

    fun stampInform(estateId: String, userType: String, cb: ApiCallbackWrapper) =
        send(propertyApp.stampInform(estateId, userType), cb)

    fun listMsgAccounts(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(propertyApp.listMsgAccounts(estateId, pageNum, pageSize), cb)

    /**
     * msgType and msgState follow paging here; updateClearBacklogRead sends the same pair without
     * paging.
     */
    fun listMsgBacklogs(estateId: String, pageNum: Int, pageSize: Int, msgType: String, msgState: String, cb: ApiCallbackWrapper) =
        send(propertyApp.listMsgBacklogs(estateId, pageNum, pageSize, msgType, msgState), cb)

    fun updateClearAccountRead(estateId: String, cb: ApiCallbackWrapper) = send(propertyApp.updateClearAccountRead(estateId), cb)

    fun updateClearSystemRead(estateId: String, cb: ApiCallbackWrapper) = send(propertyApp.updateClearSystemRead(estateId), cb)

    fun updateClearBacklogRead(estateId: String, msgType: String, msgState: String, cb: ApiCallbackWrapper) =
        send(propertyApp.updateClearBacklogRead(estateId, msgType, msgState), cb)

    /**
     * Message groups go to the user service base URL though listed with the message tab.
     */
    fun listMessageGroups(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(userApp.listMessageGroups(estateId, pageNum, pageSize), cb)

    /**
     * The friend list and friend removal below also use the user service base URL.
     */
    fun listFriends(estateId: String, cb: ApiCallbackWrapper) = send(userApp.listFriends(estateId), cb)

    fun removeFriend(estateId: String, friendId: String, cb: ApiCallbackWrapper) =
        send(userApp.removeFriend(estateId, friendId), cb)

    // ---- Shopping index: goods types and goods ----

    fun getTypeList(cb: ApiCallbackWrapper) = send(shopping.getTypeList(), cb)

    fun listWares(estateId: String, type: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(shopping.listWares(type, pageNum, pageSize), cb)

    // ---- File service: uploads (the answer carries the stored file_path) ----

    fun uploadFilesWithSource(fileSourceId: String, files: List<MultipartBody.Part>, cb: ApiCallbackWrapper) =
        send(fileService.uploadFilesWithSource(fileSourceId, ArrayList(files)), cb)

    /**
     * ArrayList(files) copies the parts into a new list, so changes the caller makes to files
     * after this call don't reach the request; uploadFilesWithSource does the same.
     */
    fun uploadFiles(files: List<MultipartBody.Part>, cb: ApiCallbackWrapper) =
        send(fileService.uploadFiles(ArrayList(files)), cb)
}

