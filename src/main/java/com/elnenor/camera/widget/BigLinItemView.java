/*
 * Builds a black card entirely in code, with three stacked layers in the root FrameLayout: a
 * centered scrolling info column, a picture area drawn over it, and a back button drawn over both.
 * The info column holds a radar image and five label/value rows. The picture area holds the image,
 * a bottom gradient, two tip badges, a star row, a collect icon and a hidden page indicator. Value
 * texts, extra stars, the picture, the collect icon and the indicator are left empty or hidden;
 * each has an id so findViewById can reach it.
 */
package com.elnenor.camera.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.album2.customview.BlackGradient;
import com.elnenor.mancameramini.R;
import com.elnenor.utils.ScreenAdapter;

import util2.ScreenUtils;

public class BigLinItemView extends FrameLayout {
    /**
     * Creates every child view; it is the same object passed to super.
     */
    private final Context context;

    private LinearLayout infoLayout;
    private LinearLayout degreeLayout;
    private LinearLayout starLayout;
    private ImageView starImage1;
    private ImageView starImage2;
    private ImageView starImage3;
    private ImageView starImage4;
    private ImageView starImage5;
    private ImageView collectImage;
    private ImageView backImage;
    private ScrollView scrollView;
    private FrameLayout showLayout;
    private TextView selfieTipText;
    private TextView regimentTipText;
    private ImageView showImage;
    private LinearLayout pageIndicator;
    private TextView scoreText;
    private TextView modellingText;
    private TextView angleText;
    private TextView lightText;
    private TextView environmentText;
    private ImageView radarImage;

    /**
     * Only this code constructor exists, so XML inflation, which needs a (Context, AttributeSet)
     * constructor, cannot build this view.
     */
    public BigLinItemView(@NonNull Context context) {
        super(context);
        this.context=context;
        initViews();
        // The black root shows wherever the fixed-width intro column and the picture area leave
        // space uncovered.
        setBackgroundColor(Color.BLACK);
    }

