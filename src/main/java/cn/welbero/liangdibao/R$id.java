/*
 * Holds a flat table of named int constants with no methods and no mutable state, and no field's
 * value depends on another's. The values form three ascending runs: a decimal list from 2131296654
 * to 2131297031, a hex list that resumes at 0x7f090308 (2131297032) and ends at 0x7f09048a, and a
 * second hex list from 0x7f090ee4 to 0x7f091210. Within a run the names appear in character-code
 * order and the value rises by one from name to name. Each field is a static final int set from a
 * literal, so Java treats it as a constant variable: code that names one holds the number itself
 * and sees a changed value only after it is rebuilt.
 */
package cn.welbero.liangdibao;

/**
 * Declared final and holding only static members, so there is no reason to subclass or instantiate
 * it. Because no constructor is written, Java supplies a public no-argument one, but an instance
 * would carry no fields of its own. The dollar sign is a legal identifier character, and callers
 * write it out in full, as in R$id.back or R$id.all.
 */
public final class R$id {

    /**
     * One declaration with 378 comma-separated declarators, each a static final int set from a
     * decimal literal; an entry added or removed must keep the commas between entries and the
     * single semicolon after the last. Values rise by one from 2131296654 (0x7f09018e) to
     * 2131297031 (0x7f090307), so the hex entry that follows continues without a gap. Order is by
     * character code: all, allDown, allStates and always take 2131296875 to 2131296878, because
     * 'D' and 'S' sort before 'w'. Parallel names share no fixed offset: automatic_ble_daojishi
     * and automatic_mobile_daojishi are 37 apart, while their _fanhui fields are 36 apart.
     */
    public static final int
        adsail_app_feature = 2131296654,
        adsail_app_feature_ll = 2131296655,
        adsail_app_info_mparent = 2131296656,
        adsail_app_intro = 2131296657,
        adsail_app_intro_ll = 2131296658,
        adsail_app_name = 2131296659,
        adsail_app_name_ll = 2131296660,
        adsail_app_permiss_tv = 2131296661,
        adsail_app_privacy = 2131296662,
        adsail_app_privacy_ll = 2131296663,
        adsail_app_private_agrement_ll = 2131296664,
        adsail_app_private_agrement_tv = 2131296665,
        adsail_app_size = 2131296666,
        adsail_app_size_ll = 2131296667,
        adsail_app_ver = 2131296668,
        adsail_app_ver_ll = 2131296669,
        adsail_banner_close_button = 2131296670,
        adsail_banner_image = 2131296671,
        adsail_button_download = 2131296672,
        adsail_cancel_button = 2131296673,
        adsail_center_play_button = 2131296674,
        adsail_click_eye_close = 2131296675,
        adsail_confirm_button = 2131296676,
        adsail_control = 2131296677,
        adsail_controlbar_video_pause_button = 2131296678,
        adsail_controlbar_video_play_button = 2131296679,
        adsail_desc = 2131296680,
        adsail_developer = 2131296681,
        adsail_developer_ll = 2131296682,
        adsail_dialog_adsail_download_imageview = 2131296683,
        adsail_dialog_download_appdetail = 2131296684,
        adsail_dialog_download_cancel = 2131296685,
        adsail_dialog_download_divider = 2131296686,
        adsail_dialog_download_downloadBtn = 2131296687,
        adsail_dialog_download_imageview = 2131296688,
        adsail_dialog_download_owner = 2131296689,
        adsail_dialog_download_privacy = 2131296690,
        adsail_dialog_download_title = 2131296691,
        adsail_dialog_download_version = 2131296692,
        adsail_dialog_layout = 2131296693,
        adsail_download_button = 2131296694,
        adsail_download_confirm_close = 2131296695,
        adsail_download_confirm_confirm = 2131296696,
        adsail_download_confirm_content = 2131296697,
        adsail_download_confirm_holder = 2131296698,
        adsail_download_confirm_progress_bar = 2131296699,
        adsail_download_confirm_reload_button = 2131296700,
        adsail_download_confirm_root = 2131296701,
        adsail_download_layer_textview = 2131296702,
        adsail_download_size = 2131296703,
        adsail_download_status = 2131296704,
        adsail_download_success = 2131296705,
        adsail_download_success_size = 2131296706,
        adsail_download_success_status = 2131296707,
        adsail_download_text = 2131296708,
        adsail_draw_ad_detail_btn = 2131296709,
        adsail_draw_ad_detail_desc = 2131296710,
        adsail_draw_ad_detail_logo = 2131296711,
        adsail_draw_ad_detail_title = 2131296712,
        adsail_draw_ad_image = 2131296713,
        adsail_draw_ad_video = 2131296714,
        adsail_draw_close_button = 2131296715,
        adsail_fullscreen_clickable_range = 2131296716,
        adsail_ic_back = 2131296717,
        adsail_icon = 2131296718,
        adsail_img_ad_tag = 2131296719,
        adsail_img_background = 2131296720,
        adsail_img_close = 2131296721,
        adsail_img_icon = 2131296722,
        adsail_img_share = 2131296723,
        adsail_include_ad_tag = 2131296724,
        adsail_include_ad_tag_end = 2131296725,
        adsail_instream_ad_container = 2131296726,
        adsail_instream_ad_flag = 2131296727,
        adsail_instream_call_to_action = 2131296728,
        adsail_instream_count_down = 2131296729,
        adsail_instream_skip = 2131296730,
        adsail_instream_view = 2131296731,
        adsail_instream_why_this_ad = 2131296732,
        adsail_interstitial_image = 2131296733,
        adsail_interstitial_touch_container = 2131296734,
        adsail_item_list_desc = 2131296735,
        adsail_item_list_name = 2131296736,
        adsail_item_pre_render_large_iamge_close = 2131296737,
        adsail_item_pre_render_large_iamge_container = 2131296738,
        adsail_item_pre_render_large_iamge_content = 2131296739,
        adsail_item_pre_render_large_iamge_fromtext = 2131296740,
        adsail_item_pre_render_large_iamge_imagebg = 2131296741,
        adsail_item_pre_render_large_iamge_imageview = 2131296742,
        adsail_item_pre_render_large_iamge_logo = 2131296743,
        adsail_item_pre_render_large_iamge_rootview = 2131296744,
        adsail_item_pre_render_large_iamge_shake_text = 2131296745,
        adsail_item_pre_render_large_iamge_title = 2131296746,
        adsail_item_pre_render_large_iamge_videocontainer = 2131296747,
        adsail_item_pre_render_large_shake_image = 2131296748,
        adsail_item_pre_render_small_iamge_imagebg = 2131296749,
        adsail_item_pre_render_smallimage_close = 2131296750,
        adsail_item_pre_render_smallimage_content = 2131296751,
        adsail_item_pre_render_smallimage_fromtext = 2131296752,
        adsail_item_pre_render_smallimage_imageview = 2131296753,
        adsail_item_pre_render_smallimage_logo = 2131296754,
        adsail_item_pre_render_smallimage_rootView = 2131296755,
        adsail_item_pre_render_smallimage_shake_image = 2131296756,
        adsail_item_pre_render_smallimage_title = 2131296757,
        adsail_item_pre_render_smallimage_videocontainer = 2131296758,
        adsail_item_pre_render_three_img_close = 2131296759,
        adsail_item_pre_render_three_img_container = 2131296760,
        adsail_item_pre_render_three_img_containerll = 2131296761,
        adsail_item_pre_render_three_img_fromtext = 2131296762,
        adsail_item_pre_render_three_img_logo = 2131296763,
        adsail_item_pre_render_three_img_title = 2131296764,
        adsail_item_pre_render_three_img_type = 2131296765,
        adsail_iv_desc = 2131296766,
        adsail_iv_icon = 2131296767,
        adsail_iv_title = 2131296768,
        adsail_jump_btn = 2131296769,
        adsail_layout_app_detail = 2131296770,
        adsail_layout_app_detail_info = 2131296771,
        adsail_layout_desc = 2131296772,
        adsail_layout_native_interstitial_ll = 2131296773,
        adsail_layout_native_splash_bg = 2131296774,
        adsail_layout_native_splash_cardView = 2131296775,
        adsail_layout_native_splash_cid = 2131296776,
        adsail_layout_native_splash_ll = 2131296777,
        adsail_layout_native_splash_logo = 2131296778,
        adsail_layout_native_splash_logo_ll = 2131296779,
        adsail_layout_native_splash_shake_img = 2131296780,
        adsail_listView = 2131296781,
        adsail_media_video = 2131296782,
        adsail_native_splash_ad_container = 2131296783,
        adsail_oppo_media_view = 2131296784,
        adsail_payment_types = 2131296785,
        adsail_payment_types_ll = 2131296786,
        adsail_popupwindow_action_btn = 2131296787,
        adsail_popupwindow_action_title = 2131296788,
        adsail_popupwindow_bottomParent = 2131296789,
        adsail_popupwindow_cancel = 2131296790,
        adsail_popupwindow_logo = 2131296791,
        adsail_popupwindow_shuxian = 2131296792,
        adsail_popupwindow_text = 2131296793,
        adsail_privacyTitle = 2131296794,
        adsail_process_bar = 2131296795,
        adsail_progressBarRL = 2131296796,
        adsail_progress_loading = 2131296797,
        adsail_reward_ad_content = 2131296798,
        adsail_reward_ad_icon = 2131296799,
        adsail_reward_ad_icon_end = 2131296800,
        adsail_reward_ad_image = 2131296801,
        adsail_reward_ad_title = 2131296802,
        adsail_reward_close_button = 2131296803,
        adsail_reward_close_button_parent = 2131296804,
        adsail_reward_skip_button = 2131296805,
        adsail_reward_voice_button = 2131296806,
        adsail_shakeRoot = 2131296807,
        adsail_shake_img = 2131296808,
        adsail_shake_img_container = 2131296809,
        adsail_shake_text = 2131296810,
        adsail_shake_text_bottom = 2131296811,
        adsail_skipView = 2131296812,
        adsail_splash_image = 2131296813,
        adsail_splash_image_bg = 2131296814,
        adsail_splash_video = 2131296815,
        adsail_task_center_rootview = 2131296816,
        adsail_task_center_webview = 2131296817,
        adsail_text_comments = 2131296818,
        adsail_text_content = 2131296819,
        adsail_text_download_count = 2131296820,
        adsail_text_rank = 2131296821,
        adsail_text_title = 2131296822,
        adsail_texture_view = 2131296823,
        adsail_tip_textview = 2131296824,
        adsail_up_move_container = 2131296825,
        adsail_up_move_iv = 2131296826,
        adsail_video_cover = 2131296827,
        adsail_video_currentTime = 2131296828,
        adsail_video_endTime = 2131296829,
        adsail_video_playing_ad_info_container = 2131296830,
        adsail_video_playing_download_button = 2131296831,
        adsail_video_playing_reward_ad_content = 2131296832,
        adsail_video_playing_reward_ad_title = 2131296833,
        adsail_video_seekBar = 2131296834,
        adsail_video_view = 2131296835,
        adsail_video_volume = 2131296836,
        adsail_video_volume_mute = 2131296837,
        adsail_webView = 2131296838,
        adsail_web_view = 2131296839,
        agricultural_machinery_world_list_beijing = 2131296840,
        agricultural_machinery_world_list_recyclerview = 2131296841,
        agricultural_organization_brand_list_item = 2131296842,
        agricultural_organization_brand_list_item_image = 2131296843,
        agricultural_organization_brand_list_item_text = 2131296844,
        agricultural_organization_brand_list_listview_item = 2131296845,
        agricultural_organization_brand_list_text_item = 2131296846,
        agricultural_organization_tuolaji = 2131296847,
        airborne_mobile_new_area = 2131296848,
        airborne_mobile_new_chronometer = 2131296849,
        airborne_mobile_new_daojishi = 2131296850,
        airborne_mobile_new_daojishi_image = 2131296851,
        airborne_mobile_new_daojishi_layout = 2131296852,
        airborne_mobile_new_dialprogress = 2131296853,
        airborne_mobile_new_fanhui = 2131296854,
        airborne_mobile_new_image = 2131296855,
        airborne_mobile_new_jilu = 2131296856,
        airborne_mobile_new_jz_danjia = 2131296857,
        airborne_mobile_new_jz_shouchang = 2131296858,
        airborne_mobile_new_jz_sudu = 2131296859,
        airborne_mobile_new_jz_xiaoji = 2131296860,
        airborne_mobile_new_jz_xiaolv = 2131296861,
        airborne_mobile_new_kuandu = 2131296862,
        airborne_mobile_new_layout = 2131296863,
        airborne_mobile_new_options = 2131296864,
        airborne_mobile_new_progress = 2131296865,
        airborne_mobile_new_text_accuracy = 2131296866,
        airborne_mobile_new_text_dialprogress = 2131296867,
        airborne_mobile_new_text_finsh = 2131296868,
        airborne_mobile_new_text_suspension_continues = 2131296869,
        alertTitle = 2131296870,
        ali_pay_sale = 2131296871,
        ali_pay_subscribe = 2131296872,
        aligned = 2131296873,
        alivc_player_subtitle = 2131296874,
        all = 2131296875,
        allDown = 2131296876,
        allStates = 2131296877,
        always = 2131296878,
        amap_tubiao_1_image = 2131296879,
        amap_tubiao_1_image_layout = 2131296880,
        amap_tubiao_1_text = 2131296881,
        amap_tubiao_2_image = 2131296882,
        amap_tubiao_2_image_layout = 2131296883,
        amap_tubiao_2_text = 2131296884,
        amap_tubiao_3_image = 2131296885,
        amap_tubiao_3_image_layout = 2131296886,
        amap_tubiao_3_text = 2131296887,
        amap_tubiao_toubing_1_image = 2131296888,
        amap_tubiao_toubing_1_image_layout = 2131296889,
        amap_tubiao_toubing_2_image = 2131296890,
        amap_tubiao_toubing_2_image_layout = 2131296891,
        amap_tubiao_toubing_3_image = 2131296892,
        amap_tubiao_toubing_3_image_layout = 2131296893,
        animateToEnd = 2131296894,
        animateToStart = 2131296895,
        antiClockwise = 2131296896,
        anticipate = 2131296897,
        applog_tag_ignore = 2131296898,
        applog_tag_view_exposure_observe_flag = 2131296899,
        applog_tag_view_id = 2131296900,
        applog_tag_view_name = 2131296901,
        asConfigured = 2131296902,
        async = 2131296903,
        authentication_Sure = 2131296904,
        authentication_cancel = 2131296905,
        auto = 2131296906,
        autoComplete = 2131296907,
        autoCompleteToEnd = 2131296908,
        autoCompleteToStart = 2131296909,
        auto_bitrate = 2131296910,
        auto_ble_progress = 2131296911,
        auto_point_list_layout = 2131296912,
        auto_point_list_name = 2131296913,
        auto_point_list_ranking = 2131296914,
        auto_point_list_ranking_layout = 2131296915,
        auto_point_list_total = 2131296916,
        auto_ranking_list_details_beijing = 2131296917,
        auto_ranking_list_fanhuianniu = 2131296918,
        auto_ranking_list_progress = 2131296919,
        auto_ranking_list_recyclerview_paiming = 2131296920,
        automatic_ble_address = 2131296921,
        automatic_ble_automatic_baocun = 2131296922,
        automatic_ble_baocun = 2131296923,
        automatic_ble_chronometer = 2131296924,
        automatic_ble_constraint_ad_fanhui = 2131296925,
        automatic_ble_course = 2131296926,
        automatic_ble_daojishi = 2131296927,
        automatic_ble_daojishi_image = 2131296928,
        automatic_ble_daojishi_layout = 2131296929,
        automatic_ble_device = 2131296930,
        automatic_ble_dingwei = 2131296931,
        automatic_ble_estimated_production_button = 2131296932,
        automatic_ble_estimated_production_image = 2131296933,
        automatic_ble_estimated_production_layout = 2131296934,
        automatic_ble_estimated_production_recycler = 2131296935,
        automatic_ble_estimated_production_recycler_layout = 2131296936,
        automatic_ble_fangda = 2131296937,
        automatic_ble_fanhui = 2131296938,
        automatic_ble_fragment = 2131296939,
        automatic_ble_hardware = 2131296940,
        automatic_ble_hardware_icon = 2131296941,
        automatic_ble_hardware_name = 2131296942,
        automatic_ble_kefu = 2131296943,
        automatic_ble_layout_ad = 2131296944,
        automatic_ble_layout_progressbar = 2131296945,
        automatic_ble_map = 2131296946,
        automatic_ble_mianji = 2131296947,
        automatic_ble_net_layout = 2131296948,
        automatic_ble_options = 2131296949,
        automatic_ble_satellites = 2131296950,
        automatic_ble_shentuhao = 2131296951,
        automatic_ble_star_number = 2131296952,
        automatic_ble_suoxiao = 2131296953,
        automatic_ble_text_finish = 2131296954,
        automatic_ble_transformation = 2131296955,
        automatic_ble_transformation_image = 2131296956,
        automatic_ble_voice = 2131296957,
        automatic_mobile_address = 2131296958,
        automatic_mobile_automatic_baocun = 2131296959,
        automatic_mobile_baocun = 2131296960,
        automatic_mobile_chronometer = 2131296961,
        automatic_mobile_constraint_ad_fanhui = 2131296962,
        automatic_mobile_course = 2131296963,
        automatic_mobile_daojishi = 2131296964,
        automatic_mobile_daojishi_image = 2131296965,
        automatic_mobile_daojishi_layout = 2131296966,
        automatic_mobile_dingwei = 2131296967,
        automatic_mobile_estimated_production_button = 2131296968,
        automatic_mobile_estimated_production_image = 2131296969,
        automatic_mobile_estimated_production_layout = 2131296970,
        automatic_mobile_estimated_production_recycler = 2131296971,
        automatic_mobile_estimated_production_recycler_layout = 2131296972,
        automatic_mobile_fangda = 2131296973,
        automatic_mobile_fanhui = 2131296974,
        automatic_mobile_fragment = 2131296975,
        automatic_mobile_hardware = 2131296976,
        automatic_mobile_hardware_name = 2131296977,
        automatic_mobile_layout_ad = 2131296978,
        automatic_mobile_layout_progressbar = 2131296979,
        automatic_mobile_map = 2131296980,
        automatic_mobile_mianji = 2131296981,
        automatic_mobile_net_layout = 2131296982,
        automatic_mobile_options = 2131296983,
        automatic_mobile_plot_list = 2131296984,
        automatic_mobile_satellites = 2131296985,
        automatic_mobile_shentuhao = 2131296986,
        automatic_mobile_star_number = 2131296987,
        automatic_mobile_suoxiao = 2131296988,
        automatic_mobile_text_finish = 2131296989,
        automatic_mobile_transformation = 2131296990,
        automatic_mobile_transformation_image = 2131296991,
        automatic_mobile_voice = 2131296992,
        automatic_plot_color = 2131296993,
        automstic_mobile_handset_GPS_equipment_image = 2131296994,
        automstic_mobile_handset_GPS_equipment_text = 2131296995,
        back = 2131296996,
        background = 2131296997,
        banbenxiazai = 2131296998,
        bank_card_bank_name = 2131296999,
        bank_card_bank_no = 2131297000,
        bank_card_binding = 2131297001,
        bank_card_edit_bank_name = 2131297002,
        bank_card_edit_bank_no = 2131297003,
        bank_card_edit_real_name = 2131297004,
        bank_card_fanhui = 2131297005,
        bank_card_layout_content = 2131297006,
        bank_card_layout_edit = 2131297007,
        bank_card_tishi_layout = 2131297008,
        bank_card_unbundling = 2131297009,
        bank_card_yinhangka_biaoqian = 2131297010,
        banner = 2131297011,
        banner_data_key = 2131297012,
        banner_full_tk_card_view = 2131297013,
        banner_pos_key = 2131297014,
        barChart = 2131297015,
        barrier = 2131297016,
        baseline = 2131297017,
        beginOnFirstDraw = 2131297018,
        beginning = 2131297019,
        beizi_ad_action = 2131297020,
        beizi_ad_container = 2131297021,
        beizi_ad_cover_image_container = 2131297022,
        beizi_ad_cover_image_container_parent = 2131297023,
        beizi_ad_logo = 2131297024,
        beizi_addeci_content_tv = 2131297025,
        beizi_addeci_content_wb = 2131297026,
        beizi_addep_fold_iv = 2131297027,
        beizi_addep_item_divider_view = 2131297028,
        beizi_addep_title_tv = 2131297029,
        beizi_appinfo_intro_below_line = 2131297030,
        beizi_appinfo_intro_layout = 2131297031;

