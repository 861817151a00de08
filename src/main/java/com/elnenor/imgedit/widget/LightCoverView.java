/*
 * Shows a bottom panel for adding one light-effect overlay ("pendant") to the photo in the
 * editor's transform view, with effects grouped by theme in a horizontal list. The constructor
 * loads the theme resources and builds the tab and list data. After a 300 ms delay it adopts any
 * overlay already on the photo. currentPendant is the shared state: applyEffect and addDecoration
 * set it, the no-effect button and restoreState clear it, and the seek bar writes its alpha.
 * Pressing the show-original button takes the overlay off the photo, and releasing it puts the
 * overlay back. Adding, deleting and user intensity changes each record an undo step.
 */
package com.elnenor.imgedit.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import router.RouterUtils;

import app.ui.RoundOutlineProvider;

import cn.garmevio.graphics.CanvasItem;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.statisticlibs.StatInitializer;

import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.imgedit.adapter.ImgBeautyAdapter;
import com.elnenor.imgedit.data.LightEffectBean;
import com.elnenor.imgedit.data.OperateType;
import com.elnenor.imgedit.data.ThemeTabBean;
import com.elnenor.imgedit.page.ImgEditProcessor;
import com.elnenor.imgedit.utils.DataConverter;
import com.elnenor.imgedit.utils.LightEffectItemFactory;
import com.elnenor.mancameramini.R;
import com.elnenor.resource.BaseMaterialRes;
import com.elnenor.resource.LightEffectRes;
import com.elnenor.resource.LightEffectStore;
import com.elnenor.resource.ThemeRes;
import com.elnenor.utils.ScaleTouchListener;

import app.theme2.MaterialShareInfo;
import app.theme2.ThemeItemBase;

import shape.ShapeExeBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import share.ShareLockDialog;

import site.ImgBeautifySite;

import util2.ScreenUtils;

public class LightCoverView extends BaseAnimCoverView {
    private final Context context;
    private final ImgBeautifySite presenter;
    private final ImgEditProcessor editPage;

    private View bottomView;
    private ThemeTabLayout themeTabLayout;
    private MaterialListView materialList;
    private TextView moreText;
    private View moreLayout;
    private ImageView nonEffectView;
    private ImageView originalView;
    private BeautySeekBar seekBar;
    private TextView tipsView;
    private TextView downloadText;
    private ImageView randomView;
    private ArrayList<ThemeRes> themeResList;
    private List<LightEffectBean> availEffects = new ArrayList<>();
    private ShapeExeBase currentPendant;
    private ShareLockDialog unlockDialog;
    /**
     * Group id from onGroupDownloadClick, which findSelectedRes prefers when matching resource
     * ids; -1 means none, and applyParams resets it to -1 after handling an art_id.
     */
    private int selectedId = -1;

    /**
     * Routes taps by view identity for the more, random, no-effect and download buttons.
     */
    private final PressScaleTouchListener clickListener = new PressScaleTouchListener() {
        @Override
        public void onClick(View v) {
            if (v == moreText) {
                setPanelExpanded(true);
            } else if (v == randomView) {
                pickRandomEffect();
            } else if (v == nonEffectView) {
                StatInitializer.onEventRes(context, R.string.照片美化_照片光影_照片光影_取消光影);
                setNonEffectStatus(false);
                // Without an overlay the tap only disables the button; with one, the overlay is
                // removed, the list selection and seek bar are cleared, and DELETE_DECORATION is
                // recorded.
                if (currentPendant != null) {
                    editPage.getTransformView().removePendant(currentPendant);
                    currentPendant = null;

                    seekBar.setVisibility(GONE);
                    materialList.getAdapter().clearSelection();
                    editPage.getUndoManager().recordOperation(OperateType.DELETE_DECORATION);
                }
            } else if (v == downloadText) {
                RouterUtils.goDownload(context);
            }
        }
    };

