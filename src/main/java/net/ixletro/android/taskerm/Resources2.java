/*
 * Groups Android resource identifiers as int constants in three static nested holders:
 * XmlResources, ViewIds and Drawables. Callers read them as Resources2.ViewIds.name and the like,
 * with no object, because the holders have no instance state and no methods. Each field is public
 * static final int and set from a literal. That makes it a compile-time constant that javac copies
 * into every class reading it, so a changed value reaches a caller only once that caller is
 * recompiled. Values are written in decimal in some stretches and in hexadecimal in others; both
 * forms denote the same int, for example 2131689878 and 0x7f0f0196.
 */
package net.ixletro.android.taskerm;

/**
 * Resource identifier constants for XML resources and view identifiers used by the application.
 */
public final class Resources2
{
    /**
     * Holds sixteen values, 2131099648 through 2131099663, one apart and rising in the same
     * alphabetical order as the names. In hexadecimal that run is 0x7f060000 to 0x7f06000f, so it
     * shares no value with the 0x7f0f.... ids in ViewIds or the 0x7f02.... ids in Drawables.
     */
    public static final class XmlResources
    {
        /**
         * As constant variables these can serve as case labels in a switch on a resource id. Two
         * labels with the same value in one switch would fail to compile, so a clash between
         * constants shows up at build time, not at run time.
         */
        public static final int accessibilityservice = 2131099648;
        public static final int actions = 2131099649;
        public static final int appwidget_countdown_info = 2131099650;
        public static final int appwidget_info = 2131099651;
        public static final int appwidget_info_large = 2131099652;
        public static final int device_admin_policy = 2131099653;
        public static final int filepaths = 2131099654;
        public static final int inputmethod = 2131099655;
        public static final int network_security_config = 2131099656;
        public static final int nfc_tech_filter = 2131099657;
        public static final int number_pad = 2131099658;
        public static final int shortcuts = 2131099659;
        public static final int tts_engine = 2131099660;
        public static final int usb_device_filter = 2131099661;
        public static final int usb_midi_device_filter = 2131099662;
        /**
         * Closes the run at 2131099663, which is 2131099648 + 15, the value for the sixteenth
         * name.
         */
        public static final int voice_interaction_service_config = 2131099663;
    }

