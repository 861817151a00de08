/*
 * Builds a dark share panel: ShareView holds contentFrame, which holds rootLayout, which holds the
 * vertical buttonContainer. addButtonRow appends horizontal rows of icon buttons, and
 * addCloseButton appends a close image after them, with ids from the caller or R.id.iv_closeShare.
 * Every button shares one ScaleTouchListener that reports only the end of a press to the
 * OnShareClickListener, which tells buttons apart by view id. Set that listener with
 * setShareViewOnClickListener before the panel can be touched.
 */
package com.elnenor.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.elnenor.mancameramini.R;
import com.elnenor.utils.ScaleTouchListener;

import util2.ScreenUtils;

public class ShareView extends FrameLayout {
    public interface AnimatorCallback {

    }

    private FrameLayout contentFrame;
    private RelativeLayout rootLayout;
    private LinearLayout buttonContainer;
    private ImageView closeButton;
    private int contentHeight;

    private final Context context;

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Records buttonContainer's height once, then unregisters itself; returning false
            // cancels that one draw pass.
            if (contentFrame != null) {
                contentHeight = buttonContainer.getHeight();
                Log.d("ShareView", "onPreDraw: " + contentHeight);
                buttonContainer.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            }
            return false;
        }
    };

    AnimatorCallback animatorCallback;
    private OnShareClickListener clickListener;

    /**
     * Press, move and cancel are ignored; only a completed press reaches the click listener, which
     * receives the pressed view so its id can be checked.
     */
    private final ScaleTouchListener buttonTouchListener = new ScaleTouchListener() {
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
            clickListener.onClick(v);
        }
    };

    public ShareView(@NonNull Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    private void initRootViews() {
        rootLayout = new RelativeLayout(context);
        rootLayout.setBackgroundColor(Color.parseColor("#1f1f1f"));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scaleHeightPx(686));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        buttonContainer = new LinearLayout(context);
        buttonContainer.setOrientation(LinearLayout.VERTICAL);
        buttonContainer.setBackgroundColor(Color.parseColor("#1f1f1f"));
        rootLayout.addView(buttonContainer, params);
    }

    private void initLayout() {
        initRootViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        contentFrame = new FrameLayout(context);
        addView(contentFrame, params);
        // The same params object is reused, so both the frame and the panel span the full width
        // and wrap their height.
        contentFrame.addView(rootLayout, params);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public ShareView addButtonRow(int[] buttonDrawables, int[] buttonStrings, int[] buttonIds) {
        LinearLayout row = new LinearLayout(context);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The first child gets a scaled top margin of 100 and later ones 50; the decision counts
        // every child already in the container, including a close button.
        if (0 == buttonContainer.getChildCount()) {
            rowParams.setMargins(0, ScreenUtils.scaleHeightPx(100), 0, 0);
        } else {
            rowParams.setMargins(0, ScreenUtils.scaleHeightPx(50), 0, 0);
        }
        buttonContainer.addView(row, rowParams);

        MyButtons button;
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ScreenUtils.getScreenWidth() / 5, LinearLayout.LayoutParams.WRAP_CONTENT);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // buttonIds sets the count, so buttonDrawables and buttonStrings must be at least as long,
        // or an ArrayIndexOutOfBoundsException is thrown. Each label is set as a tip and then
        // hidden.
        for (int i = 0; i < buttonIds.length; ++i) {
            button = new MyButtons(context, buttonDrawables[i], buttonDrawables[i]);
            button.setId(buttonIds[i]);
            button.showTip(getResources().getString(buttonStrings[i]));
            button.setTipVisible(false);
            button.setOnTouchListener(buttonTouchListener);
            row.addView(button, buttonParams);
        }
        return this;
    }

    public void addCloseButton() {
        // The close button goes after any rows already added, so call this after the last
        // addButtonRow to keep it at the end.
        closeButton = new ImageView(context);
        closeButton.setId(R.id.iv_closeShare);
        closeButton.setImageResource(R.drawable.ic_share_close);
        closeButton.setOnTouchListener(buttonTouchListener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ScreenUtils.scaleHeightPx(300),
                ScreenUtils.scaleHeightPx(117));
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        buttonContainer.addView(closeButton, params);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.scaleHeightPx(1010));
        frameParams.gravity = Gravity.TOP;
    }

    public void setAnimatorCallBack(ShareView.AnimatorCallback callback) {
        animatorCallback = callback;
    }

    public void setShareViewOnClickListener(OnShareClickListener listener) {
        clickListener = listener;
    }

    public interface OnShareClickListener {
        void onClick(View view);
    }
}
