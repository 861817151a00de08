/*
 * Builds the six face-shape presets, types 30 to 35. Each is a SpecialFaceArgsImpl holding six
 * strength areas keyed 29, 3, 9, 10, 8 and 22, plus a 0-100 UI range for each of those keys. The
 * createShapeConfig methods differ only in their strength bounds and defaults; each then runs
 * applyUiAreas with a widget default of 50 and zeroes the radius of keys 29 and 22.
 * createAllConfigs gathers the presets in type order, and applyStrengthToConfigs rebuilds them and
 * overwrites every stored area with the value that area derives from one shared 0-100 strength.
 */
package com.elnenor.camera.beautyShape.bean;

import android.util.SparseArray;

import androidx.annotation.FloatRange;

import java.util.ArrayList;

/**
 * 配置工厂：
 * - 创建 30-35 的默认配置
 * - 根据外部强度换算所有子区域的值
 */
public class ShapeConfigFactory {

    /**
     * 构造所有默认配置（30-35）。
     * @param defaultNormalizedValue 传给各 UI 区间的值（0-100）
     */
    public static ArrayList<FaceShapeParams> createAllConfigs(@FloatRange(from = 0, to = 100) float defaultNormalizedValue) {
        // Every call builds new preset objects, so changes to one returned list do not reach later
        // calls; index 0 holds type 30 and index 5 holds type 35.
        ArrayList<FaceShapeParams> configs = new ArrayList<>();
        configs.add(createShapeConfig30(defaultNormalizedValue));
        configs.add(createShapeConfig31(defaultNormalizedValue));
        configs.add(createShapeConfig32(defaultNormalizedValue));
        configs.add(createShapeConfig33(defaultNormalizedValue));
        configs.add(createShapeConfig34(defaultNormalizedValue));
        configs.add(createShapeConfig35(defaultNormalizedValue));
        return configs;
    }

    /**
     * 构造所有默认配置，并按 0-100 强度换算后写入所有子区域。
     */
    public static ArrayList<FaceShapeParams> applyStrengthToConfigs(@FloatRange(from = 0, to = 100) float strength, @FloatRange(from = 0, to = 100) float defaultNormalizedValue) {
        // Starts from freshly built presets, so the strength is applied once to default values and
        // never compounds across calls.
        ArrayList<FaceShapeParams> configs = createAllConfigs(defaultNormalizedValue);
        // 将每个子区域按 strength 换算后的值写回
        for (FaceShapeParams params : configs) {
            // The cast holds because createAllConfigs only adds SpecialFaceArgsImpl instances.
            SpecialFaceArgsImpl faceArgs = (SpecialFaceArgsImpl) params;
            SparseArray<AdjustableArea> data = faceArgs.getData();
            if (data == null) continue;
            int size = data.size();
            // Walks the SparseArray by index with valueAt, so every stored area is visited
            // whatever its key; null entries are skipped.
            for (int i = 0; i < size; i++) {
                AdjustableArea area = data.valueAt(i);
                if (area != null) {
                    // Each area converts the same input, for example 40, through its own
                    // toStrengthValue before storing the result.
                    float updated = area.toStrengthValue(strength);
                    area.setStrengthValue(updated);
                }
            }
        }
        return configs;
    }

    /**
     * Shape type 31. StrengthArea arguments are key, first bound, second bound and default; key 29
     * here spans 0 to 100 with default 60, above the 50 used by types 30, 32, 33 and 34.
     */
    public static SpecialFaceArgsImpl createShapeConfig31(@FloatRange(from = 0, to = 100) float defaultValue) {
        SpecialFaceArgsImpl config = new SpecialFaceArgsImpl();
        config.setShapeType(31);
        config.setStrengthArea(29, new StrengthArea(29, 0, 100, 60));
        config.setStrengthArea(3, new StrengthArea(3, 0, 40, 20));
        config.setStrengthArea(9, new StrengthArea(9, 0, 20, 10));
        config.setStrengthArea(10, new StrengthArea(10, 50, 65, 55));
        config.setStrengthArea(8, new StrengthArea(8, 50, 65, 55));
        config.setStrengthArea(22, new StrengthArea(22, 0, 70, 60));
        // applyUiAreas returns the instance it was given, so args and config are the same object.
        SpecialFaceArgsImpl args = applyUiAreas(config, 50, defaultValue);
        // 29 与 22 的半径置零
        args.setRadius(29, 0);
        args.setRadius(22, 0);
        return args;
    }

    /**
     * Shape type 33 is the only preset whose key 3 default is 0, the lower bound of its 0 to 30
     * span.
     */
    public static SpecialFaceArgsImpl createShapeConfig33(@FloatRange(from = 0, to = 100) float defaultValue) {
        SpecialFaceArgsImpl config = new SpecialFaceArgsImpl();
        config.setShapeType(33);
        config.setStrengthArea(29, new StrengthArea(29, 0, 90, 50));
        config.setStrengthArea(3, new StrengthArea(3, 0, 30, 0));
        config.setStrengthArea(9, new StrengthArea(9, 0, 40, 15));
        config.setStrengthArea(10, new StrengthArea(10, 50, 20, 35));
        config.setStrengthArea(8, new StrengthArea(8, 50, 30, 40));
        config.setStrengthArea(22, new StrengthArea(22, 0, 70, 45));
        SpecialFaceArgsImpl args = applyUiAreas(config, 50, defaultValue);
        // 29 与 22 的半径置零
        args.setRadius(29, 0);
        args.setRadius(22, 0);
        return args;
    }

