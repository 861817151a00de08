package com.elnenor.statistics;

/**
 * Every label but the first is a seconds count ending in "s".
 */
public enum StatEnumUtils$CountdownTime {
    COUNTDOWN_TIME_CLOSE("关"),
    COUNTDOWN_TIME_1S("1s"),
    COUNTDOWN_TIME_2S("2s"),
    COUNTDOWN_TIME_3S("3s"),
    COUNTDOWN_TIME_10S("10s");
    private final String m_value;
    StatEnumUtils$CountdownTime(String value) {
        m_value = value;
    }
    public String GetValue() {
        return m_value;
    }
}
