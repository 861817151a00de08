/*
 * Fills a ShapeParam from the adjustable area that ShapeData holds for a shape type: it sets the
 * starting strength, then derives the enabled flag, level and max level from the area's strength
 * plus or minus its radius. Special face types read argument slot 29 of a SpecialFaceArgsImpl, and
 * other types read the UI area for the type.
 */
package app.beauty2;

import com.elnenor.camera.beautyShape.bean.AdjustableArea;
import com.elnenor.camera.beautyShape.bean.BaseShapeArea;
import com.elnenor.camera.beautyShape.bean.FaceShapeParams;
import com.elnenor.camera.beautyShape.bean.ShapeData;
import com.elnenor.camera.beautyShape.bean.ShapeParam;
import com.elnenor.camera.beautyShape.bean.ShapeTypes;
import com.elnenor.camera.beautyShape.bean.SpecialFaceArgsImpl;

public class BeautyShapeHelper {

    public static ShapeParam applyShapeRange(ShapeParam shapeParam, int type, ShapeData data) {
        // With a null param or null data, or when no area is found, the param is returned
        // untouched.
        if(shapeParam != null  && data != null) {
            BaseShapeArea area = null;
            if(ShapeTypes.isSpecialFaceType(type)) {
                FaceShapeParams pp = data.getSpecialFace();
                if(pp instanceof SpecialFaceArgsImpl) {
                    AdjustableArea adjustableArea = ((SpecialFaceArgsImpl)pp).getArgs(29);
                    if(adjustableArea != null) {
                        area = adjustableArea.getArea();
                        if(area != null) {
                            float base = adjustableArea.toUiValue(adjustableArea.getValue());
                            shapeParam.setStrength(base);
                        }
                    }
                }
            } else {
                area = data.getUIArea(type);
                if(area != null) {
                    shapeParam.setStrength(data.getArgs_UI_Value(type, 0));
                }
            }

            if(area != null) {
                // The casts truncate toward zero. Strength 3 and radius 2 give min 1 and max 5, so
                // the param ends up disabled with level 1 and max level 0. Strength -5 and radius
                // 5 give min -10 and max 0, so it is enabled with level -9 and max level -5.
                int min = (int) (area.getStrength() - area.getRadius());
                int max = (int) (area.getStrength() + area.getRadius());

                boolean isDefault = max == 0;
                int level = isDefault ? min + 1 : min;
                int maxLevel = isDefault ? min / 2 : 0;

                shapeParam.setEnabled(isDefault);
                shapeParam.setLevel(level);
                shapeParam.setMaxLevel(maxLevel);
            }
        }

        return shapeParam;
    }
}
