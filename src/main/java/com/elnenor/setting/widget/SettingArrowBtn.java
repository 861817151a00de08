/*
 * Builds a settings row widget in code: an arrow image pinned to the right edge, plus a tip image
 * and a single-line, right-aligned text that are both placed to the left of the arrow by its view
 * id. Every constructor runs initView, which creates all three children, so the setters can be
 * called right after construction. The arrow is added with its id before the other two, because
 * their LEFT_OF rules point at that id.
 */
package com.elnenor.setting.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.mancameramini.R;
import com.elnenor.utils.ScreenAdapter;

import util2.ScreenUtils;

/***
 *设置组件
 */
public class SettingArrowBtn extends RelativeLayout {

    private Context context;
    //右箭头
    ImageView arrowIcon;

    //显示
    TextView titleView;
    //红点
    private ImageView tipsImage;
    public SettingArrowBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SettingArrowBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SettingArrowBtn(Context context) {
        super(context);
        initView(context);
    }

    protected void initView(Context context) {
        // Runs before the ScreenUtils size conversions used further down in this method.
        ScreenUtils.init(context);
        this.context = context;

        //右侧箭头======================================================================================================
        LayoutParams imgParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imgParams.addRule(ALIGN_PARENT_RIGHT);
        imgParams.addRule(CENTER_VERTICAL);
        arrowIcon = new ImageView(context);
        addView(arrowIcon, imgParams);
        arrowIcon.setImageResource(R.drawable.setting_arrow);
        // Both LEFT_OF rules below refer to this id, so changing it breaks the placement of the
        // tip image and of the text.
        arrowIcon.setId(R.id.setting_arrowbtn_arrowicon);
        //=======================tips============================================================================================
        LayoutParams mTipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mTipParams.addRule(CENTER_VERTICAL);
        tipsImage = new ImageView(context);
        mTipParams.addRule(LEFT_OF,R.id.setting_arrowbtn_arrowicon);
        // The tip and the text are both anchored left of the arrow. The tip is pushed a further 40
        // dp left by this margin, while the text is inset only 26 dp by its right padding.
        mTipParams.rightMargin = ScreenUtils.dpToPx(40);
        addView(tipsImage, mTipParams);

        // The width is fixed at ScreenAdapter.scaleH1080(510). Text longer than that is cut with
        // an ellipsis because of the one-line and END truncation settings below.
        LayoutParams rightParams = new LayoutParams(ScreenAdapter.scaleH1080(510), LayoutParams.WRAP_CONTENT);
        rightParams.addRule(LEFT_OF, R.id.setting_arrowbtn_arrowicon);
        rightParams.addRule(CENTER_VERTICAL);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.RIGHT);
        addView(titleView, rightParams);

        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(Color.WHITE);
        // The 26 dp right padding keeps the right-aligned text from touching the arrow.
        titleView.setPadding(0, 0, ScreenUtils.dpToPx(26), 0);
    }

    /**
     * 设置文本大小
     *
     * @param unit     单位
     * @param textSize 大小
     */
    public void setTextSize(int unit, int textSize) {
        // The unit is passed straight to TextView.setTextSize, so it takes a TypedValue
        // COMPLEX_UNIT constant.
        titleView.setTextSize(unit, textSize);
    }

    /**
     * 设置文字
     * @param title
     */
    public void setText(String title) {
        titleView.setText(title);
    }

    /**
     * 设置文本颜色
     *
     * @param color
     */
    public void setTextColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * Until this is called, the tip ImageView has no drawable and wraps to no visible size.
     */
    public void setmTipsImageResource(int resId){
        tipsImage.setImageResource(resId);
    }
}
