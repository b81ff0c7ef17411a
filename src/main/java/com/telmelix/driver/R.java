package com.telmelix.driver;

/**
 * Resource ID map for the Telmelix Driver app.
 */
public final class R {
    private R() {}

    public static final class drawable {
        public static int bg_amber_pill = 0x7f070079;
        public static int bg_auto_plate = 0x7f07007a;
        public static int bg_autofm_radio_banner = 0x7f07007b;
        public static int bg_big_card_artwork = 0x7f07007c;
        public static int bg_card_dark = 0x7f07007d;
        public static int bg_card_white = 0x7f07007e;
        public static int bg_chip_selected = 0x7f07007f;
        public static int bg_chip_unselected = 0x7f070080;
        public static int bg_circle_play_small = 0x7f070081;
        public static int bg_coral_button = 0x7f070082;
        public static int bg_coral_gradient_card = 0x7f070083;
        public static int bg_cyan_glow_card = 0x7f070084;
        public static int bg_emerald_pill = 0x7f070085;
        public static int bg_floating_player = 0x7f070086;
        public static int bg_input_field = 0x7f070087;
        public static int bg_metric_earning = 0x7f070088;
        public static int bg_metric_hours = 0x7f070089;
        public static int bg_metric_route = 0x7f07008a;
        public static int bg_midnight_card = 0x7f07008b;
        public static int bg_pill_status = 0x7f07008c;
        public static int bg_play_circle = 0x7f07008d;
        public static int bg_play_circle_coral = 0x7f07008e;
        public static int bg_purple_pill = 0x7f07008f;
        public static int bg_quick_play_card = 0x7f070090;
        public static int bg_red_pill = 0x7f070091;
        public static int bg_sonic_wave_ring = 0x7f070092;
        public static int bg_spotify_album_art = 0x7f070093;
        public static int bg_spotify_card = 0x7f070094;
        public static int bg_spotify_circle_btn = 0x7f070095;
        public static int bg_spotify_icon_box = 0x7f070096;
        public static int bg_spotify_tile = 0x7f070097;
        public static int bg_station_chip_active = 0x7f070098;
        public static int bg_station_chip_inactive = 0x7f070099;
        public static int ic_bluetooth = 0x7f0700a8;
        public static int ic_home = 0x7f0700ab;
        public static int ic_kyc = 0x7f0700ad;
        public static int ic_music = 0x7f0700b5;
        public static int ic_pause = 0x7f0700b6;
        public static int ic_play_arrow = 0x7f0700b7;
        public static int ic_radio = 0x7f0700b8;
        public static int ic_skip_next = 0x7f0700ba;
        public static int ic_skip_previous = 0x7f0700bb;
        public static int ic_wallet = 0x7f0700bc;
        public static int telmelix_logo = 0x7f070107;

        private drawable() {}
    }

    public static final class color {
        public static int bottom_nav_colors = 0x7f050021;
        public static int telmelix_amber = 0x7f050302;
        public static int telmelix_azure = 0x7f050303;
        public static int telmelix_black = 0x7f050304;
        public static int telmelix_cyan = 0x7f050305;
        public static int telmelix_dark_card = 0x7f050306;
        public static int telmelix_orange = 0x7f050307;
        public static int white = 0x7f050308;

        private color() {}
    }

