/*
 * Builds a RelativeLayout button: a centred vertical stack of an icon above a caption that starts
 * hidden, plus a small badge image above and to the right of that stack. The mode argument is used
 * directly as the icon's drawable resource, and extra is only stored. The badge starts hidden;
 * setTipVisible shows or hides it, and showTip reveals the caption with the given text.
 */
package com.elnenor.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.mancameramini.R;
import com.elnenor.utils.ScreenAdapter;

import util2.ScreenUtils;

public class MyButtons extends RelativeLayout {

    protected ImageView iconView;
    protected TextView textView;
    /**
     * Drawable resource id set on the icon in initViews.
     */
    protected int mode;
    protected int extra;
    /**
     * The badge image is set again on every show in setTipVisible.
     */
    protected int tipIcon = R.drawable.beauty_new_tip_icon;
    /**
     * Defaults to true, but initViews still leaves the badge GONE until setTipVisible(true) is
     * called.
     */
    protected boolean tipVisible = true;
    protected ImageView tipView;//NEW美颜组件提示

    public MyButtons(Context context, int mode ,int extra) {
        super(context);
        this.mode = mode;
        this.extra = extra;
        initViews(mode);
    }

    public void setTipVisible(boolean visible){
        this.tipVisible = visible;
        if (tipVisible){
            if (tipView != null){
                tipView.setVisibility(VISIBLE);
                tipView.setImageResource(tipIcon);
            }
        }else{
            if (tipView != null){
                tipView.setVisibility(GONE);
            }
        }
    }

    public void showTip(String text){
        // Nothing in this class hides the caption again once shown.
        textView.setVisibility(VISIBLE);
        textView.setText(text);
    }

    protected void initViews(int mode) {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        // The badge's ABOVE and RIGHT_OF rules refer to this id, so it must stay on a sibling
        // within this RelativeLayout.
        linearLayout.setId(R.id.beautify_img);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        linearLayout.setLayoutParams(lp);
        addView(linearLayout);

        iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        iconView.setImageResource(mode);
        LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconView.setLayoutParams(imgLp);
        linearLayout.addView(iconView);

        textView = new TextView(getContext());
        textView.setVisibility(GONE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        textView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The caption gap is 20 units scaled through ScreenAdapter's 1080-height mapping;
        // setTextMargin can replace it.
        textLp.topMargin = ScreenAdapter.scaleH1080(20);
        textView.setLayoutParams(textLp);
        linearLayout.addView(textView);

        tipView = new ImageView(getContext());
        tipView.setVisibility(GONE);
        tipView.setImageResource(tipIcon);
        RelativeLayout.LayoutParams tipImageViewLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipImageViewLp.addRule(RelativeLayout.ABOVE, R.id.beautify_img);
        tipImageViewLp.addRule(RelativeLayout.RIGHT_OF, R.id.beautify_img);
        // The negative bottom margin pulls the badge 6dp down so it overlaps the stack's top-right
        // corner.
        tipImageViewLp.bottomMargin  = -ScreenUtils.dpToPx(6);
        // topMargin still has its default of 0 here, so leftMargin becomes 0.
        tipImageViewLp.leftMargin = tipImageViewLp.topMargin;
        tipView.setLayoutParams(tipImageViewLp);
        addView(tipView);
    }

    /**
     * Replaces the caption's top margin and requests a new layout so the stack is measured again.
     */
    public void setTextMargin(int margin){
        LinearLayout.LayoutParams textLp = (LinearLayout.LayoutParams) textView.getLayoutParams();
        textLp.topMargin = margin;
        textView.setLayoutParams(textLp);
        requestLayout();
    }
}
