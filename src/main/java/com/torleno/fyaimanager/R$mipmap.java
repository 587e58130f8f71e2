/*
 * Maps each mipmap image name to the integer resource id that the Android resource system uses to
 * find that image. All values share the upper half 0x7f0f. Their lower 16 bits count up by one in
 * ASCII name order, from 0x0000 for arrow_b to 0x0184 for product_reduce_icon, which gives 389
 * entries. Every field is a compile-time constant, so code that reads one gets the literal copied
 * into it when compiled. The class has no state, no methods and no required call order.
 */
package com.torleno.fyaimanager;

/**
 * Works only as a namespace of static constants. Being final and having only a private
 * constructor, it can neither be subclassed nor instantiated from outside. An id is useful only
 * when it is handed to an Android Resources lookup for the same build, and there it stands for the
 * named image.
 */
public final class R$mipmap {
  /**
   * Follows the standard Android id layout: 0x7f is the application package byte, 0x0f is the type
   * byte shared by every field here, and 0x0000 is this entry's index. arrow_b takes index 0
   * because it sorts first of all the names.
   */
  public static final int arrow_b = 0x7f0f0000;

  /**
   * Index 1: arrow_b and arrow_r match up to the last letter, and 'b' sorts before 'r'.
   */
  public static final int arrow_r = 0x7f0f0001;

  public static final int banner1 = 0x7f0f0002;

  public static final int banner2 = 0x7f0f0003;

  public static final int banner4 = 0x7f0f0004;

  /**
   * Shows the prefix rule: bg_big sorts before bg_big1 because it is a prefix of that name, so it
   * takes 0x05 and bg_big1 takes 0x06.
   */
  public static final int bg_big = 0x7f0f0005;

  public static final int bg_big1 = 0x7f0f0006;

  public static final int bg_big2 = 0x7f0f0007;

  public static final int bg_big3 = 0x7f0f0008;

  public static final int bg_big4 = 0x7f0f0009;

  public static final int bg_big5 = 0x7f0f000a;

  public static final int bg_big6 = 0x7f0f000b;

  public static final int bg_big7 = 0x7f0f000c;

  public static final int bg_cars_item = 0x7f0f000d;

  public static final int bg_chat_left = 0x7f0f000e;

  public static final int bg_chat_right = 0x7f0f000f;

  public static final int bg_clouds_mall = 0x7f0f0010;

  public static final int bg_commonly_phone = 0x7f0f0011;

  public static final int bg_coupons_dh = 0x7f0f0012;

  public static final int bg_coupons_item = 0x7f0f0013;

  public static final int bg_coupons_sy = 0x7f0f0014;

  public static final int bg_door = 0x7f0f0015;

  public static final int bg_item_customer = 0x7f0f0016;

  public static final int bg_item_pw = 0x7f0f0017;

  public static final int bg_item_top = 0x7f0f0018;

  public static final int bg_item_wy = 0x7f0f0019;

  public static final int bg_mission_mall = 0x7f0f001a;

  public static final int bg_mission_xsc = 0x7f0f001b;

  public static final int bg_mission_xsc1 = 0x7f0f001c;

  public static final int bg_misson_bg = 0x7f0f001d;

  public static final int bg_misson_bg1 = 0x7f0f001e;

  /**
   * bg_no_data (0x1f), bg_no_data1 (0x20) and bg_no_data_learn (0x21) show digits sorting before
   * the underscore, since '1' is 0x31 and '_' is 0x5F. A digit suffix therefore lands ahead of an
   * underscore suffix on the same stem.
   */
  public static final int bg_no_data = 0x7f0f001f;

  public static final int bg_no_data1 = 0x7f0f0020;

  public static final int bg_no_data_learn = 0x7f0f0021;

  public static final int bg_o_door = 0x7f0f0022;

  public static final int bg_open_door_item = 0x7f0f0023;

  public static final int bg_open_door_item1 = 0x7f0f0024;

  public static final int bg_parking_coup = 0x7f0f0025;

