package cn.welbero.liangdibao;

/**
 * Each constant is an Android view id in the usual 0xPPTTEEEE layout: the top byte is the package,
 * the next byte the resource type, and the low 16 bits the entry index. Every value here has the
 * same top two bytes (0x7f and 0x09), so only the entry index tells the ids apart. Because the
 * fields are static final ints with constant initializers, javac copies their values into every
 * class that reads them. After a value changes, every such class must be recompiled, or it keeps
 * using the old number. The values also have to match the compiled resource table that the layouts
 * were built with. If a number here drifts from that table, findViewById and similar lookups get a
 * different view or null, with no compile error.
 */
public final class R$id {
  /**
   * Worked example of the layout: 0x7f09106e splits into package 0x7f, type 0x09 and entry 0x106e,
   * which is 4206 in decimal. Each following field adds exactly one to the entry index, with no
   * gaps and no repeats. That uniqueness matters because the constants can appear as case labels
   * in a switch. Two equal values there would not compile, and equal values used in lookups would
   * make two views indistinguishable.
   */
  public static final int ll_save_choose = 0x7f09106e;

  public static final int ll_save_choose_crop = 0x7f09106f;

  public static final int ll_search = 0x7f091070;

  public static final int ll_second = 0x7f091071;

  public static final int ll_seek = 0x7f091072;

  public static final int ll_select = 0x7f091073;

  public static final int ll_share = 0x7f091074;

  public static final int ll_show_ad_layout = 0x7f091075;

  public static final int ll_show_group = 0x7f091076;

  public static final int ll_show_nongji = 0x7f091077;

  public static final int ll_slide = 0x7f091078;

  public static final int ll_slide_group = 0x7f091079;

  public static final int ll_slide_home = 0x7f09107a;

  public static final int ll_slide_machine = 0x7f09107b;

  public static final int ll_slide_member = 0x7f09107c;

  public static final int ll_slide_plot = 0x7f09107d;

  public static final int ll_slide_return = 0x7f09107e;

  public static final int ll_slide_sign = 0x7f09107f;

  public static final int ll_slide_statistics_map = 0x7f091080;

  public static final int ll_slide_task = 0x7f091081;

  public static final int ll_slide_terminal = 0x7f091082;

  public static final int ll_slide_video_teach = 0x7f091083;

  public static final int ll_some_do = 0x7f091084;

  public static final int ll_srp = 0x7f091085;

  public static final int ll_subscribe = 0x7f091086;

  /**
   * A name that is a prefix of another sorts first. ll_subscribe (0x7f091086) therefore comes just
   * before ll_subscribe_tips_2 (0x7f091087). Inserting a name between them would shift every later
   * entry index by one.
   */
  public static final int ll_subscribe_tips_2 = 0x7f091087;

  public static final int ll_tab = 0x7f091088;

  public static final int ll_tab_1 = 0x7f091089;

  public static final int ll_tab_2 = 0x7f09108a;

  public static final int ll_tab_3 = 0x7f09108b;

  public static final int ll_tab_4 = 0x7f09108c;

  public static final int ll_tab_no_ad = 0x7f09108d;

  public static final int ll_task_filter = 0x7f09108e;

  public static final int ll_task_line = 0x7f09108f;

  public static final int ll_terminal_choose = 0x7f091090;

  public static final int ll_terminal_detail = 0x7f091091;

  public static final int ll_third = 0x7f091092;

  public static final int ll_tips = 0x7f091093;

  public static final int ll_title = 0x7f091094;

  public static final int ll_to_do = 0x7f091095;

  public static final int ll_to_list = 0x7f091096;

  public static final int ll_to_task = 0x7f091097;

  public static final int ll_tool = 0x7f091098;

  public static final int ll_total_area = 0x7f091099;

  public static final int ll_trajectory = 0x7f09109a;

  public static final int ll_tutorial = 0x7f09109b;

  public static final int ll_type = 0x7f09109c;

  public static final int ll_unit_choose = 0x7f09109d;

  public static final int ll_width = 0x7f09109e;

  public static final int ll_wx_layout = 0x7f09109f;

  /**
   * The jump from ll_wx_layout (0x7f09109f) to loading (0x7f0910a0) is still an increase of one.
   * The hex digits simply carry over.
   */
  public static final int loading = 0x7f0910a0;

