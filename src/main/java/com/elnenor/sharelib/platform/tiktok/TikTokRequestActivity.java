package com.elnenor.sharelib.platform.tiktok;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.elnenor.sharelib.ShareImpl;
import com.elnenor.sharelib.content.MediaObj;
import com.elnenor.sharelib.info.ErrorCode;
import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.info.ResultCode;
import com.elnenor.sharelib.info.ResultInfo;
import com.elnenor.sharelib.platform.Platform;
import com.elnenor.sharelib.platform.ShareBaseActivity;
import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory;
import com.bytedance.sdk.open.aweme.api.TikTokApiEventHandler;
import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;

/**
 * Launched with a "mediaObj" extra, it starts the share. When the SDK delivers the result, it
 * handles it in onResp or onErrorIntent.
 */
public class TikTokRequestActivity extends ShareBaseActivity implements TikTokApiEventHandler {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TiktokOpenApi openApi = TikTokOpenApiFactory.create(this, 1);
        // Runs before handleShare, so a result intent is dispatched even when it carries no
        // mediaObj.
        openApi.handleIntent(getIntent(), this);
        MediaObj mediaObj = null;
        if (getIntent() != null) {
            mediaObj = (MediaObj) getIntent().getSerializableExtra("mediaObj");
        }
        if (mediaObj != null) {
            ShareImpl.getInstance().handleShare(this, mediaObj);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }


    @Override
    public void onResp(BaseResp resp) {
        // 4: 分享类型的回调
        if (resp.getType() == 4) {
            Share.Response response = (Share.Response) resp;
            // Codes other than 0, -2 and -1 report nothing, and the activity just closes.
            switch (response.errorCode) {
                case 0:
                    //分享成功
                    ShareImpl.getInstance().onRequestResponse(Platform.TIKTOK, new ResultInfo(ResultCode.OK, "分享成功"));
                    break;
                case -2:
                    //取消分享
                    ShareImpl.getInstance().onRequestResponse(Platform.TIKTOK, new ErrorInfo(ErrorCode.SHARE_CANCEL, "取消分享"));
                    break;
                case -1:
                    ShareImpl.getInstance().onRequestResponse(Platform.TIKTOK, new ErrorInfo(ErrorCode.SHARE_FAIL, "分享失败"));
                    //分享失败
                    break;
            }
        }
        // Responses of any other type also close the activity without a report.
        finish();
    }

    @Override
    public void onErrorIntent(Intent intent) {
        ShareImpl.getInstance().onRequestResponse(Platform.TIKTOK, new ErrorInfo(ErrorCode.SHARE_FAIL, "分享失败"));
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }
}
