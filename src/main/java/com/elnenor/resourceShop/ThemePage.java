/*
 * Runs a resource-shop screen: a title bar with back and manage buttons, a scrolling strip of
 * filter, light-effect and text tabs with red new-content dots, and a ViewPager holding one
 * pull-to-refresh list per section. onPageData picks the starting tab and calls initSections,
 * which builds one section in type-only mode or three in filter, light, text order and sends the
 * first template-list requests. One ReqListener per type turns responses into ThemeUnlockState
 * items, saves each theme to the local database and updates the page view that getPageView finds
 * by its position tag. The sections list, per-type page counters, requesting flags and tabIndex
 * are shared by the adapter, listeners and callbacks, and tapping an item overlays a
 * ThemeIntroPage.
 */
package com.elnenor.resourceShop;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import net.ellazo.AccessChecker;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.BaseStatusPage;
import cn.garmevio.materialcenter.api.listener.ReqListener;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.statisticlibs.StatInitializer;

import com.elnenor.framework.PageRouter;
import com.elnenor.mancameramini.R;
import com.elnenor.resource.ResType;
import com.elnenor.resource.ThemeRes;
import com.elnenor.resource.ResLocks;
import com.elnenor.resource.ThemeResDao;
import com.elnenor.resourceShop.adapter.ThemeListAdapter;
import com.elnenor.resourceShop.customView.RecyClerSpacesFirstIemdivider;
import com.elnenor.resourceShop.customView.ThemePageView;
import com.elnenor.resourceShop.entity.ResDownMsg;
import com.elnenor.resourceShop.entity.ThemeResEntity;
import com.elnenor.resourceShop.entity.ThemeResEntityList;
import com.elnenor.setting.AppUserMode;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.widget.RecyclerViewV2;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.resource.ResGroup;
import app.resource.ThemeUnlockState;

import app.ui2.CameraPatchDialog;

import app.resource.site.ThemeIntroSite;
import app.resource.site.ThemeSite;

import app.database.DatabaseManager;

import app.materialapi.MaterialCenterApi;

import app.cache2.PrefCache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

import util2.ScreenUtils;

/**
 * 素材商店主页面
 */
public class ThemePage extends BaseStatusPage {


    /**
     * Context stored at construction and passed to every PrefCache, MaterialCenterApi, ThemeResDao
     * and DatabaseManager call in the class. It is assigned in the constructor body, after the
     * field initializers below have already run.
     */
    private Context context;
    /**
     * The site given to the constructor, cast to ThemeSite, so any other BaseSite type makes the
     * constructor throw ClassCastException. onBack hands results back through its openPage, and
     * the manage button opens the next screen through its openFromPage.
     */
    private final ThemeSite host;
    /**
     * Stays null unless onPageData receives a "user_mode" entry. Only filterListener reads it, to
     * drop filter themes whose m_theme_user_mode does not match; the light-effect and text
     * listeners ignore it.
     */
    private AppUserMode userMode = null;

    /**
     * Order matters here. ScreenUtils.init runs before initViews because the layout code reads
     * dpToPx and statusBarHeight. recycledPages must exist before the pager can instantiate a
     * page. The listener fields used by initViews are already set, because field initializers run
     * before this constructor body. The handler is created last, which is still early enough: only
     * initSections uses it, and that runs from onPageData.
     */
    public ThemePage(Context context, BaseSite site) {
        super(context, site);
        this.host = (ThemeSite) site;
        this.context = context;
        // Opaque black page background. The title bar and the list headers use the same color, so
        // the areas between them blend in.
        setBackgroundColor(0xFF000000);
        // Subscribes onEvent to ResDownMsg posts. onPageResume unregisters it, so the page stays
        // subscribed from construction until that teardown.
        EventBus.getDefault().register(this);
        ScreenUtils.init(context);
        // Pool of ThemePageView instances handed back by destroyItem and taken again by
        // instantiateItem. It is built before initViews attaches the adapter.
        recycledPages = new ArrayList<>();
        initViews(context);
        // The no-argument Handler binds to the looper of the thread that builds the page.
        // initSections uses it to delay the first three requests, so they run on that thread.
        handler = new Handler();

    }

    private LinearLayout rootLayout;
    private RelativeLayout titleBar;
    private ImageView backButton;
    private ImageView manageButton;
    private HorizontalScrollView tabScrollView;
    private RelativeLayout filterTab;
    private RelativeLayout lightEffectTab;
    private RelativeLayout textTab;
    private TextView filterText;
    private TextView lightEffectText;
    private TextView textText;
    private View filterRedDot;
    private View lightEffectRedDot;
    private View textRedDot;
    private ViewPager pager;
    private ThemePageView currentPage;
    /**
     * Index of the selected pager page, and also of the section shown: 0 filter, 1 light effect, 2
     * text in normal mode. In type-only mode it stays 0 because there is only one section. Request
     * routing, the retry listener, onEvent and the edge-swipe check all read it.
     */
    private int tabIndex = 0;//当前所在页面位置

    /**
     * Builds the whole view tree at once, before any data exists: a vertical rootLayout holding
     * the title bar, the tab strip inside a HorizontalScrollView, and the ViewPager. Every tab and
     * button shares clickListener. Red dots are set from stored versions before the pager is
     * attached, and the pager starts with zero pages because sections is still null.
     */
    private void initViews(Context context) {

        //根布局
        rootLayout = new LinearLayout(this.context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // rootLayout fills this page, and later overlays such as the intro page are added beside
        // it as siblings.
        addView(rootLayout, layoutParams);

        //标题栏，子视图：返回按钮，素材管理按钮
        titleBar = new RelativeLayout(this.context);
        titleBar.setId(R.id.title_bar);
        titleBar.setBackgroundColor(0xFF000000);
        // Title bar is 44dp tall. The top margin equal to the status bar height pushes it below
        // the system status bar.
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(44));
        titleLayoutParams.setMargins(0, ScreenUtils.statusBarHeight, 0, 0);
        rootLayout.addView(titleBar, titleLayoutParams);
        //返回按钮
        backButton = new ImageView(this.context);
        backButton.setId(R.id.iv_back);
        backButton.setImageResource(R.drawable.ic_back);
        backButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        backButton.setOnClickListener(clickListener);
        // Each title button is a 44dp square touch target. CENTER_INSIDE keeps the icon unscaled
        // or shrunk within that square.
        RelativeLayout.LayoutParams back_params = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(44), ScreenUtils.dpToPx(44));
        back_params.leftMargin = ScreenUtils.dpToPx(4);
        back_params.addRule(RelativeLayout.CENTER_VERTICAL);
        titleBar.addView(backButton, back_params);

