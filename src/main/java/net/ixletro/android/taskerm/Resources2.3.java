package net.ixletro.android.taskerm;

// Holds nested classes of resource identifiers for view IDs and drawables.
public final class Resources2 {
	
	/**
	 * Each value is an Android resource ID of the form 0xPPTTEEEE: a package byte, a type byte and
	 * a two-byte entry index. Every view ID here has type byte 0x0f, so 0x7f0f0196 is entry 0x0196
	 * of that type. A value must equal the ID the resource build assigns to the view of the same
	 * name. Otherwise a lookup by this constant finds no view, or finds a different one. No two
	 * names here share a value, so one view never answers to two names.
	 */
	public static final class ViewIds {
		/**
		 * These are compile-time constants, so javac copies each literal into every class that
		 * reads it, and they can serve as switch case labels. Changing a value here does not reach
		 * callers that are already compiled; those callers must be rebuilt as well.
		 */
		public static final int task_layout_two=0x7f0f0196;
		/**
		 * The lock and problem icons of set one, 0x0193 and 0x0194, come directly after its three
		 * text views. The matching icons of set two are at 0x019c and 0x019d, after the two-line
		 * text views. task_layout_two at 0x0196 sits between the two sets.
		 */
		public static final int task_lock_icon_one=0x7f0f0193;
		public static final int task_lock_icon_two=0x7f0f019c;
		public static final int task_problem_icon_one=0x7f0f0194;
		public static final int task_problem_icon_two=0x7f0f019d;
		/**
		 * The three one-line text views take consecutive entries in line order: one is 0x0190, two
		 * is 0x0191 and three is 0x0192. The names themselves sort as one, three, two. The
		 * two-line set follows the same pattern at 0x0198 to 0x019a.
		 */
		public static final int task_text_one_line_one=0x7f0f0190;
		public static final int task_text_one_line_three=0x7f0f0192;
		public static final int task_text_one_line_two=0x7f0f0191;
		public static final int task_text_two_line_one=0x7f0f0198;
		public static final int task_text_two_line_three=0x7f0f019a;
		public static final int task_text_two_line_two=0x7f0f0199;
		/**
		 * In this list a layout and its control sit two entries apart. For example,
		 * temp_when_off_layout is 0x030b and temp_when_off_spinner is 0x030d. Where the middle
		 * entry is shown, as in theme_layout 0x0345, theme_label 0x0346 and theme_spinner 0x0347,
		 * it is the label.
		 */
		public static final int temp_when_off_layout=0x7f0f030b;
		public static final int temp_when_off_spinner=0x7f0f030d;
		public static final int terrain=0x7f0f0058;
		public static final int text=0x7f0f0030;
		public static final int text1=0x7f0f004f;
		public static final int text2=0x7f0f0031;
		public static final int textView_toast=0x7f0f03a1;
		public static final int textView_toast_title=0x7f0f03a0;
		public static final int text_comments=0x7f0f01c2;
		public static final int text_comments_formatted=0x7f0f01c4;
		public static final int text_geom_alt=0x7f0f01f8;
		public static final int text_key=0x7f0f013e;
		public static final int text_key_non_editable=0x7f0f013f;
		public static final int text_lat=0x7f0f0149;
		public static final int text_lng=0x7f0f014a;
		public static final int text_preview=0x7f0f010a;
		public static final int text_radius_label=0x7f0f014f;
		public static final int text_remaining=0x7f0f013a;
		public static final int text_status=0x7f0f0137;
		public static final int text_variable_description=0x7f0f01cf;
		public static final int text_variable_display_name=0x7f0f01ce;
		public static final int text_variable_name=0x7f0f01c7;
		public static final int text_variable_value=0x7f0f01cc;
		public static final int text_variable_value_exported=0x7f0f01d1;
		public static final int text_view_importable_variables=0x7f0f0133;
		public static final int theme_label=0x7f0f0346;
		public static final int theme_layout=0x7f0f0345;
		public static final int theme_spinner=0x7f0f0347;
		public static final int thing_proto=0x7f0f0050;
		public static final int time=0x7f0f016f;
		public static final int time_from=0x7f0f03b2;
		public static final int time_header=0x7f0f01d8;
		public static final int time_to=0x7f0f03ba;
		public static final int times=0x7f0f0120;
		public static final int tint_button=0x7f0f0128;
		public static final int tips_checkbox=0x7f0f0344;
		public static final int tips_layout=0x7f0f0342;
		public static final int title=0x7f0f0032;
		public static final int titles=0x7f0f01d7;
		public static final int to_hint=0x7f0f03be;
		public static final int toast_enable_checkbox=0x7f0f023f;
		public static final int toast_enable_layout=0x7f0f023d;
		public static final int toast_layout_root=0x7f0f039e;
		public static final int tool_button_one=0x7f0f010c;
		public static final int tool_button_three=0x7f0f010e;
		public static final int tool_button_two=0x7f0f010d;
		public static final int tool_filter_text=0x7f0f010f;
		public static final int tools=0x7f0f00f3;
		public static final int tools_layout=0x7f0f0126;
		public static final int top=0x7f0f0040;
		public static final int type=0x7f0f0210;
		public static final int ui_hw_accel_checkbox=0x7f0f0358;
		public static final int ui_hw_accel_layout=0x7f0f0356;
		public static final int update_check_layout=0x7f0f024d;
		public static final int update_check_spinner=0x7f0f024f;
		public static final int url=0x7f0f005d;
		/**
		 * The use_tasker_2024 IDs are consecutive in layout order, not name order: layout 0x035a,
		 * label 0x035b, checkbox 0x035c, help 0x035d.
		 */
		public static final int use_tasker_2024_checkbox=0x7f0f035c;
		public static final int use_tasker_2024_help=0x7f0f035d;
		public static final int use_tasker_2024_label=0x7f0f035b;
		public static final int use_tasker_2024_layout=0x7f0f035a;
		public static final int userdata_toggle=0x7f0f020b;
		public static final int userguide_toggle=0x7f0f020d;
		public static final int value=0x7f0f012d;
		/**
		 * The from and to fields form parallel runs. The from side is time_from 0x03b2,
		 * var_layout_from 0x03b3, var_from 0x03b4 and var_select_from 0x03b5. The to side repeats
		 * that order at 0x03ba to 0x03bd, with to_hint 0x03be and variable 0x03bf after it.
		 */
		public static final int var_from=0x7f0f03b4;
		public static final int var_layout_from=0x7f0f03b3;
		public static final int var_layout_to=0x7f0f03bb;
		public static final int var_select_from=0x7f0f03b5;
		public static final int var_select_to=0x7f0f03bd;
		public static final int var_to=0x7f0f03bc;
		public static final int variable=0x7f0f03bf;
		public static final int wakeup_checkbox=0x7f0f0315;
		public static final int wakeup_layout=0x7f0f0313;
		public static final int week_day_grid=0x7f0f00ed;
		public static final int wide=0x7f0f0066;
		public static final int width=0x7f0f011f;
		public static final int wifi_check_time_edit=0x7f0f02d4;
		public static final int wifi_check_time_layout=0x7f0f02d2;
		public static final int wifi_check_timeout_edit=0x7f0f031e;
		public static final int wifi_check_timeout_layout=0x7f0f031c;
		public static final int word_invert=0x7f0f039c;
		public static final int word_label=0x7f0f008f;
		public static final int word_months=0x7f0f00e9;
		public static final int workaround_checkbox=0x7f0f0311;
		public static final int workaround_layout=0x7f0f030f;
		public static final int x=0x7f0f0123;
		public static final int y=0x7f0f0125;
	    