  public static final int loadingTv = 0x7f0910a1;

  public static final int locked = 0x7f0910a2;

  public static final int log_view = 0x7f0910a3;

  public static final int login_new_fanhui = 0x7f0910a4;

  public static final int login_new_progress = 0x7f0910a5;

  public static final int longImg = 0x7f0910a6;

  public static final int lunar_day = 0x7f0910a7;

  public static final int m_bt_clean = 0x7f0910a8;

  public static final int m_bt_porterSet = 0x7f0910a9;

  public static final int m_bt_send = 0x7f0910aa;

  public static final int m_bt_sendTiming = 0x7f0910ab;

  public static final int m_et_messageText = 0x7f0910ac;

  public static final int m_et_time = 0x7f0910ad;

  public static final int m_image = 0x7f0910ae;

  public static final int m_title = 0x7f0910af;

  public static final int m_tv_porterShow = 0x7f0910b0;

  public static final int m_tv_receiveMessageShow = 0x7f0910b1;

  public static final int m_tv_sendMessageShow = 0x7f0910b2;

  public static final int m_tv_usbDataShow = 0x7f0910b3;

  public static final int main = 0x7f0910b4;

  public static final int map = 0x7f0910b5;

  public static final int mapView = 0x7f0910b6;

  public static final int map_finsh = 0x7f0910b7;

  public static final int map_page_Navigation = 0x7f0910b8;

  public static final int map_page_address = 0x7f0910b9;

  public static final int map_page_address_layout = 0x7f0910ba;

  public static final int map_page_album_image = 0x7f0910bb;

  public static final int map_page_bottom_dizhu = 0x7f0910bc;

  public static final int map_page_bottom_message = 0x7f0910bd;

  public static final int map_page_bottom_message_new = 0x7f0910be;

  public static final int map_page_crop_year = 0x7f0910bf;

  public static final int map_page_crop_year_layout = 0x7f0910c0;

  public static final int map_page_fanhui = 0x7f0910c1;

  public static final int map_page_farm_group_name = 0x7f0910c2;

  public static final int map_page_heatMap = 0x7f0910c3;

  public static final int map_page_hectare = 0x7f0910c4;

  public static final int map_page_image = 0x7f0910c5;

  public static final int map_page_image_text = 0x7f0910c6;

  public static final int map_page_large_acre = 0x7f0910c7;

  public static final int map_page_list = 0x7f0910c8;

  public static final int map_page_mapview = 0x7f0910c9;

  public static final int map_page_mianji = 0x7f0910ca;

  public static final int map_page_name = 0x7f0910cb;

  public static final int map_page_name_layout = 0x7f0910cc;

  public static final int map_page_owner_mobile = 0x7f0910cd;

  public static final int map_page_owner_mobile_layout = 0x7f0910ce;

  public static final int map_page_owner_name = 0x7f0910cf;

  public static final int map_page_owner_name_layout = 0x7f0910d0;

  public static final int map_page_progress_button = 0x7f0910d1;

  public static final int map_page_progress_button_image = 0x7f0910d2;

  public static final int map_page_progress_button_text = 0x7f0910d3;

  public static final int map_page_recyclerview = 0x7f0910d4;

  public static final int map_page_remarks = 0x7f0910d5;

  public static final int map_page_remarks_layout = 0x7f0910d6;

  public static final int map_page_share = 0x7f0910d7;

  public static final int map_page_shentuhao = 0x7f0910d8;

  public static final int map_page_square_meter = 0x7f0910d9;

  public static final int map_page_title_3 = 0x7f0910da;

  public static final int map_page_total_bottom_message = 0x7f0910db;

  public static final int map_page_total_hectare = 0x7f0910dc;

  public static final int map_page_total_land = 0x7f0910dd;

  public static final int map_page_total_large_acre = 0x7f0910de;

  public static final int map_page_total_mianji = 0x7f0910df;

  public static final int map_page_total_square_meter = 0x7f0910e0;

  public static final int map_page_total_zhouchang = 0x7f0910e1;

  public static final int map_page_transaction = 0x7f0910e2;

  public static final int map_page_zhouchang = 0x7f0910e3;

  public static final int marker_text = 0x7f0910e4;

