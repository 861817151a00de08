/*
 * A tab cell that inflates its layout into itself and exposes a name label, a rotatable arrow and
 * a rounded indicator. Construction ends with the arrow hidden and the tab unselected. Callers
 * then toggle selection, arrow visibility and arrow direction.
 */
package com.elnenor.album.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.RoundOutlineProvider;

import com.elnenor.mancameramini.R;

/**
 * Tab上Cell项
 */
public class AlbumTopTab extends ConstraintLayout
{
    private TextView nameText;
    private ImageView arrowImage;
    private Context context;
    private View indicator;

    public AlbumTopTab(@NonNull Context context)
    {
        this(context, null);
    }

    public AlbumTopTab(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView()
    {
        LayoutInflater.from(context).inflate(R.layout.tab_tob_album, this);
        nameText = findViewById(R.id.txt_name);
        arrowImage = findViewById(R.id.img_arrow);
        indicator = findViewById(R.id.indicator);
        // Clipping must be on for the round outline provider to shape what the indicator draws.
        indicator.setClipToOutline(true);
        indicator.setOutlineProvider(new RoundOutlineProvider());
        setArrowShow(false);
        setSelect(false);
    }

    /**
     * 箭头旋转动画
     */
    public void animateArrow(boolean reverse)
    {
        // Starting from the current angle lets a reversal during a running turn continue from
        // where the arrow is, instead of jumping.
        float startDegree = arrowImage.getRotation();
        float toDegree = reverse ? 180f : 0f;
        ObjectAnimator animator = ObjectAnimator.ofFloat(arrowImage, "rotation", startDegree, toDegree);
        animator.setDuration(250).start();
    }

    public void setArrowShow(boolean show)
    {
        arrowImage.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置选中
     */
    public void setSelect(boolean isSelect)
    {
        // Unselected text is white at alpha 0x99, which is 153/255 = 0.6, matching the arrow's 0.6
        // alpha.
        nameText.setTextColor(isSelect ? 0xFFFFFFFF : 0x99FFFFFF);
        arrowImage.setAlpha(isSelect ? 1f : 0.6f);
    }

    public void setTabName(String name)
    {
        nameText.setText(name);
    }
}
