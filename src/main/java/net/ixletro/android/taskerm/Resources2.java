package net.ixletro.android.taskerm;

/**
 * Resource identifier constants for XML resources and view identifiers used by the application.
 */
public final class Resources2
{
    /**
     * Being static final int fields with constant initialisers, these are compile-time constants.
     * Java copies their values into any class that reads them, so a changed value here reaches
     * other classes only when those classes are recompiled. They are also valid as switch case
     * labels.
     */
    public static final class XmlResources
    {
        /**
         * The sixteen values here form one unbroken run from 2131099648 to 2131099663, one per
         * name in alphabetical order. A new entry needs a value not already taken in this run.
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
        public static final int voice_interaction_service_config = 2131099663;
    }

    /**
     * The same compile-time-constant rule applies to these ids. Values here are not contiguous:
     * gaps between declared values are not named in this class, so a gap does not show that a
     * value is free.
     */
    public static final class ViewIds
    {
        /**
         * Declaration order is alphabetical and says nothing about value order. abort_checkbox
         * (2131689749) is listed before abort_label (2131689748) and abort_layout (2131689747),
         * though its value is the highest of the three.
         */
        public static final int abort_checkbox = 2131689749;
        public static final int abort_label = 2131689748;
        public static final int abort_layout = 2131689747;
        public static final int ac_layout = 2131690168;
        public static final int accel_when_off_layout = 2131690223;
        public static final int accel_when_off_spinner = 2131690225;
        public static final int accent_view = 2131690312;
        public static final int accept = 2131689848;
        /**
         * This constant takes the first value of its run, 2131689472. The
         * accessibility_custom_action_ names then take the next 32 values, up to 2131689504.
         */
        public static final int accessibility_action_clickable_span = 2131689472;
        /**
         * Values follow the names' string order, not their numeric suffix: _0 is 2131689473, _1 is
         * 2131689474, _10 is 2131689475 and _2 is only 2131689485. So the id for action N cannot
         * be found as a base plus N. Look up each constant by name.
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
        public static final int adb_wifi_logcat_checkbox = 2131690278;
        public static final int adb_wifi_logcat_layout = 2131690276;
        public static final int adb_wifi_port_edit = 2131690081;
        public static final int adb_wifi_port_layout = 2131690079;
        public static final int address = 2131689755;
        public static final int adjust_height = 2131689556;
        public static final int adjust_width = 2131689557;
        public static final int algorithm_spinner = 2131690039;
        /**
         * all, async and blocking are consecutive values, 2131689538 to 2131689540, in name order.
         */
        public static final int all = 2131689538;
        public static final int allow_ext_checkbox = 2131690088;
        public static final int allow_ext_layout = 2131690086;
        /**
         * The row, label, checkbox and help ids for this setting are four consecutive values,
         * 2131690049 to 2131690052. The help id's name keeps the row name as a prefix here, unlike
         * the button_..._help ids elsewhere.
         */
        public static final int allow_insecure_task_runs = 2131690049;
        public static final int allow_insecure_task_runs_checkbox = 2131690051;
        public static final int allow_insecure_task_runs_help = 2131690052;
        public static final int allow_insecure_task_runs_label = 2131690050;
        /**
         * alpha_label (2131689626) and alpha_seeker (2131689627) follow the ambilwarna ids at
         * 2131689624 and 2131689625, while ambilwarna_warnaBaru sits apart at 2131689630.
         */
        public static final int alpha_label = 2131689626;
        public static final int alpha_seeker = 2131689627;
        public static final int ambilwarna_viewHue = 2131689625;
        public static final int ambilwarna_viewKotak = 2131689624;
        public static final int ambilwarna_warnaBaru = 2131689630;
        /**
         * The checkbox sits 2 above its layout (2131690300 to 2131690302), and no name in this
         * class holds 2131690301. The same layout and checkbox gap appears in the adb_wifi_logcat,
         * debugsd and allow_ext pairs.
         */
        public static final int animations_checkbox = 2131690302;
        public static final int animations_layout = 2131690300;
        public static final int annotation_copy_button = 2131689602;
        /**
         * The annotation layout, text and copy button are consecutive values, 2131689600 to
         * 2131689602.
         */
        public static final int annotation_layout = 2131689600;
        public static final int annotation_text = 2131689601;
        public static final int appcheck_method_layout = 2131690183;
        public static final int appcheck_method_spinner = 2131690185;
        /**
         * The checkbox is 2131690018, the help button 2131690019 and the content 2131690020. After
         * that, each of the four shortcut slots takes an edit id followed by its choose id at edit
         * + 1, from one_edit 2131690021 to four_choose 2131690028.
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
         * For arg1 to arg4, the text id is always the label id + 1, and each pair starts 2 above
         * the previous one. arg1 is 2131689586 and 2131689587, and arg4 is 2131689592 and
         * 2131689593. No label or text constant is declared for arg5 to arg8.
         */
        public static final int arg1_label = 2131689586;
        /**
         * The argN_layout values are unevenly spaced. arg1 is 2131689889, arg2 2131689893, arg3
         * 2131689896, arg4 2131689899, arg5 2131689902, arg6 2131689906, arg7 2131689910 and arg8
         * 2131689914, giving steps of 4, 3, 3, 3, 4, 4, 4. Any loop over these rows has to list
         * the eight constants instead of stepping by a fixed amount.
         */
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
         * The alt arrows have no fixed offset from their base arrow. arrow_left_alt is arrow_left
         * + 3 (2131689980 to 2131689983), arrow_right_alt is arrow_right - 1 (2131689982 to
         * 2131689981), arrow_up_alt is arrow_up - 1 (2131689986 to 2131689985), and arrow_down_alt
         * is arrow_down + 3 (2131689984 to 2131689987).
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
        public static final int auto = 2131689575;
        /**
         * The layout is 2131690364, the value 2131690366, the seeker 2131690367, and
         * button_auto_collapse_help follows at 2131690368. This places the help button at the end
         * of the same run even though its name sorts apart.
         */
        public static final int auto_collapse_layout = 2131690364;
        public static final int auto_collapse_seeker = 2131690367;
        public static final int auto_collapse_value = 2131690366;
        public static final int backup_user_vars_checkbox = 2131690073;
        public static final int badge = 2131689681;
        public static final int blocking = 2131689540;
        public static final int bool = 2131689687;
        /**
         * bottom, center, center_horizontal, center_vertical, clip_horizontal, clip_vertical, end,
         * fill, fill_horizontal and fill_vertical share one consecutive run, 2131689523 to
         * 2131689532, in name order. This run is separate from the values of the names declared
         * around them.
         */
        public static final int bottom = 2131689523;
        public static final int bottom_bar_shadow = 2131689812;
        public static final int bottom_header_shadow = 2131689993;
        public static final int bottom_row_buttons = 2131689701;
        public static final int bottom_row_buttons2 = 2131689713;
        public static final int bottom_tools = 2131689813;
        public static final int bottom_tools_shadow = 2131689635;
        public static final int bt_check_time_edit = 2131690192;
        public static final int bt_check_time_layout = 2131690190;
        public static final int bt_check_timeout_edit = 2131690266;
        public static final int bt_check_timeout_layout = 2131690264;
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
        public static final int button_cancel;
        public static final int button_change_track_help = 2131690068;
        public static final int button_choose_profile_variable_value = 2131689933;
        public static final int button_choose_profile_variable_value_exported = 2131689939;
        public static final int button_clock_alarms_help = 2131690171;
        public static final int button_command_textsize_help = 2131690359;
        public static final int button_comments_done = 2131689923;
        public static final int button_cooldown = 2131689895;
        public static final int button_cooldown_help = 2131689894;
        public static final int button_crop = 2131689658;
        public static final int button_custom_not_task_help = 2131690156;
        public static final int button_custom_pulldown_help = 2131690167;
        public static final int button_debugsd_help = 2131690118;
        public static final int button_delete_help = 2131689905;
        public static final int button_delete_on_disable = 2131689904;
        public static final int button_device_owner_enabled_help = 2131690104;
        public static final int button_doodle_brush = 2131689719;
        public static final int button_doodle_clear = 2131689717;
        public static final int button_doodle_effect = 2131689720;
        public static final int button_doodle_undo = 2131689716;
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
        public static final int button_ok;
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
         * Each colour swatch sits one above its frame: colour_frameN is 2131689722 + 2N and
         * colourN is 2131689723 + 2N, for N from 0 to 6. The colours container takes 2131689721,
         * just below colour_frame0.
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
        /**
         * The unwrapped-text row runs layout 2131690360, label 2131690361, checkbox 2131690362 and
         * help 2131690363. The row directly follows the text size run that ends at 2131690359.
         */
        public static final int command_text_monospace_unwrapped_checkbox = 2131690362;
        public static final int command_text_monospace_unwrapped_help = 2131690363;
        public static final int command_text_monospace_unwrapped_label = 2131690361;
        public static final int command_text_monospace_unwrapped_layout = 2131690360;
        /**
         * The layout (2131690355), command_profile_textsize_label (2131690356), value
         * (2131690357), seeker (2131690358) and button_command_textsize_help (2131690359) form one
         * consecutive run, although their names do not share a prefix.
         */
        public static final int command_textsize_layout = 2131690355;
        public static final int command_textsize_seeker = 2131690358;
        public static final int command_textsize_value = 2131690357;
        public static final int condition_add = 2131689692;
        public static final int condition_anchor = 2131689686;
        public static final int condition_choose = 2131689690;
        public static final int condition_java_object = 2131689691;
        public static final int condition_label = 2131689688;
        public static final int condition_layout = 2131689596;
        public static final int condition_text = 2131689598;
        public static final int condition_text_if = 2131689597;
        public static final int condition_var = 2131689689;
        /**
         * The row, label, checkbox and help ids are consecutive, 2131690369 to 2131690372. The
         * help id is declared under the name confirm_app_exit__help.
         */
        public static final int confirm_app_exit = 2131690369;
        public static final int confirm_app_exit__help = 2131690372;
        public static final int confirm_app_exit_checkbox = 2131690371;
        public static final int confirm_app_exit_label = 2131690370;
        public static final int confirm_context_and_task_deletes_checkbox = 2131690346;
        /**
         * The layout is 2131690344 and the checkbox 2131690346, mirroring the profile-deletes pair
         * at 2131690341 and 2131690343 just below it.
         */
        public static final int confirm_context_and_task_deletes_layout = 2131690344;
        public static final int confirm_profile_deletes_checkbox = 2131690343;
        public static final int confirm_profile_deletes_layout = 2131690341;
        public static final int contact = 2131689553;
        public static final int content = 2131689604;
        public static final int content_frame = 2131689825;
        public static final int content_layout = 2131689961;
        public static final int content_scroller = 2131689605;
        /**
         * The four context rows repeat with a stride of 5. Within a row the problem icon is layout
         * + 1 and the text is layout + 3. For example, row one is 2131689851, 2131689852 and
         * 2131689854, and row two is 2131689856, 2131689857 and 2131689859. Rows are declared here
         * by name (four, one, three, two), not in value order.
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
        public static final int continue_on_error_checkbox = 2131689613;
        public static final int continue_on_error_label = 2131689612;
        /**
         * The layout, label and checkbox are consecutive values, 2131689611 to 2131689613. As with
         * the abort row, the layout has the lowest value.
         */
        public static final int continue_on_error_layout = 2131689611;
        public static final int copy = 2131689846;
        /**
         * The minus, plus, seeker and text ids are consecutive values, 2131690391 to 2131690394.
         */
        public static final int corner_radius_minus = 2131690391;
        public static final int corner_radius_plus = 2131690392;
        public static final int corner_radius_seeker = 2131690393;
        public static final int corner_radius_text = 2131690394;
        public static final int creation_date = 2131689925;
        public static final int custom_not_task_layout = 2131690153;
        /**
         * As with the app shortcut slots, each choose id is its edit id + 1. Slot one is
         * 2131690158 and 2131690159, and slot three is 2131690162 and 2131690163. The layout is
         * 2131690153 and its help button 2131690156.
         */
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
    }
}
