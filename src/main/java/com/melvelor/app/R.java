package com.melvelor.app;

public final class R {

    public static final class color {
        public static int backgroundColor = 2131099682;
        public static int black = 2131099689;
        public static int black_34 = 2131099690;
        public static int black_3d = 2131099691;
        public static int blue_100 = 2131099693;
        public static int blue_150 = 2131099694;
        public static int blue_200 = 2131099695;
        public static int blue_300 = 2131099696;
        public static int blue_350 = 2131099697;
        public static int blue_50 = 2131099698;
        public static int blue_500 = 2131099699;
        public static int blue_700 = 2131099700;
        public static int blue_800 = 2131099701;
        public static int blue_900 = 2131099702;
        public static int bottom_bar_color = 2131099704;
        public static int gray_c6 = 2131099871;
        public static int gray_c9 = 2131099872;
        public static int gray_d5 = 2131099873;
        public static int gray_e2 = 2131099874;
        public static int gray_line = 2131099875;
        public static int purple_200 = 2131100090;
        public static int purple_500 = 2131100091;
        public static int purple_700 = 2131100092;
        public static int red_700 = 2131100095;
        public static int statusTextColor = 2131100120;
        public static int status_line = 2131100121;
        public static int teal_200 = 2131100130;
        public static int teal_700 = 2131100131;
        public static int textColor = 2131100134;
        public static int white = 2131100178;
        public static int white_200 = 2131100179;
        public static int white_300 = 2131100180;
        public static int white_f5 = 2131100181;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg_navigation = 2131230827;
        public static int ctm_logo = 2131230884;
        public static int ic_account_normal = 2131230898;
        public static int ic_account_selected = 2131230899;
        public static int ic_doctor_normal = 2131230924;
        public static int ic_doctor_selected = 2131230925;
        public static int ic_home_normal = 2131230958;
        public static int ic_home_selected = 2131230959;
        public static int ic_map_1 = 2131230973;
        public static int ic_new_selected = 2131230993;
        public static int ic_news_normal = 2131230994;
        public static int imagetostl_com_ctm_logo = 2131231040;

        private drawable() {
        }
    }

    public static final class id {
        public static int agreed = 2131296342;
        public static int barLayout = 2131296370;
        public static int btnNegative = 2131296427;
        public static int btnPositive = 2131296431;
        public static int coordinatorLayout = 2131296568;
        public static int doctorTabLayout = 2131296613;
        public static int edInput = 2131296627;
        public static int homeLayout = 2131296722;
        public static int informationLayout = 2131296769;
        public static int inputLayout = 2131296773;
        public static int ivClose = 2131296810;
        public static int ivHome = 2131296821;
        public static int ivMe = 2131296835;
        public static int ivNews = 2131296839;
        public static int ivTabDoctor = 2131296852;
        public static int line = 2131296904;
        public static int ll_alert = 2131296935;
        public static int ll_background = 2131296936;
        public static int meLayout = 2131296973;
        public static int nearBy = 2131297026;
        public static int space = 2131297213;
        public static int tvContent = 2131297364;
        public static int tvContent2 = 2131297365;
        public static int tvDoctor = 2131297377;
        public static int tvHome = 2131297404;
        public static int tvMe = 2131297469;
        public static int tvNews = 2131297486;
        public static int tvTermsConditions = 2131297543;
        public static int tvTip = 2131297546;
        public static int tvTitle = 2131297551;
        public static int unAgreed = 2131297591;
        public static int viewPager = 2131297608;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131492914;
        public static int dialog_privacy_show = 2131492983;
        public static int layout_custom_dialog = 2131493072;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int img_0 = 2131623962;
        public static int img_1 = 2131623963;

        private mipmap() {
        }
    }

    public static final class string {
        public static int agreement_cancel = 2131820575;
        public static int agreement_msg = 2131820576;
        public static int agreement_msg2 = 2131820577;
        public static int agreement_ok = 2131820578;
        public static int agreement_other = 2131820579;
        public static int agreement_privacy_statement = 2131820580;
        public static int agreement_terms_conditions = 2131820581;
        public static int agreement_title = 2131820582;
        public static int app_name = 2131820588;
        public static int cancel_btn = 2131820611;
        public static int confirm_btn = 2131820678;
        public static int default_notification_channel_id = 2131820691;
        public static int default_web_client_id = 2131820693;
        public static int doctor = 2131820702;
        public static int firebase_database_url = 2131820833;
        public static int gcm_defaultSenderId = 2131820840;
        public static int google_api_key = 2131820845;
        public static int google_app_id = 2131820846;
        public static int google_crash_reporting_api_key = 2131820847;
        public static int google_storage_bucket = 2131820849;
        public static int home = 2131820869;
        public static int information = 2131820903;
        public static int map = 2131820949;
        public static int me = 2131820966;
        public static int project_id = 2131821118;
        public static int update_msg = 2131821270;
        public static int update_terms_url = 2131821273;
        public static int version_title = 2131821286;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme_Launcher = 2131886090;
        public static int MaterialComponents_Theme = 2131886337;
        public static int btnColorPrimary = 2131886852;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;

        private xml() {
        }
    }

    private R() {
    }
}
