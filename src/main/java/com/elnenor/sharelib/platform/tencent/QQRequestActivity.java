/*
 * Hosts a single QQ share so the SDK has an Activity to return results to. onCreate hands the
 * MediaObj from the "mediaObj" extra to ShareImpl.handleShare. onActivityResult maps the outcome
 * and finishes. In client-process mode no result comes back, so a lifecycle counter closes the
 * activity when the user returns to it.
 */
package com.elnenor.sharelib.platform.tencent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.elnenor.sharelib.ShareImpl;
import com.elnenor.sharelib.content.MediaObj;
import com.elnenor.sharelib.info.ErrorCode;
import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.platform.Platform;
import com.elnenor.sharelib.platform.ShareBaseActivity;

/**
 * 请求Activity，分享结果
 */
public class QQRequestActivity extends ShareBaseActivity {
    /**
     * Set only for client-process shares, which close from onResume instead of onActivityResult.
     */
    private boolean mFinishAfterOnResume;
    /**
     * Counts onPause and onStop calls since the last onResume.
     */
    private int mActivityState;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MediaObj mediaObj = null;
        if (getIntent() != null) {
            mediaObj = (MediaObj) getIntent().getSerializableExtra("mediaObj");
            if (mediaObj != null && mediaObj.isClientProcess()) {
                mFinishAfterOnResume = true;
            }
        }

        // Called even when the extra is missing, in which case mediaObj is null.
        ShareImpl.getInstance().handleShare(this, mediaObj);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mActivityState++;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Example: the first onResume sees 0. Launching QQ brings onPause (1) and onStop (2), and
        // returning resumes with 2, so the activity finishes. A pause without a stop leaves the
        // count at 1 and keeps the activity open.
        if (mActivityState >= 2 && mFinishAfterOnResume) {
            ShareImpl.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        mActivityState = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActivityState++;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivityState = 0;
        mFinishAfterOnResume = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result maps to SHARE_CANCEL and a missing data intent to SHARE_FAIL. Only a
        // non-null result goes to ShareImpl for parsing. The activity finishes in every case.
        if (resultCode == Activity.RESULT_CANCELED) {
            ShareImpl.getInstance().onRequestResponse(Platform.QQ,
                    new ErrorInfo(ErrorCode.SHARE_CANCEL, "取消分享"));
        } else if (data == null) {
            ShareImpl.getInstance().onRequestResponse(Platform.QQ,
                    new ErrorInfo(ErrorCode.SHARE_FAIL, "分享失败"));
        } else {
            ShareImpl.getInstance().onActivityResult(this, requestCode, resultCode, data);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
