package app.beauty3;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garmevio.image.PocoFace;
import cn.garmevio.image.PocoFaceInfo;

import com.elnenor.face.IFace;
import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.gl.filter.data.shape.ShapeDataImpl;
import com.elnenor.gl.filter.shape.V2.CrazyFaceRoundRebuildFilter;
import com.elnenor.gl.filter.shape.V2.FacialFeatureFilter;

import java.util.ArrayList;

/**
 * 捏脸：面部滤镜效果
 */
public class FaceShapeFilter {

    /**
     * 加入面部效果
     * @param bmp 原图
     * @param faces 脸的数据
     * @param deformParams 捏脸参数
     * @return 处理后的图片
     */
    static public Bitmap applyFaceShape(Bitmap bmp,
                                        PocoFaceInfo[] faces,
                                        FaceDeformer.DeformParams deformParams,
                                        Context context) {
        if (bmp != null && bmp.getConfig() == Bitmap.Config.ARGB_8888
                && faces != null && faces.length > 0 && deformParams != null) {

            // 进行捏脸
            bmp = FaceDeformer.deform(bmp, faces, deformParams);

            int bmpWidth = bmp.getWidth();
            int bmpHeight = bmp.getHeight();
            BitmapFilterProcessor processor = new BitmapFilterProcessor(context, bmpWidth, bmpHeight);

            ArrayList<IFace> list = new ArrayList<>();
            PocoFace pocoFaces[] = new PocoFace[faces.length];
            for (int i = 0; i < pocoFaces.length; i++) {
                pocoFaces[i] = new PocoFace();
                pocoFaces[i].faceInfo = faces[i];
                list.add(pocoFaces[i]);
            }

            // Face data must be set on the shared helper and converted before the filters below
            // are created and run.
            FaceDataHelper.getInstance().setFaceData(list);

            FaceDataHelper.getInstance().checkAndConvertData();
            ShapeDataImpl shapeData = new ShapeDataImpl();
            shapeData.smileRadius = deformParams.rotation;

            shapeData.smile = deformParams.smileWidth;
            // chinLevel takes precedence and selects oval-eye mode. smileLevel is used only when
            // chinLevel is 0. If both are 0, the big-eye fields are not set here.
            if (deformParams.chinLevel != 0) {
                shapeData.isOvalEye = true;
                shapeData.bigEyeRadius = deformParams.faceSlim;
                shapeData.bigEye = deformParams.chinLevel;
            }
            else if (deformParams.smileLevel != 0) {
                shapeData.isOvalEye = false;
                shapeData.bigEyeRadius = deformParams.eyeEnlarge;
                shapeData.bigEye = deformParams.smileLevel;
            }

            // Each field takes exactly the deformParams member shown. The pairing goes by
            // assignment, not by matching names.
            shapeData.shavedFaceRadius = deformParams.noseSlim;
            shapeData.shavedFace = deformParams.mouthSize;
            shapeData.littleFaceRadius = deformParams.foreheadLevel;
            shapeData.littleFace = deformParams.eyeDistance;
            shapeData.thinFaceRadius = deformParams.jawSlim;
            shapeData.thinFace = deformParams.cheekSlim;
            shapeData.eyeSpan = deformParams.lipSize;
            shapeData.canthus = deformParams.browLift;
            shapeData.mouth = deformParams.eyeTilt;
            shapeData.mouthHeight = deformParams.noseLength;
            shapeData.forehead = deformParams.neckSlim;
            shapeData.cheekBonesRadius = deformParams.shoulderSlim;
            shapeData.cheekBones = deformParams.waistSlim;
            shapeData.shrinkNose = deformParams.hipSlim;
            shapeData.noseWing = deformParams.legSlim;
            shapeData.noseHeight = deformParams.armSlim;
            shapeData.chinRadius = deformParams.bodyHeight;
            shapeData.chin = deformParams.bodyWidth;

            shapeData.shrinkNoseTwoWay = true;

            FacialFeatureFilter facialFeatureFilter = new FacialFeatureFilter(context);
            facialFeatureFilter.setShapeData(shapeData);
            // Both filters share the same shapeData and are added in this order.
            processor.addFilter(facialFeatureFilter);

            CrazyFaceRoundRebuildFilter shrink = new CrazyFaceRoundRebuildFilter(context);
            shrink.setShapeData(shapeData);
            processor.addFilter(shrink);

            processor.process(bmp);
            // The processor is released right after this single use.
            processor.release();
        }
        return bmp;
    }
}
