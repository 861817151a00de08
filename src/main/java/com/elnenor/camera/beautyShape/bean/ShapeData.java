/*
 * Holds one set of face-beauty settings as per-key strength and radius entries kept by
 * ShapeDataBase, plus an optional list of special face-shape presets. Each named getter and setter
 * reads or writes one fixed key, so a getter and its setter always agree on that key. Combined
 * getters such as getChin or getThinFace add the selected preset's value to the per-key value, and
 * the preset is picked by mSpecialFaceType. HasDiff4Data, UpdateAllDataTo and Clone compare, copy
 * and duplicate both the per-key entries and the presets, and recurse into presets that are
 * SpecialFaceArgsImpl.
 */
package com.elnenor.camera.beautyShape.bean;

import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.elnenor.gl.filter.data.makeup.IMakeUpBlusher;
import com.elnenor.gl.filter.data.makeup.IMakeUpEyeBrow;
import com.elnenor.gl.filter.data.makeup.IMakeUpLip;
import com.elnenor.gl.filter.data.makeup.IMakeUpShadow;
import com.elnenor.gl.filter.data.makeup.sub.MakeUpEyeBrow;
import com.elnenor.gl.filter.data.makeup.sub.MakeUpShadow;

import java.util.ArrayList;

public class ShapeData extends ShapeDataBase<ShapeDeltaData> implements IBeautyShapeDataImpl
{
	/**
	 * Fixed so that serialized ShapeData stays readable while fields are unchanged.
	 */
	private static final long serialVersionUID = -1672617780156970465L;

	/**
	 * Feature variants with an int code; getMaleFeatureType in this class only ever reports
	 * normal, which is -1.
	 */
	public enum FeatureType{

		normal(-1),
		male_circle(0),
		male_angular(1),;

		public int type;

		FeatureType(int type) {
			this.type = type;
		}
	}

	protected String mCode;
	protected long mSaveTime;
	/**
	 * May be null until initData or setSpecialData runs; getSpecialFace and the compare and copy
	 * methods all check for null.
	 */
	@Nullable
	protected ArrayList<FaceShapeParams> mSpecialFaceData;

	/**
	 * Marked transient, so these are not written by Java serialization and are null after
	 * deserialization; the matching getters return them as they are.
	 */
	protected transient MakeUpShadow makeUpFaceShadow;
	protected transient MakeUpShadow makeUpNoseShadow;
	protected transient MakeUpShadow makeUpDefaultShadow;
	protected transient MakeUpEyeBrow makeUpEyeBrow;


	protected IShapeDataImpl.EyeType mEyeType = IShapeDataImpl.EyeType.OvalEyes;
    /**
     * -1 means no preset is selected, because getSpecialFace returns null for type -1 and the
     * combined getters then fall back to their neutral values.
     */
    protected int mSpecialFaceType = -1;


	public ShapeData()
	{
	}

