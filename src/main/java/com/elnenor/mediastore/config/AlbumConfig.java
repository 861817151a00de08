/*
 * Holds album query options for media listing. These are a media type bitmask built from the
 * Config.TYPE_* flags, an mp4-only switch, a gif/webp exclusion switch, an aspect ratio cap with
 * its enable switch and a minimum video duration in milliseconds. It also holds a bitmask and
 * display names for the extra aggregate albums. Setters store values as given, and the include and
 * only methods derive their answers from the type mask by a bit test or by exact comparison. The
 * copy constructor lets a caller take an independent snapshot before changing options.
 */
package com.elnenor.mediastore.config;

import androidx.annotation.FloatRange;

public class AlbumConfig
{
    /**
     * Bitmask of Config.TYPE_IMAGE 1, TYPE_VIDEO 2 and TYPE_AUDIO 4; the default 7 has all three
     * bits set.
     */
    private int     mMediaType       = Config.TYPE_ALL;
    private boolean mOnlyMp4         = false;

    // 是否排除掉 .gif .webp
    private boolean mExcludeGifAndWebp = false;

    // 是否忽略宽高比较大的图片
    private boolean mExcludeBigRatio = false;
    private float   mMaxRatio        = 2.1474836E9F;

    // 视频最小时长（毫秒）
    private long mMinDuration = 500;

    /**
     * These are single bits (1, 2 and 8), so they combine with OR into mExtraAlbumType and are
     * tested with AND.
     */
    public static final int ALBUM_ALL_IMAGES = 1;   // 所有图片专辑
    public static final int ALBUM_ALL_VIDEOS = 2;   // 所有视频专辑
    public static final int ALBUM_ALL        = 8; // 所有媒体专辑

    /**
     * Starts with only ALBUM_ALL set, so isAllAlbumEnable is true and the image and video album
     * checks stay false until enabled.
     */
    private int mExtraAlbumType = ALBUM_ALL;
    private String mAllAlbumName = "Albums";
    private String mAllImageAlbumName = "Images";
    private String mAllVideoAlbumName = "Videos";

    public AlbumConfig()
    {

    }

    /**
     * Copies every field of config, and a null config leaves all defaults in place; the String
     * fields share the same immutable instances.
     */
    public AlbumConfig(AlbumConfig config)
    {
        if (config == null)
            return;

        mExtraAlbumType = config.mExtraAlbumType;
        mAllAlbumName = config.mAllAlbumName;
        mAllImageAlbumName = config.mAllImageAlbumName;
        mAllVideoAlbumName = config.mAllVideoAlbumName;

        mMediaType = config.mMediaType;
        mOnlyMp4 = config.mOnlyMp4;

        mExcludeGifAndWebp = config.mExcludeGifAndWebp;

        mExcludeBigRatio = config.mExcludeBigRatio;
        mMaxRatio = config.mMaxRatio;

        mMinDuration = config.mMinDuration;
    }

    /**
     * 设置媒体内容类型，参见 {@link Config#TYPE_ALL}
     */
    public void setMediaType(int mediaType)
    {
        mMediaType = mediaType;
    }

    /**
     * 获取设置媒体内容类型，参见 {@link Config#TYPE_ALL}
     */
    public int getMediaType()
    {
        return mMediaType;
    }

    /**
     * 是否包含图片
     */
    public boolean includeImages()
    {
        // Tests one bit, so mixed masks count: with the default 7, 7 & 1 = 1 gives true, while
        // mask 2 gives 2 & 1 = 0 and false.
        return (mMediaType & Config.TYPE_IMAGE) != 0;
    }

    /**
     * 是否包含视频
     */
    public boolean includeVideos()
    {
        return (mMediaType & Config.TYPE_VIDEO) != 0;
    }

    /**
     * 是否包含音频
     */
    public boolean includeAudios()
    {
        return (mMediaType & Config.TYPE_AUDIO) != 0;
    }

    /**
     * 是否只包含图片
     */
    public boolean isOnlyImages()
    {
        // Exact comparison, unlike includeImages: mask 3 (image and video) includes images but is
        // not image-only, so this returns false.
        return mMediaType == Config.TYPE_IMAGE;
    }

    /**
     * 是否只包含视频
     */
    public boolean isOnlyVideos()
    {
        return mMediaType == Config.TYPE_VIDEO;
    }


    /**
     * 是否只包含音频
     */
    public boolean isOnlyAudios()
    {
        return mMediaType == Config.TYPE_AUDIO;
    }