  public static final int masked = 0x7f0910e5;

  public static final int mass_group_Crops_recyelerview = 0x7f0910e6;

  public static final int mass_group_chuangjian = 0x7f0910e7;

  public static final int mass_group_name = 0x7f0910e8;

  public static final int mass_group_name_size = 0x7f0910e9;

  public static final int mass_group_quxiao = 0x7f0910ea;

  public static final int mass_group_recyclerview_color = 0x7f0910eb;

  public static final int massif_remarks_fanhui = 0x7f0910ec;

  /**
   * Names sort by character code, not by meaning. So match_constraint (0x7f0910ed) sits before
   * match_parent (0x7f0910ee), because 'c' comes before 'p'.
   */
  public static final int match_constraint = 0x7f0910ed;

  public static final int match_parent = 0x7f0910ee;

  public static final int media_actions = 0x7f0910ef;

  /**
   * Uppercase letters sort before lowercase ones. That is why menu_BottomNavigationView
   * (0x7f0910f0) and the other capitalised menu_ names get lower numbers than menu_crop
   * (0x7f0910f8).
   */
  public static final int menu_BottomNavigationView = 0x7f0910f0;

  /**
   * A trailing digit sorts after the shorter name it extends. menu_BottomNavigationView2 therefore
   * falls between menu_BottomNavigationView and menu_BottomNavigationView_layout, since '2' (0x32)
   * sorts before '_' (0x5f).
   */
  public static final int menu_BottomNavigationView2 = 0x7f0910f1;

  public static final int menu_BottomNavigationView_layout = 0x7f0910f2;

  public static final int menu_HomeMenu = 0x7f0910f3;

  public static final int menu_LightList = 0x7f0910f4;

  public static final int menu_LightTimList = 0x7f0910f5;

  public static final int menu_PersonalInformationMenu = 0x7f0910f6;

  public static final int menu_ToolActivity = 0x7f0910f7;

  public static final int menu_crop = 0x7f0910f8;

  public static final int menu_loader = 0x7f0910f9;

  public static final int menu_online_count = 0x7f0910fa;

  public static final int menu_online_count_layout = 0x7f0910fb;

  public static final int message = 0x7f0910fc;

  public static final int message_tv = 0x7f0910fd;

  public static final int mianji = 0x7f0910fe;

  public static final int middle = 0x7f0910ff;

  public static final int min = 0x7f091100;

  public static final int mini = 0x7f091101;

  public static final int mixed = 0x7f091102;

  public static final int mm_icon = 0x7f091103;

  public static final int mm_item_icon = 0x7f091104;

  public static final int mm_item_job = 0x7f091105;

  public static final int mm_item_name = 0x7f091106;

  public static final int mm_item_phone = 0x7f091107;

  public static final int mm_job = 0x7f091108;

  public static final int mm_list = 0x7f091109;

  public static final int mm_name = 0x7f09110a;

  public static final int modify_name_baocun = 0x7f09110b;

  public static final int modify_name_biaoti = 0x7f09110c;

  public static final int modify_name_edittext_shuru = 0x7f09110d;

  public static final int modify_name_fanhui = 0x7f09110e;

  public static final int modify_name_geshu = 0x7f09110f;

  public static final int modify_plot_baocun = 0x7f091110;

  public static final int modify_plot_color = 0x7f091111;

  public static final int modify_plot_damu = 0x7f091112;

  public static final int modify_plot_delete = 0x7f091113;

  public static final int modify_plot_display_content = 0x7f091114;

  public static final int modify_plot_fanhui = 0x7f091115;

  public static final int modify_plot_gongqing = 0x7f091116;

  public static final int modify_plot_layout = 0x7f091117;

  public static final int modify_plot_pingfangmi = 0x7f091118;

  public static final int modify_plot_shentuhao = 0x7f091119;

  public static final int modify_plot_tianjiarukou = 0x7f09111a;

  public static final int modify_plot_zhouchang = 0x7f09111b;

  public static final int modify_plot_zuoyemianji_mu = 0x7f09111c;

  public static final int modify_point_dingwei = 0x7f09111d;

  public static final int modify_point_fangda = 0x7f09111e;

  public static final int modify_point_hide_display_content = 0x7f09111f;

