/*
 * Holds one user's skin, face-shape and light makeup settings as public float fields and serves
 * them to the filter pipeline through the IBeautyData and IShapeData getters. newBeautyShapeBean
 * loads the saved bean from a JSON file in the app cache directory, and toWriteJson writes it back
 * there. Sliders go through getRateValueByIndex and setValueByIndex, which map each stored value
 * to a level scale (0 to 12 for one-sided features, -6 to 6 around a neutral 50 for two-sided
 * ones) and back. One-sided features rest at 0 and two-sided ones at 50, which is what setZeroData
 * sets and what isNeedBeautyFilter tests against.
 */
package com.elnenor.camera.bean;

import android.content.Context;

import com.elnenor.gl.filter.data.beauty.IBeautyData;
import com.elnenor.gl.filter.data.makeup.IMakeUpBlusher;
import com.elnenor.gl.filter.data.makeup.IMakeUpEyeBrow;
import com.elnenor.gl.filter.data.makeup.IMakeUpLip;
import com.elnenor.gl.filter.data.makeup.IMakeUpShadow;
import com.elnenor.gl.filter.data.makeup.sub.MakeUpEyeBrow;
import com.elnenor.gl.filter.data.makeup.sub.MakeUpShadow;
import com.elnenor.gl.filter.data.shape.IShapeData;
import com.elnenor.mancameramini.R;
import com.elnenor.utils.ApiConfig;
import com.elnenor.utils.JsonFileUtils;

import album2.ImageUtils2;

import java.io.Serializable;

import app.beauty3.FaceDeformer;

/**
 * 美型
 */
public class BeautyShapeBean implements IBeautyData, IShapeData, Cloneable, Serializable {
    /**
     * Fixed so Java serialization keeps accepting data written by this class while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    //美肤
    public float clean = 0.75f;//干净
    /**
     * The constructor runs setZeroData, which overwrites most of these initial values (thinFace
     * 15.6 becomes 0, for example). Only the radius fields and nasolabial keep the values written
     * here.
     */
    public float color = 0.5f;//美白
    public float sharpen = 20f;//锐化
    //大眼-椭圆
    public boolean isOvalEye = true;
    /**
     * Passed out through getBigEyeRadius and as ovalBigEyeRadius in getShapeData. Neither preset
     * resets it, and equals does not compare it.
     */
    public float bigEyeRadius = 52;
    //大眼
    public float bigEye = 0;
    //小鼻-区域
    public float shrinkNoseRadius = 0;
    //小鼻
    public float shrinkNose = 0;
    //嘴巴缩放-区域
    public float mouthRadius = 0;
    //嘴巴缩放
    public float mouth = 50;
    //下巴-区域
    public float chinRadius = 50;
    //下巴
    public float chin = 50;
    //瘦脸-区域
    public float thinFaceRadius = 13.3f;
    //瘦脸
    public float thinFace = 15.6f;
    //削脸-区域
    public float shavedFaceRadius = 50;
    //削脸
    public float shavedFace = 5.7f;
    //小脸-区域
    public float littleFaceRadius = 0;
    //小脸
    public float littleFace = 0;
    //嘴巴高度-区域
    public float mouthHeightRadius = 0;
    //嘴巴高度
    public float mouthHeight = 50;
    //额头-区域
    public float foreheadRadius = 0;
    //额头
    public float forehead = 50;
    //眼角-区域
    public float canthusRadius = 0;
    //眼角
    public float canthus = 50;
    //眼距-区域
    public float eysSpanRadius = 0;
    //眼距
    public float eysSpan = 50;
    //鼻翼-区域
    public float noseWingRadius = 0;
    //鼻翼
    public float noseWing = 50;
    //鼻子高度-区域
    public float noseHeightRadius = 0;
    //鼻子高度
    public float noseHeight = 50;
    //颧骨-区域
    public float cheekBonesRadius = 0;
    //颧骨
    public float cheekBones = 0;

    /**
     * These three use a 0 to 100 scale, where level 12 in setValueByIndex maps to 100.
     */
    public float beautifulTeeth = 25;//美牙
    public float eyeBags = 0;//卧蚕
    public float eyeBright = 0;//亮眼

