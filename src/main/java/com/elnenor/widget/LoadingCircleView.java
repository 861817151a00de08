/*
 * Ties a CircularProgressDrawable's animation to the view's visibility: becoming VISIBLE starts
 * the spinner, and any other visibility stops it. Other drawables get only the plain visibility
 * change.
 */
package com.elnenor.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

public class LoadingCircleView extends AppCompatImageView {

    public LoadingCircleView(Context context) {
        super(context);
    }

    public LoadingCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);//是否显示
        //是否旋转
        Drawable drawable = super.getDrawable();
        // This check runs only inside setVisibility, so a drawable set later on an already visible
        // view is not started here. The isRunning checks stop repeated calls from restarting the
        // spinner.
        if(drawable instanceof CircularProgressDrawable){
            if(visibility == View.VISIBLE){
                if(!((CircularProgressDrawable) drawable).isRunning()){
                    ((CircularProgressDrawable) drawable).start();
                }
            }else{
                if(((CircularProgressDrawable) drawable).isRunning()){
                    ((CircularProgressDrawable) drawable).stop();
                }
            }
        }
    }
}