		/**
		 * These six IDs come after the alphabetical list but hold the consecutive entries 0x0092
		 * to 0x0097. Their position in the file has no effect on their values.
		 */
		public static final int button_cancel=0x7f0f0096;
		public static final int button_ok=0x7f0f0097;
		public static final int mapview=0x7f0f0092;
		public static final int radius_selection=0x7f0f0093;
		public static final int seek_radius=0x7f0f0094;
		public static final int spinner_radius=0x7f0f0095;
	}
	
	/**
	 * Drawable IDs have type byte 0x02. Like the view IDs, each one must match the build-assigned
	 * ID of the same-named resource, and each is inlined into its callers. The entries climb by
	 * one in name order, from alert_decagram_outline at 0x0001 to hd_social_add_person at 0x011a.
	 * The two exceptions are defaultDrawable at 0x0000 and the colour_* constants far out at
	 * 0x070c to 0x0724.
	 */
	public static final class Drawables {
		public static final int alert_decagram_outline=0x7f020001;

		public static final int animation_loading=0x7f020002;

		public static final int badge_background=0x7f020003;

		public static final int bubble_background=0x7f020004;

		public static final int bubble_text_background=0x7f020005;

		/**
		 * The colour_* constants are drawables with type byte 0x02, even though their entries
		 * start at 0x070c rather than continuing from the other drawables. Their order here runs
		 * 100 through 900, then 50, A100 to A400, matching the entry numbers.
		 */
		public static final int colour_orange100 = 0x7f02070c;
		public static final int colour_orange200 = 0x7f02070d;
		public static final int colour_orange300 = 0x7f02070e;
		public static final int colour_orange400 = 0x7f02070f;
		/**
		 * The orange shades are numbered in string order, not numeric order. 400 is 0x070f, then
		 * 50 is 0x0710, then 500 is 0x0711, because "50" sorts after "400" and before "500". A new
		 * shade's ID therefore cannot be worked out by counting shades in numeric order.
		 */
		public static final int colour_orange50  = 0x7f020710;
		public static final int colour_orange500 = 0x7f020711;
		public static final int colour_orange600 = 0x7f020712;
		public static final int colour_orange700 = 0x7f020713;
		public static final int colour_orange800 = 0x7f020714;
		public static final int colour_orange900 = 0x7f020715;
		public static final int colour_orangeA100= 0x7f020716;
		public static final int colour_orangeA200= 0x7f020717;
		public static final int colour_orangeA300= 0x7f020718;
		public static final int colour_orangeA400= 0x7f020719;

