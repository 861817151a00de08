package com.elnenor.statistics;

/**
 * Each constant holds a fixed label that GetValue returns unchanged; there is no lookup from a
 * label.
 */
public enum StatEnumUtils$FaceID {
    EllipseFace("椭圆形脸"),
    HeartFace("心形脸"),
    SquareFace("方形脸"),
    RectangleFace("长方形脸"),
    DiamondFace("菱形脸"),
    CircularFace("圆形脸"),
    AngleFace("角形脸");
    private final String m_value;
    StatEnumUtils$FaceID(String value) {
        m_value = value;
    }
    public String GetValue() {
        return m_value;
    }
}
