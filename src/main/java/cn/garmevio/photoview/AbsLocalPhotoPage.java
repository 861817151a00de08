/*
 * Page for one local image that shows the state of a PhotoData: a missing file, a loading or empty
 * placeholder, the thumbnail, or the full bitmap. Subclasses supply the show hooks. setData
 * accepts only PhotoData, and the adapter reads it back through getData.
 */
package cn.garmevio.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;

public abstract class AbsLocalPhotoPage extends AbsPhotoPage {
    protected PhotoData data;

    /**
     * Default until getCriticalScale recomputes it from the view: the midpoint of the medium and
     * maximum scales, so 2 and 3 give 2.5.
     */
    public float criticalScale = (ScreenMetrics.MEDIUM_SCALE + ScreenMetrics.MAX_SCALE) / 2f;

    public AbsLocalPhotoPage(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // initView runs inside the AbsPhotoPage constructor, before this class's field
        // initializers, so it must not depend on criticalScale.
        super.initView();
        photoView.setBaseMaxScale(3);
        photoView.setIsResetMatrix(false);
    }

    /**
     * Called by the adapter when it releases the page.
     */
    public void clearData() {
        data = null;
    }

    public float getCriticalScale() {
        if (photoView != null) {
            criticalScale = (photoView.getMediumScale() + photoView.getMaximumScale()) / 2f;
        }
        return criticalScale;
    }

    public PhotoData getData() {
        return data;
    }

    /**
     * Null data or an empty path is stored without changing what is shown. A full bitmap wins
     * unless fullDisabled is set; otherwise a missing or failed thumbnail shows loading while
     * thumbLoading is set and empty otherwise, each with the image cleared.
     */
    protected void setAndCheckData(PhotoData data) {
        this.data = data;
        if (data != null && !TextUtils.isEmpty(data.path)) {
            // Checked first, so a deleted file shows as missing even when bitmaps are cached.
            if (!new File(data.path).exists()) {
                showMissing();
            }
            else if (this.data.fullDisabled || this.data.fullBitmap == null){
                if (this.data.failed || this.data.thumbBitmap == null) {
                    if (this.data.thumbLoading) {
                        showLoading();
                        photoView.setImageBitmap(null);
                    }
                    else {
                        showEmpty();
                        photoView.setImageBitmap(null);
                    }
                }
                else {
                    showDecoded();
                    photoView.setImageBitmap(this.data.thumbBitmap);
                }
            }
            else {
                // No show hook is called on this branch, so the previous indicator state remains.
                photoView.setImageBitmap(this.data.fullBitmap);
            }
        }
    }

    @Override
    public void setData(Object data) {
        // Other types are ignored and the previous data stays.
        if (data instanceof PhotoData) {
            setAndCheckData((PhotoData) data);
        }
    }

    protected abstract void showEmpty();

    protected abstract void showDecoded();

    protected abstract void showLoading();

    protected abstract void showMissing();

    public void setScaleChangeListener(DragListener listener) {
        if (photoView != null) {
            photoView.setOnScaleChangeListener(listener);
        }
    }
}
