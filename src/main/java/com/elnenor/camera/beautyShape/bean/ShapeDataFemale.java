/*
 * Supplies one profile of shape-adjustment settings on top of ShapeData, filling the inherited
 * mData with one ShapeDeltaData per shape type and giving each a StrengthArea and a UIArea.
 * initData first runs the base setup, then registers a group of types itself before handing the
 * remaining types to the eye, nose and mouth helpers. setDefault runs the base reset and then
 * writes a fixed per-type value through setArgs_Strength_Value_4_UI, taken from the table built by
 * getDefaultUIArea. The two show-data overrides lazily build the inherited MakeUpShadow fields
 * once, refresh what can change, and then defer to the base method.
 */
package com.elnenor.camera.beautyShape.bean;

import android.util.SparseArray;

import com.elnenor.gl.filter.data.makeup.IMakeUpShadow;
import com.elnenor.gl.filter.data.makeup.sub.MakeUpShadow;
import com.elnenor.mancameramini.R;

public class ShapeDataFemale extends ShapeData
{
    
    /**
     * Fixed so serialized instances stay readable as long as this value and the field layout are
     * unchanged.
     */
    private static final long serialVersionUID = 3589205034963807411L;
    
    /**
     * Builds a fresh table of per-type default UI values on each call, keyed by getAreaId(), so
     * putting a second UIArea with the same id would replace the first. SparseArray keeps its keys
     * sorted, so callers iterating by index see ascending ids (0, 1, 2, 4, 5, ...), not the
     * insertion order below.
     */
    private SparseArray<UIArea> getDefaultUIArea()
    {
        SparseArray<UIArea> sparseArray = new SparseArray<>();
        UIArea area = new UIArea(0, 38, 38, 38);
        sparseArray.put(area.getAreaId(), area);
        area = new UIArea(1, 25, 25, 25);
        sparseArray.put(area.getAreaId(), area);
        area = new UIArea(2, 25, 25, 25);
        sparseArray.put(area.getAreaId(), area);
        area = new UIArea(4, 20, 20, 20);
        sparseArray.put(area.getAreaId(), area);
        area = new UIArea(22, 0, 0, 0);
        sparseArray.put(area.getAreaId(), area);
        area = new UIArea(5, 0, 0, 0);
        sparseArray.put(area.getAreaId(), area);
        area = new UIArea(8, 0, 0, 0);
        sparseArray.put(area.getAreaId(), area);
        area = new UIArea(9, 0, 0, 0);
        sparseArray.put(area.getAreaId(), area);
        area = new UIArea(10, 0, 0, 0);
        sparseArray.put(area.getAreaId(), area);
        area = new UIArea(40, 70, 70, 70);
        sparseArray.put(area.getAreaId(), area);
        area = new UIArea(11, 20, 20, 20);
        sparseArray.put(area.getAreaId(), area);
        area = new UIArea(12, 50, 50, 50);
        sparseArray.put(area.getAreaId(), area);
        area = new UIArea(13, 70, 70, 70);
        sparseArray.put(area.getAreaId(), area);
        area = new UIArea(15, 0, 0, 0);
        sparseArray.put(area.getAreaId(), area);
        area = new UIArea(14, 0, 0, 0);
        sparseArray.put(area.getAreaId(), area);
        area = new UIArea(17, 20, 20, 20);
        sparseArray.put(area.getAreaId(), area);
        area = new UIArea(23, 10, 10, 10);
        sparseArray.put(area.getAreaId(), area);
        area = new UIArea(24, 0, 0, 0);
        sparseArray.put(area.getAreaId(), area);
        area = new UIArea(16, 10, 10, 10);
        sparseArray.put(area.getAreaId(), area);
        area = new UIArea(25, 0, 0, 0);
        sparseArray.put(area.getAreaId(), area);
        area = new UIArea(18, 0, 0, 0);
        sparseArray.put(area.getAreaId(), area);
        area = new UIArea(19, 10, 10, 10);
        sparseArray.put(area.getAreaId(), area);
        area = new UIArea(21, 40, 40, 40);
        sparseArray.put(area.getAreaId(), area);
        area = new UIArea(26, 0, 0, 0);
        sparseArray.put(area.getAreaId(), area);
        area = new UIArea(27, 0, 0, 0);
        sparseArray.put(area.getAreaId(), area);
        area = new UIArea(20, 20, 20, 20);
        sparseArray.put(area.getAreaId(), area);
        area = new UIArea(28, 0, 0, 0);
        sparseArray.put(area.getAreaId(), area);
        // Type 30 is the only entry built with three distinct numbers, and it has no matching
        // ShapeDeltaData registered in this class.
        area = new UIArea(30, 0, 100, 50);
        sparseArray.put(area.getAreaId(), area);
        return sparseArray;
    }
    
