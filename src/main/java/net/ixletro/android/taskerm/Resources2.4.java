package net.ixletro.android.taskerm;

// Drawable resource identifiers.
public final class Resources2
{
    /**
     * Each field is a compile-time constant, so other classes compile the number itself into their
     * own code rather than reading this field. Changing a value here has no effect on already
     * compiled callers until they are recompiled too.
     */
    public static final class drawable
    {
        /**
         * The hl_ group runs consecutively from 0x7f0201f0 to 0x7f02026d, which is 126 entries.
         * Within the group, values rise in the alphabetical order of the names. Inserting a name
         * in the middle would therefore move every later value by one.
         */
        public static final int hl_aaa_conv_a=0x7f0201f0;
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
          /**
           * The 26 hl_ab_ entries, 0x7f020227 through 0x7f020240, have no hd_zzz_note_
           * counterpart. As a result, the distance between matching hl_ and hd_zzz_note_ names
           * changes after this block.
           */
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
          /**
           * From here on an hl_ value is 0xe6 (230) above the hd_zzz_note_ value with the same
           * suffix. For example, 0x7f020241 - 0x7f02015b = 0xe6. Before the hl_ab_ block the gap
           * is 0xcc (204), so code cannot use one fixed offset to map between the two sets.
           */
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
           * This line declares two constants, 0x7f020268 and 0x7f020269. Both must be kept when
           * the line is edited.
           */
          public static final int hl_content_edit=0x7f020268;          public static final int hl_content_email=0x7f020269;
          public static final int hl_content_event=0x7f02026a;
          public static final int hl_content_import_export=0x7f02026b;
          public static final int hl_content_merge=0x7f02026c;
          /**
           * The second declaration on this line starts the hd_ group at 0x7f02011b, far below the
           * hl_ value just before it. Sorting the fields by number would put this whole group
           * ahead of the hl_ group.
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
         * The hd_zzz_note_ entries mirror the hl_ names and keep the same relative order. For
         * example, hd_zzz_note_aaa_conv_a is 0x7f020124 and hl_aaa_conv_a is 0x7f0201f0, a gap of
         * 0xcc (204). That gap holds through hd_zzz_note_aaa_nixx_zoom and hl_aaa_nixx_zoom
         * (0x7f02015a and 0x7f020226).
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
        /**
         * Here the gap to the matching hl_ name becomes 0xe6. hl_action_about is 0x7f020241, while
         * this entry is 0x7f02015b.
         */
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
         * This line holds two constants, 0x7f020182 and 0x7f020183. Deleting or moving only the
         * first would leave a hole in the otherwise unbroken sequence.
         */
        public static final int hd_zzz_note_content_edit=0x7f020182;        public static final int hd_zzz_note_content_email=0x7f020183;
        public static final int hd_zzz_note_content_event=0x7f020184;
        public static final int hd_zzz_note_content_import_export=0x7f020185;
        public static final int hd_zzz_note_content_merge=0x7f020186;
        public static final int hd_zzz_note_content_new=0x7f020187;
        /**
         * The hd_zzz_note_content_new_* names from here on have no hl_ counterpart. The hl_ group
         * ends at hl_content_new.
         */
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
         * This line holds two constants, 0x7f020194 and 0x7f020195. They are the last content
         * entry and the first device_access entry.
         */
        public static final int hd_zzz_note_content_unread=0x7f020194;        public static final int hd_zzz_note_device_access_accounts=0x7f020195;
        public static final int hd_zzz_note_device_access_add_alarm=0x7f020196;
        public static final int hd_zzz_note_device_access_alarms=0x7f020197;
        public static final int hd_zzz_note_device_access_battery=0x7f020198;
        /**
         * The name is used exactly as it appears. Any code that refers to it must spell it the
         * same way.
         */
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
         * This line holds two constants, 0x7f0201c7 and 0x7f0201c8.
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
	 * The hd_zzz_note_zzz_* entries sort after every other hd_zzz_note_ name, so they take the
	 * highest values in that subgroup, 0x7f0201e8 through 0x7f0201eb.
	 */
	public static final int hd_zzz_note_zzz_solid_down=0x7f0201e8;
	public static final int hd_zzz_note_zzz_solid_left=0x7f0201e9;
	public static final int hd_zzz_note_zzz_solid_up=0x7f0201ea;
	public static final int hd_zzz_note_zzz_tasker=0x7f0201eb;
	/**
	 * hd_zzz_solid_* and hd_zzz_tasker sort after every hd_zzz_note_ name and close the hd_ group.
	 * hd_zzz_tasker, at 0x7f0201ef, sits exactly one below hl_aaa_conv_a at 0x7f0201f0. Adding a
	 * value after it would collide with the hl_ group unless every hl_ value moved up too.
	 */
	public static final int hd_zzz_solid_down=0x7f0201ec;
	public static final int hd_zzz_solid_left=0x7f0201ed;
	public static final int hd_zzz_solid_up=0x7f0201ee;
	public static final int hd_zzz_tasker=0x7f0201ef;
    }
}
