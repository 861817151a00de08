/*
 * Runs the crop screen: a MyClipView shows the image, and a bottom panel offers ratio, rotation
 * and flip controls, with confirm and close that leave through the site or the page router.
 * onPageData reads the path, jump type and image data. With image data it builds at once from the
 * editor's bar sizes; otherwise it posts initLayout so the measured height is known before
 * initData. initData decodes the bitmap if needed, builds the views, then restores a saved
 * ClipInfo or starts fresh. jumpType picks the exit route, and the exiting flag blocks touches and
 * back presses while leaving.
 */
package com.elnenor.edit;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.BaseStatusPage;
import cn.garmevio.imagecore.ImageUtils;

import com.elnenor.camera.util.PressScaleTouchListener;
import com.elnenor.edit.adapter.ClipScaleRecyclerAdapter;
import com.elnenor.edit.customView.ScaleAttached;
import com.elnenor.edit.widget.clip.ClipView;
import com.elnenor.edit.widget.clip.MyClipView;
import com.elnenor.imgedit.data.ImgData;
import com.elnenor.imgedit.data.OperateType;
import com.elnenor.imgedit.page.ImgBeautifyPage;
import com.elnenor.imgedit.widget.BeautySecondToolbar;
import com.elnenor.imgedit.widget.TIButton;
import com.elnenor.mancameramini.R;
import com.elnenor.setting.CustomView.RecyclerSpacesItem;
import com.elnenor.utils.BitmapUtils;
import com.elnenor.utils.FileUtils;
import com.elnenor.utils.ScreenAdapter;
import com.elnenor.framework.PageRouter;
import com.elnenor.utils.StoragePaths;
import com.elnenor.utils.ViewAnimations;

import anim.SimpleAnimatorListener;

import com.elnenor.edit.model.ClipScaleItem;

import site.ClipSite;
import site.ImgBeautifySite;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import util2.ScreenUtils;

public class ClipPage extends BaseStatusPage {
    /**
     * This callback is handed to MyClipView. It keeps the index-1 scale entry in step with the
     * frame ratio while that entry is named Free, and it loads images through decodeBitmap.
     */
    protected ClipView.ClipCallback clipListener = new ClipView.ClipCallback() {
        @Override
        public void onScaleChanged(float ratio) {
            // The new ratio is stored on the Free entry so that a later confirm or restore sees
            // the shape the user dragged.
            if ("Free".equals(scaleItems.get(1).getName())) {
                scaleItems.get(1).setRatio(ratio);
            }
        }

        @Override
        public Bitmap loadBitmap(Object source, int width, int height) {
            return decodeBitmap(source, width, height);
        }

        // Decodes with the false flag and -1, not with the requested width and height; initData
        // instead passes true and clipHeight.
        public Bitmap decodeBitmap(Object source, int width, int height) {
            return BitmapUtils.decodeSampled(context, source, false, -1);
        }
    };
    protected ClipSite site;

    private final Context context;
    private HashMap<String, Object> params;
    private BeautySecondToolbar titleBar;
    private RelativeLayout contentLayout;
    private MyClipView clipView;
    private View bottomView;
    private RecyclerView scaleRecycler;
    private ClipScaleRecyclerAdapter scaleAdapter;
    private ArrayList<ClipScaleItem> scaleItems;
    private ScaleAttached rotateSeekBar;
    private ImageView rotateResetButton;
    private ImageView rotate90Button;
    private Group rotateGroup;
    private Group flipGroup;
    private ImageView flipHorizontalView;
    private ImageView flipVerticalView;
    private TIButton scaleButton;
    private TIButton rotateButton;
    private TIButton flipButton;

    /**
     * Chooses the exit route in confirmClip and onBack. 0 leaves through the site, 1 through
     * applyClip or site.goBack, and 2 to 4 through the page router.
     */
    private int jumpType = 0;
    private String orgPath;
    private String savedPath;
    private ImgData imgData;
    private Bitmap sourceBitmap;
    /**
     * Set while leaving, so onInterceptTouchEvent swallows touches and handleKeyDown ignores
     * repeated back presses. It is cleared on a failed save and in onPageSwitchOut.
     */
    private boolean exiting = false;
    /**
     * Sent as key_is_edited. It is true only when the confirmed ClipInfo differs from the baseline
     * captured in restoreClipInfo.
     */
    private boolean edited = false;
    private Bitmap resultBitmap;
    private enum ClipEditMode {
        CLIP_EDIT_MODE_SIZE,
        CLIP_EDIT_MODE_ROTATION,
        CLIP_EDIT_MODE_FLIP
    }

