/*
 * Shows a watermark preview above a horizontal list of watermark choices, and reports back through
 * SettingWaterMarkSite when the user leaves. The views are built in onPageData, not in the
 * constructors, so the preview and list exist only after the page receives its data. When the
 * views are built, a choice saved in PrefCache is mapped through
 * WaterMarkRecyclerAdapter.getWaterMarkPosition into the shared MediaTypes.watermarkIndex, which
 * decides where the list scrolls. Picking an item overwrites that index, refreshes the preview and
 * sets haveSelected. Leaving by back press, slide close or an iv_back press passes haveSelected to
 * site.openWatermarkOptions unless isFromSlider is set.
 */
package com.elnenor.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.statisticlibs.StatInitializer;

import com.elnenor.mancameramini.R;
import com.elnenor.setting.CustomView.CommonItemDecoration;
import com.elnenor.setting.adapter.WaterMarkRecyclerAdapter;
import com.elnenor.utils.SlideClosePage;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.widget.TopBarView;

import java.util.HashMap;

import album2.ImageUtils2;
import app.cache2.PrefCache;
import app.media.MediaTypes;
import app.settings.SettingWaterMarkSite;
import util2.ScreenUtils;

public class SettingWaterMarkPage extends SlideClosePage implements View.OnClickListener {
    private final Context context;
    /**
     * Set only by the two-argument constructor, which casts the given BaseSite to
     * SettingWaterMarkSite.
     */
    private SettingWaterMarkSite site;
    private TopBarView topBar;
    private RelativeLayout bodyLayout;
    private ImageView watermarkImage;
    private WaterMarkRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Becomes true on the first pick and is sent to the site under "key_have_selected".
     */
    private boolean haveSelected;
    private boolean isFromSlider;
    /**
     * Set when the page data contains "key_from_select", whatever its value. Picks are logged as
     * statistics events only when this is set.
     */
    private boolean fromSelect;

    public SettingWaterMarkPage(Context context) {
        super(context, null);
        this.context = context;
        initBackground();
    }

    public SettingWaterMarkPage(Context context, BaseSite site) {
        super(context, site);
        this.site = (SettingWaterMarkSite) site;
        this.context = context;
        initBackground();
    }

    /**
     * A null map skips the key check but still builds the page.
     */
    @Override
    public void onPageData(HashMap<String, Object> map) {
        if (map != null) {
            if (map.containsKey("key_from_select")) {
                fromSelect = true;
            }
        }
        initView();
        // Must follow initView, which creates watermarkImage.
        loadWatermarkImage();
    }

    @Override
    public void onBack() {
        goBack();
    }


    private void initBackground() {
        setBackgroundColor(Color.parseColor("#000000"));
    }

    private void loadWatermarkImage() {
        // The decorated bitmap replaces the plain drawable set in initView. If decorating returns
        // null, the plain drawable stays.
        Bitmap temp = ImageUtils2.decorateBitmap(this.context, R.drawable.ic_watermark_temp);
        if (temp != null) {
            watermarkImage.setImageBitmap(temp);
        }
    }

    private void initView() {
        RelativeLayout content = new RelativeLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Same offset as the other setting pages: status bar height plus 32 units scaled by
        // ScreenAdapter.scaleH1920.
        params.topMargin = ScreenUtils.statusBarHeight + ScreenAdapter.scaleH1920(32);
        addView(content, params);
        // A clickable layout consumes taps on its empty areas, so they do not reach views behind
        // the page.
        content.setClickable(true);
        //topbar布局
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenAdapter.scaleH1920(132));
        barParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topBar = new TopBarView(context);
        // The title_bar id gives the body a view to anchor BELOW.
        topBar.setId(R.id.title_bar);
        topBar.setTouchListener(touchListener);
        content.addView(topBar, barParams);

        RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bodyParams.addRule(RelativeLayout.BELOW, R.id.title_bar);
        bodyLayout = new RelativeLayout(context);
        content.addView(bodyLayout, bodyParams);


        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are 40dp left, 10dp top and 150dp bottom. Because the image is placed BELOW
        // title_tv, the 150dp bottom margin becomes the gap above the preview.
        titleParams.setMargins(ScreenUtils.dpToPx(40.0F), ScreenUtils.dpToPx(10.0F), 0, ScreenUtils.dpToPx(150.0F));
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        tv.setId(R.id.title_tv);
        tv.setText(context.getString(R.string.waterMark));
        tv.setTextColor(Color.argb(255, 255, 255, 255));
        bodyLayout.addView(tv, titleParams);

