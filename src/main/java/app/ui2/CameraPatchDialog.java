/*
 * Builds a dialog entirely in code, with no XML layout, and an integer mode chooses its content,
 * button labels and cancelability. create makes the instance and calls setMode, which stores the
 * mode and runs applyMode. applyMode builds either a one-button or a two-button view tree, wires
 * the buttons to onClick and sets that tree as the content. The builders assign tipView, the
 * buttons and the two panels, so the setters that touch them only work after a mode that builds
 * the matching layout. onClick maps the button id to the listener's onCancel or onConfirm and then
 * usually dismisses.
 */
package app.ui2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.elnenor.mancameramini.R;
import com.elnenor.utils.ScreenAdapter;

public class CameraPatchDialog extends Dialog implements View.OnClickListener {


    /**
     * Both callbacks run from onClick before any dismiss: onCancel only from the cancel button of
     * the two-button layout, and onConfirm from the confirm button of either layout.
     */
    public interface DialogListener {
        void onConfirm(CameraPatchDialog dialog);
        void onCancel(CameraPatchDialog dialog);
    }
    /**
     * May stay null, in which case onClick only dismisses.
     */
    protected DialogListener listener;
    protected Context context;
    /**
     * Reassigned by whichever builder ran last, and null until applyMode has built a layout.
     */
    public TextView tipView;
    protected String message = "确定删除这1项吗?";
    /**
     * cancelButton is set only by buildDeleteLayout, so it stays null in modes 2 and 7.
     */
    protected TextView cancelButton, confirmButton;
    public ImageView patchImage;
    /**
     * Selects the layout in applyMode; the handled values are 1 to 8 and 10, and any other value
     * builds nothing.
     */
    protected int mode = 1;
    /**
     * Body panels of the two-button layout; both start hidden, and modes 4 and 5 each reveal one
     * of them.
     */
    protected LinearLayout patchPreLayout,patchPicLayout;

    /**
     * Protected, so outside code goes through create, which also builds the content.
     */
    protected CameraPatchDialog(@NonNull Context context) {
        this(context, 0);
    }

