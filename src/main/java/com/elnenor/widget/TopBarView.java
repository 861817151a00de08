/*
 * Top bar with a back arrow on the left and a centred title that starts hidden. Every constructor
 * funnels into the three-argument one, which calls initViews once. The fixed ids let other code
 * find the bar and its back button.
 */
package com.elnenor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.mancameramini.R;
import com.elnenor.utils.ScreenAdapter;

public class TopBarView extends RelativeLayout {
    private ImageView backButton;
    private TextView titleView;

    public TopBarView(Context context) {
        this(context, null);
    }

    private void initViews() {
        setId(R.id.rl_top_bar);

        LayoutParams backParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backButton = new ImageView(getContext());
        backButton.setId(R.id.iv_back);
        // Left padding insets the arrow from the edge while its touch area, which includes
        // padding, still reaches the edge.
        backButton.setPadding(ScreenAdapter.scaleH1080(30), 0, 0, 0);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backButton.setImageResource(R.drawable.ic_back);
        addView(backButton, backParams);

        titleView = new TextView(getContext());
        titleView.setVisibility(View.GONE);
        LayoutParams titleParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(titleView, titleParams);
    }

    public void setTouchListener(OnTouchListener listener) {
        // Only the back button receives the listener; the title gets none.
        if (backButton != null)
            backButton.setOnTouchListener(listener);
    }

    public TopBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
}