    /**
     * Switches to one declaration per line and to hex literals, but the sequence is unbroken:
     * 0x7f090308 is 2131296256 plus 776, which is 2131297032, exactly one above the last decimal
     * entry at 2131297031. Both notations yield the same int, so comparisons and switch labels can
     * mix fields from either style.
     */
    public static final int beizi_appinfo_intro_textview = 0x7f090308;
    /**
     * The three sibling groups here end in below_line, layout and textview, and because 'b' sorts
     * before 'l' and 'l' before 't', each group fills three consecutive values: 0x7f090309 to
     * 0x7f09030b, then 0x7f09030c to 0x7f09030e. The first group's below_line and layout fall at
     * the end of the decimal list (2131297030 and 2131297031), and only its textview is in hex.
     */
    public static final int beizi_appinfo_permission_below_line = 0x7f090309;
    public static final int beizi_appinfo_permission_layout = 0x7f09030a;
    public static final int beizi_appinfo_permission_textview = 0x7f09030b;
    public static final int beizi_appinfo_privacy_below_line = 0x7f09030c;
    public static final int beizi_appinfo_privacy_layout = 0x7f09030d;
    public static final int beizi_appinfo_privacy_textview = 0x7f09030e;
    /**
     * A name that is a prefix of another sorts before it, so this field at 0x7f09030f (2131297039)
     * comes directly before its _view extension at 0x7f090310. The two are separate values even
     * though one name contains the other.
     */
    public static final int beizi_close = 0x7f09030f;
    public static final int beizi_close_view = 0x7f090310;
    public static final int beizi_dislike_item_multi_one_title = 0x7f090311;
    public static final int beizi_dislike_item_multi_two_recycleview = 0x7f090312;
    public static final int beizi_dislike_item_multi_two_recycleview_item = 0x7f090313;
    public static final int beizi_dislike_item_multi_two_title = 0x7f090314;
    public static final int beizi_dislike_reasons_list_recycleview = 0x7f090315;
    public static final int beizi_download_appinfo_back = 0x7f090316;
    public static final int beizi_download_appinfo_divider_tablayout = 0x7f090317;
    public static final int beizi_download_appinfo_intro_content_scrollview = 0x7f090318;
    public static final int beizi_download_appinfo_intro_content_textview = 0x7f090319;
    public static final int beizi_download_appinfo_intro_content_webview = 0x7f09031a;
    public static final int beizi_download_appinfo_persmission_content_scrollview = 0x7f09031b;
    public static final int beizi_download_appinfo_persmission_content_textview = 0x7f09031c;
    public static final int beizi_download_appinfo_persmission_content_webview = 0x7f09031d;
    public static final int beizi_download_appinfo_privacy_content_scrollview = 0x7f09031e;
    public static final int beizi_download_appinfo_privacy_content_textview = 0x7f09031f;
    public static final int beizi_download_appinfo_privacy_content_webview = 0x7f090320;
    /**
     * This tab-layout field at 0x7f090321 sits ten above the divider_tablayout field at
     * 0x7f090317. The scrollview, textview and webview triples for the three content sections fall
     * between them, ordered s, t, w within each triple. The two names share a suffix but hold
     * different values.
     */
    public static final int beizi_download_appinfo_tablayout = 0x7f090321;
    public static final int beizi_download_appinfo_title = 0x7f090322;
    public static final int beizi_download_dialog_close_iv = 0x7f090323;
    public static final int beizi_download_dialog_container_fl = 0x7f090324;
    public static final int beizi_download_dialog_developer_tv = 0x7f090325;
    public static final int beizi_download_dialog_download_container_ll = 0x7f090326;
    public static final int beizi_download_dialog_download_ll = 0x7f090327;
    public static final int beizi_download_dialog_expand_lv = 0x7f090328;
    public static final int beizi_download_dialog_icon_iv = 0x7f090329;
    public static final int beizi_download_dialog_market_cancel_tv = 0x7f09032a;
    public static final int beizi_download_dialog_market_confirm_tv = 0x7f09032b;
    public static final int beizi_download_dialog_market_container_ll = 0x7f09032c;
    public static final int beizi_download_dialog_name_tv = 0x7f09032d;
    public static final int beizi_download_dialog_version_tv = 0x7f09032e;
    /**
     * Opens a run of 23 consecutive names with one shared prefix, from 0x7f09032f to 0x7f090345.
     * The next unrelated name follows at 0x7f090346, so there is no unused value inside or right
     * after the run.
     */
    public static final int beizi_interstitial_ad_app_download_info_tv = 0x7f09032f;
    public static final int beizi_interstitial_ad_app_icon_iv = 0x7f090330;
    public static final int beizi_interstitial_ad_close_container_rl = 0x7f090331;
    public static final int beizi_interstitial_ad_close_iv = 0x7f090332;
    public static final int beizi_interstitial_ad_close_text_container_ll = 0x7f090333;
    public static final int beizi_interstitial_ad_complain_tv = 0x7f090334;
    public static final int beizi_interstitial_ad_container_ll = 0x7f090335;
    public static final int beizi_interstitial_ad_content_rl = 0x7f090336;
    public static final int beizi_interstitial_ad_countdown_tv = 0x7f090337;
    public static final int beizi_interstitial_ad_divide_view = 0x7f090338;
    public static final int beizi_interstitial_ad_img_iv = 0x7f090339;
    /**
     * landscape_rl at 0x7f09033a comes before portrait_rl at 0x7f09033b only because 'l' sorts
     * before 'p'. The numbers carry no orientation meaning, so code choosing between the two must
     * name the field it wants rather than add an offset to the other.
     */
    public static final int beizi_interstitial_ad_interaction_container_landscape_rl = 0x7f09033a;
    public static final int beizi_interstitial_ad_interaction_container_portrait_rl = 0x7f09033b;
    public static final int beizi_interstitial_ad_logo_container_fl = 0x7f09033c;
    public static final int beizi_interstitial_ad_material_container_rl = 0x7f09033d;
    public static final int beizi_interstitial_ad_subtitle_tv = 0x7f09033e;
    public static final int beizi_interstitial_ad_title_container_ll = 0x7f09033f;
    public static final int beizi_interstitial_ad_title_divider_view = 0x7f090340;
    public static final int beizi_interstitial_ad_title_tv = 0x7f090341;
    public static final int beizi_interstitial_ad_video_replay_container_rl = 0x7f090342;
    public static final int beizi_interstitial_ad_video_replay_iv = 0x7f090343;
    public static final int beizi_interstitial_ad_video_vv = 0x7f090344;
    public static final int beizi_interstitial_ad_voice_iv = 0x7f090345;
    public static final int beizi_material_design = 0x7f090346;
    public static final int beizi_media_view = 0x7f090347;
    /**
     * Starts the reward-video run at 0x7f090348, which is 2131297096. It follows the field at
     * 0x7f090347 directly, so the neighbouring prefixes sit back to back with no value reserved
     * between them.
     */
    public static final int beizi_reward_video_ad_app_download_info_tv = 0x7f090348;
    public static final int beizi_reward_video_ad_app_icon_iv = 0x7f090349;
    public static final int beizi_reward_video_ad_app_interaction_container_ll = 0x7f09034a;
    public static final int beizi_reward_video_ad_app_subtitle_tv = 0x7f09034b;
    public static final int beizi_reward_video_ad_app_title_tv = 0x7f09034c;
    public static final int beizi_reward_video_ad_container_rl = 0x7f09034d;
    /**
     * The detainment fields, 0x7f09034e through 0x7f090356, are ordered app_icon, app_subtitle,
     * app_title, container, image, interaction and logo by letter. The interaction triple inside
     * them (container_ll, iv, title_tv) repeats the order of the plain interaction triple at
     * 0x7f09035b to 0x7f09035d.
     */
    public static final int beizi_reward_video_ad_detainment_app_icon_iv = 0x7f09034e;
    public static final int beizi_reward_video_ad_detainment_app_subtitle_tv = 0x7f09034f;
    public static final int beizi_reward_video_ad_detainment_app_title_tv = 0x7f090350;
    public static final int beizi_reward_video_ad_detainment_container_rl = 0x7f090351;
    public static final int beizi_reward_video_ad_detainment_image_iv = 0x7f090352;
    public static final int beizi_reward_video_ad_detainment_interaction_container_ll = 0x7f090353;
    public static final int beizi_reward_video_ad_detainment_interaction_iv = 0x7f090354;
    public static final int beizi_reward_video_ad_detainment_interaction_title_tv = 0x7f090355;
    public static final int beizi_reward_video_ad_detainment_logo_container_fl = 0x7f090356;
    public static final int beizi_reward_video_ad_get_rewards_close_tv = 0x7f090357;
    public static final int beizi_reward_video_ad_get_rewards_container_ll = 0x7f090358;
    public static final int beizi_reward_video_ad_get_rewards_countdown_tv = 0x7f090359;
    public static final int beizi_reward_video_ad_gift_iv = 0x7f09035a;
    public static final int beizi_reward_video_ad_interaction_container_ll = 0x7f09035b;
    public static final int beizi_reward_video_ad_interaction_iv = 0x7f09035c;
    public static final int beizi_reward_video_ad_interaction_title_tv = 0x7f09035d;
    public static final int beizi_reward_video_ad_logo_container_fl = 0x7f09035e;
    public static final int beizi_reward_video_ad_video_vv = 0x7f09035f;
    public static final int beizi_reward_video_ad_voice_iv = 0x7f090360;
    public static final int beizi_reward_video_ad_voice_outline_view = 0x7f090361;
    public static final int beizi_reward_video_cancel_privilege_dialog_tv = 0x7f090362;
    public static final int beizi_reward_video_complaint_tv = 0x7f090363;
    public static final int beizi_reward_video_privilege_dialog_app_icon_iv = 0x7f090364;
    public static final int beizi_reward_video_privilege_dialog_app_info_ll = 0x7f090365;
    public static final int beizi_reward_video_privilege_dialog_app_subtitle_tv = 0x7f090366;
    public static final int beizi_reward_video_privilege_dialog_app_title_tv = 0x7f090367;
    public static final int beizi_reward_video_privilege_dialog_container_ll = 0x7f090368;
    public static final int beizi_reward_video_privilege_dialog_content_container_ll = 0x7f090369;
    public static final int beizi_reward_video_privilege_dialog_countdown_tv = 0x7f09036a;
    public static final int beizi_reward_video_privilege_dialog_in_background_time_tv = 0x7f09036b;
    public static final int beizi_reward_video_privilege_dialog_interaction_container_ll = 0x7f09036c;
    public static final int beizi_reward_video_privilege_dialog_interaction_iv = 0x7f09036d;
    public static final int beizi_reward_video_privilege_dialog_interaction_title_tv = 0x7f09036e;
    public static final int beizi_reward_video_privilege_dialog_tip_sub_title_tv = 0x7f09036f;
    /**
     * Sits at 0x7f090370 (2131297136), after the privilege_dialog fields and before the
     * quit_dialog fields. "privilege" sorts before "progress" because 'i' comes before 'o', and
     * "progress" sorts before "quit" because 'p' comes before 'q'.
     */
    public static final int beizi_reward_video_progress_bar = 0x7f090370;
    /**
     * Five quit-dialog fields run from 0x7f090371 to 0x7f090375: close_ad_tv, container_rl,
     * content_container_ll, continue_play_tv and get_reward_tv. close_ad sorts ahead of the two
     * container names because 'l' comes before 'o'.
     */
    public static final int beizi_reward_video_quit_dialog_close_ad_tv = 0x7f090371;
    public static final int beizi_reward_video_quit_dialog_container_rl = 0x7f090372;
    public static final int beizi_reward_video_quit_dialog_content_container_ll = 0x7f090373;
    public static final int beizi_reward_video_quit_dialog_continue_play_tv = 0x7f090374;
    public static final int beizi_reward_video_quit_dialog_get_reward_tv = 0x7f090375;
    public static final int beizi_right_view = 0x7f090376;
    public static final int beizi_root_container = 0x7f090377;
    /**
     * Ten twist fields run from 0x7f090378 to 0x7f090381. The three numbered images are first,
     * second and third by name, at 0x7f09037a to 0x7f09037c; their order comes from the
     * spelled-out words, not from the numbers the words name.
     */
    public static final int beizi_twist_describe_text = 0x7f090378;
    public static final int beizi_twist_go_imageview = 0x7f090379;
    public static final int beizi_twist_right_first_image = 0x7f09037a;
    public static final int beizi_twist_right_second_image = 0x7f09037b;
    public static final int beizi_twist_right_third_image = 0x7f09037c;
    public static final int beizi_twist_right_total_layout = 0x7f09037d;
    public static final int beizi_twist_shake_total_layout = 0x7f09037e;
    public static final int beizi_twist_title_text = 0x7f09037f;
    public static final int beizi_twist_top_view = 0x7f090380;
    public static final int beizi_twist_total_layout = 0x7f090381;
    public static final int beizi_wechat_design = 0x7f090382;
    /**
     * 0x7f090383, that is 2131297155, directly follows the last long-prefix field at 0x7f090382,
     * because "bei" sorts before "bes" ('i' comes before 's').
     */
    public static final int bestChoice = 0x7f090383;
    public static final int biaoti = 0x7f090384;
    /**
     * block_search at 0x7f090385 leads six block_search fields through 0x7f09038a. blocking
     * follows at 0x7f09038b because the '_' after "block" sorts before the 'i' in "blocking".
     */
    public static final int block_search = 0x7f090385;
    public static final int block_search_beijing = 0x7f090386;
    public static final int block_search_edittext = 0x7f090387;
    public static final int block_search_fanhui = 0x7f090388;
    public static final int block_search_qingkong = 0x7f090389;
    public static final int block_search_recyclerview = 0x7f09038a;
    public static final int blocking = 0x7f09038b;
    public static final int bold = 0x7f09038c;
    /**
     * Five fields share the start "bottom": bottom 0x7f09038d, bottomLine 0x7f09038e, bottom_line
     * 0x7f09038f, bottom_to_top 0x7f090390 and bottomview 0x7f090391. The order follows from 'L'
     * sorting before '_', and '_' before 'v'.
     */
    public static final int bottom = 0x7f09038d;
    /**
     * bottomLine and bottom_line on the next line are separate constants one apart, and Java names
     * are case-sensitive. A reference that picks the wrong spelling still compiles but carries the
     * other value.
     */
    public static final int bottomLine = 0x7f09038e;
    public static final int bottom_line = 0x7f09038f;
    public static final int bottom_to_top = 0x7f090390;
    public static final int bottomview = 0x7f090391;
    /**
     * bounce at 0x7f090392 is followed by bounceBoth, bounceEnd and bounceStart through
     * 0x7f090395, ordered B, E, S. The base name comes first because it is a prefix of the other
     * three.
     */
    public static final int bounce = 0x7f090392;
    public static final int bounceBoth = 0x7f090393;
    public static final int bounceEnd = 0x7f090394;
    public static final int bounceStart = 0x7f090395;
    /**
     * btnCancel 0x7f090396, btn_cancel 0x7f09039b, cancelBtn 0x7f0903b7 and cancel_button
     * 0x7f0903ba are four different values for similar-sounding names. Each must be referenced by
     * its exact spelling, because none is an alias of another.
     */
    public static final int btnCancel = 0x7f090396;
    public static final int btnCheck = 0x7f090397;
    public static final int btnOk = 0x7f090398;
    public static final int btnSubmit = 0x7f090399;
    /**
     * btn_action through btn_reward_to_show fill 0x7f09039a to 0x7f0903a0. They come after
     * btnSubmit at 0x7f090399 because uppercase letters sort before '_', and before btnsLinear
     * because '_' sorts before lowercase 's'.
     */
    public static final int btn_action = 0x7f09039a;
    public static final int btn_cancel = 0x7f09039b;
    public static final int btn_commit = 0x7f09039c;
    public static final int btn_download = 0x7f09039d;
    public static final int btn_next = 0x7f09039e;
    public static final int btn_prev = 0x7f09039f;
    public static final int btn_reward_to_show = 0x7f0903a0;
    /**
     * btnsLinear and btnsRelative here (0x7f0903a1, 0x7f0903a2) are 128 below their
     * competition_photo_ counterparts at 0x7f090421 and 0x7f090422. cameraBtn and
     * competition_photo_cameraBtn are only 113 apart, so no common offset links a plain name to
     * its prefixed twin.
     */
    public static final int btnsLinear = 0x7f0903a1;
    public static final int btnsRelative = 0x7f0903a2;
    /**
     * button1 is 0x7f0903a3 and button2 is 0x7f0903a4, so here the numeric suffix happens to match
     * a step of one. buttonPanel follows at 0x7f0903a5, which means button1 plus 2 is not a third
     * numbered button.
     */
    public static final int button1 = 0x7f0903a3;
    public static final int button2 = 0x7f0903a4;
    /**
     * buttonPanel at 0x7f0903a5 comes before button_one at 0x7f0903a6 because 'P' (0x50) sorts
     * before '_' (0x5F). button_one and button_two are then consecutive because 'o' sorts before
     * 't'.
     */
    public static final int buttonPanel = 0x7f0903a5;
    public static final int button_one = 0x7f0903a6;
    public static final int button_two = 0x7f0903a7;
    /**
     * Six bz_eav fields run from 0x7f0903a8 to 0x7f0903ad, ordered container_ll, img_container_rl,
     * img_iv, sav_iv, subtitle_tv and title_tv.
     */
    public static final int bz_eav_container_ll = 0x7f0903a8;
    public static final int bz_eav_img_container_rl = 0x7f0903a9;
    public static final int bz_eav_img_iv = 0x7f0903aa;
    public static final int bz_eav_sav_iv = 0x7f0903ab;
    public static final int bz_eav_subtitle_tv = 0x7f0903ac;
    public static final int bz_eav_title_tv = 0x7f0903ad;
    /**
     * cSeek at 0x7f0903ae sorts before cache_measures at 0x7f0903af because uppercase 'S' (0x53)
     * comes before lowercase 'a' (0x61), even though "cache" reads as earlier in a
     * case-insensitive ordering.
     */
    public static final int cSeek = 0x7f0903ae;
    public static final int cache_measures = 0x7f0903af;
    public static final int caiculator_voice = 0x7f0903b0;
    public static final int caiculator_voice_image = 0x7f0903b1;
    public static final int calendar = 0x7f0903b2;
    /**
     * cameraBtn 0x7f0903b3 and cameraBtn_text 0x7f0903b4 both precede cameraView 0x7f0903b5,
     * because after the shared "camera" the 'B' sorts before the 'V'.
     */
    public static final int cameraBtn = 0x7f0903b3;
    public static final int cameraBtn_text = 0x7f0903b4;
    public static final int cameraView = 0x7f0903b5;
    /**
     * cancel at 0x7f0903b6 heads seven cancel fields through cancel_tv at 0x7f0903bc. cancelBtn is
     * second because 'B' sorts before '_', and the underscore names follow in letter order.
     */
    public static final int cancel = 0x7f0903b6;
    public static final int cancelBtn = 0x7f0903b7;
    public static final int cancel_action = 0x7f0903b8;
    /**
     * cancel_banbenxiazai_view at 0x7f0903b9 is unrelated by value to banbenxiazai in the decimal
     * list at 2131296998. Sharing part of a name does not put the two near each other.
     */
    public static final int cancel_banbenxiazai_view = 0x7f0903b9;
    public static final int cancel_button = 0x7f0903ba;
    public static final int cancel_subscribe = 0x7f0903bb;
    public static final int cancel_tv = 0x7f0903bc;
    public static final int capture_layout = 0x7f0903bd;
    public static final int card_view = 0x7f0903be;
    public static final int carryVelocity = 0x7f0903bf;
    /**
     * Nine cb_ fields run from 0x7f0903c0 to 0x7f0903c8. The four cb_machine_map_ fields at
     * 0x7f0903c2 to 0x7f0903c5 are ordered area, heat, plot, trajectory by their first letters,
     * and cb_select_all follows cb_select because the shorter name comes first.
     */
    public static final int cb_authentication_choose = 0x7f0903c0;
    public static final int cb_item_farm_choose = 0x7f0903c1;
    public static final int cb_machine_map_area = 0x7f0903c2;
    public static final int cb_machine_map_heat = 0x7f0903c3;
    public static final int cb_machine_map_plot = 0x7f0903c4;
    public static final int cb_machine_map_trajectory = 0x7f0903c5;
    public static final int cb_original = 0x7f0903c6;
    public static final int cb_select = 0x7f0903c7;
    public static final int cb_select_all = 0x7f0903c8;
    /**
     * center is 0x7f0903c9, which is 2131296256 plus 969, or 2131297225. Ten center fields follow
     * through 0x7f0903d2, with the camelCase names before center_horizontal and center_vertical
     * because uppercase sorts ahead of '_'.
     */
    public static final int center = 0x7f0903c9;
    public static final int centerBottom = 0x7f0903ca;
    public static final int centerBottomCrop = 0x7f0903cb;
    public static final int centerCrop = 0x7f0903cc;
    public static final int centerIcon = 0x7f0903cd;
    public static final int centerInside = 0x7f0903ce;
    public static final int centerTop = 0x7f0903cf;
    public static final int centerTopCrop = 0x7f0903d0;
    public static final int center_horizontal = 0x7f0903d1;
    public static final int center_vertical = 0x7f0903d2;
    /**
     * chain at 0x7f0903d3 and chains at 0x7f0903d4 are separate values whose names differ by one
     * trailing letter.
     */
    public static final int chain = 0x7f0903d3;
    public static final int chains = 0x7f0903d4;
    /**
     * chart1 0x7f0903d5 and chart2 0x7f0903d6 are one apart. check comes next at 0x7f0903d7, so
     * chart1 plus 2 already lands on an unrelated name.
     */
    public static final int chart1 = 0x7f0903d5;
    public static final int chart2 = 0x7f0903d6;
    /**
     * check, checkbox, checkbox_xuanze and checked take 0x7f0903d7 to 0x7f0903da. checkbox and its
     * extension come before checked because 'b' sorts before 'e'.
     */
    public static final int check = 0x7f0903d7;
    public static final int checkbox = 0x7f0903d8;
    public static final int checkbox_xuanze = 0x7f0903d9;
    public static final int checked = 0x7f0903da;
    /**
     * chip 0x7f0903db, chip1 to chip3 0x7f0903dc to 0x7f0903de, then chip_group 0x7f0903df. Digits
     * sort before '_', so chipN equals chip plus N for N from 1 to 3, and chip plus 4 is
     * chip_group.
     */
    public static final int chip = 0x7f0903db;
    public static final int chip1 = 0x7f0903dc;
    public static final int chip2 = 0x7f0903dd;
    public static final int chip3 = 0x7f0903de;
    public static final int chip_group = 0x7f0903df;
    /**
     * chronometer at 0x7f0903e0 is a different value from the automatic_ble_chronometer and
     * automatic_mobile_chronometer fields in the decimal list (2131296924 and 2131296961). A
     * shared suffix gives no shared id.
     */
    public static final int chronometer = 0x7f0903e0;
    /**
     * Fourteen cl_ fields run from 0x7f0903e1 (cl_alipay) to 0x7f0903ee (cl_wxpay). The two
     * cl_heat_map_ fields sit together at 0x7f0903e7 and 0x7f0903e8 because their names share a
     * long prefix.
     */
    public static final int cl_alipay = 0x7f0903e1;
    public static final int cl_back = 0x7f0903e2;
    public static final int cl_bottom_title = 0x7f0903e3;
    public static final int cl_choose_day = 0x7f0903e4;
    public static final int cl_edit = 0x7f0903e5;
    public static final int cl_farm_info = 0x7f0903e6;
    public static final int cl_heat_map_back = 0x7f0903e7;
    public static final int cl_heat_map_title = 0x7f0903e8;
    public static final int cl_jiazai = 0x7f0903e9;
    public static final int cl_loading = 0x7f0903ea;
    public static final int cl_manchine_details_load = 0x7f0903eb;
    public static final int cl_subscribe_manage = 0x7f0903ec;
    public static final int cl_title = 0x7f0903ed;
    public static final int cl_wxpay = 0x7f0903ee;
    public static final int clear_text = 0x7f0903ef;
    public static final int click_container = 0x7f0903f0;
    public static final int clip_horizontal = 0x7f0903f1;
    /**
     * clip_vertical at 0x7f0903f2 precedes clockwise at 0x7f0903f3 because "clip" and "cloc" first
     * differ at 'i' versus 'o'.
     */
    public static final int clip_vertical = 0x7f0903f2;
    public static final int clockwise = 0x7f0903f3;
    /**
     * close_button 0x7f0903f4 and close_iv 0x7f0903f5 come before closest 0x7f0903f6, because the
     * '_' after "close" sorts before 's'.
     */
    public static final int close_button = 0x7f0903f4;
    public static final int close_iv = 0x7f0903f5;
    public static final int closest = 0x7f0903f6;
    public static final int colcr_seekBar = 0x7f0903f7;
    public static final int collapseActionView = 0x7f0903f8;
    public static final int color_recyclerview = 0x7f0903f9;
    /**
     * column at 0x7f0903fa and column_reverse at 0x7f0903fb are consecutive, with the base name
     * first since it is a prefix of the other.
     */
    public static final int column = 0x7f0903fa;
    public static final int column_reverse = 0x7f0903fb;
    public static final int communication_group_download = 0x7f0903fc;
    public static final int communication_group_erweima_tupian = 0x7f0903fd;
    public static final int communication_group_fanhui = 0x7f0903fe;
    /**
     * This field is 0x7f0903ff (2131297279), and the next is 0x7f090400 (2131297280). The low hex
     * digits roll over from 3ff to 400, but the values stay consecutive, so comparing hex text
     * prefixes would wrongly suggest a jump.
     */
    public static final int competition_details_fanhui = 0x7f0903ff;
    public static final int competition_details_iamge = 0x7f090400;
    public static final int competition_details_limit_speed = 0x7f090401;
    public static final int competition_details_start_date_end_date = 0x7f090402;
    public static final int competition_details_view_new = 0x7f090403;
    /**
     * competition_image_work with its _fangda and _layout siblings takes 0x7f090404 to 0x7f090406.
     * competition_main_image_work and its siblings are a separate triple at 0x7f090413 to
     * 0x7f090415.
     */
    public static final int competition_image_work = 0x7f090404;
    public static final int competition_image_work_fangda = 0x7f090405;
    public static final int competition_image_work_layout = 0x7f090406;
    public static final int competition_machine_biaoti = 0x7f090407;
    public static final int competition_machine_fanhui = 0x7f090408;
    public static final int competition_machine_tijiao = 0x7f090409;
    /**
     * Twenty-two competition_main_ fields run from 0x7f09040a to 0x7f09041f. area and count are
     * first because 'a' and 'c' sort before the 'f' of fanhui.
     */
    public static final int competition_main_area = 0x7f09040a;
    public static final int competition_main_count = 0x7f09040b;
    public static final int competition_main_fanhui = 0x7f09040c;
    /**
     * Three image groups, oil, operation and work, each a base with _fangda and _layout, fill nine
     * values from 0x7f09040d to 0x7f090415. Within a group the base comes first, then _fangda,
     * then _layout.
     */
    public static final int competition_main_image_oil = 0x7f09040d;
    public static final int competition_main_image_oil_fangda = 0x7f09040e;
    public static final int competition_main_image_oil_layout = 0x7f09040f;
    public static final int competition_main_image_operation = 0x7f090410;
    public static final int competition_main_image_operation_fangda = 0x7f090411;
    public static final int competition_main_image_operation_layout = 0x7f090412;
    public static final int competition_main_image_work = 0x7f090413;
    public static final int competition_main_image_work_fangda = 0x7f090414;
    public static final int competition_main_image_work_layout = 0x7f090415;
    public static final int competition_main_machines_bean = 0x7f090416;
    public static final int competition_main_machines_bean_layout = 0x7f090417;
    public static final int competition_main_name = 0x7f090418;
    public static final int competition_main_oil = 0x7f090419;
    public static final int competition_main_progressbar_layout = 0x7f09041a;
    public static final int competition_main_registration_machine = 0x7f09041b;
    public static final int competition_main_sign = 0x7f09041c;
    /**
     * work_hour 0x7f09041d, work_hour_edit 0x7f09041e and work_oil_edit 0x7f09041f are
     * consecutive. competition_main_oil at 0x7f090419 is a separate field, not the base of
     * work_oil_edit.
     */
    public static final int competition_main_work_hour = 0x7f09041d;
    public static final int competition_main_work_hour_edit = 0x7f09041e;
    public static final int competition_main_work_oil_edit = 0x7f09041f;
    /**
     * Sixteen competition_photo_ fields run from 0x7f090420 to 0x7f09042f. They include lat at
     * 0x7f090428 and lng at 0x7f090429, ordered 'a' before 'n'.
     */
    public static final int competition_photo_address = 0x7f090420;
    public static final int competition_photo_btnsLinear = 0x7f090421;
    public static final int competition_photo_btnsRelative = 0x7f090422;
    public static final int competition_photo_button = 0x7f090423;
    public static final int competition_photo_cameraBtn = 0x7f090424;
    public static final int competition_photo_cancelBtn = 0x7f090425;
    public static final int competition_photo_date = 0x7f090426;
    public static final int competition_photo_fanhui = 0x7f090427;
    public static final int competition_photo_lat = 0x7f090428;
    public static final int competition_photo_lng = 0x7f090429;
    /**
     * competition_photo_loadingTv is 0x7f09042a, while the plain loadingTv is 0x7f0910a1, 3191
     * higher. The two are unrelated despite the shared tail.
     */
    public static final int competition_photo_loadingTv = 0x7f09042a;
    /**
     * competition_photo_mySv at 0x7f09042b (1067 above the base) and the plain mySv at 0x7f091174
     * (4468 above the base) are 3401 apart. A plain name never resolves to its prefixed twin.
     */
    public static final int competition_photo_mySv = 0x7f09042b;
    public static final int competition_photo_pictureIv = 0x7f09042c;
    public static final int competition_photo_sureBtn = 0x7f09042d;
    public static final int competition_photo_top = 0x7f09042e;
    public static final int competition_photo_wordTv = 0x7f09042f;
    /**
     * Thirty-nine competition_registration_ fields run from 0x7f090430 to 0x7f090456. The
     * information_button and information_text pair leads because "information" sorts before
     * "license" and "machine".
     */
    public static final int competition_registration_information_button = 0x7f090430;
    public static final int competition_registration_information_text = 0x7f090431;
    public static final int competition_registration_license_number = 0x7f090432;
    /**
     * machine_Insurance_edit at 0x7f090433 comes before machine_biaoti at 0x7f090436 because
     * uppercase 'I' (0x49) sorts before lowercase 'b' (0x62), even though "biaoti" is earlier in a
     * case-insensitive reading.
     */
    public static final int competition_registration_machine_Insurance_edit = 0x7f090433;
    public static final int competition_registration_machine_Insurance_number_edit = 0x7f090434;
    public static final int competition_registration_machine_Insurance_xuanze = 0x7f090435;
    public static final int competition_registration_machine_biaoti = 0x7f090436;
    public static final int competition_registration_machine_certificates = 0x7f090437;
    public static final int competition_registration_machine_certificates_fangda = 0x7f090438;
    public static final int competition_registration_machine_certificates_image = 0x7f090439;
    public static final int competition_registration_machine_fanhui = 0x7f09043a;
    public static final int competition_registration_machine_information = 0x7f09043b;
    public static final int competition_registration_machine_model = 0x7f09043c;
    public static final int competition_registration_machine_number = 0x7f09043d;
    public static final int competition_registration_machine_number_fangda = 0x7f09043e;
    /**
     * machine_number 0x7f09043d, number_fangda 0x7f09043e, number_plate 0x7f09043f,
     * number_plate_image 0x7f090440 and number_submit_machine 0x7f090441 follow the letters f, p,
     * s after "number_".
     */
    public static final int competition_registration_machine_number_plate = 0x7f09043f;
    public static final int competition_registration_machine_number_plate_image = 0x7f090440;
    public static final int competition_registration_machine_number_submit_machine = 0x7f090441;
    public static final int competition_registration_machine_progressbar_layout = 0x7f090442;
    public static final int competition_registration_machine_work_hour = 0x7f090443;
    /**
     * number_plate_engine at 0x7f090444 lies outside the machine_ group because "number" follows
     * "machine" directly after competition_registration_ ('n' comes after 'm'). It is placed after
     * machine_work_hour at 0x7f090443.
     */
    public static final int competition_registration_number_plate_engine = 0x7f090444;
    public static final int competition_registration_personal_address = 0x7f090445;
    public static final int competition_registration_personal_back_fangda = 0x7f090446;
    public static final int competition_registration_personal_biaoti = 0x7f090447;
    /**
     * Seventeen personal_ fields run from 0x7f090445 to 0x7f090455. The image_back and
     * image_positive fields, each with a _layout sibling, occupy 0x7f09044c to 0x7f09044f.
     */
    public static final int competition_registration_personal_choice = 0x7f090448;
    public static final int competition_registration_personal_competition_recommends = 0x7f090449;
    public static final int competition_registration_personal_competition_recommends_text = 0x7f09044a;
    public static final int competition_registration_personal_fanhui = 0x7f09044b;
    public static final int competition_registration_personal_image_back = 0x7f09044c;
    public static final int competition_registration_personal_image_back_layout = 0x7f09044d;
    public static final int competition_registration_personal_image_positive = 0x7f09044e;
    public static final int competition_registration_personal_image_positive_layout = 0x7f09044f;
    public static final int competition_registration_personal_mobile = 0x7f090450;
    public static final int competition_registration_personal_name = 0x7f090451;
    public static final int competition_registration_personal_personal = 0x7f090452;
    public static final int competition_registration_personal_positive_fangda = 0x7f090453;
    public static final int competition_registration_personal_progressbar_layout = 0x7f090454;
    public static final int competition_registration_personal_yinjianren = 0x7f090455;
    public static final int competition_registration_progressbar_layout = 0x7f090456;
    /**
     * Ten complaint fields run from 0x7f090457 to 0x7f090460. complaint_reason_item_divider comes
     * last because 'r' sorts after 'd', 'i', 'n' and 'o'.
     */
    public static final int complaint_dialog_close_view = 0x7f090457;
    public static final int complaint_input_other_divider = 0x7f090458;
    public static final int complaint_input_other_edittext = 0x7f090459;
    public static final int complaint_normal_ui = 0x7f09045a;
    public static final int complaint_other_suggest_layout = 0x7f09045b;
    public static final int complaint_other_suggest_number_textview = 0x7f09045c;
    public static final int complaint_other_suggest_submit = 0x7f09045d;
    public static final int complaint_other_suggest_title = 0x7f09045e;
    public static final int complaint_other_suggest_view = 0x7f09045f;
    public static final int complaint_reason_item_divider = 0x7f090460;
    /**
     * confirm, confirm_button and confirm_tv take 0x7f090461 to 0x7f090463. They are distinct from
     * the confirm_button names under other prefixes, such as the decimal adsail_confirm_button at
     * 2131296676.
     */
    public static final int confirm = 0x7f090461;
    public static final int confirm_button = 0x7f090462;
    public static final int confirm_tv = 0x7f090463;
    /**
     * constraint 0x7f090464 and constraintLayout 0x7f090465 come before the constraint_ names,
     * then constraintlayout_jiantou 0x7f090472 and constraints 0x7f090473. constraintLayout and
     * constraintlayout_jiantou differ in letter case and are 13 apart.
     */
    public static final int constraint = 0x7f090464;
    public static final int constraintLayout = 0x7f090465;
    public static final int constraint_fanhui = 0x7f090466;
    public static final int constraint_iog_options = 0x7f090467;
    public static final int constraint_jiazai = 0x7f090468;
    public static final int constraint_my_farm_jiazai = 0x7f090469;
    public static final int constraint_my_farm_text = 0x7f09046a;
    public static final int constraint_options = 0x7f09046b;
    public static final int constraint_quxiao = 0x7f09046c;
    public static final int constraint_recode_fanhui = 0x7f09046d;
    public static final int constraint_share_jiazai = 0x7f09046e;
    public static final int constraint_shibie = 0x7f09046f;
    public static final int constraint_zhuangtailan = 0x7f090470;
    public static final int constraint_zxing = 0x7f090471;
    public static final int constraintlayout_jiantou = 0x7f090472;
    public static final int constraints = 0x7f090473;
    /**
     * container 0x7f090474 comes just before content 0x7f090475 because "conta" sorts before
     * "conte". contentPanel then precedes content_container because 'P' sorts before '_'.
     */
    public static final int container = 0x7f090474;
    public static final int content = 0x7f090475;
    public static final int contentPanel = 0x7f090476;
    public static final int content_container = 0x7f090477;
    public static final int content_layout = 0x7f090478;
    public static final int content_status = 0x7f090479;
    public static final int content_text = 0x7f09047a;
    /**
     * continuousVelocity at 0x7f09047b follows content_text at 0x7f09047a because "conte" sorts
     * before "conti". controls_shadow and controls_wrapper follow at 0x7f09047c and 0x7f09047d.
     */
    public static final int continuousVelocity = 0x7f09047b;
    public static final int controls_shadow = 0x7f09047c;
    public static final int controls_wrapper = 0x7f09047d;
    /**
     * A name ending in a bare underscore, at 0x7f09047e. As a prefix of conversion_0 it sorts
     * first, so it is one below the digit run rather than part of it.
     */
    public static final int conversion_ = 0x7f09047e;
    /**
     * conversion_0 is 0x7f09047f, or 2131297407, and conversion_N equals conversion_0 plus N for N
     * from 0 to 9. For example, conversion_7 is 2131297407 plus 7, or 2131297414, which matches
     * 0x7f090486 on its line.
     */
    public static final int conversion_0 = 0x7f09047f;
    public static final int conversion_1 = 0x7f090480;
    public static final int conversion_2 = 0x7f090481;
    public static final int conversion_3 = 0x7f090482;
    public static final int conversion_4 = 0x7f090483;
    public static final int conversion_5 = 0x7f090484;
    public static final int conversion_6 = 0x7f090485;
    public static final int conversion_7 = 0x7f090486;
    public static final int conversion_8 = 0x7f090487;
    /**
     * conversion_9 is 0x7f090488 (2131297416). conversion_0 plus 10 gives 0x7f090489, which is
     * conversion_eliminate, so digit arithmetic on these fields stays valid only for offsets 0 to
     * 9.
     */
    public static final int conversion_9 = 0x7f090488;
    public static final int conversion_eliminate = 0x7f090489;
    /**
     * conversion_equal at 0x7f09048a, which is 2131297418, is the highest value of the second run.
     * The next field jumps to 0x7f090ee4, and no field of this class holds a value between
     * 0x7f09048b and 0x7f090ee3.
     */
    public static final int conversion_equal = 0x7f09048a;