		/**
		 * This group continues directly from the orange shades. colour_orangeA400 is 0x0719,
		 * colour_ab_overlay_dark is 0x071a, and the run ends with colour_white at 0x0724.
		 */
		public static final int colour_ab_overlay_dark=0x7f02071a;
		public static final int colour_ab_overlay_light=0x7f02071b;
		public static final int colour_app_background=0x7f02071c;
		public static final int colour_blue_dark=0x7f02071d;
		public static final int colour_blue_light=0x7f02071e;
		public static final int colour_notification_bg_jb=0x7f02071f;
		public static final int colour_orange=0x7f020720;
		public static final int colour_orange_dark=0x7f020721;
		public static final int colour_orange_light=0x7f020722;
		public static final int colour_transparent=0x7f020723;
		public static final int colour_white=0x7f020724;

		public static final int common_full_open_on_phone=0x7f020006;

		/**
		 * The signin button drawables take 0x0007 to 0x0018 in name order. Each focused, normal
		 * and normal_background variant has its own ID next to its base name.
		 */
		public static final int common_google_signin_btn_icon_dark=0x7f020007;
		public static final int common_google_signin_btn_icon_dark_focused=0x7f020008;
		public static final int common_google_signin_btn_icon_dark_normal=0x7f020009;
		public static final int common_google_signin_btn_icon_dark_normal_background=0x7f02000a;
		public static final int common_google_signin_btn_icon_disabled=0x7f02000b;
		public static final int common_google_signin_btn_icon_light=0x7f02000c;
		public static final int common_google_signin_btn_icon_light_focused=0x7f02000d;
		public static final int common_google_signin_btn_icon_light_normal=0x7f02000e;
		public static final int common_google_signin_btn_icon_light_normal_background=0x7f02000f;
		public static final int common_google_signin_btn_text_dark=0x7f020010;
		public static final int common_google_signin_btn_text_dark_focused=0x7f020011;
		public static final int common_google_signin_btn_text_dark_normal=0x7f020012;
		public static final int common_google_signin_btn_text_dark_normal_background=0x7f020013;
		public static final int common_google_signin_btn_text_disabled=0x7f020014;
		public static final int common_google_signin_btn_text_light=0x7f020015;
		public static final int common_google_signin_btn_text_light_focused=0x7f020016;
		public static final int common_google_signin_btn_text_light_normal=0x7f020017;
		public static final int common_google_signin_btn_text_light_normal_background=0x7f020018;

		/**
		 * The cust_ drawables run without gaps from 0x0019 to 0x0042. The blank lines between some
		 * of them do not affect the values.
		 */
		public static final int cust_ambilwarna_hue=0x7f020019;

