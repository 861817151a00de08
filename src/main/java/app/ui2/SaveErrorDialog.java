/*
 * Full-screen error dialog that shows a save or network failure message with a confirm button over
 * a dimmed backdrop, optionally a tinted snapshot of the activity. Instances come only from
 * create, which picks the message and blur setting from the error type and then builds the layout.
 * The order matters because buildLayout reads both values. Tapping confirm dismisses the dialog,
 * and dismiss recycles the snapshot bitmap.
 */
package app.ui2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.framework.PageRouter;
import com.elnenor.mancameramini.R;
import com.elnenor.utils.ColorResolver;

import album2.ImageUtils2;

import app.beauty3.ImageFilters;

import util2.BaseDialog;

public class SaveErrorDialog extends BaseDialog implements View.OnClickListener{
    /**
     * Starts false; only error types 1 to 3 turn it on.
     */
    private Boolean blurEnabled = false;
    private final Activity activity;
    private String message;
    private RelativeLayout container;

    protected Bitmap blurredBackground;

    private TextView confirmButton;
    private TextView messageView;

    public static SaveErrorDialog create(Activity activity, int errorType) {
        SaveErrorDialog dialog = new SaveErrorDialog(activity);
        dialog.setErrorType(errorType);
        return dialog;
    }

    private SaveErrorDialog(Activity activity) {
        this(activity, R.style.MyTheme_Dialog_Transparent_Fullscreen);
    }

    private SaveErrorDialog(Activity ownerActivity, int theme) {
        super(ownerActivity, theme);
        this.activity = ownerActivity;
    }


    @Override
    public void show(){
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Nulling the field after recycling keeps a repeated dismiss from recycling the same
        // bitmap twice.
        if (blurredBackground != null){
            blurredBackground.recycle();
            blurredBackground = null;
        }
    }

    protected void loadBlurBackground(){
        // Captures the activity's content view and tints it with the black_70 color through
        // applyFakeGlass, replacing the flat color set in buildLayout. If the capture is null, the
        // flat color stays.
        Bitmap bitmap = ImageUtils2.captureView(PageRouter.getContentView(activity));
        if (bitmap != null) {
            final int color = ColorResolver.getColor(activity, R.color.black_70);
            blurredBackground = ImageFilters.applyFakeGlass(bitmap, color);

            // 设置背景
            BitmapDrawable drawable = new BitmapDrawable(blurredBackground);
            container.setBackground(drawable);
        }
    }

    /// 构建布局
    protected void buildLayout(){
        // A full-size container with a flat dim color holds the inflated tip layout, centred. The
        // blur snapshot is applied last, only when enabled.
        container = new RelativeLayout(getContext());
        container.setBackgroundColor(ColorResolver.getColor(activity, R.color.black_70));
        FrameLayout.LayoutParams rabc = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setRootView(container, rabc);
        View mContentView = LayoutInflater.from(activity).inflate(R.layout.album_save_error_tip, null);
        RelativeLayout.LayoutParams rbgp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rbgp.addRule(RelativeLayout.CENTER_IN_PARENT);

        confirmButton = (TextView) mContentView.findViewById(R.id.tv_confirm);

        confirmButton.setOnClickListener(this);

        messageView = (TextView) mContentView.findViewById(R.id.tv_error_tip);
        // message is null when setErrorType got a type outside 1 to 3, which leaves the text
        // empty.
        messageView.setText(message);

        container.addView(mContentView,rbgp);

        // Unlike ShareResultDialog, this dialog can be cancelled with the back key.
        setCancelable(true);

        if (blurEnabled) {
            loadBlurBackground();
        }
    }

    protected void setErrorType(int errorType) {
        // Types outside 1 to 3 leave blur off and message null, but the layout is still built.
        switch (errorType) {
            case 1:
                blurEnabled = true;
                message = activity.getString(R.string.album_save_error_storage);
                break;
            case 2:
                blurEnabled = true;
                message = activity.getString(R.string.album_save_error_unknow);
                break;
            case 3:
                blurEnabled = true;
                message = activity.getString(R.string.no_Internet);
                break;
        }

        // Must follow the switch, because buildLayout reads message and blurEnabled.
        buildLayout();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            dismiss();
        }
    }
}
