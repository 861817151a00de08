/*
 * Runs a single Weibo share. onCreate reads the MediaObj and PlatformInfo extras put there by
 * SinaPlatform.send, registers its own IWBAPI, asks ShareImpl to build the message and passes it
 * to shareMessage. The outcome returns through onNewIntent or onActivityResult into
 * doResultIntent, which calls this class's WbShareCallback methods. Each of those reports to
 * ShareImpl.onRequestResponse and finishes. A missing extra or a null message reports SHARE_FAIL
 * and finishes at once.
 */
package com.elnenor.sharelib.platform.sina;

import android.content.Intent;
import android.os.Bundle;

import com.elnenor.sharelib.ShareImpl;
import com.elnenor.sharelib.content.MediaObj;
import com.elnenor.sharelib.info.ErrorCode;
import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.info.PlatformInfo;
import com.elnenor.sharelib.info.ResultCode;
import com.elnenor.sharelib.info.ResultInfo;
import com.elnenor.sharelib.platform.Platform;
import com.elnenor.sharelib.platform.ShareBaseActivity;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

/**
 * 新浪请求分享Activity
 */
public class SinaRequestActivity extends ShareBaseActivity implements WbShareCallback {

    /**
     * Same scopes as SinaPlatform's registration.
     */
    private final static String SCOPE = "email,direct_messages_read,direct_messages_write," +
                    "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                    "follow_app_official_microblog,invitation_write";

    /**
     * A separate instance from SinaPlatform's, registered in onCreate. It is null when
     * platformInfo is missing and after onDestroy, and the result handlers then skip
     * doResultIntent.
     */
    private IWBAPI mWBAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MediaObj mediaObj = null;
        PlatformInfo platformInfo = null;
        if (getIntent() != null) {
            mediaObj = (MediaObj)getIntent().getSerializableExtra("mediaObj");

            platformInfo = (PlatformInfo)getIntent().getSerializableExtra("platformInfo");
        }

        // The app id and callback URL must come from the extras, because this activity holds no
        // reference to the platform object.
        if (platformInfo != null){
            AuthInfo au = new AuthInfo(this, platformInfo.getAppId(), platformInfo.getCallbackUrl(), SCOPE);
            mWBAPI = WBAPIFactory.createWBAPI(this);
            mWBAPI.registerApp(this, au);
        }else{
            ShareImpl.getInstance().onRequestResponse(Platform.SINA, new ErrorInfo(ErrorCode.SHARE_FAIL, "platformInfo is null"));
            finish();
            return;
        }

        //第一次调起分享
        if (mediaObj != null) {
            // 1. 初始化微博的分享消息
            // 用户可以分享文本、图片、网页、视频等分享信息，可以同时分享文本、图片以及其它媒体资源（网页或视频）
            if (savedInstanceState != null) {
                //首次执行需要判断宿主程序被杀状态
                ShareImpl.getInstance().handleIntent(getIntent(),this);
                // After the activity is recreated from saved state, the intent goes to ShareImpl
                // and no second share is started.
                return;
            }

            //处理微博的分享消息
            Object result = ShareImpl.getInstance().handleShare(this, mediaObj);

            // A null message means handleShare could not build content, for example an unreadable
            // image, so the share is reported as failed.
            if (result == null){
                ShareImpl.getInstance().onRequestResponse(Platform.SINA, new ErrorInfo(ErrorCode.SHARE_FAIL, "分享失败"));
                finish();
                return;
            }

            if (result instanceof WeiboMultiMessage){
                mWBAPI.shareMessage(this, (WeiboMultiMessage)result, true);
            }
        } else {
            ShareImpl.getInstance().onRequestResponse(Platform.SINA, new ErrorInfo(ErrorCode.SHARE_FAIL, "mediaObj is null"));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWBAPI = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // ShareImpl sees the new intent before the SDK turns it into one of the callbacks below.
        ShareImpl.getInstance().handleIntent(intent,this);

        if (mWBAPI != null){
            mWBAPI.doResultIntent(intent, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 微博客户端分享结果回调
        if (mWBAPI != null){
            // Results that come back as an activity result reach the same WbShareCallback methods
            // as those that come through onNewIntent.
            mWBAPI.doResultIntent(data, this);
        }
    }


    @Override
    public void onComplete() {
        // Success, error and cancel each report exactly one response to ShareImpl and then finish
        // the activity.
        ShareImpl.getInstance().onRequestResponse(Platform.SINA, new ResultInfo(ResultCode.OK, "分享成功"));
        finish();
    }

    @Override
    public void onError(UiError error) {
        ShareImpl.getInstance().onRequestResponse(Platform.SINA, new ErrorInfo(ErrorCode.SHARE_FAIL, "分享失败"));
        finish();
    }

    @Override
    public void onCancel() {
        // Reported as SHARE_CANCEL, separate from SHARE_FAIL, so callers can tell the two outcomes
        // apart.
        ShareImpl.getInstance().onRequestResponse(Platform.SINA, new ErrorInfo(ErrorCode.SHARE_CANCEL, "取消分享"));
        finish();
    }

}