		public static final int cust_animal_bear=0x7f02001a;

		public static final int cust_animal_bug=0x7f02001b;

		public static final int cust_animal_fox=0x7f02001c;

		public static final int cust_animal_hippo=0x7f02001d;

		public static final int cust_animal_panda=0x7f02001e;

		public static final int cust_animal_penguin=0x7f02001f;

		public static final int cust_app_icon=0x7f020020;

		public static final int cust_appshortcut_edit=0x7f020021;

		public static final int cust_appshortcut_log=0x7f020022;

		public static final int cust_appshortcut_settings=0x7f020023;

		public static final int cust_battery=0x7f020024;

		public static final int cust_bolt_black=0x7f020025;

		public static final int cust_bolt_white=0x7f020026;

		public static final int cust_button_holo_dark=0x7f020027;

		public static final int cust_charging=0x7f020028;

		public static final int cust_choose_blue=0x7f020029;

		public static final int cust_coffee=0x7f02002a;

		public static final int cust_cookie=0x7f02002b;

		public static final int cust_email=0x7f02002c;

		public static final int cust_flag=0x7f02002d;

		public static final int cust_icon_donut=0x7f02002e;
		public static final int cust_icon_gingerbread=0x7f02002f;
		public static final int cust_list_divider_holo_dark=0x7f020030;
		public static final int cust_locale_border=0x7f020031;
		public static final int cust_lock=0x7f020032;
		public static final int cust_menu_dropdown_panel_holo_dark=0x7f020033;
		public static final int cust_menu_dropdown_panel_holo_light=0x7f020034;
		public static final int cust_notification=0x7f020035;
		public static final int cust_notify_icon_bg_ics=0x7f020036;
		public static final int cust_profile_enter_dark=0x7f020037;
		public static final int cust_profile_enter_light=0x7f020038;
		public static final int cust_profile_exit_dark=0x7f020039;
		public static final int cust_profile_exit_light=0x7f02003a;
		public static final int cust_satellite=0x7f02003b;
		public static final int cust_scrubber_normal=0x7f02003c;
		public static final int cust_star=0x7f02003d;
		public static final int cust_tab_selected_holo=0x7f02003e;
		public static final int cust_transparent=0x7f02003f;
		public static final int cust_usb=0x7f020040;
		public static final int cust_warning=0x7f020041;
		public static final int cust_zip=0x7f020042;

		/**
		 * This holds entry 0 of the drawable type, 0x7f020000. Every other drawable entry in this
		 * class is above it, even though its name sorts between the cust_ and factory_ groups.
		 */
		public static final int defaultDrawable=0x7f020000;

		public static final int factory_stub_drawable=0x7f020043;

		/**
		 * These two drawables take 0x0044 and 0x0045, between factory_stub_drawable at 0x0043 and
		 * the first hd_ entry at 0x0046.
		 */
		public static final int googleg_disabled_color_18=0x7f020044;
		public static final int googleg_standard_color_18=0x7f020045;


