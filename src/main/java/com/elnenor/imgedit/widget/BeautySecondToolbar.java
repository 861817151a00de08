/*
 * Shows a secondary toolbar with a title, a close button and a finish button, inflated from its
 * layout. It reports touches on them through two listeners. One SimpleTouchListener serves all
 * three views and tells them apart by identity. Close and finish go to ToolbarListener, and the
 * title goes to TitleListener.
 */
package com.elnenor.imgedit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.utils.SimpleTouchListener;

import com.elnenor.mancameramini.R;

/**
 * 美化页二级栏目
 */
public class BeautySecondToolbar extends FrameLayout {
    private final Context context;
    private TextView titleView;
    private ImageView closeView;
    private ImageView finishView;

    private ToolbarListener clickListener;
    private TitleListener titleListener;

    private final SimpleTouchListener touchListener = new SimpleTouchListener() {
        @Override
        public void onTouch(View v) {
            // The title branch sits inside this check, so title touches do nothing until
            // setOnClickListener has been called, even when a title listener is set.
            if (clickListener != null) {
                if (v == closeView) {
                    clickListener.close();
                } else if (v == finishView) {
                    clickListener.onConfirm();
                }else if (v == titleView){
                    if(titleListener != null){
                        titleListener.onTitleClick();
                    }

                }
            }
        }
    };


    /**
     * Chained constructors let the toolbar come from XML or code, and every path ends in
     * initViews.
     */
    public BeautySecondToolbar(@NonNull Context context) {
        this(context, null);
    }

    public BeautySecondToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeautySecondToolbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.toolbar_beauty_second, this);
        titleView = findViewById(R.id.txt_title);
        closeView = findViewById(R.id.img_close);
        finishView = findViewById(R.id.img_finish);
        closeView.setOnTouchListener(touchListener);
        finishView.setOnTouchListener(touchListener);
        titleView.setOnTouchListener(touchListener);
    }

    /**
     * Overloads View.setOnClickListener with a different parameter type. It stores only the
     * toolbar listener and registers no platform click listener.
     */
    public void setOnClickListener(ToolbarListener clickListener){
        this.clickListener = clickListener;
    }

    /**
     * Also puts an arrow drawable to the right of the title text. Passing null later clears the
     * listener but keeps the arrow.
     */
    public void setOnTitleListener(TitleListener l){
        this.titleListener = l;
        titleView.setCompoundDrawablesWithIntrinsicBounds(null,null,context.getDrawable(R.drawable.ic_title_arrow_right), null);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title){
        titleView.setText(title);
    }

    public interface ToolbarListener{
        void close();
        void onConfirm();
    }

    public interface TitleListener{
        void onTitleClick();
    }
}