  /**
   * Opens the third run at 0x7f090ee4, which is 2131296256 plus 3812, or 2131300068, and 2650
   * above 0x7f09048a. Arithmetic that starts from a field of the earlier run cannot reach this run
   * by small offsets.
   */
  public static final int light_v2_work_list_area_num_worktime = 0x7f090ee4;

  public static final int light_v2_work_list_area_num_worktime_text = 0x7f090ee5;

  /**
   * The category base at 0x7f090ee6 precedes its _biaoti (0x7f090ee7) and _fanhui (0x7f090ee8)
   * extensions because a shorter prefix sorts first.
   */
  public static final int light_v2_work_list_category = 0x7f090ee6;

  public static final int light_v2_work_list_category_biaoti = 0x7f090ee7;

  public static final int light_v2_work_list_category_fanhui = 0x7f090ee8;

  /**
   * category_screen at 0x7f090ee9 heads 13 fields through 0x7f090ef5: four sub-groups, address,
   * refresh, type and work, each a base with _image and _text. Each sub-group base is one below
   * its _image and two below its _text.
   */
  public static final int light_v2_work_list_category_screen = 0x7f090ee9;

  public static final int light_v2_work_list_category_screen_address = 0x7f090eea;

  public static final int light_v2_work_list_category_screen_address_image = 0x7f090eeb;

