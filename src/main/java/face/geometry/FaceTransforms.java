/*
 * Remaps face-tracking results in PocoFace and PocoFaceInfo when their image is cropped, flipped
 * or rotated, using coordinates normalized to 0..1. cropFace, flipFace and rotateFace share one
 * sequence: return the input for unsupported arguments, then build a new PocoFace or reset GL
 * points and edit in place, rewrite the landmark array and rect, call calculateOpenGLPoints,
 * update faceRect, then transform the eyeball and extra point arrays. cropFaceInfos crops an array
 * of PocoFaceInfo into new objects. buildActionInfo runs landmarks and pose angles through a
 * FaceActionChecker; computeFaceBounds derives a square normalized box from pixel landmarks.
 */
package face.geometry;

import android.graphics.RectF;

import cn.garmevio.image.PocoFace;
import cn.garmevio.image.PocoFaceInfo;

import com.elnenor.face.FaceActionInfo;
import com.elnenor.face.FaceInfo;

public class FaceTransforms
{
    // Maps a normalized coordinate into a region cropped by factor on each side
    private static float cropCoord(float p, float factor)
    {
        // With factor 0.1 the divisor is 0.8: 0.1 maps to 0, 0.5 stays 0.5, 0.9 maps to 1, and 0
        // maps to -0.125, so points outside the kept band leave the 0..1 range. A factor of 0.5
        // would make the divisor zero, which is why callers reject factors of 0.5 and above.
        return (p - factor) / (1 - factor * 2);
    }

    /**
     * Returns the same array when it is null or empty or the factor lies outside [0, 0.5);
     * otherwise returns a new array holding one new PocoFaceInfo per entry, built from the input
     * with the copy constructor, whose points, rect and faceRect are then cropped.
     */
    public static PocoFaceInfo[] cropFaceInfos(PocoFaceInfo[] faceInfo, float cropFactor)
    {
        if (faceInfo == null || faceInfo.length == 0 || cropFactor < 0 || cropFactor >= 0.5f)
        {
            return faceInfo;
        }

        final int faceCount = faceInfo.length;
        PocoFaceInfo[] newFaceInfos = new PocoFaceInfo[faceCount];
        for (int n = 0; n < faceCount; n++)
        {
            newFaceInfos[n] = new PocoFaceInfo(faceInfo[n]);

            float[] pointsArray = newFaceInfos[n].getPoints();
            if (pointsArray != null)
            {
                // Points are stored as x,y pairs; integer division means an odd trailing value is
                // left uncropped.
                int pointCount = pointsArray.length / 2;
                for (int m = 0; m < pointCount; m++)
                {
                    pointsArray[2 * m] = cropCoord(pointsArray[2 * m], cropFactor);
                    pointsArray[2 * m + 1] = cropCoord(pointsArray[2 * m + 1], cropFactor);
                }
            }

            RectF rect = newFaceInfos[n].getRect();
            if (rect != null)
            {
                rect.left = cropCoord(rect.left, cropFactor);
                rect.right = cropCoord(rect.right, cropFactor);
                rect.top = cropCoord(rect.top, cropFactor);
                rect.bottom = cropCoord(rect.bottom, cropFactor);
            }

            // Each faceRect element goes through the same formula whatever axis it belongs to,
            // which holds because the crop factor is equal on both axes; the rewritten array is
            // then passed back to setFaceRect.
            float[] faceRect = newFaceInfos[n].getFaceRect();
            if (faceRect != null)
            {
                for (int i = 0; i < faceRect.length; i++)
                {
                    faceRect[i] = cropCoord(faceRect[i], cropFactor);
                }
                newFaceInfos[n].setFaceRect(faceRect);
            }
        }
        return newFaceInfos;
    }

