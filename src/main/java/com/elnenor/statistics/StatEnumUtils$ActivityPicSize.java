package com.elnenor.statistics;

/**
 * Labels use a colon, while PictureSize writes the same ratios with an underscore.
 */
public enum StatEnumUtils$ActivityPicSize {
    ACTIVITY_PIC_SIZE_3_4("3:4"),
    ACTIVITY_PIC_SIZE_4_3("4:3"),
    ACTIVITY_PIC_SIZE_1_1("1:1");
    private final String m_value;
    StatEnumUtils$ActivityPicSize(String value) {
        m_value = value;
    }
    public String GetValue() {
        return m_value;
    }
}
