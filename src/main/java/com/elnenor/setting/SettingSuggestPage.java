/*
 * Lets the user type feedback and send it to a server, with a commit control that is enabled only
 * while the field holds text. Taps on the back and commit views arrive through a
 * ScaleTouchListener's onPressEnded. commit checks connectivity, shows a spinner and hands the
 * text to SuggestRequest together with a Handler and commitCallback. The callback dismisses the
 * spinner, records the server code, and shows a ShareResultDialog for codes 0, 10001 and 10002, or
 * a toast with the server message for any other code. When that dialog closes, dialogListener
 * leaves the page only if the recorded code was 0, then resets it to -1.
 */
package com.elnenor.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnenor.sharelib.utils.NetworkUtils;
import net.ResponseCallback;
import net.ResponseInfo;
import net.SuggestRequest;

import com.elnenor.framework.PageRouter;
import com.elnenor.mancameramini.R;
import com.elnenor.utils.SlideClosePage;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ToastUtils;
import com.elnenor.utils.ColorResolver;

import java.util.HashMap;

import app.ui2.ShareResultDialog;

import util2.ScreenUtils;

/**
 * Feedback page with one text field and a commit button. The text is sent through SuggestRequest,
 * and the server result is shown in a ShareResultDialog or a toast.
 */
public class SettingSuggestPage extends SlideClosePage implements View.OnClickListener {
    /**
     * Used for inflation, system services and strings, and cast to Activity in showResultDialog,
     * so it must be an Activity for a result dialog to appear.
     */
    private final Context context;
    private FrameLayout backView;
    private TextView commitView;
    private EditText contentEdit;
    /**
     * Created on the thread that builds the page and passed to SuggestRequest.send along with
     * commitCallback.
     */
    private final Handler handler = new Handler();
    /**
     * Last server code, with -1 meaning none; dialogListener.onDismiss reads it to decide whether
     * to leave the page.
     */
    private int resultCode = -1;
    /**
     * When true, goBack only hides the keyboard and skips PageRouter.
     */
    private boolean isFromSlider;
    /**
     * Created on the first showProgress call and reused by later calls; dismissProgress does
     * nothing while it is still null.
     */
    private ProgressDialog progressDialog;
    /**
     * While true, showResultDialog returns without showing anything. onPageResume clears it.
     */
    private boolean dialogDisabled;
    /**
     * Only onPressEnded acts, choosing back or commit by the pressed view's id.
     */
    private final ScaleTouchListener touchListener = new ScaleTouchListener() {
        @Override
        public void onPressed(View v, MotionEvent event) {

        }

        @Override
        public void onPressMoved(View v, MotionEvent event) {

        }

        @Override
        public void onPressCanceled(View v, MotionEvent event) {

        }

        @Override
        public void onPressEnded(View v, MotionEvent event) {
            int id = v.getId();
            if (id == R.id.iv_back) {
                goBack();
            } else if (id == R.id.tv_commit) {
                commit();
            }
        }
    };
    /**
     * A null response only dismisses the spinner. For example, code 10002 stores resultCode =
     * 10002 and shows dialog type 6, so dismissing that dialog keeps the page open.
     */
    private final ResponseCallback<ResponseInfo> commitCallback = new ResponseCallback<ResponseInfo>() {
        @Override
        public void onResponse(ResponseInfo data) {
            dismissProgress();
            if (data != null) {
                resultCode = data.code;
                switch (data.code) {
                    case 0:
                        showResultDialog(5);
                        break;
                    case 10001:
                        showResultDialog(6);
                        break;
                    case 10002:
                        showResultDialog(6);
                        break;
                    default:
                        ToastUtils.showShort(context, data.message);
                        break;
                }
            }
        }
    };
    /**
     * Only a dismiss after a successful (code 0) response closes the page.
     */
    private final ShareResultDialog.DialogListener dialogListener = new ShareResultDialog.DialogListener() {
        @Override
        public void onDismiss() {
            if (resultCode == 0) {
                goBack();
            }
            // Reset so a later dismiss cannot act on a code from an earlier response.
            resultCode = -1;
        }

        @Override
        public void onShow() {

        }
    };