    /**
     * With replicated true the caller's face is left alone and a new PocoFace built from it is
     * cropped and returned; with false the given face is reset with resetGLPoints and modified in
     * place, and that same object is returned. Invalid factors or a null face return the argument
     * untouched.
     */
    public static PocoFace cropFace(PocoFace face, boolean replicated, float cropFactor)
    {
        if (face == null || cropFactor < 0 || cropFactor >= 0.5f)
        {
            return face;
        }

        if (replicated)
        {
            face = new PocoFace(face);
        }
        else
        {
            face.resetGLPoints();
        }

        if (face.faceInfo != null)
        {
            float[] pointsArray = face.faceInfo.getPoints();
            if (pointsArray != null)
            {
                int pointCount = pointsArray.length / 2;
                for (int n = 0; n < pointCount; n++)
                {
                    pointsArray[2 * n] = cropCoord(pointsArray[2 * n], cropFactor);
                    pointsArray[2 * n + 1] = cropCoord(pointsArray[2 * n + 1], cropFactor);
                }
            }

            RectF rect = face.faceInfo.getRect();
            if (rect != null)
            {
                rect.left = cropCoord(rect.left, cropFactor);
                rect.right = cropCoord(rect.right, cropFactor);
                rect.top = cropCoord(rect.top, cropFactor);
                rect.bottom = cropCoord(rect.bottom, cropFactor);
            }

            // Runs after points and rect are rewritten and before faceRect is, so any value it
            // reads from those fields already reflects the crop.
            face.calculateOpenGLPoints();

            float[] faceRect = face.faceInfo.getFaceRect();
            if (faceRect != null)
            {
                for (int i = 0; i < faceRect.length; i++)
                {
                    faceRect[i] = cropCoord(faceRect[i], cropFactor);
                }
                face.faceInfo.setFaceRect(faceRect);
            }
        }

        // The eyeball and extra arrays are handled even when faceInfo is null; each is treated as
        // a flat list and every element is cropped, so both axes must share the factor here too.
        float[] eyeBallCounter = face.eyeBallCounter;
        if (eyeBallCounter != null)
        {
            for (int n = 0; n < eyeBallCounter.length; n++)
            {
                eyeBallCounter[n] = cropCoord(eyeBallCounter[n], cropFactor);
            }
        }

        float[] eyeBallCenter = face.eyeBallCenter;
        if (eyeBallCenter != null)
        {
            for (int n = 0; n < eyeBallCenter.length; n++)
            {
                eyeBallCenter[n] = cropCoord(eyeBallCenter[n], cropFactor);
            }
        }

        float[] extraPoints = face.extraPoints;
        if (extraPoints != null)
        {
            for (int n = 0; n < extraPoints.length; n++)
            {
                extraPoints[n] = cropCoord(extraPoints[n], cropFactor);
            }
        }

        return face;
    }

    /**
     * Flip modes 1 to 3 are applied; anything else, or a null face, returns the argument
     * unchanged. The replicated flag works as in cropFace: true flips a new PocoFace built from
     * the input, false resets GL points and flips the given object.
     */
    public static PocoFace flipFace(PocoFace face, boolean replicated, int flipMode)
    {
        //flipMode: 0-none, 1-horizontal, 2-vertical, 3-xy
        if (face == null || flipMode <= 0 || flipMode > 3)
        {
            return face;
        }

        if (replicated)
        {
            face = new PocoFace(face);
        }
        else
        {
            face.resetGLPoints();
        }

        if (face.faceInfo != null)
        {
            float[] pointsArray = face.faceInfo.getPoints();
            if (pointsArray != null)
            {
                flipPoints(pointsArray, flipMode);

                // A horizontal component moves each left landmark to the right side, so
                // mirrorPoints exchanges index pairs afterwards to keep each index on its own side
                // of the face; a vertical flip alone needs no reordering.
                if (flipMode == 1 || flipMode == 3)
                {
                    mirrorPoints(pointsArray);
                }
            }

            RectF rect = face.faceInfo.getRect();
            if (rect != null)
            {
                flipRect(rect, flipMode);
            }

            // As in cropFace, this runs once the points have been flipped and mirrored and the
            // rect flipped.
            face.calculateOpenGLPoints();

            float[] faceRect = face.faceInfo.getFaceRect();
            if (faceRect != null)
            {
                face.faceInfo.setFaceRect(faceRect);
            }
        }

        // The eyeball and extra arrays are flipped but not passed through mirrorPoints, so their
        // index order stays as it was.
        float[] eyeBallCounter = face.eyeBallCounter;
        if (eyeBallCounter != null)
        {
            flipPoints(eyeBallCounter, flipMode);
        }

        float[] eyeBallCenter = face.eyeBallCenter;
        if (eyeBallCenter != null)
        {
            flipPoints(eyeBallCenter, flipMode);
        }

        float[] extraPoints = face.extraPoints;
        if (extraPoints != null)
        {
            flipPoints(extraPoints, flipMode);
        }

        return face;
    }

