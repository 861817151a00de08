/*
 * Extends ShapeData to pin some face getters to constants, register per-type shape arguments,
 * reset UI values to fixed defaults and build eyebrow and face-shadow makeup on demand. initData
 * and setDefault each run the parent version first and then apply this class's values, and
 * setDefault pushes every default through setArgs_Strength_Value_4_UI by type id. Both methods
 * cover the same 23 type ids, 0 to 21 plus 40. The two makeup getters cache one object each in
 * inherited fields and refresh only its alpha on later calls.
 */
package com.elnenor.camera.beautyShape.bean;

import android.util.SparseArray;

import com.elnenor.gl.filter.data.makeup.IMakeUpEyeBrow;
import com.elnenor.gl.filter.data.makeup.IMakeUpShadow;
import com.elnenor.gl.filter.data.makeup.sub.MakeUpEyeBrow;
import com.elnenor.gl.filter.data.makeup.sub.MakeUpShadow;
import com.elnenor.mancameramini.R;

public class ShapeDataMale extends ShapeData {
    private static final long serialVersionUID = -3964807967394032524L;

    /**
     * These overrides ignore stored state: mouth thickness and width and nose ridge and tip always
     * report strength 50 with radius 0.
     */
    @Override
    public float getMouthThicknessRadius() {
        return 0f;
    }

    @Override
    public float getMouthThickness() {
        return 50f;
    }

    @Override
    public float getMouthWidthRadius() {
        return 0f;
    }

    @Override
    public float getMouthWidth() {
        return 50f;
    }

    @Override
    public float getNoseRidgeRadius() {
        return 0f;
    }

    @Override
    public float getNoseRidge() {
        return 50f;
    }

    @Override
    public float getNoseTipRadius() {
        return 0f;
    }

    @Override
    public float getNoseTip() {
        return 50f;
    }

    /**
     * Low jaw and smile report 0 for both radius and strength, unlike the 50 used above.
     */
    @Override
    public float getLowJawRadius() {
        return 0f;
    }

    @Override
    public float getLowJaw() {
        return 0f;
    }

    @Override
    public float getSmileRadius() {
        return 0f;
    }

    @Override
    public float getSmile() {
        return 0f;
    }

