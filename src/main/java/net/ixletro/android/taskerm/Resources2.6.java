package net.ixletro.android.taskerm;

/**
 * Holder for int constants only; nothing here holds state, so every value is fixed when the class
 * compiles.
 */
public final class Resources2 {
    /**
     * Each constant is a compile-time constant, so javac copies its value into every class that
     * uses it. If a value here changes, callers compiled earlier keep the old number until they
     * are rebuilt too. The same property lets these names serve as case labels in a switch.
     */
    public static final class Drawables {
        /**
         * Start of the sequence; every later value is derived from this one. To insert a new name
         * and keep the one-step rule, every entry after the insertion point has to move up by 1.
         * Appending at the end only needs the next unused number.
         */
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
        /**
         * First of the mw_content_ group. Its value is 2130838586, which is 50 above the first
         * entry. That matches the 50 entries listed before it: the browse_files, card and
         * communication names.
         */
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
        /**
         * First of the mw_device_ group. It sits at offset 84, which equals the 84 names that
         * precede it.
         */
        public static final int mw_device_access_alarms = 2130838620;
        public static final int mw_device_access_time = 2130838621;
        public static final int mw_device_airplanemode_inactive = 2130838622;
        /**
         * The battery names skip some levels between 20 and 90. The numbering still steps by 1
         * across the gap, so no value is reserved for a missing level.
         */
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
        /**
         * The non-lock wifi entries jump from 2_bar to 4_bar, and only the lock variant exists for
         * 3. The sequence stays contiguous regardless.
         */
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
        /**
         * First of the mw_editor_ group, at offset 148 from the start.
         */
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
        /**
         * First of the mw_file_ group, at offset 215.
         */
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
        /**
         * This name has no category segment after the prefix, unlike its neighbours. It is still
         * placed by plain alphabetical order, between mw_file_ and mw_hardware_, at offset 227.
         */
        public static final int mw_google_drive = 2130838763;
        /**
         * First of the mw_hardware_ group, at offset 228.
         */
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
        /**
         * First of the mw_image_ group, at offset 274.
         */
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
        /**
         * Numeric suffixes sort as text, not by size. That is why crop_16_9 comes before crop_3_2
         * and crop_7_5, and each still takes the next value in turn.
         */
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
         * The filter_1 to filter_9 entries, plus filter_9_plus, take ten consecutive values.
         * filter_9_plus sorts directly after filter_9 because it extends that name.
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
        /**
         * Digit suffixes sort before the spelled-out looks_one and looks_two. So the numbered
         * looks entries get the lower values even though their names look like later items.
         */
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
         * Last entry, at offset 385 from the first. That makes 386 constants in this class, from
         * 2130838536 through 2130838921 inclusive.
         */
        public static final int mw_image_photo_album = 2130838921;
    }
}
