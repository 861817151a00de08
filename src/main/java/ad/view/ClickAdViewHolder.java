/*
 * Builds and fills one clickable advertisement cell. createView assembles a horizontal row holding
 * a relative layout with three children: a full-size rounded image, a centred white title and an
 * ad badge in the top-right corner. It keeps those three views in fields. bindView writes into
 * those fields, so it must follow createView: it sets the title, may hide the badge, and loads the
 * first creative address into the image with Glide.
 */
package ad.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.holder.ItemHolder;
import app.ui.RoundOutlineProvider;

import com.elnenor.admaster.data.ClickAdRes;
import com.elnenor.mancameramini.R;
import com.elnenor.utils.ScreenAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import util2.ScreenUtils;

public class ClickAdViewHolder implements ItemHolder<ClickAdRes> {
    private ImageView adTagView;
    private TextView titleView;
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        LinearLayout mainContent = new LinearLayout(context);
        mainContent.setClickable(true);
        mainContent.setOrientation(LinearLayout.HORIZONTAL);
        // The returned value is discarded; the width actually used comes from the same call on the
        // next line.
        ScreenAdapter.scaleH1080(969);
        LinearLayout.LayoutParams mainContentLayoutParams = new LinearLayout.LayoutParams(ScreenAdapter.scaleH1080(969), LinearLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout adContent = new RelativeLayout(context);
        // The image, title and badge below are all children of adContent, which has the scaled
        // width and fills the row's height.
        mainContent.addView(adContent, mainContentLayoutParams);
        {
            // 广告图片
            {
                RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Clipping to the outline is what makes the 12 dp rounded corners from
                // RoundOutlineProvider apply to the drawn bitmap.
                imageView.setClipToOutline(true);
                imageView.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.dpToPx(12.0F)));
                adContent.addView(imageView, imageLayoutParams);
            }
            // 广告标题
            {
                RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                textLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                titleView = new TextView(context);
                titleView.setTextColor(Color.WHITE);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
                adContent.addView(titleView, textLayoutParams);
            }
            // 广告标识
            {
                adTagView = new ImageView(context);
                adTagView.setImageResource(R.drawable.admasterlibs_ad_tip);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Aligned to the right edge with no vertical rule, so the badge sits in the
                // top-right corner, inset by the two scaled margins.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.topMargin = ScreenAdapter.scaleH1280(6);
                layoutParams.rightMargin = ScreenAdapter.scaleH720(6);
                adContent.addView(adTagView, layoutParams);
            }
        }

        return mainContent;
    }

    @Override
    public void bindView(Context context, int position, ClickAdRes clickAdRes) {
        // A null or empty title leaves the text view unchanged, so a reused holder keeps the title
        // from its previous bind.
        if (!TextUtils.isEmpty(clickAdRes.mTitle)) {
            titleView.setText(clickAdRes.mTitle);
        }

        // The badge is only hidden here; nothing in bindView makes it visible again.
        if (clickAdRes.mIsHideIcon) {
            adTagView.setVisibility(View.GONE);
        }
        // mAdm must hold at least one entry. Only the first is loaded, as a bitmap, with Glide's
        // disk cache turned off.
        Glide.with(context).asBitmap()
                .load(clickAdRes.mAdm[0])
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageView);
    }
}
