/*
 * Connects the Weibo SDK to the share library's BasePlatform contract. init registers one IWBAPI.
 * bindAccount runs client OAuth, then looks up account details on a worker thread and reports back
 * on the UI thread. send passes the media to SinaRequestActivity. handleShare turns a MediaObj
 * into a WeiboMultiMessage. For TEXT_LINK, handleShare attaches a webpage object only when
 * thumbnail bytes are already on the MediaObj, and those bytes come from checkMediaObj. The
 * pending OAuthListener and the progress dialog are shared state. Each terminal bind callback
 * clears the listener, and isAuthorizationMode reads that listener.
 */
package com.elnenor.sharelib.platform.sina;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.text.TextUtils;

import com.elnenor.sharelib.ShareImpl;
import com.elnenor.sharelib.content.MediaContentType;
import com.elnenor.sharelib.content.MediaObj;
import com.elnenor.sharelib.http.ShareApiServiceImpl;
import com.elnenor.sharelib.info.ErrorCode;
import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.info.OAuthInfo;
import com.elnenor.sharelib.info.PlatformInfo;
import com.elnenor.sharelib.listener.OAuthListener;
import com.elnenor.sharelib.platform.BasePlatform;
import com.elnenor.sharelib.platform.Channel;
import com.elnenor.sharelib.platform.Platform;
import com.elnenor.sharelib.utils.ShareFileUtils;
import com.elnenor.sharelib.utils.ShareUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 新浪实现类
 */
public class SinaPlatform extends BasePlatform {

    //新浪包名
    private final static String SINA_PACKAGE_NAME = "com.sina.weibo";

    /**
     * Checked against the result code, not the request code, in onActivityResult to pick the
     * branch that inspects the share result extras.
     */
    private static final int SINA_REQUEST_CODE = 2016;

    //authorize返回code
    private static final int AUTHORIZE_REQUEST_CODE = 32973;

    /**
     * Permission scopes passed to AuthInfo at registration. The list matches SCOPE in
     * SinaRequestActivity, so both registrations ask for the same permissions.
     */
    private final String SCOPE = "email,direct_messages_read,direct_messages_write," +
                    "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                    "follow_app_official_microblog,invitation_write";


    /**
     * Created only in init. While it is null, bindAccount fails with PLATFORM_INSTANCE_NOT_INIT
     * and onActivityResult skips the authorize callback.
     */
    private IWBAPI mIWBAPI;

    /**
     * Shown while the account lookup runs. Only one exists at a time, because a new one dismisses
     * the previous one. It is dismissed when the lookup finishes and also in destroy.
     */
    private ProgressDialog mProgressDialog;

    public SinaPlatform(PlatformInfo info) {
        super(info);
    }

    @Override
    public void init(Context context) {
        // The mInit guard makes repeated init calls no-ops, so the first context and app id stay
        // registered.
        if (!mInit) {
            mInit = true;

            // 第一步：创建授权信息实例并注册APP
            AuthInfo au = new AuthInfo(context, mPlatformInfo.getAppId(), mPlatformInfo.getCallbackUrl(), SCOPE);
            mIWBAPI = WBAPIFactory.createWBAPI(context);
            mIWBAPI.registerApp(context, au);
        }
    }

