/*
 * Stacks a full-size RecyclerViewV2 under a centered overlay that holds a spinning loading
 * indicator and a failure panel with retry text. initViews builds every child once, and
 * setLoadingMode then toggles which overlay children are visible: mode 1 shows the spinner, mode 2
 * shows the failure panel, and any other value hides both. Each private setter drives one child
 * and records the flag it was given. Callers attach retry handling through
 * setLoadingAgainTouchLisenner.
 */
package com.elnenor.resourceShop.customView;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.mancameramini.R;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ViewAnimations;
import com.elnenor.widget.LoadingView;
import com.elnenor.widget.RecyclerViewV2;

import util2.ScreenUtils;

public class ThemePageView extends RelativeLayout {


    /**
     * Holds the last value passed to setFirstLoading. The constructor's setLoadingMode(0) sets it
     * to false.
     */
    private boolean firstLoading = true;
    private boolean netWorked = true;

    public RecyclerViewV2 recyclerView;
    private RelativeLayout loadingContainer;
    private LinearLayout failContainer;
    private LoadingView loadingView;
    private TextView loadAgainText;

    public ThemePageView(Context context){
        super(context);
        initViews(context);
        // Must follow initViews, because the mode setters dereference loadingView and
        // failContainer. Mode 0 starts with both of them hidden.
        setLoadingMode(0); /** 0 无 */
    }

    private void initViews(Context context){
        /**添加子控件*/
        //recycleView
        recyclerView = new RecyclerViewV2(context);
        RelativeLayout.LayoutParams recyclerViewLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        recyclerViewLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Added first, so the loading container added next is drawn above the list.
        addView(recyclerView,recyclerViewLP);


        //加载状态容器
        loadingContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams loadingContainerLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        loadingContainerLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Stays visible in every mode. Only its children, failContainer and loadingView, are shown
        // or hidden.
        addView(loadingContainer,loadingContainerLP);

        //加载失败
        failContainer = new LinearLayout(context);
        failContainer.setOrientation(LinearLayout.VERTICAL);
        failContainer.setBackgroundColor(0xFF000000);
        RelativeLayout.LayoutParams failContainerLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        failContainerLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        failContainer.setLayoutParams(failContainerLP);
        loadingContainer.addView(failContainer);

        ImageView failIcon = new ImageView(context);
        failIcon.setImageResource(R.drawable.ic_loadfail);
        LinearLayout.LayoutParams failIconLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        failIconLP.setMargins(0,0,0, ScreenUtils.toPixel(58));
        failIconLP.gravity = Gravity.CENTER_HORIZONTAL;
        failContainer.addView(failIcon,failIconLP);

        TextView failText = new TextView(context);
        failText.setText(R.string.loading_fail);
        failText.setTextColor(Color.parseColor("#8c8c8c"));
        failText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams failTextLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        failTextLP.setMargins(0,0,0, ScreenUtils.toPixel(106));
        failTextLP.gravity = Gravity.CENTER_HORIZONTAL;
        failContainer.addView(failText,failTextLP);


        loadAgainText = new TextView(context);
        loadAgainText.setText(R.string.loading_again);
        loadAgainText.setTextColor(Color.parseColor("#196eff"));
        loadAgainText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LinearLayout.LayoutParams loadAgainTextLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        loadAgainTextLP.setMargins(0,0,0, ScreenUtils.toPixel(238));
        loadAgainTextLP.gravity = Gravity.CENTER_HORIZONTAL;
        failContainer.addView(loadAgainText,loadAgainTextLP);

        ///正在加载界面
        loadingView = new LoadingView(getContext(), ScreenUtils.toPixel(54), Color.parseColor("#196eff"), ScreenUtils.toPixel(6));
        RelativeLayout.LayoutParams loadLP = new RelativeLayout.LayoutParams(ScreenUtils.toPixel(60), ScreenUtils.toPixel(60));
        loadLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(loadLP);
        loadingContainer.addView(loadingView);
    }

    //  加载数据中
    private void setFirstLoading(boolean firstLoading){
        // When true, the indicator is shown and starts spinning. When false, the view's animation
        // is cleared before the view is hidden, so the indicator is both stopped and gone.
        if (firstLoading){
            loadingView.setVisibility(View.VISIBLE);
            ViewAnimations.spin(loadingView, 1000);
        }else{
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
        }
        this.firstLoading = firstLoading;
    }

    //网络是否连接
    private void setNetWorked(boolean by){
        // When true, only the failure panel is hidden and loadingView stays as set earlier. When
        // false, loadingView is also stopped and hidden, so the failure panel never shows together
        // with the spinner.
        if (by){ failContainer.setVisibility(View.GONE); }
        else {
            loadingView.clearAnimation();
            loadingView.setVisibility(View.GONE);
            failContainer.setVisibility(View.VISIBLE);
        }
        netWorked = by;
    }

    public void setLoadingAgainTouchLisenner(ScaleTouchListener loadingAgainTouchLisenner){
        // Only the retry text receives the listener. setOnTouchListener keeps a single listener,
        // so a second call replaces the first.
        loadAgainText.setOnTouchListener(loadingAgainTouchLisenner);
    }

    //设置加载模式
    public void setLoadingMode(int mode){
        // Mode 1 calls setFirstLoading(true) and then setNetWorked(true); the second call does not
        // touch loadingView, so the spinner keeps running with the panel hidden. Mode 2 ends with
        // the spinner gone and the panel shown. Mode 0 and any other value, negatives included,
        // end with both hidden, leaving only the recycler view visible.
        switch (mode){
          case 1:
              setFirstLoading(true);
              setNetWorked(true);
              break;
          case 2:
              setFirstLoading(false);
              setNetWorked(false);
              break;
          default:
              setFirstLoading(false);
              setNetWorked(true);
              break;
          }

    }
}
