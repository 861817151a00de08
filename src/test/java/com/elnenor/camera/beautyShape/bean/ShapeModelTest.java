/*
 * Tests the beauty and face-shape model without saving. A special face's slider maps to strength
 * values and back, diff, clone and copy work after rounding, and a female shape's chin combines
 * its own part with the chosen special face. The last test builds a real BeautyShapeView and
 * checks that tapping a shape item moves the slider to that item's value.
 */
package com.elnenor.camera.beautyShape.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.beauty.BeautyFeatureSet;

import com.elnenor.camera.beautyShape.BeautyShapeView;
import com.elnenor.camera.beautyShape.ShapeItem;
import com.elnenor.imgedit.widget.BeautySeekBar;
import com.elnenor.setting.AppUserMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/** Beauty and face-shape model: special faces, slider-to-strength mapping, diff and copy. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShapeModelTest {
    @Test
    public void specialFaceStartsAtItsInitialSliderValueAndMapsBothWays() {
        SpecialFaceArgsImpl face = ShapeConfigFactory.createShapeConfig33(5);
        assertEquals(33, face.getFaceType());
        // chin runs downward 50 -> 35 -> 20; slider 5 of 0..50..100 lies a tenth into the lower half
        assertEquals(48.5f, face.getChin(), 0.001f);
        AdjustableArea chin = face.getArgs(10);
        // Slider 80 lies 60% into the upper half, where chin falls from 35 to 20, so the strength
        // is 35 - 0.6 * 15 = 26.
        assertEquals(26f, chin.toStrengthValue(80), 0.001f);
        // Going the other way, 26 maps back to exactly 80, so the two conversions are inverses.
        assertEquals(80f, chin.toUiValue(26f), 0.001f);
        // The face radius is exactly 0 for this special face.
        assertEquals(0f, face.getFaceRadius(), 0f);

        face.setStrength(50);
        // Strength 50 is the slider's middle, so chin sits at 35, the middle point of its run.
        assertEquals(35f, face.getChin(), 0.001f);
        assertEquals(50f, face.getShapeValue(), 0.001f);
    }

    @Test
    public void diffAndUpdateCompareStrengthsAfterRounding() {
        // The same first special face at strength 10, built by both factory methods, must compare
        // equal.
        ArrayList<FaceShapeParams> a = ShapeConfigFactory.applyStrengthToConfigs(10, 10);
        ArrayList<FaceShapeParams> b = ShapeConfigFactory.createAllConfigs(10);
        SpecialFaceArgsImpl fa = (SpecialFaceArgsImpl) a.get(0);
        SpecialFaceArgsImpl fb = (SpecialFaceArgsImpl) b.get(0);
        assertFalse(fa.HasDiff4Data(fb));
        fa.setStrength(90);
        // Moving one copy to strength 90 has to register as a difference.
        assertTrue(fa.HasDiff4Data(fb));
        // The clone is taken while fa is at 90, before fb and fa change again.
        SpecialFaceArgsImpl copy = fa.Clone();
        fa.UpdateAllDataTo(fb);
        // UpdateAllDataTo copies fa's values into fb, so fb no longer differs from fa.
        assertFalse(fb.HasDiff4Data(fa));
        fa.setStrength(0);
        // The clone still holds 90 once fa drops to 0, so Clone does not share state with its
        // source.
        assertTrue(copy.HasDiff4Data(fa));
    }

    @Test
    public void femaleShapeAddsTheChosenSpecialFace() {
        ShapeDataFemale data = new ShapeDataFemale();
        data.setDefault();
        float chinPart = data.getChin_part();
        // With no special face chosen, the reported chin is just the stored chin part.
        assertEquals(chinPart, data.getChin(), 0.001f);
        data.setSpecialShapeType(33);
        SpecialFaceArgsImpl face = (SpecialFaceArgsImpl) data.getSpecialFace();
        // The special face adds its chin offset from 50 onto the base, so a face chin of 48.5
        // gives chin part - 1.5.
        assertEquals(chinPart + face.getChin() - 50f, data.getChin(), 0.001f);

        ShapeData copy = data.Clone();
        assertFalse(copy.HasDiff4Data(data));
        data.setArgs_Strength_Value_4_UI(11, 90);
        assertTrue(data.HasDiff4Data(copy));
        // Slider 11 reads back as 90 within 0.5, which allows for rounding in the UI conversion.
        assertEquals(90f, data.getArgs_UI_Value(11, -1), 0.5f);
        // An unknown index such as 99 returns the default passed in, here -1.
        assertEquals(-1f, data.getArgs_UI_Value(99, -1), 0f);
    }

    @Test
    @Config(application = com.elnenor.exception.MyApplication.class)
    public void tappedShapeItemBringsItsOwnValueToTheSlider() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        util2.ScreenUtils.init(activity); // as CamHomme does at start
        // Male mode makes the manager's current shape a ShapeDataMale, which the cast below needs.
        BeautyShapeManager.getInstance().init(activity, AppUserMode.male);
        ShapeDataMale data = (ShapeDataMale) BeautyShapeManager.getInstance().getCurrentShape();
        data.setArgs_Strength_Value_4_UI(3, 20); // 瘦脸
        data.setArgs_Strength_Value_4_UI(4, 70); // 小脸
        BeautyShapeView panel = new BeautyShapeView(activity, new BeautyFeatureSet.FeatureSetBuilder()
                .setType(3).setUserMode(AppUserMode.male).build(activity));
        // A fixed 1080 by 600 size gives the panel a real layout, so its items have bounds that
        // can be touched.
        activity.setContentView(panel, new ViewGroup.LayoutParams(1080, 600));
        shadowOf(Looper.getMainLooper()).idle();
        BeautySeekBar bar = (BeautySeekBar) panel.getChildAt(1); // after the reset row
        ArrayList<View> found = new ArrayList<>();
        panel.findViewsWithText(found, "小脸", View.FIND_VIEWS_WITH_TEXT);
        // The label is found by its text, then its parents are walked up to the ShapeItem that
        // handles the touch.
        View little = found.get(0);
        while (!(little instanceof ShapeItem)) little = (View) little.getParent();
        // The slider first shows 20, the value set on slider 3 above.
        assertEquals(20, bar.getProgress());
        // A down and an up 50 ms later at (5,5), inside the item, make a tap; afterwards the
        // slider must show 70, the value stored for slider 4.
        little.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        little.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(70, bar.getProgress());
    }
}
