package net.ixletro.android.taskerm;

/**
 * Holds the nested ViewIds class, which lists view resource identifiers.
 */
public final class Resources2 {

    /**
     * Each initialised field is a compile-time constant, so Java copies its value into any class
     * that uses it when that class is compiled. Changing a value here therefore needs every user
     * recompiled, or they keep the old number. Fields are in alphabetical order by name, not by
     * value, so ids that sit together numerically end up far apart in this list.
     */
    public static final class ViewIds {

        /**
         * The ids for one setting row come as a run of consecutive values: focus_time_layout is
         * 2131690041, settings_focus_time_label is 2131690042 and focus_time_edit is 2131690043.
         * The same layout, label, then control order recurs for most settings rows below.
         */
        public static final int focus_time_edit = 2131690043;

        public static final int focus_time_layout = 2131690041;

        public static final int forever = 2131689541;

        public static final int frame = 2131689663;

        public static final int from_hint = 2131690422;

        /**
         * The three gesture rows follow the layout, label, edit order. Sample rate uses 2131690282
         * to 2131690284, radius 2131690286 to 2131690288 and reset time 2131690290 to 2131690292,
         * with one unused value between rows.
         */
        public static final int gesture_match_radius_edit = 2131690288;

        public static final int gesture_match_radius_layout = 2131690286;

        public static final int gesture_match_reset_time_edit = 2131690292;

        public static final int gesture_match_reset_time_layout = 2131690290;

        public static final int gesture_match_sample_rate_initial_edit = 2131690284;

        public static final int gesture_match_sample_rate_initial_layout = 2131690282;

        public static final int google_api_key_edit = 2131690077;

        public static final int google_api_key_layout = 2131690075;

        public static final int google_drive_backup_checkbox = 2131690070;

        /**
         * For gps check time the order is layout 2131690198, label 2131690199, edit 2131690200.
         * For gps check timeout it is layout 2131690206, label 2131690207, edit 2131690208.
         */
        public static final int gps_check_time_edit = 2131690200;

        public static final int gps_check_time_layout = 2131690198;

        public static final int gps_check_timeout_edit = 2131690208;

        public static final int gps_check_timeout_layout = 2131690206;

        public static final int grid = 2131689750;

        public static final int group_spinner = 2131689767;

        public static final int haptic_checkbox = 2131690305;

        public static final int haptic_layout = 2131690303;

        public static final int header_bar_bottom = 2131689637;

        public static final int header_bar_top = 2131689803;

        public static final int header_layout = 2131689999;

        public static final int height = 2131689761;

        public static final int help_button = 2131689662;

        public static final int hide_status_bar_layout = 2131690313;

        public static final int hide_status_bar_spinner = 2131690315;

        public static final int hint_new_element = 2131689959;

        public static final int hours = 2131689647;

        public static final int html = 2131689562;

        public static final int humidity_when_off_layout = 2131690227;

        public static final int humidity_when_off_spinner = 2131690229;

        public static final int hybrid = 2131689558;

        public static final int icon = 2131689643;

        public static final int icon_context_enter = 2131689871;

        public static final int icon_context_exit = 2131689879;

        /**
         * Across icon_one 2131689853, icon_two 2131689858, icon_three 2131689863 and icon_four
         * 2131689868, each value is 5 above the one before. Each logic_icon id sits 2 above its
         * icon id, for example logic_icon_one 2131689855.
         */
        public static final int icon_four = 2131689868;

        public static final int icon_frame = 2131689655;

        public static final int icon_grid = 2131689771;

        public static final int icon_group = 2131689843;

        public static final int icon_lock = 2131689799;

        public static final int icon_macro_icon = 2131689817;

        public static final int icon_one = 2131689853;

        public static final int icon_only = 2131689572;

        public static final int icon_three = 2131689863;

        public static final int icon_two = 2131689858;

        public static final int icon_uri = 2131689544;

        public static final int id = 2131689952;

        public static final int id_header = 2131689946;

        public static final int imageView_toast = 2131690399;

        public static final int image_left_one = 2131689814;

        public static final int image_left_two = 2131689816;

        public static final int imageview_clip_sender = 2131689674;

        public static final int imageview_clip_sender_label = 2131689673;

        public static final int index_entity_types = 2131689568;

