/*
 * FrameLayout holding one full-size PhotoView, built by initView during construction; subclasses
 * bind their content through setData.
 */
package cn.garmevio.photoview;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public abstract class AbsPhotoPage extends FrameLayout {

    protected PhotoView photoView;
    public AbsPhotoPage(@NonNull Context context) {
        super(context);
        // Runs before subclass constructors and field initializers, so overrides see their own
        // fields still unset.
        initView();
    }

    protected void initView() {
        photoView = new PhotoView(getContext());
        LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(photoView, lp);
    }

    public void getDisplayRect() {
        photoView.getDisplayRect();
    }

    public PhotoView getPhotoView() {
        return photoView;
    }

    public abstract void setData(Object data);
}