  public static final int modify_point_suoxiao = 0x7f091120;

  public static final int monospace = 0x7f091121;

  public static final int month = 0x7f091122;

  public static final int month_grid = 0x7f091123;

  public static final int month_navigation_bar = 0x7f091124;

  public static final int month_navigation_fragment_toggle = 0x7f091125;

  public static final int month_navigation_next = 0x7f091126;

  public static final int month_navigation_previous = 0x7f091127;

  public static final int month_picker = 0x7f091128;

  public static final int month_title = 0x7f091129;

  public static final int motion_base = 0x7f09112a;

  public static final int move_about_deldete = 0x7f09112b;

  public static final int move_about_event_details = 0x7f09112c;

  public static final int move_about_jeimian = 0x7f09112d;

  public static final int movein = 0x7f09112e;

  public static final int ms_item_pre_render_three_shake_image = 0x7f09112f;

  public static final int ms_layout_native_splash_bg = 0x7f091130;

  public static final int mtrl_calendar_day_selector_frame = 0x7f091131;

  public static final int mtrl_calendar_days_of_week = 0x7f091132;

  public static final int mtrl_calendar_frame = 0x7f091133;

  public static final int mtrl_calendar_main_pane = 0x7f091134;

  public static final int mtrl_calendar_months = 0x7f091135;

  public static final int mtrl_calendar_selection_frame = 0x7f091136;

  public static final int mtrl_calendar_text_input_frame = 0x7f091137;

  public static final int mtrl_calendar_year_selector_frame = 0x7f091138;

  public static final int mtrl_card_checked_layer_id = 0x7f091139;

  public static final int mtrl_child_content_container = 0x7f09113a;

  public static final int mtrl_internal_children_alpha_tag = 0x7f09113b;

  public static final int mtrl_motion_snapshot_view = 0x7f09113c;

  public static final int mtrl_picker_fullscreen = 0x7f09113d;

  public static final int mtrl_picker_header = 0x7f09113e;

  public static final int mtrl_picker_header_selection_text = 0x7f09113f;

  public static final int mtrl_picker_header_title_and_selection = 0x7f091140;

  public static final int mtrl_picker_header_toggle = 0x7f091141;

  public static final int mtrl_picker_text_input_date = 0x7f091142;

  public static final int mtrl_picker_text_input_range_end = 0x7f091143;

  public static final int mtrl_picker_text_input_range_start = 0x7f091144;

  public static final int mtrl_picker_title_text = 0x7f091145;

  public static final int multi = 0x7f091146;

  public static final int multiply = 0x7f091147;

  public static final int musicSeekBar = 0x7f091148;

  public static final int music_player_collect_list_beijing = 0x7f091149;

  public static final int music_player_collect_list_fanhui = 0x7f09114a;

  public static final int music_player_collect_list_jiazai = 0x7f09114b;

  public static final int music_player_collect_list_recyclerview = 0x7f09114c;

  public static final int music_player_list_fanhui = 0x7f09114d;

  public static final int music_player_list_jiazai = 0x7f09114e;

  public static final int music_player_list_ranking_style = 0x7f09114f;

  public static final int music_player_list_recyclerview = 0x7f091150;

  public static final int music_player_list_video = 0x7f091151;

  public static final int music_playing_SeekBar = 0x7f091152;

  public static final int music_playing_collect_image = 0x7f091153;

  public static final int music_playing_collect_layout = 0x7f091154;

  public static final int music_playing_collect_text = 0x7f091155;

  public static final int music_playing_comment = 0x7f091156;

  public static final int music_playing_comment_include = 0x7f091157;

  public static final int music_playing_comment_layout = 0x7f091158;

  public static final int music_playing_comment_layout_text = 0x7f091159;

  public static final int music_playing_comment_size = 0x7f09115a;

  public static final int music_playing_details_include = 0x7f09115b;

  public static final int music_playing_fanhui = 0x7f09115c;

  public static final int music_playing_layout = 0x7f09115d;

  public static final int music_playing_layout_comment = 0x7f09115e;

  public static final int music_playing_layout_comment_text = 0x7f09115f;

  public static final int music_playing_layout_comment_view = 0x7f091160;

  public static final int music_playing_layout_details = 0x7f091161;

  public static final int music_playing_layout_details_text = 0x7f091162;

