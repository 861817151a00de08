/*
 * Turns face landmarks into a 48-point eye mesh, then bends it to tilt the eye corners and to move
 * the eyes apart or together. getSrcPoint scales the landmarks to pixels, pushes each eye's eight
 * contour points outward from the eye's center, builds a sixteen-point ring around each eye, and
 * normalizes all 96 values back to 0-1. As a side effect, getSrcPoint also stores the two eye
 * offset vectors. getOffsetPoint calls getSrcPoint, rotates each eye's contour points about its
 * center by an angle taken from canthusAngle, then shifts them along the stored offsets scaled by
 * eyeSpan. setShapeData maps the two user values onto those fields, and setIndexBuffer supplies
 * the triangles that link the points, with the right eye using indices raised by 24.
 */
package com.elnenor.gl.filter.shape.V2;

import android.content.Context;
import android.graphics.PointF;

import com.elnenor.gl.filter.data.shape.IShapeData;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Each eye takes 24 mesh points: eight contour points (0-7 left, 24-31 right) that the warp moves,
 * and sixteen ring points (8-23 left, 32-47 right) that stay where getSrcPoint put them. The
 * triangles between the ring and the contour therefore absorb the movement.
 */
public class CrazyEyeShapeFilter extends CrazyTriShapeFilter {

    /**
     * 眼距
     */
    private float eyeSpan = 0.0f;
    /**
     * 眼角旋转系数
     */
    private float canthusAngle = 0.0f;
    /**
     * 眼睛针对眼心的偏移
     */
    private PointF leftEyeOffset = new PointF();
    /**
     * Every getSrcPoint call rewrites both offsets, and getOffsetPoint reads them right after.
     * Each points along the direction from landmark 58 to landmark 55, with length 0.75 times that
     * eye's ring distance divided by the viewport diagonal in pixels.
     */
    private PointF rightEyeOffset = new PointF();

    public CrazyEyeShapeFilter(Context context) {
        super(context);
    }

    /**
     * Starts from the mesh that getSrcPoint builds and moves only the eight contour points of each
     * eye, first by rotation and then by translation. The result stays in 0-1 coordinates as 96
     * floats in x,y pairs. With canthusAngle and eyeSpan both 0, the angle and the shift are both
     * 0, so the points come back as built.
     */
    @Override
    protected float[] getOffsetPoint(PointF[] faceInfo) {
        // This call must come before the shift below, because it is what refreshes leftEyeOffset
        // and rightEyeOffset for the current face.
        float[] pointArray = getSrcPoint(faceInfo);

        //左眼
        //1、先对左眼进行旋转变形.眼心定义为 72 73 52 55 的平均点，绕着左眼心进行旋转
        //左眼心
        PointF leftEye = new PointF();
        // Here faceData is the inherited field, not the local copy inside getSrcPoint, so the
        // outward push done there does not move this center. Its entries are treated as 0-1 values
        // and scaled by mWidth and mHeight to pixels.
        leftEye.x = (faceData[72].x + faceData[73].x + faceData[52].x + faceData[55].x) * mWidth / 4;
        leftEye.y = (faceData[72].y + faceData[73].y + faceData[52].y + faceData[55].y) * mHeight / 4;
        //旋转弧度(逆时针为正) 2
        float radian = (float) (canthusAngle * 0.12566370614359174);
        // 将未知点相对于旋转中心的坐标放入一个临时的矩阵中
        double[] temp_matrix0 = new double[2];//居中偏移
        double[] temp_matrix1 = new double[2];
        // 根据二维力向量的“旋转公式”，计算出旋转变换后的坐标
        float targetX = 0;
        float targetY = 0;
        // Points 0-7 are the left eye contour. Each is taken to pixels so the rotation happens in
        // square units; rotating 0-1 values directly would skew the eye whenever mWidth and
        // mHeight differ. Example: canthusAngle 1 gives a radian of about 0.1257, and a point 10
        // px right of the center (dx 10, dy 0) moves to about (9.92, 1.25) relative to it.
        for (int i = 0; i < 8; i++) {
            targetX = pointArray[i * 2] * mWidth;
            targetY = pointArray[i * 2 + 1] * mHeight;
            temp_matrix0[0] = targetX - leftEye.x;
            temp_matrix0[1] = targetY - leftEye.y;
            temp_matrix1[0] = temp_matrix0[0] * Math.cos(radian) - temp_matrix0[1] * Math.sin(radian);
            temp_matrix1[1] = temp_matrix0[0] * Math.sin(radian) + temp_matrix0[1] * Math.cos(radian);
            //转换回0到1的坐标
            pointArray[i * 2] = (float) (leftEye.x + temp_matrix1[0]) / mWidth;
            pointArray[i * 2 + 1] = (float) (leftEye.y + temp_matrix1[1]) / mHeight;
        }
        //2、对右眼进行旋转变形.眼心定义为 75 76 61 58 的平均点，绕着右眼心进行旋转
        //右眼心
        PointF rightEye = new PointF();
        // Same center rule as the left eye, using landmarks 75, 76, 61 and 58 from the inherited
        // field.
        rightEye.x = (faceData[75].x + faceData[76].x + faceData[61].x + faceData[58].x) * mWidth / 4;
        rightEye.y = (faceData[75].y + faceData[76].y + faceData[61].y + faceData[58].y) * mHeight / 4;
        //反向旋转
        radian = -radian;//对称
        // Points 24-31 are the right eye contour. Rotating them by the negated angle makes the two
        // eyes tilt as mirror images instead of both turning the same way.
        for (int i = 24; i < 32; i++) {
            targetX = pointArray[i * 2] * mWidth;
            targetY = pointArray[i * 2 + 1] * mHeight;
            temp_matrix0[0] = targetX - rightEye.x;
            temp_matrix0[1] = targetY - rightEye.y;
            temp_matrix1[0] = temp_matrix0[0] * Math.cos(radian) - temp_matrix0[1] * Math.sin(radian);
            temp_matrix1[1] = temp_matrix0[0] * Math.sin(radian) + temp_matrix0[1] * Math.cos(radian);
            //转换回0到1的坐标
            pointArray[i * 2] = (float) (rightEye.x + temp_matrix1[0]) / mWidth;
            pointArray[i * 2 + 1] = (float) (rightEye.y + temp_matrix1[1]) / mHeight;
        }

        //将眼心向左右偏移
        float xLeft = leftEyeOffset.x * eyeSpan * 1.2f;//左眼x
        // Each left contour point moves by half of offset times eyeSpan times 1.2, which is 0.6
        // times leftEyeOffset times eyeSpan. Example: offset x 0.03 and eyeSpan 1 add 0.018 to
        // each normalized x.
        float yLeft = leftEyeOffset.y * eyeSpan * 1.2f;//左眼y
        // Only contour points 0-7 move; ring points 8-23 keep their place.
        for (int i = 0; i <= 7; i++) {
            //左眼点沿偏移方向移动
            pointArray[i * 2] += xLeft * 0.5f;
            pointArray[i * 2 + 1] += yLeft * 0.5f;
        }
        // The right eye uses its own offset length but the same direction, and subtracting it
        // moves the right eye the opposite way. A positive eyeSpan therefore moves the eyes apart
        // along the 58-to-55 line, and a negative one moves them together.
        float xRight = rightEyeOffset.x * eyeSpan * 1.2f;
        float yRight = rightEyeOffset.y * eyeSpan * 1.2f;
        for (int i = 24; i <= 31; i++) {
            //右眼点沿偏移方向反向移动
            pointArray[i * 2] -= xRight * 0.5f;
            pointArray[i * 2 + 1] -= yRight * 0.5f;
        }
        // This is the same array getSrcPoint returned, changed in place.
        return pointArray;
    }