    public static final class id {
        public static int app_header_bar = 0x7f08004b;
        public static int badge_kyc_card_status = 0x7f080053;
        public static int badge_kyc_status = 0x7f080054;
        public static int banner_sponsored_ad = 0x7f080055;
        public static int bottom_navigation = 0x7f08005c;
        public static int btn_audio_boost = 0x7f08005e;
        public static int btn_cancel_driver_register = 0x7f08005f;
        public static int btn_change_categories = 0x7f080060;
        public static int btn_change_route = 0x7f080061;
        public static int btn_check_app_update = 0x7f080062;
        public static int btn_close_inapp_kyc = 0x7f080063;
        public static int btn_copy_referral_code = 0x7f080064;
        public static int btn_dialog_cancel_categories = 0x7f080065;
        public static int btn_dialog_cancel_routes = 0x7f080066;
        public static int btn_dialog_clear_all_categories = 0x7f080067;
        public static int btn_dialog_clear_all_routes = 0x7f080068;
        public static int btn_dialog_save_categories = 0x7f080069;
        public static int btn_dialog_save_routes = 0x7f08006a;
        public static int btn_dialog_select_all_categories = 0x7f08006b;
        public static int btn_dialog_select_all_routes = 0x7f08006c;
        public static int btn_do_login = 0x7f08006d;
        public static int btn_home_bt_lock = 0x7f08006e;
        public static int btn_home_forward_10 = 0x7f08006f;
        public static int btn_home_listen_live = 0x7f080070;
        public static int btn_home_more_languages = 0x7f080071;
        public static int btn_home_next = 0x7f080072;
        public static int btn_home_notification = 0x7f080073;
        public static int btn_home_play_all = 0x7f080074;
        public static int btn_home_play_pause = 0x7f080075;
        public static int btn_home_prev = 0x7f080076;
        public static int btn_home_rewind_10 = 0x7f080077;
        public static int btn_home_withdraw_instant = 0x7f080078;
        public static int btn_logout = 0x7f080079;
        public static int btn_music_forward_10 = 0x7f08007a;
        public static int btn_music_heart = 0x7f08007b;
        public static int btn_music_menu = 0x7f08007c;
        public static int btn_music_next = 0x7f08007d;
        public static int btn_music_play_pause = 0x7f08007e;
        public static int btn_music_prev = 0x7f08007f;
        public static int btn_music_rewind_10 = 0x7f080080;
        public static int btn_native_play_pause = 0x7f080081;
        public static int btn_open_register = 0x7f080082;
        public static int btn_open_web_register = 0x7f080083;
        public static int btn_pair_bluetooth = 0x7f080084;
        public static int btn_profile_settings = 0x7f080085;
        public static int btn_refresh_inapp_kyc = 0x7f080086;
        public static int btn_request_upi_payout = 0x7f080087;
        public static int btn_share_referral = 0x7f080088;
        public static int btn_submit_driver_register = 0x7f080089;
        public static int btn_submit_wallet_payout = 0x7f08008a;
        public static int btn_toggle_pwd = 0x7f08008b;
        public static int btn_track_next = 0x7f08008c;
        public static int btn_track_prev = 0x7f08008d;
        public static int btn_update_kyc = 0x7f08008e;
        public static int btn_wallet_refresh = 0x7f08008f;
        public static int btn_wallet_view_all = 0x7f080090;
        public static int card_bluetooth_lock = 0x7f080094;
        public static int card_home_bluetooth = 0x7f080095;
        public static int card_home_earnings = 0x7f080096;
        public static int card_home_progress = 0x7f080097;
        public static int card_my_vehicle = 0x7f080098;
        public static int card_payout_dialog = 0x7f080099;
        public static int card_profile_bluetooth = 0x7f08009a;
        public static int card_profile_categories = 0x7f08009b;
        public static int card_profile_kyc = 0x7f08009c;
        public static int card_profile_route = 0x7f08009d;
        public static int card_quick_1 = 0x7f08009e;
        public static int card_quick_2 = 0x7f08009f;
        public static int card_quick_3 = 0x7f0800a0;
        public static int card_quick_4 = 0x7f0800a1;
        public static int card_quick_5 = 0x7f0800a2;
        public static int card_quick_6 = 0x7f0800a3;
        public static int card_recent_1 = 0x7f0800a4;
        public static int card_recent_2 = 0x7f0800a5;
        public static int card_recent_3 = 0x7f0800a6;
        public static int card_recent_4 = 0x7f0800a7;
        public static int card_today_route = 0x7f0800a8;
        public static int card_trending_1 = 0x7f0800a9;
        public static int card_trending_2 = 0x7f0800aa;
        public static int card_trending_3 = 0x7f0800ab;
        public static int card_trending_4 = 0x7f0800ac;
        public static int container_categories_selection = 0x7f0800c0;
        public static int container_cities_selection = 0x7f0800c1;
        public static int container_home_playlist_stations = 0x7f0800c2;
        public static int container_routes_selection = 0x7f0800c3;
        public static int container_wallet_transactions = 0x7f0800c4;
        public static int dialog_categories_loading_layout = 0x7f0800db;
        public static int dialog_routes_loading_layout = 0x7f0800dc;
        public static int edt_auto_number = 0x7f0800ef;
        public static int edt_payout_amount = 0x7f0800f0;
        public static int edt_reg_auto = 0x7f0800f1;
        public static int edt_reg_name = 0x7f0800f2;
        public static int edt_reg_password = 0x7f0800f3;
        public static int edt_reg_phone = 0x7f0800f4;
        public static int edt_reg_referral = 0x7f0800f5;
        public static int edt_route_category = 0x7f0800f6;
        public static int header_auto_number_badge = 0x7f080118;
        public static int img_bt_icon = 0x7f080124;
        public static int img_home_play_icon = 0x7f080125;
        public static int img_music_play_icon = 0x7f080126;
        public static int img_play_icon = 0x7f080127;
        public static int img_radio_art = 0x7f080128;
        public static int layout_quick_row_1 = 0x7f080133;
        public static int layout_quick_row_2 = 0x7f080134;
        public static int layout_quick_row_3 = 0x7f080135;
        public static int lbl_dialog_cities_section = 0x7f080136;
        public static int lbl_dialog_routes_section = 0x7f080137;
        public static int login_edt_password = 0x7f080140;
        public static int login_edt_user = 0x7f080141;
        public static int login_progress = 0x7f080142;
        public static int main_content_frame = 0x7f080144;
        public static int nav_home = 0x7f080181;
        public static int nav_music = 0x7f080182;
        public static int nav_profile = 0x7f080183;
        public static int nav_wallet = 0x7f080184;
        public static int pill_demo_autofill = 0x7f0801b0;
        public static int progress_daily_milestone = 0x7f0801b6;
        public static int progress_driver_register = 0x7f0801b7;
        public static int progress_home_hours = 0x7f0801b8;
        public static int progress_inapp_kyc = 0x7f0801ba;
        public static int progress_music_reward_bar = 0x7f0801bb;
        public static int scroll_home_playlists = 0x7f0801d0;
        public static int seek_home_scrubber = 0x7f0801dc;
        public static int seek_music_scrubber = 0x7f0801dd;
        public static int txt_ad_sponsor_sub = 0x7f080230;
        public static int txt_ad_sponsor_tag = 0x7f080231;
        public static int txt_album_artist_hero = 0x7f080232;
        public static int txt_bt_status_sub = 0x7f080233;
        public static int txt_bt_status_title = 0x7f080234;
        public static int txt_daily_remaining_label = 0x7f080235;
        public static int txt_daily_time_counter = 0x7f080236;
        public static int txt_dialog_categories_notice = 0x7f080237;
        public static int txt_dialog_categories_selected_badge = 0x7f080238;
        public static int txt_dialog_categories_selection_summary = 0x7f080239;
        public static int txt_dialog_categories_status = 0x7f08023a;
        public static int txt_dialog_routes_notice = 0x7f08023b;
        public static int txt_dialog_routes_selection_summary = 0x7f08023c;
        public static int txt_dialog_routes_status = 0x7f08023d;
        public static int txt_dialog_routes_title = 0x7f08023e;
        public static int txt_dialog_selected_badge = 0x7f08023f;
        public static int txt_driver_referral_code = 0x7f080240;
        public static int txt_driver_register_error = 0x7f080241;
        public static int txt_hardware_device_name = 0x7f080242;
        public static int txt_home_auto_number = 0x7f080243;
        public static int txt_home_bt_status = 0x7f080244;
        public static int txt_home_bt_title = 0x7f080245;
        public static int txt_home_cities_pill = 0x7f080246;
        public static int txt_home_cur_time = 0x7f080247;
        public static int txt_home_driver_greeting = 0x7f080248;
        public static int txt_home_driver_sub = 0x7f080249;
        public static int txt_home_pending_sub = 0x7f08024a;
        public static int txt_home_progress_hours = 0x7f08024b;
        public static int txt_home_route_title = 0x7f08024c;
        public static int txt_home_stream_state = 0x7f08024d;
        public static int txt_home_today_earnings = 0x7f08024e;
        public static int txt_home_total_time = 0x7f08024f;
        public static int txt_home_track_title = 0x7f080250;
        public static int txt_home_wallet_balance = 0x7f080251;
        public static int txt_kyc_card_subtitle = 0x7f080252;
        public static int txt_monthly_days_stat = 0x7f080253;
        public static int txt_music_current_time = 0x7f080254;
        public static int txt_music_progress_val = 0x7f080255;
        public static int txt_music_song_artist = 0x7f080256;
        public static int txt_music_song_title = 0x7f080257;
        public static int txt_music_total_time = 0x7f080258;
        public static int txt_profile_bt_badge = 0x7f080259;
        public static int txt_profile_categories_summary = 0x7f08025a;
        public static int txt_profile_categories_title = 0x7f08025b;
        public static int txt_profile_cities_summary = 0x7f08025c;
        public static int txt_profile_driver_name = 0x7f08025d;
        public static int txt_profile_driver_phone = 0x7f08025e;
        public static int txt_profile_route_heading = 0x7f08025f;
        public static int txt_profile_speaker_sub = 0x7f080260;
        public static int txt_quick_1_sub = 0x7f080261;
        public static int txt_quick_1_title = 0x7f080262;
        public static int txt_quick_2_sub = 0x7f080263;
        public static int txt_quick_2_title = 0x7f080264;
        public static int txt_quick_3_sub = 0x7f080265;
        public static int txt_quick_3_title = 0x7f080266;
        public static int txt_quick_4_sub = 0x7f080267;
        public static int txt_quick_4_title = 0x7f080268;
        public static int txt_quick_5_sub = 0x7f080269;
        public static int txt_quick_5_title = 0x7f08026a;
        public static int txt_quick_6_sub = 0x7f08026b;
        public static int txt_quick_6_title = 0x7f08026c;
        public static int txt_radio_station_title = 0x7f08026d;
        public static int txt_radio_track_desc = 0x7f08026e;
        public static int txt_stream_state_label = 0x7f08026f;
        public static int txt_summary_ads = 0x7f080270;
        public static int txt_summary_earnings = 0x7f080271;
        public static int txt_summary_pending = 0x7f080272;
        public static int txt_summary_time = 0x7f080273;
        public static int txt_trending_1_artist = 0x7f080274;
        public static int txt_trending_1_title = 0x7f080275;
        public static int txt_trending_2_artist = 0x7f080276;
        public static int txt_trending_2_title = 0x7f080277;
        public static int txt_trending_3_artist = 0x7f080278;
        public static int txt_trending_3_title = 0x7f080279;
        public static int txt_trending_4_artist = 0x7f08027a;
        public static int txt_trending_4_title = 0x7f08027b;
        public static int txt_wallet_available_balance = 0x7f08027c;
        public static int txt_wallet_date_badge = 0x7f08027d;
        public static int txt_wallet_held_balance = 0x7f08027e;
        public static int view_home_screen = 0x7f080284;
        public static int view_kyc_screen = 0x7f080285;
        public static int view_login_overlay = 0x7f080286;
        public static int view_music_screen = 0x7f080287;
        public static int view_wallet_screen = 0x7f08028d;
        public static int webview_inapp_kyc = 0x7f080290;

