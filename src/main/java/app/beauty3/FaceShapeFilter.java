/*
 * Reshapes the faces in an ARGB_8888 bitmap in two stages: FaceDeformer.deform first warps the
 * image, then a BitmapFilterProcessor runs two shape filters over the result. Before the filters
 * are built, the face infos are wrapped as IFace objects and registered on the shared
 * FaceDataHelper singleton. The deform parameters are then copied into one ShapeDataImpl, which
 * both filters share. The filters are applied in the order they are added, and the processor is
 * released after one pass.
 */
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
        // If any of these checks fails, both stages are skipped and the bitmap passed in is
        // returned unchanged.
        if (bmp != null && bmp.getConfig() == Bitmap.Config.ARGB_8888
                && faces != null && faces.length > 0 && deformParams != null) {

            // 进行捏脸
            bmp = FaceDeformer.deform(bmp, faces, deformParams);

            // The size is read from the bitmap that deform returned, so the processor matches the
            // image it will actually process.
            int bmpWidth = bmp.getWidth();
            int bmpHeight = bmp.getHeight();
            BitmapFilterProcessor processor = new BitmapFilterProcessor(context, bmpWidth, bmpHeight);

            ArrayList<IFace> list = new ArrayList<>();
            // Each PocoFaceInfo gets its own PocoFace wrapper, so the IFace list has the same
            // order and length as faces.
            PocoFace pocoFaces[] = new PocoFace[faces.length];
            for (int i = 0; i < pocoFaces.length; i++) {
                pocoFaces[i] = new PocoFace();
                pocoFaces[i].faceInfo = faces[i];
                list.add(pocoFaces[i]);
            }

            // The face data goes to a process-wide singleton, and checkAndConvertData runs on it
            // next. Both steps must come before the filters are created and run.
            FaceDataHelper.getInstance().setFaceData(list);

            FaceDataHelper.getInstance().checkAndConvertData();
            ShapeDataImpl shapeData = new ShapeDataImpl();
            shapeData.smileRadius = deformParams.smileRadius;

            shapeData.smile = deformParams.smile;
            // ovalBigEye takes precedence and selects oval-eye mode. roundBigEye is used only when
            // ovalBigEye is 0. If both are 0, the big-eye fields are not set here.
            if (deformParams.ovalBigEye != 0) {
                shapeData.isOvalEye = true;
                shapeData.bigEyeRadius = deformParams.ovalBigEyeRadius;
                shapeData.bigEye = deformParams.ovalBigEye;
            }
            else if (deformParams.roundBigEye != 0) {
                shapeData.isOvalEye = false;
                shapeData.bigEyeRadius = deformParams.roundBigEyeRadius;
                shapeData.bigEye = deformParams.roundBigEye;
            }

            // Each field takes the deformParams member of the same name.
            shapeData.shavedFaceRadius = deformParams.shavedFaceRadius;
            shapeData.shavedFace = deformParams.shavedFace;
            shapeData.littleFaceRadius = deformParams.littleFaceRadius;
            shapeData.littleFace = deformParams.littleFace;
            shapeData.thinFaceRadius = deformParams.thinFaceRadius;
            shapeData.thinFace = deformParams.thinFace;
            shapeData.eyeSpan = deformParams.eyeSpan;
            shapeData.canthus = deformParams.canthus;
            shapeData.mouth = deformParams.mouth;
            shapeData.mouthHeight = deformParams.mouthHeight;
            shapeData.forehead = deformParams.forehead;
            shapeData.cheekBonesRadius = deformParams.cheekBonesRadius;
            shapeData.cheekBones = deformParams.cheekBones;
            shapeData.shrinkNose = deformParams.shrinkNose;
            shapeData.noseWing = deformParams.noseWing;
            shapeData.noseHeight = deformParams.noseHeight;
            shapeData.chinRadius = deformParams.chinRadius;
            shapeData.chin = deformParams.chin;

            // Set to true on every call; no field of deformParams controls it.
            shapeData.shrinkNoseTwoWay = true;

            FacialFeatureFilter facialFeatureFilter = new FacialFeatureFilter(context);
            facialFeatureFilter.setShapeData(shapeData);
            // The two filters share the same shapeData object. The facial feature filter is added
            // first, then the round rebuild filter, and that order is the order they are queued.
            processor.addFilter(facialFeatureFilter);

            CrazyFaceRoundRebuildFilter shrink = new CrazyFaceRoundRebuildFilter(context);
            shrink.setShapeData(shapeData);
            processor.addFilter(shrink);

            // The processor is given the deformed bitmap, which is also the one returned. release
            // is called right after the single process call, so a processor is never reused across
            // calls.
            processor.process(bmp);
            processor.release();
        }
        return bmp;
    }
}
