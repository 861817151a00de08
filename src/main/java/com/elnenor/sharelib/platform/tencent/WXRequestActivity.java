package com.elnenor.sharelib.platform.tencent;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.elnenor.sharelib.ShareImpl;
import com.elnenor.sharelib.info.ErrorCode;
import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.info.ResultCode;
import com.elnenor.sharelib.info.ResultInfo;
import com.elnenor.sharelib.platform.Channel;
import com.elnenor.sharelib.platform.Platform;
import com.elnenor.sharelib.platform.ShareBaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Entry activity for WeChat callbacks. It sends login results to WXPlatform and share results to
 * ShareImpl, then closes itself.
 */
public class WXRequestActivity extends ShareBaseActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the intent to ShareImpl with this activity as the handler, so share responses
        // come back through onResp.
        ShareImpl.getInstance().handleIntent(getIntent(), this);

        // The same extras are read again as an auth response to tell a login callback apart from a
        // share callback.
        SendAuth.Resp resp = new SendAuth.Resp(getIntent().getExtras());
        WXPlatform wxPlatform = null;
        Channel channel = Channel.WX_FRIEND;
        if (resp.state == null && resp.errCode == -2) {
            //授权模式下取消时没有state，补上登录标记
            wxPlatform = (WXPlatform) ShareImpl.getInstance().getPlatformInInternal(channel);
            if (wxPlatform != null && wxPlatform.isAuthorizationMode()) {
                resp.state = "login_state";
            }
        }
        // errCode -4 is sent to the login path even when state is not "login_state".
        if ("login_state".equals(resp.state) || resp.errCode == -4) {
            //登录回传
            WXPlatform otherWxPlatform = wxPlatform;
            // Reuses the platform looked up above if there was one. Otherwise it is looked up
            // here.
            if (otherWxPlatform == null) {
                otherWxPlatform = (WXPlatform) ShareImpl.getInstance().getPlatformInInternal(channel);
            }
            if (otherWxPlatform != null) {
                otherWxPlatform.handleBindAccount(getApplicationContext(), channel, resp.errCode, resp.code);
            }
        } else if (resp.state != null) {
            //分享回传
            String err = "error=>code=" + resp.errCode + ",msg=" + resp.errStr;
            ShareImpl.getInstance().onRequestResponse(Platform.WX, new ErrorInfo(ErrorCode.SHARE_FAIL, "分享失败", err));
        }
        // Closes after 100 ms on the UI thread, so the activity also closes when onResp never
        // runs.
        ShareImpl.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 100);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the newest intent after a relaunch.
        setIntent(intent);
        ShareImpl.getInstance().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            finish();
            return;
        }
        // Any non-zero errCode counts as a failure, and the raw code and errStr go into the
        // detail. 0 maps to ResultInfo code 1.
        if (baseResp.errCode != 0) {
            String s = "error=>code=" + baseResp.errCode + ",msg=" + baseResp.errStr;
            ShareImpl.getInstance().onRequestResponse(Platform.WX, new ErrorInfo(ErrorCode.SHARE_FAIL, "分享失败", s));
        } else {
            ShareImpl.getInstance().onRequestResponse(Platform.WX, new ResultInfo(ResultCode.OK, "分享成功"));
        }
        finish();
    }
}