    /**
     * Only 90, 180 and 270 are handled; 0, negatives, 360 and every other value return the face
     * untouched. The replicated flag works as in cropFace. A 90 rotation followed by a 270
     * rotation returns points and rect to their starting values.
     */
    public static PocoFace rotateFace(PocoFace face, boolean replicated, int rot)
    {
        //rot: 90 180 270
        if (face == null || rot == 0)
        {
            return face;
        }
        switch (rot)
        {
            case 90:
            case 180:
            case 270:
                break;
            default:
                return face;
        }

        if (replicated)
        {
            face = new PocoFace(face);
        }
        else
        {
            face.resetGLPoints();
        }

        if (face.faceInfo != null)
        {
            float[] pointsArray = face.faceInfo.getPoints();
            if (pointsArray != null)
            {
                rotatePoints(pointsArray, rot);
            }

            RectF rect = face.faceInfo.getRect();
            if (rect != null)
            {
                rotateRect(rect, rot);
            }

            face.calculateOpenGLPoints();

            float[] faceRect = face.faceInfo.getFaceRect();
            if (faceRect != null)
            {
                face.faceInfo.setFaceRect(faceRect);
            }
        }

        float[] eyeBallCounter = face.eyeBallCounter;
        if (eyeBallCounter != null)
        {
            rotatePoints(eyeBallCounter, rot);
        }

        float[] eyeBallCenter = face.eyeBallCenter;
        if (eyeBallCenter != null)
        {
            rotatePoints(eyeBallCenter, rot);
        }

        float[] extraPoints = face.extraPoints;
        if (extraPoints != null)
        {
            rotatePoints(extraPoints, rot);
        }

        return face;
    }

    /**
     * Even indices are x and odd indices are y; mode 1 turns (0.25, 0.6) into (0.75, 0.6), mode 2
     * into (0.25, 0.4), mode 3 into (0.75, 0.4), the same result as a 180 rotation. Any other mode
     * leaves the array unchanged. Arrays must have even length, as an odd one makes modes 2 and 3
     * index past the end.
     */
    private static void flipPoints(float[] pointsArray, int flipMode)
    {
        if (flipMode == 1)
        {
            for (int i = 0; i < pointsArray.length; i += 2)
            {
                pointsArray[i] = 1.0f - pointsArray[i];
            }
        }
        else if (flipMode == 2)
        {
            for (int i = 0; i < pointsArray.length; i += 2)
            {
                pointsArray[i + 1] = 1.0f - pointsArray[i + 1];
            }
        }
        else if (flipMode == 3)
        {
            for (int i = 0; i < pointsArray.length; i += 2)
            {
                pointsArray[i] = 1.0f - pointsArray[i];
                pointsArray[i + 1] = 1.0f - pointsArray[i + 1];
            }
        }
    }

