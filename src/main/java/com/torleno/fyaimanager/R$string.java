/*
 * Holds integer ids that name the app's string resources, so code can pass a compact int to
 * Context.getString, Resources.getString or a view's setText instead of embedding text. The class
 * has no state or behaviour: apart from the private constructor, every member is a static final
 * int, and an id only means something when it is looked up through the Resources of this same
 * build. Each field is a compile-time constant, so the Java compiler copies its value into any
 * class that reads it. A changed id therefore reaches those classes only after they are rebuilt as
 * well.
 */
package com.torleno.fyaimanager;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated and serves only as a namespace for the constants below. All of those constants
 * share 0x7f13 in their upper sixteen bits.
 */
public final class R$string {
  /**
   * Ids are opaque handles to be looked up at run time. Don't store the number in preferences, a
   * database or anything kept across app updates, because a rebuild with strings added or removed
   * can give the same name a different value.
   */
  public static final int app_name = 0x7f130036;

  /**
   * The low sixteen bits jump from 0x0036 for app_name to 0x0046 here with no field in between, so
   * code must not assume the ids are consecutive or work out one name's id from another's.
   */
  public static final int confirm = 0x7f130046;

  public static final int dialog_login_title = 0x7f130047;

  /**
   * Resources.getIdentifier resolves by resource name rather than through this field, so any code
   * that builds the name as a string has to match this exact spelling, isUp, including the capital
   * U.
   */
  public static final int isUp = 0x7f1300aa;

  public static final int load_more = 0x7f1300ad;

  public static final int load_no_more = 0x7f1300ae;

  public static final int network_stu = 0x7f1300e9;

  /**
   * Context.getString returns the text for the locale in effect when it is called. A value fetched
   * once and cached will not follow a later language change; fetch it again after a configuration
   * change.
   */
  public static final int no_data = 0x7f1300ea;

  public static final int no_data1 = 0x7f1300eb;

  public static final int original_y = 0x7f1300ee;

  public static final int spd = 0x7f13014f;

  /**
   * Resources.getString throws Resources.NotFoundException when the id has no entry in the loaded
   * resources. An int from another app or build passed in place of one of these constants
   * therefore fails with an exception instead of returning null.
   */
  public static final int toast_input_null = 0x7f130158;

  public static final int toast_timeout = 0x7f130159;

  /**
   * Worked number: 0x7f13015a is 2131951962 in decimal. Debuggers and some logs print ids in
   * decimal, and converting back to hex is the quickest way to match a logged id to a name in this
   * list.
   */
  public static final int tv_add = 0x7f13015a;

  public static final int tv_album = 0x7f13015b;

  public static final int tv_answer_sheet = 0x7f13015c;

  public static final int tv_appointment_cl_time = 0x7f13015d;

  public static final int tv_bdfj = 0x7f13015e;

  public static final int tv_begin = 0x7f13015f;

  public static final int tv_begin_time = 0x7f130160;

  public static final int tv_birthday = 0x7f130161;

  public static final int tv_bsby = 0x7f130162;

  public static final int tv_cancel = 0x7f130163;

  public static final int tv_cancel_login = 0x7f130164;

  public static final int tv_cb_jl = 0x7f130165;

  public static final int tv_change_living = 0x7f130166;

  public static final int tv_change_living_hint = 0x7f130167;

  public static final int tv_check_in = 0x7f130168;

  public static final int tv_cl = 0x7f130169;

  public static final int tv_cl_fees = 0x7f13016a;

  public static final int tv_cl_fees_pz = 0x7f13016b;

  public static final int tv_cl_pz = 0x7f13016c;

  public static final int tv_cl_res = 0x7f13016d;

  public static final int tv_classify = 0x7f13016e;

  public static final int tv_clouds_title = 0x7f13016f;

  public static final int tv_clr = 0x7f130170;

  public static final int tv_clxx = 0x7f130171;

  public static final int tv_con = 0x7f130172;

  public static final int tv_confirm = 0x7f130173;

  public static final int tv_content = 0x7f130174;

  public static final int tv_copy_done = 0x7f130175;

  public static final int tv_copy_no_done = 0x7f130176;

  public static final int tv_coup = 0x7f130177;

  public static final int tv_data_analysis = 0x7f130178;

  public static final int tv_dbsx = 0x7f130179;

  public static final int tv_dcl = 0x7f13017a;

