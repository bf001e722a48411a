package com.melvelor.module;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int anim_filter_popup_window_in = 2130771980;
        public static int anim_filter_popup_window_out = 2130771981;
        public static int push_bottom_in = 2130772018;
        public static int push_bottom_out = 2130772019;
        public static int window_hide = 2130772026;
        public static int window_show = 2130772027;

        private anim() {
        }
    }

    public static final class array {
        public static int doctor_gender = 2130903042;
        public static int doctor_id_card_type = 2130903043;
        public static int doctor_time = 2130903044;
        public static int phone_number_code = 2130903049;
        public static int video_time = 2130903056;

        private array() {
        }
    }

    public static final class attr {
        public static int backIcon = 2130968648;
        public static int bgColor = 2130968678;
        public static int btnTextSize = 2130968700;
        public static int btn_bg = 2130968701;
        public static int btn_show = 2130968702;
        public static int btn_text = 2130968703;
        public static int btn_text_color = 2130968704;
        public static int cancelText = 2130968748;
        public static int cancelTextColor = 2130968749;
        public static int cancelTextSize = 2130968750;
        public static int clearIcon = 2130968811;
        public static int clickItemBg = 2130968814;
        public static int clickItemLeftIcon = 2130968815;
        public static int clickItemLineColor = 2130968816;
        public static int clickItemLineHeight = 2130968817;
        public static int clickItemRightIcon = 2130968818;
        public static int clickItemShowLeftIcon = 2130968819;
        public static int clickItemShowLine = 2130968820;
        public static int clickItemShowRightIcon = 2130968821;
        public static int clickItemTipText = 2130968822;
        public static int clickItemTipTextBg = 2130968823;
        public static int clickItemTipTextColor = 2130968824;
        public static int clickItemTipTextSize = 2130968825;
        public static int clickItemTitleText = 2130968826;
        public static int clickItemTitleTextColor = 2130968827;
        public static int clickItemTitleTextSize = 2130968828;
        public static int error_pic = 2130969017;
        public static int image_show = 2130969141;
        public static int isButtonTextBold = 2130969153;
        public static int isNeedInput = 2130969156;
        public static int isTipBold = 2130969158;
        public static int leftBackIcon = 2130969280;
        public static int loading_pic = 2130969304;
        public static int maxSearchLength = 2130969361;
        public static int no_net_pic = 2130969425;
        public static int placeholder = 2130969492;
        public static int rightIcon = 2130969542;
        public static int searchBackgroundColor = 2130969559;
        public static int searchHint = 2130969560;
        public static int searchHintColor = 2130969561;
        public static int searchIcon = 2130969563;
        public static int searchText = 2130969564;
        public static int searchTextColor = 2130969565;
        public static int searchTextSize = 2130969566;
        public static int searchViewHeight = 2130969567;
        public static int showBackButton = 2130969594;
        public static int showBackIcon = 2130969595;
        public static int showCancelButton = 2130969596;
        public static int showClearButton = 2130969597;
        public static int showRightIcon = 2130969605;
        public static int showSearchIcon = 2130969606;
        public static int tip = 2130969832;
        public static int tipTextColor = 2130969833;
        public static int tipTextSize = 2130969834;
        public static int tip_show = 2130969835;
        public static int titleText = 2130969844;
        public static int titleTextColor = 2130969846;
        public static int titleTextSize = 2130969847;
        public static int xStarCount = 2130969955;
        public static int xStarDistance = 2130969956;
        public static int xStarEmpty = 2130969957;
        public static int xStarFill = 2130969958;
        public static int xStarSize = 2130969959;

        private attr() {
        }
    }

    public static final class color {
        public static int button_color = 2131099717;
        public static int button_color2 = 2131099718;
        public static int button_color_dark_green = 2131099719;
        public static int colorBg = 2131099731;
        public static int colorNavigationBar = 2131099740;
        public static int colorUnderLineWhite = 2131099748;
        public static int color_black_transparent = 2131099751;
        public static int default_bg_color = 2131099802;
        public static int default_text_color = 2131099803;
        public static int dialog_text_color = 2131099843;
        public static int doctor_apply_tag_color = 2131099850;
        public static int doctor_apply_tag_color_gray = 2131099851;
        public static int doctor_apply_tag_color_green = 2131099852;
        public static int doctor_apply_text_color = 2131099853;
        public static int doctor_detail_pic_text_color = 2131099854;
        public static int doctor_history_tag_color = 2131099855;
        public static int home_flag_bg_information_color = 2131099880;
        public static int home_text_information_color = 2131099881;
        public static int home_text_title_color = 2131099882;
        public static int icoin_text_color = 2131099885;
        public static int information_insurance_text_color = 2131099888;
        public static int light_gray = 2131099895;
        public static int picker_text_color = 2131100029;
        public static int shopping_line_color = 2131100111;
        public static int text_color_dark_green = 2131100135;
        public static int text_light_black = 2131100136;
        public static int text_light_gray = 2131100137;
        public static int text_orange = 2131100138;
        public static int toast_color = 2131100140;
        public static int toast_text_color = 2131100141;
        public static int transparent = 2131100145;
        public static int white = 2131100178;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg_ellipse_dark_blue = 2131230816;
        public static int bg_ellipse_green = 2131230817;
        public static int bg_ellipse_light_blue = 2131230818;
        public static int bg_ellipse_light_blue2 = 2131230819;
        public static int bg_ellipse_primary_color = 2131230820;
        public static int bg_ellipse_sign_blue = 2131230821;
        public static int bg_ellipse_white_gray = 2131230822;
        public static int bg_launcher = 2131230824;
        public static int bg_shape_primary_white = 2131230829;
        public static int check_agree = 2131230840;
        public static int check_agree_normal = 2131230841;
        public static int gradient1 = 2131230895;
        public static int gradient2 = 2131230896;
        public static int gradient3 = 2131230897;
        public static int ic_add_white = 2131230901;
        public static int ic_avatar = 2131230904;
        public static int ic_bookmark_checked = 2131230908;
        public static int ic_camera = 2131230911;
        public static int ic_check_box = 2131230912;
        public static int ic_close = 2131230914;
        public static int ic_close_white = 2131230915;
        public static int ic_collection = 2131230916;
        public static int ic_collection_fill = 2131230917;
        public static int ic_collection_fill_white = 2131230918;
        public static int ic_collection_gray = 2131230919;
        public static int ic_delete = 2131230923;
        public static int ic_down = 2131230929;
        public static int ic_down_streak_gay = 2131230931;
        public static int ic_facebook = 2131230936;
        public static int ic_file = 2131230938;
        public static int ic_flag_full = 2131230940;
        public static int ic_flag_white = 2131230941;
        public static int ic_go_gray = 2131230943;
        public static int ic_go_gray2 = 2131230944;
        public static int ic_group_123 = 2131230947;
        public static int ic_group_177 = 2131230949;
        public static int ic_group_2 = 2131230950;
        public static int ic_group_35 = 2131230951;
        public static int ic_group_timer = 2131230953;
        public static int ic_instagram = 2131230961;
        public static int ic_item_file = 2131230963;
        public static int ic_left = 2131230966;
        public static int ic_left_green = 2131230967;
        public static int ic_location = 2131230969;
        public static int ic_logo = 2131230970;
        public static int ic_map = 2131230972;
        public static int ic_message = 2131230982;
        public static int ic_message_bottombar = 2131230983;
        public static int ic_more_vert = 2131230984;
        public static int ic_no_data = 2131230995;
        public static int ic_no_history = 2131230996;
        public static int ic_no_photo = 2131230997;
        public static int ic_oval_normal = 2131231002;
        public static int ic_oval_select = 2131231003;
        public static int ic_oval_select_agree = 2131231004;
        public static int ic_path = 2131231006;
        public static int ic_photo = 2131231009;
        public static int ic_rectangle = 2131231011;
        public static int ic_rectangle_6 = 2131231012;
        public static int ic_right_primary = 2131231015;
        public static int ic_right_white = 2131231016;
        public static int ic_search = 2131231017;
        public static int ic_search_white = 2131231018;
        public static int ic_shape = 2131231020;
        public static int ic_share = 2131231021;
        public static int ic_shopping_car = 2131231025;
        public static int ic_star_empty = 2131231026;
        public static int ic_star_fill = 2131231027;
        public static int ic_star_selected = 2131231028;
        public static int ic_star_un_select = 2131231029;
        public static int ic_up_green = 2131231031;
        public static int ic_video_icon = 2131231034;
        public static int ic_we_chat = 2131231035;
        public static int ic_whatsapp = 2131231036;
        public static int melvelor = 2131231041;
        public static int loading_green = 2131231042;
        public static int picture_image_placeholder = 2131231127;
        public static int select_item = 2131231150;
        public static int selector_cb = 2131231152;
        public static int selector_cb_1 = 2131231153;
        public static int shape_bg_blue = 2131231159;
        public static int shape_bg_dark_blue = 2131231160;
        public static int shape_bg_dark_red = 2131231161;
        public static int shape_bg_gray = 2131231164;
        public static int shape_bg_gray_f3 = 2131231165;
        public static int shape_bg_green = 2131231166;
        public static int shape_bg_green1 = 2131231167;
        public static int shape_bg_green_gray = 2131231168;
        public static int shape_bg_green_gray_dark = 2131231169;
        public static int shape_bg_light_gray = 2131231170;
        public static int shape_bg_light_green = 2131231171;
        public static int shape_bg_orange = 2131231172;
        public static int shape_bg_orange1 = 2131231173;
        public static int shape_bg_primary_dark = 2131231174;
        public static int shape_bg_primary_half = 2131231175;
        public static int shape_bg_white = 2131231177;
        public static int shape_bg_white2 = 2131231178;
        public static int shape_bg_white_gray = 2131231179;
        public static int shape_bg_white_gray1 = 2131231180;
        public static int shape_bg_white_gray2 = 2131231181;
        public static int shape_bg_white_orange = 2131231182;
        public static int shape_bottom_dialog = 2131231187;
        public static int shape_default_bg = 2131231191;
        public static int shape_gray = 2131231194;
        public static int shape_gray_white = 2131231195;
        public static int shape_green_disable = 2131231196;
        public static int shape_green_normal = 2131231198;
        public static int shape_green_un_normal = 2131231199;
        public static int shape_green_white = 2131231200;
        public static int shape_item_index_gray = 2131231201;
        public static int shape_item_index_gray_dark = 2131231202;
        public static int shape_red = 2131231210;
        public static int shape_red_white = 2131231211;

        private drawable() {
        }
    }

    public static final class id {
        public static int animationView = 2131296353;
        public static int animation_view = 2131296354;
        public static int areaRecyclerView = 2131296357;
        public static int backTitleBar = 2131296366;
        public static int bannerImage = 2131296367;
        public static int btBook = 2131296395;
        public static int btCommit = 2131296396;
        public static int btnAfternoon = 2131296398;
        public static int btnAllDay = 2131296399;
        public static int btnBack = 2131296402;
        public static int btnClear = 2131296409;
        public static int btnFemale = 2131296416;
        public static int btnLoadingAgain = 2131296420;
        public static int btnMale = 2131296425;
        public static int btnMorning = 2131296426;
        public static int btnNegative = 2131296427;
        public static int btnNight = 2131296428;
        public static int btnOpen = 2131296430;
        public static int btnPositive = 2131296431;
        public static int btnQueue = 2131296433;
        public static int btnReset = 2131296438;
        public static int btnSign = 2131296442;
        public static int btnSubmit = 2131296444;
        public static int btnVideo = 2131296448;
        public static int button = 2131296452;
        public static int cardView = 2131296464;
        public static int cbSignDateTip = 2131296469;
        public static int checkbox = 2131296488;
        public static int dailyDialogLayout = 2131296575;
        public static int daySignGridView = 2131296580;
        public static int dialogButtonCancel = 2131296596;
        public static int dialogRecyclerView = 2131296598;
        public static int edInput = 2131296627;
        public static int editSearch = 2131296628;
        public static int faceBookLayout = 2131296675;
        public static int guideline = 2131296713;
        public static int icon = 2131296732;
        public static int imageButton = 2131296744;
        public static int imageView = 2131296745;
        public static int imbBack = 2131296758;
        public static int imbMore = 2131296759;
        public static int inputLayout = 2131296773;
        public static int ivClose = 2131296810;
        public static int ivDoctor = 2131296812;
        public static int ivFaceBook = 2131296815;
        public static int ivIcon = 2131296825;
        public static int ivLeft = 2131296830;
        public static int ivNoData = 2131296840;
        public static int ivRight = 2131296846;
        public static int ivRobot = 2131296847;
        public static int ivRobotImageDown = 2131296848;
        public static int ivWeChat = 2131296855;
        public static int ivWhatsApp = 2131296856;
        public static int layout = 2131296876;
        public static int layoutNoData = 2131296884;
        public static int layoutParent = 2131296886;
        public static int layoutSearchView = 2131296889;
        public static int layout_parent = 2131296893;
        public static int leftLine = 2131296898;
        public static int line = 2131296904;
        public static int llBtnBar = 2131296925;
        public static int llContent = 2131296926;
        public static int llGender = 2131296930;
        public static int ll_alert = 2131296935;
        public static int ll_background = 2131296936;
        public static int loadingView = 2131296944;
        public static int otherRecyclerView = 2131297053;
        public static int placeRecyclerView = 2131297085;
        public static int recyclerView = 2131297104;
        public static int rightLine = 2131297121;
        public static int rootView = 2131297127;
        public static int searchLayout = 2131297167;
        public static int signView = 2131297196;
        public static int space = 2131297213;
        public static int subjectRecyclerView = 2131297247;
        public static int testTv = 2131297273;
        public static int texView = 2131297278;
        public static int textView = 2131297286;
        public static int textViewCancel = 2131297287;
        public static int topView = 2131297318;
        public static int tvConfirm = 2131297363;
        public static int tvContent = 2131297364;
        public static int tvDate = 2131297368;
        public static int tvDescribe = 2131297376;
        public static int tvDoctorName = 2131297380;
        public static int tvFaceBook = 2131297392;
        public static int tvGenderTitle = 2131297401;
        public static int tvMessage = 2131297472;
        public static int tvOther = 2131297500;
        public static int tvPlace = 2131297507;
        public static int tvSearch = 2131297527;
        public static int tvSignDate = 2131297533;
        public static int tvSignDateCount = 2131297534;
        public static int tvSignDateTip = 2131297535;
        public static int tvSubject = 2131297539;
        public static int tvTime = 2131297544;
        public static int tvTip = 2131297546;
        public static int tvTitle = 2131297551;
        public static int tvWeChat = 2131297567;
        public static int tvWeek = 2131297568;
        public static int tvWhatsApp = 2131297569;
        public static int view = 2131297605;
        public static int viewLine = 2131297607;
        public static int weChatLayout = 2131297624;
        public static int webView = 2131297625;
        public static int weekSignGridView = 2131297627;
        public static int whatsAppLayout = 2131297629;
        public static int xStarBar = 2131297644;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131492914;
        public static int activity_no_title_web_view = 2131492919;
        public static int activity_queue_web_view = 2131492923;
        public static int activity_t_video_web_view = 2131492938;
        public static int activity_video_web_view = 2131492943;
        public static int activity_web_view = 2131492946;
        public static int activity_web_view_copy = 2131492947;
        public static int back_title_bar = 2131492953;
        public static int evaluate_dialog = 2131492984;
        public static int item_banner = 2131493006;
        public static int item_dialog = 2131493009;
        public static int item_gv = 2131493023;
        public static int item_text_cb = 2131493058;
        public static int item_text_view2 = 2131493060;
        public static int item_text_view_no_bg = 2131493061;
        public static int item_text_view_with_bg = 2131493062;
        public static int layout_click_item_view = 2131493069;
        public static int layout_coustom_bottom_dialog = 2131493070;
        public static int layout_custom_dialog = 2131493072;
        public static int layout_filter_bar = 2131493078;
        public static int layout_loading_dialog = 2131493084;
        public static int layout_loading_view = 2131493085;
        public static int layout_other_popup_window = 2131493088;
        public static int layout_place_dialog = 2131493090;
        public static int layout_search_view_bar = 2131493092;
        public static int layout_share_dialog = 2131493094;
        public static int layout_sign_daily_dialog = 2131493095;
        public static int layout_sign_date = 2131493096;
        public static int layout_subject_dialog = 2131493097;
        public static int layout_subject_second_dialog = 2131493098;
        public static int layout_time_popup_window = 2131493099;
        public static int state_view = 2131493204;
        public static int take_icoin_dialog = 2131493206;
        public static int toast_state_view = 2131493221;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_daily_sign_in_text = 2131623944;
        public static int ic_et_clear = 2131623946;
        public static int ic_icoin = 2131623949;
        public static int ic_icoin_large = 2131623950;
        public static int ic_image_robot_down = 2131623951;
        public static int ic_information_placeholder = 2131623952;
        public static int ic_launcher_logo = 2131623953;
        public static int ic_load_error = 2131623954;
        public static int ic_loading = 2131623955;
        public static int ic_no_net = 2131623958;
        public static int ic_pdf = 2131623959;
        public static int ic_placeholder = 2131623960;
        public static int ic_robot = 2131623961;

        private mipmap() {
        }
    }

    public static final class string {
        public static int afternoon = 2131820574;
        public static int all_day = 2131820583;
        public static int all_subject = 2131820584;
        public static int api_host = 2131820587;
        public static int app_name = 2131820588;
        public static int camera = 2131820609;
        public static int cancel = 2131820610;
        public static int close = 2131820626;
        public static int collection_cancel_fail = 2131820630;
        public static int collection_cancel_success = 2131820631;
        public static int collection_fail = 2131820632;
        public static int collection_success = 2131820633;
        public static int confirm = 2131820677;
        public static int daily_days = 2131820686;
        public static int daily_days_tip = 2131820687;
        public static int daily_sign = 2131820688;
        public static int delete = 2131820694;
        public static int dialog_password_hint = 2131820699;
        public static int dialog_setting = 2131820700;
        public static int discount = 2131820701;
        public static int doctor_chinese = 2131820721;
        public static int doctor_list_other = 2131820741;
        public static int doctor_list_place = 2131820742;
        public static int doctor_list_subject = 2131820743;
        public static int doctor_list_time = 2131820744;
        public static int doctor_western = 2131820785;
        public static int earn_tip = 2131820791;
        public static int empty_string = 2131820793;
        public static int errcode_cancel = 2131820801;
        public static int errcode_deny = 2131820802;
        public static int errcode_success = 2131820803;
        public static int errcode_unknown = 2131820804;
        public static int errcode_unsupported = 2131820805;
        public static int exchange_code_tip1 = 2131820809;
        public static int exchange_code_tip2 = 2131820810;
        public static int facebook_app_id = 2131820816;
        public static int fb_login_protocol_scheme = 2131820820;
        public static int female = 2131820822;
        public static int file = 2131820830;
        public static int file_exit = 2131820831;
        public static int file_large = 2131820832;
        public static int gender = 2131820841;
        public static int gender_female = 2131820842;
        public static int gender_male = 2131820843;
        public static int go_back = 2131820844;
        public static int hint_search = 2131820862;
        public static int home_no_picture = 2131820876;
        public static int home_no_sd_card = 2131820877;
        public static int http_analytic_server_data_error = 2131820889;
        public static int http_connect_error = 2131820890;
        public static int http_not_found = 2131820891;
        public static int http_server_not_respond = 2131820892;
        public static int http_socket_timeout = 2131820893;
        public static int http_unknown_error = 2131820894;
        public static int http_upload_too_large = 2131820895;
        public static int icoin_value = 2131820898;
        public static int insurance_in_hospital_total_tip = 2131820908;
        public static int insurance_incidentals_total_tip = 2131820909;
        public static int insurance_operation_total_tip = 2131820910;
        public static int insurance_text = 2131820911;
        public static int is_can_booking = 2131820917;
        public static int is_can_queue = 2131820918;
        public static int is_video = 2131820919;
        public static int loading = 2131820940;
        public static int loading_again = 2131820941;
        public static int male = 2131820948;
        public static int money = 2131820975;
        public static int morning = 2131820976;
        public static int network_error = 2131821018;
        public static int night = 2131821020;
        public static int no = 2131821021;
        public static int no_data = 2131821023;
        public static int no_none = 2131821024;
        public static int permission_tip = 2131821044;
        public static int photo = 2131821047;
        public static int register_now = 2131821127;
        public static int register_or_login = 2131821128;
        public static int reset = 2131821130;
        public static int search = 2131821141;
        public static int select_file = 2131821143;
        public static int select_pdf_error = 2131821144;
        public static int share_cancel = 2131821152;
        public static int share_failure = 2131821153;
        public static int share_success = 2131821155;
        public static int ssl_error_dialog_cancel = 2131821187;
        public static int ssl_error_dialog_continue = 2131821188;
        public static int ssl_error_dialog_expired = 2131821189;
        public static int ssl_error_dialog_idmismatch = 2131821190;
        public static int ssl_error_dialog_msg = 2131821191;
        public static int ssl_error_dialog_title = 2131821192;
        public static int ssl_error_untrusted = 2131821193;
        public static int state = 2131821194;
        public static int state_open = 2131821195;
        public static int state_queue = 2131821196;
        public static int state_video = 2131821197;
        public static int subject_anesthesiology = 2131821199;
        public static int subject_baby = 2131821200;
        public static int subject_breast_surgery = 2131821201;
        public static int subject_cardiology = 2131821202;
        public static int subject_colo_rectal_surgery = 2131821203;
        public static int subject_eye = 2131821204;
        public static int subject_general = 2131821205;
        public static int subject_geriatrics = 2131821206;
        public static int subject_gynaecology_and_obstetrics = 2131821207;
        public static int subject_hepatobiliary_pancreatidae = 2131821208;
        public static int subject_internal = 2131821209;
        public static int subject_neurosurgery = 2131821210;
        public static int subject_nutrition_counseling = 2131821211;
        public static int subject_oncology = 2131821212;
        public static int subject_orthopedics_department = 2131821213;
        public static int subject_otolaryngology = 2131821214;
        public static int subject_pain_clinic = 2131821215;
        public static int subject_physicotherapeutics = 2131821216;
        public static int subject_rehabilitation_service = 2131821217;
        public static int subject_rheumatology = 2131821218;
        public static int subject_surgical_specialty = 2131821219;
        public static int subject_urinary_surgery = 2131821220;
        public static int support_image_files = 2131821223;
        public static int terms_cond = 2131821229;
        public static int time = 2131821232;
        public static int to_clinic_ = 2131821251;
        public static int update = 2131821268;
        public static int use_date = 2131821276;
        public static int use_rule = 2131821278;
        public static int user_label = 2131821280;
        public static int yes = 2131821293;

        private string() {
        }
    }

    public static final class style {
        public static int AlertDialogStyle = 2131886082;
        public static int AppTheme = 2131886089;
        public static int AppTheme_Launcher = 2131886090;
        public static int AppTheme_Launcher_ = 2131886091;
        public static int AppTheme_NoActionBar = 2131886092;
        public static int BottomDialogAnimation = 2131886315;
        public static int BottomDialogStyle = 2131886316;
        public static int DateDialogStyle = 2131886320;
        public static int LoadingAnimationGreen = 2131886326;
        public static int Theme_MelveLor_New = 2131886555;
        public static int filterPopupWindowAnim = 2131886862;
        public static int popupWindowAnim = 2131886867;

        private style() {
        }
    }

    public static final class styleable {
        public static int BackTitleBar_backIcon = 0x00000000;
        public static int BackTitleBar_bgColor = 0x00000001;
        public static int BackTitleBar_rightIcon = 0x00000002;
        public static int BackTitleBar_showBackIcon = 0x00000003;
        public static int BackTitleBar_showRightIcon = 0x00000004;
        public static int BackTitleBar_titleText = 0x00000005;
        public static int BackTitleBar_titleTextColor = 0x00000006;
        public static int BackTitleBar_titleTextSize = 0x00000007;
        public static int[] BackTitleBar = {
                2130968648, 2130968678, 2130969542, 2130969595,
                2130969605, 2130969844, 2130969846, 2130969847
        };
        public static int ClickItemView_clickItemBg = 0x00000000;
        public static int ClickItemView_clickItemLeftIcon = 0x00000001;
        public static int ClickItemView_clickItemLineColor = 0x00000002;
        public static int ClickItemView_clickItemLineHeight = 0x00000003;
        public static int ClickItemView_clickItemRightIcon = 0x00000004;
        public static int ClickItemView_clickItemShowLeftIcon = 0x00000005;
        public static int ClickItemView_clickItemShowLine = 0x00000006;
        public static int ClickItemView_clickItemShowRightIcon = 0x00000007;
        public static int ClickItemView_clickItemTipText = 0x00000008;
        public static int ClickItemView_clickItemTipTextBg = 0x00000009;
        public static int ClickItemView_clickItemTipTextColor = 0x0000000a;
        public static int ClickItemView_clickItemTipTextSize = 0x0000000b;
        public static int ClickItemView_clickItemTitleText = 0x0000000c;
        public static int ClickItemView_clickItemTitleTextColor = 0x0000000d;
        public static int ClickItemView_clickItemTitleTextSize = 0x0000000e;
        public static int[] ClickItemView = {
                2130968814, 2130968815, 2130968816, 2130968817,
                2130968818, 2130968819, 2130968820, 2130968821,
                2130968822, 2130968823, 2130968824, 2130968825,
                2130968826, 2130968827, 2130968828
        };
        public static int LoadingView_btnTextSize = 0x00000000;
        public static int LoadingView_btn_bg = 0x00000001;
        public static int LoadingView_btn_show = 0x00000002;
        public static int LoadingView_btn_text = 0x00000003;
        public static int LoadingView_btn_text_color = 0x00000004;
        public static int LoadingView_error_pic = 0x00000005;
        public static int LoadingView_image_show = 0x00000006;
        public static int LoadingView_isButtonTextBold = 0x00000007;
        public static int LoadingView_isTipBold = 0x00000008;
        public static int LoadingView_loading_pic = 0x00000009;
        public static int LoadingView_no_net_pic = 0x0000000a;
        public static int LoadingView_placeholder = 0x0000000b;
        public static int LoadingView_tip = 0x0000000c;
        public static int LoadingView_tipTextColor = 0x0000000d;
        public static int LoadingView_tipTextSize = 0x0000000e;
        public static int LoadingView_tip_show = 0x0000000f;
        public static int[] LoadingView = {
                2130968700, 2130968701, 2130968702, 2130968703,
                2130968704, 2130969017, 2130969141, 2130969153,
                2130969158, 2130969304, 2130969425, 2130969492,
                2130969832, 2130969833, 2130969834, 2130969835
        };
        public static int SearchBarView_cancelText = 0x00000000;
        public static int SearchBarView_cancelTextColor = 0x00000001;
        public static int SearchBarView_cancelTextSize = 0x00000002;
        public static int SearchBarView_clearIcon = 0x00000003;
        public static int SearchBarView_isNeedInput = 0x00000004;
        public static int SearchBarView_leftBackIcon = 0x00000005;
        public static int SearchBarView_maxSearchLength = 0x00000006;
        public static int SearchBarView_searchBackgroundColor = 0x00000007;
        public static int SearchBarView_searchHint = 0x00000008;
        public static int SearchBarView_searchHintColor = 0x00000009;
        public static int SearchBarView_searchIcon = 0x0000000a;
        public static int SearchBarView_searchText = 0x0000000b;
        public static int SearchBarView_searchTextColor = 0x0000000c;
        public static int SearchBarView_searchTextSize = 0x0000000d;
        public static int SearchBarView_searchViewHeight = 0x0000000e;
        public static int SearchBarView_showBackButton = 0x0000000f;
        public static int SearchBarView_showCancelButton = 0x00000010;
        public static int SearchBarView_showClearButton = 0x00000011;
        public static int SearchBarView_showSearchIcon = 0x00000012;
        public static int[] SearchBarView = {
                2130968748, 2130968749, 2130968750, 2130968811,
                2130969156, 2130969280, 2130969361, 2130969559,
                2130969560, 2130969561, 2130969563, 2130969564,
                2130969565, 2130969566, 2130969567, 2130969594,
                2130969596, 2130969597, 2130969606
        };
        public static int XStarBar_xStarCount = 0x00000000;
        public static int XStarBar_xStarDistance = 0x00000001;
        public static int XStarBar_xStarEmpty = 0x00000002;
        public static int XStarBar_xStarFill = 0x00000003;
        public static int XStarBar_xStarSize = 0x00000004;
        public static int[] XStarBar = {
                2130969955, 2130969956, 2130969957, 2130969958, 2130969959
        };

        private styleable() {
        }
    }

    public static final class xml {
        public static int file_paths_public = 2132017155;
        public static int network_security_config = 2132017157;
        public static int x5webview_file_paths = 2132017163;

        private xml() {
        }
    }
}
