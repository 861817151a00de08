/*
 * Singleton that holds the beauty-shape settings for the active user mode. init builds an
 * in-memory cache with a current shape and a default shape, and it loads saved shapes from one
 * file into a second map that keeps male and female entries under separate keys. When nothing was
 * saved, init makes current a clone of the default. Callers then edit current, compare it with the
 * default through the change checks, reset it, and persist it with saveCurrentShape. Every cache
 * read and write is skipped while shapeCache is null, so init must run before the other public
 * methods have any effect.
 */
package com.elnenor.camera.beautyShape.bean;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.elnenor.camera.bean.BeautyShapeBean;
import com.elnenor.setting.AppUserMode;

import java.io.File;
import java.util.ArrayList;

public class BeautyShapeManager {
    private static BeautyShapeManager instance;
    /**
     * 1：当前
     * 2：初始
     */
    private volatile SparseArray<IBeautyShapeDataImpl> shapeCache;
    /**
     * Selects which saved entry and which default class are used; it stays male until init
     * replaces it.
     */
    @NonNull
    private volatile AppUserMode userMode = AppUserMode.male;
    /**
     * Mirror of the saved file: 289 holds a ShapeDataMale and 288 a ShapeDataFemale. It stays null
     * until a load finds data or the first save creates it.
     */
    private SparseArray<IBeautyShapeDataImpl> savedShapes;

    private BeautyShapeManager() {
    }

