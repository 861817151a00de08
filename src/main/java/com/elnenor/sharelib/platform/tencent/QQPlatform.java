/*
 * Adapts the Tencent QQ SDK to the library's platform contract for sharing to QQ friends or QZone.
 * send does not call the SDK itself. It starts QQRequestActivity with the MediaObj, and
 * handleShare, which receives that hosting Activity, routes by channel to sendToQQ or sendToQZone.
 * Those methods build an SDK Bundle for each content type, or only launch QQ when the object is
 * marked for client processing. The listener built for the latest share is kept in mIUiListener so
 * onActivityResult can feed the SDK's result back to it. init must run first, because mTencent is
 * created there.
 */
package com.elnenor.sharelib.platform.tencent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.elnenor.sharelib.content.MediaContentType;
import com.elnenor.sharelib.content.MediaObj;
import com.elnenor.sharelib.info.ErrorCode;
import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.info.PlatformInfo;
import com.elnenor.sharelib.info.ResultCode;
import com.elnenor.sharelib.info.ResultInfo;
import com.elnenor.sharelib.platform.BasePlatform;
import com.elnenor.sharelib.platform.Channel;
import com.elnenor.sharelib.platform.Platform;
import com.elnenor.sharelib.utils.ShareFileUtils;
import com.elnenor.sharelib.utils.ShareUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * QQ平台
 */
public class QQPlatform extends BasePlatform {

    /**
     * Package name used both by the install check and for the launch intent in openClientApp.
     */
    private static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";

    /**
     * SDK entry point. It stays null until init runs, so isAppInstalled reports false before then.
     */
    private Tencent mTencent;
    /**
     * Listener of the most recent SDK share. Each sendToQQ or sendToQZone call that builds a
     * bundle replaces it. It is null until the first such call.
     */
    private IUiListener mIUiListener;

    public QQPlatform(PlatformInfo info) {
        super(info);
    }

    @Override
    public Platform getPlatformType() {
        return Platform.QQ;
    }

    @Override
    public void init(Context appContext) {
        // mInit stops repeated init calls from creating a second SDK instance. The authority
        // passed to the SDK is the host package name plus ".share_provider"; for example, package
        // a.b gives a.b.share_provider.
        if (!mInit) {
            mInit = true;
            mTencent = Tencent.createInstance(mPlatformInfo.getAppId(), mHelperCallback.getAppContext(),
                    mHelperCallback.getAppContext().getPackageName() + ".share_provider");
            Tencent.setIsPermissionGranted(true, Build.MODEL);
        }
    }

    @Override
    public boolean isAppInstalled() {
        // Needs both that init has created mTencent and that the QQ package is present on the
        // device.
        return mTencent != null && ShareUtils.isAppInstalled(mHelperCallback.getAppContext(), QQ_PACKAGE_NAME);
    }

    @Override
    public ErrorInfo checkMediaObj(Channel channel, MediaObj obj) {
        // Returns null when the object is acceptable and an ErrorInfo otherwise. Along the way it
        // fills blank optional fields in place, so the caller's obj is changed.
        MediaContentType type = MediaContentType.getType(obj.getContentType());
        switch (type) {
            case TEXT:
                if (TextUtils.isEmpty(obj.getContent())) {
                    return new ErrorInfo(ErrorCode.MEDIA_CONTENT_IS_NULL, "内容为空");
                } else if (TextUtils.isEmpty(obj.getTitle())) {
                    // A null or empty title becomes "", so later bundle building gets a non-null
                    // title.
                    obj.setTitle("");
                }
                break;
            case IMAGE:
            case IMAGE_GIF:
                // Both image kinds need an existing local file. A non-empty path to a missing file
                // fails the same way as an empty path.
                if (!ShareFileUtils.isFileExists(obj.getPath())) {
                    return new ErrorInfo(ErrorCode.MEDIA_PATH_ERROR, "图片路径为空");
                }
                break;
            case VIDEO:
                if (!ShareFileUtils.isFileExists(obj.getPath())) {
                    return new ErrorInfo(ErrorCode.MEDIA_PATH_ERROR, "视频路径为空");
                }
                break;
            case TEXT_LINK:
                if (TextUtils.isEmpty(obj.getLink())) {
                    return new ErrorInfo(ErrorCode.MEDIA_LINK_ERROR, "链接为空");
                } else if (channel == Channel.QQ_ZONE && !ShareFileUtils.isFileExists(obj.getPath())) {
                    return new ErrorInfo(ErrorCode.MEDIA_THUMB_ERROR, "图片路径为空");
                } else if (TextUtils.isEmpty(obj.getTitle())) {
                    // Example: link L with no title gives title L. Because this is an else-if, it
                    // runs only after the link and thumbnail checks have passed.
                    obj.setTitle(obj.getLink());
                }
                // The content default is applied separately, so it also runs when the title was
                // already set.
                if (TextUtils.isEmpty(obj.getContent())) {
                    obj.setContent("");
                }
                break;
            default:
                // Content types without a case here, such as TEXT_IMAGE, fall back to the base
                // class's rules.
                return super.checkMediaObj(channel, obj);
        }
        return null;
    }