  public static final int tv_del = 0x7f13017b;

  public static final int tv_department = 0x7f13017c;

  public static final int tv_department_add = 0x7f13017d;

  public static final int tv_department_name = 0x7f13017e;

  public static final int tv_department_people = 0x7f13017f;

  public static final int tv_department_per = 0x7f130180;

  public static final int tv_department_per1 = 0x7f130181;

  public static final int tv_desc = 0x7f130182;

  public static final int tv_description = 0x7f130183;

  public static final int tv_door_access = 0x7f130184;

  public static final int tv_door_access_h = 0x7f130185;

  public static final int tv_door_access_h1 = 0x7f130186;

  public static final int tv_dpd = 0x7f130187;

  public static final int tv_edit = 0x7f130188;

  public static final int tv_edit1 = 0x7f130189;

  public static final int tv_electric = 0x7f13018a;

  public static final int tv_electric1 = 0x7f13018b;

  public static final int tv_end = 0x7f13018c;

  public static final int tv_end_time = 0x7f13018d;

  public static final int tv_equipment_all = 0x7f13018e;

  public static final int tv_equipment_desc = 0x7f13018f;

  public static final int tv_equipment_gz_num = 0x7f130190;

  public static final int tv_equipment_num = 0x7f130191;

  public static final int tv_equipment_type = 0x7f130192;

  public static final int tv_equipment_vx_num = 0x7f130193;

  public static final int tv_ex_des = 0x7f130194;

  public static final int tv_ex_toast = 0x7f130195;

  public static final int tv_ex_toast_des = 0x7f130196;

  public static final int tv_ex_type = 0x7f130197;

  public static final int tv_exercise_btn = 0x7f130198;

  public static final int tv_exercise_hint = 0x7f130199;

  public static final int tv_family_add = 0x7f13019a;

  public static final int tv_family_name = 0x7f13019b;

  public static final int tv_family_no = 0x7f13019c;

  public static final int tv_family_relation = 0x7f13019d;

  public static final int tv_father = 0x7f13019e;

  public static final int tv_feed_unit = 0x7f13019f;

  public static final int tv_fkyq = 0x7f1301a0;

  public static final int tv_floor = 0x7f1301a1;

  public static final int tv_foot_no_data = 0x7f1301a2;

  public static final int tv_function_all = 0x7f1301a3;

  public static final int tv_function_used = 0x7f1301a4;

  public static final int tv_gas = 0x7f1301a5;

  public static final int tv_ggyb = 0x7f1301a6;

  public static final int tv_head = 0x7f1301a7;

  public static final int tv_house_info = 0x7f1301a8;

  public static final int tv_house_info_yw = 0x7f1301a9;

  public static final int tv_house_js = 0x7f1301aa;

  public static final int tv_human = 0x7f1301ab;

  public static final int tv_image_upload = 0x7f1301ac;

  public static final int tv_img = 0x7f1301ad;

  public static final int tv_info_base = 0x7f1301ae;

  public static final int tv_info_other = 0x7f1301af;

  public static final int tv_info_wy = 0x7f1301b0;

  public static final int tv_input_hint = 0x7f1301b1;

  public static final int tv_jhj = 0x7f1301b2;

  public static final int tv_jk_camerasd = 0x7f1301b3;

  public static final int tv_lib = 0x7f1301b4;

  /**
   * Resources.getText keeps any styling spans in the resource, while getString returns a plain
   * String without them. Use getText when markup in the string must survive into the view.
   */
  public static final int tv_login = 0x7f1301b5;

  public static final int tv_login_in = 0x7f1301b6;

  public static final int tv_login_no = 0x7f1301b7;

  public static final int tv_logout = 0x7f1301b8;

  public static final int tv_lxdh = 0x7f1301b9;

  public static final int tv_lxr = 0x7f1301ba;

  public static final int tv_manager = 0x7f1301bb;

  public static final int tv_mission = 0x7f1301bc;

  public static final int tv_month = 0x7f1301bd;

  public static final int tv_more = 0x7f1301be;

  public static final int tv_more_menu = 0x7f1301bf;

  public static final int tv_mother = 0x7f1301c0;

  public static final int tv_msg = 0x7f1301c1;

  public static final int tv_msg_all = 0x7f1301c2;

  public static final int tv_msg_friends = 0x7f1301c3;

