/*
 * Loads and saves face-shape and beauty settings as a JSON file whose top-level object holds a
 * "version" number and a "data" array of per-profile objects. Loading reads the file and builds a
 * ShapeDataMale or ShapeDataFemale for each array entry, then fills its fields from optional keys.
 * Each entry can carry a list of special face types, and each of those holds adjustable areas
 * keyed by shape type. Saving walks the same structure in reverse, using paired name-to-id and
 * id-to-name tables so the same key strings are used in both directions. saveShapeFromBean
 * converts slider values from a bean into the ShapeData before handing it to the save path.
 */
package com.elnenor.camera.beautyShape.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.elnenor.camera.bean.BeautyShapeBean;

import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import util2.FileUtil;

/**
 * Stateless helper made only of static methods. Parsing and saving must use the same key strings
 * for a value to survive a save and reload.
 */
public class BeautyShapeJsonHelper {


    /**
     * 解析
     */
    public static ArrayList<IBeautyShapeDataImpl> loadShapeDataList(Context context, String rootDir, int rootDirLivePhoto) {
        // A null result from the read is passed on as a null return, so callers can tell a missing
        // or unreadable file apart from a file that parsed to an empty list.
        byte[] bytes = FileUtil.readFile(rootDir);
        if (bytes != null) {
            ArrayList<IBeautyShapeDataImpl> dataList = new ArrayList<>();
            try {
                // Decodes with the platform default charset, which matches the getBytes() call
                // used when saving.
                String srcStr = new String(bytes);
                JSONObject json = new JSONObject(srcStr);
                // An empty top-level object, or one without a "data" key, gives an empty list
                // rather than null.
                if (json.length() > 0) {
                    if (json.has("version")) {
                        json.getInt("version");
                    }
                    if (json.has("data")) {
                        JSONArray array = json.getJSONArray("data");
                        if (array != null) {
                            // Elements of "data" that are not JSON objects are skipped silently,
                            // so the list can be shorter than the array.
                            for (int i = 0; i < array.length(); i++) {
                                Object object = array.get(i);
                                if (object instanceof JSONObject) {
                                    JSONObject subObj = (JSONObject) object;
                                    // If any entry throws while being read, the catch below ends
                                    // the loop. Entries already added stay in the list, and later
                                    // ones are lost.
                                    dataList.add(parseShapeData(subObj));
                                }
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // Once the file has been read, the list is returned even when parsing failed part way,
            // so it may be empty or partial.
            return dataList;
        }
        return null;
    }

    /**
     * Builds one profile from a "data" entry. Every key is optional; a missing key leaves that
     * field at whatever the newly built object starts with. JSON numbers are read as double and
     * narrowed to float. Returns null only when the input is null, because the object is created
     * before any key that could fail is read.
     */
    private static IBeautyShapeDataImpl parseShapeData(JSONObject jsonObject) {
        ShapeData shapeData = null;
        if (jsonObject != null) {
            try {
                boolean isMaleShape = false;
                if (jsonObject.has("is_male_mode_data")) {
                    isMaleShape = jsonObject.getBoolean("is_male_mode_data");
                }
                // The gender flag picks the concrete class and also decides which shadow keys are
                // read further down. A missing flag means female.
                if (isMaleShape)
                    shapeData = new ShapeDataMale();
                else
                    shapeData = new ShapeDataFemale();
                // Only the two known EyeType values are applied. Any other number leaves the eye
                // type as the new object set it.
                if (jsonObject.has("eyes_type")) {
                    int type = jsonObject.getInt("eyes_type");
                    if (type == IShapeDataImpl.EyeType.CircleEyes.getValue()) {
                        shapeData.setEyeType(IShapeDataImpl.EyeType.CircleEyes);
                    } else if (type == IShapeDataImpl.EyeType.OvalEyes.getValue()) {
                        shapeData.setEyeType(IShapeDataImpl.EyeType.OvalEyes);
                    }
                }
                if (jsonObject.has("special_face_type")) {
                    shapeData.setSpecialShapeType(jsonObject.getInt("special_face_type"));
                }
                // Each feature is stored as a strength key plus a matching "_radius" key. The save
                // method writes the same pairs, so any new field needs to be added in both places.
                if (jsonObject.has("bigEye")) {
                    shapeData.setBigEye((float) jsonObject.getDouble("bigEye"));
                }
                if (jsonObject.has("bigEye_radius")) {
                    shapeData.setBigEyeRadius((float) jsonObject.getDouble("bigEye_radius"));
                }
                if (jsonObject.has("chin")) {
                    shapeData.setChin_part((float) jsonObject.getDouble("chin"));
                }
                if (jsonObject.has("chin_radius")) {
                    shapeData.setChinRadius((float) jsonObject.getDouble("chin_radius"));
                }
                if (jsonObject.has("littleFace")) {
                    shapeData.setLittleFace((float) jsonObject.getDouble("littleFace"));
                }
                if (jsonObject.has("littleFace_radius")) {
                    shapeData.setLittleFaceRadius((float) jsonObject.getDouble("littleFace_radius"));
                }
                if (jsonObject.has("mouth")) {
                    shapeData.setMouth((float) jsonObject.getDouble("mouth"));
                }
                if (jsonObject.has("mouth_radius")) {
                    shapeData.setMouthRadius((float) jsonObject.getDouble("mouth_radius"));
                }
                if (jsonObject.has("shavedFace")) {
                    shapeData.setShaveFace_part((float) jsonObject.getDouble("shavedFace"));
                }
                if (jsonObject.has("shavedFace_radius")) {
                    shapeData.setShaveFaceRadius((float) jsonObject.getDouble("shavedFace_radius"));
                }
                if (jsonObject.has("shrinkNose")) {
                    shapeData.setShrinkNose((float) jsonObject.getDouble("shrinkNose"));
                }
                if (jsonObject.has("shrinkNose_radius")) {
                    shapeData.setShrinkNoseRadius((float) jsonObject.getDouble("shrinkNose_radius"));
                }
                if (jsonObject.has("thinFace")) {
                    shapeData.setThinFace_part((float) jsonObject.getDouble("thinFace"));
                }
                if (jsonObject.has("thinFace_radius")) {
                    shapeData.setThinFaceRadius((float) jsonObject.getDouble("thinFace_radius"));
                }
                if (jsonObject.has("forehead")) {
                    shapeData.setForehead_part((float) jsonObject.getDouble("forehead"));
                }
                if (jsonObject.has("forehead_radius")) {
                    shapeData.setForeheadRadius((float) jsonObject.getDouble("forehead_radius"));
                }
                if (jsonObject.has("cheekbones")) {
                    shapeData.setCheekBones_part((float) jsonObject.getDouble("cheekbones"));
                }
                if (jsonObject.has("cheekbones_radius")) {
                    shapeData.setCheekBonesRadius((float) jsonObject.getDouble("cheekbones_radius"));
                }
                if (jsonObject.has("canthus")) {
                    shapeData.setCanthus((float) jsonObject.getDouble("canthus"));
                }
                if (jsonObject.has("canthus_radius")) {
                    shapeData.setCanthusRadius((float) jsonObject.getDouble("canthus_radius"));
                }
                if (jsonObject.has("eyeSpan")) {
                    shapeData.setEyeSpan((float) jsonObject.getDouble("eyeSpan"));
                }
                if (jsonObject.has("eyeSpan_radius")) {
                    shapeData.setEyeSpanRadius((float) jsonObject.getDouble("eyeSpan_radius"));
                }
                if (jsonObject.has("noseWing")) {
                    shapeData.setNoseWing((float) jsonObject.getDouble("noseWing"));
                }
                if (jsonObject.has("noseWing_radius")) {
                    shapeData.setNoseWingRadius((float) jsonObject.getDouble("noseWing_radius"));
                }
                if (jsonObject.has("noseHeight")) {
                    shapeData.setNoseHeight((float) jsonObject.getDouble("noseHeight"));
                }
                if (jsonObject.has("noseHeight_radius")) {
                    shapeData.setNoseHeightRadius((float) jsonObject.getDouble("noseHeight_radius"));
                }
                // The key is spelled "mouseHeight" but feeds the mouth height. saveShapeDataList
                // writes the same spelling, so renaming it on one side only would stop saved
                // values from being read back.
                if (jsonObject.has("mouseHeight")) {
                    shapeData.setMouthHeight((float) jsonObject.getDouble("mouseHeight"));
                }
                if (jsonObject.has("mouseHeight_radius")) {
                    shapeData.setMouthHeightRadius((float) jsonObject.getDouble("mouseHeight_radius"));
                }
                if (jsonObject.has("smile")) {
                    shapeData.setSmile((float) jsonObject.getDouble("smile"));
                }
                if (jsonObject.has("smile_radius")) {
                    shapeData.setSmileRadius((float) jsonObject.getDouble("smile_radius"));
                }
                if (jsonObject.has("noseTip")) {
                    shapeData.setNoseTip((float) jsonObject.getDouble("noseTip"));
                }
                if (jsonObject.has("noseTip_radius")) {
                    shapeData.setNoseTipRadius((float) jsonObject.getDouble("noseTip_radius"));
                }
                if (jsonObject.has("mouthThickness")) {
                    shapeData.setMouthThickness((float) jsonObject.getDouble("mouthThickness"));
                }
                if (jsonObject.has("mouthThickness_radius")) {
                    shapeData.setMouthThicknessRadius((float) jsonObject.getDouble("mouthThickness_radius"));
                }
                if (jsonObject.has("mouthWidth")) {
                    shapeData.setMouthWidth((float) jsonObject.getDouble("mouthWidth"));
                }
                if (jsonObject.has("mouthWidth_radius")) {
                    shapeData.setMouthWidthRadius((float) jsonObject.getDouble("mouthWidth_radius"));
                }
                if (jsonObject.has("noseRidge")) {
                    shapeData.setNoseRidge((float) jsonObject.getDouble("noseRidge"));
                }
                if (jsonObject.has("noseRidge_radius")) {
                    shapeData.setNoseRidgeRadius((float) jsonObject.getDouble("noseRidge_radius"));
                }
                // The "mandibula" keys feed the low-jaw fields. The shape-type tables below use
                // the same name for id 22.
                if (jsonObject.has("mandibula")) {
                    shapeData.setLowJaw_part((float) jsonObject.getDouble("mandibula"));
                }
                if (jsonObject.has("mandibula_radius")) {
                    shapeData.setLowJawRadius_part((float) jsonObject.getDouble("mandibula_radius"));
                }
                // "clean" and "color" hold the smooth-skin and whitening values. The save method
                // writes them under these keys.
                if (jsonObject.has("clean")) {
                    shapeData.setSmoothSkin((float) jsonObject.getDouble("clean"));
                }
                if (jsonObject.has("color")) {
                    shapeData.setSkinWhitening((float) jsonObject.getDouble("color"));
                }
                if (jsonObject.has("clarityAlpha")) {
                    shapeData.setClarityAlpha((float) jsonObject.getDouble("clarityAlpha"));
                }
                if (jsonObject.has("whiteTeeth")) {
                    shapeData.setTeethWhitening((float) jsonObject.getDouble("whiteTeeth"));
                }
                if (jsonObject.has("eyeBright")) {
                    shapeData.setEyeBright((float) jsonObject.getDouble("eyeBright"));
                }
                if (jsonObject.has("eyeBags")) {
                    shapeData.setEyeBags((float) jsonObject.getDouble("eyeBags"));
                }
                // Nasolabial is the only field given an explicit fallback here: a file without the
                // key loads 70.0. Saving always writes the key, so the fallback only applies to
                // files that lack it.
                if (jsonObject.has("nasolabial")) {
                    shapeData.setNasolabial((float) jsonObject.getDouble("nasolabial"));
                } else {
                    // "法令纹"也要初始化默认值
                    shapeData.setNasolabial(70.0f);
                }
                // Male profiles read face-shadow and eyebrow alphas, while female profiles read
                // default-shadow and nose-shadow alphas. Keys meant for the other gender are
                // ignored.
                if (isMaleShape) {
                    if (jsonObject.has("face_shadow_alpha")) {
                        shapeData.setFaceShadow((float) jsonObject.getDouble("face_shadow_alpha"));
                    }
                    if (jsonObject.has("eyebrow_alpha")) {
                        shapeData.setEyeBrow((float) jsonObject.getDouble("eyebrow_alpha"));
                    }
                } else {
                    if (jsonObject.has("default_shadow_alpha")) {
                        shapeData.setDefaultShadow((float) jsonObject.getDouble("default_shadow_alpha"));
                    }
                    if (jsonObject.has("nose_shadow_alpha")) {
                        shapeData.setNoseShadow((float) jsonObject.getDouble("nose_shadow_alpha"));
                    }
                }
                // 解析 特殊脸型数据
                if (jsonObject.has("special_face_data")) {
                    // Only an array value is accepted. Any other type under this key leaves the
                    // special data unset.
                    Object dataObj = jsonObject.get("special_face_data");
                    if (dataObj instanceof JSONArray) {
                        JSONArray array = (JSONArray) dataObj;
                        final int arrayLength = array.length();
                        ArrayList<FaceShapeParams> specialData = new ArrayList<>(arrayLength);
                        for (int i = 0; i < arrayLength; i++) {
                            // getJSONObject throws if an element is not an object. That jumps to
                            // the catch, so setSpecialData is never called and entries already
                            // parsed from this array are dropped.
                            JSONObject tmpJson = array.getJSONObject(i);
                            FaceShapeParams faceShapeParams = parseSpecialFaceData(tmpJson);
                            specialData.add(faceShapeParams);
                        }
                        shapeData.setSpecialData(specialData);
                    }
                }
            } catch (Throwable t) {
                // A failure here does not discard the profile. The fields set before the failing
                // key are kept and the object is still returned.
                t.printStackTrace();
            }
        }
        return shapeData;
    }

    /**
     * 解析 任一特殊脸型数据
     */
    @Nullable
    protected static FaceShapeParams parseSpecialFaceData(JSONObject aFaceObj) {
        if (aFaceObj == null) return null;
        SpecialFaceArgsImpl faceArgs = new SpecialFaceArgsImpl();
        try {
            if (aFaceObj.has("special_face_type")) {
                String strFaceType = aFaceObj.getString("special_face_type");
                // An empty type string leaves the face type unset. An unknown name is still set,
                // as -1, because faceTypeId returns -1 for any name not in its table.
                if (!TextUtils.isEmpty(strFaceType)) {
                    int faceType = faceTypeId(strFaceType);
                    faceArgs.setSpecialFaceType(faceType);
                }
            }
            if (aFaceObj.has("data")) {
                JSONArray array = aFaceObj.getJSONArray("data");
                final int arrayLength = array.length();
                for (int i = 0; i < arrayLength; i++) {
                    JSONObject tmpObj = array.getJSONObject(i);
                    // A missing "shape_type" falls back to the empty string, which shapeTypeId
                    // maps to -1, so the area is still created and stored under key -1.
                    String shapeTypeStr = "";
                    if (tmpObj.has("shape_type")) {
                        shapeTypeStr = tmpObj.getString("shape_type");
                    }
                    int shapeType = shapeTypeId(shapeTypeStr);
                    AdjustableArea adjustableArea = new AdjustableArea(shapeType);
                    if (tmpObj.has("radius")) {
                        adjustableArea.setRadius((float) tmpObj.getDouble("radius"));
                    }
                    if (tmpObj.has("strength")) {
                        adjustableArea.setStrength((float) tmpObj.getDouble("strength"));
                    }
                    if (tmpObj.has("strength_area")) {
                        JSONObject strengthAreaJson = tmpObj.getJSONObject("strength_area");
                        // Strength-range defaults for keys missing from the "strength_area"
                        // object: min 0, max 100, mid -1. When the whole "strength_area" object is
                        // absent, no StrengthArea is set at all.
                        float max = 100f;
                        float min = 0f;
                        float mid = -1f;
                        if (strengthAreaJson.has("max")) {
                            max = (float) strengthAreaJson.getDouble("max");
                        }
                        if (strengthAreaJson.has("min")) {
                            min = (float) strengthAreaJson.getDouble("min");
                        }
                        if (strengthAreaJson.has("mid")) {
                            mid = (float) strengthAreaJson.getDouble("mid");
                        }
                        // The range is tagged with the same shape type as its area.
                        adjustableArea.setArea(new StrengthArea(shapeType, min, max, mid));
                    }
                    if (tmpObj.has("special_args_ui_area")) {
                        JSONObject uiAreaJson = tmpObj.getJSONObject("special_args_ui_area");
                        // UI-range defaults differ from the strength range: max is 10, not 100.
                        // min is 0, and both mid and the UI default mid are -1.
                        float max = 10f;
                        float min = 0f;
                        float mid = -1f;
                        float default_mid = -1f;
                        if (uiAreaJson.has("max")) {
                            max = (float) uiAreaJson.getDouble("max");
                        }
                        if (uiAreaJson.has("min")) {
                            min = (float) uiAreaJson.getDouble("min");
                        }
                        if (uiAreaJson.has("mid")) {
                            mid = (float) uiAreaJson.getDouble("mid");
                        }
                        if (uiAreaJson.has("ui_def_mid")) {
                            default_mid = (float) uiAreaJson.getDouble("ui_def_mid");
                        }
                        adjustableArea.setUiArea(new UiArgRange(shapeType, min, max, mid, default_mid));
                    }
                    // Areas are stored under their shape type, so two items with the same
                    // "shape_type" in one entry both go to the same key.
                    faceArgs.setArgs(shapeType, adjustableArea);
                }// end-for: adjustable area
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return faceArgs;
    }

    /**
     * 特殊脸型的内容数据解析 name->id
     *
     * @param aFaceType 特殊脸型name
     * @return 特殊脸型id
     */
    private static int faceTypeId(String aFaceType) {
        int typeId = -1;
        switch (aFaceType) {
            case "face_natural":
                typeId = 30;
                break;
            case "face_circle":
                typeId = 31;
                break;
            case "face_slim":
                typeId = 32;
                break;
            case "face_heart":
                typeId = 33;
                break;
            case "face_rhombus":
                typeId = 34;
                break;
            case "face_square":
                typeId = 35;
                break;
        }

        return typeId;
    }

    /**
     * 特殊脸型的内容数据解析 id->name
     *
     * @param aFaceType 特殊脸型id
     * @return 特殊脸型name
     */
    @SuppressLint("SwitchIntDef")
    private static String faceTypeName(int aFaceType) {
        String faceTypeStr = "";
        switch (aFaceType) {
            case 30:
                faceTypeStr = "face_natural";
                break;
            case 31:
                faceTypeStr = "face_circle";
                break;
            case 32:
                faceTypeStr = "face_slim";
                break;
            case 33:
                faceTypeStr = "face_heart";
                break;
            case 34:
                faceTypeStr = "face_rhombus";
                break;
            case 35:
                faceTypeStr = "face_square";
                break;
        }
        return faceTypeStr;
    }

    /**
     * 保存
     */
    public static boolean saveShapeDataList(Context context, String rootDir, int rootDirLivePhoto, ArrayList<IBeautyShapeDataImpl> shapeData) {
        try {

            JSONObject obj = new JSONObject();
            obj.put("version", rootDirLivePhoto);
            JSONArray array = new JSONArray();
            if (shapeData != null) {
                for (IBeautyShapeDataImpl data : shapeData) {
                    // Null profiles are skipped, so the saved array can be shorter than the input
                    // list.
                    if (data == null) continue;
                    boolean isMale = false;
                    JSONObject dataJson = new JSONObject();
                    // The flag comes from the runtime class. The loader uses it to choose between
                    // ShapeDataMale and ShapeDataFemale, so the class survives a round trip.
                    if (data instanceof ShapeDataMale) {
                        isMale = true;
                        dataJson.put("is_male_mode_data", isMale);
                    } else {
                        dataJson.put("is_male_mode_data", isMale);
                    }
                    // Every common field is written whether or not it was ever set. These keys
                    // mirror the ones parseShapeData reads.
                    dataJson.put("eyes_type", data.getEyeType().getValue());
                    dataJson.put("special_face_type", data.getSpecialShapeType());
                    dataJson.put("bigEye", data.getBigEye());
                    dataJson.put("bigEye_radius", data.getBigEyeRadius());
                    dataJson.put("chin", data.getChin_part());
                    dataJson.put("chin_radius", data.getChinRadius());
                    dataJson.put("littleFace", data.getLittleFace());
                    dataJson.put("littleFace_radius", data.getLittleFaceRadius());
                    dataJson.put("mouth", data.getMouth());
                    dataJson.put("mouth_radius", data.getMouthRadius());
                    dataJson.put("shavedFace", data.getShaveFace_part());
                    dataJson.put("shavedFace_radius", data.getShaveFaceRadius());
                    dataJson.put("shrinkNose", data.getShrinkNose());
                    dataJson.put("shrinkNose_radius", data.getShrinkNoseRadius());
                    dataJson.put("thinFace", data.getThinFace_part());
                    dataJson.put("thinFace_radius", data.getThinFaceRadius());
                    dataJson.put("forehead", data.getForehead_part());
                    dataJson.put("forehead_radius", data.getForeheadRadius());
                    dataJson.put("cheekbones", data.getCheekBones_part());
                    dataJson.put("cheekbones_radius", data.getCheekBonesRadius());
                    dataJson.put("canthus", data.getCanthus());
                    dataJson.put("canthus_radius", data.getCanthusRadius());
                    dataJson.put("eyeSpan", data.getEyeSpan());
                    dataJson.put("eyeSpan_radius", data.getEyeSpanRadius());
                    dataJson.put("noseWing", data.getNoseWing());
                    dataJson.put("noseWing_radius", data.getNoseWingRadius());
                    dataJson.put("noseHeight", data.getNoseHeight());
                    dataJson.put("noseHeight_radius", data.getNoseHeightRadius());
                    dataJson.put("mouseHeight", data.getMouthHeight());
                    dataJson.put("mouseHeight_radius", data.getMouthHeightRadius());
                    dataJson.put("smile", data.getSmile());
                    dataJson.put("smile_radius", data.getSmileRadius());
                    dataJson.put("noseTip", data.getNoseTip());
                    dataJson.put("noseTip_radius", data.getNoseTipRadius());
                    dataJson.put("mouthThickness", data.getMouthThickness());
                    dataJson.put("mouthThickness_radius", data.getMouthThicknessRadius());
                    dataJson.put("mouthWidth", data.getMouthWidth());
                    dataJson.put("mouthWidth_radius", data.getMouthWidthRadius());
                    dataJson.put("noseRidge", data.getNoseRidge());
                    dataJson.put("noseRidge_radius", data.getNoseRidgeRadius());
                    dataJson.put("mandibula", data.getLowJaw_part());
                    dataJson.put("mandibula_radius", data.getLowJawRadius_part());
                    dataJson.put("clean", data.getSmoothSkin());
                    dataJson.put("color", data.getSkinWhitening());
                    dataJson.put("clarityAlpha", data.getClarityAlpha());
                    dataJson.put("whiteTeeth", data.getTeethWhitening());
                    dataJson.put("eyeBright", data.getEyeBright());
                    dataJson.put("eyeBags", data.getEyeBags());
                    dataJson.put("nasolabial", data.getNasolabial());// 保存 法令纹
                    // As with parsing, each gender writes only its own two shadow keys. Both
                    // branches write the special-face list under the same key.
                    if (isMale) {
                        dataJson.put("face_shadow_alpha", data.getFaceShadow());
                        dataJson.put("eyebrow_alpha", data.getEyeBrow());
                        dataJson.put("special_face_data", specialFacesToJson(data.getSpecialData()));// 保存 脸型数据
                    } else {
                        dataJson.put("default_shadow_alpha", data.getDefaultShadow());
                        dataJson.put("nose_shadow_alpha", data.getNoseShadow());
                        dataJson.put("special_face_data", specialFacesToJson(data.getSpecialData()));// 保存 脸型数据
                    }

                    // An entry that throws while being built is never added. The exception goes to
                    // the outer catch, which aborts the whole save.
                    array.put(dataJson);
                }
            }
            obj.put("data", array);
            // FileOutputStream opens the file for overwrite and truncates it. A failure in write
            // or flush after this point can leave the file empty or partly written, and the method
            // then returns false.
            FileOutputStream out = new FileOutputStream(rootDir);
            out.write(obj.toString().getBytes());
            out.flush();
            try {
                // A failure to close is only logged and does not change the true result, because
                // the data was already flushed.
                out.close();
            } catch (Throwable thr) {
                thr.printStackTrace();
            }

            return true;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * Converts the special-face list into a JSON array of {"special_face_type", "data"} objects.
     * Only SpecialFaceArgsImpl entries are written; entries of any other FaceShapeParams type, and
     * nulls, are left out.
     */
    private static JSONArray specialFacesToJson(ArrayList<FaceShapeParams> specialData) {
        JSONArray array = new JSONArray();
        if (specialData != null) {
            final int arraySize = specialData.size();
            for (int i = 0; i < arraySize; i++) {
                FaceShapeParams currentParams = specialData.get(i);
                if (currentParams instanceof SpecialFaceArgsImpl) {
                    try {
                        SpecialFaceArgsImpl saveParams = (SpecialFaceArgsImpl) currentParams;
                        final JSONObject tmpJson = new JSONObject();
                        tmpJson.put("special_face_type", faceTypeName(saveParams.getSpecialFaceType()));
                        tmpJson.put("data", shapeArgsToJson(saveParams.getData()));
                        array.put(tmpJson);
                    } catch (Throwable thr) {
                        thr.printStackTrace();
                    }
                }
            }
        }
        return array;
    }

    /**
     * Writes each AdjustableArea in the SparseArray. valueAt walks the entries in ascending key
     * order, so the output is sorted by shape type. Null values and items that fail are skipped.
     */
    private static JSONArray shapeArgsToJson(SparseArray<AdjustableArea> shapeArray) {
        JSONArray argsArray = new JSONArray();
        if (shapeArray != null) {
            int size = shapeArray.size();
            for (int i = 0; i < size; i++) {
                AdjustableArea data = shapeArray.valueAt(i);
                if (data == null) continue;
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("shape_type", shapeTypeName(data.getShapeType()));
                    obj.put("radius", data.getRadius());
                    obj.put("strength", data.getStrength());
                    JSONObject areaObj = new JSONObject();
                    StrengthArea area = data.getArea();
                    // If there is no strength range, an empty object is still written. On reload
                    // the key is present, so a StrengthArea with defaults min 0, max 100, mid -1
                    // is created where there was none before.
                    if (area != null) {
                        areaObj.put("max", area.getMax());
                        areaObj.put("min", area.getMin());
                        // The saved "mid" comes from getValue(), and the parser passes it back as
                        // the fourth constructor argument of StrengthArea.
                        areaObj.put("mid", area.getValue());
                    }
                    obj.put("strength_area", areaObj);
                    final JSONObject uiAreaObj = new JSONObject();
                    // A missing UI range is also written as an empty object. Reloading it gives a
                    // UiArgRange of min 0, max 10, mid -1, default mid -1.
                    if (data.getUiArea() != null) {
                        UiArgRange uiArea = data.getUiArea();
                        if (uiArea != null) {
                            uiAreaObj.put("max", uiArea.getMax());
                            uiAreaObj.put("min", uiArea.getMin());
                            uiAreaObj.put("mid", uiArea.getMid());
                            uiAreaObj.put("ui_def_mid", uiArea.getDefaultMid());
                        }
                    }
                    obj.put("special_args_ui_area", uiAreaObj);
                    argsArray.put(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return argsArray;
    }

    /**
     * Looks up the per-type delta data for the given type id and passes the slider value through
     * it: first toRadius, then toStrength on that result. When the ShapeData has nothing
     * registered for the id, the result is 0 regardless of the input.
     */
    private static float convertStrength(int args, float strength, ShapeData shapeData) {
        ShapeDeltaData shapeDeltaData = shapeData.getArgs(args);
        if (shapeDeltaData != null) {
            return shapeDeltaData.toStrength(shapeDeltaData.toRadius(strength));
        }
        return 0f;
    }

    @SuppressLint("SwitchIntDef")
    private static String shapeTypeName(int aShapeType) {
        String shapeTypeStr = "";
        switch (aShapeType) {
            case 29:
                shapeTypeStr = "wholeFace";
                break;
            case 3:
                shapeTypeStr = "thinFace";
                break;
            case 9:
                shapeTypeStr = "cheekbones";
                break;
            case 10:
                shapeTypeStr = "chin";
                break;
            case 8:
                shapeTypeStr = "forehead";
                break;
            case 22:
                shapeTypeStr = "mandibula";
                break;
        }
        return shapeTypeStr;
    }

    /**
     * Maps area names to ids, and any unknown name, including the "" used when the key is missing,
     * to -1. The parser never passes null here, because the name starts as "" and is replaced only
     * by the value read from the JSON.
     */
    private static int shapeTypeId(String shapeName) {
        int shapeType = -1;
        switch (shapeName) {
            case "wholeFace":
                shapeType = 29;
                break;
            case "thinFace":
                shapeType = 3;
                break;
            case "cheekbones":
                shapeType = 9;
                break;
            case "chin":
                shapeType = 10;
                break;
            case "forehead":
                shapeType = 8;
                break;
            case "mandibula":
                shapeType = 22;
                break;
        }
        return shapeType;
    }

    /**
     * Copies the bean's values into the given ShapeData, changing that object in place, and then
     * saves it. Returns false without writing anything when either argument is null. Special face
     * type and special data are not touched and are saved as they already are.
     */
    public static boolean saveShapeFromBean(Context context, String aFile, int rootDirLivePhoto, BeautyShapeBean bean, ShapeData shapeData) {
        if (bean != null && shapeData != null) {
            boolean isMale = shapeData instanceof ShapeDataMale;
            // A bean flag of true means oval eyes; anything else means circle eyes.
            shapeData.setEyeType(bean.isOvalEye() ? IShapeDataImpl.EyeType.OvalEyes : IShapeDataImpl.EyeType.CircleEyes);
            //眼部
            shapeData.setBigEye(convertStrength(11, bean.getBigEye(), shapeData));
            shapeData.setBigEyeRadius(bean.getBigEyeRadius());
            //脸部
            shapeData.setChin_part(convertStrength(10, bean.getChin(), shapeData));
            shapeData.setChinRadius(bean.getChinRadius());
            shapeData.setLittleFace(convertStrength(4, bean.getLittleFace(), shapeData));
            shapeData.setLittleFaceRadius(bean.getLittleFaceRadius());
            shapeData.setMouth(convertStrength(19, bean.getMouth(), shapeData));
            shapeData.setMouthRadius(bean.getMouthRadius());
            shapeData.setShaveFace_part(convertStrength(5, bean.getShaveFace(), shapeData));
            shapeData.setShaveFaceRadius(bean.getShaveFaceRadius());
            shapeData.setShrinkNose(convertStrength(17, bean.getShrinkNose(), shapeData));
            shapeData.setShrinkNoseRadius(bean.getShrinkNoseRadius());
            shapeData.setThinFace_part(convertStrength(3, bean.getThinFace(), shapeData));
            shapeData.setThinFaceRadius(bean.getThinFaceRadius());
            // The forehead radius is set here, but the forehead strength is set further down
            // because it depends on the offset check.
            shapeData.setForeheadRadius(bean.getForeheadRadius());
            shapeData.setCheekBones_part(convertStrength(9, bean.getCheekBones(), shapeData));
            shapeData.setCheekBonesRadius(bean.getCheekBonesRadius());
            //眼部
            shapeData.setCanthus(convertStrength(15, bean.getCanthus(), shapeData));
            shapeData.setCanthusRadius(bean.getCanthusRadius());
            shapeData.setEyeSpan(convertStrength(14, bean.getEyeSpan(), shapeData));
            shapeData.setEyeSpanRadius(bean.getEyeSpanRadius());
            shapeData.setNoseWing(convertStrength(16, bean.getNoseWing(), shapeData));
            shapeData.setNoseWingRadius(bean.getNoseWingRadius());
            shapeData.setNoseHeight(convertStrength(18, bean.getNoseHeight(), shapeData));
            shapeData.setNoseHeightRadius(bean.getNoseHeightRadius());
            shapeData.setMouthHeight(convertStrength(20, bean.getMouthHeight(), shapeData));
            shapeData.setMouthHeightRadius(bean.getMouthHeightRadius());
            shapeData.setSmile(convertStrength(28, bean.getSmile(), shapeData));
            shapeData.setSmileRadius(bean.getSmileRadius());
            // 额头偏移为 -1 时，额头强度取反
            if (bean.getForeheadOffset() == -1.0f) {
                shapeData.setForehead_part(convertStrength(8, 100.0f - bean.getForehead(), shapeData));
            } else {
                shapeData.setForehead_part(convertStrength(8, bean.getForehead(), shapeData));
            }
            //脸部
            shapeData.setNoseTip(convertStrength(25, bean.getNoseTip(), shapeData));
            shapeData.setNoseTipRadius(bean.getNoseTipRadius());
            shapeData.setMouthThickness(convertStrength(26, bean.getMouthThickness(), shapeData));
            shapeData.setMouthThicknessRadius(bean.getMouthThicknessRadius());
            shapeData.setMouthWidth(convertStrength(27, bean.getMouthWidth(), shapeData));
            shapeData.setMouthWidthRadius(bean.getMouthWidthRadius());
            shapeData.setNoseRidge(convertStrength(23, bean.getNoseRidge(), shapeData));
            shapeData.setNoseRidgeRadius(bean.getNoseRidgeRadius());
            // 下脸
            shapeData.setLowJaw_part(convertStrength(22, bean.getLowJaw(), shapeData));
            shapeData.setLowJawRadius_part(bean.getLowJawRadius());
            // 美颜
            shapeData.setSmoothSkin(convertStrength(0, bean.getSmoothSkin() * 100, shapeData));
            shapeData.setSkinWhitening(convertStrength(1, bean.getSkinWhitening() * 100, shapeData));
            shapeData.setClarityAlpha(convertStrength(2, bean.getClarityAlpha(), shapeData));
            shapeData.setTeethWhitening(convertStrength(21, bean.getTeethWhitening(), shapeData));
            shapeData.setEyeBright(convertStrength(12, bean.getEyeBright(), shapeData));
            shapeData.setEyeBags(convertStrength(13, bean.getEyeBags(), shapeData));
            shapeData.setNasolabial(convertStrength(40, bean.getNasolabial(), shapeData));// 法令纹

            // Male profiles convert face shadow and eyebrow from the bean. Female profiles have
            // default shadow and nose shadow forced to 0 instead of being read from the bean.
            if (isMale) {
                shapeData.setFaceShadow(convertStrength(7, bean.getFaceShadow(), shapeData));
                shapeData.setEyeBrow(convertStrength(6, bean.getEyeBrow(), shapeData));
            } else {
                shapeData.setDefaultShadow(0);
                shapeData.setNoseShadow(0);
            }
            // The save writes a one-element list. Because saveShapeDataList replaces the file, any
            // other profiles stored in it are lost.
            ArrayList<IBeautyShapeDataImpl> dataArray = new ArrayList<>();
            dataArray.add(shapeData);
            return saveShapeDataList(context, aFile, rootDirLivePhoto, dataArray);
        }
        return false;
    }
}