    // Rewrites the landmarks in place, exchanging the left and right side indices
    protected static float[] reorderPoints(float[] pointsArray)
    {
        // Works from a full copy so every assignment reads the original values, giving the same
        // index permutation as mirrorPoints, which swaps pairs in place instead. The array needs
        // at least 212 floats (106 points) or an ArrayIndexOutOfBoundsException is thrown.
        float[] points = new float[pointsArray.length];
        System.arraycopy(pointsArray, 0, points, 0, points.length);

        // Reverses points 0..32: i takes 32 - i, so point 16 maps to itself.
        for (int i = 0; i < 33; i++)
        {
            pointsArray[2 * i] = points[2 * (32 - i)];
            pointsArray[2 * i + 1] = points[2 * (32 - i) + 1];
        }
        for (int i = 33; i <= 37; i++)
        {
            pointsArray[2 * i] = points[2 * (42 - (i - 33))];
            pointsArray[2 * i + 1] = points[2 * (42 - (i - 33)) + 1];
        }
        for (int i = 38; i <= 42; i++)
        {
            pointsArray[2 * i] = points[2 * (37 - (i - 38))];
            pointsArray[2 * i + 1] = points[2 * (37 - (i - 38)) + 1];
        }
        // 47 and 51 trade places, as do 48 and 50; 49 is not written.
        pointsArray[47 * 2] = points[51 * 2];
        pointsArray[47 * 2 + 1] = points[51 * 2 + 1];
        pointsArray[48 * 2] = points[50 * 2];
        pointsArray[48 * 2 + 1] = points[50 * 2 + 1];
        pointsArray[50 * 2] = points[48 * 2];
        pointsArray[50 * 2 + 1] = points[48 * 2 + 1];
        pointsArray[51 * 2] = points[47 * 2];
        pointsArray[51 * 2 + 1] = points[47 * 2 + 1];
        for (int i = 52; i <= 55; i++)
        {
            pointsArray[2 * i] = points[2 * (61 - (i - 52))];
            pointsArray[2 * i + 1] = points[2 * (61 - (i - 52)) + 1];
        }
        pointsArray[56 * 2] = points[63 * 2];
        pointsArray[56 * 2 + 1] = points[63 * 2 + 1];
        pointsArray[57 * 2] = points[62 * 2];
        pointsArray[57 * 2 + 1] = points[62 * 2 + 1];
        for (int i = 58; i <= 61; i++)
        {
            pointsArray[2 * i] = points[2 * (55 - (i - 58))];
            pointsArray[2 * i + 1] = points[2 * (55 - (i - 58)) + 1];
        }
        pointsArray[62 * 2] = points[57 * 2];
        pointsArray[62 * 2 + 1] = points[57 * 2 + 1];
        pointsArray[63 * 2] = points[56 * 2];
        pointsArray[63 * 2 + 1] = points[56 * 2 + 1];
        for (int i = 64; i <= 67; i++)
        {
            pointsArray[2 * i] = points[2 * (71 - (i - 64))];
            pointsArray[2 * i + 1] = points[2 * (71 - (i - 64)) + 1];
        }
        for (int i = 68; i <= 71; i++)
        {
            pointsArray[2 * i] = points[2 * (67 - (i - 68))];
            pointsArray[2 * i + 1] = points[2 * (67 - (i - 68)) + 1];
        }
        // Unlike the ranges above, 72..74 and 75..77 exchange as whole blocks in the same order:
        // 72 takes 75, 73 takes 76, 74 takes 77.
        for (int i = 72; i <= 74; i++)
        {
            pointsArray[2 * i] = points[2 * (i + 3)];
            pointsArray[2 * i + 1] = points[2 * (i + 3) + 1];
        }
        for (int i = 75; i <= 77; i++)
        {
            pointsArray[2 * i] = points[2 * (i - 3)];
            pointsArray[2 * i + 1] = points[2 * (i - 3) + 1];
        }
        pointsArray[78 * 2] = points[79 * 2];
        pointsArray[78 * 2 + 1] = points[79 * 2 + 1];
        pointsArray[79 * 2] = points[78 * 2];
        pointsArray[79 * 2 + 1] = points[78 * 2 + 1];
        pointsArray[80 * 2] = points[81 * 2];
        pointsArray[80 * 2 + 1] = points[81 * 2 + 1];
        pointsArray[81 * 2] = points[80 * 2];
        pointsArray[81 * 2 + 1] = points[80 * 2 + 1];
        pointsArray[82 * 2] = points[83 * 2];
        pointsArray[82 * 2 + 1] = points[83 * 2 + 1];
        pointsArray[83 * 2] = points[82 * 2];
        pointsArray[83 * 2 + 1] = points[82 * 2 + 1];
        // 84..86 and 88..90 are reversed into each other (84 takes 90, 86 takes 88); 87 is
        // skipped, and so are 43 to 46, 93, 98, 102 and every point from 106 on, which keep their
        // values.
        for (int i = 84; i <= 86; i++)
        {
            pointsArray[2 * i] = points[2 * (90 - (i - 84))];
            pointsArray[2 * i + 1] = points[2 * (90 - (i - 84)) + 1];
        }
        for (int i = 88; i <= 90; i++)
        {
            pointsArray[2 * i] = points[2 * (86 - (i - 88))];
            pointsArray[2 * i + 1] = points[2 * (86 - (i - 88)) + 1];
        }
        pointsArray[91 * 2] = points[95 * 2];
        pointsArray[91 * 2 + 1] = points[95 * 2 + 1];
        pointsArray[92 * 2] = points[94 * 2];
        pointsArray[92 * 2 + 1] = points[94 * 2 + 1];
        pointsArray[94 * 2] = points[92 * 2];
        pointsArray[94 * 2 + 1] = points[92 * 2 + 1];
        pointsArray[95 * 2] = points[91 * 2];
        pointsArray[95 * 2 + 1] = points[91 * 2 + 1];
        pointsArray[96 * 2] = points[100 * 2];
        pointsArray[96 * 2 + 1] = points[100 * 2 + 1];
        pointsArray[97 * 2] = points[99 * 2];
        pointsArray[97 * 2 + 1] = points[99 * 2 + 1];
        pointsArray[99 * 2] = points[97 * 2];
        pointsArray[99 * 2 + 1] = points[97 * 2 + 1];
        pointsArray[100 * 2] = points[96 * 2];
        pointsArray[100 * 2 + 1] = points[96 * 2 + 1];
        pointsArray[101 * 2] = points[103 * 2];
        pointsArray[101 * 2 + 1] = points[103 * 2 + 1];
        pointsArray[103 * 2] = points[101 * 2];
        pointsArray[103 * 2 + 1] = points[101 * 2 + 1];
        pointsArray[104 * 2] = points[105 * 2];
        pointsArray[104 * 2 + 1] = points[105 * 2 + 1];
        pointsArray[105 * 2] = points[104 * 2];
        pointsArray[105 * 2 + 1] = points[104 * 2 + 1];

        // Returns the argument array itself, now rewritten, not the copy.
        return pointsArray;
    }