  public static final int music_playing_layout_details_view = 0x7f091163;

  public static final int music_playing_like = 0x7f091164;

  public static final int music_playing_like_image = 0x7f091165;

  public static final int music_playing_like_text = 0x7f091166;

  public static final int music_playing_play = 0x7f091167;

  public static final int music_playing_progress = 0x7f091168;

  public static final int music_playing_progress_layout = 0x7f091169;

  public static final int music_playing_recyclerview = 0x7f09116a;

  public static final int music_playing_recyclerview_comment = 0x7f09116b;

  public static final int music_playing_send_out = 0x7f09116c;

  public static final int music_playing_speed_of_progress = 0x7f09116d;

  public static final int music_playing_time_layout = 0x7f09116e;

  public static final int music_playing_title = 0x7f09116f;

  public static final int music_playing_view = 0x7f091170;

  public static final int mv_heat_map = 0x7f091171;

  public static final int mv_light_map = 0x7f091172;

  public static final int mv_machine_details_map = 0x7f091173;

  public static final int mySv = 0x7f091174;

  public static final int my_device_add_ble_setUserDevice = 0x7f091175;

  public static final int my_device_add_setUserDevice = 0x7f091176;

  public static final int my_device_add_usb_setUserDevice = 0x7f091177;

  public static final int my_device_fanhui = 0x7f091178;

  public static final int my_device_list = 0x7f091179;

  public static final int my_device_progress = 0x7f09117a;

  public static final int my_device_recyclerview = 0x7f09117b;

  public static final int my_device_xuanze = 0x7f09117c;

  public static final int my_dialog_clear = 0x7f09117d;

  public static final int my_dialog_coordinate = 0x7f09117e;

  public static final int my_dialog_information = 0x7f09117f;

  public static final int my_farm_adapter_address = 0x7f091180;

  public static final int my_farm_adapter_mianji = 0x7f091181;

  public static final int my_farm_adapter_name = 0x7f091182;

  public static final int my_farm_adapter_riqi = 0x7f091183;

  public static final int my_farm_adapter_tupian = 0x7f091184;

  public static final int my_farm_adapter_xuanze = 0x7f091185;

  public static final int my_farm_adapter_zhouchang = 0x7f091186;

  public static final int my_farm_add_plot = 0x7f091187;

  public static final int my_farm_area = 0x7f091188;

  public static final int my_farm_area_current = 0x7f091189;

  public static final int my_farm_delete_plot = 0x7f09118a;

  public static final int my_farm_delete_plots = 0x7f09118b;

  public static final int my_farm_delete_share = 0x7f09118c;

  public static final int my_farm_dibuxuanzekuang = 0x7f09118d;

  public static final int my_farm_fanhui = 0x7f09118e;

  public static final int my_farm_fenxiangkuai = 0x7f09118f;

  public static final int my_farm_fenxiangkuai_fenzui = 0x7f091190;

  public static final int my_farm_fenzui = 0x7f091191;

  public static final int my_farm_image_quanxuan = 0x7f091192;

  public static final int my_farm_map = 0x7f091193;

  public static final int my_farm_massif = 0x7f091194;

  public static final int my_farm_massif_area = 0x7f091195;

  public static final int my_farm_quanxuan = 0x7f091196;

  public static final int my_farm_recycler = 0x7f091197;

  public static final int my_farm_screen = 0x7f091198;

  public static final int my_farm_text_map = 0x7f091199;

  public static final int my_farm_text_map_complete = 0x7f09119a;

  public static final int my_hardware_progress = 0x7f09119b;

  public static final int my_hardware_xuanze = 0x7f09119c;

  /**
   * The spelling of this name decides its slot. my_hardwsre_ entries come after every my_hardware_
   * entry because 's' sorts after 'a'. Renaming them would move these ids and renumber the entries
   * after them.
   */
  public static final int my_hardwsre_add_setUserHardware = 0x7f09119d;

  public static final int my_hardwsre_fanhui = 0x7f09119e;

  public static final int my_hardwsre_recyclerview = 0x7f09119f;

  public static final int my_shop_com = 0x7f0911a0;

  public static final int my_shop_date = 0x7f0911a1;

  public static final int my_shop_id = 0x7f0911a2;

