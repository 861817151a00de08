/*
 * Builds a full-size dialog view by inflating a layout into this RelativeLayout. It then finds the
 * message, confirm and cancel views and attaches touch listeners from MediaUtils2 to the confirm
 * and cancel areas.
 */
package com.elnenor.common.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.mancameramini.R;
import com.elnenor.utils.MediaUtils2;

import view.action.ViewActionCallBack;
import view.action.ViewActionAware;

public class CustomDialogView extends RelativeLayout implements ViewActionAware,View.OnClickListener{
    View rootView;
    LayoutInflater inflater;
    RelativeLayout.LayoutParams layoutParams;
    TextView messageText;
    TextView confirmText;
    TextView cancelText;
    RelativeLayout confirmLayout;
    RelativeLayout cancelLayout;
    public CustomDialogView(Context context) {
        super(context);
        // The inflater must exist before initView runs, since initView inflates the layout through
        // it.
        inflater = LayoutInflater.from(context);
        initView();
    }

    private void initView(){
        // The layout is inflated with no parent and then added with explicit MATCH_PARENT params,
        // so it fills this view.
        rootView = inflater.inflate(R.layout.custom_dialog_main, null);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rootView, layoutParams);

        cancelLayout = (RelativeLayout) findViewById(R.id.rlCancel);
        confirmLayout = (RelativeLayout) findViewById(R.id.rlConfirm);
        confirmText = (TextView) findViewById(R.id.tvConfirmText);
        cancelText = (TextView) findViewById(R.id.tvCancel);
        messageText = (TextView) findViewById(R.id.tvText);
        confirmLayout.setOnTouchListener(MediaUtils2.createPressScaleTouchListener(0.9f));
        cancelLayout.setOnTouchListener(MediaUtils2.createPressAlphaTouchListener());
        // Setting a click listener makes the root clickable, so taps on the root are handled here
        // instead of reaching views underneath.
        rootView.setOnClickListener(this);
    }

    @Override
    public void setOnViewActionCallBack(ViewActionCallBack callBack) {

    }

    @Override
    public void onClick(View v) {

    }
}
