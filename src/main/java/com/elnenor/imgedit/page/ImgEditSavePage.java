/*
 * Shows the saved image with a scale-in animation, share buttons, an optional ad banner and a
 * full-screen preview. onPageData drives setup in a fixed order: it reads path, tips flag and
 * ImgData from extras, picks an ad with loadAds, then inflates views with initViews, which needs
 * hasAds and showSaveTips already set. If the file exists it is loaded with Glide; otherwise the
 * tips view shows a notice and the share row is hidden. The ad router registered in initViews is
 * removed in onDestroy.
 */
package com.elnenor.imgedit.page;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import ad.view.ClickAdViewHolder;

import ad2.AdClickHandler;
import ads.AdManager;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.BaseStatusPage;
import cn.garmevio.statisticlibs.StatInitializer;

import com.elnenor.admaster.data.ClickAdRes;
import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.home.customview.MZBannerView;
import com.elnenor.imgedit.data.ImgData;
import com.elnenor.mancameramini.R;
import com.elnenor.utils.FileUtils;
import com.elnenor.utils.SchemeRouter;
import com.elnenor.widget.ImgPreviewLayout;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import app.router.ProtocolRouter;

import app.share2.ShareHelper;

import app.ui.RoundOutlineProvider;

import util2.ScreenUtils;

public class ImgEditSavePage extends BaseStatusPage
{
    private final Context context;
    private final ShareHelper shareHelper;
    private final ImgEditSaveSite site;
    private String imgPath;
    /**
     * Tips are shown by default; only the key_is_save_img extra can turn them off, and it must
     * arrive before initViews reads this flag.
     */
    private boolean showSaveTips = true;
    private ImgPreviewLayout previewLayout;
    private ImgData imgData;
    /**
     * Set by loadAds; it decides the banner layout and whether onDestroy unregisters the router.
     */
    private boolean hasAds;
    private MZBannerView<ClickAdRes> adBanner;
    private final List<ClickAdRes> adList = new ArrayList<>();
    /**
     * Static, so the count carries across page instances and each new page shows the next ad in
     * turn.
     */
    private static int adRotateIndex;

    private ImageView picView;
    private View shareView;
    private TextView saveTipsView;
    private ImageView backView;
    private ImageView homeView;
    private View wechatView;
    private View wechatCircleView;
    private View weiboView;
    private View qqView;
    private View qzoneView;


    public ImgEditSavePage(Context context, BaseSite site)
    {
        super(context, site);
        this.context = context;
        this.site = (ImgEditSaveSite) site;
        shareHelper = new ShareHelper(context);
        // 进入图片保存与分享页面
        StatInitializer.onEventRes(context, R.string.照片美化_保存与分享_修图保存页);
        // This page-start event is paired with onPageEndRes in onDestroy.
        StatInitializer.onPageStartRes(context, R.string.照片美化_保存与分享);
    }

    private void initBanner()
    {
        adBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener()
        {
            @Override
            public void onPageClick(View view, int[] point, int position)
            {
                // Positions outside adList are ignored. A click sends its tracking reports with
                // the touch point when any exist, then routes mClick through the router registered
                // under "where_edit_page".
                if(position >= 0 && position <= adList.size() - 1)
                {
                    ClickAdRes clickAdRes = adList.get(position);
                    if(clickAdRes.mClickTjs != null && clickAdRes.mClickTjs.length > 0)
                    {
                        AdClickHandler.reportClick(getContext(), clickAdRes.mClickTjs, point);
                    }
                    SchemeRouter.route("where_edit_page", clickAdRes.mClick);
                }

            }
        });
        adBanner.addPageChangeLisnter(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Each selected page sends its show reports; the scroll callbacks are left empty.
                if(position >= 0 && position <= adList.size() - 1)
                {
                    ClickAdRes clickAdRes = adList.get(position);
                    if(clickAdRes.mShowTjs != null && clickAdRes.mShowTjs.length > 0)
                    {
                        SchemeRouter.sendReports(getContext(), clickAdRes.mShowTjs);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });
    }

