package cn.garmevio.materialcenter.api;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String LIBRARY_PACKAGE_NAME = "cn.garmevio.materialcenter.api";
    public static final String BUILD_TYPE = "release";
    public static final String APP_TYPE = "circle";
}