        private id() {}
    }

    public static final class string {
        public static int app_name = 0x7f11001c;
        public static int brand_name = 0x7f110024;

        private string() {}
    }

    public static final class style {
        public static int Theme_TelmelixDriver = 0x7f120276;

        private style() {}
    }

    public static final class layout {
        public static int activity_main = 0x7f0b001c;
        public static int dialog_inapp_kyc = 0x7f0b002d;
        public static int dialog_register_driver = 0x7f0b002e;
        public static int dialog_select_categories = 0x7f0b002f;
        public static int dialog_select_routes = 0x7f0b0030;
        public static int view_home = 0x7f0b0077;
        public static int view_kyc = 0x7f0b0078;
        public static int view_login = 0x7f0b0079;
        public static int view_music = 0x7f0b007a;
        public static int view_radio = 0x7f0b007b;
        public static int view_wallet = 0x7f0b007c;

        private layout() {}
    }

    public static final class menu {
        public static int bottom_nav_menu = 0x7f0d0000;

        private menu() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_round = 0x7f0e0001;

        private mipmap() {}
    }

    public static final class raw {
        public static int live_fm_radio = 0x7f100000;

        private raw() {}
    }

    public static final class xml {
        public static int file_paths = 0x7f140000;

        private xml() {}
    }
}
