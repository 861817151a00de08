package com.elnenor.setting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import net.ellazo.AccessChecker;

import cn.garmevio.framework.BaseSite;

import com.elnenor.framework.PageRouter;
import com.elnenor.mancamera2017.widget.TitleBar;
import com.elnenor.mancameramini.R;
import com.elnenor.setting.CustomView.EasySlideBtn;
import com.elnenor.setting.widget.SettingArrowBtn;
import com.elnenor.setting.widget.SettingGroup;
import com.elnenor.setting.widget.SettingItem;
import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.info.ResultInfo;
import com.elnenor.sharelib.listener.ShareListener;
import com.elnenor.sharelib.platform.Channel;
import com.elnenor.utils.CacheUtils;
import com.elnenor.utils.ColorResolver;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.FileUtils;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.SlideClosePage;
import com.elnenor.utils.StoragePaths;
import com.elnenor.utils.ToastUtils;

import album2.ImageUtils2;

import app.cache2.PrefCache;
import app.config.ChannelConfig;
import app.config.EnvironmentStorage;
import app.settings.SettingSite;
import app.share.DevModeDialog;
import app.share.ShareHelper;
import app.theme.UnlockResponse;
import app.ui2.CameraPatchDialog;

import album3.SimpleWebViewSite;

import cn.garmevio.statisticlibs.StatInitializer;

import util2.ScreenUtils;

import java.util.HashMap;

/**
 * Acts as its own click and switch listener, so each handler tells views apart by comparing the
 * incoming view with the fields below; a view that matches no field is ignored.
 */
public class SettingPage extends SlideClosePage implements View.OnClickListener, EasySlideBtn.OnSwitchListener {


    /**
     * Key put into the params map with the value 1 when the correct-camera row opens the feedback
     * page, so that page can tell how it was reached.
     */
    public static String KEY_TO_PATCH_CAMERA = "key_to_patch_camera";
    private final Context context;
    private final SettingSite settingSite;
    private int copyrightClickCount = 0;
    private int titleClickCount = 0;

    private TitleBar titleBar;

    private RelativeLayout contentLayout;
    private ScrollView scrollView;
    // 设置开关：进入即打开镜头 快门声音 高清画质 自拍镜像
    private EasySlideBtn openCameraBtn, shutterSoundBtn, highDefBtn, selfTimerMirrorBtn;
    // 矫正镜头
    private SettingArrowBtn correctCameraArrow;
    // 清除缓存 用户协议 用户隐私 意见反馈
    private SettingArrowBtn clearCacheArrow, agreementArrow, privacyArrow, suggestionArrow;
    private SettingArrowBtn waterMarkArrow;
    private SettingArrowBtn goodReputationArrow;

    // 意见反馈
    private SettingItem suggestionFeedbackItem;
    private TextView copyrightView, icpView;
    private SettingItem chooseWaterMarkItem;
    private SettingItem userPrivacyItem;
    private SettingItem userAgreementItem;
    private SettingItem goodReputationItem;
    private SettingItem clearCacheItem;
    private SettingItem correctCameraItem;
    TextView titleTextView;
    /**
     * Created lazily on the first clear-cache tap and reused after that, so the listener is
     * attached only once.
     */
    private CameraPatchDialog cameraPatchDialog;

    /**
     * The site must be a SettingSite, or the cast below throws ClassCastException. initView has to
     * run before restoreSwitchStates, because it creates the switch buttons that
     * restoreSwitchStates sets; the other order would throw NullPointerException.
     */
    public SettingPage(Context context, BaseSite site) {
        super(context, site);
        this.context = context;
        settingSite = (SettingSite) site;
        initView();
        restoreSwitchStates();
        this.setClickable(true);
    }

