package com.elnenor.sharelib.platform.twitter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elnenor.sharelib.content.MediaContentType;
import com.elnenor.sharelib.content.MediaObj;
import com.elnenor.sharelib.info.ErrorCode;
import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.info.PlatformInfo;
import com.elnenor.sharelib.platform.BasePlatform;
import com.elnenor.sharelib.platform.Channel;
import com.elnenor.sharelib.platform.Platform;
import com.elnenor.sharelib.utils.ShareFileUtils;
import com.elnenor.sharelib.utils.ShareUtils;

/**
 * Shares through an explicit ACTION_SEND intent to the Twitter app. No SDK is used.
 */
public class TwitterPlatform extends BasePlatform {
    private static final String TWITTER_PACKAGE_NAME = "com.twitter.android";

    public TwitterPlatform(PlatformInfo platformInfo) {
        super(platformInfo);
    }

    @Override
    public Platform getPlatformType() {
        return Platform.TWITTER;
    }

    @Override
    public ErrorInfo checkMediaObj(Channel channel, MediaObj mediaObj) {
        MediaContentType type = MediaContentType.getType(mediaObj.getContentType());
        switch (type) {
            case IMAGE:
                // Only the single path is checked. Unlike TikTok, a path list is not accepted.
                if (!ShareFileUtils.isFileExists(mediaObj.getPath())) {
                    return new ErrorInfo(ErrorCode.MEDIA_PATH_ERROR, "图片路径为空");
                }
                break;
            case TEXT_IMAGE:
                // Text is checked first, so empty text gives 17 even when the file is also
                // missing.
                if (TextUtils.isEmpty(mediaObj.getContent())) {
                    return new ErrorInfo(ErrorCode.MEDIA_CONTENT_IS_NULL, "内容为空");
                }
                if (!ShareFileUtils.isFileExists(mediaObj.getPath())) {
                    return new ErrorInfo(ErrorCode.MEDIA_PATH_ERROR, "图片路径为空");
                }
                break;
            case VIDEO:
                if (!ShareFileUtils.isFileExists(mediaObj.getPath())) {
                    return new ErrorInfo(ErrorCode.MEDIA_PATH_ERROR, "视频路径为空");
                }
                break;
            default:
                return super.checkMediaObj(channel, mediaObj);
        }
        return null;
    }


    @Override
    public void init(Context context) {
        // Nothing needs setting up, so init only sets the flag.
        if (!mInit) {
            mInit = true;
        }
    }


    @Override
    public boolean isAppInstalled() {
        return ShareUtils.isAppInstalled(mHelperCallback.getAppContext(), TWITTER_PACKAGE_NAME);
    }


    @Override
    public void send(Activity activity, Channel channel, MediaObj mediaObj) {
        MediaContentType type = MediaContentType.getType(mediaObj.getContentType());
        switch (type) {
            case IMAGE:
            case TEXT_IMAGE:
                Intent share2 = new Intent();
                share2.setAction(Intent.ACTION_SEND);
                share2.setType("image/*");
                // Looks up Twitter's activity for this intent using "composer". null means none
                // was found: the share fails with 35 and nothing is started.
                final String share_activity2 = ShareUtils.getApplicationShareActivity(activity, TWITTER_PACKAGE_NAME, share2, "composer");
                if (share_activity2 == null) {
                    mShareListener.onFail(channel, new ErrorInfo(ErrorCode.OTHER_ERROR, "发送到Twitter失败"));
                    return;
                }
                share2.setComponent(new ComponentName(TWITTER_PACKAGE_NAME, share_activity2));
                // Text is optional and is added only when non-empty.
                if (!TextUtils.isEmpty(mediaObj.getContent()))
                    share2.putExtra(Intent.EXTRA_TEXT, mediaObj.getContent());
                // The file is passed as a URI built by getFileUri for the Twitter package with
                // ".share_provider".
                share2.putExtra(Intent.EXTRA_STREAM, getFileUri(mHelperCallback.getAppContext(), mediaObj.getPath(), TWITTER_PACKAGE_NAME, ".share_provider"));
                // A RuntimeException from startActivity is caught and printed, so it never reaches
                // the caller.
                try {
                    activity.startActivity(share2);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                break;
            case VIDEO:
                Intent shareVideo = new Intent();
                shareVideo.setAction(Intent.ACTION_SEND);
                shareVideo.setType("video/*");
                final String shareVideoActivity = ShareUtils.getApplicationShareActivity(activity, TWITTER_PACKAGE_NAME, shareVideo, "composer");
                if (shareVideoActivity == null) {
                    mShareListener.onFail(channel, new ErrorInfo(ErrorCode.OTHER_ERROR, "发送到Twitter失败"));
                    return;
                }
                shareVideo.setComponent(new ComponentName(TWITTER_PACKAGE_NAME, shareVideoActivity));
                if (!TextUtils.isEmpty(mediaObj.getContent()))
                    shareVideo.putExtra(Intent.EXTRA_TEXT, mediaObj.getContent());
                shareVideo.putExtra(Intent.EXTRA_STREAM, getFileUri(mHelperCallback.getAppContext(), mediaObj.getPath(), TWITTER_PACKAGE_NAME, ".share_provider"));
                try {
                    activity.startActivity(shareVideo);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                break;
            // Any other content type fails with 4098, and the detail says the type is unsupported.
            default:
                if (mShareListener != null) {
                    mShareListener.onFail(channel, new ErrorInfo(ErrorCode.SHARE_FAIL, "分享失败", "不支持此类型分享"));
                }
                break;
        }


    }

}
