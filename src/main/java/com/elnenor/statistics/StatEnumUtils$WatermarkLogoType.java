package com.elnenor.statistics;

/**
 * Each value equals its ordinal, 0 to 8; keep that when adding logos at the end.
 */
public enum  StatEnumUtils$WatermarkLogoType {
    logo_0000(0),
    logo_0001(1),
    logo_0002(2),
    logo_0003(3),
    logo_0004(4),
    logo_0005(5),
    logo_0006(6),
    logo_0007(7),
    logo_0008(8);
    ;
    private final int m_value;
    StatEnumUtils$WatermarkLogoType(int value) {
        m_value = value;
    }
    public int GetValue() {
        return m_value;
    }
}