  public static final int bg_parking_coup_big = 0x7f0f0026;

  public static final int bg_parking_coup_code = 0x7f0f0027;

  public static final int bg_pc_scan = 0x7f0f0028;

  public static final int bg_rain = 0x7f0f0029;

  public static final int bg_room_bd = 0x7f0f002a;

  public static final int bg_tab = 0x7f0f002b;

  public static final int bg_tab_select = 0x7f0f002c;

  public static final int bg_theme_big1 = 0x7f0f002d;

  public static final int bg_theme_big2 = 0x7f0f002e;

  public static final int bg_theme_big3 = 0x7f0f002f;

  public static final int bg_theme_big4 = 0x7f0f0030;

  public static final int bg_theme_big5 = 0x7f0f0031;

  public static final int bg_theme_title1 = 0x7f0f0032;

  public static final int bg_theme_title2 = 0x7f0f0033;

  public static final int bg_theme_title3 = 0x7f0f0034;

  public static final int bg_theme_title4 = 0x7f0f0035;

  public static final int bg_theme_title5 = 0x7f0f0036;

  public static final int bg_title = 0x7f0f0037;

  public static final int bg_title1 = 0x7f0f0038;

  public static final int bg_title2 = 0x7f0f0039;

  public static final int bg_title3 = 0x7f0f003a;

  public static final int bg_title4 = 0x7f0f003b;

  public static final int bg_title5 = 0x7f0f003c;

  public static final int bg_title6 = 0x7f0f003d;

  /**
   * bg_title7 takes 0x3e and bg_title_big1 comes next at 0x3f, because '7' sorts below '_'.
   */
  public static final int bg_title7 = 0x7f0f003e;

  public static final int bg_title_big1 = 0x7f0f003f;

  public static final int bg_title_big2 = 0x7f0f0040;

  public static final int bg_update_top = 0x7f0f0041;

  public static final int bg_zone_title = 0x7f0f0042;

  public static final int fy_logo = 0x7f0f0043;

  public static final int head_img = 0x7f0f0044;

  public static final int head_img_1 = 0x7f0f0045;

  /**
   * Starts the ic_ run at index 0x46 (70). Every earlier name starts with a, b, f or h, which all
   * sort below 'i'.
   */
  public static final int ic_add = 0x7f0f0046;

  public static final int ic_auth_dialog = 0x7f0f0047;

  public static final int ic_auth_f = 0x7f0f0048;

  public static final int ic_auth_s = 0x7f0f0049;

  public static final int ic_bill_pay1 = 0x7f0f004a;

  public static final int ic_bill_pay2 = 0x7f0f004b;

  public static final int ic_bill_pay3 = 0x7f0f004c;

  public static final int ic_bill_pay4 = 0x7f0f004d;

  public static final int ic_bill_pay5 = 0x7f0f004e;

  public static final int ic_bill_pay6 = 0x7f0f004f;

  public static final int ic_bill_pay_f = 0x7f0f0050;

  public static final int ic_bill_pay_s = 0x7f0f0051;

  public static final int ic_binding_yz = 0x7f0f0052;

  public static final int ic_binding_yzcy = 0x7f0f0053;

  public static final int ic_binding_zh = 0x7f0f0054;

  public static final int ic_binding_zhcy = 0x7f0f0055;

  public static final int ic_birthday = 0x7f0f0056;

  public static final int ic_black2 = 0x7f0f0057;

  public static final int ic_bus_begin = 0x7f0f0058;

  public static final int ic_bus_end = 0x7f0f0059;

  public static final int ic_bus_path = 0x7f0f005a;

  public static final int ic_bus_price = 0x7f0f005b;

  public static final int ic_bus_tab = 0x7f0f005c;

  public static final int ic_camera = 0x7f0f005d;

  public static final int ic_care1 = 0x7f0f005e;

  public static final int ic_care2 = 0x7f0f005f;

  public static final int ic_care3 = 0x7f0f0060;

  public static final int ic_care_people = 0x7f0f0061;

