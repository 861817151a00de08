package com.elnenor.sharelib;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131755081;

        private string() {
        }
    }

    public static final class style {
        public static final int ShareActivityStyle = 2131820963;
        public static final int ShareActivityStyle2 = 2131820964;

        private style() {
        }
    }

    public static final class xml {
        public static final int sharelib_provider_paths = 2131951619;

        private xml() {
        }
    }
}
