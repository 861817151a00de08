package com.elnenor.map;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131755081;

        private string() {
        }
    }

    public static final class drawable {
        public static final int map_location_selected2d = 2131165741;
        public static final int map_point_blue2d = 2131165742;

        private drawable() {
        }
    }
}