        public static final int indicator_layout = 2131689886;

        public static final int info = 2131689787;

        public static final int instant_message = 2131689555;

        public static final int intent_action = 2131689545;

        public static final int intent_activity = 2131689546;

        public static final int intent_data = 2131689547;

        public static final int intent_data_id = 2131689548;

        public static final int intent_extra_data = 2131689549;

        public static final int invert_checkbox = 2131690397;

        public static final int invert_layout = 2131690395;

        public static final int italic = 2131689542;

        public static final int iterations_edit = 2131690035;

        public static final int keep_accessibility_running = 2131690179;

        public static final int keyboard_view = 2131689774;

        public static final int label = 2131689650;

        public static final int label_checkbox = 2131689616;

        public static final int label_collision = 2131690406;

        public static final int label_edittext = 2131689617;

        public static final int label_layout = 2131689614;

        public static final int label_priority = 2131690403;

        public static final int label_repeat = 2131689702;

        public static final int label_show_in_notification = 2131690413;

        public static final int label_stay_awake = 2131690409;

        public static final int lang_layout = 2131690383;

        public static final int lang_spinner = 2131690385;

        public static final int large_icon_uri = 2131689550;

        public static final int launch_check_time_edit = 2131690188;

        public static final int launch_check_time_layout = 2131690186;

        public static final int layout = 2131689652;

        public static final int layout_bottom_tools = 2131689636;

        public static final int layout_comments = 2131689921;

        public static final int layout_inner = 2131689653;

        public static final int layout_profile_variables = 2131689781;

        public static final int layout_show_in_notification = 2131690412;

        public static final int layout_top_tools = 2131689800;

        public static final int layout_variable_value = 2131689931;

        public static final int layout_variable_value_exported = 2131689936;

        public static final int left = 2131689533;

        public static final int lhs = 2131689682;

        public static final int licence_key_label = 2131689789;

        public static final int licence_status_label = 2131689782;

        public static final int licence_time_remaining_label = 2131689785;

        public static final int light = 2131689577;

        public static final int light_when_off_layout = 2131690231;

        public static final int light_when_off_spinner = 2131690233;

        public static final int line1 = 2131689505;

        public static final int line3 = 2131689506;

        public static final int list = 2131689756;

        public static final int list_builder = 2131689794;

        public static final int list_builder_label = 2131689609;

        public static final int list_builder_layout = 2131689608;

        public static final int list_frame = 2131689809;

        public static final int list_hint = 2131689811;

        public static final int list_item = 2131689680;

        public static final int loc_check_time_edit = 2131690204;

        public static final int loc_check_time_layout = 2131690202;

        public static final int lock_all_checkbox = 2131690380;

        public static final int lock_all_layout = 2131690378;

        public static final int lock_code_edit = 2131690376;

        public static final int lock_code_layout = 2131690374;

        public static final int lock_icon_colour_checkbox = 2131690324;

        public static final int lock_icon_colour_layout = 2131690322;

        public static final int logging_enable_checkbox = 2131690121;

        public static final int logging_enable_layout = 2131690119;

        public static final int logic_icon_one = 2131689855;

        public static final int logic_icon_three = 2131689865;

        public static final int logic_icon_two = 2131689860;

        public static final int magnet_when_off_layout = 2131690235;

        public static final int magnet_when_off_spinner = 2131690237;

        public static final int main_layout = 2131689580;

        public static final int maperrorview = 2131689804;

        public static final int mapview;

        public static final int marker = 2131689850;

        public static final int marker_layout = 2131689579;

        public static final int match_global_nicknames = 2131689569;

        public static final int match_type = 2131690003;

        public static final int max_tasks_layout = 2131690055;

        public static final int max_tasks_seeker = 2131690058;

        public static final int max_tasks_value = 2131690057;

        public static final int media_actions = 2131689834;

        public static final int message = 2131689772;

        public static final int minus = 2131689668;

        public static final int minutes = 2131689648;

        public static final int monitor_fore_checkbox = 2131690131;

        public static final int monitor_not_actions_checkbox = 2131690155;

        public static final int monitor_not_actions_content = 2131690157;

        public static final int monitor_show_icon_checkbox = 2131690135;

        public static final int monitor_show_icon_layout = 2131690133;

        public static final int monitor_show_icon_when_no_profiles_active_checkbox = 2131690139;

