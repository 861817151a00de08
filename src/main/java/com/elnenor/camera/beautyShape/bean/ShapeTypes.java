/*
 * Builds the beauty-shape list items from two static tables, one per user mode, and marks in the
 * special-face item which face shape is chosen. createShapeItems turns each table row, in order,
 * into one ShapeItemInfo whose m_uri is the row's first type. applySpecialShape sets m_ex only on
 * items whose type is 30-35, and resetShapes reapplies it from other data. The male table has no
 * row that starts with 30-35, so for male users m_ex is never set.
 */
package com.elnenor.camera.beautyShape.bean;

import android.content.Context;

import java.util.ArrayList;

import cn.garmevio.recycleview.AbsAdapter;

import com.elnenor.camera.beautyShape.ShapeAdapter;
import com.elnenor.mancameramini.R;
import com.elnenor.setting.AppUserMode;

/**
 * 美型列表：女性与男性各自的分组与形变类型；30-35 为特殊脸型，一次只选一种。
 * Each row: group label (0 for a single item), then type/label pairs.
 */
public class ShapeTypes {
    /**
     * Row examples: {label, 30, name, 31, name} is a group with types 30 and 31, and {0, 4, name}
     * is the single item of type 4. applySpecialShape only sees a row's first type, so a 30-35
     * type gets m_ex only when it leads its row.
     */
    private static final int[][] FEMALE = {
            {R.string.shape_face, 30, R.string.shape_natural, 31, R.string.shape_round, 32, R.string.shape_square,
                    33, R.string.shape_long, 34, R.string.shape_heart, 35, R.string.shape_diamond},
            {0, 4, R.string.shape_little_face}, {0, 5, R.string.shape_shave_face}, {0, 9, R.string.shape_cheekbones},
            {0, 10, R.string.shape_chin}, {0, 8, R.string.shape_forehead}, {0, 22, R.string.shape_low_jaw},
            {R.string.shape_eyes, 11, R.string.shape_big_eye, 15, R.string.shape_canthus, 14, R.string.shape_eye_span,
                    12, R.string.shape_eye_bright, 13, R.string.shape_eye_bags},
            {R.string.shape_nose, 17, R.string.shape_shrink_nose, 16, R.string.shape_nose_wing, 18, R.string.shape_nose_height,
                    23, R.string.shape_nose_ridge, 24, R.string.shape_nose_3d, 25, R.string.shape_nose_tip},
            {R.string.shape_mouth_group, 19, R.string.shape_mouth, 20, R.string.shape_mouth_height, 26, R.string.shape_mouth_thickness,
                    27, R.string.shape_mouth_width, 28, R.string.shape_smile},
            {0, 21, R.string.shape_teeth}};
    private static final int[][] MALE = {
            {0, 3, R.string.shape_thin_face}, {0, 4, R.string.shape_little_face}, {0, 5, R.string.shape_shave_face},
            {0, 9, R.string.shape_cheekbones}, {0, 10, R.string.shape_chin}, {0, 8, R.string.shape_forehead},
            {0, 7, R.string.shape_face_shadow},
            {R.string.shape_eyes, 11, R.string.shape_big_eye, 15, R.string.shape_canthus, 14, R.string.shape_eye_span,
                    12, R.string.shape_eye_bright, 13, R.string.shape_eye_bags, 6, R.string.shape_eye_brow},
            {R.string.shape_nose, 17, R.string.shape_shrink_nose, 16, R.string.shape_nose_wing, 18, R.string.shape_nose_height},
            {R.string.shape_mouth_group, 19, R.string.shape_mouth, 20, R.string.shape_mouth_height},
            {0, 21, R.string.shape_teeth}};

    public static boolean isSpecialFaceType(int type) {
        return type >= 30 && type <= 35;
    }

    public static boolean isSpecialShape(int type) {
        return isSpecialFaceType(type);
    }

    public static int getShapeType(ShapeAdapter.ShapeItemInfo item) {
        return item.m_uri;
    }

    /**
     * A group's header stands for its first type; m_uris[0] is the header, the children follow.
     */
    public static ArrayList<AbsAdapter.ItemInfo> createShapeItems(Context context, AppUserMode userMode, ShapeData data) {
        ArrayList<AbsAdapter.ItemInfo> items = new ArrayList<>();
        // Any mode other than male uses the female table.
        for (int[] row : userMode == AppUserMode.male ? MALE : FEMALE) {
            boolean group = row[0] != 0;
            // Counts the type/name pairs after the label; the 13-entry face row gives n = 6.
            int n = (row.length - 1) / 2;
            // A group gets one slot for its header plus one per type; a single row gets only its
            // one type.
            int size = group ? n + 1 : 1;
            int[] uris = new int[size];
            String[] names = new String[size];
            Object[] logos = new Object[size];
            // tips stays all false, and every logo uses the same drawable.
            boolean[] tips = new boolean[size];
            for (int i = 0; i < size; i++) {
                // Trace for the face row: i = 0 gives k = 0, uri 30 and the group label; i = 1
                // gives k = 0 again, uri 30 and that type's own name; i = 2 gives k = 1 and uri
                // 31. So slots 0 and 1 both carry the first type.
                int k = group ? Math.max(i - 1, 0) : 0;
                uris[i] = row[1 + 2 * k];
                names[i] = context.getString(group && i == 0 ? row[0] : row[2 + 2 * k]);
                logos[i] = R.drawable.ic_shape_item;
            }
            ShapeAdapter.ShapeItemInfo item = new ShapeAdapter.ShapeItemInfo();
            item.m_uri = uris[0];
            item.setData(uris, logos, names, tips, group, null);
            // Only the special-face item is changed; null data records -1.
            applySpecialShape(item.m_uri, item, data);
            items.add(item);
        }
        return items;
    }

    /** Marks in a special-face item which special face the data has chosen (m_ex, -1 for none). */
    public static void applySpecialShape(int type, ShapeAdapter.ShapeItemInfo item, ShapeData data) {
        if (item != null && isSpecialShape(type)) {
            item.m_ex = data != null ? data.getSpecialShapeType() : -1;
        }
    }

    /**
     * A null list is ignored, items that are not ShapeItemInfo are left alone, and null defaults
     * set -1 on the special-face item.
     */
    public static void resetShapes(ArrayList<AbsAdapter.ItemInfo> items, ShapeData defaults) {
        if (items == null) {
            return;
        }
        for (AbsAdapter.ItemInfo info : items) {
            if (info instanceof ShapeAdapter.ShapeItemInfo) {
                applySpecialShape(info.m_uri, (ShapeAdapter.ShapeItemInfo) info, defaults);
            }
        }
    }
}
