/*
 * Home page: it inflates the home layout, shows a background carousel of banners in a ViewPager,
 * wires the side-menu, camera and edit buttons, and overlays a LeftMenuPage3. Banners start with
 * one bundled image; a worker thread then reads CarouselAds, falling back to three bundled
 * banners, and posts the list back to the UI thread, while event 57 from GlobalEventBus refreshes
 * them later. On page data it registers that listener, checks for an app update unless
 * AppApi.updateChecked is set, may open the menu, and warns about low storage. Back first closes
 * the menu, otherwise needs a second press within two seconds.
 */
package com.elnenor.home;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import net.ellazo.AppApi;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.BaseStatusPage;
import cn.garmevio.framework.GlobalEventBus;
import cn.garmevio.statisticlibs.StatInitializer;

import com.elnenor.admaster.data.ClickAdRes;
import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.home.adapter.MainPagePagerAdapter;
import com.elnenor.home.resource.UpdateAppInfo;
import com.elnenor.mancameramini.R;
import com.elnenor.utils.CompressConfig;
import com.elnenor.utils.FileUtils;
import com.elnenor.utils.ToastUtils;

import app.media.MediaAlbumLoader;
import app.dialog.UpdateDialog;
import app.cache2.PrefCache;
import app.ui2.CameraPatchDialog;
import app.site2.HomeSite;

import ad2.CarouselAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import util2.ScreenUtils;

public class MainPage extends BaseStatusPage {
    private final HomeSite site;
    private final Context context;

    private ViewPager bgPager; // 背景视图的ViewPager
    private MainPagePagerAdapter pagerAdapter;
    private ImageView leftButton; // 左侧按钮，用于展开左列表
    private ImageView cameraButton;
    private TextView editButton;
    private ImageView logoView; // Logo 图标
    private LeftMenuPage3 leftMenu; // 左侧边栏的page
    /**
     * Zero means the first back press can only show the toast.
     */
    private long lastBackTime = 0; // 上次按下返回键的时间

    // 定义监听器
    private GlobalEventBus.EventListener eventListener = new GlobalEventBus.EventListener() {
        @Override
        public void onEvent(int event, Object[] args) {
            // Event 57 reloads the carousel from CarouselAds; the null check covers an event
            // arriving before initViews has created the adapter.
            if (event == 57) {
                if (pagerAdapter != null) {
                    pagerAdapter.setAds(CarouselAds.getInstance(getContext()).getAds());
                }
            }
        }
    };

    public MainPage(Context context, BaseSite site) {
        super(context, site);
        this.context = context;
        this.site = (HomeSite) site;
        StatInitializer.onPageEndRes(context, R.string.附属功能_首页);
        initViews();
    }

    private ViewGroup.LayoutParams getFullLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void checkAppUpdate() {
        // 是否检查过更新
        if (AppApi.updateChecked) return;
        AppApi.checkAppUpdate(getContext(), new Handler(), this::handleUpdateInfo);
    }

    /**
     * 初始化视图组件
     * 
     * <p>主要操作：</p>
     * <ol>
     *   <li>inflate 主要页面的 XML 布局</li>
     *   <li>设置背景 ViewPager 和默认背景图</li>
     *   <li>设置左侧、相机、编辑按钮的点击监听器</li>
     *   <li>创建侧边栏 LeftMenuPage3 并添加到布局中</li>
     *   <li>异步加载广告</li>
     * </ol>
     */
    private void initViews() {
        // 加载布局文件
        LayoutInflater.from(getContext()).inflate(R.layout.home_page, this);

        // 获取界面中的组件
        leftButton = findViewById(R.id.home_page_left);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) leftButton.getLayoutParams();
        // Pushes the left button down by the status bar height, on top of whatever margin the
        // layout already sets.
        layoutParams.topMargin += ScreenUtils.statusBarHeight;
        cameraButton = findViewById(R.id.home_page_camera);
        editButton = findViewById(R.id.home_page_edit);
        logoView = findViewById(R.id.home_page_logo);

        bgPager = findViewById(R.id.home_page_bg_pager);

        // 创建数据
        List<AbsAdRes> pics = new ArrayList<>();
        ClickAdRes clickAdRes = new ClickAdRes();
        clickAdRes.mAdm = new String[]{ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.home_banner_1};
        clickAdRes.mAdType = "img";
        pics.add(clickAdRes);
        // One bundled banner is shown immediately, before loadAdsAsync replaces the list.
        pagerAdapter = new MainPagePagerAdapter(bgPager);
        // 设置上方 Logo 的显示
        pagerAdapter.setListener(new MainPagePagerAdapter.LogoListener() {
            @Override
            public void setLogoVisibility(int visibility) {
                logoView.setVisibility(visibility);
            }
        });
        pagerAdapter.setAds(pics);
        bgPager.setAdapter(pagerAdapter);

        leftButton.setOnTouchListener(clickListener);
        cameraButton.setOnTouchListener(clickListener);
        editButton.setOnTouchListener(clickListener);

        // 添加侧边栏
        leftMenu = new LeftMenuPage3(getContext(), site);
        addView(leftMenu, getFullLayoutParams());

