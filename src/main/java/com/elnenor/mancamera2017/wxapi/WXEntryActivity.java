/*
 * Receives requests and responses from the WeChat open SDK and routes them. A get-message request
 * starts CamHomme with the incoming extras, and a show-message request opens the message's
 * extension string as a browsable link. Responses go on to the parent WXRequestActivity. Every
 * branch of onReq ends with finish(), so no request leaves this activity open.
 */
package com.elnenor.mancamera2017.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.elnenor.mancamera2017.CamHomme;
import com.elnenor.sharelib.platform.tencent.WXRequestActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends WXRequestActivity implements IWXAPIEventHandler
{

    @Override
    public void onReq(BaseReq baseReq)
    {
        // Dispatches on the SDK's request type constant; any type not listed falls to default,
        // which only closes the activity.
        switch (baseReq.getType())
        {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                Intent camHomme = new Intent(this,CamHomme.class);
                // If getIntent() returns null, CamHomme is not started, but the activity still
                // finishes below.
                if (getIntent() != null)
                {
                    Bundle bundle = new Bundle();
                    // The incoming extras are nested whole under the key "bundle" rather than
                    // merged, and "startBy" set to "wx" marks where the launch came from.
                    bundle.putBundle("bundle", getIntent().getExtras());
                    bundle.putString("startBy", "wx");
                    camHomme.putExtras(bundle);
                    startActivity(camHomme);
                }
                finish();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) baseReq;
                WXMediaMessage wxMsg = showReq.message;

                // messageExt is parsed as a URI; ACTION_VIEW with CATEGORY_BROWSABLE asks the
                // system for an app that can open it as a link, such as a browser.
                Uri url = Uri.parse(wxMsg.messageExt);
                Intent intent = new Intent(Intent.ACTION_VIEW, url);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                startActivity(intent);
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    public void onResp(BaseResp baseResp)
    {
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM)
        {
            WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
        }
        // Whatever the response type, the parent class still handles it through super.onResp.
        super.onResp(baseResp);
    }
}