    /**
     * Passes a null site, and builds the views and requests the keyboard right away.
     */
    public SettingSuggestPage(Context context) {
        super(context, null);
        this.context = context;
        initView();
    }

    private void initView() {
        View page = LayoutInflater.from(this.context).inflate(R.layout.setting_page_suggest_new, null);
        FrameLayout.LayoutParams pageParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        );
        // Top margin is the status bar height plus 32 units scaled by ScreenAdapter.scaleH1920.
        pageParams.topMargin = ScreenUtils.statusBarHeight + ScreenAdapter.scaleH1920(32);
        addView(page, pageParams);
        findViews(page);
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void findViews(View page) {
        backView = page.findViewById(R.id.iv_back);
        backView.setOnTouchListener(touchListener);
        commitView = page.findViewById(R.id.tv_commit);
        commitView.setOnTouchListener(touchListener);
        contentEdit = page.findViewById(R.id.et_content);

        // 初始化时关闭Commit按钮
        setCommitStatus(false);
        // Runs after every edit. Any non-empty text enables commit, including text made only of
        // spaces, and clearing the field disables it again.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    setCommitStatus(true);
                } else {
                    setCommitStatus(false);
                }
            }
        });
        // Comes after contentEdit is looked up, because showKeyboard focuses that field.
        showKeyboard();
    }

    private void goBack() {
        hideKeyboard();
        // PageRouter.goBack is given null data and 1.
        if (!isFromSlider) {
            PageRouter.goBack(context, null, 1);
        }
    }

    private void showResultDialog(int type) {
        // In this case the dialog is skipped, but resultCode has already been stored by the
        // callback.
        if (dialogDisabled) {
            return;
        }
        // This cast throws ClassCastException if the page was built with a non-Activity context.
        ShareResultDialog dlg = ShareResultDialog.create((Activity) context, type);
        dlg.setDlgListener(dialogListener);
        dlg.show();
    }

    private void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(getContext(), "", msg);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        progressDialog.show();
    }

    private void commit() {
        // Without a network, only a toast is shown, and no spinner or request starts.
        if (!NetworkUtils.isNetworkConnected(this.context)) {
            ToastUtils.showShort(this.context, this.context.getString(R.string.noNetworkConnected));
            return;
        }
        showProgress(this.context.getString(R.string.inCommitting));
        String content = contentEdit.getText().toString();
        // A request is sent only for non-empty text.
        if (!TextUtils.isEmpty(content)) {
            SuggestRequest.send(this.context, null, content, handler, commitCallback);
        }
    }

    /**
     * true shows the blue text and makes the control enabled and clickable. false shows the dimmed
     * white_20 color and disables it.
     */
    private void setCommitStatus(boolean isStatus) {
        if (isStatus) {
            // #196EFF
            commitView.setTextColor(Color.parseColor("#196EFF"));
            commitView.setEnabled(true);
            commitView.setClickable(true);
        } else {
            commitView.setTextColor(ColorResolver.getColor(this.context, R.color.white_20));
            commitView.setEnabled(false);
            commitView.setEnabled(false);
        }
    }

    public void hideKeyboard() {
        InputMethodManager manager = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
        // The hide call runs only when the input method manager reports itself active.
        if (manager.isActive()) {
            manager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        }
    }

    public void setSliderBackListener(SettingPage.SliderBackListener listener) {

    }

    /**
     * Read by goBack on every exit path.
     */
    public void setIsFromSlider(boolean isFromSlider) {
        this.isFromSlider = isFromSlider;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Slide close, back press and the back view all end in goBack.
     */
    @Override
    protected void onSlideClose() {
        goBack();
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // Lets result dialogs show again once the page is resumed.
        dialogDisabled = false;
    }

    /**
     * toggleSoftInput flips the keyboard state, so calling it while the keyboard is already up can
     * hide the keyboard.
     */
    public void showKeyboard() {
        contentEdit.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void onPageData(HashMap<String, Object> map) {

    }

    @Override
    public void onBack() {
        goBack();
    }
}
