package com.wellebex.servicegmu;

public final class R {
    private R() {}

    public static final class anim {
        public static final int hlsc_loading_animation = 2130837551;
        public static final int hlsc_spinner = 2130837552;
        private anim() {}
    }

    public static final class color {
        public static final int hlsc_dark_red = 2131099877;
        public static final int hlsc_qii_feedback_reply_bgc = 2131099878;
        public static final int hlsc_qii_quote_nomal_text_color = 2131099879;
        public static final int hlsc_red = 2131099880;
        public static final int hlsc_window_background = 2131099881;
        private color() {}
    }

    public static final class drawable {
        public static final int hlsc_progress_custom_bg = 2131231039;
        public static final int hlsc_progressdrawable = 2131231040;
        public static final int hlsc_qii_list_divider = 2131231041;
        public static final int hlsc_spinner_0 = 2131231042;
        public static final int hlsc_spinner_black_48 = 2131231043;
        public static final int hlsc_x_style_rounded_rectangle_system_notification = 2131231044;
        private drawable() {}
    }

    public static final class id {
        public static final int body = 2131296467;
        public static final int cb_isShow = 2131296828;
        public static final int dialogRoot = 2131296951;
        public static final int doUpdate = 2131297002;
        public static final int ignoreUpdate = 2131297386;
        public static final int lineaView = 2131298052;
        public static final int loading_img = 2131298303;
        public static final int message = 2131298445;
        public static final int progress = 2131299162;
        public static final int progress_number = 2131299168;
        public static final int progress_percent = 2131299169;
        public static final int qii_msg_loadding_clew = 2131299196;
        public static final int quotre_bid_sell_table = 2131299231;
        public static final int screen = 2131299663;
        public static final int spinnerImageView = 2131299784;
        public static final int system_notification_button = 2131299833;
        public static final int system_notification_content = 2131299834;
        public static final int system_notification_title = 2131299835;
        public static final int txt_msg = 2131301115;
        public static final int txt_title = 2131301135;
        private id() {}
    }

    public static final class layout {
        public static final int hlsc_alert_dialog_progress = 2131493035;
        public static final int hlsc_checked_dialog = 2131493036;
        public static final int hlsc_logindialog = 2131493037;
        public static final int hlsc_normal_dialog = 2131493038;
        public static final int hlsc_progress_dialog = 2131493039;
        public static final int hlsc_qii_progress_dialog = 2131493040;
        public static final int hlsc_qii_widget_system_notification = 2131493041;
        private layout() {}
    }

    public static final class string {
        public static final int jsapi_rpc = 2131826326;
        public static final int lightAppid = 2131826750;

        private string() {}
    }

    public static final class style {
        public static final int dialog_style = 2131886905;
        public static final int hlsc_Custom_Progress = 2131886918;
        public static final int hlsc_qii_progress_dialog = 2131886919;
        public static final int hlsc_theme_custom_dialog = 2131886920;
        public static final int hlsc_theme_upgrade = 2131886921;
        private style() {}
    }
}