    /**
     * FrameLayout draws children in add order. introLayout is the bottom layer, showLayout covers
     * its middle, and backImage, added last, sits above both, so reordering these addView calls
     * changes what overlaps what.
     */
    private void initViews() {
        // Width comes from ScreenAdapter.scaleH1080(1000) and height is full. Centering lets the
        // black root frame the column on screens wider than that.
        LayoutParams introLPs=new LayoutParams(ScreenAdapter.scaleH1080(1000),LayoutParams.MATCH_PARENT);
        introLPs.gravity= Gravity.CENTER;
        FrameLayout introLayout=new FrameLayout(context);
        introLayout.setId(R.id.fl_line_introduction);
        addView(introLayout,introLPs);

        FrameLayout.LayoutParams svLPs=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        svLPs.gravity=Gravity.CENTER_HORIZONTAL;
        scrollView=new ScrollView(context);
        scrollView.setId(R.id.sv_line_introduction);
        // Same dark grey as the back button's background.
        scrollView.setBackgroundColor(Color.parseColor("#262626"));
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setVerticalScrollBarEnabled(false);
        // Bottom padding keeps the last row clear of the lower edge when scrolled to the end.
        scrollView.setPadding(0,0,0,ScreenAdapter.scaleH1920(60));
        scrollView.setVisibility(VISIBLE);
        introLayout.addView(scrollView,svLPs);

        // ScrollView takes only one direct child, so all scrolling content goes into this single
        // vertical container.
        LayoutParams lpsTemp=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        LinearLayout svContainer=new LinearLayout(context);
        svContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(svContainer,lpsTemp);

        LinearLayout.LayoutParams infoLayoutLPs=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        infoLayout=new LinearLayout(context);
        infoLayout.setId(R.id.ll_info);
        infoLayout.setOrientation(LinearLayout.VERTICAL);
        svContainer.addView(infoLayout,infoLayoutLPs);

        // Radar image has a fixed size of scaleH1080(870) by scaleH1080(720), centered
        // horizontally.
        LinearLayout.LayoutParams radarImageLPs=new LinearLayout.LayoutParams(ScreenAdapter.scaleH1080(870),ScreenAdapter.scaleH1080(720));
        radarImageLPs.gravity=Gravity.CENTER_HORIZONTAL;
        radarImageLPs.topMargin=ScreenAdapter.scaleH1920(70);
        radarImage=new ImageView(context);
        radarImage.setId(R.id.iv_line_radar);
        radarImage.setImageResource(R.drawable.ic_line_radar);
        infoLayout.addView(radarImage,radarImageLPs);

        // All five rows share one shape: a horizontal LinearLayout indented by scaleH1080(70),
        // holding a white_60 label from a string resource and a white value TextView whose id runs
        // from tv_1 to tv_5 and whose text stays empty here.
        LinearLayout.LayoutParams tagRow1LPs=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        tagRow1LPs.leftMargin=ScreenAdapter.scaleH1080(70);
        // Only this first row takes its top margin from scaleH1080. Rows two to five use
        // scaleH1920(22).
        tagRow1LPs.topMargin=ScreenAdapter.scaleH1080(108);
        LinearLayout tagRow1=new LinearLayout(context);
        tagRow1.setOrientation(LinearLayout.HORIZONTAL);
        infoLayout.addView(tagRow1,tagRow1LPs);

        LinearLayout.LayoutParams tag1LPs=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        TextView tag1=new TextView(context);
        // Labels and values share the 12dp size and differ only in color.
        tag1.setTextColor(getResources().getColor(R.color.white_60));
        tag1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        tag1.setText(R.string.face_score);
        tagRow1.addView(tag1,tag1LPs);

        LinearLayout.LayoutParams value1LPs=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // The value sits scaleH1080(70) to the right of its label.
        value1LPs.leftMargin=ScreenAdapter.scaleH1080(70);
        scoreText=new TextView(context);
        scoreText.setId(R.id.tv_1);
        scoreText.setTextColor(getResources().getColor(R.color.white));
        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        // A max width of scaleH1080(720) makes long values wrap instead of running past the
        // column. The other four values use the same cap.
        scoreText.setMaxWidth(ScreenAdapter.scaleH1080(720));
        tagRow1.addView(scoreText,value1LPs);

        LinearLayout.LayoutParams tagRow2LPs=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        tagRow2LPs.leftMargin=ScreenAdapter.scaleH1080(70);
        tagRow2LPs.topMargin=ScreenAdapter.scaleH1920(22);
        LinearLayout tagRow2=new LinearLayout(context);
        tagRow2.setOrientation(LinearLayout.HORIZONTAL);
        infoLayout.addView(tagRow2,tagRow2LPs);

        LinearLayout.LayoutParams tag2LPs=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        TextView tag2=new TextView(context);
        tag2.setText(R.string.face_modelling);
        tag2.setTextColor(getResources().getColor(R.color.white_60));
        tag2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        tagRow2.addView(tag2,tag2LPs);

        LinearLayout.LayoutParams value2LPs=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        value2LPs.leftMargin=ScreenAdapter.scaleH1080(70);
        modellingText=new TextView(context);
        modellingText.setId(R.id.tv_2);
        modellingText.setMaxWidth(ScreenAdapter.scaleH1080(720));
        modellingText.setTextColor(Color.WHITE);
        modellingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        tagRow2.addView(modellingText,value2LPs);

        LinearLayout.LayoutParams tagRow3LPs=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        tagRow3LPs.leftMargin=ScreenAdapter.scaleH1080(70);
        tagRow3LPs.topMargin=ScreenAdapter.scaleH1920(22);
        LinearLayout tagRow3=new LinearLayout(context);
        tagRow3.setOrientation(LinearLayout.HORIZONTAL);
        infoLayout.addView(tagRow3,tagRow3LPs);

        LinearLayout.LayoutParams tag3LPs=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        TextView tag3=new TextView(context);
        tag3.setText(R.string.face_angle);
        tag3.setTextColor(getResources().getColor(R.color.white_60));
        tag3.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        tagRow3.addView(tag3,tag3LPs);

        LinearLayout.LayoutParams value3LPs=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        value3LPs.leftMargin=ScreenAdapter.scaleH1080(70);
        angleText=new TextView(context);
        angleText.setId(R.id.tv_3);
        angleText.setMaxWidth(ScreenAdapter.scaleH1080(720));
        angleText.setTextColor(Color.WHITE);
        angleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        tagRow3.addView(angleText,value3LPs);

        LinearLayout.LayoutParams tagRow4LPs=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        tagRow4LPs.leftMargin=ScreenAdapter.scaleH1080(70);
        tagRow4LPs.topMargin=ScreenAdapter.scaleH1920(22);
        LinearLayout tagRow4=new LinearLayout(context);
        tagRow4.setOrientation(LinearLayout.HORIZONTAL);
        infoLayout.addView(tagRow4,tagRow4LPs);

        LinearLayout.LayoutParams tag4LPs=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        TextView tag4=new TextView(context);
        tag4.setText(R.string.edit_light);
        tag4.setTextColor(getResources().getColor(R.color.white_60));
        tag4.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        tagRow4.addView(tag4,tag4LPs);

        LinearLayout.LayoutParams value4LPs=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        value4LPs.leftMargin=ScreenAdapter.scaleH1080(70);
        lightText=new TextView(context);
        lightText.setId(R.id.tv_4);
        lightText.setMaxWidth(ScreenAdapter.scaleH1080(720));
        lightText.setTextColor(Color.WHITE);
        lightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        tagRow4.addView(lightText,value4LPs);

        LinearLayout.LayoutParams tagRow5LPs=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        tagRow5LPs.leftMargin=ScreenAdapter.scaleH1080(70);
        tagRow5LPs.topMargin=ScreenAdapter.scaleH1920(22);
        LinearLayout tagRow5=new LinearLayout(context);
        tagRow5.setOrientation(LinearLayout.HORIZONTAL);
        infoLayout.addView(tagRow5,tagRow5LPs);

        LinearLayout.LayoutParams tag5LPs=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        TextView tag5=new TextView(context);
        tag5.setText(R.string.face_environmental);
        tag5.setTextColor(getResources().getColor(R.color.white_60));
        tag5.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        tagRow5.addView(tag5,tag5LPs);

        LinearLayout.LayoutParams value5LPs=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        value5LPs.leftMargin=ScreenAdapter.scaleH1080(70);
        environmentText=new TextView(context);
        environmentText.setId(R.id.tv_5);
        environmentText.setMaxWidth(ScreenAdapter.scaleH1080(720));
        environmentText.setTextColor(Color.WHITE);
        environmentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        tagRow5.addView(environmentText,value5LPs);

        // Full width and 4/3 of the screen width tall: a screen width of 1080 gives 1440, and 1081
        // gives 1441.33, which is truncated to 1441. Centered and added after introLayout, it
        // hides the part of the column behind it.
        FrameLayout.LayoutParams imageLayoutLPs=new LayoutParams(LayoutParams.MATCH_PARENT, (int) (ScreenUtils.getScreenWidth()*4f/3));
        imageLayoutLPs.gravity= Gravity.CENTER;
        showLayout=new FrameLayout(context);
        showLayout.setId(R.id.fl_line_show);
        addView(showLayout,imageLayoutLPs);

        // The picture fills the whole area. No image is set here.
        FrameLayout.LayoutParams imageViewLPs=new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        imageViewLPs.gravity=Gravity.CENTER;
        showImage=new ImageView(context);
        showImage.setId(R.id.iv_line_show);
        showLayout.addView(showImage,imageViewLPs);

        // Gradient strip scaleH1920(120+30) tall, pinned to the bottom. It is added after the
        // image, so it darkens the picture's lower edge behind the tips and the star row.
        LayoutParams shadowLPs=new LayoutParams(LayoutParams.MATCH_PARENT,ScreenAdapter.scaleH1920(120+30));
        shadowLPs.gravity=Gravity.BOTTOM;
        BlackGradient shadowLayout= new BlackGradient(context);
        // Fades from the half-transparent black parsed here to black_end.
        shadowLayout.setmStartColor(Color.parseColor("#7F000000"));
        shadowLayout.setmEndColor(getResources().getColor(R.color.black_end));
        shadowLayout.setmIsOpaqueFirst(true);
        showLayout.addView(shadowLayout,shadowLPs);

        // Tips sit bottom-left with a scaleH1920(90) bottom margin, which lifts them above the
        // star row's scaleH1920(20). Both rows share the scaleH1080(36) left inset, so they line
        // up.
        LayoutParams tipLPs=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        tipLPs.bottomMargin=ScreenAdapter.scaleH1920(90);
        tipLPs.leftMargin=ScreenAdapter.scaleH1080(36);
        tipLPs.gravity=Gravity.BOTTOM;
        LinearLayout tipLayout=new LinearLayout(context);
        tipLayout.setOrientation(LinearLayout.HORIZONTAL);
        showLayout.addView(tipLayout,tipLPs);

        // Fixed height of scaleH1920(54) with centered text, so the white background forms a badge
        // whose width is the text plus scaleH1080(14) of padding on each side.
        LinearLayout.LayoutParams selfieTipLPs=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,ScreenAdapter.scaleH1920(54));
        selfieTipText=new TextView(context);
        selfieTipText.setId(R.id.tv_takepic_tip_1);
        selfieTipText.setBackgroundColor(Color.WHITE);
        selfieTipText.setGravity(Gravity.CENTER);
        selfieTipText.setPadding(ScreenAdapter.scaleH1080(14),0,ScreenAdapter.scaleH1080(14),0);
        // Tip text is 11dp, smaller than the 12dp info rows.
        selfieTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
        selfieTipText.setTextColor(Color.BLACK);
        selfieTipText.setText(R.string.face_selfie);
        tipLayout.addView(selfieTipText,selfieTipLPs);