    private int bottomHeight;
    private ClipScaleItem selectedScaleItem;
    /**
     * The rotation bar spans 0 to 90, so 45 is its untilted midpoint. Subtracting this from a bar
     * position gives a signed tilt.
     */
    private final int centerDegree = 45;
    /**
     * Sum of the quarter turns applied. It wraps to 0 whenever it reaches a multiple of 360, and
     * it resumes from a restored ClipInfo degree.
     */
    private int rotationAngle;
    /**
     * True when the fine tilt is at least half a degree. Together with rotated90, it decides
     * whether reset is enabled.
     */
    private boolean rotateChanged = false;
    private boolean rotated90 = false;
    private int clipOffset;
    private int clipHeight;
    /**
     * Fraction of screen width and of clipHeight that the clip view occupies.
     */
    private final float scaleFactor = 0.94f;
    private float rotateDegree;
    /**
     * Baseline clip state taken at entry; applyClip compares the confirmed info against it.
     */
    private MyClipView.ClipInfo clipInfo;
    /**
     * Mirrors MyClipView's animation state so that quarter turns are not started while one is
     * still running.
     */
    private boolean animating = false;

    public ClipPage(Context context, BaseSite site) {
        super(context, site);
        this.context = context;
        this.site = (ClipSite) site;
    }

    /**
     * clipHeight must already be set, by initLayout or onPageData. The bitmap is decoded only when
     * ImgData did not supply one. Views must exist before restoreClipInfo, which touches the seek
     * bar, the adapter and the clip view. Without ImgData, the frame gets the false flag and the
     * selected ratio, falling back to index 0.
     */
    private void initData() {
        params = new HashMap<>();
        if (sourceBitmap == null) {
            sourceBitmap = BitmapUtils.decodeSampled(context, orgPath, true, clipHeight);
        }
        initViews();
        if (imgData != null) {
            restoreClipInfo();
        } else {
            clipView.setImage(null, sourceBitmap);
            clipView.setKeepAspectRatio(false, (selectedScaleItem != null ? selectedScaleItem : scaleItems.get(0)).getRatio());
        }
    }

    private void initBottomView() {
        bottomView = LayoutInflater.from(getContext()).inflate(R.layout.img_edit_clip_bottom, null, false);
        bottomView.setId(R.id.rl_bottom);
        // Uses the editor's bar height once it is above zero, otherwise 188dp, the same value
        // initLayout uses for bottomHeight.
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ImgBeautifyPage.bottomBarHeight <= 0 ? ScreenUtils.dpToPx(188.0F) : ImgBeautifyPage.bottomBarHeight);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentLayout.addView(bottomView, bottomParams);

