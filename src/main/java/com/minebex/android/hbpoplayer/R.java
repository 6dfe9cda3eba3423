package com.minebex.android.hbpoplayer;

public final class R {
    public static final class attr {
        public static final int freezesAnimation = 2130772358;
        public static final int gifSource = 2130772356;
        public static final int isOpaque = 2130772357;
        public static final int layoutManager = 2130772505;
        public static final int ptrAdapterViewBackground = 2130772487;
        public static final int ptrAnimationStyle = 2130772483;
        public static final int ptrDrawable = 2130772477;
        public static final int ptrDrawableBottom = 2130772489;
        public static final int ptrDrawableEnd = 2130772479;
        public static final int ptrDrawableStart = 2130772478;
        public static final int ptrDrawableTop = 2130772488;
        public static final int ptrFootCompleteShow = 2130772490;
        public static final int ptrHeaderBackground = 2130772473;
        public static final int ptrHeaderSubTextColor = 2130772475;
        public static final int ptrHeaderTextAppearance = 2130772481;
        public static final int ptrHeaderTextColor = 2130772474;
        public static final int ptrListViewExtrasEnabled = 2130772485;
        public static final int ptrMode = 2130772476;
        public static final int ptrOverScroll = 2130772480;
        public static final int ptrRefreshableViewBackground = 2130772472;
        public static final int ptrRotateDrawableWhilePulling = 2130772486;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130772484;
        public static final int ptrSubHeaderTextAppearance = 2130772482;
        public static final int reverseLayout = 2130772507;
        public static final int spanCount = 2130772506;
        public static final int stackFromEnd = 2130772508;
    }
    public static final class dimen {
        public static final int indicator_corner_radius = 2131361954;
        public static final int indicator_internal_padding = 2131361955;
        public static final int indicator_right_padding = 2131361956;
        public static final int header_footer_left_right_padding = 2131361941;
        public static final int header_footer_top_bottom_padding = 2131361942;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131361957;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131361958;
        public static final int item_touch_helper_swipe_escape_velocity = 2131361959;
    }
    public static final class drawable {
        public static final int ic_refresh_down = 2130838213;
        public static final int poplayer_close_btn = 2130838555;
    }
    public static final class id {
        public static final int webview = 2131755100;
        public static final int scrollview = 2131755075;
        public static final int gridview = 2131755039;
        public static final int recyclerview = 2131755069;
        public static final int manualOnly = 2131755186;
        public static final int both = 2131755184;
        public static final int pullFromStart = 2131755189;
        public static final int pullFromEnd = 2131755188;
        public static final int pullDownFromTop = 2131755187;
        public static final int pullUpFromBottom = 2131755190;
        public static final int rotate = 2131755192;
        public static final int flip = 2131755191;
        public static final int disabled = 2131755185;
        public static final int mirror = 2131755196;
        public static final int tv_load_complete = 2131756822;
        public static final int pull_to_refresh_image = 2131757489;
        public static final int pull_to_refresh_progress = 2131757490;
        public static final int item_touch_helper_previous_elevation = 2131755043;
        public static final int fl_inner = 2131757491;
        public static final int poplayer_view_frame = 2131757474;
        public static final int augmented = 2131757477;
        public static final int btn_close = 2131757476;
        public static final int poplayer_penetrate_webview_container_id = 2131755065;
        public static final int poplayer_view = 2131757475;
        public static final int sando_container = 2131757473;
    }
    public static final class layout {
        public static final int load_completed_view = 2130969044;
        public static final int loading_view = 2130969046;
        public static final int pull_to_refresh_header_horizontal = 2130969243;
        public static final int pull_to_refresh_header_vertical = 2130969244;
        public static final int manual_loading_view = 2130969051;
        public static final int pop_layer_container = 2130969237;
        public static final int pop_layer_sando_layer = 2130969238;
    }
    public static final class string {
        public static final int app_name = 2131296404;
        public static final int pull_to_refresh_pull_label = 2131296903;
        public static final int pull_to_refresh_release_label = 2131296905;
        public static final int pull_to_refresh_refreshing_label = 2131296904;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131296900;
        public static final int pull_to_refresh_from_bottom_release_label = 2131296902;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131296901;
    }
    public static final class styleable {
        public static final int[] GifTextureView = {
            2130772356, 2130772357
        };
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int[] GifView = {
            2130772358
        };
        public static final int GifView_freezesAnimation = 0;
        public static final int[] PullToRefresh = {
            2130772472, 2130772473, 2130772474, 2130772475,
            2130772476, 2130772477, 2130772478, 2130772479,
            2130772480, 2130772481, 2130772482, 2130772483,
            2130772484, 2130772485, 2130772486, 2130772487,
            2130772488, 2130772489, 2130772490, 2130772491,
            2130772492
        };
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrDrawable = 5;
        public static final int PullToRefresh_ptrDrawableStart = 6;
        public static final int PullToRefresh_ptrDrawableEnd = 7;
        public static final int PullToRefresh_ptrOverScroll = 8;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 9;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrAnimationStyle = 11;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 12;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 13;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 14;
        public static final int PullToRefresh_ptrAdapterViewBackground = 15;
        public static final int PullToRefresh_ptrDrawableTop = 16;
        public static final int PullToRefresh_ptrDrawableBottom = 17;
        public static final int PullToRefresh_ptrFootCompleteShow = 18;
        public static final int PullToRefresh_ptrImageLoaderDownGrading = 19;
        public static final int PullToRefresh_ptrSetLoadingOnInit = 20;
        public static final int[] RecyclerView = {
            16842948, 16842993, 2130772505, 2130772506,
            2130772507, 2130772508, 2130772509, 2130772510,
            2130772511, 2130772512, 2130772513
        };
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 6;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 7;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 8;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 9;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 10;
        public static final int RecyclerView_android_descendantFocusability = 1;
    }
}
