/*
 * Declares 611 int constants, each tying a name to a distinct integer, and has no behaviour beyond
 * that: no method reads or changes them, and nothing changes after class initialization. Values
 * rise by one per field in the character order of the names, from 2130837504 up to 2130838113 for
 * works; notification_template_icon_bg alone holds 2130838114, one past that run. Each field is
 * static final with a literal initializer, so it is a compile-time constant that the compiler
 * copies into every class reading it. A changed value here only reaches those classes once they
 * are recompiled as well.
 */
package com.dg11185.mypost;

/**
 * Declared final, so no subclass can add or hide fields. Every field is static, so the class is
 * only ever read through its name and an instance carries no state.
 */
public final class R$drawable {
    /**
     * Starting point of the run: 2130837504. Each following field is exactly one higher, so a
     * field's value equals 2130837504 plus its position, counted from zero, in the name-ordered
     * list.
     */
    public static final int a1 = 2130837504;
    public static final int a2 = 2130837505;
    public static final int a3 = 2130837506;
    public static final int a4 = 2130837507;
    public static final int a5 = 2130837508;
    /**
     * Value 2130837509 is 2130837504 + 5, matching the sixth position.
     */
    public static final int a6 = 2130837509;
    /**
     * Value 2130837510 is one above the field before it. Values follow declaration position, not
     * any digit inside a name.
     */
    public static final int a8 = 2130837510;
    /**
     * Sorts after a8 because the digit '8' comes before the letter 'b' in character order. Its
     * value 2130837511 is 2130837504 + 7, the eighth position.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2130837511;
    public static final int abc_action_bar_item_background_material = 2130837512;
    public static final int abc_btn_borderless_material = 2130837513;
    public static final int abc_btn_check_material = 2130837514;
    /**
     * The zero-padded suffixes _000 and _015 make character order agree with numeric order. This
     * field takes 2130837515 and the next takes 2130837516.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2130837515;
    public static final int abc_btn_check_to_on_mtrl_015 = 2130837516;
    public static final int abc_btn_colored_material = 2130837517;
    public static final int abc_btn_default_mtrl_shape = 2130837518;
    public static final int abc_btn_radio_material = 2130837519;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2130837520;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2130837521;
    public static final int abc_btn_rating_star_off_mtrl_alpha = 2130837522;
    public static final int abc_btn_rating_star_on_mtrl_alpha = 2130837523;
    /**
     * Same padding pattern with five digits: _00001 (2130837524) sorts before _00012 (2130837525)
     * because the strings are the same length and the digits are compared left to right.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2130837524;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2130837525;
    public static final int abc_cab_background_internal_bg = 2130837526;
    public static final int abc_cab_background_top_material = 2130837527;
    public static final int abc_cab_background_top_mtrl_alpha = 2130837528;
    public static final int abc_control_background_material = 2130837529;
    public static final int abc_dialog_material_background_dark = 2130837530;
    public static final int abc_dialog_material_background_light = 2130837531;
    public static final int abc_edit_text_material = 2130837532;
    /**
     * Values keep rising by one through this prefix group with no gap. Inserting a name anywhere
     * inside it would shift the value of every field after it by one.
     */
    public static final int abc_ic_ab_back_mtrl_am_alpha = 2130837533;
    public static final int abc_ic_clear_mtrl_alpha = 2130837534;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2130837535;
    public static final int abc_ic_go_search_api_mtrl_alpha = 2130837536;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2130837537;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2130837538;
    public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 2130837539;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2130837540;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2130837541;
    public static final int abc_ic_menu_share_mtrl_alpha = 2130837542;
    public static final int abc_ic_search_api_mtrl_alpha = 2130837543;
    public static final int abc_ic_star_black_16dp = 2130837544;
    public static final int abc_ic_star_black_36dp = 2130837545;
    public static final int abc_ic_star_half_black_16dp = 2130837546;
    public static final int abc_ic_star_half_black_36dp = 2130837547;
    public static final int abc_ic_voice_search_api_mtrl_alpha = 2130837548;
    public static final int abc_item_background_holo_dark = 2130837549;
    public static final int abc_item_background_holo_light = 2130837550;
    public static final int abc_list_divider_mtrl_alpha = 2130837551;
    public static final int abc_list_focused_holo = 2130837552;
    public static final int abc_list_longpressed_holo = 2130837553;
    public static final int abc_list_pressed_holo_dark = 2130837554;
    public static final int abc_list_pressed_holo_light = 2130837555;
    /**
     * Paired _dark and _light names sit next to each other. 'd' sorts before 'l', so the _dark
     * field always gets the lower of the two values, here 2130837556 against 2130837557.
     */
    public static final int abc_list_selector_background_transition_holo_dark = 2130837556;
    public static final int abc_list_selector_background_transition_holo_light = 2130837557;
    public static final int abc_list_selector_disabled_holo_dark = 2130837558;
    public static final int abc_list_selector_disabled_holo_light = 2130837559;
    public static final int abc_list_selector_holo_dark = 2130837560;
    public static final int abc_list_selector_holo_light = 2130837561;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2130837562;
    public static final int abc_popup_background_mtrl_mult = 2130837563;
    public static final int abc_ratingbar_full_material = 2130837564;
    public static final int abc_ratingbar_indicator_material = 2130837565;
    public static final int abc_ratingbar_small_material = 2130837566;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2130837567;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2130837568;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2130837569;
    public static final int abc_scrubber_primary_mtrl_alpha = 2130837570;
    public static final int abc_scrubber_track_mtrl_alpha = 2130837571;
    public static final int abc_seekbar_thumb_material = 2130837572;
    public static final int abc_seekbar_track_material = 2130837573;
    public static final int abc_spinner_mtrl_am_alpha = 2130837574;
    public static final int abc_spinner_textfield_background_material = 2130837575;
    public static final int abc_switch_thumb_material = 2130837576;
    public static final int abc_switch_track_mtrl_alpha = 2130837577;
    public static final int abc_tab_indicator_material = 2130837578;
    public static final int abc_tab_indicator_mtrl_alpha = 2130837579;
    public static final int abc_text_cursor_material = 2130837580;
    public static final int abc_textfield_activated_mtrl_alpha = 2130837581;
    public static final int abc_textfield_default_mtrl_alpha = 2130837582;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2130837583;
    /**
     * Last but one of the fields sharing this three-letter prefix, at 2130837584. "_default" sorts
     * before "_material", so the next field gets 2130837585.
     */
    public static final int abc_textfield_search_default_mtrl_alpha = 2130837584;
    public static final int abc_textfield_search_material = 2130837585;
    /**
     * Comes after the whole abc_ group because 'c' sorts before 'o'. Value 2130837586 is
     * 2130837504 + 82, so 82 fields precede it.
     */
    public static final int about_us = 2130837586;
    public static final int address = 2130837587;
    public static final int app_login_logo = 2130837588;
    public static final int arrow_down = 2130837589;
    public static final int arrow_up = 2130837590;
    /**
     * The banner_ names take five consecutive values, 2130837591 through 2130837595, in the
     * alphabetical order of their suffixes.
     */
    public static final int banner_calendar = 2130837591;
    public static final int banner_classmate = 2130837592;
    public static final int banner_diy = 2130837593;
    public static final int banner_photobook = 2130837594;
    public static final int banner_postcard = 2130837595;
    public static final int bg_ad_index_welcome = 2130837596;
    public static final int bg_button_enter = 2130837597;
    /**
     * The numbered bg_index_ fields take 2130837598, 2130837599 and 2130837600. With single
     * digits, character order matches numeric order.
     */
    public static final int bg_index_1 = 2130837598;
    public static final int bg_index_2 = 2130837599;
    public static final int bg_index_3 = 2130837600;
    public static final int bg_star = 2130837601;
    public static final int bg_tabbar = 2130837602;
    public static final int bg_welcome = 2130837603;
    /**
     * The bottombar_ fields hold six consecutive values, 2130837604 through 2130837609.
     */
    public static final int bottombar_bg = 2130837604;
    public static final int bottombar_diy = 2130837605;
    public static final int bottombar_home = 2130837606;
    public static final int bottombar_news = 2130837607;
    public static final int bottombar_text = 2130837608;
    public static final int bottombar_user = 2130837609;
    public static final int btn_fx_del_selector = 2130837610;
    public static final int btn_user = 2130837611;
    public static final int check = 2130837612;
    public static final int clear_trash = 2130837613;
    public static final int collection = 2130837614;
    /**
     * Five fields share this long prefix and hold 2130837615 through 2130837619. "button_blue"
     * sorts before "button_grey", which sorts before "login_", giving their order.
     */
    public static final int com_sina_weibo_sdk_button_blue = 2130837615;
    public static final int com_sina_weibo_sdk_button_grey = 2130837616;
    public static final int com_sina_weibo_sdk_login_button_with_account_text = 2130837617;
    public static final int com_sina_weibo_sdk_login_button_with_frame_logo = 2130837618;
    public static final int com_sina_weibo_sdk_login_button_with_original_logo = 2130837619;
    /**
     * A name that is a prefix of longer names sorts first. So coupon (2130837620) comes before
     * coupon_not_use (2130837621) and the other coupon_ fields.
     */
    public static final int coupon = 2130837620;
    public static final int coupon_not_use = 2130837621;
    public static final int coupon_unusable = 2130837622;
    public static final int coupon_usable = 2130837623;
    public static final int coupon_used = 2130837624;
    public static final int default_ptr_flip = 2130837625;
    public static final int default_ptr_rotate = 2130837626;
    public static final int design_fab_background = 2130837627;
    public static final int design_snackbar_background = 2130837628;
    public static final int diy_add_pic = 2130837629;
    public static final int diy_album = 2130837630;
    public static final int diy_calendar = 2130837631;
    public static final int diy_calendar_ad_bg = 2130837632;
    /**
     * The numbered show fields follow their base name directly: diy_calendar_show_1 is 2130837633,
     * two above diy_calendar at 2130837631.
     */
    public static final int diy_calendar_show_1 = 2130837633;
    public static final int diy_calendar_show_2 = 2130837634;
    public static final int diy_calendar_show_3 = 2130837635;
    public static final int diy_check_work_set = 2130837636;
    public static final int diy_delete = 2130837637;
    public static final int diy_edit_name = 2130837638;
    public static final int diy_password = 2130837639;
    public static final int diy_password_bg = 2130837640;
    public static final int diy_photo_ad_bg = 2130837641;
    public static final int diy_photo_book = 2130837642;
    /**
     * Five numbered photo show fields run from 2130837643 to 2130837647, one value apart.
     */
    public static final int diy_photo_show_1 = 2130837643;
    public static final int diy_photo_show_2 = 2130837644;
    public static final int diy_photo_show_3 = 2130837645;
    public static final int diy_photo_show_4 = 2130837646;
    public static final int diy_photo_show_5 = 2130837647;
    public static final int diy_popuwindow_bg = 2130837648;
    public static final int diy_post_ad_bg = 2130837649;
    public static final int diy_post_bt_logo = 2130837650;
    public static final int diy_postcard = 2130837651;
    public static final int diy_postcard_make = 2130837652;
    public static final int diy_postcard_send = 2130837653;
    /**
     * The three postmark fields hold 2130837654 through 2130837656.
     */
    public static final int diy_postmark_1 = 2130837654;
    public static final int diy_postmark_2 = 2130837655;
    public static final int diy_postmark_3 = 2130837656;
    public static final int diy_print = 2130837657;
    public static final int diy_print_1 = 2130837658;
    public static final int diy_print_2 = 2130837659;
    public static final int diy_print_3 = 2130837660;
    public static final int diy_print_4 = 2130837661;
    public static final int diy_print_5 = 2130837662;
    public static final int diy_setting = 2130837663;
    public static final int diy_shared = 2130837664;
    public static final int diy_stamp_ad_bg = 2130837665;
    /**
     * Eight numbered stamp show fields span 2130837666 to 2130837673, a range of exactly eight
     * values, so they are consecutive.
     */
    public static final int diy_stamp_show_1 = 2130837666;
    public static final int diy_stamp_show_2 = 2130837667;
    public static final int diy_stamp_show_3 = 2130837668;
    public static final int diy_stamp_show_4 = 2130837669;
    public static final int diy_stamp_show_5 = 2130837670;
    public static final int diy_stamp_show_6 = 2130837671;
    public static final int diy_stamp_show_7 = 2130837672;
    public static final int diy_stamp_show_8 = 2130837673;
    public static final int diy_student_record = 2130837674;
    public static final int edit_add_img = 2130837675;
    public static final int edit_img_icon = 2130837676;
    public static final int enter = 2130837677;
    public static final int feedback = 2130837678;
    public static final int forget_password = 2130837679;
    /**
     * The _normal and _pressed pair differ only in suffix. 'n' sorts before 'p', so _normal holds
     * the lower value, 2130837680.
     */
    public static final int get_authcode_btn_normal = 2130837680;
    public static final int get_authcode_btn_pressed = 2130837681;
    public static final int home_ad_banner = 2130837682;
    public static final int ic_action_add = 2130837683;
    /**
     * Sorts after ic_action_add because "co" follows "ac". The twelve ic_com_sina fields that
     * start here keep the one-per-field rise.
     */
    public static final int ic_com_sina_weibo_sdk_button_blue_focused = 2130837684;
    public static final int ic_com_sina_weibo_sdk_button_blue_normal = 2130837685;
    public static final int ic_com_sina_weibo_sdk_button_blue_pressed = 2130837686;
    public static final int ic_com_sina_weibo_sdk_button_grey_focused = 2130837687;
    public static final int ic_com_sina_weibo_sdk_button_grey_normal = 2130837688;
    public static final int ic_com_sina_weibo_sdk_button_grey_pressed = 2130837689;
    public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_focused = 2130837690;
    public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_normal = 2130837691;
    public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_pressed = 2130837692;
    public static final int ic_com_sina_weibo_sdk_login_with_account_text_focused = 2130837693;
    public static final int ic_com_sina_weibo_sdk_login_with_account_text_normal = 2130837694;
    public static final int ic_com_sina_weibo_sdk_login_with_account_text_pressed = 2130837695;
    public static final int ic_com_sina_weibo_sdk_login_with_text = 2130837696;
    public static final int ic_com_sina_weibo_sdk_logo = 2130837697;
    /**
     * The first ic_ field past the ic_com_sina block, at 2130837698. That is 2130837684 + 14, the
     * fourteen fields from 2130837684 to 2130837697 lying in between.
     */
    public static final int ic_default_placeholder = 2130837698;
    public static final int ic_delete_close = 2130837699;
    public static final int ic_delete_open = 2130837700;
    public static final int ic_diy_calendar = 2130837701;
    public static final int ic_diy_classmate = 2130837702;
    public static final int ic_diy_photobook = 2130837703;
    public static final int ic_diy_postcard = 2130837704;
    public static final int ic_diy_print = 2130837705;
    public static final int ic_diy_radius_button = 2130837706;
    public static final int ic_diy_specific_post = 2130837707;
    public static final int ic_diy_table_widget = 2130837708;
    public static final int ic_down_arrow = 2130837709;
    public static final int ic_empty = 2130837710;
    /**
     * Value 2130837711. Like every field here it is a positive int below Integer.MAX_VALUE
     * (2147483647), so no value in the list wraps to negative.
     */
    public static final int ic_launcher = 2130837711;
    public static final int ic_mer_add = 2130837712;
    public static final int ic_mer_attend = 2130837713;
    public static final int ic_network_problem = 2130837714;
    public static final int ic_news_image = 2130837715;
    public static final int ic_no_address = 2130837716;
    public static final int ic_no_works = 2130837717;
    public static final int ic_not_wifi_state = 2130837718;
    public static final int ic_pay_failure = 2130837719;
    /**
     * The numbered tag fields take 2130837720, 2130837721 and 2130837722 in digit order.
     */
    public static final int ic_tag1 = 2130837720;
    public static final int ic_tag2 = 2130837721;
    public static final int ic_tag3 = 2130837722;
    public static final int ic_upload_failure = 2130837723;
    public static final int icon_effect_select_camera = 2130837724;
    public static final int icon_fx_del = 2130837725;
    public static final int icon_fx_del_click = 2130837726;
    public static final int icon_fxstore = 2130837727;
    public static final int icon_share = 2130837728;
    public static final int img_delete = 2130837729;
    public static final int img_plus = 2130837730;
    public static final int indicator_arrow = 2130837731;
    public static final int indicator_bg_bottom = 2130837732;
    public static final int indicator_bg_top = 2130837733;
    public static final int line_button = 2130837734;
    /**
     * Four numbered fields, 2130837735 through 2130837738, with single-digit suffixes so their
     * character order equals numeric order.
     */
    public static final int login_weixin_1 = 2130837735;
    public static final int login_weixin_2 = 2130837736;
    public static final int login_weixin_3 = 2130837737;
    public static final int login_weixin_4 = 2130837738;
    public static final int menu_item_btn_delete = 2130837739;
    public static final int menu_item_btn_delete_click = 2130837740;
    public static final int menu_item_btn_delete_normal = 2130837741;
    public static final int menu_item_text = 2130837742;
    /**
     * The twelve fields with this prefix occupy 2130837743 through 2130837754. "_asv" sorts before
     * "_asy" ('v' before 'y'), so those two take adjacent values in that order.
     */
    public static final int mis_action_btn = 2130837743;
    public static final int mis_asv = 2130837744;
    public static final int mis_asy = 2130837745;
    public static final int mis_btn_back = 2130837746;
    public static final int mis_btn_selected = 2130837747;
    public static final int mis_btn_unselected = 2130837748;
    public static final int mis_default_check = 2130837749;
    public static final int mis_default_check_s = 2130837750;
    public static final int mis_default_error = 2130837751;
    public static final int mis_ic_menu_back = 2130837752;
    public static final int mis_selector_indicator = 2130837753;
    public static final int mis_text_indicator = 2130837754;
    /**
     * Sorted among the n names by character order: nav_ before no_ before normal_ before notice_,
     * giving 2130837755 through 2130837759 in sequence.
     */
    public static final int nav_cach = 2130837755;
    public static final int nav_setting = 2130837756;
    public static final int no_coupon = 2130837757;
    public static final int normal_login = 2130837758;
    public static final int notice_background = 2130837759;
    /**
     * The only value outside the name-ordered run. By name it falls between notice_background
     * (2130837759) and order (2130837760), which are consecutive. Its value 2130838114 is one
     * above works, the top of that run. It stays distinct from every other field, but it is the
     * one entry whose value cannot be found from its position in the list.
     */
    public static final int notification_template_icon_bg = 2130838114;
    /**
     * Takes 2130837760, exactly one above notice_background, so the run continues without skipping
     * a value. Every field from here to the end is again position-derived.
     */
    public static final int order = 2130837760;
    public static final int paint_color = 2130837761;
    public static final int paint_delete = 2130837762;
    public static final int paint_enter = 2130837763;
    public static final int paint_space = 2130837764;
    /**
     * Opens the largest prefix group: 254 fields from 2130837765 to 2130838018 (2130838018 -
     * 2130837765 + 1 = 254). Many come as a base name followed by _normal and _selected, which
     * sort in that order because a prefix sorts first and 'n' precedes 's'.
     */
    public static final int pg_sdk_edit_about = 2130837765;
    public static final int pg_sdk_edit_about_click = 2130837766;
    public static final int pg_sdk_edit_about_close = 2130837767;
    public static final int pg_sdk_edit_about_close_click = 2130837768;
    public static final int pg_sdk_edit_about_close_normal = 2130837769;
    public static final int pg_sdk_edit_about_normal = 2130837770;
    public static final int pg_sdk_edit_about_title = 2130837771;
    /**
     * Example of the three-field pattern: base 2130837772, _normal 2130837773, _selected
     * 2130837774.
     */
    public static final int pg_sdk_edit_adjust_class = 2130837772;
    public static final int pg_sdk_edit_adjust_class_normal = 2130837773;
    public static final int pg_sdk_edit_adjust_class_selected = 2130837774;
    public static final int pg_sdk_edit_adjust_color_temp = 2130837775;
    public static final int pg_sdk_edit_adjust_color_temp_normal = 2130837776;
    public static final int pg_sdk_edit_adjust_color_temp_selected = 2130837777;
    public static final int pg_sdk_edit_adjust_contrast = 2130837778;
    public static final int pg_sdk_edit_adjust_contrast_normal = 2130837779;
    public static final int pg_sdk_edit_adjust_contrast_selected = 2130837780;
    public static final int pg_sdk_edit_adjust_exposure = 2130837781;
    public static final int pg_sdk_edit_adjust_exposure_normal = 2130837782;
    public static final int pg_sdk_edit_adjust_exposure_selected = 2130837783;
    public static final int pg_sdk_edit_adjust_highlight = 2130837784;
    public static final int pg_sdk_edit_adjust_highlight_normal = 2130837785;
    public static final int pg_sdk_edit_adjust_highlight_selected = 2130837786;
    public static final int pg_sdk_edit_adjust_saturation = 2130837787;
    public static final int pg_sdk_edit_adjust_saturation_normal = 2130837788;
    public static final int pg_sdk_edit_adjust_saturation_selected = 2130837789;
    public static final int pg_sdk_edit_adjust_shadow = 2130837790;
    public static final int pg_sdk_edit_adjust_shadow_normal = 2130837791;
    public static final int pg_sdk_edit_adjust_shadow_selected = 2130837792;
    public static final int pg_sdk_edit_adjust_sharpen = 2130837793;
    public static final int pg_sdk_edit_adjust_sharpen_normal = 2130837794;
    public static final int pg_sdk_edit_adjust_sharpen_selected = 2130837795;
    public static final int pg_sdk_edit_angle_random = 2130837796;
    public static final int pg_sdk_edit_angle_random_normal = 2130837797;
    public static final int pg_sdk_edit_angle_random_selected = 2130837798;
    public static final int pg_sdk_edit_back = 2130837799;
    public static final int pg_sdk_edit_back_normal = 2130837800;
    public static final int pg_sdk_edit_back_selected = 2130837801;
    public static final int pg_sdk_edit_banner = 2130837802;
    public static final int pg_sdk_edit_bg_effect_child_normal = 2130837803;
    public static final int pg_sdk_edit_bg_effect_child_selected = 2130837804;
    public static final int pg_sdk_edit_child_item_bg = 2130837805;
    public static final int pg_sdk_edit_child_item_bg_selected = 2130837806;
    /**
     * Digits sort as characters, not numbers: crop11 (2130837807) precedes crop169_selected
     * (2130837810), which precedes crop23 (2130837811). Field positions, and so values, follow
     * that string order.
     */
    public static final int pg_sdk_edit_crop_crop11 = 2130837807;
    public static final int pg_sdk_edit_crop_crop11_normal = 2130837808;
    public static final int pg_sdk_edit_crop_crop11_selected = 2130837809;
    public static final int pg_sdk_edit_crop_crop169_selected = 2130837810;
    public static final int pg_sdk_edit_crop_crop23 = 2130837811;
    public static final int pg_sdk_edit_crop_crop23_normal = 2130837812;
    public static final int pg_sdk_edit_crop_crop23_selected = 2130837813;
    public static final int pg_sdk_edit_crop_crop32_selected = 2130837814;
    public static final int pg_sdk_edit_crop_crop34 = 2130837815;
    public static final int pg_sdk_edit_crop_crop34_normal = 2130837816;
    public static final int pg_sdk_edit_crop_crop34_selected = 2130837817;
    public static final int pg_sdk_edit_crop_crop43_selected = 2130837818;
    /**
     * "crop618" followed by "_horizontal_selected" sorts before "_vertical_normal" and
     * "_vertical_selected", so these four fields take 2130837819 through 2130837822 in that order.
     */
    public static final int pg_sdk_edit_crop_crop618 = 2130837819;
    public static final int pg_sdk_edit_crop_crop618_horizontal_selected = 2130837820;
    public static final int pg_sdk_edit_crop_crop618_vertical_normal = 2130837821;
    public static final int pg_sdk_edit_crop_crop618_vertical_selected = 2130837822;
    public static final int pg_sdk_edit_crop_crop916 = 2130837823;
    public static final int pg_sdk_edit_crop_crop916_normal = 2130837824;
    public static final int pg_sdk_edit_crop_crop916_selected = 2130837825;
    /**
     * In "crop_free", '_' sorts after every digit, so these three fields come after all the
     * numbered crop names, at 2130837826 through 2130837828.
     */
    public static final int pg_sdk_edit_crop_crop_free = 2130837826;
    public static final int pg_sdk_edit_crop_crop_free_normal = 2130837827;
    public static final int pg_sdk_edit_crop_crop_free_selected = 2130837828;
    public static final int pg_sdk_edit_crop_round = 2130837829;
    public static final int pg_sdk_edit_crop_side_horizontal = 2130837830;
    public static final int pg_sdk_edit_crop_side_vertical = 2130837831;
    public static final int pg_sdk_edit_custom_progress_dialog = 2130837832;
    public static final int pg_sdk_edit_effect_back = 2130837833;
    public static final int pg_sdk_edit_effect_back_normal = 2130837834;
    public static final int pg_sdk_edit_effect_back_selected = 2130837835;
    public static final int pg_sdk_edit_effect_check = 2130837836;
    public static final int pg_sdk_edit_effect_child_selected_bg = 2130837837;
    public static final int pg_sdk_edit_effect_class = 2130837838;
    public static final int pg_sdk_edit_effect_class_normal = 2130837839;
    public static final int pg_sdk_edit_effect_class_selected = 2130837840;
    public static final int pg_sdk_edit_effect_item_bg = 2130837841;
    public static final int pg_sdk_edit_effect_item_bg_selected = 2130837842;
    public static final int pg_sdk_edit_effect_mask_bg = 2130837843;
    public static final int pg_sdk_edit_effect_scroll = 2130837844;
    public static final int pg_sdk_edit_effect_start_store = 2130837845;
    public static final int pg_sdk_edit_effect_start_store_normal = 2130837846;
    public static final int pg_sdk_edit_effect_start_store_selected = 2130837847;
    /**
     * The face_art fields are again ordered by character comparison; light_color_sweet
     * (2130837852) precedes light_color_sweet_color_balance (2130837853) because it is a prefix of
     * it.
     */
    public static final int pg_sdk_edit_face_art_custom_curve = 2130837848;
    public static final int pg_sdk_edit_face_art_light_color_color_blue = 2130837849;
    public static final int pg_sdk_edit_face_art_light_color_lighting = 2130837850;
    public static final int pg_sdk_edit_face_art_light_color_low_green = 2130837851;
    public static final int pg_sdk_edit_face_art_light_color_sweet = 2130837852;
    public static final int pg_sdk_edit_face_art_light_color_sweet_color_balance = 2130837853;
    public static final int pg_sdk_edit_face_art_none = 2130837854;
    public static final int pg_sdk_edit_face_art_skin_plus_bw = 2130837855;
    public static final int pg_sdk_edit_face_art_skin_plus_lab = 2130837856;
    public static final int pg_sdk_edit_face_art_skin_plus_red_clear = 2130837857;
    public static final int pg_sdk_edit_face_art_skin_plus_sunshine = 2130837858;
    public static final int pg_sdk_edit_face_art_sweet = 2130837859;
    public static final int pg_sdk_edit_face_class = 2130837860;
    public static final int pg_sdk_edit_face_class_normal = 2130837861;
    public static final int pg_sdk_edit_face_class_selected = 2130837862;
    public static final int pg_sdk_edit_face_point_normal = 2130837863;
    public static final int pg_sdk_edit_face_point_search_line = 2130837864;
    public static final int pg_sdk_edit_face_point_selected = 2130837865;
    public static final int pg_sdk_edit_face_portrait_art = 2130837866;
    public static final int pg_sdk_edit_face_portrait_art_normal = 2130837867;
    public static final int pg_sdk_edit_face_portrait_art_selected = 2130837868;
    public static final int pg_sdk_edit_face_portrait_face_lift = 2130837869;
    public static final int pg_sdk_edit_face_portrait_face_lift_normal = 2130837870;
    public static final int pg_sdk_edit_face_portrait_face_lift_selected = 2130837871;
    public static final int pg_sdk_edit_face_portrait_skin = 2130837872;
    public static final int pg_sdk_edit_face_portrait_skin_normal = 2130837873;
    public static final int pg_sdk_edit_face_portrait_skin_selected = 2130837874;
    public static final int pg_sdk_edit_face_show_point = 2130837875;
    public static final int pg_sdk_edit_face_skin_white = 2130837876;
    public static final int pg_sdk_edit_face_skin_white_normal = 2130837877;
    public static final int pg_sdk_edit_face_skin_white_selected = 2130837878;
    public static final int pg_sdk_edit_first_back_tip = 2130837879;
    public static final int pg_sdk_edit_frame_class = 2130837880;
    public static final int pg_sdk_edit_frame_class_normal = 2130837881;
    public static final int pg_sdk_edit_frame_class_selected = 2130837882;
    public static final int pg_sdk_edit_hsl_class = 2130837883;
    public static final int pg_sdk_edit_hsl_class_normal = 2130837884;
    public static final int pg_sdk_edit_hsl_class_selected = 2130837885;
    public static final int pg_sdk_edit_image_selector_bg = 2130837886;
    public static final int pg_sdk_edit_item_text = 2130837887;
    /**
     * A four-field set: base, _disable, _normal and _selected, holding 2130837888 through
     * 2130837891. 'd' sorts before 'n' and 's'.
     */
    public static final int pg_sdk_edit_last = 2130837888;
    public static final int pg_sdk_edit_last_disable = 2130837889;
    public static final int pg_sdk_edit_last_normal = 2130837890;
    public static final int pg_sdk_edit_last_selected = 2130837891;
    public static final int pg_sdk_edit_lighting_class = 2130837892;
    public static final int pg_sdk_edit_lighting_class_normal = 2130837893;
    public static final int pg_sdk_edit_lighting_class_selected = 2130837894;
    /**
     * The lightzone fields mostly come in triples. Each triple occupies three consecutive values,
     * for example 2130837895 to 2130837897 here.
     */
    public static final int pg_sdk_edit_lightzone_center_strong = 2130837895;
    public static final int pg_sdk_edit_lightzone_center_strong_normal = 2130837896;
    public static final int pg_sdk_edit_lightzone_center_strong_selected = 2130837897;
    public static final int pg_sdk_edit_lightzone_class = 2130837898;
    public static final int pg_sdk_edit_lightzone_class_normal = 2130837899;
    public static final int pg_sdk_edit_lightzone_class_selected = 2130837900;
    public static final int pg_sdk_edit_lightzone_contrast = 2130837901;
    public static final int pg_sdk_edit_lightzone_contrast_normal = 2130837902;
    public static final int pg_sdk_edit_lightzone_contrast_selected = 2130837903;
    public static final int pg_sdk_edit_lightzone_enhance = 2130837904;
    public static final int pg_sdk_edit_lightzone_enhance_normal = 2130837905;
    public static final int pg_sdk_edit_lightzone_enhance_selected = 2130837906;
    public static final int pg_sdk_edit_lightzone_exposure = 2130837907;
    public static final int pg_sdk_edit_lightzone_exposure_normal = 2130837908;
    public static final int pg_sdk_edit_lightzone_exposure_selected = 2130837909;
    public static final int pg_sdk_edit_lightzone_highlight = 2130837910;
    public static final int pg_sdk_edit_lightzone_highlight_normal = 2130837911;
    public static final int pg_sdk_edit_lightzone_highlight_selected = 2130837912;
    public static final int pg_sdk_edit_lightzone_hue = 2130837913;
    public static final int pg_sdk_edit_lightzone_hue_normal = 2130837914;
    public static final int pg_sdk_edit_lightzone_hue_selected = 2130837915;
    public static final int pg_sdk_edit_lightzone_saturation = 2130837916;
    public static final int pg_sdk_edit_lightzone_saturation_normal = 2130837917;
    public static final int pg_sdk_edit_lightzone_saturation_selected = 2130837918;
    public static final int pg_sdk_edit_lightzone_shadow = 2130837919;
    public static final int pg_sdk_edit_lightzone_shadow_normal = 2130837920;
    public static final int pg_sdk_edit_lightzone_shadow_selected = 2130837921;
    public static final int pg_sdk_edit_lightzone_sharpen = 2130837922;
    public static final int pg_sdk_edit_lightzone_sharpen_normal = 2130837923;
    public static final int pg_sdk_edit_lightzone_sharpen_selected = 2130837924;
    /**
     * A single field between two triples: sharpen_selected is 2130837924, this is 2130837925 and
     * temperature is 2130837926. Values track position whether or not a name has _normal or
     * _selected siblings.
     */
    public static final int pg_sdk_edit_lightzone_skin = 2130837925;
    public static final int pg_sdk_edit_lightzone_temperature = 2130837926;
    public static final int pg_sdk_edit_lightzone_temperature_normal = 2130837927;
    public static final int pg_sdk_edit_lightzone_temperature_selected = 2130837928;
    public static final int pg_sdk_edit_lightzone_vibrance = 2130837929;
    public static final int pg_sdk_edit_lightzone_vibrance_normal = 2130837930;
    public static final int pg_sdk_edit_lightzone_vibrance_selected = 2130837931;
    public static final int pg_sdk_edit_lightzone_vignette_strong = 2130837932;
    public static final int pg_sdk_edit_lightzone_vignette_strong_normal = 2130837933;
    public static final int pg_sdk_edit_lightzone_vignette_strong_selected = 2130837934;
    public static final int pg_sdk_edit_loading = 2130837935;
    /**
     * Same four-field pattern as the "last" set above, at 2130837936 through 2130837939.
     */
    public static final int pg_sdk_edit_next = 2130837936;
    public static final int pg_sdk_edit_next_disable = 2130837937;
    public static final int pg_sdk_edit_next_normal = 2130837938;
    public static final int pg_sdk_edit_next_selected = 2130837939;
    public static final int pg_sdk_edit_replace_effect = 2130837940;
    public static final int pg_sdk_edit_replace_effect_normal = 2130837941;
    public static final int pg_sdk_edit_replace_effect_selected = 2130837942;
    public static final int pg_sdk_edit_rotate_left = 2130837943;
    public static final int pg_sdk_edit_rotate_left_normal = 2130837944;
    public static final int pg_sdk_edit_rotate_left_selected = 2130837945;
    public static final int pg_sdk_edit_rotate_right = 2130837946;
    public static final int pg_sdk_edit_rotate_right_normal = 2130837947;
    public static final int pg_sdk_edit_rotate_right_selected = 2130837948;
    public static final int pg_sdk_edit_rotate_x = 2130837949;
    public static final int pg_sdk_edit_rotate_x_normal = 2130837950;
    public static final int pg_sdk_edit_rotate_x_selected = 2130837951;
    public static final int pg_sdk_edit_rotate_y = 2130837952;
    public static final int pg_sdk_edit_rotate_y_normal = 2130837953;
    public static final int pg_sdk_edit_rotate_y_selected = 2130837954;
    public static final int pg_sdk_edit_save = 2130837955;
    public static final int pg_sdk_edit_save_normal = 2130837956;
    public static final int pg_sdk_edit_save_selected = 2130837957;
    public static final int pg_sdk_edit_seekbar_bg = 2130837958;
    public static final int pg_sdk_edit_seekbar_round = 2130837959;
    public static final int pg_sdk_edit_skin_class = 2130837960;
    public static final int pg_sdk_edit_skin_class_normal = 2130837961;
    public static final int pg_sdk_edit_skin_class_selected = 2130837962;
    public static final int pg_sdk_edit_texture_class = 2130837963;
    public static final int pg_sdk_edit_texture_class_normal = 2130837964;
    public static final int pg_sdk_edit_texture_class_selected = 2130837965;
    /**
     * Numbered texture items sort as strings, so item10 (2130837967) comes before item6
     * (2130837972) and item9 (2130837973). The digit in a name does not predict the field's value.
     */
    public static final int pg_sdk_edit_texture_item1 = 2130837966;
    public static final int pg_sdk_edit_texture_item10 = 2130837967;
    public static final int pg_sdk_edit_texture_item12 = 2130837968;
    public static final int pg_sdk_edit_texture_item14 = 2130837969;
    public static final int pg_sdk_edit_texture_item17 = 2130837970;
    public static final int pg_sdk_edit_texture_item18 = 2130837971;
    public static final int pg_sdk_edit_texture_item6 = 2130837972;
    public static final int pg_sdk_edit_texture_item9 = 2130837973;
    public static final int pg_sdk_edit_texture_rotate = 2130837974;
    public static final int pg_sdk_edit_three_seekbar_txt = 2130837975;
    public static final int pg_sdk_edit_three_seekbar_txt_bg = 2130837976;
    public static final int pg_sdk_edit_three_seekbar_txt_bg_selected = 2130837977;
    /**
     * "tilt_shift" sorts before "tiltshift" because '_' (code 95) comes before 's' (code 115). So
     * this field takes 2130837978, ahead of every tiltshift_ field.
     */
    public static final int pg_sdk_edit_tilt_shift_seekbar_thumb = 2130837978;
    public static final int pg_sdk_edit_tiltshift_class = 2130837979;
    public static final int pg_sdk_edit_tiltshift_class_normal = 2130837980;
    public static final int pg_sdk_edit_tiltshift_class_selected = 2130837981;
    public static final int pg_sdk_edit_tiltshift_horizontal = 2130837982;
    public static final int pg_sdk_edit_tiltshift_horizontal_normal = 2130837983;
    public static final int pg_sdk_edit_tiltshift_horizontal_selected = 2130837984;
    public static final int pg_sdk_edit_tiltshift_line = 2130837985;
    public static final int pg_sdk_edit_tiltshift_line_normal = 2130837986;
    public static final int pg_sdk_edit_tiltshift_line_selected = 2130837987;
    public static final int pg_sdk_edit_tiltshift_none = 2130837988;
    public static final int pg_sdk_edit_tiltshift_none_normal = 2130837989;
    public static final int pg_sdk_edit_tiltshift_none_selected = 2130837990;
    public static final int pg_sdk_edit_tiltshift_round = 2130837991;
    public static final int pg_sdk_edit_tiltshift_round_normal = 2130837992;
    public static final int pg_sdk_edit_tiltshift_round_selected = 2130837993;
    public static final int pg_sdk_edit_tiltshift_vertical = 2130837994;
    public static final int pg_sdk_edit_tiltshift_vertical_normal = 2130837995;
    public static final int pg_sdk_edit_tiltshift_vertical_selected = 2130837996;
    public static final int pg_sdk_edit_tint_class = 2130837997;
    public static final int pg_sdk_edit_tint_class_normal = 2130837998;
    public static final int pg_sdk_edit_tint_class_selected = 2130837999;
    /**
     * The tint colour triples run from 2130838000 to 2130838008, nine consecutive values in three
     * groups of three.
     */
    public static final int pg_sdk_edit_tint_high_light_color = 2130838000;
    public static final int pg_sdk_edit_tint_high_light_color_normal = 2130838001;
    public static final int pg_sdk_edit_tint_high_light_color_selected = 2130838002;
    public static final int pg_sdk_edit_tint_middle_color = 2130838003;
    public static final int pg_sdk_edit_tint_middle_color_normal = 2130838004;
    public static final int pg_sdk_edit_tint_middle_color_selected = 2130838005;
    public static final int pg_sdk_edit_tint_shadow_color = 2130838006;
    public static final int pg_sdk_edit_tint_shadow_color_normal = 2130838007;
    public static final int pg_sdk_edit_tint_shadow_color_selected = 2130838008;
    public static final int pg_sdk_edit_tool_class = 2130838009;
    public static final int pg_sdk_edit_tool_class_normal = 2130838010;
    public static final int pg_sdk_edit_tool_class_selected = 2130838011;
    /**
     * Tool triples continue the pattern. crop, rotate and class each hold three adjacent values,
     * with class first by character order.
     */
    public static final int pg_sdk_edit_tool_crop = 2130838012;
    public static final int pg_sdk_edit_tool_crop_normal = 2130838013;
    public static final int pg_sdk_edit_tool_crop_selected = 2130838014;
    public static final int pg_sdk_edit_tool_rotate = 2130838015;
    public static final int pg_sdk_edit_tool_rotate_normal = 2130838016;
    public static final int pg_sdk_edit_tool_rotate_selected = 2130838017;
    /**
     * Last field of the 254-field prefix group, at 2130838018.
     */
    public static final int pg_sdk_edit_txt = 2130838018;
    /**
     * First field after that group, at 2130838019. That is 2130837504 + 515, so 515 fields sit at
     * lower values before it.
     */
    public static final int phone_icon = 2130838019;
    /**
     * The seven post_ fields hold 2130838020 through 2130838026, in character order of their
     * suffixes.
     */
    public static final int post_calture = 2130838020;
    public static final int post_campus = 2130838021;
    public static final int post_emotion = 2130838022;
    public static final int post_entertainment = 2130838023;
    public static final int post_focus = 2130838024;
    public static final int post_icon = 2130838025;
    public static final int post_travel = 2130838026;
    public static final int postcard_back_bg = 2130838027;
    public static final int preview_last = 2130838028;
    public static final int preview_next = 2130838029;
    /**
     * A bare name precedes its numbered forms, so progress (2130838030) comes before progress1
     * through progress8 (2130838031 to 2130838038). progress_bg follows at 2130838039 because '_'
     * sorts after all digits.
     */
    public static final int progress = 2130838030;
    public static final int progress1 = 2130838031;
    public static final int progress2 = 2130838032;
    public static final int progress3 = 2130838033;
    public static final int progress4 = 2130838034;
    public static final int progress5 = 2130838035;
    public static final int progress6 = 2130838036;
    public static final int progress7 = 2130838037;
    public static final int progress8 = 2130838038;
    public static final int progress_bg = 2130838039;
    public static final int prompt_dialog_bg = 2130838040;
    public static final int recommend_close = 2130838041;
    public static final int recommend_open = 2130838042;
    /**
     * The three reg_ fields take 2130838043, 2130838044 and 2130838045, ordered acc, hint, pwd.
     */
    public static final int reg_acc = 2130838043;
    public static final int reg_hint = 2130838044;
    public static final int reg_pwd = 2130838045;
    public static final int responsible = 2130838046;
    public static final int ripple_bg = 2130838047;
    public static final int ripple_btn_postcard = 2130838048;
    public static final int rotate = 2130838049;
    /**
     * The nine selector_ fields occupy 2130838050 through 2130838058 with no gaps.
     */
    public static final int selector_btn_to_make = 2130838050;
    public static final int selector_common_btn = 2130838051;
    public static final int selector_confirm_btn = 2130838052;
    public static final int selector_get_authcode_btn = 2130838053;
    public static final int selector_is_recommend = 2130838054;
    public static final int selector_login = 2130838055;
    public static final int selector_password = 2130838056;
    public static final int selector_preview_indicator = 2130838057;
    public static final int selector_user_info_btn = 2130838058;
    public static final int serve_tel = 2130838059;
    public static final int setting = 2130838060;
    public static final int setting_item_bg = 2130838061;
    public static final int setting_share = 2130838062;
    public static final int shape_card_border = 2130838063;
    /**
     * Numbered and named shape_corner fields mix: "_1" sorts before "_dialog" because the digit
     * '1' precedes 'd'.
     */
    public static final int shape_corner_1 = 2130838064;
    public static final int shape_corner_dialog_button_bg = 2130838065;
    public static final int shape_corner_dialog_button_bg_primary = 2130838066;
    public static final int shape_date_selector = 2130838067;
    public static final int shape_date_selector_textview = 2130838068;
    public static final int shape_divider = 2130838069;
    /**
     * The three numbered edittext fields hold 2130838070, 2130838071 and 2130838072.
     */
    public static final int shape_edittext1 = 2130838070;
    public static final int shape_edittext2 = 2130838071;
    public static final int shape_edittext3 = 2130838072;
    public static final int shape_feedback_container = 2130838073;
    public static final int shape_merchant_list_divider = 2130838074;
    public static final int shape_merchant_type_list_divider = 2130838075;
    /**
     * Names are used as spelled. The bare form (2130838076) comes first, then the 2 and 3 forms,
     * then the "_red_bg" and "_white_bg" forms, since digits sort before '_'.
     */
    public static final int shape_retangle = 2130838076;
    public static final int shape_retangle2 = 2130838077;
    public static final int shape_retangle3 = 2130838078;
    public static final int shape_retangle_red_bg = 2130838079;
    public static final int shape_retangle_white_bg = 2130838080;
    public static final int shape_work_item = 2130838081;
    /**
     * Eight share_ fields take 2130838082 through 2130838089. share_weixin2 directly follows
     * share_weixin because it extends that name by one character.
     */
    public static final int share_friends = 2130838082;
    public static final int share_qq = 2130838083;
    public static final int share_qqzrone = 2130838084;
    public static final int share_qrcode = 2130838085;
    public static final int share_weibo = 2130838086;
    public static final int share_weixin = 2130838087;
    public static final int share_weixin2 = 2130838088;
    public static final int share_xinlang = 2130838089;
    public static final int shop_car = 2130838090;
    public static final int tabbar_text_inverse = 2130838091;
    /**
     * Ten theme_post_ fields fill 2130838092 through 2130838101. love_small follows love because a
     * prefix sorts first.
     */
    public static final int theme_post_dragon = 2130838092;
    public static final int theme_post_happiness = 2130838093;
    public static final int theme_post_history = 2130838094;
    public static final int theme_post_love = 2130838095;
    public static final int theme_post_love_small = 2130838096;
    public static final int theme_post_olympics = 2130838097;
    public static final int theme_post_pander = 2130838098;
    public static final int theme_post_space = 2130838099;
    public static final int theme_post_sport = 2130838100;
    public static final int theme_post_war = 2130838101;
    /**
     * The run continues by one per field through the t, u and v names: 2130838102 here up to
     * 2130838109 for view_pager_index.
     */
    public static final int titlebar_return = 2130838102;
    public static final int use_help = 2130838103;
    public static final int user_background = 2130838104;
    public static final int user_default_portrait = 2130838105;
    public static final int user_linebutton = 2130838106;
    public static final int userinfo_background = 2130838107;
    public static final int version = 2130838108;
    public static final int view_pager_index = 2130838109;
    public static final int weixin_bg = 2130838110;
    public static final int weixinlogin = 2130838111;
    public static final int welcome_bg = 2130838112;
    /**
     * Top of the position-derived run: 2130837504 + 609 = 2130838113, the 610th value. Only
     * notification_template_icon_bg, at 2130838114, is higher.
     */
    public static final int works = 2130838113;

    /**
     * Public and empty, so it only runs Object's constructor. Since every field is static, an
     * instance created with it exposes nothing beyond the values already available through the
     * class name.
     */
    public R$drawable() {
    }
}