        //管理按钮
        manageButton = new ImageView(this.context);
        manageButton.setId(R.id.iv_manage);
        manageButton.setImageResource(R.drawable.ic_manage);
        manageButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        manageButton.setOnClickListener(clickListener);
        RelativeLayout.LayoutParams mg_params = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(44), ScreenUtils.dpToPx(44));
        // The manage button is pinned to the right edge and the back button keeps the default left
        // position, both vertically centred in the bar.
        mg_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mg_params.addRule(RelativeLayout.CENTER_VERTICAL);
        mg_params.rightMargin = ScreenUtils.dpToPx(4);
        titleBar.addView(manageButton, mg_params);

        tabScrollView = new HorizontalScrollView(getContext());
        LinearLayout tabContainer = new LinearLayout(this.context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The tab strip scrolls sideways when the three fixed-width tabs are wider than the
        // screen, with no visible scrollbar.
        tabScrollView.setHorizontalScrollBarEnabled(false);
        tabScrollView.addView(tabContainer, layoutParams1);
        LinearLayout.LayoutParams scroll_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The strip's left and top margins are scaled through ScreenAdapter, unlike the title bar,
        // which uses dp.
        scroll_params.setMargins(ScreenAdapter.scaleH1080(40), ScreenAdapter.scaleH1920(15), 0, 0);
        rootLayout.addView(tabScrollView, scroll_params);

        //滤镜tab按钮
        filterTab = new RelativeLayout(this.context);
        filterTab.setId(R.id.rl_filter);
        filterTab.setOnClickListener(clickListener);
        // Each tab gets the same fixed scaled width of 252 with wrap-content height. The label
        // inside has a scaled height of 150, which sets the tab height.
        LinearLayout.LayoutParams filString = new LinearLayout.LayoutParams(ScreenAdapter.scaleH1080(252), ViewGroup.LayoutParams.WRAP_CONTENT);
        tabContainer.addView(filterTab, filString);
        filterText = new TextView(this.context);
        filterText.setId(R.id.tv_filter);
        filterText.setText(R.string.Filters);
        filterText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        filterText.setTextColor(getResources().getColor(R.color.white));
        filterText.setGravity(Gravity.CENTER);
        // The label's right padding of 84 scaled units keeps its text clear of the red dot, which
        // is placed against the tab's right edge with a 70-unit margin and not next to the text.
        filterText.setPadding(0, 0, ScreenAdapter.scaleH1080(84), 0);
        RelativeLayout.LayoutParams filter_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenAdapter.scaleH1920(150));

        filterTab.addView(filterText, filter_params);
        filterRedDot = new View(this.context);
        filterRedDot.setId(R.id.radio_red_filter);
        filterRedDot.setBackgroundResource(R.drawable.shape_red_radius_10);
        // Every red dot starts hidden. updateRedDots, called at the end of initViews, shows it
        // when the stored versions differ.
        filterRedDot.setVisibility(View.GONE);
        RelativeLayout.LayoutParams red_filter_params = new RelativeLayout.LayoutParams(ScreenAdapter.scaleH1080(20), ScreenAdapter.scaleH1920(20));
        red_filter_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        red_filter_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The dot sits 26 scaled units from the tab top and 70 from its right edge. The
        // light-effect and text tabs repeat this same geometry.
        red_filter_params.setMargins(0, ScreenAdapter.scaleH1920(26), ScreenAdapter.scaleH1080(70), 0);
        filterTab.addView(filterRedDot, red_filter_params);

        //轻特效tab按钮
        lightEffectTab = new RelativeLayout(this.context);
        lightEffectTab.setId(R.id.rl_LightEffect);
        lightEffectTab.setOnClickListener(clickListener);
        LinearLayout.LayoutParams effectString = new LinearLayout.LayoutParams(ScreenAdapter.scaleH1080(252), ViewGroup.LayoutParams.WRAP_CONTENT);
        tabContainer.addView(lightEffectTab, effectString);
        lightEffectText = new TextView(this.context);
        lightEffectText.setId(R.id.tv_LightEffect);
        lightEffectText.setText(R.string.Light);
        lightEffectText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        lightEffectText.setTextColor(getResources().getColor(R.color.white));
        lightEffectText.setGravity(Gravity.CENTER);
        lightEffectText.setPadding(0, 0, ScreenAdapter.scaleH1080(84), 0);
        RelativeLayout.LayoutParams light_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenAdapter.scaleH1920(150));
        lightEffectTab.addView(lightEffectText, light_params);
        lightEffectRedDot = new View(this.context);
        lightEffectRedDot.setId(R.id.radio_red_lightEffect);
        lightEffectRedDot.setBackgroundResource(R.drawable.shape_red_radius_10);
        lightEffectRedDot.setVisibility(View.GONE);
        RelativeLayout.LayoutParams red_light_params = new RelativeLayout.LayoutParams(ScreenAdapter.scaleH1080(20), ScreenAdapter.scaleH1920(20));
        red_light_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        red_light_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        red_light_params.setMargins(0, ScreenAdapter.scaleH1920(26), ScreenAdapter.scaleH1080(70), 0);
        lightEffectTab.addView(lightEffectRedDot, red_light_params);

        //文字tab按钮
        textTab = new RelativeLayout(this.context);
        textTab.setId(R.id.rl_textRes);
        textTab.setOnClickListener(clickListener);
        LinearLayout.LayoutParams textTabString = new LinearLayout.LayoutParams(ScreenAdapter.scaleH1080(252), ViewGroup.LayoutParams.WRAP_CONTENT);
        tabContainer.addView(textTab, textTabString);
        textText = new TextView(this.context);
        textText.setId(R.id.tv_textRes);
        textText.setText(R.string.Attitude);
        textText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        textText.setTextColor(getResources().getColor(R.color.white));
        textText.setGravity(Gravity.CENTER);
        textText.setPadding(0, 0, ScreenAdapter.scaleH1080(84), 0);
        RelativeLayout.LayoutParams text_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenAdapter.scaleH1920(150));
        textTab.addView(textText, text_params);
        textRedDot = new View(this.context);
        textRedDot.setId(R.id.radio_red_text);
        textRedDot.setBackgroundResource(R.drawable.shape_red_radius_10);
        textRedDot.setVisibility(View.GONE);
        RelativeLayout.LayoutParams red_text_params = new RelativeLayout.LayoutParams(ScreenAdapter.scaleH1080(20), ScreenAdapter.scaleH1920(20));
        red_text_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        red_text_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        red_text_params.setMargins(0, ScreenAdapter.scaleH1920(26), ScreenAdapter.scaleH1080(70), 0);
        textTab.addView(textRedDot, red_text_params);
        //更新红点
        updateRedDots();

        pager = new ViewPager(this.context);
        pager.setId(R.id.viewpage_resManage);
        // getCount reads sections, which is null here, so the pager shows nothing until onPageData
        // calls notifyDataSetChanged after initSections.
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pageChangeListener);
        // Full width and wrap-content height inside the vertical rootLayout, so the pager takes
        // the space under the tab strip.
        LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(pager, pageParams);
    }


    /**
     * Tells views apart by comparing identity with the stored fields, so a view must be both
     * assigned to its field and given this listener to respond.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                // Goes through onBack, not straight to the host, so an open intro overlay gets the
                // back action first.
                ThemePage.this.onBack();
            } else if (v == manageButton) {
                // Logs the manage-button tap through the statistics library before building the
                // navigation params.
                StatInitializer.onEventRes(context,R.string.素材商店_素材商店主页_素材商店主页面_打开素材管理);
                HashMap<String, Object> map = new HashMap<>();
                // "typeOnly" is always forwarded. "type" is added only in type-only mode with a
                // non-empty sections list, since only then does section 0 define the single shown
                // type.
                map.put("typeOnly",isTypeOnly);
                if (isTypeOnly && !sections.isEmpty()) {
                    ResType type = sections.get(0).type;
                    // A TEXT section is narrowed by textType: "water" sends TEXT_WATERMARK and
                    // "attitude" sends TEXT_ATTITUTE. A null or other textType leaves it as plain
                    // TEXT. For example, if onPageData got textType "water" and resType TEXT with
                    // typeOnly true, the map carries type TEXT_WATERMARK.
                    if (type == ResType.TEXT) {
                        if ("water".equals(textType)) {
                            type = ResType.TEXT_WATERMARK;
                        } else if ("attitude".equals(textType)) {
                            type = ResType.TEXT_ATTITUTE;
                        }
                    }
                    map.put("type", type);
                }
                // The current tab index goes along as "key_pos". In type-only mode it is always 0.
                map.put("key_pos",tabIndex);
                host.openFromPage(map);
            } else if (v == filterTab) {
                // Tab clicks only move the pager. Tab colours, dot clearing and tabIndex are all
                // updated in pageChangeListener.onPageSelected.
                pager.setCurrentItem(0);
            } else if (v == lightEffectTab) {
                pager.setCurrentItem(1);
            } else if (v == textTab) {
                pager.setCurrentItem(2);
            }
        }
    };

    /**
     * Highlights the shown tab and marks its content as seen. In type-only mode it keeps only the
     * tab matching resType visible, and a null resType changes nothing. Otherwise pos 0, 1, 2
     * selects filter, light effect or text. The selected label is fully opaque white and the
     * others are 0x4C alpha white, about 30% (76/255). Marking as seen copies the matching
     * "new_store_*_version" preference into "old_store_*_version", the pair updateRedDots
     * compares.
     */
    private void updateTabColors(int pos, ResType resType) {
        if (isTypeOnly) {
            if (resType != null) {
                if (resType == ResType.FILTER) {

                    // This label starts white anyway. In type-only mode the visible change is
                    // hiding the other two tabs.
                    filterText.setTextColor(Color.parseColor("#FFFFFFFF"));
                    lightEffectTab.setVisibility(View.GONE);
                    textTab.setVisibility(View.GONE);
                    //当前页为滤镜管理页时，红点隐藏
                    filterRedDot.setVisibility(View.GONE);
                    //记录已查看的版本号
                    PrefCache.putString(context, "old_store_filter_version", PrefCache.getString(context, "new_store_filter_version"));
                    // Saved right after each put, so the seen version is committed at once.
                    PrefCache.save(context);

                } else if (resType == ResType.LIGHT_EFFECT) {
                    filterTab.setVisibility(View.GONE);
                    lightEffectText.setTextColor(Color.parseColor("#FFFFFFFF"));
                    textTab.setVisibility(View.GONE);
                    lightEffectRedDot.setVisibility(View.GONE);
                    //当前页为轻特效管理页时，红点隐藏
                    //记录已查看的版本号
                    PrefCache.putString(context, "old_store_light_effect_version", PrefCache.getString(context, "new_store_light_effect_version"));
                    PrefCache.save(context);

                } else if (resType == ResType.TEXT) {
                    filterTab.setVisibility(View.GONE);
                    lightEffectTab.setVisibility(View.GONE);
                    textText.setTextColor(Color.parseColor("#FFFFFFFF"));

                    textRedDot.setVisibility(View.GONE);
                    //当前页为文字管理页时，红点隐藏
                    //记录已查看的版本号
                    PrefCache.putString(context, "old_store_text_version", PrefCache.getString(context, "new_store_text_version"));
                    PrefCache.save(context);
                }
            }

            if (!TextUtils.isEmpty(PrefCache.getString(context, "old_store_filter_version")) &&
                    !TextUtils.isEmpty(PrefCache.getString(context, "new_store_filter_version")) &&
                    PrefCache.getString(context, "old_store_filter_version").equals(PrefCache.getString(context, "new_store_filter_version"))) {
                if (!TextUtils.isEmpty(PrefCache.getString(context, "old_store_light_effect_version")) &&
                        !TextUtils.isEmpty(PrefCache.getString(context, "new_store_light_effect_version")) &&
                        PrefCache.getString(context, "old_store_light_effect_version").equals(PrefCache.getString(context, "new_store_light_effect_version"))) {

                    if (!TextUtils.isEmpty(PrefCache.getString(context, "old_store_text_version")) &&
                            !TextUtils.isEmpty(PrefCache.getString(context, "new_store_text_version")) &&
                            PrefCache.getString(context, "old_store_text_version").equals(PrefCache.getString(context, "new_store_text_version"))) {
                    }
                }
            }
        } else {
            // The positions follow the fixed section order built by initSections in normal mode: 0
            // filter, 1 light effect, 2 text.
            if (pos == 0) {
                filterText.setTextColor(Color.parseColor("#FFFFFFFF"));
                // 0x4C alpha on white dims the two unselected labels to about 30% opacity.
                lightEffectText.setTextColor(Color.parseColor("#4CFFFFFF"));
                textText.setTextColor(Color.parseColor("#4CFFFFFF"));
                //当前页为滤镜管理页时，红点隐藏
                filterRedDot.setVisibility(View.GONE);
                //记录已查看的版本号
                PrefCache.putString(context, "old_store_filter_version", PrefCache.getString(context, "new_store_filter_version"));
                PrefCache.save(context);

            } else if (pos == 1) {
                filterText.setTextColor(Color.parseColor("#4CFFFFFF"));
                lightEffectText.setTextColor(Color.parseColor("#FFFFFFFF"));
                textText.setTextColor(Color.parseColor("#4CFFFFFF"));
                //当前页为轻特效管理页时，红点隐藏
                lightEffectRedDot.setVisibility(View.GONE);

                //记录已查看的版本号
                PrefCache.putString(context, "old_store_light_effect_version", PrefCache.getString(context, "new_store_light_effect_version"));
                PrefCache.save(context);

            } else if (pos == 2) {
                filterText.setTextColor(Color.parseColor("#4CFFFFFF"));
                lightEffectText.setTextColor(Color.parseColor("#4CFFFFFF"));
                textText.setTextColor(Color.parseColor("#FFFFFFFF"));
                textRedDot.setVisibility(View.GONE);

                //记录已查看的版本号
                PrefCache.putString(context, "old_store_text_version", PrefCache.getString(context, "new_store_text_version"));
                PrefCache.save(context);

            }
            if (!TextUtils.isEmpty(PrefCache.getString(context, "old_store_filter_version")) &&
                    !TextUtils.isEmpty(PrefCache.getString(context, "new_store_filter_version")) &&
                    PrefCache.getString(context, "old_store_filter_version").equals(PrefCache.getString(context, "new_store_filter_version"))) {
                if (!TextUtils.isEmpty(PrefCache.getString(context, "old_store_light_effect_version")) &&
                        !TextUtils.isEmpty(PrefCache.getString(context, "new_store_light_effect_version")) &&
                        PrefCache.getString(context, "old_store_light_effect_version").equals(PrefCache.getString(context, "new_store_light_effect_version"))) {

                    if (!TextUtils.isEmpty(PrefCache.getString(context, "old_store_text_version")) &&
                            !TextUtils.isEmpty(PrefCache.getString(context, "new_store_text_version")) &&
                            PrefCache.getString(context, "old_store_text_version").equals(PrefCache.getString(context, "new_store_text_version"))) {

                    }
                }
            }
        }
    }

    /**
     * Decides each dot separately from two stored strings. An empty or missing "new" version
     * always hides the dot. Otherwise the dot shows when "old" is empty or differs. Examples: new
     * "" and old "3" hides it; new "3" and old null shows it; new "3" and old "3" hides it. Only
     * initViews calls this, so dots change later only through updateTabColors hiding them
     * directly.
     */
    private void updateRedDots() {
        //显示红点
        if (!TextUtils.isEmpty(PrefCache.getString(context, "new_store_filter_version"))) {
            //如果老版本号为空，或者与新版本号不相等，则需要显示红点
            if (TextUtils.isEmpty(PrefCache.getString(context, "old_store_filter_version")) || !PrefCache.getString(context, "old_store_filter_version").equals
                    (PrefCache.getString(context, "new_store_filter_version"))) {
                filterRedDot.setVisibility(View.VISIBLE);
            } else {
                filterRedDot.setVisibility(View.GONE);
            }

        } else {
            filterRedDot.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(PrefCache.getString(context, "new_store_light_effect_version"))) {
            //如果老版本号为空，或者与新版本号不相等，则需要显示红点
            if (TextUtils.isEmpty(PrefCache.getString(context, "old_store_light_effect_version")) || !PrefCache.getString(context, "old_store_light_effect_version").equals
                    (PrefCache.getString(context, "new_store_light_effect_version"))) {
                lightEffectRedDot.setVisibility(View.VISIBLE);
            } else {
                lightEffectRedDot.setVisibility(View.GONE);
            }

        } else {
            lightEffectRedDot.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(PrefCache.getString(context, "new_store_text_version"))) {
            //如果老版本号为空，或者与新版本号不相等，则需要显示红点
            if (TextUtils.isEmpty(PrefCache.getString(context, "old_store_text_version")) || !PrefCache.getString(context, "old_store_text_version").equals
                    (PrefCache.getString(context, "new_store_text_version"))) {
                textRedDot.setVisibility(View.VISIBLE);
            } else {
                textRedDot.setVisibility(View.GONE);
            }

        } else {
            textRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * Adapter whose page count follows sections: zero while sections is null, one in type-only
     * mode, three otherwise. Each page is a ThemePageView tagged with its position so callbacks
     * can find it again.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // The null check matters: initViews attaches this adapter before onPageData creates
            // sections, and onPageResume nulls sections during teardown.
            return sections == null ? 0 : sections.size();
        }

        @Override
        public boolean isViewFromObject(android.view.View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so matching is plain
            // identity.
            return view == object;
        }

        // Builds or reuses the page for a position. A recycled view skips all setup below and
        // keeps the adapter and loading mode it had; onPageSelected later refreshes its items. A
        // new view gets its layout manager, divider and retry listener. Only the page at tabIndex
        // also gets an adapter, header, refresh callback, items and a loading mode now; other new
        // pages get them when first selected.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ThemePageView view = null;
            if (recycledPages.size() > 0) {
                // Reuses the oldest recycled page first. The pool can hold at most the views the
                // pager has destroyed.
                view = recycledPages.remove(0);
            }
            if (view == null) {
                view = new ThemePageView(getContext());
                view.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                // Adds a RecyClerSpacesFirstIemdivider decoration built with 0 and 1dp rounded to
                // pixels.
                view.recyclerView.addItemDecoration(new RecyClerSpacesFirstIemdivider(0, ScreenUtils.dpToPxRounded(1)));
                // Hooks the page's retry area to touchListener, whose onPressEnded re-requests
                // page 1 of the current type.
                view.setLoadingAgainTouchLisenner(touchListener);
                if (tabIndex == position) {
                    // Records the visible page so itemListener.onItemBind adjusts margins on the
                    // list that is actually on screen.
                    currentPage = view;
                    ThemeListAdapter adapter = new ThemeListAdapter(getContext());
                    view.recyclerView.setAdapter(adapter);
                    //顶部添加黑色空白头部
                    View head = new View(context);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxRounded(136));
                    head.setLayoutParams(layoutParams);
                    head.setBackgroundColor(0xff000000);
                    view.recyclerView.setHeadView(head);
                    // Pull-to-refresh and load-more on this list go to refreshListener, which
                    // reads tabIndex to choose the type to request.
                    view.recyclerView.setRefreshCB(refreshListener);
                    adapter.setItemClickListener(itemListener);
                    // Items come from the section at this position. A listener that later replaces
                    // the section's list must call setItems again, which each onSuccess branch
                    // does.
                    adapter.setItems(sections.get(position).items);
                    view.recyclerView.getAdapter().notifyDataSetChanged();
                    // Chooses the loading mode from the type's requesting flag and its item list.
                    // While a request is in flight, an empty list sets mode 1 and a non-empty one
                    // leaves the mode unchanged. Once no request is in flight, items set mode 0
                    // and an empty list sets mode 2. For example, filter with filterRequesting
                    // false and zero items gives mode 2. Type-only mode picks the flag by section
                    // 0's type; normal mode picks it by position.
                    if(isTypeOnly){
                        if(sections.get(0).type != null){
                            if(sections.get(0).type == ResType.FILTER){
                                if(filterRequesting){
                                    if (sections.get(position).items == null || sections.get(position).items.size()  <= 0) {
                                        view.setLoadingMode(1);
                                    }
                                }else {
                                    if (sections.get(position).items != null && sections.get(position).items.size() > 0) {
                                        view.setLoadingMode(0);
                                    }else {
                                        view.setLoadingMode(2);
                                    }
                                }
                            }else if(sections.get(0).type == ResType.LIGHT_EFFECT){
                                if(lightRequesting){
                                    if (sections.get(position).items == null || sections.get(position).items.size()  <= 0) {
                                        view.setLoadingMode(1);
                                    }
                                }else {
                                    if (sections.get(position).items != null && sections.get(position).items.size() > 0) {
                                        view.setLoadingMode(0);
                                    }else {
                                        view.setLoadingMode(2);
                                    }
                                }
                            }else if(sections.get(0).type == ResType.TEXT){
                                if(textRequesting){
                                    if (sections.get(position).items == null || sections.get(position).items.size()  <= 0) {
                                        view.setLoadingMode(1);
                                    }
                                }else {
                                    if (sections.get(position).items != null && sections.get(position).items.size() > 0) {
                                        view.setLoadingMode(0);
                                    }else {
                                        view.setLoadingMode(2);
                                    }
                                }
                            }
                        }

                    }else {
                        // Normal mode relies on the fixed section order: position 0 uses
                        // filterRequesting, 1 lightRequesting, 2 textRequesting.
                        switch (position) {
                            case 0:
                                if(filterRequesting){
                                    if (sections.get(position).items == null || sections.get(position).items.size()  <= 0) {
                                        view.setLoadingMode(1);
                                    }
                                }else {
                                    if (sections.get(position).items != null && sections.get(position).items.size() > 0) {
                                        view.setLoadingMode(0);
                                    }else {
                                        view.setLoadingMode(2);
                                    }
                                }
                                break;
                            case 1:
                                if(lightRequesting){
                                    if (sections.get(position).items == null || sections.get(position).items.size()  <= 0) {
                                        view.setLoadingMode(1);
                                    }
                                }else {
                                    if (sections.get(position).items != null && sections.get(position).items.size() > 0) {
                                        view.setLoadingMode(0);
                                    }else {
                                        view.setLoadingMode(2);
                                    }
                                }
                                break;
                            case 2:
                                if(textRequesting){
                                    if (sections.get(position).items == null || sections.get(position).items.size()  <= 0) {
                                        view.setLoadingMode(1);
                                    }
                                }else {
                                    if (sections.get(position).items != null && sections.get(position).items.size() > 0) {
                                        view.setLoadingMode(0);
                                    }else {
                                        view.setLoadingMode(2);
                                    }
                                }
                                break;

                        }
                    }
                }
            }
            // getPageView finds pages by this Integer tag, since the pager's child order need not
            // match page positions. destroyItem clears it so a detached page is never returned.
            view.setTag(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof ThemePageView) {
                View view = (View) object;
                container.removeView(view);
                if (recycledPages != null) {
                    view.setTag(null);
                    recycledPages.add((ThemePageView) view);
                }
            }
        }
    };
    /**
     * Page size for the first requests sent by initSections. Refresh, retry, load-more and reload
     * calls pass the literal 5 instead.
     */
    private final int pageSize = 5;
    /**
     * 1-based page number of the last filter request. Refresh, retry and reload set it to 1 and
     * load-more increments it. filterListener reads it: 1 means replace the list and save its ids
     * for offline use; anything higher means append.
     */
    private int filterPage = 1;
    /**
     * True from onPreRequest, or from initSections in normal mode, until a filterListener callback
     * clears it. instantiateItem and onPageSelected read it to choose between the in-flight and
     * finished loading modes.
     */
    private boolean filterRequesting = false;
    /**
     * Retry handler for a page's loading view. Only onPressEnded acts: it sets the current page to
     * mode 1 and re-requests page 1 of the current type with the same arguments as a pull refresh.
     */
    ScaleTouchListener touchListener = new ScaleTouchListener() {
        @Override
        public void onPressed(View v, MotionEvent event) {

        }

        @Override
        public void onPressEnded(View v, MotionEvent event) {
            // In type-only mode tabIndex is 0, so this finds the single page. The null check
            // covers a page the pager has not instantiated or has destroyed.
            ThemePageView themePageView = (ThemePageView) getPageView(tabIndex);
            if(themePageView != null) {
                themePageView.setLoadingMode(1);
            }
            if (isTypeOnly) {
                if(sections.get(0).type != null){
                    if(sections.get(0).type == ResType.FILTER){
                        filterPage = 1;
                        // Type code 1 always goes with filterListener, 2 with lightListener and 3
                        // with textListener, and each call resets the matching page counter to 1
                        // first, so the listener takes the replace-list path.
                        MaterialCenterApi.getTemplateList(context, 1, "-1,-2", filterPage, 5, filterListener, ThemeResEntityList.class);
                    }else if(sections.get(0).type == ResType.LIGHT_EFFECT) {
                        lightPage = 1;
                        MaterialCenterApi.getTemplateList(context, 2, "-1,-2", lightPage, 5, lightListener, ThemeResEntityList.class);
                    }else if(sections.get(0).type == ResType.TEXT){
                        textPage = 1;
                        MaterialCenterApi.getTemplateList(context, 3, "-1,-2", textPage, 5, textListener, ThemeResEntityList.class);
                    }
                }

            } else {
                // Normal mode dispatches by tabIndex in the same 0 filter, 1 light, 2 text order
                // as sections.
                switch (tabIndex) {
                    case 0:
                        filterPage = 1;
                        MaterialCenterApi.getTemplateList(context, 1, "-1,-2", filterPage, 5, filterListener, ThemeResEntityList.class);
                        break;

                    case 1:
                        lightPage = 1;
                        MaterialCenterApi.getTemplateList(context, 2, "-1,-2", lightPage, 5, lightListener, ThemeResEntityList.class);
                        break;

                    case 2:
                        textPage = 1;
                        MaterialCenterApi.getTemplateList(context, 3, "-1,-2", textPage, 5, textListener, ThemeResEntityList.class);
                        break;

                }

            }


        }

        @Override
        public void onPressMoved(View v, MotionEvent event) {

        }

        @Override
        public void onPressCanceled(View v, MotionEvent event) {

        }
    };
    /**
     * Light-effect counterpart of filterRequesting. Set by lightListener.onPreRequest and by
     * initSections, and cleared by lightListener callbacks.
     */
    private boolean lightRequesting;
    /**
     * Light-effect counterpart of filterPage, with the same 1-means-replace rule in lightListener.
     */
    private int lightPage = 1;
    /**
     * Text counterpart of filterPage, with the same 1-means-replace rule in textListener.
     */
    private int textPage = 1;
    /**
     * Text counterpart of filterRequesting, set by textListener.onPreRequest and initSections and
     * cleared by textListener callbacks.
     */
    private boolean textRequesting;
    /**
     * One ResGroup per page. Normal mode builds three in filter, light, text order and type-only
     * mode builds one. Each listener's index j relies on this order: light writes to 1 and text to
     * 2 in normal mode, and all three write to 0 in type-only mode.
     */
    private ArrayList<ResGroup<ThemeUnlockState>> sections;
    /**
     * Pull-to-refresh and load-more callbacks of every list built with setRefreshCB. refresh
     * resets the current type's page counter to 1 and requests it. onLoadMore increments the
     * counter first, so the listener sees a page above 1 and appends.
     */
    RecyclerViewV2.RefreshListener refreshListener = new RecyclerViewV2.RefreshListener() {
        //下拉进行刷新
        @Override
        public void refresh() {
            if(isTypeOnly){

                if(sections.get(0).type != null){
                    if(sections.get(0).type == ResType.FILTER){
                        filterPage = 1;
                        MaterialCenterApi.getTemplateList(context, 1, "-1,-2", filterPage, 5, filterListener, ThemeResEntityList.class);
                    }else if(sections.get(0).type == ResType.LIGHT_EFFECT) {
                        lightPage = 1;
                        MaterialCenterApi.getTemplateList(context, 2, "-1,-2", lightPage, 5, lightListener, ThemeResEntityList.class);
                    }else if(sections.get(0).type == ResType.TEXT){
                        textPage = 1;
                        MaterialCenterApi.getTemplateList(context, 3, "-1,-2", textPage, 5, textListener, ThemeResEntityList.class);
                    }
                }
                // In type-only mode the single page is at position 0. It is set to mode 0 right
                // after the request so the list, not a loading placeholder, shows while the
                // pull-refresh spinner runs.
                ThemePageView pageView = (ThemePageView) getPageView(0);
                if (pageView != null) {
                    pageView.setLoadingMode(0);
                }

            } else {
                switch (tabIndex) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        // Every handled tab index sets the current page to mode 0 before the
                        // request goes out.
                        ThemePageView pageView = (ThemePageView) getPageView(tabIndex);
                        if (pageView != null) {
                            pageView.setLoadingMode(0);
                        }
                        break;
                }

                switch (tabIndex) {
                    case 0:
                        filterPage = 1;
                        MaterialCenterApi.getTemplateList(context, 1, "-1,-2", filterPage, 5, filterListener, ThemeResEntityList.class);
                        break;

                    case 1:
                        lightPage = 1;
                        MaterialCenterApi.getTemplateList(context, 2, "-1,-2", lightPage, 5, lightListener, ThemeResEntityList.class);
                        break;

                    case 2:
                        textPage = 1;
                        MaterialCenterApi.getTemplateList(context, 3, "-1,-2", textPage, 5, textListener, ThemeResEntityList.class);
                        break;
                }
            }
        }

        @Override
        public void onLoadMore() {
            if(isTypeOnly){

                if(sections.get(0).type != null){
                    if(sections.get(0).type == ResType.FILTER){
                        // Increment before requesting. For example, after the first page (1) the
                        // next scroll to the end asks for page 2 of 5 items, and filterListener
                        // appends it because filterPage is no longer 1.
                        filterPage++;
                        MaterialCenterApi.getTemplateList(context, 1, "-1,-2", filterPage, 5, filterListener, ThemeResEntityList.class);
                    }else if(sections.get(0).type == ResType.LIGHT_EFFECT) {
                        lightPage++;
                        MaterialCenterApi.getTemplateList(context, 2, "-1,-2", lightPage, 5, lightListener, ThemeResEntityList.class);
                    }else if(sections.get(0).type == ResType.TEXT){
                        textPage++;
                        MaterialCenterApi.getTemplateList(context, 3, "-1,-2", textPage, 5, textListener, ThemeResEntityList.class);
                    }
                }

            } else {
                switch (tabIndex) {

                    case 0:
                        filterPage++;
                        MaterialCenterApi.getTemplateList(context, 1, "-1,-2", filterPage, 5, filterListener, ThemeResEntityList.class);
                        break;

                    case 1:
                        lightPage++;
                        MaterialCenterApi.getTemplateList(context, 2, "-1,-2", lightPage, 5, lightListener, ThemeResEntityList.class);
                        break;

                    case 2:
                        textPage++;
                        MaterialCenterApi.getTemplateList(context, 3, "-1,-2", textPage, 5, textListener, ThemeResEntityList.class);
                        break;


                }
            }
        }

    };

    ReqListener<ThemeResEntityList> filterListener = new ReqListener<ThemeResEntityList>() {
        // Handles a filter response. The type is index 0 in both modes, so every UI update targets
        // getPageView(0). With a non-empty list, each usable entity is converted, stored and
        // appended; page 1 also saves the ids for offline use. A null response or empty list keeps
        // existing items, ends refresh and loading and marks the list as having no more pages.
        @Override
        public void onSuccess(ThemeResEntityList obj) {
            filterRequesting = false;
            if (isTypeOnly) {

            } else {

            }
            if (obj != null) {
                List<ThemeResEntity> list = obj.getList();
                if (list != null && list.size() > 0) {//加载到条目
                    if (filterPage == 1) {
                        // Page 1 starts a new list, dropping earlier items, and points both
                        // filterItems and filterSection.items at it. Later pages append to
                        // whatever list the section already holds.
                        filterItems = new ArrayList<>();
                        filterSection.items = filterItems;
                    }
                    for (int i = 0; i < list.size(); i++) {//将条目转换成entity存在本地
                        // fromEntity may return null, and themes whose isStoreShow() is false are
                        // skipped. Either way they add no item, though list.size() below still
                        // counts them.
                        ThemeRes res = ThemeResDao.fromEntity(list.get(i));
                        if (res != null) {
                            if(res.isStoreShow()) {
                                res.m_themeType = "filter";
                                res.m_fromType = 2;
                                res.m_type = BaseRes.TYPE_NETWORK_URL;
                                // The database is opened, merged into and closed while holding
                                // ResLocks.dbLock, so other holders of that lock never use it at
                                // the same time. A null database skips the save, but the theme is
                                // still shown.
                                synchronized (ResLocks.dbLock) {
                                    SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
                                    if (db != null) {
                                        ThemeResDao.mergeAndSave(db, res);
                                        DatabaseManager.getInstance(context).close();
                                    }
                                }
                                // Reads the stored copy back after the merge and copies its unlock
                                // type and resource id array onto the network copy, so the item
                                // reflects what the database holds for those fields.
                                ThemeRes theme2 = ThemeResDao.getThemeById(context, res.m_id);
                                if (theme2 != null) {
                                    res.m_unlock_type = theme2.m_unlock_type;
                                    res.m_resIDArr = theme2.m_resIDArr;
                                }

                                // Keeps every theme when userMode is null. Otherwise it keeps
                                // mode-0 themes, plus mode 1 for male and mode 2 for female. For
                                // example, a female user sees themes with mode 0 or 2 and not 1.
                                // Any other AppUserMode value keeps only mode 0.
                                if (userMode == null || (userMode != null && ((userMode == AppUserMode.male && res.m_theme_user_mode == 1) || (userMode == AppUserMode.female && res.m_theme_user_mode == 2)) || res.m_theme_user_mode == 0)) {
                                    ThemeUnlockState state = new ThemeUnlockState();
                                    state.setTheme(res,ResType.FILTER);
                                    if(filterSection !=  null){
                                        if(filterSection.items != null){
                                            filterSection.items.add(state);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (filterPage == 1) {
                        if (filterSection.items != null && filterSection.items.size() > 0) {
                            // Collects the ids of the items now in the section, after user-mode
                            // filtering. networkInvalid reads them back with parseIds using the
                            // same 10 to rebuild page 1 from the database.
                            int themeResourceIds[] = new int[filterSection.items.size()];

                            for (int i = 0; i < filterSection.items.size(); i++) {
                                themeResourceIds[i] = filterSection.items.get(i).theme.m_id;
                            }
                            PrefCache.putString(context, "theme_filter_page_one_ids", ThemeResDao.joinIds(themeResourceIds, 10));
                            PrefCache.save(context);
                        }
                        // The first page ends with setRefreshIng(false) and finishRefreshNow.
                        // Later pages below use setLoading(false) and finishRefresh. Both report
                        // the raw response count, not the filtered count.
                        ThemePageView themePageView = (ThemePageView) getPageView(0);
                        if (themePageView != null) {
                            themePageView.recyclerView.setRefreshIng(false);
                            if (themePageView.recyclerView.getInnerAdapter() != null) {
                                ((ThemeListAdapter) themePageView.recyclerView.getInnerAdapter()).setItems(sections.get(0).items);
                                themePageView.recyclerView.finishRefreshNow(list.size());
                            }
                            themePageView.setLoadingMode(0);
                        }
                        if (pagerAdapter != null) {
                            // Notifying the pager lets page views and counts follow the changed
                            // section list.
                            pagerAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ThemePageView themePageView = (ThemePageView) getPageView(0);
                        if (themePageView != null) {
                            themePageView.recyclerView.setLoading(false);
                            if (themePageView.recyclerView.getInnerAdapter() != null) {
                                ((ThemeListAdapter) themePageView.recyclerView.getInnerAdapter()).setItems(sections.get(0).items);
                                themePageView.recyclerView.finishRefresh(list.size());
                            }
                            themePageView.setLoadingMode(0);
                        }
                        if (pagerAdapter != null) {
                            pagerAdapter.notifyDataSetChanged();
                        }
                    }
                } else {//加载到条目为0
                    // An empty list ends loading and refresh and calls setNoMore(true), so the
                    // list stops asking for more pages. Existing items stay.
                    ThemePageView themePageView = (ThemePageView) getPageView(0);
                    if (themePageView != null) {
                        if (themePageView.recyclerView.getInnerAdapter() != null) {
                            ((ThemeListAdapter) themePageView.recyclerView.getInnerAdapter()).setItems(sections.get(0).items);
                            themePageView.recyclerView.setLoading(false);
                            themePageView.recyclerView.finishRefresh(0);
                            themePageView.recyclerView.getRecyclerView().setNoMore(true);
                        }
                        themePageView.setLoadingMode(0);
                    }
                    if (pagerAdapter != null) {
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                ThemePageView themePageView = (ThemePageView) getPageView(0);
                if (themePageView != null) {
                    if (themePageView.recyclerView.getInnerAdapter() != null) {
                        ((ThemeListAdapter) themePageView.recyclerView.getInnerAdapter()).setItems(sections.get(0).items);
                        themePageView.recyclerView.setLoading(false);
                        themePageView.recyclerView.finishRefresh(0);
                        themePageView.recyclerView.getRecyclerView().setNoMore(true);
                    }
                    themePageView.setLoadingMode(0);
                }
                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                }
            }

        }

        @Override
        public void onException(int accessStatus, String log) {
            filterRequesting = false;
            if (isTypeOnly) {

            } else {

            }
            ThemePageView themePageView = (ThemePageView) getPageView(0);
            if (themePageView != null) {
                if ((themePageView.recyclerView.isRefreshing() || themePageView.recyclerView.isLoadingMore()) && !AccessChecker.isNetworkAvailable(context)) {
                    if (networkDialog == null) {
                        networkDialog = CameraPatchDialog.create(context, 2);
                        networkDialog.setMessage(getResources().getString(R.string.network_worse));
                    }
                    if (PageRouter.getCurrentPage(context) instanceof ThemePage) {
                        networkDialog.show();
                    }
                }
                themePageView.recyclerView.setRefreshIng(false);
                if (sections.get(0).items != null && sections.get(0).items.size() > 0) {//已有条目数据
                    if (themePageView.recyclerView.getInnerAdapter() != null) {
                        ((ThemeListAdapter) themePageView.recyclerView.getInnerAdapter()).setItems(sections.get(0).items);
                        themePageView.recyclerView.finishRefreshNow(0);
                    }
                } else {
                    if (themePageView.recyclerView.getInnerAdapter() != null) {
                        themePageView.recyclerView.finishRefreshNow(0);
                    }
                    themePageView.setLoadingMode(2);
                }

            }
        }

        @Override
        public void onExpire() {
            filterRequesting = false;
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            filterRequesting = false;
            if (isTypeOnly) {

            } else {

            }
            ThemePageView themePageView = (ThemePageView) getPageView(0);
            if (themePageView != null) {
                if ((themePageView.recyclerView.isRefreshing() || themePageView.recyclerView.isLoadingMore()) && !AccessChecker.isNetworkAvailable(context)) {
                    if (networkDialog == null) {
                        networkDialog = CameraPatchDialog.create(context, 2);
                        networkDialog.setMessage(getResources().getString(R.string.network_worse));
                    }
                    if (PageRouter.getCurrentPage(context) instanceof ThemePage) {
                        networkDialog.show();
                    }
                }
                themePageView.recyclerView.setRefreshIng(false);
                if (sections.get(0).items != null && sections.get(0).items.size() > 0) {//已有条目数据
                    if (themePageView.recyclerView.getInnerAdapter() != null) {
                        ((ThemeListAdapter) themePageView.recyclerView.getInnerAdapter()).setItems(sections.get(0).items);
                        themePageView.recyclerView.finishRefreshNow(0);
                    }
                } else {
                    if (themePageView.recyclerView.getInnerAdapter() != null) {
                        themePageView.recyclerView.finishRefreshNow(0);
                    }
                    themePageView.setLoadingMode(2);
                }

            }
        }

        @Override
        public void onPreRequest() {
            filterRequesting = true;
        }

        @Override
        public void networkInvalid() {
            filterRequesting = false;
            if (isTypeOnly) {

            } else {

            }
            if (filterPage == 1) {
                String ids = PrefCache.getString(context, "theme_filter_page_one_ids");
                // Uses the same 10 passed to joinIds when the ids were saved. A missing preference
                // gives whatever parseIds returns for it, and an empty result leads to the mode-2
                // branch.
                int arr[] = ThemeResDao.parseIds(ids, 10);
                ArrayList<ThemeRes> tempList = ThemeResDao.queryThemesByIds(context, arr);
                if (tempList != null && tempList.size() > 0) {
                    filterItems = new ArrayList<>();
                    filterSection.items = filterItems;
                    for (int i = 0; i < tempList.size(); i++) {
                        ThemeRes theme = tempList.get(i);
                        ThemeUnlockState state = new ThemeUnlockState();
                        state.setTheme(theme, ResType.FILTER);
                        if(filterSection !=  null){
                            if(filterSection.items != null){
                                filterSection.items.add(state);
                            }
                        }
                        ThemePageView themePageView = (ThemePageView) getPageView(0);
                        if (themePageView != null) {
                            if ((themePageView.recyclerView.isRefreshing() || themePageView.recyclerView
                                    .isLoadingMore()) && !AccessChecker.isNetworkAvailable(context)) {
                                if (networkDialog == null) {
                                    networkDialog = CameraPatchDialog.create(context, 2);
                                    networkDialog.setMessage(getResources().getString(R.string.network_worse));
                                }
                                if (PageRouter.getCurrentPage(context) instanceof ThemePage) {
                                    networkDialog.show();
                                }
                            }
                            themePageView.recyclerView.setRefreshIng(false);
                            if (themePageView.recyclerView.getInnerAdapter() != null) {
                                ((ThemeListAdapter) themePageView.recyclerView.getInnerAdapter()).setItems(sections.get(0).items);
                                themePageView.recyclerView.finishRefreshNow(tempList.size());
                            }
                            themePageView.setLoadingMode(0);
                        }
                    }
                } else {
                    ThemePageView themePageView = (ThemePageView) getPageView(0);
                    if (themePageView != null) {
                        if ((themePageView.recyclerView.isRefreshing() || themePageView.recyclerView
                                .isLoadingMore()) && !AccessChecker.isNetworkAvailable(context)) {
                            if (networkDialog == null) {
                                networkDialog = CameraPatchDialog.create(context, 2);
                                networkDialog.setMessage(getResources().getString(R.string.network_worse));
                            }
                            if (PageRouter.getCurrentPage(context) instanceof ThemePage) {
                                networkDialog.show();
                            }
                        }
                        themePageView.recyclerView.setRefreshIng(false);
                        if (themePageView.recyclerView.getInnerAdapter() != null) {
                            themePageView.recyclerView.finishRefreshNow(0);
                        }
                        themePageView.setLoadingMode(2);
                    }
                }

            } else {
                ThemePageView themePageView = (ThemePageView) getPageView(0);
                if (themePageView != null) {
                    if ((themePageView.recyclerView.isRefreshing() || themePageView.recyclerView
                            .isLoadingMore()) && !AccessChecker.isNetworkAvailable(context)) {
                        if (networkDialog == null) {
                            networkDialog = CameraPatchDialog.create(context, 2);
                            networkDialog.setMessage(getResources().getString(R.string.network_worse));
                        }
                        if (PageRouter.getCurrentPage(context) instanceof ThemePage) {
                            networkDialog.show();
                        }
                    }
                    themePageView.recyclerView.setRefreshIng(false);
                    if (themePageView.recyclerView.getInnerAdapter() != null) {
                        themePageView.recyclerView.finishRefreshNow(0);
                    }

                }
            }

        }

    };

    ReqListener<ThemeResEntityList> lightListener = new ReqListener<ThemeResEntityList>() {

        @Override
        public void onSuccess(ThemeResEntityList obj) {
            lightRequesting = false;
            int j;
            if (!isTypeOnly) {
                j = 1;
            } else {
                j = 0;
            }
            if (obj != null) {
                List<ThemeResEntity> list = obj.getList();
                if (list != null && list.size() > 0) {//加载到条目
                    if (lightPage == 1) {
                        lightEffectItems = new ArrayList<>();
                        lightEffectSection.items = lightEffectItems;
                    }
                    for (int i = 0; i < list.size(); i++) {//将条目转换成entity存在本地
                        ThemeRes res = ThemeResDao.fromEntity(list.get(i));

                        if (res != null) {
                        if(res.isStoreShow()) {
                            // Light-effect themes are tagged "light_effect" with the same fromType
                            // and network-URL type the filter path uses, before being merged into
                            // the database.
                            res.m_themeType = "light_effect";
                            res.m_fromType = 2;
                            res.m_type = BaseRes.TYPE_NETWORK_URL;
                            synchronized (ResLocks.dbLock) {
                                SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
                                if (db != null) {
                                    ThemeResDao.mergeAndSave(db, res);
                                    DatabaseManager.getInstance(context).close();
                                }
                            }
                            ThemeUnlockState state = new ThemeUnlockState();
                            ThemeRes theme2 = ThemeResDao.getThemeById(context, res.m_id);
                            if (theme2 != null) {
                                res.m_unlock_type = theme2.m_unlock_type;
                                res.m_resIDArr = theme2.m_resIDArr;
                            }
                            state.setTheme(res, ResType.LIGHT_EFFECT);
                            if(lightEffectSection !=  null){
                                if(lightEffectSection.items != null){
                                    lightEffectSection.items.add(state);
                                }
                            }
                        }
                        }
                    }
                    if (lightPage == 1) {
                        if (lightEffectSection.items != null && lightEffectSection.items.size() > 0) {
                            int themeResourceIds[] = new int[lightEffectSection.items.size()];
                            for (int i = 0; i < lightEffectSection.items.size(); i++) {
                                themeResourceIds[i] = lightEffectSection.items.get(i).theme.m_id;
                            }
                            // Saved under the light-effect key, so each type's offline fallback
                            // reads only its own ids.
                            PrefCache.putString(context, "theme_light_effect_page_one_ids", ThemeResDao.joinIds(themeResourceIds, 10));
                            PrefCache.save(context);
                        }
                        ThemePageView themePageView = (ThemePageView) getPageView(j);
                        if (themePageView != null) {
                            themePageView.recyclerView.setRefreshIng(false);
                            if (themePageView.recyclerView.getInnerAdapter() != null) {
                                ((ThemeListAdapter) themePageView.recyclerView.getInnerAdapter()).setItems(sections.get(j).items);
                                themePageView.recyclerView.finishRefreshNow(list.size());
                            }
                            themePageView.setLoadingMode(0);
                        }
                        if (pagerAdapter != null) {
                            pagerAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ThemePageView themePageView = (ThemePageView) getPageView(j);
                        if (themePageView != null) {
                            themePageView.recyclerView.setLoading(false);
                            if (themePageView.recyclerView.getInnerAdapter() != null) {
                                ((ThemeListAdapter) themePageView.recyclerView.getInnerAdapter()).setItems(sections.get(j).items);
                                themePageView.recyclerView.finishRefresh(list.size());
                            }
                            themePageView.setLoadingMode(0);
                        }
                        if (pagerAdapter != null) {
                            pagerAdapter.notifyDataSetChanged();
                        }
                    }
                } else {//加载到条目为0
                    ThemePageView themePageView = (ThemePageView) getPageView(j);
                    if (themePageView != null) {
                        if (themePageView.recyclerView.getInnerAdapter() != null) {
                            ((ThemeListAdapter) themePageView.recyclerView.getInnerAdapter()).setItems(sections.get(j).items);
                            themePageView.recyclerView.setLoading(false);
                            themePageView.recyclerView.finishRefresh(0);
                            themePageView.recyclerView.getRecyclerView().setNoMore(true);
                        }
                        themePageView.setLoadingMode(0);
                    }
                    if (pagerAdapter != null) {
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                ThemePageView themePageView = (ThemePageView) getPageView(j);
                if (themePageView != null) {
                    if (themePageView.recyclerView.getInnerAdapter() != null) {
                        ((ThemeListAdapter) themePageView.recyclerView.getInnerAdapter()).setItems(sections.get(j).items);
                        themePageView.recyclerView.setLoading(false);
                        themePageView.recyclerView.finishRefresh(0);
                        themePageView.recyclerView.getRecyclerView().setNoMore(true);
                    }
                    themePageView.setLoadingMode(0);
                }
                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onException(int accessStatus, String log) {
            lightRequesting = false;
            int j;
            if (!isTypeOnly) {
                j = 1;
            } else {
                j = 0;
            }
            ThemePageView themePageView = (ThemePageView) getPageView(j);
            if (themePageView != null) {
                if ((themePageView.recyclerView.isRefreshing() || themePageView.recyclerView.isLoadingMore()) && !AccessChecker.isNetworkAvailable(context)) {
                    if (networkDialog == null) {
                        networkDialog = CameraPatchDialog.create(context, 2);
                        networkDialog.setMessage(getResources().getString(R.string.network_worse));
                    }
                    if (PageRouter.getCurrentPage(context) instanceof ThemePage) {
                        networkDialog.show();
                    }
                }
                themePageView.recyclerView.setRefreshIng(false);
                if (sections.get(j).items != null && sections.get(j).items.size() > 0) {//已有条目数据
                    if (themePageView.recyclerView.getInnerAdapter() != null) {
                        ((ThemeListAdapter) themePageView.recyclerView.getInnerAdapter()).setItems(sections.get(j).items);
                        themePageView.recyclerView.finishRefreshNow(0);
                    }
                } else {
                    if (themePageView.recyclerView.getInnerAdapter() != null) {
                        themePageView.recyclerView.finishRefreshNow(0);
                    }
                    themePageView.setLoadingMode(2);
                }

            }
        }

        @Override
        public void onExpire() {

        }

        @Override
        public void onFailure(Call call, Throwable t) {
            lightRequesting = false;
            int j;
            if (!isTypeOnly) {
                j = 1;
            } else {
                j = 0;
            }
            ThemePageView themePageView = (ThemePageView) getPageView(j);
            if (themePageView != null) {
                if ((themePageView.recyclerView.isRefreshing() || themePageView.recyclerView.isLoadingMore()) && !AccessChecker.isNetworkAvailable(context)) {
                    if (networkDialog == null) {
                        networkDialog = CameraPatchDialog.create(context, 2);
                        networkDialog.setMessage(getResources().getString(R.string.network_worse));
                    }
                    if (PageRouter.getCurrentPage(context) instanceof ThemePage) {
                        networkDialog.show();
                    }
                }
                themePageView.recyclerView.setRefreshIng(false);
                if (sections.get(j).items != null && sections.get(j).items.size() > 0) {//已有条目数据
                    if (themePageView.recyclerView.getInnerAdapter() != null) {
                        ((ThemeListAdapter) themePageView.recyclerView.getInnerAdapter()).setItems(sections.get(j).items);
                        themePageView.recyclerView.finishRefreshNow(0);
                    }
                } else {
                    if (themePageView.recyclerView.getInnerAdapter() != null) {
                        themePageView.recyclerView.finishRefreshNow(0);
                    }
                    themePageView.setLoadingMode(2);
                }

            }
        }

        @Override
        public void onPreRequest() {
            lightRequesting = true;
        }

        @Override
        public void networkInvalid() {
            lightRequesting = false;
            int j;
            if (!isTypeOnly) {
                j = 1;
            } else {
                j = 0;
            }
            if (lightPage == 1) {
                String ids = PrefCache.getString(context, "theme_light_effect_page_one_ids");
                int arr[] = ThemeResDao.parseIds(ids, 10);
                ArrayList<ThemeRes> tempList = ThemeResDao.queryThemesByIds(context, arr);
                if (tempList != null && tempList.size() > 0) {
                    lightEffectItems = new ArrayList<>();
                    lightEffectSection.items = lightEffectItems;
                    for (int i = 0; i < tempList.size(); i++) {
                        ThemeRes theme = tempList.get(i);
                        ThemeUnlockState state = new ThemeUnlockState();

                        state.setTheme(theme, ResType.LIGHT_EFFECT);
                        if(lightEffectSection !=  null){
                            if(lightEffectSection.items != null){
                                lightEffectSection.items.add(state);
                            }
                        }
                        ThemePageView themePageView = (ThemePageView) getPageView(j);
                        if (themePageView != null) {
                            if ((themePageView.recyclerView.isRefreshing() || themePageView.recyclerView
                                    .isLoadingMore()) && !AccessChecker.isNetworkAvailable(context)) {
                                if (networkDialog == null) {
                                    networkDialog = CameraPatchDialog.create(context, 2);
                                    networkDialog.setMessage(getResources().getString(R.string.network_worse));
                                }
                                if (PageRouter.getCurrentPage(context) instanceof ThemePage) {
                                    networkDialog.show();
                                }
                            }
                            themePageView.recyclerView.setRefreshIng(false);
                            if (themePageView.recyclerView.getInnerAdapter() != null) {
                                themePageView.recyclerView.finishRefreshNow(tempList.size());
                                ((ThemeListAdapter) themePageView.recyclerView.getInnerAdapter()).setItems(sections.get(j).items);
                                themePageView.recyclerView.getAdapter().notifyDataSetChanged();
                            }
                            themePageView.setLoadingMode(0);
                        }
                    }
                } else {
                    ThemePageView themePageView = (ThemePageView) getPageView(j);
                    if (themePageView != null) {
                        if ((themePageView.recyclerView.isRefreshing() || themePageView.recyclerView
                                .isLoadingMore()) && !AccessChecker.isNetworkAvailable(context)) {
                            if (networkDialog == null) {
                                networkDialog = CameraPatchDialog.create(context, 2);
                                networkDialog.setMessage(getResources().getString(R.string.network_worse));
                            }
                            if (PageRouter.getCurrentPage(context) instanceof ThemePage) {
                                networkDialog.show();
                            }
                        }
                        themePageView.recyclerView.setRefreshIng(false);
                        if (themePageView.recyclerView.getInnerAdapter() != null) {
                            themePageView.recyclerView.finishRefreshNow(0);
                        }
                        themePageView.setLoadingMode(2);
                    }
                }

            } else {
                ThemePageView themePageView = (ThemePageView) getPageView(j);
                if (themePageView != null) {
                    if ((themePageView.recyclerView.isRefreshing() || themePageView.recyclerView
                            .isLoadingMore()) && !AccessChecker.isNetworkAvailable(context)) {
                        if (networkDialog == null) {
                            networkDialog = CameraPatchDialog.create(context, 2);
                            networkDialog.setMessage(getResources().getString(R.string.network_worse));
                        }
                        if (PageRouter.getCurrentPage(context) instanceof ThemePage) {
                            networkDialog.show();
                        }
                    }
                    themePageView.recyclerView.setRefreshIng(false);
                    if (themePageView.recyclerView.getInnerAdapter() != null) {
                        themePageView.recyclerView.finishRefreshNow(0);
                    }
                }
            }
        }

    };

    ReqListener<ThemeResEntityList> textListener = new ReqListener<ThemeResEntityList>() {
        // Same flow as lightListener for text themes, with no user-mode filtering. j is 0 in
        // type-only mode and 2 in normal mode, matching the last of the three sections.
        @Override
        public void onSuccess(ThemeResEntityList obj) {
            textRequesting = false;
            int j;
            if (isTypeOnly) {
                j = 0;
            } else {
                j = 2;
            }
            if (obj != null) {
                List<ThemeResEntity> list = obj.getList();
                if (list != null && list.size() > 0) {
                    if (textPage == 1) {
                        textItems = new ArrayList<>();
                        textSection.items = textItems;
                    }
                    for (int i = 0; i < list.size(); i++) {
                        ThemeRes res = ThemeResDao.fromEntity(list.get(i));
                        if (res != null) {
                            if(res.isStoreShow()) {
                                // Text themes are tagged "text" before the database merge. The
                                // stored read-back below then supplies unlock type and resource
                                // ids.
                                res.m_themeType = "text";
                                res.m_fromType = 2;
                                res.m_type = BaseRes.TYPE_NETWORK_URL;
                                synchronized (ResLocks.dbLock) {
                                    SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
                                    if (db != null) {
                                        ThemeResDao.mergeAndSave(db, res);
                                        DatabaseManager.getInstance(context).close();
                                    }
                                }
                                ThemeUnlockState state = new ThemeUnlockState();
                                ThemeRes theme2 = ThemeResDao.getThemeById(context, res.m_id);
                                if (theme2 != null) {
                                    res.m_unlock_type = theme2.m_unlock_type;
                                    res.m_resIDArr = theme2.m_resIDArr;
                                }
                                state.setTheme(res, ResType.TEXT);
                                if(textSection !=  null){
                                    if(textSection.items != null){
                                        textSection.items.add(state);
                                    }
                                }
                            }
                        }
                    }
                    if (textPage == 1) {
                        if (textSection.items != null && textSection.items.size() > 0) {
                            int themeResourceIds[] = new int[textSection.items.size()];
                            for (int i = 0; i < textSection.items.size(); i++) {
                                themeResourceIds[i] = textSection.items.get(i).theme.m_id;
                            }
                            PrefCache.putString(context, "theme_text_page_one_ids", ThemeResDao.joinIds(themeResourceIds, 10));
                            PrefCache.save(context);
                        }
                        ThemePageView themePageView = (ThemePageView) getPageView(j);
                        if (themePageView != null) {
                            themePageView.recyclerView.setRefreshIng(false);
                            if (themePageView.recyclerView.getInnerAdapter() != null) {
                                ((ThemeListAdapter) themePageView.recyclerView.getInnerAdapter()).setItems(sections.get(j).items);
                                themePageView.recyclerView.finishRefreshNow(list.size());
                            }
                            themePageView.setLoadingMode(0);
                        }
                        if (pagerAdapter != null) {
                            pagerAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ThemePageView themePageView = (ThemePageView) getPageView(j);
                        if (themePageView != null) {
                            themePageView.recyclerView.setLoading(false);
                            if (themePageView.recyclerView.getInnerAdapter() != null) {
                                ((ThemeListAdapter) themePageView.recyclerView.getInnerAdapter()).setItems(sections.get(j).items);
                                themePageView.recyclerView.finishRefresh(list.size());
                            }
                            themePageView.setLoadingMode(0);
                        }
                        if (pagerAdapter != null) {
                            pagerAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Unlike the other two listeners, this empty-list branch calls
                    // setLoading(false) whether or not an inner adapter exists, then ends refresh
                    // and sets no-more only when one does.
                    ThemePageView themePageView = (ThemePageView) getPageView(j);
                    if (themePageView != null) {
                        themePageView.recyclerView.setLoading(false);
                        if (themePageView.recyclerView.getInnerAdapter() != null) {
                            ((ThemeListAdapter) themePageView.recyclerView.getInnerAdapter()).setItems(sections.get(j).items);
                            themePageView.recyclerView.finishRefresh(0);
                            themePageView.recyclerView.getRecyclerView().setNoMore(true);
                        }
                        themePageView.setLoadingMode(0);
                    }
                    if (pagerAdapter != null) {
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                ThemePageView themePageView = (ThemePageView) getPageView(j);
                if (themePageView != null) {
                    themePageView.recyclerView.setLoading(false);
                    if (themePageView.recyclerView.getInnerAdapter() != null) {
                        ((ThemeListAdapter) themePageView.recyclerView.getInnerAdapter()).setItems(sections.get(j).items);
                        themePageView.recyclerView.setLoading(false);
                        themePageView.recyclerView.finishRefresh(0);
                        themePageView.recyclerView.getRecyclerView().setNoMore(true);
                    }
                    themePageView.setLoadingMode(0);
                }
                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onException(int accessStatus, String log) {
            textRequesting = false;
            int j;
            if (isTypeOnly) {
                j = 0;
            } else {
                j = 2;
            }
            ThemePageView themePageView = (ThemePageView) getPageView(j);
            if (themePageView != null) {
                if ((themePageView.recyclerView.isRefreshing() || themePageView.recyclerView.isLoadingMore()) && !AccessChecker.isNetworkAvailable(context)) {
                    if (networkDialog == null) {
                        networkDialog = CameraPatchDialog.create(context, 2);
                        networkDialog.setMessage(getResources().getString(R.string.network_worse));
                    }
                    if (PageRouter.getCurrentPage(context) instanceof ThemePage) {
                        networkDialog.show();
                    }
                }
                themePageView.recyclerView.setRefreshIng(false);
                if (sections.get(j).items != null && sections.get(j).items.size() > 0) {//已有条目数据
                    if (themePageView.recyclerView.getInnerAdapter() != null) {
                        ((ThemeListAdapter) themePageView.recyclerView.getInnerAdapter()).setItems(sections.get(j).items);
                        themePageView.recyclerView.finishRefreshNow(0);
                    }
                } else {
                    if (themePageView.recyclerView.getInnerAdapter() != null) {
                        themePageView.recyclerView.finishRefreshNow(0);
                    }
                    themePageView.setLoadingMode(2);
                }
            }
        }

        @Override
        public void onExpire() {
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            textRequesting = false;
            int j;
            if (isTypeOnly) {
                j = 0;
            } else {
                j = 2;
            }
            ThemePageView themePageView = (ThemePageView) getPageView(j);
            if (themePageView != null) {
                if ((themePageView.recyclerView.isRefreshing() || themePageView.recyclerView.isLoadingMore()) && !AccessChecker.isNetworkAvailable(context)) {
                    if (networkDialog == null) {
                        networkDialog = CameraPatchDialog.create(context, 2);
                        networkDialog.setMessage(getResources().getString(R.string.network_worse));
                    }
                    if (PageRouter.getCurrentPage(context) instanceof ThemePage) {
                        networkDialog.show();
                    }
                }
                themePageView.recyclerView.setRefreshIng(false);
                if (sections.get(j).items != null && sections.get(j).items.size() > 0) {//已有条目数据
                    if (themePageView.recyclerView.getInnerAdapter() != null) {
                        ((ThemeListAdapter) themePageView.recyclerView.getInnerAdapter()).setItems(sections.get(j).items);
                        themePageView.recyclerView.finishRefreshNow(0);
                    }
                } else {
                    if (themePageView.recyclerView.getInnerAdapter() != null) {
                        themePageView.recyclerView.finishRefreshNow(0);
                    }
                    themePageView.setLoadingMode(2);
                }

            }
        }

        @Override
        public void onPreRequest() {
            textRequesting = true;
        }

        @Override
        public void networkInvalid() {
            textRequesting = false;
            int j;
            if (isTypeOnly) {
                j = 0;
            } else {
                j = 2;
            }
            if (textPage == 1) {
                String ids = PrefCache.getString(context, "theme_text_page_one_ids");
                int arr[] = ThemeResDao.parseIds(ids, 10);
                ArrayList<ThemeRes> tempList = ThemeResDao.queryThemesByIds(context, arr);
                if (tempList != null && tempList.size() > 0) {
                    textItems = new ArrayList<>();
                    textSection.items = textItems;
                    for (int i = 0; i < tempList.size(); i++) {
                        ThemeRes theme = tempList.get(i);
                        ThemeUnlockState state = new ThemeUnlockState();
                        state.setTheme(theme, ResType.TEXT);
                        if(textSection !=  null){
                            if(textSection.items != null){
                                textSection.items.add(state);
                            }
                        }
                        ThemePageView themePageView = (ThemePageView) getPageView(j);
                        if (themePageView != null) {
                            if ((themePageView.recyclerView.isRefreshing() || themePageView.recyclerView
                                    .isLoadingMore()) && !AccessChecker.isNetworkAvailable(context)) {
                                if (networkDialog == null) {
                                    networkDialog = CameraPatchDialog.create(context, 2);
                                    networkDialog.setMessage(getResources().getString(R.string.network_worse));
                                }
                                if (PageRouter.getCurrentPage(context) instanceof ThemePage) {
                                    networkDialog.show();
                                }
                            }
                            themePageView.recyclerView.setRefreshIng(false);
                            if (themePageView.recyclerView.getInnerAdapter() != null) {
                                ((ThemeListAdapter) themePageView.recyclerView.getInnerAdapter()).setItems(sections.get(j).items);
                                themePageView.recyclerView.finishRefreshNow(tempList.size());
                            }
                            themePageView.setLoadingMode(0);
                        }
                    }
                } else {
                    ThemePageView themePageView = (ThemePageView) getPageView(j);
                    if (themePageView != null) {
                        if ((themePageView.recyclerView.isRefreshing() || themePageView.recyclerView
                                .isLoadingMore()) && !AccessChecker.isNetworkAvailable(context)) {
                            if (networkDialog == null) {
                                networkDialog = CameraPatchDialog.create(context, 2);
                                networkDialog.setMessage(getResources().getString(R.string.network_worse));
                            }
                            if (PageRouter.getCurrentPage(context) instanceof ThemePage) {
                                networkDialog.show();
                            }
                        }
                        themePageView.recyclerView.setRefreshIng(false);
                        if (themePageView.recyclerView.getInnerAdapter() != null) {
                            themePageView.recyclerView.finishRefreshNow(0);
                        }
                        themePageView.setLoadingMode(2);
                    }

                }

            } else {
                ThemePageView themePageView = (ThemePageView) getPageView(j);
                if (themePageView != null) {
                    if ((themePageView.recyclerView.isRefreshing() || themePageView.recyclerView
                            .isLoadingMore()) && !AccessChecker.isNetworkAvailable(context)) {
                        if (networkDialog == null) {
                            networkDialog = CameraPatchDialog.create(context, 2);
                            networkDialog.setMessage(getResources().getString(R.string.network_worse));
                        }
                        if (PageRouter.getCurrentPage(context) instanceof ThemePage) {
                            networkDialog.show();
                        }
                    }
                    themePageView.recyclerView.setRefreshIng(false);
                    if (themePageView.recyclerView.getInnerAdapter() != null) {
                        themePageView.recyclerView.finishRefreshNow(0);
                    }
                }
            }


        }
    };

    /**
     * Handles taps and binds in every ThemeListAdapter this page creates. A tap stores the list
     * position for later single-item refreshes and opens the intro overlay.
     */
    private final ThemeListAdapter.OnItemClickListener itemListener = new ThemeListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, ThemeUnlockState data, int position) {
            // Index within the section's items. onPageSwitchOut and onEvent later map it through
            // LRecyclerViewAdapter to the adapter position when a refresh arrives.
            selectedPosition = position;
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("data", data);
            // Passes the current sticky needRefresh flag along so the intro page receives it.
            hashMap.put("need_refresh", needRefresh);
            if (v != null) {
                // With a tapped view, its on-screen top-left and height go along with
                // hasAnim=true. A null view sends no animation keys.
                int[] position1 = new int[2];
                v.getLocationOnScreen(position1);
                hashMap.put("hasAnim", true);
                hashMap.put("centerX", position1[0]);
                hashMap.put("centerY", position1[1]);
                hashMap.put("viewH", v.getHeight());
            }

            showIntroPage(hashMap);

        }

        @Override
        public void onItemBind(View v, ThemeUnlockState data, int position) {
            if (currentPage != null) {
                currentPage.recyclerView.adjustAllChildMargins();
            }
        }
    };
    /**
     * Sticky flag: onPageSwitchOut sets it only while it is false, so once true it stays true for
     * the page's life. onBack returns it to the host as "need_refresh".
     */
    private boolean needRefresh = false;
    /**
     * -1 until the first tap. It always indexes the list that was tapped, whichever tab is showing
     * when a refresh arrives.
     */
    private int selectedPosition = -1;
    /**
     * True only when the last ACTION_DOWN on tab 0 landed in the left tenth of the screen.
     * dispatchTouchEvent reads it on ACTION_UP.
     */
    private boolean swipeFromEdge;
    private float touchDownX = 0;
    /**
     * Set from the "textType" param. The manage button uses it to narrow a TEXT section into a
     * watermark or attitude type.
     */
    private String textType = null;
    /**
     * Site handed to each ThemeIntroPage. openPage closes the overlay, calls its onPageResume and
     * routes the params into this page's onPageSwitchOut with key 73, where need_refresh and
     * need_refresh_all are handled. openByType only defers to the superclass. It is built while
     * this.context is still unset, since field initializers run before the constructor body.
     */
    private final ThemeIntroSite introListener = new ThemeIntroSite(context) {
        @Override
        public void openByType(Context context, HashMap<String, Object> params) {
            super.openByType(context, params);
        }

        @Override
        public void openPage(HashMap<String, Object> params) {
            if (introPage != null) {
                ThemePage.this.removeView(introPage);
                introPage.onPageResume();
                introPage = null;
            }
            ThemePage.this.onPageSwitchOut(73, params);
        }
    };
    /**
     * Final and created in the constructor, so destroyItem and instantiateItem can always use it.
     */
    private final ArrayList<ThemePageView> recycledPages;
    /**
     * Non-null while an item's intro overlay is on screen. onBack, handleActivityResult, onStop,
     * onRestart and the edge swipe all check it first.
     */
    private ThemeIntroPage introPage;
    /**
     * Linear search of the pager's current children for the one whose Integer tag equals position.
     * It returns null when the pager is gone, the page was never instantiated or it was destroyed
     * (tag cleared). Every listener null-checks the result and skips UI work, so data still
     * updates off-screen. Each child gets an Integer tag from instantiateItem, which the cast
     * relies on.
     */
    public View getPageView(int position) {
        if (pager != null) {
            int count = pager.getChildCount();
            for (int i = 0; i < count; ++i) {
                View view = pager.getChildAt(i);
                if (view.getTag() != null && (Integer) view.getTag() == position) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * When true, only one section is built and shown (section 0), the tab strip shows one tab, and
     * every listener writes to index 0.
     */
    private boolean isTypeOnly = false;
    /**
     * Kept only for cacheThemes, which passes it to ResLocks.reloadResources along with
     * isTypeOnly.
     */
    private ResType resType;
    /**
     * Only one overlay exists at a time: any current intro page is removed and told onPageResume
     * before a new one is built. The new page gets the tap params and is added after rootLayout,
     * so it is the last child of this page.
     */
    private void showIntroPage(HashMap<String, Object> params) {
        if (introPage != null) {
            removeView(introPage);
            introPage.onPageResume();
            introPage = null;
        }
        introPage = new ThemeIntroPage(getContext(), introListener);
        introPage.onPageData(params);
        addView(introPage);
    }

    @Override
    public void onStop() {
        if (introPage != null && introPage.getVisibility() == View.VISIBLE) {
            introPage.onStop();
        }
        super.onStop();
    }

    @Override
    public void onRestart() {
        if (introPage != null && introPage.getVisibility() == View.VISIBLE) {
            introPage.onRestart();
        }
        super.onRestart();
    }

    @Override
    public void onPageData(HashMap<String, Object> params) {
        ResType resType = null;
        if (params != null) {
            Object textTypeObj = params.get("textType");
            if (textTypeObj != null) {
                this.textType = (String) textTypeObj;
            }
            Object onlyObj = params.get("typeOnly");
            if (onlyObj != null) {
                this.isTypeOnly = (Boolean) onlyObj;
            }
            Object obj = params.get("user_mode");
            if (obj != null) {
                this.userMode = (AppUserMode) obj;
            }
            obj = params.get("resType");
            if (obj != null) {
                resType = (ResType) obj;
                this.resType = resType;
            }
            obj = params.get("id");
            if (obj != null) {
                Integer.parseInt("" + obj);
            }

        }
        // Type-only mode always starts at 0, since its single section sits there. Normal mode maps
        // the type to 0, 1 or 2, and a null or other type keeps the current tabIndex.
        if (isTypeOnly) {
            tabIndex = 0;
        } else {
            if (resType != null) {
                if (resType == ResType.FILTER) {
                    tabIndex = 0;
                } else if (resType == ResType.LIGHT_EFFECT) {
                    tabIndex = 1;
                } else if (resType == ResType.TEXT) {
                    tabIndex = 2;
                }
            }
        }
        initSections(resType);
        updateTabColors(tabIndex, resType);
        // sections now exists, so this notify raises getCount from 0 and lets the pager build
        // pages. setCurrentItem then moves to tabIndex, and instantiateItem gives that page its
        // adapter.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        pager.setCurrentItem(tabIndex);
    }

    @Override
    public void onBack() {
        if (introPage != null) {
            introPage.onBack();
        } else {
            HashMap<String, Object> outParams = new HashMap<>();
            outParams.put("need_refresh", needRefresh);
            host.openPage(outParams);
        }
    }

    @Override
    public void onPageSwitchOut(int key, HashMap<String, Object> params) {
        super.onPageSwitchOut(key, params);
        if (key == 73 && params != null) {
            if (params.containsKey("need_refresh")) {
                boolean needRefresh1 = (Boolean) params.get("need_refresh");
                // Only raises the sticky flag: a false result never clears an earlier true.
                if (!this.needRefresh) {
                    this.needRefresh = needRefresh1;
                }
                if (needRefresh1) {//recyclerView更新
                    View view = getPageView(tabIndex);
                    if (view != null) {
                        ThemePageView themePageView = (ThemePageView) view;
                        RecyclerView.Adapter adapter = themePageView.recyclerView.getAdapter();
                        if (adapter != null) {
                            // getAdapterPosition(false, selectedPosition) maps the tapped list
                            // index to the wrapping LRecyclerViewAdapter's position, so the right
                            // row is redrawn and not the header.
                            adapter.notifyItemChanged(((LRecyclerViewAdapter) adapter).getAdapterPosition(false, selectedPosition));
                        }
                    }
                }
            }
            if (params.containsKey("need_refresh_all")) {
                Boolean needRefresh = (Boolean) params.get("need_refresh_all");
                if (needRefresh) {//全部更新
                    // Sends page 1 of the current type again. The listener then replaces the list
                    // and resets the view.
                    reloadCurrentTab();
                }
            }
        }
        if (key == 72 && params != null && params.containsKey("need_refresh")) {
            if (!needRefresh) {
                needRefresh = (Boolean) params.get("need_refresh");
            }
            if (needRefresh) {
                // Runs cacheThemes on a new thread, so ResLocks.reloadResources proceeds alongside
                // the UI rebuild that follows on this thread.
                new Thread(() -> cacheThemes()).start();

                for (int i = 0; i < sections.size(); i++) {//更新itemState
                    ArrayList<ThemeUnlockState> items = sections.get(i).items;
                    for (int j = 0; j < items.size(); j++) {
                        ThemeUnlockState state = items.get(j);
                        // Calling setTheme with the item's own theme and type recomputes that
                        // item's unlock state in place.
                        state.setTheme(state.theme, state.resType);
                    }
                    View view = getPageView(i);
                    if (view != null) {
                        ThemePageView themePageView = (ThemePageView) view;
                        // Each page found gets a new adapter with the shared refresh callback and
                        // item listener. Pages not currently instantiated are skipped and rebuilt
                        // when next created or selected.
                        ThemeListAdapter adapter = new ThemeListAdapter(getContext());
                        themePageView.recyclerView.setAdapter(adapter);
                        themePageView.recyclerView.setRefreshCB(refreshListener);
                        adapter.setItemClickListener(itemListener);
                        adapter.setItems(sections.get(i).items);
                        themePageView.recyclerView.getAdapter().notifyDataSetChanged();
                    }
                }
            }
        }


    }

    private void cacheThemes() {
        // Delegates to ResLocks.reloadResources with the current mode and type. onPageSwitchOut
        // calls it off the main thread.
        ResLocks.reloadResources(getContext(), isTypeOnly, resType);
    }

    private void reloadCurrentTab() {
        // Same routing as a pull refresh, sending page 1 explicitly and resetting the counter so
        // the listener takes the replace path. Unlike refresh, it does not change the page's
        // loading mode.
        if (isTypeOnly) {

            if(sections.get(0).type != null){
                if(sections.get(0).type == ResType.FILTER){
                    filterPage = 1;
                    MaterialCenterApi.getTemplateList(context, 1, "-1,-2", 1, 5, filterListener, ThemeResEntityList.class);
                }else if(sections.get(0).type == ResType.LIGHT_EFFECT) {
                    lightPage = 1;
                    MaterialCenterApi.getTemplateList(context, 2, "-1,-2", 1, 5, lightListener, ThemeResEntityList.class);
                }else if(sections.get(0).type == ResType.TEXT){
                    textPage = 1;
                    MaterialCenterApi.getTemplateList(context, 3, "-1,-2", 1, 5, textListener, ThemeResEntityList.class);
                }
            }

        } else {
            switch (tabIndex) {
                case 0:
                    filterPage = 1;
                    MaterialCenterApi.getTemplateList(context, 1, "-1,-2", 1, 5, filterListener, ThemeResEntityList.class);
                    break;

                case 1:
                    lightPage = 1;
                    MaterialCenterApi.getTemplateList(context, 2, "-1,-2", 1, 5, lightListener, ThemeResEntityList.class);
                    break;

                case 2:
                    textPage = 1;
                    MaterialCenterApi.getTemplateList(context, 3, "-1,-2", 1, 5, textListener, ThemeResEntityList.class);
                    break;
            }
        }
    }

    /**
     * Keeps the tab strip, tabIndex, currentPage and each page's adapter in step with the pager.
     * Pages other than the first get their adapter here the first time they are selected.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Stops any fling in the page being scrolled so a moving list does not keep scrolling
            // while the pager swipes.
            View view = getPageView(position);
            if (view != null) {
                ThemePageView refreshRecyclerView = (ThemePageView) view;
                //滑动时停止滚动
                refreshRecyclerView.recyclerView.getRecyclerView().stopScroll();
            }
        }

        @Override
        public void onPageSelected(int position) {
            updateTabColors(position, sections.get(position).type);
            View view = getPageView(position);
            if (view != null) {
                ThemePageView refreshRecyclerView = (ThemePageView) view;
                //滑动时停止滚动
                currentPage = refreshRecyclerView;
                refreshRecyclerView.recyclerView.getRecyclerView().stopScroll();
                ThemeListAdapter adapter = (ThemeListAdapter) refreshRecyclerView.recyclerView.getInnerAdapter();
                // A page built while another tab was current has no adapter yet, so it gets the
                // same setup instantiateItem gives the first page: header, refresh callback,
                // listener and items.
                if (adapter == null) {
                    adapter = new ThemeListAdapter(getContext());
                    refreshRecyclerView.recyclerView.setAdapter(adapter);
                    //顶部添加黑色空白头部
                    View head = new View(context);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxRounded(136));
                    head.setLayoutParams(layoutParams);
                    head.setBackgroundColor(0xff000000);
                    refreshRecyclerView.recyclerView.setHeadView(head);
                    refreshRecyclerView.recyclerView.setRefreshCB(refreshListener);
                    adapter.setItemClickListener(itemListener);
                    adapter.setItems(sections.get(position).items);
                    refreshRecyclerView.recyclerView.getAdapter().notifyDataSetChanged();
                    if (isTypeOnly) {

                    } else {
                        // Same loading-mode rules as instantiateItem: while the type's request is
                        // in flight an empty list sets 1, otherwise items set 0 and no items set
                        // 2.
                        switch (position) {

                            case 0:
                                if (filterRequesting) {
                                    if (sections.get(position).items == null || sections.get(position).items.size() <= 0) {
                                        refreshRecyclerView.setLoadingMode(1);
                                    }
                                } else {
                                    if (sections.get(position).items != null && sections.get(position).items.size() > 0) {
                                        refreshRecyclerView.setLoadingMode(0);
                                    } else {
                                        refreshRecyclerView.setLoadingMode(2);
                                    }
                                }
                                break;

                            case 1:
                                if (lightRequesting) {
                                    if (sections.get(position).items == null || sections.get(position).items.size() <= 0) {
                                        refreshRecyclerView.setLoadingMode(1);
                                    }
                                } else {
                                    if (sections.get(position).items != null && sections.get(position).items.size() > 0) {
                                        refreshRecyclerView.setLoadingMode(0);
                                    } else {
                                        refreshRecyclerView.setLoadingMode(2);
                                    }
                                }
                                break;


                            case 2:
                                if (textRequesting) {
                                    if (sections.get(position).items == null || sections.get(position).items.size() <= 0) {
                                        refreshRecyclerView.setLoadingMode(1);
                                    }
                                } else {
                                    if (sections.get(position).items != null && sections.get(position).items.size() > 0) {
                                        refreshRecyclerView.setLoadingMode(0);
                                    } else {
                                        refreshRecyclerView.setLoadingMode(2);
                                    }
                                }
                                break;


                        }
                    }
                } else {
                    // A page that already has an adapter gets the section's current list again,
                    // because a listener may have replaced the list while the page was off screen.
                    adapter.setItems(sections.get(position).items);
                    refreshRecyclerView.recyclerView.getAdapter().notifyDataSetChanged();

                    switch (position) {
                        case 0:
                            if (filterRequesting) {
                                if (sections.get(position).items == null || sections.get(position).items.size() <= 0) {
                                    refreshRecyclerView.setLoadingMode(1);
                                }
                            } else {
                                if (sections.get(position).items != null && sections.get(position).items.size() > 0) {
                                    refreshRecyclerView.setLoadingMode(0);
                                } else {
                                    refreshRecyclerView.setLoadingMode(2);
                                }
                            }
                            break;

                        case 1:
                            if (lightRequesting) {
                                if (sections.get(position).items == null || sections.get(position).items.size() <= 0) {
                                    refreshRecyclerView.setLoadingMode(1);
                                }
                            } else {
                                if (sections.get(position).items != null && sections.get(position).items.size() > 0) {
                                    refreshRecyclerView.setLoadingMode(0);
                                } else {
                                    refreshRecyclerView.setLoadingMode(2);
                                }
                            }
                            break;


                        case 2:
                            if (textRequesting) {
                                if (sections.get(position).items == null || sections.get(position).items.size() <= 0) {
                                    refreshRecyclerView.setLoadingMode(1);
                                }
                            } else {
                                if (sections.get(position).items != null && sections.get(position).items.size() > 0) {
                                    refreshRecyclerView.setLoadingMode(0);
                                } else {
                                    refreshRecyclerView.setLoadingMode(2);
                                }
                            }
                            break;


                    }
                }
                // Set last, so refresh, retry and request routing use the new tab only once its
                // page is fully set up.
                tabIndex = position;
            }
        }


        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    //根据传入的需求去拉取数据，或者全部拉取
    private void initSections(ResType resType) {
        // Always starts from a new sections list, so the ResGroup objects built below are the only
        // ones that adapter and listeners see. initConfig runs before any template request.
        sections = new ArrayList<>();

        MaterialCenterApi.initConfig(context);
        // Type-only mode builds just the requested type's section and requests it at once. The
        // requesting flag is left for onPreRequest to set.
        if (isTypeOnly) {//每个条目有一个单独的页面进入管理
            if (resType != null) {
                if (resType == ResType.FILTER) {
                    filterSection = new ResGroup<>();
                    filterItems = new ArrayList<>();
                    filterSection.items = filterItems;
                    filterSection.type = ResType.FILTER;
                    sections.add(filterSection);
                    // The first request uses "-1,-2,1" where refresh and load-more use "-1,-2",
                    // with the current page counter and pageSize.
                    MaterialCenterApi.getTemplateList(context, 1, "-1,-2,1", filterPage, pageSize, filterListener, ThemeResEntityList.class);

                } else if (resType == ResType.LIGHT_EFFECT) {
                    lightEffectSection = new ResGroup<>();
                    lightEffectItems = new ArrayList<>();
                    lightEffectSection.items = lightEffectItems;
                    lightEffectSection.type = ResType.LIGHT_EFFECT;
                    sections.add(lightEffectSection);
                    MaterialCenterApi.getTemplateList(context, 2, "-1,-2,1", lightPage, pageSize, lightListener, ThemeResEntityList.class);

                } else if (resType == ResType.TEXT) {
                    textSection = new ResGroup<>();
                    textItems = new ArrayList<>();
                    textSection.items = textItems;
                    textSection.type = ResType.TEXT;
                    sections.add(textSection);
                    MaterialCenterApi.getTemplateList(context, 3, "-1,-2,1", textPage, pageSize, textListener, ThemeResEntityList.class);

                }
            }
        } else {
            // Normal mode always builds all three sections in filter, light, text order. That
            // order is what tab positions and the listeners' fixed indices depend on.
            filterSection = new ResGroup<>();
            filterItems = new ArrayList<>();
            filterSection.items = filterItems;
            filterSection.type = ResType.FILTER;
            sections.add(filterSection);

            lightEffectSection = new ResGroup<>();
            lightEffectItems = new ArrayList<>();
            lightEffectSection.items = lightEffectItems;
            lightEffectSection.type = ResType.LIGHT_EFFECT;
            sections.add(lightEffectSection);

            textSection = new ResGroup<>();
            textItems = new ArrayList<>();
            textSection.items = textItems;
            textSection.type = ResType.TEXT;
            sections.add(textSection);

            //三个列表均标记为请求中
            filterRequesting = true;
            lightRequesting = true;
            textRequesting = true;

            // The three requests are sent together 350 ms later on the page's handler, in filter,
            // light, text order, each to its own listener.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MaterialCenterApi.getTemplateList(context, 1, "-1,-2,1", filterPage, pageSize, filterListener, ThemeResEntityList.class);
                    MaterialCenterApi.getTemplateList(context, 2, "-1,-2,1", lightPage, pageSize, lightListener, ThemeResEntityList.class);
                    MaterialCenterApi.getTemplateList(context, 3, "-1,-2,1", textPage, pageSize, textListener, ThemeResEntityList.class);
                }
            }, 350);
        }

    }

    /**
     * Filter section and the list it currently holds. Page-1 responses and the offline fallback
     * replace both together, so they stay the same list.
     */
    private ResGroup<ThemeUnlockState> filterSection;
    private ArrayList<ThemeUnlockState> filterItems;


    /**
     * Light-effect section and its current list, replaced together by lightListener on page 1.
     */
    private ResGroup<ThemeUnlockState> lightEffectSection;
    private ArrayList<ThemeUnlockState> lightEffectItems;

    /**
     * Text section and its current list, replaced together by textListener on page 1.
     */
    private ResGroup<ThemeUnlockState> textSection;
    private ArrayList<ThemeUnlockState> textItems;

    private final Handler handler;

    /**
     * Created lazily by the first failing listener that meets the no-network condition, then
     * reused by all three listeners.
     */
    private CameraPatchDialog networkDialog;

    //首页从屏幕左边缘右滑时返回
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Edge swipe back, only from the first tab. ACTION_DOWN on tab 0 within the left tenth of
        // screen width arms it. ACTION_UP that ends more than a tenth of the width to the right,
        // with no intro overlay open, calls onBack. For example, width 1080: down at x=40, up at
        // x=200 gives offset 160, above 108, so the page goes back. The event always continues to
        // super, so children still get it.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (tabIndex == 0) {
                    if (ev.getX() <= ScreenUtils.getScreenWidth() / 10) {
                        swipeFromEdge = true;
                        touchDownX = ev.getX();
                    } else {
                        swipeFromEdge = false;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                float upX = ev.getX();
                float offset = upX - touchDownX;
                if (swipeFromEdge && offset > ScreenUtils.getScreenWidth() / 10) {
                    if (introPage == null) {

                        onBack();
                    }
                }
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResDownMsg msg) {
        if (msg != null) {
            if (msg.isNeedRefresh()) {
                ResGroup<ThemeUnlockState> themeUnlockState = sections.get(tabIndex);
                if (themeUnlockState != null) {
                    if (msg.getResType() != null) {
                        if (themeUnlockState.type.equals(msg.getResType())) {
                            View view = getPageView(tabIndex);
                            if (view != null) {
                                ThemePageView themePageView = (ThemePageView) view;
                                RecyclerView.Adapter adapter = themePageView.recyclerView.getAdapter();
                                if (adapter != null) {
                                    adapter.notifyItemChanged(((LRecyclerViewAdapter) adapter).getAdapterPosition(false, selectedPosition));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (introPage != null) {
            return introPage.handleActivityResult(requestCode, resultCode, data);
        }
        return super.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPageResume() {
        // Teardown. The EventBus subscription is dropped here in every layout. The
        // listener fields, pager, adapter and sections are nulled, so any path reading them
        // afterwards must check for null. This class also calls it on an intro page right
        // before dropping it.
        EventBus.getDefault().unregister(this);
        if (filterListener != null) {
            filterListener = null;
        }

        if (lightListener != null) {
            lightListener = null;
        }

        if (textListener != null) {
            textListener = null;
        }
        if (refreshListener != null) {
            refreshListener = null;
        }
        // Releases each page's inner adapter and clears its click listener before the pager's
        // adapter is detached and its children removed. The cast works because every pager child
        // comes from instantiateItem.
        if (pager != null) {
            int count = pager.getChildCount();
            for (int i = 0; i < count; ++i) {
                ThemePageView view = (ThemePageView) pager.getChildAt(i);
                ThemeListAdapter innerAdapter = (ThemeListAdapter) view.recyclerView.getInnerAdapter();
                if (innerAdapter != null) {
                    innerAdapter.setItemClickListener(null);
                    innerAdapter.release();
                }
            }
            // The adapter is detached first so the pager stops calling destroyItem and
            // instantiateItem during the view removal that follows.
            pager.setAdapter(null);
            pager.removeOnPageChangeListener(pageChangeListener);
            pager.removeAllViews();
            pager = null;
            pageChangeListener = null;
            pagerAdapter = null;

        }
        if (sections != null) {
            // Clears the list of groups before dropping it. The item lists inside are not cleared
            // here.
            sections.clear();
            sections = null;
        }
        // Removes rootLayout and any intro overlay from this page before the base class runs its
        // own handling.
        removeAllViews();
        clearFocus();
        super.onPageResume();
    }
}