    //美妆
    public float nasolabial = 0;//鼻唇沟
    /**
     * A value of 0 makes the matching makeup getter return null. Any other value becomes the
     * makeup object's alpha.
     */
    public float eyeBrowAlpha = 0;//眉毛
    public float faceShadowAlpha = 0;//鼻影

    /**
     * Built lazily by getEyeBrowData and getFaceShowData and then reused. Being transient, Java
     * serialization leaves them out, and the getters rebuild them when needed.
     */
    private transient MakeUpEyeBrow makeUpEyeBrow;
    private transient MakeUpShadow makeUpShadow;

    /**
     * Filled in by toWriteJson with the app version name and the save time in milliseconds just
     * before writing.
     */
    public String code;
    public long saveTime;

    /**
     * Starts every new bean at the neutral preset: skin effects off and each shape feature at its
     * resting value.
     */
    public BeautyShapeBean() {
        setZeroData();
    }

    /**
     * Both newBeautyShapeBean and toWriteJson use this cache-directory path. Android may clear the
     * cache, in which case the next load falls back to the natural preset.
     */
    public static String getPath(Context context) {
        return context.getCacheDir() + "/beautyShape.txt";
    }

    /**
     * readJson gets a blank bean as a template. If it returns null, such as when no file exists
     * yet, the caller gets a fresh bean set to the natural preset rather than the zero preset.
     */
    public static BeautyShapeBean newBeautyShapeBean(Context context) {
        String path = getPath(context);
        BeautyShapeBean beautyShapeBean = new BeautyShapeBean();
        BeautyShapeBean bean = (BeautyShapeBean) JsonFileUtils.readJson(path, beautyShapeBean);
        if (bean == null) {
            bean = new BeautyShapeBean();
            bean.setNaturalData();
        }
        return bean;
    }

    /**
     * Compares the level fields with exact float equality and ignores the radius fields,
     * isOvalEye, nasolabial, code and saveTime. The parameter must not be null. Because the
     * parameter type is BeautyShapeBean, this overloads Object.equals rather than overriding it.
     */
    public boolean equals(BeautyShapeBean bean) {
        return bean.clean == clean && bean.color == color && bean.sharpen == sharpen
                && bean.bigEye == bigEye
                && bean.shrinkNose == shrinkNose
                && bean.mouth == mouth
                && bean.chin == chin
                && bean.thinFace == thinFace
                && bean.shavedFace == shavedFace
                && bean.littleFace == littleFace
                && bean.mouthHeight == mouthHeight
                && bean.forehead == forehead
                && bean.canthus == canthus
                && bean.eysSpan == eysSpan
                && bean.noseWing == noseWing
                && bean.noseHeight == noseHeight
                && bean.cheekBones == cheekBones
                && bean.beautifulTeeth == beautifulTeeth
                && bean.eyeBags == eyeBags
                && bean.eyeBright == eyeBright
                && bean.eyeBrowAlpha == eyeBrowAlpha
                && bean.faceShadowAlpha == faceShadowAlpha;
    }


    /**
     * 获取美肤程度
     */
    @Override
    public float getSmoothSkin() {
        return clean;
    }

    /**
     * 获取美白程度
     */
    @Override
    public float getSkinWhitening() {
        return color;
    }

    /**
     * 获取清晰程度
     */
    @Override
    public float getClarityAlpha() {
        return sharpen;
    }

    /**
     * 获取大眼程度
     */
    @Override
    public float getBigEye() {
        return bigEye;
    }

    /**
     * 获取大眼区域大小
     */
    @Override
    public float getBigEyeRadius() {
        return bigEyeRadius;
    }

    /**
     * 获取大眼是否为椭圆
     */
    @Override
    public boolean isOvalEye() {
        return isOvalEye;
    }

    /**
     * Whole face, low jaw, smile and the male features have no backing field. Their getters return
     * fixed constants, so those effects are fed 0.
     */
    @Override
    public float getWholeFace() {
        return 0;
    }

    @Override
    public float getWholeFaceRadius() {
        return 0;
    }

