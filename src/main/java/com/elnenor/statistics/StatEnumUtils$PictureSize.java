package com.elnenor.statistics;

/**
 * Labels use an underscore ("9_16"), unlike the colon form in ActivityPicSize and VideoRatio.
 */
public enum StatEnumUtils$PictureSize {
    PictureSize9_16竖("9_16"),
    PictureSize3_4("3_4"),
    PictureSize1_1("1_1"),
    PictureSizefull("full");
    private final String m_value;
    StatEnumUtils$PictureSize(String value) {
    m_value = value;
}
    public String GetValue() {
        return m_value;
    }
}
