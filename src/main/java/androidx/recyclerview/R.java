package androidx.recyclerview;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static int fastScrollEnabled = 0x7f0401e4;
        public static int fastScrollHorizontalThumbDrawable = 0x7f0401e5;
        public static int fastScrollHorizontalTrackDrawable = 0x7f0401e6;
        public static int fastScrollVerticalThumbDrawable = 0x7f0401e7;
        public static int fastScrollVerticalTrackDrawable = 0x7f0401e8;
        public static int layoutManager = 0x7f040286;
        public static int recyclerViewStyle = 0x7f0403c9;
        public static int reverseLayout = 0x7f0403cf;
        public static int spanCount = 0x7f040408;
        public static int stackFromEnd = 0x7f040413;
    }

    public static final class dimen {
        private dimen() {}

        public static int fastscroll_default_thickness = 0x7f0700a6;
        public static int fastscroll_margin = 0x7f0700a7;
        public static int fastscroll_minimum_range = 0x7f0700a8;
        public static int item_touch_helper_max_drag_scroll_per_frame = 0x7f0700b0;
        public static int item_touch_helper_swipe_escape_max_velocity = 0x7f0700b1;
        public static int item_touch_helper_swipe_escape_velocity = 0x7f0700b2;
    }

    public static final class id {
        private id() {}

        public static int item_touch_helper_previous_elevation = 0x7f09016b;
    }

    public static final class styleable {
        private styleable() {}

        public static int RecyclerView_android_clipToPadding = 0x1;
        public static int RecyclerView_android_descendantFocusability = 0x2;
        public static int RecyclerView_android_orientation = 0x0;
        public static int RecyclerView_fastScrollEnabled = 0x3;
        public static int RecyclerView_fastScrollHorizontalThumbDrawable = 0x4;
        public static int RecyclerView_fastScrollHorizontalTrackDrawable = 0x5;
        public static int RecyclerView_fastScrollVerticalThumbDrawable = 0x6;
        public static int RecyclerView_fastScrollVerticalTrackDrawable = 0x7;
        public static int RecyclerView_layoutManager = 0x8;
        public static int RecyclerView_reverseLayout = 0x9;
        public static int RecyclerView_spanCount = 0xa;
        public static int RecyclerView_stackFromEnd = 0xb;
        public static int[] RecyclerView = {
            0x010100c4, 0x010100eb, 0x010100f1, 0x7f0401e4, 0x7f0401e5, 0x7f0401e6,
            0x7f0401e7, 0x7f0401e8, 0x7f040286, 0x7f0403cf, 0x7f040408, 0x7f040413
        };
    }
}
