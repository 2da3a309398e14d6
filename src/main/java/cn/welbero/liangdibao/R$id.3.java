package cn.welbero.liangdibao;

/**
 * View ids for layout elements. Each value keeps the platform's resource id layout: the top byte
 * is the package (0x7f for the app), the next byte is the resource type (0x09 here, shared by
 * every field), and the low 16 bits are the entry index. For example, 0x7f090ee4 is package 0x7f,
 * type 0x09, entry 0x0ee4 (3812). The values must stay in step with the packaged resource table.
 * Editing one here without rebuilding resources makes findViewById look up an id no layout
 * carries.
 */
public final class R$id {
  /**
   * Every field is a static final int with a constant initializer, so the language treats it as a
   * compile-time constant. Code that reads it gets the number copied in, and it can serve as a
   * switch case label. A changed value reaches callers only after they are recompiled too.
   */
  public static final int light_v2_work_list_area_num_worktime = 0x7f090ee4;

  public static final int light_v2_work_list_area_num_worktime_text = 0x7f090ee5;

  public static final int light_v2_work_list_category = 0x7f090ee6;

  public static final int light_v2_work_list_category_biaoti = 0x7f090ee7;

  public static final int light_v2_work_list_category_fanhui = 0x7f090ee8;

  public static final int light_v2_work_list_category_screen = 0x7f090ee9;

  /**
   * A name that is a prefix of another sorts first, so a container id such as "..._screen_address"
   * always precedes its "_image" and "_text" children. The children are numbered one and two above
   * it only while no other name falls between them.
   */
  public static final int light_v2_work_list_category_screen_address = 0x7f090eea;

  public static final int light_v2_work_list_category_screen_address_image = 0x7f090eeb;

  public static final int light_v2_work_list_category_screen_address_text = 0x7f090eec;

  public static final int light_v2_work_list_category_screen_refresh = 0x7f090eed;

  public static final int light_v2_work_list_category_screen_refresh_image = 0x7f090eee;

  public static final int light_v2_work_list_category_screen_refresh_text = 0x7f090eef;

  public static final int light_v2_work_list_category_screen_type = 0x7f090ef0;

  public static final int light_v2_work_list_category_screen_type_image = 0x7f090ef1;

  public static final int light_v2_work_list_category_screen_type_text = 0x7f090ef2;

  public static final int light_v2_work_list_category_screen_work = 0x7f090ef3;

  public static final int light_v2_work_list_category_screen_work_image = 0x7f090ef4;

  public static final int light_v2_work_list_category_screen_work_text = 0x7f090ef5;

  public static final int light_v2_work_list_category_search = 0x7f090ef6;

  public static final int light_v2_work_list_category_search_edittext = 0x7f090ef7;

  public static final int light_v2_work_list_collection = 0x7f090ef8;

  /**
   * Names are kept exactly as the layouts declare them, because the layout files and this class
   * must spell each id the same way. Renaming a field alone breaks the link to its layout.
   */
  public static final int light_v2_work_list_deldte = 0x7f090ef9;

  public static final int light_v2_work_list_desc = 0x7f090efa;

  public static final int light_v2_work_list_edit = 0x7f090efb;

  public static final int light_v2_work_list_home_loadmore_scrollView = 0x7f090efc;

  public static final int light_v2_work_list_home_machine_type = 0x7f090efd;

  public static final int light_v2_work_list_home_machine_type_feifangzhibao = 0x7f090efe;

  public static final int light_v2_work_list_home_machine_type_jiegandakun = 0x7f090eff;

  public static final int light_v2_work_list_home_machine_type_quanbu = 0x7f090f00;

  public static final int light_v2_work_list_home_machine_type_shuidaochayang = 0x7f090f01;

  public static final int light_v2_work_list_home_machine_type_shuidaoshouge = 0x7f090f02;

  public static final int light_v2_work_list_home_machine_type_tudixuangeng = 0x7f090f03;

  public static final int light_v2_work_list_home_machine_type_tuolaji = 0x7f090f04;

  public static final int light_v2_work_list_home_machine_type_xiaomaishouge = 0x7f090f05;

  public static final int light_v2_work_list_home_machine_type_yumishouge = 0x7f090f06;

  public static final int light_v2_work_list_home_machine_type_zhongzhishifie = 0x7f090f07;

  public static final int light_v2_work_list_home_map = 0x7f090f08;

  public static final int light_v2_work_list_home_notice_image = 0x7f090f09;

  public static final int light_v2_work_list_home_notice_layout = 0x7f090f0a;

  public static final int light_v2_work_list_home_operator = 0x7f090f0b;