    /**
     * 恢复开关按钮状态
     */
    private void restoreSwitchStates() {
        // 打开APP直接进入镜头
        String openCamOnEnterator = PrefCache.getString(context, "cmr_open_camera_when_enter");
        // Opening the camera on start is off unless the stored value is exactly "1"; an empty or
        // missing value leaves the switch off.
        if (!TextUtils.isEmpty(openCamOnEnterator) && openCamOnEnterator.equals("1")) {
            openCameraBtn.setSwitchStatusWithoutCB(true);
        }
        // 自拍镜像
        String selfTimerMirrorStr = PrefCache.getString(context, "cmr_self_timer_mirror");
        // Unlike the other switches, self-timer mirror defaults to on: an empty value turns it on,
        // "1" turns it on, and any other value, for example "0", leaves it off. The second half of
        // the condition repeats the emptiness test and only adds the check for "1".
        if (TextUtils .isEmpty(selfTimerMirrorStr) || (!TextUtils .isEmpty(selfTimerMirrorStr) && selfTimerMirrorStr.equals("1"))){
            selfTimerMirrorBtn.setSwitchStatusWithoutCB(true);
        }
        //快门声音
        String shutterSoundStr = PrefCache.getString(context, "cmr_shutter_sound");
        // Shutter sound and high definition below work like the open-camera switch: they are on
        // only when the stored value is "1".
        if (!TextUtils .isEmpty(shutterSoundStr) && shutterSoundStr.equals("1")){
            shutterSoundBtn.setSwitchStatusWithoutCB(true);
        }
        // 图像质量
        String imgQuality = PrefCache.getString(context, "cmr_img_quality");
        if (!TextUtils.isEmpty(imgQuality) && imgQuality.equals("1")){
            highDefBtn.setSwitchStatusWithoutCB(true);
        }
    }