        scaleRecycler = bottomView.findViewById(R.id.img_edit_clip_scale_recycler_view);
        // Index 0 takes the source aspect, so sourceBitmap must be decoded first. For example, a
        // 4000x3000 image gives 1.333.
        scaleItems = ClipRatioUtils.getRatioItems();
        scaleItems.get(0).setRatio(sourceBitmap.getWidth() * 1.f / sourceBitmap.getHeight());
        scaleAdapter = new ClipScaleRecyclerAdapter(context, scaleItems);
        scaleRecycler.addItemDecoration(new RecyclerSpacesItem(ScreenUtils.dpToPx(22.0F), ScreenUtils.dpToPx(28.0F)));
        StaggeredGridLayoutManager scaleLayoutManager = new StaggeredGridLayoutManager(1, RecyclerView.HORIZONTAL);
        scaleRecycler.setLayoutManager(scaleLayoutManager);
        scaleAdapter.setOnItemSelectListener((scaleItem, selected) -> onScaleSelected(scaleItem, selected));
        scaleRecycler.setAdapter(scaleAdapter);
        // Only jumpType 0 preselects index 0 here; restoreClipInfo may select another entry
        // afterwards.
        if (jumpType == 0) {
            scaleAdapter.selectItem(0);
        }
        rotateResetButton = bottomView.findViewById(R.id.img_edit_clip_rotate_reset);
        // Reset starts disabled because nothing has been rotated yet.
        rotateResetButton.setClickable(false);
        rotateSeekBar = bottomView.findViewById(R.id.img_edit_clip_rotate_seek_bar);
        // The bar starts at centerDegree, which means no tilt.
        rotateSeekBar.setMaxValue(90);
        rotateSeekBar.setPosition(centerDegree);
        rotateSeekBar.setTickCount(45);
        rotateSeekBar.setSpacing(10);
        rotateSeekBar.setTextSize(10);
        rotateSeekBar.setTextColor(Color.WHITE);
        rotateSeekBar.setLabelMargin(ScreenAdapter.scaleH1920(15));
        rotateSeekBar.SetOnAttachedChangeListener((curValue, currentPos, fromUser) -> onRotateSeekChanged(curValue, currentPos, fromUser));
        rotate90Button = bottomView.findViewById(R.id.img_edit_clip_rotate_90);
        rotateGroup = bottomView.findViewById(R.id.img_edit_clip_rotate_group);
        rotateResetButton.setOnTouchListener(touchListener);
        rotate90Button.setOnTouchListener(touchListener);

        flipGroup = bottomView.findViewById(R.id.img_edit_clip_flip_group);
        flipHorizontalView = bottomView.findViewById(R.id.img_edit_clip_flip_h);
        flipVerticalView = bottomView.findViewById(R.id.img_edit_clip_flip_v);
        flipHorizontalView.setOnTouchListener(touchListener);
        flipVerticalView.setOnTouchListener(touchListener);

