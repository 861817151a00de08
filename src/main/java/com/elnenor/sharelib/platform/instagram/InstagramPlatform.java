/*
 * Instagram adapter that shares one local image or video file by handing an ACTION_SEND intent
 * straight to an Instagram activity. checkMediaObj accepts only IMAGE and VIDEO whose path passes
 * ShareFileUtils.isFileExists, and defers other types to the base, which refuses them. send builds
 * the intent by MIME type, asks ShareUtils for an activity of the Instagram package to target,
 * attaches the file as EXTRA_STREAM via getFileUri and starts it. The helper callback must be set
 * before isAppInstalled or send, since both read its app context.
 */
package com.elnenor.sharelib.platform.instagram;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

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
 * 描述：Ins 平台处理类
 */

public class InstagramPlatform extends BasePlatform
{

    /**
     * Package that the launched activity and the granted read permission are bound to.
     */
    private final static String INSTAGRAM_PACKAGE_NAME = "com.instagram.android";//包名
    /**
     * Name prefix passed to ShareUtils when choosing the target activity.
     */
    private final static String INSTAGRAM_ACTIVITY_NAME = "com.instagram";//Activity里的包名

    public InstagramPlatform(PlatformInfo platformInfo)
    {
        super(platformInfo);
    }

    @Override
    public ErrorInfo checkMediaObj(Channel channel, MediaObj mediaObj)
    {
        //先判断类型

        MediaContentType type = MediaContentType.getType(mediaObj.getContentType());
        // null is the return value for accepted media.
        ErrorInfo errorInfo = null;
        String path = null;

        switch (type)
        {
            case IMAGE:

                //判断图片资源路径
                path = mediaObj.getPath();

                if (!ShareFileUtils.isFileExists(path))
                {
                    errorInfo = new ErrorInfo(ErrorCode.MEDIA_PATH_ERROR, "图片路径为空");
                }
                break;

            case VIDEO:
                //判断视频资源路径
                path = mediaObj.getPath();

                if (!ShareFileUtils.isFileExists(path))
                {
                    errorInfo = new ErrorInfo(ErrorCode.MEDIA_PATH_ERROR, "视频路径为空");
                }
                break;

            default:
                // Every other content type gets the base MEDIA_TYPE_UNSUPPORTED error.
                errorInfo = super.checkMediaObj(channel, mediaObj);
                break;
        }

        return errorInfo;
    }

    @Override
    public Platform getPlatformType()
    {
        return Platform.INS;
    }

    @Override
    public void init(Context context)
    {
        // No SDK setup is done; init only records that it ran, and repeated calls change nothing.
        if (!mInit)
        {
            mInit = true;
        }
    }

    @Override
    public boolean isAppInstalled()
    {
        return ShareUtils.isAppInstalled(mHelperCallback.getAppContext(), INSTAGRAM_PACKAGE_NAME);
    }

    @Override
    public void send(Activity activity, Channel channel, MediaObj mediaObj)
    {

        MediaContentType type = MediaContentType.getType(mediaObj.getContentType());

        Uri imageUri = null;
        switch (type)
        {

            case IMAGE:
            {

                Intent intentImage = new Intent();
                intentImage.setAction(Intent.ACTION_SEND);
                intentImage.setType("image/*");

                // The target activity is resolved for this intent before any Uri is built; when
                // none is found, failure is reported and nothing is launched.
                String imageActivityName = ShareUtils.getApplicationShareActivity(activity, INSTAGRAM_PACKAGE_NAME, intentImage, INSTAGRAM_ACTIVITY_NAME);

                if (null == imageActivityName)
                {
                    mShareListener.onFail(channel, new ErrorInfo(ErrorCode.OTHER_ERROR, "发送到Instagram失败"));
                    return;
                }else{
                    // An explicit component skips the system chooser and sends straight to that
                    // Instagram activity.
                    intentImage.setComponent(new ComponentName(INSTAGRAM_PACKAGE_NAME, imageActivityName));
                }

                // The ".share_provider" suffix must match the app's FileProvider authority suffix;
                // on Android 11 and up this call also grants Instagram read access to the file.
                imageUri = getFileUri(mHelperCallback.getAppContext(), mediaObj.getPath(), INSTAGRAM_PACKAGE_NAME, ".share_provider");
                intentImage.putExtra(Intent.EXTRA_STREAM, imageUri);
                try
                {
                    // Exceptions such as ActivityNotFoundException are printed and swallowed, and
                    // this method makes no listener call after a launch attempt, whatever its
                    // outcome.
                    activity.startActivity(intentImage);
                } catch (RuntimeException e)
                {
                    e.printStackTrace();
                }


                break;
            }

            case VIDEO:
            {


                Intent intentVideo = new Intent();
                intentVideo.setAction(Intent.ACTION_SEND);
                intentVideo.setType("video/*");

                String videoActivityName = ShareUtils.getApplicationShareActivity(activity, INSTAGRAM_PACKAGE_NAME, intentVideo, INSTAGRAM_ACTIVITY_NAME);

                if (null == videoActivityName)
                {
                    mShareListener.onFail(channel, new ErrorInfo(ErrorCode.OTHER_ERROR, "发送到Instagram失败"));
                    return;
                }else{
                    intentVideo.setComponent(new ComponentName(INSTAGRAM_PACKAGE_NAME, videoActivityName));
                }

                imageUri = getFileUri(mHelperCallback.getAppContext(), mediaObj.getPath(), INSTAGRAM_PACKAGE_NAME, ".share_provider");
                intentVideo.putExtra(Intent.EXTRA_STREAM, imageUri);

                try
                {
                    activity.startActivity(intentVideo);
                } catch (RuntimeException e)
                {
                    e.printStackTrace();
                }


                break;
            }



            default:
            {
                // Other content types report SHARE_FAIL to the listener when one is set.
                if (null != mShareListener)
                {
                    mShareListener.onFail(channel, new ErrorInfo(ErrorCode.SHARE_FAIL, "分享失败", "不支持此类型分享"));
                }
            }

        }
    }
}