        // 这里做广告位的显示
        loadAdsAsync();
    }

    /**
     * 显示应用更新信息对话框
     * 
     * <p>处理流程：</p>
     * <ol>
     *   <li>更新类型为 2 时直接显示</li>
     *   <li>更新类型为 1 时，缓存版本号为空或与最新版本不同才显示</li>
     * </ol>
     * 
     * @param appInfo 应用更新信息对象，包含更新类型和版本详情
     */
    private void handleUpdateInfo(UpdateAppInfo appInfo) {
        // Any response code other than 200, or a missing data or ret_data level, ends silently
        // without a dialog.
        if (appInfo == null || appInfo.getCode() != 200) return;
        UpdateAppInfo.DataBean data = appInfo.getData();
        if (data == null) return;
        UpdateAppInfo.DataBean.RetDataBean ret_data = data.getRet_data();
        if (ret_data == null) return;

        int updateType = ret_data.getUpdate_type();
        // Type 2 shows the dialog unconditionally; any type other than 1 or 2 shows nothing.
        switch (updateType) {
            case 1:
                String version = PrefCache.getString(getContext(), "new_app_version");
                // 缓存版本号为空，或者和最新版本不同，显示应用内弹窗
                if (TextUtils.isEmpty(version) || !version.equals(ret_data.getVersion().getVal())) {
                    UpdateDialog.getInstance((Activity) getContext(), appInfo).show();
                }
                break;
            case 2:
                UpdateDialog.getInstance((Activity) getContext(), appInfo).show();
                break;
        }
    }

    /**
     * 点击监听器
     */
    private CompressConfig clickListener = new CompressConfig() {
        @Override
        public void onTouch(View v) {
            // Compares against the stored button references, so only the three views this listener
            // is attached to react.
            if (v == leftButton) {
                leftMenu.show(); // 显示左侧边栏
            } else if (v == cameraButton) {
                site.openFirstPage(getContext()); // 打开相机页
            } else if (v == editButton) {
                site.openPageWithExtras(getContext(),null);
            }
        }
    };

    // 广告的异步加载

    private void showAds(List pics) {
        pagerAdapter.setAds(pics);
    }

    private void loadAds() {
        // Runs on the worker thread from loadAdsAsync; when CarouselAds has none, three bundled
        // banners are appended to the returned list.
        List<AbsAdRes> pics = CarouselAds.getInstance(getContext()).getAds();
        if (pics.isEmpty()) {
            ClickAdRes clickAdRes = new ClickAdRes();
            clickAdRes.mAdm = new String[]{ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.home_banner_1};
            clickAdRes.mAdType = "img";
            pics.add(clickAdRes);
            ClickAdRes clickAdRes1 = new ClickAdRes();
            clickAdRes1.mAdm = new String[]{ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.home_banner_2};
            clickAdRes1.mAdType = "img";
            pics.add(clickAdRes1);
            ClickAdRes clickAdRes2 = new ClickAdRes();
            clickAdRes2.mAdm = new String[]{ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.home_banner_3};
            clickAdRes2.mAdType = "img";
            pics.add(clickAdRes2);
        }
        final List finalPics = pics;
        // Adapter updates belong on the UI thread, so the list is posted to this view's queue
        // instead of being applied here.
        this.post(new Runnable() {
            @Override
            public void run() {
                showAds(finalPics);
            }
        });
    }

    private void loadAdsAsync() {
        // Reading CarouselAds happens off the UI thread, so initViews returns before ads arrive.
        Thread thread = new Thread(new Runnable() { // 实现 Runnable 接口
            @Override
            public void run() {
                loadAds();
            }
        });
        thread.start();
    }

    private void handleBackPress() {
        long currentTime = System.currentTimeMillis();
        // Example: first press at 10000 ms against lastBackTime 0 shows the toast; a second press
        // at 11500 ms differs by 1500 and goes back, while one at 12500 ms differs by 2500 and
        // shows the toast again.
        if (currentTime - lastBackTime > 2000) { // 检测双击返回
            ToastUtils.showShort(getContext(),getResources().getString(R.string.pressBackToQuit));
        } else {
            site.goBack();
        }
        lastBackTime = currentTime; // 更新上次返回时间
    }

    private void onEnter() {
    }

    @Override
    public void onStart() {

    }

    @Override
    public void applyStatusBar() {
        // 启动app
        StatInitializer.onEventRes(getContext(), R.string.首页_启动);
        super.applyStatusBar();
        // Forwarded to the menu only while leftMenu is non-null; onPageResume clears it.
        if (leftMenu != null) {
            leftMenu.applyStatusBar();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (leftMenu != null) {
            leftMenu.onRestart();
        }
    }

    @Override
    public void onPageData(HashMap<String, Object> hashMap) {
        // Registering here rather than in the constructor means event 57 refreshes only start once
        // page data is delivered.
        GlobalEventBus.addListener(eventListener);
        checkAppUpdate();
        onEnter();
        if (hashMap != null) {
            if (hashMap.containsKey("key_show_type")) {
                // The value is unboxed to int, so key_show_type must map to an Integer; 1 opens
                // the side menu and other values are ignored.
                int value = (int) hashMap.get("key_show_type");
                if (value == 1) {
                    if (leftMenu != null) leftMenu.show();
                }
            }
        }
        // 检查内存是否足够
        if (!FileUtils.hasMinimumSpace() && !MediaAlbumLoader.busy) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    MediaAlbumLoader.busy = true;
                    CameraPatchDialog dialog = CameraPatchDialog.create(context, 7);
                    dialog.showMemoryTip();
                    dialog.show();
                }
            }, 1500);
        }
    }

    @Override
    public void onBack() {
        // Back closes the open menu first; only when it is hidden does the double-press exit logic
        // run.
        if (leftMenu.isShowing()) {
            leftMenu.hide();
        } else {
            handleBackPress();
        }
    }

    @Override
    public void onPageSwitchOut(int toState, HashMap<String, Object> params) {
        super.onPageSwitchOut(toState, params);

    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        StatInitializer.onPageStartRes(getContext(), R.string.附属功能_首页);
        if (this.leftMenu != null) {
            // The menu is disabled, resumed, then dropped; afterwards the null checks in
            // applyStatusBar, onRestart and onPageData skip it.
            leftMenu.setUIEnable(false);
            leftMenu.onPageResume();
            leftMenu = null;
        }
    }
}