    /**
     * Uses the flipPoints formulas on the (left, top) and (right, bottom) corners; modes outside 1
     * to 3 leave the rect unchanged.
     */
    private static void flipRect(RectF rect, int flipMode)
    {
        //flipMode: 0-none, 1-horizontal, 2-vertical, 3-xy
        if (flipMode == 1)
        {
            rect.left = 1.0f - rect.left;
            rect.right = 1.0f - rect.right;
        }
        else if (flipMode == 2)
        {
            rect.top = 1.0f - rect.top;
            rect.bottom = 1.0f - rect.bottom;
        }
        else if (flipMode == 3)
        {
            rect.left = 1.0f - rect.left;
            rect.right = 1.0f - rect.right;
            rect.top = 1.0f - rect.top;
            rect.bottom = 1.0f - rect.bottom;
        }
    }

    /**
     * Returns a FaceActionInfo with only its defaults when the info or its points are null.
     * Otherwise the checker's results are stored, with the set of checks and the argument order
     * chosen by checkMode.
     */
    protected static FaceActionInfo buildActionInfo(int checkMode, PocoFaceInfo pocoFaceInfo, FaceActionChecker faceActionChecker, int facePointNum, int leftEyePointNum, int rightEyePointNum)
    {
        final FaceActionInfo faceActionInfo = new FaceActionInfo();
        if (pocoFaceInfo == null || pocoFaceInfo.getPoints() == null)
        {
            return faceActionInfo;
        }

        final float[] buffer = pocoFaceInfo.getPoints();
        // Mode 0 passes leftEyePointNum then facePointNum as the yawScaleIndex and
        // bounceScaleIndex arguments and adds the face area check; modes 1 and 2 pass the same two
        // values in reverse order. Any other mode skips all landmark checks and only the pose
        // checks below run.
        switch (checkMode)
        {
            case 0:
                faceActionInfo.setOpenMouth(faceActionChecker.isOpenMouth(buffer, leftEyePointNum, facePointNum));
                faceActionInfo.setTiaoMei(faceActionChecker.isBrowRaised(buffer, leftEyePointNum, facePointNum));
                faceActionInfo.setZhaYan(faceActionChecker.isZhaYan(buffer, leftEyePointNum, facePointNum, pocoFaceInfo.getPitch()));
                faceActionInfo.setOpenEye(faceActionChecker.isEyeOpen(buffer, leftEyePointNum, facePointNum));
                faceActionInfo.setFaceArea(faceActionChecker.isFaceAreaValid(pocoFaceInfo.getFaceArea(), leftEyePointNum, facePointNum));
                break;
            case 1:
            case 2:
                faceActionInfo.setOpenMouth(faceActionChecker.isOpenMouth(buffer, facePointNum, leftEyePointNum));
                faceActionInfo.setTiaoMei(faceActionChecker.isBrowRaised(buffer, facePointNum, leftEyePointNum));
                faceActionInfo.setZhaYan(faceActionChecker.isZhaYan(buffer, facePointNum, leftEyePointNum, pocoFaceInfo.getPitch()));
                faceActionInfo.setOpenEye(faceActionChecker.isEyeOpen(buffer, facePointNum, leftEyePointNum));
                break;
        }
        // The pose checks run for every checkMode once points exist, using only yaw and pitch from
        // the info.
        faceActionInfo.setFrontalFace(faceActionChecker.isFrontalFace(pocoFaceInfo.getYaw(), pocoFaceInfo.getPitch()));
        faceActionInfo.setNodHead(faceActionChecker.isNodHead(pocoFaceInfo.getPitch()));
        faceActionInfo.setRaisedHead(faceActionChecker.isRaisedHead(pocoFaceInfo.getPitch()));
        faceActionInfo.setTurnLeft(faceActionChecker.isTurnLeft(pocoFaceInfo.getYaw()));
        faceActionInfo.setTurnRight(faceActionChecker.isTurnRight(pocoFaceInfo.getYaw()));

        return faceActionInfo;
    }