    @Override
    public void initData() {
        // Runs before the puts below, so these entries are added after whatever the parent
        // registers.
        super.initData();
        // per shape type: strength range, UI slider range and optional radius
        AbsShapeArgs shapeDeltaData;
        // The variable has the raw type, so setArea and setUiArea take StrengthArea and UIArea
        // through their erased BaseShapeArea parameter without generic checks; each entry is keyed
        // by getShapeType, so the key equals the constructor argument.
        shapeDeltaData = new ShapeDeltaData(0);
        shapeDeltaData.setArea(new StrengthArea(shapeDeltaData.getShapeType(), 0, 100));
        shapeDeltaData.setUiArea(new UIArea(shapeDeltaData.getShapeType(), 0, 100));
        mData.put(shapeDeltaData.getShapeType(),shapeDeltaData);
        shapeDeltaData = new ShapeDeltaData(1);
        // Type 1 uses the four-argument form with a symmetric (-100, 100, 0) for both areas, where
        // most one-sided types use the three-argument (0, 100).
        shapeDeltaData.setArea(new StrengthArea(shapeDeltaData.getShapeType(), -100, 100,0));
        shapeDeltaData.setUiArea(new UIArea(shapeDeltaData.getShapeType(), -100, 100,0));
        mData.put(shapeDeltaData.getShapeType(),shapeDeltaData);
        shapeDeltaData = new ShapeDeltaData(2);
        shapeDeltaData.setArea(new StrengthArea(shapeDeltaData.getShapeType(), 0, 100));
        shapeDeltaData.setUiArea(new UIArea(shapeDeltaData.getShapeType(), 0, 100));
        mData.put(shapeDeltaData.getShapeType(),shapeDeltaData);
        shapeDeltaData = new ShapeDeltaData(3);
        // Types 3, 4, 5, 9 and 11 set the strength area's second number below 100 (60, 70, 60, 80,
        // 60) while their UI area stays (0, 100).
        shapeDeltaData.setArea(new StrengthArea(shapeDeltaData.getShapeType(), 0, 60));
        shapeDeltaData.setUiArea(new UIArea(shapeDeltaData.getShapeType(), 0, 100));
        // Only types 3, 5, 10 and 11 call setRadius; the rest keep whatever radius the
        // ShapeDeltaData constructor leaves.
        shapeDeltaData.setRadius(13.3f);
        mData.put(shapeDeltaData.getShapeType(),shapeDeltaData);
        shapeDeltaData = new ShapeDeltaData(4);
        shapeDeltaData.setArea(new StrengthArea(shapeDeltaData.getShapeType(), 0, 70));
        shapeDeltaData.setUiArea(new UIArea(shapeDeltaData.getShapeType(), 0, 100));
        mData.put(shapeDeltaData.getShapeType(),shapeDeltaData);
        shapeDeltaData = new ShapeDeltaData(5);
        shapeDeltaData.setArea(new StrengthArea(shapeDeltaData.getShapeType(), 0, 60));
        shapeDeltaData.setUiArea(new UIArea(shapeDeltaData.getShapeType(), 0, 100));
        // The 1.0f factor makes the division float; 150 / 3 gives 50.0 here, as 200 / 4 does for
        // type 10, and 104 / 2 gives 52.0 for type 11.
        shapeDeltaData.setRadius(150 * 1.0f / 3);
        mData.put(shapeDeltaData.getShapeType(),shapeDeltaData);
        shapeDeltaData = new ShapeDeltaData(6);
        shapeDeltaData.setArea(new StrengthArea(shapeDeltaData.getShapeType(), 0, 100));
        shapeDeltaData.setUiArea(new UIArea(shapeDeltaData.getShapeType(), 0, 100));
        mData.put(shapeDeltaData.getShapeType(),shapeDeltaData);
        shapeDeltaData = new ShapeDeltaData(7);
        shapeDeltaData.setArea(new StrengthArea(shapeDeltaData.getShapeType(), 0, 100));
        shapeDeltaData.setUiArea(new UIArea(shapeDeltaData.getShapeType(), 0, 100));
        mData.put(shapeDeltaData.getShapeType(),shapeDeltaData);
        shapeDeltaData = new ShapeDeltaData(8);
        // Type 8 pairs a strength area of (0, 100, 50) with a UI area of (-100, 100, 0), so the
        // two differ in both span and middle number.
        shapeDeltaData.setArea(new StrengthArea(shapeDeltaData.getShapeType(), 0, 100, 50));
        shapeDeltaData.setUiArea(new UIArea(shapeDeltaData.getShapeType(), -100, 100, 0));
        mData.put(shapeDeltaData.getShapeType(),shapeDeltaData);
        shapeDeltaData = new ShapeDeltaData(9);
        shapeDeltaData.setArea(new StrengthArea(shapeDeltaData.getShapeType(), 0, 80));
        shapeDeltaData.setUiArea(new UIArea(shapeDeltaData.getShapeType(), 0, 100));
        mData.put(shapeDeltaData.getShapeType(),shapeDeltaData);
        shapeDeltaData = new ShapeDeltaData(10);
        // Types 10, 14, 15, 16, 18, 19 and 20 narrow the strength area to (20, 80, 50) against the
        // same two-sided UI area.
        shapeDeltaData.setArea(new StrengthArea(shapeDeltaData.getShapeType(), 20, 80, 50));
        shapeDeltaData.setUiArea(new UIArea(shapeDeltaData.getShapeType(), -100, 100, 0));
        shapeDeltaData.setRadius(200 * 1.0f / 4);
        mData.put(shapeDeltaData.getShapeType(),shapeDeltaData);
        // Type 40 breaks the numeric sequence and has a three-number strength area (0, 100, 50)
        // but a one-sided UI area (0, 100).
        shapeDeltaData = new ShapeDeltaData(40);
        shapeDeltaData.setArea(new StrengthArea(shapeDeltaData.getShapeType(), 0, 100, 50));
        shapeDeltaData.setUiArea(new UIArea(shapeDeltaData.getShapeType(), 0, 100));
        mData.put(shapeDeltaData.getShapeType(),shapeDeltaData);
        shapeDeltaData = new ShapeDeltaData(11);
        shapeDeltaData.setArea(new StrengthArea(shapeDeltaData.getShapeType(), 0, 60));
        shapeDeltaData.setUiArea(new UIArea(shapeDeltaData.getShapeType(), 0, 100));
        shapeDeltaData.setRadius(104 * 1.0f / 2);
        mData.put(shapeDeltaData.getShapeType(),shapeDeltaData);
        shapeDeltaData = new ShapeDeltaData(12);
        shapeDeltaData.setArea(new StrengthArea(shapeDeltaData.getShapeType(), 0, 100));
        shapeDeltaData.setUiArea(new UIArea(shapeDeltaData.getShapeType(), 0, 100));
        mData.put(shapeDeltaData.getShapeType(),shapeDeltaData);
        shapeDeltaData = new ShapeDeltaData(13);
        shapeDeltaData.setArea(new StrengthArea(shapeDeltaData.getShapeType(), 0, 100));
        shapeDeltaData.setUiArea(new UIArea(shapeDeltaData.getShapeType(), 0, 100));
        mData.put(shapeDeltaData.getShapeType(),shapeDeltaData);
        shapeDeltaData = new ShapeDeltaData(14);
        shapeDeltaData.setArea(new StrengthArea(shapeDeltaData.getShapeType(), 20, 80, 50));
        shapeDeltaData.setUiArea(new UIArea(shapeDeltaData.getShapeType(), -100, 100, 0));
        mData.put(shapeDeltaData.getShapeType(),shapeDeltaData);
        shapeDeltaData = new ShapeDeltaData(15);
        shapeDeltaData.setArea(new StrengthArea(shapeDeltaData.getShapeType(), 20, 80, 50));
        shapeDeltaData.setUiArea(new UIArea(shapeDeltaData.getShapeType(), -100, 100, 0));
        mData.put(shapeDeltaData.getShapeType(),shapeDeltaData);
        shapeDeltaData = new ShapeDeltaData(16);
        shapeDeltaData.setArea(new StrengthArea(shapeDeltaData.getShapeType(), 20, 80, 50));
        shapeDeltaData.setUiArea(new UIArea(shapeDeltaData.getShapeType(), -100, 100, 0));
        mData.put(shapeDeltaData.getShapeType(),shapeDeltaData);
        shapeDeltaData = new ShapeDeltaData(17);
        // Type 17 keeps 0 as the middle on both sides but limits strength to -60 through 60.
        shapeDeltaData.setArea(new StrengthArea(shapeDeltaData.getShapeType(), -60, 60, 0));
        shapeDeltaData.setUiArea(new UIArea(shapeDeltaData.getShapeType(), -100, 100, 0));
        mData.put(shapeDeltaData.getShapeType(),shapeDeltaData);
        shapeDeltaData = new ShapeDeltaData(18);
        shapeDeltaData.setArea(new StrengthArea(shapeDeltaData.getShapeType(), 20, 80, 50));
        shapeDeltaData.setUiArea(new UIArea(shapeDeltaData.getShapeType(), -100, 100, 0));
        mData.put(shapeDeltaData.getShapeType(),shapeDeltaData);
        shapeDeltaData = new ShapeDeltaData(19);
        shapeDeltaData.setArea(new StrengthArea(shapeDeltaData.getShapeType(), 20, 80, 50));
        shapeDeltaData.setUiArea(new UIArea(shapeDeltaData.getShapeType(), -100, 100, 0));
        mData.put(shapeDeltaData.getShapeType(),shapeDeltaData);
        shapeDeltaData = new ShapeDeltaData(20);
        shapeDeltaData.setArea(new StrengthArea(shapeDeltaData.getShapeType(), 20, 80, 50));
        shapeDeltaData.setUiArea(new UIArea(shapeDeltaData.getShapeType(), -100, 100, 0));
        mData.put(shapeDeltaData.getShapeType(),shapeDeltaData);
        shapeDeltaData = new ShapeDeltaData(21);
        shapeDeltaData.setArea(new StrengthArea(shapeDeltaData.getShapeType(), 0, 100));
        shapeDeltaData.setUiArea(new UIArea(shapeDeltaData.getShapeType(), 0, 100));
        mData.put(shapeDeltaData.getShapeType(),shapeDeltaData);
    }

