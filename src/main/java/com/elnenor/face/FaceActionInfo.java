/*
 * Holds ten per-face action flags, filled through setters, and answers hasAction queries by
 * integer action code from 1 to 10. AbsFace.getFaceAction delegates here and returns false when no
 * action info is attached.
 */
package com.elnenor.face;

import action.ActionStub;

public class FaceActionInfo extends ActionStub {
    // 动作
    private boolean openMouth;
    private boolean tiaoMei;
    private boolean wink;
    private boolean nodHead;
    private boolean raisedHead;
    private boolean turnLeft;
    private boolean turnRight;
    private boolean openEye;
    private boolean frontalFace;
    private boolean faceArea;

    /**
     * All flags start false.
     */
    public FaceActionInfo() {
    }

    /**
     * Copies all ten flags. A null argument throws NullPointerException.
     */
    public FaceActionInfo(FaceActionInfo actionInfo) {
        openMouth = actionInfo.openMouth;
        tiaoMei = actionInfo.tiaoMei;
        wink = actionInfo.wink;
        nodHead = actionInfo.nodHead;
        raisedHead = actionInfo.raisedHead;
        turnLeft = actionInfo.turnLeft;
        turnRight = actionInfo.turnRight;
        openEye = actionInfo.openEye;
        frontalFace = actionInfo.frontalFace;
        faceArea = actionInfo.faceArea;
    }

    public void setFaceArea(boolean faceArea) {
        this.faceArea = faceArea;
    }

    public void setFrontalFace(boolean frontalFace) {
        this.frontalFace = frontalFace;
    }

    public void setNodHead(boolean nodHead) {
        this.nodHead = nodHead;
    }

    public void setOpenEye(boolean openEye) {
        this.openEye = openEye;
    }

    public void setOpenMouth(boolean openMouth) {
        this.openMouth = openMouth;
    }

    public void setRaisedHead(boolean raisedHead) {
        this.raisedHead = raisedHead;
    }

    public void setTiaoMei(boolean tiaoMei) {
        this.tiaoMei = tiaoMei;
    }

    public void setTurnLeft(boolean turnLeft) {
        this.turnLeft = turnLeft;
    }

    public void setTurnRight(boolean turnRight) {
        this.turnRight = turnRight;
    }

    /**
     * Sets the wink flag, which hasAction reports for code 3.
     */
    public void setZhaYan(boolean wink) {
        this.wink = wink;
    }

    @Override
    public boolean hasAction(int action) {
        // Codes follow field order, from 1 for open mouth to 10 for face area, so 7 returns
        // turnRight. Any other code, including 0 and negatives, returns false.
        switch (action) {
            case 1:
                return openMouth;
            case 2:
                return tiaoMei;
            case 3:
                return wink;
            case 4:
                return nodHead;
            case 5:
                return raisedHead;
            case 6:
                return turnLeft;
            case 7:
                return turnRight;
            case 8:
                return openEye;
            case 9:
                return frontalFace;
            case 10:
                return faceArea;
            default:
                return false;
        }
    }
}
