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

    val instance: EstateApi
        get() = this

    private val gson = Gson()

    private fun service(baseUrl: String): ApiService = ApiClient.apiClient.getApiService(baseUrl)

    private val userApp get() = service(ApiUrls.userAppUrl)
    private val configApp get() = service(ApiUrls.configAppUrl)
    private val buildApp get() = service(ApiUrls.buildAppUrl)
    private val propertyApp get() = service(ApiUrls.propertyAppUrl)
    private val deviceApp get() = service(ApiUrls.deviceAppUrl)
    private val costApp get() = service(ApiUrls.costAppUrl)
    private val fileService get() = service(ApiUrls.fileServiceUrl)
    private val shopping get() = service(ApiUrls.shoppingIndexUrl)

    /**
     * Runs the request off the main thread and delivers the body text on it.
     */
    private fun send(request: Observable<ResponseBody>, cb: ApiCallbackWrapper) {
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

    private fun isSet(list: List<*>?) = list != null && list.isNotEmpty()

    // ---- USER-APP: login, user, theme, app version, friends, chat ----

    fun sendVerificationCode(phone: String, cb: ApiCallbackWrapper) = send(userApp.sendSmsCode(phone), cb)

    fun login(user: LoginBean, cb: ApiCallbackWrapper) =
        send(userApp.loginWithSms(user.phone, user.code, user.platform, opt(user.deviceId)), cb)

    fun login2(user: LoginBean, cb: ApiCallbackWrapper) =
        send(userApp.loginWithPassword(user.phone, user.password, user.platform, opt(user.deviceId)), cb)

    fun logout(platformLogo: String, cb: ApiCallbackWrapper) = send(userApp.logout(platformLogo), cb)

    fun requestSmsLogin(phone: String, cb: ApiCallbackWrapper) = send(userApp.updatePhoneUsername(phone), cb)

    fun requestSmsCode(nickname: String, cb: ApiCallbackWrapper) = send(userApp.updateNickname(nickname), cb)

    fun updateAvatar(headPortraitUrl: String, cb: ApiCallbackWrapper) =
        send(userApp.updateHeadPortrait(headPortraitUrl), cb)

    fun loginByPlatform(appType: String, platform: String, cb: ApiCallbackWrapper) =
        send(userApp.getNewestAppVersion(appType, platform), cb)

    fun fetchDefaultSetting(estateId: String, cb: ApiCallbackWrapper) = send(userApp.getUserTheme(), cb)

    fun updateTheme(estateId: String, themeVal: String, themeType: String, cb: ApiCallbackWrapper) =
        send(userApp.addUserTheme(estateId, themeVal, themeType), cb)

    fun updateTheme2(estateId: String, themeVal: String, themeType: String, cb: ApiCallbackWrapper) =
        send(userApp.updateUserTheme(estateId, themeVal, themeType), cb)

    fun fetchAll(id: String, cb: ApiCallbackWrapper) = send(userApp.listChatCommons(), cb)

    fun sendChatMessage(estateId: String, chatCommonVal: String, cb: ApiCallbackWrapper) =
        send(userApp.addChatCommon(chatCommonVal), cb)

    fun sendChatReply(chatCommonId: String, chatCommonVal: String, cb: ApiCallbackWrapper) =
        send(userApp.editChatCommon(chatCommonId, chatCommonVal), cb)

    fun fetchWorkOrder(chatCommonId: String, cb: ApiCallbackWrapper) = send(userApp.removeChatCommon(chatCommonId), cb)

    fun updateUserInfo(
        estateId: String, receiveNickname: String, receiveUserId: String, receiveHeadPortrait: String,
        cb: ApiCallbackWrapper
    ) = send(userApp.addFriendApply(estateId, receiveNickname, receiveUserId, receiveHeadPortrait), cb)

    fun auditFriendApply(
        estateId: String, applyId: String, applyState: String, friendRemark: String, cb: ApiCallbackWrapper
    ) = send(userApp.agreeOrRefuseFriendApply(estateId, applyId, applyState, friendRemark), cb)

    fun fetchRecord(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(userApp.listFriendApplies(estateId, pageNum, pageSize), cb)

    fun fetchRangeByIdPair(
        estateId: String, receiveUserId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper
    ) = send(userApp.listFriendMessages(estateId, receiveUserId, pageNum, pageSize), cb)

    fun sendMessage(
        estateId: String, receiveUserId: String, sendContent: String, sendType: String, cb: ApiCallbackWrapper
    ) = send(userApp.sendChatMessage(estateId, receiveUserId, sendContent, sendType), cb)

    fun submitSocketCode(webSocketCode: String, cb: ApiCallbackWrapper) = send(userApp.sendScanCodeMsg(webSocketCode),
    cb)

    fun fetchByScanCode(platform: String, scanCode: String, webSocketCode: String, cb: ApiCallbackWrapper) =
        send(userApp.scanCodeLogin(platform, scanCode, webSocketCode), cb)

    fun fetchBySocketCode(webSocketCode: String, cb: ApiCallbackWrapper) =
        send(userApp.cancelScanCodeLogin(webSocketCode), cb)

    // ---- BUILD-APP: estates, rooms, households, persons ----

    fun fetchSummary2(estateId: String, cb: ApiCallbackWrapper) = send(buildApp.listEstatesByLoginUser(), cb)

    fun fetchById3(estateId: String, cb: ApiCallbackWrapper) = send(buildApp.getEstateInfo(estateId), cb)

    fun fetchRecordSummary(estateId: String, cb: ApiCallbackWrapper) = send(buildApp.getEstateByScanCode(estateId), cb)

    fun fetchDefault(cb: ApiCallbackWrapper) = send(buildApp.getMineInfo(), cb)

    fun submitPersonInfo(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        buildApp.setMineInfo(
            opt(bean.person_name), opt(bean.person_id_no), opt(bean.nation_name), opt(bean.nation_id),
            opt(bean.face_pic)
        ), cb
    )

    fun removeItem(estateId: String, cb: ApiCallbackWrapper) = send(buildApp.getPushMsgEnabled(estateId), cb)

    fun setTypeState(estateId: String, setType: String, setState: String, cb: ApiCallbackWrapper) =
        send(buildApp.setPushMsgEnabled(estateId, setType, setState), cb)

    fun fetchRecord(estateId: String, cb: ApiCallbackWrapper) = send(buildApp.getEstateAuthority(estateId), cb)

    fun saveAuditSettings(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        buildApp.editEstateAuthority(
            opt(bean.estate_id), bean.is_car_things_audit, bean.is_check_in_audit, bean.is_device_auto_monitor,
            bean.is_device_fault_escalation, bean.is_lost_found_audit, bean.is_patrol_issue_escalation,
            bean.is_people_things_audit, bean.is_property_fee_expire_prohibit, bean.is_public_health_audit,
            bean.is_receive_other_courseware, bean.is_temp_car_in, bean.is_retention_crosstown
        ), cb
    )

    fun savePropertyInfo(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        buildApp.editEstateProperty(
            opt(bean.estate_id), opt(bean.property_address), opt(bean.property_name), opt(bean.property_phone)
        ), cb
    )

    fun saveEstateInfo(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        buildApp.editEstateBasic(
            opt(bean.estate_id), opt(bean.abbreviation), opt(bean.estate_name), opt(bean.address),
            opt(bean.area_covered), opt(bean.build_company), opt(bean.build_date), opt(bean.built_up_area),
            opt(bean.construction), opt(bean.design), opt(bean.start_work_date), opt(bean.supervisor),
            opt(bean.latitude), opt(bean.longitude), opt(bean.rnallname), opt(bean.rnid), opt(bean.rnids),
            opt(bean.shared_area)
        ), cb
    )

    fun saveIntroduction(bean: EditDataBean, cb: ApiCallbackWrapper) =
        send(buildApp.editEstateOther(opt(bean.estate_id), opt(bean.introduction), opt(bean.remarks)), cb)

    fun replaceValue(estateId: String, personType: String, oldPassword: String, newPassword: String,
    cb: ApiCallbackWrapper) =
        send(buildApp.updatePassword(estateId, personType, oldPassword, newPassword), cb)

    fun loadAccountOrType(
        estateId: String, propertyFeePayee: String, propertyFeeAccount: String, cb: ApiCallbackWrapper
    ) = send(buildApp.saveMakeCollections(estateId, propertyFeePayee, propertyFeeAccount), cb)

    fun fetchByCode2(estateId: String, cb: ApiCallbackWrapper) = send(buildApp.getMakeCollections(estateId), cb)

    fun fetchItemById2(estateId: String, cb: ApiCallbackWrapper) = send(buildApp.getUserAppGongs(estateId), cb)

    fun fetchPrimary(estateId: String, cb: ApiCallbackWrapper) = send(buildApp.listEstateCommonGongApps(estateId), cb)

    fun fetchStatus(estateId: String, cb: ApiCallbackWrapper) = send(buildApp.listEstateCommonGongApps(estateId), cb)

    fun bindPublicIds(estateId: String, gongIds: String, cb: ApiCallbackWrapper) =
        send(buildApp.saveEstateCommonGongApp(estateId, gongIds), cb)

    fun updateFacePic(estateId: String, facePic: String, cb: ApiCallbackWrapper) =
        send(buildApp.saveMyFace(estateId, facePic), cb)

    /** My face photo (faceDepot/getMyFace): for UserDoorAccess, whose fetchById4 name is taken. */
    fun fetchMyFace(estateId: String, cb: ApiCallbackWrapper) = send(buildApp.getMyFace(estateId), cb)

    fun queryById(estateId: String, cb: ApiCallbackWrapper) = send(buildApp.getMyRoomSelectList(estateId), cb)

    fun fetchByType(estateId: String, auditResult: String, cb: ApiCallbackWrapper) =
        send(buildApp.getMyRooms(estateId, auditResult), cb)

    /**
     * Rooms of a unit (type 3), of a floor (type 4) or of a building (type 5).
     */
    fun queryByType(estateId: String, id: String, type: Int, cb: ApiCallbackWrapper) = send(
        when (type) {
            3 -> buildApp.listRoomsByUnit(estateId, id)
            4 -> buildApp.listRoomsByFloor(estateId, id)
            else -> buildApp.listRoomsByBuilding(estateId, id)
        }, cb
    )

    fun checkOut(estateId: String, roomId: String, checkOutReason: String, cb: ApiCallbackWrapper) =
        send(buildApp.unbindRoom(estateId, roomId, checkOutReason), cb)

    fun fetchGroupPage(estateId: String, pageNum: Int, pageSize: Int, groupId: String, cb: ApiCallbackWrapper) =
        send(buildApp.listFamilyMembers(estateId, pageNum, pageSize, groupId), cb)

    fun fetchRoomOwners(estateId: String, roomId: String, cb: ApiCallbackWrapper) =
        send(buildApp.getHouseholdPersons(estateId, roomId), cb)

    fun fetchPairByKey(estateId: String, householdId: String, cb: ApiCallbackWrapper) =
        send(buildApp.removeHousehold(estateId, householdId), cb)

    fun getHouseholdTypeSelect(estateId: String, householdType: String, roomId: String, cb: ApiCallbackWrapper) =
        send(buildApp.getHouseholdTypeSelect(estateId, householdType, roomId), cb)

    fun bindHouseholdRoom(
        estateId: String, householdType: String, householdTypeIdentity: String, roomId: String, householdId: String,
        identityId: String, identityName: String, relationId: String, relationName: String, cb: ApiCallbackWrapper
    ) = send(buildApp.bindHouseholdRoom(
        estateId, householdType, householdTypeIdentity, roomId, householdId, identityId, identityName, relationId, relationName
    ), cb)

    fun addResident(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        buildApp.addFamilyPerson(
            opt(bean.estate_id), opt(bean.room_id), opt(bean.person_name), opt(bean.person_id_no),
            opt(bean.person_phone), opt(bean.nation_id), opt(bean.nation_name), opt(bean.identity_id),
            opt(bean.identity_name), opt(bean.relation_id), opt(bean.relation_name)
        ), cb
    )

    fun uploadFacePhoto(estateId: String, facePic: String, roomId: String, personId: String, cb: ApiCallbackWrapper) =
        send(buildApp.uploadHouseholdFacePic(estateId, facePic, roomId, personId), cb)

    fun fetchRange(estateId: String, roomId: String, cb: ApiCallbackWrapper) =
        send(buildApp.getHouseholdCheckPendingList(estateId, roomId), cb)

    fun submitAudit2(
        estateId: String, auditResult: String, applyIdJson: String, auditExplain: String, cb: ApiCallbackWrapper
    ) = send(buildApp.examineHouseholdApply(estateId, auditResult, applyIdJson, auditExplain), cb)

    fun queryRangeById(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(buildApp.listIdentityTypes(estateId, pageNum, pageSize), cb)

    fun updateRelations(estateId: String, identityName: String, relationJson: String, cb: ApiCallbackWrapper) =
        send(buildApp.addIdentityType(estateId, identityName, relationJson), cb)

    fun bindIdentity(
        estateId: String, identityId: String, identityName: String, relationJson: String, cb: ApiCallbackWrapper
    ) = send(buildApp.updateIdentityType(estateId, identityId, identityName, relationJson), cb)

    fun bindIdentity2(estateId: String, identityId: String, cb: ApiCallbackWrapper) =
        send(buildApp.removeIdentityType(estateId, identityId), cb)

    fun addRelation(estateId: String, identityId: String, relationName: String, cb: ApiCallbackWrapper) =
        send(buildApp.addHouseholderRelation(estateId, identityId, relationName), cb)

    fun updateRelation(estateId: String, relationId: String, relationName: String, cb: ApiCallbackWrapper) =
        send(buildApp.updateHouseholderRelation(estateId, relationId, relationName), cb)

    fun verifyIdentity(estateId: String, relationId: String, cb: ApiCallbackWrapper) =
        send(buildApp.removeHouseholderRelation(estateId, relationId), cb)

    fun queryByIds2(estateId: String, roomId: String, cb: ApiCallbackWrapper) =
        send(buildApp.getRoomPropertyRight(estateId, roomId), cb)

    fun queryPair(estateId: String, roomId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(buildApp.listRoomPropertyRightChanges(estateId, roomId, pageNum, pageSize), cb)

    fun queryNames(estateId: String, roomId: String, cb: ApiCallbackWrapper) =
        send(buildApp.getRoomRegistration(estateId, roomId), cb)

    fun fetchDecorationPage(estateId: String, roomId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(buildApp.listRoomRenovations(estateId, roomId, pageNum, pageSize), cb)

    fun fetchPageList(estateId: String, roomId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(buildApp.listHouseholdChangeRecords(estateId, roomId, pageNum, pageSize), cb)

    // ---- PROPERTY-APP: messages, notices, work orders, HR, community, training, inspection ----

    fun fetchByKeyPairAlt(estateId: String, msgId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getMsgAccount(estateId, msgId), cb)

    fun fetchRecordById(estateId: String, cb: ApiCallbackWrapper) = send(propertyApp.clearAllMsgs(estateId), cb)

    fun fetchPageRange(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(propertyApp.listMsgSystems(estateId, pageNum, pageSize), cb)

    fun bindIdentity(estateId: String, msgId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getMsgSystem(estateId, msgId), cb)

    fun fetchRelation(estateId: String, msgId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getMsgBacklog(estateId, msgId), cb)

    fun fetchPaged(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(propertyApp.listCreatedInforms(estateId, pageNum, pageSize), cb)

    fun fetchPair(estateId: String, informId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getInform(estateId, informId), cb)

    fun submitInform(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.addInform(
            opt(bean.estate_id), opt(bean.inform_composing), opt(bean.inform_content), opt(bean.inform_title),
            opt(bean.inform_state), opt(bean.is_advertising), opt(bean.is_sms), json(bean.inform_device_json),
            json(bean.inform_dt_json), json(bean.inform_file_json), json(bean.inform_unit_json)
        ), cb
    )

    fun submitNotice(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.updateInform(
            opt(bean.estate_id), opt(bean.inform_id), opt(bean.inform_composing), opt(bean.inform_content),
            opt(bean.inform_title), opt(bean.inform_state), opt(bean.is_advertising), opt(bean.is_sms),
            json(bean.inform_device_json), json(bean.inform_dt_json), json(bean.inform_file_json),
            json(bean.inform_unit_json)
        ), cb
    )

    fun fetchByIdPair(estateId: String, informId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.removeInform(estateId, informId), cb)

    fun saveInform(bean: EditDataBean, cb: ApiCallbackWrapper) =
        send(propertyApp.batchPublishInforms(opt(bean.estate_id), json(bean.inform_id_json)), cb)

    fun saveInformAlt(bean: EditDataBean, cb: ApiCallbackWrapper) =
        send(propertyApp.batchUnpublishInforms(opt(bean.estate_id), json(bean.inform_id_json)), cb)

    fun fetchById4(estateId: String, cb: ApiCallbackWrapper) = send(propertyApp.getPropertyUnreadMsgCount(estateId), cb)

    fun deleteLink(estateId: String, cb: ApiCallbackWrapper) = send(propertyApp.getOwnerUnreadMsgCount(estateId), cb)

    fun fetchNotice(estateId: String, userType: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getOneUnreadInform(estateId, userType), cb)

    fun fetchRecordByTriple(estateId: String, informId: String, userType: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getAndReadInform(estateId, informId, userType), cb)

    fun fetchList2(estateId: String, cb: ApiCallbackWrapper) = send(propertyApp.getMyRaindropUser(), cb)

    fun fetchByTime(estateId: String, ctime: String, cb: ApiCallbackWrapper) =
        send(propertyApp.listMyTodayHdTasks(estateId, ctime), cb)

    fun fetchByTimeRange(estateId: String, ctime: String, cb: ApiCallbackWrapper) =
        send(propertyApp.listMyTodayWkTasks(estateId, ctime), cb)

    fun loadByTime(estateId: String, ctime: String, cb: ApiCallbackWrapper) =
        send(propertyApp.listMyRaindropRecords(estateId, ctime), cb)

    fun loadByJson(estateId: String, wkTaskJson: String, cb: ApiCallbackWrapper) =
        send(propertyApp.saveWkRaindropTask(estateId, wkTaskJson), cb)

    fun fetchDetailById(estateId: String, hdTaskJson: String, cb: ApiCallbackWrapper) =
        send(propertyApp.saveHdRaindropTask(estateId, hdTaskJson), cb)

    fun fetchRecordByOwner(estateId: String, saleRentType: String, pageNum: Int, pageSize: Int,
    cb: ApiCallbackWrapper) =
        send(propertyApp.listSaleRents(estateId, saleRentType, pageNum, pageSize, "", ""), cb)

    fun checkItem(estateId: String, saleRentId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getSaleRent(estateId, saleRentId), cb)

    fun fetchTotals(estateId: String, cb: ApiCallbackWrapper) = send(propertyApp.raindropTaskByProperty(estateId), cb)

    fun submitAudit2(estateId: String, cb: ApiCallbackWrapper) = send(propertyApp.raindropTaskByOwner(estateId), cb)

    fun queryPage2(estateId: String, type: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(propertyApp.listUnusedLeaves(estateId, pageNum, pageSize), cb)

    fun updateStatus(estateId: String, leaveUnusedId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getLeaveUnused(estateId, leaveUnusedId), cb)

    fun saveLeaveRecord(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.addLeaveUnused(
            opt(bean.estate_id), opt(bean.head_portrait), opt(bean.leave_unused_name),
            opt(bean.leave_unused_describe), opt(bean.delivery_mode), opt(bean.linkman), opt(bean.link_phone),
            json(bean.img_list)
        ), cb
    )

    fun loadRecordsByKeyword(estateId: String, type: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(propertyApp.listDynamics(estateId, pageNum, pageSize), cb)

    fun addDynamic(estateId: String, content: String, place: String, imgList: String, cb: ApiCallbackWrapper) =
        send(propertyApp.addDynamic(estateId, content, place, imgList), cb)

    fun submitComment(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.addDynamicComment(
            opt(bean.estate_id), opt(bean.dynamic_id), opt(bean.comment_content), opt(bean.parent_id)
        ), cb
    )

    fun submitVisitorRecord(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.addVisitorInvitation(
            opt(bean.estate_id), opt(bean.room_id), opt(bean.visitor_begin_time), opt(bean.visitor_end_time),
            opt(bean.visitor_name), opt(bean.visitor_number), opt(bean.visitor_phone), opt(bean.visitor_car_num),
            opt(bean.visitor_cause)
        ), cb
    )

    fun fetchVisitorPage(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(propertyApp.listVisitorInvitations(estateId, pageNum, pageSize), cb)

    fun fetchByIdPair3(estateId: String, invitedId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getVisitorInvitation(estateId, invitedId), cb)

    fun fetchMonthly(
        estateId: String, pageNum: Int, pageSize: Int, inspectYear: String, inspectMonth: String, cb: ApiCallbackWrapper
    ) = send(propertyApp.listInspects(estateId, pageNum, pageSize, inspectYear, inspectMonth), cb)

    fun fetchByIds2(estateId: String, inspectId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getInspectDetail(estateId, inspectId), cb)

    fun submitInspection(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.addInspect(
            opt(bean.estate_id), opt(bean.inspect_address), opt(bean.inspect_describe), json(bean.device_json),
            json(bean.img_url_json)
        ), cb
    )

    fun fetchByMonth(estateId: String, inspectYear: String, inspectMonth: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getInspectStatistics(estateId, inspectYear, inspectMonth), cb)

    fun queryMonthly(
        estateId: String, pageNum: Int, pageSize: Int, inspectYear: String, inspectMonth: String, cb: ApiCallbackWrapper
    ) = send(propertyApp.listMaintainRecords(estateId, pageNum, pageSize, inspectYear, inspectMonth), cb)

    fun queryByIds3(estateId: String, maintainId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getMaintainDetail(estateId, maintainId), cb)

    /** The report's address and description are the maintenance record's. */
    fun submitInspection2(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.addMaintainRecord(
            opt(bean.estate_id), opt(bean.inspect_id), opt(bean.inspect_address), opt(bean.inspect_describe),
            json(bean.device_json), json(bean.img_url_json)
        ), cb
    )

    fun queryByMonth(estateId: String, inspectYear: String, inspectMonth: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getMaintainStatistics(estateId, inspectYear, inspectMonth), cb)

    fun loadRecordsByType(estateId: String, type: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(propertyApp.listPropertyWorkOrders(estateId, type, pageNum, pageSize), cb)

    fun loadByTypeAndId(estateId: String, typeId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(propertyApp.listPropertyServiceWorkOrders(estateId, typeId, pageNum, pageSize), cb)

    fun listRecords(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(propertyApp.listOwnerWorkOrders(estateId, pageNum, pageSize), cb)

    fun fetchTypeItem(estateId: String, workOrderId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getWorkOrderDetail(estateId, workOrderId), cb)

    fun submitRepairRequest(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.addWorkOrderByProperty(
            opt(bean.estate_id), opt(bean.type_id), opt(bean.position), opt(bean.content),
            opt(bean.appointment_begin_time), opt(bean.appointment_end_time), json(bean.issue_file)
        ), cb
    )

    fun submitRepairOrder(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.addWorkOrderByOwner(
            opt(bean.estate_id), opt(bean.type_id), opt(bean.room_id), opt(bean.position), opt(bean.content),
            opt(bean.appointment_begin_time), opt(bean.appointment_end_time), json(bean.issue_file)
        ), cb
    )

    fun submitIssue(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.editWorkOrder(
            opt(bean.estate_id), opt(bean.type_id), opt(bean.work_order_id), opt(bean.position), opt(bean.content),
            opt(bean.appointment_begin_time), opt(bean.appointment_end_time), json(bean.issue_file)
        ), cb
    )

    fun submitDispose2(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.dispatchWorkOrder(
            opt(bean.estate_id), opt(bean.work_order_id), opt(bean.dispose_info), opt(bean.dispose_reason),
            json(bean.dispatch_userid_json)
        ), cb
    )

    fun submitDispose(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.handleWorkOrder(
            opt(bean.estate_id), opt(bean.work_order_id), opt(bean.dispose_cost), opt(bean.dispose_result),
            opt(bean.dispose_cost_cause), json(bean.dispose_file_json), json(bean.cost_file_json)
        ), cb
    )

    fun submitEvaluation(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.evaluateWorkOrder(
            opt(bean.estate_id), opt(bean.work_order_id), opt(bean.evaluate_level), opt(bean.evaluate_info)
        ), cb
    )

    fun submitRecord(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(propertyApp.listWorkOrderTypes(estateId, pageNum, pageSize), cb)

    fun submitWorkOrder(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.addWorkOrderType(
            opt(bean.estate_id), opt(bean.dispose_process), opt(bean.evaluate_process), opt(bean.issue_process),
            opt(bean.send_process), opt(bean.receiving_process), opt(bean.work_order_icon_url),
            opt(bean.work_order_type_name), opt(bean.work_order_bottom_url)
        ), cb
    )

    fun saveWorkOrderType(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.updateWorkOrderType(
            opt(bean.estate_id), opt(bean.work_order_type_id), opt(bean.dispose_process),
            opt(bean.evaluate_process), opt(bean.issue_process), opt(bean.send_process),
            opt(bean.receiving_process), opt(bean.work_order_icon_url), opt(bean.work_order_bottom_url),
            opt(bean.work_order_type_name)
        ), cb
    )

    fun fetchByIdAndOrderType(estateId: String, workOrderTypeId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.removeWorkOrderType(estateId, workOrderTypeId), cb)

    fun fetchSorted(estateId: String, workOrderTypeId: String, sortType: String, cb: ApiCallbackWrapper) =
        send(propertyApp.sortWorkOrderType(estateId, workOrderTypeId, sortType), cb)

    fun fetchByIdRange2(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(propertyApp.listWorkOrderLevels(estateId, pageNum, pageSize), cb)

    fun saveWorkOrderRule(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.addWorkOrderLevel(
            opt(bean.estate_id), opt(bean.exceed_hour), opt(bean.is_end_level), opt(bean.within_hour),
            opt(bean.work_order_type_id), opt(bean.work_order_type_name)
        ), cb
    )

    fun saveWorkOrderLevel(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.updateWorkOrderLevel(
            opt(bean.estate_id), opt(bean.work_order_level_id), opt(bean.exceed_hour), opt(bean.is_end_level),
            opt(bean.within_hour), opt(bean.work_order_type_id), opt(bean.work_order_type_name)
        ), cb
    )

    fun queryByLevelId(estateId: String, workOrderLevelId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.removeWorkOrderLevel(workOrderLevelId), cb)

    fun fetchCountById(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(propertyApp.listDepartments(estateId, pageNum, pageSize), cb)

    fun saveDepartment(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.addDepartment(opt(bean.estate_id), opt(bean.department_name), json(bean.permission_id_json1)), cb
    )

    fun saveDepartment2(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.updateDepartment(
            opt(bean.estate_id), opt(bean.department_id), opt(bean.department_name), json(bean.permission_id_json1)
        ), cb
    )

    fun fetchByIdPair2(estateId: String, departmentId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.removeDepartment(estateId, departmentId), cb)

    fun fetchPermissionList(estateId: String, departmentId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.listDepartmentAuthPn(estateId, departmentId), cb)

    fun getDepartmentStaffList(
        estateId: String, departmentId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper
    ) = send(propertyApp.listDepartmentStaff(estateId, departmentId), cb)

    fun fetchPairById(estateId: String, staffId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getDepartmentStaff(estateId, staffId), cb)

    /**
     * The signed-in staff member (departmentStaff/getInfoFromWorkOrder): for WorkSBFragmentO, whose
     * fetchPrimary name is taken.
     */
    fun fetchStaffInfo(estateId: String,
    cb: ApiCallbackWrapper) = send(propertyApp.getStaffInfoFromWorkOrder(estateId), cb)

    fun submitStaff(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.addDepartmentStaff(
            opt(bean.estate_id), opt(bean.department_id), opt(bean.staff_name), opt(bean.staff_post),
            opt(bean.staff_phone), opt(bean.staff_birthday), json(bean.permission_id_json)
        ), cb
    )

    fun saveStaff(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.updateDepartmentStaff(
            opt(bean.estate_id), opt(bean.department_id), opt(bean.staff_id), opt(bean.staff_name),
            opt(bean.staff_post), opt(bean.staff_phone), opt(bean.staff_birthday), json(bean.permission_id_json)
        ), cb
    )

    fun deleteDepartmentStaff(estateId: String, staffId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.removeDepartmentStaff(estateId, staffId), cb)

    fun deleteLink(estateId: String, recordId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getCareRecord(estateId, recordId), cb)

    fun submitAudit(estateId: String, handleExplain: String, handleImgUrl: String, recordId: String,
    cb: ApiCallbackWrapper) =
        send(propertyApp.handleCareRecord(estateId, handleExplain, handleImgUrl, recordId), cb)

    fun fetchRecords(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(propertyApp.listExams(estateId, pageNum, pageSize), cb)

    fun fetchRecordByPair(estateId: String, examId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getFirstNoAnswerExam(estateId, examId), cb)

    fun fetchRecordByOwner(estateId: String, examId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.listExamSubjects(estateId, examId), cb)

    fun saveSubjects(estateId: String, examId: String, subjectJson: String, cb: ApiCallbackWrapper) =
        send(propertyApp.submitExam(estateId, examId, subjectJson), cb)

    fun removeItem(estateId: String, examId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getExamResult(estateId, examId), cb)

    fun checkItem2(estateId: String, examId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getExamSubjectAnalysis(estateId, examId), cb)

    fun submitEdit(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        propertyApp.moveExamSubject(
            opt(bean.estate_id), opt(bean.exam_id), opt(bean.subject_sort), opt(bean.up_down),
            json(bean.answer_option_json)
        ), cb
    )

    fun fetchPage(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(propertyApp.listTrains(estateId, pageNum, pageSize), cb)

    fun loadByIdPair(estateId: String, trainId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.listTrainSubjectDetails(estateId, trainId), cb)

    fun loadSubjectsBySort(estateId: String, trainId: String, subjectSort: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getTrainSubjectsByTrain(estateId, trainId, subjectSort), cb)

    fun submitSubjectJson(
        estateId: String, trainId: String, subjectSort: String, answerOptionJson: String, cb: ApiCallbackWrapper
    ) = send(propertyApp.submitTrainSubject(estateId, trainId, subjectSort, answerOptionJson), cb)

    fun loadSynthesisSubjects(estateId: String, isSynthesis: String, subjectClassifyId: String,
    cb: ApiCallbackWrapper) =
        send(propertyApp.checkInCompleteTrain(estateId, isSynthesis, subjectClassifyId), cb)

    fun fetchWithDefaults(
        estateId: String, trainId: String, isSynthesis: String, subjectClassifyId: String, cb: ApiCallbackWrapper
    ) = send(propertyApp.startTrain(estateId, trainId, isSynthesis, subjectClassifyId), cb)

    fun queryPair(estateId: String, trainId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.restartTrain(estateId, trainId), cb)

    fun fetchPairAlt(estateId: String, trainId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getTrainResult(estateId, trainId), cb)

    fun removeById(estateId: String, cb: ApiCallbackWrapper) = send(propertyApp.listAllSubjectClassifies(estateId), cb)

    fun fetchPublicPage(
        estateId: String, pageNum: Int, pageSize: Int, loginUsid: String, isPublic: String, cb: ApiCallbackWrapper
    ) = send(propertyApp.listTrainCais(estateId, pageNum, pageSize, loginUsid, isPublic), cb)

    fun fetchByUserAndPublic(estateId: String, loginUsid: String, isPublic: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getTrainTwoList(estateId, loginUsid, isPublic), cb)

    fun fetchByIds(estateId: String, trainCaiId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getTrainCai(estateId, trainCaiId), cb)

    fun fetchByOwner(estateId: String, cb: ApiCallbackWrapper) = send(propertyApp.getUserTrainRecord(estateId), cb)

    fun queryRange(estateId: String, trainCaiId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.purchaseTrainCai(estateId, trainCaiId), cb)

    fun fetchDetail(estateId: String,
    cb: ApiCallbackWrapper) = send(propertyApp.trainRaindropTaskByProperty(estateId), cb)

    fun fetchTwo(estateId: String, nodeId: String,
    cb: ApiCallbackWrapper) = send(propertyApp.getTrainNode(estateId, nodeId), cb)

    fun fetchNodeDetail(estateId: String, nodeId: String, cb: ApiCallbackWrapper) =
        send(propertyApp.getTrainNode(estateId, nodeId), cb)

    fun fetchPagedByIdAlt(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(propertyApp.listTrainWatchRecords(estateId, pageNum, pageSize), cb)

    fun queryByTimeAndIds(
        estateId: String, alreadyCaiDuration: String, nodeId: String, recordId: String, cb: ApiCallbackWrapper
    ) = send(propertyApp.saveTrainWatchRecord(estateId, alreadyCaiDuration, nodeId, recordId), cb)

    // ---- DEVICE-APP: meters, doors, devices ----

    /**
     * Meters of the estate, narrowed by region, building, floor and room (unit left open).
     */
    fun queryMeterReadings(
        estateId: String, isPublic: String, yearMonth: String, meterType: String, regionId: String,
        buildingId: String, floorId: String, roomId: String, cb: ApiCallbackWrapper
    ) = send(
        deviceApp.listMeterReadings(
            estateId, isPublic, yearMonth, meterType, regionId, buildingId, "", floorId, roomId
        ), cb
    )

    fun getMeterReadingRecords(
        estateId: String, isPublic: String, yearMonth: String, meterType: String, meterId: String, roomId: String,
        cb: ApiCallbackWrapper
    ) = send(deviceApp.getMeterDetail(estateId, isPublic, yearMonth, meterType, meterId, roomId), cb)

    fun submitMeterReading(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        deviceApp.recordPublicMeter(
            opt(bean.estate_id), opt(bean.meter_id), opt(bean.meter_img), opt(bean.type), opt(bean.meter_val),
            opt(bean.month_val), opt(bean.year_val), opt(bean.wameter_level), opt(bean.wameter_level_id)
        ), cb
    )

    fun submitMeterReadingWithRoom(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        deviceApp.recordRoomMeter(
            opt(bean.estate_id), opt(bean.meter_id), opt(bean.meter_img), opt(bean.type), opt(bean.meter_val),
            opt(bean.month_val), opt(bean.year_val), opt(bean.room_id)
        ), cb
    )

    fun deleteItem(estateId: String, cb: ApiCallbackWrapper) = send(deviceApp.listDoorAccess(estateId), cb)

    fun removeById3(estateId: String, cb: ApiCallbackWrapper) = send(deviceApp.listDoorAccessG(estateId), cb)

    fun saveRoomInfo(estateId: String, deviceId: String, roomInfo: String, cb: ApiCallbackWrapper) =
        send(deviceApp.remoteOpenDoor(estateId, deviceId, roomInfo), cb)

    fun fetchDetail(estateId: String, deviceId: String, cb: ApiCallbackWrapper) =
        send(deviceApp.remoteOpenDoorG(estateId, deviceId), cb)

    fun fetchDetailById3(estateId: String, cb: ApiCallbackWrapper) = send(deviceApp.createOpenCode(estateId), cb)

    fun fetchStatus2(estateId: String, cb: ApiCallbackWrapper) = send(deviceApp.createOpenPasswordCode(estateId), cb)

    fun searchRecords(
        estateId: String, sort: String, pageNum: Int, pageSize: Int, personnelType: Int, personnelName: String,
        cb: ApiCallbackWrapper
    ) = send(
        deviceApp.listDoorAccessUsers(estateId, sort, pageNum, pageSize, personnelType.toString(), personnelName), cb
    )

    fun addFaceRecord(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        deviceApp.addDoorAccessUser(
            opt(bean.estate_id), opt(bean.personnel_type), opt(bean.face_pic), json(bean.device_id_json),
            json(bean.card_json), opt(bean.expire_type), opt(bean.expire_date), opt(bean.room_id),
            opt(bean.person_id), opt(bean.staff_id)
        ), cb
    )

    fun submitPersonnelAccess(bean: EditDataBean, cb: ApiCallbackWrapper) = send(
        deviceApp.editDoorAccessUser(
            opt(bean.estate_id), opt(bean.personnel_type), opt(bean.door_access_user_id), opt(bean.face_pic),
            json(bean.device_id_json), json(bean.card_json), opt(bean.expire_type), opt(bean.expire_date),
            opt(bean.room_id), opt(bean.person_id), opt(bean.staff_id)
        ), cb
    )

    fun queryByTypeId(estateId: String, doorAccessUserId: String, cb: ApiCallbackWrapper) =
        send(deviceApp.getDoorAccessUser(estateId, doorAccessUserId), cb)

    /** One device's details (device/getAllInfo): for DeviceScanDesc, whose fetchDetailById name is taken. */
    fun fetchDeviceDetail(estateId: String, deviceId: String, cb: ApiCallbackWrapper) =
        send(deviceApp.getDeviceDetail(estateId, deviceId), cb)

    fun queryPagedList(
        estateId: String, deviceId: String, maintainType: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper
    ) = send(deviceApp.listDeviceMaintains(estateId, deviceId, maintainType, pageNum, pageSize), cb)

    fun submitEditWithCards(bean: EditDataBean, imgUrls: List<EditDataBean>, cb: ApiCallbackWrapper) = send(
        deviceApp.addDeviceMaintain(
            opt(bean.estate_id), opt(bean.device_id), opt(bean.maintain_type), opt(bean.maintain_no),
            opt(bean.maintain_reason), opt(bean.money_val), opt(bean.company_name), opt(bean.custodian),
            opt(bean.contact_name), opt(bean.contact_number), json(imgUrls)
        ), cb
    )

    // ---- COST-APP: fees, bills, vouchers ----

    fun fetchSpan(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listPropertyFeeArrears(estateId, pageNum, pageSize), cb)

    fun fetchRecordByOwner(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listPropertyFeeHistory(estateId, pageNum, pageSize), cb)

    fun loadDetail(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listWaterMeterArrears(estateId, pageNum, pageSize), cb)

    fun fetchByIdPair(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listWaterMeterHistory(estateId, pageNum, pageSize), cb)

    fun fetchPaged1(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listAmmeterArrears(estateId, pageNum, pageSize), cb)

    fun fetchPageById(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listAmmeterHistory(estateId, pageNum, pageSize), cb)

    fun loadPageItems(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listGasMeterArrears(estateId, pageNum, pageSize), cb)

    fun fetchRange(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listGasMeterHistory(estateId, pageNum, pageSize), cb)

    fun loadSummary(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listOtherArrears(estateId, pageNum, pageSize), cb)

    fun fetchCount(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listOtherHistory(estateId, pageNum, pageSize), cb)

    fun fetchPaged2(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listDepositArrears(estateId, pageNum, pageSize), cb)

    fun fetchPage3(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listDepositHistory(estateId, pageNum, pageSize), cb)

    fun fetchRecordByIds(estateId: String, roomId: String, cb: ApiCallbackWrapper) =
        send(costApp.calculatePropertyFeePayment(estateId, roomId), cb)

    fun addVoucher(
        estateId: String, roomId: String, monthCount: String, voucherId: String, voucherNum: String,
        cb: ApiCallbackWrapper
    ) = send(costApp.getPropertyFeeDiscount(estateId, roomId, monthCount, voucherId, voucherNum), cb)

    fun queryByTypeRange(estateId: String, voucherType: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listUsableVouchers(estateId, pageNum, pageSize, voucherType), cb)

    fun fetchVouchers(estateId: String, voucherType: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listUsableVouchers(estateId, pageNum, pageSize, voucherType), cb)

    fun queryMetersByType(estateId: String, voucherType: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listUserVouchers(estateId, pageNum, pageSize, voucherType), cb)

    fun queryPage(estateId: String, voucherType: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listVouchersByType(estateId, pageNum, pageSize, voucherType), cb)

    fun checkVoucher(estateId: String, num: String, voucherId: String, cb: ApiCallbackWrapper) =
        send(costApp.exchangeVoucher(estateId, num, voucherId), cb)

    fun fetchPagedList(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listVoucherCtRecords(estateId, pageNum, pageSize), cb)

    fun fetchByIdRange(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listVoucherUseRecords(estateId, pageNum, pageSize), cb)

    fun queryTimeRange(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listPropertyFeeSchemes(estateId, pageNum, pageSize), cb)

    /**
     * A new charging scheme; the units and rooms it applies to go along only when chosen.
     */
    fun saveChargingRule(bean: EditDataBean, cb: ApiCallbackWrapper) {
        val units = isSet(bean.unit_id_json)
        val rooms = isSet(bean.room_id_json)
        send(
            when {
                units && rooms -> costApp.addPropertyFeeSchemeWithRooms(
                    opt(bean.estate_id), opt(bean.charging_label), opt(bean.platform_call), opt(bean.sms_call),
                    opt(bean.call_day_num),
                    json(bean.unit_id_json), json(bean.room_id_json)
                )
                rooms -> costApp.addPropertyFeeSchemeRoomsOnly(
                    opt(bean.estate_id), opt(bean.charging_label), opt(bean.platform_call), opt(bean.sms_call),
                    opt(bean.call_day_num), json(bean.room_id_json)
                )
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

    fun submitCallPlan(bean: EditDataBean, cb: ApiCallbackWrapper) {
        val units = isSet(bean.unit_id_json)
        val rooms = isSet(bean.room_id_json)
        send(
            when {
                units && rooms -> costApp.updatePropertyFeeSchemeUnitsAndRooms(
                    opt(bean.estate_id), opt(bean.scheme_id), opt(bean.charging_label), opt(bean.platform_call),
                    opt(bean.sms_call),
                    opt(bean.call_day_num), json(bean.unit_id_json), json(bean.room_id_json)
                )
                rooms -> costApp.updatePropertyFeeSchemeRooms(
                    opt(bean.estate_id), opt(bean.scheme_id), opt(bean.charging_label), opt(bean.platform_call),
                    opt(bean.sms_call), opt(bean.call_day_num), json(bean.room_id_json)
                )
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

    fun bindIds(estateId: String, schemeId: String, cb: ApiCallbackWrapper) =
        send(costApp.removePropertyFeeScheme(estateId, schemeId), cb)

    fun queryPaged(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listMonthCarMonths(estateId, pageNum, pageSize), cb)

    fun loadDiscountRecord(bean: EditDataBean, cb: ApiCallbackWrapper) =
        send(costApp.addMonthCarMonth(opt(bean.estate_id), opt(bean.month_discount), opt(bean.month_num)), cb)

    fun fetchMonthRecord(bean: EditDataBean, cb: ApiCallbackWrapper) =
        send(costApp.editMonthCarMonth(opt(bean.month_id), opt(bean.month_discount), opt(bean.month_num)), cb)

    fun fetchByMonth(estateId: String, monthId: String, cb: ApiCallbackWrapper) =
        send(costApp.removeMonthCarMonth(estateId, monthId), cb)

    fun fetchByType2(estateId: String, isCustomMonth: String, cb: ApiCallbackWrapper) =
        send(costApp.enableCloseCustomMonthCar(estateId, isCustomMonth), cb)

    fun loadOne(estateId: String, cb: ApiCallbackWrapper) = send(costApp.isMonthCarCustomMonthEnabled(estateId), cb)

    fun fetchPage2(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(costApp.listPropertyFeeMonths(estateId, pageNum, pageSize), cb)

    fun updateMonthDiscount(bean: EditDataBean, cb: ApiCallbackWrapper) =
        send(costApp.addPropertyFeeMonth(opt(bean.estate_id), opt(bean.month_discount), opt(bean.month_num)), cb)

    fun saveMonthDiscount(bean: EditDataBean, cb: ApiCallbackWrapper) =
        send(costApp.editPropertyFeeMonth(opt(bean.month_id), opt(bean.month_discount), opt(bean.month_num)), cb)

    fun queryMonthlyBill(estateId: String, monthId: String, cb: ApiCallbackWrapper) =
        send(costApp.removePropertyFeeMonth(estateId, monthId), cb)

    fun fetchByTypeName(estateId: String, isCustomMonth: String, cb: ApiCallbackWrapper) =
        send(costApp.enableCloseCustomPropertyFeeMonth(estateId, isCustomMonth), cb)

    fun fetchVisitorDetail(estateId: String, cb: ApiCallbackWrapper) =
        send(costApp.isPropertyFeeCustomMonthEnabled(estateId), cb)

    // ---- CONFIG-APP: selections, advertising, FAQ, phone book, bus lines ----

    fun fetchDetail2(rnid: String, cb: ApiCallbackWrapper) = send(configApp.getRegionSelectTree(rnid), cb)

    fun loadNation(cb: ApiCallbackWrapper) = send(configApp.getNation(), cb)

    fun getAllEstateSelect(cb: ApiCallbackWrapper) = send(configApp.getAllEstateSelect(), cb)

    fun fetchPairById(estateId: String, cb: ApiCallbackWrapper) = send(configApp.listEffectiveAdvertising(estateId), cb)

    fun queryByIdPair(estateId: String, roomId: String, cb: ApiCallbackWrapper) =
        send(configApp.getRoomPersonSelect(estateId, roomId), cb)

    fun removeItem2(estateId: String, cb: ApiCallbackWrapper) = send(configApp.getAppPropertyAuthority(estateId), cb)

    /** The manager's permission codes, the one list of texts the service answers. */
    fun fetchByKey(estateId: String, cb: ApiCallbackWrapper) = send(configApp.getAppPropertyAuthority(estateId), cb)

    /** The estate's customer service staff (csad/getList): for UserCustomer, whose fetchByKey name is taken. */
    fun fetchCsadList(estateId: String, cb: ApiCallbackWrapper) = send(configApp.listCsad(estateId), cb)

    fun fetchList(estateId: String, cb: ApiCallbackWrapper) = send(configApp.getWorkOrderIconList(), cb)

    fun fetchById(estateId: String, cb: ApiCallbackWrapper) = send(configApp.getWorkOrderTypeSelect(estateId), cb)

    fun getWorkOrderTypeShowList(estateId: String, cb: ApiCallbackWrapper) =
        send(configApp.getWorkOrderTypeShowList(estateId), cb)

    fun fetchByType3(estateId: String, workOrderTypeId: String, cb: ApiCallbackWrapper) =
        send(configApp.getStaffSelect(estateId, workOrderTypeId), cb)

    fun disableById(estateId: String, cb: ApiCallbackWrapper) = send(configApp.getDoorAccessSelectTree(estateId), cb)

    fun fetchDetails2(estateId: String, cb: ApiCallbackWrapper) = send(configApp.listRaindropTaskEstate(estateId), cb)

    fun loadMessageType(estateId: String, cb: ApiCallbackWrapper) = send(configApp.getTaskConfigList(), cb)

    fun fetchStatusById(estateId: String, cb: ApiCallbackWrapper) = send(configApp.getUnitOrRoomSelect(estateId), cb)

    fun fetchById5(estateId: String, cb: ApiCallbackWrapper) = send(configApp.getRegionSelect(estateId), cb)

    fun fetchRegions(estateId: String, cb: ApiCallbackWrapper) = send(configApp.getRegionSelect(estateId), cb)

    /** Buildings of a region; the third id is not part of the query. */
    fun fetchRecordReversed(estateId: String, regionId: String, otherId: String, cb: ApiCallbackWrapper) =
        send(configApp.getBuildingSelect(regionId, estateId), cb)

    fun fetchByThreeIds(estateId: String, regionId: String, buildingId: String, cb: ApiCallbackWrapper) =
        send(configApp.getUnitSelect(estateId, regionId, buildingId), cb)

    fun fetchByKeyPair(estateId: String, unitId: String, cb: ApiCallbackWrapper) =
        send(configApp.getFloorSelect(estateId, unitId), cb)

    fun fetchRecordByKeys(estateId: String, floorId: String, buildingId: String, cb: ApiCallbackWrapper) =
        send(configApp.getRoomSelect(estateId, floorId, buildingId), cb)

    fun fetchByLocation(estateId: String, unitId: String, floorId: String, buildingId: String, cb: ApiCallbackWrapper) =
        send(configApp.getRoomCount(estateId, unitId, floorId, buildingId), cb)

    fun fetchDetails(estateId: String, cb: ApiCallbackWrapper) = send(configApp.getRoomListByUsid(estateId), cb)

    fun fetchOrderDetail(estateId: String, cb: ApiCallbackWrapper) = send(configApp.getDeviceTypeSelect(estateId), cb)

    fun fetchTypedPair(estateId: String, cb: ApiCallbackWrapper) = send(configApp.getGgpDeviceSelect(estateId), cb)

    fun removeRecord(estateId: String, cb: ApiCallbackWrapper) = send(configApp.getIdentityTypeSelect(estateId), cb)

    fun fetchByTypeId(estateId: String, identityId: String, cb: ApiCallbackWrapper) =
        send(configApp.getHouseholderRelationSelect(estateId, identityId), cb)

    fun fetchSummaryById(estateId: String, cb: ApiCallbackWrapper) = send(configApp.getDepartmentSelect(estateId), cb)

    fun fetchById2(estateId: String, cb: ApiCallbackWrapper) = send(configApp.getDepartmentStaffTree(estateId), cb)

    fun fetchRecordByCodeAlt(estateId: String, cb: ApiCallbackWrapper) =
        send(configApp.getDepartmentPermissionSelect(estateId), cb)

    fun fetchByIdCount(estateId: String, cb: ApiCallbackWrapper) = send(configApp.getNotEstateIdList(estateId), cb)

    fun searchByPlatform(platformLogo: String, platformId: String, searchValue: String, cb: ApiCallbackWrapper) =
        send(configApp.searchFriend(platformLogo, platformId, searchValue), cb)

    fun loadById(estateId: String, cb: ApiCallbackWrapper) = send(configApp.listCommonProblemTypes(estateId), cb)

    fun queryFiltered(
        estateId: String, typeId: String, pageNum: Int, pageSize: Int, terminalType: String, problemTitle: String,
        cb: ApiCallbackWrapper
    ) = send(configApp.listCommonProblems(estateId, typeId, pageNum, pageSize, terminalType, problemTitle), cb)

    fun queryByIds(estateId: String, pid: String,
    cb: ApiCallbackWrapper) = send(configApp.listCommonPhones(estateId, pid), cb)

    fun updateName(estateId: String, pageNum: Int, pageSize: Int, pathName: String, cb: ApiCallbackWrapper) =
        send(configApp.listBusPaths(estateId, pageNum, pageSize, pathName), cb)

    // ---- Message tab (MessageFragment): its lists, friend removal and marking read ----

    fun listMyInforms(estateId: String, userType: String, pageNum: Int, pageSize: Int, isRead: String, cb: ApiCallbackWrapper) =
        send(propertyApp.listMyInforms(estateId, userType, pageNum, pageSize, isRead), cb)

    fun stampInform(estateId: String, userType: String, cb: ApiCallbackWrapper) =
        send(propertyApp.stampInform(estateId, userType), cb)

    fun listMsgAccounts(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(propertyApp.listMsgAccounts(estateId, pageNum, pageSize), cb)

    fun listMsgBacklogs(estateId: String, pageNum: Int, pageSize: Int, msgType: String, msgState: String, cb: ApiCallbackWrapper) =
        send(propertyApp.listMsgBacklogs(estateId, pageNum, pageSize, msgType, msgState), cb)

    fun updateClearAccountRead(estateId: String, cb: ApiCallbackWrapper) = send(propertyApp.updateClearAccountRead(estateId), cb)

    fun updateClearSystemRead(estateId: String, cb: ApiCallbackWrapper) = send(propertyApp.updateClearSystemRead(estateId), cb)

    fun updateClearBacklogRead(estateId: String, msgType: String, msgState: String, cb: ApiCallbackWrapper) =
        send(propertyApp.updateClearBacklogRead(estateId, msgType, msgState), cb)

    fun listMessageGroups(estateId: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(userApp.listMessageGroups(estateId, pageNum, pageSize), cb)

    fun listFriends(estateId: String, cb: ApiCallbackWrapper) = send(userApp.listFriends(estateId), cb)

    fun removeFriend(estateId: String, friendId: String, cb: ApiCallbackWrapper) =
        send(userApp.removeFriend(estateId, friendId), cb)

    // ---- Shopping index: goods types and goods ----

    fun loadAll(cb: ApiCallbackWrapper) = send(shopping.getTypeList(), cb)

    fun queryByType(estateId: String, type: String, pageNum: Int, pageSize: Int, cb: ApiCallbackWrapper) =
        send(shopping.listWares(type, pageNum, pageSize), cb)

    // ---- File service: uploads (the answer carries the stored file_path) ----

    fun submitBatchByEstate(fileSourceId: String, files: List<MultipartBody.Part>, cb: ApiCallbackWrapper) =
        send(fileService.uploadFilesWithSource(fileSourceId, ArrayList(files)), cb)

    fun submitJsonById(fileSourceId: String, files: List<MultipartBody.Part>, cb: ApiCallbackWrapper) =
        send(fileService.uploadFilesWithSource(fileSourceId, ArrayList(files)), cb)

    fun submitJsonBatch(files: List<MultipartBody.Part>, cb: ApiCallbackWrapper) =
        send(fileService.uploadFiles(ArrayList(files)), cb)
}