		/**
		 * An hd_ab_ drawable is a separate resource from the hd_ drawable with the same remaining
		 * name. For example, hd_content_copy is 0x7f0200bb while hd_ab_content_copy is 0x7f020087,
		 * so changing the prefix selects a different drawable.
		 */
		public static final int hd_aaa_conv_a=0x7f020046;
		public static final int hd_aaa_conv_zoom_in=0x7f020047;
		public static final int hd_aaa_conv_zoom_out=0x7f020048;
		public static final int hd_aaa_ext_achievement=0x7f020049;
		public static final int hd_aaa_ext_anchor=0x7f02004a;
		public static final int hd_aaa_ext_android=0x7f02004b;
		public static final int hd_aaa_ext_armchair=0x7f02004c;
		public static final int hd_aaa_ext_ball=0x7f02004d;
		public static final int hd_aaa_ext_barcode_1=0x7f02004e;
		public static final int hd_aaa_ext_bike=0x7f02004f;
		public static final int hd_aaa_ext_book=0x7f020050;
		public static final int hd_aaa_ext_brush=0x7f020051;
		public static final int hd_aaa_ext_bug=0x7f020052;
		public static final int hd_aaa_ext_bulb=0x7f020053;
		public static final int hd_aaa_ext_car=0x7f020054;
		public static final int hd_aaa_ext_coffee=0x7f020055;
		public static final int hd_aaa_ext_contrast=0x7f020056;
		public static final int hd_aaa_ext_creditcard=0x7f020057;
		public static final int hd_aaa_ext_drag=0x7f020058;
		public static final int hd_aaa_ext_dropbox=0x7f020059;
		public static final int hd_aaa_ext_export=0x7f02005a;
		public static final int hd_aaa_ext_flag=0x7f02005b;
		public static final int hd_aaa_ext_gear=0x7f02005c;
		public static final int hd_aaa_ext_glasses=0x7f02005d;
		public static final int hd_aaa_ext_guitar=0x7f02005e;
		public static final int hd_aaa_ext_halt=0x7f02005f;
		public static final int hd_aaa_ext_home=0x7f020060;
		public static final int hd_aaa_ext_import=0x7f020061;
		public static final int hd_aaa_ext_io=0x7f020062;
		public static final int hd_aaa_ext_knight=0x7f020063;
		public static final int hd_aaa_ext_link=0x7f020064;
		public static final int hd_aaa_ext_magnet=0x7f020065;
		public static final int hd_aaa_ext_music_1=0x7f020066;
		public static final int hd_aaa_ext_music_2=0x7f020067;
		public static final int hd_aaa_ext_navigate=0x7f020068;
		public static final int hd_aaa_ext_overflow=0x7f020069;
		public static final int hd_aaa_ext_phone_missed=0x7f02006a;
		public static final int hd_aaa_ext_pill=0x7f02006b;
		public static final int hd_aaa_ext_puzzle=0x7f02006c;
		public static final int hd_aaa_ext_rain=0x7f02006d;
		public static final int hd_aaa_ext_rocket=0x7f02006e;
		public static final int hd_aaa_ext_shield=0x7f02006f;
		public static final int hd_aaa_ext_show=0x7f020070;
		public static final int hd_aaa_ext_signal=0x7f020071;
		public static final int hd_aaa_ext_sort_2=0x7f020072;
		public static final int hd_aaa_ext_sun=0x7f020073;
		public static final int hd_aaa_ext_tiles_small=0x7f020074;
		public static final int hd_aaa_ext_umbrella=0x7f020075;
		public static final int hd_aaa_ext_wheel=0x7f020076;
		public static final int hd_aaa_nixx_bolt=0x7f020077;
		public static final int hd_aaa_nixx_button=0x7f020078;
		public static final int hd_aaa_nixx_plug=0x7f020079;
		public static final int hd_aaa_nixx_shape=0x7f02007a;
		public static final int hd_aaa_nixx_touch=0x7f02007b;
		public static final int hd_aaa_nixx_zoom=0x7f02007c;
		/**
		 * The hd_ab_ entries run from 0x007d to 0x0096, between the hd_aaa_ group that ends at
		 * 0x007c and hd_action_about at 0x0097. This matches their place in name order.
		 */
		public static final int hd_ab_aaa_conv_a=0x7f02007d;
		public static final int hd_ab_aaa_ext_export=0x7f02007e;
		public static final int hd_ab_aaa_ext_halt=0x7f02007f;
		public static final int hd_ab_aaa_ext_io=0x7f020080;
		public static final int hd_ab_aaa_ext_sort_2=0x7f020081;
		public static final int hd_ab_action_help=0x7f020082;
		public static final int hd_ab_action_search=0x7f020083;
		public static final int hd_ab_action_settings=0x7f020084;
		public static final int hd_ab_av_play=0x7f020085;
		public static final int hd_ab_av_replay=0x7f020086;
		public static final int hd_ab_content_copy=0x7f020087;
		public static final int hd_ab_content_cut=0x7f020088;
		public static final int hd_ab_content_discard=0x7f020089;
		public static final int hd_ab_content_new=0x7f02008a;
		public static final int hd_ab_content_paste=0x7f02008b;
		public static final int hd_ab_content_remove=0x7f02008c;
		public static final int hd_ab_device_access_location_found=0x7f02008d;
		public static final int hd_ab_device_access_location_off=0x7f02008e;
		public static final int hd_ab_device_access_not_secure=0x7f02008f;
		public static final int hd_ab_device_access_secure=0x7f020090;
		public static final int hd_ab_device_access_time=0x7f020091;
		public static final int hd_ab_navigation_accept=0x7f020092;
		public static final int hd_ab_navigation_back=0x7f020093;
		public static final int hd_ab_navigation_collapse=0x7f020094;
		public static final int hd_ab_navigation_expand=0x7f020095;
		public static final int hd_ab_navigation_forward=0x7f020096;
		public static final int hd_action_about=0x7f020097;
		public static final int hd_action_help=0x7f020098;
		public static final int hd_action_search=0x7f020099;
		public static final int hd_action_settings=0x7f02009a;
		public static final int hd_alerts_and_states_airplane_mode_off=0x7f02009b;
		public static final int hd_alerts_and_states_airplane_mode_on=0x7f02009c;
		public static final int hd_alerts_and_states_error=0x7f02009d;
		public static final int hd_alerts_and_states_warning=0x7f02009e;
		public static final int hd_av_add_to_queue=0x7f02009f;
		public static final int hd_av_download=0x7f0200a0;
		public static final int hd_av_fast_forward=0x7f0200a1;
		public static final int hd_av_full_screen=0x7f0200a2;
		public static final int hd_av_make_available_offline=0x7f0200a3;
		public static final int hd_av_next=0x7f0200a4;
		public static final int hd_av_pause=0x7f0200a5;
		public static final int hd_av_pause_over_video=0x7f0200a6;
		public static final int hd_av_play=0x7f0200a7;
		public static final int hd_av_play_over_video=0x7f0200a8;
		public static final int hd_av_previous=0x7f0200a9;
		public static final int hd_av_repeat=0x7f0200aa;
		public static final int hd_av_replay=0x7f0200ab;
		public static final int hd_av_return_from_full_screen=0x7f0200ac;
		public static final int hd_av_rewind=0x7f0200ad;
		public static final int hd_av_shuffle=0x7f0200ae;
		public static final int hd_av_stop=0x7f0200af;
		public static final int hd_av_upload=0x7f0200b0;
		public static final int hd_collections_cloud=0x7f0200b1;
		public static final int hd_collections_collection=0x7f0200b2;
		public static final int hd_collections_go_to_today=0x7f0200b3;
		public static final int hd_collections_labels=0x7f0200b4;
		public static final int hd_collections_new_label=0x7f0200b5;
		public static final int hd_collections_sort_by_size=0x7f0200b6;
		public static final int hd_collections_view_as_grid=0x7f0200b7;
		public static final int hd_collections_view_as_list=0x7f0200b8;
		public static final int hd_content_attachment=0x7f0200b9;
		public static final int hd_content_backspace=0x7f0200ba;
		public static final int hd_content_copy=0x7f0200bb;
		public static final int hd_content_cut=0x7f0200bc;
		public static final int hd_content_discard=0x7f0200bd;
		public static final int hd_content_edit=0x7f0200be;
		public static final int hd_content_email=0x7f0200bf;
		public static final int hd_content_event=0x7f0200c0;
		public static final int hd_content_import_export=0x7f0200c1;
		public static final int hd_content_merge=0x7f0200c2;
		public static final int hd_content_new=0x7f0200c3;
		public static final int hd_content_new_attachment=0x7f0200c4;
		public static final int hd_content_new_email=0x7f0200c5;
		public static final int hd_content_new_event=0x7f0200c6;
		public static final int hd_content_new_picture=0x7f0200c7;
		public static final int hd_content_paste=0x7f0200c8;
		public static final int hd_content_picture=0x7f0200c9;
		public static final int hd_content_read=0x7f0200ca;
		public static final int hd_content_remove=0x7f0200cb;
		public static final int hd_content_save=0x7f0200cc;
		public static final int hd_content_select_all=0x7f0200cd;
		public static final int hd_content_split=0x7f0200ce;
		public static final int hd_content_undo=0x7f0200cf;
		public static final int hd_content_unread=0x7f0200d0;
		public static final int hd_device_access_accounts=0x7f0200d1;
		public static final int hd_device_access_add_alarm=0x7f0200d2;
		public static final int hd_device_access_alarms=0x7f0200d3;
		public static final int hd_device_access_battery=0x7f0200d4;
		public static final int hd_device_access_bightness_low=0x7f0200d5;
		public static final int hd_device_access_bluetooth=0x7f0200d6;
		public static final int hd_device_access_bluetooth_connected=0x7f0200d7;
		public static final int hd_device_access_bluetooth_searching=0x7f0200d8;
		public static final int hd_device_access_brightness_auto=0x7f0200d9;
		public static final int hd_device_access_brightness_high=0x7f0200da;
		public static final int hd_device_access_brightness_medium=0x7f0200db;
		public static final int hd_device_access_call=0x7f0200dc;
		public static final int hd_device_access_camera=0x7f0200dd;
		public static final int hd_device_access_data_usage=0x7f0200de;
		public static final int hd_device_access_dial_pad=0x7f0200df;
		public static final int hd_device_access_end_call=0x7f0200e0;
		public static final int hd_device_access_flash_automatic=0x7f0200e1;
		public static final int hd_device_access_flash_off=0x7f0200e2;
		public static final int hd_device_access_flash_on=0x7f0200e3;
		public static final int hd_device_access_location_found=0x7f0200e4;
		public static final int hd_device_access_location_off=0x7f0200e5;
		public static final int hd_device_access_location_searching=0x7f0200e6;
		public static final int hd_device_access_mic=0x7f0200e7;
		public static final int hd_device_access_mic_muted=0x7f0200e8;
		public static final int hd_device_access_network_cell=0x7f0200e9;
		public static final int hd_device_access_network_wifi=0x7f0200ea;
		public static final int hd_device_access_new_account=0x7f0200eb;
		public static final int hd_device_access_not_secure=0x7f0200ec;
		public static final int hd_device_access_ring_volume=0x7f0200ed;
		public static final int hd_device_access_screen_locked_to_landscape=0x7f0200ee;
		public static final int hd_device_access_screen_locked_to_portrait=0x7f0200ef;
		public static final int hd_device_access_screen_rotation=0x7f0200f0;
		public static final int hd_device_access_sd_storage=0x7f0200f1;
		public static final int hd_device_access_secure=0x7f0200f2;
		public static final int hd_device_access_storage=0x7f0200f3;
		public static final int hd_device_access_switch_camera=0x7f0200f4;
		public static final int hd_device_access_switch_video=0x7f0200f5;
		public static final int hd_device_access_time=0x7f0200f6;
		public static final int hd_device_access_usb=0x7f0200f7;
		public static final int hd_device_access_video=0x7f0200f8;
		public static final int hd_device_access_volume_muted=0x7f0200f9;
		public static final int hd_device_access_volume_on=0x7f0200fa;
		public static final int hd_hardware_computer=0x7f0200fb;
		public static final int hd_hardware_dock=0x7f0200fc;
		public static final int hd_hardware_gamepad=0x7f0200fd;
		public static final int hd_hardware_headphones=0x7f0200fe;
		public static final int hd_hardware_headset=0x7f0200ff;
		public static final int hd_hardware_keyboard=0x7f020100;
		public static final int hd_hardware_mouse=0x7f020101;
		public static final int hd_hardware_phone=0x7f020102;
		public static final int hd_images_crop=0x7f020103;
		public static final int hd_images_rotate_left=0x7f020104;
		public static final int hd_images_rotate_right=0x7f020105;
		public static final int hd_images_slideshow=0x7f020106;
		public static final int hd_location_directions=0x7f020107;
		public static final int hd_location_map=0x7f020108;
		public static final int hd_location_place=0x7f020109;
		public static final int hd_location_web_site=0x7f02010a;
		public static final int hd_navigation_accept=0x7f02010b;
		public static final int hd_navigation_back=0x7f02010c;
		public static final int hd_navigation_collapse=0x7f02010d;
		public static final int hd_navigation_expand=0x7f02010e;
		public static final int hd_navigation_forward=0x7f02010f;
		public static final int hd_navigation_next_item=0x7f020110;
		public static final int hd_navigation_previous_item=0x7f020111;
		public static final int hd_navigation_refresh=0x7f020112;
		public static final int hd_rating_bad=0x7f020113;
		public static final int hd_rating_favorite=0x7f020114;
		public static final int hd_rating_good=0x7f020115;
		public static final int hd_rating_half_important=0x7f020116;
		public static final int hd_rating_important=0x7f020117;
		public static final int hd_rating_not_important=0x7f020118;
		public static final int hd_social_add_group=0x7f020119;
		public static final int hd_social_add_person=0x7f02011a;
	}


}
