/*
 * A holder that the render code fills through setters and reads back; the faces list and the
 * filter resource are stored by reference.
 */
package app.process;

import com.elnenor.camera.beautyShape.bean.IBeautyShapeDataImpl;
import com.elnenor.face.IFace;
import com.elnenor.gl.filter.data.filter.IColorFilterRes;
import com.elnenor.resource.FilterRes;

import java.util.ArrayList;

/**
 * What an offscreen render applies: beauty data, the filter resource and the faces found on the
 * picture.
 */
public class ProcessCallback {
    public IBeautyShapeDataImpl beautyData;
    private FilterRes filterRes;
    private ArrayList<IFace> faceData;

    public FilterRes getFilterRes() {
        return filterRes;
    }

    public void setFilterRes(FilterRes filterRes) {
        this.filterRes = filterRes;
    }

    /**
     * Returns the same FilterRes object typed as IColorFilterRes, so it follows setFilterRes and
     * is null until then.
     */
    public IColorFilterRes getColorFilterRes() {
        return filterRes;
    }

    public ArrayList<IFace> getFaceData() {
        return faceData;
    }

    public void setFaceData(ArrayList<IFace> faceData) {
        this.faceData = faceData;
    }
}