    /**
     * Holds view identifiers listed by name, not by value. They are decimal literals up to
     * task_layout_one, then hexadecimal 0x7f0f.... literals from task_layout_two to the end. Since
     * 2131689472 equals 0x7f0f0000, both notations share one range, and a neighbour by value may
     * sit far away in the listing. To look for a free or clashing value, convert to one base
     * first.
     */
    public static final class ViewIds
    {
        /**
         * abort_layout, abort_label and abort_checkbox are 2131689747, 2131689748 and 2131689749:
         * the values rise in that order although the names are listed the other way round. Just
         * before them, pri_layout, priority_label and priority_spinner take 2131689744 to
         * 2131689746 in the same container, label, control order.
         */
        public static final int abort_checkbox = 2131689749;
        public static final int abort_label = 2131689748;
        public static final int abort_layout = 2131689747;
        public static final int ac_layout = 2131690168;
        /**
         * The eight *_when_off groups are four ids each, in layout, label, spinner, help order,
         * and their layouts are 2131690223 + 4k for k = 0 to 7 in the order accel, humidity,
         * light, magnet, pressure, prox, step, temp. For step, k = 6 gives 2131690223 + 24 =
         * 2131690247, matching step_when_off_layout. Temp's layout and spinner are written in
         * hexadecimal further down (0x7f0f030b is 2131690251).
         */
        public static final int accel_when_off_layout = 2131690223;
        public static final int accel_when_off_spinner = 2131690225;
        public static final int accent_view = 2131690312;
        public static final int accept = 2131689848;
        /**
         * 2131689472 is 0x7f0f0000, the bottom of the range ViewIds uses. Both the decimal and the
         * hexadecimal ids count up from it, so text, written later as 0x7f0f0030, is 2131689472 +
         * 48 = 2131689520.
         */
        public static final int accessibility_action_clickable_span = 2131689472;
        /**
         * The thirty-two accessibility_custom_action_N ids take 2131689473 through 2131689504 in
         * string order of their names. So _10 (2131689475) follows _1 directly, and _2 is
         * 2131689485, not 2131689475. The Nth id cannot be found by adding N to the value of _0;
         * code must name the field.
         */
        public static final int accessibility_custom_action_0 = 2131689473;
        public static final int accessibility_custom_action_1 = 2131689474;
        public static final int accessibility_custom_action_10 = 2131689475;
        public static final int accessibility_custom_action_11 = 2131689476;
        public static final int accessibility_custom_action_12 = 2131689477;
        public static final int accessibility_custom_action_13 = 2131689478;
        public static final int accessibility_custom_action_14 = 2131689479;
        public static final int accessibility_custom_action_15 = 2131689480;
        public static final int accessibility_custom_action_16 = 2131689481;
        public static final int accessibility_custom_action_17 = 2131689482;
        public static final int accessibility_custom_action_18 = 2131689483;
        public static final int accessibility_custom_action_19 = 2131689484;
        public static final int accessibility_custom_action_2 = 2131689485;
        public static final int accessibility_custom_action_20 = 2131689486;
        public static final int accessibility_custom_action_21 = 2131689487;
        public static final int accessibility_custom_action_22 = 2131689488;
        public static final int accessibility_custom_action_23 = 2131689489;
        public static final int accessibility_custom_action_24 = 2131689490;
        public static final int accessibility_custom_action_25 = 2131689491;
        public static final int accessibility_custom_action_26 = 2131689492;
        public static final int accessibility_custom_action_27 = 2131689493;
        public static final int accessibility_custom_action_28 = 2131689494;
        public static final int accessibility_custom_action_29 = 2131689495;
        public static final int accessibility_custom_action_3 = 2131689496;
        public static final int accessibility_custom_action_30 = 2131689497;
        public static final int accessibility_custom_action_31 = 2131689498;
        public static final int accessibility_custom_action_4 = 2131689499;
        public static final int accessibility_custom_action_5 = 2131689500;
        public static final int accessibility_custom_action_6 = 2131689501;
        public static final int accessibility_custom_action_7 = 2131689502;
        public static final int accessibility_custom_action_8 = 2131689503;
        public static final int accessibility_custom_action_9 = 2131689504;
        public static final int action = 2131689797;
        public static final int action0 = 2131689831;
        public static final int action_condition_marker = 2131689599;
        public static final int action_container = 2131689828;
        public static final int action_divider = 2131689835;
        public static final int action_icon = 2131689819;
        public static final int action_image = 2131689829;
        public static final int action_label = 2131689581;
        public static final int action_list = 2131689810;
        public static final int action_text = 2131689830;
        public static final int action_type_icon = 2131689594;
        public static final int actionname_text = 2131689583;
        public static final int actionnum_text = 2131689582;
        public static final int actions = 2131689842;
        /**
         * The logcat group is four consecutive values in container, label, control, help order:
         * adb_wifi_logcat_layout 2131690276, settings_adb_wifi_logcat_label 2131690277,
         * adb_wifi_logcat_checkbox 2131690278, button_adb_wifi_logcat_help 2131690279. The port
         * group repeats that order at 2131690079 to 2131690082, with adb_wifi_port_edit as the
         * control.
         */
        public static final int adb_wifi_logcat_checkbox = 2131690278;
        public static final int adb_wifi_logcat_layout = 2131690276;
        public static final int adb_wifi_port_edit = 2131690081;
        public static final int adb_wifi_port_layout = 2131690079;
        public static final int address = 2131689755;
        public static final int adjust_height = 2131689556;
        public static final int adjust_width = 2131689557;
        public static final int algorithm_spinner = 2131690039;
        public static final int all = 2131689538;
        public static final int allow_ext_checkbox = 2131690088;
        public static final int allow_ext_layout = 2131690086;
        /**
         * Here the row container has no _layout suffix. allow_insecure_task_runs 2131690049 is
         * followed by its label 050, checkbox 051 and help 052. Before it, four-id groups follow
         * one another four apart: secondary_app_enabled 029, encryption_iterations_layout 033,
         * encryption_algorithm_layout 037, focus_time_layout 041 and toast_enable_layout 045, the
         * last written in hexadecimal as 0x7f0f023d.
         */
        public static final int allow_insecure_task_runs = 2131690049;
        public static final int allow_insecure_task_runs_checkbox = 2131690051;
        public static final int allow_insecure_task_runs_help = 2131690052;
        public static final int allow_insecure_task_runs_label = 2131690050;
        public static final int alpha_label = 2131689626;
        public static final int alpha_seeker = 2131689627;
        public static final int ambilwarna_viewHue = 2131689625;
        public static final int ambilwarna_viewKotak = 2131689624;
        public static final int ambilwarna_warnaBaru = 2131689630;
        public static final int animations_checkbox = 2131690302;
        public static final int animations_layout = 2131690300;
        public static final int annotation_copy_button = 2131689602;
        public static final int annotation_layout = 2131689600;
        public static final int annotation_text = 2131689601;
        public static final int appcheck_method_layout = 2131690183;
        public static final int appcheck_method_spinner = 2131690185;
        /**
         * The appshortcut ids run from appshortcut_layout 2131690016 through
         * settings_appshortcut_label 017, appshortcut_checkbox 018, button_appshortcuts_help 019
         * and appshortcut_content 020. They end with four edit and choose pairs, one to four, at
         * 021 to 028, the edit id first in each pair, e.g. appshortcut_three_edit 025 and
         * appshortcut_three_choose 026.
         */
        public static final int appshortcut_checkbox = 2131690018;
        public static final int appshortcut_content = 2131690020;
        public static final int appshortcut_four_choose = 2131690028;
        public static final int appshortcut_four_edit = 2131690027;
        public static final int appshortcut_layout = 2131690016;
        public static final int appshortcut_one_choose = 2131690022;
        public static final int appshortcut_one_edit = 2131690021;
        public static final int appshortcut_three_choose = 2131690026;
        public static final int appshortcut_three_edit = 2131690025;
        public static final int appshortcut_two_choose = 2131690024;
        public static final int appshortcut_two_edit = 2131690023;
        /**
         * arg1_label and arg1_text through arg4_text fill 2131689586 to 2131689593 in label, text
         * pairs. The arg1_layout to arg8_layout ids start far higher, at 2131689889, with gaps of
         * three or four (889, 893, 896, 899, 902, 906, 910, 914) because other ids such as
         * priority_seeker 2131689891 fall between them. The layout ids cannot be computed from one
         * another.
         */
        public static final int arg1_label = 2131689586;
        public static final int arg1_layout = 2131689889;
        public static final int arg1_text = 2131689587;
        public static final int arg2_label = 2131689588;
        public static final int arg2_layout = 2131689893;
        public static final int arg2_text = 2131689589;
        public static final int arg3_label = 2131689590;
        public static final int arg3_layout = 2131689896;
        public static final int arg3_text = 2131689591;
        public static final int arg4_label = 2131689592;
        public static final int arg4_layout = 2131689899;
        public static final int arg4_text = 2131689593;
        public static final int arg5_layout = 2131689902;
        public static final int arg6_layout = 2131689906;
        public static final int arg7_layout = 2131689910;
        public static final int arg8_layout = 2131689914;
        public static final int arg_container = 2131689607;
        public static final int args_layout = 2131689584;
        /**
         * The arrow values pair each direction with the _alt of a different one: arrow_left
         * 2131689980, arrow_right_alt 981, arrow_right 982, arrow_left_alt 983, arrow_down 984,
         * arrow_up_alt 985, arrow_up 986, arrow_down_alt 987. Adjacent values do not mean the same
         * direction.
         */
        public static final int arrow_down = 2131689984;
        public static final int arrow_down_alt = 2131689987;
        public static final int arrow_left = 2131689980;
        public static final int arrow_left_alt = 2131689983;
        public static final int arrow_right = 2131689982;
        public static final int arrow_right_alt = 2131689981;
        public static final int arrow_up = 2131689986;
        public static final int arrow_up_alt = 2131689985;
        public static final int ask_profile_checkbox = 2131690340;
        public static final int ask_profile_layout = 2131690338;
        public static final int async = 2131689539;
        /**
         * auto, dark and light are 2131689575 to 2131689577, one above wide, which is written
         * later as 0x7f0f0066 (2131689574). Mixing notations hides such neighbours.
         */
        public static final int auto = 2131689575;
        public static final int auto_collapse_layout = 2131690364;
        public static final int auto_collapse_seeker = 2131690367;
        public static final int auto_collapse_value = 2131690366;
        public static final int backup_user_vars_checkbox = 2131690073;
        public static final int badge = 2131689681;
        public static final int blocking = 2131689540;
        public static final int bool = 2131689687;
        /**
         * bottom is 2131689523 and opens an unbroken run through center, center_horizontal,
         * center_vertical, clip_horizontal, clip_vertical, end, fill, fill_horizontal,
         * fill_vertical, left, right and start at 2131689535. top, written later as 0x7f0f0040, is
         * 2131689536 and closes it, with none at 2131689537 next.
         */
        public static final int bottom = 2131689523;
        public static final int bottom_bar_shadow = 2131689812;
        public static final int bottom_header_shadow = 2131689993;
        public static final int bottom_row_buttons = 2131689701;
        public static final int bottom_row_buttons2 = 2131689713;
        public static final int bottom_tools = 2131689813;
        public static final int bottom_tools_shadow = 2131689635;
        /**
         * bt_check_time_layout 2131690190 is one of six four-id groups spaced four apart. After
         * settings_divider_screen_on 2131690182 and the three appcheck ids, the groups begin at
         * launch 186, bt 190, wifi 194, gps 198, loc 202 and gps timeout 206.
         * bt_check_timeout_layout 2131690264 belongs to a later run after
         * settings_divider_screen_off_or_on 2131690263, with the wifi timeout group at 268,
         * new_cell_api at 272 and adb logcat at 276.
         */
        public static final int bt_check_time_edit = 2131690192;
        public static final int bt_check_time_layout = 2131690190;
        public static final int bt_check_timeout_edit = 2131690266;
        public static final int bt_check_timeout_layout = 2131690264;
        /**
         * The button_..._help ids do not form a block. Each sits right after the control of its
         * own group, so button_accel_when_off_help 2131690226 follows accel_when_off_spinner
         * 2131690225, while button_add, at 2131689824, lies in another region altogether.
         */
        public static final int button_accel_when_off_help = 2131690226;
        public static final int button_adb_wifi_logcat_help = 2131690279;
        public static final int button_adb_wifi_port_help = 2131690082;
        public static final int button_add = 2131689824;
        public static final int button_add_action = 2131689818;
        public static final int button_add_element = 2131689957;
        public static final int button_algorithm_help = 2131690040;
        public static final int button_all = 2131689641;
        public static final int button_all_days = 2131689710;
        public static final int button_allow_ext_help = 2131690089;
        public static final int button_app = 2131689638;
        public static final int button_appshortcuts_help = 2131690019;
        public static final int button_auto_collapse_help = 2131690368;
        public static final int button_backup_user_vars_help = 2131690074;
        public static final int button_brush_width = 2131689718;
        public static final int button_bt_check_time_help = 2131690193;
        public static final int button_bt_check_timeout_help = 2131690267;
        public static final int button_change_track_help = 2131690068;
        /**
         * The variable dialog ids interleave both notations. layout_variable_value is 2131689931
         * and text_variable_value, written 0x7f0f01cc, is 2131689932.
         * button_choose_profile_variable_value is 933, the display name and description text ids
         * are 934 and 935, and layout_variable_value_exported is 936. text_variable_value_exported
         * (0x7f0f01d1) is 937, checkbox_exported_value_same_as_value is 938, this exported chooser
         * is 939 and button_remove_variable is 940.
         */
        public static final int button_choose_profile_variable_value = 2131689933;
        public static final int button_choose_profile_variable_value_exported = 2131689939;
        public static final int button_clock_alarms_help = 2131690171;
        public static final int button_command_textsize_help = 2131690359;
        public static final int button_comments_done = 2131689923;
        /**
         * Here the help id comes before the button it belongs to: button_cooldown_help is
         * 2131689894 and button_cooldown is 2131689895. The priority group has the same order,
         * with button_priority_help at 890 before priority_seeker 891 and priority_value 892.
         */
        public static final int button_cooldown = 2131689895;
        public static final int button_cooldown_help = 2131689894;
        public static final int button_crop = 2131689658;
        public static final int button_custom_not_task_help = 2131690156;
        public static final int button_custom_pulldown_help = 2131690167;
        public static final int button_debugsd_help = 2131690118;
        public static final int button_delete_help = 2131689905;
        /**
         * These rows each have a leading id, a button and a help id in that order. They are
         * delete_label 903, button_delete_on_disable 904 and button_delete_help 905, then
         * pl_restore_settings 907, button_restore_settings 908 and button_restore_help 909.
         * pl_enforce_task_order is 911 with its button at 912 and help at 913. Each run stops just
         * short of the next argN_layout value, here 906 and 910.
         */
        public static final int button_delete_on_disable = 2131689904;
        public static final int button_device_owner_enabled_help = 2131690104;
        /**
         * The doodle controls are consecutive although their names sort apart. doodle is
         * 2131689714, tools (written 0x7f0f00f3) is 2131689715, and button_doodle_undo 716,
         * button_doodle_clear 717, button_brush_width 718, button_doodle_brush 719 and
         * button_doodle_effect 720 follow, then colours at 721.
         */
        public static final int button_doodle_brush = 2131689719;
        public static final int button_doodle_clear = 2131689717;
        public static final int button_doodle_effect = 2131689720;
        public static final int button_doodle_undo = 2131689716;
        /**
         * The primary and _alt controls are not in the same value order. The primaries are
         * button_touch_mode 2131689954, button_element_picker 955 and button_zoom 958. The
         * alternates are button_zoom_alt 977, button_touch_mode_alt 978 and
         * button_element_picker_alt 979, just below arrow_left at 980.
         */
        public static final int button_element_picker = 2131689955;
        public static final int button_element_picker_alt = 2131689979;
        public static final int button_enabled = 2131689888;
        public static final int button_enforce_task_order = 2131689912;
        public static final int button_enforce_task_order_help = 2131689913;
        public static final int button_exit = 2131689793;
        public static final int button_extra_logging_help = 2131690114;
        public static final int button_factory_external_cache_help = 2131690109;
        public static final int button_focus_time_help = 2131690044;
        public static final int button_gesture_calibrate = 2131690281;
        public static final int button_gesture_match_radius_help = 2131690289;
        public static final int button_gesture_match_reset_time_help = 2131690293;
        public static final int button_gesture_match_sample_rate_initial_help = 2131690285;
        public static final int button_google_api_key_help = 2131690078;
        public static final int button_google_drive_backup_help = 2131690071;
        public static final int button_gps = 2131689806;
        public static final int button_gps_check_time_help = 2131690201;
        public static final int button_gps_check_timeout_help = 2131690209;
        public static final int button_grab = 2131689671;
        public static final int button_help = 2131689651;
        public static final int button_humidity_when_off_help = 2131690230;
        public static final int button_invert = 2131689640;
        public static final int button_iterations_help = 2131690036;
        public static final int button_keep_accessibility_running = 2131690180;
        public static final int button_keep_accessibility_running_help = 2131690181;
        public static final int button_lang_download = 2131690386;
        public static final int button_launch_check_time_help = 2131690189;
        public static final int button_left_one = 2131689815;
        public static final int button_light_when_off_help = 2131690234;
        /**
         * button_limit_repeats 2131689897 and its help 898 are separated from
         * button_limit_repeats_to_help 900 by arg4_layout at 899, with repeat_value_text at 901.
         */
        public static final int button_limit_repeats = 2131689897;
        public static final int button_limit_repeats_help = 2131689898;
        public static final int button_limit_repeats_to_help = 2131689900;
        public static final int button_list_builder_new = 2131689967;
        public static final int button_loc_check_time_help = 2131690205;
        public static final int button_lock_all_help = 2131690381;
        public static final int button_lock_code_help = 2131690377;
        public static final int button_lock_icon_colour_help = 2131690325;
        public static final int button_logging_enable_help = 2131690122;
        public static final int button_magnet_when_off_help = 2131690238;
        public static final int button_max_tasks_help = 2131690059;
        public static final int button_minus = 2131689737;
        public static final int button_monitor_fore_help = 2131690132;
        public static final int button_monitor_show_icon_help = 2131690136;
        public static final int button_monitor_show_icon_no_profiles_active_help = 2131690140;
        public static final int button_monitor_show_tasker_disabled_notification_help = 2131690144;
        public static final int button_monitor_trans_help = 2131690152;
        public static final int button_net = 2131689805;
        public static final int button_new = 2131689610;
        public static final int button_new_cell_api_help = 2131690275;
        public static final int button_nfc_detection_enabled_help = 2131690175;
        public static final int button_no_days = 2131689711;
        public static final int button_odd_days = 2131689712;
        public static final int button_off_check_time_help = 2131690214;
        public static final int button_off_check_timeout_help = 2131690218;
        public static final int button_ori_sensitivity_help = 2131690297;
        public static final int button_plus = 2131689675;
        public static final int button_pressure_when_off_help = 2131690242;
        public static final int button_priority_help = 2131689890;
        public static final int button_profile_variables_help = 2131689780;
        public static final int button_prox_when_off_help = 2131690246;
        public static final int button_qst_task_help = 2131690008;
        public static final int button_remove_variable = 2131689940;
        public static final int button_reset_action_error_notifications = 2131690054;
        public static final int button_restore_help = 2131689909;
        public static final int button_restore_settings = 2131689908;
        public static final int button_run_exit_on_startup_if_not_active = 2131689919;
        public static final int button_run_exit_on_startup_if_not_active_help = 2131689920;
        public static final int button_save_memory_help = 2131690092;
        public static final int button_secondary_app_enabled_help = 2131690032;
        public static final int button_services = 2131689639;
        public static final int button_share_tasker_data_after_export_help = 2131690350;
        public static final int button_show_in_notification = 2131689916;
        public static final int button_show_number_of_profiles_help = 2131690148;
        public static final int button_sm_help = 2131690222;
        public static final int button_step_when_off_help = 2131690250;
        public static final int button_structure_output_by_default_help = 2131690085;
        public static final int button_temp_when_off_help = 2131690254;
        public static final int button_toast_enable_help = 2131690048;
        public static final int button_touch_mode = 2131689954;
        public static final int button_touch_mode_alt = 2131689978;
        public static final int button_ui_hw_accel_help = 2131690329;
        public static final int button_undo = 2131689956;
        public static final int button_update_check_help = 2131690064;
        public static final int button_validate = 2131689792;
        public static final int button_var = 2131689656;
        public static final int button_wakeup_help = 2131690262;
        public static final int button_wifi_check_time_help = 2131690197;
        public static final int button_wifi_check_timeout_help = 2131690271;
        public static final int button_workaround_help = 2131690258;
        public static final int button_zoom = 2131689958;
        public static final int button_zoom_alt = 2131689977;
        public static final int cancel_action = 2131689832;
        public static final int cell_near_layout = 2131689670;
        public static final int center = 2131689524;
        public static final int center_horizontal = 2131689525;
        public static final int center_vertical = 2131689526;
        public static final int change_track_layout = 2131690065;
        public static final int change_track_spinner = 2131690067;
        public static final int checkbox = 2131689659;
        public static final int checkbox_block = 2131689971;
        public static final int checkbox_configure_on_import = 2131689928;
        public static final int checkbox_exported_value_same_as_value = 2131689938;
        public static final int checkbox_from = 2131690416;
        public static final int checkbox_immutable = 2131689930;
        public static final int checkbox_repeat = 2131689703;
        public static final int checkbox_structure_output = 2131689929;
        public static final int checkbox_to = 2131690424;
        public static final int choose = 2131689657;
        public static final int chronometer = 2131689840;
        public static final int clip_horizontal = 2131689527;
        public static final int clip_vertical = 2131689528;
        public static final int clock_alarms_spinner = 2131690170;
        public static final int code_grid = 2131689676;
        public static final int collision_help = 2131690407;
        public static final int collision_spinner = 2131690408;
        /**
         * colour_frameN and colourN alternate from 2131689722 to 2131689735, frame first. colourN
         * is 2131689723 + 2N and colour_frameN is one less. For N = 3 that gives 2131689729 and
         * 2131689728, matching colour3 and colour_frame3, and N = 6 gives 2131689735, the last
         * value of the run.
         */
        public static final int colour0 = 2131689723;
        public static final int colour1 = 2131689725;
        public static final int colour2 = 2131689727;
        public static final int colour3 = 2131689729;
        public static final int colour4 = 2131689731;
        public static final int colour5 = 2131689733;
        public static final int colour6 = 2131689735;
        public static final int colour_frame0 = 2131689722;
        public static final int colour_frame1 = 2131689724;
        public static final int colour_frame2 = 2131689726;
        public static final int colour_frame3 = 2131689728;
        public static final int colour_frame4 = 2131689730;
        public static final int colour_frame5 = 2131689732;
        public static final int colour_frame6 = 2131689734;
        public static final int colours = 2131689721;
        public static final int column_toggle = 2131689679;
        public static final int comma = 2131689764;
        public static final int command_profile_textsize_label = 2131690356;
        public static final int command_text_monospace_unwrapped_checkbox = 2131690362;
        public static final int command_text_monospace_unwrapped_help = 2131690363;
        public static final int command_text_monospace_unwrapped_label = 2131690361;
        public static final int command_text_monospace_unwrapped_layout = 2131690360;
        public static final int command_textsize_layout = 2131690355;
        public static final int command_textsize_seeker = 2131690358;
        public static final int command_textsize_value = 2131690357;
        /**
         * condition_label 2131689688, condition_var 689, condition_choose 690,
         * condition_java_object 691 and condition_add 692 are consecutive. condition_anchor 686
         * and bool 687 come just before them.
         */
        public static final int condition_add = 2131689692;
        public static final int condition_anchor = 2131689686;
        public static final int condition_choose = 2131689690;
        public static final int condition_java_object = 2131689691;
        public static final int condition_label = 2131689688;
        public static final int condition_layout = 2131689596;
        public static final int condition_text = 2131689598;
        public static final int condition_text_if = 2131689597;
        public static final int condition_var = 2131689689;
        public static final int confirm_app_exit = 2131690369;
        public static final int confirm_app_exit__help = 2131690372;
        public static final int confirm_app_exit_checkbox = 2131690371;
        public static final int confirm_app_exit_label = 2131690370;
        public static final int confirm_context_and_task_deletes_checkbox = 2131690346;
        public static final int confirm_context_and_task_deletes_layout = 2131690344;
        public static final int confirm_profile_deletes_checkbox = 2131690343;
        public static final int confirm_profile_deletes_layout = 2131690341;
        public static final int contact = 2131689553;
        public static final int content = 2131689604;
        public static final int content_frame = 2131689825;
        public static final int content_layout = 2131689961;
        public static final int content_scroller = 2131689605;
        /**
         * For the context rows N = one, two, three, the five ids layout, problem icon, icon, text
         * and logic icon sit at 2131689851 + 5(N-1) + 0 to 4. For three, the text id is 2131689851
         * + 10 + 3 = 2131689864. The four group has no logic_icon id, and its four values end at
         * 869, just below task_layout_one at 870.
         */
        public static final int context_layout_four = 2131689866;
        public static final int context_layout_one = 2131689851;
        public static final int context_layout_three = 2131689861;
        public static final int context_layout_two = 2131689856;
        public static final int context_problem_icon_four = 2131689867;
        public static final int context_problem_icon_one = 2131689852;
        public static final int context_problem_icon_three = 2131689862;
        public static final int context_problem_icon_two = 2131689857;
        public static final int context_text_four = 2131689869;
        public static final int context_text_one = 2131689854;
        public static final int context_text_three = 2131689864;
        public static final int context_text_two = 2131689859;
        /**
         * continue_on_error_layout, its label and checkbox are 2131689611 to 613. label_layout
         * (614), word_label (0x7f0f008f, so 615), label_checkbox (616) and label_edittext (617)
         * continue the run.
         */
        public static final int continue_on_error_checkbox = 2131689613;
        public static final int continue_on_error_label = 2131689612;
        public static final int continue_on_error_layout = 2131689611;
        public static final int copy = 2131689846;
        public static final int corner_radius_minus = 2131690391;
        public static final int corner_radius_plus = 2131690392;
        public static final int corner_radius_seeker = 2131690393;
        public static final int corner_radius_text = 2131690394;
        public static final int creation_date = 2131689925;
        public static final int custom_not_task_layout = 2131690153;
        public static final int custom_not_task_one_choose = 2131690159;
        public static final int custom_not_task_one_edit = 2131690158;
        public static final int custom_not_task_three_choose = 2131690163;
        public static final int custom_not_task_three_edit = 2131690162;
        public static final int custom_not_task_two_choose = 2131690161;
        public static final int custom_not_task_two_edit = 2131690160;
        public static final int custom_pulldown_layout = 2131690164;
        public static final int custom_pulldown_spinner = 2131690166;
        public static final int dark = 2131689576;
        public static final int date = 2131689561;
        public static final int day_view_type_spinner = 2131689707;
        /**
         * days, hours, minutes and seconds take 2131689646 to 2131689649, and label (650) and
         * button_help (651) follow them.
         */
        public static final int days = 2131689646;
        public static final int debugsd_checkbox = 2131690117;
        public static final int debugsd_layout = 2131690115;
        public static final int delete_label = 2131689903;
        public static final int demote_common_words = 2131689566;
        public static final int demote_rfc822_hostnames = 2131689567;
        public static final int details = 2131690002;
        public static final int device_owner_enabled_checkbox = 2131690103;
        public static final int dialog_button = 2131689704;
        public static final int dim = 2131689758;
        public static final int dim_height = 2131689989;
        public static final int dim_width = 2131689988;
        public static final int docs_online_checkbox = 2131690389;
        public static final int docs_online_layout = 2131690387;
        public static final int doodle = 2131689714;
        public static final int drag_margin = 2131689603;
        public static final int drag_mode_layout = 2131690319;
        public static final int drag_mode_spinner = 2131690321;
        public static final int edittext = 2131689664;
        public static final int edittext_match = 2131689973;
        public static final int element_container_layout = 2131689953;
        public static final int email = 2131689554;
        public static final int encryption_algorithm_layout = 2131690037;
        public static final int encryption_iterations_layout = 2131690033;
        public static final int end = 2131689529;
        public static final int end_padder = 2131689845;
        public static final int entity_tab_host = 2131689820;
        public static final int entity_tools = 2131689739;
        public static final int event_filter_layout = 2131689964;
        public static final int example_text = 2131689631;
        public static final int expand_icon = 2131690001;
        public static final int external_volume_button = 2131689752;
        /**
         * The debug section is a chain of four-id groups, each container followed by its label,
         * checkbox and help. settings_divider_debug is 2131690110, then extra_loggin_layout 111,
         * debugsd_layout 115, logging_enable_layout 119 and
         * settings_debugging_use_test_server_layout 123. The factory cache group before it sits at
         * 106 to 109.
         */
        public static final int extra_loggin_layout = 2131690111;
        public static final int extra_logging_checkbox = 2131690113;
        public static final int extras_container = 2131689672;
        public static final int factory_external_cache_checkbox = 2131690108;
        public static final int factory_external_cache_layout = 2131690106;
        public static final int faq_toggle = 2131689998;
        public static final int feature_checkbox = 2131689776;
        public static final int feature_label = 2131689775;
        public static final int feature_row = 2131689736;
        public static final int features_toggle = 2131689996;
        public static final int fileview = 2131689942;
        public static final int fill = 2131689530;
        public static final int fill_horizontal = 2131689531;
        public static final int fill_vertical = 2131689532;
        public static final int filter1_layout = 2131689968;
        public static final int filter2_layout = 2131689969;
        public static final int filter_buttons = 2131689994;
        public static final int filter_header_text = 2131689963;
        public static final int filter_text = 2131689677;
/**
 * Holds the nested ViewIds class, which lists view resource identifiers.
 */