  public static final int ic_cars_left = 0x7f0f0062;

  public static final int ic_cb = 0x7f0f0063;

  public static final int ic_cb_date = 0x7f0f0064;

  public static final int ic_cb_edit = 0x7f0f0065;

  public static final int ic_cb_f = 0x7f0f0066;

  public static final int ic_cb_item = 0x7f0f0067;

  public static final int ic_cb_n = 0x7f0f0068;

  public static final int ic_cb_next = 0x7f0f0069;

  public static final int ic_cb_unit = 0x7f0f006a;

  public static final int ic_cb_zone = 0x7f0f006b;

  public static final int ic_chat_com_add = 0x7f0f006c;

  public static final int ic_chat_com_del = 0x7f0f006d;

  public static final int ic_chat_com_edit = 0x7f0f006e;

  public static final int ic_chat_emo = 0x7f0f006f;

  public static final int ic_chat_tab_more = 0x7f0f0070;

  public static final int ic_chat_tab_send = 0x7f0f0071;

  public static final int ic_chat_tab_text = 0x7f0f0072;

  public static final int ic_chat_tab_voice = 0x7f0f0073;

  public static final int ic_chat_yd = 0x7f0f0074;

  public static final int ic_check_in_room = 0x7f0f0075;

  public static final int ic_close = 0x7f0f0076;

  public static final int ic_clouds_mall_right = 0x7f0f0077;

  public static final int ic_clouds_mall_top = 0x7f0f0078;

  public static final int ic_coupons_dh = 0x7f0f0079;

  public static final int ic_coupons_dh_item = 0x7f0f007a;

  public static final int ic_coupons_dh_t = 0x7f0f007b;

  public static final int ic_coupons_sy = 0x7f0f007c;

  public static final int ic_coupons_sy_t = 0x7f0f007d;

  public static final int ic_date = 0x7f0f007e;

  public static final int ic_del = 0x7f0f007f;

  public static final int ic_delete = 0x7f0f0080;

  public static final int ic_dialog_close = 0x7f0f0081;

  public static final int ic_dialog_test_title = 0x7f0f0082;

  public static final int ic_door = 0x7f0f0083;

  public static final int ic_door_peri = 0x7f0f0084;

  public static final int ic_door_pull = 0x7f0f0085;

  public static final int ic_door_sort = 0x7f0f0086;

  public static final int ic_drop = 0x7f0f0087;

  public static final int ic_edit_h = 0x7f0f0088;

  public static final int ic_equi_error = 0x7f0f0089;

  public static final int ic_equi_num = 0x7f0f008a;

  public static final int ic_exercise_all = 0x7f0f008b;

  public static final int ic_exercise_bg = 0x7f0f008c;

  public static final int ic_exercise_item = 0x7f0f008d;

  public static final int ic_exercise_left = 0x7f0f008e;

  public static final int ic_exercise_right = 0x7f0f008f;

  public static final int ic_fees_pay = 0x7f0f0090;

  public static final int ic_fees_save = 0x7f0f0091;

  public static final int ic_go_up = 0x7f0f0092;

  public static final int ic_h_room = 0x7f0f0093;

  public static final int ic_head = 0x7f0f0094;

  public static final int ic_home_bmgl = 0x7f0f0095;

  /**
   * ic_home_btn, ic_home_btn1 and ic_home_btn_door repeat the bare, digit, underscore order seen
   * with bg_no_data.
   */
  public static final int ic_home_btn = 0x7f0f0096;

  public static final int ic_home_btn1 = 0x7f0f0097;

  public static final int ic_home_btn_door = 0x7f0f0098;

  public static final int ic_home_fjda = 0x7f0f0099;

  public static final int ic_home_fwgdlx = 0x7f0f009a;

  public static final int ic_home_gdjj = 0x7f0f009b;

  public static final int ic_home_liv_base = 0x7f0f009c;

  public static final int ic_home_liv_qx = 0x7f0f009d;

  public static final int ic_home_mission = 0x7f0f009e;

  public static final int ic_home_mjgl = 0x7f0f009f;

