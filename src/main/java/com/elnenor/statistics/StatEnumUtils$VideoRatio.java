package com.elnenor.statistics;

/**
 * VIDEO_RATIO_ORIGINAL returns "n" rather than a ratio; the others are colon-separated labels such
 * as "2.35:1".
 */
public enum StatEnumUtils$VideoRatio {
    VIDEO_RATIO_3_4("3:4"),
    VIDEO_RATIO_9_16("9:16"),
    VIDEO_RATIO_16_9("16:9"),
    VIDEO_RATIO_4_3("4:3"),
    VIDEO_RATIO_235_1("2.35:1"),
    VIDEO_RATIO_1_1("1:1"),
    VIDEO_RATIO_2_1("2:1"),
    VIDEO_RATIO_1_2("1:2"),
    VIDEO_RATIO_ORIGINAL("n");
    private final String m_value;
    StatEnumUtils$VideoRatio(String value) {
        m_value = value;
    }
    public String GetValue() {
        return m_value;
    }
}