  public static final int my_shop_img = 0x7f0911a3;

  public static final int my_shop_name = 0x7f0911a4;

  public static final int my_shop_num = 0x7f0911a5;

  public static final int my_shop_status = 0x7f0911a6;

  public static final int my_shop_status_list = 0x7f0911a7;

  public static final int native_ad_ltrg_ad_text_iv = 0x7f0911a8;

  public static final int native_ad_ltrg_container_rl = 0x7f0911a9;

  public static final int native_ad_ltrg_content_rl = 0x7f0911aa;

  public static final int native_ad_ltrg_go_iv = 0x7f0911ab;

  public static final int native_ad_ltrg_go_rl = 0x7f0911ac;

  public static final int native_ad_ltrg_go_tv = 0x7f0911ad;

  public static final int native_ad_ltrg_image_iv = 0x7f0911ae;

  public static final int native_ad_ltrg_image_rl = 0x7f0911af;

  public static final int native_ad_ltrg_subtitle_rl = 0x7f0911b0;

  public static final int native_ad_ltrg_subtitle_tv = 0x7f0911b1;

  public static final int native_ad_ltrg_title_ll = 0x7f0911b2;

  public static final int native_ad_ltrg_title_tv = 0x7f0911b3;

  public static final int native_ad_tpbt_container_ll = 0x7f0911b4;

  public static final int native_ad_tpbt_content_ll = 0x7f0911b5;

  public static final int native_ad_tpbt_go_iv = 0x7f0911b6;

  public static final int native_ad_tpbt_go_rl = 0x7f0911b7;

  public static final int native_ad_tpbt_go_tv = 0x7f0911b8;

  public static final int native_ad_tpbt_image_iv = 0x7f0911b9;

  public static final int native_ad_tpbt_img_container_fl = 0x7f0911ba;

  public static final int native_ad_tpbt_subtitle_tv = 0x7f0911bb;

  public static final int native_ad_tpbt_title_ll = 0x7f0911bc;

  public static final int native_ad_tpbt_title_tv = 0x7f0911bd;

  public static final int navigation_header_container = 0x7f0911be;

  public static final int neirongkuang = 0x7f0911bf;

  public static final int never = 0x7f0911c0;

  public static final int neverCompleteToEnd = 0x7f0911c1;

  public static final int neverCompleteToStart = 0x7f0911c2;

  public static final int news_fanhui = 0x7f0911c3;

  public static final int news_recyclerView = 0x7f0911c4;

  public static final int next = 0x7f0911c5;

  public static final int nf_slide_layout = 0x7f0911c6;

  public static final int nf_view = 0x7f0911c7;

  public static final int nj_home_banner = 0x7f0911c8;

  public static final int nj_home_brand = 0x7f0911c9;

  public static final int nj_home_category = 0x7f0911ca;

  public static final int nj_home_edittext = 0x7f0911cb;

  public static final int nj_home_popular_machines = 0x7f0911cc;

  public static final int nj_home_popular_machines_image = 0x7f0911cd;

  public static final int nj_home_popular_machines_layout = 0x7f0911ce;

  public static final int nj_home_popular_machines_text = 0x7f0911cf;

  public static final int nj_home_recyclerview_product = 0x7f0911d0;

  public static final int nj_home_scrollView = 0x7f0911d1;

  public static final int nj_home_sousuo = 0x7f0911d2;

  public static final int nj_home_well_known_brands = 0x7f0911d3;

  public static final int nj_home_well_known_brands_image = 0x7f0911d4;

  public static final int nj_home_well_known_brands_text = 0x7f0911d5;

  public static final int nj_product_basic = 0x7f0911d6;

  public static final int nj_product_brand_list_fanhui = 0x7f0911d7;

  public static final int nj_product_brand_list_recyclerview = 0x7f0911d8;

  public static final int nj_product_brand_list_recyclerview_letter = 0x7f0911d9;

  public static final int nj_product_category_class = 0x7f0911da;

  public static final int nj_product_category_content = 0x7f0911db;

  public static final int nj_product_category_fanhui = 0x7f0911dc;

  public static final int nj_product_fanhui = 0x7f0911dd;

  public static final int nj_product_list_all_categories = 0x7f0911de;

  public static final int nj_product_list_all_categories_image = 0x7f0911df;

