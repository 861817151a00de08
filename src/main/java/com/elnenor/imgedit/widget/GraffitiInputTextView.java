/*
 * A full-screen text-entry overlay for graffiti text: a dimmed backdrop, a cancel button at the
 * top left, a complete button at the top right, and a centred multi-line EditText whose input
 * passes through a character filter. showInput makes the overlay visible, loads the current text
 * and colour, focuses the field and asks for the soft keyboard. The first showInput call also
 * creates a KeyboardHeightProvider, whose callbacks store the keyboard height and resize the field
 * through updateEditTextHeight. Either button reports to the OnInputTextListener and then calls
 * hideInput, which hides the overlay and the keyboard; callers read the result with getText.
 */
package com.elnenor.imgedit.widget;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.statisticlibs.StatInitializer;

import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.mancameramini.R;
import com.elnenor.utils.MediaUtils2;
import com.elnenor.utils.ScreenAdapter;

import java.util.regex.Pattern;

import util2.KeyboardHeightProvider;
import util2.ScreenUtils;

/**
 * @functional: 涂写输入文字
 */

public class GraffitiInputTextView extends RelativeLayout {

    /**
     * Keyboard height in pixels as last reported by the KeyboardHeightProvider, or 0 while the
     * keyboard is hidden or before any report; it is subtracted from the field height.
     */
    private int keyboardHeight = 0;

    private EditText editText;
    private TextView cancelButton;
    private TextView addButton;

    private KeyboardHeightProvider keyboardListener;

    private final Context context;
    private OnInputTextListener inputListener;

    /**
     * Under the InputFilter contract, returning null keeps the inserted text unchanged and
     * returning an empty string discards it. The matcher runs over the whole source sequence
     * rather than only the i..i1 range, so if any character in a typed or pasted chunk matches the
     * pattern, the entire chunk is dropped.
     */
    private final InputFilter emojiFilter = new InputFilter() {
        final Pattern pattern = Pattern.compile(
                "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence charSequence, int i, int i1, Spanned spanned, int i2, int i3) {
            boolean isEmoji = pattern.matcher(charSequence).find();
            if (isEmoji) {
                return "";
            }
            return null;
        }
    };

    /**
     * This is the only constructor, so the view can only be created in code, not inflated from
     * XML.
     */
    public GraffitiInputTextView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // A clickable RelativeLayout consumes touches, so taps on the backdrop do not reach views
        // underneath the overlay.
        setClickable(true);
        ImageView bottom = new ImageView(context);
        bottom.setBackgroundColor(getResources().getColor(R.color.black_85));
        // -1 is MATCH_PARENT, so the backdrop fills the overlay; the -2 values below are
        // WRAP_CONTENT.
        addView(bottom, new LayoutParams(-1, -1));

        cancelButton = new TextView(context);
        // The ids are required because clickListener.onClick dispatches on view id.
        cancelButton.setId(R.id.tv_cancel);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        cancelButton.setTextColor(getResources().getColor(R.color.white));
        cancelButton.setText(R.string.edit_graffiti_cancel);
        cancelButton.setOnTouchListener(clickListener);
        // With no alignment rule, the cancel button sits at the top left, and the complete button
        // below is pushed right with ALIGN_PARENT_RIGHT.
        LayoutParams leftLayout = new LayoutParams(-2, -2);
        cancelButton.setPadding(ScreenAdapter.scaleH1080(40), ScreenAdapter.scaleH1920(40), ScreenAdapter.scaleH1080(40), ScreenAdapter.scaleH1920(40));
        addView(cancelButton, leftLayout);

        addButton = new TextView(context);
        addButton.setId(R.id.tv_add);
        addButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        addButton.setTextColor(getResources().getColor(R.color.white));
        addButton.setText(R.string.edit_graffiti_complete);
        addButton.setOnTouchListener(clickListener);
        LayoutParams rightLayout = new LayoutParams(-2, -2);
        rightLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addButton.setPadding(ScreenAdapter.scaleH1080(40), ScreenAdapter.scaleH1920(40), ScreenAdapter.scaleH1080(40), ScreenAdapter.scaleH1920(40));
        addView(addButton, rightLayout);