  public static final int light_v2_work_list_category_screen_address_text = 0x7f090eec;

  public static final int light_v2_work_list_category_screen_refresh = 0x7f090eed;

  public static final int light_v2_work_list_category_screen_refresh_image = 0x7f090eee;

  public static final int light_v2_work_list_category_screen_refresh_text = 0x7f090eef;

  /**
   * screen_type 0x7f090ef0 with _image 0x7f090ef1 and _text 0x7f090ef2 is the third sub-group,
   * because "type" sorts after "address" and "refresh" but before "work".
   */
  public static final int light_v2_work_list_category_screen_type = 0x7f090ef0;

  public static final int light_v2_work_list_category_screen_type_image = 0x7f090ef1;

  public static final int light_v2_work_list_category_screen_type_text = 0x7f090ef2;

  public static final int light_v2_work_list_category_screen_work = 0x7f090ef3;

  public static final int light_v2_work_list_category_screen_work_image = 0x7f090ef4;

  public static final int light_v2_work_list_category_screen_work_text = 0x7f090ef5;

  /**
   * category_search at 0x7f090ef6 and category_search_edittext at 0x7f090ef7 close the category
   * group. collection follows at 0x7f090ef8 because "category_" ends before "co".
   */
  public static final int light_v2_work_list_category_search = 0x7f090ef6;

