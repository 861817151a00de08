/*
 * Builds a square grid cell in code, half the screen width on each side. It holds a dark cover
 * image, a centred loading icon that is hidden by default, and a hidden overlay of the same size.
 * The overlay holds a full-size mark image with a centred delete icon on top. The getters hand
 * these child views to MoreLineImageView, which shows the overlay on a long press and hides it on
 * a tap.
 */
package com.elnenor.camera.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnenor.mancameramini.R;

import util2.ScreenUtils;

public class MoreLineItemView extends RelativeLayout {

    /**
     * Kept only for creating the child views in initViews.
     */
    private final Context context;

    private ImageView loadingImage;
    private ImageView markImage;

    public ImageView getImg() {
        return img;
    }

    /**
     * Only the field changes; the ImageView that was added to the layout in initViews stays in
     * place.
     */
    public void setImg(ImageView img) {
        this.img = img;
    }

    private ImageView img;

    public ImageView getIv_Mark() {
        return markImage;
    }

    public ImageView getIv_delete() {
        return deleteImage;
    }

    private ImageView deleteImage;

    public ImageView getIv_loading() {
        return loadingImage;
    }

    public RelativeLayout getRl_Mark() {
        return markLayout;
    }

    private RelativeLayout markLayout;



    public MoreLineItemView(Context context){
        super(context);
        this.context=context;
        initViews();
    }

    /**
     * Children are added in drawing order, so the overlay added later draws above the cover and
     * the loading icon.
     */
    private void initViews(){
        // Sizes come from the screen width; for example, a 1080-pixel-wide screen gives a 540 by
        // 540 cell.
        LayoutParams layoutParams1 = new LayoutParams(ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenWidth() / 2);
        img = new ImageView(context);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        img.setLayoutParams(layoutParams1);
        img.setBackgroundColor(Color.parseColor("#222222"));
        addView(img);


        LayoutParams layoutParams2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingImage = new ImageView(context);
        loadingImage.setImageResource(R.drawable.ic_music_loading);
        loadingImage.setLayoutParams(layoutParams2);
        loadingImage.setVisibility(View.GONE);
        addView(loadingImage);

        // The overlay uses the same size as the cover so it covers the cover exactly.
        LayoutParams layoutParams3 = new LayoutParams(ScreenUtils.getScreenWidth() / 2, ScreenUtils.getScreenWidth() / 2);
        markLayout = new RelativeLayout(context);
        markLayout.setVisibility(GONE);
        markLayout.setLayoutParams(layoutParams3);
        this.addView(markLayout);
        LayoutParams layoutParams4 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        markImage = new ImageView(context);
        markImage.setScaleType(ImageView.ScaleType.FIT_XY);
        markImage.setLayoutParams(layoutParams4);
        markLayout.addView(markImage);

        LayoutParams layoutParams5 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT);
        deleteImage = new ImageView(context);
        deleteImage.setImageResource(R.drawable.ic_line_delete);
        deleteImage.setLayoutParams(layoutParams5);
        markLayout.addView(deleteImage);

    }
}