    /**
     * 获取瘦脸程度
     */
    @Override
    public float getThinFace() {
        return thinFace;
    }

    /**
     * 获取瘦脸区域大小
     */
    @Override
    public float getThinFaceRadius() {
        return thinFaceRadius;
    }

    /**
     * 获取颧骨程度
     */
    @Override
    public float getCheekBones() {
        return cheekBones;
    }

    /**
     * 获取颧骨区域大小
     */
    @Override
    public float getCheekBonesRadius() {
        return cheekBonesRadius;
    }

    @Override
    public float getLowJaw() {
        return 0;
    }

    @Override
    public float getLowJawRadius() {
        return 0;
    }

    @Override
    public float getSmile() {
        return 0;
    }

    @Override
    public float getSmileRadius() {
        return 0;
    }

    /**
     * 获取小鼻程度
     */
    @Override
    public float getShrinkNose() {
        return shrinkNose;
    }

    /**
     * 获取小鼻区域大小
     */
    @Override
    public float getShrinkNoseRadius() {
        return shrinkNoseRadius;
    }

    /**
     * 小鼻的放大缩小是否分两次计算
     */
    @Override
    public boolean isShrinkNoseTwoWay() {
        // Returns true unconditionally, with no field to change it.
        return true;
    }

    /**
     * 获取鼻梁程度
     */
    @Override
    public float getNoseRidge() {
        // Nose ridge, nose tip, mouth width and mouth thickness have no field here. Their degree
        // getters return 50, the same resting value two-sided features get in setZeroData, and
        // their radius getters return 0.
        return 50;
    }

    /**
     * 获取鼻梁区域大小
     */
    @Override
    public float getNoseRidgeRadius() {
        return 0;
    }

    /**
     * 获取鼻头程度
     */
    @Override
    public float getNoseTip() {
        return 50;
    }

    /**
     * 获取鼻头区域大小
     */
    @Override
    public float getNoseTipRadius() {
        return 0;
    }

    /**
     * 获取鼻翼程度
     */
    @Override
    public float getNoseWing() {
        return noseWing;
    }

    /**
     * 获取鼻翼区域大小
     */
    @Override
    public float getNoseWingRadius() {
        return noseWingRadius;
    }

    /**
     * 获取鼻高程度
     */
    @Override
    public float getNoseHeight() {
        return noseHeight;
    }

    /**
     * 获取鼻高区域大小
     */
    @Override
    public float getNoseHeightRadius() {
        return noseHeightRadius;
    }

    /**
     * 获取鼻影程度
     */
    public float getFaceShadow() {
        return faceShadowAlpha;
    }

    /**
     * 获取眉毛程度
     */
    public float getEyeBrow() {
        return eyeBrowAlpha;
    }

    /**
     * 获取小脸程度
     */
    @Override
    public float getLittleFace() {
        return littleFace;
    }

    /**
     * 获取小脸区域大小
     */
    @Override
    public float getLittleFaceRadius() {
        return littleFaceRadius;
    }

    /**
     * 获取削脸程度
     */
    @Override
    public float getShaveFace() {
        return shavedFace;
    }

    /**
     * 获取削脸区域大小
     */
    @Override
    public float getShaveFaceRadius() {
        return shavedFaceRadius;
    }

    /**
     * 获取下巴程度
     */
    @Override
    public float getChin() {
        return chin;
    }

    /**
     * 获取下巴区域大小
     */
    @Override
    public float getChinRadius() {
        return chinRadius;
    }

    /**
     * 获取额头偏移
     */
    @Override
    public float getForeheadOffset() {
        return -1;
    }

    /**
     * 获取额头程度
     */
    @Override
    public float getForehead() {
        return forehead;
    }

    /**
     * 获取额头区域大小
     */
    @Override
    public float getForeheadRadius() {
        return foreheadRadius;
    }

    /**
     * 获取嘴形程度
     */
    @Override
    public float getMouth() {
        return mouth;
    }

    /**
     * 获取嘴形区域大小
     */
    @Override
    public float getMouthRadius() {
        return mouthRadius;
    }