    /**
     * Builds the 48-point eye mesh in pixels from the 0-1 landmarks, then returns it normalized to
     * 0-1 again. Landmarks 52-57, 64-67, 72, 73 and 78 feed the left eye, and 58-63, 68-71, 75, 76
     * and 79 feed the right, so faceInfo must hold at least 80 points. Besides returning the mesh,
     * it overwrites leftEyeOffset and rightEyeOffset.
     */
    @Override
    protected float[] getSrcPoint(PointF[] faceInfo) {
        // A fresh array of new PointF objects, so the outward push below never alters faceInfo or
        // the inherited faceData field, which this local name hides.
        PointF[] faceData = new PointF[faceInfo.length];
        for (int i = 0; i < faceInfo.length; i++) {
            // The int cast cuts each coordinate to a whole pixel (truncation toward zero) before
            // it is stored as a float; for example 0.4999 * 720 = 359.93 becomes 359.
            float x = (int) (faceInfo[i].x * mWidth);
            float y = (int) (faceInfo[i].y * mHeight);
            faceData[i] = new PointF(x, y);
        }
        //--------------计算眼睛区域旋转角度开始----------------
        //计算角度(以58到55的向量为参考)
        double atan = Math.atan2(faceData[55].y - faceData[58].y, faceData[55].x - faceData[58].x);
        //计算眼睛的长度
        float xx = faceData[55].y - faceData[52].y;
        float yy = faceData[55].x - faceData[52].x;
        float leftEye = (float) Math.sqrt(yy * yy + xx * xx);
        //计算眉心在眼睛方向距离
        xx = faceData[55].x - faceData[78].x;
        yy = faceData[55].y - faceData[78].y;
        // leftEyeWeightX is the pixel distance from landmark 55 to landmark 78. Both weights are
        // taken before any point is pushed outward, so they, like atan, come from the original
        // landmark positions. They set how far the ring sits outside each eye and how long the eye
        // offsets are.
        double leftEyeWeightX = Math.sqrt(xx * xx + yy * yy);
        xx = faceData[58].x - faceData[79].x;
        yy = faceData[58].y - faceData[79].y;
        // rightEyeWeightX is the right eye's counterpart: the pixel distance from landmark 58 to
        // 79.
        double rightEyeWeightX = Math.sqrt(xx * xx + yy * yy);

        //只影响左眼的位置

        //左眼心
        PointF leftTempHalf = new PointF();
        // The center is stored in its own PointF before any landmark moves. Every push below
        // therefore measures from the same original center, even though 52, 55, 72 and 73 are
        // pushed too.
        leftTempHalf.x = (faceData[52].x + faceData[72].x + faceData[55].x + faceData[73].x) / 4;
        leftTempHalf.y = (faceData[52].y + faceData[72].y + faceData[55].y + faceData[73].y) / 4;

        //--------------计算眼睛区域旋转角度结束----------------

        //以眼心为中心向外扩大左眼轮廓点
        float newX = (faceData[52].x - leftTempHalf.x) * 0.7f + faceData[52].x;
        // Each push sets p to p + k*(p - center): k 0.7 moves a point 70% farther out, and k 0.3
        // only 30%. Example: center (100,100) and landmark 52 at (80,100) give x = (80-100)*0.7 +
        // 80 = 66, with y unchanged.
        float newY = (faceData[52].y - leftTempHalf.y) * 0.7f + faceData[52].y;
        faceData[52].x = newX;
        faceData[52].y = newY;

        // Landmark 55 gets the smaller factor 0.3, as landmark 58 does on the right eye.
        newX = (faceData[55].x - leftTempHalf.x) * 0.3f + faceData[55].x;
        newY = (faceData[55].y - leftTempHalf.y) * 0.3f + faceData[55].y;
        faceData[55].x = newX;
        faceData[55].y = newY;

        newX = (faceData[53].x - leftTempHalf.x) * 0.7f + faceData[53].x;
        newY = (faceData[53].y - leftTempHalf.y) * 0.7f + faceData[53].y;
        faceData[53].x = newX;
        faceData[53].y = newY;

        newX = (faceData[72].x - leftTempHalf.x) * 0.7f + faceData[72].x;
        newY = (faceData[72].y - leftTempHalf.y) * 0.7f + faceData[72].y;
        faceData[72].x = newX;
        faceData[72].y = newY;

        newX = (faceData[54].x - leftTempHalf.x) * 0.7f + faceData[54].x;
        newY = (faceData[54].y - leftTempHalf.y) * 0.7f + faceData[54].y;
        faceData[54].x = newX;
        faceData[54].y = newY;

        newX = (faceData[57].x - leftTempHalf.x) * 0.7f + faceData[57].x;
        newY = (faceData[57].y - leftTempHalf.y) * 0.7f + faceData[57].y;
        faceData[57].x = newX;
        faceData[57].y = newY;

        newX = (faceData[73].x - leftTempHalf.x) * 0.7f + faceData[73].x;
        newY = (faceData[73].y - leftTempHalf.y) * 0.7f + faceData[73].y;
        faceData[73].x = newX;
        faceData[73].y = newY;

        newX = (faceData[56].x - leftTempHalf.x) * 0.7f + faceData[56].x;
        newY = (faceData[56].y - leftTempHalf.y) * 0.7f + faceData[56].y;
        faceData[56].x = newX;
        faceData[56].y = newY;

        //只影响右眼的位置
        //右眼心
        PointF rightTempHalf = new PointF();
        // This is read after the left pushes, but 58, 75, 61 and 76 are not among the moved left
        // landmarks, so this center is still the original one.
        rightTempHalf.x = (faceData[58].x + faceData[75].x + faceData[61].x + faceData[76].x) / 4;
        rightTempHalf.y = (faceData[58].y + faceData[75].y + faceData[61].y + faceData[76].y) / 4;

        //以眼心为中心向外扩大右眼轮廓点

        newX = (faceData[58].x - rightTempHalf.x) * 0.3f + faceData[58].x;
        // Only 58 uses 0.3 on this side; the other seven right landmarks use 0.7.
        newY = (faceData[58].y - rightTempHalf.y) * 0.3f + faceData[58].y;
        faceData[58].x = newX;
        faceData[58].y = newY;

        newX = (faceData[59].x - rightTempHalf.x) * 0.7f + faceData[59].x;
        newY = (faceData[59].y - rightTempHalf.y) * 0.7f + faceData[59].y;
        faceData[59].x = newX;
        faceData[59].y = newY;

        newX = (faceData[75].x - rightTempHalf.x) * 0.7f + faceData[75].x;
        newY = (faceData[75].y - rightTempHalf.y) * 0.7f + faceData[75].y;
        faceData[75].x = newX;
        faceData[75].y = newY;

        newX = (faceData[60].x - rightTempHalf.x) * 0.7f + faceData[60].x;
        newY = (faceData[60].y - rightTempHalf.y) * 0.7f + faceData[60].y;
        faceData[60].x = newX;
        faceData[60].y = newY;

        newX = (faceData[61].x - rightTempHalf.x) * 0.7f + faceData[61].x;
        newY = (faceData[61].y - rightTempHalf.y) * 0.7f + faceData[61].y;
        faceData[61].x = newX;
        faceData[61].y = newY;

        newX = (faceData[63].x - rightTempHalf.x) * 0.7f + faceData[63].x;
        newY = (faceData[63].y - rightTempHalf.y) * 0.7f + faceData[63].y;
        faceData[63].x = newX;
        faceData[63].y = newY;

        newX = (faceData[76].x - rightTempHalf.x) * 0.7f + faceData[76].x;
        newY = (faceData[76].y - rightTempHalf.y) * 0.7f + faceData[76].y;
        faceData[76].x = newX;
        faceData[76].y = newY;

        newX = (faceData[62].x - rightTempHalf.x) * 0.7f + faceData[62].x;
        newY = (faceData[62].y - rightTempHalf.y) * 0.7f + faceData[62].y;
        faceData[62].x = newX;
        faceData[62].y = newY;

        //左眼
        int[] leftEyeIndex = {52, 53, 72, 54, 55, 56, 73, 57};
        // Pair i holds point i. Points 0-7 are the pushed left landmarks, 8-23 the ring around
        // them, 24-31 the pushed right landmarks and 32-47 the right ring. setIndexBuffer depends
        // on exactly this numbering.
        float[] facePointInfo = new float[96];//48个点
        //左眼睛(0-7)
        for (int i = 0; i < 8; i++) {
            // The order of leftEyeIndex decides which landmark becomes which mesh point, and the
            // center triangles in setIndexBuffer are built on this order.
            facePointInfo[i * 2] = faceData[leftEyeIndex[i]].x;
            facePointInfo[i * 2 + 1] = faceData[leftEyeIndex[i]].y;
        }
        //16、17点调整位置
        facePointInfo[16] = faceData[52].x + (float) ((faceData[52].x - faceData[53].x) * leftEyeWeightX /
                Math.sqrt((faceData[52].x - faceData[53].x) * (faceData[52].x - faceData[53].x)
                        + (faceData[52].y - faceData[53].y) * (faceData[52].y - faceData[53].y)));
        // Point 8 and the ring points built like it lie on the line from a neighbor through an
        // anchor, one weight distance beyond the anchor: anchor + (anchor - neighbor) * d /
        // |anchor - neighbor|. Example: anchor (100,0), neighbor (110,0) and d 20 give (80,0). If
        // anchor and neighbor coincide, the length is 0 and the result is NaN.
        facePointInfo[17] = faceData[52].y + (float) ((faceData[52].y - faceData[53].y) * leftEyeWeightX /
                Math.sqrt((faceData[52].x - faceData[53].x) * (faceData[52].x - faceData[53].x)
                        + (faceData[52].y - faceData[53].y) * (faceData[52].y - faceData[53].y)));
        //18、19点调整位置
        facePointInfo[18] = faceData[52].x + (float) ((faceData[52].x - faceData[57].x) * leftEyeWeightX /
                Math.sqrt((faceData[52].x - faceData[57].x) * (faceData[52].x - faceData[57].x)
                        + (faceData[52].y - faceData[57].y) * (faceData[52].y - faceData[57].y)));
        // Point 9 pushes 52 away from 57; its y is revised below once point 10 exists.
        facePointInfo[19] = faceData[52].y + (float) ((faceData[52].y - faceData[57].y) * leftEyeWeightX /
                Math.sqrt((faceData[52].x - faceData[57].x) * (faceData[52].x - faceData[57].x)
                        + (faceData[52].y - faceData[57].y) * (faceData[52].y - faceData[57].y)));
        //20 21所有点
        facePointInfo[20] = (faceData[52].x + faceData[64].x) / 2f;
        // Point 10 blends 52 with landmark 64: x at the midpoint, y weighted 35% toward 52 and 65%
        // toward 64.
        facePointInfo[21] = faceData[52].y * 0.35f + faceData[64].y * 0.65f;
        // This must follow the line above, since it averages point 9's y with point 10's just-set
        // y. Placed earlier, it would read 0 from the fresh array.
        facePointInfo[19] = (facePointInfo[19] + facePointInfo[21]) / 2f;
        //22 23
        facePointInfo[22] = (faceData[53].x + faceData[64].x) / 2f;
        // Point 11 blends 53 and 64 the same way as point 10.
        facePointInfo[23] = (faceData[53].y * 0.35f + faceData[64].y * 0.65f);
        //24 25所有点
        facePointInfo[24] = faceData[53].x * 0.2f + faceData[65].x * 0.8f;
        // Points 12-15 are straight blends a*w + b*(1-w) of a contour landmark and one of
        // landmarks 65-67. Example for point 12: 53 at x 100 and 65 at x 150 give 0.2*100 +
        // 0.8*150 = 140.
        facePointInfo[25] = faceData[53].y * 0.2f + faceData[65].y * 0.8f;
        //26 27点
        facePointInfo[26] = faceData[72].x * 0.2f + faceData[66].x * 0.8f;
        facePointInfo[27] = faceData[72].y * 0.2f + faceData[66].y * 0.8f;
        //28 29点调整位置
        facePointInfo[28] = faceData[54].x * 0.4f + faceData[67].x * 0.6f;
        facePointInfo[29] = faceData[54].y * 0.4f + faceData[67].y * 0.6f;
        //30 31点调整位置
        facePointInfo[30] = faceData[55].x * 0.35f + faceData[67].x * 0.65f;
        // Point 15 leans on the same landmark 67 as point 14, slightly harder (0.65 against 0.6),
        // with anchor 55 instead of 54.
        facePointInfo[31] = faceData[55].y * 0.35f + faceData[67].y * 0.65f;
        //32 33点调整位置
        facePointInfo[32] = faceData[55].x + (float) ((faceData[55].x - faceData[56].x) * leftEyeWeightX /
                Math.sqrt((faceData[55].x - faceData[56].x) * (faceData[55].x - faceData[56].x)
                        + (faceData[55].y - faceData[56].y) * (faceData[55].y - faceData[56].y)));
        //因为水平方向上弧线，所以中间的y应该是中间。调整y坐标
        facePointInfo[33] = faceData[55].y + (float) ((faceData[55].y - faceData[56].y) * leftEyeWeightX /
                Math.sqrt((faceData[55].x - faceData[56].x) * (faceData[55].x - faceData[56].x)
                        + (faceData[55].y - faceData[56].y) * (faceData[55].y - faceData[56].y)));
        //因为水平方向上弧线，所以中间的y应该是中间。调整y坐标
        facePointInfo[33] = (facePointInfo[31] + facePointInfo[33]) / 2;
        //34 35点调整
        facePointInfo[34] = faceData[55].x + (float) ((faceData[55].x - faceData[54].x) * leftEyeWeightX /
                Math.sqrt((faceData[55].x - faceData[54].x) * (faceData[55].x - faceData[54].x)
                        + (faceData[55].y - faceData[54].y) * (faceData[55].y - faceData[54].y)));
        // Point 17 pushes 55 away from 54. Point 16, above, pushes 55 away from 56 and averages
        // its y with point 15's y.
        facePointInfo[35] = faceData[55].y + (float) ((faceData[55].y - faceData[54].y) * leftEyeWeightX /
                Math.sqrt((faceData[55].x - faceData[54].x) * (faceData[55].x - faceData[54].x)
                        + (faceData[55].y - faceData[54].y) * (faceData[55].y - faceData[54].y)));
        //36 37点
        facePointInfo[36] = (faceData[55].x + faceData[56].x) / 2f + (float) (((faceData[55].x + faceData[56].x) / 2f - faceData[72].x) * leftEyeWeightX /
                Math.sqrt(((faceData[55].x + faceData[56].x) / 2f - faceData[72].x) * ((faceData[55].x + faceData[56].x) / 2f - faceData[72].x)
                        + ((faceData[55].y + faceData[56].y) / 2f - faceData[72].y) * ((faceData[55].y + faceData[56].y) / 2f - faceData[72].y)));
        // Points 18, 20, 21 and 23 push the midpoint of two contour landmarks straight away from
        // landmark 72 by the same weight distance. Points 19 and 22 push the single landmarks 56
        // and 57 away from 72.
        facePointInfo[37] = (faceData[55].y + faceData[56].y) / 2f + (float) (((faceData[55].y + faceData[56].y) / 2f - faceData[72].y) * leftEyeWeightX /
                Math.sqrt(((faceData[55].x + faceData[56].x) / 2f - faceData[72].x) * ((faceData[55].x + faceData[56].x) / 2f - faceData[72].x)
                        + ((faceData[55].y + faceData[56].y) / 2f - faceData[72].y) * ((faceData[55].y + faceData[56].y) / 2f - faceData[72].y)));
        //38 39点调整
        facePointInfo[38] = faceData[56].x + (float) ((faceData[56].x - faceData[72].x) * leftEyeWeightX /
                Math.sqrt((faceData[56].x - faceData[72].x) * (faceData[56].x - faceData[72].x)
                        + (faceData[56].y - faceData[72].y) * (faceData[56].y - faceData[72].y)));
        facePointInfo[39] = faceData[56].y + (float) ((faceData[56].y - faceData[72].y) * leftEyeWeightX /
                Math.sqrt((faceData[56].x - faceData[72].x) * (faceData[56].x - faceData[72].x)
                        + (faceData[56].y - faceData[72].y) * (faceData[56].y - faceData[72].y)));
        //40 41点
        facePointInfo[40] = (faceData[73].x + faceData[56].x) / 2f + (float) (((faceData[73].x + faceData[56].x) / 2f - faceData[72].x) * leftEyeWeightX /
                Math.sqrt(((faceData[73].x + faceData[56].x) / 2f - faceData[72].x) * ((faceData[73].x + faceData[56].x) / 2f - faceData[72].x)
                        + ((faceData[73].y + faceData[56].y) / 2f - faceData[72].y) * ((faceData[73].y + faceData[56].y) / 2f - faceData[72].y)));
        facePointInfo[41] = (faceData[73].y + faceData[56].y) / 2f + (float) (((faceData[73].y + faceData[56].y) / 2f - faceData[72].y) * leftEyeWeightX /
                Math.sqrt(((faceData[73].x + faceData[56].x) / 2f - faceData[72].x) * ((faceData[73].x + faceData[56].x) / 2f - faceData[72].x)
                        + ((faceData[73].y + faceData[56].y) / 2f - faceData[72].y) * ((faceData[73].y + faceData[56].y) / 2f - faceData[72].y)));
        //42 43点
        facePointInfo[42] = (faceData[73].x + faceData[57].x) / 2f + (float) (((faceData[73].x + faceData[57].x) / 2f - faceData[72].x) * leftEyeWeightX /
                Math.sqrt(((faceData[73].x + faceData[57].x) / 2f - faceData[72].x) * ((faceData[73].x + faceData[57].x) / 2f - faceData[72].x)
                        + ((faceData[73].y + faceData[57].y) / 2f - faceData[72].y) * ((faceData[73].y + faceData[57].y) / 2f - faceData[72].y)));
        facePointInfo[43] = (faceData[73].y + faceData[57].y) / 2f + (float) (((faceData[73].y + faceData[57].y) / 2f - faceData[72].y) * leftEyeWeightX /
                Math.sqrt(((faceData[73].x + faceData[57].x) / 2f - faceData[72].x) * ((faceData[73].x + faceData[57].x) / 2f - faceData[72].x)
                        + ((faceData[73].y + faceData[57].y) / 2f - faceData[72].y) * ((faceData[73].y + faceData[57].y) / 2f - faceData[72].y)));
        //44 45点调整
        facePointInfo[44] = faceData[57].x + (float) ((faceData[57].x - faceData[72].x) * leftEyeWeightX /
                Math.sqrt((faceData[57].x - faceData[72].x) * (faceData[57].x - faceData[72].x)
                        + (faceData[57].y - faceData[72].y) * (faceData[57].y - faceData[72].y)));
        facePointInfo[45] = faceData[57].y + (float) ((faceData[57].y - faceData[72].y) * leftEyeWeightX /
                Math.sqrt((faceData[57].x - faceData[72].x) * (faceData[57].x - faceData[72].x)
                        + (faceData[57].y - faceData[72].y) * (faceData[57].y - faceData[72].y)));
        //46 47点
        facePointInfo[46] = (faceData[52].x + faceData[57].x) / 2f + (float) (((faceData[52].x + faceData[57].x) / 2f - faceData[72].x) * leftEyeWeightX /
                Math.sqrt(((faceData[52].x + faceData[57].x) / 2f - faceData[72].x) * ((faceData[52].x + faceData[57].x) / 2f - faceData[72].x)
                        + ((faceData[52].y + faceData[57].y) / 2f - faceData[72].y) * ((faceData[52].y + faceData[57].y) / 2f - faceData[72].y)));
        // Point 23 closes the left ring; the last ring triangles join it back to point 8.
        facePointInfo[47] = (faceData[52].y + faceData[57].y) / 2f + (float) (((faceData[52].y + faceData[57].y) / 2f - faceData[72].y) * leftEyeWeightX /
                Math.sqrt(((faceData[52].x + faceData[57].x) / 2f - faceData[72].x) * ((faceData[52].x + faceData[57].x) / 2f - faceData[72].x)
                        + ((faceData[52].y + faceData[57].y) / 2f - faceData[72].y) * ((faceData[52].y + faceData[57].y) / 2f - faceData[72].y)));

        //右眼
        int[] rightEyeIndex = {58, 59, 75, 60, 61, 62, 76, 63};
        //右眼(24-31)
        for (int i = 0; i < 8; i++) {
            // Right landmarks fill points 24-31 (floats 48-63) in the same order as the left, so
            // one set of triangles fits both eyes after adding 24.
            facePointInfo[(i + 24) * 2] = faceData[rightEyeIndex[i]].x;
            facePointInfo[(i + 24) * 2 + 1] = faceData[rightEyeIndex[i]].y;
        }
        //64 65点调整位置
        facePointInfo[64] = faceData[58].x + (float) ((faceData[58].x - faceData[59].x) * rightEyeWeightX /
                Math.sqrt((faceData[58].x - faceData[59].x) * (faceData[58].x - faceData[59].x)
                        + (faceData[58].y - faceData[59].y) * (faceData[58].y - faceData[59].y)));
        // The right ring mirrors the left one point for point (32 pairs with 8, and so on). It
        // uses rightEyeWeightX and landmarks 68-71 and 75 where the left uses 64-67 and 72.
        facePointInfo[65] = faceData[58].y + (float) ((faceData[58].y - faceData[59].y) * rightEyeWeightX /
                Math.sqrt((faceData[58].x - faceData[59].x) * (faceData[58].x - faceData[59].x)
                        + (faceData[58].y - faceData[59].y) * (faceData[58].y - faceData[59].y)));
        //66 67点调整位置
        facePointInfo[66] = faceData[58].x + (float) ((faceData[58].x - faceData[63].x) * rightEyeWeightX /
                Math.sqrt((faceData[58].x - faceData[63].x) * (faceData[58].x - faceData[63].x)
                        + (faceData[58].y - faceData[63].y) * (faceData[58].y - faceData[63].y)));
        facePointInfo[67] = faceData[58].y + (float) ((faceData[58].y - faceData[63].y) * rightEyeWeightX /
                Math.sqrt((faceData[58].x - faceData[63].x) * (faceData[58].x - faceData[63].x)
                        + (faceData[58].y - faceData[63].y) * (faceData[58].y - faceData[63].y)));
        //68 69所有点
        facePointInfo[68] = faceData[58].x * 0.35f + faceData[68].x * 0.65f;
        // Unlike left point 10, point 34 weights both x and y 35/65 between 58 and 68.
        facePointInfo[69] = faceData[58].y * 0.35f + faceData[68].y * 0.65f;
        // This must come after point 34 is set, as with point 9 on the left.
        facePointInfo[67] = (facePointInfo[67] + facePointInfo[69]) / 2f;
        //70 71点
        facePointInfo[70] = (faceData[59].x + faceData[68].x) / 2f;
        // Point 35 is the plain midpoint of 59 and 68, where left point 11 weights its y 35/65.
        facePointInfo[71] = (faceData[59].y + faceData[68].y) / 2f;
        //72 73点
        facePointInfo[72] = faceData[59].x * 0.2f + faceData[69].x * 0.8f;
        facePointInfo[73] = faceData[59].y * 0.2f + faceData[69].y * 0.8f;
        //74 75点
        facePointInfo[74] = faceData[75].x * 0.2f + faceData[70].x * 0.8f;
        facePointInfo[75] = faceData[75].y * 0.2f + faceData[70].y * 0.8f;
        //76 77点
        facePointInfo[76] = faceData[60].x * 0.35f + faceData[71].x * 0.65f;
        facePointInfo[77] = faceData[60].y * 0.35f + faceData[71].y * 0.65f;
        //78 79点
        facePointInfo[78] = faceData[61].x * 0.35f + faceData[71].x * 0.65f;
        facePointInfo[79] = faceData[61].y * 0.35f + faceData[71].y * 0.65f;
        //80 81点
        facePointInfo[80] = faceData[61].x + (float) ((faceData[61].x - faceData[62].x) * rightEyeWeightX /
                Math.sqrt((faceData[61].x - faceData[62].x) * (faceData[61].x - faceData[62].x)
                        + (faceData[61].y - faceData[62].y) * (faceData[61].y - faceData[62].y)));
        //因为水平方向上弧线，所以中间的y应该是中间。调整y坐标
        facePointInfo[81] = faceData[61].y + (float) ((faceData[61].y - faceData[62].y) * rightEyeWeightX /
                Math.sqrt((faceData[61].x - faceData[62].x) * (faceData[61].x - faceData[62].x)
                        + (faceData[61].y - faceData[62].y) * (faceData[61].y - faceData[62].y)));
        //因为水平方向上弧线，所以中间的y应该是中间。调整y坐标
        facePointInfo[81] = (facePointInfo[81] + facePointInfo[79]) / 2;
        //82 83点调整
        facePointInfo[82] = faceData[61].x + (float) ((faceData[61].x - faceData[60].x) * rightEyeWeightX /
                Math.sqrt((faceData[61].x - faceData[60].x) * (faceData[61].x - faceData[60].x)
                        + (faceData[61].y - faceData[60].y) * (faceData[61].y - faceData[60].y)));
        // Point 41 pushes 61 away from 60. Point 40, above, pushes 61 away from 62 and then
        // averages its y with point 39's.
        facePointInfo[83] = faceData[61].y + (float) ((faceData[61].y - faceData[60].y) * rightEyeWeightX /
                Math.sqrt((faceData[61].x - faceData[60].x) * (faceData[61].x - faceData[60].x)
                        + (faceData[61].y - faceData[60].y) * (faceData[61].y - faceData[60].y)));
        //84 85点
        facePointInfo[84] = (faceData[61].x + faceData[62].x) / 2f + (float) (((faceData[61].x + faceData[62].x) / 2f - faceData[75].x) * rightEyeWeightX /
                Math.sqrt(((faceData[61].x + faceData[62].x) / 2f - faceData[75].x) * ((faceData[61].x + faceData[62].x) / 2f - faceData[75].x)
                        + ((faceData[61].y + faceData[62].y) / 2f - faceData[75].y) * ((faceData[61].y + faceData[62].y) / 2f - faceData[75].y)));
        // Points 42-47 repeat the left pattern of points 18-23 around landmark 75.
        facePointInfo[85] = (faceData[61].y + faceData[62].y) / 2f + (float) (((faceData[61].y + faceData[62].y) / 2f - faceData[75].y) * rightEyeWeightX /
                Math.sqrt(((faceData[61].x + faceData[62].x) / 2f - faceData[75].x) * ((faceData[61].x + faceData[62].x) / 2f - faceData[75].x)
                        + ((faceData[61].y + faceData[62].y) / 2f - faceData[75].y) * ((faceData[61].y + faceData[62].y) / 2f - faceData[75].y)));
        //86 87点调整
        facePointInfo[86] = faceData[62].x + (float) ((faceData[62].x - faceData[75].x) * rightEyeWeightX /
                Math.sqrt((faceData[62].x - faceData[75].x) * (faceData[62].x - faceData[75].x)
                        + (faceData[62].y - faceData[75].y) * (faceData[62].y - faceData[75].y)));
        facePointInfo[87] = faceData[62].y + (float) ((faceData[62].y - faceData[75].y) * rightEyeWeightX /
                Math.sqrt((faceData[62].x - faceData[75].x) * (faceData[62].x - faceData[75].x)
                        + (faceData[62].y - faceData[75].y) * (faceData[62].y - faceData[75].y)));
        //88 89点
        facePointInfo[88] = (faceData[76].x + faceData[62].x) / 2f + (float) (((faceData[76].x + faceData[62].x) / 2f - faceData[75].x) * rightEyeWeightX /
                Math.sqrt(((faceData[76].x + faceData[62].x) / 2f - faceData[75].x) * ((faceData[76].x + faceData[62].x) / 2f - faceData[75].x)
                        + ((faceData[76].y + faceData[62].y) / 2f - faceData[75].y) * ((faceData[76].y + faceData[62].y) / 2f - faceData[75].y)));
        facePointInfo[89] = (faceData[76].y + faceData[62].y) / 2f + (float) (((faceData[76].y + faceData[62].y) / 2f - faceData[75].y) * rightEyeWeightX /
                Math.sqrt(((faceData[76].x + faceData[62].x) / 2f - faceData[75].x) * ((faceData[76].x + faceData[62].x) / 2f - faceData[75].x)
                        + ((faceData[76].y + faceData[62].y) / 2f - faceData[75].y) * ((faceData[76].y + faceData[62].y) / 2f - faceData[75].y)));
        //90 91点
        facePointInfo[90] = (faceData[76].x + faceData[63].x) / 2f + (float) (((faceData[76].x + faceData[63].x) / 2f - faceData[75].x) * rightEyeWeightX /
                Math.sqrt(((faceData[76].x + faceData[63].x) / 2f - faceData[75].x) * ((faceData[76].x + faceData[63].x) / 2f - faceData[75].x)
                        + ((faceData[76].y + faceData[63].y) / 2f - faceData[75].y) * ((faceData[76].y + faceData[63].y) / 2f - faceData[75].y)));
        facePointInfo[91] = (faceData[76].y + faceData[63].y) / 2f + (float) (((faceData[76].y + faceData[63].y) / 2f - faceData[75].y) * rightEyeWeightX /
                Math.sqrt(((faceData[76].x + faceData[63].x) / 2f - faceData[75].x) * ((faceData[76].x + faceData[63].x) / 2f - faceData[75].x)
                        + ((faceData[76].y + faceData[63].y) / 2f - faceData[75].y) * ((faceData[76].y + faceData[63].y) / 2f - faceData[75].y)));
        //92 93点调整
        facePointInfo[92] = faceData[63].x + (float) ((faceData[63].x - faceData[75].x) * rightEyeWeightX /
                Math.sqrt((faceData[63].x - faceData[75].x) * (faceData[63].x - faceData[75].x)
                        + (faceData[63].y - faceData[75].y) * (faceData[63].y - faceData[75].y)));
        // Point 46 pushes 63 away from 75, and point 47 below closes the right ring as point 23
        // does on the left.
        facePointInfo[93] = faceData[63].y + (float) ((faceData[63].y - faceData[75].y) * rightEyeWeightX /
                Math.sqrt((faceData[63].x - faceData[75].x) * (faceData[63].x - faceData[75].x)
                        + (faceData[63].y - faceData[75].y) * (faceData[63].y - faceData[75].y)));
        //94 95点
        facePointInfo[94] = (faceData[58].x + faceData[63].x) / 2f + (float) (((faceData[58].x + faceData[63].x) / 2f - faceData[75].x) * rightEyeWeightX /
                Math.sqrt(((faceData[58].x + faceData[63].x) / 2f - faceData[75].x) * ((faceData[58].x + faceData[63].x) / 2f - faceData[75].x)
                        + ((faceData[58].y + faceData[63].y) / 2f - faceData[75].y) * ((faceData[58].y + faceData[63].y) / 2f - faceData[75].y)));
        facePointInfo[95] = (faceData[58].y + faceData[63].y) / 2f + (float) (((faceData[58].y + faceData[63].y) / 2f - faceData[75].y) * rightEyeWeightX /
                Math.sqrt(((faceData[58].x + faceData[63].x) / 2f - faceData[75].x) * ((faceData[58].x + faceData[63].x) / 2f - faceData[75].x)
                        + ((faceData[58].y + faceData[63].y) / 2f - faceData[75].y) * ((faceData[58].y + faceData[63].y) / 2f - faceData[75].y)));
        //统一0到1
        for (int i = 0; i < 48; i++) {
            // All 48 points go back to 0-1 by dividing x by mWidth and y by mHeight; a zero mWidth
            // or mHeight yields infinite or NaN values here.
            facePointInfo[i * 2] /= (float) mWidth;
            facePointInfo[i * 2 + 1] /= (float) mHeight;
        }
        //计算眼睛的偏移值
        leftEyeOffset.x = (float) (leftEyeWeightX * 0.75 / Math.sqrt(mWidth * mWidth + mHeight * mHeight) * Math.cos(atan));
        // The offset length is 0.75 * weight / diagonal, and its direction is the original
        // 58-to-55 angle. Example: 720x1280 gives a diagonal near 1468.6, so a 60 px
        // leftEyeWeightX yields a length near 0.0306, split into x and y by cos and sin of atan.
        leftEyeOffset.y = (float) (leftEyeWeightX * 0.75 / Math.sqrt(mWidth * mWidth + mHeight * mHeight) * Math.sin(atan));
        // Both eyes share atan, so their offsets are parallel and differ only in length;
        // getOffsetPoint adds one and subtracts the other.
        rightEyeOffset.x = (float) (rightEyeWeightX * 0.75 / Math.sqrt(mWidth * mWidth + mHeight * mHeight) * Math.cos(atan));
        rightEyeOffset.y = (float) (rightEyeWeightX * 0.75 / Math.sqrt(mWidth * mWidth + mHeight * mHeight) * Math.sin(atan));
        // The array is new on each call, and getOffsetPoint edits it in place.
        return facePointInfo;
    }