  public static final int ic_home_more = 0x7f0f00a0;

  public static final int ic_home_tcyj = 0x7f0f00a1;

  public static final int ic_home_test = 0x7f0f00a2;

  public static final int ic_home_wcxj = 0x7f0f00a3;

  public static final int ic_home_wyjf = 0x7f0f00a4;

  public static final int ic_home_xqsflx = 0x7f0f00a5;

  public static final int ic_home_ydjf = 0x7f0f00a6;

  public static final int ic_home_zncb = 0x7f0f00a7;

  public static final int ic_house_room_n = 0x7f0f00a8;

  public static final int ic_house_room_r = 0x7f0f00a9;

  public static final int ic_id_card = 0x7f0f00aa;

  public static final int ic_idle_left = 0x7f0f00ab;

  public static final int ic_img_close = 0x7f0f00ac;

  public static final int ic_input = 0x7f0f00ad;

  public static final int ic_item = 0x7f0f00ae;

  public static final int ic_item1 = 0x7f0f00af;

  public static final int ic_l_car = 0x7f0f00b0;

  public static final int ic_l_ggws = 0x7f0f00b1;

  public static final int ic_l_msrlz = 0x7f0f00b2;

  public static final int ic_l_ncnw = 0x7f0f00b3;

  public static final int ic_l_pekj = 0x7f0f00b4;

  public static final int ic_l_rzsh = 0x7f0f00b5;

  public static final int ic_l_sbwz = 0x7f0f00b6;

  public static final int ic_l_sbzc = 0x7f0f00b7;

  public static final int ic_l_swzl = 0x7f0f00b8;

  public static final int ic_l_wyjf_jztx = 0x7f0f00b9;

  public static final int ic_l_xgjc = 0x7f0f00ba;

  public static final int ic_l_xrxw = 0x7f0f00bb;

  /**
   * ic_launcher is index 0xbc (188). It follows ic_l_xrxw because, after the shared "ic_l", '_'
   * (0x5F) sorts below 'a' (0x61). ic_launcher_round then follows at 0xbd, as the longer name with
   * the same prefix.
   */
  public static final int ic_launcher = 0x7f0f00bc;

  public static final int ic_launcher_round = 0x7f0f00bd;

  public static final int ic_learn_h = 0x7f0f00be;

  public static final int ic_learn_play = 0x7f0f00bf;

  public static final int ic_lib = 0x7f0f00c0;

  public static final int ic_line = 0x7f0f00c1;

  public static final int ic_line1 = 0x7f0f00c2;

  public static final int ic_living_bz = 0x7f0f00c3;

  public static final int ic_living_cars = 0x7f0f00c4;

  public static final int ic_living_cy = 0x7f0f00c5;

  public static final int ic_living_dh = 0x7f0f00c6;

  public static final int ic_living_fees = 0x7f0f00c7;

  public static final int ic_living_fj = 0x7f0f00c8;

  public static final int ic_living_gj = 0x7f0f00c9;

  public static final int ic_living_hc = 0x7f0f00ca;

  public static final int ic_living_jd = 0x7f0f00cb;

  public static final int ic_living_jj = 0x7f0f00cc;

  public static final int ic_living_jz = 0x7f0f00cd;

  public static final int ic_living_phone = 0x7f0f00ce;

  public static final int ic_living_wx = 0x7f0f00cf;

  public static final int ic_living_wy = 0x7f0f00d0;

  public static final int ic_living_wz = 0x7f0f00d1;

  public static final int ic_living_wzcx = 0x7f0f00d2;

  public static final int ic_living_xlcx = 0x7f0f00d3;

  public static final int ic_living_yb = 0x7f0f00d4;

  public static final int ic_living_yl = 0x7f0f00d5;

  public static final int ic_login_phone = 0x7f0f00d6;

  public static final int ic_login_pw = 0x7f0f00d7;

  public static final int ic_login_wx_t = 0x7f0f00d8;

  public static final int ic_login_wx_t1 = 0x7f0f00d9;

