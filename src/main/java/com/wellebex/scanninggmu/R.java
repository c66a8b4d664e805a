package com.wellebex.scanninggmu;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int push_up_in_morequick = 2130837568;
        public static final int push_up_out_morequick = 2130837569;

        private anim() {
        }
    }

    public static final class attr {
        public static final int drag_edge = 2130772320;
        public static final int horizontalSwipeOffset = 2130772469;
        public static final int show_mode = 2130772917;
        public static final int verticalSwipeOffset = 2130773186;

        private attr() {
        }
    }

    public static final class dimen {
        public static final int font_size_14 = 2131165540;
        public static final int font_size_18 = 2131165541;
        public static final int font_size_20 = 2131165542;
        private dimen() {
        }
    }

    public static final class drawable {
        public static final int can_delete_refresh_listview_arrow = 2131230944;
        public static final int common_btn_style_1 = 2131230947;
        public static final int common_btn_style_2 = 2131230948;
        public static final int common_list_divider = 2131230949;
        public static final int common_list_selector_background = 2131230950;
        public static final int common_list_selector_background_focus = 2131230951;
        public static final int gmu_can_delete_refresh_lv_trash = 2131231007;
        public static final int scan_top_back = 2131232701;
        public static final int scananalyze = 2131232702;
        public static final int scanform = 2131232703;
        public static final int scanlink = 2131232704;
        public static final int scanninggmu_btn_normal = 2131232705;
        public static final int scanninggmu_btn_pressed = 2131232706;
        public static final int scanninggmu_button_color_selector = 2131232707;
        public static final int scanninggmu_button_selector = 2131232708;
        public static final int scantextview_border = 2131232709;
        public static final int table_frame_gray = 2131232723;

        private drawable() {
        }
    }

    public static final class id {
        public static final int CanDeleteRefreshFooterLableTv = 2131296260;
        public static final int CanDeleteRefreshFooterProgressBar = 2131296261;
        public static final int CanDeleteRefreshFooterRl = 2131296262;
        public static final int CanDeleteRefreshHeaderArrowIv = 2131296263;
        public static final int CanDeleteRefreshHeaderLableTv = 2131296264;
        public static final int CanDeleteRefreshHeaderProgressBar = 2131296265;
        public static final int CanDeleteRefreshHeaderRl = 2131296266;
        public static final int CanDeleteRefreshLvSwipeItem = 2131296267;
        public static final int CanDeleteRefreshLvSwipeItemTrashIv = 2131296268;
        public static final int CanDeleteRefreshLvSwipeItemTrashLL = 2131296269;
        public static final int OrCodeTv = 2131296286;
        public static final int QiiCommonInteractItem = 2131296287;
        public static final int ScanBarCodeShowTV02 = 2131296298;
        public static final int ScaningMainLL = 2131296299;
        public static final int analyzeCode = 2131296439;
        public static final int analyzeHideButton = 2131296440;
        public static final int auto_focus = 2131296451;
        public static final int bottom = 2131296482;
        public static final int codeAnalyzeLayout = 2131296880;
        public static final int codeProvider = 2131296881;
        public static final int decode = 2131296926;
        public static final int decode_failed = 2131296927;
        public static final int decode_local_failed = 2131296928;
        public static final int decode_local_withcrop = 2131296929;
        public static final int decode_succeeded = 2131296930;
        public static final int decode_withoutrec = 2131296931;
        public static final int empty = 2131297054;
        public static final int encode_failed = 2131297062;
        public static final int encode_succeeded = 2131297063;
        public static final int extraContainer = 2131297114;
        public static final int extraContainerScrollView = 2131297115;
        public static final int extraContainerScrollViewtopLine = 2131297116;
        public static final int extraInfo = 2131297117;
        public static final int extraInfoLayout = 2131297118;
        public static final int key = 2131297784;
        public static final int launch_product_query = 2131297792;
        public static final int lay_down = 2131297793;
        public static final int left = 2131297807;
        public static final int noteInfo = 2131298542;
        public static final int path = 2131298589;
        public static final int pull_out = 2131299183;
        public static final int qii_qr_code_add_link = 2131299197;
        public static final int qii_qr_code_cancel = 2131299198;
        public static final int qii_qr_code_input = 2131299199;
        public static final int qii_qr_code_label = 2131299200;
        public static final int qii_qr_code_open_link = 2131299201;
        public static final int qii_qr_code_save = 2131299202;
        public static final int quit = 2131299230;
        public static final int refresh_list = 2131299332;
        public static final int restart_preview = 2131299344;
        public static final int return_scan_result = 2131299349;
        public static final int right = 2131299375;
        public static final int scanLL = 2131299659;
        public static final int scanningBackbutton = 2131299660;
        public static final int scanninggmu_preview_view = 2131299661;
        public static final int scanninggmu_viewfinder_view = 2131299662;
        public static final int search_book_contents_failed = 2131299690;
        public static final int search_book_contents_succeeded = 2131299691;
        public static final int text_hint = 2131299927;
        public static final int textalbum = 2131299942;
        public static final int top = 2131299971;
        public static final int value = 2131301178;

        private id() {
        }
    }

    public static final class layout {
        public static final int can_delete_refresh_listview_footer = 2131492962;
        public static final int can_delete_refresh_listview_header = 2131492963;
        public static final int qr_code_result_activity = 2131493705;
        public static final int scananalyze_result = 2131493707;
        public static final int scanning_gmu_activity = 2131493708;
        public static final int scanninggmu_qr_code_confirm_dlg = 2131493709;
        public static final int scanninggmu_qr_code_index_activity = 2131493710;
        public static final int scanninggmu_result_item = 2131493711;
        public static final int scanninggum_qrcode_lv_item = 2131493712;

        private layout() {
        }
    }

    public static final class raw {
        public static final int beep = 2131755008;

        private raw() {
        }
    }

    public static final class string {
        public static final int LoadingData = 2131821588;
        public static final int jsapi_qrcode = 2131826324;
        public static final int scanning_hint = 2131826955;

        private string() {
        }
    }

    public static final class style {
        public static final int popupAnimation = 2131886961;

        private style() {
        }
    }

    public static final class styleable {
        public static final int SwipeItem_drag_edge = 0;
        public static final int SwipeItem_horizontalSwipeOffset = 1;
        public static final int SwipeItem_show_mode = 2;
        public static final int SwipeItem_verticalSwipeOffset = 3;
        public static final int[] SwipeItem = new int[]{R.attr.drag_edge, R.attr.horizontalSwipeOffset, R.attr.show_mode, R.attr.verticalSwipeOffset};

        private styleable() {
        }
    }
}
