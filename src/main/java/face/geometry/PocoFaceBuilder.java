/*
 * Turns the tracker's flat per-face output into face objects that carry normalized geometry and
 * action results. detectFaces slices the landmark, pose and gender arrays per face, adjusts the
 * pose angles in place and passes each face to buildFace. buildFace builds the geometry with
 * buildFaceInfo and then gets action results from FaceTransforms.buildActionInfo with that face's
 * detector. buildFaceInfo normalizes points and a bounding rect, converts angles to radians and
 * rotates yaw and pitch by the roll, differently for each input type, and picks a gender code. The
 * detectors and both buffers are static and shared by every call.
 */
package face.geometry;

import android.graphics.RectF;

import cn.garmevio.image.PocoFace;
import cn.garmevio.image.PocoFaceInfo;

import com.elnenor.tracker.PocoFaceTracker;

import java.util.ArrayList;
import java.util.List;

public class PocoFaceBuilder extends FaceTransforms {
    /**
     * One action detector per face slot, sized from the tracker's maximum face count. Entries
     * start null and are filled by resetDetectors, which detectFaces triggers on the first nonzero
     * face count.
     */
    private static FaceActionChecker[] detectors = new FaceActionDetector[PocoFaceTracker.getInstance().getMaxFaceNum()];
    /**
     * Scratch copy of one face's 212 values, 106 x,y pairs, overwritten for each face;
     * buildFaceInfo copies the points into a new array, so stored faces never share this buffer.
     */
    private static float[] mOneFacePointsBuffer = new float[212];
    private static float[] mGenderBuffer = new float[2];
    /**
     * Face count from the previous detectFaces call; when it changes, every detector is reset, so
     * no frame counter or baseline carries over to the new set of faces.
     */
    private static int mLastDetectNum = 0;

    /**
     * Creates a detector in each empty slot and resets the existing ones. With recreate true it
     * also zeroes mLastDetectNum, so the next detectFaces call with a nonzero face count resets
     * them again.
     */
    public static void resetDetectors(boolean recreate) {
        if (recreate) {      //要不要重头
            mLastDetectNum = 0;
        }
        int i;
        int length;
        if (detectors != null) {
            length = detectors.length;
        } else {
            length = 0;
        }
        if (detectors == null || length <= 0) {   //安全性判断
            return;
        }
        for (i = 0; i < detectors.length; i++) {
            if (detectors[i] == null) {
                detectors[i] = new FaceActionDetector();
            } else {
                detectors[i].reset();
            }
        }
    }

    /**
     * 人脸的基础检测工作
     *
     * @param inputType  : 输入类型
     * @param pointsArr  : 所有人脸的特征点，每张脸 212 个值
     * @param detectType : 人脸数
     * @param isFrontCam : 是否前置摄像头
     * @param viewW      : 宽
     * @param viewH      : 高
     * @param orie       : 手机方向
     * @param rotation   : 旋转角度
     * @param page       : 每张脸 3 个姿态角
     * @param genders    : 每张脸 2 个性别值
     * @param scaledRect : 人脸区域
     * @return 检测到的人脸，没有时为 null
     */
    public static PocoFace[] detectFaces(int inputType, float[] pointsArr, int detectType, boolean isFrontCam, int viewW, int viewH, int orie, int rotation, float[] page, float[] genders, float[] scaledRect) {
        PocoFace[] fList = null;
        FaceActionChecker[] localFaceActinoArr = detectors;
        if (localFaceActinoArr == null) {  //安全性判断
            return null;
        }
        if (pointsArr != null && pointsArr.length > 0) {  //提出特征点 Arr; 正式开始
            // On the first call mLastDetectNum is 0, so any nonzero count creates the detectors
            // before a face uses them.
            if (mLastDetectNum != detectType) {
                mLastDetectNum = detectType;
                resetDetectors(false);
            }
            List<PocoFace> retFaceList = new ArrayList<PocoFace>();   //最终的人脸数据
            int detectPointsConstant = 212;
            int facePage = 3;
            PocoFace f;
            // Stops at the detector count even when detectType is larger, so extra faces are
            // dropped. Face i uses values 212·i to 212·i+211 of pointsArr, 2·i and 2·i+1 of
            // genders, and 3·i to 3·i+2 of page; shorter arrays make arraycopy throw.
            for (int i = 0; i < detectType && i < detectors.length; i++) {
                //一个一个人脸检测
                System.arraycopy(pointsArr, detectPointsConstant * i, mOneFacePointsBuffer, 0, detectPointsConstant);
                System.arraycopy(genders, i * 2, mGenderBuffer, 0, 2);
                // Writes into the caller's page array: the third angle becomes -(90 + angle), so
                // 10 becomes -100. For the back camera the second and third angles are then
                // negated, giving 100. Passing the same array again applies the change twice.
                page[(i * facePage) + 2] = -(90.0f + page[(i * facePage) + 2]);
                //区别前后，做一些坐标变换
                if (!isFrontCam) {
                    page[(i * facePage) + 1] = page[(i * facePage) + 1] * -1.0f;
                    page[(i * facePage) + 2] = page[(i * facePage) + 2] * -1.0f;
                }
                //Convert从这里开始
                f = buildFace(inputType, mOneFacePointsBuffer, null, page[i * facePage], page[(i * facePage) + 1], page[(i * facePage) + 2], isFrontCam, viewW, viewH, orie, rotation, localFaceActinoArr[i], mGenderBuffer, scaledRect);
                if (f != null) {
                    retFaceList.add(f);
                }
            }
            // Returns null, not an empty array, when no face was built or pointsArr is null or
            // empty.
            if (retFaceList.size() > 0) {
                fList = new PocoFace[retFaceList.size()];
                retFaceList.toArray(fList);
            }
        }
        return fList;
    }