    @Override
    public void send(Activity activity, Channel channel, MediaObj obj) {
        // The share runs inside QQRequestActivity, started for a result with
        // ACTIVITY_REQUEST_CODE. The MediaObj travels as an extra under "mediaObj", the key
        // QQRequestActivity reads.
        Intent intent = new Intent(activity, QQRequestActivity.class);
        intent.putExtra("mediaObj", obj);
        activity.startActivityForResult(intent, ACTIVITY_REQUEST_CODE);
    }

    @Override
    public Object handleShare(Activity activity, Channel channel, MediaObj obj) {
        // Channels other than QQ_FRIEND and QQ_ZONE do nothing and notify no listener. The return
        // value is always null.
        if (channel == Channel.QQ_FRIEND) {
            sendToQQ(activity, channel, obj);
        } else if (channel == Channel.QQ_ZONE) {
            sendToQZone(activity, channel, obj);
        }
        return null;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results that arrive before any share has built a listener are dropped.
        if (mIUiListener != null)
            Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
    }

    private void sendToQQ(Activity activity, Channel channel, MediaObj obj) {
        // In client-process mode no content is sent to the SDK; QQ is only opened.
        if (obj.isClientProcess()) {
            openClientApp(activity, channel);
        } else {
            Bundle bundle = null;
            // Types with no case here, such as VIDEO, leave bundle null. They end in the
            // unsupported-type failure below, even though checkMediaObj accepts VIDEO.
            MediaContentType type = MediaContentType.getType(obj.getContentType());
            switch (type) {
                case TEXT:
                    bundle = new Bundle();
                    // Keys and req_type numbers go to the SDK unchanged. TEXT sends the link as
                    // targetUrl too, even when it is null.
                    bundle.putInt("req_type", 1);
                    bundle.putString("title", obj.getTitle());
                    bundle.putString("summary", obj.getContent());
                    bundle.putString("targetUrl", obj.getLink());
                    break;
                case IMAGE:
                case IMAGE_GIF:
                    bundle = new Bundle();
                    bundle.putInt("req_type", 5);
                    bundle.putString("imageLocalUrl", obj.getPath());
                    break;
                case TEXT_LINK:
                    bundle = new Bundle();
                    bundle.putInt("req_type", 1);
                    bundle.putString("title", obj.getTitle());
                    bundle.putString("summary", obj.getContent());
                    bundle.putString("targetUrl", obj.getLink());
                    // The image is optional for QQ friend links and is added only when a path is
                    // present.
                    if (!TextUtils.isEmpty(obj.getPath()))
                        bundle.putString("imageUrl", obj.getPath());
                    break;
                case TEXT_IMAGE:
                    bundle = new Bundle();
                    bundle.putInt("req_type", 1);
                    bundle.putString("title", obj.getTitle());
                    bundle.putString("summary", obj.getContent());

                    bundle.putInt("req_type", 5);
                    bundle.putString("imageLocalUrl", obj.getPath());
                    break;
            }

            if (bundle != null) {
                // A new listener captures this call's channel, so every callback reports against
                // the channel that started the share.
                mIUiListener = new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        int ret = -1;
                        try {
                            // ret stays -1 if the response is not a JSONObject or has no integer
                            // "ret", so only an explicit ret of 0 counts as success. For example,
                            // a null response throws on getInt, the exception is caught, and
                            // SHARE_FAIL is reported.
                            ret = ((JSONObject) response).getInt("ret");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (mShareListener != null) {
                            if (ret == 0) {
                                mShareListener.onSuccess(channel, new ResultInfo(ResultCode.OK, "分享成功"));
                            } else {
                                mShareListener.onFail(channel,
                                        new ErrorInfo(ErrorCode.SHARE_FAIL, "分享失败"));
                            }
                        }
                    }

                    @Override
                    public void onError(UiError uiError) {
                        if (mShareListener != null) {
                            // Example: code 1, message m and detail d give
                            // "error=>code=1,msg=m,detail=d".
                            String errorMessage = "error=>"
                                    + "code=" + uiError.errorCode + ","
                                    + "msg=" + uiError.errorMessage + ","
                                    + "detail=" + uiError.errorDetail;
                            mShareListener.onFail(channel,
                                    new ErrorInfo(ErrorCode.SHARE_FAIL, "分享失败", errorMessage));
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (mShareListener != null) {
                            // A cancel is reported through onFail with SHARE_CANCEL; there is no
                            // separate cancel callback.
                            mShareListener.onFail(channel,
                                    new ErrorInfo(ErrorCode.SHARE_CANCEL, "取消分享"));
                        }
                    }

                    @Override
                    public void onWarning(int stype) {
                    }
                };

                mTencent.shareToQQ(activity, bundle, mIUiListener);
            } else {
                // Reported without calling the SDK, so mIUiListener keeps the previous share's
                // listener.
                if (mShareListener != null) {
                    mShareListener.onFail(channel,
                            new ErrorInfo(ErrorCode.SHARE_FAIL, "分享失败", "不支持此类型分享"));
                }
            }
        }
    }

