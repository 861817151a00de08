package androidx.coordinatorlayout;

public final class R {

    private R() {
    }

    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130903412;
        public static final int keylines = 2130903733;
        public static final int layout_anchor = 2130903745;
        public static final int layout_anchorGravity = 2130903746;
        public static final int layout_behavior = 2130903747;
        public static final int layout_dodgeInsetEdges = 2130903796;
        public static final int layout_insetEdge = 2130903806;
        public static final int layout_keyline = 2130903807;
        public static final int statusBarBackground = 2130904174;

        private attr() {
        }
    }

    public static final class id {
        public static final int bottom = 2131230825;
        public static final int end = 2131230939;
        public static final int left = 2131231209;
        public static final int none = 2131231364;
        public static final int right = 2131231434;
        public static final int start = 2131231572;
        public static final int top = 2131231643;

        private id() {
        }
    }

    public static final class style {
        public static final int Widget_Support_CoordinatorLayout = 2131821678;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] CoordinatorLayout = new int[]{2130903733, 2130904174};
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] CoordinatorLayout_Layout = new int[]{16842931, 2130903745, 2130903746, 2130903747, 2130903796, 2130903806,
                2130903807};
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;

        private styleable() {
        }
    }
}