    /**
     * Builds 90 indices for the left eye: twelve pairs of triangles around the ring plus six
     * covering the contour. It copies them shifted by 24 for the right eye, uploads the 180 shorts
     * once, and always returns true.
     */
    @Override
    public boolean setIndexBuffer() {
        short[] triangleFacePoint = {
                //-------左眼------------
                //0
                8, 9, 0, 9, 10, 0,
                //1
                10, 0, 1, 10, 11, 1,
                //2
                11, 12, 1, 12, 2, 1,
                //3
                12, 13, 2, 13, 3, 2,
                //4
                13, 14, 3, 14, 4, 3,
                //5
                14, 15, 4, 15, 16, 4,
                //6
                16, 17, 4, 17, 18, 4,
                //7
                18, 4, 5, 18, 19, 5,
                //8
                19, 5, 6, 19, 20, 6,
                //9
                20, 21, 6, 21, 6, 7,
                //10
                21, 22, 7, 22, 0, 7,
                //11
                22, 23, 0, 23, 8, 0,
                //中心
                0, 1, 7, 1, 6, 7, 1, 2, 6, 2, 5, 6, 2, 3, 5, 3, 4, 5,
        };
        //右眼的索引由左眼索引加24得到
        short[] reservedInfo = new short[triangleFacePoint.length * 2];
        // The first half is the left list verbatim. The second half repeats it with every index
        // raised by 24, which lands on the matching right point because getSrcPoint lays out the
        // right eye 24 points later in the same order. Example: left triangle 8, 9, 0 becomes 32,
        // 33, 24.
        for (int i = 0; i < reservedInfo.length; i++) {
            if (i < triangleFacePoint.length) {
                reservedInfo[i] = triangleFacePoint[i];
            } else {
                reservedInfo[i] = (short) (triangleFacePoint[i - triangleFacePoint.length] + 24);
            }
        }
        // The upload happens only while drawIndex is null; later calls keep the existing buffer
        // and mIndexLength and only rewind it.
        if (drawIndex == null) {
            mIndexLength = reservedInfo.length;
            // A direct buffer in native byte order with 2 bytes per short: 180 * 2 = 360 bytes.
            drawIndex = ByteBuffer.allocateDirect(reservedInfo.length * 2).order(ByteOrder.nativeOrder());
            // Writing through the short view leaves drawIndex's own position untouched. It is
            // still rewound to 0 below, through the Buffer type, so the call binds to
            // Buffer.position(int).
            drawIndex.asShortBuffer().put(reservedInfo);
        }
        ((Buffer) drawIndex).position(0);
        return true;
    }

    /**
     * Maps the user's canthus and eye-span values onto canthusAngle and eyeSpan, which take effect
     * on the next getOffsetPoint. A null argument returns false and leaves both unchanged.
     */
    @Override
    public boolean setShapeData(IShapeData data) {
        if (data == null) {
            return false;
        }
        canthusAngle = data.getCanthus();
        canthusAngle = (100 - canthusAngle) / 100.0f;
        // Together with the line above, this maps canthus c to (50 - c) / 50, inverted: c 0 gives
        // 1, 50 gives 0, and 100 gives -1. Times the factor in getOffsetPoint, that is a tilt of
        // at most about 0.126 radian each way.
        canthusAngle = (canthusAngle - 0.5f) * 2;
        eyeSpan = data.getEyeSpan() / 100.0f;
        // Maps eye span e to (e - 50) / 50, not inverted: e 0 gives -1, 50 gives 0 (no shift), and
        // 100 gives 1. Inputs outside 0-100 are not clamped and give values past ±1.
        eyeSpan = (eyeSpan - 0.5f) * 2;
        return true;
    }
}
