/*
 * Shows the detail page of a theme, which is a pack of filter, light-effect or text resources, and
 * drives its bottom unlock, download and use button. onPageData reads the caller's parameters and
 * may rebuild the theme from the local database; loadThemeDetails then requests the server record.
 * reqListener merges that record into resState, rebuilds items, resets the list adapter and calls
 * setBtnState, which draws the button from resState. Downloads go through ResPathConfig with
 * resDownListener, which moves resState.status between 201, 202 and 203 and redraws the button
 * after each step. When the caller asks for animation, animateEnter and animateExit grow and
 * shrink a cover image between the caller's thumbnail and the page top, and leaving the page ends
 * in sendResultToSite, which hands the refresh flags back to the site.
 */
package com.elnenor.resourceShop;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.database.DatabaseManager;
import app.materialapi.MaterialCenterApi;
import app.resource.ThemeUnlockState;
import app.resource.site.ThemeIntroDirectSite;
import app.resource.site.ThemeIntroResSite;
import app.resource.site.ThemeIntroSite;
import app.share2.ShareHelper;
import stat.StatReporter;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.BaseStatusPage;
import cn.garmevio.framework.GlobalEventBus;
import cn.garmevio.materialcenter.api.listener.ReqListener;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.Res;
import cn.garmevio.resource.ResourceLoader;
import cn.garmevio.statisticlibs.StatInitializer;

import com.elnenor.album2.customview.SliderView;
import com.elnenor.edit.customView.MyButtons;
import com.elnenor.mancameramini.R;
import com.elnenor.resource.BaseMaterialRes;
import com.elnenor.resource.FilterDao;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.LightEffectRes;
import com.elnenor.resource.LightEffectStore;
import com.elnenor.resource.ResLocks;
import com.elnenor.resource.ResPathConfig;
import com.elnenor.resource.ResType;
import com.elnenor.resource.TextRes;
import com.elnenor.resource.TextResDao;
import com.elnenor.resource.ThemeRes;
import com.elnenor.resource.ThemeResDao;
import com.elnenor.resourceShop.entity.ResDownMsg;
import com.elnenor.resourceShop.entity.ThemeDetailsEntityList;
import com.elnenor.statistics.StatEnumUtils;
import com.elnenor.utils.ImageLoader;
import com.elnenor.utils.MediaUtils2;
import com.elnenor.utils.PointEvaluator;
import com.elnenor.utils.ScaleTouchListener;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.utils.ViewAnimations;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

import util2.ScreenUtils;

/**
 * The constructor only builds the view tree; the page learns which theme to show from onPageData.
 * Until that call, every field filled from the parameters keeps its Java default (0, null or
 * false).
 */
public class ThemeIntroPage extends BaseStatusPage {
    private final Context context;
    private final ThemeIntroSite site;
    protected int panelHeight;
    /**
     * These fields give the position and size of the thumbnail the page opens from. The animations
     * place the cover image so that its left edge sits at centerX and its top margin equals
     * centerY. viewW defaults to the screen width in onPageData; viewH and the centre fields stay
     * 0 when not passed.
     */
    private int centerY;
    private int centerX;
    private int viewW;
    private int viewH;
    /**
     * The thumbnail is a square 120 dp on each side, used for the image slot of
     * ThemeDetailItemView.
     */
    private final int thumbWidth;
    private final int thumbHeight;
    private ListView listView;
    protected ImageView closeButton;
    private ListAdapter2 adapter;
    /**
     * These are the rows of the list. Index 0 is the theme drawn as its cover, and index 1 is the
     * same theme drawn as name and description. Any further entries are sub-resources drawn as
     * covers. ListAdapter2 picks the row type from the index alone, so this order must be kept.
     */
    private ArrayList<BaseRes> items;
    private ImageView coverImage;
    /**
     * updateShareInfo copies these from the current theme; the title and the content fall back to
     * the theme name when empty.
     */
    protected String shareUrl;
    protected String shareTitle;
    protected String shareContent;
    protected Object cover;
    protected Toast toast;
    /**
     * This is the unlock and download state of the theme on show. Its status follows setBtnState:
     * 201 shows download, 202 downloading, 203 use, and 204 the download label again. onPageData
     * creates or takes it, reqListener merges or replaces it, and resDownListener moves its
     * status.
     */
    private ThemeUnlockState resState;
    protected LinearLayout bottomLayout;
    protected View divider;
    /**
     * The slider is a full-screen container. Its header is the share panel from initShareMenu, and
     * its sliding content holds the list and buttons. onBack treats a true getSliderStatus as the
     * panel being open.
     */
    private SliderView slider;
    protected ShareHelper shareMenu;
    protected MyButtons twitterButton;
    protected MyButtons momentsButton;
    protected MyButtons wechatButton;
    protected MyButtons sinaButton;
    protected MyButtons qqFriendButton;
    protected MyButtons qqZoneButton;
    /**
     * The progress bar is added before bottomLayout at the same 150 dp bottom position, so it is
     * drawn beneath the bar. Its fill therefore shows behind the share-unlock button, which has no
     * background of its own.
     */
    protected ProgressBar progressBar;
    private TextView remainText;
    protected LinearLayout unlockLayout;
    protected LinearLayout shareUnlockLayout;
    protected ImageView shareIcon;
    protected TextView shareUnlockText;
    /**
     * This layer sits over the sliding content, and its alpha follows the slide percent while the
     * share panel moves.
     */
    private FrameLayout maskLayer;
    private ImageView returnButton;
    /**
     * Holds the last successful details response; onSuccess reads each entry's content lists from
     * it.
     */
    private ThemeDetailsEntityList detailsList;
    /**
     * sendResultToSite reports this as res_pay_state; it starts as false.
     */
    private boolean resPayState = false;
    /**
     * onPageData sets this only from the presence of the first_user_gift_res key.
     */
    private boolean firstUserGift = false;
    /**
     * onPageResume sets this to true when it releases the page's data.
     */
    protected boolean isDestroyed = false;


    /**
     * Java runs field initializers, touchListener among them, right after the super call, so
     * initLayout can already attach it to the buttons. The cast means the site must be a
     * ThemeIntroSite, or a ClassCastException is thrown.
     */
    public ThemeIntroPage(Context context, BaseSite site) {
        super(context, site);
        this.site = (ThemeIntroSite) site;
        this.context = context;
        // Sizes are converted from dp once here; the thumbnail stays square because its height
        // copies its width.
        panelHeight = ScreenUtils.dp(686);
        thumbWidth = ScreenUtils.dp(120);
        thumbHeight = thumbWidth;
        this.setBackgroundColor(0xff000000);
        initLayout();
    }