        public static final int focus_time_edit = 2131690043;

        public static final int focus_time_layout = 2131690041;

        public static final int forever = 2131689541;

        public static final int frame = 2131689663;

        public static final int from_hint = 2131690422;

        /**
         * The gesture section is settings_divider_gestures 2131690280 and button_gesture_calibrate
         * 281, then three four-id groups in layout, label, edit, help order. They start at 282 for
         * the sample rate, 286 for the radius and 290 for the reset time, so
         * gesture_match_radius_edit is 286 + 2 = 288.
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

        /**
         * The three rows here order their ids differently. label_priority 2131690403 is followed
         * by priority_help 404 and priority_slider 405, and label_collision 406 by collision_help
         * 407 and collision_spinner 408. label_stay_awake 409 is followed by stay_awake_checkbox
         * 410 and then stay_awake_help 411.
         */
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

        /**
         * The licence ids interleave with hexadecimal text ids. licence_status_label is 2131689782
         * and text_status (0x7f0f0137) is 783. table_row_remaining 784 and
         * licence_time_remaining_label 785 come next, then text_remaining (0x7f0f013a) at 786 and
         * info at 787. table_row_key 788 and licence_key_label 789 follow, and text_key and
         * text_key_non_editable, 790 and 791, end the run.
         */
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

        /**
         * The lock section runs settings_divider_lock 2131690373, the lock_code group 374 to 377
         * and the lock_all group 378 to 381. The localization part follows with
         * settings_divider_localization 382, lang_layout 383, its label 384, spinner 385 and
         * button_lang_download 386. Within docs_online, the label (388) lies between layout 387
         * and checkbox 389.
         */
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

        /**
         * maperrorview 2131689804 is surrounded by ids from both notations. text_lat and text_lng
         * (0x7f0f0149, 0x7f0f014a) are 801 and 802, header_bar_top is 803, and button_net and
         * button_gps are 805 and 806. text_radius_label (0x7f0f014f) is 807, and radius_spinner is
         * 808.
         */
        public static final int maperrorview = 2131689804;


        public static final int marker = 2131689850;

        public static final int marker_layout = 2131689579;

        public static final int match_global_nicknames = 2131689569;

        public static final int match_type = 2131690003;

        /**
         * In this group the value id precedes the seeker: max_tasks_layout 2131690055, its label
         * 056, max_tasks_value 057, max_tasks_seeker 058, help 059. The text size and auto
         * collapse groups keep that order, e.g. auto_collapse_value 366 before
         * auto_collapse_seeker 367. The label of the command text size group is
         * command_profile_textsize_label at 356.
         */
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

        /**
         * After settings_divider_monitor_general 2131690128, four-id groups follow in container,
         * label, checkbox, help order: the fore group at 129, show icon at 133, show icon with no
         * profiles active at 137, the disabled notification group at 141 and
         * show_number_of_profiles at 145. monitore_fore_layout is the container name in the first
         * group.
         */
        public static final int monitore_fore_layout = 2131690129;

        /**
         * This group has five ids because not_icon sits inside it. monitore_trans_layout is
         * 2131690149, settings_monitor_trans_label 150, not_icon 151 and button_monitor_trans_help
         * 152. The custom_not_task group that follows ends with three edit and choose pairs at 158
         * to 163.
         */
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

        public static final int np1 = 2131689693;

        public static final int np2 = 2131689694;

        public static final int np3 = 2131689695;

        public static final int np4 = 2131689696;

        /**
         * settings_divider_screen_off is 2131690210. Three four-id groups follow, off_check_time
         * at 211, off_check_timeout at 215 and sm at 219, each in container, label, control, help
         * order. The next value, 223, opens the *_when_off series.
         */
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
         * pl_days, pl_hours, pl_mins and pl_secs take 2131689697 to 2131689700 and come straight
         * after the four np ids at 693 to 696. bottom_row_buttons 701, label_repeat 702 and
         * checkbox_repeat 703 follow.
         */
        public static final int pl_days = 2131689697;

        public static final int pl_enforce_task_order = 2131689911;

        /**
         * The event filter ids pair an outer and an inner control. filter1_layout 2131689968 and
         * filter2_layout 969 come first, then pl_event_filter_checkbox 970 with checkbox_block
         * 971, pl_event_filter_edittext 972 with edittext_match 973, and pl_event_filter_spinner
         * 974 with spinner_filter 975.
         */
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

        /**
         * After qst_task_layout 2131690006, its label 007, help 008 and qst_actions_content 009
         * come three edit and choose pairs at 010 to 015. The edit id is first in each pair, e.g.
         * qst_task_two_edit 012 and qst_task_two_choose 013. appshortcut_layout at 016 comes right
         * after.
         */
        public static final int qst_task_layout = 2131690006;

        public static final int qst_task_one_choose = 2131690011;

        public static final int qst_task_one_edit = 2131690010;

        public static final int qst_task_three_choose = 2131690015;

        public static final int qst_task_three_edit = 2131690014;

        public static final int qst_task_two_choose = 2131690013;

        public static final int qst_task_two_edit = 2131690012;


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
         * These three rows name their container with an _id suffix and run id, checkbox, help_id.
         * They are the advanced export options at 2131690093 to 095, export light at 096 to 098
         * and permission on app exit at 099 to 101. settings_device_owner_enabled follows at 102.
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

        /**
         * The four tab containers are not in the numeric order their names suggest:
         * tab_three_layout 2131690005, tab_four_layout 060, tab_two_layout 127, tab_one_layout
         * 298. Each is followed by the first id of its own section, e.g. tab_one_layout by
         * settings_divider_ui_general at 299.
         */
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

        /**
         * This is the last decimal literal in ViewIds. task_layout_one is 2131689870, which is
         * 0x7f0f018e, and task_layout_two just below, 0x7f0f0196, is 2131689878. Hexadecimal
         * literals starting 0x7f stay below Integer.MAX_VALUE, 2147483647, so they are positive
         * ints like the decimal ones; a literal of 0x80000000 or more would be a negative int.
         */
        public static final int task_layout_one = 2131689870;
// Holds nested classes of resource identifiers for view IDs and drawables.
	
		public static final int task_layout_two=0x7f0f0196;
		public static final int task_lock_icon_one=0x7f0f0193;
		public static final int task_lock_icon_two=0x7f0f019c;
		public static final int task_problem_icon_one=0x7f0f0194;
		public static final int task_problem_icon_two=0x7f0f019d;
		public static final int task_text_one_line_one=0x7f0f0190;
		public static final int task_text_one_line_three=0x7f0f0192;
		public static final int task_text_one_line_two=0x7f0f0191;
		public static final int task_text_two_line_one=0x7f0f0198;
		public static final int task_text_two_line_three=0x7f0f019a;
		public static final int task_text_two_line_two=0x7f0f0199;
		public static final int temp_when_off_layout=0x7f0f030b;
		public static final int temp_when_off_spinner=0x7f0f030d;
		/**
		 * 0x7f0f0058 is 2131689560, between satellite 2131689559 and date 2131689561.
		 */
		public static final int terrain=0x7f0f0058;
		/**
		 * text, text2 and title, 0x7f0f0030 to 0x7f0f0032, are 2131689520 to 2131689522. They sit
		 * after tag_window_insets_animation_callback 2131689519 and before bottom 2131689523.
		 */
		public static final int text=0x7f0f0030;
		/**
		 * text1 (0x7f0f004f) and thing_proto (0x7f0f0050) are 2131689551 and 2131689552, between
		 * large_icon_uri 2131689550 and contact 2131689553.
		 */
		public static final int text1=0x7f0f004f;
		public static final int text2=0x7f0f0031;
		/**
		 * The toast ids mix notations in one run: toast_layout_root 0x7f0f039e is 2131690398 and
		 * imageView_toast is 2131690399. textView_toast_title (0x7f0f03a0) is 2131690400 and
		 * textView_toast (0x7f0f03a1) is 2131690401, followed by tab_separator at 402.
		 */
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
		/**
		 * The theme group is 0x7f0f0345 to 0x7f0f0347, i.e. 2131690309 to 2131690311 in layout,
		 * label, spinner order. accent_view, 2131690312, follows it. The tips group just before is
		 * tips_layout 306, settings_tips_label 307 and tips_checkbox 308.
		 */
		public static final int theme_label=0x7f0f0346;
		public static final int theme_layout=0x7f0f0345;
		public static final int theme_spinner=0x7f0f0347;
		public static final int thing_proto=0x7f0f0050;
		public static final int time=0x7f0f016f;
		/**
		 * The _from and _to groups are parallel, each _to id eight above its _from partner.
		 * checkbox_from is 2131690416 and checkbox_to 424; swap is 417 and 425, time 418 and 426,
		 * var_layout 419 and 427, var 420 and 428, var_select 421 and 429, from_hint 422 and
		 * to_hint 430. repeat_type_spinner 423 sits between the two groups.
		 */
		public static final int time_from=0x7f0f03b2;
		/**
		 * titles (0x7f0f01d7) and time_header (0x7f0f01d8) are 2131689943 and 2131689944. They
		 * fill the gap between fileview 942 and status_header 945, and id_header 946 and
		 * name_header 947 follow.
		 */
		public static final int time_header=0x7f0f01d8;
		public static final int time_to=0x7f0f03ba;
		public static final int times=0x7f0f0120;
		/**
		 * tint_button, 0x7f0f0128, is 2131689768. group_spinner (767) comes before it, and
		 * next_tint_button (769), previous_tint_button (770) and icon_grid (771) after.
		 */
		public static final int tint_button=0x7f0f0128;
		public static final int tips_checkbox=0x7f0f0344;
		public static final int tips_layout=0x7f0f0342;
		public static final int title=0x7f0f0032;
		public static final int titles=0x7f0f01d7;
		public static final int to_hint=0x7f0f03be;
		/**
		 * The toast setting row is 0x7f0f023d (2131690045) for the layout, the decimal
		 * settings_toast_enable_label at 046, 0x7f0f023f (047) for the checkbox and
		 * button_toast_enable_help at 048.
		 */
		public static final int toast_enable_checkbox=0x7f0f023f;
		public static final int toast_enable_layout=0x7f0f023d;
		public static final int toast_layout_root=0x7f0f039e;
		/**
		 * The tool ids run text_preview 0x7f0f010a (2131689738), entity_tools 739, tool_button_one
		 * 740, tool_button_two 741, tool_button_three 742 and tool_filter_text 743, with
		 * pri_layout at 744. The names sort one, three, two, but the values rise one, two, three.
		 */
		public static final int tool_button_one=0x7f0f010c;
		public static final int tool_button_three=0x7f0f010e;
		public static final int tool_button_two=0x7f0f010d;
		public static final int tool_filter_text=0x7f0f010f;
		public static final int tools=0x7f0f00f3;
		public static final int tools_layout=0x7f0f0126;
		public static final int top=0x7f0f0040;
		public static final int type=0x7f0f0210;
		/**
		 * ui_hw_accel_layout 0x7f0f0356 is 2131690326, with settings_ui_hw_accel_label 327,
		 * checkbox 0x7f0f0358 (328) and button_ui_hw_accel_help 329.
		 */
		public static final int ui_hw_accel_checkbox=0x7f0f0358;
		public static final int ui_hw_accel_layout=0x7f0f0356;
		/**
		 * update_check_layout 0x7f0f024d is 2131690061, directly after tab_four_layout 2131690060,
		 * and update_check_spinner 0x7f0f024f is 063. The label (062) and help (064) are decimal.
		 */
		public static final int update_check_layout=0x7f0f024d;
		public static final int update_check_spinner=0x7f0f024f;
		public static final int url=0x7f0f005d;
		public static final int use_tasker_2024_checkbox=0x7f0f035c;
		public static final int use_tasker_2024_help=0x7f0f035d;
		public static final int use_tasker_2024_label=0x7f0f035b;
		public static final int use_tasker_2024_layout=0x7f0f035a;
		/**
		 * The toggles run filter_buttons 2131689994, userdata_toggle (0x7f0f020b) 995,
		 * features_toggle 996, userguide_toggle (0x7f0f020d) 997 and faq_toggle 998.
		 */
		public static final int userdata_toggle=0x7f0f020b;
		public static final int userguide_toggle=0x7f0f020d;
		public static final int value=0x7f0f012d;
		public static final int var_from=0x7f0f03b4;
		public static final int var_layout_from=0x7f0f03b3;
		public static final int var_layout_to=0x7f0f03bb;
		public static final int var_select_from=0x7f0f03b5;
		public static final int var_select_to=0x7f0f03bd;
		public static final int var_to=0x7f0f03bc;
		public static final int variable=0x7f0f03bf;
		/**
		 * workaround_layout 0x7f0f030f (2131690255) and wakeup_layout 0x7f0f0313 (2131690259)
		 * continue the four-apart spacing of the *_when_off layouts. Each is followed by a decimal
		 * label, a hexadecimal checkbox and a decimal help id. button_wakeup_help at 262 is
		 * followed by settings_divider_screen_off_or_on at 263.
		 */
		public static final int wakeup_checkbox=0x7f0f0315;
		public static final int wakeup_layout=0x7f0f0313;
		/**
		 * week_day_grid 0x7f0f00ed is 2131689709, after month_grid 706, day_view_type_spinner 707
		 * and month_day_grid 708. word_months (0x7f0f00e9, 705) sits after dialog_button 704, and
		 * the day buttons 710 to 712 follow.
		 */
		public static final int week_day_grid=0x7f0f00ed;
		public static final int wide=0x7f0f0066;
		/**
		 * width (0x7f0f011f) and times (0x7f0f0120) are 2131689759 and 2131689760, after dim
		 * 2131689758 and before height 2131689761 and pos 2131689762. tools_layout (0x7f0f0126) is
		 * 2131689766, just before group_spinner 767.
		 */
		public static final int width=0x7f0f011f;
		/**
		 * wifi_check_time_layout 0x7f0f02d2 is 2131690194, the third group in the screen-on run
		 * that starts with launch_check_time_layout at 186. Its edit, 0x7f0f02d4, is 196.
		 */
		public static final int wifi_check_time_edit=0x7f0f02d4;
		public static final int wifi_check_time_layout=0x7f0f02d2;
		/**
		 * wifi_check_timeout_layout 0x7f0f031c is 2131690268, four above bt_check_timeout_layout
		 * 2131690264. wifi_check_timeout_edit 0x7f0f031e is 270, and new_cell_api_layout starts
		 * the next group at 272.
		 */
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
		 * These six values are 0x7f0f0092 to 0x7f0f0097, or 2131689618 to 2131689623, just above
		 * label_edittext 2131689617. mapview, listed after button_ok, is the lowest at 0x7f0f0092,
		 * and button_ok is the highest at 0x7f0f0097. They are still ViewIds members; the class's
		 * closing brace comes after them.
		 */
		public static final int button_cancel=0x7f0f0096;
		public static final int button_ok=0x7f0f0097;
		public static final int mapview=0x7f0f0092;
		public static final int radius_selection=0x7f0f0093;
		public static final int seek_radius=0x7f0f0094;
		public static final int spinner_radius=0x7f0f0095;
    }

	/**
	 * Holds drawable identifiers in the 0x7f02.... range. Some stretches are hexadecimal literals
	 * and others decimal, e.g. 2130838126 is 0x7f02026e. Source order follows name groups, not
	 * values: the colour_orange entries near the top hold some of the highest values.
	 */
	public static final class Drawables {
		/**
		 * alert_decagram_outline is 0x7f020001, one above defaultDrawable (0x7f020000), which is
		 * listed further down by name. animation_loading, badge_background, bubble_background and
		 * bubble_text_background continue at 0x7f020002 to 0x7f020005.
		 */
		public static final int alert_decagram_outline=0x7f020001;

		public static final int animation_loading=0x7f020002;

		public static final int badge_background=0x7f020003;

		public static final int bubble_background=0x7f020004;

		public static final int bubble_text_background=0x7f020005;

