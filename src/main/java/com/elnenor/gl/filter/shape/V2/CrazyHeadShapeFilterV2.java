/*
 * Builds a 17-point warp mesh around the nose and cheeks from face landmarks, then displaces part
 * of it by a signed strength taken from shape data. getSrcPoint derives the undeformed points,
 * getOffsetPoint rebuilds them and moves slots 7 to 11, and setIndexBuffer lists 20 triangles over
 * the same 17 slots, so all three depend on one slot order. Until setShapeData runs, the strength
 * is 0 and the offset points match the source points. Points are computed in pixels from mWidth
 * and mHeight and returned divided back by them.
 */
package com.elnenor.gl.filter.shape.V2;

import android.content.Context;
import android.graphics.PointF;

import com.elnenor.gl.filter.data.shape.IShapeData;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CrazyHeadShapeFilterV2  extends CrazyTriShapeFilter{
    /**
     * Signed displacement factor, written only by setShapeData: 0 moves nothing, a negative value
     * selects the pull-in branch of getOffsetPoint and a positive value selects the shift branch.
     */
    private float foreheadStrength = 0f;

    public CrazyHeadShapeFilterV2(Context context) {
        super(context);
    }

    /**
     * Rebuilds the source points from the landmarks on each call, so offsets never accumulate
     * across calls. It scales them to pixels, moves slots 7 to 11 and scales back, leaving slots 0
     * to 6 and 12 to 16 unchanged.
     */
    @Override
    protected float[] getOffsetPoint(PointF[] srcPoints) {
        float[] points_i =  getSrcPoint(srcPoints);
        float[] resultOffsetPoint = new float[points_i.length];
        for (int i = 0; i < points_i.length / 2; i++) {
            resultOffsetPoint[2 * i] = points_i[2 * i] * mWidth;
            resultOffsetPoint[2 * i + 1] = points_i[2 * i + 1] * mHeight;
        }
        // Slot 2 is the pushed-out nostril point vir[2] of getSrcPoint and slot 9 is the cheek
        // point vir[13]; their difference is the direction used by both branches.
        PointF faceCenter = new PointF(resultOffsetPoint[4], resultOffsetPoint[5]);
        PointF heardPoint0 = new PointF(resultOffsetPoint[18], resultOffsetPoint[19]);
        distanceOfPoint(faceCenter, heardPoint0);

        float offsetX = heardPoint0.x - faceCenter.x;
        float offsetY = heardPoint0.y - faceCenter.y;
        // Negative case: each moved point becomes p + (p - ref) * s, which with s < 0 pulls p
        // toward its reference. For example, s = -0.096, p.x = 200 and ref.x = 150 give 200 + 50 *
        // -0.096 = 195.2.
        if (foreheadStrength < 0) {
            float x_i ;
            float y_i ;
            // Slot 7 (vir[11]) is pulled toward slot 4 (vir[6]), and next slot 8 (vir[12]) is
            // pulled toward slot 6 (vir[9]).
            x_i= resultOffsetPoint[14] - resultOffsetPoint[8];
            y_i= resultOffsetPoint[15] - resultOffsetPoint[9];
            resultOffsetPoint[14] = resultOffsetPoint[14] + x_i * foreheadStrength;
            resultOffsetPoint[15] = resultOffsetPoint[15] + y_i * foreheadStrength;

            x_i=resultOffsetPoint[16] - resultOffsetPoint[12];
            y_i=resultOffsetPoint[17] - resultOffsetPoint[13];
            resultOffsetPoint[16] = resultOffsetPoint[16] + x_i * foreheadStrength;
            resultOffsetPoint[17] = resultOffsetPoint[17] + y_i * foreheadStrength;

            // Slots 10 and 11, the midpoints on either side of the cheek point, are pulled toward
            // slot 2 at 0.98 of the strength.
            x_i=resultOffsetPoint[20] - resultOffsetPoint[4];
            y_i=resultOffsetPoint[21] - resultOffsetPoint[5];
            resultOffsetPoint[20] = (float) (resultOffsetPoint[20] + x_i * foreheadStrength * 0.98);
            resultOffsetPoint[21] = (float) (resultOffsetPoint[21] + y_i * foreheadStrength * 0.98);
            x_i=resultOffsetPoint[22] - resultOffsetPoint[4];
            y_i=resultOffsetPoint[23] - resultOffsetPoint[5];
            resultOffsetPoint[22] = (float) (resultOffsetPoint[22] + x_i * foreheadStrength * 0.98);
            resultOffsetPoint[23] = (float) (resultOffsetPoint[23] + y_i * foreheadStrength * 0.98);
            // Slot 9 moves along the slot-2-to-slot-9 vector at 0.9 of the strength, so with s < 0
            // it moves back toward slot 2.
            resultOffsetPoint[18] = (float) (resultOffsetPoint[18] + offsetX * foreheadStrength*0.9);
            resultOffsetPoint[19] = (float) (resultOffsetPoint[19] + offsetY * foreheadStrength*0.9);
        }else {
            // Positive case: slots 7 to 11 all shift by the same vector, offset times strength,
            // which keeps their shape while moving them along the slot-2-to-slot-9 direction. For
            // example, s = 0.08 and offset (0, -100) move each slot by (0, -8) pixels.
            for (int i = 7; i < 12; i++) {
                resultOffsetPoint[2 * i] = resultOffsetPoint[2 * i] + offsetX * foreheadStrength;
                resultOffsetPoint[2 * i + 1] = resultOffsetPoint[2 * i + 1] + offsetY * foreheadStrength;
            }
        }

        //对偏移后变换到[0 ，1]的坐标(乘以宽高以后再除以宽高)
        for (int i = 0; i < resultOffsetPoint.length / 2; i++) {
            // A zero mWidth or mHeight makes these float divisions return NaN or infinity rather
            // than throw.
            resultOffsetPoint[2 * i] = resultOffsetPoint[2 * i] / mWidth;
            resultOffsetPoint[2 * i + 1] = resultOffsetPoint[2 * i + 1] / mHeight;
        }
        return resultOffsetPoint;
    }


    /**
     * Reads landmarks by fixed index, so points must hold at least 62 entries, since the highest
     * index read is 61. Landmark coordinates are multiplied by mWidth and mHeight, the 17 derived
     * points are built in pixels, and the result is 34 interleaved x,y floats divided back by the
     * same sizes.
     */
    @Override
    protected float[] getSrcPoint(PointF[] points) {
        // faceKeyPoint[i] comes from points[indexs[i]]; for example, slot 8 is landmark 33 and
        // slots 16 and 17 are landmarks 37 and 38.
        int[] indexs = new int[]{
                46,16,0,32,52,55,58,61,33,34,35,36,39,40,41,42,37,38
        };
        PointF[] faceKeyPoint = new PointF[18];
        for (int i = 0; i < faceKeyPoint.length; i++) {
            faceKeyPoint[i] = new PointF();
            faceKeyPoint[i].x = points[indexs[i]].x * mWidth;
            faceKeyPoint[i].y = points[indexs[i]].y * mHeight;
        }
        PointF contour0 = faceKeyPoint[1];
        PointF contourChin = faceKeyPoint[2];
        PointF contour16 = faceKeyPoint[3];
        // Brow1 and Brow2 are the midpoints of slots 4,5 and 6,7, and their distance, faceRadius,
        // is the length unit for the later outward pushes.
        PointF Brow1 = new PointF((faceKeyPoint[4].x + faceKeyPoint[5].x) / 2, (faceKeyPoint[4].y + faceKeyPoint[5].y) / 2);
        PointF Brow2 = new PointF((faceKeyPoint[6].x + faceKeyPoint[7].x) / 2, (faceKeyPoint[6].y + faceKeyPoint[7].y) / 2);

        PointF PointMiddle = faceKeyPoint[8];
        PointF PointMiddleParent = faceKeyPoint[15];
        // Each slot needs its own PointF because several slots are written field by field instead
        // of being replaced.
        PointF[] vir = new PointF[18];
        for (int i = 0; i < vir.length; i++) {
            vir[i] = new PointF();
        }
        float[] result_f = new float[34];
        /*鼻尖克隆点*/
        PointF NoseTip = new PointF(points[43].x * mWidth, points[43].y * mHeight);
        /*鼻孔中点克隆点*/
        PointF NoseHole = new PointF((points[37].x + points[38].x) / 2 * mWidth, (points[37].y + points[38].y) / 2 * mHeight);
        float faceRadius = (float) Math.sqrt((Brow1.x - Brow2.x) * (Brow1.x - Brow2.x) + (Brow1.y - Brow2.y) * (Brow1.y - Brow2.y));
        // noseRadius divides the nostril direction below; if NoseHole and NoseTip coincide, it is
        // 0 and vir[2] becomes NaN or infinite.
        float noseRadius = (float) Math.sqrt((NoseHole.x - NoseTip.x) * ((NoseHole.x - NoseTip.x)) + (NoseHole.y - NoseTip.y) * (NoseHole.y - NoseTip.y));
        /*鼻尖最上点偏移*/
        vir[0] = new PointF(PointMiddle.x + (PointMiddle.x - NoseTip.x) * 0.2f, PointMiddle.y + (PointMiddle.y - NoseTip.y) * 0.2f);
        vir[1] = new PointF(PointMiddleParent.x + (PointMiddleParent.x - NoseTip.x) * 0.2f, PointMiddleParent.y + (PointMiddleParent.y - NoseTip.y) * 0.2f);
        /*鼻孔克隆点*/
        vir[2] = new PointF(NoseHole.x + (NoseHole.x - NoseTip.x) / noseRadius * faceRadius * 0.15f, NoseHole.y + (NoseHole.y - NoseTip.y) / noseRadius * faceRadius * 0.15f);
        // vir[3] and vir[4] split segment vir[0]-vir[2] into thirds, with vir[3] nearer vir[0];
        // vir[5] and vir[6] then lie 15% farther from the tip than those two points.
        vir[3] = new PointF(vir[0].x * 2 / 3 + vir[2].x / 3, vir[0].y * 2 / 3 + vir[2].y / 3);
        vir[4] = new PointF(vir[2].x * 2 / 3 + vir[0].x / 3, vir[2].y * 2 / 3 + vir[0].y / 3);

        vir[5].x = vir[3].x + 0.15f * (vir[3].x - NoseTip.x);
        vir[5].y = vir[3].y + 0.15f * (vir[3].y - NoseTip.y);
        vir[6].x = vir[4].x + 0.15f * (vir[4].x - NoseTip.x);
        vir[6].y = vir[4].y + 0.15f * (vir[4].y - NoseTip.y);
        /*第二个鼻孔克隆点*/
        vir[7] = new PointF(vir[2].x * 2 / 3 + vir[1].x / 3, vir[2].y * 2 / 3 + vir[1].y / 3);
        vir[8] = new PointF(vir[1].x * 2 / 3 + vir[2].x / 3, vir[1].y * 2 / 3 + vir[2].y / 3);
        vir[9].x = vir[7].x + 0.15f * (vir[7].x - NoseTip.x);
        vir[9].y = vir[7].y + 0.15f * (vir[7].y - NoseTip.y);
        vir[10].x = vir[8].x + 0.15f * (vir[8].x - NoseTip.x);
        vir[10].y = vir[8].y + 0.15f * (vir[8].y - NoseTip.y);

        /*相当于鼻翼克隆*/
        float radioFactor = 0.85f;
        // vir[11] and vir[12] push vir[5] and vir[10] 0.85 * faceRadius directly away from
        // contour0; distance normalizes the direction, so a point lying on contour0 gives NaN.
        float distance = distanceOfPoint(vir[5], contour0);
        vir[11].x = vir[5].x + radioFactor * faceRadius * (vir[5].x - contour0.x) / distance;
        vir[11].y = vir[5].y + radioFactor * faceRadius * (vir[5].y - contour0.y) / distance;

        distance = distanceOfPoint(vir[10], contour0);
        vir[12].x = vir[10].x + radioFactor * faceRadius * (vir[10].x - contour0.x) / distance;
        vir[12].y = vir[10].y + radioFactor * faceRadius * (vir[10].y - contour0.y) / distance;

        /*颧骨的位置克隆*/
        float cheekRadio = 1.2f;
        // vir[13] pushes vir[2] away from contour0 by 1.2 * faceRadius, and vir[15] and vir[16]
        // are its midpoints with vir[11] and vir[12].
        distance = distanceOfPoint(vir[2], contour0);
        vir[13].x = vir[2].x + cheekRadio * faceRadius * (vir[2].x - contour0.x) / distance;
        vir[13].y = vir[2].y + cheekRadio * faceRadius * (vir[2].y - contour0.y) / distance;

        vir[15].x = (vir[11].x + vir[13].x) / 2.0f;
        vir[15].y = (vir[11].y + vir[13].y) / 2.0f;
        vir[16].x = (vir[13].x + vir[12].x) / 2.0f;
        vir[16].y = (vir[13].y + vir[12].y) / 2.0f;

        /*发际线顶点克隆*/
        float widthFactor= 1.5f;
        // faceHeardWidth, 1.5 times the contourChin-to-contour16 distance, is the base length for
        // the five outer points.
        float faceHeardWidth = widthFactor * distanceOfPoint(contourChin, contour16);

        // diagnalCenter uses landmarks 37 and 38, as NoseHole does, so both are the same point;
        // the outer points are pushed away from it.
        PointF diagnalCenter = new PointF(0, 0);
        diagnalCenter.x = (faceKeyPoint[16].x + faceKeyPoint[17].x) / 2.0f;
        diagnalCenter.y = (faceKeyPoint[16].y + faceKeyPoint[17].y) / 2.0f;

        PointF midPoint1 = new PointF(0, 0);
        midPoint1.x = (vir[0].x + vir[11].x) / 2.0f;
        midPoint1.y = (vir[0].y + vir[11].y) / 2.0f;
        float radioHeardFactor = 1.3f;
        // Each outer point is mid + unit(mid - centre) * faceHeardWidth / factor, where factor is
        // 1.3, 1, 1.45, 1 and 1.3 for points 1 to 5. A width of 300 pushes point 1 about 230.8
        // pixels and point 3 about 206.9 pixels.
        float midPoint1Radio = radioHeardFactor * distanceOfPoint(midPoint1, diagnalCenter);

        PointF heardPoint1 = new PointF();
        heardPoint1.x = midPoint1.x + (midPoint1.x - diagnalCenter.x) / midPoint1Radio * faceHeardWidth;
        heardPoint1.y = midPoint1.y + (midPoint1.y - diagnalCenter.y) / midPoint1Radio * faceHeardWidth;

        PointF midPoint2 = new PointF(0, 0);
        midPoint2.x = (vir[11].x + vir[15].x) / 2.0f;
        midPoint2.y = (vir[11].y + vir[15].y) / 2.0f;
        float midPoint2Radio = distanceOfPoint(midPoint2, diagnalCenter);

        PointF heardPoint2 = new PointF();
        heardPoint2.x = midPoint2.x + (midPoint2.x - diagnalCenter.x) / midPoint2Radio * faceHeardWidth;
        heardPoint2.y = midPoint2.y + (midPoint2.y - diagnalCenter.y) / midPoint2Radio * faceHeardWidth;

        PointF midPoint3 = new PointF(0, 0);
        radioHeardFactor = 1.45f;
        midPoint3.x = vir[13].x;
        midPoint3.y = vir[13].y;
        float midPoint3Radio = radioHeardFactor * distanceOfPoint(midPoint3, diagnalCenter);

        PointF heardPoint3 = new PointF();
        heardPoint3.x = midPoint3.x + (midPoint3.x - diagnalCenter.x) / midPoint3Radio * faceHeardWidth;
        heardPoint3.y = midPoint3.y + (midPoint3.y - diagnalCenter.y) / midPoint3Radio * faceHeardWidth;

        PointF midPoint4 = new PointF(0, 0);
        midPoint4.x = (vir[12].x + vir[16].x) / 2.0f;
        midPoint4.y = (vir[12].y + vir[16].y) / 2.0f;
        float midPoint4Radio = distanceOfPoint(midPoint4, diagnalCenter);

        PointF heardPoint4 = new PointF();
        heardPoint4.x = midPoint4.x + (midPoint4.x - diagnalCenter.x) / midPoint4Radio * faceHeardWidth;
        heardPoint4.y = midPoint4.y + (midPoint4.y - diagnalCenter.y) / midPoint4Radio * faceHeardWidth;

        PointF midPoint5 = new PointF(0, 0);
        radioHeardFactor = 1.3f;
        midPoint5.x = (vir[1].x + vir[12].x) / 2.0f;
        midPoint5.y = (vir[1].y + vir[12].y) / 2.0f;
        float midPoint5Radio = radioHeardFactor * distanceOfPoint(midPoint5, diagnalCenter);

        PointF heardPoint5 = new PointF();
        heardPoint5.x = midPoint5.x + (midPoint5.x - diagnalCenter.x) / midPoint5Radio * faceHeardWidth;
        heardPoint5.y = midPoint5.y + (midPoint5.y - diagnalCenter.y) / midPoint5Radio * faceHeardWidth;

        // Output slots are 0 vir[0], 1 vir[1], 2 vir[2], 3 vir[5], 4 vir[6], 5 vir[10], 6 vir[9],
        // 7 vir[11], 8 vir[12], 9 vir[13], 10 vir[15], 11 vir[16], and 12 to 16 heardPoint1 to
        // heardPoint5. getOffsetPoint and the index buffer rely on this order.
        result_f[0] = vir[0].x;
        result_f[1] = vir[0].y;
        result_f[2] = vir[1].x;
        result_f[3] = vir[1].y;
        result_f[4] = vir[2].x;
        result_f[5] = vir[2].y;
        result_f[6] = vir[5].x;
        result_f[7] = vir[5].y;
        result_f[8] = vir[6].x;
        result_f[9] = vir[6].y;
        result_f[10] = vir[10].x;
        result_f[11] = vir[10].y;
        result_f[12] = vir[9].x;
        result_f[13] = vir[9].y;
        result_f[14] = vir[11].x;
        result_f[15] = vir[11].y;
        result_f[16] = vir[12].x;
        result_f[17] = vir[12].y;
        result_f[18] = vir[13].x;
        result_f[19] = vir[13].y;
        result_f[20] = vir[15].x;
        result_f[21] = vir[15].y;
        result_f[22] = vir[16].x;
        result_f[23] = vir[16].y;
        result_f[24] = heardPoint1.x;
        result_f[25] = heardPoint1.y;
        result_f[26] = heardPoint2.x;
        result_f[27] = heardPoint2.y;
        result_f[28] = heardPoint3.x;
        result_f[29] = heardPoint3.y;
        result_f[30] = heardPoint4.x;
        result_f[31] = heardPoint4.y;
        result_f[32] = heardPoint5.x;
        result_f[33] = heardPoint5.y;

        //对偏移后变换到[0 ，1]的坐标(乘以宽高以后再除以宽高)
        for (int i = 0; i < result_f.length / 2; i++) {
            result_f[2 * i] = result_f[2 * i] / mWidth;
            result_f[2 * i + 1] = result_f[2 * i + 1] / mHeight;
        }

        return result_f;
    }



    /**
     * Holds 60 indices, or 20 triangles: ten over slots 0 to 11 around the nose, then ten over
     * slots 0, 1 and 7 to 16. The buffer is built once as a direct native-order buffer of 120
     * bytes, at 2 bytes per short; later calls only rewind it and return true.
     */
    @Override
    public boolean setIndexBuffer() {
        short[] mDrawIndexTemp = new short[]{
                0, 7, 3, 7, 10, 3, 10, 4, 3, 10, 9, 4, 9, 2, 4, 9, 6, 2, 9, 11, 6, 11, 5, 6, 11, 8, 5, 8, 1, 5,//鼻子
                12, 7, 0, 12, 13, 7, 13, 14, 7, 14, 10, 7, 14, 9, 10, 14, 11, 9, 14, 8, 11, 14, 15, 8, 15, 16, 8, 16, 1, 8//脸蛋
        };
        if (this.drawIndex == null) {
            this.mIndexLength = mDrawIndexTemp.length;
            this.drawIndex  = ByteBuffer.allocateDirect(mDrawIndexTemp.length * 2).order(ByteOrder.nativeOrder());
            // The short view keeps its own position, so this put leaves the position of drawIndex
            // at 0.
            this.drawIndex .asShortBuffer().put(mDrawIndexTemp);
        }
        ((Buffer) this.drawIndex).position(0);
        return true;
    }


    /**
     * A null argument returns false and keeps the previous strength. Otherwise the strength is
     * 0.16 * (value / 100 - 0.5): a value of 50 gives 0 and 100 gives 0.08, while 0 gives -0.08,
     * which the 1.2 factor makes -0.096, so pull-in is stronger than the shift.
     */
    @Override
    public boolean setShapeData(IShapeData mShapeData){
        if (mShapeData == null){
            return false;
        }
        float value = mShapeData.getForehead();
        foreheadStrength = 0.16f * (value / 100.0f-0.5f);
        if (this.foreheadStrength < 0) {
            this.foreheadStrength *= 1.2f;
        }
        return true;
    }
}