    private void initViews()
    {
        setBackgroundColor(0xFF141414);
        LayoutInflater.from(context).inflate(R.layout.page_img_edit_save, this);
        backView = findViewById(R.id.img_back);
        homeView = findViewById(R.id.img_home);
        picView = findViewById(R.id.img_pic);
        // Clipping to the outline makes the 2 dp round outline provider trim the image corners.
        picView.setClipToOutline(true);
        picView.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.dpToPx(2.0F)));
        shareView = findViewById(R.id.share);
        saveTipsView = findViewById(R.id.txt_save_tips);
        wechatView = findViewById(R.id.share_wechat);
        wechatCircleView = findViewById(R.id.share_wechat_circle);
        weiboView = findViewById(R.id.share_weibo);
        qqView = findViewById(R.id.share_qq);
        qzoneView = findViewById(R.id.share_qzone);
        backView.setOnTouchListener(clickListener);
        homeView.setOnTouchListener(clickListener);
        picView.setOnClickListener(this::onPicClicked);
        wechatView.setOnTouchListener(clickListener);
        wechatCircleView.setOnTouchListener(clickListener);
        weiboView.setOnTouchListener(clickListener);
        qqView.setOnTouchListener(clickListener);
        qzoneView.setOnTouchListener(clickListener);
        if(!showSaveTips)
        {
            saveTipsView.setVisibility(GONE);
        }
        adBanner = findViewById(R.id.img_edit_save_banner);
        if(hasAds)
        {
            initBanner();
            // With ads the banner does not loop, and a ProtocolRouter set offline is registered
            // under the key the click listener routes to.
            adBanner.setCanLoop(false);
            adBanner.setPages(adList, ClickAdViewHolder::new);
            ProtocolRouter protocolRouter = new ProtocolRouter(getContext());
            protocolRouter.setOffline(true);
            SchemeRouter.register("where_edit_page", protocolRouter);
            adBanner.setVisibility(VISIBLE);
        }
        else
        {
            // Without ads the picture gets a fixed 256 by 256 dp square in place of the layout's
            // own size.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) picView.getLayoutParams();
            layoutParams.height = ScreenUtils.dpToPx(256.0F);
            layoutParams.width = ScreenUtils.dpToPx(256.0F);
        }

    }

    /**
     * One press-scale listener serves the back, home and share views, and onClick tells them apart
     * by identity. Every share call passes imgPath. The two shareToWeChat calls differ only in the
     * boolean: true for wechatView, false for wechatCircleView.
     */
    private final PressScaleTouchListener clickListener = new PressScaleTouchListener()
    {
        @Override
        public void onClick(View v)
        {
            if(v == backView)
            {
                // onBack runs first, so an open preview is closed instead of leaving the page; the
                // exit event is logged in both cases.
                onBack();
                StatInitializer.onEventRes(context, R.string.照片美化_保存与分享_保存与分享_退出保存与分享);
            }
            else if(v == homeView)
            {
                // 回到主页
                site.openAdjustPage(context, null);
            }
            else if(v == wechatCircleView) // 朋友圈
            {
                shareHelper.shareToWeChat(imgPath, false, null);
            }
            else if(v == wechatView) // 微信好友
            {
                shareHelper.shareToWeChat(imgPath, true, null);
            }
            else if(v == weiboView) // 微博好友
            {
                shareHelper.shareToSina(imgPath, null, null);
            }
            else if(v == qqView) // QQ
            {
                shareHelper.shareToQQ(imgPath, null);
            }
            else if(v == qzoneView) // QQ空间
            {
                shareHelper.shareToQZone(imgPath, null);
            }
        }
    };

    @Override
    public void onPageData(HashMap<String, Object> extras)
    {
        // A null map leaves the defaults: no path, tips shown and no ImgData.
        if(extras != null)
        {
            if(extras.containsKey("key_img_path"))
            {
                imgPath = (String) extras.get("key_img_path");
            }
            if(extras.containsKey("key_is_save_img"))
            {
                showSaveTips = (boolean) extras.get("key_is_save_img");
            }
            if(extras.containsKey("key_img_data"))
            {
                imgData = (ImgData) extras.get("key_img_data");
            }
        }
        // loadAds must run before initViews because initViews reads hasAds.
        loadAds();
        initViews();
        // A missing file replaces the tips text with a notice, shows it even if tips were turned
        // off, and hides the share row.
        if(FileUtils.isExistingFile(imgPath))
        {
            Glide.with(context).load(imgPath).into(picView);
            // Posted so the scale animation starts after the view has been laid out.
            picView.post(this::startEnterAnimation);
        }
        else
        {
            saveTipsView.setText("照片已删除");
            saveTipsView.setVisibility(VISIBLE);
            shareView.setVisibility(GONE);
        }

    }

    @Override
    protected int getStatusType()
    {
        return 2;
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        return super.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPageSwitchOut(int pageId, HashMap<String, Object> extras)
    {

    }

    @Override
    public void onBack()
    {
        // An open preview handles back by returning to its source view; only without one does the
        // site step back.
        if(previewLayout != null)
        {
            previewLayout.returnToSource();
        }
        else
        {
            site.openPage(context, null);
        }
    }

    @Override
    public void onDestroy()
    {
        StatInitializer.onPageEndRes(getContext(), R.string.照片美化_保存与分享);
        if(shareHelper != null)
        {
            shareHelper.release();
        }
        // Unregisters only when initViews registered, keeping registration and removal paired.
        if(hasAds)
        {
            SchemeRouter.unregister("where_edit_page");
        }
    }

    private void startEnterAnimation()
    {
        // Runs for 500 ms. applyAnimationScale sets both scales to the animated fraction, so the
        // picture grows from 0 to full size.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(this::applyAnimationScale);
        valueAnimator.setDuration(500).start();
    }

    private void applyAnimationScale(ValueAnimator animation)
    {
        float v = animation.getAnimatedFraction();
        picView.setScaleX(v);
        picView.setScaleY(v);
    }

    private void onPicClicked(View v)
    {
        // Clicks do nothing once the file is gone.
        if(FileUtils.isExistingFile(imgPath))
        {
            showPreview(picView, imgPath);
        }
    }

    private void clearPreview()
    {
        // Preview listener; clearing the field lets the next click open a new preview and lets
        // onBack route to the site again.
        previewLayout = null;
    }

    private void loadAds()
    {
        List<ClickAdRes> mAds = AdManager.getInstance(getContext()).getAds();
        // Takes one ad per page, chosen round-robin by the static index. With 3 ads and
        // adRotateIndex 4, 4 % 3 = 1 selects the second ad and the index becomes 5. An empty list
        // leaves hasAds false.
        if(mAds.size() > 0)
        {
            adList.add(mAds.get(adRotateIndex % mAds.size()));
            adRotateIndex++;
        }
        hasAds = adList.size() > 0;
        if(!hasAds)
        {
            return;
        }
        // Sorts ascending by mOrderNum.
        Collections.sort(adList, new Comparator<ClickAdRes>()
        {
            @Override
            public int compare(ClickAdRes clickAdRes, ClickAdRes t1)
            {
                return clickAdRes.mOrderNum - t1.mOrderNum;
            }
        });
    }

    private void showPreview(View view, String imgPath)
    {
        // Only one preview exists at a time, so a click while one is open is ignored. The preview
        // covers the page, using MATCH_PARENT (-1) in both directions.
        if(previewLayout == null)
        {
            previewLayout = new ImgPreviewLayout(context);
            previewLayout.setImgPath(imgPath);
            previewLayout.setSourceView(view);
            addView(previewLayout, new ViewGroup.LayoutParams(-1, -1));
            previewLayout.setListener(this::clearPreview);
        }
    }
}