        editText = new EditText(context);
        editText.setId(R.id.edt_text);
        editText.setBackground(null);
        editText.setTextColor(getResources().getColor(R.color.white));
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setGravity(Gravity.CENTER);
        MediaUtils2.setCursorDrawableRes(editText, R.drawable.text_cursor);
        LayoutParams etLayout = new LayoutParams(-2, -2);
        etLayout.setMargins(0, ScreenAdapter.scaleH1920(132), 0, 0);
        etLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(editText, etLayout);

        // setFilters replaces the whole filter array, so the emoji filter is the field's only
        // filter.
        editText.setFilters(new InputFilter[]{emojiFilter});

        // Must run after addView, because updateEditTextHeight casts and edits the layout params
        // that addView attached.
        updateEditTextHeight();
    }

    // 更新 EditText 高度，使之自适应键盘和预览图大小
    private void updateEditTextHeight() {
        // The field's height is what a 9:16 area of full screen width has left after subtracting a
        // fixed scaled offset, the keyboard height and the status bar. For example, with a
        // 1080-pixel width the base is 1920; if the scaled offset were 317, the keyboard 800 and
        // the status bar 60, the height would be 1920 - 317 - 800 - 60 = 743, truncated by the int
        // cast.
        LayoutParams layoutParams = (LayoutParams) editText.getLayoutParams();
        layoutParams.width = ScreenUtils.screenWidth;
        float height = layoutParams.width * 16.0f / 9;
        layoutParams.height = (int) (height - ScreenAdapter.scaleH1920(317) - keyboardHeight - ScreenUtils.getStatusBarHeight(context));
        editText.requestLayout();
    }

    /**
     * Both buttons share one PressScaleTouchListener; it is attached with setOnTouchListener, and
     * onClick tells them apart by view id.
     */
    private final PressScaleTouchListener clickListener = new PressScaleTouchListener() {
        @Override
        public void onClick(View view) {
            int i = view.getId();
            if (i == R.id.tv_cancel) {
                if (inputListener != null) {
                    inputListener.onCancel();
                }
            } else if (i == R.id.tv_add) {
                // The listener runs before hideInput, so it sees the overlay still visible and can
                // read getText. The statistics event is sent only for the complete button.
                if (inputListener != null) {
                    inputListener.onComplete();
                }
                StatInitializer.onEventRes(context, R.string.照片美化_照片涂写_写字页_添加文字);
            }
            // Reached for both buttons, so the overlay closes whether or not a listener is set.
            hideInput();
        }

        @Override
        public boolean isPressAllowed(View view, MotionEvent event) {
            // Every press is accepted, so both buttons always react.
            return true;
        }

        @Override
        public void onPressCancelled(View view, MotionEvent event) {
        }
    };

    public void hideInput() {
        setVisibility(GONE);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the EditText, so this only has an effect while the field is
        // attached to a window.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void showInput(String currentText, int currentColor) {
        // A second call while the overlay is already shown returns early, so it does not overwrite
        // text the user is editing.
        if (getVisibility() == View.VISIBLE) {
            return;
        }
        // The overlay is made visible before requestFocus, because a view inside a GONE parent
        // cannot take focus.
        setVisibility(View.VISIBLE);
        editText.requestFocus();
        editText.setText(currentText);
        editText.setTextColor(currentColor);
        // This places the cursor after the loaded text.
        editText.setSelection(editText.length());
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

        // The provider is created only once and then kept for later shows. The cast requires the
        // view to have been built with an Activity context; any other context throws
        // ClassCastException here.
        if (keyboardListener == null) {
            keyboardListener = new KeyboardHeightProvider((Activity) context, this, new KeyboardHeightProvider.KeyboardListener() {
                @Override
                public void onKeyboardShown(KeyboardHeightProvider provider) {
                    keyboardHeight = provider.getKeyboardHeight();
                    updateEditTextHeight();
                }

                @Override
                public void onKeyboardHidden(KeyboardHeightProvider provider) {
                    keyboardHeight = 0;
                    updateEditTextHeight();
                }
            });
        }
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setonInputTextListener(OnInputTextListener inputListener) {
        this.inputListener = inputListener;
    }

    public interface OnInputTextListener {
        void onComplete();

        void onCancel();
    }
}