  public static final int light_v2_work_list_category_search_edittext = 0x7f090ef7;

  /**
   * list_collection here is 0x7f090ef8, and list_state_collection is 0x7f090f27, 47 higher. The
   * list_area_num_worktime pair is 64 apart (0x7f090ee4 and 0x7f090f24), so the state fields
   * cannot be found by adding one constant offset.
   */
  public static final int light_v2_work_list_collection = 0x7f090ef8;

  public static final int light_v2_work_list_deldte = 0x7f090ef9;

  public static final int light_v2_work_list_desc = 0x7f090efa;

  public static final int light_v2_work_list_edit = 0x7f090efb;

  public static final int light_v2_work_list_home_loadmore_scrollView = 0x7f090efc;

  /**
   * home_machine_type at 0x7f090efd and its ten suffixed variants fill 11 values through
   * 0x7f090f07. Span and count agree: 0xf07 minus 0xefd is 10.
   */
  public static final int light_v2_work_list_home_machine_type = 0x7f090efd;

  public static final int light_v2_work_list_home_machine_type_feifangzhibao = 0x7f090efe;

  public static final int light_v2_work_list_home_machine_type_jiegandakun = 0x7f090eff;

  /**
   * 0x7f090f00 is 2131296256 plus 3840, or 2131300096, one above 0x7f090eff on the line before.
   * The hex text changes three digits at once here, but the step is still one.
   */
  public static final int light_v2_work_list_home_machine_type_quanbu = 0x7f090f00;

  public static final int light_v2_work_list_home_machine_type_shuidaochayang = 0x7f090f01;

  public static final int light_v2_work_list_home_machine_type_shuidaoshouge = 0x7f090f02;

  public static final int light_v2_work_list_home_machine_type_tudixuangeng = 0x7f090f03;

  public static final int light_v2_work_list_home_machine_type_tuolaji = 0x7f090f04;

  public static final int light_v2_work_list_home_machine_type_xiaomaishouge = 0x7f090f05;

  public static final int light_v2_work_list_home_machine_type_yumishouge = 0x7f090f06;

  public static final int light_v2_work_list_home_machine_type_zhongzhishifie = 0x7f090f07;

  /**
   * home_map at 0x7f090f08 comes before home_notice_image 0x7f090f09 and home_notice_layout
   * 0x7f090f0a, because 'm' sorts before 'n' and "image" before "layout".
   */
  public static final int light_v2_work_list_home_map = 0x7f090f08;

  public static final int light_v2_work_list_home_notice_image = 0x7f090f09;

  public static final int light_v2_work_list_home_notice_layout = 0x7f090f0a;

  public static final int light_v2_work_list_home_operator = 0x7f090f0b;

  public static final int light_v2_work_list_home_release = 0x7f090f0c;

  /**
   * home_screen and its 12 sub-fields, 0x7f090f0d to 0x7f090f19, mirror the category_screen group
   * at a fixed distance of 36. For example, home_screen_address at 0x7f090f0e equals
   * category_screen_address 0x7f090eea plus 0x24.
   */
  public static final int light_v2_work_list_home_screen = 0x7f090f0d;

  public static final int light_v2_work_list_home_screen_address = 0x7f090f0e;

  public static final int light_v2_work_list_home_screen_address_image = 0x7f090f0f;

  public static final int light_v2_work_list_home_screen_address_text = 0x7f090f10;

  public static final int light_v2_work_list_home_screen_refresh = 0x7f090f11;

  public static final int light_v2_work_list_home_screen_refresh_image = 0x7f090f12;

  public static final int light_v2_work_list_home_screen_refresh_text = 0x7f090f13;

  public static final int light_v2_work_list_home_screen_type = 0x7f090f14;

  public static final int light_v2_work_list_home_screen_type_image = 0x7f090f15;

  public static final int light_v2_work_list_home_screen_type_text = 0x7f090f16;

  public static final int light_v2_work_list_home_screen_work = 0x7f090f17;

  public static final int light_v2_work_list_home_screen_work_image = 0x7f090f18;

  public static final int light_v2_work_list_home_screen_work_text = 0x7f090f19;

  public static final int light_v2_work_list_home_search = 0x7f090f1a;

  /**
   * home_work_recyclerview at 0x7f090f1b is the last home_ field, and list_image follows at
   * 0x7f090f1c because after "list_" the 'h' of "home" sorts before the 'i' of "image".
   */
  public static final int light_v2_work_list_home_work_recyclerview = 0x7f090f1b;

  public static final int light_v2_work_list_image = 0x7f090f1c;

  public static final int light_v2_work_list_layout = 0x7f090f1d;

  /**
   * list_needtime at 0x7f090f1e and light_v2_work_needtime at 0x7f090f3c are different values
   * whose names differ only by the inner "list_".
   */
  public static final int light_v2_work_list_needtime = 0x7f090f1e;

  public static final int light_v2_work_list_off_the_shelf = 0x7f090f1f;

  public static final int light_v2_work_list_refresh = 0x7f090f20;

  public static final int light_v2_work_list_refresh_time = 0x7f090f21;

  /**
   * light_v2_work_list_state at 0x7f090f22 heads 16 state fields through state_state at
   * 0x7f090f31. state_state comes last because its second "state" sorts after "refresh_time".
   */
  public static final int light_v2_work_list_state = 0x7f090f22;

  public static final int light_v2_work_list_state_address = 0x7f090f23;

  public static final int light_v2_work_list_state_area_num_worktime = 0x7f090f24;

  public static final int light_v2_work_list_state_area_num_worktime_text = 0x7f090f25;

  public static final int light_v2_work_list_state_category = 0x7f090f26;

  public static final int light_v2_work_list_state_collection = 0x7f090f27;

  public static final int light_v2_work_list_state_deldte = 0x7f090f28;

  public static final int light_v2_work_list_state_desc = 0x7f090f29;

  public static final int light_v2_work_list_state_edit = 0x7f090f2a;

  public static final int light_v2_work_list_state_image = 0x7f090f2b;

  public static final int light_v2_work_list_state_layout = 0x7f090f2c;

  public static final int light_v2_work_list_state_needtime = 0x7f090f2d;

  public static final int light_v2_work_list_state_off_the_shelf = 0x7f090f2e;

  public static final int light_v2_work_list_state_refresh = 0x7f090f2f;

  public static final int light_v2_work_list_state_refresh_time = 0x7f090f30;

  public static final int light_v2_work_list_state_state = 0x7f090f31;

  /**
   * work_beijing 0x7f090f32 and work_xrecyclerview 0x7f090f33 end the light_v2_work_list_ prefix.
   * light_v2_work_machine follows at 0x7f090f34 because "list" sorts before "machine".
   */
  public static final int light_v2_work_list_work_beijing = 0x7f090f32;

  public static final int light_v2_work_list_work_xrecyclerview = 0x7f090f33;

  /**
   * light_v2_work_machine 0x7f090f34, _image 0x7f090f35, the number_ triple at 0x7f090f36 to
   * 0x7f090f38, then _text 0x7f090f39. After "machine_", the letters i, n and t set the order.
   */
  public static final int light_v2_work_machine = 0x7f090f34;

  public static final int light_v2_work_machine_image = 0x7f090f35;

  public static final int light_v2_work_machine_number_edittext = 0x7f090f36;

  public static final int light_v2_work_machine_number_layout = 0x7f090f37;

  public static final int light_v2_work_machine_number_layout_view = 0x7f090f38;

  public static final int light_v2_work_machine_text = 0x7f090f39;

  public static final int light_v2_work_mobile_edittext = 0x7f090f3a;

  public static final int light_v2_work_name_edittext = 0x7f090f3b;

  public static final int light_v2_work_needtime = 0x7f090f3c;

  public static final int light_v2_work_needtime_text = 0x7f090f3d;

  /**
   * The recruitment_number triple (edittext, layout, layout_view) takes 0x7f090f3e to 0x7f090f40,
   * in the same internal order as the machine_number triple at 0x7f090f36 to 0x7f090f38.
   */
  public static final int light_v2_work_recruitment_number_edittext = 0x7f090f3e;

  public static final int light_v2_work_recruitment_number_layout = 0x7f090f3f;

  public static final int light_v2_work_recruitment_number_layout_view = 0x7f090f40;

  /**
   * setLightV2Work at 0x7f090f41 sits between recruitment_number_layout_view and worker because
   * 'r' sorts before 's' and 's' before 'w'. The capital letters inside the name do not affect
   * this position.
   */
  public static final int light_v2_work_setLightV2Work = 0x7f090f41;

  /**
   * worker with _image and _text takes 0x7f090f42 to 0x7f090f44 before working_area_edit at
   * 0x7f090f45, because "worke" sorts before "worki". Fields of the working_area group end in
   * _edit, not _edittext.
   */
  public static final int light_v2_work_worker = 0x7f090f42;

  public static final int light_v2_work_worker_image = 0x7f090f43;

  public static final int light_v2_work_worker_text = 0x7f090f44;

  public static final int light_v2_work_working_area_edit = 0x7f090f45;

  public static final int light_v2_work_working_area_layout = 0x7f090f46;

  public static final int light_v2_work_working_area_layout_view = 0x7f090f47;

  /**
   * light_work_add_category at 0x7f090f48 (2131300168) opens a 45-field add group that runs
   * through 0x7f090f74. That count sets the distance to the matching edit group.
   */
  public static final int light_work_add_category = 0x7f090f48;

  public static final int light_work_add_category_button = 0x7f090f49;

  public static final int light_work_add_certificates_image = 0x7f090f4a;

  public static final int light_work_add_certificates_image_recyclerview = 0x7f090f4b;

  public static final int light_work_add_certificates_image_text = 0x7f090f4c;

  public static final int light_work_add_constraintlayout_progressbar = 0x7f090f4d;

  /**
   * add_crop at 0x7f090f4e and add_crop_button at 0x7f090f4f are consecutive, in the same way that
   * add_category and add_category_button are at 0x7f090f48 and 0x7f090f49.
   */
  public static final int light_work_add_crop = 0x7f090f4e;

  public static final int light_work_add_crop_button = 0x7f090f4f;

  /**
   * demand_quantity 0x7f090f50, describe 0x7f090f51 and describe_number 0x7f090f52 follow by
   * letter: "dem" before "des", then the base before its extension.
   */
  public static final int light_work_add_demand_quantity = 0x7f090f50;

  public static final int light_work_add_describe = 0x7f090f51;

  public static final int light_work_add_describe_number = 0x7f090f52;

  public static final int light_work_add_end_time = 0x7f090f53;

  public static final int light_work_add_end_time_text = 0x7f090f54;

  public static final int light_work_add_fanhui = 0x7f090f55;

  /**
   * identity1 with _image and _text takes 0x7f090f56 to 0x7f090f58, and the next name, identity3,
   * is at 0x7f090f59. The suffix digits do not give the step between the two groups.
   */
  public static final int light_work_add_identity1 = 0x7f090f56;

  public static final int light_work_add_identity1_image = 0x7f090f57;

  public static final int light_work_add_identity1_text = 0x7f090f58;

  public static final int light_work_add_identity3 = 0x7f090f59;

  public static final int light_work_add_identity3_image = 0x7f090f5a;

  public static final int light_work_add_identity3_text = 0x7f090f5b;

  /**
   * add_image at 0x7f090f5c with _recyclerview and _text is a separate triple from
   * add_certificates_image at 0x7f090f4a, whose _recyclerview and _text are at 0x7f090f4b and
   * 0x7f090f4c.
   */
  public static final int light_work_add_image = 0x7f090f5c;