        public static final int monitor_show_icon_when_no_profiles_active_layout = 2131690137;

        public static final int monitor_show_tasker_disabled_notification_layout = 2131690141;

        public static final int monitore_fore_layout = 2131690129;

        public static final int monitore_trans_layout = 2131690149;

        public static final int month_day_grid = 2131689708;

        public static final int month_grid = 2131689706;

        public static final int name = 2131689754;

        public static final int name_header = 2131689947;

        public static final int ncf_detection_enabled = 2131690172;

        public static final int new_cell_api_checkbox = 2131690274;

        public static final int new_cell_api_layout = 2131690272;

        public static final int next_tint_button = 2131689769;

        public static final int nfc_detection_enabled_checkbox = 2131690174;

        public static final int nfc_detection_enabled_label = 2131690173;

        public static final int none = 2131689537;

        public static final int normal = 2131689543;

        public static final int not_icon = 2131690151;

        public static final int notification_background = 2131689841;

        public static final int notification_main_column = 2131689837;

        public static final int notification_main_column_container = 2131689836;

        /**
         * np1 to np4 take consecutive values, 2131689693 to 2131689696.
         */
        public static final int np1 = 2131689693;

        public static final int np2 = 2131689694;

        public static final int np3 = 2131689695;

        public static final int np4 = 2131689696;

        public static final int off_check_time_edit = 2131690213;

        public static final int off_check_time_layout = 2131690211;

        public static final int off_check_timeout_edit = 2131690217;

        public static final int off_check_timeout_layout = 2131690215;

        public static final int omnibox_title_section = 2131689570;

        public static final int omnibox_url_section = 2131689571;

        public static final int op = 2131689683;

        public static final int ori = 2131689757;

        public static final int ori_sensitivity_spinner = 2131690296;

        public static final int orientation_layout = 2131690316;

        public static final int orientation_spinner = 2131690318;

        public static final int orientation_state_sensitivity_layout = 2131690294;

        public static final int other_content_container = 2131689962;

        public static final int pager = 2131689821;

        public static final int param_edit = 2131689660;

        public static final int paste = 2131689847;

        public static final int pl_corner_radius = 2131690390;

        /**
         * pl_days, pl_hours, pl_mins and pl_secs take consecutive values, 2131689697 to
         * 2131689700, directly after np4.
         */
        public static final int pl_days = 2131689697;

        public static final int pl_enforce_task_order = 2131689911;

        public static final int pl_event_filter_checkbox = 2131689970;

        public static final int pl_event_filter_edittext = 2131689972;

        public static final int pl_event_filter_spinner = 2131689974;

        public static final int pl_hours = 2131689698;

        public static final int pl_mins = 2131689699;

        public static final int pl_restore_settings = 2131689907;

        public static final int pl_run_exit_on_startup_if_not_active = 2131689918;

        public static final int pl_secs = 2131689700;

        public static final int pl_show_in_notification = 2131689915;

        public static final int place_holder = 2131689949;

        public static final int plain = 2131689563;

        public static final int playpause = 2131689948;

        public static final int please_wait_text = 2131689634;

        public static final int plugin_choose = 2131689678;

        public static final int plus = 2131689669;

        public static final int pos = 2131689762;

        public static final int pressure_when_off_layout = 2131690239;

        public static final int pressure_when_off_spinner = 2131690241;

        public static final int previous_tint_button = 2131689770;

        public static final int pri_layout = 2131689744;

        public static final int primary_volume_button = 2131689751;

        public static final int priority_help = 2131690404;

        public static final int priority_label = 2131689745;

        public static final int priority_seeker = 2131689891;

        public static final int priority_slider = 2131690405;

        public static final int priority_spinner = 2131689746;

        public static final int priority_value = 2131689892;

        public static final int problem_icon = 2131689595;

        public static final int profile_name = 2131689887;

        public static final int profile_textsize_layout = 2131690351;

        public static final int profile_textsize_seeker = 2131690354;

        public static final int profile_textsize_value = 2131690353;

        public static final int profile_variables_layout = 2131689777;

        public static final int profile_variables_layout_inner = 2131689778;

        public static final int project_host_shadow = 2131689822;

        public static final int project_tab_host = 2131689823;

        public static final int prompt = 2131689849;