    @Override
    public void bindAccount(final Context context, OAuthListener listener, Object...args) {
        // Stored before validation so that each guard below can report through it and then null
        // it, which also ends authorization mode.
        mOAuthListener = listener;

        // The guards run in order: app id present, Activity context, client installed, SDK
        // initialised. The first failing guard reports once and returns without touching the SDK.
        if (mPlatformInfo.getAppId() == null || mPlatformInfo.getAppId().length() <= 0) {
            if (mOAuthListener != null) {
                mOAuthListener.onFail(Channel.SINA, new ErrorInfo(ErrorCode.BIND_ACCOUNT_UNKNOWN_ERROR, "其他错误"));
                mOAuthListener = null;
            }
            return;
        }

        // authorizeClient and the ProgressDialog below both need an Activity, so any other Context
        // is rejected here.
        if (!(context instanceof Activity)) {
            if (mOAuthListener != null) {
                mOAuthListener.onFail(Channel.SINA, new ErrorInfo(ErrorCode.BIND_ACCOUNT_UNKNOWN_ERROR, "其他错误"));
                mOAuthListener = null;
            }
            return;
        }

        if (!isAppInstalled(context)) {
            if (mOAuthListener != null) {
                mOAuthListener.onFail(Channel.SINA, new ErrorInfo(ErrorCode.PLATFORM_CLIENT_NOT_INSTALLED, "没有安装客户端"));
                mOAuthListener = null;
            }
            return;
        }

        if (mIWBAPI == null) {
            if (mOAuthListener != null) {
                mOAuthListener.onFail(Channel.SINA, new ErrorInfo(ErrorCode.PLATFORM_INSTANCE_NOT_INIT, "未初始化"));
                mOAuthListener = null;
            }
            return;
        }

        //延迟200ms调用sdk
        ShareImpl.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Checked again because this runnable runs 200 ms after it is posted.
                if (mIWBAPI != null) {
                    mIWBAPI.authorizeClient((Activity) context, new WbAuthListener() {
                        @Override
                        public void onComplete(final Oauth2AccessToken oauth2AccessToken) {
                            // If the listener was cleared meanwhile, for example by destroy, the
                            // token is dropped and no lookup request is made.
                            if (mOAuthListener != null) {
                                //Show Loading
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                    mProgressDialog = null;
                                }

                                mProgressDialog = new ProgressDialog(context);
                                mProgressDialog.setMessage("绑定中...");
                                mProgressDialog.setCancelable(false);
                                mProgressDialog.show();

                                // Request parameters for the account lookup: the app id as source,
                                // plus the uid and access token from the SDK. Each value is passed
                                // through ShareUtils.encode.
                                final Map<String, String> paramsMap = new HashMap<>();
                                paramsMap.put("source", ShareUtils.encode(mPlatformInfo.getAppId()));
                                paramsMap.put("uid", ShareUtils.encode(oauth2AccessToken.getUid()));

                                paramsMap.put("access_token", ShareUtils.encode(oauth2AccessToken.getAccessToken()));

                                //耗时操作，开启线程执行
                                ShareImpl.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs on a ShareImpl worker thread. A null result, or one
                                        // failing isValid, is reported as
                                        // BIND_ACCOUNT_UNKNOWN_ERROR on the UI thread below.
                                        final OAuthInfo finalOAuthInfo = ShareApiServiceImpl.getSinaOAuthInfo(context,paramsMap);
                                        if (finalOAuthInfo != null) {
                                            // The uid, token and expiry from the SDK token
                                            // overwrite the lookup's values. The expiry is the
                                            // token's getExpiresTime written as a decimal string.
                                            finalOAuthInfo.setUid(oauth2AccessToken.getUid());
                                            finalOAuthInfo.setAccessToken(oauth2AccessToken.getAccessToken());
                                            finalOAuthInfo.setExpiresIn("" + oauth2AccessToken.getExpiresTime());
                                        }

                                        // Switches back to the UI thread because this step
                                        // dismisses the dialog and calls the listener.
                                        ShareImpl.getInstance().runOnUIThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (mProgressDialog != null){
                                                    mProgressDialog.dismiss();
                                                    mProgressDialog = null;
                                                }

                                                if (mOAuthListener != null) {
                                                    // A missing or invalid OAuthInfo counts as a failure
                                                    // even though the SDK authorization succeeded.
                                                    if (finalOAuthInfo == null || !finalOAuthInfo.isValid()) {
                                                        mOAuthListener.onFail(Channel.SINA, new ErrorInfo(ErrorCode.BIND_ACCOUNT_UNKNOWN_ERROR, "其他错误"));
                                                    } else {
                                                        //授权成功
                                                        mOAuthListener.onSuccess(Channel.SINA, finalOAuthInfo);
                                                    }

                                                    // Clearing the listener ends authorization mode, so
                                                    // any later SDK callback is ignored.
                                                    mOAuthListener = null;
                                                }
                                            }
                                        });

                                    }
                                });
                            }

                        }

                        @Override
                        public void onCancel() {
                            // Reported as BIND_ACCOUNT_CANCEL so callers can tell a user cancel
                            // from an error.
                            if (mOAuthListener != null) {
                                mOAuthListener.onFail(Channel.SINA, new ErrorInfo(ErrorCode.BIND_ACCOUNT_CANCEL, "用户自己取消"));
                                mOAuthListener = null;
                            }
                        }

                        @Override
                        public void onError(UiError uiError) {
                            // Any SDK error maps to BIND_ACCOUNT_UNKNOWN_ERROR. The UiError
                            // details are not passed on.
                            if (mOAuthListener != null) {
                                mOAuthListener.onFail(Channel.SINA, new ErrorInfo(ErrorCode.BIND_ACCOUNT_UNKNOWN_ERROR, "其他错误"));
                                mOAuthListener = null;
                            }
                        }
                    });
                }
            }
        }, 200L);

    }

    @Override
    public boolean isAuthorizationMode() {
        // True from the start of bindAccount until a terminal callback, a failed guard or destroy
        // clears the listener.
        return mOAuthListener != null;
    }

    @Override
    public boolean isAppInstalled() {
        // Uses the helper callback's application context. A null context yields false.
        return isAppInstalled(mHelperCallback.getAppContext());
    }

    private boolean isAppInstalled(Context context) {
        if (context == null) return false;

        PackageInfo packageInfo;
        try {
            // A missing package throws NameNotFoundException, which is treated as not installed.
            packageInfo = context.getPackageManager().getPackageInfo(SINA_PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        // An installed client whose versionCode is below 498 is also reported as not installed, so
        // bindAccount fails with PLATFORM_CLIENT_NOT_INSTALLED.
        if (packageInfo.versionCode < 498) {
            return false;
        }
        return true;
    }

    @Override
    public void send(final Activity activity, Channel channel, final MediaObj mediaObj) {
        //延迟200ms调用sdk
        ShareImpl.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // SinaRequestActivity reads mediaObj and platformInfo back with
                // getSerializableExtra, so both objects travel in the Intent.
                Intent intent = new Intent(activity, SinaRequestActivity.class);
                intent.putExtra("checkAccountStatus", true);
                intent.putExtra("mediaObj", mediaObj);
                intent.putExtra("platformInfo", mPlatformInfo);
                // ACTIVITY_REQUEST_CODE comes from BasePlatform, so the result returns to the
                // passed activity under that code.
                activity.startActivityForResult(intent, ACTIVITY_REQUEST_CODE);
            }
        }, 200L);
    }

    @Override
    public ErrorInfo checkMediaObj(Channel channel, MediaObj mediaObj) {
        MediaContentType contentType = MediaContentType.getType(mediaObj.getContentType());

        // Returns the first problem found, or null when the object is acceptable. Content types
        // without a case here, such as TEXT_IMAGE_GIF, fall through to the base class check.
        switch (contentType) {
            case TEXT:
                //文字为空
                if (TextUtils.isEmpty(mediaObj.getContent())) {
                    return new ErrorInfo(ErrorCode.MEDIA_CONTENT_IS_NULL, "内容为空");
                }
                break;
            case TEXT_LINK:
                //文字为空
                if (TextUtils.isEmpty(mediaObj.getContent())) {
                    return new ErrorInfo(ErrorCode.MEDIA_CONTENT_IS_NULL, "内容为空");
                }

                //link为空
                if (TextUtils.isEmpty(mediaObj.getLink())) {
                    return new ErrorInfo(ErrorCode.MEDIA_LINK_ERROR, "链接为空");
                }

                //用户所选图片
                if (!ShareFileUtils.isFileExists(mediaObj.getPath())){
                    return new ErrorInfo(ErrorCode.MEDIA_PATH_ERROR, "图片路径为空");
                }

                // The selected image is decoded and fitted to 100x100 pixels, then JPEG-encoded at
                // quality 90 as the webpage thumbnail.
                int thumbSize = 100;
                Bitmap bmp = ShareUtils.decodeImage(mediaObj.getPath(), 0, -1.0F, thumbSize, thumbSize);
                Bitmap thumbnail = ShareUtils.createFixBitmap(bmp, thumbSize, thumbSize, 0, Bitmap.Config.ARGB_8888);
                byte[] thumbData = ShareUtils.jpgEncode(thumbnail, 90);

                // The bytes are stored before the size check, so the MediaObj keeps them even when
                // an error is returned.
                mediaObj.setThumbData(thumbData);

                // The thumbnail must be 1 to 32767 bytes, so a 40000-byte JPEG is rejected.
                // handleShare applies the same bounds before attaching the webpage object.
                if (thumbData.length <= 0 || thumbData.length >= 32768) {
                    return new ErrorInfo(ErrorCode.MEDIA_IMAGE_SIZE_TOO_LARGE, "缩略图大小错误");
                }

                // Defaults replace null only, so an empty title or description is kept as it is.
                if (mediaObj.getTitle() == null) {
                    mediaObj.setTitle("网页分享");
                }

                if (mediaObj.getDescription() == null) {
                    mediaObj.setDescription("网页内容");

                }
                break;
            case TEXT_IMAGE:
                //文字为空
                if (TextUtils.isEmpty(mediaObj.getContent())) {
                    return new ErrorInfo(ErrorCode.MEDIA_CONTENT_IS_NULL, "内容为空");
                }

                //图片路径为空
                if (!ShareFileUtils.isFileExists(mediaObj.getPath())){
                    return new ErrorInfo(ErrorCode.MEDIA_PATH_ERROR, "图片路径为空");
                }
                break;
            case IMAGE:
            case IMAGE_GIF:
                //图片路径为空
                if (!ShareFileUtils.isFileExists(mediaObj.getPath())){
                    return new ErrorInfo(ErrorCode.MEDIA_PATH_ERROR, "图片路径为空");
                }
                break;
            case VIDEO:
                //文件路径为空
                if (!ShareFileUtils.isFileExists(mediaObj.getPath())){
                    return new ErrorInfo(ErrorCode.MEDIA_PATH_ERROR, "视频路径为空");
                }

                // A null content becomes an empty string, so the video share's TextObject never
                // carries null text.
                if (mediaObj.getContent() == null) {
                    mediaObj.setContent("");
                }
                break;
            default:
                return super.checkMediaObj(channel, mediaObj);
        }

        return null;
    }

    @Override
    public Platform getPlatformType() {
        return Platform.SINA;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // A share result is recognised by resultCode. An authorization result is recognised by
        // requestCode and is forwarded to the SDK so the authorizeClient listener fires.
        if (resultCode == SINA_REQUEST_CODE && data != null) {
            BaseBundle bundle = data.getExtras();
            if(bundle!=null){
                Object sendSuccess = bundle.get("send_success");
                Object response = bundle.get("response");

                if (sendSuccess != null && response  != null){
                    // When both send_success and response extras are present, send_success is
                    // overwritten with true on the same Intent. No other state changes.
                    data.putExtra("send_success",true);
                }
            }

        } else if (requestCode == AUTHORIZE_REQUEST_CODE && activity != null) {
            if (mIWBAPI != null) {
                mIWBAPI.authorizeCallback(activity, requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void handleIntent(Intent intent, Object o) {
        // No Weibo-specific handling. The intent goes straight to the base class.
        super.handleIntent(intent, o);
        
    }

    @Override
    public void destroy() {
        // Dismisses any open dialog and drops the listener, so an in-flight bind finishes without
        // calling back. mIWBAPI and mInit are left as they are.
        if (mProgressDialog != null){
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        mOAuthListener = null;
    }

    @Override
    public Object handleShare(Activity activity, Channel channel, MediaObj mediaObj) {
        // The message stays null for content types without a case, and null is returned. The image
        // cases also return null when the file yields no bytes. SinaRequestActivity treats null as
        // a share failure.
        WeiboMultiMessage message = null;
        MediaContentType contentType = MediaContentType.getType(mediaObj.getContentType());

        switch (contentType) {
            case TEXT:
                message = new WeiboMultiMessage();

                TextObject textObject = new TextObject();
                textObject.text = mediaObj.getContent();

                message.textObject = textObject;

                break;
            case TEXT_LINK:
                message = new WeiboMultiMessage();

                TextObject textObject1 = new TextObject();
                textObject1.text = mediaObj.getContent();

                message.textObject = textObject1;

                // These are the thumbnail bytes set by checkMediaObj. When they are absent or out
                // of range, the message goes out with text only.
                byte[] thumbData = mediaObj.getThumbData();

                if (thumbData != null && thumbData.length > 0 && thumbData.length < 32768) {
                    WebpageObject webpageObject = new WebpageObject();
                    // A fresh random identifier is generated for every webpage share.
                    webpageObject.identify = UUID.randomUUID().toString();
                    webpageObject.title = mediaObj.getTitle();
                    webpageObject.description = mediaObj.getDescription();

                    webpageObject.thumbData = thumbData;
                    webpageObject.actionUrl = mediaObj.getLink();

                    message.mediaObject = webpageObject;
                }

                break;
            case TEXT_IMAGE:
            case TEXT_IMAGE_GIF:
                // The image file's bytes are embedded in the message, and the text is sent
                // alongside them.
                byte[] imageData1 = ShareUtils.getImageData(mediaObj.getPath());
                if (imageData1 != null && imageData1.length > 0) {
                    ImageObject imageObject = new ImageObject();
                    imageObject.imageData = imageData1;

                    message = new WeiboMultiMessage();

                    TextObject textObject2 = new TextObject();
                    textObject2.text = mediaObj.getContent();

                    message.textObject = textObject2;
                    message.imageObject = imageObject;
                }else{
                    return null;
                }
                break;
            case IMAGE:
            case IMAGE_GIF:
                // The image is sent without a TextObject.
                byte[] imageData = ShareUtils.getImageData(mediaObj.getPath());
                if (imageData != null && imageData.length > 0) {
                    ImageObject imageObject = new ImageObject();
                    imageObject.imageData = imageData;

                    message = new WeiboMultiMessage();
                    message.imageObject = imageObject;
                }else{
                    return null;
                }
                break;
            case VIDEO:
                message = new WeiboMultiMessage();

                TextObject textObject3 = new TextObject();
                textObject3.text = mediaObj.getContent();

                message.textObject = textObject3;

                VideoSourceObject videoObject = new VideoSourceObject();
                //视频地址，以FileProvider的Uri传给微博客户端
                videoObject.videoPath = getFileUri(mHelperCallback.getAppContext(),mediaObj.getPath(),"com.sina.weibo",".share_provider");

                message.videoSourceObject = videoObject;
                break;
        }

        return message;
    }
}
