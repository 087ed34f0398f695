package com.ixtaren.widget;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int backView = 0x7f04004b;
        public static final int direction = 0x7f04014d;
        public static final int frontView = 0x7f0401b8;
        public static final int grabSize = 0x7f0401be;
        public static final int peekSize = 0x7f040383;
        public static final int swipeThreshold = 0x7f040420;
        public static final int tabView = 0x7f040440;
    }

    public static final class id {
        private id() {
        }

        public static final int left = 0x7f0a0195;
        public static final int right = 0x7f0a0244;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] SwipeableLayout = new int[] {
                0x010100b3, // android:layout_gravity
                0x7f04004b, // app:backView
                0x7f04014d, // app:direction
                0x7f0401b8, // app:frontView
                0x7f0401be, // app:grabSize
                0x7f040383, // app:peekSize
                0x7f040420, // app:swipeThreshold
                0x7f040440 // app:tabView
        };

        public static final int SwipeableLayout_android_layout_gravity = 0;
        public static final int SwipeableLayout_backView = 1;
        public static final int SwipeableLayout_direction = 2;
        public static final int SwipeableLayout_frontView = 3;
        public static final int SwipeableLayout_grabSize = 4;
        public static final int SwipeableLayout_peekSize = 5;
        public static final int SwipeableLayout_swipeThreshold = 6;
        public static final int SwipeableLayout_tabView = 7;
    }
}