    // Swaps left and right landmark indices after a horizontal flip
    private static void mirrorPoints(float[] pointsArray)
    {
        // Every swap pair is disjoint, so calling this twice restores the original order. Point 16
        // is never touched because i stops at 15, and the array needs at least 212 floats for the
        // last swaps.
        for (int i = 0; i < 16; i++)
        {
            float tmp = pointsArray[2 * i];
            pointsArray[2 * i] = pointsArray[2 * (32 - i)];
            pointsArray[2 * (32 - i)] = tmp;
            tmp = pointsArray[2 * i + 1];
            pointsArray[2 * i + 1] = pointsArray[2 * (32 - i) + 1];
            pointsArray[2 * (32 - i) + 1] = tmp;
        }
        for (int i = 0; i < 5; i++)
        {
            float tmp = pointsArray[2 * (33 + i)];
            pointsArray[2 * (33 + i)] = pointsArray[2 * (42 - i)];
            pointsArray[2 * (42 - i)] = tmp;
            tmp = pointsArray[2 * (33 + i) + 1];
            pointsArray[2 * (33 + i) + 1] = pointsArray[2 * (42 - i) + 1];
            pointsArray[2 * (42 - i) + 1] = tmp;
        }
        for (int i = 0; i < 2; i++)
        {
            float tmp = pointsArray[2 * (47 + i)];
            pointsArray[2 * (47 + i)] = pointsArray[2 * (51 - i)];
            pointsArray[2 * (51 - i)] = tmp;
            tmp = pointsArray[2 * (47 + i) + 1];
            pointsArray[2 * (47 + i) + 1] = pointsArray[2 * (51 - i) + 1];
            pointsArray[2 * (51 - i) + 1] = tmp;
        }
        for (int i = 0; i < 4; i++)
        {
            float tmp = pointsArray[2 * (52 + i)];
            pointsArray[2 * (52 + i)] = pointsArray[2 * (61 - i)];
            pointsArray[2 * (61 - i)] = tmp;
            tmp = pointsArray[2 * (52 + i) + 1];
            pointsArray[2 * (52 + i) + 1] = pointsArray[2 * (61 - i) + 1];
            pointsArray[2 * (61 - i) + 1] = tmp;
        }
        // The loop above paired 52..55 with 61..58; these two swaps finish the 52..63 range with
        // 56 and 63, 57 and 62.
        float tmp = pointsArray[56 * 2];
        pointsArray[56 * 2] = pointsArray[63 * 2];
        pointsArray[63 * 2] = tmp;
        tmp = pointsArray[56 * 2 + 1];
        pointsArray[56 * 2 + 1] = pointsArray[63 * 2 + 1];
        pointsArray[63 * 2 + 1] = tmp;
        tmp = pointsArray[57 * 2];
        pointsArray[57 * 2] = pointsArray[62 * 2];
        pointsArray[62 * 2] = tmp;
        tmp = pointsArray[57 * 2 + 1];
        pointsArray[57 * 2 + 1] = pointsArray[62 * 2 + 1];
        pointsArray[62 * 2 + 1] = tmp;
        for (int i = 0; i < 4; i++)
        {
            tmp = pointsArray[2 * (64 + i)];
            pointsArray[2 * (64 + i)] = pointsArray[2 * (71 - i)];
            pointsArray[2 * (71 - i)] = tmp;
            tmp = pointsArray[2 * (64 + i) + 1];
            pointsArray[2 * (64 + i) + 1] = pointsArray[2 * (71 - i) + 1];
            pointsArray[2 * (71 - i) + 1] = tmp;
        }
        // 72..74 swap with 75..77 in the same order, not reversed.
        for (int i = 0; i < 3; i++)
        {
            tmp = pointsArray[2 * (72 + i)];
            pointsArray[2 * (72 + i)] = pointsArray[2 * (75 + i)];
            pointsArray[2 * (75 + i)] = tmp;
            tmp = pointsArray[2 * (72 + i) + 1];
            pointsArray[2 * (72 + i) + 1] = pointsArray[2 * (75 + i) + 1];
            pointsArray[2 * (75 + i) + 1] = tmp;
        }
        tmp = pointsArray[78 * 2];
        pointsArray[78 * 2] = pointsArray[79 * 2];
        pointsArray[79 * 2] = tmp;
        tmp = pointsArray[78 * 2 + 1];
        pointsArray[78 * 2 + 1] = pointsArray[79 * 2 + 1];
        pointsArray[79 * 2 + 1] = tmp;
        tmp = pointsArray[80 * 2];
        pointsArray[80 * 2] = pointsArray[81 * 2];
        pointsArray[81 * 2] = tmp;
        tmp = pointsArray[80 * 2 + 1];
        pointsArray[80 * 2 + 1] = pointsArray[81 * 2 + 1];
        pointsArray[81 * 2 + 1] = tmp;
        tmp = pointsArray[82 * 2];
        pointsArray[82 * 2] = pointsArray[83 * 2];
        pointsArray[83 * 2] = tmp;
        tmp = pointsArray[82 * 2 + 1];
        pointsArray[82 * 2 + 1] = pointsArray[83 * 2 + 1];
        pointsArray[83 * 2 + 1] = tmp;
        for (int i = 0; i < 3; i++)
        {
            tmp = pointsArray[2 * (84 + i)];
            pointsArray[2 * (84 + i)] = pointsArray[2 * (90 - i)];
            pointsArray[2 * (90 - i)] = tmp;
            tmp = pointsArray[2 * (84 + i) + 1];
            pointsArray[2 * (84 + i) + 1] = pointsArray[2 * (90 - i) + 1];
            pointsArray[2 * (90 - i) + 1] = tmp;
        }
        for (int i = 0; i < 2; i++)
        {
            tmp = pointsArray[2 * (91 + i)];
            pointsArray[2 * (91 + i)] = pointsArray[2 * (95 - i)];
            pointsArray[2 * (95 - i)] = tmp;
            tmp = pointsArray[2 * (91 + i) + 1];
            pointsArray[2 * (91 + i) + 1] = pointsArray[2 * (95 - i) + 1];
            pointsArray[2 * (95 - i) + 1] = tmp;
        }
        for (int i = 0; i < 2; i++)
        {
            tmp = pointsArray[2 * (96 + i)];
            pointsArray[2 * (96 + i)] = pointsArray[2 * (100 - i)];
            pointsArray[2 * (100 - i)] = tmp;
            tmp = pointsArray[2 * (96 + i) + 1];
            pointsArray[2 * (96 + i) + 1] = pointsArray[2 * (100 - i) + 1];
            pointsArray[2 * (100 - i) + 1] = tmp;
        }
        // Raw offsets: 202/203 and 206/207 are the x and y of points 101 and 103, 208/209 and
        // 210/211 those of points 104 and 105, so 102 stays in place.
        tmp = pointsArray[202];
        pointsArray[202] = pointsArray[206];
        pointsArray[206] = tmp;
        tmp = pointsArray[203];
        pointsArray[203] = pointsArray[207];
        pointsArray[207] = tmp;
        tmp = pointsArray[208];
        pointsArray[208] = pointsArray[210];
        pointsArray[210] = tmp;
        tmp = pointsArray[209];
        pointsArray[209] = pointsArray[211];
        pointsArray[211] = tmp;
    }