		/**
		 * The orange shades occupy 0x7f02070c to 0x7f020719, directly after the last loading entry
		 * at the end of the class (0x7f02070b).
		 */
		public static final int colour_orange100 = 0x7f02070c;
		public static final int colour_orange200 = 0x7f02070d;
		public static final int colour_orange300 = 0x7f02070e;
		public static final int colour_orange400 = 0x7f02070f;
		/**
		 * colour_orange50 takes 0x7f020710, between 400 (0x7f02070f) and 500 (0x7f020711). That is
		 * string order of the suffixes, not numeric order, so a shade's value cannot be derived
		 * from its number.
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
		 * colour_ab_overlay_dark through colour_white fill 0x7f02071a to 0x7f020724. The values
		 * after them go to notification_template_icon_bg (0x7f020725),
		 * notification_template_icon_low_bg (0x7f020726) and zzz_adaptive___background_1
		 * (0x7f020727), all listed much later.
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

		/**
		 * 0x7f020006 is followed in value by the eighteen entries listed next, 0x7f020007 to
		 * 0x7f020018.
		 */
		public static final int common_full_open_on_phone=0x7f020006;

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

		public static final int cust_ambilwarna_hue=0x7f020019;

		/**
		 * The cust_ entries form one unbroken run of forty-two values, 0x7f020019 to 0x7f020042,
		 * ending with cust_zip.
		 */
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
		 * 0x7f020000 is the bottom of the drawable range, listed here between cust_zip and
		 * factory_stub_drawable by name.
		 */
		public static final int defaultDrawable=0x7f020000;

		/**
		 * 0x7f020043 follows cust_zip (0x7f020042). After it come the two entries at 0x7f020044
		 * and 0x7f020045, then hd_aaa_conv_a at 0x7f020046.
		 */
		public static final int factory_stub_drawable=0x7f020043;

		public static final int googleg_disabled_color_18=0x7f020044;
		public static final int googleg_standard_color_18=0x7f020045;


		/**
		 * hd_aaa_conv_a, 0x7f020046, opens the hd_ run. It rises by one per entry to
		 * hd_social_add_person at 0x7f02011a, then continues with hd_social_cc_bcc at 0x7f02011b,
		 * which is written after the hl_ block.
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
		/**
		 * 0x7f02011a is followed in value by hd_social_cc_bcc, 0x7f02011b, declared after the
		 * first part of the hl_ entries.
		 */
		public static final int hd_social_add_person=0x7f02011a;
// Drawable resource identifiers.
        public static final int hl_aaa_conv_a=0x7f0201f0;
          /**
           * hl_aaa_conv_a, declared just above, is 0x7f0201f0, one above hd_zzz_tasker
           * (0x7f0201ef), which appears much later in the listing. The hl_ values continue from
           * here by one per entry.
           */
          public static final int hl_aaa_conv_zoom_in=0x7f0201f1;
          public static final int hl_aaa_conv_zoom_out=0x7f0201f2;
          public static final int hl_aaa_ext_achievement=0x7f0201f3;
          public static final int hl_aaa_ext_anchor=0x7f0201f4;
          public static final int hl_aaa_ext_android=0x7f0201f5;
          public static final int hl_aaa_ext_armchair=0x7f0201f6;
          public static final int hl_aaa_ext_ball=0x7f0201f7;
          public static final int hl_aaa_ext_barcode_1=0x7f0201f8;
          public static final int hl_aaa_ext_bike=0x7f0201f9;
          public static final int hl_aaa_ext_book=0x7f0201fa;
          public static final int hl_aaa_ext_brush=0x7f0201fb;
          public static final int hl_aaa_ext_bug=0x7f0201fc;
          public static final int hl_aaa_ext_bulb=0x7f0201fd;
          public static final int hl_aaa_ext_car=0x7f0201fe;
          public static final int hl_aaa_ext_coffee=0x7f0201ff;
          public static final int hl_aaa_ext_contrast=0x7f020200;
          public static final int hl_aaa_ext_creditcard=0x7f020201;
          public static final int hl_aaa_ext_drag=0x7f020202;
          public static final int hl_aaa_ext_dropbox=0x7f020203;
          public static final int hl_aaa_ext_export=0x7f020204;
          public static final int hl_aaa_ext_flag=0x7f020205;
          public static final int hl_aaa_ext_gear=0x7f020206;
          public static final int hl_aaa_ext_glasses=0x7f020207;
          public static final int hl_aaa_ext_guitar=0x7f020208;
          public static final int hl_aaa_ext_halt=0x7f020209;
          public static final int hl_aaa_ext_home=0x7f02020a;
          public static final int hl_aaa_ext_import=0x7f02020b;
          public static final int hl_aaa_ext_io=0x7f02020c;
          public static final int hl_aaa_ext_knight=0x7f02020d;
          public static final int hl_aaa_ext_link=0x7f02020e;
          public static final int hl_aaa_ext_magnet=0x7f02020f;
          public static final int hl_aaa_ext_music_1=0x7f020210;
          public static final int hl_aaa_ext_music_2=0x7f020211;
          public static final int hl_aaa_ext_navigate=0x7f020212;
          public static final int hl_aaa_ext_overflow=0x7f020213;
          public static final int hl_aaa_ext_phone_missed=0x7f020214;
          public static final int hl_aaa_ext_pill=0x7f020215;
          public static final int hl_aaa_ext_puzzle=0x7f020216;
          public static final int hl_aaa_ext_rain=0x7f020217;
          public static final int hl_aaa_ext_rocket=0x7f020218;
          public static final int hl_aaa_ext_shield=0x7f020219;
          public static final int hl_aaa_ext_show=0x7f02021a;
          public static final int hl_aaa_ext_signal=0x7f02021b;
          public static final int hl_aaa_ext_sort_2=0x7f02021c;
          public static final int hl_aaa_ext_sun=0x7f02021d;
          public static final int hl_aaa_ext_tiles_small=0x7f02021e;
          public static final int hl_aaa_ext_umbrella=0x7f02021f;
          public static final int hl_aaa_ext_wheel=0x7f020220;
          public static final int hl_aaa_nixx_bolt=0x7f020221;
          public static final int hl_aaa_nixx_button=0x7f020222;
          public static final int hl_aaa_nixx_plug=0x7f020223;
          public static final int hl_aaa_nixx_shape=0x7f020224;
          public static final int hl_aaa_nixx_touch=0x7f020225;
          public static final int hl_aaa_nixx_zoom=0x7f020226;
          public static final int hl_ab_aaa_conv_a=0x7f020227;
          public static final int hl_ab_aaa_ext_export=0x7f020228;
          public static final int hl_ab_aaa_ext_halt=0x7f020229;
          public static final int hl_ab_aaa_ext_io=0x7f02022a;
          public static final int hl_ab_aaa_ext_sort_2=0x7f02022b;
          public static final int hl_ab_action_help=0x7f02022c;
          public static final int hl_ab_action_search=0x7f02022d;
          public static final int hl_ab_action_settings=0x7f02022e;
          public static final int hl_ab_av_play=0x7f02022f;
          public static final int hl_ab_av_replay=0x7f020230;
          public static final int hl_ab_content_copy=0x7f020231;
          public static final int hl_ab_content_cut=0x7f020232;
          public static final int hl_ab_content_discard=0x7f020233;
          public static final int hl_ab_content_new=0x7f020234;
          public static final int hl_ab_content_paste=0x7f020235;
          public static final int hl_ab_content_remove=0x7f020236;
          public static final int hl_ab_device_access_location_found=0x7f020237;
          public static final int hl_ab_device_access_location_off=0x7f020238;
          public static final int hl_ab_device_access_not_secure=0x7f020239;
          public static final int hl_ab_device_access_secure=0x7f02023a;
          public static final int hl_ab_device_access_time=0x7f02023b;
          public static final int hl_ab_navigation_accept=0x7f02023c;
          public static final int hl_ab_navigation_back=0x7f02023d;
          public static final int hl_ab_navigation_collapse=0x7f02023e;
          public static final int hl_ab_navigation_expand=0x7f02023f;
          public static final int hl_ab_navigation_forward=0x7f020240;
          public static final int hl_action_about=0x7f020241;
          public static final int hl_action_help=0x7f020242;
          public static final int hl_action_search=0x7f020243;
          public static final int hl_action_settings=0x7f020244;
          public static final int hl_alerts_and_states_airplane_mode_off=0x7f020245;
          public static final int hl_alerts_and_states_airplane_mode_on=0x7f020246;
          public static final int hl_alerts_and_states_error=0x7f020247;
          public static final int hl_alerts_and_states_warning=0x7f020248;
          public static final int hl_av_add_to_queue=0x7f020249;
          public static final int hl_av_download=0x7f02024a;
          public static final int hl_av_fast_forward=0x7f02024b;
          public static final int hl_av_full_screen=0x7f02024c;
          public static final int hl_av_make_available_offline=0x7f02024d;
          public static final int hl_av_next=0x7f02024e;
          public static final int hl_av_pause=0x7f02024f;
          public static final int hl_av_pause_over_video=0x7f020250;
          public static final int hl_av_play=0x7f020251;
          public static final int hl_av_play_over_video=0x7f020252;
          public static final int hl_av_previous=0x7f020253;
          public static final int hl_av_repeat=0x7f020254;
          public static final int hl_av_replay=0x7f020255;
          public static final int hl_av_return_from_full_screen=0x7f020256;
          public static final int hl_av_rewind=0x7f020257;
          public static final int hl_av_shuffle=0x7f020258;
          public static final int hl_av_stop=0x7f020259;
          public static final int hl_av_upload=0x7f02025a;
          public static final int hl_collections_cloud=0x7f02025b;
          public static final int hl_collections_collection=0x7f02025c;
          public static final int hl_collections_go_to_today=0x7f02025d;
          public static final int hl_collections_labels=0x7f02025e;
          public static final int hl_collections_new_label=0x7f02025f;
          public static final int hl_collections_sort_by_size=0x7f020260;
          public static final int hl_collections_view_as_grid=0x7f020261;
          public static final int hl_collections_view_as_list=0x7f020262;
          public static final int hl_content_attachment=0x7f020263;
          public static final int hl_content_backspace=0x7f020264;
          public static final int hl_content_copy=0x7f020265;
          public static final int hl_content_cut=0x7f020266;
          public static final int hl_content_discard=0x7f020267;
          /**
           * This line holds two declarations, hl_content_edit (0x7f020268) and hl_content_email
           * (0x7f020269), so a search for either name lands here.
           */
          public static final int hl_content_edit=0x7f020268;          public static final int hl_content_email=0x7f020269;
          public static final int hl_content_event=0x7f02026a;
          public static final int hl_content_import_export=0x7f02026b;
          public static final int hl_content_merge=0x7f02026c;
          /**
           * This line holds hl_content_new (0x7f02026d) and hd_social_cc_bcc (0x7f02011b). From
           * here the hd_ run resumes through hd_social_share (0x7f020123). The hl_ run picks up
           * again later at hl_content_new_attachment, 2130838126, which is 0x7f02026e.
           */
          public static final int hl_content_new=0x7f02026d;          public static final int hd_social_cc_bcc=0x7f02011b;
        public static final int hd_social_chat=0x7f02011c;
        public static final int hd_social_forward=0x7f02011d;
        public static final int hd_social_group=0x7f02011e;
        public static final int hd_social_person=0x7f02011f;
        public static final int hd_social_reply=0x7f020120;
        public static final int hd_social_reply_all=0x7f020121;
        public static final int hd_social_send_now=0x7f020122;
        public static final int hd_social_share=0x7f020123;
        /**
         * hd_zzz_note_aaa_conv_a, 0x7f020124, opens the hd_zzz_note_ run, one above
         * hd_social_share (0x7f020123). The run rises by one per entry to hd_zzz_note_zzz_tasker
         * at 0x7f0201eb.
         */
        public static final int hd_zzz_note_aaa_conv_a=0x7f020124;
        public static final int hd_zzz_note_aaa_conv_zoom_in=0x7f020125;
        public static final int hd_zzz_note_aaa_conv_zoom_out=0x7f020126;
        public static final int hd_zzz_note_aaa_ext_achievement=0x7f020127;
        public static final int hd_zzz_note_aaa_ext_anchor=0x7f020128;
        public static final int hd_zzz_note_aaa_ext_android=0x7f020129;
        public static final int hd_zzz_note_aaa_ext_armchair=0x7f02012a;
        public static final int hd_zzz_note_aaa_ext_ball=0x7f02012b;
        public static final int hd_zzz_note_aaa_ext_barcode_1=0x7f02012c;
        public static final int hd_zzz_note_aaa_ext_bike=0x7f02012d;
        public static final int hd_zzz_note_aaa_ext_book=0x7f02012e;
        public static final int hd_zzz_note_aaa_ext_brush=0x7f02012f;
        public static final int hd_zzz_note_aaa_ext_bug=0x7f020130;
        public static final int hd_zzz_note_aaa_ext_bulb=0x7f020131;
        public static final int hd_zzz_note_aaa_ext_car=0x7f020132;
        public static final int hd_zzz_note_aaa_ext_coffee=0x7f020133;
        public static final int hd_zzz_note_aaa_ext_contrast=0x7f020134;
        public static final int hd_zzz_note_aaa_ext_creditcard=0x7f020135;
        public static final int hd_zzz_note_aaa_ext_drag=0x7f020136;
        public static final int hd_zzz_note_aaa_ext_dropbox=0x7f020137;
        public static final int hd_zzz_note_aaa_ext_export=0x7f020138;
        public static final int hd_zzz_note_aaa_ext_flag=0x7f020139;
        public static final int hd_zzz_note_aaa_ext_gear=0x7f02013a;
        public static final int hd_zzz_note_aaa_ext_glasses=0x7f02013b;
        public static final int hd_zzz_note_aaa_ext_guitar=0x7f02013c;
        public static final int hd_zzz_note_aaa_ext_halt=0x7f02013d;
        public static final int hd_zzz_note_aaa_ext_home=0x7f02013e;
        public static final int hd_zzz_note_aaa_ext_import=0x7f02013f;
        public static final int hd_zzz_note_aaa_ext_io=0x7f020140;
        public static final int hd_zzz_note_aaa_ext_knight=0x7f020141;
        public static final int hd_zzz_note_aaa_ext_link=0x7f020142;
        public static final int hd_zzz_note_aaa_ext_magnet=0x7f020143;
        public static final int hd_zzz_note_aaa_ext_music_1=0x7f020144;
        public static final int hd_zzz_note_aaa_ext_music_2=0x7f020145;
        public static final int hd_zzz_note_aaa_ext_navigate=0x7f020146;
        public static final int hd_zzz_note_aaa_ext_overflow=0x7f020147;
        public static final int hd_zzz_note_aaa_ext_phone_missed=0x7f020148;
        public static final int hd_zzz_note_aaa_ext_pill=0x7f020149;
        public static final int hd_zzz_note_aaa_ext_puzzle=0x7f02014a;
        public static final int hd_zzz_note_aaa_ext_rain=0x7f02014b;
        public static final int hd_zzz_note_aaa_ext_rocket=0x7f02014c;
        public static final int hd_zzz_note_aaa_ext_shield=0x7f02014d;
        public static final int hd_zzz_note_aaa_ext_show=0x7f02014e;
        public static final int hd_zzz_note_aaa_ext_signal=0x7f02014f;
        public static final int hd_zzz_note_aaa_ext_sort_2=0x7f020150;
        public static final int hd_zzz_note_aaa_ext_sun=0x7f020151;
        public static final int hd_zzz_note_aaa_ext_tiles_small=0x7f020152;
        public static final int hd_zzz_note_aaa_ext_umbrella=0x7f020153;
        public static final int hd_zzz_note_aaa_ext_wheel=0x7f020154;
        public static final int hd_zzz_note_aaa_nixx_bolt=0x7f020155;
        public static final int hd_zzz_note_aaa_nixx_button=0x7f020156;
        public static final int hd_zzz_note_aaa_nixx_plug=0x7f020157;
        public static final int hd_zzz_note_aaa_nixx_shape=0x7f020158;
        public static final int hd_zzz_note_aaa_nixx_touch=0x7f020159;
        public static final int hd_zzz_note_aaa_nixx_zoom=0x7f02015a;
        public static final int hd_zzz_note_action_about=0x7f02015b;
        public static final int hd_zzz_note_action_help=0x7f02015c;
        public static final int hd_zzz_note_action_search=0x7f02015d;
        public static final int hd_zzz_note_action_settings=0x7f02015e;
        public static final int hd_zzz_note_alerts_and_states_airplane_mode_off=0x7f02015f;
        public static final int hd_zzz_note_alerts_and_states_airplane_mode_on=0x7f020160;
        public static final int hd_zzz_note_alerts_and_states_error=0x7f020161;
        public static final int hd_zzz_note_alerts_and_states_warning=0x7f020162;
        public static final int hd_zzz_note_av_add_to_queue=0x7f020163;
        public static final int hd_zzz_note_av_download=0x7f020164;
        public static final int hd_zzz_note_av_fast_forward=0x7f020165;
        public static final int hd_zzz_note_av_full_screen=0x7f020166;
        public static final int hd_zzz_note_av_make_available_offline=0x7f020167;
        public static final int hd_zzz_note_av_next=0x7f020168;
        public static final int hd_zzz_note_av_pause=0x7f020169;
        public static final int hd_zzz_note_av_pause_over_video=0x7f02016a;
        public static final int hd_zzz_note_av_play=0x7f02016b;
        public static final int hd_zzz_note_av_play_over_video=0x7f02016c;
        public static final int hd_zzz_note_av_previous=0x7f02016d;
        public static final int hd_zzz_note_av_repeat=0x7f02016e;
        public static final int hd_zzz_note_av_replay=0x7f02016f;
        public static final int hd_zzz_note_av_return_from_full_screen=0x7f020170;
        public static final int hd_zzz_note_av_rewind=0x7f020171;
        public static final int hd_zzz_note_av_shuffle=0x7f020172;
        public static final int hd_zzz_note_av_stop=0x7f020173;
        public static final int hd_zzz_note_av_upload=0x7f020174;
        public static final int hd_zzz_note_collections_cloud=0x7f020175;
        public static final int hd_zzz_note_collections_collection=0x7f020176;
        public static final int hd_zzz_note_collections_go_to_today=0x7f020177;
        public static final int hd_zzz_note_collections_labels=0x7f020178;
        public static final int hd_zzz_note_collections_new_label=0x7f020179;
        public static final int hd_zzz_note_collections_sort_by_size=0x7f02017a;
        public static final int hd_zzz_note_collections_view_as_grid=0x7f02017b;
        public static final int hd_zzz_note_collections_view_as_list=0x7f02017c;
        public static final int hd_zzz_note_content_attachment=0x7f02017d;
        public static final int hd_zzz_note_content_backspace=0x7f02017e;
        public static final int hd_zzz_note_content_copy=0x7f02017f;
        public static final int hd_zzz_note_content_cut=0x7f020180;
        public static final int hd_zzz_note_content_discard=0x7f020181;
        /**
         * This line declares hd_zzz_note_content_edit (0x7f020182) and hd_zzz_note_content_email
         * (0x7f020183).
         */
        public static final int hd_zzz_note_content_edit=0x7f020182;        public static final int hd_zzz_note_content_email=0x7f020183;
        public static final int hd_zzz_note_content_event=0x7f020184;
        public static final int hd_zzz_note_content_import_export=0x7f020185;
        public static final int hd_zzz_note_content_merge=0x7f020186;
        public static final int hd_zzz_note_content_new=0x7f020187;
        public static final int hd_zzz_note_content_new_attachment=0x7f020188;
        public static final int hd_zzz_note_content_new_email=0x7f020189;
        public static final int hd_zzz_note_content_new_event=0x7f02018a;
        public static final int hd_zzz_note_content_new_picture=0x7f02018b;
        public static final int hd_zzz_note_content_paste=0x7f02018c;
        public static final int hd_zzz_note_content_picture=0x7f02018d;
        public static final int hd_zzz_note_content_read=0x7f02018e;
        public static final int hd_zzz_note_content_remove=0x7f02018f;
        public static final int hd_zzz_note_content_save=0x7f020190;
        public static final int hd_zzz_note_content_select_all=0x7f020191;
        public static final int hd_zzz_note_content_split=0x7f020192;
        public static final int hd_zzz_note_content_undo=0x7f020193;
        /**
         * This line declares hd_zzz_note_content_unread (0x7f020194) and
         * hd_zzz_note_device_access_accounts (0x7f020195).
         */
        public static final int hd_zzz_note_content_unread=0x7f020194;        public static final int hd_zzz_note_device_access_accounts=0x7f020195;
        public static final int hd_zzz_note_device_access_add_alarm=0x7f020196;
        public static final int hd_zzz_note_device_access_alarms=0x7f020197;
        public static final int hd_zzz_note_device_access_battery=0x7f020198;
        public static final int hd_zzz_note_device_access_bightness_low=0x7f020199;
        public static final int hd_zzz_note_device_access_bluetooth=0x7f02019a;
        public static final int hd_zzz_note_device_access_bluetooth_connected=0x7f02019b;
        public static final int hd_zzz_note_device_access_bluetooth_searching=0x7f02019c;
        public static final int hd_zzz_note_device_access_brightness_auto=0x7f02019d;
        public static final int hd_zzz_note_device_access_brightness_high=0x7f02019e;
        public static final int hd_zzz_note_device_access_brightness_medium=0x7f02019f;
        public static final int hd_zzz_note_device_access_call=0x7f0201a0;
        public static final int hd_zzz_note_device_access_camera=0x7f0201a1;
        public static final int hd_zzz_note_device_access_data_usage=0x7f0201a2;
        public static final int hd_zzz_note_device_access_dial_pad=0x7f0201a3;
        public static final int hd_zzz_note_device_access_end_call=0x7f0201a4;
        public static final int hd_zzz_note_device_access_flash_automatic=0x7f0201a5;
        public static final int hd_zzz_note_device_access_flash_off=0x7f0201a6;
        public static final int hd_zzz_note_device_access_flash_on=0x7f0201a7;
        public static final int hd_zzz_note_device_access_location_found=0x7f0201a8;
        public static final int hd_zzz_note_device_access_location_off=0x7f0201a9;
        public static final int hd_zzz_note_device_access_location_searching=0x7f0201aa;
        public static final int hd_zzz_note_device_access_mic=0x7f0201ab;
        public static final int hd_zzz_note_device_access_mic_muted=0x7f0201ac;
        public static final int hd_zzz_note_device_access_network_cell=0x7f0201ad;
        public static final int hd_zzz_note_device_access_network_wifi=0x7f0201ae;
        public static final int hd_zzz_note_device_access_new_account=0x7f0201af;
        public static final int hd_zzz_note_device_access_not_secure=0x7f0201b0;
        public static final int hd_zzz_note_device_access_ring_volume=0x7f0201b1;
        public static final int hd_zzz_note_device_access_screen_locked_to_landscape=0x7f0201b2;
        public static final int hd_zzz_note_device_access_screen_locked_to_portrait=0x7f0201b3;
        public static final int hd_zzz_note_device_access_screen_rotation=0x7f0201b4;
        public static final int hd_zzz_note_device_access_sd_storage=0x7f0201b5;
        public static final int hd_zzz_note_device_access_secure=0x7f0201b6;
        public static final int hd_zzz_note_device_access_storage=0x7f0201b7;
        public static final int hd_zzz_note_device_access_switch_camera=0x7f0201b8;
        public static final int hd_zzz_note_device_access_switch_video=0x7f0201b9;
        public static final int hd_zzz_note_device_access_time=0x7f0201ba;
        public static final int hd_zzz_note_device_access_usb=0x7f0201bb;
        public static final int hd_zzz_note_device_access_video=0x7f0201bc;
        public static final int hd_zzz_note_device_access_volume_muted=0x7f0201bd;
        public static final int hd_zzz_note_device_access_volume_on=0x7f0201be;
        public static final int hd_zzz_note_hardware_computer=0x7f0201bf;
        public static final int hd_zzz_note_hardware_dock=0x7f0201c0;
        public static final int hd_zzz_note_hardware_gamepad=0x7f0201c1;
        public static final int hd_zzz_note_hardware_headphones=0x7f0201c2;
        public static final int hd_zzz_note_hardware_headset=0x7f0201c3;
        public static final int hd_zzz_note_hardware_keyboard=0x7f0201c4;
        public static final int hd_zzz_note_hardware_mouse=0x7f0201c5;
        public static final int hd_zzz_note_hardware_phone=0x7f0201c6;
        /**
         * This line declares hd_zzz_note_images_crop (0x7f0201c7) and
         * hd_zzz_note_images_rotate_left (0x7f0201c8).
         */
        public static final int hd_zzz_note_images_crop=0x7f0201c7;        public static final int hd_zzz_note_images_rotate_left=0x7f0201c8;
        public static final int hd_zzz_note_images_rotate_right=0x7f0201c9;
        public static final int hd_zzz_note_images_slideshow=0x7f0201ca;
        public static final int hd_zzz_note_location_directions=0x7f0201cb;
        public static final int hd_zzz_note_location_map=0x7f0201cc;
        public static final int hd_zzz_note_location_place=0x7f0201cd;
        public static final int hd_zzz_note_location_web_site=0x7f0201ce;
        public static final int hd_zzz_note_navigation_accept=0x7f0201cf;
        public static final int hd_zzz_note_navigation_back=0x7f0201d0;
        public static final int hd_zzz_note_navigation_collapse=0x7f0201d1;
        public static final int hd_zzz_note_navigation_expand=0x7f0201d2;
        public static final int hd_zzz_note_navigation_forward=0x7f0201d3;
        public static final int hd_zzz_note_navigation_next_item=0x7f0201d4;
        public static final int hd_zzz_note_navigation_previous_item=0x7f0201d5;
        public static final int hd_zzz_note_navigation_refresh=0x7f0201d6;
        public static final int hd_zzz_note_rating_bad=0x7f0201d7;
        public static final int hd_zzz_note_rating_favorite=0x7f0201d8;
        public static final int hd_zzz_note_rating_good=0x7f0201d9;
        public static final int hd_zzz_note_rating_half_important=0x7f0201da;
        public static final int hd_zzz_note_rating_important=0x7f0201db;
        public static final int hd_zzz_note_rating_not_important=0x7f0201dc;
        public static final int hd_zzz_note_social_add_group=0x7f0201dd;
        public static final int hd_zzz_note_social_add_person=0x7f0201de;
        public static final int hd_zzz_note_social_cc_bcc=0x7f0201df;
        public static final int hd_zzz_note_social_chat=0x7f0201e0;
        public static final int hd_zzz_note_social_forward=0x7f0201e1;
        public static final int hd_zzz_note_social_group=0x7f0201e2;
        public static final int hd_zzz_note_social_person=0x7f0201e3;
        public static final int hd_zzz_note_social_reply=0x7f0201e4;
        public static final int hd_zzz_note_social_reply_all=0x7f0201e5;
        public static final int hd_zzz_note_social_send_now=0x7f0201e6;
        public static final int hd_zzz_note_social_share=0x7f0201e7;
	/**
	 * These entries are still members of Drawables, whatever their indentation, since the class
	 * body closes only at the end of the class. hd_zzz_note_zzz_solid_down, 0x7f0201e8, is one
	 * above hd_zzz_note_social_share (0x7f0201e7).
	 */
	public static final int hd_zzz_note_zzz_solid_down=0x7f0201e8;
	public static final int hd_zzz_note_zzz_solid_left=0x7f0201e9;
	public static final int hd_zzz_note_zzz_solid_up=0x7f0201ea;
	public static final int hd_zzz_note_zzz_tasker=0x7f0201eb;
	/**
	 * hd_zzz_solid_down to hd_zzz_tasker take 0x7f0201ec to 0x7f0201ef. The next value,
	 * 0x7f0201f0, belongs to hl_aaa_conv_a.
	 */
	public static final int hd_zzz_solid_down=0x7f0201ec;
	public static final int hd_zzz_solid_left=0x7f0201ed;
	public static final int hd_zzz_solid_up=0x7f0201ee;
	public static final int hd_zzz_tasker=0x7f0201ef;