    public static BeautyShapeManager getInstance() {
        if (instance == null) {
            synchronized (BeautyShapeManager.class) {
                if (instance == null) {
                    instance = new BeautyShapeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Picks the entry for the active mode, or null if nothing was loaded or saved yet.
     */
    private IBeautyShapeDataImpl getSavedShape() {
        return savedShapes != null ? savedShapes.get(isMaleMode() ? 289 : 288) : null;
    }

    /**
     * Returns null rather than an empty list when savedShapes was never created.
     */
    private ArrayList<IBeautyShapeDataImpl> getSavedShapeList() {
        ArrayList<IBeautyShapeDataImpl> list = null;
        if (savedShapes != null) {
            list = new ArrayList<>();
            for (int i = 0; i < savedShapes.size(); i++) {
                list.add(savedShapes.valueAt(i));
            }
        }
        return list;
    }

    private String getSavedFilePath() {
        return com.elnenor.utils.StoragePaths.getShapeBeanFolder() + File.separator + "beautyShapeMale.bean";
    }

    /**
     * Builds a fresh default for the active mode and stores it under the default key when the
     * cache exists. The male default has no special data and type -1; the female default has type
     * 30 and special data from applyStrengthToConfigs.
     */
    private IBeautyShapeDataImpl createDefaultShape() {
        ShapeData shapeData;
        if (isMaleMode()) {
            ShapeDataMale mMan = new ShapeDataMale();
            mMan.setDefault();
            mMan.setSpecialData(null);
            mMan.setSpecialShapeType(-1);
            shapeData = mMan;
        } else {
            ShapeDataFemale fShape = new ShapeDataFemale();
            fShape.setDefault();
            fShape.setSpecialShapeType(30);
            fShape.setSpecialData(ShapeConfigFactory.applyStrengthToConfigs(10.0F, 10.0F));
            shapeData = fShape;
        }
        if (shapeCache != null) {
            shapeCache.put(2, shapeData);
        }
        return shapeData;
    }

    /**
     * Stores a clone as current so that edits to current leave the saved entry untouched until
     * saveCurrentShape. The returned value is the saved entry itself, and init only tests it for
     * null.
     */
    private IBeautyShapeDataImpl loadCurrentFromSaved() {
        IBeautyShapeDataImpl dataImpl = getSavedShape();
        if (dataImpl != null && shapeCache != null) {
            shapeCache.put(1, (IBeautyShapeDataImpl) dataImpl.Clone());
        }
        return dataImpl;
    }

    /**
     * Reads the file only while savedShapes is null. Each entry is keyed by its class, not by the
     * active mode, and a later entry of the same class replaces an earlier one.
     */
    private void loadSavedShapes(Context context) {
        if (savedShapes == null) {
            ArrayList<IBeautyShapeDataImpl> shapeBeans = BeautyShapeJsonHelper.loadShapeDataList(context, getSavedFilePath(), 1);
            if (shapeBeans != null) {
                savedShapes = new SparseArray<>();
                for (IBeautyShapeDataImpl shapeBean : shapeBeans) {
                    if (shapeBean instanceof ShapeDataMale) {
                        savedShapes.put(289, shapeBean);
                    }
                    if (shapeBean instanceof ShapeDataFemale) {
                        savedShapes.put(288, shapeBean);
                    }
                }
            }
        }
    }

    private boolean isMaleMode() {
        return userMode == AppUserMode.male;
    }

    /**
     * Converts the older BeautyShapeBean file into a male shape in the saved file. This runs only
     * when the app version code is at least 41 and the older file exists.
     */
    private void migrateLegacyBean(Context context) {
        if (util2.FileUtil.getVersionCode(context) >= 41) {
            String path = BeautyShapeBean.getPath(context);
            if (com.elnenor.utils.FileUtils.isExistingFile(path)) {
                BeautyShapeBean readJson = (BeautyShapeBean) com.elnenor.utils.JsonFileUtils.readJson(path, new BeautyShapeBean());
                if (readJson != null) {
                    ShapeData manData = new ShapeDataMale();
                    manData.setSpecialData(null);
                    manData.setSpecialShapeType(-1);
                    boolean saved = BeautyShapeJsonHelper.saveShapeFromBean(context, getSavedFilePath(), 1, readJson, manData);
                    // The older file is deleted only after a successful save, so a failed
                    // conversion is tried again on the next init.
                    if (saved) {
                        com.elnenor.utils.FileUtils.deleteRecursively(new File(path), false);
                    }
                }
            }
        }
    }

    /**
     * False when either shape is missing or is not a ShapeDataBase; otherwise the answer comes
     * from HasDiff4Data called on the default.
     */
    public boolean hasDiffFromDefault() {
        IBeautyShapeDataImpl current = getCurrentShape();
        IBeautyShapeDataImpl def = getDefaultShape();
        if (def instanceof ShapeDataBase && current instanceof ShapeDataBase) {
            return ((ShapeDataBase) def).HasDiff4Data((ShapeDataBase) current);
        }
        return false;
    }

    public boolean hasAnyChange() {
        return hasDiffFromDefault() || hasSpecialShapeChange();
    }

    /**
     * True only when both shapes carry non-empty special data and their special types differ, for
     * example a female current of type 32 against the default's type 30. A freshly built male
     * default has null special data, so in male mode this returns false.
     */
    public boolean hasSpecialShapeChange() {
        IBeautyShapeDataImpl current = getCurrentShape();
        IBeautyShapeDataImpl def = getDefaultShape();
        return current != null && current.getSpecialData() != null && current.getSpecialData().size() > 0
                && def != null && def.getSpecialData() != null && def.getSpecialData().size() > 0
                && current.getSpecialShapeType() != def.getSpecialShapeType();
    }

    /**
     * After clearing, both getters return null until init or resetToDefault fills the cache again.
     */
    public void clearCache() {
        if (shapeCache != null) {
            shapeCache.clear();
        }
    }

    public IBeautyShapeDataImpl getDefaultShape() {
        if (shapeCache != null) {
            return shapeCache.get(2);
        }
        return null;
    }

    public IBeautyShapeDataImpl getCurrentShape() {
        if (shapeCache != null) {
            return shapeCache.get(1);
        }
        return null;
    }

    /**
     * Migration runs before loading, so converted data is already in the file when loadSavedShapes
     * reads it. The new cache is created first because loadCurrentFromSaved and createDefaultShape
     * store into it only when it exists.
     */
    public void init(Context context, AppUserMode userMode) {
        migrateLegacyBean(context);
        this.userMode = userMode;
        shapeCache = new SparseArray<>();
        loadSavedShapes(context);
        IBeautyShapeDataImpl currentData = loadCurrentFromSaved();
        IBeautyShapeDataImpl defaultData = createDefaultShape();
        if (currentData == null && defaultData != null) {
            setCurrentShape((IBeautyShapeDataImpl) defaultData.Clone());
        }
    }

    /**
     * Rebuilds the default when it is missing, for example after clearCache, and installs a clone
     * so that later edits to current do not change the default.
     */
    public void resetToDefault() {
        IBeautyShapeDataImpl defaultShape = getDefaultShape();
        if (defaultShape == null) {
            defaultShape = createDefaultShape();
        }
        setCurrentShape((IBeautyShapeDataImpl) defaultShape.Clone());
    }

    /**
     * Only ShapeData instances are saved. The current shape is stamped with the version name and
     * time. If no entry exists for the mode, a clone goes into savedShapes under its own class's
     * key; otherwise the existing entry is passed to UpdateAllDataTo. Finally every saved entry is
     * written to the file.
     */
    public void saveCurrentShape(Context context) {
        IBeautyShapeDataImpl dataImpl = getCurrentShape();
        if (dataImpl instanceof ShapeData) {
            ShapeData shapeData = (ShapeData) dataImpl;
            shapeData.setCode(com.elnenor.utils.ApiConfig.getVersionName(context));
            shapeData.setSaveTime(System.currentTimeMillis());
            IBeautyShapeDataImpl savedData = getSavedShape();
            if (savedData == null) {
                if (savedShapes == null) {
                    savedShapes = new SparseArray<>();
                }
                if (shapeData instanceof ShapeDataMale) {
                    savedShapes.put(289, shapeData.Clone());
                } else if (shapeData instanceof ShapeDataFemale) {
                    savedShapes.put(288, shapeData.Clone());
                }
            } else {
                shapeData.UpdateAllDataTo((ShapeDataBase) savedData);
            }
            BeautyShapeJsonHelper.saveShapeDataList(context, getSavedFilePath(), 1, getSavedShapeList());
        }
    }

    /**
     * Null input and a missing cache are both ignored. The object is stored as given, not copied.
     */
    public void setCurrentShape(IBeautyShapeDataImpl dataImpl) {
        if (shapeCache != null && dataImpl != null) {
            shapeCache.put(1, dataImpl);
        }
    }
}
