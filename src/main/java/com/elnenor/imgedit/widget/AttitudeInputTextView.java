/*
 * Builds, in code, a bottom bar holding an edit field and a done button, and lifts the bar by the
 * soft keyboard's height so it stays visible while typing. The listener gets the text after every
 * edit, and the bar's new top edge whenever the keyboard shows or hides. The done button hides the
 * keyboard before telling the listener to close. Keyboard height is tracked only when the context
 * is an Activity; otherwise the bar stays at the bottom.
 */
package com.elnenor.imgedit.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.mancameramini.R;

import util2.KeyboardHeightProvider;

/**
 * Text entry bar for an attitude sticker, kept just above the soft keyboard. Each change is
 * passed on at once; the done button closes it.
 */
public class AttitudeInputTextView extends FrameLayout {

    public interface OnInputTextListener {
        void onTextChanged2(String text);

        /** y of the bar's top edge inside this view. */
        void onHeightChanged(int height);

        void onClose();
    }

    private final EditText editText;
    private final LinearLayout bar;
    private OnInputTextListener listener;
    private KeyboardHeightProvider keyboardProvider;
    private int keyboardHeight;

    public AttitudeInputTextView(Context context) {
        super(context);
        bar = new LinearLayout(context);
        bar.setBackgroundColor(0xFF141414);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setId(R.id.edt_text);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        editText.setTextColor(Color.WHITE);
        bar.addView(editText, new LinearLayout.LayoutParams(0, -2, 1f));
        TextView done = new TextView(context);
        done.setId(R.id.tv_add);
        done.setText(R.string.edit_graffiti_complete);
        done.setTextColor(Color.WHITE);
        // 12 dp in pixels, padding out the done button's touch area.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        done.setPadding(pad, pad, pad, pad);
        done.setOnClickListener(v -> {
            hideInput();
            if (listener != null) listener.onClose();
        });
        bar.addView(done, new LinearLayout.LayoutParams(-2, -2));
        LayoutParams lp = new LayoutParams(-1, -2);
        lp.gravity = Gravity.BOTTOM;
        addView(bar, lp);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged also fires for setText, so the text from setText2 is reported
                // here too.
                if (listener != null) listener.onTextChanged2(s.toString());
            }
        });
        // KeyboardHeightProvider needs the Activity; without one, the bar never moves.
        if (context instanceof Activity) {
            keyboardProvider = new KeyboardHeightProvider((Activity) context, this, new KeyboardHeightProvider.KeyboardListener() {
                @Override
                public void onKeyboardShown(KeyboardHeightProvider provider) {
                    setKeyboardHeight(provider.getKeyboardHeight());
                }

                @Override
                public void onKeyboardHidden(KeyboardHeightProvider provider) {
                    setKeyboardHeight(0);
                }
            });
        }
    }

    /**
     * Called with 0 when the keyboard hides, which puts the bar back on the bottom edge.
     */
    private void setKeyboardHeight(int height) {
        // The bar has bottom gravity, so its bottomMargin lifts it above the keyboard.
        keyboardHeight = height;
        ((LayoutParams) bar.getLayoutParams()).bottomMargin = height;
        bar.requestLayout();
        // The bar's top edge is this view's height minus the keyboard minus the bar: for example,
        // 2000 - 800 - 120 gives 1080. The bar's height does not depend on its margin, so reading
        // it before the new layout runs still gives the right value.
        if (listener != null) listener.onHeightChanged(getHeight() - keyboardHeight - bar.getHeight());
    }

    public void setonInputTextListener(OnInputTextListener listener) {
        this.listener = listener;
    }

    /**
     * As much text as the sticker shows: maxLines lines of maxLineLength characters (no cap on the
     * length when either is not positive).
     */
    public void setInputLimit(int maxLineLength, int maxLines) {
        // The cap is on the total count: 10 characters a line over 2 lines allows 20. An empty
        // filter array removes any earlier cap.
        editText.setFilters(maxLineLength > 0 && maxLines > 0
                ? new InputFilter[]{new InputFilter.LengthFilter(maxLineLength * maxLines)} : new InputFilter[0]);
        // At least one line, so a maxLines of 0 or below still shows one line.
        editText.setMaxLines(Math.max(maxLines, 1));
    }

    /** Fills the field and opens the keyboard. */
    public void setText2(String text) {
        editText.setText(text);
        // The caret goes to the end so that typing appends.
        editText.setSelection(editText.length());
        // The field is focused first, because the keyboard is requested for this field and needs
        // it to have focus.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