    /**
     * Registers five types: the first three get a 0 to 100 strength range and a 0 to 100 UI range.
     * The last two get a strength area with a third argument of 50 and a UI range from -100 to 100
     * with 0.
     */
    private void initEyeData()
    {
        // The same local is reassigned for each type, so every put must happen before the next new
        // ShapeDeltaData, or the previous object would be lost.
        AbsShapeArgs<StrengthArea, UIArea> shapeArgs = new ShapeDeltaData(11);
        shapeArgs.setArea(new StrengthArea(shapeArgs.getShapeType(), 0, 100));
        shapeArgs.setUiArea(new UIArea(shapeArgs.getShapeType(), 0, 100));
        mData.put(shapeArgs.getShapeType(), shapeArgs);
        shapeArgs = new ShapeDeltaData(12);
        shapeArgs.setArea(new StrengthArea(shapeArgs.getShapeType(), 0, 100));
        shapeArgs.setUiArea(new UIArea(shapeArgs.getShapeType(), 0, 100));
        mData.put(shapeArgs.getShapeType(), shapeArgs);
        shapeArgs = new ShapeDeltaData(13);
        shapeArgs.setArea(new StrengthArea(shapeArgs.getShapeType(), 0, 100));
        shapeArgs.setUiArea(new UIArea(shapeArgs.getShapeType(), 0, 100));
        mData.put(shapeArgs.getShapeType(), shapeArgs);
        shapeArgs = new ShapeDeltaData(15);
        shapeArgs.setArea(new StrengthArea(shapeArgs.getShapeType(), 20, 80, 50));
        shapeArgs.setUiArea(new UIArea(shapeArgs.getShapeType(), -100, 100, 0));
        mData.put(shapeArgs.getShapeType(), shapeArgs);
        shapeArgs = new ShapeDeltaData(14);
        shapeArgs.setArea(new StrengthArea(shapeArgs.getShapeType(), 20, 80, 50));
        shapeArgs.setUiArea(new UIArea(shapeArgs.getShapeType(), -100, 100, 0));
        mData.put(shapeArgs.getShapeType(), shapeArgs);
    }
    
    /**
     * Registers six types. Types 17 and 24 use one-sided ranges, with 17's strength capped at 80.
     * Types 23, 16, 25 and 18 get a third strength argument of 50 and a -100 to 100 UI range with
     * 0.
     */
    private void initNoseData()
    {
        AbsShapeArgs<StrengthArea, UIArea> shapeArgs = new ShapeDeltaData(17);
        shapeArgs.setArea(new StrengthArea(shapeArgs.getShapeType(), 0, 80));
        shapeArgs.setUiArea(new UIArea(shapeArgs.getShapeType(), 0, 100));
        mData.put(shapeArgs.getShapeType(), shapeArgs);
        shapeArgs = new ShapeDeltaData(23);
        shapeArgs.setArea(new StrengthArea(shapeArgs.getShapeType(), 30, 100, 50));
        shapeArgs.setUiArea(new UIArea(shapeArgs.getShapeType(), -100, 100, 0));
        mData.put(shapeArgs.getShapeType(), shapeArgs);
        shapeArgs = new ShapeDeltaData(24);
        shapeArgs.setArea(new StrengthArea(shapeArgs.getShapeType(), 0, 100));
        shapeArgs.setUiArea(new UIArea(shapeArgs.getShapeType(), 0, 100));
        mData.put(shapeArgs.getShapeType(), shapeArgs);
        shapeArgs = new ShapeDeltaData(16);
        shapeArgs.setArea(new StrengthArea(shapeArgs.getShapeType(), 30, 100, 50));
        shapeArgs.setUiArea(new UIArea(shapeArgs.getShapeType(), -100, 100, 0));
        mData.put(shapeArgs.getShapeType(), shapeArgs);
        shapeArgs = new ShapeDeltaData(25);
        // Type 25 is the only type in this class given an explicit radius; the others keep
        // whatever ShapeDeltaData starts with.
        shapeArgs.setRadius(34);
        shapeArgs.setArea(new StrengthArea(shapeArgs.getShapeType(), 20, 100, 50));
        shapeArgs.setUiArea(new UIArea(shapeArgs.getShapeType(), -100, 100, 0));
        mData.put(shapeArgs.getShapeType(), shapeArgs);
        shapeArgs = new ShapeDeltaData(18);
        shapeArgs.setArea(new StrengthArea(shapeArgs.getShapeType(), 20, 80, 50));
        shapeArgs.setUiArea(new UIArea(shapeArgs.getShapeType(), -100, 100, 0));
        mData.put(shapeArgs.getShapeType(), shapeArgs);
    }
    