  public static final int tv_msg_hd = 0x7f1301c4;

  public static final int tv_msg_no_read = 0x7f1301c5;

  public static final int tv_msg_read = 0x7f1301c6;

  public static final int tv_msg_zh = 0x7f1301c7;

  /**
   * Names that differ only by a trailing 1, such as tv_name and tv_name1, are separate resources
   * with separate ids. Nothing links their text, so editing one leaves the other unchanged.
   */
  public static final int tv_name = 0x7f1301c8;

  public static final int tv_name1 = 0x7f1301c9;

  public static final int tv_nation = 0x7f1301ca;

  public static final int tv_next = 0x7f1301cb;

  public static final int tv_nickname = 0x7f1301cc;

  public static final int tv_no = 0x7f1301cd;

  public static final int tv_no_info = 0x7f1301ce;

  public static final int tv_no_login_hint = 0x7f1301cf;

  public static final int tv_normal = 0x7f1301d0;

  public static final int tv_notice = 0x7f1301d1;

  /**
   * TextView.setText has an int overload that treats its argument as a string resource id, so
   * these constants can be passed to it directly. An ordinary number such as a count must be
   * turned into text first, or the lookup for that number fails.
   */
  public static final int tv_num = 0x7f1301d2;

  public static final int tv_one = 0x7f1301d3;

  public static final int tv_overdue = 0x7f1301d4;

  public static final int tv_owner = 0x7f1301d5;

  public static final int tv_password = 0x7f1301d6;

  public static final int tv_pay = 0x7f1301d7;

  public static final int tv_pd = 0x7f1301d8;

  public static final int tv_phone = 0x7f1301d9;

  public static final int tv_photo = 0x7f1301da;

  public static final int tv_pj = 0x7f1301db;

  public static final int tv_pj_info = 0x7f1301dc;

  public static final int tv_pj_star = 0x7f1301dd;

  public static final int tv_post = 0x7f1301de;

  public static final int tv_progress_sc = 0x7f1301df;

  public static final int tv_push_equipment = 0x7f1301e0;

  public static final int tv_pw_new = 0x7f1301e1;

  public static final int tv_pw_new_c = 0x7f1301e2;

  public static final int tv_pw_old = 0x7f1301e3;

  public static final int tv_question_again = 0x7f1301e4;

  public static final int tv_question_h = 0x7f1301e5;

  public static final int tv_question_last = 0x7f1301e6;

  public static final int tv_question_next = 0x7f1301e7;

  public static final int tv_question_res = 0x7f1301e8;

  public static final int tv_rain = 0x7f1301e9;

  public static final int tv_receiving_object = 0x7f1301ea;

  public static final int tv_receiving_object_hint = 0x7f1301eb;

  public static final int tv_room_bing = 0x7f1301ec;

  public static final int tv_room_bing1 = 0x7f1301ed;

  public static final int tv_room_family = 0x7f1301ee;

  public static final int tv_room_feed = 0x7f1301ef;

  public static final int tv_room_fjmj = 0x7f1301f0;

  public static final int tv_room_jz = 0x7f1301f1;

  public static final int tv_room_name = 0x7f1301f2;

  public static final int tv_room_no = 0x7f1301f3;

  public static final int tv_room_owner = 0x7f1301f4;

  /**
   * These are plain ints, so the compiler accepts a string id anywhere an int is expected,
   * including a style or layout parameter. That mistake only shows up at run time as a missing or
   * wrong resource.
   */
  public static final int tv_save = 0x7f1301f5;

  public static final int tv_save_push = 0x7f1301f6;

  public static final int tv_sb = 0x7f1301f7;

  public static final int tv_select_hint = 0x7f1301f8;

  public static final int tv_smrz = 0x7f1301f9;

  public static final int tv_submit = 0x7f1301fa;

  public static final int tv_tab_cl = 0x7f1301fb;

  public static final int tv_tab_pd = 0x7f1301fc;

  public static final int tv_tab_pj = 0x7f1301fd;

  public static final int tv_tab_sb = 0x7f1301fe;

  public static final int tv_tel = 0x7f1301ff;

  public static final int tv_templates = 0x7f130200;

  public static final int tv_test_res = 0x7f130201;

  public static final int tv_time = 0x7f130202;

  public static final int tv_title_add = 0x7f130203;

  public static final int tv_title_cl_type = 0x7f130204;

