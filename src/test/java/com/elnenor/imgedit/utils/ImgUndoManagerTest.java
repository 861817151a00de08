/*
 * Builds a processor with a transform view, a BeautyCoverView and a 4 x 4 image, then drives its
 * ImgUndoManager directly. Each operation is recorded after the ImgData has been changed, and undo
 * and redo write the recorded states back into the same ImgData. Setting the current state in
 * @Before gives the first undo a starting point to return to.
 */
package com.elnenor.imgedit.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.elnenor.imgedit.data.OperateType;
import com.elnenor.imgedit.page.ImgEditProcessor;
import com.elnenor.imgedit.widget.BeautyCoverView;
import com.elnenor.imgedit.widget.ImgTransformView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.garmevio.graphics.CanvasItem;
import site.ImgBeautifySite;

/** Undo/redo walk the ImgData snapshots; a new operation drops the redo history. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.elnenor.exception.MyApplication.class)
public class ImgUndoManagerTest {
    private ImgEditProcessor processor;
    private ImgUndoManager history;

    @Before
    public void open() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        processor = new ImgEditProcessor(activity, new Handler(Looper.getMainLooper()));
        processor.setTransformView(new ImgTransformView(activity));
        // The cover view is set straight on the field, which the processor is expected to need
        // while it records and undoes operations.
        processor.coverView = new BeautyCoverView(activity, new ImgBeautifySite(), processor);
        processor.setOriginalImage(null, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        history = processor.getUndoManager();
        // The untouched state, with brightness 0, becomes the starting point. Without it the
        // second undo in the first test would have no state to fall back to.
        history.setCurrent(processor.getImgData());
    }

    @After
    public void release() {
        processor.release();
    }

    /**
     * Changes the data first and records second, so the snapshot taken holds the new brightness.
     */
    private void adjust(float brightness) {
        processor.getImgData().setBrightnessValue(brightness);
        history.recordOperation(OperateType.ADJUST);
    }

    @Test
    public void undoAndRedoStepThroughTheRecordedStates() {
        // The states go 0, 10, 20. Undo gives 10 and then 0, which empties the undo stack. Redo
        // gives 10 again. A new adjust to 30 clears the redo history, and undo then gives 10 once
        // more.
        adjust(10);
        adjust(20);
        history.undo(processor.getImgData());
        assertEquals(10f, processor.getImgData().getBrightnessValue(), 0f);
        assertEquals("撤销 调色操作", ShadowToast.getTextOfLatestToast());
        history.undo(processor.getImgData());
        assertEquals(0f, processor.getImgData().getBrightnessValue(), 0f);
        assertTrue(history.isUndoStackEmpty());

        history.redo(processor.getImgData());
        assertEquals(10f, processor.getImgData().getBrightnessValue(), 0f);
        adjust(30);
        assertTrue(history.isRedoStackEmpty());
        history.undo(processor.getImgData());
        assertEquals(10f, processor.getImgData().getBrightnessValue(), 0f);
    }

    @Test
    public void undoingAnAddedPendantTakesItOffTheCanvas() {
        // Adding the pendant to the transform view and recording ADD_DECORATION is expected to put
        // one shape into ImgData; undo has to take it off the canvas as well.
        CanvasItem item = new CanvasItem();
        processor.getTransformView().addPendant(item);
        history.recordOperation(OperateType.ADD_DECORATION);
        assertEquals(1, processor.getImgData().getShapeExes().size());
        history.undo(processor.getImgData());
        assertTrue(processor.getTransformView().getAllPendants().isEmpty());
        history.redo(processor.getImgData());
        assertEquals(1, processor.getTransformView().getAllPendants().size());
    }
}