  public static final int ic_logo = 0x7f0f00da;

  public static final int ic_m_home_door = 0x7f0f00db;

  public static final int ic_m_home_frie = 0x7f0f00dc;

  public static final int ic_m_note = 0x7f0f00dd;

  public static final int ic_m_wdgd = 0x7f0f00de;

  public static final int ic_m_wyfw = 0x7f0f00df;

  public static final int ic_m_zxlx = 0x7f0f00e0;

  /**
   * Each bare name and its _n twin, such as ic_main_m_kc (0xe1) and ic_main_m_kc_n (0xe2), get
   * adjacent ids, because the bare name is a prefix of the other.
   */
  public static final int ic_main_m_kc = 0x7f0f00e1;

  public static final int ic_main_m_kc_n = 0x7f0f00e2;

  public static final int ic_main_m_msg = 0x7f0f00e3;

  public static final int ic_main_m_msg_n = 0x7f0f00e4;

  public static final int ic_main_m_user = 0x7f0f00e5;

  public static final int ic_main_m_user_n = 0x7f0f00e6;

  public static final int ic_main_m_work = 0x7f0f00e7;

  public static final int ic_main_m_work_n = 0x7f0f00e8;

  public static final int ic_mall_f = 0x7f0f00e9;

  public static final int ic_mall_s = 0x7f0f00ea;

  public static final int ic_menu_add = 0x7f0f00eb;

  public static final int ic_menu_del = 0x7f0f00ec;

  public static final int ic_mete_db = 0x7f0f00ed;

  public static final int ic_mete_rq = 0x7f0f00ee;

  public static final int ic_mission_get = 0x7f0f00ef;

  public static final int ic_month_discount = 0x7f0f00f0;

  public static final int ic_msg_hd = 0x7f0f00f1;

  public static final int ic_msg_not_done = 0x7f0f00f2;

  public static final int ic_msg_notice = 0x7f0f00f3;

  public static final int ic_msg_user = 0x7f0f00f4;

  public static final int ic_msg_work = 0x7f0f00f5;

  public static final int ic_my_work_lib = 0x7f0f00f6;

  public static final int ic_my_work_pel = 0x7f0f00f7;

  public static final int ic_my_work_phone = 0x7f0f00f8;

  public static final int ic_my_work_time = 0x7f0f00f9;

  public static final int ic_my_work_type = 0x7f0f00fa;

  public static final int ic_next = 0x7f0f00fb;

  public static final int ic_next_white = 0x7f0f00fc;

  public static final int ic_no_data2 = 0x7f0f00fd;

  public static final int ic_note = 0x7f0f00fe;

  public static final int ic_notice1 = 0x7f0f00ff;

  public static final int ic_notice2 = 0x7f0f0100;

  public static final int ic_notice_left = 0x7f0f0101;

  public static final int ic_notice_left1 = 0x7f0f0102;

  public static final int ic_notice_manger = 0x7f0f0103;

  public static final int ic_o_bdfj = 0x7f0f0104;

  public static final int ic_o_bmsh = 0x7f0f0105;

  public static final int ic_o_door = 0x7f0f0106;

  public static final int ic_o_pw = 0x7f0f0107;

  public static final int ic_o_qr = 0x7f0f0108;

  public static final int ic_o_rz = 0x7f0f0109;

  public static final int ic_o_wyfw = 0x7f0f010a;

  public static final int ic_o_yckm = 0x7f0f010b;

  public static final int ic_o_yq = 0x7f0f010c;

  public static final int ic_o_zhzw = 0x7f0f010d;

  public static final int ic_parking_coup_add = 0x7f0f010e;

  public static final int ic_parking_coup_date = 0x7f0f010f;

  public static final int ic_parking_coup_date1 = 0x7f0f0110;

  public static final int ic_parking_coup_dtm = 0x7f0f0111;

  public static final int ic_parking_coup_dtm1 = 0x7f0f0112;

  public static final int ic_parking_coup_jt = 0x7f0f0113;

