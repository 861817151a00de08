/*
 * Judges head and face actions frame by frame from pose angles and landmark points given as
 * coordinates relative to the view. The pose methods isNodHead, isTurnLeft, isTurnRight and
 * isRaisedHead each keep a call counter and a stored baseline angle. They sample every
 * sampleInterval calls and fire once the angle has moved far enough in one direction. The point
 * methods turn landmark pairs into pixel distances through distance and compare them with fixed
 * ratios or with the previous call. Counters count calls, not time, and reset clears the pose
 * counters and baselines but not the stored distances.
 */
package face.geometry;

public class FaceActionDetector implements FaceActionChecker {
    private int nodFrameCount = 0;
    private int turnRightFrameCount = 0;
    private int turnLeftFrameCount = 0;
    private int raisedHeadFrameCount = 0;
    private float raisedHeadLastValue = 0;
    private float nodLastValue = 0;
    private float turnLeftLastValue = 0;
    private float turnRightLastValue = 0;
    /**
     * Starting at MAX_VALUE makes the first isBrowRaised difference hugely negative, so that call
     * only stores a baseline and returns false.
     */
    private double prevDistA = Double.MAX_VALUE;
    private double prevDistB = Double.MAX_VALUE;
    /**
     * MIN_VALUE is the smallest positive double, so on the first isZhaYan call no positive
     * distance shrinks enough to pass.
     */
    private double prevFDistA = Double.MIN_VALUE;
    private double prevFDistB = Double.MIN_VALUE;
    /**
     * Shared by the four pose methods, so changing it moves every sampling point at once; with a
     * value of 1 the turn and raise methods never reach their compare branch.
     */
    private int sampleInterval = 5;
    private float nodThreshold = 0.07f;
    private float raisedHeadThreshold = 0.05f;
    private float turnLeftThreshold = 0.15f;
    private float turnRightThreshold = 0.15f;
    /**
     * Upper bound on mouth width over height in isOpenMouth: 90 px wide by 25 px high gives 3.6
     * and counts as open, while 90 by 18 gives 5 and does not.
     */
    private float ratioLimit = 4.5f;
    /**
     * A distance in pixels, because distance returns pixels; either isBrowRaised distance must
     * grow by more than this since the previous call.
     */
    private float moveThreshold = 4.0f;
    /**
     * isEyeOpen requires 50 × height / width ≥ 13 per eye, which means a height of at least 0.26
     * of the width.
     */
    private final float SIZE_RATIO = 13;
    /**
     * In isZhaYan a distance counts as shrunk when it drops by more than this fraction of old
     * plus new. For example, 100 to 88 drops 12, which is above 188 × 0.0585 ≈ 11.
     */
    private float ratioTolerance = 0.058499996f;

    @Override
    public boolean isFaceAreaValid(float[] faceRect, int viewWidth, int viewHeight) {
        if (faceRect == null || faceRect.length == 0) {
            return false;
        }
        float currentFaceRatio = 0, prevFaceRatio;
        float leftFloat, topFloat, rightFloat, bottomFloat;
        int right, bottom;
        int top, left;
        leftFloat = faceRect[0];
        topFloat = faceRect[1];
        rightFloat = faceRect[2];
        bottomFloat = faceRect[3];

        right = (int) rightFloat;
        bottom = (int) bottomFloat;
        top = (int) topFloat;
        left = (int) leftFloat;
        top = top > 0 ? top : 0;
        left = left > 0 ? left : 0;
        right = right < viewHeight ? right : viewHeight;
        bottom = bottom < viewWidth ? bottom : viewWidth;
        prevFaceRatio = (rightFloat - leftFloat) * (bottomFloat - topFloat);
        currentFaceRatio = ((float) right - left) * ((float) bottom - top) / prevFaceRatio;
        return currentFaceRatio > 0.8;
    }

    /**
     * With sampleInterval 5 the baseline is taken at multiples of 5 and compared four calls later.
     * Fires on a fall of at least turnLeftThreshold to below -0.4, e.g. -0.3 then -0.5. A hit clears
     * the baseline, and a zero baseline with a zero angle is skipped.
     */
    @Override
    public boolean isTurnLeft(float poseAngle) {
        boolean res = false;
        turnLeftFrameCount++;
        // Wrapping lands on 0, a baseline slot, so the sampling cycle stays aligned after the
        // wrap.
        if (turnLeftFrameCount > 10000) {
            turnLeftFrameCount = 0;
        }
        if (0 != turnLeftFrameCount % sampleInterval) {
            if (turnLeftFrameCount % sampleInterval == sampleInterval - 1) {
                if (0.0f == turnLeftLastValue && poseAngle == 0.0f) {
                    return res;
                }
                if (-(poseAngle - turnLeftLastValue) >= turnLeftThreshold && poseAngle < -0.4) {
                    turnLeftLastValue = 0.0f;
                    return true;
                }
            }
        } else {
            turnLeftLastValue = poseAngle;
        }
        return res;
    }