    @Override
    public void onPageData(HashMap<String, Object> data) {
        if (data != null) {
            // Only the presence of this key matters; its value is not read.
            if (data.containsKey("first_user_gift_res")) {
                firstUserGift = true;
            }
            // A ThemeUnlockState from the caller supplies the theme directly, and its id and
            // search key become the request keys.
            Object obj = data.get("data");
            if (obj != null) {
                resState = (ThemeUnlockState) obj;
                artId = String.valueOf(resState.theme.m_id);
                searchKey = resState.theme.m_search_key;
            }
            obj = data.get("material_id");
            if (obj != null) {
                // materialId is kept only for the getMaterialId accessor; the details request does
                // not use it.
                materialId = String.valueOf(obj);
            }
            // When a search key is given, art_id is taken as it is and nothing is looked up
            // locally. An Integer becomes its decimal string, a String is used unchanged, and any
            // other type leaves artId untouched.
            obj = data.get("search_key");
            if (obj != null) {
                searchKey = (String) obj;
                obj = data.get("art_id");
                if (obj != null) {
                    if (obj instanceof Integer) {
                        artId = String.valueOf(obj);
                    }
                    if (obj instanceof String) {
                        artId = (String) obj;
                    }
                }
            }
            else{
                // Without a search key, art_id must name a theme in the local database. It is
                // parsed with Integer.parseInt, so a non-numeric string throws
                // NumberFormatException. When the theme is found, the stored copy supplies the
                // search key and a fresh resState.
                obj = data.get("art_id");
                if (obj != null) {
                    if (obj instanceof Integer) {
                        artId = String.valueOf(obj);
                    }
                    if (obj instanceof String) {
                        artId = (String) obj;
                    }
                    ThemeRes theme = ThemeResDao.getThemeById(context, Integer.parseInt(artId));
                    if (theme != null) {
                        artId = String.valueOf(theme.m_id);
                        searchKey = theme.m_search_key;
                        resState = new ThemeUnlockState();
                        resState.theme = theme;
                        // m_themeType picks the resource type. An empty or unrecognised value
                        // leaves the new resState without a setTheme call, so its resType stays
                        // unset.
                        if (!TextUtils.isEmpty(theme.m_themeType)) {
                            if (theme.m_themeType.equals("filter")) {
                                resState.setTheme(theme, ResType.FILTER);
                            } else if (theme.m_themeType.equals("light_effect")) {
                                resState.setTheme(theme, ResType.LIGHT_EFFECT);
                            } else if (theme.m_themeType.equals("text")) {
                                resState.setTheme(theme, ResType.TEXT);
                            }
                        }
                    }
                }
            }
            // Each animation value is cast straight to its type, so a value of another type throws
            // ClassCastException.
            obj = data.get("hasAnim");
            if (obj != null) {
                hasAnim = (Boolean) obj;
            }
            obj = data.get("centerX");
            if (obj != null) {
                centerX = (Integer) obj;
            }
            obj = data.get("centerY");
            if (obj != null) {
                centerY = (Integer) obj;
            }
            obj = data.get("viewH");
            if (obj != null) {
                viewH = (Integer) obj;
            }
            // With no viewW passed, the default of screen width makes animateEnter take its plain
            // branch without the overshoot.
            viewW = ScreenUtils.screenW;
            obj = data.get("viewW");
            if (obj != null) {
                viewW = (Integer) obj;
            }
        }
        // Everything in this block needs a theme state; without one, only the details request
        // below runs.
        if (resState != null) {
            switch (resState.resType) {
                case FILTER:
                    StatInitializer.onEventRes(context, R.string.素材商店_滤镜主题页_滤镜主题_打开滤镜主题详情页);
                    break;
                case LIGHT_EFFECT:
                    StatInitializer.onEventRes(context, R.string.素材商店_光影主题页_光影主题_打开光影主题详情页);
                    break;
                case TEXT:
                    StatInitializer.onEventRes(context, R.string.素材商店_态度主题页_态度主题_打开态度主题详情页);
                    break;
            }
            // This runs only on the first call. The list starts with the theme alone, so only the
            // cover row shows until reqListener adds the detail row and the sub-resources.
            if (items == null) {
                items = new ArrayList<>();
                if (resState != null && resState.theme != null) {
                    items.add(((BaseRes)resState.theme));
                    adapter = new ListAdapter2();
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }

            updateShareInfo();
            // animReady is forced to true so that animateEnter's guard cannot block the entry
            // animation.
            if (hasAnim) {
                animReady = true;
                animateEnter();
            }
        }

        // The details request runs whether or not a theme state was found.
        loadThemeDetails();
    }

    /**
     * artId and searchKey are the keys of the details request. needRefresh and needRefreshAll are
     * handed to the site on exit. hasAnim chooses between the animated exit and the immediate one.
     */
    private String artId;
    private String searchKey;
    private String materialId;
    private boolean needRefresh = false;
    private boolean needRefreshAll = false;
    private boolean hasAnim = false;

    @Override
    public void onBack() {
        if (slider != null && slider.getSliderStatus()) {

            slider.setIsCanSlide(false);
            slider.setSliderOpenOrNot(false);
        } else {
            if (hasAnim) {
                // The error panel is hidden before the exit animation starts.
                setErrorVisible(false);
                animateExit();
            } else {
                sendResultToSite();
            }
        }
    }

    /**
     * These fields track an edge swipe for dispatchTouchEvent: whether the last press began in the
     * left tenth of the screen, and its x position.
     */
    private boolean touchStartInEdge = false;
    private float touchStartX = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // While the share panel is open, a press leaves touchStartInEdge as it was from
                // the previous press.
                if (!slider.getSliderStatus()) {
                    if (event.getX() <= ScreenUtils.getScreenWidth() / 10) {
                        touchStartInEdge = true;
                        touchStartX = event.getX();
                    } else {
                        touchStartInEdge = false;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                float offsetX = event.getX() - touchStartX;
                if (touchStartInEdge && offsetX > (ScreenUtils.getScreenWidth() / 10)) {
                    // Clearing hasAnim makes onBack leave without the exit animation, unless the
                    // share panel is open, in which case it closes the panel instead.
                    hasAnim = false;
                    if (site instanceof ThemeIntroDirectSite) {
                        onBack();
                    } else if (site instanceof ThemeIntroResSite) {
                        onBack();
                    } else {
                        onBack();
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isLoading;

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return super.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPageResume() {
        // Releases the page's resources: it drops the global event listener, marks the page
        // destroyed, empties the list, recycles the cached bitmap and releases the share helper,
        // then passes on to the base class.
        GlobalEventBus.removeListener(resListener);
        this.isDestroyed = true;
        if (items != null) {
            items.clear();
            items = null;
        }
        // items is already null at this point, so the adapter's getCount returns 0 and the list
        // empties before the adapter field is dropped.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            adapter = null;
        }
        this.setBackgroundColor(0xff000000);

        // bitmap is set only through the setBitmap accessor. Recycling frees its pixels, so it
        // must not be drawn afterwards.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if(this.shareMenu != null){
            this.shareMenu.release();
        }
        super.onPageResume();
    }

    /**
     * These are the callbacks of the details request. onSuccess, onException, onFailure and
     * networkInvalid each hide the loading spinner, while onPreRequest and onExpire do nothing.
     */
    private final ReqListener reqListener = new ReqListener<ThemeDetailsEntityList>() {

        @Override
        public void onException(int i, String s) {
            setLoadingVisible(false);
            Toast.makeText(context, context.getResources().getString(R.string.request_params_erro) + s, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(Call call, Throwable throwable) {
            setLoadingVisible(false);
            Toast.makeText(context, context.getResources().getString(R.string.requet_fail), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPreRequest() {

        }

        @Override
        public void onSuccess(ThemeDetailsEntityList i) {

            detailsList = i;
            setErrorVisible(false);
            setLoadingVisible(false);
            if (i.getList() != null) {
                for (int j = 0; j < i.getList().size(); j++) {
                    // The theme is already known, either from the caller or from the local
                    // database. Only the server-side statistics, limit-time and unlock fields are
                    // copied into it, so the same theme object stays in use.
                    if (resState != null && resState.theme != null) {
                        items = new ArrayList<>();
                        ThemeRes res = ThemeResDao.fromDetailsEntity(i.getList().get(j));
                        if (res != null) {
                            resState.theme.m_share_tjId = res.m_share_tjId;
                            resState.theme.m_tjId = res.m_tjId;
                            resState.theme.m_limit_Time = res.m_limit_Time;
                            resState.theme.m_limit_Time_code = res.m_limit_Time_code;

                            resState.theme.m_unlock_img = res.m_unlock_img;
                            resState.theme.m_unlock_url = res.m_unlock_url;
                            resState.theme.m_unlock_title = res.m_unlock_title;
                            resState.theme.m_unlock_str = res.m_unlock_str;
                        }
                        // The same theme goes in twice because ListAdapter2 draws index 0 as the
                        // cover and index 1 as the name and description.
                        items.add(resState.theme);
                        items.add((BaseRes) resState.theme);
                        // setTheme recomputes the state from the updated theme and the type that
                        // was already known.
                        resState.setTheme(resState.theme, resState.resType);
                    } else {
                        // There is no theme yet, so the server record is converted. A copy in the
                        // local database is preferred, and it takes over only the server's
                        // limit-time fields.
                        ThemeRes res = ThemeResDao.fromDetailsEntity(i.getList().get(j));
                        if (res != null) {
                            ThemeRes tmp = ThemeResDao.getThemeById(context, res.m_id);
                            if (tmp != null) {
                                tmp.m_limit_Time = res.m_limit_Time;
                                tmp.m_limit_Time_code = res.m_limit_Time_code;
                                res = tmp;
                            } else {
                                // The theme is unknown locally, so the record is stored as a
                                // network theme (m_fromType 2) while ResLocks.dbLock is held. The
                                // database is closed again before the lock is released.
                                synchronized (ResLocks.dbLock) {
                                    SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
                                    if (db != null) {
                                        res.m_fromType = 2;
                                        res.m_type = BaseRes.TYPE_NETWORK_URL;
                                        ThemeResDao.mergeAndSave(db, res);
                                        DatabaseManager.getInstance(context).close();
                                    }
                                }
                            }
                        }
                        resState = new ThemeUnlockState();
                        resState.theme = res;
                        // The unlock type comes from the server record; setBtnState compares it
                        // with share_weixin, 5star and pay.
                        resState.unlockType = res.m_unlock_type;
                        // m_resIDArr mirrors the ids of m_resArr in the same order; for example,
                        // sub-resources with ids 7 and 9 give {7, 9}.
                        if (res.m_resArr != null) {
                            res.m_resIDArr = new int[res.m_resArr.size()];
                            for (int ii = 0; ii < res.m_resArr.size(); ii++) {
                                BaseRes tmp = res.m_resArr.get(ii);
                                res.m_resIDArr[ii] = tmp.m_id;
                            }
                        }

                        if (res.m_themeType.equals("filter")) {
                            resState.setTheme(res, ResType.FILTER);
                        } else if (res.m_themeType.equals("light_effect")) {
                            resState.setTheme(res, ResType.LIGHT_EFFECT);
                        } else if (res.m_themeType.equals("text")) {
                            resState.setTheme(res, ResType.TEXT);
                        }

                        items = new ArrayList<>();
                        items.add(res);
                        items.add(res);
                    }
                    // Each non-empty content list (filter, light effect, attitude) replaces the
                    // theme's m_resArr and m_resIDArr. When more than one is present, only the
                    // arrays from the last of them remain on the theme. items, however, gets the
                    // visible entries of all of them appended.
                    if (detailsList.getList().get(j).getContent().getFilter() != null && detailsList.getList().get(j).getContent().getFilter().size() > 0) {
                        ArrayList<BaseRes> arrayRes = new ArrayList<>();
                        resState.theme.m_resIDArr = new int[detailsList.getList().get(j).getContent().getFilter().size()];
                        for (int b = 0; b < detailsList.getList().get(j).getContent().getFilter().size(); b++) {
                            BaseRes filterRes = FilterDao.fromFilterBean(detailsList.getList().get(j).getContent().getFilter().get(b));
                            arrayRes.add(filterRes);
                            resState.theme.m_resIDArr[b] = filterRes.m_id;
                        }
                        resState.theme.m_resArr = arrayRes;
                        // Only entries whose m_cover_show is "1" become rows.
                        items.addAll(filterVisibleItems(resState.theme.m_resArr));
                    }
                    if (detailsList.getList().get(j).getContent().getLight_effect() != null && detailsList.getList().get(j).getContent().getLight_effect().size() > 0) {
                        ArrayList<BaseRes> arrayRes = new ArrayList<>();
                        resState.theme.m_resIDArr = new int[detailsList.getList().get(j).getContent().getLight_effect().size()];
                        for (int b = 0; b < detailsList.getList().get(j).getContent().getLight_effect().size(); b++) {
                            BaseRes filterRes = LightEffectStore.fromThemeDetails(detailsList.getList().get(j).getContent().getLight_effect().get(b));
                            arrayRes.add(filterRes);
                            resState.theme.m_resIDArr[b] = filterRes.m_id;
                        }
                        resState.theme.m_resArr = arrayRes;
                        items.addAll(filterVisibleItems(resState.theme.m_resArr));
                    }
                    if (detailsList.getList().get(j).getContent().getAttitude() != null && detailsList.getList().get(j).getContent().getAttitude().size() > 0) {
                        ArrayList<BaseRes> arrayRes = new ArrayList<>();
                        resState.theme.m_resIDArr = new int[detailsList.getList().get(j).getContent().getAttitude().size()];
                        for (int b = 0; b < detailsList.getList().get(j).getContent().getAttitude().size(); b++) {
                            BaseRes textRes = TextResDao.fromAttitude(detailsList.getList().get(j).getContent().getAttitude().get(b));
                            arrayRes.add(textRes);
                            resState.theme.m_resIDArr[b] = textRes.m_id;
                        }
                        resState.theme.m_resArr = arrayRes;
                        items.addAll(filterVisibleItems(resState.theme.m_resArr));
                    }
                    // A new adapter is set instead of notifying the old one, so the list binds
                    // every row again against the rebuilt items.
                    adapter = new ListAdapter2();
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // tmp holds the status that setTheme computed above. A theme in the
                    // downloading state (202) has downloadResources called so that its progress
                    // reaches resDownListener. needRefresh is set when that call changed the
                    // status or the theme is usable (203), and the site receives it on exit.
                    int tmp = resState.status;
                    if (resState.status == 202) {
                        downloadResources(resState.theme);
                    }
                    if (tmp != resState.status || resState.status == 203) {
                        needRefresh = true;
                    }
                    updateShareInfo();
                    setBtnState(resState);
                }
            }
        }

        @Override
        public void networkInvalid() {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (resState != null) {
                        if (resState.status == 203) {
                            setBtnState(resState);
                        }
                    }
                    setErrorVisible(true);
                    setLoadingVisible(false);
                }
            }, 600);

        }

        @Override
        public void onExpire() {

        }
    };

    /**
     * These are the batch callbacks for downloadResources. Only onBatchSucceeded, onBatchProgress
     * and onBatchFailed act; the per-item callbacks are empty.
     */
    private final ResourceLoader.BatchListener resDownListener = new ResourceLoader.BatchListener() {
        @Override
        public void onFailed(int i, Res res) {

        }

        @Override
        public void onBatchSucceeded(int i, Res[] res) {
            needRefresh = true;
            if (resState != null) {
                resState.status = 203;
                ResDownMsg downMsg = new ResDownMsg();
                switch (resState.resType) {
                    case FILTER:
                        downMsg.setNeedRefresh(true);
                        downMsg.setResType(ResType.FILTER);
                        break;
                    case LIGHT_EFFECT:
                        downMsg.setNeedRefresh(true);
                        downMsg.setResType(ResType.LIGHT_EFFECT);
                        break;
                    case TEXT:
                        downMsg.setNeedRefresh(true);
                        downMsg.setResType(ResType.TEXT);
                        break;
                }
                EventBus.getDefault().postSticky(downMsg);
                reportStat(resState);
            }
            setBtnState(resState);
        }

        @Override
        public void onBatchProgress(int i, Res[] res, int i1) {
            if (resState != null) {
                resState.status = 202;
                resState.retryCount = i1;
            }
            setBtnState(resState);
        }

        @Override
        public void onBatchFailed(int i, Res[] res) {
            needRefresh = false;
            if (resState != null) {
                resState.status = 201;
            }
            setBtnState(resState);
            Toast.makeText(context, R.string.downloadFailed_net_error, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSucceeded(int i, Res res) {

        }

        @Override
        public void onProgress(int i, Res res, int i1) {

        }
    };

    /**
     * Downloads the theme's sub-resources and the theme itself as one batch, with the theme last.
     * A null theme does nothing, and a theme with no m_resArr downloads alone.
     */
    private void downloadResources(ThemeRes res) {
        if (res != null) {
            ArrayList<BaseRes> items = new ArrayList<>();
            if (res.m_resArr != null) {
                items.addAll(res.m_resArr);
            }
            items.add(res);
            ResPathConfig.getInstance().loadAll(items.toArray(new BaseRes[items.size()]), false, resDownListener);
        }
    }

    /**
     * Keeps, in order, the entries whose m_cover_show equals "1", and returns an empty list for
     * null input. Each entry is cast to BaseMaterialRes, so any other kind throws
     * ClassCastException.
     */
    private ArrayList<BaseRes> filterVisibleItems(ArrayList<BaseRes> arrayList) {
        ArrayList<BaseRes> items = new ArrayList<>();
        if (arrayList != null) {
            for (BaseRes res : arrayList) {
                if ("1".equals(((BaseMaterialRes) res).m_cover_show)) {
                    items.add(res);
                }
            }
        }

        return items;
    }

    /**
     * initConfig runs before the request is issued. The spinner appears right after, and
     * reqListener hides it again on every outcome.
     */
    private void loadThemeDetails() {
        MaterialCenterApi.initConfig(context);
        MaterialCenterApi.getArticleInfo(context, artId, searchKey, MediaUtils2.getDeviceId(context), reqListener, ThemeDetailsEntityList.class);
        setLoadingVisible(true);
    }

    /**
     * On any global event, clears the loading flag and recomputes the theme state and button. It
     * is removed again in onPageResume (the tear-down).
     */
    GlobalEventBus.EventListener resListener = new GlobalEventBus.EventListener() {
        @Override
        public void onEvent(int i, Object[] objects) {
            // The event's id and arguments are ignored; any event triggers a recompute.
            isLoading = false;
            applyThemeRes();
        }
    };

    // Every button of the page reports to ThemeClickListener: return, share panel, the six share
    // targets and the bottom unlock/download/use button.
    ScaleTouchListener touchListener = new ThemeClickListener(this);

    /**
     * Copies the share data from the current theme; with no theme, the previous values stay. An
     * empty share title or share text falls back to the theme name.
     */
    private void updateShareInfo() {
        if (resState != null && resState.theme != null) {
            cover = resState.theme.m_cover;
            shareUrl = resState.theme.m_shareUrl;
            shareTitle = !TextUtils.isEmpty(resState.theme.m_shareTitle) ? resState.theme.m_shareTitle : resState.theme.m_name;
            this.shareContent = !TextUtils.isEmpty(resState.theme.m_share_str) ? resState.theme.m_share_str : resState.theme.m_name;
        }
    }

    /**
     * Hands the page result to the site. need_refresh is true after a finished download or a state
     * change found by onSuccess, and res_pay_state reports resPayState.
     */
    private void sendResultToSite() {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("need_refresh", needRefresh);
        params.put("need_refresh_all", needRefreshAll);
        params.put("res_pay_state", resPayState);
        site.openPage(params);
    }

    /**
     * Reports a finished download under the theme's statistics id m_tjId, choosing the resource
     * kind from resType; any other type reports nothing.
     */
    private void reportStat(ThemeUnlockState resState) {
        if (resState != null && resState.theme != null) {
            switch (resState.resType) {
                case FILTER:
                    StatReporter.reportResourceDownload(context, StatEnumUtils.ResourceType.FilterRes, resState.theme.m_tjId + "");
                    break;
                case LIGHT_EFFECT:
                    StatReporter.reportResourceDownload(context, StatEnumUtils.ResourceType.LightEffectRes, resState.theme.m_tjId + "");
                    break;
                case TEXT:
                    StatReporter.reportResourceDownload(context, StatEnumUtils.ResourceType.TextRes, resState.theme.m_tjId + "");
                    break;
            }
        }
    }

    /**
     * Recomputes the unlock state from the current theme and type, then redraws the button;
     * without a theme it does nothing.
     */
    private void applyThemeRes() {
        if (resState != null && resState.theme != null) {
            resState.setTheme(resState.theme, resState.resType);
            setBtnState(resState);
        }
    }

    private ImageView shareButton;
    private LinearLayout errorLayout;
    private RelativeLayout loadingLayout;

    /**
     * Creates the spinner view on first use, pinned bottom-centre with a bottom margin of 448 raw
     * pixels, not dp. It then either shows it and starts ViewAnimations.spin with 1000, or stops
     * the animation and removes it from layout.
     */
    private void setLoadingVisible(boolean b) {
        if (this.loadingLayout == null) {
            loadingLayout = new RelativeLayout(context);
            FrameLayout.LayoutParams relativeParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            relativeParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
            relativeParams.setMargins(0, 0, 0, 448);
            loadingLayout.setLayoutParams(relativeParams);
            loadingLayout.setBackgroundResource(R.drawable.ic_loadingfoot);
            this.addView(loadingLayout);
        }
        if (loadingLayout != null) {
            if (b) {
                loadingLayout.setVisibility(View.VISIBLE);
                ViewAnimations.spin(this.loadingLayout, 1000);
            } else {
                loadingLayout.clearAnimation();
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setErrorVisible(boolean b) {
        if (b) {
            if (errorLayout == null) {
                errorLayout = new LinearLayout(context);
                errorLayout.setOrientation(LinearLayout.VERTICAL);
                errorLayout.setBackgroundColor(0xff000000);
                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                p.gravity = Gravity.BOTTOM;
                p.setMargins(0, 0, 0, ScreenUtils.dp(150));
                errorLayout.setLayoutParams(p);
                this.addView(errorLayout);
                TextView errTextView = new TextView(context);
                errTextView.setText(R.string.loading_fail);
                errTextView.setTextColor(Color.parseColor("#8c8c8c"));
                errTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lineParams.setMargins(0, 0, 0, ScreenUtils.dp(106));
                lineParams.gravity = Gravity.CENTER_HORIZONTAL;
                errorLayout.addView(errTextView, lineParams);

                TextView loadTextView = new TextView(context);
                loadTextView.setText(R.string.loading_again);
                loadTextView.setTextColor(Color.parseColor("#196eff"));
                loadTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                loadTextView.setOnTouchListener(new ScaleTouchListener() {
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
                        // A retry is sent only when both request keys are present; otherwise the
                        // tap does nothing.
                        if (!TextUtils.isEmpty(artId) && !TextUtils.isEmpty(searchKey)) {
                            setErrorVisible(false);
                            setLoadingVisible(true);
                            MaterialCenterApi.getArticleInfo(context, artId, searchKey, MediaUtils2.getDeviceId(context), reqListener, ThemeDetailsEntityList.class);
                        }
                    }
                });
                lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lineParams.setMargins(0, 0, 0, ScreenUtils.dp(238));
                lineParams.gravity = Gravity.CENTER_HORIZONTAL;
                errorLayout.addView(loadTextView, lineParams);
            } else {
                errorLayout.setVisibility(View.VISIBLE);
            }
            shareButton.setVisibility(View.GONE);
        } else {
            if (errorLayout != null) {
                errorLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This flag guards the cover animations and is cleared when one starts. animateEnter sets it
     * back when it ends, but animateExit does not, so once leaving has started no further cover
     * animation runs.
     */
    private boolean animReady = true;
    private Bitmap bitmap;

    private void animateEnter() {
        // A call while another cover animation is running is ignored.
        if (!animReady) return;
        animReady = false;
        // Needs resState.theme, since the cover is loaded from it before anything else.
        ImageLoader.loadSimple(this.getContext(),resState.theme.m_cover,coverImage);
        coverImage.setScaleType(ImageView.ScaleType.CENTER);
        coverImage.setVisibility(View.VISIBLE);
        coverImage.clearAnimation();
        slider.setAlpha(0);
        // The cover grows from the caller's thumbnail box (viewW × viewH) to a screen-wide square
        // at the top while the real content fades in, and is hidden at the end.
        int targetImageSize = ScreenUtils.screenW;

        // A thumbnail narrower than the screen overshoots by 50 px before settling, over 550 ms
        // instead of 350 ms. For example, with screenW 1080 and viewW 360 the size runs 360×viewH
        // → 1130×1130 → 1080×1080, stretched by FIT_XY.
        boolean isScale = false;
        if (viewW < targetImageSize) {
            targetImageSize = ScreenUtils.screenW + 50;
            isScale = true;
            coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        ValueAnimator animator;
        if (isScale) {
            animator = ValueAnimator.ofObject(new PointEvaluator(), new Point(viewW, viewH), new Point(targetImageSize, targetImageSize), new Point(ScreenUtils.screenW, ScreenUtils.screenW));
            animator.setDuration(550);
        } else {
            animator = ValueAnimator.ofObject(new PointEvaluator(), new Point(viewW, viewH), new Point(targetImageSize, targetImageSize));
            animator.setDuration(350);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
                final Point point = (Point) animator.getAnimatedValue();
                params.height = point.y;
                params.width = point.x;
                coverImage.setLayoutParams(params);
            }
        });
        // _tmpW is the left offset of a view of width viewW centred on the screen. Because the
        // image is centred horizontally, a left margin of centerX - _tmpW puts its left edge at
        // centerX. For example, with screenW 1080, viewW 360 and centerX 40, _tmpW is 360, the
        // margin is -320, and the left edge is 360 - 320 = 40.
        final int _tmpW = (ScreenUtils.screenW - viewW) / 2;
        ValueAnimator translationAnimator;
        if (isScale) {
            // In the overshoot case the image rises 50 px above the top and then comes back to 0.
            translationAnimator = ValueAnimator.ofObject(new PointEvaluator(), new Point(centerX - _tmpW, centerY), new Point(0, -50), new Point(0, 0));
        } else {
            translationAnimator = ValueAnimator.ofObject(new PointEvaluator(), new Point(centerX - _tmpW, centerY), new Point(0, 0));
        }
        translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
                final Point point = (Point) animator.getAnimatedValue();
                params.topMargin = point.y;
                params.leftMargin = point.x;
                coverImage.setLayoutParams(params);
            }
        });
        translationAnimator.setDuration( 350);
        // The content fades in from 200 ms to 350 ms, while the cover is finishing its move.
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0, 1);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // The animated value is a Float, read back through its string form.
                float v = Float.valueOf("" + animator.getAnimatedValue());
                slider.setAlpha(v);
            }
        });
        alphaAnimator.setStartDelay(200);
        alphaAnimator.setDuration(150);
        AnimatorSet animatorSet = new AnimatorSet();
        // The set's interpolator is applied to all three animators.
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the cover is hidden, the list's own row 0 image is what remains in its
                // place.
                coverImage.clearAnimation();
                coverImage.setVisibility(View.GONE);
                animReady = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Both play calls link to translationAnimator, so all three animators start together.
        animatorSet.play(animator).with(translationAnimator);
        animatorSet.play(translationAnimator).with(alphaAnimator);
        animatorSet.start();
    }


    /**
     * Reverses the entry animation. The cover shrinks from the screen-wide square back to the
     * thumbnail box and fades out from 250 ms to 350 ms. When it ends, the result goes to the site
     * and the page hides.
     */
    private void animateExit() {
        if (!animReady) return;
        animReady = false;
        coverImage.setVisibility(View.VISIBLE);
        coverImage.clearAnimation();
        // The content is hidden at once, so only the shrinking cover is visible.
        slider.setVisibility(View.GONE);
        ValueAnimator animator = ValueAnimator.ofObject(new PointEvaluator(), new Point(ScreenUtils.screenW, ScreenUtils.screenW), new Point(viewW, viewH));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
                final Point point = (Point) animator.getAnimatedValue();
                params.height = point.y;
                params.width = point.x;
                coverImage.setLayoutParams(params);
            }
        });
        animator.setDuration(350);
        final int _tmpW = (ScreenUtils.screenW - viewW) / 2;
        ValueAnimator translationAnimator = ValueAnimator.ofObject(new PointEvaluator(), new Point(0, 0), new Point(centerX - _tmpW, centerY));
        translationAnimator.setInterpolator(new DecelerateInterpolator());
        translationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
                final Point point = (Point) animator.getAnimatedValue();
                params.topMargin = point.y;
                params.leftMargin = point.x;
                coverImage.setLayoutParams(params);
            }
        });
        translationAnimator.setDuration(350);
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1, 0);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float v = Float.valueOf("" + animator.getAnimatedValue());
                coverImage.setAlpha(v);
            }
        });
        alphaAnimator.setDuration(100);
        alphaAnimator.setStartDelay(250);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // A transparent background lets the page beneath show around the shrinking cover.
                setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                coverImage.clearAnimation();
                // The result is sent only after the animation ends, so the site reopens its page
                // after the cover has landed.
                sendResultToSite();
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.play(animator).with(translationAnimator).with(alphaAnimator);
        animatorSet.start();
    }


    /**
     * Adds the views in drawing order: first the slider, holding the share panel header and the
     * content, then the cover image on top. The cover is a screen-wide square at the top, used by
     * the cover animations.
     */
    private void initLayout() {
        slider = new SliderView(getContext());
        slider.setIsCanSlide(false);
        slider.setSliderListener(new SliderView.SlideListener() {
            @Override
            public void onSlide(float percent) {
                // At 0 the mask is hidden and sliding is turned off. Above 0 the mask's alpha
                // equals percent, and at exactly 1 sliding is turned on.
                if (percent == 0) {
                    maskLayer.setVisibility(GONE);
                    slider.setIsCanSlide(false);
                }
                if (percent > 0) {
                    maskLayer.setAlpha(percent);
                    maskLayer.setVisibility(VISIBLE);
                }
                if (percent == 1) {
                    slider.setIsCanSlide(true);
                }
            }
        });
        FrameLayout.LayoutParams sliderParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(slider, sliderParams);
        initShareMenu();
        initContentViews();

        coverImage = new ImageView(this.getContext());
        sliderParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.screenW);
        sliderParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        coverImage.setLayoutParams(sliderParams);
        this.addView(coverImage);
    }

    /**
     * Builds the sliding content: the list, the return and share buttons at the top, and a 150 dp
     * bottom bar. The bar is the progress bar beneath bottomLayout, which holds the hidden
     * limited-time block, a divider and the share-unlock button. The mask goes on top of all of
     * them.
     */
    private void initContentViews() {
        FrameLayout sliderContent = new FrameLayout(getContext());
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        slider.addView(sliderContent, rlParams);
        slider.setSliderView(sliderContent);

        listView = new ListView(getContext());
        listView.setBackgroundColor(0xff000000);
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(false);
        listView.setCacheColorHint(0);
        // The bottom padding equals the 150 dp bar, so the last row can scroll clear of it.
        listView.setPadding(0, 0, 0, ScreenUtils.dp(150));
        FrameLayout.LayoutParams lvParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(lvParams);
        sliderContent.addView(listView);

        returnButton = new ImageView(getContext());
        returnButton.setImageResource(R.drawable.ic_return);
        returnButton.setOnTouchListener(touchListener);
        FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnParams.gravity = Gravity.LEFT | Gravity.TOP;
        // The top margin clears the status bar, and ScreenAdapter scales the 38 and 30 design
        // values to the screen.
        btnParams.setMargins(0, ScreenUtils.statusBarHeight + ScreenAdapter.scaleW1920(38), 0, 0);
        btnParams.leftMargin = ScreenAdapter.scaleH1080(30);
        returnButton.setLayoutParams(btnParams);
        sliderContent.addView(returnButton);

        shareButton = new ImageView(getContext());
        shareButton.setVisibility(GONE);
        shareButton.setImageResource(R.drawable.ic_content_share);
        shareButton.setOnTouchListener(touchListener);
        btnParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        btnParams.gravity = Gravity.RIGHT | Gravity.TOP;
        btnParams.setMargins(0, ScreenUtils.statusBarHeight + ScreenAdapter.scaleW1920(38), 0, 0);
        btnParams.rightMargin = ScreenAdapter.scaleH1080(30);
        shareButton.setLayoutParams(btnParams);
        sliderContent.addView(shareButton);

        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.themeintro_progress));
        progressBar.setProgress(100);
        progressBar.setMax(100);
        FrameLayout.LayoutParams pgParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dp(150));
        pgParams.gravity = Gravity.BOTTOM;
        progressBar.setLayoutParams(pgParams);
        progressBar.setVisibility(GONE);
        sliderContent.addView(progressBar);

        bottomLayout = new LinearLayout(getContext());
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams linParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dp(150));
        linParams.gravity = Gravity.BOTTOM;
        bottomLayout.setLayoutParams(linParams);
        sliderContent.addView(bottomLayout);

        unlockLayout = new LinearLayout(getContext());
        unlockLayout.setVisibility(GONE);
        unlockLayout.setGravity(Gravity.CENTER);
        // Two 539-unit halves plus the 2-unit divider fill the full 1080-unit width.
        LinearLayout.LayoutParams rightLayParams = new LinearLayout.LayoutParams(ScreenAdapter.scaleH1080(539), LayoutParams.MATCH_PARENT);
        unlockLayout.setLayoutParams(rightLayParams);
        unlockLayout.setOnTouchListener(touchListener);
        bottomLayout.addView(unlockLayout);

        LinearLayout unLockTVLayout = new LinearLayout(getContext());
        unLockTVLayout.setOrientation(LinearLayout.VERTICAL);
        unLockTVLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        unlockLayout.setBackgroundResource(R.drawable.shape_gradient_blue);
        unlockLayout.addView(unLockTVLayout, layoutParams);

        //限量解锁的layout
        LinearLayout itemLayout = new LinearLayout(getContext());
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams textLayParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        unLockTVLayout.addView(itemLayout, textLayParams);

        ImageView clockImageView = new ImageView(getContext());
        clockImageView.setImageResource(R.drawable.ic_clock);
        itemLayout.addView(clockImageView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView limitTextView = new TextView(getContext());
        limitTextView.setText(R.string.limit_time_share_unlock);
        limitTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        limitTextView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams limitParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        limitParams.leftMargin = ScreenAdapter.scaleH1080(8);
        itemLayout.addView(limitTextView, limitParams);


        remainText = new TextView(getContext());
        remainText.setText("剩余");
        remainText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        remainText.setTextColor(getResources().getColor(R.color.white_70));
        LinearLayout.LayoutParams remainParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        remainParams.topMargin = ScreenAdapter.scaleW1920(4);
        unLockTVLayout.addView(remainText, remainParams);


        divider = new View(getContext());
        divider.setBackgroundColor(0xff000000);
        LinearLayout.LayoutParams divParams = new LinearLayout.LayoutParams(ScreenAdapter.scaleH1080(2), LayoutParams.MATCH_PARENT);
        divider.setLayoutParams(divParams);
        bottomLayout.addView(divider);

        shareUnlockLayout = new LinearLayout(getContext());
        shareUnlockLayout.setVisibility(GONE);
        shareUnlockLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams shareUnlockParams = new LinearLayout.LayoutParams(ScreenAdapter.scaleH1080(539), LayoutParams.MATCH_PARENT);
        shareUnlockLayout.setLayoutParams(shareUnlockParams);
        shareUnlockLayout.setOnTouchListener(touchListener);
        bottomLayout.addView(shareUnlockLayout);

        shareIcon = new ImageView(getContext());
        shareIcon.setImageResource(R.drawable.master_share_friend);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        shareIcon.setLayoutParams(iconParams);
        shareUnlockLayout.addView(shareIcon);

        shareUnlockText = new TextView(getContext());
        shareUnlockText.setTextColor(0xffffffff);
        shareUnlockText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        shareUnlockText.getPaint();
        shareUnlockText.setText(getResources().getString(R.string.mgr_unlock));
        LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        txtParams.leftMargin = ScreenUtils.dp(20);
        shareUnlockText.setLayoutParams(txtParams);
        shareUnlockLayout.addView(shareUnlockText);

        maskLayer = new FrameLayout(getContext());
        FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        sliderContent.addView(maskLayer, maskParams);
    }

    /**
     * Adds a share button of the given width, centred vertically, and wires it to touchListener
     * like every other button.
     */
    protected void addShareButton(LinearLayout parent, View button, int width) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        button.setLayoutParams(params);
        parent.addView(button);
        button.setOnTouchListener(touchListener);
    }

    /**
     * Builds the share panel as the slider's header. The first row holds five targets, the second
     * holds Twitter alone, and a 117 dp close bar ends the panel.
     */
    protected void initShareMenu() {
        shareMenu = new ShareHelper(this.getContext());
        LinearLayout panel = new LinearLayout(this.getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xff222222);
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The empty click listener makes the panel clickable, so taps on its gaps stop at the
        // panel instead of reaching the views behind it.
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        slider.addHeaderView(panel, panelParams, 0);

        LinearLayout lineLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lineParams.topMargin = ScreenUtils.dp(100);
        lineLayout.setLayoutParams(lineParams);
        panel.addView(lineLayout);
        // Each button takes a fifth of the screen width; for example, 216 px on a 1080 px screen.
        int btnWidth = ScreenUtils.screenW / 5;
        momentsButton = new MyButtons(getContext(), R.drawable.ic_save_pic_weixinfriend, R.drawable.ic_save_pic_weixinfriend, ScreenUtils.dp(20));
        momentsButton.showText(getResources().getString(R.string.Moments));
        addShareButton(lineLayout, momentsButton, btnWidth);

        wechatButton = new MyButtons(getContext(), R.drawable.ic_save_pic_weixin, R.drawable.ic_save_pic_weixin, ScreenUtils.dp(20));
        wechatButton.showText(getResources().getString(R.string.Wechat));
        addShareButton(lineLayout, wechatButton, btnWidth);

        sinaButton = new MyButtons(getContext(), R.drawable.ic_save_pic_sina, R.drawable.ic_save_pic_sina, ScreenUtils.dp(20));
        sinaButton.showText(getResources().getString(R.string.Sina));
        addShareButton(lineLayout, sinaButton, btnWidth);

        qqZoneButton = new MyButtons(getContext(), R.drawable.ic_save_pic_qqzone, R.drawable.ic_save_pic_qqzone, ScreenUtils.dp(20));
        qqZoneButton.showText(getResources().getString(R.string.QQZone));
        addShareButton(lineLayout, qqZoneButton, btnWidth);

        qqFriendButton = new MyButtons(getContext(), R.drawable.ic_save_pic_qq, R.drawable.ic_save_pic_qq, ScreenUtils.dp(20));
        qqFriendButton.showText(getResources().getString(R.string.qq_friend));
        addShareButton(lineLayout, qqFriendButton, btnWidth);

        lineLayout = new LinearLayout(getContext());
        lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lineParams.topMargin = ScreenUtils.dp(51);
        lineParams.bottomMargin = ScreenUtils.dp(1);
        lineLayout.setLayoutParams(lineParams);
        panel.addView(lineLayout);
        btnWidth = ScreenUtils.screenW / 5;

        twitterButton = new MyButtons(getContext(), R.drawable.ic_save_pic_twitter, R.drawable.ic_save_pic_twitter, ScreenUtils.dp(20));
        twitterButton.showText("Twitter");
        addShareButton(lineLayout, twitterButton, btnWidth);

        closeButton = new ImageView(getContext());
        closeButton.setImageResource(R.drawable.ic_share_close);
        closeButton.setScaleType(ImageView.ScaleType.CENTER);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dp(117));
        closeButton.setLayoutParams(closeParams);
        panel.addView(closeButton);
        closeButton.setOnTouchListener(touchListener);
    }

    /**
     * Row type 2, used for sub-resources: a screen-wide image whose height loadThumbnail sets from
     * the bitmap's aspect ratio, and a label pinned to the top-right.
     */
    class ThemeCoverItemView extends FrameLayout {
        private final ImageView imageView;
        private final TextView labelText;

        public ThemeCoverItemView(Context context) {
            super(context);
            imageView = new ImageView(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils.screenW,
                    LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView);

            labelText = new TextView(getContext());
            int padding = ScreenUtils.dp(30);
            labelText.setPadding(padding, 0, padding, 0);
            labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            labelText.setTextColor(0xffffffff);
            labelText.setGravity(Gravity.CENTER);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtils.dp(90));
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            params.topMargin = params.rightMargin = ScreenUtils.dp(30);
            labelText.setLayoutParams(params);
            addView(labelText);
        }
    }

    /**
     * Row type 1: a thumbnail, name, tip and description stacked and centred, filled in by
     * bindDetailItem.
     */
    class ThemeDetailItemView extends LinearLayout {

        public TextView nameText;
        public TextView detailText;
        public TextView tipText;
        public ImageView image;

        public ThemeDetailItemView(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            setPadding(0, ScreenUtils.dp(150), 0, ScreenUtils.dp(120));

            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER);
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(thumbWidth, thumbHeight);
            imageParams.gravity = Gravity.CENTER_HORIZONTAL;
            imageParams.bottomMargin = ScreenUtils.dp(30);
            image.setLayoutParams(imageParams);
            addView(image);

            nameText = new TextView(context);
            nameText.setTextColor(0xffffffff);
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            nameParams.gravity = Gravity.CENTER_HORIZONTAL;
            nameParams.bottomMargin = ScreenUtils.dp(70);
            nameText.setLayoutParams(nameParams);
            addView(nameText);

            tipText = new TextView(context);
            tipText.setTextColor(0xff666666);
            tipText.setPadding(ScreenUtils.dp(120), 0, ScreenUtils.dp(120), 0);
            tipText.setGravity(Gravity.CENTER);
            tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            tipParams.gravity = Gravity.CENTER_HORIZONTAL;
            tipParams.bottomMargin = ScreenUtils.dp(50);
            tipText.setLayoutParams(tipParams);
            addView(tipText);

            detailText = new TextView(context);
            detailText.setPadding(ScreenUtils.dp(50), 0, ScreenUtils.dp(50), 0);
            detailText.setTextColor(0xffcbcbcb);
            detailText.setLineSpacing(1, 1.3f);
            detailText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            detailText.setLayoutParams(detailParams);
            addView(detailText);
        }
    }

    /**
     * Redraws the bottom button from a state; a null state changes nothing. The share-unlock
     * button and the progress bar are always shown. In each handled case the button is widened to
     * the full 1080 units, and the limited-time block and divider are hidden. A locked theme shows
     * its unlock action, and an unlocked one shows download, progress, use or update according to
     * its status.
     */
    private void setBtnState(ThemeUnlockState resState) {
        if (resState != null) {
            shareUnlockLayout.setVisibility(VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams shareUnlockParams;
            if (resState.needsUnlock) {
                // share_weixin shows the friend-share icon with the themeUnlockFriend text and
                // keeps the top share button hidden; 5star shows the ic_perfect icon with the
                // themeUnlock5Store text and shows the share button. Any other unlock type leaves
                // the button as it was.
                if (resState.unlockType.equals("share_weixin")) {

                    shareUnlockParams = (LinearLayout.LayoutParams) shareUnlockLayout.getLayoutParams();
                    shareUnlockLayout.getLayoutParams().width = ScreenAdapter.scaleH1080(1080);
                    shareUnlockLayout.invalidate();

                    unlockLayout.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    progressBar.setProgress(100);
                    shareButton.setVisibility(View.GONE);
                    shareIcon.setVisibility(View.VISIBLE);
                    shareIcon.setImageResource(R.drawable.master_share_friend);
                    shareUnlockText.setText(getResources().getString(R.string.themeUnlockFriend));

                } else if (resState.unlockType.equals("5star")) {
                    shareUnlockParams = (LinearLayout.LayoutParams) shareUnlockLayout.getLayoutParams();
                    shareUnlockLayout.getLayoutParams().width = ScreenAdapter.scaleH1080(1080);
                    shareUnlockLayout.invalidate();

                    unlockLayout.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    progressBar.setProgress(100);
                    shareButton.setVisibility(View.VISIBLE);
                    shareIcon.setVisibility(View.VISIBLE);
                    shareIcon.setImageResource(R.drawable.ic_perfect);
                    shareUnlockText.setText(getResources().getString(R.string.themeUnlock5Store));
                }
            } else {
                shareUnlockLayout.getLayoutParams().width = ScreenAdapter.scaleH1080(1080);
                shareUnlockLayout.invalidate();

                unlockLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                shareButton.setVisibility(View.VISIBLE);
                switch (resState.status) {
                    case 201://下载状态
                        progressBar.setProgress(100);
                        shareIcon.setVisibility(View.VISIBLE);
                        shareIcon.setImageResource(R.drawable.mgr_download_icon);
                        shareUnlockText.setText(getResources().getString(R.string.download_now));
                        // Pay or 5star themes that carry goodsInfo get the has_pay_down label
                        // instead of download_now.
                        if (resState.unlockType.equals("5star") || resState.unlockType.equals("pay")) {
                            // 付费解锁
                            if (resState.theme != null && resState.theme.goodsInfo != null) {
                                shareUnlockText.setText(getResources().getString(R.string.has_pay_down));
                            }
                        }
                        break;
                    case 202://下载中
                        // The bar shows the batch progress stored in this page's own resState.
                        progressBar.setProgress(this.resState.retryCount);
                        shareIcon.setVisibility(View.GONE);
                        shareUnlockText.setText(getResources().getString(R.string.downloading));
                        break;
                    case 203://使用状态
                        progressBar.setProgress(100);
                        shareIcon.setVisibility(View.GONE);
                        shareUnlockText.setText(getResources().getString(R.string.use_now));
                        break;
                    case 204://更新状态
                        progressBar.setProgress(100);
                        shareIcon.setVisibility(View.VISIBLE);
                        shareIcon.setImageResource(R.drawable.mgr_download_icon);
                        shareUnlockText.setText(getResources().getString(R.string.download_now));
                        break;
                }
            }
        }
    }

    /**
     * Adapter over items with three row types, fixed by index: 0 is a screen-sized cover image, 1
     * is the theme details, and 2 and above are sub-resource covers.
     */
    class ListAdapter2 extends BaseAdapter {


        @Override
        public int getCount() {
            // A null items, as after onPageResume, reads as an empty list.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            // For example, positions 0, 1, 2 and 5 map to types 0, 1, 2 and 2.
            if (position >= 2) return 2;
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            if (type == 0) {
                if (convertView == null) {
                    convertView = new ImageView(getContext());
                    // Row 0 is at least a screen-width square, matching the size the cover image
                    // animates to.
                    convertView.setMinimumHeight(ScreenUtils.screenW);
                    convertView.setMinimumWidth(ScreenUtils.screenW);
                }
                if (items != null && items.size() > position) {
                    loadThumbnail(convertView, items.get(position), position);
                }
            } else if (type == 1) {
                if (convertView == null) {
                    convertView = new ThemeDetailItemView(getContext());
                }
                if (items != null && items.size() > position) {
                    bindDetailItem((ThemeDetailItemView) convertView, items.get(position));
                }
            } else if (type == 2) {
                if (convertView == null) {
                    convertView = new ThemeCoverItemView(getContext());
                    convertView.setMinimumHeight(ScreenUtils.screenW);
                }
                if (items != null && items.size() > position) {
                    loadThumbnail(convertView, items.get(position), position);
                }
            }
            return convertView;
        }

        /**
         * Uses m_cover for the known resource classes and url_thumb for any other. A plain
         * ImageView loads the image directly. A cover row loads the bitmap and sizes its image to
         * the screen width at the bitmap's aspect ratio; for example, 800×600 on a 1080 px screen
         * gives 1080×810.
         */
        private void loadThumbnail(View v, BaseRes res, int position) {
            String tmp = res.url_thumb;
            if (res instanceof TextRes) {
                tmp = ((TextRes) res).m_cover;
            } else if (res instanceof FilterRes) {
                tmp = ((FilterRes) res).m_cover;
            } else if (res instanceof LightEffectRes) {
                tmp = ((LightEffectRes) res).m_cover;
            } else if (res instanceof ThemeRes) {
                tmp = ((ThemeRes) res).m_cover;
            }
            if (v instanceof ImageView) {
                ImageLoader.loadSimple(getContext(),tmp,(ImageView) v);
            } else if (v instanceof ThemeCoverItemView) {
                ImageLoader.loadIntoTargetSimple(getContext(), tmp, new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        float rate = bitmap.getWidth() * 1.0f / bitmap.getHeight();
                        int height = (int) (ScreenUtils.screenW / rate);
                        ((ThemeCoverItemView) v).imageView.setLayoutParams(new FrameLayout.LayoutParams((ScreenUtils.screenW),
                                (height)));
                        ((ThemeCoverItemView) v).imageView.setImageBitmap(bitmap);
                    }
                }, 2);
            }
        }

        /**
         * Fills row 1 from the theme. Every branch hides the image and the tip and sets the name
         * and the description. The item must be a ThemeRes, and resState must be set, because its
         * resType is read.
         */
        private void bindDetailItem(ThemeDetailItemView holder, BaseRes item) {
            if (holder == null) return;
            ThemeRes mItem = (ThemeRes) item;
            String detail = null;
            if (!TextUtils.isEmpty(mItem.m_detail)) {
                // The server escapes its line breaks as the HTML text "&lt;br rel=auto&gt;"; they
                // are turned into real newlines for the TextView.
                detail = mItem.m_detail.replaceAll("&lt;br rel=auto&gt;", "\n");
            }
            if (resState.resType == ResType.TEXT) {
                holder.image.setVisibility(GONE);
                holder.nameText.setText(item.m_name);
                holder.tipText.setVisibility(View.GONE);
                holder.detailText.setText(detail);
            } else if (resState.resType == ResType.LIGHT_EFFECT) {
                holder.image.setVisibility(GONE);
                holder.tipText.setVisibility(View.GONE);
                holder.nameText.setText(item.m_name);
                holder.detailText.setText(detail);
            } else if (resState.resType == ResType.VIDEO_TEXT) {
                holder.image.setVisibility(GONE);
                holder.nameText.setText(item.m_name);
                holder.tipText.setVisibility(View.GONE);
                holder.detailText.setText(detail);
            } else {
                holder.image.setVisibility(View.GONE);
                holder.nameText.setText(mItem.m_name);
                holder.tipText.setVisibility(View.GONE);
                holder.detailText.setText(detail);
            }
        }
    }

    /**
     * These static package-level accessors let code elsewhere in this package, such as the click
     * listener built with this page, read and change private fields and call the private state,
     * statistics and download methods.
     */
    static ImageView getReturnButton(ThemeIntroPage p) { return p.returnButton; }
    static ImageView getShareButton(ThemeIntroPage p) { return p.shareButton; }
    static Bitmap getBitmap(ThemeIntroPage p) { return p.bitmap; }
    static void setBitmap(ThemeIntroPage p, Bitmap b) { p.bitmap = b; }
    static FrameLayout getMaskLayer(ThemeIntroPage p) { return p.maskLayer; }
    static SliderView getSlider(ThemeIntroPage p) { return p.slider; }
    static Context getPageContext(ThemeIntroPage p) { return p.context; }
    static ThemeUnlockState getResState(ThemeIntroPage p) { return p.resState; }
    static void setNeedRefresh(ThemeIntroPage p, boolean b) { p.needRefresh = b; }
    static boolean isNeedRefresh(ThemeIntroPage p) { return p.needRefresh; }
    static String getMaterialId(ThemeIntroPage p) { return p.materialId; }
    static ThemeIntroSite getPageSite(ThemeIntroPage p) { return p.site; }
    static void callSetBtnState(ThemeIntroPage p, ThemeUnlockState s) { p.setBtnState(s); }
    static void callReportStat(ThemeIntroPage p, ThemeUnlockState s) { p.reportStat(s); }
    static void callDownloadResources(ThemeIntroPage p, ThemeRes r) { p.downloadResources(r); }
}