    /**
     * 获取嘴形宽度
     */
    @Override
    public float getMouthWidth() {
        return 50;
    }

    /**
     * 获取嘴形宽度区域大小
     */
    @Override
    public float getMouthWidthRadius() {
        return 0;
    }

    /**
     * 获取嘴形厚度
     */
    @Override
    public float getMouthThickness() {
        return 50;
    }

    /**
     * 获取嘴形厚度区域大小
     */
    @Override
    public float getMouthThicknessRadius() {
        return 0;
    }

    /**
     * 获取嘴形高度
     */
    @Override
    public float getMouthHeight() {
        return mouthHeight;
    }

    /**
     * 获取嘴形高度区域大小
     */
    @Override
    public float getMouthHeightRadius() {
        return mouthHeightRadius;
    }

    /**
     * 获取眼角上扬程度
     */
    @Override
    public float getCanthus() {
        return canthus;
    }

    /**
     * 获取眼角上扬区域大小
     */
    @Override
    public float getCanthusRadius() {
        return canthusRadius;
    }

    /**
     * 获取眼距程度
     */
    @Override
    public float getEyeSpan() {
        return eysSpan;
    }

    /**
     * 获取眼距区域大小
     */
    @Override
    public float getEyeSpanRadius() {
        return eysSpanRadius;
    }

    @Override
    public float getMaleFeature() {
        return 0;
    }

    @Override
    public float getMaleFeatureRadius() {
        return 0;
    }

    @Override
    public float getMaleFeatureType() {
        return -1;
    }

    /**
     * 获取美齿程度
     */
    @Override
    public float getTeethWhitening() {
        return beautifulTeeth;
    }

    /**
     * 获取卧蚕程度
     */
    @Override
    public float getEyeBags() {
        return eyeBags;
    }

    /**
     * 获取亮眼程度
     */
    @Override
    public float getEyeBright() {
        return eyeBright;
    }

    /**
     * 获取鼻唇沟程度
     */
    @Override
    public float getNasolabial() {
        return nasolabial;
    }

    /**
     * 获取鼻影数据
     */
    @Override
    public IMakeUpShadow getNoseShowData() {
        // Returns null, so the nose-shadow slot stays empty. The single shadow setting,
        // faceShadowAlpha, is served by getFaceShowData instead.
        return null;
    }

    /**
     * 获取鼻影数据
     */
    @Override
    public IMakeUpShadow getFaceShowData() {
        // Alpha 0 means no shadow layer at all. On first use a MakeUpShadow is created with a
        // fixed type, id and drawable. After that the same object is returned with its alpha
        // refreshed, so a caller still holding an earlier result sees the new alpha.
        if (faceShadowAlpha == 0) return null;
        if (makeUpShadow == null) {
            makeUpShadow = new MakeUpShadow();
            makeUpShadow.shadowType = 2;
            makeUpShadow.shadowId = 1;
            makeUpShadow.shadowRes = R.drawable.ic_makeup_shadow_1_res;
        }
        makeUpShadow.shadowAlpha = faceShadowAlpha;
        return makeUpShadow;
    }

    /**
     * 获取默认投影数据
     */
    @Override
    public IMakeUpShadow getDefaultShowData() {
        return null;
    }

    /**
     * 获取腮红数据
     */
    @Override
    public IMakeUpBlusher getBlusherData() {
        return null;
    }

    /**
     * 获取眉毛数据
     */
    @Override
    public IMakeUpEyeBrow getEyeBrowData() {
        // Same pattern as getFaceShowData: null at alpha 0, otherwise one cached MakeUpEyeBrow
        // with a fixed drawable whose alpha is updated on every call.
        if (eyeBrowAlpha == 0) return null;
        if (makeUpEyeBrow == null) {
            makeUpEyeBrow = new MakeUpEyeBrow();
            makeUpEyeBrow.mEyeBrowColor = R.drawable.ic_makeup_eye_brow_deep_res;
        }
        makeUpEyeBrow.mEyeBrowAlpha = eyeBrowAlpha;
        return makeUpEyeBrow;
    }

    @Override
    public IMakeUpLip getLipData() {
        return null;
    }

