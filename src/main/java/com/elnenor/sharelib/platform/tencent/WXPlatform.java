/*
 * Implements a share and login platform on top of the WeChat Open SDK through one shared IWXAPI
 * handle, which init or bindAccount creates lazily. checkMediaObj validates a MediaObj and fills
 * in derived values such as thumbData, title and description, and send then turns that object into
 * an SDK request chosen by content type and channel. send relies on checkMediaObj having run
 * first: the link and GIF branches read the thumbData it sets and fail without it. Login runs in
 * two stages. bindAccount stores the OAuthListener and sends an auth request, and
 * handleBindAccount later takes the response's result code and auth code and exchanges them for
 * tokens and profile data on a background task. The mOAuthListener field ties these stages
 * together, and isAuthorizationMode reports whether a login is pending.
 */
package com.elnenor.sharelib.platform.tencent;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.elnenor.sharelib.ShareImpl;
import com.elnenor.sharelib.content.MediaContentType;
import com.elnenor.sharelib.content.MediaObj;
import com.elnenor.sharelib.http.ShareApiServiceImpl;
import com.elnenor.sharelib.info.ErrorCode;
import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.info.OAuthInfo;
import com.elnenor.sharelib.info.PlatformInfo;
import com.elnenor.sharelib.info.ResultCode;
import com.elnenor.sharelib.info.ResultInfo;
import com.elnenor.sharelib.listener.OAuthListener;
import com.elnenor.sharelib.platform.BasePlatform;
import com.elnenor.sharelib.platform.Channel;
import com.elnenor.sharelib.platform.Platform;
import com.elnenor.sharelib.utils.ShareFileUtils;
import com.elnenor.sharelib.utils.ShareUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信
 */
public class WXPlatform extends BasePlatform {

    /**
     * SDK handle built from the platform's app id, either by init or on demand by bindAccount.
     * send, checkMediaObj and handleIntent use it as it stands, and isAppInstalled returns false
     * while it is null.
     */
    private IWXAPI mIWXAPI;

    /**
     * Used for the install check, for launching or targeting the client when sharing video, and as
     * the authority prefix passed to getFileUri.
     */
    private static final String WX_PACKAGE_NAME = "com.tencent.mm";

    public WXPlatform(PlatformInfo mPlatformInfo) {
        super(mPlatformInfo);
    }

    @Override
    public void init(Context context) {
        // The mInit guard makes init run once, so a second call does nothing even with a different
        // context.
        if (!mInit) {
            mInit = true;
            if(mIWXAPI == null){
                mIWXAPI = WXAPIFactory.createWXAPI(context, mPlatformInfo.getAppId());
            }
        }
    }

    @Override
    public void bindAccount(Context context, OAuthListener listener, Object... args) {
        // bindAccount may be called before init, so the handle is also created here when missing.
        if(mIWXAPI == null){
            mIWXAPI = WXAPIFactory.createWXAPI(context, mPlatformInfo.getAppId());
        }
        if (mIWXAPI != null && mIWXAPI.isWXAppInstalled()) {
            // The app id is registered before the auth request is sent. Failures from this method
            // are always reported under Channel.WX_FRIEND, whichever WeChat channel the caller
            // meant.
            mIWXAPI.registerApp(mPlatformInfo.getAppId());
            if (mIWXAPI == null) {
                listener.onFail(Channel.WX_FRIEND, new ErrorInfo(ErrorCode.BIND_ACCOUNT_FAIL, "WXAPI为null"));
                return;
            }
            // Storing the listener is what switches isAuthorizationMode to true; handleBindAccount
            // reads and later clears it.
            mOAuthListener = listener;
            SendAuth.Req req = new SendAuth.Req();
            // The scope asks for user info, and the state is a fixed string that travels with the
            // request.
            req.scope = "snsapi_userinfo";
            req.state = "login_state";
            mIWXAPI.sendReq(req);
        } else {
            // When the client is missing, the listener is not stored, so no auth response will be
            // matched to it later.
            listener.onFail(Channel.WX_FRIEND, new ErrorInfo(ErrorCode.PLATFORM_CLIENT_NOT_INSTALLED, "没有安装客户端"));
        }
    }