    /**
     * While the show-original button is held, the overlay is taken off the transform view so the
     * unedited photo shows; currentPendant is kept so it can be reinserted on release or cancel.
     */
    private final ScaleTouchListener touchListener = new ScaleTouchListener() {
        @Override
        public void onPressed(View v, MotionEvent event) {
            if (currentPendant != null) {
                editPage.getTransformView().removePendant(currentPendant);
            }
        }

        @Override
        public void onPressMoved(View v, MotionEvent event) {
        }

        @Override
        public void onPressCanceled(View v, MotionEvent event) {
            reattachPendant();
        }

        @Override
        public void onPressEnded(View v, MotionEvent event) {
            reattachPendant();
        }
    };

    public LightCoverView(Context context, ImgBeautifySite presenter, ImgEditProcessor editPage) {
        super(context);
        this.context = context;
        this.presenter = presenter;
        this.editPage = editPage;
        // Theme resources come from the edit page's effect manager; bindEffectList turns them into
        // tab and list items.
        this.themeResList = editPage.getEffectManager().reloadFontList(context);

        initViews();
        bindEffectList();

        // Need to restore the origin one
        postDelayed(this::restoreOnLoad, 300);

        fadeBottomIn();
    }

    /**
     * currentPendant is replaced by the factory result even when that is null. The overlay is
     * added and ADD_DECORATION recorded only when the factory returns an item.
     */
    private void addDecoration(LightEffectRes res) {
        currentPendant = LightEffectItemFactory.createLightEffectItem(res, editPage.getTransformView());
        if (currentPendant != null) {
            editPage.getTransformView().addPendant(currentPendant);
            editPage.getUndoManager().recordOperation(OperateType.ADD_DECORATION);
        }
    }

    /**
     * Finds the tab whose theme id equals id and returns the resource whose m_id equals
     * selectedId, falling back to the theme's first resource. For theme 7 with resources 10 and
     * 11: selectedId 11 gives 11, and selectedId -1 gives 10. Returns null if no tab matches or
     * the matching tab has no resources.
     */
    private BaseRes findSelectedRes(int id) {
        for (ThemeTabBean bean : themeTabLayout.getAdapter().getData()) {
            if (id == bean.getThemeId()) {
                if (bean.m_resArr != null && bean.m_resArr.size() > 0) {
                    BaseRes temp = bean.m_resArr.get(0);
                    for (BaseRes res : bean.m_resArr) {
                        if (res.m_id == selectedId) {
                            temp = res;
                            break;
                        }
                    }
                    return temp;
                }
            }
        }
        return null;
    }

