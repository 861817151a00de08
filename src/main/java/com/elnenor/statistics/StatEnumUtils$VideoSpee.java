package com.elnenor.statistics;

/**
 * Three speeds, each with a fixed label returned by GetValue.
 */
public enum StatEnumUtils$VideoSpee {
    VIDEO_SPEE_NORMAL("正常"),
    VIDEO_SPEE_FAST("快速"),
    VIDEO_SPEE_LOW("慢速");
    private final String m_value;
    StatEnumUtils$VideoSpee(String value) {
        m_value = value;
    }
    public String GetValue() {
        return m_value;
    }
}
