package cn.welbero.liangdibao;

/**
 * Each constant is the Android resource id of a view id declared in this app's layouts or id
 * resources. The field name is the id name exactly as declared, and findViewById and similar
 * lookups match on the number, not the name. Every field is static final with a constant
 * initializer, so Java copies the number into each class that uses it. A class compiled against
 * one set of values keeps those numbers even if this class changes, so callers must be rebuilt
 * together with it. Being constants, these fields can also serve as case labels in a switch over a
 * view id.
 */
public final class R$id {
    /**
     * Each value packs three parts as 0xPPTTEEEE: the package byte, the type byte and the entry
     * index. Here that is package 0x7f, type 0x09 shared by every field in this class, and entry
     * 0x0308 = 776. The top byte 0x7f is below 0x80, so every value is a positive int: 0x7f090308
     * = 2130706432 + 589824 + 776 = 2131297032. None of them equals 0 or View.NO_ID (-1), so a
     * zero or -1 id never matches a field here.
     */
    public static final int beizi_appinfo_intro_textview = 0x7f090308;
    public static final int beizi_appinfo_permission_below_line = 0x7f090309;
    public static final int beizi_appinfo_permission_layout = 0x7f09030a;
    public static final int beizi_appinfo_permission_textview = 0x7f09030b;
    public static final int beizi_appinfo_privacy_below_line = 0x7f09030c;
    public static final int beizi_appinfo_privacy_layout = 0x7f09030d;
    public static final int beizi_appinfo_privacy_textview = 0x7f09030e;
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
    /**
     * The id names in this group are used as they stand. A lookup must spell each name exactly as
     * declared, or it resolves to a different constant or does not compile.
     */
    public static final int beizi_download_appinfo_persmission_content_scrollview = 0x7f09031b;
    public static final int beizi_download_appinfo_persmission_content_textview = 0x7f09031c;
    public static final int beizi_download_appinfo_persmission_content_webview = 0x7f09031d;
    public static final int beizi_download_appinfo_privacy_content_scrollview = 0x7f09031e;
    public static final int beizi_download_appinfo_privacy_content_textview = 0x7f09031f;
    public static final int beizi_download_appinfo_privacy_content_webview = 0x7f090320;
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
    public static final int beizi_reward_video_ad_app_download_info_tv = 0x7f090348;
    public static final int beizi_reward_video_ad_app_icon_iv = 0x7f090349;
    public static final int beizi_reward_video_ad_app_interaction_container_ll = 0x7f09034a;
    public static final int beizi_reward_video_ad_app_subtitle_tv = 0x7f09034b;
    public static final int beizi_reward_video_ad_app_title_tv = 0x7f09034c;
    public static final int beizi_reward_video_ad_container_rl = 0x7f09034d;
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
    public static final int beizi_reward_video_progress_bar = 0x7f090370;
    public static final int beizi_reward_video_quit_dialog_close_ad_tv = 0x7f090371;
    public static final int beizi_reward_video_quit_dialog_container_rl = 0x7f090372;
    public static final int beizi_reward_video_quit_dialog_content_container_ll = 0x7f090373;
    public static final int beizi_reward_video_quit_dialog_continue_play_tv = 0x7f090374;
    public static final int beizi_reward_video_quit_dialog_get_reward_tv = 0x7f090375;
    public static final int beizi_right_view = 0x7f090376;
    public static final int beizi_root_container = 0x7f090377;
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
     * Entries follow the ordinal order of the names with no gaps, so bestChoice follows the last
     * beizi_ name at 0x7f090382 + 1. Adding an id that sorts earlier shifts every value after it
     * by one. Never store these numbers outside the running app or compare them across builds.
     */
    public static final int bestChoice = 0x7f090383;
    public static final int biaoti = 0x7f090384;
    public static final int block_search = 0x7f090385;
    public static final int block_search_beijing = 0x7f090386;
    public static final int block_search_edittext = 0x7f090387;
    public static final int block_search_fanhui = 0x7f090388;
    public static final int block_search_qingkong = 0x7f090389;
    public static final int block_search_recyclerview = 0x7f09038a;
    public static final int blocking = 0x7f09038b;
    public static final int bold = 0x7f09038c;
    public static final int bottom = 0x7f09038d;
    /**
     * bottomLine and bottom_line are different ids with different values (0x7f09038e and
     * 0x7f09038f). A lookup with one never finds a view tagged with the other. Ordinal order puts
     * 'L' (0x4C) before '_' (0x5F), which is why bottomLine comes first.
     */
    public static final int bottomLine = 0x7f09038e;
    public static final int bottom_line = 0x7f09038f;
    public static final int bottom_to_top = 0x7f090390;
    public static final int bottomview = 0x7f090391;
    public static final int bounce = 0x7f090392;
    public static final int bounceBoth = 0x7f090393;
    public static final int bounceEnd = 0x7f090394;
    public static final int bounceStart = 0x7f090395;
    /**
     * btnCancel, btn_cancel, cancel, cancelBtn, cancel_button and cancel_tv are six separate ids,
     * not aliases. Each view answers only to the id its layout gave it, so code must use the exact
     * name that layout declares.
     */
    public static final int btnCancel = 0x7f090396;
    public static final int btnCheck = 0x7f090397;
    /**
     * btnOk, confirm, confirm_button and confirm_tv are likewise distinct values. Switching a
     * caller from one to another changes which view it reaches, or makes the lookup return null
     * when the current layout has no view with that id.
     */
    public static final int btnOk = 0x7f090398;
    public static final int btnSubmit = 0x7f090399;
    public static final int btn_action = 0x7f09039a;
    public static final int btn_cancel = 0x7f09039b;
    public static final int btn_commit = 0x7f09039c;
    public static final int btn_download = 0x7f09039d;
    public static final int btn_next = 0x7f09039e;
    public static final int btn_prev = 0x7f09039f;
    public static final int btn_reward_to_show = 0x7f0903a0;
    public static final int btnsLinear = 0x7f0903a1;
    public static final int btnsRelative = 0x7f0903a2;
    /**
     * button1 and button2 are adjacent only because no other name sorts between them. Code that
     * derives one from the other by adding 1 breaks as soon as such a name is added.
     */
    public static final int button1 = 0x7f0903a3;
    public static final int button2 = 0x7f0903a4;
    public static final int buttonPanel = 0x7f0903a5;
    public static final int button_one = 0x7f0903a6;
    public static final int button_two = 0x7f0903a7;
    public static final int bz_eav_container_ll = 0x7f0903a8;
    public static final int bz_eav_img_container_rl = 0x7f0903a9;
    public static final int bz_eav_img_iv = 0x7f0903aa;
    public static final int bz_eav_sav_iv = 0x7f0903ab;
    public static final int bz_eav_subtitle_tv = 0x7f0903ac;
    public static final int bz_eav_title_tv = 0x7f0903ad;
    public static final int cSeek = 0x7f0903ae;
    public static final int cache_measures = 0x7f0903af;
    public static final int caiculator_voice = 0x7f0903b0;
    public static final int caiculator_voice_image = 0x7f0903b1;
    public static final int calendar = 0x7f0903b2;
    public static final int cameraBtn = 0x7f0903b3;
    public static final int cameraBtn_text = 0x7f0903b4;
    public static final int cameraView = 0x7f0903b5;
    public static final int cancel = 0x7f0903b6;
    public static final int cancelBtn = 0x7f0903b7;
    public static final int cancel_action = 0x7f0903b8;
    public static final int cancel_banbenxiazai_view = 0x7f0903b9;
    public static final int cancel_button = 0x7f0903ba;
    public static final int cancel_subscribe = 0x7f0903bb;
    public static final int cancel_tv = 0x7f0903bc;
    public static final int capture_layout = 0x7f0903bd;
    public static final int card_view = 0x7f0903be;
    public static final int carryVelocity = 0x7f0903bf;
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
     * Names such as center, centerCrop, bottom, bold and clockwise still each get their own entry
     * in the same sequence as the view ids. They take part in the same ordering and shifting as
     * every other field.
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
    public static final int chain = 0x7f0903d3;
    public static final int chains = 0x7f0903d4;
    /**
     * chart1 and chart2, and chip1 through chip3 below, are separate named constants rather than
     * an array. Code that loops over them has to list each field, or rely on consecutive values
     * that hold only while the names stay adjacent in order.
     */
    public static final int chart1 = 0x7f0903d5;
    public static final int chart2 = 0x7f0903d6;
    public static final int check = 0x7f0903d7;
    public static final int checkbox = 0x7f0903d8;
    public static final int checkbox_xuanze = 0x7f0903d9;
    public static final int checked = 0x7f0903da;
    public static final int chip = 0x7f0903db;
    public static final int chip1 = 0x7f0903dc;
    public static final int chip2 = 0x7f0903dd;
    public static final int chip3 = 0x7f0903de;
    public static final int chip_group = 0x7f0903df;
    public static final int chronometer = 0x7f0903e0;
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
    public static final int clip_vertical = 0x7f0903f2;
    public static final int clockwise = 0x7f0903f3;
    public static final int close_button = 0x7f0903f4;
    public static final int close_iv = 0x7f0903f5;
    public static final int closest = 0x7f0903f6;
    public static final int colcr_seekBar = 0x7f0903f7;
    public static final int collapseActionView = 0x7f0903f8;
    public static final int color_recyclerview = 0x7f0903f9;
    public static final int column = 0x7f0903fa;
    public static final int column_reverse = 0x7f0903fb;
    public static final int communication_group_download = 0x7f0903fc;
    public static final int communication_group_erweima_tupian = 0x7f0903fd;
    public static final int communication_group_fanhui = 0x7f0903fe;
    public static final int competition_details_fanhui = 0x7f0903ff;
    public static final int competition_details_iamge = 0x7f090400;
    public static final int competition_details_limit_speed = 0x7f090401;
    public static final int competition_details_start_date_end_date = 0x7f090402;
    public static final int competition_details_view_new = 0x7f090403;
    public static final int competition_image_work = 0x7f090404;
    public static final int competition_image_work_fangda = 0x7f090405;
    public static final int competition_image_work_layout = 0x7f090406;
    public static final int competition_machine_biaoti = 0x7f090407;
    public static final int competition_machine_fanhui = 0x7f090408;
    public static final int competition_machine_tijiao = 0x7f090409;
    public static final int competition_main_area = 0x7f09040a;
    public static final int competition_main_count = 0x7f09040b;
    public static final int competition_main_fanhui = 0x7f09040c;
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
    public static final int competition_main_work_hour = 0x7f09041d;
    public static final int competition_main_work_hour_edit = 0x7f09041e;
    public static final int competition_main_work_oil_edit = 0x7f09041f;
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
    public static final int competition_photo_loadingTv = 0x7f09042a;
    public static final int competition_photo_mySv = 0x7f09042b;
    public static final int competition_photo_pictureIv = 0x7f09042c;
    public static final int competition_photo_sureBtn = 0x7f09042d;
    public static final int competition_photo_top = 0x7f09042e;
    public static final int competition_photo_wordTv = 0x7f09042f;
    public static final int competition_registration_information_button = 0x7f090430;
    public static final int competition_registration_information_text = 0x7f090431;
    public static final int competition_registration_license_number = 0x7f090432;
    /**
     * Ordinal order puts the capital 'I' of machine_Insurance (0x49) before the lowercase 'b' of
     * machine_biaoti (0x62). That is why the three Insurance ids come first in this group.
     * Renaming one to lowercase would move it and renumber the ids between the old and new
     * positions.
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
    public static final int competition_registration_machine_number_plate = 0x7f09043f;
    public static final int competition_registration_machine_number_plate_image = 0x7f090440;
    public static final int competition_registration_machine_number_submit_machine = 0x7f090441;
    public static final int competition_registration_machine_progressbar_layout = 0x7f090442;
    public static final int competition_registration_machine_work_hour = 0x7f090443;
    public static final int competition_registration_number_plate_engine = 0x7f090444;
    public static final int competition_registration_personal_address = 0x7f090445;
    public static final int competition_registration_personal_back_fangda = 0x7f090446;
    public static final int competition_registration_personal_biaoti = 0x7f090447;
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
    public static final int confirm = 0x7f090461;
    public static final int confirm_button = 0x7f090462;
    public static final int confirm_tv = 0x7f090463;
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
    public static final int container = 0x7f090474;
    public static final int content = 0x7f090475;
    public static final int contentPanel = 0x7f090476;
    public static final int content_container = 0x7f090477;
    public static final int content_layout = 0x7f090478;
    public static final int content_status = 0x7f090479;
    public static final int content_text = 0x7f09047a;
    public static final int continuousVelocity = 0x7f09047b;
    public static final int controls_shadow = 0x7f09047c;
    public static final int controls_wrapper = 0x7f09047d;
    /**
     * conversion_ is a separate id, and the shorter name sorts before conversion_0. Its value
     * 0x7f09047e is one below conversion_0, not part of the digit run.
     */
    public static final int conversion_ = 0x7f09047e;
    /**
     * conversion_0 through conversion_9 currently take ten consecutive values, 0x7f09047f to
     * 0x7f090488. In this build conversion_0 + n equals conversion_n for n from 0 to 9; for
     * example, conversion_3 = 0x7f09047f + 3 = 0x7f090482. That arithmetic holds only while no
     * other name sorts between conversion_0 and conversion_9. Mapping a view back to a digit by
     * subtraction should check the result lies in 0..9, because any other view id gives a value
     * outside that range.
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
    public static final int conversion_9 = 0x7f090488;
    /**
     * Digits (0x30 to 0x39) sort before lowercase letters, so conversion_eliminate and
     * conversion_equal come after conversion_9. A new name starting conversion_ and a digit or a
     * letter before 'e' would land inside or just after the digit run and shift these two values.
     */
    public static final int conversion_eliminate = 0x7f090489;
    /**
     * This is the highest entry in the class, 0x048a = 1162. With the first at 0x0308 = 776, the
     * class holds 1162 - 776 + 1 = 387 ids, one per field. The range is unbroken, so any value
     * from 0x7f090308 to 0x7f09048a names exactly one field here.
     */
    public static final int conversion_equal = 0x7f09048a;
}
