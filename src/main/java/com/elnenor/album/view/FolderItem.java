/*
 * A folder row built entirely in code: a center-cropped square cover at the left, and to its right
 * the folder name above its item count, held together as a packed vertical chain. setData fills
 * the row from an Album and loads the cover through Glide.
 */
package com.elnenor.album.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elnenor.mediastore.model.Album;
import com.bumptech.glide.Glide;

import util2.ScreenUtils;

/**
 * 文件夹Cell
 */
@SuppressLint("ViewConstructor")
public class FolderItem extends ConstraintLayout
{
    private ImageView coverView;
    private TextView nameText;
    private TextView countText;

    public FolderItem(Context context)
    {
        super(context);
        initView();
    }

    private void initView()
    {
        coverView = new ImageView(getContext());
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // ConstraintLayout links children by id, so each child gets a generated id before any
        // constraint refers to it.
        coverView.setId(View.generateViewId());
        LayoutParams imgParam = new LayoutParams(ScreenUtils.dp(78f), ScreenUtils.dp(78f));
        imgParam.bottomToBottom = LayoutParams.PARENT_ID;
        imgParam.topToTop = LayoutParams.PARENT_ID;
        imgParam.leftToLeft = LayoutParams.PARENT_ID;
        imgParam.leftMargin = ScreenUtils.dp(12f);
        imgParam.topMargin = imgParam.bottomMargin = ScreenUtils.dp(5f);
        addView(coverView, imgParam);

        nameText = new TextView(getContext());
        nameText.setId(View.generateViewId());
        countText = new TextView(getContext());
        // countText needs its id here, before it is added, because nameParam below already
        // constrains against it.
        countText.setId(View.generateViewId());

        nameText.setTextColor(0xFFFFFFFF);
        nameText.getPaint().setFakeBoldText(true);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
        LayoutParams nameParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParam.leftToRight = coverView.getId();
        nameParam.topToTop = LayoutParams.PARENT_ID;
        // The name's bottom-to-count-top link and the count's top-to-name-bottom link form the
        // chain, and the packed style on its head keeps both texts together.
        nameParam.bottomToTop = countText.getId();
        nameParam.leftMargin = ScreenUtils.dp(12f);
        nameParam.topMargin = ScreenUtils.dp(20f);
        nameParam.verticalChainStyle = LayoutParams.CHAIN_PACKED;
        addView(nameText, nameParam);

        countText.setTextColor(0x66FFFFFF);
        countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        LayoutParams countParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countParam.leftToLeft = nameText.getId();
        countParam.topToBottom = nameText.getId();
        countParam.topMargin = ScreenUtils.dp(4f);
        countParam.bottomToBottom = LayoutParams.PARENT_ID;
        addView(countText, countParam);
    }

    public void setData(Album album)
    {
        // A null album leaves the row as it was, and a null path skips loading, so the previous
        // cover stays in the view.
        if (album != null)
        {
            if (album.getPath() != null)
            {
                // The requested size is ScreenUtils.dp(88.5f) divided by 2.5 and cast to int,
                // which drops any fraction.
                int imgSize = (int)(ScreenUtils.dp(88.5f) / 2.5f);
                Glide.with(getContext()).load(album.getPath()).override(imgSize).into(coverView);
            }
            nameText.setText(album.getName());
            // Appending an empty string passes setText a String, so the count is shown as text.
            countText.setText(album.getCount() + "");
        }
    }
}
