/*
 * Shows a full-screen dialog that unlocks a material once the user performs the action its
 * unlockKey names: sharing a link or opening this app's store page. onCreate builds the views from
 * MaterialShareInfo, and a click on the action button runs the matching action. On a successful
 * share, or as soon as the store intent starts, the UnlockListener is told and the dialog
 * dismisses itself. A background thread may swap the share icon for a bitmap downloaded from
 * shareImage.
 */
package share;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.share2.ShareHelper;
import app.theme2.MaterialShareInfo;
import app.ui.RoundOutlineProvider;

import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.mancameramini.R;
import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.info.ResultInfo;
import com.elnenor.sharelib.listener.ShareListener;
import com.elnenor.sharelib.platform.Channel;
import com.elnenor.utils.ToastUtils;

import java.net.URL;

import util2.ScreenUtils;

public class ShareLockDialog extends Dialog {

    private final Context context;
    private View shareLayout;
    private View background;
    private ShareHelper shareHelper;
    private ImageView lockImage;
    private TextView actionButton;
    private TextView titleView;
    private TextView contentView;
    private MaterialShareInfo info;
    private UnlockListener listener;
    /**
     * Holds either a drawable resource id or a decoded Bitmap. share falls back to the launcher
     * icon id while the download has not finished, or after it failed.
     */
    private Object icon;

    public interface UnlockListener {
        void onUnlock();
    }

    public ShareLockDialog(@NonNull Context context, MaterialShareInfo info) {
        super(context, R.style.transparent_dialog);
        this.context = context;
        this.info = info;
        shareHelper = new ShareHelper(context);
    }

    private void initViews() {
        View main = LayoutInflater.from(context).inflate(R.layout.dialog_material_lock, null);
        shareLayout = main.findViewById(R.id.share_layout);
        background = main.findViewById(R.id.bg);
        lockImage = main.findViewById(R.id.img_lock);
        actionButton = main.findViewById(R.id.btn_lock);
        titleView = main.findViewById(R.id.txt_lock_title);
        contentView = main.findViewById(R.id.txt_lock_content);

        shareLayout.setClipToOutline(true);
        shareLayout.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.dp(2.0F)));
        actionButton.setClipToOutline(true);
        actionButton.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.dp(2.0F)));
        setContentView(main, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // With null info the texts and image stay as in the layout and no touch listener is
        // attached, so the button does nothing.
        if (info != null) {
            if (info.name != null) {
                contentView.setText(info.name);
            }
            // Only "share_weixin" and "5star" change the texts and image; any other key keeps the
            // layout's defaults.
            if ("share_weixin".equals(info.unlockKey)) {
                titleView.setText("分享朋友圈免费领取");
                actionButton.setText("分享领取");
                lockImage.setImageResource(R.drawable.ic_lock_wechat_circle);
            } else if ("5star".equals(info.unlockKey)) {
                titleView.setText("商店好评免费领取");
                actionButton.setText("好评领取");
                lockImage.setImageResource(R.drawable.ic_lock_5star);
            }
            actionButton.setOnTouchListener(touchListener);
            if (!TextUtils.isEmpty(info.shareImage)) {
                loadImage(info.shareImage);
            }
        }
        // A tap on the root view that no child handles closes the dialog.
        main.setOnClickListener(view -> dismissOnClick(view));
    }

    private PressScaleTouchListener touchListener = new PressScaleTouchListener() {
        @Override
        public void onClick(View v) {
            // info is non-null here because this listener is attached only inside the info check
            // in initViews. An unknown key makes the click do nothing.
            if ("share_weixin".equals(info.unlockKey)) {
                share();
            } else if ("5star".equals(info.unlockKey)) {
                rateOnStore();
            }
        }
    };

    private void dismissOnClick(View view) {
        dismiss();
    }

    private void share() {
        if (icon == null) {
            icon = R.mipmap.ic_launcher;
        }
        // The icon is read at this call, so a download that finishes later does not reach this
        // share. Success toasts, unlocks and dismisses; failure toasts and dismisses without
        // unlocking.
        shareHelper.shareLinkToWeChat(icon, info.shareUrl, info.shareTitle, info.shareText, false, new ShareListener() {
            @Override
            public void onSuccess(Channel channel, ResultInfo resultInfo) {
                ToastUtils.showShort(context, context.getString(R.string.share_success));
                if (listener != null) {
                    listener.onUnlock();
                }
                dismiss();
            }

            @Override
            public void onFail(Channel channel, ErrorInfo errorInfo) {
                ToastUtils.showShort(context, context.getString(R.string.share_fail));
                dismiss();
            }
        });
    }

    private void rateOnStore() {
        try {
            Uri uri = Uri.parse("market://details?id=" + context.getApplicationContext().getPackageName());
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
            // Unlocking happens once the store page opens, not after a rating. If no activity
            // handles the market uri, the toast shows instead and nothing unlocks. The dialog
            // closes either way.
            if (listener != null) {
                listener.onUnlock();
            }
        } catch (Throwable ex) {
            Toast.makeText(context, context.getString(R.string.installAppStore), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
        dismiss();
    }

    public void loadImage(final String imageUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(imageUrl);
                    // Runs off the main thread; any failure leaves icon unchanged and is only
                    // printed.
                    icon = BitmapFactory.decodeStream(url.openStream());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void setUnlockListener(UnlockListener l) {
        this.listener = l;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are built here, so they exist only once the dialog has been created by its first
        // show.
        getWindow().setWindowAnimations(R.style.popwin_alpha_anim_style);
        initViews();
    }

    @Override
    public void onDetachedFromWindow() {
        shareHelper = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Size is applied after super.show, when the window exists. Then the background fades in
        // over 200 ms; it is non-null because super.show ran onCreate on the first show.
        params.width = ScreenUtils.getScreenWidth();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(background, "alpha", 0, 1);
        alpha.setDuration(200).start();
    }
}
