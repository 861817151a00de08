package com.elnenor.statistics;

/**
 * GetValue gives the label; the constant name and the label are kept separately.
 */
public enum  StatEnumUtils$LoginType {
    PHONE("手机号"),
    WEIXIN("微信"),
    SINA("微博");

    private final String m_value;
    StatEnumUtils$LoginType(String value) {
        m_value = value;
    }
    public String GetValue() {
        return m_value;
    }
}
