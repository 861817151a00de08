/*
 * Builds and binds one card of a theme list: a cover image, a translucent dark overlay, a
 * bottom-right action bar with an icon and label, a name block and a small badge. The owner first
 * sets coverWidth, coverHeight, width and height, then calls buildLayout once, which reads those
 * sizes and creates every child. Only after that may bindResource, centerNameLayout or setImg run,
 * since they use the children buildLayout creates. bindResource restyles the action bar from the
 * item's status and unlock flag and fills the name block by resource type, while onMeasure fixes
 * the card height and the cover's size.
 */
package com.elnenor.resourceShop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.resource.BaseRes;

import com.elnenor.mancameramini.R;
import com.elnenor.utils.ScreenAdapter;

import app.resource.ThemeUnlockState;

import util2.ScreenUtils;

public class ThemeItemView extends FrameLayout {
    /**
     * Size the cover is laid out with in buildLayout and measured with in onMeasure, so it must be
     * set before either runs.
     */
    public int coverWidth;
    public int coverHeight;
    public ImageView coverImage;

    /**
     * Size of the overlay; height is also the exact height onMeasure gives the whole card.
     */
    public int width;
    public int height;
    private ImageView lockIcon;
    protected TextView downloadText;
    private LinearLayout downloadBar;
    private LinearLayout nameLayout;
    private TextView unlockText;
    private TextView nameText;

    public ThemeItemView(Context context) {
        super(context);
    }

    public void buildLayout() {
        setPadding(0, 0, 0, 2);
        // Added first so onMeasure finds the cover at child index 0; a view added before it would
        // receive the cover's size instead.
        coverImage = new ImageView(getContext());
        // FIT_END scales the bitmap to fit while keeping its aspect ratio and pins it to the
        // bottom of the cover box, the part that stays inside the card once the negative top
        // margin lifts the box.
        coverImage.setScaleType(ImageView.ScaleType.FIT_END);
        LayoutParams params2 = new LayoutParams(coverWidth, coverHeight);
        params2.gravity = Gravity.TOP;
        // Negative margin lifts the cover so its upper part sits above the card's top edge. The
        // division by 2 is an integer division. For example, screenWidth 1080 and
        // scaleSize(380) = 380 give -700 / 2 = -350, minus 6% of baseHeight.
        params2.topMargin = (int) (-(ScreenUtils.screenWidth - ScreenUtils.scaleSize(380)) / 2 - RecyclerViewV1.baseHeight * 0.06f);
        coverImage.setLayoutParams(params2);
        addView(coverImage);


        // Card-sized view centred over the cover, filled with translucent black so the white
        // labels sit on a darkened image.
        ImageView downImage = new ImageView(getContext());
        downImage.setBackgroundColor(Color.parseColor("#7D000000"));
        LayoutParams params3 = new LayoutParams(width, height);
        params3.gravity = Gravity.CENTER;
        downImage.setLayoutParams(params3);
        addView(downImage);

        // Action bar inset 30 scaled px from the bottom-right corner; bindResource recolours it
        // and swaps its icon and label, so the colour set here lasts only until the first bind.
        downloadBar = new LinearLayout(getContext());
        downloadBar.setBackgroundColor(0xB3FFC433);
        downloadBar.setGravity(Gravity.CENTER);
        LayoutParams params4 = new LayoutParams(ScreenUtils.scaleSize(175), ScreenUtils.scaleSize(74));
        params4.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params4.setMargins(0, 0, ScreenUtils.scaleSize(30), ScreenUtils.scaleSize(30));
        downloadBar.setLayoutParams(params4);
        addView(downloadBar);

        lockIcon = new ImageView(getContext());
        lockIcon.setImageResource(R.drawable.mgr_lock_img);
        LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params7.rightMargin = ScreenUtils.scaleSize(10);
        lockIcon.setLayoutParams(params7);
        downloadBar.addView(lockIcon);

        downloadText = new TextView(getContext());
        downloadText.setTextColor(Color.WHITE);
        downloadText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        downloadText.setText(getResources().getString(R.string.theme_download));
        LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        downloadText.setLayoutParams(params8);
        downloadBar.addView(downloadText);

        // Starts as a 100x48 scaled box at bottom-right, but centerNameLayout replaces these
        // params with centred wrap-content ones.
        nameLayout = new LinearLayout(getContext());
        nameLayout.setOrientation(LinearLayout.VERTICAL);
        nameLayout.setGravity(Gravity.CENTER);
        LayoutParams params5 = new LayoutParams(ScreenUtils.scaleSize(100), ScreenUtils.scaleSize(48));
        params5.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        nameLayout.setLayoutParams(params5);
        addView(nameLayout);


        nameText = new TextView(getContext());
        nameText.setTextColor(Color.WHITE);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nameText.setLayoutParams(params6);
        nameLayout.addView(nameText);

        // Second line under the name, 20 scaled px below it.
        unlockText = new TextView(getContext());
        unlockText.setTextColor(0xFFEEEEEE);
        unlockText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        LinearLayout.LayoutParams params7_1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params7_1.topMargin = ScreenUtils.scaleSize(20);
        unlockText.setLayoutParams(params7_1);
        nameLayout.addView(unlockText);

        // Hidden by default; its margins place it over the upper right of the action bar, which
        // spans 30 to 104 scaled px up from the bottom while the badge starts 84 up. Nothing here
        // shows it, and bindResource only hides it again.
        badgeView = new View(getContext());
        badgeView.setBackgroundResource(R.drawable.shape_red_r12);
        badgeView.setVisibility(GONE);
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(ScreenAdapter.toPixels(12), ScreenAdapter.toPixels(12));
        badgeParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        badgeParams.setMargins(0, 0, ScreenUtils.scaleSize(38f), ScreenUtils.scaleSize(84f));
        badgeView.setLayoutParams(badgeParams);
        addView(badgeView);
    }