    /**
     * 获取美型数据
     */
    @Deprecated
    public FaceDeformer.DeformParams getShapeData() {
        // Builds a new DeformParams on each call. It copies only some fields: the skin values and
        // most radius fields (mouth, nose, forehead, canthus, eye span) are not copied.
        FaceDeformer.DeformParams params = new FaceDeformer.DeformParams();
        params.ovalBigEyeRadius = bigEyeRadius;
        params.ovalBigEye = bigEye;
        params.shavedFaceRadius = shavedFaceRadius;
        params.shavedFace = shavedFace;
        params.thinFaceRadius = thinFaceRadius;
        params.thinFace = thinFace;
        params.littleFaceRadius = littleFaceRadius;
        params.littleFace = littleFace;
        params.mouth = mouth;
        params.mouthHeight = mouthHeight;
        params.eyeSpan = eysSpan;
        params.canthus = canthus;
        params.forehead = forehead;
        params.cheekBonesRadius = cheekBonesRadius;
        params.cheekBones = cheekBones;
        params.shrinkNose = shrinkNose;
        params.noseWing = noseWing;
        params.noseHeight = noseHeight;

        params.chinRadius = chinRadius;
        params.chin = chin;
        return params;
    }

    /**
     * 获取值在12等级中的数据。传参数：0干净、1美白、2清晰、3瘦、4小、5削、6眉、7影、8额、9颧、10下巴、
     * 11大、12亮、13卧蚕、14眼距、15眼角、16鼻翼、17小鼻、18鼻高、19嘴巴、20嘴长、21美齿、40鼻唇沟
     */
    public float getRateValueByIndex(int index) {
        // One-sided features scale linearly from 0 to their maximum, e.g. thinFace 15 gives
        // 15/60*12 = 3 and clean 0.5 gives 0.5*8 = 4. Two-sided features put 50 at level 0. Above
        // 50 they usually reach 6 at 80, and below 50 they reach -6 at 20, e.g. chin 35 gives
        // (35-20)/30*6-6 = -3. Forehead spans 0 to 100 instead, so 25 gives -3. shrinkNose tops
        // out at level 6. An unlisted index yields roundFloat of 0. Every result passes through
        // ImageUtils2.roundFloat with 1.
        float rate = 0;
        switch (index) {
            case 0:
                rate = clean * 8;
                break;
            case 1:
                rate = color * 6;
                break;
            case 2:
                rate = sharpen / 100 * 12;
                break;
            case 3:
                rate = thinFace / 60 * 12;
                break;
            case 4:
                rate = littleFace / 70 * 12;
                break;
            case 5:
                rate = shavedFace / 60 * 12;
                break;
            case 6:
                rate = eyeBrowAlpha / 100 * 12;
                break;
            case 7:
                rate = faceShadowAlpha / 100 * 12;
                break;
            case 8:
                // The two branches meet at forehead 50, which gives level 0 either way, so the
                // scale has no jump.
                if (forehead >= 50) {
                    rate = (forehead - 50) / 50 * 6;
                } else {
                    rate = forehead / 50 * 6 - 6;
                }
                break;
            case 9:
                rate = cheekBones / 80 * 12;
                break;
            case 10:
                if (chin >= 50) {
                    rate = (chin - 50) / 30 * 6;
                } else {
                    rate = (chin - 20) / 30 * 6 - 6;
                }
                break;
            case 11:
                rate = bigEye / 60 * 12;
                break;
            case 12:
                rate = eyeBright / 100 * 12;
                break;
            case 13:
                rate = eyeBags / 100 * 12;
                break;
            case 14:
                if (eysSpan >= 50) {
                    rate = (eysSpan - 50) / 30 * 6;
                } else {
                    rate = (eysSpan - 20) / 30 * 6 - 6;
                }
                break;
            case 15:
                if (canthus >= 50) {
                    rate = (canthus - 50) / 30 * 6;
                } else {
                    rate = (canthus - 20) / 30 * 6 - 6;
                }
                break;
            case 16:
                // noseWing is uneven. Above 50 it divides by 50, so 100 gives level 6. Below 50 it
                // divides by 30, so 20 gives level -6.
                if (noseWing >= 50) {
                    rate = (noseWing - 50) / 50 * 6;
                } else {
                    rate = (noseWing - 20) / 30 * 6 - 6;
                }
                break;
            case 17:
                // The full scale here is 6, not 12, so shrinkNose 60 gives level 6.
                rate = shrinkNose / 60 * 6;
                break;
            case 18:
                if (noseHeight >= 50) {
                    rate = (noseHeight - 50) / 30 * 6;
                } else {
                    rate = (noseHeight - 20) / 30 * 6 - 6;
                }
                break;
            case 19:
                if (mouth >= 50) {
                    rate = (mouth - 50) / 30 * 6;
                } else {
                    rate = (mouth - 20) / 30 * 6 - 6;
                }
                break;
            case 20:
                if (mouthHeight >= 50) {
                    rate = (mouthHeight - 50) / 30 * 6;
                } else {
                    rate = (mouthHeight - 20) / 30 * 6 - 6;
                }
                break;
            case 21:
                rate = beautifulTeeth / 100 * 12;
                break;
            case 40:
                rate = nasolabial / 100 * 12;
                break;
        }
        return ImageUtils2.roundFloat(rate, 1);
    }