    /**
     * Returns true when the response was consumed as a login result. On ERR_OK it schedules the
     * network exchange and returns true at once, even if no listener is pending. Any other code is
     * mapped to an ErrorInfo only while a listener is pending, and with none pending it returns
     * false so the caller can treat the response as something other than a login.
     */
    protected boolean handleBindAccount(final Context context, final Channel channel, int errCode, final String statusCode) {
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            ShareImpl.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The listener may have been cleared before this task runs; in that case the
                    // exchange is skipped entirely.
                    if (mOAuthListener == null) {
                        return;
                    }
                    // The first request trades the auth code for tokens. The app id, secret and
                    // code each pass through ShareUtils.encode, while grant_type is sent as a
                    // fixed literal.
                    Map<String, String> tokenParams = new HashMap<>();
                    tokenParams.put("appid", ShareUtils.encode(mPlatformInfo.getAppId()));
                    tokenParams.put("secret", ShareUtils.encode(mPlatformInfo.getAppSecret()));
                    tokenParams.put("code", ShareUtils.encode(statusCode));
                    tokenParams.put("grant_type", "authorization_code");
                    OAuthInfo oAuthInfo = ShareApiServiceImpl.getWechatOAuthInfo(context, tokenParams);
                    // A null result and a result carrying an ErrCode are both reported as
                    // BIND_ACCOUNT_FAIL; only the second includes the server's code in the
                    // message.
                    if (oAuthInfo == null) {
                        mOAuthListener.onFail(channel, new ErrorInfo(ErrorCode.BIND_ACCOUNT_FAIL, "oAuthInfo is null"));
                    } else {
                        if (oAuthInfo.getErrCode() != null) {
                            mOAuthListener.onFail(channel, new ErrorInfo(ErrorCode.BIND_ACCOUNT_FAIL, "ErrCode:" + oAuthInfo.getErrCode()));
                        } else {
                            // The second request uses the access token and open id from the first
                            // response to fetch the union id and profile fields.
                            Map<String, String> userParams = new HashMap<>();
                            userParams.put("access_token", ShareUtils.encode(oAuthInfo.getAccessToken()));
                            userParams.put("openid", ShareUtils.encode(oAuthInfo.getOpenId()));
                            OAuthInfo oAuthInfo1 = ShareApiServiceImpl.getWechatUnionId(context, userParams);
                            if (oAuthInfo1 == null) {
                                mOAuthListener.onFail(channel, new ErrorInfo(ErrorCode.BIND_ACCOUNT_FAIL, "oAuthInfo is null"));
                            } else {
                                if (oAuthInfo1.getErrCode() != null) {
                                    mOAuthListener.onFail(channel, new ErrorInfo(ErrorCode.BIND_ACCOUNT_FAIL, "ErrCode:" + oAuthInfo1.getErrCode()));
                                } else {
                                    // The merged result takes the open id, tokens and expiry from
                                    // the first response and the uid, nickname and avatar from the
                                    // second.
                                    OAuthInfo resultInfo = new OAuthInfo();
                                    resultInfo.setOpenId(oAuthInfo.getOpenId());
                                    resultInfo.setAccessToken(oAuthInfo.getAccessToken());
                                    resultInfo.setRefreshToken(oAuthInfo.getRefreshToken());
                                    resultInfo.setExpiresIn(oAuthInfo.getExpiresIn());
                                    resultInfo.setUid(oAuthInfo1.getUid());
                                    resultInfo.setNickName(oAuthInfo1.getNickName());
                                    resultInfo.setAvatar(oAuthInfo1.getAvatar());
                                    mOAuthListener.onSuccess(channel, resultInfo);
                                }
                            }
                        }
                    }
                    // Cleared after every outcome, so isAuthorizationMode turns false and a later
                    // response is not delivered to the same listener twice.
                    mOAuthListener = null;
                }
            });
            return true;
        } else if (mOAuthListener != null) {
            // Each known SDK code maps to a message, and only ERR_USER_CANCEL uses
            // BIND_ACCOUNT_CANCEL. For example, a user backing out of the auth screen gives
            // ERR_USER_CANCEL, so onFail gets BIND_ACCOUNT_CANCEL and the method returns true.
            switch (errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:  //授权拒绝
                    mOAuthListener.onFail(channel, new ErrorInfo(ErrorCode.BIND_ACCOUNT_FAIL, "授权拒绝"));
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:    //不支持
                    mOAuthListener.onFail(channel, new ErrorInfo(ErrorCode.BIND_ACCOUNT_FAIL, "不支持"));
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:  //发送失败
                    mOAuthListener.onFail(channel, new ErrorInfo(ErrorCode.BIND_ACCOUNT_FAIL, "发送失败"));
                    break;
                case BaseResp.ErrCode.ERR_BAN:    //禁止
                    mOAuthListener.onFail(channel, new ErrorInfo(ErrorCode.BIND_ACCOUNT_FAIL, "禁止"));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:   //用户取消
                    mOAuthListener.onFail(channel, new ErrorInfo(ErrorCode.BIND_ACCOUNT_CANCEL, "用户取消"));
                    break;
                default:
                    // Unknown codes report a failure, clear the listener and return false, so
                    // the caller sees the response as unhandled.
                    mOAuthListener.onFail(channel, new ErrorInfo(ErrorCode.BIND_ACCOUNT_FAIL, "ErrCode:" + errCode));
                    mOAuthListener = null;
                    return false;
            }
            // The known failure codes fall through to here, so the listener is cleared and the
            // response counts as handled.
            mOAuthListener = null;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isAuthorizationMode() {
        // True only from the moment bindAccount stores a listener until handleBindAccount clears
        // it.
        return mOAuthListener != null;
    }

    @Override
    public void handleIntent(Intent intent, Object callback) {
        // The intent is passed to the SDK only when the handle exists and the callback implements
        // IWXAPIEventHandler; otherwise it is silently dropped.
        if (mIWXAPI != null && (callback instanceof IWXAPIEventHandler)) {
            mIWXAPI.handleIntent(intent, (IWXAPIEventHandler) callback);
        }
    }

    @Override
    public void send(Activity activity, Channel channel, MediaObj obj) {
        // Each case either builds req for the shared send step at the end or finishes the share
        // itself. VIDEO and MINI_PROGRAM_LAUNCH leave req null, and the thumbnail failures return
        // early, so the final registerApp/sendReq block is skipped in those paths.
        MediaContentType contentType = MediaContentType.getType(obj.getContentType());
        SendMessageToWX.Req req = null;
        switch (contentType) {
            case TEXT:
                req = new SendMessageToWX.Req();
                req.transaction = ShareUtils.buildTransaction("text");
                // WX_MOMENTS maps to the timeline scene; every other channel goes to the chat
                // session scene.
                if (channel == Channel.WX_MOMENTS) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
                WXTextObject textObject = new WXTextObject();
                textObject.text = obj.getContent();
                WXMediaMessage textMsg = new WXMediaMessage();
                textMsg.mediaObject = textObject;
                // The same text is also set as the message description.
                textMsg.description = obj.getContent();
                req.message = textMsg;
                break;
            case TEXT_LINK:
                req = new SendMessageToWX.Req();
                req.transaction = ShareUtils.buildTransaction("webpage");
                if (channel == Channel.WX_MOMENTS) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
                WXMediaMessage linkMessage = new WXMediaMessage();
                WXWebpageObject webPage = new WXWebpageObject();
                webPage.webpageUrl = obj.getLink();
                linkMessage.mediaObject = webPage;
                linkMessage.title = obj.getTitle();
                // An empty description falls back to the content. Because checkMediaObj replaces a
                // missing description with an empty string, this fallback still applies in that
                // case.
                linkMessage.description = TextUtils.isEmpty(obj.getDescription()) ? obj.getContent() : obj.getDescription();
                byte[] thumbData = obj.getThumbData();
                // thumbData here comes from checkMediaObj; when it is absent the share fails with
                // MEDIA_THUMB_ERROR and nothing is sent.
                if (thumbData == null || thumbData.length <= 0) {
                    mShareListener.onFail(channel, new ErrorInfo(ErrorCode.MEDIA_THUMB_ERROR, "缩略图错误"));
                    return;
                }
                linkMessage.thumbData = thumbData;
                req.message = linkMessage;
                break;
            case IMAGE:
                req = new SendMessageToWX.Req();
                req.transaction = ShareUtils.buildTransaction("img");
                if (channel == Channel.WX_MOMENTS) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                }
                WXImageObject imageObject = new WXImageObject();
                // The image reaches the client as a content uri from getFileUri; when that returns
                // null, no image path is set on the object.
                Uri uri = getFileUri(mHelperCallback.getAppContext(), obj.getPath());
                if (uri != null) {
                    imageObject.setImagePath(uri.toString());
                }
                WXMediaMessage localMessage = new WXMediaMessage();
                localMessage.mediaObject = imageObject;
                // The thumbnail is decoded from the same file to fit 250 by 250, redrawn onto a
                // 250 by 250 ARGB_8888 bitmap, and JPEG-encoded at quality 90.
                Bitmap bitmap = ShareUtils.decodeImage(obj.getPath(), 0, -1, 250, 250);
                bitmap = ShareUtils.createBitmap(bitmap, 250, 250, -1, Bitmap.Config.ARGB_8888);
                localMessage.thumbData = ShareUtils.jpgEncode(bitmap, 90);
                req.message = localMessage;
                break;
            case IMAGE_GIF:
                req = new SendMessageToWX.Req();
                req.transaction = ShareUtils.buildTransaction("emoji");
                // GIFs are always sent to the chat session scene, even when the channel is
                // WX_MOMENTS.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                WXEmojiObject emojiObject = new WXEmojiObject();
                Uri gifUri = getFileUri(mHelperCallback.getAppContext(), obj.getPath());
                if (gifUri != null) {
                    emojiObject.emojiPath = gifUri.toString();
                }
                WXMediaMessage gifMessage = new WXMediaMessage(emojiObject);
                byte[] gifThumbData = obj.getThumbData();
                if (gifThumbData == null || gifThumbData.length <= 0) {
                    mShareListener.onFail(channel, new ErrorInfo(ErrorCode.MEDIA_THUMB_ERROR, "缩略图错误"));
                    return;
                }
                gifMessage.thumbData = gifThumbData;
                req.message = gifMessage;
                break;
            case VIDEO:
                // In client-process mode the SDK is bypassed and a client activity is started
                // directly. For WX_MOMENTS this is only the client's launch intent, with no media
                // attached. For other channels it is an explicit ACTION_SEND to the share
                // component, carrying the video as a stream.
                if (obj.isClientProcess()) {
                    Intent intent = null;
                    if (channel == Channel.WX_MOMENTS) {
                        try {
                            PackageManager packageManager = activity.getPackageManager();
                            intent = packageManager.getLaunchIntentForPackage(WX_PACKAGE_NAME);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        intent = new Intent();
                        ComponentName comp = new ComponentName(WX_PACKAGE_NAME, "com.tencent.mm.ui.tools.ShareImgUI");
                        intent.setComponent(comp);
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("video/*");
                        // On Android R and later the stream is obj.getUri() parsed as given, which
                        // is why checkMediaObj requires a non-empty uri there; older versions
                        // build a uri from the file path instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(obj.getUri()));
                        } else {
                            intent.putExtra(Intent.EXTRA_STREAM, getFileUri(mHelperCallback.getAppContext(), obj.getPath()));
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    if (intent != null) {
                        // Success is reported as soon as the activity starts, tagged
                        // "isClientProcess"; the outcome of the share itself is not observed.
                        activity.startActivity(intent);
                        if (mShareListener != null) {
                            mShareListener.onSuccess(channel, new ResultInfo(ResultCode.OK, "分享成功", "isClientProcess"));
                        }
                    } else {
                        if (mShareListener != null) {
                            mShareListener.onFail(channel, new ErrorInfo(ErrorCode.SHARE_FAIL, "分享失败"));
                        }
                    }
                } else {
                    // Outside client-process mode, the code only opens the client app without
                    // passing the video, and only a failure to open it is reported.
                    boolean result = mIWXAPI.openWXApp();
                    if (!result) {
                        if (mShareListener != null) {
                            mShareListener.onFail(channel, new ErrorInfo(ErrorCode.SHARE_FAIL, "分享失败"));
                        }
                    }
                }
                break;
            case MINI_PROGRAM_SHARE: //微信小程序分享
                WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                miniProgramObj.webpageUrl = obj.getLink();
                // The type goes through getMiniProgramType, so values other than 1 and 2 become 0.
                miniProgramObj.miniprogramType = getMiniProgramType(obj.getMiniProgramType());
                miniProgramObj.userName = obj.getMiniProgramId();
                miniProgramObj.path = obj.getMiniProgramPath();
                WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                msg.title = obj.getTitle();
                msg.description = obj.getDescription();
                msg.thumbData = obj.getThumbData();
                req = new SendMessageToWX.Req();
                req.transaction = ShareUtils.buildTransaction("miniProgram");
                req.message = msg;
                // Mini program shares always go to the chat session scene.
                req.scene = SendMessageToWX.Req.WXSceneSession;  // 分享给好友
                break;
            case MINI_PROGRAM_LAUNCH: //微信小程序跳转
                // The launch request is sent here directly, and since req stays null its result is
                // not checked or reported by this method.
                WXLaunchMiniProgram.Req req1 = new WXLaunchMiniProgram.Req();
                req1.miniprogramType = getMiniProgramType(obj.getMiniProgramType());
                req1.userName = obj.getMiniProgramId();
                req1.path = obj.getMiniProgramPath();
                mIWXAPI.sendReq(req1);
                break;
            default:
                if (mShareListener != null) {
                    mShareListener.onFail(channel, new ErrorInfo(ErrorCode.SHARE_FAIL, "分享失败", "不支持此类型分享"));
                }
                break;
        }
        // registerApp runs before every send, and the short-circuit means sendReq is skipped when
        // registration fails. Either failure reports SHARE_FAIL; success is not reported here.
        if (req != null && (!mIWXAPI.registerApp(mPlatformInfo.getAppId()) || !mIWXAPI.sendReq(req))) {
            if (mShareListener != null) {
                mShareListener.onFail(channel, new ErrorInfo(ErrorCode.SHARE_FAIL, "分享失败"));
            }
        }
    }

    @Override
    public Platform getPlatformType() {
        return Platform.WX;
    }

    @Override
    public boolean isAppInstalled() {
        // All three must hold: the handle exists, ShareUtils finds the package installed, and the
        // SDK itself reports the client as installed.
        return mIWXAPI != null && ShareUtils.isAppInstalled(mHelperCallback.getAppContext(), WX_PACKAGE_NAME) && mIWXAPI.isWXAppInstalled();
    }

    @Override
    public ErrorInfo checkMediaObj(Channel channel, MediaObj obj) {
        MediaContentType contentType = MediaContentType.getType(obj.getContentType());
        ErrorInfo errorInfo = null;
        switch (contentType) {
            case TEXT:
                if (TextUtils.isEmpty(obj.getContent())) {
                    errorInfo = new ErrorInfo(ErrorCode.MEDIA_CONTENT_IS_NULL, "内容为空");
                } else if (channel == Channel.WX_MOMENTS && mIWXAPI.getWXAppSupportAPI() < 0x21020001) {
                    errorInfo = new ErrorInfo(ErrorCode.CLIENT_VERSION_TOO_LOW, "客户端版本太低");
                }
                break;
            case TEXT_LINK:
                if (TextUtils.isEmpty(obj.getLink())) {
                    errorInfo = new ErrorInfo(ErrorCode.MEDIA_LINK_ERROR, "链接为空");
                } else if (!ShareFileUtils.isFileExists(obj.getPath())) {
                    errorInfo = new ErrorInfo(ErrorCode.MEDIA_THUMB_ERROR, "图片路径为空");
                } else {
                    // A 100 by 100 JPEG thumbnail at quality 90 is stored on obj before its size
                    // is checked, so an oversized thumbnail stays on the object. The accepted
                    // range is 1 to 32767 bytes; for example, a 32768-byte result is rejected.
                    Bitmap bitmap = ShareUtils.decodeImage(obj.getPath(), 0, -1, 100, 100);
                    bitmap = ShareUtils.createFixBitmap(bitmap, 100, 100, 0, Bitmap.Config.ARGB_8888);
                    byte[] thumb = ShareUtils.jpgEncode(bitmap, 90);
                    obj.setThumbData(thumb);
                    if (thumb.length <= 0 || thumb.length >= 32768) {
                        errorInfo = new ErrorInfo(ErrorCode.MEDIA_IMAGE_SIZE_TOO_LARGE, "缩略图尺寸错误");
                    } else if (channel == Channel.WX_MOMENTS && mIWXAPI.getWXAppSupportAPI() < 0x21020001) {
                        errorInfo = new ErrorInfo(ErrorCode.CLIENT_VERSION_TOO_LOW, "客户端版本太低");
                    } else {
                        // Once the checks pass, an empty title is replaced by the link and an
                        // empty description by an empty string.
                        if(TextUtils.isEmpty(obj.getTitle())){
                            obj.setTitle(obj.getLink());
                        }
                        if(TextUtils.isEmpty(obj.getDescription())){
                            obj.setDescription("");
                        }
                    }
                }
                break;
            case IMAGE:
                if (!ShareFileUtils.isFileExists(obj.getPath())) {
                    errorInfo = new ErrorInfo(ErrorCode.MEDIA_PATH_ERROR, "图片路径为空");
                } else if (channel == Channel.WX_MOMENTS && mIWXAPI.getWXAppSupportAPI() < 0x21020001) {
                    errorInfo = new ErrorInfo(ErrorCode.CLIENT_VERSION_TOO_LOW, "客户端版本太低");
                }
                break;
            case IMAGE_GIF:
                if (!ShareFileUtils.isFileExists(obj.getPath())) {
                    errorInfo = new ErrorInfo(ErrorCode.MEDIA_PATH_ERROR, "图片路径为空");
                } else {
                    // The image header options come from ShareUtils.getImageOptions, and an empty
                    // mime type means the file could not be recognised as an image.
                    BitmapFactory.Options options = ShareUtils.getImageOptions(obj.getPath());
                    if (TextUtils.isEmpty(options.outMimeType)) {
                        errorInfo = new ErrorInfo(ErrorCode.MEDIA_IMAGE_TYPE_UNSUPPORTED, "不支持的图片类型");
                    } else if (options.outWidth <= 240 && options.outHeight <= 240) {
                        // A thumbnail supplied by the caller is kept and only size-checked; one is
                        // generated only when thumbData is null.
                        byte[] thumb = obj.getThumbData();
                        if (thumb == null) {
                            Bitmap bitmap = ShareUtils.decodeImage(obj.getPath(), 0, -1, 100, 100);
                            bitmap = ShareUtils.createFixBitmap(bitmap, 100, 100, 0, Bitmap.Config.ARGB_8888);
                            thumb = ShareUtils.jpgEncode(bitmap, 90);
                            obj.setThumbData(thumb);
                        }
                        if (thumb.length <= 0 || thumb.length >= 32768) {
                            errorInfo = new ErrorInfo(ErrorCode.MEDIA_IMAGE_SIZE_TOO_LARGE, "缩略图尺寸错误");
                        }
                    } else {
                        errorInfo = new ErrorInfo(ErrorCode.MEDIA_IMAGE_SIZE_TOO_LARGE, "图片尺寸太大");
                    }
                }
                break;
            case VIDEO:
                // Moments in client-process mode only launches the client with no media, so no uri
                // or path is required.
                if (obj.isClientProcess() && channel == Channel.WX_MOMENTS) {
                    //如果是分享到朋友圈，不需要校验地址

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && TextUtils.isEmpty(obj.getUri())) {
                    errorInfo = new ErrorInfo(ErrorCode.OTHER_ERROR, "视频uri为空");
                } else if (!ShareFileUtils.isFileExists(obj.getPath())) {
                    errorInfo = new ErrorInfo(ErrorCode.MEDIA_PATH_ERROR, "视频路径为空");
                }
                break;
            case MINI_PROGRAM_SHARE:
                if (TextUtils.isEmpty(obj.getLink())) {
                    errorInfo = new ErrorInfo(ErrorCode.MEDIA_LINK_ERROR, "链接为空");
                } else if (!ShareFileUtils.isFileExists(obj.getPath())) {
                    errorInfo = new ErrorInfo(ErrorCode.MEDIA_PATH_ERROR, "图片路径为空");
                } else if (TextUtils.isEmpty(obj.getMiniProgramId())) {
                    errorInfo = new ErrorInfo(ErrorCode.OTHER_ERROR, "小程序id为空");
                } else if (TextUtils.isEmpty(obj.getMiniProgramPath())) {
                    errorInfo = new ErrorInfo(ErrorCode.OTHER_ERROR, "小程序路径为空");
                } else {
                    // The source image comes from ShareUtils.getWechatMiniProgramThumb with a 10 *
                    // 1024 argument. When it returns null, no thumbnail is set and no error is
                    // raised, so send uses whatever thumbData obj already holds.
                    String sourcePath = ShareUtils.getWechatMiniProgramThumb(obj.getPath(), null, 10 * 1024);
                    if (sourcePath != null) {
                        Bitmap thumb = ShareUtils.decodeImage(sourcePath, 0, -1, 400, 400);
                        thumb = ShareUtils.createBitmap(thumb, 400, 400, -1, Bitmap.Config.ARGB_8888);
                        // createBitmap can yield a null or recycled bitmap, which is reported as a
                        // thumbnail error.
                        if (thumb == null || thumb.isRecycled()) {
                            errorInfo = new ErrorInfo(ErrorCode.MEDIA_THUMB_ERROR, "缩略图路径为空");
                        } else {
                            byte[] thumbData = ShareUtils.jpgEncode(thumb, 100);
                            // The thumbnail is first encoded at quality 100. If that exceeds
                            // 131072 bytes, it is re-encoded at 90, 85, 80 and so on until it is
                            // under 131072. For example, if 90 gives 140000 bytes and 85 gives
                            // 120000, the loop stops at 85. A first result of exactly 131072 bytes
                            // is kept unchanged.
                            if (thumbData.length > 128 * 1024) {// 缩略图需小于 128K，逐步降低质量
                                int quality = 90;
                                while (true) {
                                    thumbData = ShareUtils.jpgEncode(thumb, quality);
                                    if (thumbData.length < 128 * 1024) {
                                        break;
                                    }
                                    quality -= 5;
                                }
                            }
                            obj.setThumbData(thumbData);
                        }
                    }
                    if(TextUtils.isEmpty(obj.getTitle())){
                        obj.setTitle(obj.getLink());
                    }
                    if(TextUtils.isEmpty(obj.getDescription())){
                        obj.setDescription("");
                    }
                }
                break;
            case MINI_PROGRAM_LAUNCH:
                if (TextUtils.isEmpty(obj.getMiniProgramId())) {
                    errorInfo = new ErrorInfo(ErrorCode.OTHER_ERROR, "小程序id为空");
                } else if (TextUtils.isEmpty(obj.getMiniProgramPath())) {
                    errorInfo = new ErrorInfo(ErrorCode.OTHER_ERROR, "小程序路径为空");
                } else if (mIWXAPI.getWXAppSupportAPI() < 0x25010500) {
                    errorInfo = new ErrorInfo(ErrorCode.CLIENT_VERSION_TOO_LOW, "客户端版本太低");
                }
                break;
            default:
                // Other content types fall back to BasePlatform's checks.
                errorInfo = super.checkMediaObj(channel, obj);
                break;
        }
        return errorInfo;
    }

    /**
     * Delegates to BasePlatform's getFileUri with the client package name and the
     * ".share_provider" suffix.
     */
    private Uri getFileUri(Context context, String path) {
        return getFileUri(context, path, WX_PACKAGE_NAME, ".share_provider");
    }


    /**
     * Values 1 and 2 pass through unchanged and anything else becomes 0; for example, 5 maps to 0.
     */
    private int getMiniProgramType(int type) {
        if (type == 1) {
            return 1;
        } else if (type == 2) {
            return 2;
        } else {
            return 0;
        }
    }
}
