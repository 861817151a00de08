/*
 * One comparison of a column against a value. It renders either as key+operator+? with the value
 * as a bound argument, or with the value inlined, and Query chooses which by platform level. Every
 * rendering returns null unless key, operator and value are all set. No spaces are added, so
 * Where("_id", "5") gives "_id=?" or "_id=5".
 */
package com.elnenor.mediastore.sql;

import android.os.Build;
import android.text.TextUtils;

public class Where {
    private String mKey;
    private String mOperator;
    private String mValue;

    public Where() {
    }

    public String getArg() {
        if (mKey != null && mOperator != null && mValue != null)
            return mValue;
        return null;
    }

    public String getKey() {
        return mKey;
    }

    public String getOperator() {
        return mOperator;
    }

    public String getSelection() {
        if (mKey != null && mOperator != null && mValue != null) {
            return mKey + mOperator + "?";
        }
        return null;
    }

    public String getValue() {
        return mValue;
    }

    public String getWhere() {
        if (mKey != null && mOperator != null && mValue != null) {
            return mKey + mOperator + mValue;
        }
        return null;
    }

    public void set(String key, String value) {
        set(key, "=", value);
    }

    public Where(String key, String value) {
        set(key, value);
    }

    public void set(String key, String operator, String value) {
        mKey = key;
        mOperator = operator;
        // Below Q values are inlined, so mime_type strings are wrapped in single quotes to form
        // SQL literals; for example image/gif becomes 'image/gif'. Values for other columns are
        // left as given.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !TextUtils.isEmpty(value)
                && "mime_type".equals(key)) {
            mValue = "'" + value + "'";
        }
        else {
            mValue = value;
        }
    }

    public Where(String key, String operator, String value) {
        set(key, operator, value);
    }
}