    /**
     * Registers six types. Types 21 and 28 are one-sided at 0 to 100. Types 19, 26, 27 and 20 get
     * a third strength argument of 50 and a -100 to 100 UI range with 0, and their strength bounds
     * differ (20 to 100, 0 to 100, 20 to 80).
     */
    private void initMouthData()
    {
        AbsShapeArgs<StrengthArea, UIArea> shapeArgs = new ShapeDeltaData(19);
        shapeArgs.setArea(new StrengthArea(shapeArgs.getShapeType(), 20, 100, 50));
        shapeArgs.setUiArea(new UIArea(shapeArgs.getShapeType(), -100, 100, 0));
        mData.put(shapeArgs.getShapeType(), shapeArgs);
        shapeArgs = new ShapeDeltaData(21);
        shapeArgs.setArea(new StrengthArea(shapeArgs.getShapeType(), 0, 100));
        shapeArgs.setUiArea(new UIArea(shapeArgs.getShapeType(), 0, 100));
        mData.put(shapeArgs.getShapeType(), shapeArgs);
        shapeArgs = new ShapeDeltaData(26);
        shapeArgs.setArea(new StrengthArea(shapeArgs.getShapeType(), 0, 100, 50));
        shapeArgs.setUiArea(new UIArea(shapeArgs.getShapeType(), -100, 100, 0));
        mData.put(shapeArgs.getShapeType(), shapeArgs);
        shapeArgs = new ShapeDeltaData(27);
        shapeArgs.setArea(new StrengthArea(shapeArgs.getShapeType(), 20, 80, 50));
        shapeArgs.setUiArea(new UIArea(shapeArgs.getShapeType(), -100, 100, 0));
        mData.put(shapeArgs.getShapeType(), shapeArgs);
        shapeArgs = new ShapeDeltaData(20);
        shapeArgs.setArea(new StrengthArea(shapeArgs.getShapeType(), 20, 100, 50));
        shapeArgs.setUiArea(new UIArea(shapeArgs.getShapeType(), -100, 100, 0));
        mData.put(shapeArgs.getShapeType(), shapeArgs);
        shapeArgs = new ShapeDeltaData(28);
        shapeArgs.setArea(new StrengthArea(shapeArgs.getShapeType(), 0, 100));
        shapeArgs.setUiArea(new UIArea(shapeArgs.getShapeType(), 0, 100));
        mData.put(shapeArgs.getShapeType(), shapeArgs);
    }
    
    /**
     * Constant for this class, so the zero check in getDefaultShowData never returns null here.
     */
    @Override
    public float getDefaultShadow()
    {
        return 30;
    }
    
    @Override
    public IMakeUpShadow getDefaultShowData()
    {
        // A zero shadow means nothing to draw, so null is returned before any MakeUpShadow is
        // created.
        if (getDefaultShadow() == 0)
        {
            return null;
        }
        // Built only on the first call and reused afterwards. Its alpha is set once to 30,
        // matching getDefaultShadow, because that value cannot change.
        if (makeUpDefaultShadow == null)
        {
            makeUpDefaultShadow = new MakeUpShadow();
            makeUpDefaultShadow.shadowType = 0;
            makeUpDefaultShadow.shadowId = 1;
            makeUpDefaultShadow.shadowAlpha = 30;
            makeUpDefaultShadow.shadowRes = R.drawable.ic_makeup_shadow_native_res;
        }
        return super.getDefaultShowData();
    }
    
    /**
     * Unlike the default shadow, the nose shadow's alpha comes from getNoseShadow on every call,
     * so a value of 0 yields null and no object is built.
     */
    @Override
    public IMakeUpShadow getNoseShowData()
    {
        float alpha = getNoseShadow();
        if (alpha == 0)
        {
            return null;
        }
        // Type, id and drawable are fixed and assigned only when the field is first created.
        if (makeUpNoseShadow == null)
        {
            makeUpNoseShadow = new MakeUpShadow();
            makeUpNoseShadow.shadowType = 1;
            makeUpNoseShadow.shadowId = 1;
            makeUpNoseShadow.shadowRes = R.drawable.shape_nose_3d_10;
        }
        // Rewritten on every call, even when the object already exists, so the returned shadow
        // follows the current nose value rather than the one seen at creation.
        makeUpNoseShadow.shadowAlpha = alpha;
        return super.getNoseShowData();
    }
    