        LinearLayout.LayoutParams regimentTipLPs=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,ScreenAdapter.scaleH1920(54));
        // Leaves a scaleH1080(14) gap between the two badges.
        regimentTipLPs.leftMargin=ScreenAdapter.scaleH1080(14);
        regimentTipText=new TextView(context);
        regimentTipText.setId(R.id.tv_takepic_tip_2);
        regimentTipText.setBackgroundColor(Color.WHITE);
        regimentTipText.setGravity(Gravity.CENTER);
        regimentTipText.setPadding(ScreenAdapter.scaleH1080(14),0,ScreenAdapter.scaleH1080(14),0);
        regimentTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
        regimentTipText.setTextColor(Color.BLACK);
        regimentTipText.setText(R.string.adapter_line_regiment_need);
        tipLayout.addView(regimentTipText,regimentTipLPs);


        // Star row, from left to right: a label, the star group and a trailing arrow image.
        LayoutParams degreeLayoutLPs=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        degreeLayoutLPs.gravity=Gravity.BOTTOM;
        degreeLayoutLPs.leftMargin=ScreenAdapter.scaleH1080(36);
        degreeLayoutLPs.bottomMargin=ScreenAdapter.scaleH1920(20);
        degreeLayout=new LinearLayout(context);
        degreeLayout.setId(R.id.ll_line_degree);
        degreeLayout.setOrientation(LinearLayout.HORIZONTAL);
        showLayout.addView(degreeLayout,degreeLayoutLPs);

        LinearLayout.LayoutParams textLPs=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        TextView degreeText = new TextView(context);
        degreeText.setTextColor(Color.WHITE);
        // At 14dp, the largest text in the view.
        degreeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        degreeText.setText(R.string.line_star);
        degreeLayout.addView(degreeText, textLPs);

        LinearLayout.LayoutParams starLayoutLPs=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        starLayout=new LinearLayout(context);
        starLayout.setId(R.id.ll_line_star);
        starLayout.setOrientation(LinearLayout.HORIZONTAL);
        degreeLayout.addView(starLayout, starLayoutLPs);

        // Only the first star is visible. Stars two to five start GONE, so they take no space
        // until their ids are used to reveal them.
        LinearLayout.LayoutParams starSong=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        starImage1=new ImageView(context);
        starImage1.setId(R.id.iv_line_star_1);
        starImage1.setImageResource(R.drawable.ic_line_star);
        starLayout.addView(starImage1,starSong);

        LinearLayout.LayoutParams starSong2=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        starImage2=new ImageView(context);
        starImage2.setId(R.id.iv_line_star_2);
        starImage2.setImageResource(R.drawable.ic_line_star);
        starImage2.setVisibility(GONE);
        starLayout.addView(starImage2,starSong2);

        LinearLayout.LayoutParams starSong3=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        starImage3=new ImageView(context);
        starImage3.setId(R.id.iv_line_star_3);
        starImage3.setImageResource(R.drawable.ic_line_star);
        starImage3.setVisibility(GONE);
        starLayout.addView(starImage3,starSong3);

        LinearLayout.LayoutParams starSong4=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        starImage4=new ImageView(context);
        starImage4.setId(R.id.iv_line_star_4);
        starImage4.setImageResource(R.drawable.ic_line_star);
        starImage4.setVisibility(GONE);
        starLayout.addView(starImage4,starSong4);

        LinearLayout.LayoutParams starSong5=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        starImage5=new ImageView(context);
        starImage5.setId(R.id.iv_line_star_5);
        starImage5.setImageResource(R.drawable.ic_line_star);
        starImage5.setVisibility(GONE);
        starLayout.addView(starImage5,starSong5);

        LinearLayout.LayoutParams toLayoutLPs=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // Bottom gravity lines the arrow up with the lower edge of its neighbours in the row.
        toLayoutLPs.gravity=Gravity.BOTTOM;
        ImageView toImage=new ImageView(context);
        toImage.setImageResource(R.drawable.ic_to_line_introduction);
        degreeLayout.addView(toImage,toLayoutLPs);

        // No drawable is set and no padding is given, so with WRAP_CONTENT this icon measures zero
        // until it gets an image. It sits flush in the bottom-right corner, the same corner the
        // page indicator uses with its own margins.
        LayoutParams collectLPs=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        collectLPs.gravity=Gravity.BOTTOM|Gravity.RIGHT;
        collectImage=new ImageView(context);
        collectImage.setId(R.id.iv_collect);
        showLayout.addView(collectImage,collectLPs);

        // The indicator starts GONE and has no children added here.
        LayoutParams pageIndicatorLPs=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        pageIndicatorLPs.gravity=Gravity.BOTTOM|Gravity.RIGHT;
        pageIndicatorLPs.rightMargin=ScreenAdapter.scaleH1080(36);
        pageIndicatorLPs.bottomMargin=ScreenAdapter.scaleH1920(20);
        pageIndicator=new LinearLayout(getContext());
        pageIndicator.setVisibility(GONE);
        pageIndicator.setId(R.id.ll_page_indicator);
        pageIndicator.setOrientation(LinearLayout.HORIZONTAL);
        showLayout.addView(pageIndicator,pageIndicatorLPs);

        // Default FrameLayout gravity puts the back button at the root's top-left. Being added
        // last, it draws over the picture area and the intro column.
        LayoutParams backLPs=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        backImage=new ImageView(context);
        backImage.setId(R.id.iv_line_back);
        backImage.setBackgroundColor(Color.parseColor("#262626"));
        backImage.setImageResource(R.drawable.ic_line_back);
        addView(backImage,backLPs);
    }
}