        public static final int prox_when_off_layout = 2131690243;

        public static final int prox_when_off_spinner = 2131690245;

        public static final int qst_actions_content = 2131690009;

        public static final int qst_task_layout = 2131690006;

        public static final int qst_task_one_choose = 2131690011;

        /**
         * Within each qst task, the edit id comes just before its choose id: one is 2131690010 and
         * 2131690011, two is 2131690012 and 2131690013, three is 2131690014 and 2131690015.
         */
        public static final int qst_task_one_edit = 2131690010;

        public static final int qst_task_three_choose = 2131690015;

        public static final int qst_task_three_edit = 2131690014;

        public static final int qst_task_two_choose = 2131690013;

        public static final int qst_task_two_edit = 2131690012;

        public static final int radius_selection;

        public static final int radius_spinner = 2131689808;

        public static final int remove = 2131689685;

        public static final int repeat_type_spinner = 2131690423;

        public static final int repeat_value_text = 2131689901;

        public static final int results = 2131689992;

        public static final int rfc822 = 2131689564;

        public static final int rhs = 2131689684;

        public static final int rhs_layout = 2131689645;

        public static final int right = 2131689534;

        public static final int right_icon = 2131689844;

        public static final int right_side = 2131689838;

        public static final int root = 2131689632;

        public static final int root_layout = 2131689578;

        public static final int run_exit_on_startup_if_not_active_layout = 2131689917;

        public static final int satellite = 2131689559;

        public static final int save_memory_checkbox = 2131690091;

        public static final int scroll_down_indicator = 2131689990;

        public static final int scroll_down_indicator_lb = 2131689796;

        public static final int scroll_up_indicator = 2131689991;

        public static final int scroll_up_indicator_lb = 2131689795;

        public static final int search = 2131690004;

        public static final int second_layout = 2131689654;

        public static final int second_row_layout = 2131689950;

        public static final int secondary_app_enabled = 2131690029;

        public static final int secondary_app_enabled_checkbox = 2131690031;

        public static final int secondary_app_enabled_label = 2131690030;

        public static final int seconds = 2131689649;

        public static final int seek_radius;

        public static final int seeker = 2131689667;

        public static final int selected_icon = 2131689798;

        public static final int settings_accel_when_off_label = 2131690224;

        public static final int settings_adb_wifi_logcat_label = 2131690277;

        public static final int settings_adb_wifi_port_label = 2131690080;

        public static final int settings_algorithm_label = 2131690038;

        public static final int settings_allow_ext_label = 2131690087;

        public static final int settings_animations_label = 2131690301;

        public static final int settings_appcheck_method_label = 2131690184;

        public static final int settings_appshortcut_label = 2131690017;

        /**
         * For this option the trio runs id 2131690093, checkbox 2131690094, help 2131690095.
         * Export light continues with 2131690096 to 2131690098, and ask for permission on app exit
         * with 2131690099 to 2131690101.
         */
        public static final int settings_ask_for_advanced_export_options_checkbox = 2131690094;

        public static final int settings_ask_for_advanced_export_options_help_id = 2131690095;

        public static final int settings_ask_for_advanced_export_options_id = 2131690093;

        public static final int settings_ask_for_permission_on_app_exit_checkbox = 2131690100;

        public static final int settings_ask_for_permission_on_app_exit_help_id = 2131690101;

        public static final int settings_ask_for_permission_on_app_exit_id = 2131690099;

        public static final int settings_ask_profile_label = 2131690339;

        public static final int settings_auto_collapse_label = 2131690365;

        public static final int settings_backup_user_vars = 2131690072;

        public static final int settings_bt_check_time_label = 2131690191;

        public static final int settings_bt_check_timeout_label = 2131690265;

        public static final int settings_change_track_label = 2131690066;

        public static final int settings_clock_alarms_label = 2131690169;

        public static final int settings_confirm_context_and_task_deletes_label = 2131690345;

        public static final int settings_confirm_profile_deletes_label = 2131690342;

        public static final int settings_custom_not_task_label = 2131690154;

        public static final int settings_custom_pulldown_label = 2131690165;

        /**
         * Here the layout id 2131690123 comes before the plain id 2131690124, then checkbox
         * 2131690125 and help 2131690126.
         */
        public static final int settings_debugging_use_test_server = 2131690124;