  public static final int light_work_add_image_recyclerview = 0x7f090f5d;

  public static final int light_work_add_image_text = 0x7f090f5e;

  /**
   * is_machine_no 0x7f090f5f, its _image 0x7f090f60, is_machine_yes 0x7f090f61 and its _image
   * 0x7f090f62 alternate base and image, with "no" before "yes".
   */
  public static final int light_work_add_is_machine_no = 0x7f090f5f;

  public static final int light_work_add_is_machine_no_image = 0x7f090f60;

  public static final int light_work_add_is_machine_yes = 0x7f090f61;

  public static final int light_work_add_is_machine_yes_image = 0x7f090f62;

  public static final int light_work_add_massif = 0x7f090f63;

  public static final int light_work_add_massif_recyclerview = 0x7f090f64;

  public static final int light_work_add_mobile = 0x7f090f65;

  public static final int light_work_add_number = 0x7f090f66;

  public static final int light_work_add_paid_release = 0x7f090f67;

  public static final int light_work_add_parcel_layout = 0x7f090f68;

  /**
   * price at 0x7f090f69 is followed by four units, bao, dun, mu and yuan, each a base and an
   * _image from 0x7f090f6a to 0x7f090f71. For the k-th unit counting from 0, the base is price
   * plus 1 plus 2k, so price_mu is 0x7f090f69 plus 5.
   */
  public static final int light_work_add_price = 0x7f090f69;

  public static final int light_work_add_price_bao = 0x7f090f6a;

  public static final int light_work_add_price_bao_image = 0x7f090f6b;

  public static final int light_work_add_price_dun = 0x7f090f6c;

  public static final int light_work_add_price_dun_image = 0x7f090f6d;

  public static final int light_work_add_price_mu = 0x7f090f6e;

  public static final int light_work_add_price_mu_image = 0x7f090f6f;

  public static final int light_work_add_price_yuan = 0x7f090f70;

  public static final int light_work_add_price_yuan_image = 0x7f090f71;

  /**
   * add_release at 0x7f090f72 is a different field from add_paid_release at 0x7f090f67. The names
   * share a tail, but "paid" sorts between "number" and "parcel".
   */
  public static final int light_work_add_release = 0x7f090f72;

  public static final int light_work_add_start_time = 0x7f090f73;

  public static final int light_work_add_start_time_text = 0x7f090f74;

  /**
   * light_work_details_address at 0x7f090f75 opens 33 details fields through 0x7f090f95, placed
   * between the add and edit groups because 'd' sorts after 'a' and before 'e'.
   */
  public static final int light_work_details_address = 0x7f090f75;

  public static final int light_work_details_area_num = 0x7f090f76;

  public static final int light_work_details_avatar = 0x7f090f77;

  public static final int light_work_details_button_layout = 0x7f090f78;

  public static final int light_work_details_category = 0x7f090f79;

  public static final int light_work_details_crop = 0x7f090f7a;

  public static final int light_work_details_date = 0x7f090f7b;

  public static final int light_work_details_desc = 0x7f090f7c;

  public static final int light_work_details_end = 0x7f090f7d;

  public static final int light_work_details_evaluate = 0x7f090f7e;

  /**
   * evaluate_evaluation_total is 0x7f090f7f, and total_image1 to total_image5 are 0x7f090f80 to
   * 0x7f090f84, so imageN equals total plus N. The evaluate_recyclerview field follows the five
   * images at 0x7f090f85.
   */
  public static final int light_work_details_evaluate_evaluation_total = 0x7f090f7f;

  public static final int light_work_details_evaluate_evaluation_total_image1 = 0x7f090f80;

  public static final int light_work_details_evaluate_evaluation_total_image2 = 0x7f090f81;

  public static final int light_work_details_evaluate_evaluation_total_image3 = 0x7f090f82;

  public static final int light_work_details_evaluate_evaluation_total_image4 = 0x7f090f83;

  public static final int light_work_details_evaluate_evaluation_total_image5 = 0x7f090f84;

  public static final int light_work_details_evaluate_recyclerview = 0x7f090f85;

  public static final int light_work_details_fanhui = 0x7f090f86;

  public static final int light_work_details_identity = 0x7f090f87;

  public static final int light_work_details_jiazai = 0x7f090f88;

  public static final int light_work_details_leaving_a_message = 0x7f090f89;

  public static final int light_work_details_machine_contract = 0x7f090f8a;

  public static final int light_work_details_mobile = 0x7f090f8b;

  public static final int light_work_details_name = 0x7f090f8c;

  public static final int light_work_details_number = 0x7f090f8d;

  public static final int light_work_details_own_machine = 0x7f090f8e;

  public static final int light_work_details_price = 0x7f090f8f;

  /**
   * recyclerview_farm 0x7f090f90 and recyclerview_image 0x7f090f91 are followed by the
   * shoucang_image and shoucang_text pair at 0x7f090f92 and 0x7f090f93, ordered by "r" before "s".
   */
  public static final int light_work_details_recyclerview_farm = 0x7f090f90;

  public static final int light_work_details_recyclerview_image = 0x7f090f91;

  public static final int light_work_details_shoucang_image = 0x7f090f92;

  public static final int light_work_details_shoucang_text = 0x7f090f93;

  public static final int light_work_details_start = 0x7f090f94;

  public static final int light_work_details_text = 0x7f090f95;

  /**
   * light_work_edit_category is 0x7f090f96, which is 2131300246, exactly 78 above add_category at
   * 2131300168. Those 78 values hold the 45 add fields and the 33 details fields, so each edit
   * field is its add twin plus 78.
   */
  public static final int light_work_edit_category = 0x7f090f96;

  public static final int light_work_edit_category_button = 0x7f090f97;

  public static final int light_work_edit_certificates_image = 0x7f090f98;

  public static final int light_work_edit_certificates_image_recyclerview = 0x7f090f99;

  public static final int light_work_edit_certificates_image_text = 0x7f090f9a;

  public static final int light_work_edit_constraintlayout_progressbar = 0x7f090f9b;

  public static final int light_work_edit_crop = 0x7f090f9c;

  public static final int light_work_edit_crop_button = 0x7f090f9d;

  public static final int light_work_edit_demand_quantity = 0x7f090f9e;

  public static final int light_work_edit_describe = 0x7f090f9f;

  public static final int light_work_edit_describe_number = 0x7f090fa0;

  public static final int light_work_edit_end_time = 0x7f090fa1;

  public static final int light_work_edit_end_time_text = 0x7f090fa2;

  public static final int light_work_edit_fanhui = 0x7f090fa3;

  public static final int light_work_edit_identity1 = 0x7f090fa4;

  /**
   * edit_identity1_image at 0x7f090fa5 equals add_identity1_image 0x7f090f57 plus 0x4e (78), which
   * confirms that the add-to-edit offset also holds inside the sub-groups.
   */
  public static final int light_work_edit_identity1_image = 0x7f090fa5;

  public static final int light_work_edit_identity1_text = 0x7f090fa6;

  public static final int light_work_edit_identity3 = 0x7f090fa7;

  public static final int light_work_edit_identity3_image = 0x7f090fa8;

  public static final int light_work_edit_identity3_text = 0x7f090fa9;

  public static final int light_work_edit_image = 0x7f090faa;

  public static final int light_work_edit_image_recyclerview = 0x7f090fab;

  public static final int light_work_edit_image_text = 0x7f090fac;

  public static final int light_work_edit_is_machine_no = 0x7f090fad;

  public static final int light_work_edit_is_machine_no_image = 0x7f090fae;

  public static final int light_work_edit_is_machine_yes = 0x7f090faf;

  public static final int light_work_edit_is_machine_yes_image = 0x7f090fb0;

  public static final int light_work_edit_massif = 0x7f090fb1;

  public static final int light_work_edit_massif_recyclerview = 0x7f090fb2;

  public static final int light_work_edit_mobile = 0x7f090fb3;

  public static final int light_work_edit_number = 0x7f090fb4;

  public static final int light_work_edit_paid_release = 0x7f090fb5;

  public static final int light_work_edit_parcel_layout = 0x7f090fb6;

  /**
   * edit_price at 0x7f090fb7 is add_price 0x7f090f69 plus 78, and its four unit and _image pairs
   * follow at 0x7f090fb8 to 0x7f090fbf in the same bao, dun, mu, yuan order.
   */
  public static final int light_work_edit_price = 0x7f090fb7;

  public static final int light_work_edit_price_bao = 0x7f090fb8;

  public static final int light_work_edit_price_bao_image = 0x7f090fb9;

  public static final int light_work_edit_price_dun = 0x7f090fba;

  public static final int light_work_edit_price_dun_image = 0x7f090fbb;

  public static final int light_work_edit_price_mu = 0x7f090fbc;

  public static final int light_work_edit_price_mu_image = 0x7f090fbd;

  public static final int light_work_edit_price_yuan = 0x7f090fbe;

  public static final int light_work_edit_price_yuan_image = 0x7f090fbf;

  public static final int light_work_edit_release = 0x7f090fc0;

  public static final int light_work_edit_start_time = 0x7f090fc1;

  /**
   * edit_start_time_text is 0x7f090fc2 (2131300290), the last edit field, 78 above
   * add_start_time_text at 0x7f090f74.
   */
  public static final int light_work_edit_start_time_text = 0x7f090fc2;

  /**
   * one_touch_dialing at 0x7f090fc3 follows the edit group because 'o' sorts after 'e' directly
   * after "light_work_".
   */
  public static final int light_work_one_touch_dialing = 0x7f090fc3;

  public static final int line = 0x7f090fc4;

  public static final int line1 = 0x7f090fc5;

  public static final int line3 = 0x7f090fc6;

  public static final int linear = 0x7f090fc7;

  public static final int linearlayout = 0x7f090fc8;

  public static final int listMode = 0x7f090fc9;

  /**
   * list_item at 0x7f090fca, four list_player_ fields and list_surface_view (0x7f090fcb to
   * 0x7f090fcf) come before listMode? No: listMode at 0x7f090fc9 comes first because 'M' sorts
   * before '_', and the listview_ names come last because '_' sorts before 'v'.
   */
  public static final int list_item = 0x7f090fca;

  public static final int list_player_recyclerview = 0x7f090fcb;

  public static final int list_player_root = 0x7f090fcc;

  public static final int list_player_textureview = 0x7f090fcd;

  public static final int list_player_view = 0x7f090fce;

  public static final int list_surface_view = 0x7f090fcf;

  /**
   * Six listview_ fields, two for the foot and four for the header, take 0x7f090fd0 to 0x7f090fd5,
   * with "foot" before "header".
   */
  public static final int listview_foot_more = 0x7f090fd0;

  public static final int listview_foot_progress = 0x7f090fd1;

  public static final int listview_header_arrow = 0x7f090fd2;

  public static final int listview_header_content = 0x7f090fd3;

  public static final int listview_header_progressbar = 0x7f090fd4;

  public static final int listview_header_text = 0x7f090fd5;

  public static final int live_progress_cancel = 0x7f090fd6;

  /**
   * ll_99_layout at 0x7f090fd7 is the first ll_ field because the digit '9' (0x39) sorts before
   * any letter.
   */
  public static final int ll_99_layout = 0x7f090fd7;

  /**
   * ll_AvMoisture at 0x7f090fd8 is followed by _in and _out, so for this group and for
   * AvYieldRateWet, AvYieldWet, TimeOn, TotalArea and TotalYieldWet, the _in field is the base
   * plus 1 and the _out field the base plus 2.
   */
  public static final int ll_AvMoisture = 0x7f090fd8;

  public static final int ll_AvMoisture_in = 0x7f090fd9;

  public static final int ll_AvMoisture_out = 0x7f090fda;

  /**
   * ll_AvYieldRateWet at 0x7f090fdb comes before ll_AvYieldWet at 0x7f090fde because "AvYieldR"
   * and "AvYieldW" differ at 'R' versus 'W'.
   */
  public static final int ll_AvYieldRateWet = 0x7f090fdb;

  public static final int ll_AvYieldRateWet_in = 0x7f090fdc;

  public static final int ll_AvYieldRateWet_out = 0x7f090fdd;

  public static final int ll_AvYieldWet = 0x7f090fde;

  public static final int ll_AvYieldWet_in = 0x7f090fdf;

  public static final int ll_AvYieldWet_out = 0x7f090fe0;

  /**
   * ll_FarmNum_out at 0x7f090fe1 has no base or _in sibling in this class, so the base-plus-two
   * pattern of its neighbours does not apply. ll_TimeOn follows it directly at 0x7f090fe2.
   */
  public static final int ll_FarmNum_out = 0x7f090fe1;

  public static final int ll_TimeOn = 0x7f090fe2;

  public static final int ll_TimeOn_in = 0x7f090fe3;

  public static final int ll_TimeOn_out = 0x7f090fe4;

  public static final int ll_TotalArea = 0x7f090fe5;

  public static final int ll_TotalArea_in = 0x7f090fe6;

  public static final int ll_TotalArea_out = 0x7f090fe7;

  public static final int ll_TotalYieldWet = 0x7f090fe8;

  public static final int ll_TotalYieldWet_in = 0x7f090fe9;

  public static final int ll_TotalYieldWet_out = 0x7f090fea;

  /**
   * ll_WorkTime at 0x7f090feb is the last ll_ name that starts with an uppercase letter.
   * ll_add_custom follows at 0x7f090fec because every capital sorts before 'a'.
   */
  public static final int ll_WorkTime = 0x7f090feb;

  public static final int ll_add_custom = 0x7f090fec;

  public static final int ll_add_materiel = 0x7f090fed;

  public static final int ll_ali_pay_tips = 0x7f090fee;

  public static final int ll_all_tab = 0x7f090fef;

  /**
   * ll_area 0x7f090ff0, ll_area_2 0x7f090ff1 and ll_area_line 0x7f090ff2 are consecutive, with the
   * digit suffix before the letter suffix.
   */
  public static final int ll_area = 0x7f090ff0;

  public static final int ll_area_2 = 0x7f090ff1;

  public static final int ll_area_line = 0x7f090ff2;

  public static final int ll_authentication = 0x7f090ff3;

  public static final int ll_bottom = 0x7f090ff4;

  public static final int ll_bottom_info = 0x7f090ff5;

  public static final int ll_button = 0x7f090ff6;

  public static final int ll_center = 0x7f090ff7;

  public static final int ll_change_group = 0x7f090ff8;

  public static final int ll_change_member = 0x7f090ff9;

  public static final int ll_chart = 0x7f090ffa;

  public static final int ll_chart_rlv = 0x7f090ffb;

  public static final int ll_chart_total = 0x7f090ffc;

  public static final int ll_choose = 0x7f090ffd;

  public static final int ll_choose_materiel = 0x7f090ffe;