  public static final int light_v2_work_list_home_release = 0x7f090f0c;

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
   * Ids must be unique across the whole table. findViewById returns the first matching view it
   * finds in the hierarchy, so two layouts in one screen that reuse a name resolve to the same
   * number. Which view is returned then depends on hierarchy order.
   */
  public static final int light_v2_work_list_home_work_recyclerview = 0x7f090f1b;

  public static final int light_v2_work_list_image = 0x7f090f1c;

  public static final int light_v2_work_list_layout = 0x7f090f1d;

  public static final int light_v2_work_list_needtime = 0x7f090f1e;

  public static final int light_v2_work_list_off_the_shelf = 0x7f090f1f;

  public static final int light_v2_work_list_refresh = 0x7f090f20;

  public static final int light_v2_work_list_refresh_time = 0x7f090f21;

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

  public static final int light_v2_work_list_work_beijing = 0x7f090f32;

  public static final int light_v2_work_list_work_xrecyclerview = 0x7f090f33;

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

  public static final int light_v2_work_recruitment_number_edittext = 0x7f090f3e;

  public static final int light_v2_work_recruitment_number_layout = 0x7f090f3f;

  public static final int light_v2_work_recruitment_number_layout_view = 0x7f090f40;

  public static final int light_v2_work_setLightV2Work = 0x7f090f41;

  public static final int light_v2_work_worker = 0x7f090f42;

  public static final int light_v2_work_worker_image = 0x7f090f43;

  public static final int light_v2_work_worker_text = 0x7f090f44;

  public static final int light_v2_work_working_area_edit = 0x7f090f45;

  public static final int light_v2_work_working_area_layout = 0x7f090f46;

  public static final int light_v2_work_working_area_layout_view = 0x7f090f47;

  /**
   * The add and edit blocks each span 45 consecutive ids, from 0x0f48 to 0x0f74 and from 0x0f96 to
   * 0x0fc2. Each add id plus 0x4e therefore lands on the edit id at the same position. For
   * example, 0x0f74 for start_time_text becomes 0x0fc2. That gap holds only while no name sorting
   * between the blocks is added or removed.
   */
  public static final int light_work_add_category = 0x7f090f48;

  public static final int light_work_add_category_button = 0x7f090f49;

  public static final int light_work_add_certificates_image = 0x7f090f4a;

  public static final int light_work_add_certificates_image_recyclerview = 0x7f090f4b;

  public static final int light_work_add_certificates_image_text = 0x7f090f4c;

  public static final int light_work_add_constraintlayout_progressbar = 0x7f090f4d;

  public static final int light_work_add_crop = 0x7f090f4e;

  public static final int light_work_add_crop_button = 0x7f090f4f;

  public static final int light_work_add_demand_quantity = 0x7f090f50;

  public static final int light_work_add_describe = 0x7f090f51;

  public static final int light_work_add_describe_number = 0x7f090f52;

  public static final int light_work_add_end_time = 0x7f090f53;

  public static final int light_work_add_end_time_text = 0x7f090f54;

  public static final int light_work_add_fanhui = 0x7f090f55;

  public static final int light_work_add_identity1 = 0x7f090f56;

  public static final int light_work_add_identity1_image = 0x7f090f57;

  public static final int light_work_add_identity1_text = 0x7f090f58;

  public static final int light_work_add_identity3 = 0x7f090f59;

  public static final int light_work_add_identity3_image = 0x7f090f5a;

  public static final int light_work_add_identity3_text = 0x7f090f5b;

  public static final int light_work_add_image = 0x7f090f5c;

  public static final int light_work_add_image_recyclerview = 0x7f090f5d;

  public static final int light_work_add_image_text = 0x7f090f5e;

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

  public static final int light_work_add_price = 0x7f090f69;

  public static final int light_work_add_price_bao = 0x7f090f6a;

  public static final int light_work_add_price_bao_image = 0x7f090f6b;

  public static final int light_work_add_price_dun = 0x7f090f6c;

  public static final int light_work_add_price_dun_image = 0x7f090f6d;

  public static final int light_work_add_price_mu = 0x7f090f6e;

  public static final int light_work_add_price_mu_image = 0x7f090f6f;

  public static final int light_work_add_price_yuan = 0x7f090f70;

  public static final int light_work_add_price_yuan_image = 0x7f090f71;

  public static final int light_work_add_release = 0x7f090f72;

  public static final int light_work_add_start_time = 0x7f090f73;

  public static final int light_work_add_start_time_text = 0x7f090f74;