  public static final int tv_title_exercise = 0x7f130205;

  public static final int tv_title_exercise_h = 0x7f130206;

  public static final int tv_title_house = 0x7f130207;

  public static final int tv_title_info = 0x7f130208;

  public static final int tv_title_notice = 0x7f130209;

  public static final int tv_title_qhxq = 0x7f13020a;

  public static final int tv_title_sb_type = 0x7f13020b;

  public static final int tv_title_test = 0x7f13020c;

  public static final int tv_title_work = 0x7f13020d;

  public static final int tv_title_work_desc = 0x7f13020e;

  public static final int tv_title_wyfw = 0x7f13020f;

  public static final int tv_type = 0x7f130210;

  public static final int tv_unit = 0x7f130211;

  public static final int tv_upload = 0x7f130212;

  public static final int tv_user = 0x7f130213;

  public static final int tv_user_bill = 0x7f130214;

  public static final int tv_user_cars = 0x7f130215;

  public static final int tv_user_cars_add = 0x7f130216;

  public static final int tv_user_coup = 0x7f130217;

  public static final int tv_user_family = 0x7f130218;

  public static final int tv_user_info = 0x7f130219;

  public static final int tv_user_kf = 0x7f13021a;

  public static final int tv_user_kmpz = 0x7f13021b;

  public static final int tv_user_mission = 0x7f13021c;

  public static final int tv_user_msg = 0x7f13021d;

  public static final int tv_user_qr = 0x7f13021e;

  public static final int tv_user_qr_login = 0x7f13021f;

  public static final int tv_user_ques = 0x7f130220;

  public static final int tv_user_room = 0x7f130221;

  public static final int tv_user_setting = 0x7f130222;

  public static final int tv_user_theme = 0x7f130223;

  public static final int tv_user_zone = 0x7f130224;

  public static final int tv_user_zt = 0x7f130225;

  public static final int tv_v_b_time = 0x7f130226;

  public static final int tv_v_cars = 0x7f130227;

  public static final int tv_v_e_time = 0x7f130228;

  public static final int tv_v_info = 0x7f130229;

  public static final int tv_v_name = 0x7f13022a;

  public static final int tv_v_num = 0x7f13022b;

  public static final int tv_v_phone = 0x7f13022c;

  public static final int tv_video = 0x7f13022d;

  public static final int tv_water = 0x7f13022e;

  public static final int tv_work_cl = 0x7f13022f;

  public static final int tv_work_pd = 0x7f130230;

  public static final int tv_work_sb = 0x7f130231;

  public static final int tv_workbench = 0x7f130232;

  public static final int tv_wxwj = 0x7f130233;

  public static final int tv_wy = 0x7f130234;

  public static final int tv_wyfw_hint = 0x7f130235;

  public static final int tv_xtcl = 0x7f130236;

  public static final int tv_xtcl_reason = 0x7f130237;

  public static final int tv_xtr = 0x7f130238;

  public static final int tv_yckm = 0x7f130239;

  public static final int tv_yes = 0x7f13023a;

  public static final int tv_yz = 0x7f13023b;

  public static final int tv_yzyb = 0x7f13023c;

  public static final int tv_zone = 0x7f13023d;

  /**
   * From here the names carry an xupdate_ prefix. The values jump from 0x7f13023d to 0x7f130266
   * and then run consecutively to 0x7f130271, one per field, to the end of the list.
   */
  public static final int xupdate_connecting_service = 0x7f130266;

  public static final int xupdate_download_complete = 0x7f130267;

  public static final int xupdate_lab_background_update = 0x7f130268;

  public static final int xupdate_lab_downloading = 0x7f130269;

  public static final int xupdate_lab_ignore = 0x7f13026a;

  public static final int xupdate_lab_install = 0x7f13026b;

  public static final int xupdate_lab_new_version_size = 0x7f13026c;

  public static final int xupdate_lab_ready_update = 0x7f13026d;

  public static final int xupdate_lab_update = 0x7f13026e;

  public static final int xupdate_start_download = 0x7f13026f;

  public static final int xupdate_tip_download_url_error = 0x7f130270;

  public static final int xupdate_tip_permissions_reject = 0x7f130271;

  /**
   * Private so that no instance can be created; every constant is read through the class name, and
   * an instance would hold no state anyway.
   */
  private R$string() {}
}
