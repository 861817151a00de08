package com.elnenor.statistics;

/**
 * 统计事件用到的枚举
 */
public class StatEnumUtils {
    /**
     * Constants carry no label, so name() is the only text each one gives.
     */
    public enum ActivityEntry{
        侧栏页,
        分享页
    }

    /**
     * Labels use a colon, while PictureSize writes the same ratios with an underscore.
     */
    public enum ActivityPicSize {
        ACTIVITY_PIC_SIZE_3_4("3:4"),
        ACTIVITY_PIC_SIZE_4_3("4:3"),
        ACTIVITY_PIC_SIZE_1_1("1:1");
        private final String m_value;
        ActivityPicSize(String value) {
            m_value = value;
        }
        public String GetValue() {
            return m_value;
        }
    }

    /**
     * No value field: callers can only use name() or ordinal(), so renaming or reordering changes
     * them.
     */
    public enum BlogType{
        朋友圈,
        微信好友,
        微博,
        QQ空间,
        QQ好友,
        短信,
        facebook,
        instagram,
        twitter
    }

    /**
     * Two plain constants; their names are the only strings they carry.
     */
    public enum Blurtype {
        辐射,
        线状
    }

    /**
     * Plain constants with no label; renaming one changes what name() returns.
     */
    public enum ButtonType {
        朋友圈解锁,
        五星好评解锁,
        立即下载,
        立即使用;
    }

    /**
     * Every label but the first is a seconds count ending in "s".
     */
    public enum CountdownTime {
        COUNTDOWN_TIME_CLOSE("关"),
        COUNTDOWN_TIME_1S("1s"),
        COUNTDOWN_TIME_2S("2s"),
        COUNTDOWN_TIME_3S("3s"),
        COUNTDOWN_TIME_10S("10s");
        private final String m_value;
        CountdownTime(String value) {
            m_value = value;
        }
        public String GetValue() {
            return m_value;
        }
    }

    /**
     * Each constant holds a fixed label that GetValue returns unchanged; there is no lookup from a
     * label.
     */
    public enum FaceID {
        EllipseFace("椭圆形脸"),
        HeartFace("心形脸"),
        SquareFace("方形脸"),
        RectangleFace("长方形脸"),
        DiamondFace("菱形脸"),
        CircularFace("圆形脸"),
        AngleFace("角形脸");
        private final String m_value;
        FaceID(String value) {
            m_value = value;
        }
        public String GetValue() {
            return m_value;
        }
    }

    /**
     * GetValue gives the label; the constant name and the label are kept separately.
     */
    public enum LoginType {
        PHONE("手机号"),
        WEIXIN("微信"),
        SINA("微博");

        private final String m_value;
        LoginType(String value) {
            m_value = value;
        }
        public String GetValue() {
            return m_value;
        }
    }

    /**
     * No label field, so the constant name is the recorded text.
     */
    public enum PicFrom {
        相册选图,
        拍摄
    }

    /**
     * Labels use an underscore ("9_16"), unlike the colon form in ActivityPicSize and VideoRatio.
     */
    public enum PictureSize {
        PictureSize9_16竖("9_16"),
        PictureSize3_4("3_4"),
        PictureSize1_1("1_1"),
        PictureSizefull("full");
        private final String m_value;
        PictureSize(String value) {
        m_value = value;
    }
        public String GetValue() {
            return m_value;
        }
    }

    /**
     * Label and constant name differ; only GetValue returns the label.
     */
    public enum ResourceType {
        FilterRes("滤镜"),
        LightEffectRes("光影"),
        TextRes("态度"),
        VideoTextRes("视频文字"),
        MusiceRes("音乐");
        private final String m_value;
        ResourceType(String value) {
            m_value = value;
        }
        public String GetValue() {
            return m_value;
        }
    }

    /**
     * Has no constants, so values() is empty and no instance can ever exist.
     */
    public enum SharePage{
        ;
    }

    /**
     * Two positions only; GetValue returns the label, not the constant name.
     */
    public enum VideoLogPosition {
        VIDEO_HEAD("片首"),
        VIDEO_TAIL("片尾");
        private final String m_value;
        VideoLogPosition(String value) {
            m_value = value;
        }
        public String GetValue() {
            return m_value;
        }
    }

    /**
     * VIDEO_RATIO_ORIGINAL returns "n" rather than a ratio; the others are colon-separated labels such
     * as "2.35:1".
     */
    public enum VideoRatio {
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
        VideoRatio(String value) {
            m_value = value;
        }
        public String GetValue() {
            return m_value;
        }
    }

    /**
     * Label comes from GetValue; constant names are not the recorded text.
     */
    public enum VideoSize {
        VIDEO_SIZE_HIGHT("高清"),
        VIDEO_RSIZE_COMMON("普通");
        private final String m_value;
        VideoSize(String value) {
            m_value = value;
        }
        public String GetValue() {
            return m_value;
        }
    }

    /**
     * Three speeds, each with a fixed label returned by GetValue.
     */
    public enum VideoSpee {
        VIDEO_SPEE_NORMAL("正常"),
        VIDEO_SPEE_FAST("快速"),
        VIDEO_SPEE_LOW("慢速");
        private final String m_value;
        VideoSpee(String value) {
            m_value = value;
        }
        public String GetValue() {
            return m_value;
        }
    }

    /**
     * GetValue returns the label; VIDEO_CUSTOM is the only non-fixed position.
     */
    public enum VideoTextPosition {
        VIDEO_START("开场"),
        VIDEO_ALL("全场"),
        VIDEO_END("终场"),
        VIDEO_CUSTOM("自定义");
        private final String m_value;
        VideoTextPosition(String value) {
            m_value = value;
        }
        public String GetValue() {
            return m_value;
        }
    }

    /**
     * Each value equals its ordinal, 0 to 8; keep that when adding logos at the end.
     */
    public enum WatermarkLogoType {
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
        WatermarkLogoType(int value) {
            m_value = value;
        }
        public int GetValue() {
            return m_value;
        }
    }
}