  /**
   * ll_choose_multiple is 0x7f090fff (2131300351) and ll_choose_plot on the next line is
   * 0x7f091000 (2131300352). The hex text grows a digit, but the values stay one apart.
   */
  public static final int ll_choose_multiple = 0x7f090fff;

  public static final int ll_choose_plot = 0x7f091000;

  public static final int ll_city_view = 0x7f091001;

  public static final int ll_comment = 0x7f091002;

  public static final int ll_complete_name = 0x7f091003;

  public static final int ll_confirm_area = 0x7f091004;

  public static final int ll_container = 0x7f091005;

  public static final int ll_content = 0x7f091006;

  public static final int ll_create_date = 0x7f091007;

  public static final int ll_custom_content = 0x7f091008;

  public static final int ll_date = 0x7f091009;

  public static final int ll_day = 0x7f09100a;

  public static final int ll_desc = 0x7f09100b;

  public static final int ll_device_num = 0x7f09100c;

  public static final int ll_dialog = 0x7f09100d;

  public static final int ll_dialog_location = 0x7f09100e;

  public static final int ll_download = 0x7f09100f;

  /**
   * ll_editType at 0x7f091010 and ll_edit_type at 0x7f091019 are separate constants nine apart.
   * ll_editType sorts first because 'T' comes before '_'.
   */
  public static final int ll_editType = 0x7f091010;

  public static final int ll_edit_brand = 0x7f091011;

  public static final int ll_edit_desc = 0x7f091012;

  public static final int ll_edit_image = 0x7f091013;

  public static final int ll_edit_model = 0x7f091014;

  public static final int ll_edit_name = 0x7f091015;

  public static final int ll_edit_sn = 0x7f091016;

  public static final int ll_edit_terminal = 0x7f091017;

  /**
   * ll_edit_terminal_type_choose 0x7f091018 and ll_edit_type_choose 0x7f09101a differ by 2 and
   * hold unrelated values, though both end in type_choose.
   */
  public static final int ll_edit_terminal_type_choose = 0x7f091018;

  public static final int ll_edit_type = 0x7f091019;

  public static final int ll_edit_type_choose = 0x7f09101a;

  public static final int ll_edit_width = 0x7f09101b;

  public static final int ll_edit_year = 0x7f09101c;

  public static final int ll_farm_choose = 0x7f09101d;

  public static final int ll_farm_info = 0x7f09101e;

  public static final int ll_farm_line = 0x7f09101f;

  public static final int ll_farm_member = 0x7f091020;

  public static final int ll_farm_status = 0x7f091021;

  public static final int ll_farm_task_content = 0x7f091022;

  public static final int ll_filter = 0x7f091023;

  public static final int ll_filter_crops = 0x7f091024;

  public static final int ll_filter_date = 0x7f091025;

  /**
   * ll_filter_datePicker at 0x7f091026 follows ll_filter_date at 0x7f091025 as the longer name.
   * ll_filter_show_date at 0x7f091028 is a separate value, not an alias.
   */
  public static final int ll_filter_datePicker = 0x7f091026;

  public static final int ll_filter_show = 0x7f091027;

  public static final int ll_filter_show_date = 0x7f091028;

  public static final int ll_filter_timePicker = 0x7f091029;

  /**
   * ll_first 0x7f09102a and ll_forth 0x7f09102b are adjacent, while ll_second 0x7f091071 and
   * ll_third 0x7f091092 are far off. Ordinal words sort by spelling, so their values carry no
   * sequence meaning.
   */
  public static final int ll_first = 0x7f09102a;

  public static final int ll_forth = 0x7f09102b;

  public static final int ll_gesture = 0x7f09102c;

  public static final int ll_gradient_color = 0x7f09102d;

  public static final int ll_heat_map_info_list = 0x7f09102e;

  public static final int ll_hide = 0x7f09102f;

  public static final int ll_home_tab_content = 0x7f091030;

  public static final int ll_home_tab_content_nongfu = 0x7f091031;

  public static final int ll_icon_add = 0x7f091032;

  public static final int ll_icon_del = 0x7f091033;

  public static final int ll_icon_set = 0x7f091034;

  public static final int ll_icon_trs = 0x7f091035;

  /**
   * ll_info at 0x7f091036 heads ll_info_area_, ll_info_farm_ and nine ll_info_task_ fields through
   * 0x7f091043. "area" sorts before "farm", and "farm" before "task".
   */
  public static final int ll_info = 0x7f091036;

  public static final int ll_info_area_long = 0x7f091037;

  public static final int ll_info_area_num = 0x7f091038;

  public static final int ll_info_farm_name = 0x7f091039;

  public static final int ll_info_farm_owner = 0x7f09103a;

  public static final int ll_info_task_create = 0x7f09103b;

  public static final int ll_info_task_desc = 0x7f09103c;

  public static final int ll_info_task_end = 0x7f09103d;

  public static final int ll_info_task_machine = 0x7f09103e;

  public static final int ll_info_task_member = 0x7f09103f;

  public static final int ll_info_task_owner = 0x7f091040;

  public static final int ll_info_task_start = 0x7f091041;

  public static final int ll_info_task_status = 0x7f091042;

  public static final int ll_info_task_year = 0x7f091043;

  /**
   * ll_item 0x7f091044, ll_item_farm_choose 0x7f091045 and ll_items 0x7f091046 are consecutive.
   * ll_item_farm_choose is a different value from ll_farm_choose at 0x7f09101d.
   */
  public static final int ll_item = 0x7f091044;

  public static final int ll_item_farm_choose = 0x7f091045;

  public static final int ll_items = 0x7f091046;

  public static final int ll_layout = 0x7f091047;

  public static final int ll_like = 0x7f091048;

  public static final int ll_machine = 0x7f091049;

  public static final int ll_machine_address = 0x7f09104a;

  public static final int ll_machine_choose = 0x7f09104b;

  public static final int ll_machine_detail = 0x7f09104c;

  public static final int ll_machine_details_trajectory = 0x7f09104d;

  /**
   * ll_machine_map_date at 0x7f09104e and ll_member_map_date at 0x7f09105a are 12 apart, with the
   * other machine_ and member_ names between them.
   */
  public static final int ll_machine_map_date = 0x7f09104e;

  public static final int ll_machine_map_fold = 0x7f09104f;

  public static final int ll_machine_map_search = 0x7f091050;

  public static final int ll_machine_num = 0x7f091051;

  public static final int ll_map_info = 0x7f091052;

  public static final int ll_marker = 0x7f091053;

  public static final int ll_marker_layout = 0x7f091054;

  public static final int ll_material = 0x7f091055;

  public static final int ll_member_add_leader = 0x7f091056;

  public static final int ll_member_add_member = 0x7f091057;

  public static final int ll_member_change_manager = 0x7f091058;

  public static final int ll_member_edit = 0x7f091059;

  public static final int ll_member_map_date = 0x7f09105a;

  public static final int ll_member_phone = 0x7f09105b;

  public static final int ll_menu = 0x7f09105c;

  public static final int ll_message = 0x7f09105d;

  public static final int ll_message_reply = 0x7f09105e;

  public static final int ll_name = 0x7f09105f;

  public static final int ll_normal = 0x7f091060;

  public static final int ll_people_num = 0x7f091061;

  public static final int ll_phone = 0x7f091062;

  public static final int ll_photo_num = 0x7f091063;

  /**
   * ll_pie at 0x7f091064 comes before ll_pingbixialie at 0x7f091065 because "pie" and "pin" differ
   * at 'e' versus 'n'.
   */
  public static final int ll_pie = 0x7f091064;

  public static final int ll_pingbixialie = 0x7f091065;

  public static final int ll_place_choose_result = 0x7f091066;

  public static final int ll_place_result = 0x7f091067;

  public static final int ll_plot_details_transformation = 0x7f091068;

  public static final int ll_plot_name = 0x7f091069;

  public static final int ll_pop_item = 0x7f09106a;

  public static final int ll_premium = 0x7f09106b;

  public static final int ll_right = 0x7f09106c;

  /**
   * ll_save 0x7f09106d, ll_save_choose 0x7f09106e and ll_save_choose_crop 0x7f09106f form a chain
   * in which each name extends the one before.
   */
  public static final int ll_save = 0x7f09106d;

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

  /**
   * ll_slide at 0x7f091078 heads 12 fields through ll_slide_video_teach at 0x7f091083, each suffix
   * placed by letter.
   */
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

  public static final int ll_subscribe_tips_2 = 0x7f091087;

  /**
   * ll_tab at 0x7f091088 is followed by ll_tab_1 to ll_tab_4 at 0x7f091089 to 0x7f09108c, so
   * ll_tab_N equals ll_tab plus N for N from 1 to 4.
   */
  public static final int ll_tab = 0x7f091088;

  public static final int ll_tab_1 = 0x7f091089;

  public static final int ll_tab_2 = 0x7f09108a;

  public static final int ll_tab_3 = 0x7f09108b;

  public static final int ll_tab_4 = 0x7f09108c;

  /**
   * ll_tab_no_ad at 0x7f09108d equals ll_tab plus 5. A loop that steps past ll_tab_4 reaches this
   * field rather than a fifth numbered tab.
   */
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
   * loading is 0x7f0910a0, which is 2131296256 plus 4256, or 2131300512. loadingTv follows at
   * 0x7f0910a1 because the base name comes first.
   */
  public static final int loading = 0x7f0910a0;

  public static final int loadingTv = 0x7f0910a1;

  /**
   * locked 0x7f0910a2, log_view 0x7f0910a3 and login_new_fanhui 0x7f0910a4 follow "loc" before
   * "log", then "log_" before "logi".
   */
  public static final int locked = 0x7f0910a2;

  public static final int log_view = 0x7f0910a3;

  public static final int login_new_fanhui = 0x7f0910a4;

  public static final int login_new_progress = 0x7f0910a5;

  public static final int longImg = 0x7f0910a6;

  public static final int lunar_day = 0x7f0910a7;

  /**
   * Twelve m_ fields take 0x7f0910a8 to 0x7f0910b3 and precede main at 0x7f0910b4, because '_'
   * after "m" sorts before 'a'.
   */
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

  /**
   * main 0x7f0910b4, map 0x7f0910b5, mapView 0x7f0910b6 and map_finsh 0x7f0910b7 follow by letter,
   * with 'V' sorting before '_'.
   */
  public static final int main = 0x7f0910b4;

  public static final int map = 0x7f0910b5;

  public static final int mapView = 0x7f0910b6;

  public static final int map_finsh = 0x7f0910b7;

  /**
   * map_page_Navigation at 0x7f0910b8 comes before map_page_address at 0x7f0910b9 because capital
   * 'N' sorts before lowercase 'a'.
   */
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

  /**
   * map_page_hectare 0x7f0910c4 and map_page_total_hectare 0x7f0910dc are 24 apart, while
   * map_page_mianji and map_page_total_mianji (0x7f0910ca, 0x7f0910df) are 21 apart. No shared
   * offset maps a plain field to its total variant.
   */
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

  /**
   * marker_text 0x7f0910e4 and masked 0x7f0910e5 are adjacent because "mar" sorts before "mas".
   */
  public static final int marker_text = 0x7f0910e4;

  public static final int masked = 0x7f0910e5;

  /**
   * mass_group_Crops_recyelerview at 0x7f0910e6 leads the mass_group_ fields because 'C' sorts
   * before the lowercase starts of chuangjian, name, quxiao and recyclerview.
   */
  public static final int mass_group_Crops_recyelerview = 0x7f0910e6;

  public static final int mass_group_chuangjian = 0x7f0910e7;

  public static final int mass_group_name = 0x7f0910e8;

  public static final int mass_group_name_size = 0x7f0910e9;

  public static final int mass_group_quxiao = 0x7f0910ea;

  public static final int mass_group_recyclerview_color = 0x7f0910eb;

  /**
   * massif_remarks_fanhui at 0x7f0910ec follows the mass_group_ fields because the '_' in "mass_"
   * sorts before the 'i' in "massi".
   */
  public static final int massif_remarks_fanhui = 0x7f0910ec;

  /**
   * match_constraint 0x7f0910ed and match_parent 0x7f0910ee are one apart, ordered 'c' before 'p'.
   */
  public static final int match_constraint = 0x7f0910ed;

  public static final int match_parent = 0x7f0910ee;

  public static final int media_actions = 0x7f0910ef;

  /**
   * menu_BottomNavigationView 0x7f0910f0, its View2 variant 0x7f0910f1 and its View_layout variant
   * 0x7f0910f2 follow the rule that digits sort before '_'.
   */
  public static final int menu_BottomNavigationView = 0x7f0910f0;

  public static final int menu_BottomNavigationView2 = 0x7f0910f1;

  public static final int menu_BottomNavigationView_layout = 0x7f0910f2;

  /**
   * menu_HomeMenu through menu_ToolActivity (0x7f0910f3 to 0x7f0910f7) start with capitals and
   * therefore precede menu_crop at 0x7f0910f8.
   */
  public static final int menu_HomeMenu = 0x7f0910f3;

  public static final int menu_LightList = 0x7f0910f4;

  public static final int menu_LightTimList = 0x7f0910f5;

  public static final int menu_PersonalInformationMenu = 0x7f0910f6;

  public static final int menu_ToolActivity = 0x7f0910f7;

  public static final int menu_crop = 0x7f0910f8;

  public static final int menu_loader = 0x7f0910f9;

  public static final int menu_online_count = 0x7f0910fa;

  public static final int menu_online_count_layout = 0x7f0910fb;

  /**
   * message 0x7f0910fc and message_tv 0x7f0910fd are consecutive and unrelated to the other
   * message fields under map_page_.
   */
  public static final int message = 0x7f0910fc;

  public static final int message_tv = 0x7f0910fd;

  public static final int mianji = 0x7f0910fe;

  public static final int middle = 0x7f0910ff;

  /**
   * min is 0x7f091100, which is 2131296256 plus 4352, or 2131300608. mini follows at 0x7f091101 as
   * the longer name.
   */
  public static final int min = 0x7f091100;

  public static final int mini = 0x7f091101;

  public static final int mixed = 0x7f091102;

  /**
   * mm_icon 0x7f091103, four mm_item_ fields, then mm_job, mm_list and mm_name through 0x7f09110a.
   * "icon" sorts before "item" because 'c' comes before 't'.
   */
  public static final int mm_icon = 0x7f091103;

  public static final int mm_item_icon = 0x7f091104;

  public static final int mm_item_job = 0x7f091105;

  public static final int mm_item_name = 0x7f091106;

  public static final int mm_item_phone = 0x7f091107;

  public static final int mm_job = 0x7f091108;

  public static final int mm_list = 0x7f091109;

  public static final int mm_name = 0x7f09110a;

