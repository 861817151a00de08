/*
 * Turns a string map of command parameters into an OpenApp value. Each of the three flags becomes
 * true only when its value is a case-insensitive "true"; md5 and pkgname are copied as they are,
 * and the two URL fields are percent-decoded as UTF-8.
 */
package com.elnenor.admasterlibs.install;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class ApkCmdParser {
    /**
     * Returns "" instead of throwing when the encoding is unknown or the input has a malformed
     * escape such as "%zz"; a "+" decodes to a space.
     */
    static String urlDecode(String url, String enc) {
        try {
            return URLDecoder.decode(url, enc);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static class OpenApp implements Serializable {
        public boolean auto = false;
        public boolean newTask = false;
        public boolean advert = false;
        public String md5 = "";
        public String pkgname = "";
        public String ourl = "";
        public String durl = "";
        public boolean openMarket;

        @Nullable
        public static OpenApp of(@Nullable HashMap<String, String> map) {
            if (map == null) {
                return null;
            }
            final OpenApp result = new OpenApp();
            {
                final String auto = map.get("auto");
                if (!TextUtils.isEmpty(auto)) {
                    if (Boolean.TRUE.toString().equalsIgnoreCase(auto)) {
                        result.auto = true;
                    }
                }
            }
            {
                final String newTask = map.get("newtask");
                if (!TextUtils.isEmpty(newTask)) {
                    if (Boolean.TRUE.toString().equalsIgnoreCase(newTask)) {
                        result.newTask = true;
                    }
                }
            }
            {
                final String advert = map.get("advert");
                if (!TextUtils.isEmpty(advert)) {
                    if (Boolean.TRUE.toString().equalsIgnoreCase(advert)) {
                        result.advert = true;
                    }
                }
            }
            // Absent keys make md5 and pkgname null, replacing their "" defaults.
            result.md5 = map.get("md5");
            result.pkgname = map.get("pkgname");
            result.ourl = map.containsKey("ourl") ? urlDecode(map.get("ourl"), "UTF-8") : "";
            result.durl = map.containsKey("durl") ? urlDecode(map.get("durl"), "UTF-8") : "";
            return result;
        }
    }
}