    /**
     * Builds a fixed view tree: a root RelativeLayout below the status bar holds the title bar and
     * a ScrollView. Inside the scroll content, the title text, three SettingGroups and the
     * share/footer block are chained top to bottom with BELOW rules that refer to each other's
     * ids. The ids must be set before those rules are resolved at layout time, or the groups would
     * stack on top of one another.
     */
    private void initView() {
        this.setBackgroundColor(Color.parseColor("#000000"));
        RelativeLayout whole_layout = new RelativeLayout(context);
        FrameLayout.LayoutParams wholeLP = new FrameLayout.LayoutParams(-1, -1);
        // Pushes the whole page down by the status-bar height so the title bar is not drawn under
        // the status bar.
        wholeLP.topMargin = ScreenUtils.STATUS_BAR_HEIGHT;
        this.addView(whole_layout, wholeLP);

        RelativeLayout.LayoutParams titleLP = new RelativeLayout.LayoutParams(-1, ScreenUtils.dpToPx(44));
        titleBar = new TitleBar(context);
        titleBar.setId(R.id.title_bar);
        // The back button uses the shared touchListener rather than onClick; its press-end handler
        // checks for titleBar.backBtn and calls returnHome.
        titleBar.backBtn.setOnTouchListener(touchListener);
        whole_layout.addView(titleBar, titleLP);

        RelativeLayout.LayoutParams scrollLP = new RelativeLayout.LayoutParams(-1, -2);
        scrollLP.addRule(RelativeLayout.BELOW, R.id.title_tv);
        scrollLP.topMargin = ScreenUtils.scaleSize(112);
        scrollView = new ScrollView(context);
        // Added at child index 0, so the ScrollView is drawn before the title bar and the title
        // bar stays on top where the two overlap.
        whole_layout.addView(scrollView, 0, scrollLP);


        // scroview 内的布局，所有内容都将放到此布局中
        RelativeLayout.LayoutParams scrollViewLP = new RelativeLayout.LayoutParams(-2, -2);
        scrollViewLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentLayout = new RelativeLayout(context);
        scrollView.addView(contentLayout, scrollViewLP);

        //设置标题
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(-2, -2);
        // The large bottom margin makes room between the heading and the first settings group,
        // which is placed BELOW this view's id.
        titleLp.setMargins(ScreenUtils.scaleSize(40), ScreenUtils.scaleSize(30), 0, ScreenUtils.scaleSize(166));
        titleLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleTextView = new TextView(context);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        titleTextView.setId(R.id.title_tv);
        titleTextView.setText(context.getString(R.string.left_menu_to_camhomme));
        titleTextView.setTextColor(Color.argb(255, 255, 255, 255));
        titleTextView.setOnClickListener(this);
        contentLayout.addView(titleTextView, titleLp);

        // 相机设置
        RelativeLayout.LayoutParams cameraGroupLp = new RelativeLayout.LayoutParams(-1, -2);
        cameraGroupLp.addRule(RelativeLayout.BELOW, R.id.title_tv);
        cameraGroupLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        SettingGroup cameraSettingGroup = new SettingGroup(context);
        cameraSettingGroup.setId(R.id.settingpage_camerasetting);
        // Each group gets its own id so the next group can use BELOW with that id; camera, picture
        // and other settings are stacked in that order.
        contentLayout.addView(cameraSettingGroup, cameraGroupLp);
        // 打开APP就直接进入相机
        openCameraBtn = new EasySlideBtn(context);
        openCameraBtn.setOnSwitchListener(this);
        cameraSettingGroup.addItem(context.getString(R.string.openCameraWhenEnter), openCameraBtn);
        // 快门声音
        shutterSoundBtn = new EasySlideBtn(context);
        shutterSoundBtn.setOnSwitchListener(this);
        cameraSettingGroup.addItem(context.getString(R.string.shutterSound), shutterSoundBtn);
        // 自拍镜像
        selfTimerMirrorBtn = new EasySlideBtn(context);
        selfTimerMirrorBtn.setOnSwitchListener(this);
        cameraSettingGroup.addItem(context.getString(R.string.selfTimerMirror), selfTimerMirrorBtn);
        // 矫正镜头
        correctCameraArrow = new SettingArrowBtn(context);
        // addPressItem returns the row view, and the row, not the arrow, gets the click listener;
        // onClick compares against these row fields.
        correctCameraItem = cameraSettingGroup.addPressItem(context.getString(R.string.correctCamera), correctCameraArrow);
        correctCameraItem.setOnClickListener(this);

        // 图片设置
        RelativeLayout.LayoutParams picGroupLp = new RelativeLayout.LayoutParams(-1, -2);
        picGroupLp.addRule(RelativeLayout.BELOW, R.id.settingpage_camerasetting);
        picGroupLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        SettingGroup picSettingGroup = new SettingGroup(context);
        picSettingGroup.setId(R.id.settingpage_picsetting);
        contentLayout.addView(picSettingGroup, picGroupLp);
        //图像质量
        highDefBtn = new EasySlideBtn(context);
        highDefBtn.setOnSwitchListener(this);
        picSettingGroup.addItem(context.getString(R.string.highDefinition), highDefBtn);
        //选择水印
        waterMarkArrow = new SettingArrowBtn(context);
        chooseWaterMarkItem = picSettingGroup.addPressItem(context.getString(R.string.chooseWaterMark), waterMarkArrow);
        chooseWaterMarkItem.setOnClickListener(this);


        // 其他设置
        RelativeLayout.LayoutParams otherGroupLp = new RelativeLayout.LayoutParams(-1, -2);
        otherGroupLp.addRule(RelativeLayout.BELOW, R.id.settingpage_picsetting);
        otherGroupLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        SettingGroup otherSettingGroup = new SettingGroup(context);
        otherSettingGroup.setId(R.id.settingpage_othersetting);
        contentLayout.addView(otherSettingGroup, otherGroupLp);
        // 点个赞吧
        goodReputationArrow = new SettingArrowBtn(context);
        // Only the rating row shows an extra tips image next to its arrow.
        goodReputationArrow.setmTipsImageResource(R.drawable.ic_perfect);
        goodReputationItem = otherSettingGroup.addPressItem(context.getString(R.string.goodReputation), goodReputationArrow);
        goodReputationItem.setOnClickListener(this);
        // 意见反馈
        suggestionArrow = new SettingArrowBtn(context);
        suggestionFeedbackItem = otherSettingGroup.addPressItem(context.getString(R.string.suggestionFeedBack), suggestionArrow);
        suggestionFeedbackItem.setOnClickListener(this);
        // 清除缓存
        clearCacheArrow = new SettingArrowBtn(context);
        // Shows "0M" until the asynchronous size lookup returns; the callback then replaces the
        // text with args[0], which it must deliver as a String, or the cast throws.
        clearCacheArrow.setText("0M");
        // The callback may arrive after layout finishes, so it checks for null before writing the
        // size into the arrow text.
        CacheUtils.GetCacheSize((ret, args) -> {
            if (clearCacheArrow != null)
                clearCacheArrow.setText((String) args[0]);
        });
        clearCacheArrow.setTextColor(ColorResolver.getColor(context, R.color.white_20));
        clearCacheArrow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        clearCacheItem = otherSettingGroup.addPressItem(context.getString(R.string.clearCache), clearCacheArrow);
        clearCacheItem.setOnClickListener(this);
        //用户隐私
        privacyArrow = new SettingArrowBtn(context);
        userPrivacyItem = otherSettingGroup.addPressItem(context.getString(R.string.userPrivacy), privacyArrow);
        userPrivacyItem.setOnClickListener(this);
        //用户协议
        agreementArrow = new SettingArrowBtn(context);
        userAgreementItem = otherSettingGroup.addPressItem(context.getString(R.string.userAgreement), agreementArrow);
        userAgreementItem.setOnClickListener(this);

        // app推广分享
        RelativeLayout shareLayout = new RelativeLayout(context);
        // 告诉朋友
        TextView textView = new TextView(context);
        textView.setId(R.id.share_title);
        textView.setText(context.getString(R.string.tellFriends));
        textView.setTextColor(Color.argb(255, 255, 255, 255));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setAlpha(0.4f);
        RelativeLayout.LayoutParams shareTitleLp = new RelativeLayout.LayoutParams(-2, -2);
        shareTitleLp.setMargins(0, ScreenUtils.scaleSize(225), 0, 0);
        shareTitleLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        shareLayout.addView(textView, shareTitleLp);

        // 微信朋友圈
        ImageView shareWeixinCircle = new ImageView(context);
        shareWeixinCircle.setId(R.id.share_weixincircle);
        shareWeixinCircle.setScaleType(ImageView.ScaleType.CENTER);
        shareWeixinCircle.setImageResource(R.drawable.ic_share_weixincircle);
        shareWeixinCircle.setOnTouchListener(touchListener);
        // 微信好友
        ImageView shareWeixinFriend = new ImageView(context);
        shareWeixinFriend.setId(R.id.share_weixinfriend);
        shareWeixinFriend.setScaleType(ImageView.ScaleType.CENTER);
        shareWeixinFriend.setImageResource(R.drawable.ic_share_weixinfriend);
        shareWeixinFriend.setOnTouchListener(touchListener);
        // 微博
        ImageView shareSina = new ImageView(context);
        shareSina.setId(R.id.share_sina);
        shareSina.setScaleType(ImageView.ScaleType.CENTER);
        shareSina.setImageResource(R.drawable.ic_share_sina);
        shareSina.setOnTouchListener(touchListener);
        // qq空间
        ImageView shareQQZone = new ImageView(context);
        shareQQZone.setId(R.id.share_qqzone);
        shareQQZone.setScaleType(ImageView.ScaleType.CENTER);
        shareQQZone.setImageResource(R.drawable.ic_share_qqzone);
        shareQQZone.setOnTouchListener(touchListener);
        // qq好友
        ImageView shareQQ = new ImageView(context);
        shareQQ.setId(R.id.share_qq);
        shareQQ.setScaleType(ImageView.ScaleType.CENTER);
        shareQQ.setImageResource(R.drawable.ic_share_qq);
        shareQQ.setOnTouchListener(touchListener);
        // 这个布局里有所有的分享按钮
        LinearLayout shareButtonsLayout = new LinearLayout(context);
        // Horizontal padding is scaled to the screen, and the five icons share the remaining width
        // equally.
        shareButtonsLayout.setPadding(ScreenAdapter.scaleH1080(84), 0, ScreenAdapter.scaleH1080(84), 0);
        shareButtonsLayout.setId(R.id.share_linear_btns);
        // With weightSum 5 and each icon weighted 1, each icon takes one fifth of the padded
        // width; on a row 900 px wide after padding, each icon gets 180 px, centred by
        // ScaleType.CENTER.
        shareButtonsLayout.setWeightSum(5);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The same LayoutParams object is passed to all five addView calls, so changing it here
        // changes every icon.
        p.weight = 1;
        shareButtonsLayout.setOrientation(LinearLayout.HORIZONTAL);

        shareButtonsLayout.addView(shareWeixinCircle, p);
        shareButtonsLayout.addView(shareWeixinFriend, p);
        shareButtonsLayout.addView(shareSina, p);
        shareButtonsLayout.addView(shareQQZone, p);
        shareButtonsLayout.addView(shareQQ, p);

        RelativeLayout.LayoutParams shareBtnLp = new RelativeLayout.LayoutParams(-1, ScreenUtils.scaleSize(180));
        shareBtnLp.setMargins(0, ScreenUtils.scaleSize(135), 0, 0);
        shareBtnLp.addRule(RelativeLayout.BELOW, R.id.share_title);
        shareBtnLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        shareLayout.addView(shareButtonsLayout, shareBtnLp);


        String version = "";
        PackageManager manager = context.getPackageManager();
        if (manager != null) {
            try {
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                version = info.versionName;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }


        //版权
        Object[] formatArgs = new Object[]{version + ChannelConfig.getChannelLogoUrl()};
        copyrightView = new TextView(context);
        copyrightView.setId(R.id.share_copyright);
        copyrightView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        copyrightView.setTextColor(Color.WHITE);
        copyrightView.setAlpha(0.4f);
        copyrightView.setGravity(Gravity.CENTER_HORIZONTAL);
        copyrightView.setLineSpacing(6.0f, 1.0f);
        // Taps on this line are counted in onClick, and every fifth tap opens the developer-mode
        // dialog.
        copyrightView.setText(context.getString(R.string.setting_copyright1, formatArgs));
        copyrightView.setLetterSpacing(0.2f);
        copyrightView.setOnClickListener(this);
        RelativeLayout.LayoutParams copyLp = new RelativeLayout.LayoutParams(-2, -2);
        copyLp.setMargins(0, ScreenUtils.scaleSize(255), 0, ScreenUtils.scaleSize(14));
        copyLp.addRule(RelativeLayout.BELOW, R.id.share_linear_btns);
        copyLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        shareLayout.addView(copyrightView, copyLp);


        //icp备案
        icpView = new TextView(context);
        // Gets a runtime-generated id instead of a resource id, because only the image below has
        // to refer to it with BELOW.
        icpView.setId(View.generateViewId());
        icpView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        icpView.setTextColor(Color.WHITE);
        icpView.setAlpha(0.4f);
        icpView.setGravity(Gravity.CENTER_HORIZONTAL);
        icpView.setLineSpacing(6.0f, 1.0f);
        icpView.setText("ICP备案号：粤ICP备12345678号-1A >");
        // Handled by the ScaleTouchListener, which opens the filing lookup site in a web view on
        // press end.
        icpView.setOnTouchListener(touchListener);
        RelativeLayout.LayoutParams icpLp = new RelativeLayout.LayoutParams(-2, -2);
        icpLp.setMargins(0, 0, 0, ScreenUtils.scaleSize(14));
        icpLp.addRule(RelativeLayout.BELOW, R.id.share_copyright);
        icpLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        shareLayout.addView(icpView, icpLp);

        ImageView copyRight = new ImageView(context);
        copyRight.setImageResource(R.drawable.ic_copyright);
        RelativeLayout.LayoutParams copyRightLp = new RelativeLayout.LayoutParams(-2, -2);
        copyRightLp.setMargins(0, 0, 0, ScreenUtils.scaleSize(120));
        copyRightLp.addRule(RelativeLayout.BELOW, icpView.getId());
        copyRightLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        shareLayout.addView(copyRight, copyRightLp);


        // 分享布局
        RelativeLayout.LayoutParams shareGroupLp = new RelativeLayout.LayoutParams(-1, -2);
        shareGroupLp.addRule(RelativeLayout.BELOW, R.id.settingpage_othersetting);
        shareGroupLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        contentLayout.addView(shareLayout, shareGroupLp);

        // Registered under the same key that returnHome unregisters, so every exit path has to go
        // through returnHome to remove the listener.
        ShareHelper.register(context, "key_setting_page", shareListener);
    }

    @Override
    public void onPageData(HashMap<String, Object> hashMap) {
    }

    @Override
    public void onBack() {
        // System back and slide-close both go through returnHome, so both leave the page the same
        // way.
        returnHome();
    }

    @Override
    public void onPageSwitchOut(int anim, HashMap<String, Object> params) {
        super.onPageSwitchOut(anim, params);
        if (params != null) {
            params.containsKey("image_size");
        }
    }

    @Override
    protected void onSlideClose() {
        returnHome();
    }

    /**
     * 返回首页，并取消分享回调注册
     */
    private void returnHome() {
        // Unregisters before switching pages, so share results no longer reach this page's
        // listener once it has been left.
        ShareHelper.unregister("key_setting_page");
        settingSite.openHomePage();
    }

    @Override
    public void onSwitchChanged(View v, boolean currentStatus) {
        // Each switch stores "1" when on and "0" when off under the same key that
        // restoreSwitchStates reads, and logs its own statistics event. A view that matches no
        // branch writes nothing, but the save below still runs.
        if (v == openCameraBtn) {
            if (currentStatus) {
                PrefCache.putString(context, "cmr_open_camera_when_enter", "1");
            } else {
                PrefCache.putString(context, "cmr_open_camera_when_enter", "0");
            }
            StatInitializer.onEventRes(context, R.string.附属功能_设置页_设置页_打开APP直接进入镜头);
        } else if (v == shutterSoundBtn) {
            if (currentStatus) {
                PrefCache.putString(context, "cmr_shutter_sound", "1");
            } else {
                PrefCache.putString(context, "cmr_shutter_sound", "0");
            }
            StatInitializer.onEventRes(context, R.string.附属功能_设置页_设置页_快门声音);
        } else if (v == highDefBtn) {
            StatInitializer.onEventRes(context, R.string.附属功能_设置页_设置页_画质选择);
            if (currentStatus) {
                PrefCache.putString(context, "cmr_img_quality", "1");
            } else {
                PrefCache.putString(context, "cmr_img_quality", "0");
            }
        } else if (v == selfTimerMirrorBtn) {
            if (currentStatus) {
                PrefCache.putString(context, "cmr_self_timer_mirror", "1");
            } else {
                PrefCache.putString(context, "cmr_self_timer_mirror", "0");
            }
            StatInitializer.onEventRes(context, R.string.附属功能_设置页_设置页_自拍镜像);
        }
        // A single save after any branch commits the value just put.
        PrefCache.save(context);
    }

    @Override
    public void onClick(View v) {
        // 意见反馈
        if (v == suggestionFeedbackItem) {
            settingSite.openDeviceInfo();
        }
        // 选择水印
        if (v == chooseWaterMarkItem) {
            StatInitializer.onEventRes(context,R.string.附属功能_设置页_设置页_选择水印);
            settingSite.openWaterMarkPage(context, null);
        }
        // 去应用市场评分
        if (v == goodReputationItem) {
            try {
                // Opens the app's own listing through a market URI. When no app can handle it,
                // startActivity throws and the catch shows a toast asking the user to install an
                // app store. NEW_TASK is added because the Context may not be an Activity.
                Uri uri = Uri.parse("market://details?id=" + this.context.getApplicationContext().getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Throwable t) {
                Toast.makeText(context, context.getString(R.string.installAppStore), Toast.LENGTH_LONG).show();
                t.printStackTrace();
            }
        }
        // 隐私协议
        if (v == userPrivacyItem) {
            HashMap<String, Object> params = new HashMap<>();
            String url = UnlockResponse.privacyUrl;
            params.put("key_show_url", url);
            settingSite.openWebPage(context, params);
        }
        // 用户使用协议
        if (v == userAgreementItem) {
            HashMap<String, Object> params = new HashMap<>();
            String url = UnlockResponse.agreementUrl;
            params.put("key_show_url", url);
            settingSite.openWebPage(context, params);
        }
        //版权
        if (v == copyrightView) {
            // Counts only while the page is alive; the count resets to zero at 5, so 10 taps open
            // the dialog twice.
            copyrightClickCount++;
            if (copyrightClickCount == 5) {
                copyrightClickCount = 0;
                // Assumes the page was created with an Activity context; any other Context type
                // makes this cast throw.
                Activity activity = (Activity) context;
                DevModeDialog devModeDialog = new DevModeDialog();
                devModeDialog.show(activity.getFragmentManager(), "chose_model");
            }
        }
        // 清缓存
        if (v == clearCacheItem) {
            // The dialog is built and given its listeners only once; later taps show the same
            // instance again.
            if (cameraPatchDialog == null) {
                cameraPatchDialog = CameraPatchDialog.create(context, 3);
                cameraPatchDialog.setMessage(context.getString(R.string.ensureToClearCache));
                cameraPatchDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
                cameraPatchDialog.setListener(dialogListener);
            }
            // Clearing happens only when the dialog's confirm callback runs; cancelling does
            // nothing.
            cameraPatchDialog.show();
        }
        // 矫正镜头
        if (v == correctCameraItem) {
            HashMap<String, Object> params = new HashMap<>();
            // Opens the feedback page rather than a dedicated page; the flag in params separates
            // this entry from other ways into that page.
            params.put(KEY_TO_PATCH_CAMERA, 1);
            settingSite.openFeedbackPage(params);
        }
        if (v == titleTextView) {
            if (EnvironmentStorage.isTestMode()) {
                titleClickCount++;
                if (titleClickCount == 5) {
                    titleClickCount = 0;
                }
            }
        }

    }

    /**
     * Checks that the confirmed dialog is this page's cache dialog before clearing, then uses the
     * clear-cache callback's args[0], a String, as the new size label.
     */
    private final CameraPatchDialog.DialogListener dialogListener = new CameraPatchDialog.DialogListener() {
        @Override
        public void onConfirm(CameraPatchDialog dialog) {
            if (dialog == cameraPatchDialog) {
                // Clears the cache asynchronously; the size text updates only when the callback
                // arrives.
                CacheUtils.ClearCache((ret, args) -> updateCacheText(ret, args));
            }
        }

        private void updateCacheText(int ret, Object[] args) {
            if (clearCacheArrow != null)
                clearCacheArrow.setText((String) args[0]);
        }

        @Override
        public void onCancel(CameraPatchDialog dialog) {

        }


    };

    private int pendingShareType = -1;

    /**
     * Checks the network before sharing; offline, it shows a network error and returns without
     * starting a share or touching pendingShareType.
     */
    private void startShare(int type) {
        if (!AccessChecker.isConnected(context)) {
            ImageUtils2.showNetworkError(context);
            return;
        }
        pendingShareType = type;
        ShareHelper.shareType(type);
    }

    /**
     * Shows a success toast or a cancel/fail toast for any channel and resets pendingShareType to
     * -1 in both cases.
     */
    private ShareListener shareListener = new ShareListener() {

        @Override
        public void onSuccess(Channel channel, ResultInfo resultInfo) {
            ToastUtils.showShort(context, context.getString(R.string.share_success));
            pendingShareType = -1;
        }

        @Override
        public void onFail(Channel channel, ErrorInfo errorInfo) {
            ToastUtils.showShort(context, context.getString(R.string.share_cancle));
            pendingShareType = -1;
        }

    };


    /**
     * Only onPressEnded does anything, so an action fires when a press ends, not when it starts or
     * moves.
     */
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
            {
                // 分享类型：1 朋友圈 2 微信好友 3 微博 4 QQ空间 5 QQ好友
                int id = v.getId();
                // Share icons are matched by resource id and mapped to share types 1 to 5 before
                // the identity checks below.
                if (id == R.id.share_weixincircle) {
                    startShare(1);
                } else if (id == R.id.share_weixinfriend) {
                    startShare(2);
                } else if (id == R.id.share_sina) {
                    startShare(3);
                } else if (id == R.id.share_qqzone) {
                    startShare(4);
                } else if (id == R.id.share_qq) {
                    startShare(5);
                }

                // The back button and the filing line are matched by view identity, because the
                // filing line's id is generated at runtime.
                if (v == titleBar.backBtn) {
                    returnHome();
                } else if (v == icpView) {
                    HashMap<String, Object> params = new HashMap<>();
                    String url = "https://beian.miit.gov.cn";
                    params.put("key_show_url", url);
                    // Opens the filing site in the shared web-view site through the router, with
                    // the URL passed under the same key the privacy and agreement rows use.
                    PageRouter.openPage(context, SimpleWebViewSite.class, params, 1);
                }
            }

        }
    };

    @Override
    public void onPageResume() {
        super.onPageResume();
        // Empties the edit folder every time the page resumes.
        FileUtils.deletePath(StoragePaths.getEditFolder(), false);
    }

    public interface SliderBackListener {
    }

}