    /**
     * Same scheme as isTurnLeft, but the baseline is taken at remainder 1, so the compare comes
     * three calls later. Fires on a rise of at least raisedHeadThreshold to above 0.3.
     */
    @Override
    public boolean isRaisedHead(float poseAngle) {
        boolean res = false;
        raisedHeadFrameCount++;
        if (raisedHeadFrameCount > 10000) {
            raisedHeadFrameCount = 0;
        }
        if (1 != raisedHeadFrameCount % sampleInterval) {
            if (raisedHeadFrameCount % sampleInterval == sampleInterval - 1) {
                if (0.0f == raisedHeadLastValue && poseAngle == 0.0f) {
                    return res;
                }
                if (poseAngle - raisedHeadLastValue >= raisedHeadThreshold && poseAngle > 0.3) {
                    raisedHeadLastValue = 0.0F;
                    return true;
                }
            }
        } else {
            raisedHeadLastValue = poseAngle;
        }
        return res;
    }

    /**
     * Measures two landmark-pair distances in pixels and fires when either has grown by more than
     * moveThreshold since the previous call. Both branches store the new distances, so each call
     * compares with the one just before it; a previous 30 px and a current 35 px is a rise of 5,
     * which is above 4 and returns true.
     */
    @Override
    public boolean isBrowRaised(float[] facePoints, int viewWidth, int viewHeight) {
        double distAA = distance(facePoints[146], facePoints[147], facePoints[70], facePoints[71], viewWidth, viewHeight);
        double distBB = distance(facePoints[152], facePoints[153], facePoints[80], facePoints[81], viewWidth, viewHeight);
        if ((distAA - prevDistA > moveThreshold) || (distBB - prevDistB > moveThreshold)) {
            prevDistA = distAA;
            prevDistB = distBB;
            return true;
        } else {
            prevDistA = distAA;
            prevDistB = distBB;
            return false;
        }
    }

    /**
     * Returns true only when the first argument lies in [-0.18199, 0.19199] and the second in
     * [-0.24435, 0.20944], bounds included; neither range is symmetric about zero.
     */
    @Override
    public boolean isFrontalFace(float yaw, float roll) {
        double backRoll = yaw;
        double backYaw = roll;
        if ((backRoll < -0.18199) || (backRoll > 0.19199) || (backYaw < -0.24435) || (backYaw > 0.20944)) {
            return false;
        }
        return true;
    }

    /**
     * Fires in two stages. First, either landmark distance must shrink against the previous call
     * by more than ratioTolerance of their sum. Then roll must lie strictly between -0.4 and 0.4,
     * both width distances must be positive, and either distance divided by its width must be
     * below 0.25, for example 10 px against 50 px gives 0.2.
     */
    @Override
    public boolean isZhaYan(float[] facePoints, int viewWidth, int viewHeight, float roll) {
        float ratioTolerance = this.ratioTolerance;
        double distAA = distance(facePoints[144], facePoints[145], facePoints[146], facePoints[147], viewWidth, viewHeight);
        double distBB = distance(facePoints[152], facePoints[153], facePoints[150], facePoints[151], viewWidth, viewHeight);
        if ((distAA - prevFDistA < -(prevFDistA + distAA) * ratioTolerance) || (distBB - prevFDistB < -(prevFDistB + distBB) * ratioTolerance)) {
            double eyeDistA = distance(facePoints[104], facePoints[105], facePoints[110], facePoints[111], viewWidth, viewHeight);
            double eyeDistB = distance(facePoints[116], facePoints[117], facePoints[122], facePoints[123], viewWidth, viewHeight);
            if(roll>-0.4 && roll<0.4) {
                if (eyeDistA > 0 && eyeDistB > 0) {
                    if ((distAA / eyeDistA < 0.25) || (distBB / eyeDistB < 0.25)) {
                        return true;
                    }
                }
            }
        }
        prevFDistA = distAA;
        prevFDistB = distBB;
        return false;
    }