    @Override
    public void initData()
    {
        // The base setup runs first, so the entries put below are added to what it registers.
        super.initData();
        AbsShapeArgs<StrengthArea, UIArea> shapeArgs = new ShapeDeltaData(0);
        shapeArgs.setArea(new StrengthArea(shapeArgs.getShapeType(), 0, 100));
        shapeArgs.setUiArea(new UIArea(shapeArgs.getShapeType(), 0, 100));
        mData.put(shapeArgs.getShapeType(), shapeArgs);
    
        shapeArgs = new ShapeDeltaData(1);
        shapeArgs.setArea(new StrengthArea(shapeArgs.getShapeType(), 0, 100));
        shapeArgs.setUiArea(new UIArea(shapeArgs.getShapeType(), 0, 100));
        mData.put(shapeArgs.getShapeType(), shapeArgs);
    
        shapeArgs = new ShapeDeltaData(2);
        shapeArgs.setArea(new StrengthArea(shapeArgs.getShapeType(), 0, 100));
        shapeArgs.setUiArea(new UIArea(shapeArgs.getShapeType(), 0, 100));
        mData.put(shapeArgs.getShapeType(), shapeArgs);
    
        shapeArgs = new ShapeDeltaData(4);
        // Type 4's strength range stops at 80 while its UI range still spans 0 to 100, the same
        // pattern as type 5 and type 17.
        shapeArgs.setArea(new StrengthArea(shapeArgs.getShapeType(), 0, 80));
        shapeArgs.setUiArea(new UIArea(shapeArgs.getShapeType(), 0, 100));
        mData.put(shapeArgs.getShapeType(), shapeArgs);
        // Passes the factory's configs for 5 to the base class between the type 4 and type 22
        // entries.
        setSpecialData(ShapeConfigFactory.createAllConfigs(5));
        shapeArgs = new ShapeDeltaData(22);
        shapeArgs.setArea(new StrengthArea(shapeArgs.getShapeType(), 0, 100));
        shapeArgs.setUiArea(new UIArea(shapeArgs.getShapeType(), 0, 100));
        mData.put(shapeArgs.getShapeType(), shapeArgs);
        shapeArgs = new ShapeDeltaData(5);
        shapeArgs.setArea(new StrengthArea(shapeArgs.getShapeType(), 0, 80));
        shapeArgs.setUiArea(new UIArea(shapeArgs.getShapeType(), 0, 100));
        mData.put(shapeArgs.getShapeType(), shapeArgs);
        // Types 8 and 10 get a third strength argument of 50 and a -100 to 100 UI range with 0,
        // while type 9 between them stays one-sided.
        shapeArgs = new ShapeDeltaData(8);
        shapeArgs.setArea(new StrengthArea(shapeArgs.getShapeType(), 0, 100, 50));
        shapeArgs.setUiArea(new UIArea(shapeArgs.getShapeType(), -100, 100, 0));
        mData.put(shapeArgs.getShapeType(), shapeArgs);
        shapeArgs = new ShapeDeltaData(9);
        shapeArgs.setArea(new StrengthArea(shapeArgs.getShapeType(), 0, 100));
        shapeArgs.setUiArea(new UIArea(shapeArgs.getShapeType(), 0, 100));
        mData.put(shapeArgs.getShapeType(), shapeArgs);
        shapeArgs = new ShapeDeltaData(10);
        shapeArgs.setArea(new StrengthArea(shapeArgs.getShapeType(), 0, 100, 50));
        shapeArgs.setUiArea(new UIArea(shapeArgs.getShapeType(), -100, 100, 0));
        mData.put(shapeArgs.getShapeType(), shapeArgs);
        // Type 40 pairs a strength area with a third argument of 50 with a two-argument 0 to 100
        // UI area.
        shapeArgs = new ShapeDeltaData(40);
        shapeArgs.setArea(new StrengthArea(shapeArgs.getShapeType(), 0, 100, 50));
        shapeArgs.setUiArea(new UIArea(shapeArgs.getShapeType(), 0, 100));
        mData.put(shapeArgs.getShapeType(), shapeArgs);
    
        // The helpers add the eye, nose and mouth types only after the group above; each helper
        // registers distinct type numbers.
        initEyeData();
        initNoseData();
        initMouthData();
    }
    
    /**
     * Restores default values for the types listed in getDefaultUIArea.
     */
    @Override
    public void setDefault()
    {
        // The base reset runs first so the per-type values written in the loop below are the ones
        // left for those ids. Running it after the loop could overwrite them.
        super.setDefault();
        SparseArray<UIArea> defaultUIArea = getDefaultUIArea();
        // Twenty-eight entries are visited in ascending id order. For example, id 0 is written
        // with the value of UIArea(0, 38, 38, 38) and id 40 with that of UIArea(40, 70, 70, 70).
        int size = defaultUIArea.size();
        for (int i = 0; i < size; i++)
        {
            UIArea uiArea = defaultUIArea.valueAt(i);
            setArgs_Strength_Value_4_UI(uiArea.getAreaId(), uiArea.getValue());
        }
    }
}