    private void sendToQZone(Activity activity, Channel channel, MediaObj obj) {
        if (obj.isClientProcess()) {
            openClientApp(activity, channel);
        } else {
            Bundle bundle = null;
            // Follows sendToQQ but builds QZone requests. TEXT, IMAGE, IMAGE_GIF, TEXT_LINK and
            // VIDEO get bundles; any other type ends in the unsupported-type failure.
            MediaContentType type = MediaContentType.getType(obj.getContentType());
            switch (type) {
                case TEXT:
                    bundle = new Bundle();
                    bundle.putInt("req_type", 3);
                    bundle.putString("summary", obj.getContent());
                    break;
                case IMAGE:
                case IMAGE_GIF:
                    bundle = new Bundle();
                    bundle.putInt("req_type", 3);
                    // QZone takes images as a string list under "imageUrl", so the single path is
                    // wrapped in a one-element list.
                    ArrayList<String> imageUrlList = new ArrayList<>(1);
                    imageUrlList.add(obj.getPath());
                    bundle.putStringArrayList("imageUrl", imageUrlList);
                    break;
                case TEXT_LINK:
                    bundle = new Bundle();
                    bundle.putInt("req_type", 1);
                    bundle.putString("title", obj.getTitle());
                    bundle.putString("summary", obj.getContent());
                    bundle.putString("targetUrl", obj.getLink());

                    // checkMediaObj already requires this file for QZone links, so the path is
                    // normally present here.
                    if (!TextUtils.isEmpty(obj.getPath())) {
                        ArrayList<String> arrayList = new ArrayList<>(1);
                        arrayList.add(obj.getPath());
                        bundle.putStringArrayList("imageUrl", arrayList);
                    }
                    break;
                case VIDEO:
                    bundle = new Bundle();
                    bundle.putInt("req_type", 4);
                    bundle.putString("videoPath", obj.getPath());
                    break;
            }

            if (bundle != null) {
                // Same result mapping as the QQ listener, reported against the QZone channel.
                mIUiListener = new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        int ret = -1;
                        try {
                            ret = ((JSONObject) response).getInt("ret");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (mShareListener != null) {
                            if (ret == 0) {
                                mShareListener.onSuccess(channel, new ResultInfo(ResultCode.OK, "分享成功"));
                            } else {
                                mShareListener.onFail(channel,
                                        new ErrorInfo(ErrorCode.SHARE_FAIL, "分享失败"));
                            }
                        }
                    }

                    @Override
                    public void onError(UiError uiError) {
                        if (mShareListener != null) {
                            String errorMessage = "error=>"
                                    + "code=" + uiError.errorCode + ","
                                    + "msg=" + uiError.errorMessage + ","
                                    + "detail=" + uiError.errorDetail;
                            mShareListener.onFail(channel,
                                    new ErrorInfo(ErrorCode.SHARE_FAIL, "分享失败", errorMessage));
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (mShareListener != null) {
                            mShareListener.onFail(channel,
                                    new ErrorInfo(ErrorCode.SHARE_CANCEL, "取消分享"));
                        }
                    }

                    @Override
                    public void onWarning(int stype) {
                    }
                };

                // 纯文本、图片和视频用publishToQzone分享，其余用shareToQzone
                if (type == MediaContentType.TEXT || type == MediaContentType.IMAGE || type == MediaContentType.IMAGE_GIF
                        || type == MediaContentType.VIDEO) {
                    mTencent.publishToQzone(activity, bundle, mIUiListener);
                } else {
                    mTencent.shareToQzone(activity, bundle, mIUiListener);
                }
            } else {
                if (mShareListener != null) {
                    mShareListener.onFail(channel,
                            new ErrorInfo(ErrorCode.SHARE_FAIL, "分享失败", "不支持此类型分享"));
                }
            }
        }
    }

    private void openClientApp(Activity activity, Channel channel) {
        Intent intent = null;
        try {
            // getLaunchIntentForPackage returns null when QQ has no launch entry. An exception is
            // caught and also leads to the failure branch.
            intent = activity.getPackageManager().getLaunchIntentForPackage(QQ_PACKAGE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (intent != null) {
            // Success is reported as soon as QQ starts, tagged "isClientProcess". Nothing tells
            // whether the user actually shares.
            activity.startActivity(intent);

            if (mShareListener != null) {
                mShareListener.onSuccess(channel, new ResultInfo(ResultCode.OK, "分享成功", "isClientProcess"));
            }
        } else {
            if (mShareListener != null) {
                mShareListener.onFail(channel, new ErrorInfo(ErrorCode.SHARE_FAIL, "分享失败"));
            }
        }
    }

}
