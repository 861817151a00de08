/*
 * Hosts the beautify editing screen: a BeautyCoverHead at the top, an ImgTabLayout at the bottom,
 * and tool cover views (filter, adjust, attitude, light, scrawl) created when their tab is shown.
 * Tab changes arrive in onTabSelected, which picks the tab to return to, shows or hides the bars,
 * and then creates a cover or opens another page through ImgBeautifySite. Head buttons drive the
 * ImgEditProcessor's undo manager. Results from other pages return through applyParams and
 * onResourceSelected, which reselect a tab. lastTab, currentTab and currentCover are the state
 * these paths share.
 */
package com.elnenor.imgedit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.ui2.ImageFiles;
import app.watermark.WatermarkDrawer;

import cn.garmevio.graphics.CanvasItem;
import cn.garmevio.statisticlibs.StatInitializer;

import com.elnenor.imgedit.data.OperateType;
import com.elnenor.imgedit.page.ImgBeautifyPage;
import com.elnenor.imgedit.page.ImgEditProcessor;
import com.elnenor.imgedit.utils.ImageItemFactory;
import com.elnenor.mancameramini.R;
import com.elnenor.resource.ResType;
import com.elnenor.utils.BitmapUtils;

import imageitem.ShapeExeImage;
import shape.ShapeExeBase;
import layergroup.AttitudePendant;
import site.ImgBeautifySite;

import java.util.HashMap;

/**
 * 美化编辑封面图
 */
public class BeautyCoverView extends BaseAnimCoverView {
    private final Context context;

    /**
     * Opens the other pages (clip, face, heighten, panel, save/share) and handles leaving the
     * screen.
     */
    private final ImgBeautifySite jumpHelper;
    private final ImgEditProcessor editor;

    private BeautyCoverHead head;
    private ImgTabLayout tabLayout;
    /**
     * Reassigned each time showTabContent creates a cover. Tabs 0, 1, 6 and 8 open another page
     * and leave it unchanged.
     */
    private BaseAnimCoverView currentCover;
    /**
     * Path sent to the save/share page. It is set by setImgPath or filled in on a save made
     * without unsaved edits.
     */
    private String imgPath;

    private CoverListener coverListener;
    private final ImgTransformView pendantView;

    public boolean modified = false;
    public int pendingTab = -1;
    /**
     * The tab last passed to onTabSelected, or -1 before the first. A repeat of it returns early,
     * and it decides whether a new cover is created.
     */
    private int lastTab = -1;
    /**
     * The tab that showCurrentTab reselects. It starts at 2, the filter cover tab, and selecting a
     * secondary tab never stores that tab here.
     */
    private int currentTab = 2;

    public BeautyCoverView(Context context, ImgBeautifySite jumpHelper, ImgEditProcessor editProcessor) {
        super(context);
        this.context = context;
        this.jumpHelper = jumpHelper;
        this.editor = editProcessor;
        // The transform view holding the pendants; its pendant list is read and changed
        // throughout.
        pendantView = editor.getTransformView();

        initHead();
        initTabs();
    }

    private void initTabs() {
        tabLayout = new ImgTabLayout(context);
        addView(tabLayout, getBottomTabLp());
        // ImgTabLayout reports the tab type and whether the selection came from a click.
        tabLayout.setOnItemClickListener(this::onTabSelected);
    }