    private View badgeView;


    /**
     * Swaps the params for wrap-content (-2) with centre gravity, moving the name block from its
     * bottom-right box to the middle of the card.
     */
    public void centerNameLayout() {
        nameLayout.setGravity(Gravity.CENTER);
        LayoutParams params5 = new LayoutParams(-2, -2);
        params5.gravity = Gravity.CENTER;
        nameLayout.setLayoutParams(params5);
    }

    /**
     * Returns early on null. Status styling runs only when theme.theme is set, and each of its
     * three branches sets the bar colour, label and icon visibility again, which matters because
     * cards are recycled between rows.
     */
    public void bindResource(ThemeUnlockState theme, int position) {
        if (theme == null)
            return;
        if (theme.theme != null) {
            // 203: resource already downloaded
            if (theme.status == 203) {
                // Downloaded but locked: blue bar, lock icon and the res_free label.
                if (theme.needsUnlock) {
                    downloadBar.setBackgroundColor(Color.parseColor("#CC1F2DB6"));
                    lockIcon.setImageResource(R.drawable.mgr_lock_img);
                    lockIcon.setVisibility(VISIBLE);
                    downloadText.setText(getResources().getText(R.string.res_free));
                } else {
                    // Downloaded and unlocked: grey bar, the use label, any compound drawable
                    // cleared and the icon hidden.
                    downloadBar.setBackgroundColor(Color.parseColor("#CC333333"));

                    downloadText.setText(getResources().getString(R.string.theme_use));
                    downloadText.setGravity(Gravity.CENTER);
                    downloadText.setCompoundDrawables(null, null, null, null);
                    lockIcon.setVisibility(GONE);
                }
            } else {
                // Not downloaded: blue bar and res_free label; the icon shows a lock when unlock
                // is needed, otherwise the download image, and the badge is hidden.
                downloadBar.setBackgroundColor(Color.parseColor("#CC1F2DB6"));
                downloadText.setText(getResources().getString(R.string.res_free));
                downloadText.setGravity(Gravity.CENTER);
                lockIcon.setVisibility(VISIBLE);
                if (theme.needsUnlock) {
                    lockIcon.setImageResource(R.drawable.mgr_lock_img);
                    lockIcon.setVisibility(VISIBLE);
                } else {
                    lockIcon.setImageResource(R.drawable.ic_res_down);
                    lockIcon.setVisibility(VISIBLE);
                }
                badgeView.setVisibility(GONE);
            }
        }

        // FILTER, LIGHT_EFFECT and TEXT all centre the name and hide the unlock line; the last two
        // also store m_unlock_title in it. Other types leave the name block as the previous bind
        // left it.
        switch (theme.resType) {
            case FILTER:
                nameLayout.setVisibility(View.VISIBLE);
                centerNameLayout();
                unlockText.setVisibility(GONE);
                if (theme.theme != null) {
                    nameText.setText(theme.theme.m_name);
                }
                break;
            case LIGHT_EFFECT:
                nameLayout.setVisibility(View.VISIBLE);
                centerNameLayout();
                unlockText.setVisibility(GONE);
                if (theme.theme != null) {
                    nameText.setText(theme.theme.m_name);
                    unlockText.setText(theme.theme.m_unlock_title);
                }
                break;
            case TEXT:
                nameLayout.setVisibility(View.VISIBLE);
                centerNameLayout();
                unlockText.setVisibility(GONE);
                if (theme.theme != null) {
                    nameText.setText(theme.theme.m_name);
                    unlockText.setText(theme.theme.m_unlock_title);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Item height is fixed; the cover image is measured with its own size
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(this.height, MeasureSpec.EXACTLY) + 2);

        // Re-measuring the cover exactly at coverWidth x coverHeight overrides the size the
        // FrameLayout pass gave it, so it can be taller than the card itself.
        View groupView = this.getChildAt(0);
        if (groupView != null) {
            int height = MeasureSpec.makeMeasureSpec(coverHeight, MeasureSpec.EXACTLY);
            int width = MeasureSpec.makeMeasureSpec(coverWidth, MeasureSpec.EXACTLY);
            groupView.measure(width, height);
        }
    }

    /**
     * coverImage is null until buildLayout has run.
     */
    public void setImg(Bitmap bitmap) {
        coverImage.setImageBitmap(bitmap);
    }
}