    @Override
    public void setDefault(){
        // The parent reset runs first; the loop then passes each UI default from the table below
        // for its id.
        super.setDefault();
        // A new table is built on every call, so each reset starts from the literal values in
        // getDefaultUIArea.
        SparseArray<UIArea> uiAreas = getDefaultUIArea();
        int size =uiAreas.size();
        // SparseArray keeps its keys sorted, so valueAt walks ids 0 to 21 and then 40, whatever
        // order they were put in.
        for (int i = 0; i < size; i++) {
            UIArea area = uiAreas.valueAt(i);
            setArgs_Strength_Value_4_UI(area.getAreaId(),area.getValue());
        }
    }

    /**
     * Every entry repeats one number in all three float slots, and setDefault reads only getAreaId
     * and getValue from it. Most defaults are 0; nonzero ones include 50 for ids 0 and 12, 33.3
     * for id 1, 58.3 for id 13 and 70 for id 40.
     */
    private SparseArray<UIArea> getDefaultUIArea(){
        SparseArray<UIArea> uiAreas = new SparseArray<>();
        UIArea area;
        area = new UIArea(0, 50, 50, 50);
        uiAreas.put(area.getAreaId(), area);
        area = new UIArea(1, 33.3f, 33.3f, 33.3f);
        uiAreas.put(area.getAreaId(), area);
        area = new UIArea(2, 33, 33, 33);
        uiAreas.put(area.getAreaId(), area);
        area = new UIArea(3, 25, 25, 25);
        uiAreas.put(area.getAreaId(), area);
        area = new UIArea(4, 25, 25, 25);
        uiAreas.put(area.getAreaId(), area);
        area = new UIArea(5, 0, 0, 0);
        uiAreas.put(area.getAreaId(), area);
        area = new UIArea(6, 0, 0, 0);
        uiAreas.put(area.getAreaId(), area);
        area = new UIArea(7, 0, 0, 0);
        uiAreas.put(area.getAreaId(), area);
        area = new UIArea(8, 0, 0, 0);
        uiAreas.put(area.getAreaId(), area);
        area = new UIArea(9, 0, 0, 0);
        uiAreas.put(area.getAreaId(), area);
        area = new UIArea(10, 0, 0, 0);
        uiAreas.put(area.getAreaId(), area);
        area = new UIArea(40, 70, 70, 70);
        uiAreas.put(area.getAreaId(), area);
        area = new UIArea(11, 0, 0, 0);
        uiAreas.put(area.getAreaId(), area);
        area = new UIArea(12, 50, 50, 50);
        uiAreas.put(area.getAreaId(), area);
        area = new UIArea(13, 58.3f, 58.3f, 58.3f);
        uiAreas.put(area.getAreaId(), area);
        area = new UIArea(14, 0, 0, 0);
        uiAreas.put(area.getAreaId(), area);
        area = new UIArea(15, 0, 0, 0);
        uiAreas.put(area.getAreaId(), area);
        area = new UIArea(16, 0, 0, 0);
        uiAreas.put(area.getAreaId(), area);
        area = new UIArea(17, 0, 0, 0);
        uiAreas.put(area.getAreaId(), area);
        area = new UIArea(18, 0, 0, 0);
        uiAreas.put(area.getAreaId(), area);
        area = new UIArea(19, 0, 0, 0);
        uiAreas.put(area.getAreaId(), area);
        area = new UIArea(20, 0, 0, 0);
        uiAreas.put(area.getAreaId(), area);
        area = new UIArea(21, 25, 25, 25);
        uiAreas.put(area.getAreaId(), area);
        return uiAreas;
    }


