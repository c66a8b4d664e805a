package com.wellebex.webgmu;

public final class R {
    private R() {
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165266;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int hlwg_custom_header_search = 2131231045;
        public static final int hlwg_loading = 2131231046;
        public static final int hlwg_share = 2131231047;
        public static final int hlwg_test_logo = 2131231048;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int hlwg_activity = 2131493042;
        public static final int hlwg_custom_dialog = 2131493043;
        public static final int hlwg_search_custom_header_clicked = 2131493044;
        public static final int hlwg_search_custom_init_header = 2131493045;
        public static final int hswg_mp_loading_view = 2131493046;

        private layout() {
        }
    }

    public static final class id {
        public static final int cancelButton = 2131296819;
        public static final int customSearchLL = 2131296920;
        public static final int dot1 = 2131297003;
        public static final int dot2 = 2131297004;
        public static final int dot3 = 2131297005;
        public static final int dots = 2131297006;
        public static final int hlwg_activity_content = 2131297269;
        public static final int hlwg_activity_scrollview = 2131297270;
        public static final int hlwg_mp_loading_view = 2131297271;
        public static final int iv_logo = 2131297696;
        public static final int lv_dialog = 2131298320;
        public static final int searchEditText = 2131299683;
        public static final int searchFrame = 2131299684;
        public static final int searchImageView = 2131299685;
        public static final int searchInitEditText = 2131299686;
        public static final int searchInitImageView = 2131299687;
        public static final int tv_title = 2131300905;

        private id() {
        }
    }

    public static final class string {
        public static final int jsapi_app = 2131826310;
        public static final int jsapi_badge = 2131826311;
        public static final int jsapi_base = 2131826312;
        public static final int jsapi_device = 2131826315;
        public static final int jsapi_head = 2131826316;
        public static final int jsapi_native = 2131826318;
        public static final int jsapi_navigate = 2131826320;
        public static final int jsapi_screen = 2131826327;
        public static final int jsapi_slide = 2131826330;
        public static final int jsapi_stream_fetchURL = 2131826334;
        public static final int webgmu_app_name = 2131827083;
        public static final int webgmu_page_close = 2131827084;

        private string() {
        }
    }

    public static final class style {
        public static final int hlwg_CustomDialog = 2131886922;

        private style() {
        }
    }
}
