package com.elnenor.statistics;

/**
 * Two positions only; GetValue returns the label, not the constant name.
 */
public enum StatEnumUtils$VideoLogPosition {
    VIDEO_HEAD("片首"),
    VIDEO_TAIL("片尾");
    private final String m_value;
    StatEnumUtils$VideoLogPosition(String value) {
        m_value = value;
    }
    public String GetValue() {
        return m_value;
    }
}