    /**
     * Maps each (x, y) pair inside the unit square: 90 gives (1 - y, x), 180 gives (1 - x, 1 - y),
     * 270 gives (y, 1 - x). For (0.2, 0.3) that is (0.7, 0.2), (0.8, 0.7) and (0.3, 0.8); 90 and
     * 270 undo each other. Other values leave the array unchanged.
     */
    private static void rotatePoints(float[] pointsArray, int rot)
    {
        for (int i = 0; i < pointsArray.length; i += 2)
        {
            float tmp;
            switch (rot)
            {
                case 90:
                    tmp = pointsArray[i];
                    pointsArray[i] = 1.0f - pointsArray[i + 1];
                    pointsArray[i + 1] = tmp;
                    break;
                case 180:
                    pointsArray[i] = 1.0f - pointsArray[i];
                    pointsArray[i + 1] = 1.0f - pointsArray[i + 1];
                    break;
                case 270:
                    tmp = pointsArray[i];
                    pointsArray[i] = pointsArray[i + 1];
                    pointsArray[i + 1] = 1.0f - tmp;
                    break;
            }
        }
    }

    /**
     * Maps the (left, top) and (right, bottom) corners with the rotatePoints formulas. For 90,
     * left 0.1, top 0.2, right 0.4, bottom 0.6 becomes left 0.8, top 0.1, right 0.4, bottom 0.4.
     */
    private static void rotateRect(RectF rect, int rot)
    {
        float tmp;
        switch (rot)
        {
            case 90:
                tmp = rect.left;
                rect.left = 1.0f - rect.top;
                rect.top = tmp;
                tmp = rect.right;
                rect.right = 1.0f - rect.bottom;
                rect.bottom = tmp;
                break;
            case 180:
                rect.left = 1.0f - rect.left;
                rect.right = 1.0f - rect.right;
                rect.top = 1.0f - rect.top;
                rect.bottom = 1.0f - rect.bottom;
                break;
            case 270:
                tmp = rect.left;
                rect.left = rect.top;
                rect.top = 1.0f - tmp;
                tmp = rect.right;
                rect.right = rect.bottom;
                rect.bottom = 1.0f - tmp;
                break;
        }
    }