        // The preview height comes from ScreenUtils.getContentHeight, and CENTER_CROP fills that
        // area without distortion.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.getContentHeight());
        imageParams.setMargins(0, 0, 0, 0);
        imageParams.addRule(RelativeLayout.BELOW, R.id.title_tv);

        watermarkImage = new ImageView(context);
        watermarkImage.setId(R.id.watermark_image_iv);
        watermarkImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        watermarkImage.setImageResource(R.drawable.ic_watermark_temp);
        bodyLayout.addView(watermarkImage, imageParams);


        RelativeLayout listBgLayout = new RelativeLayout(context);
        listBgLayout.setClickable(true);
        listBgLayout.setBackgroundColor(Color.BLACK);
        // A black strip 450dp tall holds the list. It is clickable so that taps between items are
        // consumed.
        RelativeLayout.LayoutParams listBgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils.dpToPx(450.0F));
        listBgParams.addRule(RelativeLayout.BELOW, R.id.watermark_image_iv);
        listBgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bodyLayout.addView(listBgLayout, listBgParams);
        recyclerView = new RecyclerView(context);
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Keeps the list vertically centred inside the 450dp strip.
        listParams.addRule(RelativeLayout.CENTER_VERTICAL);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.addItemDecoration(new CommonItemDecoration(1));
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The saved choice is stored as a string. A missing or empty value keeps the current
        // MediaTypes.watermarkIndex, and a non-numeric value makes parseInt throw NumberFormatException.
        String index = PrefCache.getString(context, "cmr_watermark");

        if (!TextUtils.isEmpty(index))
            MediaTypes.watermarkIndex = WaterMarkRecyclerAdapter.getWaterMarkPosition(context, Integer.parseInt(index));


        // Runs after the saved value is applied. For example, a stored "3" scrolls to
        // getWaterMarkPosition(context, 3), while a missing value scrolls to whatever
        // watermarkIndex already held.
        manager.scrollToPosition(MediaTypes.watermarkIndex);
        adapter = new WaterMarkRecyclerAdapter(context, false);
        adapter.setWaterSelectListener(new WaterMarkRecyclerAdapter.OnWaterSelectListener() {
            @Override
            public void onWaterSelected(int position) {
                if (fromSelect) {
                    StatInitializer.onEventRes(context, R.string.照片美化_照片水印_水印编辑_选择照片水印);
                }
                // The choice is kept in the shared MediaTypes.watermarkIndex, not written to PrefCache
                // here.
                MediaTypes.watermarkIndex = position;
                // Position 0 shows the plain drawable. Any other position shows the same drawable
                // after decorating, so the preview is the same for all non-zero picks.
                if (position == 0) {
                    watermarkImage.setImageResource(R.drawable.ic_watermark_temp);
                } else {
                    Bitmap temp = ImageUtils2.decorateBitmap(context, R.drawable.ic_watermark_temp);
                    if (temp != null) {
                        watermarkImage.setImageBitmap(temp);
                    }
                }
                haveSelected = true;
            }
        });
        recyclerView.setAdapter(adapter);
        listBgLayout.addView(recyclerView, listParams);
    }

    /**
     * With isFromSlider set, the page leaves without reporting to the site.
     */
    private void goBack() {
        if (!isFromSlider) {
            HashMap<String, Object> data = new HashMap<>();
            // The map carries only this flag, for example {key_have_selected=true} after any pick.
            data.put("key_have_selected", haveSelected);
            site.openWatermarkOptions(context, data);
        }
    }

    private final ScaleTouchListener touchListener = new ScaleTouchListener() {
        @Override
        public void onPressed(View v, MotionEvent event) {

        }

        @Override
        public void onPressMoved(View v, MotionEvent event) {

        }

        @Override
        public void onPressCanceled(View v, MotionEvent event) {

        }

        @Override
        public void onPressEnded(View v, MotionEvent event) {
            // Only a view with id iv_back triggers an action; presses from any other view are
            // ignored.
            int id = v.getId();
            if (id == R.id.iv_back) {
                goBack();
            }

        }
    };

    @Override
    public void onClick(View v) {

    }

    public void setSliderBackListener(SettingPage.SliderBackListener callback) {

    }

    /**
     * Slide close follows the same exit path as a back press.
     */
    @Override
    protected void onSlideClose() {
        goBack();
    }

    @Override
    public void onPageResume() {

    }

    public void setIsFromSlider(boolean isFromSlider) {
        // Read by goBack on every exit path.
        this.isFromSlider = isFromSlider;
    }
}