  public static final int ic_parking_coup_jtm = 0x7f0f0114;

  public static final int ic_parking_coup_name = 0x7f0f0115;

  public static final int ic_parking_coup_reduce = 0x7f0f0116;

  public static final int ic_parking_coup_yzm = 0x7f0f0117;

  public static final int ic_parking_coup_yzm1 = 0x7f0f0118;

  public static final int ic_parking_user = 0x7f0f0119;

  /**
   * ic_parting_user1 comes after ic_parking_user because the two names first differ at 'k' versus
   * 't'.
   */
  public static final int ic_parting_user1 = 0x7f0f011a;

  public static final int ic_pc_scan = 0x7f0f011b;

  public static final int ic_photo = 0x7f0f011c;

  public static final int ic_pop_del = 0x7f0f011d;

  public static final int ic_pp_sbyj = 0x7f0f011e;

  public static final int ic_pp_wxtj = 0x7f0f011f;

  public static final int ic_pp_yjjl = 0x7f0f0120;

  public static final int ic_pp_yjtj = 0x7f0f0121;

  public static final int ic_ppt = 0x7f0f0122;

  public static final int ic_progess = 0x7f0f0123;

  public static final int ic_pull = 0x7f0f0124;

  public static final int ic_pull1 = 0x7f0f0125;

  public static final int ic_pull2 = 0x7f0f0126;

  public static final int ic_rain = 0x7f0f0127;

  public static final int ic_rain_bg = 0x7f0f0128;

  public static final int ic_rb = 0x7f0f0129;

  public static final int ic_rb1 = 0x7f0f012a;

  public static final int ic_rb_n = 0x7f0f012b;

  public static final int ic_record_wx = 0x7f0f012c;

  public static final int ic_record_xj = 0x7f0f012d;

  public static final int ic_ref = 0x7f0f012e;

  public static final int ic_register = 0x7f0f012f;

  public static final int ic_room_building = 0x7f0f0130;

  public static final int ic_room_fj = 0x7f0f0131;

  public static final int ic_room_hz = 0x7f0f0132;

  public static final int ic_room_lib = 0x7f0f0133;

  public static final int ic_room_phone = 0x7f0f0134;

  public static final int ic_room_zone = 0x7f0f0135;

  public static final int ic_scan_yz = 0x7f0f0136;

  public static final int ic_search = 0x7f0f0137;

  public static final int ic_share = 0x7f0f0138;

  public static final int ic_switch_n = 0x7f0f0139;

  public static final int ic_switch_r = 0x7f0f013a;

  public static final int ic_tab_bus = 0x7f0f013b;

  public static final int ic_tel = 0x7f0f013c;

  public static final int ic_tel1 = 0x7f0f013d;

  public static final int ic_test_error = 0x7f0f013e;

  public static final int ic_test_left = 0x7f0f013f;

  public static final int ic_test_left1 = 0x7f0f0140;

  public static final int ic_test_left2 = 0x7f0f0141;

  public static final int ic_test_left3 = 0x7f0f0142;

  public static final int ic_test_next = 0x7f0f0143;

  public static final int ic_test_ques_next = 0x7f0f0144;

  public static final int ic_test_ques_next1 = 0x7f0f0145;

  public static final int ic_test_reso = 0x7f0f0146;

  public static final int ic_test_reso1 = 0x7f0f0147;

  public static final int ic_test_right = 0x7f0f0148;

  /**
   * ic_test_rigt and ic_test_right are separate constants with separate values (0x149 and 0x148).
   * 'h' sorts before 't', so ic_test_right comes first.
   */
  public static final int ic_test_rigt = 0x7f0f0149;

  public static final int ic_theme_diy = 0x7f0f014a;

  public static final int ic_theme_select = 0x7f0f014b;

  public static final int ic_theme_select_item = 0x7f0f014c;

  public static final int ic_tree_n = 0x7f0f014d;

  public static final int ic_user_cars = 0x7f0f014e;

  public static final int ic_user_change = 0x7f0f014f;