    /**
     * Shape type 30, the first entry of createAllConfigs; keys 10 and 8 keep 50 as the first
     * bound, with defaults 45 and 40.
     */
    public static SpecialFaceArgsImpl createShapeConfig30(@FloatRange(from = 0, to = 100) float defaultValue) {
        SpecialFaceArgsImpl config = new SpecialFaceArgsImpl();
        config.setShapeType(30);
        config.setStrengthArea(29, new StrengthArea(29, 0, 90, 50));
        config.setStrengthArea(3, new StrengthArea(3, 0, 30, 15));
        config.setStrengthArea(9, new StrengthArea(9, 0, 30, 10));
        config.setStrengthArea(10, new StrengthArea(10, 50, 25, 45));
        config.setStrengthArea(8, new StrengthArea(8, 50, 20, 40));
        config.setStrengthArea(22, new StrengthArea(22, 0, 70, 60));
        SpecialFaceArgsImpl args = applyUiAreas(config, 50, defaultValue);
        // 29 与 22 的半径置零
        args.setRadius(29, 0);
        args.setRadius(22, 0);
        return args;
    }

    /**
     * Shape type 34 gives key 9 its widest span of any preset, 0 to 60 with default 30.
     */
    public static SpecialFaceArgsImpl createShapeConfig34(@FloatRange(from = 0, to = 100) float defaultValue) {
        SpecialFaceArgsImpl config = new SpecialFaceArgsImpl();
        config.setShapeType(34);
        config.setStrengthArea(29, new StrengthArea(29, 0, 90, 50));
        config.setStrengthArea(3, new StrengthArea(3, 0, 35, 10));
        config.setStrengthArea(9, new StrengthArea(9, 0, 60, 30));
        config.setStrengthArea(10, new StrengthArea(10, 50, 15, 30));
        config.setStrengthArea(8, new StrengthArea(8, 50, 30, 40));
        config.setStrengthArea(22, new StrengthArea(22, 0, 90, 70));
        SpecialFaceArgsImpl args = applyUiAreas(config, 50, defaultValue);
        // 29 与 22 的半径置零
        args.setRadius(29, 0);
        args.setRadius(22, 0);
        return args;
    }

    /**
     * Shape type 32 matches type 30 for key 22 (0 to 70, default 60) and for the key 29 default of
     * 50, but extends key 29 to 100.
     */
    public static SpecialFaceArgsImpl createShapeConfig32(@FloatRange(from = 0, to = 100) float defaultValue) {
        SpecialFaceArgsImpl config = new SpecialFaceArgsImpl();
        config.setShapeType(32);
        config.setStrengthArea(29, new StrengthArea(29, 0, 100, 50));
        config.setStrengthArea(3, new StrengthArea(3, 0, 40, 10));
        config.setStrengthArea(9, new StrengthArea(9, 0, 30, 15));
        config.setStrengthArea(10, new StrengthArea(10, 50, 20, 40));
        config.setStrengthArea(8, new StrengthArea(8, 50, 15, 35));
        config.setStrengthArea(22, new StrengthArea(22, 0, 70, 60));
        SpecialFaceArgsImpl args = applyUiAreas(config, 50, defaultValue);
        // 29 与 22 的半径置零
        args.setRadius(29, 0);
        args.setRadius(22, 0);
        return args;
    }

    /**
     * Shape type 35 has the highest key 3 default, 30, and shares the top key 22 default of 70
     * with type 34 while spanning the full 0 to 100.
     */
    public static SpecialFaceArgsImpl createShapeConfig35(@FloatRange(from = 0, to = 100) float defaultValue) {
        SpecialFaceArgsImpl config = new SpecialFaceArgsImpl();
        config.setShapeType(35);
        config.setStrengthArea(29, new StrengthArea(29, 0, 100, 60));
        config.setStrengthArea(3, new StrengthArea(3, 0, 40, 30));
        config.setStrengthArea(9, new StrengthArea(9, 0, 40, 20));
        config.setStrengthArea(10, new StrengthArea(10, 50, 15, 40));
        config.setStrengthArea(8, new StrengthArea(8, 50, 15, 40));
        config.setStrengthArea(22, new StrengthArea(22, 0, 100, 70));
        SpecialFaceArgsImpl args = applyUiAreas(config, 50, defaultValue);
        // 29 与 22 的半径置零
        args.setRadius(29, 0);
        args.setRadius(22, 0);
        return args;
    }

    // 统一：为六个子区域设置 0-100 的 UI 区间
    public static SpecialFaceArgsImpl applyUiAreas(SpecialFaceArgsImpl config, @FloatRange(from = 0, to = 100) float widgetDefault, @FloatRange(from = 0, to = 100) float uiInitValue) {
        // A null config returns null; the createShapeConfig methods never pass null because each
        // builds a new instance first.
        if (config == null) return null;
        // Every UI range spans 0 to 100 regardless of the key's strength span, and all six keys
        // get the same widget default and initial value; for example, defaultValue 30 gives each
        // key widget default 50 and initial value 30.
        config.setUIArea(29, new UiArgRange(29, 0, 100, widgetDefault, uiInitValue));
        config.setUIArea(3, new UiArgRange(3, 0, 100, widgetDefault, uiInitValue));
        config.setUIArea(9, new UiArgRange(9, 0, 100, widgetDefault, uiInitValue));
        config.setUIArea(10, new UiArgRange(10, 0, 100, widgetDefault, uiInitValue));
        config.setUIArea(8, new UiArgRange(8, 0, 100, widgetDefault, uiInitValue));
        config.setUIArea(22, new UiArgRange(22, 0, 100, widgetDefault, uiInitValue));
        return config;
    }
}