    /**
     * Takes landmarks in pixel units and the surface height before its width, fits a square box
     * around them, shifts it inside the surface and stores it in detectBounds as fractions of the
     * surface size.
     */
    protected static void computeFaceBounds(RectF detectBounds, float[] pointsArray, int surfaceHeight, int surfaceWidth)
    {
        int xMin = Integer.MAX_VALUE, xMax = Integer.MIN_VALUE;
        int yMin = Integer.MAX_VALUE, yMax = Integer.MIN_VALUE;
        // The last eight points are left out of the scan, and only points strictly inside (0,
        // width) x (0, height) count, so off-screen or zero coordinates cannot stretch the box.
        for (int n = 0; n < pointsArray.length / 2 - 8; n++)
        {
            if (pointsArray[2 * n] > 0 && pointsArray[2 * n] < surfaceWidth &&
                    pointsArray[2 * n + 1] > 0 && pointsArray[2 * n + 1] < surfaceHeight)
            {
                // The int casts truncate fractional pixel values, so 120.9 counts as 120.
                xMin = (int) Math.min(xMin, pointsArray[2 * n]);
                xMax = (int) Math.max(xMax, pointsArray[2 * n]);
                yMin = (int) Math.min(yMin, pointsArray[2 * n + 1]);
                yMax = (int) Math.max(yMax, pointsArray[2 * n + 1]);
            }
        }
        if (detectBounds == null)
        {
            detectBounds = new RectF();
        }
        // The side is the average of the box width and height. Example on a 640x480 surface with x
        // 100..300 and y 150..270: side (200 + 120) / 2 = 160, center (200, 210), giving left 120,
        // right 280, top 130, bottom 290.
        int width = ((xMax - xMin) + (yMax - yMin)) / 2;
        int centerX = (xMax + xMin) / 2;
        int centerY = (yMax + yMin) / 2;
        // If the square would cross an edge it is shifted, not shrunk: with centerX 50 and side
        // 160 the box becomes 0..160. Integer halving means an odd side of 161 spans 160 when
        // centered but 161 when clamped.
        if (centerX - width / 2 < 0)
        {
            detectBounds.left = 0;
            detectBounds.right = width;
        }
        else if (centerX + width / 2 > surfaceWidth - 1)
        {
            detectBounds.right = surfaceWidth - 1;
            detectBounds.left = surfaceWidth - 1 - width;
        }
        else
        {
            detectBounds.left = centerX - width / 2;
            detectBounds.right = centerX + width / 2;
        }
        if (centerY - width / 2 < 0)
        {
            detectBounds.top = 0;
            detectBounds.bottom = width;
        }
        else if (centerY + width / 2 > surfaceHeight - 1)
        {
            detectBounds.bottom = surfaceHeight - 1;
            detectBounds.top = surfaceHeight - 1 - width;
        }
        else
        {
            detectBounds.top = centerY - width / 2;
            detectBounds.bottom = centerY + width / 2;
        }

        // Dividing by the surface size turns the example into left 0.1875, right 0.4375, top about
        // 0.271 and bottom about 0.604.
        detectBounds.left /= surfaceWidth;
        detectBounds.right /= surfaceWidth;
        detectBounds.top /= surfaceHeight;
        detectBounds.bottom /= surfaceHeight;
    }
}