  public static final int ic_user_coupons = 0x7f0f0150;

  public static final int ic_user_faimly = 0x7f0f0151;

  public static final int ic_user_ghzt = 0x7f0f0152;

  public static final int ic_user_head = 0x7f0f0153;

  public static final int ic_user_kf = 0x7f0f0154;

  public static final int ic_user_msg = 0x7f0f0155;

  public static final int ic_user_msg_setting = 0x7f0f0156;

  public static final int ic_user_nick = 0x7f0f0157;

  public static final int ic_user_phone = 0x7f0f0158;

  public static final int ic_user_pz = 0x7f0f0159;

  public static final int ic_user_ques = 0x7f0f015a;

  public static final int ic_user_room = 0x7f0f015b;

  public static final int ic_user_rw = 0x7f0f015c;

  public static final int ic_user_setting = 0x7f0f015d;

  public static final int ic_user_smdl = 0x7f0f015e;

  public static final int ic_user_zd = 0x7f0f015f;

  public static final int ic_user_zone = 0x7f0f0160;

  public static final int ic_v_cars = 0x7f0f0161;

  public static final int ic_visitor_record = 0x7f0f0162;

  public static final int ic_word = 0x7f0f0163;

  public static final int ic_work_desc_bm = 0x7f0f0164;

  public static final int ic_work_desc_name = 0x7f0f0165;

  public static final int ic_work_desc_tel = 0x7f0f0166;

  public static final int ic_work_desc_time1 = 0x7f0f0167;

  public static final int ic_work_desc_time2 = 0x7f0f0168;

  public static final int ic_work_desc_type1 = 0x7f0f0169;

  public static final int ic_work_desc_typem = 0x7f0f016a;

  public static final int ic_work_desc_zwm = 0x7f0f016b;

  public static final int ic_work_pj = 0x7f0f016c;

  public static final int ic_work_type_next = 0x7f0f016d;

  public static final int ic_work_xt = 0x7f0f016e;

  public static final int ic_wx = 0x7f0f016f;

  public static final int ic_wy_cars = 0x7f0f0170;

  public static final int ic_wy_jy = 0x7f0f0171;

  public static final int ic_wy_ws = 0x7f0f0172;

  public static final int ic_wy_xr = 0x7f0f0173;

  public static final int ic_wy_zl = 0x7f0f0174;

  public static final int ic_xq_left = 0x7f0f0175;

  public static final int ic_xq_left_time = 0x7f0f0176;

  public static final int ic_yun = 0x7f0f0177;

  public static final int ic_zone_comment = 0x7f0f0178;

  public static final int ic_zone_ft = 0x7f0f0179;

  public static final int ic_zone_list = 0x7f0f017a;

  public static final int ic_zone_tab1 = 0x7f0f017b;

  public static final int ic_zone_tab2 = 0x7f0f017c;

  public static final int ic_zp = 0x7f0f017d;

  public static final int ic_zzu = 0x7f0f017e;

  /**
   * icon_back_white (0x17f) follows ic_zzu (0x17e) because "ic_" sorts below "ico": '_' is 0x5F
   * and 'o' is 0x6F. So the whole ic_ run comes before every icon_ name.
   */
  public static final int icon_back_white = 0x7f0f017f;

  public static final int icon_h_wyf = 0x7f0f0180;

  public static final int icon_u_smrz = 0x7f0f0181;

  /**
   * img (0x182) sorts after the icon_ names because "im" sorts above "ic".
   */
  public static final int img = 0x7f0f0182;

  public static final int product_add_icon = 0x7f0f0183;

  /**
   * Last and highest entry, index 0x184 (388), so the table holds 389 ids. Each value equals its
   * name's place in the sorted list, so adding or removing a name earlier in that order would
   * shift every later value. Code therefore refers to images by field name and not by raw number.
   */
  public static final int product_reduce_icon = 0x7f0f0184;

  /**
   * Keeps outside code from creating instances, so the class is used only through its static
   * fields.
   */
  private R$mipmap() {}
}
