/*
 * Builds one settings row in code, with a title text on the left and, on the right, a container
 * for a caller-supplied view. Every constructor calls initView to create both children, and the
 * title/view constructor then fills them in. The row is clickable with a black background. When
 * press feedback is enabled, drawableStateChanged recolours the background from a colour state
 * list each time the view's state, such as pressed, changes.
 */
package com.elnenor.setting.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.mancameramini.R;

import util2.ScreenUtils;

/***
 *设置组件
 */
public class SettingItem extends RelativeLayout {

    //显示
    TextView titleView;

    /**
     * Right-aligned holder for the row's control view. setButton empties it before adding, so
     * filling it that way leaves a single child.
     */
    RelativeLayout contentLayout;

    /**
     * Loaded from resources in initView and read only while needPress is true.
     */
    private ColorStateList textColors;
    private boolean needPress;

    public SettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SettingItem(Context context) {
        super(context);
        initView(context);
    }

    public SettingItem(Context context, String title, View viewBtn) {
        super(context);
        initView(context);
        setText(title);
        // A null view leaves the right-hand container empty, which gives a title-only row.
        if (viewBtn != null) {
            setButton(viewBtn);
        }
    }

    @SuppressWarnings("deprecation")
    protected void initView(Context context) {
        ScreenUtils.init(context);
        //显示组件
        LayoutParams title_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        title_params.addRule(RelativeLayout.CENTER_VERTICAL);

        titleView = new TextView(context);
        titleView.setLayoutParams(title_params);
        addView(titleView);

        // The size is given in dp rather than sp, so the title does not follow the user's font
        // scale.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.666667F);
        titleView.setTextColor(Color.argb(255, 255, 255, 255));
        titleView.setSingleLine();
        titleView.setPadding(ScreenUtils.dpToPx(40), 0, 0, 0);

        LayoutParams content_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        content_params.addRule(RelativeLayout.CENTER_VERTICAL);
        content_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        contentLayout = new RelativeLayout(context);
        contentLayout.setLayoutParams(content_params);
        addView(contentLayout);
        contentLayout.setPadding(0, 0, ScreenUtils.dpToPx(40), 0);
        // Being clickable lets a touch put the view into the pressed state that
        // drawableStateChanged reads.
        setClickable(true);

        textColors = context.getResources().getColorStateList(R.color.setting_background_color);
        setBackgroundColor(0xff000000);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (needPress) {
            int[] drawables = getDrawableState();
            // Picks the colour that matches the current state set, for example pressed. The black
            // fallback is the same colour initView sets as the default background.
            int color = textColors.getColorForState(drawables, 0xff000000);
            setBackgroundColor(color);
        }
    }

    /***
     * 添加按钮
     * @param viewBtn
     */
    public void setButton(View viewBtn) {
        contentLayout.removeAllViews();
        LayoutParams btn_parms = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btn_parms.addRule(RelativeLayout.CENTER_VERTICAL);
        // The view is centred vertically in the container, and the container's 40 dp right padding
        // keeps it off the row's edge.
        contentLayout.addView(viewBtn, btn_parms);
    }

    /***
     * 设置是否需要按下
     * @param needPress
     */
    public void setIsNeedPress(boolean needPress) {
        // Takes effect at the next drawable state change; the current background is not recoloured
        // here.
        this.needPress = needPress;
    }

    public void setText(String title) {
        titleView.setText(title);
    }

}
