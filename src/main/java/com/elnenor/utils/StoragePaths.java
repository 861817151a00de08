package com.elnenor.utils;

import android.os.Build;
import android.os.Environment;

import app.config.EnvironmentStorage;

import com.elnenor.exception.MyApplication;

import util2.FileUtil;

import java.io.File;
import java.util.Locale;

/**
 * All path fields are computed once at class initialisation, so MyApplication.getInstance() must
 * already be available the first time this class is touched.
 */
public class StoragePaths {

    /**
     * Test mode gets a separate "ManCamera_test" root so test data stays apart. These two fields
     * are not final, but changing them later has no effect on appRoot or the paths built from it.
     */
    public static String testSuffix = EnvironmentStorage.isTestMode() ? "_test" : "";
    public static String rootFolderName = "ManCamera" + testSuffix;

    /*根目录路径*/
    private static final String appRoot = MyApplication.getInstance().getExternalFilesDir("") + File.separator + rootFolderName;

    /**
     * The bare constants are not passed to FileUtil.ensureDirectory; only the getters below do
     * that before returning.
     */
    public static final String editFolder = appRoot + File.separator + ".EditFolder";

    /*分享时，需要临时保存的图片*/
    public static final String shareFolder = appRoot + File.separator + ".ShareFolder";

    /*webView 缓存文件*/
    public static final String webCacheFolder = appRoot + File.separator + ".WEBCACHEFolder";
    /*我的相册*/
    public static final String myAlbumFolder = appRoot + File.separator + ".MyAlbum";
    /*我的相册数据库*/
    public static final String dbFolder = myAlbumFolder + File.separator + ".DB";

    /*空白栏的Folder*/
    public static final String whitespaceFolder = appRoot + File.separator + ".whitespace";
    /*Head icon 头像*/
    public static final String headIconFile = editFolder + File.separator + "headIcon.img";

    /*缓存*/
    public static final String cacheFolder = appRoot + File.separator + ".Cache";

    /*ShapeBean*/
    public static final String shapeBeanFolder = appRoot + File.separator + ".ShapeBean";

    /*首页的缓存文件夹*/
    public static final String homeFolder = appRoot + File.separator + "home";

    /*appdata数据的总文件夹*/
    public static final String appDataFolder = appRoot + "/appdata";

    /*临时数据*/
    public static final String tempFolder = appRoot + "/appdata/resource/temp";

    /*主题贴纸*/
    public static final String themeFolder = appRoot + "/appdata/resource/theme";

    /*文字资源*/
    public static final String textFolder = appRoot + "/appdata/resource/text";

    /*光效*/
    public static final String lightEffectFolder = appRoot + "/appdata/resource/light_effect";

    /*字体*/
    public static final String fontFolder = appRoot + "/appdata/resource/font";

    /*我的水印*/
    public static final String myLogoFolder = appRoot + "/appdata/resource/my_logo";

    /*滤镜*/
    public static final String filterFolder = appRoot + "/appdata/resource/filter";

    /*教学线*/
    public static final String teachlineFolder = appRoot + "/appdata/resource/teachline";

    /*视频字体*/
    public static final String videoFontFolder = appRoot + "/appdata/resource/video_font";

    /*视频模版*/
    public static final String videoTemplateFolder = appRoot + "/appdata/resource/video_template";

    /*动画文字*/
    public static final String animationTextFolder = appRoot + "/appdata/resource/animation_text";

    /*动画模版*/
    public static final String animationTemplateFolder = appRoot + "/appdata/resource/animation_template";

    public static final String animationStickerFolder = appRoot + "/appdata/resource/animation_sticker";

    /*BANNER*/
    public static final String bannerFolder = appRoot + "/appdata/banner";

    public static final String noMediaFolder = appRoot + "/appdata/business/.nomedia";

    public static final String rcacheFolder = appRoot + "/appdata/rcache";


    /**
     * Substring match, so any path containing the rcache folder, including files beneath it,
     * returns true. null returns false.
     */
    public static boolean isRcachePath(String path) {
        if (path != null)
            return path.contains(StoragePaths.rcacheFolder);
        return false;
    }

    /**
     * Each getter runs FileUtil.ensureDirectory on its folder before returning it.
     */
    public static String getAppRootPath() {
        FileUtil.ensureDirectory(appRoot);
        return appRoot;
    }

    public static String getCacheFolder() {
        FileUtil.ensureDirectory(cacheFolder);
        return cacheFolder;
    }

    public static String getEditFolder() {
        FileUtil.ensureDirectory(editFolder);
        return editFolder;
    }

    public static String getShareFolder() {
        FileUtil.ensureDirectory(shareFolder);
        return shareFolder;
    }

    public static String getShapeBeanFolder() {
        FileUtil.ensureDirectory(shapeBeanFolder);
        return shapeBeanFolder;
    }

    /**
     * Returns exactly the same value as getCameraPathOrDefault.
     */
    public static String getCameraPath() {
        return getCameraPathOrDefault();
    }

    public static String getCameraPathOrDefault() {
        String path = null;
        // Falls back to building DCIM/Camera under the storage root when the public DCIM directory
        // is null.
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (file != null) {
            path = file.getAbsolutePath() + File.separator + "Camera";
        } else {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM" + File.separator + "Camera";
        }
        // Meizu devices use the Camera folder at the storage root
        if (Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.getDefault()).contains("meizu"))
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Camera";
        FileUtil.ensureDirectory(path);
        return path;
    }

    public static String getWhitespaceFolder() {
        FileUtil.ensureDirectory(whitespaceFolder);
        return whitespaceFolder;
    }
}