	// Integer resource identifiers for icon drawables.
		public static final int hl_content_new_attachment = 2130838126;
		/**
		 * The values switch to decimal from here. The entry just above, hl_content_new_attachment,
		 * is 2130838126 (0x7f02026e), one above hl_content_new (0x7f02026d). This one, 2130838127,
		 * is 0x7f02026f, and the run rises by one per entry.
		 */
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
		 * hl_zzz_solid_down is 2130838222 (0x7f0202ce). This block ends with
		 * hl_zzz_tasker_disabled at 2130838225, and lightning takes the next value, 2130838226.
		 */
		public static final int hl_zzz_solid_down = 2130838222;
		public static final int hl_zzz_solid_left = 2130838223;
		public static final int hl_zzz_solid_up = 2130838224;
		public static final int hl_zzz_tasker_disabled = 2130838225;
		public static final int lightning = 2130838226;
		/**
		 * The thirty mb_ entries take 2130838227 (0x7f0202d3) to 2130838256 (0x7f0202f0), one
		 * apart in listing order.
		 */
		public static final int mb_action_delete = 2130838227;
		public static final int mb_action_help_outline = 2130838228;
		public static final int mb_action_https = 2130838229;
		public static final int mb_action_lock_open = 2130838230;
		public static final int mb_action_power_settings_new = 2130838231;
		public static final int mb_action_search = 2130838232;
		public static final int mb_action_settings = 2130838233;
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
		 * mw_action_3d_rotation, 2130838257 (0x7f0202f1), opens a decimal run that rises by one
		 * per entry up to mw_image_photo_album at 2130838921 (0x7f020589). An entry's value can be
		 * checked against its neighbour, not against its name.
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
		 * mw_av_forward_10, _30 and _5 are 2130838479, 2130838480 and 2130838481, in string order
		 * of the suffixes. mw_av_replay_10, _30 and _5 further down follow the same order.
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
		public static final int mw_browse_files_apps = 2130838535;
        public static final int mw_browse_files_file = 2130838536;
        public static final int mw_browse_files_url = 2130838537;
        public static final int mw_card_text_outline = 2130838538;
        public static final int mw_communication_business = 2130838539;
        public static final int mw_communication_call = 2130838540;
        public static final int mw_communication_call_end = 2130838541;
        public static final int mw_communication_call_made = 2130838542;
        public static final int mw_communication_call_merge = 2130838543;
        public static final int mw_communication_call_missed = 2130838544;
        public static final int mw_communication_call_missed_outgoing = 2130838545;
        public static final int mw_communication_call_received = 2130838546;
        public static final int mw_communication_call_split = 2130838547;
        public static final int mw_communication_chat = 2130838548;
        public static final int mw_communication_chat_bubble = 2130838549;
        public static final int mw_communication_chat_bubble_outline = 2130838550;
        public static final int mw_communication_clear_all = 2130838551;
        public static final int mw_communication_comment = 2130838552;
        public static final int mw_communication_contact_mail = 2130838553;
        public static final int mw_communication_contact_phone = 2130838554;
        public static final int mw_communication_contacts = 2130838555;
        public static final int mw_communication_dialer_sip = 2130838556;
        public static final int mw_communication_dialpad = 2130838557;
        public static final int mw_communication_email = 2130838558;
        public static final int mw_communication_forum = 2130838559;
        public static final int mw_communication_import_contacts = 2130838560;
        public static final int mw_communication_import_export = 2130838561;
        public static final int mw_communication_invert_colors_off = 2130838562;
        public static final int mw_communication_live_help = 2130838563;
        public static final int mw_communication_location_off = 2130838564;
        public static final int mw_communication_location_on = 2130838565;
        public static final int mw_communication_mail_outline = 2130838566;
        public static final int mw_communication_message = 2130838567;
        public static final int mw_communication_no_sim = 2130838568;
        public static final int mw_communication_phonelink_erase = 2130838569;
        public static final int mw_communication_phonelink_lock = 2130838570;
        public static final int mw_communication_phonelink_ring = 2130838571;
        public static final int mw_communication_phonelink_setup = 2130838572;
        public static final int mw_communication_portable_wifi_off = 2130838573;
        public static final int mw_communication_present_to_all = 2130838574;
        public static final int mw_communication_ring_volume = 2130838575;
        public static final int mw_communication_rss_feed = 2130838576;
        public static final int mw_communication_screen_share = 2130838577;
        public static final int mw_communication_speaker_phone = 2130838578;
        public static final int mw_communication_stay_current_landscape = 2130838579;
        public static final int mw_communication_stay_current_portrait = 2130838580;
        public static final int mw_communication_stop_screen_share = 2130838581;
        public static final int mw_communication_swap_calls = 2130838582;
        public static final int mw_communication_textsms = 2130838583;
        public static final int mw_communication_voicemail = 2130838584;
        public static final int mw_communication_vpn_key = 2130838585;
        public static final int mw_content_add = 2130838586;
        public static final int mw_content_add_box = 2130838587;
        public static final int mw_content_add_circle = 2130838588;
        public static final int mw_content_add_circle_outline = 2130838589;
        public static final int mw_content_archive = 2130838590;
        public static final int mw_content_backspace = 2130838591;
        public static final int mw_content_block = 2130838592;
        public static final int mw_content_content_copy = 2130838593;
        public static final int mw_content_content_cut = 2130838594;
        public static final int mw_content_content_paste = 2130838595;
        public static final int mw_content_delete_sweep = 2130838596;
        public static final int mw_content_drafts = 2130838597;
        public static final int mw_content_filter_list = 2130838598;
        public static final int mw_content_font_download = 2130838599;
        public static final int mw_content_forward = 2130838600;
        public static final int mw_content_gesture = 2130838601;
        public static final int mw_content_inbox = 2130838602;
        public static final int mw_content_low_priority = 2130838603;
        public static final int mw_content_move_to_inbox = 2130838604;
        public static final int mw_content_next_week = 2130838605;
        public static final int mw_content_redo = 2130838606;
        public static final int mw_content_remove = 2130838607;
        public static final int mw_content_remove_circle_outline = 2130838608;
        public static final int mw_content_reply = 2130838609;
        public static final int mw_content_reply_all = 2130838610;
        public static final int mw_content_report = 2130838611;
        public static final int mw_content_save = 2130838612;
        public static final int mw_content_select_all = 2130838613;
        public static final int mw_content_send = 2130838614;
        public static final int mw_content_sort = 2130838615;
        public static final int mw_content_text_format = 2130838616;
        public static final int mw_content_unarchive = 2130838617;
        public static final int mw_content_undo = 2130838618;
        public static final int mw_content_weekend = 2130838619;
        public static final int mw_device_access_alarms = 2130838620;
        public static final int mw_device_access_time = 2130838621;
        public static final int mw_device_airplanemode_inactive = 2130838622;
        public static final int mw_device_battery_20 = 2130838623;
        public static final int mw_device_battery_30 = 2130838624;
        public static final int mw_device_battery_50 = 2130838625;
        public static final int mw_device_battery_60 = 2130838626;
        public static final int mw_device_battery_80 = 2130838627;
        public static final int mw_device_battery_90 = 2130838628;
        public static final int mw_device_battery_alert = 2130838629;
        public static final int mw_device_battery_charging_20 = 2130838630;
        public static final int mw_device_battery_charging_30 = 2130838631;
        public static final int mw_device_battery_charging_50 = 2130838632;
        public static final int mw_device_battery_charging_60 = 2130838633;
        public static final int mw_device_battery_charging_80 = 2130838634;
        public static final int mw_device_battery_charging_90 = 2130838635;
        public static final int mw_device_battery_charging_full = 2130838636;
        public static final int mw_device_battery_full = 2130838637;
        public static final int mw_device_battery_unknown = 2130838638;
        public static final int mw_device_bluetooth = 2130838639;
        public static final int mw_device_bluetooth_connected = 2130838640;
        public static final int mw_device_bluetooth_disabled = 2130838641;
        public static final int mw_device_brightness_auto = 2130838642;
        public static final int mw_device_data_usage = 2130838643;
        public static final int mw_device_developer_mode = 2130838644;
        public static final int mw_device_devices = 2130838645;
        public static final int mw_device_dvr = 2130838646;
        public static final int mw_device_grapheq = 2130838647;
        public static final int mw_device_location_disabled = 2130838648;
        public static final int mw_device_location_searching = 2130838649;
        public static final int mw_device_network_wifi = 2130838650;
        public static final int mw_device_nfc = 2130838651;
        public static final int mw_device_screen_lock_landscape = 2130838652;
        public static final int mw_device_screen_lock_portrait = 2130838653;
        public static final int mw_device_screen_lock_rotation = 2130838654;
        public static final int mw_device_screen_rotation = 2130838655;
        public static final int mw_device_settings_system_daydream = 2130838656;
        public static final int mw_device_signal_cellular_0_bar = 2130838657;
        public static final int mw_device_signal_cellular_1_bar = 2130838658;
        public static final int mw_device_signal_cellular_2_bar = 2130838659;
        public static final int mw_device_signal_cellular_3_bar = 2130838660;
        public static final int mw_device_signal_cellular_4_bar = 2130838661;
        public static final int mw_device_signal_cellular_connected_no_internet_0_bar = 2130838662;
        public static final int mw_device_signal_cellular_connected_no_internet_1_bar = 2130838663;
        public static final int mw_device_signal_cellular_connected_no_internet_2_bar = 2130838664;
        public static final int mw_device_signal_cellular_connected_no_internet_3_bar = 2130838665;
        public static final int mw_device_signal_cellular_connected_no_internet_4_bar = 2130838666;
        public static final int mw_device_signal_cellular_null = 2130838667;
        public static final int mw_device_signal_cellular_off = 2130838668;
        public static final int mw_device_signal_wifi_0_bar = 2130838669;
        public static final int mw_device_signal_wifi_1_bar = 2130838670;
        public static final int mw_device_signal_wifi_1_bar_lock = 2130838671;
        public static final int mw_device_signal_wifi_2_bar = 2130838672;
        public static final int mw_device_signal_wifi_2_bar_lock = 2130838673;
        public static final int mw_device_signal_wifi_3_bar_lock = 2130838674;
        public static final int mw_device_signal_wifi_4_bar = 2130838675;
        public static final int mw_device_signal_wifi_4_bar_lock = 2130838676;
        public static final int mw_device_signal_wifi_off = 2130838677;
        public static final int mw_device_storage = 2130838678;
        public static final int mw_device_usb = 2130838679;
        public static final int mw_device_wallpaper = 2130838680;
        public static final int mw_device_widgets = 2130838681;
        public static final int mw_device_wifi_lock = 2130838682;
        public static final int mw_device_wifi_tethering = 2130838683;
        public static final int mw_editor_attach_file = 2130838684;
        public static final int mw_editor_attach_money = 2130838685;
        public static final int mw_editor_border_all = 2130838686;
        public static final int mw_editor_border_bottom = 2130838687;
        public static final int mw_editor_border_clear = 2130838688;
        public static final int mw_editor_border_color = 2130838689;
        public static final int mw_editor_border_horizontal = 2130838690;
        public static final int mw_editor_border_inner = 2130838691;
        public static final int mw_editor_border_left = 2130838692;
        public static final int mw_editor_border_outer = 2130838693;
        public static final int mw_editor_border_right = 2130838694;
        public static final int mw_editor_border_style = 2130838695;
        public static final int mw_editor_border_top = 2130838696;
        public static final int mw_editor_border_vertical = 2130838697;
        public static final int mw_editor_bubble_chart = 2130838698;
        public static final int mw_editor_drag_handle = 2130838699;
        public static final int mw_editor_format_align_center = 2130838700;
        public static final int mw_editor_format_align_justify = 2130838701;
        public static final int mw_editor_format_align_left = 2130838702;
        public static final int mw_editor_format_align_right = 2130838703;
        public static final int mw_editor_format_bold = 2130838704;
        public static final int mw_editor_format_clear = 2130838705;
        public static final int mw_editor_format_color_fill = 2130838706;
        public static final int mw_editor_format_color_reset = 2130838707;
        public static final int mw_editor_format_color_text = 2130838708;
        public static final int mw_editor_format_indent_decrease = 2130838709;
        public static final int mw_editor_format_indent_increase = 2130838710;
        public static final int mw_editor_format_ital = 2130838711;
        public static final int mw_editor_format_line_spacing = 2130838712;
        public static final int mw_editor_format_list_bulleted = 2130838713;
        public static final int mw_editor_format_list_numbered = 2130838714;
        public static final int mw_editor_format_paint = 2130838715;
        public static final int mw_editor_format_quote = 2130838716;
        public static final int mw_editor_format_shapes = 2130838717;
        public static final int mw_editor_format_size = 2130838718;
        public static final int mw_editor_format_strikethrough = 2130838719;
        public static final int mw_editor_format_textdirection_l_to_r = 2130838720;
        public static final int mw_editor_format_textdirection_r_to_l = 2130838721;
        public static final int mw_editor_format_underlined = 2130838722;
        public static final int mw_editor_functions = 2130838723;
        public static final int mw_editor_highlight = 2130838724;
        public static final int mw_editor_insert_chart = 2130838725;
        public static final int mw_editor_insert_comment = 2130838726;
        public static final int mw_editor_insert_drive_file = 2130838727;
        public static final int mw_editor_insert_emoticon = 2130838728;
        public static final int mw_editor_insert_invitation = 2130838729;
        public static final int mw_editor_insert_link = 2130838730;
        public static final int mw_editor_insert_photo = 2130838731;
        public static final int mw_editor_linear_scale = 2130838732;
        public static final int mw_editor_mode_comment = 2130838733;
        public static final int mw_editor_mode_edit = 2130838734;
        public static final int mw_editor_monetization_on = 2130838735;
        public static final int mw_editor_money_off = 2130838736;
        public static final int mw_editor_multiline_chart = 2130838737;
        public static final int mw_editor_pie_chart = 2130838738;
        public static final int mw_editor_pie_chart_outlined = 2130838739;
        public static final int mw_editor_publish = 2130838740;
        public static final int mw_editor_short_text = 2130838741;
        public static final int mw_editor_show_chart = 2130838742;
        public static final int mw_editor_space_bar = 2130838743;
        public static final int mw_editor_strikethrough_s = 2130838744;
        public static final int mw_editor_text_fields = 2130838745;
        public static final int mw_editor_title = 2130838746;
        public static final int mw_editor_vertical_align_bottom = 2130838747;
        public static final int mw_editor_vertical_align_center = 2130838748;
        public static final int mw_editor_vertical_align_top = 2130838749;
        public static final int mw_editor_wrap_text = 2130838750;
        public static final int mw_file_attachment = 2130838751;
        public static final int mw_file_cloud = 2130838752;
        public static final int mw_file_cloud_circle = 2130838753;
        public static final int mw_file_cloud_done = 2130838754;
        public static final int mw_file_cloud_download = 2130838755;
        public static final int mw_file_cloud_off = 2130838756;
        public static final int mw_file_cloud_queue = 2130838757;
        public static final int mw_file_create_new_folder = 2130838758;
        public static final int mw_file_file_upload = 2130838759;
        public static final int mw_file_folder = 2130838760;
        public static final int mw_file_folder_open = 2130838761;
        public static final int mw_file_folder_shared = 2130838762;
        public static final int mw_google_drive = 2130838763;
        public static final int mw_hardware_cast = 2130838764;
        public static final int mw_hardware_cast_connected = 2130838765;
        public static final int mw_hardware_computer = 2130838766;
        public static final int mw_hardware_desktop_mac = 2130838767;
        public static final int mw_hardware_desktop_windows = 2130838768;
        public static final int mw_hardware_developer_board = 2130838769;
        public static final int mw_hardware_device_hub = 2130838770;
        public static final int mw_hardware_devices_other = 2130838771;
        public static final int mw_hardware_dock = 2130838772;
        public static final int mw_hardware_headset = 2130838773;
        public static final int mw_hardware_headset_m = 2130838774;
        public static final int mw_hardware_keyboard = 2130838775;
        public static final int mw_hardware_keyboard_arrow_down = 2130838776;
        public static final int mw_hardware_keyboard_arrow_left = 2130838777;
        public static final int mw_hardware_keyboard_arrow_right = 2130838778;
        public static final int mw_hardware_keyboard_arrow_up = 2130838779;
        public static final int mw_hardware_keyboard_backspace = 2130838780;
        public static final int mw_hardware_keyboard_capslock = 2130838781;
        public static final int mw_hardware_keyboard_hide = 2130838782;
        public static final int mw_hardware_keyboard_return = 2130838783;
        public static final int mw_hardware_keyboard_tab = 2130838784;
        public static final int mw_hardware_keyboard_voice = 2130838785;
        public static final int mw_hardware_laptop = 2130838786;
        public static final int mw_hardware_laptop_chromebook = 2130838787;
        public static final int mw_hardware_laptop_mac = 2130838788;
        public static final int mw_hardware_laptop_windows = 2130838789;
        public static final int mw_hardware_memory = 2130838790;
        public static final int mw_hardware_mouse = 2130838791;
        public static final int mw_hardware_phone_android = 2130838792;
        public static final int mw_hardware_phone_iphone = 2130838793;
        public static final int mw_hardware_phonelink_off = 2130838794;
        public static final int mw_hardware_power_input = 2130838795;
        public static final int mw_hardware_router = 2130838796;
        public static final int mw_hardware_scanner = 2130838797;
        public static final int mw_hardware_security = 2130838798;
        public static final int mw_hardware_sim_card = 2130838799;
        public static final int mw_hardware_smartphone = 2130838800;
        public static final int mw_hardware_speaker = 2130838801;
        public static final int mw_hardware_speaker_group = 2130838802;
        public static final int mw_hardware_tablet = 2130838803;
        public static final int mw_hardware_tablet_android = 2130838804;
        public static final int mw_hardware_tablet_mac = 2130838805;
        public static final int mw_hardware_toys = 2130838806;
        public static final int mw_hardware_tv = 2130838807;
        public static final int mw_hardware_videogame_asset = 2130838808;
        public static final int mw_hardware_watch = 2130838809;
        public static final int mw_image_add_a_photo = 2130838810;
        public static final int mw_image_add_to_photos = 2130838811;
        public static final int mw_image_adjust = 2130838812;
        public static final int mw_image_assistant = 2130838813;
        public static final int mw_image_assistant_photo = 2130838814;
        public static final int mw_image_audiotrack = 2130838815;
        public static final int mw_image_blur_circular = 2130838816;
        public static final int mw_image_blur_linear = 2130838817;
        public static final int mw_image_blur_off = 2130838818;
        public static final int mw_image_blur_on = 2130838819;
        public static final int mw_image_brightness_1 = 2130838820;
        public static final int mw_image_brightness_2 = 2130838821;
        public static final int mw_image_brightness_3 = 2130838822;
        public static final int mw_image_brightness_4 = 2130838823;
        public static final int mw_image_brightness_5 = 2130838824;
        public static final int mw_image_brightness_6 = 2130838825;
        public static final int mw_image_brightness_7 = 2130838826;
        public static final int mw_image_broken_image = 2130838827;
        public static final int mw_image_brush = 2130838828;
        public static final int mw_image_burst_mode = 2130838829;
        public static final int mw_image_camera = 2130838830;
        public static final int mw_image_camera_alt = 2130838831;
        public static final int mw_image_camera_front = 2130838832;
        public static final int mw_image_camera_rear = 2130838833;
        public static final int mw_image_camera_roll = 2130838834;
        public static final int mw_image_center_focus_strong = 2130838835;
        public static final int mw_image_center_focus_weak = 2130838836;
        public static final int mw_image_collections = 2130838837;
        public static final int mw_image_collections_bookmark = 2130838838;
        public static final int mw_image_color_lens = 2130838839;
        public static final int mw_image_colorize = 2130838840;
        public static final int mw_image_compare = 2130838841;
        public static final int mw_image_control_point = 2130838842;
        public static final int mw_image_control_point_duplicate = 2130838843;
        public static final int mw_image_crop = 2130838844;
        public static final int mw_image_crop_16_9 = 2130838845;
        public static final int mw_image_crop_3_2 = 2130838846;
        public static final int mw_image_crop_7_5 = 2130838847;
        public static final int mw_image_crop_din = 2130838848;
        public static final int mw_image_crop_free = 2130838849;
        public static final int mw_image_crop_landscape = 2130838850;
        public static final int mw_image_crop_original = 2130838851;
        public static final int mw_image_crop_portrait = 2130838852;
        public static final int mw_image_crop_rotate = 2130838853;
        public static final int mw_image_crop_square = 2130838854;
        public static final int mw_image_dehaze = 2130838855;
        public static final int mw_image_details = 2130838856;
        public static final int mw_image_exposure = 2130838857;
        public static final int mw_image_exposure_neg_1 = 2130838858;
        public static final int mw_image_exposure_neg_2 = 2130838859;
        public static final int mw_image_exposure_plus_1 = 2130838860;
        public static final int mw_image_exposure_plus_2 = 2130838861;
        public static final int mw_image_exposure_zero = 2130838862;
        public static final int mw_image_filter = 2130838863;
        /**
         * mw_image_filter_N is 2130838863 + N for N from 1 to 9. mw_image_filter is 2130838863,
         * mw_image_filter_9 is 2130838872 and mw_image_filter_9_plus follows at 2130838873.
         */
        public static final int mw_image_filter_1 = 2130838864;
        public static final int mw_image_filter_2 = 2130838865;
        public static final int mw_image_filter_3 = 2130838866;
        public static final int mw_image_filter_4 = 2130838867;
        public static final int mw_image_filter_5 = 2130838868;
        public static final int mw_image_filter_6 = 2130838869;
        public static final int mw_image_filter_7 = 2130838870;
        public static final int mw_image_filter_8 = 2130838871;
        public static final int mw_image_filter_9 = 2130838872;
        public static final int mw_image_filter_9_plus = 2130838873;
        public static final int mw_image_filter_b_and_w = 2130838874;
        public static final int mw_image_filter_center_focus = 2130838875;
        public static final int mw_image_filter_drama = 2130838876;
        public static final int mw_image_filter_frames = 2130838877;
        public static final int mw_image_filter_none = 2130838878;
        public static final int mw_image_filter_tilt_shift = 2130838879;
        public static final int mw_image_filter_vintage = 2130838880;
        public static final int mw_image_flare = 2130838881;
        public static final int mw_image_flash_auto = 2130838882;
        public static final int mw_image_flash_off = 2130838883;
        public static final int mw_image_flash_on = 2130838884;
        public static final int mw_image_flip = 2130838885;
        public static final int mw_image_gradient = 2130838886;
        public static final int mw_image_grain = 2130838887;
        public static final int mw_image_grid_off = 2130838888;
        public static final int mw_image_grid_on = 2130838889;
        public static final int mw_image_hdr_off = 2130838890;
        public static final int mw_image_hdr_on = 2130838891;
        public static final int mw_image_hdr_strong = 2130838892;
        public static final int mw_image_hdr_weak = 2130838893;
        public static final int mw_image_healing = 2130838894;
        public static final int mw_image_image_aspect_ratio = 2130838895;
        public static final int mw_image_iso = 2130838896;
        public static final int mw_image_landscape = 2130838897;
        public static final int mw_image_leak_add = 2130838898;
        public static final int mw_image_leak_remove = 2130838899;
        public static final int mw_image_lens = 2130838900;
        public static final int mw_image_linked_camera = 2130838901;
        public static final int mw_image_looks = 2130838902;
        public static final int mw_image_looks_3 = 2130838903;
        public static final int mw_image_looks_4 = 2130838904;
        public static final int mw_image_looks_5 = 2130838905;
        public static final int mw_image_looks_6 = 2130838906;
        public static final int mw_image_looks_one = 2130838907;
        public static final int mw_image_looks_two = 2130838908;
        public static final int mw_image_loupe = 2130838909;
        public static final int mw_image_monochrome_photos = 2130838910;
        public static final int mw_image_movie_creation = 2130838911;
        public static final int mw_image_movie_filter = 2130838912;
        public static final int mw_image_musnote = 2130838913;
        public static final int mw_image_nature = 2130838914;
        public static final int mw_image_nature_people = 2130838915;
        public static final int mw_image_panorama = 2130838916;
        public static final int mw_image_panorama_fish_eye = 2130838917;
        public static final int mw_image_panorama_horizontal = 2130838918;
        public static final int mw_image_panorama_vertical = 2130838919;
        public static final int mw_image_panorama_wide_angle = 2130838920;
        /**
         * This is the last decimal literal in Drawables, 2130838921, which is 0x7f020589.
         */
        public static final int mw_image_photo_album = 2130838921;

