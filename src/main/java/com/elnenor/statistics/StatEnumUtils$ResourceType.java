package com.elnenor.statistics;

/**
 * Label and constant name differ; only GetValue returns the label.
 */
public enum  StatEnumUtils$ResourceType {
    FilterRes("滤镜"),
    LightEffectRes("光影"),
    TextRes("态度"),
    VideoTextRes("视频文字"),
    MusiceRes("音乐");
    private final String m_value;
    StatEnumUtils$ResourceType(String value) {
        m_value = value;
    }
    public String GetValue() {
        return m_value;
    }
}
