/*
 * Base activity that holds back a caller's next step behind a privacy-agreement dialog and sets up
 * the window and screen metrics around the framework's lifecycle. MyRequestPermissions decides
 * whether the dialog is forced, and showPrivacyThen decides whether to show it. onDone runs after
 * the user agrees, after the user refuses, or at once when no dialog is shown. AgreementStorage
 * keeps the shared state: an agreed flag and a time value, which a refusal sets to now and an
 * agreement resets to 0.
 */
package com.elnenor.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.framework2.BaseActivitySite;
import cn.garmevio.framework2.BaseFrameworkActivity;
import app.config.AgreementStorage;
import app.dialog.PrivacyDialog;
import app.dialog.PrivacyDialogListener;
import grant.PermissionPrompter;

import com.elnenor.exception.MyApplication;
import com.elnenor.utils.MediaUtils2;

import permission.PermissionDialog;
import permission.PermissionDialog2;
import util2.FileUtil;
import util2.ScreenUtils;

public abstract class BaseFwActivity<T extends BaseActivitySite> extends BaseFrameworkActivity<T> {

    private void showPrivacyDialog(Context context, PrivacyDialogListener listener) {
        PrivacyDialog dialog = new PrivacyDialog(context, listener);
        dialog.show();
    }

    /**
     * isThirdPath 为 true 时总是弹出隐私协议对话框；
     * 否则仅在上次拒绝已超过一分钟时弹出，其余情况直接执行 onDone。
     *
     * @param isThirdPath 是否强制弹窗
     * @param onDone      结束后执行
     */
    private void showPrivacyThen(boolean isThirdPath, final Runnable onDone) {
        long last_agree_time = AgreementStorage.getAgreeTime(BaseFwActivity.this);
        // && binds tighter than ||. Example: with a refusal stored at time t, a call at t+30 s
        // gives 30000, which is not over 60000, so onDone runs without a dialog; a call at t+90 s
        // shows the dialog again. A stored time of 0 never triggers the dialog unless it is
        // forced.
        if (isThirdPath || last_agree_time > 0 && System.currentTimeMillis() - last_agree_time > 60 * 1000) {
            showPrivacyDialog(BaseFwActivity.this,new PrivacyDialogListener() {
                    @Override
                    public void onAgree() {
                        AgreementStorage.setAgreed(BaseFwActivity.this, true);
                        // Resetting the time to 0 ends the one-minute re-prompt; the event setup
                        // runs before onDone, so the continuation sees it already done.
                        AgreementStorage.setAgreeTime(BaseFwActivity.this, 0);
                        FileUtil.setAgreed(true);
                        MyApplication.getInstance().initEvents();
                        FileUtil.setInitPending(false);
                        if (onDone != null) {
                            onDone.run();
                        }
                    }

                    @Override
                    public void onRefuse() {
                        // A refusal only records when it happened; onDone still runs, so the
                        // caller goes on either way.
                        AgreementStorage.setAgreeTime(BaseFwActivity.this, System.currentTimeMillis());
                        if (onDone != null) {
                            onDone.run();
                        }
                    }
                });
        } else {
            if (onDone != null) {
                onDone.run();
            }
        }
    }

    /**
     * Left abstract so subclasses supply the remaining PermissionPrompter methods; these two only
     * route each dialog's outcome back to the prompter's callback.
     */
    public static abstract class PermissionCallback implements PermissionPrompter {
        @Override
        public void showDeniedDialog(@NonNull Activity activity, @NonNull String[] permissions, @NonNull final PermissionPrompter.PermissionDeniedCallback callback) {
            new PermissionDialog(activity, permissions
                    , new PermissionDialog.DismissCallback() {
                @Override
                public void onDismiss() {
                    callback.onDenied();
                }
            });
        }

        @Override
        public void showCompatDialog(@NonNull Activity activity, @NonNull String[] permissions, @NonNull final PermissionPrompter.PermissionCompatHandler handler) {
            new PermissionDialog2(activity, permissions, new PermissionDialog2.ConfirmListener() {
                @Override
                public void confirm() {
                    handler.onHandled();
                }
            });
        }
    }

    @Override
    protected void InitFinal(@Nullable Bundle savedInstanceState) {
        super.InitFinal(savedInstanceState);
        // Throwable is caught so that a failure while measuring the screen does not abort activity
        // setup.
        try {
            MediaUtils2.initScreenMetrics(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    protected void MyRequestPermissions(@NonNull String[] permissions, @NonNull String[] standby, @NonNull final Runnable onDone) {
        boolean isThirdPath = false;
        // The dialog is forced only when the user has neither agreed nor refused before.
        // permissions and standby are not read here.
        if (!AgreementStorage.isAgreed(BaseFwActivity.this)) {
            // Cases: agreed gives false; not agreed with no stored time gives true; not agreed
            // after a refusal gives false, which leaves the decision to the one-minute rule in
            // showPrivacyThen.
            isThirdPath = true;
            long agreeTime = AgreementStorage.getAgreeTime(BaseFwActivity.this);
            if (agreeTime > 0) {
                isThirdPath = false;
            }
        }
        showPrivacyThen(isThirdPath, onDone);
    }

    protected void PreInitData() {
        MyApplication.initResources(this);
    }

    @Override
    protected String getAppPackName(Context context) {
        // Returns the same fixed value whatever context is passed.
        return "com.elnenor.mancamera2017";
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        // Window and screen setup run before super.onCreate, ahead of the base framework's own
        // creation steps.
        ScreenUtils.initWindow(this);
        ScreenUtils.initScreen(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }
}