        public static final int settings_debugging_use_test_server_checkbox = 2131690125;

        public static final int settings_debugging_use_test_server_layout = 2131690123;

        public static final int settings_debugging_use_test_servere_help = 2131690126;

        public static final int settings_debugsd_label = 2131690116;

        public static final int settings_device_owner_enabled = 2131690102;

        public static final int settings_divider_action_error_notifications = 2131690053;

        public static final int settings_divider_debug = 2131690110;

        public static final int settings_divider_factory = 2131690105;

        public static final int settings_divider_gestures = 2131690280;

        public static final int settings_divider_localization = 2131690382;

        public static final int settings_divider_lock = 2131690373;

        public static final int settings_divider_monitor_general = 2131690128;

        public static final int settings_divider_screen_off = 2131690210;

        public static final int settings_divider_screen_off_or_on = 2131690263;

        public static final int settings_divider_screen_on = 2131690182;

        public static final int settings_divider_ui_general = 2131690299;

        public static final int settings_divider_ui_profile_list_view = 2131690334;

        public static final int settings_docs_online_label = 2131690388;

        public static final int settings_drag_mode_label = 2131690320;

        public static final int settings_export_light_checkbox = 2131690097;

        public static final int settings_export_light_help_id = 2131690098;

        public static final int settings_export_light_id = 2131690096;

        public static final int settings_extra_logging_label = 2131690112;

        public static final int settings_factory_external_cache_label = 2131690107;

        public static final int settings_focus_time_label = 2131690042;

        public static final int settings_gesture_match_radius_label = 2131690287;

        public static final int settings_gesture_match_reset_time_label = 2131690291;

        public static final int settings_gesture_match_sample_rate_initial_label = 2131690283;

        public static final int settings_google_api_key_label = 2131690076;

        public static final int settings_google_drive_backup_label = 2131690069;

        public static final int settings_gps_check_time_label = 2131690199;

        public static final int settings_gps_check_timeout_label = 2131690207;

        public static final int settings_haptic_label = 2131690304;

        public static final int settings_hide_status_bar_label = 2131690314;

        public static final int settings_humidity_when_off_label = 2131690228;

        public static final int settings_iterations_label = 2131690034;

        public static final int settings_lang_label = 2131690384;

        public static final int settings_launch_check_time_label = 2131690187;

        public static final int settings_light_when_off_label = 2131690232;

        public static final int settings_loc_check_time_label = 2131690203;

        public static final int settings_lock_all_label = 2131690379;

        public static final int settings_lock_code_label = 2131690375;

        public static final int settings_lock_icon_colour_label = 2131690323;

        public static final int settings_logging_enable_label = 2131690120;

        public static final int settings_magnet_when_off_label = 2131690236;

        public static final int settings_max_tasks_label = 2131690056;

        public static final int settings_monitor_fore_label = 2131690130;

        public static final int settings_monitor_show_icon_label = 2131690134;

        public static final int settings_monitor_show_icon_when_no_profiles_active_label = 2131690138;

        public static final int settings_monitor_show_tasker_disabled_notification_checkbox = 2131690143;

        public static final int settings_monitor_show_tasker_disabled_notification_label = 2131690142;

        public static final int settings_monitor_trans_label = 2131690150;

        public static final int settings_new_cell_api_label = 2131690273;

        public static final int settings_off_check_time_label = 2131690212;

        public static final int settings_off_check_timeout_label = 2131690216;

        public static final int settings_orientation_label = 2131690317;

        public static final int settings_orientation_state_sensitivity_label = 2131690295;

        public static final int settings_pressure_when_off_label = 2131690240;

        public static final int settings_profile_textsize_label = 2131690352;

        public static final int settings_prox_when_off_label = 2131690244;

        public static final int settings_qst_task_label = 2131690007;

        public static final int settings_save_memory_label = 2131690090;

        public static final int settings_show_enable_label = 2131690336;

        public static final int settings_sm_label = 2131690220;

        /**
         * The start-monitor trio runs id 2131690176, checkbox 2131690177, help 2131690178.
         */
        public static final int settings_start_monitor_on_app_open_checkbox = 2131690177;

        public static final int settings_start_monitor_on_app_open_help_id = 2131690178;