    /**
     * @param inputType       :: 输入类型
     * @param pointsArr       :: 一张人脸的特征点
     * @param page            :: 未使用
     * @param yaw             ::
     * @param pitch           ::
     * @param roll            ::
     * @param isFrontCam      ::
     * @param viewW           ::
     * @param viewH           ::
     * @param orie            :: 手机方向
     * @param rotation        :: 旋转角度
     * @param detectActionChk :: 这张脸的动作检测器
     * @param mGenderBuffer   :: 性别值
     * @param scaledRect      :: 人脸区域
     * @return
     */
    private static PocoFace buildFace(int inputType, float[] pointsArr, float[] page, float yaw, float pitch, float roll, boolean isFrontCam, int viewW, int viewH, int orie, int rotation, FaceActionChecker detectActionChk, float[] mGenderBuffer, float[] scaledRect) {
        if (pointsArr == null || pointsArr.length <= 0) {
            return null;
        }
        //获取FaceInfo数据结构
        PocoFaceInfo faceInfo = buildFaceInfo(inputType, pointsArr, yaw, pitch, roll, isFrontCam, viewW, viewH, orie, rotation, mGenderBuffer, scaledRect);
        PocoFace face;
        // A null info, from empty points or an empty rect, drops the face before buildActionInfo
        // is reached.
        if (faceInfo != null ) {
        } else {
            return null;
        }
        face = new PocoFace();
        face.faceInfo = faceInfo;
        //获取faceActionInfo
        face.faceActionInfo = FaceTransforms.buildActionInfo(inputType, faceInfo, detectActionChk, viewW, viewH, orie);
        return face;
    }





