package com.elnenor.statistics;

/**
 * Label comes from GetValue; constant names are not the recorded text.
 */
public enum StatEnumUtils$VideoSize {
    VIDEO_SIZE_HIGHT("高清"),
    VIDEO_RSIZE_COMMON("普通");
    private final String m_value;
    StatEnumUtils$VideoSize(String value) {
        m_value = value;
    }
    public String GetValue() {
        return m_value;
    }
}