    /**
     * Flattens each visible, non-empty theme into one list: a ThemeTabBean header followed by its
     * LightEffectBeans tinted with the theme's tag colour; tabList holds only the headers. Themes
     * A (2 effects) and B (1) give list [A, a1, a2, B, b1] and tabs [A, B]. The item listeners
     * below index this same list by adapter position.
     */
    private void bindEffectList() {
        if (themeResList != null) {
            List<ThemeItemBase> list = new ArrayList<>();
            List<ThemeTabBean> tabList = new ArrayList<>();
            for (ThemeRes filterThemeRes : themeResList) {
                if (filterThemeRes.isMenuShow()) {
                    if (filterThemeRes.m_resArr != null) {
                        if (filterThemeRes.m_resArr.size() > 0) {
                            ThemeTabBean bean = new ThemeTabBean();
                            DataConverter.convert(filterThemeRes, bean);
                            tabList.add(bean);
                            list.add(bean);
                            for (BaseRes baseRes : filterThemeRes.m_resArr) {
                                LightEffectBean lightEffectBean = new LightEffectBean();
                                DataConverter.convert(baseRes, lightEffectBean);
                                lightEffectBean.setThemeColor(filterThemeRes.m_tag_color);
                                list.add(lightEffectBean);
                            }
                        }
                    }
                }
            }

            themeTabLayout.getAdapter().setNewInstance(null);
            themeTabLayout.getAdapter().setNewInstance(tabList);
            themeTabLayout.getAdapter().setOnItemClickListener(((position, fromUser) -> {
                onThemeItemClick(tabList, position, fromUser);
            }));

            // As the list scrolls, the theme under the centre is pushed to the tab layout so the
            // highlighted tab follows the scroll.
            materialList.setTabListener(new MaterialListView.TabListener() {
                @Override
                public void onThemeSelected(ThemeTabBean tabBean) {
                    themeTabLayout.setCurrentTheme(tabBean);
                }
            });
            materialList.getAdapter().setNewInstance(list);
            materialList.getAdapter().setOnItemClickListener(new ImgBeautyAdapter.OnBeautyItemListener() {
                // Marks the effect free, stores the unlock through LightEffectStore and starts
                // downloading that list position.
                private void unlockItem(LightEffectBean info, int position) {
                    info.m_unlock = "free";
                    LightEffectStore.updateUnlock(context, info);
                    materialList.getAdapter().downloadItem(position);
                }

                @Override
                public void onUseItem(int position) {
                    // The cast relies on the adapter only reporting use on effect rows, never on
                    // header rows.
                    LightEffectBean info = (LightEffectBean) list.get(position);
                    applyEffect(info, true, true);
                    StatInitializer.onEventRes(getContext(), R.string.照片美化_照片光影_照片光影_选择光影);
                }

                @Override
                public void onDividerSelected(int position) {

                }

                @Override
                public void onLockedClick(int position) {
                    LightEffectBean info = (LightEffectBean) list.get(position);
                    unlockDialog = new ShareLockDialog(context, new MaterialShareInfo(info));
                    unlockDialog.setUnlockListener(() -> unlockItem(info, position));
                    unlockDialog.show();
                    // The statistics event depends on the unlock mode; other modes record no
                    // event.
                    if ("share_weixin".equals(info.m_unlock)) {
                        StatInitializer.onEventRes(getContext(), R.string.照片美化_照片光影_照片光影_分享朋友圈解锁);
                    } else if ("5star".equals(info.m_unlock)) {
                        StatInitializer.onEventRes(getContext(), R.string.照片美化_照片光影_照片光影_好评解锁);
                    }
                }

                @Override
                public void onGroupDownloadClick(int group, int groupId) {
                    // groupId is remembered before opening the filter page, whose result comes
                    // back through applyParams with an art_id.
                    selectedId = groupId;
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("art_id", group);
                    presenter.openFilterPage(context, map);
                }

                @Override
                public void onDownloadFinished() {
                }
            });
        }

    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.cover_lifght_effect, this);
        tipsView = findViewById(R.id.tips_move_scale);
        bottomView = findViewById(R.id.bottom);
        materialList = findViewById(R.id.rcv);
        moreText = findViewById(R.id.txt_more);
        moreLayout = findViewById(R.id.more_layout);
        downloadText = findViewById(R.id.txt_download);
        nonEffectView = findViewById(R.id.img_non_effect);
        originalView = findViewById(R.id.img_show_original);
        seekBar = findViewById(R.id.seek_bar);
        themeTabLayout = findViewById(R.id.tab_layout);
        randomView = findViewById(R.id.img_random);