    private void initHead() {
        RelativeLayout.LayoutParams headLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ImgBeautifyPage.topBarHeight);
        head = new BeautyCoverHead(context);
        addView(head, headLp);
        head.setOnHeadListener(new BeautyCoverHead.HeadListener() {
            @Override
            public void onClose() {
                if (coverListener != null) {
                    coverListener.onCoverDone();
                }
            }

            @Override
            public void onSave() {
                // With a dirty undo manager, save re-renders from the full-size original and shows
                // the spinner. The share page is not opened in this branch.
                if (editor.getUndoManager().isDirty()) {
                    reloadImage(2);
                } else {
                    HashMap<String, Object> map = new HashMap<>();
                    // imgPath is resolved only once. An original whose path contains the app's
                    // package name is decoded, watermarked when the editor has a watermark, and
                    // cached as a new file. Any other path is passed as it is, with
                    // key_is_save_img set to false.
                    if (imgPath == null) {
                        imgPath = editor.getImgData().getOriginalPath();
                        if (imgPath != null && imgPath.contains(context.getPackageName())) {
                            Bitmap resultBmp = BitmapUtils.decodeSampled(context, imgPath, false, -1);
                            if (editor.getWatermarkBitmap() != null) {
                                WatermarkDrawer.drawWatermark(resultBmp, editor.getWatermarkBitmap(), false);
                            }
                            imgPath = ImageFiles.saveBitmapToCache(context, resultBmp);
                        } else {
                            map.put("key_is_save_img", Boolean.FALSE);
                        }
                    }
                    map.put("key_img_path", imgPath);
                    map.put("key_img_data", editor.getImgData());
                    jumpHelper.openSubPage(context, map);
                }
                // Logged on both branches, whether the image is re-rendered or the share page
                // opens.
                StatInitializer.onEventRes(context, R.string.照片美化_照片美化页_照片美化页_打开保存与分享);
            }

            @Override
            public void onRedo() {
                // Redo runs only on a non-empty stack. applyPendant(null) then refreshes an
                // attitude cover or does nothing, and the cover is told through onHeadHidden.
                if (!editor.getUndoManager().isRedoStackEmpty()) {
                    editor.getUndoManager().redo(editor.getImgData());
                    applyPendant(null);
                    if (currentCover != null) {
                        currentCover.onHeadHidden();
                    }
                }
            }

            @Override
            public void onUndo() {
                // Mirrors onRedo, using the undo stack instead.
                if (!editor.getUndoManager().isUndoStackEmpty()) {
                    editor.getUndoManager().undo(editor.getImgData());
                    applyPendant(null);
                    if (currentCover != null) {
                        currentCover.onHeadHidden();
                    }
                }
            }

        });
    }

    private boolean isAttitudeActive() {
        // True only for the attitude cover while its material layout is not showing.
        return currentCover instanceof AttitudeCoverView && !((AttitudeCoverView) currentCover).hasMaterialLayout();
    }

    /**
     * Only tab 4 can be special: it is when the transform view holds an AttitudePendant. For
     * example, pendants [ShapeExeImage, AttitudePendant] with type 4 give true; type 7 returns
     * false at once.
     */
    private boolean hasSpecialPendant(int type) {
        if (type != 4) {
            return false;
        }
        if (pendantView.getAllPendants() != null && pendantView.getAllPendants().size() > 0) {
            for (CanvasItem i : pendantView.getAllPendants()) {
                if (i instanceof AttitudePendant) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isPrimaryTab(int tab) {
        // These tabs open a separate page in showTabContent instead of creating a cover.
        return tab == 0
                || tab == 1
                || tab == 6
                || tab == 8;
    }

    private boolean isRefreshCode(int code) {
        // Result codes after which applyParams reselects currentTab.
        return code == 12
                || code == 17
                || code == 19
                || code == 105;
    }

    /**
     * 二级栏
     */
    private boolean isSecondaryTab(int type) {
        // Selecting one of these never makes it currentTab, so back and showCurrentTab return to
        // an earlier tab.
        return type == 0
                || type == 1
                || type == 4
                || type == 6
                || type == 7
                || type == 8;
    }

    private void onTabSelected(int type, boolean eventFromClick) {
        // A repeated selection of the same tab is ignored, so its cover is not created twice.
        if (lastTab == type) {
            return;
        }
        // The selected pendant is cleared only when eventFromClick is true.
        if (eventFromClick) {
            // 点击
            clearPendantSelection();
        }
        // Example: going from tab 2 to 3 sets currentTab to 3. Going from 3 to secondary tab 7
        // keeps 3, since 3 is not secondary. Going from 7 to 4 resets it to 2, since 7 is
        // secondary with no special pendant. A secondary tab picked first copies lastTab's -1.
        if (isSecondaryTab(type)) {
            if (isSecondaryTab(lastTab) && !hasSpecialPendant(lastTab)) {
                currentTab = 2;
            } else {
                currentTab = lastTab;
            }
        } else {
            currentTab = type;
        }
        // A plain attitude cover stops taking edits before the next tab takes over.
        if (isAttitudeActive()) {
            ((AttitudeCoverView) currentCover).setOperateEnable(false);
        }

        // Primary tabs open their page at once and leave the bars as they are.
        if (isPrimaryTab(type)) {
            showTabContent(type);
        } else {
            // Bars stay for tabs outside the secondary set, and for tab 4 while an AttitudePendant
            // exists. Other secondary tabs hide them.
            setTabBarVisible(!isSecondaryTab(type) || hasSpecialPendant(type));
            // A cover is created when tab 2 replaces a plain attitude cover, or when the previous
            // tab was not primary. After a primary tab, no other case creates one.
            if (type == 2 && isAttitudeActive()) {
                if (currentCover != null) {
                    currentCover.fadeBottomOut();
                }
                showTabContent(type);
            } else if (!isPrimaryTab(lastTab)) {
                if (currentCover != null) {
                    currentCover.fadeBottomOut();
                }
                showTabContent(type);
            }
        }
        lastTab = type;
    }

    /**
     * Covers for tabs 2, 3 and 5 go in at index 0, beneath the head and tab bar. Covers for tabs 4
     * and 7 are appended, drawing above them.
     */
    private void showTabContent(int type) {
        if (type == 0) {
            jumpToPage(0);
        } else if (type == 1) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("key_img_data", editor.getImgData());
            jumpHelper.openModifiedFace(getContext(), map);
        } else if (type == 2) {
            // 滤镜
            currentCover = new FilterCoverView(context, jumpHelper, editor);
            addView(currentCover, 0, getFullLp());
        } else if (type == 3) {
            // 调整
            currentCover = new AdjustCoverView(context, jumpHelper, editor);
            addView(currentCover, 0, getFullLp());
        } else if (type == 4) {
            currentCover = new AttitudeCoverView(context, jumpHelper, editor);
            addView(currentCover, getFullLp());
        } else if (type == 5) {
            // 灯光
            currentCover = new LightCoverView(context, jumpHelper, editor);
            addView(currentCover, 0, getFullLp());
        } else if (type == 6) {
            // 拉高
            Bitmap clipInitBmp = editor.getImgData().getOriginalBmp();
            if (editor.getImgData().getClipInfo() != null) {
                clipInitBmp = editor.getFilterHandler().applyClip(editor.getImgData().getOriginalBmp(), editor.getImgData().getClipInfo());
                if (clipInitBmp != null) {
                    Bitmap bmp = BitmapUtils.decodeSampled(context, clipInitBmp, true, ImgBeautifyPage.transformHeight);
                    clipInitBmp.recycle();
                    clipInitBmp = bmp;
                }

            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("key_img_data", editor.getImgData());
            map.put("KEY_CLIP_BMP", clipInitBmp);
            jumpHelper.openHeighten(getContext(), map);
        } else if (type == 7) {
            // 涂鸦
            currentCover = new ScrawlCoverView(context, jumpHelper, editor);
            addView(currentCover, getFullLp());
        } else if (type == 8) {
            jumpHelper.openPanel(context, null);
        }
    }

    private ViewGroup.LayoutParams getBottomTabLp() {
        // A full-width bar of toolbarHeight pinned to the bottom of this view.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ImgBeautifyPage.toolbarHeight);
        lp.gravity = Gravity.BOTTOM;
        lp.bottomMargin = getMeasuredHeight();
        return lp;
    }

    private ViewGroup.LayoutParams getFullLp() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void onEnter() {
    }

    /**
     * Takes the pendant off the transform view and clears the attitude cover's state when it is
     * current.
     */
    public void onPendantChanged(CanvasItem pendant) {
        pendantView.removePendant(pendant);
        if (currentCover instanceof AttitudeCoverView) {
            ((AttitudeCoverView) currentCover).clearAttitude();
        }
    }

    /**
     * 装饰选择
     */
    public void applyPendant(CanvasItem pendant) {
        // An attitude cover receives the pendant directly. Otherwise an AttitudePendant selects
        // the attitude tab, and any ShapeExeBase pendant also selects tab 5.
        if (currentCover instanceof AttitudeCoverView) {
            ((AttitudeCoverView) currentCover).onPendantSelected(pendant);
        } else if (pendant instanceof AttitudePendant) {
            showAttitudeTab(false);
        }
        if (pendant instanceof ShapeExeBase) {
            tabLayout.selectTab(5, false);
        }

    }

    /**
     * 资源选择结果返回
     */
    public void onResourceSelected(HashMap<String, Object> map) {
        // A result without resType carries no resource, so only the saved tab is reselected.
        // art_id defaults to -1 when it is absent.
        if (map.containsKey("resType")) {
            ResType type = (ResType) map.get("resType");
            int id = -1;
            if (map.containsKey("art_id")) {
                id = (int) map.get("art_id");
            }
            // Each resource type selects its tab, then hands the id over only if the current cover
            // has the matching type.
            if (type == ResType.LIGHT_EFFECT) {
                tabLayout.selectTab(5, false);
                if (currentCover instanceof LightCoverView) {
                    ((LightCoverView) currentCover).applyArtEffect(id);
                }
            } else if (type == ResType.TEXT) {
                showAttitudeTab(true);
                if (currentCover instanceof AttitudeCoverView) {
                    ((AttitudeCoverView) currentCover).setMaterialProgress(id);
                }
            } else if (type == ResType.FILTER) {
                tabLayout.selectTab(2, false);
                if (currentCover instanceof FilterCoverView) {
                    ((FilterCoverView) currentCover).selectFilterDelayed(id);
                }

            }
        } else {
            showCurrentTab();
        }

    }

    /**
     * 返回键处理
     */
    public void onBackPressed() {
        // Back inside a secondary tab, other than a plain attitude cover, re-enables the transform
        // view and returns to currentTab. Otherwise it leaves the screen.
        if (isSecondaryTab(lastTab) && !isAttitudeActive()) {
            pendantView.setUIEnabled(true);
            showCurrentTab();
        } else {
            jumpHelper.goBack(context);
        }
    }

    public void showCurrentTab() {
        // -1 appears when a secondary tab was the first one selected, and it falls back to tab 2.
        if (currentTab == -1) {
            currentTab = 2;
        }
        tabLayout.selectTab(currentTab, false);
    }

    public void showAttitudeTab(boolean selectOnly) {
        tabLayout.selectTab(4, selectOnly);
    }

    public void setTabBarVisible(boolean visible) {
        // Calls showBars or hideBars only when the bar state differs from the one requested.
        if (visible) {
            if (!isBarsVisible()) {
                showBars();
            }
        } else if (isBarsVisible()) {
            hideBars();
        }
    }

    public void refreshAttitudeCover(int type) {
        if (currentCover != null && currentCover instanceof AttitudeCoverView) {
            ((AttitudeCoverView) currentCover).refreshSelectedPendant();
        }
    }

    @Override
    protected View getHeadView() {
        return head;
    }

    @Override
    protected View getBottomView() {
        return tabLayout;
    }

    @Override
    public boolean isCoverShown() {
        // The current cover handles back; without one the page handles it.
        return currentCover != null && currentCover.isCoverShown();
    }

    /**
     * 各页面跳转返回数据处理
     */
    @Override
    public void applyParams(int code, HashMap<String, Object> params) {
        // The current cover sees every result first. A picked image goes on to the clip page and
        // returns early, without the tab refresh. A clipped image becomes a new ShapeExeImage pendant
        // and is recorded as ADD_DECORATION.
        if (currentCover != null) {
            currentCover.applyParams(code, params);
        }
        if (params != null) {
            if (params.containsKey("pick_img_path")) {
                String path = (String) params.get("pick_img_path");
                HashMap<String, Object> map = new HashMap<>();
                map.put("key_org_path", path);
                jumpHelper.openClip(context, map);
                return;
            } else if (params.containsKey("key_clip_path")) {
                String path = (String) params.get("key_clip_path");
                ShapeExeImage item = ImageItemFactory.createImageItem(path, editor.getTransformView());
                pendantView.addPendant(item);
                editor.getUndoManager().recordOperation(OperateType.ADD_DECORATION);
            }
        }

        if (isRefreshCode(code)) {
            showCurrentTab();
        }
    }

    public void setImgPath(String path) {
        this.imgPath = path;
    }

    public void hideHeadLoading() {
        head.hideLoading();
    }

    public void jumpToPage(int jumpType) {
        // Puts the jump type and the edit data into the map from getExtras, and passes that
        // same map to the clip page.
        editor.getExtras().put("key_jumpType", jumpType);
        editor.getExtras().put("key_img_data", editor.getImgData());
        jumpHelper.openClip(getContext(), editor.getExtras());
    }

    public BaseAnimCoverView getEditCoverView() {
        return currentCover;
    }

    /** Theme tab last shown in the attitude material list. */
    public int themeIndex;

    /** Opens the text panel of the attitude pendant that was hit or asked to edit. */
    public void showPendantPanel(int layerIndex) {
        // When another cover is current, the attitude tab is selected first. The text input opens
        // only if an attitude cover is then current.
        if (!(currentCover instanceof AttitudeCoverView)) {
            showAttitudeTab(false);
        }
        if (currentCover instanceof AttitudeCoverView) {
            ((AttitudeCoverView) currentCover).showInputText();
        }
    }

    /** A cover asks to close: the same as back. */
    public void hideCover() {
        onBackPressed();
    }

    /** A cover has closed itself. */
    public void onCoverClosed() {
        onBackPressed();
    }

    /** Locked (the canvas at rest), the head and tab bar show; unlocked, the canvas moves over them. */
    public void setLocked(boolean locked) {
        setTabBarVisible(locked);
    }

    public void updateHeadButtons() {
        // The head does not track the history itself, so this must run after the stacks change to
        // keep the two buttons in step.
        boolean preEnable = !editor.getUndoManager().isUndoStackEmpty();
        boolean nextEnable = !editor.getUndoManager().isRedoStackEmpty();
        head.setPreEnable(preEnable);
        head.setNextEnable(nextEnable);
    }

    /**
     * 封面状态监听器
     */
    public interface CoverListener {
        void onCoverDone();

    }

    public String getImgPath() {
        return imgPath;
    }

    private void clearPendantSelection(){
        // Passes -1 to the transform view to drop the pendant selection.
        pendantView.setSelPendant(-1);
    }

    public void seOnCoverListener(CoverListener listener) {
        this.coverListener = listener;
    }

    /**
     * 重新加载图片
     * @param operateType 操作类型
     */
    private void reloadImage(int operateType){
        // Decodes the original file scaled within 2160 by 2160 and keeps the current original
        // bitmap as the editor's base. It swaps in the new decode when decoding succeeds, then
        // asks for a render of operateType. The spinner replaces save until hideHeadLoading.
        Bitmap originBitmap = BitmapUtils.decodeScaled(context, editor.getImgData().getOriginalPath(), 2160, 2160);
        editor.setBaseBitmap(editor.getImgData().getOriginalBmp());
        if (originBitmap != null) {
            editor.getImgData().setOriginalBmp(originBitmap);
        }
        editor.sendRenderMessage(operateType);
        head.showLoading();
    }
}
