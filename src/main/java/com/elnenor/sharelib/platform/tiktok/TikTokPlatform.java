package com.elnenor.sharelib.platform.tiktok;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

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
import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory;
import com.bytedance.sdk.open.aweme.TikTokOpenConfig;
import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.base.TikTokImageObject;
import com.bytedance.sdk.open.aweme.base.TikTokMediaContent;
import com.bytedance.sdk.open.aweme.base.TikTokVideoObject;
import com.bytedance.sdk.open.aweme.share.Share;

import java.util.ArrayList;

/**
 * Shares images or videos to the Douyin app. send only opens TikTokRequestActivity, which then
 * calls back into handleShare.
 */
public class TikTokPlatform extends BasePlatform {
    private static final String TIKTOK_PACKAGE_NAME = "com.ss.android.ugc.aweme";


    public TikTokPlatform(PlatformInfo platformInfo) {
        super(platformInfo);
        checkPlatformInfo();
    }

    @Override
    public Platform getPlatformType() {
        return Platform.TIKTOK;
    }


    @Override
    public ErrorInfo checkMediaObj(Channel channel, MediaObj mediaObj) {
        // Returns null when the content can be shared, otherwise the first error found.
        MediaContentType type = MediaContentType.getType(mediaObj.getContentType());
        switch (type) {
            case IMAGE:
                // A single existing path wins. The path list is only checked when that file is
                // missing. A null list gives 19, an empty list or more than 12 entries gives 24,
                // and any missing file gives 19. For example, 13 images give 24.
                if (!ShareFileUtils.isFileExists(mediaObj.getPath())) {
                    ArrayList<String> paths = mediaObj.getPaths();
                    if (paths == null) {
                        return new ErrorInfo(ErrorCode.MEDIA_PATH_ERROR, "图片路径为空");
                    }
                    if (paths.isEmpty() || paths.size() > 12) {
                        return new ErrorInfo(ErrorCode.OUT_OF_LIMIT, "图片数量不能超过12张");
                    }
                    for (String path : paths) {
                        if (!ShareFileUtils.isFileExists(path)) {
                            return new ErrorInfo(ErrorCode.MEDIA_PATH_ERROR, "图片路径为空");
                        }
                    }
                }
                break;
            case VIDEO:
                //判断是否安装了最新的抖音
                TiktokOpenApi openApi = TikTokOpenApiFactory.create(mHelperCallback.getAppContext(), 1);
                if (!openApi.isAppSupportShare()) {
                    return new ErrorInfo(ErrorCode.CLIENT_VERSION_TOO_LOW, "请先安装最新版的抖音短视频");
                }
                // Same path rules as images: single path first, then a list of 1 to 12 existing
                // files.
                if (!ShareFileUtils.isFileExists(mediaObj.getPath())) {
                    //判断是否是多个视频
                    ArrayList<String> paths = mediaObj.getPaths();
                    if (paths == null) {
                        return new ErrorInfo(ErrorCode.MEDIA_PATH_ERROR, "视频路径为空");
                    }
                    if (paths.isEmpty() || paths.size() > 12) {
                        return new ErrorInfo(ErrorCode.OUT_OF_LIMIT, "视频数量不能超过12个");
                    }
                    for (String s : paths) {
                        if (!ShareFileUtils.isFileExists(s)) {
                            return new ErrorInfo(ErrorCode.MEDIA_PATH_ERROR, "视频路径为空");
                        }
                    }
                }
                break;
            default:
                return super.checkMediaObj(channel, mediaObj);
        }
        return null;
    }

    @Override
    public void init(Context context) {
        // mInit makes the SDK init with the app id run only once.
        if (!mInit) {
            mInit = true;
            //初始化appKey等信息
            TikTokOpenApiFactory.init(new TikTokOpenConfig(mPlatformInfo.getAppId()));
        }
    }

    @Override
    public boolean isAppInstalled() {
        return ShareUtils.isAppInstalled(mHelperCallback.getAppContext(), TIKTOK_PACKAGE_NAME);
    }


    @Override
    public void send(Activity activity, Channel channel, MediaObj mediaObj) {
        //交给TikTokRequestActivity发起分享并接收回调
        Intent intent = new Intent(activity, TikTokRequestActivity.class);
        // TikTokRequestActivity reads this back under the same "mediaObj" key as a Serializable.
        intent.putExtra("mediaObj", mediaObj);
        activity.startActivity(intent);
    }

    @Override
    public Object handleShare(Activity activity, Channel channel, MediaObj mediaObj) {
        TiktokOpenApi openApi = TikTokOpenApiFactory.create(activity, 1);
        Share.Request request = new Share.Request();
        TikTokMediaContent content = new TikTokMediaContent();
        //分享的话题
        request.mHashTag = "";
        //回调入口的全路径名
        request.callerLocalEntry = TikTokRequestActivity.class.getCanonicalName();
        ArrayList<String> paths;
        // Uses the same rule as checkMediaObj: an existing single path becomes a one-item list,
        // otherwise getPaths() is used as is.
        if (ShareFileUtils.isFileExists(mediaObj.getPath())) {
            paths = new ArrayList<>();
            paths.add(mediaObj.getPath());
        } else {
            paths = mediaObj.getPaths();
        }
        MediaContentType type = MediaContentType.getType(mediaObj.getContentType());
        switch (type) {
            case IMAGE:
                TikTokImageObject imageObject = new TikTokImageObject();
                //至少1张图，最多12张图
                imageObject.mImagePaths = paths;
                content.mMediaObject = imageObject;
                request.mMediaContent = content;
                openApi.share(request);
                break;
            case VIDEO:
                TikTokVideoObject videoObject = new TikTokVideoObject();
                videoObject.mVideoPaths = paths;
                content.mMediaObject = videoObject;
                request.mMediaContent = content;
                openApi.share(request);
                break;
            // Other types share nothing. handleShare always returns null.
            default:
                break;
        }

        return null;
    }


}