    /**
     * build拿基础的数据结构，faceInfo;(经过转化)；
     *
     * @param inputType :: 输入类型
     * @param pointsArr ::
     * @param yaw       ::
     * @param pitch
     * @param roll      ::
     * @param isFrontCam::
     * @param viewW     :: 宽
     * @param viewH     :: 高
     * @param orie      :: 手机方向
     * @param rotation  ::
     * @param gender    ::
     * @param scaledRect:: 人脸区域
     * @return
     */
    private static PocoFaceInfo buildFaceInfo(int inputType, float[] pointsArr, float yaw, float pitch, float roll, boolean isFrontCam, int viewW, int viewH, int orie, int rotation, float[] gender, float[] scaledRect) {
        int points_count;
        PocoFaceInfo faceInfo = null;
        if (pointsArr == null || pointsArr.length <= 0) {
            return null;
        }
        faceInfo = new PocoFaceInfo();
        // Input types 2, 1 and 0 each normalize points and rect in their own way; any other value
        // sets no points or rect here and only sets the gender.
        switch (inputType) {
            case 2: {
                points_count = pointsArr.length / 2;
                faceInfo.setPointsCount(points_count);

                float[] points = new float[pointsArr.length];
                faceInfo.setPoints(points);
                //这里的得到一个在0~1之间的值
                for (int i = 0; i < points_count; i++) {
                    points[i * 2] = pointsArr[i * 2] / viewW;
                    points[i * 2 + 1] = pointsArr[i * 2 + 1] / viewH;
                }
                // The box comes from the raw pixel points, with each coordinate truncated to int.
                int maxX = Integer.MIN_VALUE;
                int maxY = Integer.MIN_VALUE;
                int minX = Integer.MAX_VALUE;
                int minY = Integer.MAX_VALUE;
                for (int i = 0; i < points_count; i++) {
                    minX = (int) Math.min(minX, pointsArr[i * 2]);
                    maxX = (int) Math.max(maxX, pointsArr[i * 2]);
                    minY = (int) Math.min(minY, pointsArr[i * 2 + 1]);
                    maxY = (int) Math.max(maxY, pointsArr[i * 2 + 1]);
                }
                // r is the mean of the box width and height and is used as the side of a square
                // centered on the box. For example, x 100..200 and y 120..240 give r = 110 and
                // center (150, 180), so left 95, right 205, top 125, bottom 235 before
                // normalizing.
                int r = (int) ((maxX - minX + maxY - minY) / 2.0);
                int midX = (int) ((maxX + minX) / 2.0);
                int midY = (int) ((maxY + minY) / 2.0);
                RectF rect = new RectF();
                //横向
                int nMinX = midX - (r / 2);
                // A square that would cross 0 is pinned there with a width of r, and one that
                // would pass viewW - 1 is pinned to that edge; a square larger than the view still
                // ends up partly outside.
                if (nMinX < 0) {
                    rect.left = 0;
                    rect.right = r;
                } else if (midX + (r / 2) > viewW - 1) {
                    rect.right = viewW - 1;
                    rect.left = viewW - 1 - r;
                } else {
                    rect.left = nMinX;
                    rect.right = midX + (r / 2);
                }

                nMinX = midY - r / 2;
                if (nMinX < 0) {
                    rect.top = 0;
                    rect.bottom = r;
                } else if (midY + (r / 2) > viewH - 1) {
                    rect.bottom = viewH - 1;
                    rect.top = viewH - 1 - r;
                } else {
                    rect.top = nMinX;
                    rect.bottom = midY + (r / 2);
                }

                rect.left /= viewW;
                rect.right /= viewW;
                rect.top /= viewH;
                rect.bottom /= viewH;
                faceInfo.setRect(rect);
                // RectF.isEmpty is true when left ≥ right or top ≥ bottom, and such a face is
                // dropped.
                if (rect.isEmpty()) {
                    return null;
                }
                // Degrees are turned into radians. Yaw and pitch are then rotated by the roll,
                // with p the negated pitch and y the yaw: yaw = p·sin(roll) − y·cos(roll) and
                // pitch = p·cos(roll) + y·sin(roll). With a roll of 0, yaw becomes −y and pitch
                // becomes p.
                faceInfo.setRoll(3.1415927f * roll / 180.0f);
                //俯仰角 -> 弧度
                float backRoll = -3.1415927f * pitch / 180.0f;
                //偏航角 -> 弧度
                float backYaw = yaw * 3.1415927f / 180.0f;
                faceInfo.setYaw((float) (backRoll * Math.sin(faceInfo.getRoll()) - backYaw * Math.cos(faceInfo.getRoll())));
                faceInfo.setPitch((float) (backRoll * Math.cos(faceInfo.getRoll()) + backYaw * Math.sin(faceInfo.getRoll())));
                //设置faceRect
                float faceRect[] = new float[]{rect.left, rect.top, rect.width(), rect.height(), points[208], points[209], points[210], points[211], (points[196] + points[204]) / 2, (points[197] + points[205]) / 2};
                faceInfo.setFaceRect(faceRect);
                break;
            }
            case 1: {
                points_count = pointsArr.length / 2;

                faceInfo.setPointsCount(points_count);
                float[] points1 = new float[pointsArr.length];
                faceInfo.setPoints(points1);
                // Front-camera points are remapped by rotation, with raw x divided by viewH and
                // raw y by viewW: 90 flips y, 180 swaps the axes, 270 flips x, and any other value
                // swaps and flips both. Raw (100, 50) with viewW 200 and viewH 400 at rotation 90
                // gives (0.25, 0.75).
                if (isFrontCam) {
                    if (rotation == 90) {
                        for (int i = 0; i < points_count; i++) {
                            points1[i * 2] = pointsArr[i * 2] / viewH;
                            points1[i * 2 + 1] = 1 - pointsArr[i * 2 + 1] / viewW;
                        }
                    } else if (rotation == 180) {
                        for (int i = 0; i < points_count; i++) {
                            points1[i * 2] = pointsArr[i * 2 + 1] / viewW;
                            points1[i * 2 + 1] = pointsArr[i * 2] / viewH;
                        }
                    } else if (rotation == 270) {
                        for (int i = 0; i < points_count; i++) {
                            points1[i * 2] = 1 - pointsArr[i * 2] / viewH;
                            points1[i * 2 + 1] = pointsArr[i * 2 + 1] / viewW;
                        }
                    } else {
                        for (int i = 0; i < points_count; i++) {
                            points1[i * 2] = 1 - pointsArr[i * 2 + 1] / viewW;
                            points1[i * 2 + 1] = 1 - pointsArr[i * 2] / viewH;
                        }
                    }
                } else {
                    for (int i = 0; i < points_count; i++) {
                        points1[i * 2] = pointsArr[i * 2] / viewW;
                        points1[i * 2 + 1] = pointsArr[i * 2 + 1] / viewH;
                    }
                }
                // As in type 2, the box and its normalizing use the raw points and viewW and
                // viewH, whatever the camera or rotation.
                int maxX = Integer.MIN_VALUE;
                int maxY = Integer.MIN_VALUE;
                int minX = Integer.MAX_VALUE;
                int minY = Integer.MAX_VALUE;
                for (int i = 0; i < points_count; i++) {
                    minX = (int) Math.min(minX, pointsArr[i * 2]);
                    maxX = (int) Math.max(maxX, pointsArr[i * 2]);
                    minY = (int) Math.min(minY, pointsArr[i * 2 + 1]);
                    maxY = (int) Math.max(maxY, pointsArr[i * 2 + 1]);
                }
                int r = (int) ((maxX - minX + maxY - minY) / 2.0);
                int midX = (int) ((maxX + minX) / 2.0);
                int midY = (int) ((maxY + minY) / 2.0);
                RectF rectF = new RectF();
                //横向
                int nMinX = midX - (r / 2);
                if (nMinX < 0) {
                    rectF.left = 0;
                    rectF.right = r;
                } else if (midX + (r / 2) > viewW - 1) {
                    rectF.right = viewW - 1;
                    rectF.left = viewW - 1 - r;
                } else {
                    rectF.left = nMinX;
                    rectF.right = midX + (r / 2);
                }

                nMinX = midY - r / 2;
                if (nMinX < 0) {
                    rectF.top = 0;
                    rectF.bottom = r;
                } else if (midY + (r / 2) > viewH - 1) {
                    rectF.bottom = viewH - 1;
                    rectF.top = viewH - 1 - r;
                } else {
                    rectF.top = nMinX;
                    rectF.bottom = midY + (r / 2);
                }

                rectF.left /= viewW;
                rectF.right /= viewW;
                rectF.top /= viewH;
                rectF.bottom /= viewH;
                faceInfo.setRect(rectF);
                if (rectF.isEmpty()) {
                    return null;
                }
                //人脸角度转换
                //偏航角 -> 弧度
                float backYaw = yaw * 3.1415927f / 180.0f;
                //俯仰角 -> 弧度
                float backRoll = -3.1415927f * pitch / 180.0f;
                float offset = 1.5707964f;

                // Roll gets an offset that depends on rotation before the same yaw and pitch
                // rotation as type 2. For 90 it works out to plain roll in radians, since (roll −
                // 180)° plus π cancels; for 180 it is roll + 180° plus π/2, for 270 roll + 180°,
                // and otherwise roll + 90°.
                if (rotation == 90) {
                    faceInfo.setRoll((roll - 180.0f) * 3.1415927f / 180.0f + 3.1415927f);
                } else if (rotation == 180) {
                    faceInfo.setRoll((roll + 180.0f) * 3.1415927f / 180.0f + offset);
                } else if (rotation == 270) {
                    faceInfo.setRoll((roll + 180.0f) * 3.1415927f / 180.0f);
                } else {
                    faceInfo.setRoll((roll + 90.0f) * 3.1415927f / 180.0f);
                }
                faceInfo.setYaw((float) (backRoll * Math.sin(faceInfo.getRoll()) - backYaw * Math.cos(faceInfo.getRoll())));
                faceInfo.setPitch((float) (backRoll * Math.cos(faceInfo.getRoll()) + backYaw * Math.sin(faceInfo.getRoll())));
                break;
            }
            case 0: {
                // Type 0 keeps pixel coordinates until the rect is computed, and it stores
                // scaledRect as the face area.
                faceInfo.setFaceArea(scaledRect);
                points_count = pointsArr.length / 2;
                faceInfo.setPointsCount(points_count);
                float[] points1 = new float[pointsArr.length];
                System.arraycopy(pointsArr, 0, points1, 0, pointsArr.length);

                if (isFrontCam) {
                    // Only a front camera at rotation 180 mirrors each point as viewH − x and
                    // viewW − y; every front-camera frame then goes through reorderPoints.
                    if (rotation == 180) {
                        for (int i = 0; i < points_count; i++) {
                            points1[i * 2] = viewH - pointsArr[i * 2];
                            points1[i * 2 + 1] = viewW - pointsArr[i * 2 + 1];
                        }
                    }
                    reorderPoints(points1);  //归对称
                }
                faceInfo.setPoints(points1);

                // Reuses any rect the info already holds, or else a new one, and passes it to
                // computeFaceBounds with the pixel points; if the rect is empty afterward, the
                // face is dropped.
                RectF rect = faceInfo.getRect();
                if (rect == null) {
                    rect = new RectF();
                }
                faceInfo.setRect(rect);
                computeFaceBounds(rect, points1, viewW, viewH);
                if (rect.isEmpty()) {
                    return null;
                }
                // Normalizing happens only after the bounds are computed, dividing x by viewH and
                // y by viewW.
                for (int i = 0; i < points_count; i++) {
                    points1[i * 2] /= viewH;
                    points1[i * 2 + 1] /= viewW;
                }
                // Roll offset follows orie: 0 adds π/2, 1 adds nothing, 2 subtracts π/2, and any
                // other value adds π. The front camera keeps the sign of pitch, while the back
                // camera negates pitch and also negates the resulting yaw.
                if (isFrontCam) {
                    //俯仰角 -> 弧度
                    float backRoll = 3.1415927f * pitch / 180.0f;
                    //偏航角 -> 弧度
                    float backYaw = yaw * 3.1415927f / 180.0f;
                    if (orie == 0) {
                        faceInfo.setRoll((float) (roll * Math.PI / 180 + Math.PI / 2));
                    } else if (orie == 1) {
                        faceInfo.setRoll((float) (roll * Math.PI / 180));
                    } else if (orie == 2) {
                        faceInfo.setRoll((float) (roll * Math.PI / 180 - Math.PI / 2));
                    } else {
                        faceInfo.setRoll((float) (roll * Math.PI / 180 + Math.PI));
                    }
                    faceInfo.setYaw((float) (backRoll * Math.sin(faceInfo.getRoll()) - backYaw * Math.cos(faceInfo.getRoll())));
                    faceInfo.setPitch((float) (backRoll * Math.cos(faceInfo.getRoll()) + backYaw * Math.sin(faceInfo.getRoll())));
                } else {
                    float backRoll = -3.1415927f * pitch / 180.0f;
                    float backYaw = yaw * 3.1415927f / 180.0f;
                    if (orie == 0) {
                        faceInfo.setRoll((float) (roll * Math.PI / 180 + Math.PI / 2));
                    } else if (orie == 1) {
                        faceInfo.setRoll(roll * 3.1415927f / 180.0f);
                    } else if (orie == 2) {
                        faceInfo.setRoll((float) (roll * Math.PI / 180 - Math.PI / 2));
                    } else {
                        faceInfo.setRoll((float) (roll * Math.PI / 180 + Math.PI));
                    }
                    faceInfo.setYaw(-(float) (backRoll * Math.sin(faceInfo.getRoll()) - backYaw * Math.cos(faceInfo.getRoll())));
                    faceInfo.setPitch((float) (backRoll * Math.cos(faceInfo.getRoll()) + backYaw * Math.sin(faceInfo.getRoll())));
                }
                break;
            }
        }
        // Gender code is 0 when both scores are zero or below, 2 when the second exceeds 0.75, and
        // 1 otherwise; (0.3, 0.6) gives 1 and (0.1, 0.8) gives 2. A gender array shorter than two
        // throws, even for an input type that is not handled.
        if (gender[0] <= 0 && gender[1] <= 0) {
            faceInfo.setGender(0);
        } else if (gender[1] > 0.75f) {
            faceInfo.setGender(2);
        } else {
            faceInfo.setGender(1);
        }
        return faceInfo;
    }
}