    /**
     * 设置值在12等级中的数据。传参数：0干净、1美白、2清晰、3瘦、4小、5削、6眉、7影、8额、9颧、10下巴、
     * 11大、12亮、13卧蚕、14眼距、15眼角、16鼻翼、17小鼻、18鼻高、19嘴巴、20嘴长、21美齿、40鼻唇沟
     */
    public void setValueByIndex(float rate, int index) {
        // Each case is the inverse of getRateValueByIndex. For example, chin at level -3 gives
        // (3/6)*30+20 = 35, and noseWing at level 3 gives 3/6*50+50 = 75, both of which map back
        // to the same levels. Level 0 takes the non-negative branch, so two-sided features land on
        // 50. Input is not clamped, so chin at level 8 becomes 90. An unlisted index changes
        // nothing.
        switch (index) {
            case 0:
                clean = rate / 8;
                break;
            case 1:
                color = rate / 6;
                break;
            case 2:
                sharpen = rate / 12 * 100;
                break;
            case 3:
                thinFace = rate / 12 * 60;
                break;
            case 4:
                littleFace = rate / 12 * 70;
                break;
            case 5:
                shavedFace = rate / 12 * 60;
                break;
            case 6:
                eyeBrowAlpha = rate / 12 * 100;
                break;
            case 7:
                faceShadowAlpha = rate / 12 * 100;
                break;
            case 8:
                // The check must use rate < 0 so level 0 falls through to the upper branch and
                // yields 50. The lower formula would give 50 as well here, but for chin-style
                // features it gives 50 only through that same branch.
                if (rate < 0) {
                    forehead = (rate + 6) / 6 * 50;
                } else {
                    forehead = rate / 6 * 50 + 50;
                }
                break;
            case 9:
                cheekBones = rate / 12 * 80;
                break;
            case 10:
                if (rate < 0) {
                    chin = (rate + 6) / 6 * 30 + 20;
                } else {
                    chin = rate / 6 * 30 + 50;
                }
                break;
            case 11:
                bigEye = rate / 12 * 60;
                break;
            case 12:
                eyeBright = rate / 12 * 100;
                break;
            case 13:
                eyeBags = rate / 12 * 100;
                break;
            case 14:
                if (rate < 0) {
                    eysSpan = (rate + 6) / 6 * 30 + 20;
                } else {
                    eysSpan = rate / 6 * 30 + 50;
                }
                break;
            case 15:
                if (rate < 0) {
                    canthus = (rate + 6) / 6 * 30 + 20;
                } else {
                    canthus = rate / 6 * 30 + 50;
                }
                break;
            case 16:
                if (rate < 0) {
                    noseWing = (rate + 6) / 6 * 30 + 20;
                } else {
                    noseWing = rate / 6 * 50 + 50;
                }
                break;
            case 17:
                // Multiplies by 60/6, matching the level-6 full scale used for this index in
                // getRateValueByIndex.
                shrinkNose = rate / 6 * 60;
                break;
            case 18:
                if (rate < 0) {
                    noseHeight = (rate + 6) / 6 * 30 + 20;
                } else {
                    noseHeight = rate / 6 * 30 + 50;
                }
                break;
            case 19:
                if (rate < 0) {
                    mouth = (rate + 6) / 6 * 30 + 20;
                } else {
                    mouth = rate / 6 * 30 + 50;
                }
                break;
            case 20:
                if (rate < 0) {
                    mouthHeight = (rate + 6) / 6 * 30 + 20;
                } else {
                    mouthHeight = rate / 6 * 30 + 50;
                }
                break;
            case 21:
                beautifulTeeth = rate / 12 * 100;
                break;
            case 40:
                nasolabial = rate / 12 * 100;
                break;
        }
    }