    /**
     * Returns true when any strength in this object differs from src, then when any matching
     * special preset reports a difference; src must be a ShapeData or the cast throws.
     */
    @Override
    public boolean HasDiff4Data(ShapeDataBase src) {
        ShapeData data = (ShapeData) src;

        SparseArray<ShapeDeltaData> list = getData();

        // Only keys present in this object's data are checked; a key that exists only in src is
        // never compared.
        if(list != null){
            int size = list.size();
            for (int i = 0; i < size; i++) {
                ShapeDeltaData s = list.valueAt(i);
                if(s != null){
                    float s1 = s.getStrength();
                    float s2 = data.getStrength(s.getShapeType());

                    // A pair counts as different only when the raw floats differ and their
                    // formatFloat results differ too, so differences that formatFloat hides are
                    // ignored.
                    if(s1 != s2 && formatFloat(s1) != formatFloat(s2)){
                        return true;
                    }
                }
            }
        }

        ArrayList<FaceShapeParams> list1 = getSpecialData();
        ArrayList<FaceShapeParams> list2 = data.getSpecialData();

        // Presets are compared only when both lists exist; each preset of this object is matched
        // by face type in src, and a preset with no match, or one that is not a
        // SpecialFaceArgsImpl, is skipped.
        if(list1 != null && list2 != null){
            for (FaceShapeParams p1 : list1) {
                if(p1 instanceof SpecialFaceArgsImpl){
                    FaceShapeParams p2 = data.getSpecialFace(p1.getFaceType());
                    if(p2 instanceof SpecialFaceArgsImpl){
                        if (((SpecialFaceArgsImpl) p1).HasDiff4Data((ShapeDataBase) p2)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }


    /**
     * Pushes this object's values into dst and returns dst; when dst is not a ShapeData nothing is
     * changed.
     */
    @Override
    public ShapeDataBase UpdateAllDataTo(ShapeDataBase dst) {
        if(dst instanceof ShapeData){
            ShapeData des = (ShapeData) dst;

            SparseArray<ShapeDeltaData> list = getData();
            SparseArray<ShapeDeltaData> list2 = des.getData();

            // Strengths are copied only when both sides already have entries, and radii are not
            // copied at all, so dst keeps its own radii.
            if(list2.size() > 0 && list.size() > 0){
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    ShapeDeltaData s = list.valueAt(i);

                    if(s != null) {

                        des.setStrength(s.getShapeType(), s.getStrength());
                    }
                }
            }

            // The selected preset type is copied even when the strength step was skipped.
            des.setSpecialShapeType(getSpecialShapeType());


            ArrayList<FaceShapeParams> list1 = getSpecialData();
            ArrayList<FaceShapeParams> list3 = des.getSpecialData();

            // Each preset of this object updates the preset of the same face type in dst; presets
            // missing from dst are not added.
            if(list1 != null && list1.size() > 0 && list3 != null && list3.size() > 0){
                for (FaceShapeParams p1 : list1) {
                    if(p1 instanceof SpecialFaceArgsImpl){
                        FaceShapeParams p2 = des.getSpecialFace(p1.getFaceType());
                        if(p2 instanceof SpecialFaceArgsImpl){
                            ((SpecialFaceArgsImpl) p1).UpdateAllDataTo((ShapeDataBase) p2);
                        }
                    }
                }
            }

        }

        return dst;
    }

    /**
     * Builds a copy whose per-key data and preset list are new copies, so editing the clone's
     * strengths or presets does not change this object.
     */
    @Override
	public ShapeData Clone()
	{
		ShapeData data = null;
		try
		{
			data = (ShapeData)super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			e.printStackTrace();
		}

		// If super.clone failed, a fresh object is used instead; it gets only eye type, data,
		// presets and preset type, so its code and save time stay at their defaults.
		if(data == null){
			data = new ShapeData();
		}


		data.setEyeType(mEyeType);

		data.setData(cloneData());

		data.setSpecialData(cloneSpecialFaceData());

		data.setSpecialShapeType(getSpecialShapeType());

		return data;
	}

	/**
	 * Returns a new list holding a Clone of each preset; it is never null, so a clone of an object
	 * with no preset list ends up with an empty one.
	 */
	protected ArrayList<FaceShapeParams> cloneSpecialFaceData(){
		ArrayList<FaceShapeParams> arrayList = new ArrayList<>();

		ArrayList<FaceShapeParams> list = getSpecialData();

		if(list != null){
			CloneableShapeData data;
			for (FaceShapeParams params : list) {
				// Every preset must implement CloneableShapeData or this cast throws; null entries
				// pass the cast and are then skipped.
				data = (CloneableShapeData)params;
				if(data != null) {
					arrayList.add((FaceShapeParams) data.Clone());
				}
			}
		}

		return arrayList;
	}

	@Override
	public float getBigEye()
	{
		return getStrength(11);
	}

	@Override
	public float getBigEyeRadius()
	{
		return getRadius(11);
	}

	@Override
	public IMakeUpBlusher getBlusherData()
	{
		return null;
	}

	@Override
	public float getCanthus()
	{
		return getStrength(15);
	}

	@Override
	public float getCanthusRadius()
	{
		return getRadius(15);
	}

	/**
	 * Sum of the per-key value and the preset's value, with 0 used when no preset is selected.
	 */
	@Override
	public float getCheekBones()
	{
		FaceShapeParams params = getSpecialFace();
		return getCheekBones_part() + (params != null ? params.getCheekBones() : 0F);
	}

	@Override
	public float getCheekBonesRadius()
	{
		return getRadius(9);
	}

	@Override
	public float getCheekBones_part()
	{
		return getStrength(9);
	}

	@Override
	public float getChin()
	{
		// The preset value is centred on 50: with no preset the 50 and minus 50 cancel and the
		// result is the per-key value; with part 60 and preset chin 70 the result is 60 + 70 - 50
		// = 80.
		FaceShapeParams params = getSpecialFace();
		return getChin_part() + (params != null ? params.getChin() : 50F) - 50F;
	}

	@Override
	public float getChinRadius()
	{
		return getRadius(10);
	}

	@Override
	public float getChin_part()
	{
		return getStrength(10);
	}

	@Override
	public float getClarityAlpha()
	{
		return getStrength(2);
	}

	@Override
	public String getCode()
	{
		return mCode;
	}

	/**
	 * Always 0; setDefaultShadow stores nothing, so this value cannot be changed through this
	 * class.
	 */
	@Override
	public float getDefaultShadow()
	{
		return 0;
	}

	@Override
	public IMakeUpShadow getDefaultShowData()
	{
		return makeUpDefaultShadow;
	}

	@Override
	public float getEyeBags()
	{
		return getStrength(13);
	}

	@Override
	public float getEyeBright()
	{
		return getStrength(12);
	}

	@Override
	public float getEyeBrow()
	{
		return getStrength(6);
	}

	@Override
	public IMakeUpEyeBrow getEyeBrowData()
	{
		return makeUpEyeBrow;
	}

	@Override
	public float getEyeSpan()
	{
		return getStrength(14);
	}

	@Override
	public float getEyeSpanRadius()
	{
		return getRadius(14);
	}

	@Override
	public IShapeDataImpl.EyeType getEyeType()
	{
		return mEyeType;
	}

	@Override
	public float getFaceShadow()
	{
		return getStrength(7);
	}

	@Override
	public IMakeUpShadow getFaceShowData()
	{
		return makeUpFaceShadow;
	}

	@Override
	public float getForehead()
	{
		FaceShapeParams params = getSpecialFace();
		// Same centring on 50 as getChin: part 40 with preset forehead 55 gives 40 + 55 - 50 = 45.
		return getForehead_part() + (params != null ? params.getForehead() : 50F) - 50F;
	}

	/**
	 * Constant 1 whatever is stored.
	 */
	@Override
	public float getForeheadOffset()
	{
		return 1F;
	}

	@Override
	public float getForeheadRadius()
	{
		return getRadius(8);
	}

	@Override
	public float getForehead_part()
	{
		return getStrength(8);
	}

	@Override
	public IMakeUpLip getLipData()
	{
		return null;
	}

	@Override
	public float getLittleFace()
	{
		return getStrength(4);
	}

	@Override
	public float getLittleFaceRadius()
	{
		return getRadius(4);
	}

	@Override
	public float getLowJaw()
	{
		FaceShapeParams params = getSpecialFace();
		return getLowJaw_part() + (params != null ? params.getLowJaw() : 0F);
	}

	/**
	 * getLowJawRadius and getLowJawRadius_part read the same key, so they always return the same
	 * value.
	 */
	@Override
	public float getLowJawRadius()
	{
		return getRadius(22);
	}

	@Override
	public float getLowJawRadius_part()
	{
		return getRadius(22);
	}

	@Override
	public float getLowJaw_part()
	{
		return getStrength(22);
	}

	@Override
	public float getMaleFeature() {
		return 0;
	}

	@Override
	public float getMaleFeatureRadius() {
		return 0;
	}

	/**
	 * Always the code of FeatureType.normal, returned as a float.
	 */
	@Override
	public float getMaleFeatureType() {
		return FeatureType.normal.type;
	}

	@Override
	public float getMouth()
	{
		return getStrength(19);
	}

	@Override
	public float getMouthHeight()
	{
		return getStrength(20);
	}

	@Override
	public float getMouthHeightRadius()
	{
		return getRadius(20);
	}

	@Override
	public float getMouthRadius()
	{
		return getRadius(19);
	}

	@Override
	public float getMouthThickness()
	{
		return getStrength(26);
	}

	@Override
	public float getMouthThicknessRadius()
	{
		return getRadius(26);
	}

	@Override
	public float getMouthWidth()
	{
		return getStrength(27);
	}

	@Override
	public float getMouthWidthRadius()
	{
		return getRadius(27);
	}

	@Override
	public float getNasolabial()
	{
		return getStrength(40);
	}

	@Override
	public float getNoseHeight()
	{
		return getStrength(18);
	}

	@Override
	public float getNoseHeightRadius()
	{
		return getRadius(18);
	}

	@Override
	public float getNoseRidge()
	{
		return getStrength(23);
	}

	@Override
	public float getNoseRidgeRadius()
	{
		return getRadius(23);
	}

	@Override
	public float getNoseShadow()
	{
		return getStrength(24);
	}

	@Override
	public IMakeUpShadow getNoseShowData()
	{
		return makeUpNoseShadow;
	}

	@Override
	public float getNoseTip()
	{
		return getStrength(25);
	}

	@Override
	public float getNoseTipRadius()
	{
		return getRadius(25);
	}

	@Override
	public float getNoseWing()
	{
		return getStrength(16);
	}

	@Override
	public float getNoseWingRadius()
	{
		return getRadius(16);
	}

	@Override
	public long getSaveTime()
	{
		return mSaveTime;
	}

	@Override
	public float getShaveFace()
	{
		FaceShapeParams params = getSpecialFace();
		// Adds the preset's shave value to the per-key value; with no preset the preset part is 0.
		return getShaveFace_part() + (params != null ? params.getShaveFace() : 0F);
	}

	@Override
	public float getShaveFaceRadius()
	{
		return getRadius(5);
	}

	@Override
	public float getShaveFace_part()
	{
		return getStrength(5);
	}

	@Override
	public float getShrinkNose()
	{
		return getStrength(17);
	}

	@Override
	public float getShrinkNoseRadius()
	{
		return getRadius(17);
	}

	@Override
	public float getSkinWhitening()
	{
		return getStrength(1);
	}

	@Override
	public float getSmile()
	{
		return getStrength(28);
	}

	@Override
	public float getSmileRadius()
	{
		return getRadius(28);
	}

	@Override
	public float getSmoothSkin()
	{
		return getStrength(0);
	}

	@Override
	public ArrayList<FaceShapeParams> getSpecialData()
	{
		return mSpecialFaceData;
	}

	/**
	 * Looks up the preset whose face type equals mSpecialFaceType in mSpecialFaceData.
	 */
	@Override
	public FaceShapeParams getSpecialFace()
	{
		return getSpecialFace(mSpecialFaceType);
	}


	@Override
	public int getSpecialShapeType() {
		return mSpecialFaceType;
	}

	@Override
	public float getTeethWhitening()
	{
		return getStrength(21);
	}

	@Override
	public float getThinFace()
	{
		FaceShapeParams params = getSpecialFace();
		// Adds the preset's thin-face value to the per-key value; with no preset the result is the
		// per-key value alone.
		return getThinFace_part() + (params != null ? params.getThinFace() : 0F);
	}

	@Override
	public float getThinFaceRadius()
	{
		return getRadius(3);
	}

	@Override
	public float getThinFace_part()
	{
		return getStrength(3);
	}

	/**
	 * Comes only from the selected preset and has no per-key part; 0 when no preset is selected.
	 */
	@Override
	public float getWholeFace()
	{
		FaceShapeParams params = getSpecialFace();
		return (params != null ? params.getWholeFace() : 0F);
	}

	/**
	 * Uses the preset's face radius and has no per-key radius; 0 when no preset is selected.
	 */
	@Override
	public float getWholeFaceRadius()
	{
		FaceShapeParams params = getSpecialFace();
		return (params != null ? params.getFaceRadius() : 0F);
	}

	/**
	 * Replaces any existing preset list with an empty one, dropping presets already set.
	 */
	@Override
	public void initData()
	{
		mSpecialFaceData = new ArrayList<>();
	}

	/**
	 * Compares by getValue rather than by identity and returns false when mEyeType is null.
	 */
	@Override
	public boolean isOvalEye()
	{
		return mEyeType != null && mEyeType.getValue() == IShapeDataImpl.EyeType.OvalEyes.getValue();
	}

	/**
	 * Always true.
	 */
	@Override
	public boolean isShrinkNoseTwoWay()
	{
		return true;
	}

	@Override
	public void setBigEye(float Strength)
	{
		setStrength(11, Strength);
	}

	@Override
	public void setBigEyeRadius(float Radius)
	{
		setRadius(11, Radius);
	}

	@Override
	public void setCanthus(float Strength)
	{
		setStrength(15, Strength);
	}

	@Override
	public void setCanthusRadius(float Radius)
	{
		setRadius(15, Radius);
	}

	@Override
	public void setCheekBonesRadius(float Radius)
	{
		setRadius(9, Radius);
	}

	@Override
	public void setCheekBones_part(float cheekbones)
	{
		setStrength(9, cheekbones);
	}

	@Override
	public void setChinRadius(float Radius)
	{
		setRadius(10, Radius);
	}

	@Override
	public void setChin_part(float chin)
	{
		setStrength(10, chin);
	}

	@Override
	public void setClarityAlpha(float Strength)
	{
		setStrength(2, Strength);
	}

	@Override
	public void setCode(String code)
	{
		mCode = code;
	}

	/**
	 * Does nothing in this class; values are left as they are.
	 */
	public void setDefault() {
	}

	/**
	 * Ignores its argument, so getDefaultShadow keeps returning 0.
	 */
	@Override
	public void setDefaultShadow(float defaultShadow)
	{
	}

	@Override
	public void setEyeBags(float Strength)
	{
		setStrength(13, Strength);
	}

	@Override
	public void setEyeBright(float Strength)
	{
		setStrength(12, Strength);
	}

	@Override
	public void setEyeBrow(float Strength)
	{
		setStrength(6, Strength);
	}

	@Override
	public void setEyeSpan(float Strength)
	{
		setStrength(14, Strength);
	}

	@Override
	public void setEyeSpanRadius(float Radius)
	{
		setRadius(14, Radius);
	}

	@Override
	public void setEyeType(IShapeDataImpl.EyeType eyeType)
	{
		mEyeType = eyeType;
	}

	@Override
	public void setFaceShadow(float faceShadow)
	{
		setStrength(7, faceShadow);
	}

	@Override
	public void setForeheadRadius(float Radius)
	{
		setRadius(8, Radius);
	}

	@Override
	public void setForehead_part(float forehead)
	{
		setStrength(8, forehead);
	}

	@Override
	public void setLittleFace(float value)
	{
		setStrength(4, value);
	}

	@Override
	public void setLittleFaceRadius(float Radius)
	{
		setRadius(4, Radius);
	}

	@Override
	public void setLowJawRadius_part(float radius)
	{
		setRadius(22, radius);
	}

	@Override
	public void setLowJaw_part(float value)
	{
		setStrength(22, value);
	}

	@Override
	public void setMouth(float Strength)
	{
		setStrength(19, Strength);
	}

	@Override
	public void setMouthHeight(float Strength)
	{
		setStrength(20, Strength);
	}

	@Override
	public void setMouthHeightRadius(float Radius)
	{
		setRadius(20, Radius);
	}

	@Override
	public void setMouthRadius(float Radius)
	{
		setRadius(19, Radius);
	}

	@Override
	public void setMouthThickness(float Strength)
	{
		setStrength(26, Strength);
	}

	@Override
	public void setMouthThicknessRadius(float Radius)
	{
		setRadius(26, Radius);
	}

	@Override
	public void setMouthWidth(float Strength)
	{
		setStrength(27, Strength);
	}

	@Override
	public void setMouthWidthRadius(float Radius)
	{
		setRadius(27, Radius);
	}

	@Override
	public void setNasolabial(float Strength)
	{
		setStrength(40, Strength);
	}

	@Override
	public void setNoseHeight(float Strength)
	{
		setStrength(18, Strength);
	}

	@Override
	public void setNoseHeightRadius(float Radius)
	{
		setRadius(18, Radius);
	}

	@Override
	public void setNoseRidge(float Strength)
	{
		setStrength(23, Strength);
	}

	@Override
	public void setNoseRidgeRadius(float Radius)
	{
		setRadius(23, Radius);
	}

	@Override
	public void setNoseShadow(float noseShadow)
	{
		setStrength(24, noseShadow);
	}

	@Override
	public void setNoseTip(float Strength)
	{
		setStrength(25, Strength);
	}

	@Override
	public void setNoseTipRadius(float Radius)
	{
		setRadius(25, Radius);
	}

	@Override
	public void setNoseWing(float Strength)
	{
		setStrength(16, Strength);
	}

	@Override
	public void setNoseWingRadius(float Radius)
	{
		setRadius(16, Radius);
	}

	@Override
	public void setSaveTime(long saveTime)
	{
		mSaveTime = saveTime;
	}

	@Override
	public void setShaveFaceRadius(float Radius)
	{
		setRadius(5, Radius);
	}

	@Override
	public void setShaveFace_part(float value)
	{
		setStrength(5, value);
	}

	@Override
	public void setShrinkNose(float Strength)
	{
		setStrength(17, Strength);
	}

	@Override
	public void setShrinkNoseRadius(float Radius)
	{
		setRadius(17, Radius);
	}

	@Override
	public void setSkinWhitening(float Strength)
	{
		setStrength(1, Strength);
	}

	@Override
	public void setSmile(float Strength)
	{
		setStrength(28, Strength);
	}

	@Override
	public void setSmileRadius(float Radius)
	{
		setRadius(28, Radius);
	}

	@Override
	public void setSmoothSkin(float Strength)
	{
		setStrength(0, Strength);
	}

	/**
	 * Stores the given list itself and does not copy it, so later changes to that list show
	 * through getSpecialFace and the combined getters.
	 */
	@Override
	public void setSpecialData(ArrayList<FaceShapeParams> specialFaces)
	{
		mSpecialFaceData = specialFaces;
	}

	/**
	 * Selects which preset the combined getters use; a type that matches no preset behaves like -1
	 * and the neutral values are used.
	 */
	@Override
	public void setSpecialShapeType(int specialShapeType) {
		this.mSpecialFaceType = specialShapeType;
	}

	@Override
	public void setTeethWhitening(float teethWhitening)
	{
		setStrength(21, teethWhitening);
	}

	@Override
	public void setThinFaceRadius(float Radius)
	{
		setRadius(3, Radius);
	}

	@Override
	public void setThinFace_part(float value)
	{
		setStrength(3, value);
	}

	@Override
	public FaceShapeParams getSpecialFace(int type)
	{
		return getSpecialFace(mSpecialFaceData, type);
	}

	/**
	 * Returns the first non-null preset whose face type equals type; later duplicates of the same
	 * type are never reached, and null is returned for type -1, a null list or no match.
	 */
	@Override
	public FaceShapeParams getSpecialFace(ArrayList<FaceShapeParams> faceShapeParamsList, int type)
	{
		if (type == -1)
			return null;

		if (faceShapeParamsList != null)
		{
			for (FaceShapeParams params : faceShapeParamsList)
			{
				if (params != null && params.getFaceType() == type)
					return params;
			}
		}

		return null;
	}
}
