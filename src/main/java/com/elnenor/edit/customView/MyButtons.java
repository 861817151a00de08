/*
 * A button view that stacks an icon above an optional white text label inside a centred vertical
 * LinearLayout, with a hidden badge image placed above and to the right of that group. The
 * constructor stores the icon and margin values before calling initViews, which reads them while
 * building the children. The text stays hidden until showText sets and reveals it.
 */
package com.elnenor.edit.customView;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.mancameramini.R;

import util2.ScreenUtils;

public class MyButtons extends RelativeLayout {
    protected ImageView icon;
    protected TextView text;
    protected int iconRes;
    protected int spacing;
    protected int textTopMargin;
    protected int badgeResId=-1;
    protected ImageView badge;
    protected boolean checked=true;

    public MyButtons(Context context, int iconRes, int spacing, int textTopMargin) {
        super(context);
        this.iconRes = iconRes;
        this.spacing = spacing;
        this.textTopMargin = textTopMargin;
        initViews(iconRes);

    }

    public void showText(String txt) {
        text.setVisibility(VISIBLE);
        text.setText(txt);
    }


    protected void initViews(int iconRes) {


        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        // The id lets the badge's ABOVE and RIGHT_OF rules point at this group.
        linearLayout.setId(R.id.beautify_img);
        LayoutParams allLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        allLp.addRule(CENTER_IN_PARENT);
        linearLayout.setLayoutParams(allLp);
        addView(linearLayout);

        icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.CENTER);
        icon.setImageResource(iconRes);
        LinearLayout.LayoutParams icLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        icon.setLayoutParams(icLp);
        linearLayout.addView(icon);

        text = new TextView(getContext());
        text.setVisibility(GONE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        text.setTextColor(0xffffffff);

        LinearLayout.LayoutParams txLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // textTopMargin is assigned in the constructor before initViews runs, so this margin uses
        // the passed value.
        txLp.topMargin = textTopMargin;
        text.setLayoutParams(txLp);
        linearLayout.addView(text);


        badge=new ImageView(getContext());
        badge.setVisibility(GONE);
        // A value of -1 means no badge image is set; the badge stays GONE here in either case.
        if(badgeResId!=-1){
            badge.setImageResource(badgeResId);
        }
        LayoutParams bdLp=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        bdLp.addRule(RelativeLayout.ABOVE,R.id.beautify_img);
        bdLp.addRule(RelativeLayout.RIGHT_OF,R.id.beautify_img);
        // The negative bottom margin pulls the badge down by a scaled 6 px, so it overlaps the
        // group's top-right corner.
        bdLp.bottomMargin=- ScreenUtils.scalePx(6);
        // Copies topMargin, which is still 0 on these freshly created params.
        bdLp.leftMargin=bdLp.topMargin;
        badge.setLayoutParams(bdLp);
        addView(badge);

    }

    /**
     * Reuses the existing LinearLayout params and then asks for a new layout, so the changed
     * margin takes effect after the views are built.
     */
    public void setTextMargin(int margin) {
        LinearLayout.LayoutParams margin1 = (LinearLayout.LayoutParams) text.getLayoutParams();
        margin1.topMargin = margin;
        text.setLayoutParams(margin1);
        requestLayout();
    }
}