    /**
     * Open when width divided by height is at most ratioLimit; the height > 0 test runs first, so
     * a zero height returns false instead of dividing by zero.
     */
    @Override
    public boolean isOpenMouth(float[] facePoints, int viewWidth, int viewHeight) {
        double mouthWidth = distance(facePoints[168], facePoints[169], facePoints[180], facePoints[181], viewWidth, viewHeight);
        double mouthHeight = distance(facePoints[204], facePoints[205], facePoints[196], facePoints[197], viewWidth, viewHeight);
        return mouthHeight > 0 && mouthWidth / mouthHeight <= ratioLimit;
    }

    /**
     * The counter wraps before incrementing and samples every fifth call. A zero nodLastValue means
     * no baseline, so the first sample, or a pitch of exactly 0, only stores it. Fires on a drop
     * of at least nodThreshold to a negative pitch, e.g. -0.02 to -0.1, and then restarts counter
     * and baseline.
     */
    @Override
    public boolean isNodHead(float pitch) {

        boolean res = false;
        if (nodFrameCount > 10000) {
            nodFrameCount = 0;
        }
        if (0 != nodFrameCount % sampleInterval) {
            nodFrameCount++;
        } else {
            nodFrameCount++;
            if (nodLastValue == 0.0) {
                nodLastValue = pitch;
                return false;
            }
            float lastPitch = nodLastValue;
            nodLastValue = pitch;
            if (-(pitch - lastPitch) >= nodThreshold && -pitch > 0.0) {
                res = true;
                nodLastValue = 0.0f;
                nodFrameCount = 0;
            }
        }
        return res;

    }

    /**
     * Divides by the same two width pairs as isZhaYan, which must both be positive, and both eyes
     * must pass. A width of 40 and a height of 11 give 50 × 11 / 40 = 13.75, which is at least 13,
     * so that eye counts as open.
     */
    @Override
    public boolean isEyeOpen(float[] facePoints, int viewWidth, int viewHeight) {
        double leftEye = distance(facePoints[104], facePoints[105], facePoints[110], facePoints[111], viewWidth, viewHeight);
        double rightEye = distance(facePoints[116], facePoints[117], facePoints[122], facePoints[123], viewWidth, viewHeight);
        if (leftEye > 0 && rightEye > 0) {
            double leftEyeheight = distance(facePoints[144], facePoints[145], facePoints[146], facePoints[147], viewWidth, viewHeight);
            double rightEyeheight = distance(facePoints[152], facePoints[153], facePoints[150], facePoints[151], viewWidth, viewHeight);
            return 50 * leftEyeheight / leftEye >= SIZE_RATIO && 50 * rightEyeheight / rightEye >= SIZE_RATIO;
        }
        return false;
    }

    /**
     * Afterward the next pose calls start a fresh cycle with no baseline; the distance baselines
     * of isBrowRaised and isZhaYan keep their values.
     */
    @Override
    public void reset() {
        nodFrameCount = 0;
        turnRightFrameCount = 0;
        turnLeftFrameCount = 0;
        raisedHeadFrameCount = 0;
        raisedHeadLastValue = 0;
        nodLastValue = 0;
        turnLeftLastValue = 0;
        turnRightLastValue = 0;
    }

    /**
     * Same scheme as isTurnLeft, firing on a rise of at least turnRightThreshold to above 0.4.
     */
    @Override
    public boolean isTurnRight(float poseAngle) {
        boolean res = false;
        turnRightFrameCount++;
        if (turnRightFrameCount > 10000) {
            turnRightFrameCount = 0;
        }
        if (0 != turnRightFrameCount % sampleInterval) {
            if (turnRightFrameCount % sampleInterval == sampleInterval - 1) {
                if (0.0f == turnRightLastValue && poseAngle == 0.0f) {
                    return false;
                }
                if (poseAngle - turnRightLastValue >= turnRightThreshold && poseAngle > 0.4) {
                    turnRightLastValue = 0.0f;
                    return true;
                }
            }
        } else {
            turnRightLastValue = poseAngle;
        }
        return res;
    }

    /**
     * Takes coordinates relative to the view, scales the x difference by viewWidth and the y
     * difference by viewHeight, and returns the Euclidean length in pixels. For example, (0.1,
     * 0.2) to (0.4, 0.6) in a 100 × 100 view gives sqrt(30² + 40²) = 50.
     */
    public double distance(float x1, float y1, float x2, float y2, int viewWidth, int viewHeight) {
        return Math.sqrt(((x1 - x2) * (x1 - x2)) * viewWidth * viewWidth + ((y1 - y2) * (y1 - y2) * viewHeight * viewHeight));
    }
}
