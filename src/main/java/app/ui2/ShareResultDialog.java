/*
 * Short-lived full-screen dialog showing a success or failure icon and message for a save, share
 * or submit result over a tinted snapshot of the activity. create sets the icon and message from
 * the type and then builds the layout. show notifies the optional DialogListener and schedules an
 * automatic dismiss after 2000 ms unless the user has already tapped the overlay. Each dismiss
 * recycles the snapshot and notifies the listener. The back key cannot cancel it.
 */
package app.ui2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.framework.PageRouter;
import com.elnenor.mancameramini.R;
import com.elnenor.utils.ColorResolver;
import com.elnenor.utils.ScreenAdapter;

import album2.ImageUtils2;

import app.beauty3.ImageFilters;

import util2.BaseDialog;
import util2.ScreenUtils;

public class ShareResultDialog extends BaseDialog implements View.OnClickListener {
    protected Bitmap blurredBackground;
    protected String message;
    protected int iconRes;
    protected Activity activity;
    /**
     * Set by a tap on the container so the pending timed dismiss does nothing.
     */
    protected boolean clicked;
    protected RelativeLayout container;

    public interface DialogListener {
        void onDismiss();
        void onShow();
    }

    protected DialogListener listener;

    public static ShareResultDialog create(Activity activity, int type){
        ShareResultDialog dialog = new ShareResultDialog(activity);
        dialog.setType(type);
        return dialog;
    }

    protected ShareResultDialog(Activity activity) {
        this(activity, R.style.BaseDialogStyle);
        this.activity = activity;
    }

    protected ShareResultDialog(Activity ownerActivity, int theme) {
        super(ownerActivity, theme);
        this.activity = ownerActivity;
    }

    public void setDlgListener(DialogListener listener){
        this.listener = listener;
    }

    @Override
    public void show(){
        super.show();
        // The listener is optional; onShow fires after the dialog is shown.
        DialogListener l = this.listener;
        if (l != null){
            l.onShow();
        }
        // The timer is posted on the container. If the user tapped within 2000 ms, clicked is
        // already true and no second dismiss is issued.
        container.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!clicked) {
                    dismiss();
                }
                container.removeCallbacks(this);
            }
        }, 2000);
    }

    @Override
    public void dismiss() {
        // Nulling the snapshot after recycling keeps a repeated dismiss from recycling it again.
        // onDismiss still fires on every call.
        super.dismiss();
        if (blurredBackground != null){
            blurredBackground.recycle();
            blurredBackground = null;
        }
        DialogListener l = this.listener;
        if (l != null){
            l.onDismiss();
        }
    }

    protected void loadBlurBackground(){
        // Same snapshot-and-tint step as in SaveErrorDialog; a null capture leaves the flat
        // black_70 background.
        Bitmap bitmap = ImageUtils2.captureView(PageRouter.getContentView(activity));
        if (bitmap != null) {
            final int color = ColorResolver.getColor(activity, R.color.black_70);
            blurredBackground = ImageFilters.applyFakeGlass(bitmap, color);

            // 设置背景
            BitmapDrawable drawable = new BitmapDrawable(blurredBackground);
            container.setBackground(drawable);
        }
    }

    protected void setType(int type){
        // Odd types use the success icon and even types the failure icon. Types outside 1 to 6
        // leave iconRes 0 and message null, so no icon and empty text appear.
        switch (type){
            /// 1.保存成功
            case 1:
                iconRes = R.drawable.ic_share_success;
                message = getContext().getString(R.string.share_save_success);
                break;
            /// 2.保存失败
            case 2:
                iconRes = R.drawable.ic_share_fail;
                message = getContext().getString(R.string.saveFail);
                break;
            /// 3.分享成功
            case 3:
                iconRes = R.drawable.ic_share_success;
                message = getContext().getString(R.string.shareSuccess);
                break;
            /// 4.分享失败
            case 4:
                iconRes = R.drawable.ic_share_fail;
                message = getContext().getString(R.string.shareFail);
                break;
            /// 5.提交成功
            case 5:
                iconRes = R.drawable.ic_share_success;
                message = getContext().getString(R.string.commitSuccess);
                break;
            /// 6.提交失败
            case 6:
                iconRes = R.drawable.ic_share_fail;
                message = getContext().getString(R.string.commitFail);
                break;
        }
        // Must follow the switch, because buildLayout reads iconRes and message.
        buildLayout();
    }

    /// 构建布局
    protected void buildLayout(){
        container = new RelativeLayout(getContext());
        // The whole full-screen container is the tap target, so a tap anywhere on the overlay
        // dismisses the dialog.
        container.setClickable(true);
        container.setOnClickListener(this);
        container.setBackgroundColor(ColorResolver.getColor(activity, R.color.black_70));
        FrameLayout.LayoutParams rabc = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setRootView(container, rabc);

        // 组装图标部分
        ImageView iconView = new ImageView(getContext());
        // The id lets the message view be placed below the icon through RelativeLayout.BELOW.
        iconView.setId(R.id.iv_fake_glass);
        iconView.setImageResource(iconRes);
        // 774 is scaled by ScreenAdapter.scaleW1920 and used as the icon's top margin.
        int iconTry = ScreenAdapter.scaleW1920(774);
        RelativeLayout.LayoutParams rbgp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rbgp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rbgp.topMargin = iconTry;
        iconView.setLayoutParams(rbgp);
        this.container.addView(iconView);

        // 组装文字部分
        TextView messageView = new TextView(getContext());
        messageView.setText(message);
        messageView.setTextColor(Color.parseColor("#ffffff"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        // ScreenUtils.toPx(68f) sets the gap between the icon and the text.
        int textTry = ScreenUtils.toPx(68f);
        RelativeLayout.LayoutParams rtgp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rtgp.addRule(RelativeLayout.BELOW, R.id.iv_fake_glass);
        rtgp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rtgp.topMargin = textTry;
        messageView.setLayoutParams(rtgp);
        this.container.addView(messageView);

        // Unlike SaveErrorDialog, this dialog always takes the blur snapshot.
        loadBlurBackground();

        // With cancel disabled, only a tap or the 2000 ms timer dismisses the dialog.
        setCancelable(false);
    }

    @Override
    public void onClick(View view){
        // Only clicks on the container count; clicked stays true so the later timer skips its
        // dismiss.
        if (view == this.container){
            clicked = true;
            dismiss();
        }
    }
}
