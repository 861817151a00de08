/*
 * Builds the beautify title bar from an inflated layout and turns taps on its close, save, undo
 * and redo buttons into HeadListener calls. One shared click listener tells the buttons apart by
 * view id. For close, undo and redo it logs a statistics event before calling the listener; save
 * logs nothing here. The owner enables the undo and redo buttons through setPreEnable and
 * setNextEnable, since both start disabled. It swaps the save button and the loading indicator
 * through showLoading and hideLoading.
 */
package com.elnenor.imgedit.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.RoundOutlineProvider;

import cn.garmevio.statisticlibs.StatInitializer;

import com.elnenor.mancameramini.R;

import util2.ScreenUtils;

/**
 * 美化封面图标题栏
 */
public class BeautyCoverHead extends RelativeLayout {
    /**
     * Kept from the only constructor so initViews can inflate the layout with it. Because there is
     * no AttributeSet constructor, this bar is created in code.
     */
    private final Context context;
    /**
     * Stays null until setOnHeadListener is called. Each click branch checks it, so an earlier tap
     * only logs its event.
     */
    private HeadListener headListener;

    private ImageView closeButton;
    private TextView saveButton;
    private ImageView prevButton;
    private ImageView nextButton;
    private ImageView loadingView;

    public BeautyCoverHead(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.head_beauty_cover, this);
        closeButton = findViewById(R.id.img_close);
        saveButton = findViewById(R.id.img_save);
        saveButton.setClipToOutline(true);
        // Clips the save button to the outline from RoundOutlineProvider, given 2 dp converted to
        // pixels for the screen density.
        saveButton.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.dpToPx(2.0F)));
        prevButton = findViewById(R.id.img_pre);
        nextButton = findViewById(R.id.img_next);
        loadingView = findViewById(R.id.loading);
        // Both history buttons start disabled and dimmed until the owner reports that undo or redo
        // history exists.
        setPreEnable(false);
        setNextEnable(false);

        closeButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        prevButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
    }

    /**
     * While loading, save is GONE, so it cannot be tapped again until hideLoading shows it.
     */
    public void showLoading(){
        loadingView.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.GONE);
    }

    public void hideLoading(){
        loadingView.setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);
    }

    /**
     * True makes the redo button opaque and tappable. False dims it to 30% alpha and stops taps,
     * so onRedo is not reached.
     */
    public void setNextEnable(boolean b){
        if(b){
            nextButton.setEnabled(true);
            nextButton.setClickable(true);
            nextButton.setAlpha(1f);
        }else{
            nextButton.setEnabled(false);
            nextButton.setClickable(false);
            nextButton.setAlpha(0.3f);
        }
    }

    public void setOnHeadListener(HeadListener headListener) {
        this.headListener = headListener;
    }

    /**
     * 是否可以上一步
     */
    public void setPreEnable(boolean b){
        // Same rule as setNextEnable, applied to the undo button and onUndo.
        if(b){
            prevButton.setEnabled(true);
            prevButton.setClickable(true);
            prevButton.setAlpha(1f);
        }else{
            prevButton.setEnabled(false);
            prevButton.setClickable(false);
            prevButton.setAlpha(0.3f);
        }
    }

    /**
     * Matches the tapped view's id against the four button ids. An id outside them does nothing.
     */
    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.img_close) {
                StatInitializer.onEventRes(getContext(),R.string.照片美化_照片美化页_照片美化页_退出照片美化页);
                if (headListener != null) {
                    headListener.onClose();
                }
            } else if (id == R.id.img_pre) {
                StatInitializer.onEventRes(getContext(),R.string.照片美化_照片美化页_照片美化页_撤销上一步);
                if (headListener != null) {
                    headListener.onUndo();
                }
            } else if (id == R.id.img_next) {
                StatInitializer.onEventRes(getContext(),R.string.照片美化_照片美化页_照片美化页_还原撤销);
                if (headListener != null) {
                    headListener.onRedo();
                }
            } else if (id == R.id.img_save) {
                if (headListener != null) {
                    headListener.onSave();
                }
            }
        }
    };

    /**
     * 标题监听器
     */
    public interface HeadListener {

        /**
         * 关闭
         */
        void onClose();

        /**
         * 保存
         */
        void onSave();

        /**
         * 上一步
         */
        void onUndo();

        /**
         * 下一步
         */
        void onRedo();


    }
}