    /**
     * Sets every level field that isNeedBeautyFilter checks to its resting value, so that method
     * returns false afterwards. Radius fields, nasolabial, code and saveTime are left as they
     * were.
     */
    public void setZeroData() {
        clean = 0;
        color = 0;
        sharpen = 0;
        isOvalEye = true;
        bigEye = 0;
        cheekBones = 0;
        forehead = 50;
        shrinkNose = 0;
        mouth = 50;
        chin = 50;
        shavedFace = 0;
        thinFace = 0;
        littleFace = 0;
        canthus = 50;
        eysSpan = 50;
        mouthHeight = 50;
        noseWing = 50;
        noseHeight = 50;
        beautifulTeeth = 0;
        eyeBags = 0;
        eyeBright = 0;
        eyeBrowAlpha = 0;
        faceShadowAlpha = 0;
    }

    /**
     * In slider levels this preset is roughly clean 4, whitening 2, sharpness 4, thin face 3,
     * little face 3, teeth 3, eye bags 6 and bright eyes 6. Because thinFace is nonzero,
     * isNeedBeautyFilter returns true.
     */
    public void setNaturalData() {
        clean = 0.5f;
        color = 0.33f;
        sharpen = 33;
        isOvalEye = true;
        bigEye = 0;
        cheekBones = 0;
        forehead = 50;
        shrinkNose = 0;
        mouth = 50;
        chin = 50;
        shavedFace = 0;
        thinFace = 15;
        littleFace = 17.5f;
        canthus = 50;
        eysSpan = 50;
        mouthHeight = 50;
        noseWing = 50;
        noseHeight = 50;
        beautifulTeeth = 25;
        eyeBags = 50;
        eyeBright = 50;
        eyeBrowAlpha = 0;
        faceShadowAlpha = 0;
    }

    /**
     * Stamps code and saveTime first so the written file carries them. It then writes the whole
     * bean to the same path newBeautyShapeBean reads.
     */
    public void toWriteJson(Context context) {
        code = ApiConfig.getVersionName(context);
        saveTime=System.currentTimeMillis();
        JsonFileUtils.writeJson(getPath(context), this);
    }

    /**
     * Tests only the shape and makeup fields against their resting values (0 or 50). Skin
     * smoothing, whitening, sharpness, teeth and nasolabial never make it return true.
     */
    public boolean isNeedBeautyFilter() {
        return bigEye != 0 || shrinkNose != 0 || mouth != 50 || chin != 50 || thinFace != 0
                || shavedFace != 0 || littleFace != 0 || mouthHeight != 50 || forehead != 50
                || canthus != 50 || eysSpan != 50 || noseWing != 50 || noseHeight != 50
                || cheekBones != 0 || eyeBags != 0 || eyeBright != 0 || eyeBrowAlpha != 0
                || faceShadowAlpha != 0;
    }

    /**
     * Object.clone copies fields one by one, so the clone shares the cached makeup objects with
     * the original, and either bean's getters update the same alpha. Since the class implements
     * Cloneable, the catch is not expected to run. If it did, the method would return null.
     */
    @Override
    public BeautyShapeBean clone() {
        BeautyShapeBean beauty = null;
        try {
            beauty = (BeautyShapeBean) super.clone();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return beauty;
    }
}