  public static final int nj_product_list_all_categories_text = 0x7f0911e0;

  public static final int nj_product_list_brand = 0x7f0911e1;

  public static final int nj_product_list_brand_image = 0x7f0911e2;

  public static final int nj_product_list_brand_text = 0x7f0911e3;

  public static final int nj_product_list_edittext = 0x7f0911e4;

  public static final int nj_product_list_fanhui = 0x7f0911e5;

  public static final int nj_product_list_layout = 0x7f0911e6;

  public static final int nj_product_list_order = 0x7f0911e7;

  public static final int nj_product_list_order_image = 0x7f0911e8;

  public static final int nj_product_list_sousuo = 0x7f0911e9;

  public static final int nj_product_name = 0x7f0911ea;

  public static final int nj_product_recycler_basic = 0x7f0911eb;

  public static final int nj_product_recyclerview_subsidy = 0x7f0911ec;

  public static final int nj_product_rxpinview = 0x7f0911ed;

  public static final int nj_product_rxpinview_number = 0x7f0911ee;

  public static final int nj_product_scrollview = 0x7f0911ef;

  public static final int nj_product_subsidy_layout = 0x7f0911f0;

  public static final int nj_product_web = 0x7f0911f1;

  public static final int noScroll = 0x7f0911f2;

  public static final int noState = 0x7f0911f3;

  public static final int no_ad_image = 0x7f0911f4;

  public static final int no_ad_jiazai = 0x7f0911f5;

  /**
   * Digits sort before letters. The no_ad_pay_1699_ and no_ad_pay_199_ groups therefore take the
   * lowest numbers of the no_ad_pay_ block. Within them, 1699 sorts before 199 because the
   * comparison is one character at a time ('6' before '9'), not by numeric value.
   */
  public static final int no_ad_pay_1699_layout_bu = 0x7f0911f6;

  public static final int no_ad_pay_1699_sign_bu = 0x7f0911f7;

  public static final int no_ad_pay_1699_text_bu = 0x7f0911f8;

  public static final int no_ad_pay_1699_text_small_bu = 0x7f0911f9;

  public static final int no_ad_pay_199_layout = 0x7f0911fa;

  public static final int no_ad_pay_199_layout_bu = 0x7f0911fb;

  public static final int no_ad_pay_199_sign_bu = 0x7f0911fc;

  public static final int no_ad_pay_199_text = 0x7f0911fd;

  public static final int no_ad_pay_199_text_bu = 0x7f0911fe;

  public static final int no_ad_pay_199_text_small_bu = 0x7f0911ff;

  /**
   * no_ad_pay_Bu (0x7f091200) and no_ad_pay_Recharge (0x7f091201) come after the digit-led names
   * but before no_ad_pay_detail (0x7f091202). Uppercase sorts between digits and lowercase.
   */
  public static final int no_ad_pay_Bu = 0x7f091200;

  public static final int no_ad_pay_Recharge = 0x7f091201;

  public static final int no_ad_pay_detail = 0x7f091202;

  public static final int no_ad_pay_detail_beijing = 0x7f091203;

  public static final int no_ad_pay_detail_date = 0x7f091204;

  public static final int no_ad_pay_detail_fanhui = 0x7f091205;

  public static final int no_ad_pay_detail_price = 0x7f091206;

  public static final int no_ad_pay_detail_recyclerview = 0x7f091207;

  public static final int no_ad_pay_fanhui = 0x7f091208;

  public static final int no_ad_pay_image = 0x7f091209;

  public static final int no_ad_pay_jiazai = 0x7f09120a;

  public static final int no_ad_pay_lifelong_layout = 0x7f09120b;

  public static final int no_ad_pay_lifelong_text = 0x7f09120c;

  public static final int no_ad_pay_lifelong_text_biao = 0x7f09120d;

  public static final int no_ad_pay_lifelong_text_bu = 0x7f09120e;

  public static final int no_ad_pay_lifelong_text_top = 0x7f09120f;

  /**
   * This is the highest entry index here, 0x1210 (4624 in decimal). Counting from 0x106e (4206),
   * that makes 419 consecutive ids across the fields shown, with no gaps or repeats.
   */
  public static final int no_ad_pay_month_layout = 0x7f091210;
}