  /**
   * The details ids sit between the add and edit blocks because "details" sorts after "add" and
   * before "edit". This is why the two form blocks are not adjacent.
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

  public static final int light_work_details_recyclerview_farm = 0x7f090f90;

  public static final int light_work_details_recyclerview_image = 0x7f090f91;

  public static final int light_work_details_shoucang_image = 0x7f090f92;

  public static final int light_work_details_shoucang_text = 0x7f090f93;

  public static final int light_work_details_start = 0x7f090f94;

  public static final int light_work_details_text = 0x7f090f95;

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

  public static final int light_work_edit_start_time_text = 0x7f090fc2;

  public static final int light_work_one_touch_dialing = 0x7f090fc3;

  /**
   * Entry indexes rise by exactly one per name, with names sorted by case-sensitive character
   * order. Adding a name ahead of this one shifts every later id by one. Code must always refer to
   * ids by field name, never by stored or hard-coded numbers.
   */
  public static final int line = 0x7f090fc4;

  public static final int line1 = 0x7f090fc5;

  public static final int line3 = 0x7f090fc6;

  public static final int linear = 0x7f090fc7;

  public static final int linearlayout = 0x7f090fc8;

  /**
   * Names without a feature prefix, such as this one and "line" or "linear", are shared by every
   * layout that declares them. One number serves all of those layouts, so lookups must start from
   * the right parent view.
   */
  public static final int listMode = 0x7f090fc9;

  public static final int list_item = 0x7f090fca;

  public static final int list_player_recyclerview = 0x7f090fcb;

  public static final int list_player_root = 0x7f090fcc;

  public static final int list_player_textureview = 0x7f090fcd;

  public static final int list_player_view = 0x7f090fce;

  public static final int list_surface_view = 0x7f090fcf;

  public static final int listview_foot_more = 0x7f090fd0;

  public static final int listview_foot_progress = 0x7f090fd1;

  public static final int listview_header_arrow = 0x7f090fd2;

  public static final int listview_header_content = 0x7f090fd3;

  public static final int listview_header_progressbar = 0x7f090fd4;

  public static final int listview_header_text = 0x7f090fd5;

  public static final int live_progress_cancel = 0x7f090fd6;

  /**
   * The order follows raw character codes, not alphabet order ignoring case. "ll_99_layout"
   * (0x0fd7) comes before "ll_AvMoisture" (0x0fd8) because digits sort below capitals.
   * "ll_WorkTime" (0x0feb) comes before "ll_add_custom" (0x0fec) because capitals sort below
   * lower-case letters.
   */
  public static final int ll_99_layout = 0x7f090fd7;

  public static final int ll_AvMoisture = 0x7f090fd8;

  public static final int ll_AvMoisture_in = 0x7f090fd9;

  public static final int ll_AvMoisture_out = 0x7f090fda;

  public static final int ll_AvYieldRateWet = 0x7f090fdb;

  public static final int ll_AvYieldRateWet_in = 0x7f090fdc;

  public static final int ll_AvYieldRateWet_out = 0x7f090fdd;

  public static final int ll_AvYieldWet = 0x7f090fde;

  public static final int ll_AvYieldWet_in = 0x7f090fdf;

  public static final int ll_AvYieldWet_out = 0x7f090fe0;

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

  public static final int ll_WorkTime = 0x7f090feb;

  public static final int ll_add_custom = 0x7f090fec;

  public static final int ll_add_materiel = 0x7f090fed;

  public static final int ll_ali_pay_tips = 0x7f090fee;

  public static final int ll_all_tab = 0x7f090fef;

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

  public static final int ll_choose_multiple = 0x7f090fff;

  /**
   * The entry index passes 0x0fff here and continues at 0x1000, so the type byte stays 0x09. The
   * low 16 bits leave room for up to 65536 entries of one type before the numbering could no
   * longer fit.
   */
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

  public static final int ll_editType = 0x7f091010;

  public static final int ll_edit_brand = 0x7f091011;

  public static final int ll_edit_desc = 0x7f091012;

  public static final int ll_edit_image = 0x7f091013;

  public static final int ll_edit_model = 0x7f091014;

  public static final int ll_edit_name = 0x7f091015;

  public static final int ll_edit_sn = 0x7f091016;

  public static final int ll_edit_terminal = 0x7f091017;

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

  public static final int ll_filter_datePicker = 0x7f091026;

  public static final int ll_filter_show = 0x7f091027;

  public static final int ll_filter_show_date = 0x7f091028;

  public static final int ll_filter_timePicker = 0x7f091029;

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
   * This is the last entry in this part of the table. Its index is 0x106d (4205), which is 0x0ee4
   * plus 393, matching the 394 fields listed from the first id.
   */
  public static final int ll_save = 0x7f09106d;
}
