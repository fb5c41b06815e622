package net.ixletro.android.taskerm;

/**
 * Holds only nested constant tables and no instance state. Every constant below is static final
 * with a literal initializer, so it is a compile-time constant. The Java compiler copies its value
 * into each class that reads it. A changed value therefore reaches callers only after they are
 * recompiled as well.
 */
public final class Resources2 {

	// Integer resource identifiers for icon drawables.
	public static final class Drawables {
		/**
		 * The values run without gaps, one per line, each exactly one more than the line above.
		 * They start at 2130838126 here and end at 2130838535 on the last line, 410 entries in all
		 * (2130838535 - 2130838126 + 1). Every value in that range is already used in this class.
		 * A new name placed inside the run cannot get a value of its own unless the entries after
		 * it change too. Each value must name a drawable that exists in the resources the app is
		 * built with. An id with no entry there makes Resources.getDrawable throw
		 * Resources.NotFoundException.
		 */
		public static final int hl_content_new_attachment = 2130838126;
		public static final int hl_content_new_email = 2130838127;
		public static final int hl_content_new_event = 2130838128;
		public static final int hl_content_new_picture = 2130838129;
		public static final int hl_content_paste = 2130838130;
		public static final int hl_content_picture = 2130838131;
		public static final int hl_content_read = 2130838132;
		public static final int hl_content_remove = 2130838133;
		public static final int hl_content_save = 2130838134;
		public static final int hl_content_select_all = 2130838135;
		public static final int hl_content_split = 2130838136;
		public static final int hl_content_undo = 2130838137;
		public static final int hl_content_unread = 2130838138;
		/**
		 * The order is plain character order of the names, not grouping by meaning, and the
		 * position fixes the value. hl_device_access_accounts follows hl_content_unread because
		 * "d" sorts after "c". It takes 2130838138 + 1 = 2130838139.
		 */
		public static final int hl_device_access_accounts = 2130838139;
		public static final int hl_device_access_add_alarm = 2130838140;
		public static final int hl_device_access_alarms = 2130838141;
		public static final int hl_device_access_battery = 2130838142;
		public static final int hl_device_access_bightness_low = 2130838143;
		public static final int hl_device_access_bluetooth = 2130838144;
		public static final int hl_device_access_bluetooth_connected = 2130838145;
		public static final int hl_device_access_bluetooth_searching = 2130838146;
		public static final int hl_device_access_brightness_auto = 2130838147;
		public static final int hl_device_access_brightness_high = 2130838148;
		public static final int hl_device_access_brightness_medium = 2130838149;
		public static final int hl_device_access_call = 2130838150;
		public static final int hl_device_access_camera = 2130838151;
		public static final int hl_device_access_data_usage = 2130838152;
		public static final int hl_device_access_dial_pad = 2130838153;
		public static final int hl_device_access_end_call = 2130838154;
		public static final int hl_device_access_flash_automatic = 2130838155;
		public static final int hl_device_access_flash_off = 2130838156;
		public static final int hl_device_access_flash_on = 2130838157;
		public static final int hl_device_access_location_found = 2130838158;
		public static final int hl_device_access_location_off = 2130838159;
		public static final int hl_device_access_location_searching = 2130838160;
		public static final int hl_device_access_mic = 2130838161;
		public static final int hl_device_access_mic_muted = 2130838162;
		public static final int hl_device_access_network_cell = 2130838163;
		public static final int hl_device_access_network_wifi = 2130838164;
		public static final int hl_device_access_new_account = 2130838165;
		public static final int hl_device_access_not_secure = 2130838166;
		public static final int hl_device_access_ring_volume = 2130838167;
		public static final int hl_device_access_screen_locked_to_landscape = 2130838168;
		public static final int hl_device_access_screen_locked_to_portrait = 2130838169;
		public static final int hl_device_access_screen_rotation = 2130838170;
		public static final int hl_device_access_sd_storage = 2130838171;
		public static final int hl_device_access_secure = 2130838172;
		public static final int hl_device_access_storage = 2130838173;
		public static final int hl_device_access_switch_camera = 2130838174;
		public static final int hl_device_access_switch_video = 2130838175;
		public static final int hl_device_access_time = 2130838176;
		public static final int hl_device_access_usb = 2130838177;
		public static final int hl_device_access_video = 2130838178;
		public static final int hl_device_access_volume_muted = 2130838179;
		public static final int hl_device_access_volume_on = 2130838180;
		/**
		 * The hl_ block runs from 2130838126 to 2130838225, 100 entries. hl_hardware_ follows the
		 * last hl_device_access_ entry at 2130838180, so it starts at 2130838181.
		 */
		public static final int hl_hardware_computer = 2130838181;
		public static final int hl_hardware_dock = 2130838182;
		public static final int hl_hardware_gamepad = 2130838183;
		public static final int hl_hardware_headphones = 2130838184;
		public static final int hl_hardware_headset = 2130838185;
		public static final int hl_hardware_keyboard = 2130838186;
		public static final int hl_hardware_mouse = 2130838187;
		public static final int hl_hardware_phone = 2130838188;
		public static final int hl_images_crop = 2130838189;
		public static final int hl_images_rotate_left = 2130838190;
		public static final int hl_images_rotate_right = 2130838191;
		public static final int hl_images_slideshow = 2130838192;
		public static final int hl_location_directions = 2130838193;
		public static final int hl_location_map = 2130838194;
		public static final int hl_location_place = 2130838195;
		public static final int hl_location_web_site = 2130838196;
		public static final int hl_navigation_accept = 2130838197;
		public static final int hl_navigation_back = 2130838198;
		public static final int hl_navigation_collapse = 2130838199;
		public static final int hl_navigation_expand = 2130838200;
		public static final int hl_navigation_forward = 2130838201;
		public static final int hl_navigation_next_item = 2130838202;
		public static final int hl_navigation_previous_item = 2130838203;
		public static final int hl_navigation_refresh = 2130838204;
		public static final int hl_rating_bad = 2130838205;
		public static final int hl_rating_favorite = 2130838206;
		public static final int hl_rating_good = 2130838207;
		public static final int hl_rating_half_important = 2130838208;
		public static final int hl_rating_important = 2130838209;
		public static final int hl_rating_not_important = 2130838210;
		public static final int hl_social_add_group = 2130838211;
		public static final int hl_social_add_person = 2130838212;
		public static final int hl_social_cc_bcc = 2130838213;
		public static final int hl_social_chat = 2130838214;
		public static final int hl_social_forward = 2130838215;
		public static final int hl_social_group = 2130838216;
		public static final int hl_social_person = 2130838217;
		public static final int hl_social_reply = 2130838218;
		public static final int hl_social_reply_all = 2130838219;
		public static final int hl_social_send_now = 2130838220;
		public static final int hl_social_share = 2130838221;
		/**
		 * hl_zzz_ sorts after hl_social_, so these four are the last hl_ entries and end at
		 * 2130838225. Anything that walks the hl_ ids in value order reaches them last.
		 */
		public static final int hl_zzz_solid_down = 2130838222;
		public static final int hl_zzz_solid_left = 2130838223;
		public static final int hl_zzz_solid_up = 2130838224;
		public static final int hl_zzz_tasker_disabled = 2130838225;
		/**
		 * A name with no prefix sits where its letters put it. "lightning" falls between the hl_
		 * and mb_ blocks and takes 2130838225 + 1 = 2130838226.
		 */
		public static final int lightning = 2130838226;
		/**
		 * The mb_ block runs from 2130838227 to 2130838256, 30 entries. Several names recur under
		 * the mw_ prefix with a different value. For example, mb_action_delete is 2130838227 and
		 * mw_action_delete is 2130838300. The two prefixed forms are separate ids and are not
		 * interchangeable.
		 */
		public static final int mb_action_delete = 2130838227;
		public static final int mb_action_help_outline = 2130838228;
		public static final int mb_action_https = 2130838229;
		public static final int mb_action_lock_open = 2130838230;
		public static final int mb_action_power_settings_new = 2130838231;
		public static final int mb_action_search = 2130838232;
		public static final int mb_action_settings = 2130838233;
		/**
		 * mb_av_play_arrow is 2130838234 and mw_av_play_arrow is 2130838497. The same suffix under
		 * the two prefixes gives two unrelated values.
		 */
		public static final int mb_av_play_arrow = 2130838234;
		public static final int mb_av_replay = 2130838235;
		public static final int mb_av_sort_by_alpha = 2130838236;
		public static final int mb_communication_location_off = 2130838237;
		public static final int mb_communication_location_on = 2130838238;
		public static final int mb_content_add = 2130838239;
		public static final int mb_content_block = 2130838240;
		public static final int mb_content_content_copy = 2130838241;
		public static final int mb_content_content_cut = 2130838242;
		public static final int mb_content_content_paste = 2130838243;
		public static final int mb_content_font_download = 2130838244;
		public static final int mb_device_access_time = 2130838245;
		public static final int mb_editor_drag_handle = 2130838246;
		public static final int mb_file_file_upload = 2130838247;
		public static final int mb_image_control_point_duplicate = 2130838248;
		public static final int mb_navigation_arrow_back = 2130838249;
		public static final int mb_navigation_arrow_forward = 2130838250;
		public static final int mb_navigation_arrow_upward = 2130838251;
		public static final int mb_navigation_cancel = 2130838252;
		public static final int mb_navigation_check = 2130838253;
		public static final int mb_navigation_expand_less = 2130838254;
		public static final int mb_navigation_expand_more = 2130838255;
		public static final int mb_navigation_subdirectory_arrow_left = 2130838256;
		/**
		 * The mw_ block is the largest, from 2130838257 through 2130838535, 279 entries
		 * (2130838535 - 2130838257 + 1). mw_action_ alone runs to 2130838456, and mw_alert_ starts
		 * at 2130838457.
		 */
		public static final int mw_action_3d_rotation = 2130838257;
		public static final int mw_action_accessibility = 2130838258;
		public static final int mw_action_accessible = 2130838259;
		public static final int mw_action_account_balance = 2130838260;
		public static final int mw_action_account_balance_wallet = 2130838261;
		public static final int mw_action_account_box = 2130838262;
		public static final int mw_action_account_circle = 2130838263;
		public static final int mw_action_add_shopping_cart = 2130838264;
		public static final int mw_action_alarm = 2130838265;
		public static final int mw_action_alarm_add = 2130838266;
		public static final int mw_action_alarm_off = 2130838267;
		public static final int mw_action_alarm_on = 2130838268;
		public static final int mw_action_all_out = 2130838269;
		public static final int mw_action_android = 2130838270;
		public static final int mw_action_announcement = 2130838271;
		public static final int mw_action_aspect_ratio = 2130838272;
		public static final int mw_action_assignment = 2130838273;
		public static final int mw_action_assignment_ind = 2130838274;
		public static final int mw_action_assignment_late = 2130838275;
		public static final int mw_action_assignment_return = 2130838276;
		public static final int mw_action_assignment_returned = 2130838277;
		public static final int mw_action_assignment_turned_in = 2130838278;
		public static final int mw_action_autorenew = 2130838279;
		public static final int mw_action_backup = 2130838280;
		public static final int mw_action_book = 2130838281;
		public static final int mw_action_bookmark = 2130838282;
		public static final int mw_action_bookmark_border = 2130838283;
		public static final int mw_action_bug_report = 2130838284;
		public static final int mw_action_build = 2130838285;
		public static final int mw_action_cached = 2130838286;
		public static final int mw_action_camera_enhance = 2130838287;
		public static final int mw_action_card_giftcard = 2130838288;
		public static final int mw_action_card_membership = 2130838289;
		public static final int mw_action_card_travel = 2130838290;
		public static final int mw_action_change_history = 2130838291;
		public static final int mw_action_check_circle = 2130838292;
		public static final int mw_action_chrome_reader_mode = 2130838293;
		public static final int mw_action_code = 2130838294;
		public static final int mw_action_compare_arrows = 2130838295;
		public static final int mw_action_copyright = 2130838296;
		public static final int mw_action_credit_card = 2130838297;
		public static final int mw_action_dashboard = 2130838298;
		public static final int mw_action_date_range = 2130838299;
		public static final int mw_action_delete = 2130838300;
		public static final int mw_action_delete_forever = 2130838301;
		public static final int mw_action_description = 2130838302;
		public static final int mw_action_dns = 2130838303;
		public static final int mw_action_done = 2130838304;
		public static final int mw_action_done_all = 2130838305;
		public static final int mw_action_donut_large = 2130838306;
		public static final int mw_action_donut_small = 2130838307;
		public static final int mw_action_eject = 2130838308;
		public static final int mw_action_euro_symbol = 2130838309;
		public static final int mw_action_event_seat = 2130838310;
		public static final int mw_action_exit_to_app = 2130838311;
		public static final int mw_action_explore = 2130838312;
		public static final int mw_action_extension = 2130838313;
		public static final int mw_action_face = 2130838314;
		public static final int mw_action_favorite = 2130838315;
		public static final int mw_action_favorite_border = 2130838316;
		public static final int mw_action_find_in_page = 2130838317;
		public static final int mw_action_find_replace = 2130838318;
		public static final int mw_action_fingerprint = 2130838319;
		public static final int mw_action_flight_land = 2130838320;
		public static final int mw_action_flight_takeoff = 2130838321;
		public static final int mw_action_flip_to_back = 2130838322;
		public static final int mw_action_flip_to_front = 2130838323;
		public static final int mw_action_g_translate = 2130838324;
		public static final int mw_action_gavel = 2130838325;
		public static final int mw_action_get_app = 2130838326;
		public static final int mw_action_gif = 2130838327;
		public static final int mw_action_grade = 2130838328;
		public static final int mw_action_group_work = 2130838329;
		public static final int mw_action_help = 2130838330;
		public static final int mw_action_help_outline = 2130838331;
		public static final int mw_action_highlight_off = 2130838332;
		public static final int mw_action_history = 2130838333;
		public static final int mw_action_home = 2130838334;
		public static final int mw_action_hourglass_empty = 2130838335;
		public static final int mw_action_hourglass_full = 2130838336;
		public static final int mw_action_http = 2130838337;
		public static final int mw_action_https = 2130838338;
		public static final int mw_action_important_devices = 2130838339;
		public static final int mw_action_info = 2130838340;
		public static final int mw_action_info_outline = 2130838341;
		public static final int mw_action_input = 2130838342;
		public static final int mw_action_invert_colors = 2130838343;
		public static final int mw_action_label = 2130838344;
		public static final int mw_action_label_outline = 2130838345;
		public static final int mw_action_language = 2130838346;
		public static final int mw_action_launch = 2130838347;
		public static final int mw_action_lightbulb_outline = 2130838348;
		public static final int mw_action_line_style = 2130838349;
		public static final int mw_action_line_weight = 2130838350;
		public static final int mw_action_list = 2130838351;
		public static final int mw_action_lock_open = 2130838352;
		public static final int mw_action_lock_outline = 2130838353;
		public static final int mw_action_loyalty = 2130838354;
		public static final int mw_action_markunread_mailbox = 2130838355;
		public static final int mw_action_motorcycle = 2130838356;
		public static final int mw_action_note_add = 2130838357;
		public static final int mw_action_offline_pin = 2130838358;
		public static final int mw_action_opacity = 2130838359;
		public static final int mw_action_open_in_browser = 2130838360;
		public static final int mw_action_open_with = 2130838361;
		public static final int mw_action_pageview = 2130838362;
		public static final int mw_action_pan_tool = 2130838363;
		public static final int mw_action_perm_camera_m = 2130838364;
		public static final int mw_action_perm_contact_calendar = 2130838365;
		public static final int mw_action_perm_data_setting = 2130838366;
		public static final int mw_action_perm_device_information = 2130838367;
		public static final int mw_action_perm_identity = 2130838368;
		public static final int mw_action_perm_media = 2130838369;
		public static final int mw_action_perm_phone_msg = 2130838370;
		public static final int mw_action_perm_scan_wifi = 2130838371;
		public static final int mw_action_pets = 2130838372;
		public static final int mw_action_picture_in_picture = 2130838373;
		public static final int mw_action_picture_in_picture_alt = 2130838374;
		public static final int mw_action_play_for_work = 2130838375;
		public static final int mw_action_polymer = 2130838376;
		public static final int mw_action_power_settings_new = 2130838377;
		public static final int mw_action_pregnant_woman = 2130838378;
		public static final int mw_action_print = 2130838379;
		public static final int mw_action_query_builder = 2130838380;
		public static final int mw_action_receipt = 2130838381;
		public static final int mw_action_record_voice_over = 2130838382;
		public static final int mw_action_remove_shopping_cart = 2130838383;
		public static final int mw_action_reorder = 2130838384;
		public static final int mw_action_report_problem = 2130838385;
		public static final int mw_action_restore_page = 2130838386;
		public static final int mw_action_rounded_corner = 2130838387;
		public static final int mw_action_rowing = 2130838388;
		public static final int mw_action_search = 2130838389;
		public static final int mw_action_settings = 2130838390;
		public static final int mw_action_settings_applications = 2130838391;
		public static final int mw_action_settings_backup_restore = 2130838392;
		public static final int mw_action_settings_bluetooth = 2130838393;
		public static final int mw_action_settings_brightness = 2130838394;
		public static final int mw_action_settings_cell = 2130838395;
		public static final int mw_action_settings_ethernet = 2130838396;
		public static final int mw_action_settings_input_antenna = 2130838397;
		public static final int mw_action_settings_input_composite = 2130838398;
		public static final int mw_action_settings_input_hdmi = 2130838399;
		public static final int mw_action_settings_input_svideo = 2130838400;
		public static final int mw_action_settings_overscan = 2130838401;
		public static final int mw_action_settings_phone = 2130838402;
		public static final int mw_action_settings_power = 2130838403;
		public static final int mw_action_settings_remote = 2130838404;
		public static final int mw_action_settings_voice = 2130838405;
		public static final int mw_action_shop = 2130838406;
		public static final int mw_action_shop_two = 2130838407;
		public static final int mw_action_shopping_basket = 2130838408;
		public static final int mw_action_shopping_cart = 2130838409;
		public static final int mw_action_speaker_notes = 2130838410;
		public static final int mw_action_speaker_notes_off = 2130838411;
		public static final int mw_action_spellcheck = 2130838412;
		public static final int mw_action_stars = 2130838413;
		public static final int mw_action_store = 2130838414;
		public static final int mw_action_subject = 2130838415;
		public static final int mw_action_supervisor_account = 2130838416;
		public static final int mw_action_swap_horiz = 2130838417;
		public static final int mw_action_swap_vert = 2130838418;
		public static final int mw_action_swap_vertical_circle = 2130838419;
		public static final int mw_action_system_update_alt = 2130838420;
		public static final int mw_action_tab = 2130838421;
		public static final int mw_action_tab_unselected = 2130838422;
		public static final int mw_action_theaters = 2130838423;
		public static final int mw_action_thumb_down = 2130838424;
		public static final int mw_action_thumb_up = 2130838425;
		public static final int mw_action_thumbs_up_down = 2130838426;
		public static final int mw_action_timeline = 2130838427;
		public static final int mw_action_toc = 2130838428;
		public static final int mw_action_today = 2130838429;
		public static final int mw_action_toll = 2130838430;
		public static final int mw_action_touch_app = 2130838431;
		public static final int mw_action_track_changes = 2130838432;
		public static final int mw_action_translate = 2130838433;
		public static final int mw_action_trending_down = 2130838434;
		public static final int mw_action_trending_flat = 2130838435;
		public static final int mw_action_trending_up = 2130838436;
		public static final int mw_action_update = 2130838437;
		public static final int mw_action_verified_user = 2130838438;
		public static final int mw_action_view_agenda = 2130838439;
		public static final int mw_action_view_array = 2130838440;
		public static final int mw_action_view_carousel = 2130838441;
		public static final int mw_action_view_column = 2130838442;
		public static final int mw_action_view_day = 2130838443;
		public static final int mw_action_view_headline = 2130838444;
		public static final int mw_action_view_list = 2130838445;
		public static final int mw_action_view_module = 2130838446;
		public static final int mw_action_view_quilt = 2130838447;
		public static final int mw_action_view_stream = 2130838448;
		public static final int mw_action_view_week = 2130838449;
		public static final int mw_action_visibility = 2130838450;
		public static final int mw_action_visibility_off = 2130838451;
		public static final int mw_action_watch_later = 2130838452;
		public static final int mw_action_work = 2130838453;
		public static final int mw_action_youtube_searched_for = 2130838454;
		public static final int mw_action_zoom_in = 2130838455;
		public static final int mw_action_zoom_out = 2130838456;
		public static final int mw_alert_add_alert = 2130838457;
		public static final int mw_alert_error = 2130838458;
		public static final int mw_alert_error_outline = 2130838459;
		/**
		 * mw_av_ sorts after mw_alert_ because "v" follows "l" in the second letter of the
		 * category. It starts at 2130838460, right after the three mw_alert_ entries.
		 */
		public static final int mw_av_add_to_queue = 2130838460;
		public static final int mw_av_airplay = 2130838461;
		public static final int mw_av_album = 2130838462;
		public static final int mw_av_art_track = 2130838463;
		public static final int mw_av_av_timer = 2130838464;
		public static final int mw_av_branding_watermark = 2130838465;
		public static final int mw_av_call_to_action = 2130838466;
		public static final int mw_av_closed_caption = 2130838467;
		public static final int mw_av_equalizer = 2130838468;
		public static final int mw_av_explicit = 2130838469;
		public static final int mw_av_fast_forward = 2130838470;
		public static final int mw_av_fast_rewind = 2130838471;
		public static final int mw_av_featured_play_list = 2130838472;
		public static final int mw_av_featured_video = 2130838473;
		public static final int mw_av_fiber_dvr = 2130838474;
		public static final int mw_av_fiber_manual_record = 2130838475;
		public static final int mw_av_fiber_new = 2130838476;
		public static final int mw_av_fiber_pin = 2130838477;
		public static final int mw_av_fiber_smart_record = 2130838478;
		/**
		 * Numeric suffixes compare as text, not as numbers. forward_10, forward_30 and forward_5
		 * get 2130838479, 2130838480 and 2130838481. The value does not grow with the number in
		 * the name.
		 */
		public static final int mw_av_forward_10 = 2130838479;
		public static final int mw_av_forward_30 = 2130838480;
		public static final int mw_av_forward_5 = 2130838481;
		public static final int mw_av_games = 2130838482;
		public static final int mw_av_hd = 2130838483;
		public static final int mw_av_hearing = 2130838484;
		public static final int mw_av_high_quality = 2130838485;
		public static final int mw_av_library_books = 2130838486;
		public static final int mw_av_library_mus = 2130838487;
		public static final int mw_av_m = 2130838488;
		public static final int mw_av_mnone = 2130838489;
		public static final int mw_av_moff = 2130838490;
		public static final int mw_av_musvideo = 2130838491;
		public static final int mw_av_new_releases = 2130838492;
		public static final int mw_av_note = 2130838493;
		public static final int mw_av_pause = 2130838494;
		public static final int mw_av_pause_circle_filled = 2130838495;
		public static final int mw_av_pause_circle_outline = 2130838496;
		public static final int mw_av_play_arrow = 2130838497;
		public static final int mw_av_play_circle_filled = 2130838498;
		public static final int mw_av_play_circle_outline = 2130838499;
		public static final int mw_av_playlist_add = 2130838500;
		public static final int mw_av_playlist_add_check = 2130838501;
		public static final int mw_av_playlist_play = 2130838502;
		public static final int mw_av_queue_mus = 2130838503;
		public static final int mw_av_queue_play_next = 2130838504;
		public static final int mw_av_radio = 2130838505;
		public static final int mw_av_recent_actors = 2130838506;
		public static final int mw_av_remove_from_queue = 2130838507;
		public static final int mw_av_repeat = 2130838508;
		public static final int mw_av_repeat_one = 2130838509;
		public static final int mw_av_replay = 2130838510;
		/**
		 * The same text ordering applies here. replay_10 is 2130838511, replay_30 is 2130838512
		 * and replay_5 is 2130838513. All three follow plain replay at 2130838510.
		 */
		public static final int mw_av_replay_10 = 2130838511;
		public static final int mw_av_replay_30 = 2130838512;
		public static final int mw_av_replay_5 = 2130838513;
		public static final int mw_av_shuffle = 2130838514;
		public static final int mw_av_skip_next = 2130838515;
		public static final int mw_av_skip_previous = 2130838516;
		public static final int mw_av_slow_motion_video = 2130838517;
		public static final int mw_av_snooze = 2130838518;
		public static final int mw_av_sort_by_alpha = 2130838519;
		public static final int mw_av_stop = 2130838520;
		public static final int mw_av_subscriptions = 2130838521;
		public static final int mw_av_subtitles = 2130838522;
		public static final int mw_av_surround_sound = 2130838523;
		public static final int mw_av_video_call = 2130838524;
		public static final int mw_av_video_label = 2130838525;
		public static final int mw_av_video_library = 2130838526;
		public static final int mw_av_videocam = 2130838527;
		public static final int mw_av_videocam_off = 2130838528;
		public static final int mw_av_volume_down = 2130838529;
		public static final int mw_av_volume_mute = 2130838530;
		public static final int mw_av_volume_off = 2130838531;
		public static final int mw_av_volume_up = 2130838532;
		public static final int mw_av_web = 2130838533;
		public static final int mw_av_web_asset = 2130838534;
		/**
		 * This is the highest value in the table, 2130838535, and the only mw_browse_ entry. Code
		 * that treats this table as a contiguous range ends at this value.
		 */
		public static final int mw_browse_files_apps = 2130838535;
	}
}
