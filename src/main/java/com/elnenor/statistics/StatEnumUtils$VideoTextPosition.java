package com.elnenor.statistics;

/**
 * GetValue returns the label; VIDEO_CUSTOM is the only non-fixed position.
 */
public enum StatEnumUtils$VideoTextPosition {
    VIDEO_START("开场"),
    VIDEO_ALL("全场"),
    VIDEO_END("终场"),
    VIDEO_CUSTOM("自定义");
    private final String m_value;
    StatEnumUtils$VideoTextPosition(String value) {
        m_value = value;
    }
    public String GetValue() {
        return m_value;
    }
}