  /**
   * Five modify_name_ fields take 0x7f09110b to 0x7f09110f, ordered baocun, biaoti,
   * edittext_shuru, fanhui and geshu.
   */
  public static final int modify_name_baocun = 0x7f09110b;

  public static final int modify_name_biaoti = 0x7f09110c;

  public static final int modify_name_edittext_shuru = 0x7f09110d;

  public static final int modify_name_fanhui = 0x7f09110e;

  public static final int modify_name_geshu = 0x7f09110f;

  /**
   * Thirteen modify_plot_ fields run from 0x7f091110 to 0x7f09111c. modify_point_ follows at
   * 0x7f09111d because "plot" sorts before "poin".
   */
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

  /**
   * month at 0x7f091122 heads month_grid, month_navigation_ (four fields), month_picker and
   * month_title through 0x7f091129.
   */
  public static final int month = 0x7f091122;

  public static final int month_grid = 0x7f091123;

  public static final int month_navigation_bar = 0x7f091124;

  public static final int month_navigation_fragment_toggle = 0x7f091125;

  public static final int month_navigation_next = 0x7f091126;

  public static final int month_navigation_previous = 0x7f091127;

  public static final int month_picker = 0x7f091128;

  public static final int month_title = 0x7f091129;

  /**
   * motion_base at 0x7f09112a comes before move_about_deldete at 0x7f09112b because "moti" sorts
   * before "move" ('t' comes before 'v').
   */
  public static final int motion_base = 0x7f09112a;

  public static final int move_about_deldete = 0x7f09112b;

  public static final int move_about_event_details = 0x7f09112c;

  public static final int move_about_jeimian = 0x7f09112d;

  /**
   * movein at 0x7f09112e follows the three move_about_ fields because '_' after "move" sorts
   * before 'i'.
   */
  public static final int movein = 0x7f09112e;

  public static final int ms_item_pre_render_three_shake_image = 0x7f09112f;

  public static final int ms_layout_native_splash_bg = 0x7f091130;

  /**
   * Eight mtrl_calendar_ fields take 0x7f091131 to 0x7f091138, ordered by the word after
   * "calendar_".
   */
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

  /**
   * Nine mtrl_picker_ fields take 0x7f09113d to 0x7f091145, with the three text_input_ fields at
   * 0x7f091142 to 0x7f091144.
   */
  public static final int mtrl_picker_fullscreen = 0x7f09113d;

  public static final int mtrl_picker_header = 0x7f09113e;

  public static final int mtrl_picker_header_selection_text = 0x7f09113f;

  public static final int mtrl_picker_header_title_and_selection = 0x7f091140;

  public static final int mtrl_picker_header_toggle = 0x7f091141;

  public static final int mtrl_picker_text_input_date = 0x7f091142;

  public static final int mtrl_picker_text_input_range_end = 0x7f091143;

  public static final int mtrl_picker_text_input_range_start = 0x7f091144;

  public static final int mtrl_picker_title_text = 0x7f091145;

  /**
   * multi 0x7f091146, multiply 0x7f091147 and musicSeekBar 0x7f091148 come before
   * music_player_collect_list_beijing at 0x7f091149, because 'S' sorts before '_'.
   */
  public static final int multi = 0x7f091146;

  public static final int multiply = 0x7f091147;

  public static final int musicSeekBar = 0x7f091148;

  /**
   * Four music_player_collect_list_ fields take 0x7f091149 to 0x7f09114c, and five
   * music_player_list_ fields follow at 0x7f09114d to 0x7f091151, because "c" sorts before "l".
   */
  public static final int music_player_collect_list_beijing = 0x7f091149;

  public static final int music_player_collect_list_fanhui = 0x7f09114a;

  public static final int music_player_collect_list_jiazai = 0x7f09114b;

  public static final int music_player_collect_list_recyclerview = 0x7f09114c;

  public static final int music_player_list_fanhui = 0x7f09114d;

  public static final int music_player_list_jiazai = 0x7f09114e;

  public static final int music_player_list_ranking_style = 0x7f09114f;

  public static final int music_player_list_recyclerview = 0x7f091150;

  public static final int music_player_list_video = 0x7f091151;

  /**
   * music_playing_SeekBar at 0x7f091152 is ten above musicSeekBar at 0x7f091148. These are
   * separate fields with different values.
   */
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

  /**
   * music_playing_layout at 0x7f09115d heads two triples, layout_comment and layout_details, each
   * a base with _text and _view, at 0x7f09115e to 0x7f091163.
   */
  public static final int music_playing_layout = 0x7f09115d;

  public static final int music_playing_layout_comment = 0x7f09115e;

  public static final int music_playing_layout_comment_text = 0x7f09115f;

  public static final int music_playing_layout_comment_view = 0x7f091160;

  public static final int music_playing_layout_details = 0x7f091161;

  public static final int music_playing_layout_details_text = 0x7f091162;

  public static final int music_playing_layout_details_view = 0x7f091163;

  /**
   * music_playing_like with _image and _text takes 0x7f091164 to 0x7f091166. The separate collect
   * triple sits at 0x7f091153 to 0x7f091155 and uses _layout instead of a bare base.
   */
  public static final int music_playing_like = 0x7f091164;

  public static final int music_playing_like_image = 0x7f091165;

  public static final int music_playing_like_text = 0x7f091166;

  public static final int music_playing_play = 0x7f091167;

  /**
   * music_playing_progress 0x7f091168 and progress_layout 0x7f091169 are apart from
   * speed_of_progress at 0x7f09116d, whose name only ends in "progress".
   */
  public static final int music_playing_progress = 0x7f091168;

  public static final int music_playing_progress_layout = 0x7f091169;

  public static final int music_playing_recyclerview = 0x7f09116a;

  public static final int music_playing_recyclerview_comment = 0x7f09116b;

  public static final int music_playing_send_out = 0x7f09116c;

  public static final int music_playing_speed_of_progress = 0x7f09116d;

  public static final int music_playing_time_layout = 0x7f09116e;

  public static final int music_playing_title = 0x7f09116f;

  public static final int music_playing_view = 0x7f091170;

  /**
   * mv_heat_map, mv_light_map and mv_machine_details_map take 0x7f091171 to 0x7f091173, ordered h,
   * l, m.
   */
  public static final int mv_heat_map = 0x7f091171;

  public static final int mv_light_map = 0x7f091172;

  public static final int mv_machine_details_map = 0x7f091173;

  /**
   * mySv at 0x7f091174 sorts before my_device_ because 'S' comes before '_'. It differs from
   * competition_photo_mySv at 0x7f09042b.
   */
  public static final int mySv = 0x7f091174;

  /**
   * The three my_device_add_ fields take 0x7f091175 to 0x7f091177, ordered ble_, setUserDevice and
   * usb_ because 'b' sorts before 's' and 's' before 'u'.
   */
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

  /**
   * Seven my_farm_adapter_ fields take 0x7f091180 to 0x7f091186, ordered address, mianji, name,
   * riqi, tupian, xuanze and zhouchang.
   */
  public static final int my_farm_adapter_address = 0x7f091180;

  public static final int my_farm_adapter_mianji = 0x7f091181;

  public static final int my_farm_adapter_name = 0x7f091182;

  public static final int my_farm_adapter_riqi = 0x7f091183;

  public static final int my_farm_adapter_tupian = 0x7f091184;

  public static final int my_farm_adapter_xuanze = 0x7f091185;

  public static final int my_farm_adapter_zhouchang = 0x7f091186;

  /**
   * Twenty my_farm_ fields run from my_farm_add_plot at 0x7f091187 to my_farm_text_map_complete at
   * 0x7f09119a: 0x19a minus 0x187 is 19, so the span matches the count.
   */
  public static final int my_farm_add_plot = 0x7f091187;

  public static final int my_farm_area = 0x7f091188;

  public static final int my_farm_area_current = 0x7f091189;

  /**
   * my_farm_delete_plot 0x7f09118a, delete_plots 0x7f09118b and delete_share 0x7f09118c are
   * separate values; the singular and plural names are one apart.
   */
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

  /**
   * my_hardware_progress 0x7f09119b and my_hardware_xuanze 0x7f09119c come before the three
   * my_hardwsre_ fields at 0x7f09119d to 0x7f09119f, because the two prefixes first differ at 'a'
   * versus 's'.
   */
  public static final int my_hardware_progress = 0x7f09119b;

  public static final int my_hardware_xuanze = 0x7f09119c;

  public static final int my_hardwsre_add_setUserHardware = 0x7f09119d;

  public static final int my_hardwsre_fanhui = 0x7f09119e;

  public static final int my_hardwsre_recyclerview = 0x7f09119f;

  /**
   * Eight my_shop_ fields take 0x7f0911a0 to 0x7f0911a7. my_shop_status_list is one above
   * my_shop_status.
   */
  public static final int my_shop_com = 0x7f0911a0;

  public static final int my_shop_date = 0x7f0911a1;

  public static final int my_shop_id = 0x7f0911a2;

  public static final int my_shop_img = 0x7f0911a3;

  public static final int my_shop_name = 0x7f0911a4;

  public static final int my_shop_num = 0x7f0911a5;

  public static final int my_shop_status = 0x7f0911a6;

  public static final int my_shop_status_list = 0x7f0911a7;

  /**
   * Twelve native_ad_ltrg_ fields take 0x7f0911a8 to 0x7f0911b3, and all of them come before the
   * tpbt group because 'l' sorts before 't'.
   */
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

  /**
   * Ten native_ad_tpbt_ fields take 0x7f0911b4 to 0x7f0911bd. go_iv is 11 above its ltrg
   * counterpart, while title_tv is only 10 above, so the two groups are not linked by one offset.
   */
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

  /**
   * never 0x7f0911c0 is followed by neverCompleteToEnd 0x7f0911c1 and neverCompleteToStart
   * 0x7f0911c2, ordered "E" before "S".
   */
  public static final int never = 0x7f0911c0;

  public static final int neverCompleteToEnd = 0x7f0911c1;

  public static final int neverCompleteToStart = 0x7f0911c2;

  public static final int news_fanhui = 0x7f0911c3;

  public static final int news_recyclerView = 0x7f0911c4;

  public static final int next = 0x7f0911c5;

  public static final int nf_slide_layout = 0x7f0911c6;

  public static final int nf_view = 0x7f0911c7;

  /**
   * Fourteen nj_home_ fields take 0x7f0911c8 to 0x7f0911d5. The popular_machines and
   * well_known_brands groups each have a base with _image and _text, and popular_machines also has
   * _layout.
   */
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

  /**
   * Twenty-eight nj_product_ fields run from 0x7f0911d6 to 0x7f0911f1. The 12 nj_product_list_
   * fields sit inside them at 0x7f0911de to 0x7f0911e9.
   */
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

  /**
   * nj_product_rxpinview 0x7f0911ed and rxpinview_number 0x7f0911ee are consecutive, with the base
   * name first.
   */
  public static final int nj_product_rxpinview = 0x7f0911ed;

  public static final int nj_product_rxpinview_number = 0x7f0911ee;

  public static final int nj_product_scrollview = 0x7f0911ef;

  public static final int nj_product_subsidy_layout = 0x7f0911f0;

  public static final int nj_product_web = 0x7f0911f1;

  /**
   * noScroll 0x7f0911f2 and noState 0x7f0911f3 precede no_ad_image 0x7f0911f4 because 'S' sorts
   * before '_'.
   */
  public static final int noScroll = 0x7f0911f2;

  public static final int noState = 0x7f0911f3;

  public static final int no_ad_image = 0x7f0911f4;

  public static final int no_ad_jiazai = 0x7f0911f5;

  /**
   * The no_ad_pay_1699_ fields (0x7f0911f6 to 0x7f0911f9) come before the no_ad_pay_199_ fields
   * (from 0x7f0911fa). Character order compares "16" with "19" digit by digit, so '6' sorts before
   * '9' whatever the digit strings stand for.
   */
  public static final int no_ad_pay_1699_layout_bu = 0x7f0911f6;

  public static final int no_ad_pay_1699_sign_bu = 0x7f0911f7;

  public static final int no_ad_pay_1699_text_bu = 0x7f0911f8;

  public static final int no_ad_pay_1699_text_small_bu = 0x7f0911f9;

  /**
   * no_ad_pay_199_layout 0x7f0911fa and 199_layout_bu 0x7f0911fb are consecutive, but the 199
   * group has no base without _bu for every suffix, so 199_text sits at 0x7f0911fd.
   */
  public static final int no_ad_pay_199_layout = 0x7f0911fa;

  public static final int no_ad_pay_199_layout_bu = 0x7f0911fb;

  public static final int no_ad_pay_199_sign_bu = 0x7f0911fc;

  public static final int no_ad_pay_199_text = 0x7f0911fd;

  public static final int no_ad_pay_199_text_bu = 0x7f0911fe;

  public static final int no_ad_pay_199_text_small_bu = 0x7f0911ff;

  /**
   * no_ad_pay_Bu is 0x7f091200, which is 2131296256 plus 4608, or 2131300864. It and
   * no_ad_pay_Recharge precede no_ad_pay_detail because capitals sort before 'd'.
   */
  public static final int no_ad_pay_Bu = 0x7f091200;

  public static final int no_ad_pay_Recharge = 0x7f091201;

  /**
   * Six no_ad_pay_detail fields take 0x7f091202 to 0x7f091207, the base first and then beijing,
   * date, fanhui, price and recyclerview.
   */
  public static final int no_ad_pay_detail = 0x7f091202;

  public static final int no_ad_pay_detail_beijing = 0x7f091203;

  public static final int no_ad_pay_detail_date = 0x7f091204;

  public static final int no_ad_pay_detail_fanhui = 0x7f091205;

  public static final int no_ad_pay_detail_price = 0x7f091206;

  public static final int no_ad_pay_detail_recyclerview = 0x7f091207;

  public static final int no_ad_pay_fanhui = 0x7f091208;

  public static final int no_ad_pay_image = 0x7f091209;

  public static final int no_ad_pay_jiazai = 0x7f09120a;

  /**
   * Five no_ad_pay_lifelong_ fields take 0x7f09120b to 0x7f09120f. The base layout comes first,
   * then text and its biao, bu and top extensions.
   */
  public static final int no_ad_pay_lifelong_layout = 0x7f09120b;

  public static final int no_ad_pay_lifelong_text = 0x7f09120c;

  public static final int no_ad_pay_lifelong_text_biao = 0x7f09120d;

  public static final int no_ad_pay_lifelong_text_bu = 0x7f09120e;

  public static final int no_ad_pay_lifelong_text_top = 0x7f09120f;

  /**
   * The highest value in the class is 0x7f091210, or 2131300880. That is 16182767 below
   * Integer.MAX_VALUE (2147483647), so every hex literal here stays under 0x80000000, reads as a
   * positive int and fits without overflow.
   */
  public static final int no_ad_pay_month_layout = 0x7f091210;
}