        public static final int settings_start_monitor_on_app_open_id = 2131690176;

        public static final int settings_step_when_off_label = 2131690248;

        public static final int settings_structure_output_by_default = 2131690083;

        public static final int settings_temp_when_off_label = 2131690252;

        public static final int settings_tips_label = 2131690307;

        public static final int settings_toast_enable_label = 2131690046;

        public static final int settings_ui_hw_accel_label = 2131690327;

        public static final int settings_update_check_label = 2131690062;

        public static final int settings_wakeup_label = 2131690260;

        public static final int settings_wifi_check_time_label = 2131690195;

        public static final int settings_wifi_check_timeout_label = 2131690269;

        public static final int settings_workaround_label = 2131690256;

        public static final int share_tasker_data_after_export = 2131690347;

        public static final int share_tasker_data_after_export_checkbox = 2131690349;

        public static final int share_tasker_data_after_export_label = 2131690348;

        public static final int show_enable_checkbox = 2131690337;

        public static final int show_enable_layout = 2131690335;

        public static final int show_in_notification_checkbox = 2131690414;

        public static final int show_in_notification_help = 2131690415;

        public static final int show_number_of_profiles = 2131690145;

        public static final int show_number_of_profiles_checkbox = 2131690147;

        public static final int show_number_of_profiles_label = 2131690146;

        public static final int size = 2131689753;

        public static final int slider_layout = 2131689666;

        public static final int sm_checkbox = 2131690221;

        public static final int sm_layout = 2131690219;

        public static final int solid_content = 2131689606;

        public static final int spec_label = 2131689628;

        public static final int spec_text = 2131689629;

        public static final int spinner = 2131689665;

        public static final int spinner_filter = 2131689975;

        public static final int spinner_radius;

        public static final int spinner_variable_type = 2131689926;

        public static final int standard = 2131689573;

        public static final int start = 2131689535;

        public static final int status = 2131689951;

        public static final int status_bar_latest_event_content = 2131689833;

        public static final int status_header = 2131689945;

        public static final int stay_awake_checkbox = 2131690410;

        public static final int stay_awake_help = 2131690411;

        public static final int step_icon = 2131689585;

        public static final int step_when_off_layout = 2131690247;

        public static final int step_when_off_spinner = 2131690249;

        public static final int structure_output_by_default_checkbox = 2131690084;

        public static final int subroot = 2131689642;

        public static final int subselect = 2131689644;

        public static final int surface = 2131689941;

        public static final int swap = 2131689661;

        public static final int swap_from = 2131690417;

        public static final int swap_to = 2131690425;

        public static final int tab_four_layout = 2131690060;

        public static final int tab_host = 2131689960;

        public static final int tab_icon = 2131689826;

        public static final int tab_one_layout = 2131690298;

        public static final int tab_separator = 2131690402;

        public static final int tab_text = 2131689827;

        public static final int tab_three_layout = 2131690005;

        public static final int tab_two_layout = 2131690127;

        public static final int table_row_key = 2131689788;

        public static final int table_row_remaining = 2131689784;

        /**
         * The tag_ ids take consecutive values, from 2131689507 for tag_accessibility_actions up
         * to 2131689519 for tag_window_insets_animation_callback.
         */
        public static final int tag_accessibility_actions = 2131689507;

        public static final int tag_accessibility_clickable_spans = 2131689508;

        public static final int tag_accessibility_heading = 2131689509;

        public static final int tag_accessibility_pane_title = 2131689510;

        public static final int tag_on_apply_window_listener = 2131689511;

        public static final int tag_on_receive_content_listener = 2131689512;

        public static final int tag_on_receive_content_mime_types = 2131689513;

        public static final int tag_screen_reader_focusable = 2131689514;

        public static final int tag_state_description = 2131689515;

        public static final int tag_transition_group = 2131689516;

        public static final int tag_unhandled_key_event_manager = 2131689517;

        public static final int tag_unhandled_key_listeners = 2131689518;

        public static final int tag_window_insets_animation_callback = 2131689519;

        public static final int target_grid = 2131689633;

        public static final int task_edit_view = 2131689966;

        public static final int task_header_text = 2131689965;

        public static final int task_icon_one = 2131689877;

        public static final int task_icon_two = 2131689883;

        public static final int task_layout_one = 2131689870;
    }
}
