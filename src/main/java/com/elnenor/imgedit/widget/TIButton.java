/*
 * Combines an icon and a label in one ConstraintLayout inflated from a layout resource, configured
 * from styled XML attributes when it is built. initViews reads the icon, the selected and
 * unselected colours, the text, the text size in sp, the initial selection, a vertical flag and an
 * icon size, then may rewire the constraints of the two children. setSelect tints both icon and
 * label with one of the two stored colours, so those colours must be read before the first
 * setSelect call.
 */
package com.elnenor.imgedit.widget;

import res.ResourceIds;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elnenor.mancameramini.R;

import util2.ScreenUtils;

/**
 * picture+text button,图片+文字按钮
 */
public class TIButton extends ConstraintLayout {
    protected ImageView imageView;
    private TextView textView;
    /**
     * Tint for the selected state; defaults to Color.BLUE when the attribute is absent.
     */
    private int selectColor;
    /**
     * Tint for the unselected state; defaults to Color.WHITE.
     */
    private int unselectColor;
    /**
     * Label size in sp, 11 by default.
     */
    private float textSize;
    private boolean selected = false;

    public TIButton(Context context) {
        this(context, null);
    }

    public TIButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public TIButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // Must run before ScreenUtils.dp is used below to turn the size attribute into pixels.
        ScreenUtils.init(context);
        LayoutInflater.from(context).inflate(R.layout.text_image_button,this);
        imageView=findViewById(R.id.text_image_button_iv);
        textView=findViewById(R.id.text_image_button_tv);
        TypedArray typedArray=context.obtainStyledAttributes(attrs, ResourceIds.TextImageButtonStyleable);
        // -1 is the default for a missing attribute, and only positive ids are applied, so
        // otherwise the image from the inflated layout stays.
        int src=typedArray.getResourceId(2,-1);
        if(src>0)
            imageView.setImageResource(src);
        selectColor=typedArray.getColor(3,Color.BLUE);
        unselectColor=typedArray.getColor(8, Color.WHITE);
        // setText ignores null or empty strings, so a missing text attribute keeps the layout's
        // own text.
        setText(typedArray.getString(4));
        textSize=typedArray.getFloat(5,11);
        setTextSize(textSize);
        // Runs after both colours are read, because setSelect tints with them.
        setSelect(typedArray.getBoolean(1,false));
        boolean isVertical=typedArray.getBoolean(7,false);
        // Icon size in dp; 0 or less keeps the icon size from the layout.
        int size=typedArray.getInteger(0,0);
        // Vertical puts the label on top: the text is pinned to the parent top and to the icon's
        // top, and the icon hangs below the text down to the parent bottom.
        if(isVertical){
            LayoutParams params1= (LayoutParams) textView.getLayoutParams();
            params1.topToBottom=LayoutParams.UNSET;
            params1.bottomToBottom=LayoutParams.UNSET;
            params1.topToTop=LayoutParams.PARENT_ID;
            params1.bottomToTop=R.id.text_image_button_iv;
            LayoutParams params2= (LayoutParams) imageView.getLayoutParams();
            params2.topToTop=LayoutParams.UNSET;
            params2.bottomToTop=LayoutParams.UNSET;
            params2.topToBottom=R.id.text_image_button_tv;
            params2.bottomToBottom=LayoutParams.PARENT_ID;
            // The icon becomes a square; for a size of 24 both width and height become
            // ScreenUtils.dp(24) pixels.
            if(size>0){
                int w= ScreenUtils.dp(size);
                params2.width=params2.height=w;
            }
        }else{
            // Without the vertical flag the constraints are changed only when a size is given; the
            // icon then sits on top and the label below it.
            if(size>0){
                LayoutParams params2= (LayoutParams) imageView.getLayoutParams();
                params2.topToTop=LayoutParams.PARENT_ID;
                params2.topToBottom=LayoutParams.UNSET;
                params2.bottomToTop=R.id.text_image_button_tv;
                params2.bottomToBottom=LayoutParams.UNSET;
                params2.width= ScreenUtils.dp(size);
                params2.height= ScreenUtils.dp(size);
                LayoutParams params1= (LayoutParams) textView.getLayoutParams();
                params1.topToTop=LayoutParams.UNSET;
                params1.topToBottom=R.id.text_image_button_iv;
                params1.bottomToTop=LayoutParams.UNSET;
                params1.bottomToBottom=LayoutParams.PARENT_ID;
            }
        }
        // Frees the TypedArray; every attribute has to be read before this line.
        typedArray.recycle();
    }

    public boolean isSelect(){
        return selected;
    }

    public void setImageResource(@DrawableRes int res){
        imageView.setImageResource(res);
    }

    /**
     * The colour filter and the text colour always change together, so icon and label show the
     * same state.
     */
    public void setSelect(boolean select){
        this.selected=select;
        if(select){
            imageView.setColorFilter(selectColor);
            textView.setTextColor(selectColor);
        }else{
            imageView.setColorFilter(unselectColor);
            textView.setTextColor(unselectColor);
        }
    }

    /**
     * Null or empty input is ignored, so this method cannot clear the label.
     */
    public void setText(String text){
        if(!TextUtils.isEmpty(text))
            textView.setText(text);
    }

    /**
     * The value is taken as sp, the same unit as the XML attribute read in initViews.
     */
    public void setTextSize(float size){
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
    }
}
