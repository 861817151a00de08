/*
 * Builds a nose-slimming warp as a triangle mesh. Both point methods pick 32 face landmarks and
 * scale them to pixels. They derive helper points and emit the same 24 vertices, in the same
 * order, as normalized x,y pairs. The index buffer joins those vertices into 28 triangles, 14 on
 * each side of the nose. getSrcPoint gives the vertices where they lie, while getOffsetPoint moves
 * only the four lower-nose vertices in slots 3 to 6 toward central nose landmarks, by the strength
 * that setShapeData stores. Until setShapeData succeeds the strength is 0, and the offset points
 * equal the source points.
 */
package com.elnenor.gl.filter.shape.V2;

import android.content.Context;
import android.graphics.PointF;

import com.elnenor.gl.filter.data.shape.IShapeData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CrazyNoseShapeFilterV2 extends CrazyTriShapeFilter {
    /**
     * Holds the clamped, rescaled strength in the range 0 to 0.18. getOffsetPoint uses it directly
     * as the blend weight of the lower nose corners, and 0.8 times it for the nostril points.
     */
    private float shrinkNoseStrength = 0f;
    private float shrinkNoseRadius = 0f;

    public CrazyNoseShapeFilterV2(Context context) {
        super(context);
    }

    @Override
    protected float[] getOffsetPoint(PointF[] point) {
        // tmpPoint[i] is landmark pointIndex[i], so point must hold at least 91 landmarks, because
        // index 90 is read. Landmarks 6, 7, 8, 24, 25 and 26 appear twice, so two tmpPoint slots
        // hold equal copies of each.
        int[] pointIndex = {
                43, 45, 46,            // 鼻头
                80, 81, 82, 83,        // 鼻中
                49, 73, 76,            // 鼻翼
                6, 7, 8, 9, 26, 25, 24, 23,     // 眉毛
                8, 24,                 // 眉毛中心
                84, 85, 89, 90,        // 眉毛下方
                4, 28, 5, 6, 7, 27, 26, 25      //眼睛下方
        };
        // There are 24 output vertices, each stored as an x,y pair.
        float resultArr[] = new float[48];
        PointF[] tmpPoint = new PointF[32];
        for (int i = 0; i < 32; i++) {
            tmpPoint[i] = new PointF();
            // Landmarks arrive in coordinates that are multiplied by mWidth and mHeight here, so
            // the blends and the polygon tests run in pixel units. The loop at the end divides
            // them back.
            tmpPoint[i].x = point[pointIndex[i]].x * mWidth;
            tmpPoint[i].y = point[pointIndex[i]].y * mHeight;
        }
        PointF pl = new PointF((tmpPoint[10].x + tmpPoint[11].x + tmpPoint[12].x + tmpPoint[13].x) * .25f,(tmpPoint[10].y + tmpPoint[11].y + tmpPoint[12].y + tmpPoint[13].y) * .25f);
        PointF pr = new PointF((tmpPoint[14].x + tmpPoint[15].x + tmpPoint[16].x + tmpPoint[17].x) * .25f,(tmpPoint[14].y + tmpPoint[15].y + tmpPoint[16].y + tmpPoint[17].y) * .25f);
        PointF epl = new PointF(tmpPoint[8].x + 0.7f * (pl.x - tmpPoint[8].x), tmpPoint[8].y + 0.7f * (pl.y - tmpPoint[8].y));
        PointF epr = new PointF(tmpPoint[9].x + 0.7f * (pr.x - tmpPoint[9].x), tmpPoint[9].y + 0.7f * (pr.y - tmpPoint[9].y));


        PointF ep1 = tmpPoint[18];
        PointF ep2 = tmpPoint[19];
        PointF op1 = tmpPoint[20];
        PointF op2 = tmpPoint[21];
        PointF op01 = tmpPoint[22];
        PointF op02 = tmpPoint[23];
        float ration = 0.1f;
        // ep1New lies 10% of the way from tmpPoint[8] to ep1. For example, (100,200) toward
        // (140,100) gives (104,190).
        PointF ep1New = new PointF(tmpPoint[8].x + ration * (ep1.x - tmpPoint[8].x), tmpPoint[8].y + ration * (ep1.y - tmpPoint[8].y));
        PointF ep2New = new PointF(tmpPoint[9].x + ration * (ep2.x - tmpPoint[9].x), tmpPoint[9].y + ration * (ep2.y - tmpPoint[9].y));
        PointF nla = new PointF(tmpPoint[24].x, tmpPoint[24].y);
        PointF nra = new PointF(tmpPoint[25].x, tmpPoint[25].y);
        ration = 1.7f;
        // A factor of 1.7 extrapolates past tmpPoint[3] along the line from tmpPoint[2]. With
        // tmpPoint[2]=(100,200) and tmpPoint[3]=(110,190), ntl=(117,183).
        PointF ntl = new PointF(tmpPoint[2].x + ration * (tmpPoint[3].x - tmpPoint[2].x), tmpPoint[2].y + ration * (tmpPoint[3].y - tmpPoint[2].y));
        PointF ntr = new PointF(tmpPoint[2].x + ration * (tmpPoint[4].x - tmpPoint[2].x), tmpPoint[2].y + ration * (tmpPoint[4].y - tmpPoint[2].y));
        ration = 1.0f;
        // With ration 1.0, nbl and nbr equal ntl and ntr. A different value would slide them along
        // the same line from tmpPoint[2].
        PointF nbl = new PointF(tmpPoint[2].x + ration * (ntl.x - tmpPoint[2].x), tmpPoint[2].y + ration * (ntl.y - tmpPoint[2].y));
        PointF nbr = new PointF(tmpPoint[2].x + ration * (ntr.x - tmpPoint[2].x), tmpPoint[2].y + ration * (ntr.y - tmpPoint[2].y));
        PointF nl = tmpPoint[5];
        PointF nr = tmpPoint[6];
        // The nostril points get 80% of the corner weight, so at the maximum strength of 0.18 they
        // move 0.144 of the way.
        float newAdjustFactor = 0.8f * shrinkNoseStrength;
        PointF nl_scale = new PointF(nl.x, nl.y);
        PointF nr_scale = new PointF(nr.x, nr.y);

        // Eleven-vertex polygon on the left side. Entries 2 to 8 are the same PointF objects as
        // tmpPoint entries, not copies.
        PointF[] polyonNl = new PointF[11];
        polyonNl[0] = new PointF(ep1New.x, ep1New.y);
        polyonNl[1] = new PointF(nbl.x, nbl.y);
        for(int i = 2;i<11;i++){
            polyonNl[i] = new PointF();
        }
        polyonNl[2] = tmpPoint[2];
        polyonNl[3] = tmpPoint[7];
        polyonNl[4] = op2;
        polyonNl[5] = op1;
        polyonNl[6] = ep1;
        polyonNl[7] = tmpPoint[11];
        polyonNl[8] = tmpPoint[10];
        // Landmark 5 is read straight from point and scaled here instead of being taken through
        // tmpPoint.
        polyonNl[9] = new PointF(point[5].x * mWidth, point[5].y * mHeight);
        polyonNl[10] = nla;
        float score1L = shrinkNoseStrength;
        float score11L = newAdjustFactor;
        // The left lower-nose vertices move only when the left nostril point lies inside this
        // polygon. Otherwise both left weights drop to 0, and slots 3 and 4 keep their source
        // positions.
        if(!isPointInsidePolygon(polyonNl,nl_scale)){
            score1L = 0;
            score11L = 0;
        }
        PointF[] polyonNr = new PointF[11];
        polyonNr[0] = new PointF(ep2New.x, ep2New.y);
        polyonNr[1] = new PointF(nbr.x, nbr.y);
        for(int i = 2;i<11;i++){
            polyonNr[i] = new PointF();
        }
        polyonNr[2] = tmpPoint[2];
        polyonNr[3] = tmpPoint[7];
        polyonNr[4] = op01;
        polyonNr[5] = op02;
        polyonNr[6] = ep2;
        polyonNr[7] = tmpPoint[15];
        polyonNr[8] = tmpPoint[14];
        polyonNr[9] = new PointF(point[27].x * mWidth, point[27].y * mHeight);
        polyonNr[10] = nra;
        float score1R = shrinkNoseStrength;
        float score11R = newAdjustFactor;
        // The right side is tested on its own, so one side can warp while the other stays put.
        if(!isPointInsidePolygon(polyonNr,nr_scale)){
            score1R = 0;
            score11R = 0;
        }

        // Blend the lower nose corners toward tmpPoint[1] and the nostril points toward tmpPoint[7]
        PointF adjustNbl = new PointF(nbl.x * (1.0f - score1L) + tmpPoint[1].x * score1L, nbl.y * (1.0f - score1L) + tmpPoint[1].y * score1L);
        // Each side uses the weight s in p*(1-s)+target*s. With s=0.18, nbr=(117,183) and
        // tmpPoint[1]=(100,220), the result is (113.94,189.66).
        PointF adjustNbr = new PointF(nbr.x * (1.0f - score1R) + tmpPoint[1].x * score1R, nbr.y * (1.0f - score1R) + tmpPoint[1].y * score1R);
        PointF adjustNl = new PointF(nl_scale.x * (1.0f - score11L) + tmpPoint[7].x * score11L, nl_scale.y * (1.0f - score11L) + tmpPoint[7].y * score11L);
        PointF adjustNr = new PointF(nr_scale.x * (1.0f - score11R) + tmpPoint[7].x * score11R, nr_scale.y * (1.0f - score11R) + tmpPoint[7].y * score11R);

        // The slot order must match getSrcPoint exactly, where only slots 3 to 6 differ, and must
        // match the vertex numbers in setIndexBuffer.
        resultArr[0] = tmpPoint[0].x;
        resultArr[1] = tmpPoint[0].y;
        resultArr[2] = tmpPoint[1].x;
        resultArr[3] = tmpPoint[1].y;
        resultArr[4] = tmpPoint[2].x;
        resultArr[5] = tmpPoint[2].y;
        resultArr[6] = adjustNbl.x;
        resultArr[7] = adjustNbl.y;
        resultArr[8] = adjustNl.x;
        resultArr[9] = adjustNl.y;
        resultArr[10] = adjustNbr.x;
        resultArr[11] = adjustNbr.y;
        resultArr[12] = adjustNr.x;
        resultArr[13] = adjustNr.y;
        resultArr[14] = tmpPoint[7].x;
        resultArr[15] = tmpPoint[7].y;
        resultArr[16] = op1.x;
        resultArr[17] = op1.y;
        resultArr[18] = op2.x;
        resultArr[19] = op2.y;
        resultArr[20] = op01.x;
        resultArr[21] = op01.y;
        resultArr[22] = op02.x;
        resultArr[23] = op02.y;
        resultArr[24] = ep1New.x;
        resultArr[25] = ep1New.y;
        resultArr[26] = ep2New.x;
        resultArr[27] = ep2New.y;
        resultArr[28] = ep1.x;
        resultArr[29] = ep1.y;
        resultArr[30] = ep2.x;
        resultArr[31] = ep2.y;
        resultArr[32] = nla.x;
        resultArr[33] = nla.y;
        resultArr[34] = nra.x;
        resultArr[35] = nra.y;
        resultArr[36] = tmpPoint[26].x;
        resultArr[37] = tmpPoint[26].y;
        resultArr[38] = tmpPoint[27].x;
        resultArr[39] = tmpPoint[27].y;
        resultArr[40] = tmpPoint[28].x;
        resultArr[41] = tmpPoint[28].y;
        resultArr[42] = tmpPoint[29].x;
        resultArr[43] = tmpPoint[29].y;
        resultArr[44] = tmpPoint[30].x;
        resultArr[45] = tmpPoint[30].y;
        resultArr[46] = tmpPoint[31].x;
        resultArr[47] = tmpPoint[31].y;

        // Dividing by mWidth and mHeight undoes the pixel scaling. The bound 24 covers exactly the
        // 48 floats and must grow if slots are added.
        for (int i = 0; i < 24; i++) {
            resultArr[2 * i] /= mWidth;
            resultArr[2 * i + 1] /= mHeight;
        }
        return resultArr;
    }

    @Override
    protected float[] getSrcPoint(PointF[] point) {
        // This is the same landmark table as in getOffsetPoint, and the two must change together
        // or the source and offset vertices stop matching.
        int[] pointIndex = {
                43, 45, 46,            // 鼻头
                80, 81, 82, 83,        // 鼻中
                49, 73, 76,            // 鼻翼
                6, 7, 8, 9, 26, 25, 24, 23,     // 眉毛
                8, 24,                 // 眉毛中心
                84, 85, 89, 90,        // 眉毛下方
                4, 28, 5, 6, 7, 27, 26, 25      //眼睛下方
        };
        float resultArr[] = new float[48];
        PointF[] tmpPoint = new PointF[32];
        for (int i = 0; i < 32; i++) {
            tmpPoint[i] = new PointF();
            tmpPoint[i].x = point[pointIndex[i]].x * mWidth;
            tmpPoint[i].y = point[pointIndex[i]].y * mHeight;
        }
        PointF pl = new PointF((tmpPoint[10].x + tmpPoint[11].x + tmpPoint[12].x + tmpPoint[13].x) * .25f,(tmpPoint[10].y + tmpPoint[11].y + tmpPoint[12].y + tmpPoint[13].y) * .25f);
        PointF pr = new PointF((tmpPoint[14].x + tmpPoint[15].x + tmpPoint[16].x + tmpPoint[17].x) * .25f,(tmpPoint[14].y + tmpPoint[15].y + tmpPoint[16].y + tmpPoint[17].y) * .25f);
        PointF epl = new PointF(tmpPoint[8].x + 0.7f * (pl.x - tmpPoint[8].x), tmpPoint[8].y + 0.7f * (pl.y - tmpPoint[8].y));
        PointF epr = new PointF(tmpPoint[9].x + 0.7f * (pr.x - tmpPoint[9].x), tmpPoint[9].y + 0.7f * (pr.y - tmpPoint[9].y));


        PointF ep1 = tmpPoint[18];
        PointF ep2 = tmpPoint[19];
        PointF op1 = tmpPoint[20];
        PointF op2 = tmpPoint[21];
        PointF op01 = tmpPoint[22];
        PointF op02 = tmpPoint[23];
        float ration = 0.1f;
        PointF ep1New = new PointF(tmpPoint[8].x + ration * (ep1.x - tmpPoint[8].x), tmpPoint[8].y + ration * (ep1.y - tmpPoint[8].y));
        PointF ep2New = new PointF(tmpPoint[9].x + ration * (ep2.x - tmpPoint[9].x), tmpPoint[9].y + ration * (ep2.y - tmpPoint[9].y));
        // Here nla and nra are the tmpPoint objects themselves, not copies. Their values equal
        // those in getOffsetPoint.
        PointF nla = tmpPoint[24];
        PointF nra = tmpPoint[25];
        ration = 1.7f;
        PointF ntl = new PointF(tmpPoint[2].x + ration * (tmpPoint[3].x - tmpPoint[2].x), tmpPoint[2].y + ration * (tmpPoint[3].y - tmpPoint[2].y));
        PointF ntr = new PointF(tmpPoint[2].x + ration * (tmpPoint[4].x - tmpPoint[2].x), tmpPoint[2].y + ration * (tmpPoint[4].y - tmpPoint[2].y));
        ration = 1.0f;
        PointF nbl = new PointF(tmpPoint[2].x + ration * (ntl.x - tmpPoint[2].x), tmpPoint[2].y + ration * (ntl.y - tmpPoint[2].y));
        PointF nbr = new PointF(tmpPoint[2].x + ration * (ntr.x - tmpPoint[2].x), tmpPoint[2].y + ration * (ntr.y - tmpPoint[2].y));

        // These are the unmoved vertices. Slots 3 to 6 hold nbl, tmpPoint[5], nbr and tmpPoint[6],
        // which getOffsetPoint replaces with blended points.
        resultArr[0] = tmpPoint[0].x;
        resultArr[1] = tmpPoint[0].y;
        resultArr[2] = tmpPoint[1].x;
        resultArr[3] = tmpPoint[1].y;
        resultArr[4] = tmpPoint[2].x;
        resultArr[5] = tmpPoint[2].y;
        resultArr[6] = nbl.x;
        resultArr[7] = nbl.y;
        resultArr[8] = tmpPoint[5].x;
        resultArr[9] = tmpPoint[5].y;
        resultArr[10] = nbr.x;
        resultArr[11] = nbr.y;
        resultArr[12] = tmpPoint[6].x;
        resultArr[13] = tmpPoint[6].y;
        resultArr[14] = tmpPoint[7].x;
        resultArr[15] = tmpPoint[7].y;
        resultArr[16] = op1.x;
        resultArr[17] = op1.y;
        resultArr[18] = op2.x;
        resultArr[19] = op2.y;
        resultArr[20] = op01.x;
        resultArr[21] = op01.y;
        resultArr[22] = op02.x;
        resultArr[23] = op02.y;
        resultArr[24] = ep1New.x;
        resultArr[25] = ep1New.y;
        resultArr[26] = ep2New.x;
        resultArr[27] = ep2New.y;
        resultArr[28] = ep1.x;
        resultArr[29] = ep1.y;
        resultArr[30] = ep2.x;
        resultArr[31] = ep2.y;
        resultArr[32] = nla.x;
        resultArr[33] = nla.y;
        resultArr[34] = nra.x;
        resultArr[35] = nra.y;
        resultArr[36] = tmpPoint[26].x;
        resultArr[37] = tmpPoint[26].y;
        resultArr[38] = tmpPoint[27].x;
        resultArr[39] = tmpPoint[27].y;
        resultArr[40] = tmpPoint[28].x;
        resultArr[41] = tmpPoint[28].y;
        resultArr[42] = tmpPoint[29].x;
        resultArr[43] = tmpPoint[29].y;
        resultArr[44] = tmpPoint[30].x;
        resultArr[45] = tmpPoint[30].y;
        resultArr[46] = tmpPoint[31].x;
        resultArr[47] = tmpPoint[31].y;

        for (int i = 0; i < 24; i++) {
            resultArr[2 * i] /= mWidth;
            resultArr[2 * i + 1] /= mHeight;
        }
        return resultArr;
    }

    @Override
    public boolean setIndexBuffer() {
        // The numbers are vertex slots 0 to 23 from the point methods. The first 14 triangles use
        // the left slots 3, 4, 8, 9, 12, 14, 16 and 18 to 20, plus the shared slots 0, 1, 2 and 7.
        // The last 14 mirror them with the right slots.
        short DRAW_INDEX[] = {
                0, 1, 3,
                1, 2, 3,
                2, 3, 4,
                4, 2, 7,
                4, 7, 9,
                4, 8, 9,
                14, 4, 8,
                16, 3, 4,
                16, 18, 4,
                18, 19, 4,
                19, 20, 4,
                20, 14, 4,
                16, 12, 3,
                3, 12, 0,

                0, 1, 5,   // 1
                1, 2, 5,
                2, 5, 6,   //3
                2, 6, 7,
                6, 7, 10,   //5
                6, 11, 10,
                15, 6, 11,   //7
                17, 5, 6,
                17, 21, 6,   //9
                21, 22, 6,
                22, 23, 6,   // 11
                23, 15, 6,
                17, 13, 5,   // 13
                5, 13, 0,
        };
        // The buffer is built only once per instance, so later changes to DRAW_INDEX do not reach
        // an existing buffer. mIndexLength must equal the array length: 84 shorts, which is 168
        // bytes.
        if (null == drawIndex) {
            mIndexLength = 84;
            drawIndex = ByteBuffer.allocateDirect(2 * mIndexLength).order(ByteOrder.nativeOrder());
            // The short view writes into drawIndex's storage without moving drawIndex's own
            // position.
            drawIndex.asShortBuffer().put(DRAW_INDEX);
        }
        // Rewinds the buffer so each reader starts at the first index, whatever position an
        // earlier read left.
        drawIndex.position(0);
        return true;
    }

    @Override
    public boolean setShapeData(IShapeData shapeData) {
        // A null argument leaves the previous strength in place.
        if (null == shapeData) {
            return false;
        }
        shrinkNoseRadius = shapeData.getShrinkNoseRadius();
        shrinkNoseStrength = shapeData.getShrinkNose();

        // Clamps the input to 0 to 100, then the next step maps it onto 0 to 0.18. For example, 50
        // becomes 0.09, 150 becomes 0.18, and -5 becomes 0, which gives no warp.
        if (shrinkNoseStrength < 0) {
            shrinkNoseStrength = 0;
        } else if (shrinkNoseStrength > 100) {
            shrinkNoseStrength = 100;
        }
        shrinkNoseStrength = shrinkNoseStrength * 0.18f / 100.0F;
        return true;
    }

}