    protected CameraPatchDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, R.style.Dialog_NoTitle);
        this.context = context;
    }

    // 创建单个 TextView + 单个按钮布局
    private View buildSimpleLayout() {
        // Builds a column holding a fixed-height message box and a single confirm button; it
        // leaves cancelButton untouched.
        LinearLayout dialog_main = new LinearLayout(getContext());
        dialog_main.setOrientation(LinearLayout.VERTICAL);
        dialog_main.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));

        LinearLayout dialo_layout = new LinearLayout(getContext());
        dialo_layout.setOrientation(LinearLayout.VERTICAL);
        dialo_layout.setBackgroundColor(Color.parseColor("#f5f5f5"));
        dialog_main.addView(dialo_layout, new LinearLayout.LayoutParams(ScreenAdapter.scaleH1080(816), LinearLayout.LayoutParams.WRAP_CONTENT));

        tipView = new TextView(getContext());
        tipView.setId(R.id.tv_error_tip);
        tipView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        tipView.setText(R.string.album_save_error_storage);
        tipView.setTextSize(TypedValue. COMPLEX_UNIT_DIP, 16f);
        tipView.setTextColor(Color.BLACK);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenAdapter.scaleH1080(676), ScreenAdapter.scaleH1920(308));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        tipView.setGravity(Gravity.CENTER);
        dialo_layout.addView(tipView, layoutParams);

        LinearLayout buttonRow = new LinearLayout(getContext());
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        dialo_layout.addView(buttonRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));

        confirmButton = new TextView(getContext());
        // tv_confirm is one of the two ids that onClick treats as confirm.
        confirmButton.setId(R.id.tv_confirm);
        confirmButton.setText(R.string.ensure);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setBackgroundResource(R.drawable.dialog_confirm_btn_selector);
        confirmButton.setTextColor(Color.WHITE);
        // Width 0 with weight 1 gives the lone button the whole width of the row.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, ScreenAdapter.scaleH1080(165));
        layoutParams1.weight = 1;
        buttonRow.addView(confirmButton, layoutParams1);
        return dialog_main;
    }

    // 创建两个按钮布局（取消/确认）
    private View buildDeleteLayout() {
        // Builds the two-button tree: a message box, two hidden panels, and a row with cancel and
        // confirm halves. Each call reassigns tipView, both buttons and both panels.
        LinearLayout dialog_main = new LinearLayout(getContext());
        dialog_main.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog_main.setLayoutParams(linearLayoutParams);
        LinearLayout dialo_layout = new LinearLayout(getContext());
        LinearLayout.LayoutParams linearLayoutParams3 =  new LinearLayout.LayoutParams(ScreenAdapter.scaleH1080(816),LinearLayout.LayoutParams.WRAP_CONTENT);
        dialo_layout.setLayoutParams(linearLayoutParams3);
        dialog_main.addView(dialo_layout);
        dialo_layout.setOrientation(LinearLayout.VERTICAL);

        tipView = new TextView(getContext());
        tipView.setId(R.id.tv_delete_tip);
        LinearLayout.LayoutParams linearLayoutParams2 =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ScreenAdapter.scaleH1920(308));
        tipView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        tipView.setGravity(Gravity.CENTER);
        tipView.setText(R.string.delete_these_item);
        tipView.setTextColor(Color.parseColor("#000000"));
        tipView.setLineSpacing(1.0f, 1.1f);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        dialo_layout.addView(tipView, linearLayoutParams2);

        // Hidden by default; mode 4 shows it in place of tipView.
        patchPreLayout = new LinearLayout(getContext());
        patchPreLayout.setId(R.id.ll_camera_patch_pre);
        patchPreLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linearLayoutParams11 =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ScreenAdapter.scaleH1920(428));
        patchPreLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
        patchPreLayout.setVisibility(View.GONE);
        patchPreLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        dialo_layout.addView(patchPreLayout,linearLayoutParams11);

        TextView patch_pre1 = new TextView(getContext());
        patch_pre1.setId(R.id.tv_patch_pre1);
        LinearLayout.LayoutParams linearLayoutParams22 =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams22.topMargin = ScreenAdapter.scaleH1920(60);
        patch_pre1.setText(R.string.camera_pactch_until);
        patch_pre1.setTextColor(Color.BLACK);
        patch_pre1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        patchPreLayout.addView(patch_pre1,linearLayoutParams22);

        TextView patch_pre2 = new TextView(getContext());
        patch_pre2.setId(R.id.tv_patch_pre2);
        LinearLayout.LayoutParams linearLayoutParams222 =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams222.topMargin = ScreenAdapter.scaleH1920(30);
        patch_pre2.setText(R.string.camera_pactch_until_tip1);
        patch_pre2.setTextColor(Color.parseColor("#4c4c4c"));
        patch_pre2.setGravity(Gravity.CENTER);
        patch_pre2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        patchPreLayout.addView(patch_pre2,linearLayoutParams222);

        TextView patch_pre3 = new TextView(getContext());
        patch_pre3.setId(R.id.tv_patch_pre3);
        LinearLayout.LayoutParams linearLayoutParams2223 =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams2223.topMargin = ScreenAdapter.scaleH1920(24);
        patch_pre3.setText(R.string.camera_pactch_until_tip2);
        patch_pre3.setTextColor(Color.parseColor("#4c4c4c"));
        patch_pre3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        patchPreLayout.addView(patch_pre3,linearLayoutParams2223);


        // Hidden by default; mode 5 shows it in place of tipView, and patchImage inside it is a
        // public field so callers can set its picture.
        patchPicLayout = new LinearLayout(getContext());
        patchPicLayout.setId(R.id.ll_camera_patch_pic);
        patchPicLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linearLayoutParams111 =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,ScreenAdapter.scaleH1920(678));
        patchPicLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
        patchPicLayout.setVisibility(View.GONE);
        patchPicLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        dialo_layout.addView(patchPicLayout,linearLayoutParams111);

        patchImage = new ImageView(getContext());
        patchImage.setId(R.id.iv_patch_pic);
        // A square whose two sides both go through scaleH1080(406), so it keeps its aspect on any
        // screen.
        LinearLayout.LayoutParams linearLayoutParams1 =  new LinearLayout.LayoutParams(ScreenAdapter.scaleH1080(406),ScreenAdapter.scaleH1080(406));
        linearLayoutParams1.topMargin = ScreenAdapter.scaleH1920(50);
        patchPicLayout.addView(patchImage,linearLayoutParams1);

        TextView patch_tips1 = new TextView(getContext());
        LinearLayout.LayoutParams linearLayoutParams21 =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams21.topMargin = ScreenAdapter.scaleH1920(41);
        patch_tips1.setText(R.string.camera_pactch_pic);
        patch_tips1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        patch_tips1.setTextColor(Color.BLACK);
        patchPicLayout.addView(patch_tips1,linearLayoutParams21);

        TextView patch_tips2 = new TextView(getContext());
        LinearLayout.LayoutParams linearLayoutParams31 =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams31.topMargin = ScreenAdapter.scaleH1920(18);
        patch_tips2.setText(R.string.camera_pactch_pic);
        patch_tips2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        patch_tips2.setTextColor(Color.parseColor("#4c4c4c"));
        patch_tips2.setGravity(Gravity.CENTER);
        patch_tips2.setText(R.string.camera_pactch_pic_isok);
        patchPicLayout.addView(patch_tips2,linearLayoutParams31);

        LinearLayout buttonRow = new LinearLayout(getContext());
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams linearLayoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        // A weight sum of 2, with each button weighted 1, splits the row into two equal halves.
        buttonRow.setWeightSum(2);
        dialo_layout.addView(buttonRow, linearLayoutParams4);

        cancelButton = new TextView(getContext());
        // tv_cancel_delete is the only id that onClick treats as cancel.
        cancelButton.setId(R.id.tv_cancel_delete);
        LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(0, ScreenAdapter.scaleH1920(165));
        cancelButton.setBackgroundResource(R.drawable.dialog_cancle_btn_selector);
        layoutParams0.weight = 1;
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setText(R.string.Cancel);
        cancelButton.setTextColor(Color.WHITE);
        buttonRow.addView(cancelButton, layoutParams0);

        confirmButton = new TextView(getContext());
        // tv_confirm_delete is the two-button layout's confirm id, and onClick handles it the same
        // as tv_confirm.
        confirmButton.setId(R.id.tv_confirm_delete);
        confirmButton.setBackgroundResource(R.drawable.dialog_confirm_btn_selector);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, ScreenAdapter.scaleH1920(165));
        layoutParams2.weight = 1;
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setText(R.string.ensure);
        confirmButton.setTextColor(Color.WHITE);
        buttonRow.addView(confirmButton, layoutParams2);
        return dialog_main;
    }

    /**
     * Builds the content right away through setMode. The setters below call methods on tipView and
     * the buttons, so they require a mode that builds a layout.
     */
    public static CameraPatchDialog create(Context context, int mode) {
        CameraPatchDialog dialog = new CameraPatchDialog(context);
        dialog.setMode(mode);
        return dialog;
    }

    /**
     * 根据弹窗类型设置对应的按钮布局
     */
    protected void applyMode() {
        // Every branch calls its builder first, because the builder creates the views that the
        // following lines relabel and wire.
        switch (mode){
            case 1 :
            case 3 :
            case 10 :
                View deleteContent = buildDeleteLayout();
                cancelButton.setOnClickListener(this);
                confirmButton.setOnClickListener(this);
                setContentView(deleteContent);
                // Mode 1 cannot be cancelled by the back key or an outside tap, while modes 3 and
                // 10 can.
                if(mode == 1)
                    setCancelable(false);
                else if(mode ==3 || mode ==10 )
                setCancelable(true);
                break;
            case 2 :
                View simpleContent = buildSimpleLayout();
                // Only confirm is wired, because the simple layout has no cancel button.
                confirmButton.setOnClickListener(this);
                setContentView(simpleContent);
                setCancelable(true);
                break;
            case 7 :
                View endContent = buildSimpleLayout();
                // These calls replace the builder's default texts, so they must come after the
                // builder.
                tipView.setText(context.getString(R.string.camera_pactch_end_tip));
                confirmButton.setText(context.getString(R.string.camera_pactch_end));
                confirmButton.setOnClickListener(this);
                setContentView(endContent);
                setCancelable(true);
                break;
            case 6 :
                // The buttons get new labels but keep their ids, so onClick still routes them as
                // cancel and confirm whatever they say.
                View ovCon = buildDeleteLayout();
                cancelButton.setOnClickListener(this);
                cancelButton.setText(context.getString(R.string.camera_pactch_complete));
                confirmButton.setOnClickListener(this);
                confirmButton.setText(context.getString(R.string.camera_pactch_continue));
                setContentView(ovCon);
                setCancelable(false);
                break;
            case 8 :
                View wsCon = buildDeleteLayout();
                cancelButton.setOnClickListener(this);
                // Only the confirm background changes; both labels keep the builder's defaults.
                confirmButton.setBackgroundResource(R.drawable.dialog_warning_btn_selector);
                confirmButton.setOnClickListener(this);
                setContentView(wsCon);
                setCancelable(true);
                break;
            case 5 :
            {
                View tutContent = buildDeleteLayout();
                // Hiding tipView and showing the picture panel leaves the panel as the only body;
                // setMessage would still change the hidden tipView.
                tipView.setVisibility(View.GONE);
                patchPicLayout.setVisibility(View.VISIBLE);
                cancelButton.setText(context.getString(R.string.camera_pactch_rotate));
                cancelButton.setOnClickListener(this);
                confirmButton.setText(context.getString(R.string.camera_pactch_Ok));
                confirmButton.setOnClickListener(this);
                setContentView(tutContent);
                // The dialog is not cancelable, and onClick keeps mode 5 open on cancel, so only
                // confirm closes it.
                setCancelable(false);
            }
            break;
            case 4:
            {
                View tutContent = buildDeleteLayout();
                tipView.setVisibility(View.GONE);
                // This mirrors mode 5 but shows the text panel in place of the picture panel.
                patchPreLayout.setVisibility(View.VISIBLE);
                cancelButton.setText(context.getString(R.string.camera_pactch_back));
                cancelButton.setOnClickListener(this);
                confirmButton.setText(context.getString(R.string.camera_pactch_begin));
                confirmButton.setOnClickListener(this);
                setContentView(tutContent);
                setCancelable(false);
            }
            break;
        }
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    // 动态修改取消按钮文字
    public void setCancelText(String text) {
        // Null or empty text keeps the current label; this needs cancelButton, which modes 2 and 7
        // never build.
        if (!TextUtils.isEmpty(text)) {
            cancelButton.setText(text);
        }
    }

    // 动态修改确认按钮文字
    public void setConfirmText(String text) {
        if (!TextUtils.isEmpty(text)) {
            confirmButton.setText(text);
        }
    }

    // 设置提示文字
    public void setMessage(String message) {
        // Unlike the button setters, there is no empty check, so null or empty text is passed
        // straight to the view.
        this.message = message;
        tipView.setText(message);
    }

    /**
     * Every call rebuilds and replaces the content, so texts set earlier are lost and the view
     * fields point to the new views.
     */
    protected void setMode(int dialogMode) {
        mode = dialogMode;
        applyMode();
    }

    @Override
    public void onClick(View v) {
        // Ids decide the routing, so the relabelled buttons in modes 4, 5, 6 and 7 still act as
        // cancel or confirm.
        final int id = v.getId();
        if (id == R.id.tv_cancel_delete) {
            if (null != listener)
                listener.onCancel(this);
            // In mode 5, cancel leaves the dialog open, so each press of that button reaches
            // onCancel again while it stays shown.
            if(mode != 5)
                this.dismiss();
        } else if (id == R.id.tv_confirm || id == R.id.tv_confirm_delete) {
            if (null != listener)
                listener.onConfirm(this);
            // Confirm always dismisses, after the listener has run.
            this.dismiss();
        }
    }

    // 离开应用并打开小程序的提示
    public void showLeavePrompt() {
        // Replaces the message and both button labels. It needs a two-button mode, because
        // setCancelText uses cancelButton.
        setMessage("即将离开型男相机\n打开“微信小程序”");
        setCancelText(context.getString(R.string.cancel));
        setConfirmText("允许");
    }

    // 内存不足提示
    public void showMemoryTip() {
        // Only the message changes, so this works in any mode that builds a layout.
        setMessage(context.getString(R.string.leak_free_memory));
    }
}