    /* Drawable resource identifiers. */
        public static final int mw_image_photo_filter = 0x7f02058a;
        /**
         * The values are hexadecimal again. mw_image_photo_filter, just above, is 0x7f02058a, i.e.
         * 2130838922, one above mw_image_photo_album. This entry follows it at 0x7f02058b.
         */
        public static final int mw_image_photo_size_select_actual = 0x7f02058b;
        public static final int mw_image_photo_size_select_large = 0x7f02058c;
        public static final int mw_image_photo_size_select_small = 0x7f02058d;
        public static final int mw_image_picture_as_pdf = 0x7f02058e;
        public static final int mw_image_portrait = 0x7f02058f;
        public static final int mw_image_rotate_90_degrees_ccw = 0x7f020590;
        public static final int mw_image_rotate_left = 0x7f020591;
        public static final int mw_image_rotate_right = 0x7f020592;
        public static final int mw_image_slideshow = 0x7f020593;
        public static final int mw_image_straighten = 0x7f020594;
        public static final int mw_image_style = 0x7f020595;
        public static final int mw_image_switch_camera = 0x7f020596;
        public static final int mw_image_switch_video = 0x7f020597;
        public static final int mw_image_texture = 0x7f020598;
        public static final int mw_image_timelapse = 0x7f020599;
        public static final int mw_image_timer = 0x7f02059a;
        public static final int mw_image_timer_10 = 0x7f02059b;
        public static final int mw_image_timer_3 = 0x7f02059c;
        public static final int mw_image_timer_off = 0x7f02059d;
        public static final int mw_image_tonality = 0x7f02059e;
        public static final int mw_image_transform = 0x7f02059f;
        public static final int mw_image_tune = 0x7f0205a0;
        public static final int mw_image_view_comfy = 0x7f0205a1;
        public static final int mw_image_view_compact = 0x7f0205a2;
        public static final int mw_image_vignette = 0x7f0205a3;
        public static final int mw_image_wb_auto = 0x7f0205a4;
        public static final int mw_image_wb_cloudy = 0x7f0205a5;
        public static final int mw_image_wb_incandescent = 0x7f0205a6;
        public static final int mw_image_wb_iridescent = 0x7f0205a7;
        public static final int mw_image_wb_sunny = 0x7f0205a8;
        public static final int mw_maps_add_location = 0x7f0205a9;
        public static final int mw_maps_beenhere = 0x7f0205aa;
        public static final int mw_maps_directions = 0x7f0205ab;
        public static final int mw_maps_directions_bike = 0x7f0205ac;
        public static final int mw_maps_directions_boat = 0x7f0205ad;
        public static final int mw_maps_directions_bus = 0x7f0205ae;
        public static final int mw_maps_directions_car = 0x7f0205af;
        public static final int mw_maps_directions_railway = 0x7f0205b0;
        public static final int mw_maps_directions_run = 0x7f0205b1;
        public static final int mw_maps_directions_subway = 0x7f0205b2;
        public static final int mw_maps_directions_walk = 0x7f0205b3;
        public static final int mw_maps_edit_location = 0x7f0205b4;
        public static final int mw_maps_ev_station = 0x7f0205b5;
        public static final int mw_maps_flight = 0x7f0205b6;
        public static final int mw_maps_layers = 0x7f0205b7;
        public static final int mw_maps_layers_clear = 0x7f0205b8;
        public static final int mw_maps_local_airport = 0x7f0205b9;
        public static final int mw_maps_local_atm = 0x7f0205ba;
        public static final int mw_maps_local_bar = 0x7f0205bb;
        public static final int mw_maps_local_cafe = 0x7f0205bc;
        public static final int mw_maps_local_car_wash = 0x7f0205bd;
        public static final int mw_maps_local_convenience_store = 0x7f0205be;
        public static final int mw_maps_local_drink = 0x7f0205bf;
        public static final int mw_maps_local_florist = 0x7f0205c0;
        public static final int mw_maps_local_gas_station = 0x7f0205c1;
        public static final int mw_maps_local_hospital = 0x7f0205c2;
        public static final int mw_maps_local_hotel = 0x7f0205c3;
        public static final int mw_maps_local_laundry_service = 0x7f0205c4;
        public static final int mw_maps_local_library = 0x7f0205c5;
        public static final int mw_maps_local_mall = 0x7f0205c6;
        public static final int mw_maps_local_offer = 0x7f0205c7;
        public static final int mw_maps_local_parking = 0x7f0205c8;
        public static final int mw_maps_local_pharmacy = 0x7f0205c9;
        public static final int mw_maps_local_pizza = 0x7f0205ca;
        public static final int mw_maps_local_play = 0x7f0205cb;
        public static final int mw_maps_local_shipping = 0x7f0205cc;
        public static final int mw_maps_local_taxi = 0x7f0205cd;
        public static final int mw_maps_map = 0x7f0205ce;
        public static final int mw_maps_my_location = 0x7f0205cf;
        public static final int mw_maps_navigation = 0x7f0205d0;
        public static final int mw_maps_near_me = 0x7f0205d1;
        public static final int mw_maps_person_pin = 0x7f0205d2;
        public static final int mw_maps_person_pin_circle = 0x7f0205d3;
        public static final int mw_maps_pin_drop = 0x7f0205d4;
        public static final int mw_maps_rate_review = 0x7f0205d5;
        public static final int mw_maps_restaurant = 0x7f0205d6;
        public static final int mw_maps_restaurant_menu = 0x7f0205d7;
        public static final int mw_maps_satellite = 0x7f0205d8;
        public static final int mw_maps_streetview = 0x7f0205d9;
        public static final int mw_maps_subway = 0x7f0205da;
        public static final int mw_maps_traff = 0x7f0205db;
        public static final int mw_maps_train = 0x7f0205dc;
        public static final int mw_maps_tram = 0x7f0205dd;
        public static final int mw_maps_transfer_within_a_station = 0x7f0205de;
        public static final int mw_maps_zoom_out_map = 0x7f0205df;
        public static final int mw_matter_home_automation = 0x7f0205e0;
        public static final int mw_navigation_apps = 0x7f0205e1;
        public static final int mw_navigation_arrow_back = 0x7f0205e2;
        public static final int mw_navigation_arrow_downward = 0x7f0205e3;
        public static final int mw_navigation_arrow_drop_down = 0x7f0205e4;
        public static final int mw_navigation_arrow_drop_down_circle = 0x7f0205e5;
        public static final int mw_navigation_arrow_drop_up = 0x7f0205e6;
        public static final int mw_navigation_arrow_forward = 0x7f0205e7;
        public static final int mw_navigation_arrow_upward = 0x7f0205e8;
        public static final int mw_navigation_cancel = 0x7f0205e9;
        public static final int mw_navigation_check = 0x7f0205ea;
        public static final int mw_navigation_chevron_left = 0x7f0205eb;
        public static final int mw_navigation_chevron_right = 0x7f0205ec;
        public static final int mw_navigation_close = 0x7f0205ed;
        public static final int mw_navigation_expand_less = 0x7f0205ee;
        public static final int mw_navigation_expand_more = 0x7f0205ef;
        public static final int mw_navigation_first_page = 0x7f0205f0;
        public static final int mw_navigation_fullscreen = 0x7f0205f1;
        public static final int mw_navigation_fullscreen_exit = 0x7f0205f2;
        public static final int mw_navigation_last_page = 0x7f0205f3;
        public static final int mw_navigation_menu = 0x7f0205f4;
        public static final int mw_navigation_more_horiz = 0x7f0205f5;
        public static final int mw_navigation_more_vert = 0x7f0205f6;
        public static final int mw_navigation_refresh = 0x7f0205f7;
        public static final int mw_navigation_subdirectory_arrow_left = 0x7f0205f8;
        public static final int mw_navigation_subdirectory_arrow_right = 0x7f0205f9;
        public static final int mw_navigation_unfold_less = 0x7f0205fa;
        public static final int mw_navigation_unfold_more = 0x7f0205fb;
        public static final int mw_notification_adb = 0x7f0205fc;
        public static final int mw_notification_airline_seat_flat = 0x7f0205fd;
        public static final int mw_notification_airline_seat_flat_angled = 0x7f0205fe;
        public static final int mw_notification_airline_seat_individual_suite = 0x7f0205ff;
        public static final int mw_notification_airline_seat_legroom_extra = 0x7f020600;
        public static final int mw_notification_airline_seat_legroom_normal = 0x7f020601;
        public static final int mw_notification_airline_seat_legroom_reduced = 0x7f020602;
        public static final int mw_notification_airline_seat_recline_extra = 0x7f020603;
        public static final int mw_notification_airline_seat_recline_normal = 0x7f020604;
        public static final int mw_notification_bluetooth_audio = 0x7f020605;
        public static final int mw_notification_confirmation_number = 0x7f020606;
        public static final int mw_notification_disc_full = 0x7f020607;
        public static final int mw_notification_do_not_disturb = 0x7f020608;
        public static final int mw_notification_do_not_disturb_alt = 0x7f020609;
        public static final int mw_notification_do_not_disturb_off = 0x7f02060a;
        public static final int mw_notification_do_not_disturb_on = 0x7f02060b;
        public static final int mw_notification_drive_eta = 0x7f02060c;
        public static final int mw_notification_enhanced_encryption = 0x7f02060d;
        public static final int mw_notification_event_available = 0x7f02060e;
        public static final int mw_notification_event_busy = 0x7f02060f;
        public static final int mw_notification_event_note = 0x7f020610;
        public static final int mw_notification_folder_special = 0x7f020611;
        public static final int mw_notification_live_tv = 0x7f020612;
        public static final int mw_notification_mms = 0x7f020613;
        public static final int mw_notification_more = 0x7f020614;
        public static final int mw_notification_network_check = 0x7f020615;
        public static final int mw_notification_network_locked = 0x7f020616;
        public static final int mw_notification_no_encryption = 0x7f020617;
        public static final int mw_notification_ondemand_video = 0x7f020618;
        public static final int mw_notification_personal_video = 0x7f020619;
        public static final int mw_notification_phone_bluetooth_speaker = 0x7f02061a;
        public static final int mw_notification_phone_forwarded = 0x7f02061b;
        public static final int mw_notification_phone_in_talk = 0x7f02061c;
        public static final int mw_notification_phone_locked = 0x7f02061d;
        public static final int mw_notification_phone_missed = 0x7f02061e;
        public static final int mw_notification_phone_paused = 0x7f02061f;
        public static final int mw_notification_power = 0x7f020620;
        public static final int mw_notification_priority_high = 0x7f020621;
        public static final int mw_notification_rv_hookup = 0x7f020622;
        public static final int mw_notification_sd_card = 0x7f020623;
        public static final int mw_notification_sim_card_alert = 0x7f020624;
        public static final int mw_notification_sms_failed = 0x7f020625;
        public static final int mw_notification_sync = 0x7f020626;
        public static final int mw_notification_sync_disabled = 0x7f020627;
        public static final int mw_notification_sync_problem = 0x7f020628;
        public static final int mw_notification_system_update = 0x7f020629;
        public static final int mw_notification_tap_and_play = 0x7f02062a;
        public static final int mw_notification_vibration = 0x7f02062b;
        public static final int mw_notification_voice_chat = 0x7f02062c;
        public static final int mw_notification_vpn_lock = 0x7f02062d;
        public static final int mw_notification_wc = 0x7f02062e;
        public static final int mw_notification_wifi = 0x7f02062f;
        public static final int mw_places_ac_unit = 0x7f020630;
        public static final int mw_places_airport_shuttle = 0x7f020631;
        public static final int mw_places_all_inclusive = 0x7f020632;
        public static final int mw_places_beach_access = 0x7f020633;
        public static final int mw_places_business_center = 0x7f020634;
        public static final int mw_places_casino = 0x7f020635;
        public static final int mw_places_child_care = 0x7f020636;
        public static final int mw_places_child_friendly = 0x7f020637;
        public static final int mw_places_fitness_center = 0x7f020638;
        public static final int mw_places_free_breakfast = 0x7f020639;
        public static final int mw_places_golf_course = 0x7f02063a;
        public static final int mw_places_hot_tub = 0x7f02063b;
        public static final int mw_places_kitchen = 0x7f02063c;
        public static final int mw_places_pool = 0x7f02063d;
        public static final int mw_places_room_service = 0x7f02063e;
        public static final int mw_places_smoke_free = 0x7f02063f;
        public static final int mw_places_smoking_rooms = 0x7f020640;
        public static final int mw_places_spa = 0x7f020641;
        public static final int mw_social_cake = 0x7f020642;
        public static final int mw_social_group_add = 0x7f020643;
        public static final int mw_social_location_city = 0x7f020644;
        public static final int mw_social_mood_bad = 0x7f020645;
        public static final int mw_social_notifications = 0x7f020646;
        public static final int mw_social_notifications_active = 0x7f020647;
        public static final int mw_social_notifications_none = 0x7f020648;
        public static final int mw_social_notifications_off = 0x7f020649;
        public static final int mw_social_notifications_paused = 0x7f02064a;
        public static final int mw_social_pages = 0x7f02064b;
        public static final int mw_social_party_mode = 0x7f02064c;
        public static final int mw_social_people = 0x7f02064d;
        public static final int mw_social_people_outline = 0x7f02064e;
        public static final int mw_social_person = 0x7f02064f;
        public static final int mw_social_person_add = 0x7f020650;
        public static final int mw_social_plus_one = 0x7f020651;
        public static final int mw_social_publ = 0x7f020652;
        public static final int mw_social_school = 0x7f020653;
        public static final int mw_social_sentiment_dissatisfied = 0x7f020654;
        public static final int mw_social_sentiment_neutral = 0x7f020655;
        public static final int mw_social_sentiment_satisfied = 0x7f020656;
        public static final int mw_social_sentiment_very_dissatisfied = 0x7f020657;
        public static final int mw_social_sentiment_very_satisfied = 0x7f020658;
        public static final int mw_social_share = 0x7f020659;
        public static final int mw_social_whatshot = 0x7f02065a;
        public static final int mw_toggle_check_box = 0x7f02065b;
        public static final int mw_toggle_check_box_outline_blank = 0x7f02065c;
        public static final int mw_toggle_indeterminate_check_box = 0x7f02065d;
        public static final int mw_toggle_radio_button_checked = 0x7f02065e;
        public static final int mw_toggle_radio_button_unchecked = 0x7f02065f;
        public static final int mw_toggle_star_border = 0x7f020660;
        public static final int mw_toggle_star_half = 0x7f020661;
        /**
         * The notification_ entries run 0x7f020662 to 0x7f020669, then notification_tile_bg
         * continues at 0x7f02066a. The two template entries listed between them hold much higher
         * values.
         */
        public static final int notification_action_background = 0x7f020662;
        public static final int notification_bg = 0x7f020663;
        public static final int notification_bg_low = 0x7f020664;
        public static final int notification_bg_low_normal = 0x7f020665;
        public static final int notification_bg_low_pressed = 0x7f020666;
        public static final int notification_bg_normal = 0x7f020667;
        public static final int notification_bg_normal_pressed = 0x7f020668;
        public static final int notification_icon_background = 0x7f020669;
        /**
         * 0x7f020725 and the low variant's 0x7f020726 sit directly after colour_white
         * (0x7f020724), far from the notification entries around them.
         */
        public static final int notification_template_icon_bg = 0x7f020725;
        public static final int notification_template_icon_low_bg = 0x7f020726;
        public static final int notification_tile_bg = 0x7f02066a;
        public static final int notify_panel_notification_icon_bg = 0x7f02066b;
        public static final int patreon = 0x7f02066c;
        public static final int pipe = 0x7f02066d;
        public static final int rounded_corner = 0x7f02066e;
        /**
         * The entries named loading0001 to loading0029 in this block are 0x7f02066e + n, from
         * 0x7f02066f to 0x7f02068b. For loading0029 that is 0x7f02066e + 0x1d = 0x7f02068b.
         */
        public static final int taskerloading0001 = 0x7f02066f;
        public static final int taskerloading0002 = 0x7f020670;
        public static final int taskerloading0003 = 0x7f020671;
        public static final int taskerloading0004 = 0x7f020672;
        public static final int taskerloading0005 = 0x7f020673;
        public static final int taskerloading0006 = 0x7f020674;
        public static final int taskerloading0007 = 0x7f020675;
        public static final int taskerloading0008 = 0x7f020676;
        public static final int taskerloading0009 = 0x7f020677;
        public static final int taskerloading0010 = 0x7f020678;
        public static final int taskerloading0011 = 0x7f020679;
        public static final int taskerloading0012 = 0x7f02067a;
        public static final int taskerloading0013 = 0x7f02067b;
        public static final int taskerloading0014 = 0x7f02067c;
        public static final int taskerloading0015 = 0x7f02067d;
        public static final int taskerloading0016 = 0x7f02067e;
        public static final int taskerloading0017 = 0x7f02067f;
        public static final int taskerloading0018 = 0x7f020680;
        public static final int taskerloading0019 = 0x7f020681;
        public static final int taskerloading0020 = 0x7f020682;
        public static final int taskerloading0021 = 0x7f020683;
        public static final int taskerloading0022 = 0x7f020684;
        public static final int taskerloading0023 = 0x7f020685;
        public static final int taskerloading0024 = 0x7f020686;
        public static final int taskerloading0025 = 0x7f020687;
        public static final int taskerloading0026 = 0x7f020688;
        public static final int taskerloading0027 = 0x7f020689;
        public static final int taskerloading0028 = 0x7f02068a;
        public static final int taskerloading0029 = 0x7f02068b;
        public static final int tasky = 0x7f02068c;
        public static final int tasky_background = 0x7f02068d;
        public static final int toast_frame = 0x7f02068e;
        /**
         * The xml_ entries form one run of thirty-three values, 0x7f02068f to 0x7f0206af, one
         * apart in listing order.
         */
        public static final int xml_appwidgetcountdown_background = 0x7f02068f;
        public static final int xml_colour_popup_background = 0x7f020690;
        public static final int xml_edit_task_background = 0x7f020691;
        public static final int xml_fab_background = 0x7f020692;
        public static final int xml_fab_background_accent = 0x7f020693;
        public static final int xml_fab_background_primary = 0x7f020694;
        public static final int xml_fab_ripple = 0x7f020695;
        public static final int xml_fab_ripple_accent = 0x7f020696;
        public static final int xml_fab_ripple_activated = 0x7f020697;
        public static final int xml_fab_ripple_pressed = 0x7f020698;
        public static final int xml_fab_ripple_primary = 0x7f020699;
        public static final int xml_fileselect_item_background_hidden = 0x7f02069a;
        public static final int xml_fileselect_item_background_normal = 0x7f02069b;
        public static final int xml_image_select_indicator_back_dark = 0x7f02069c;
        public static final int xml_image_select_indicator_back_light = 0x7f02069d;
        public static final int xml_image_select_indicator_dark = 0x7f02069e;
        public static final int xml_image_select_indicator_light = 0x7f02069f;
        public static final int xml_image_select_indicator_overlay_dark = 0x7f0206a0;
        public static final int xml_image_select_indicator_overlay_light = 0x7f0206a1;
        public static final int xml_image_select_indicator_widget = 0x7f0206a2;
        public static final int xml_item_border_dark = 0x7f0206a3;
        public static final int xml_item_border_light = 0x7f0206a4;
        public static final int xml_label_border = 0x7f0206a5;
        public static final int xml_label_border_dark = 0x7f0206a6;
        public static final int xml_label_border_light = 0x7f0206a7;
        public static final int xml_notify_icon_background_ics = 0x7f0206a8;
        public static final int xml_param_header_dark = 0x7f0206a9;
        public static final int xml_param_header_dialog_dark = 0x7f0206aa;
        public static final int xml_param_header_light = 0x7f0206ab;
        public static final int xml_round_overlay_dark = 0x7f0206ac;
        public static final int xml_selected_border_dark = 0x7f0206ad;
        public static final int xml_selected_border_light = 0x7f0206ae;
        public static final int xml_unselected_border = 0x7f0206af;
        /**
         * zzz_adaptive___background is 0x7f0206b0, but zzz_adaptive___background_1, listed next,
         * is 0x7f020727, at the top of the range after the notification template entries.
         */
        public static final int zzz_adaptive___background = 0x7f0206b0;
        public static final int zzz_adaptive___background_1 = 0x7f020727;
        public static final int zzz_secondary___adaptive___foreground = 0x7f0206b1;
        public static final int zzz_secondary___adaptive___monochrome = 0x7f0206b2;
        /**
         * The twenty-seven entries with three-digit suffixes from 000 to 222 use only the digits 0
         * to 2 and are listed in base-3 counting order. The entry with suffix abc is 0x7f0206b3 +
         * 9a + 3b + c. For 121 that is 0x7f0206b3 + 16 = 0x7f0206c3, matching the literal, and for
         * 222 it is 0x7f0206cd.
         */
        public static final int zzz_tasker000 = 0x7f0206b3;
        public static final int zzz_tasker001 = 0x7f0206b4;
        public static final int zzz_tasker002 = 0x7f0206b5;
        public static final int zzz_tasker010 = 0x7f0206b6;
        public static final int zzz_tasker011 = 0x7f0206b7;
        public static final int zzz_tasker012 = 0x7f0206b8;
        public static final int zzz_tasker020 = 0x7f0206b9;
        public static final int zzz_tasker021 = 0x7f0206ba;
        public static final int zzz_tasker022 = 0x7f0206bb;
        public static final int zzz_tasker100 = 0x7f0206bc;
        public static final int zzz_tasker101 = 0x7f0206bd;
        public static final int zzz_tasker102 = 0x7f0206be;
        public static final int zzz_tasker110 = 0x7f0206bf;
        public static final int zzz_tasker111 = 0x7f0206c0;
        public static final int zzz_tasker112 = 0x7f0206c1;
        public static final int zzz_tasker120 = 0x7f0206c2;
        public static final int zzz_tasker121 = 0x7f0206c3;
        public static final int zzz_tasker122 = 0x7f0206c4;
        public static final int zzz_tasker200 = 0x7f0206c5;
        public static final int zzz_tasker201 = 0x7f0206c6;
        public static final int zzz_tasker202 = 0x7f0206c7;
        public static final int zzz_tasker210 = 0x7f0206c8;
        public static final int zzz_tasker211 = 0x7f0206c9;
        public static final int zzz_tasker212 = 0x7f0206ca;
        public static final int zzz_tasker220 = 0x7f0206cb;
        public static final int zzz_tasker221 = 0x7f0206cc;
        public static final int zzz_tasker222 = 0x7f0206cd;
        public static final int zzz_tasker___adaptive___foreground = 0x7f0206ce;
        public static final int zzz_tasker___adaptive___monochrome = 0x7f0206cf;
        /**
         * The sixty loading entries numbered 0000 to 0059 are 0x7f0206d0 + n. For 0042 that gives
         * 0x7f0206d0 + 0x2a = 0x7f0206fa, matching the literal.
         */
        public static final int zzz_taskerloading0000 = 0x7f0206d0;
        public static final int zzz_taskerloading0001 = 0x7f0206d1;
        public static final int zzz_taskerloading0002 = 0x7f0206d2;
        public static final int zzz_taskerloading0003 = 0x7f0206d3;
        public static final int zzz_taskerloading0004 = 0x7f0206d4;
        public static final int zzz_taskerloading0005 = 0x7f0206d5;
        public static final int zzz_taskerloading0006 = 0x7f0206d6;
        public static final int zzz_taskerloading0007 = 0x7f0206d7;
        public static final int zzz_taskerloading0008 = 0x7f0206d8;
        public static final int zzz_taskerloading0009 = 0x7f0206d9;
        public static final int zzz_taskerloading0010 = 0x7f0206da;
        public static final int zzz_taskerloading0011 = 0x7f0206db;
        public static final int zzz_taskerloading0012 = 0x7f0206dc;
        public static final int zzz_taskerloading0013 = 0x7f0206dd;
        public static final int zzz_taskerloading0014 = 0x7f0206de;
        public static final int zzz_taskerloading0015 = 0x7f0206df;
        public static final int zzz_taskerloading0016 = 0x7f0206e0;
        public static final int zzz_taskerloading0017 = 0x7f0206e1;
        public static final int zzz_taskerloading0018 = 0x7f0206e2;
        public static final int zzz_taskerloading0019 = 0x7f0206e3;
        public static final int zzz_taskerloading0020 = 0x7f0206e4;
        public static final int zzz_taskerloading0021 = 0x7f0206e5;
        public static final int zzz_taskerloading0022 = 0x7f0206e6;
        public static final int zzz_taskerloading0023 = 0x7f0206e7;
        public static final int zzz_taskerloading0024 = 0x7f0206e8;
        public static final int zzz_taskerloading0025 = 0x7f0206e9;
        public static final int zzz_taskerloading0026 = 0x7f0206ea;
        public static final int zzz_taskerloading0027 = 0x7f0206eb;
        public static final int zzz_taskerloading0028 = 0x7f0206ec;
        public static final int zzz_taskerloading0029 = 0x7f0206ed;
        public static final int zzz_taskerloading0030 = 0x7f0206ee;
        public static final int zzz_taskerloading0031 = 0x7f0206ef;
        public static final int zzz_taskerloading0032 = 0x7f0206f0;
        public static final int zzz_taskerloading0033 = 0x7f0206f1;
        public static final int zzz_taskerloading0034 = 0x7f0206f2;
        public static final int zzz_taskerloading0035 = 0x7f0206f3;
        public static final int zzz_taskerloading0036 = 0x7f0206f4;
        public static final int zzz_taskerloading0037 = 0x7f0206f5;
        public static final int zzz_taskerloading0038 = 0x7f0206f6;
        public static final int zzz_taskerloading0039 = 0x7f0206f7;
        public static final int zzz_taskerloading0040 = 0x7f0206f8;
        public static final int zzz_taskerloading0041 = 0x7f0206f9;
        public static final int zzz_taskerloading0042 = 0x7f0206fa;
        public static final int zzz_taskerloading0043 = 0x7f0206fb;
        public static final int zzz_taskerloading0044 = 0x7f0206fc;
        public static final int zzz_taskerloading0045 = 0x7f0206fd;
        public static final int zzz_taskerloading0046 = 0x7f0206fe;
        public static final int zzz_taskerloading0047 = 0x7f0206ff;
        public static final int zzz_taskerloading0048 = 0x7f020700;
        public static final int zzz_taskerloading0049 = 0x7f020701;
        public static final int zzz_taskerloading0050 = 0x7f020702;
        public static final int zzz_taskerloading0051 = 0x7f020703;
        public static final int zzz_taskerloading0052 = 0x7f020704;
        public static final int zzz_taskerloading0053 = 0x7f020705;
        public static final int zzz_taskerloading0054 = 0x7f020706;
        public static final int zzz_taskerloading0055 = 0x7f020707;
        public static final int zzz_taskerloading0056 = 0x7f020708;
        public static final int zzz_taskerloading0057 = 0x7f020709;
        public static final int zzz_taskerloading0058 = 0x7f02070a;
        /**
         * 0x7f02070b is the last entry of the loading run. The next value, 0x7f02070c, is
         * colour_orange100, declared near the top of Drawables.
         */
        public static final int zzz_taskerloading0059 = 0x7f02070b;
    }
}
