package net.ixletro.android.taskerm;

/**
 * Holds only int constants and a nested holder class, with no state or behavior. Each value
 * follows the Android resource ID layout 0xPPTTEEEE: 0x7f is the application package, the next
 * byte is the type, and the low four hex digits are the entry index. The values must agree with
 * the resource table of the built package, or a lookup returns a different drawable or fails.
 */
public final class Resources2 {

    /* Drawable resource identifiers. */
    public static final class Drawables {
        /**
         * Every field is a static final int with a constant initializer, so javac copies the
         * number into each class that reads it. Changing a value here has no effect on already
         * compiled callers until they are recompiled too. Because they are compile-time constants,
         * they can also serve as switch case labels. As an example of the layout, 0x7f02058a
         * splits into package 0x7f, type 0x02 and entry 0x058a.
         */
        public static final int mw_image_photo_filter = 0x7f02058a;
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
         * The notification_ entries from here through notification_icon_background continue the
         * running sequence from 0x7f020662 to 0x7f020669, one step per name. The two
         * notification_template entries that follow alphabetically are not part of this run.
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
         * These two break the running sequence. They sit at 0x7f020725 and 0x7f020726, past the
         * last zzz_taskerloading entry at 0x7f02070b, and the next line picks up again at
         * 0x7f02066a. Code must not assume that the alphabetical order of names matches the
         * numeric order of IDs, or that neighbouring names have neighbouring values.
         */
        public static final int notification_template_icon_bg = 0x7f020725;
        public static final int notification_template_icon_low_bg = 0x7f020726;
        /**
         * The sequence resumes here at 0x7f02066a, directly after notification_icon_background at
         * 0x7f020669.
         */
        public static final int notification_tile_bg = 0x7f02066a;
        public static final int notify_panel_notification_icon_bg = 0x7f02066b;
        public static final int patreon = 0x7f02066c;
        public static final int pipe = 0x7f02066d;
        public static final int rounded_corner = 0x7f02066e;
        /**
         * The 29 frames taskerloading0001 to taskerloading0029 have consecutive IDs 0x7f02066f
         * through 0x7f02068b, so within this set frame n is 0x7f02066f + (n - 1). For example,
         * frame 0010 is 0x7f02066f + 9 = 0x7f020678. Numbering starts at 0001, not 0000. The value
         * after the last frame, 0x7f02068c, is tasky, so stepping past frame 0029 yields an
         * unrelated drawable rather than failing.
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
        /**
         * tasky takes 0x7f02068c, one past the last taskerloading frame at 0x7f02068b.
         */
        public static final int tasky = 0x7f02068c;
        public static final int tasky_background = 0x7f02068d;
        public static final int toast_frame = 0x7f02068e;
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
         * zzz_adaptive___background and zzz_adaptive___background_1 are not adjacent. The first is
         * 0x7f0206b0, in sequence. The second is 0x7f020727, just after the two out-of-sequence
         * notification_template entries at 0x7f020725 and 0x7f020726.
         */
        public static final int zzz_adaptive___background = 0x7f0206b0;
        public static final int zzz_adaptive___background_1 = 0x7f020727;
        public static final int zzz_secondary___adaptive___foreground = 0x7f0206b1;
        public static final int zzz_secondary___adaptive___monochrome = 0x7f0206b2;
        /**
         * The 27 zzz_tasker entries use three digits, each from 0 to 2, and are listed in base-3
         * counting order, so the ID for digits abc is 0x7f0206b3 + 9a + 3b + c. Worked example:
         * for zzz_tasker121 the offset is 9 + 6 + 1 = 16 = 0x10, and 0x7f0206b3 + 0x10 =
         * 0x7f0206c3, which matches the value below. A digit of 3 or more has no entry. The next
         * ID after the grid, 0x7f0206b3 + 27 = 0x7f0206ce, is zzz_tasker___adaptive___foreground,
         * not another grid cell.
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
         * This set runs from 0000 to 0059, 60 frames with consecutive IDs 0x7f0206d0 to
         * 0x7f02070b, so frame n is 0x7f0206d0 + n. For example, frame 0059 is 0x7f0206d0 + 0x3b =
         * 0x7f02070b. Unlike the taskerloading set, it starts at 0000 and has a different base, so
         * the two sets cannot share an offset formula. zzz_taskerloading0001 (0x7f0206d1) is a
         * different ID from taskerloading0001 (0x7f02066f).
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
         * This is the last entry of the running sequence. The only higher values in this class are
         * 0x7f020725, 0x7f020726 and 0x7f020727, declared out of order above.
         */
        public static final int zzz_taskerloading0059 = 0x7f02070b;
    }
}
