package com.melvelor.map;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static int closeHeight = 0x7f0400fd;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_cross = 0x7f0800c9;
        public static int ic_map_filter_black = 0x7f0800fe;
        public static int ic_map_filter_white = 0x7f0800ff;
        public static int ic_map_location = 0x7f080100;
        public static int ic_map_maker_red = 0x7f080101;
        public static int ic_map_search = 0x7f080102;
        public static int ic_marker_clicked = 0x7f080103;
        public static int ic_marker_default = 0x7f080104;
        public static int shape_bg_primary_round = 0x7f0801c8;
        public static int shape_bg_white_round = 0x7f0801cf;
        public static int shape_bg_white_top_round = 0x7f0801d0;
    }

    public static final class id {
        private id() {}

        public static int btnBookNow = 0x7f090095;
        public static int btnClose = 0x7f09009a;
        public static int btnFilter = 0x7f0900a1;
        public static int btnLocate = 0x7f0900a5;
        public static int btnSearch = 0x7f0900b8;
        public static int clDoctor1 = 0x7f0900f6;
        public static int clDoctor2 = 0x7f0900f7;
        public static int clDoctor3 = 0x7f0900f8;
        public static int clSearch = 0x7f090106;
        public static int doctorCardView = 0x7f090162;
        public static int etSearch = 0x7f09019d;
        public static int filterBar = 0x7f0901ab;
        public static int filterBarUnderLine = 0x7f0901ac;
        public static int flagRecyclerView = 0x7f0901b3;
        public static int imBack = 0x7f0901e5;
        public static int itemUnderLine = 0x7f09021f;
        public static int ivAvatar = 0x7f090224;
        public static int ivAvatar1 = 0x7f090225;
        public static int ivAvatar2 = 0x7f090226;
        public static int ivAvatar3 = 0x7f090227;
        public static int ivClose = 0x7f09022a;
        public static int ivLocation = 0x7f09023f;
        public static int ivMarker = 0x7f090242;
        public static int ivSearch = 0x7f090251;
        public static int layoutNearbyHighestScore = 0x7f090273;
        public static int layoutSearch = 0x7f090278;
        public static int line1 = 0x7f090289;
        public static int line2 = 0x7f09028a;
        public static int line3 = 0x7f09028b;
        public static int llNearbyHighestScore = 0x7f0902a4;
        public static int loadingView = 0x7f0902b0;
        public static int map = 0x7f0902b6;
        public static int nestedScrollView = 0x7f090303;
        public static int rvDoctors = 0x7f090372;
        public static int rvLocation = 0x7f090377;
        public static int scrollLayout = 0x7f09038a;
        public static int smartRefreshLayout = 0x7f0903b4;
        public static int topView = 0x7f090426;
        public static int tvDepartment = 0x7f09045c;
        public static int tvDepartment1 = 0x7f09045d;
        public static int tvDepartment2 = 0x7f09045e;
        public static int tvDepartment3 = 0x7f09045f;
        public static int tvDoctorType = 0x7f090465;
        public static int tvDoctorType1 = 0x7f090466;
        public static int tvDoctorType2 = 0x7f090467;
        public static int tvDoctorType3 = 0x7f090468;
        public static int tvEnName = 0x7f09046e;
        public static int tvFlagName = 0x7f090473;
        public static int tvLocation = 0x7f0904b5;
        public static int tvName = 0x7f0904c7;
        public static int tvName1 = 0x7f0904c8;
        public static int tvName2 = 0x7f0904c9;
        public static int tvName3 = 0x7f0904ca;
        public static int tvScore = 0x7f0904f3;
        public static int tvScore1 = 0x7f0904f4;
        public static int tvScore2 = 0x7f0904f5;
        public static int tvScore3 = 0x7f0904f6;
        public static int tvSex = 0x7f0904fa;
        public static int tvTip = 0x7f09050a;
        public static int tvTitleDoctors = 0x7f090510;
        public static int tvTitleLocation = 0x7f090512;
        public static int tvTitleNearbyHighestScore = 0x7f090513;
    }

    public static final class layout {
        private layout() {}

        public static int activity_map_search = 0x7f0c0033;
        public static int fragment_map = 0x7f0c0086;
        public static int item_list_clinic = 0x7f0c00a9;
        public static int item_map_doctor = 0x7f0c00ac;
        public static int item_map_flag = 0x7f0c00ad;
        public static int item_map_location = 0x7f0c00ae;
        public static int item_nearby_highest_score = 0x7f0c00b2;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_gps = 0x7f0e000c;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f11002c;
        public static int google_maps_key = 0x7f110130;
        public static int hint_search_within_this_range = 0x7f11013f;
        public static int location_permission_denied = 0x7f11018e;
        public static int map_book_now = 0x7f110196;
        public static int nearby_highest_score = 0x7f1101d8;
        public static int title_map_doctor_search = 0x7f1102b8;
        public static int title_map_location_search = 0x7f1102b9;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] ScrollLayout = { 0x7f0400fd };
        public static int ScrollLayout_closeHeight = 0;
    }
}