        // Clips the download label to corners rounded by 2 dp.
        downloadText.setClipToOutline(true);
        downloadText.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.dpToPx(2f)));

        moreText.setOnTouchListener(clickListener);
        randomView.setOnTouchListener(clickListener);
        nonEffectView.setOnTouchListener(clickListener);
        downloadText.setOnTouchListener(clickListener);
        // The show-original button uses the press/release listener instead of the click listener.
        originalView.setOnTouchListener(touchListener);

        seekBar.setOnSeekChangeListener((progress, fromUser) -> onIntensityChanged(progress, fromUser));

        // The panel starts collapsed: list shown, more layout hidden, more label dimmed.
        setPanelExpanded(false);

        // The more label is hidden when RouterUtils reports the feature disabled.
        if (!RouterUtils.isMoreEnabled(context)) {
            moreText.setVisibility(GONE);
        }
    }

    /**
     * Collapses the more panel and scrolls both the list and the tabs to the tapped theme; the
     * statistics event is sent only for user taps.
     */
    private void onThemeItemClick(List<ThemeTabBean> tabList, int position, boolean fromUser) {
        setPanelExpanded(false);
        ThemeTabBean tabBean = tabList.get(position);
        int id = tabBean.getThemeId();
        selectTheme(id);
        if (fromUser) {
            StatInitializer.onEventRes(getContext(), R.string.照片美化_照片光影_照片光影_光影分类);
        }
    }

    /**
     * Maps progress 0–100 to overlay alpha 0–120 with rounding: 50 gives 0.5·120+0.5 = 60.5, so
     * 60; 33 gives 40.1, so 40. The alpha is also stored on the selected LightEffectRes so it is
     * used when that effect is applied again.
     */
    private void onIntensityChanged(int progress, int fromUser) {
        if (currentPendant != null) {
            float percent = progress / 100f;
            currentPendant.alpha = (int) (percent * 120 + 0.5);

            BaseMaterialRes res = materialList.getAdapter().getSelectedMaterial();
            if (res instanceof LightEffectRes) {
                ((LightEffectRes) res).m_alpha = currentPendant.alpha;
            }
            editPage.getTransformView().refresh();
        }
        // Only calls flagged with fromUser 1 add a TRANSPARENT_DECORATION undo step.
        if (fromUser == 1) {
            editPage.getUndoManager().recordOperation(OperateType.TRANSPARENT_DECORATION);
        }
    }

    private void restoreOnLoad() {
        restoreState();
    }

    private void hideTips() {
        tipsView.setVisibility(GONE);
    }

    /**
     * If the first pendant on the transform view is a ShapeExeBase, it is adopted as
     * currentPendant. The seek bar is set from its alpha with the inverse mapping (60 →
     * 0.5·100+0.5 → 50), and it is selected without a second copy being added. Otherwise the view
     * resets to the no-effect state and scrolls to the first theme.
     */
    private void restoreState() {
        List<CanvasItem> list = editPage.getTransformView().getAllPendants();
        if (list.size() > 0 && list.get(0) instanceof ShapeExeBase) {
            currentPendant = (ShapeExeBase) list.get(0);
            float percent = currentPendant.alpha / 120f;
            int progress = (int) (percent * 100 + 0.5);
            seekBar.setProgress(progress);
            // Requires the adopted pendant's ext to be a LightEffectRes.
            applyEffect((LightEffectRes) currentPendant.ext, false, false);
            editPage.getTransformView().setSelPendant(0);
            setNonEffectStatus(true);
        } else {
            // 选中“无效果”选项
            currentPendant = null;
            materialList.getAdapter().clearSelection();
            seekBar.setVisibility(GONE);
            setNonEffectStatus(false);
            List<ThemeTabBean> list1 = themeTabLayout.getAdapter().getData();
            // Needs at least one theme tab, since it reads the first entry.
            selectTheme(list1.get(0).getThemeId());
        }
    }

    /**
     * Does nothing if index 0 already holds a ShapeExeBase, so the overlay is not inserted twice.
     * Otherwise currentPendant is put back at index 0 and selected, with no undo step.
     */
    private void reattachPendant() {
        if (editPage.getTransformView().getAllPendants().size() > 0 && editPage.getTransformView().getAllPendants().get(0) instanceof ShapeExeBase) {
            return;
        }
        if (currentPendant != null) {
            editPage.getTransformView().getAllPendants().add(0, currentPendant);
            editPage.getTransformView().setSelPendant(0);
        }
    }

    /**
     * With addDec true, the seek bar is set from the resource's stored m_alpha and a new overlay
     * is added. With addDec false, the seek bar is only synced to the current overlay's alpha.
     * Both paths then select the item in the list and tabs. The first time coverView.modified is
     * false, the move/scale tip is shown for 2 seconds and the flag is set.
     */
    private void applyEffect(LightEffectRes item, boolean addDec, boolean fromUser) {
        seekBar.setVisibility(VISIBLE);
        setNonEffectStatus(true);
        if (addDec) {
            float percent = item.m_alpha / 120f;
            int progress = (int) (percent * 100 + 0.5);
            seekBar.setProgress(progress);
            addDecoration(item);
        } else {
            if (currentPendant != null) {
                int alpha = currentPendant.alpha;
                float percent = alpha / 120f;
                seekBar.setProgress((int) (percent * 100 + 0.5f));
            }
        }
        materialList.getAdapter().selectMaterial(item, fromUser);
        if (item instanceof BaseMaterialRes) {
            themeTabLayout.selectThemeById(item.themeId, fromUser);
        }
        if (!editPage.coverView.modified) {
            editPage.coverView.modified = true;
            tipsView.setVisibility(VISIBLE);
            postDelayed(this::hideTips, 2000);
        }

    }

    /**
     * Expanded shows the more layout in place of the list, clears the tab selection and shows the
     * more label at full opacity; collapsed reverses this and dims the label to 0.3.
     */
    private void setPanelExpanded(boolean show) {
        if (show) {
            moreText.setAlpha(1f);
            themeTabLayout.getAdapter().clearSelection();
            materialList.setVisibility(GONE);
            moreLayout.setVisibility(VISIBLE);
        } else {
            moreText.setAlpha(0.3f);
            materialList.setVisibility(VISIBLE);
            moreLayout.setVisibility(GONE);
        }
    }

    private void selectTheme(int id) {
        materialList.selectThemeById(id);
        themeTabLayout.selectThemeById(id, true);
    }

    /**
     * Draws from a pool of downloaded effects, built lazily and emptied one random pick at a time,
     * so no effect repeats until the pool is used up and rebuilt. With 3 downloaded effects, three
     * taps give three different effects. If nothing is downloaded, the tap does nothing.
     */
    private void pickRandomEffect() {
        if (availEffects.size() == 0) {
            availEffects = getAvailLightEffect();
        }

        int count = availEffects.size();
        if (count <= 0) {
            return;
        }

        Random rand = new Random();
        int num = rand.nextInt(count);
        LightEffectBean info = availEffects.remove(num);
        applyEffect(info, true, true);
        setNonEffectStatus(true);

    }

    /**
     * Only LightEffectBean rows that report isDownLoad are collected; header rows are skipped.
     */
    private List<LightEffectBean> getAvailLightEffect() {
        List<LightEffectBean> list = new ArrayList<>();
        for (ThemeItemBase idColor : materialList.getAdapter().getData()) {
            if (idColor instanceof LightEffectBean) {
                if (((LightEffectBean) idColor).isDownLoad()) {
                    list.add((LightEffectBean) idColor);
                }
            }
        }
        return list;
    }

    /**
     * Returns -1 when there is no overlay; otherwise it reads the id from the overlay's
     * LightEffectRes.
     */
    private int getCurLightId() {
        if (currentPendant != null) {
            return ((LightEffectRes) currentPendant.ext).m_id;
        }
        return -1;
    }

    /**
     * Enables the no-effect button at full opacity, or disables it and dims it to 0.4.
     */
    private void setNonEffectStatus(boolean on) {
        if (on) {
            nonEffectView.setEnabled(true);
            nonEffectView.setAlpha(1f);
        } else {
            nonEffectView.setEnabled(false);
            nonEffectView.setAlpha(0.4f);
        }
    }

    /**
     * If the resolved resource differs from the current overlay's id, it is applied as a new
     * overlay with an undo step. If it is the same (say both 12), it is only reselected and the
     * seek bar synced.
     */
    public void applyArtEffect(int artId) {
        LightEffectRes res = (LightEffectRes) findSelectedRes(artId);
        if (res != null) {
            if (res.m_id != getCurLightId()) {
                applyEffect(res, true, true);
            } else {
                applyEffect(res, false, false);
            }
        }
    }

    @Override
    protected View getBottomView() {
        return bottomView;
    }

    /**
     * Passes back handling to the edit page's coverView and always returns true.
     */
    @Override
    public boolean isCoverShown() {
        editPage.coverView.onBackPressed();
        return true;
    }

    /**
     * Detaches this view when the bottom animation ends; the parent must be a FrameLayout.
     */
    @Override
    protected void onBottomHidden() {
        ((FrameLayout) getParent()).removeView(this);
    }

    @Override
    protected void onHeadHidden() {
        restoreState();
    }

    /**
     * A need_refresh value of true reloads the themes and rebinds both adapters. An art_id applies
     * that effect and then clears selectedId. The values are cast directly, so they must be a
     * Boolean and an Integer.
     */
    @Override
    public void applyParams(int type, HashMap<String, Object> map) {
        if (map != null) {
            if (map.containsKey("need_refresh") && (boolean) map.get("need_refresh")) {
                themeResList = editPage.getEffectManager().reloadFontList(getContext());
                bindEffectList();
            }
            if (map.containsKey("art_id")) {
                int id = (int) map.get("art_id");
                applyArtEffect(id);
                selectedId = -1;
            }
        }
    }

}
