/*
 * Holds the parsed sidebar list. Each entry carries only an unlock string, read through getters;
 * nothing here sets them.
 */
package com.elnenor.home.bean;

import java.util.List;

/**
 * Feature switches of the app server (ret_data of the switch call).
 */
public class SwitchBean {
    private List<SlideBar> sidebar;

    public List<SlideBar> getSidebar() {
        return sidebar;
    }

    public static class SlideBar {
        private String unlock;

        public String getUnlock() {
            return unlock;
        }
    }
}