    @Override
    public IMakeUpEyeBrow getEyeBrowData() {
        // An alpha of exactly 0 returns null without creating the eyebrow object or calling the
        // parent.
        float eyeBrowAlpha = getEyeBrow();
        if(eyeBrowAlpha==0f){
            return null;
        }
        // The object is created once and its colour field is set to a drawable resource id only
        // then; later calls reuse it and refresh just the alpha before returning the parent's
        // result.
        if(makeUpEyeBrow==null){
            makeUpEyeBrow =new MakeUpEyeBrow();
            makeUpEyeBrow.mEyeBrowColor=R.drawable.ic_makeup_eye_brow_deep_res;
        }
        makeUpEyeBrow.mEyeBrowAlpha = eyeBrowAlpha;
        return super.getEyeBrowData();
    }

    @Override
    public IMakeUpShadow getFaceShowData() {
        // Same pattern as the eyebrow: exactly 0 gives null, otherwise one cached shadow object is
        // created with its type, id and drawable resource set once.
        float faceShowAlpha=getFaceShadow();
        if(faceShowAlpha==0f){
            return null;
        }
        if(makeUpFaceShadow==null){
            makeUpFaceShadow =new MakeUpShadow();
            makeUpFaceShadow.shadowType= 2;
            makeUpFaceShadow.shadowId= 1;
            makeUpFaceShadow.shadowRes= R.drawable.ic_makeup_shadow_1_res;
        }
        // Only the alpha changes between calls, and it is set before the parent method is asked
        // for the result.
        makeUpFaceShadow.shadowAlpha=faceShowAlpha;
        return super.getFaceShowData();
    }
}
