package com.zalvovan.kakao1;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int buttonSize = 2130903124;
        public static final int circleCrop = 2130903160;
        public static final int colorScheme = 2130903183;
        public static final int imageAspectRatio = 2130903288;
        public static final int imageAspectRatioAdjust = 2130903289;
        public static final int scopeUris = 2130903379;

        private attr() {
        }
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131034155;
        public static final int common_google_signin_btn_text_dark_default = 2131034156;
        public static final int common_google_signin_btn_text_dark_disabled = 2131034157;
        public static final int common_google_signin_btn_text_dark_focused = 2131034158;
        public static final int common_google_signin_btn_text_dark_pressed = 2131034159;
        public static final int common_google_signin_btn_text_light = 2131034160;
        public static final int common_google_signin_btn_text_light_default = 2131034161;
        public static final int common_google_signin_btn_text_light_disabled = 2131034162;
        public static final int common_google_signin_btn_text_light_focused = 2131034163;
        public static final int common_google_signin_btn_text_light_pressed = 2131034164;

        private color() {
        }
    }

    public static final class dimen {
        public static final int uiview_gnb_height = 2131099957;
        public static final int uiview_gnb_left_button_width = 2131099958;
        public static final int uiview_gnb_right_button_width = 2131099959;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131165278;
        public static final int common_google_signin_btn_icon_dark = 2131165279;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165280;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165281;
        public static final int common_google_signin_btn_icon_light = 2131165284;
        public static final int common_google_signin_btn_icon_light_focused = 2131165285;
        public static final int common_google_signin_btn_icon_light_normal = 2131165286;
        public static final int common_google_signin_btn_text_dark = 2131165288;
        public static final int common_google_signin_btn_text_dark_focused = 2131165289;
        public static final int common_google_signin_btn_text_dark_normal = 2131165290;
        public static final int common_google_signin_btn_text_light = 2131165293;
        public static final int common_google_signin_btn_text_light_focused = 2131165294;
        public static final int common_google_signin_btn_text_light_normal = 2131165295;
        public static final int nm_dialog_background = 2131165422;
        public static final int nm_dialog_left_button = 2131165423;
        public static final int nm_dialog_right_button = 2131165424;
        public static final int nm_network_error_character = 2131165458;
        public static final int nm_progress = 2131165486;
        public static final int nm_promotion_checkbox = 2131165487;
        public static final int nm_promotion_checkbox_checked = 2131165488;
        public static final int nm_promotion_checkbox_drawable = 2131165489;
        public static final int nm_promotion_close_button = 2131165490;
        public static final int nm_promotion_close_button_drawable = 2131165491;
        public static final int nm_promotion_close_button_pressed = 2131165492;
        public static final int nm_promotion_progressbar = 2131165493;
        public static final int nm_promotion_progressbar_1 = 2131165494;
        public static final int nm_promotion_progressbar_2 = 2131165495;
        public static final int nm_promotion_progressbar_3 = 2131165496;
        public static final int nm_promotion_progressbar_4 = 2131165497;
        public static final int nm_promotion_title_background = 2131165498;

        private drawable() {
        }
    }

    public static final class id {
        public static final int adjust_height = 2131230761;
        public static final int adjust_width = 2131230762;
        public static final int auto = 2131230767;
        public static final int dark = 2131230790;
        public static final int dialog_left_button = 2131230798;
        public static final int dialog_message_text = 2131230799;
        public static final int dialog_right_button = 2131230800;
        public static final int icon_only = 2131230822;
        public static final int light = 2131230831;
        public static final int none = 2131231087;
        public static final int normal = 2131231088;
        public static final int standard = 2131231138;
        public static final int wide = 2131231175;
        public static final int wrap_content = 2131231177;

        private id() {
        }
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296264;

        private integer() {
        }
    }

    public static final class layout {
        public static final int nm_confirm_dialog_no_titlebar = 2131427380;
        public static final int nm_network_error = 2131427392;

        private layout() {
        }
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131558449;
        public static final int common_google_play_services_enable_text = 2131558450;
        public static final int common_google_play_services_enable_title = 2131558451;
        public static final int common_google_play_services_install_button = 2131558452;
        public static final int common_google_play_services_install_title = 2131558454;
        public static final int common_google_play_services_notification_ticker = 2131558456;
        public static final int common_google_play_services_unknown_issue = 2131558457;
        public static final int common_google_play_services_unsupported_text = 2131558458;
        public static final int common_google_play_services_update_button = 2131558459;
        public static final int common_google_play_services_update_text = 2131558460;
        public static final int common_google_play_services_update_title = 2131558461;
        public static final int common_google_play_services_updating_text = 2131558462;
        public static final int common_google_play_services_wear_update_text = 2131558463;
        public static final int common_open_on_phone = 2131558464;
        public static final int common_signin_button_text = 2131558465;
        public static final int common_signin_button_text_long = 2131558466;
        public static final int nm_failed_to_purchase = 2131558506;
        public static final int nm_promotion_not_show_today = 2131558515;
        public static final int nm_promotion_unexpected_error = 2131558516;
        public static final int nm_uiview_download_game_cancle = 2131558544;
        public static final int nm_uiview_download_game_confirm = 2131558545;
        public static final int nm_uiview_download_game_desc = 2131558546;
        public static final int nm_uiview_network_error = 2131558547;
        public static final int nm_uiview_ok = 2131558548;
        public static final int nm_uiview_start_game_cancle = 2131558549;
        public static final int nm_uiview_start_game_confirm = 2131558550;
        public static final int nm_uiview_start_game_desc = 2131558551;
        public static final int push_close = 2131558560;
        public static final int push_run = 2131558561;

        private string() {
        }
    }

    public static final class styleable {
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] LoadingImageView = {R.attr.circleCrop, R.attr.imageAspectRatio, R.attr.imageAspectRatioAdjust};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] SignInButton = {R.attr.buttonSize, R.attr.colorScheme, R.attr.scopeUris};

        private styleable() {
        }
    }
}