    /**
     * 是否仅mp4文件
     */
    public void setOnlyMp4(boolean onlyMp4)
    {
        mOnlyMp4 = onlyMp4;
    }

    /**
     * 是否仅mp4文件
     */
    public boolean isOnlyMp4()
    {
        return mOnlyMp4;
    }

    /**
     * 是否忽略宽高比较大的图片
     */
    public void setExcludeBigRatio(boolean excludeBigRatio)
    {
        mExcludeBigRatio = excludeBigRatio;
    }

    /**
     * 是否忽略宽高比较大的图片
     */
    public boolean isExcludeBigRatio()
    {
        return mExcludeBigRatio;
    }

    /**
     * 最大宽高比例,超过比例的会被过滤掉
     *
     * @param maxRatio 最大宽高比例，必须不小于1
     */
    public void setMaxRatio(@FloatRange(from = 1) float maxRatio)
    {
        mMaxRatio = maxRatio;
    }

    /**
     * 获取最大宽高比例
     */
    public float getMaxRatio()
    {
        return mMaxRatio;
    }

    /**
     * 是否排除掉 .gif .webp格式的图片
     */
    public void setExcludeGifAndWebp(boolean exclude)
    {
        mExcludeGifAndWebp = exclude;
    }

    /**
     * 是否忽略掉 .gif .webp格式的图片
     */
    public boolean isExcludeGifAndWebp()
    {
        return mExcludeGifAndWebp;
    }

    /**
     * 设置视频最短时长，单位毫秒
     */
    public void setMinDuration(long duration)
    {
        mMinDuration = duration;
    }

    /**
     * 获取视频最短时长，单位毫秒
     */
    public long getMinDuration()
    {
        return mMinDuration;
    }

    /**
     * 设置是否开启AllImageAlbum/AllVideoAlbum，参见{@link #ALBUM_ALL_IMAGES}和{@link #ALBUM_ALL_VIDEOS}
     */
    public void setExtraAlbumType(int extraAlbumFlag, boolean enable) {
        if (enable) {
            // OR sets the given bits and keeps the others: from the default 8, enabling
            // ALBUM_ALL_IMAGES gives 9.
            mExtraAlbumType |= extraAlbumFlag;
        } else {
            // AND with the complement clears only those bits: clearing ALBUM_ALL from 9 gives 1.
            mExtraAlbumType &= ~extraAlbumFlag;
        }
    }

    /**
     * 设置是否开启AllImageAlbum/AllVideoAlbum，参见{@link #ALBUM_ALL_IMAGES}和{@link #ALBUM_ALL_VIDEOS}
     */
    public void setExtraAlbumType(int extraAlbumType) {
        // Replaces the whole mask and drops any bits not in the argument, unlike the two-argument
        // form, which changes only the flagged bits.
        mExtraAlbumType = extraAlbumType;
    }

    /**
     * 获取开启AllImageAlbum/AllVideoAlbum的flag，参见{@link #ALBUM_ALL_IMAGES}和{@link #ALBUM_ALL_VIDEOS}
     */
    public int getExtraAlbumType() {
        return mExtraAlbumType;
    }

    public boolean isAllImageAlbumEnable() {
        return (mExtraAlbumType & ALBUM_ALL_IMAGES) != 0;
    }

    public boolean isAllVideoAlbumEnable() {
        return (mExtraAlbumType & ALBUM_ALL_VIDEOS) != 0;
    }

    public boolean isAllAlbumEnable() {
        return (mExtraAlbumType & ALBUM_ALL) != 0;
    }

    /**
     * 获取设置“所有媒体”专辑的显示名称，默认显示“Albums”
     */
    public String getAllAlbumName() {
        return mAllAlbumName;
    }

    /**
     * 获取设置“所有图片”专辑的显示名称，默认显示“Images”
     */
    public String getAllImageAlbumName() {
        return mAllImageAlbumName;
    }

    /**
     * 获取设置“所有视频”专辑的显示名称，默认显示“Videos”
     */
    public String getAllVideoAlbumName() {
        return mAllVideoAlbumName;
    }

    /**
     * 设置“所有媒体”专辑的显示名称
     */
    public void setAllAlbumName(String name) {
        mAllAlbumName = name;
    }

    /**
     * 设置“所有图片”专辑的显示名称
     */
    public void setAllImageAlbumName(String name) {
        mAllImageAlbumName = name;
    }

    /**
     * 设置“所有视频”专辑的显示名称
     */
    public void setAllVideoAlbumName(String name) {
        mAllVideoAlbumName = name;
    }
}