        rotateButton = bottomView.findViewById(R.id.img_edit_clip_rotate);
        scaleButton = bottomView.findViewById(R.id.img_edit_clip_scale);
        flipButton = bottomView.findViewById(R.id.img_edit_clip_flip);
        scaleButton.setOnTouchListener(touchListener);
        rotateButton.setOnTouchListener(touchListener);
        flipButton.setOnTouchListener(touchListener);
        titleBar = bottomView.findViewById(R.id.img_edit_clip_bottom_title_bar);
        titleBar.setTitle(context.getString(R.string.edit_clip));
        // Confirm crops and leaves through confirmClip; close takes the same path as the back key.
        titleBar.setOnClickListener(new BeautySecondToolbar.ToolbarListener() {
            @Override
            public void onConfirm() {
                confirmClip();
            }

            @Override
            public void close() {
                onBack();
            }
        });
    }

    private void initClipView() {
        int clipViewWidth =  (int) (ScreenUtils.screenWidth * scaleFactor);
        int clipViewHeight =  (int) (clipHeight * scaleFactor);
        clipView = new MyClipView((Activity) getContext(), clipViewWidth, clipViewHeight, clipListener);
        clipView.setId(R.id.my_clipview);
        clipView.setAreaCount(3);
        clipView.maskColor = 0x99000000;
        clipView.setAnimationListener(new MyClipView.AnimationListener() {
            @Override
            public void onAnimating(boolean animating) {
                ClipPage.this.animating = animating;
            }
        });
        RelativeLayout.LayoutParams clipViewParams = new RelativeLayout.LayoutParams(clipViewWidth, clipViewHeight);
        clipViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Splits the unused 6% of clipHeight so the view sits centred. For example, clipHeight
        // 1000 gives a 940-pixel view with a 30-pixel top margin.
        clipViewParams.topMargin = (int) (clipHeight * (1 - scaleFactor) / 2);
        contentLayout.addView(clipView, clipViewParams);
    }

    private void initViews() {
        setBackgroundColor(getResources().getColor(R.color.edit_rect_color));
        contentLayout = new RelativeLayout(context);
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(contentLayout, contentParams);
        initClipView();
        initBottomView();
    }

    /**
     * One listener serves every button in the bottom panel, and onClick dispatches on which view
     * was tapped.
     */
    private PressScaleTouchListener touchListener = new PressScaleTouchListener() {
        @Override
        public void onClick(View view) {
            if (view == scaleButton) {
                setClipEditMode(ClipEditMode.CLIP_EDIT_MODE_SIZE);
            } else if (view == rotateButton) {
                setClipEditMode(ClipEditMode.CLIP_EDIT_MODE_ROTATION);
            } else if (view == flipButton) {
                setClipEditMode(ClipEditMode.CLIP_EDIT_MODE_FLIP);
            } else if (view == rotate90Button) {
                // Ignored while a turn is animating. animating is set here at once and is cleared
                // again by the clip view's animation listener.
                if (!animating) {
                    animating = true;
                    clipView.setAnimatTime(300);
                    clipView.rotate(90);
                    // Four taps give 360, which resets the angle to 0 and clears rotated90, so a
                    // full turn counts as unrotated.
                    rotationAngle += 90;
                    if (rotationAngle % 360 == 0) {
                        rotationAngle = 0;
                        rotated90 = false;
                    } else {
                        rotated90 = true;
                    }
                    clipView.invalidate();
                    // Reset stays enabled while either a tilt or a quarter turn is in effect;
                    // alpha 0.4 shows it disabled.
                    if (rotateChanged || rotated90) {
                        rotateResetButton.setClickable(true);
                        rotateResetButton.setAlpha(1f);
                    } else {
                        rotateResetButton.setClickable(false);
                        rotateResetButton.setAlpha(0.4f);
                    }
                }
            } else if (view == rotateResetButton) {
                resetRotation();
            } else if (view == flipHorizontalView) {
                // The horizontal flip button passes true and the vertical one passes false;
                // setClipGridVisible maps the flag to an axis.
                setClipGridVisible(true);
            } else if (view == flipVerticalView) {
                setClipGridVisible(false);
            }
        }
    };

    /**
     * Runs after layout through post, so getMeasuredHeight is valid. clipHeight is the space above
     * the 188dp panel and below the top padding.
     */
    private void initLayout() {
        clipOffset = ScreenUtils.dpToPx(44.0F);
        bottomHeight = ScreenUtils.dpToPx(188.0F);
        clipHeight = getMeasuredHeight() - getPaddingTop() - bottomHeight;
        initData();

    }

    /**
     * Called for both selection and deselection. Picking a fixed ratio copies that ratio into the
     * Free entry at index 1, so switching to Free starts from the current shape. Only a selection
     * reconfigures the frame, passing true as the flag when the chosen item is Free.
     */
    private void onScaleSelected(ClipScaleItem scaleItem, boolean selected) {
        if ("Free".equals(scaleItems.get(1).getName()) && !"Free".equals(scaleItem.getName())) {
            scaleItems.get(1).setRatio(scaleItem.getRatio());
        }
        if (selected) {
            clipView.setKeepAspectRatio("Free".equals(scaleItem.getName()), scaleItem.getRatio());
            clipView.invalidate();
            selectedScaleItem = scaleItem;
        }
    }


    /**
     * Only user drags act. The subtracted term is currentPos halved and rounded half up. For
     * example, curValue 47.0 with currentPos 90 gives 47 - (int) 45.5 = 47 - 45 = 2.
     */
    private void onRotateSeekChanged(float curValue, int currentPos, boolean fromUser) {
        if (fromUser) {
            rotateDegree = curValue;
            float microDegree = curValue - (int) (currentPos / 2f + 0.5f);
            clipView.setMicroDegree(microDegree);
            clipView.invalidate();
            // Tilts under half a degree count as no change, so tiny drags leave reset disabled.
            rotateChanged = !(Math.abs(microDegree) < 0.5);
            if (rotateChanged || rotated90) {
                rotateResetButton.setClickable(true);
                rotateResetButton.setAlpha(1f);
            } else {
                rotateResetButton.setClickable(false);
                rotateResetButton.setAlpha(0.4f);
            }
        }
    }

    /**
     * Animated values are bar positions, so subtracting centerDegree gives the tilt. The tilt
     * reaches 0 when the value arrives at the midpoint.
     */
    private void onResetAnimUpdate(ValueAnimator valueAnimator) {
        float value = (float) valueAnimator.getAnimatedValue();
        clipView.setMicroDegree(value - centerDegree);
        clipView.invalidate();
        rotateSeekBar.setPosition(value);
        rotateSeekBar.invalidate();
    }

    /**
     * Reuses the shared params map; clear drops any keys left from earlier calls.
     */
    private void notifyNotEdited() {
        params.clear();
        params.put("key_is_edited", false);
        site.openNext(context, params);
    }

    /**
     * Keeps a clone as the baseline for applyClip. It then rebuilds the view from the saved info:
     * the bar goes to the saved tilt plus centerDegree, and the scale entry is taken at the saved
     * index.
     */
    private void restoreClipInfo() {
        if (imgData != null) {
            if (imgData.getClipInfo() != null) {
                clipInfo = imgData.getClipInfo().clone();
                rotateSeekBar.setPosition(imgData.getClipInfo().microDegree + centerDegree);
                selectedScaleItem = scaleItems.get(imgData.getClipInfo().clipScaleIndex);
                // Index 0 is recomputed from the current bitmap and index 1 takes the saved free
                // scale; other entries keep their own ratios.
                if (imgData.getClipInfo().clipScaleIndex == 0) {
                    selectedScaleItem.setRatio(sourceBitmap.getWidth() * 1.f / sourceBitmap.getHeight());
                }
                if (imgData.getClipInfo().clipScaleIndex == 1) {
                    selectedScaleItem.setRatio(imgData.getClipInfo().scale);
                }
                clipView.restoreState(null, sourceBitmap, imgData.getClipInfo(), selectedScaleItem.getRatio());
                scaleAdapter.selectItem(imgData.getClipInfo().clipScaleIndex);
                // Any saved tilt or turn enables reset, and rotationAngle resumes from the saved
                // degree so that later turns and resets continue from it.
                if (clipInfo.microDegree != 0 || clipInfo.degree != 0) {
                    rotationAngle = (int) clipInfo.degree;
                    rotateChanged = true;
                    rotateResetButton.setAlpha(1f);
                    rotateResetButton.setClickable(true);
                }
            } else {
                // No saved clip: the frame uses the source aspect with the true flag, and index 1
                // is selected.
                clipView.setImage(null, sourceBitmap);
                clipView.setKeepAspectRatio(true, sourceBitmap.getWidth() * 1.f / sourceBitmap.getHeight());
                scaleAdapter.selectItem(1);
                clipView.invalidate();
            }
        }
        // When nothing was restored, the view's current info becomes the baseline for the edited
        // check.
        if (clipInfo == null) {
            clipInfo = clipView.getClipInfo();
        }
    }

    /**
     * Does nothing unless a tilt or turn is active. Quarter turns are undone with a time
     * proportional to their size; for example, 270 rotates by -270 over 270 * 300 / 90 = 900 ms.
     * The bar then animates from rotateDegree back to the midpoint over 150 ms.
     */
    private void resetRotation() {
        if (rotateChanged || rotated90) {
            rotateResetButton.setClickable(false);
            rotateResetButton.setAlpha(0.4f);
            rotateChanged = false;
            rotated90 = false;
            int rotationModAngle = rotationAngle % 360;
            if (rotationModAngle != 0) {
                clipView.setAnimatTime(rotationModAngle * 300 / 90);
                clipView.rotate(-rotationModAngle);
                clipView.invalidate();
            }
            rotationAngle = 0;
            ViewAnimations.animateFloatValue(150L, rotateDegree, centerDegree, valueAnimator -> onResetAnimUpdate(valueAnimator));
        }
    }

    /**
     * Clip info is stored back only when ImgData exists. The scale index is found by matching
     * names, or defaults to index 1 when no item was picked. The panel then slides out, and
     * notifyEdited runs when that animation ends.
     */
    private void applyClip() {
        if (imgData != null) {
            MyClipView.ClipInfo info = clipView.getClipInfo();
            if (selectedScaleItem != null) {
                for (int i = 0; i < scaleItems.size(); i++) {
                    if (selectedScaleItem.getName().equals(scaleItems.get(i).getName())) {
                        info.clipScaleIndex = i;
                        info.scale = selectedScaleItem.getRatio();
                        break;
                    }
                }
            } else {
                info.clipScaleIndex = 1;
                info.scale = scaleItems.get(1).getRatio();
            }
            // Equality is left to ClipInfo.equals against the baseline from restoreClipInfo.
            edited = !info.equals(clipInfo);
            imgData.setClipInfo(info);
        }

        slideBottom(false, new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                notifyEdited();
            }
        });
    }

    /**
     * Slides the panel by its own height, in when enter is true and out otherwise, while
     * animateClipView moves the clip view at the same time.
     */
    private void slideBottom(boolean enter, SimpleAnimatorListener listener) {
        ObjectAnimator bottomAnimator;
        if (enter) {
            bottomAnimator = ObjectAnimator.ofFloat(bottomView, "translationY", new float[]{bottomHeight, 0});
        } else {
            bottomAnimator = ObjectAnimator.ofFloat(bottomView, "translationY", new float[]{0, bottomHeight});
        }
        if (listener != null) {
            bottomAnimator.addListener(listener);
        }
        bottomAnimator.setDuration(150).start();
        animateClipView(enter);
    }

    /**
     * Builds a new map instead of reusing the params field.
     */
    private void notifyEdited() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("key_operate_type", OperateType.CLIP);
        params.put("key_is_edited", edited);
        site.openNext(context, params);
    }

    /**
     * Marks exactly one of the three tabs selected and shows only its panel; null changes nothing.
     */
    private void setClipEditMode(ClipEditMode editMode) {
        if (editMode != null) {
            if (editMode == ClipEditMode.CLIP_EDIT_MODE_SIZE) {
                scaleButton.setSelect(true);
                rotateButton.setSelect(false);
                flipButton.setSelect(false);
                scaleRecycler.setVisibility(View.VISIBLE);
                rotateGroup.setVisibility(View.GONE);
                flipGroup.setVisibility(View.GONE);
            } else if (editMode == ClipEditMode.CLIP_EDIT_MODE_ROTATION) {
                scaleButton.setSelect(false);
                rotateButton.setSelect(true);
                flipButton.setSelect(false);
                scaleRecycler.setVisibility(View.GONE);
                rotateGroup.setVisibility(View.VISIBLE);
                flipGroup.setVisibility(View.GONE);
            } else if (editMode == ClipEditMode.CLIP_EDIT_MODE_FLIP) {
                scaleButton.setSelect(false);
                rotateButton.setSelect(false);
                flipButton.setSelect(true);
                scaleRecycler.setVisibility(View.GONE);
                rotateGroup.setVisibility(View.GONE);
                flipGroup.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Writes only for jumpType 2 to 4 or when there is no ImgData, and only if the storage check,
     * called with 20, passes. The file is named by the current time in milliseconds inside the
     * edit folder. Otherwise it returns false without writing.
     */
    private boolean saveImage() {
        if (jumpType == 2 || jumpType == 3 || jumpType == 4 || imgData == null) {
            if (FileUtils.checkStorageWritable(context, 20, false)) {
                // keep PNG only when the source is a PNG
                String ext = ".png";
                // A null path also falls back to JPEG.
                if (orgPath == null || (!orgPath.endsWith(".png"))) {
                    ext = ".jpg";
                }
                savedPath = StoragePaths.getEditFolder() + File.separator + System.currentTimeMillis() + ext;
                if (ext.equals(".png")) {
                    ImageUtils.WritePng(resultBitmap, 100, savedPath);
                } else {
                    ImageUtils.WriteJpg(resultBitmap, 100, savedPath);
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Entering moves the view from clipOffset up to 0 and shrinks it to normal size; leaving does
     * the reverse. This runs over 200 ms, while the panel slide takes 150 ms.
     */
    private void animateClipView(boolean enter) {
        ObjectAnimator translationYAnim;
        ObjectAnimator scaleXAnim;
        ObjectAnimator scaleYAnim;
        // 1.0638298 is 1 / 0.94, the inverse of the clip view's shrink factor
        if (enter) {
            translationYAnim = ObjectAnimator.ofFloat(clipView, "translationY", clipOffset, 0);
            scaleXAnim = ObjectAnimator.ofFloat(clipView, "scaleX", 1.0638298f, 1f);
            scaleYAnim = ObjectAnimator.ofFloat(clipView, "scaleY", 1.0638298f, 1f);
        } else {
            translationYAnim = ObjectAnimator.ofFloat(clipView, "translationY", 0, clipOffset);
            scaleXAnim = ObjectAnimator.ofFloat(clipView, "scaleX", 1f, 1.0638298f);
            scaleYAnim = ObjectAnimator.ofFloat(clipView, "scaleY", 1f, 1.0638298f);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(translationYAnim, scaleXAnim, scaleYAnim);
        set.setDuration(200).start();
    }

    /**
     * Crops first, then tries to save. It stops and clears exiting when the save failed and the
     * route needs the file: jumpType 0 without ImgData, or any jumpType other than 0 and 1. For
     * example, jumpType 0 with ImgData never writes, so saved is false, yet it still continues to
     * applyClip.
     */
    private void confirmClip() {
        exiting = true;
        resultBitmap = clipView.cropBitmap(sourceBitmap);
        boolean saved = saveImage();
        if (!saved && (jumpType == 0 ? imgData == null : jumpType != 1)) {
            exiting = false;
            return;
        }
        // Route without ImgData: the saved file path is handed to the beautify page.
        if (jumpType == 0 && imgData == null) {
            params.clear();
            params.put("key_clip_path", savedPath);
            site.openBeautify(context, params);
        } else if (jumpType == 0 && imgData != null) {
            applyClip();
        } else if (jumpType == 1) {
            applyClip();
        } else if (savedPath != null) {
            // Jump types 2 to 4 (the camera's edit button): the cropped file opens in the editor.
            params.clear();
            params.put("key_is_from_camera", false);
            params.put("key_org_path", savedPath);
            PageRouter.switchToPage(context, ImgBeautifySite.class, params, 1);
        }
    }

    /**
     * The flag picks the axis: true flips horizontally and false flips vertically.
     */
    private void setClipGridVisible(boolean visible) {
        if (visible) {
            clipView.flipHorizontal();
        } else {
            clipView.flipVertical();
        }
        clipView.invalidate();
    }

    @Override
    public void onPageData(HashMap<String, Object> params) {
        if (params != null) {
            if (params.containsKey("key_org_path")) {
                orgPath = (String) params.get("key_org_path");
            }
            if (params.containsKey("key_jumpType")) {
                jumpType = (int) params.get("key_jumpType");
            }
            if (params.containsKey("key_img_data")) {
                imgData = (ImgData) params.get("key_img_data");
                sourceBitmap = imgData.getOriginalBmp();
            }
        }
        if (imgData != null) {
            bottomHeight = ImgBeautifyPage.bottomBarHeight;
            clipOffset = ImgBeautifyPage.topBarHeight;
            clipHeight = ImgBeautifyPage.transformHeight;
            initData();
            slideBottom(true, null);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    initLayout();
                }
            });
        }
    }

    @Override
    public void onBack() {
        // Back discards changes, so edited is cleared first. jumpType 0 reports unedited through
        // the site, after the slide-out when ImgData is present; 1 uses site.goBack, and the rest
        // use the page router.
        exiting = true;
        edited = false;
        if (jumpType == 0) {
            if (imgData != null) {
                slideBottom(false, new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        notifyNotEdited();
                    }
                });
            } else {
                notifyNotEdited();
            }
        } else if (jumpType == 1) {
            site.goBack(context);
        } else {
            PageRouter.onBack(context, null, 0);
        }
    }

    @Override
    public void onPageSwitchOut(int layer, HashMap<String, Object> result) {
        super.onPageSwitchOut(layer, result);
        // Clears exiting so touches work again if this page is shown once more.
        exiting = false;
    }

    @Override
    protected int getStatusType() {
        return 2;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While exiting, every touch is taken from the children, so nothing changes during the
        // leave animation.
        if (exiting) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed; a second press while exiting does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!exiting) {
                onBack();
            }
            return true;
        }
        return super.handleKeyDown(keyCode, event);
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
    }

}
