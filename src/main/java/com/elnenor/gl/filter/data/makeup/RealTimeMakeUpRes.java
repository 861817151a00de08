/*
 * Chooses which sub-resource of a real-time makeup resource to draw on a given frame, and caches
 * that choice. For type 1, setHasAction drives a small state machine so each action steps the
 * index forward once. For type 2, the frame count is looked up in the range pairs given to
 * setFrameRange. resetAll clears the cache and the state so the next getSubRes starts over.
 */
package com.elnenor.gl.filter.data.makeup;

import java.util.ArrayList;

public class RealTimeMakeUpRes implements IRealTimeMakeUpRes {

    private int resId;
    private int resType;

    private ArrayList<RealTimeMakeUpSubRes> subResList;
    private int action = -1;
    /**
     * 0 is idle, 1 means an action began and the next getSubRes should advance, and 2 means that
     * advance has happened and the action has not yet ended.
     */
    private int actionState;
    /**
     * -1 means nothing is chosen yet; getSubRes only fetches currentSubRes again when this index
     * changes.
     */
    private int subResIndex = -1;
    private RealTimeMakeUpSubRes currentSubRes;
    private int defaultSubResIndex = 0;

    /**
     * Inclusive start and end frames, one pair per sub-resource; for example, {0,9,10,19} maps
     * frames 0-9 to index 0 and frames 10-19 to index 1.
     */
    private int[] frameRange;

    public int getAction() {
        return action;
    }

    public float getAlpha() {
        // Reads only the first item, since setAlpha writes the same value to every item; gives 1.0
        // when there is none.
        if (subResList == null || subResList.isEmpty() || subResList.get(0) == null) {
            return 1.0F;
        }

        return subResList.get(0).getAdjustAlpha();
    }

    public int getId() {
        return resId;
    }

    public RealTimeMakeUpSubRes getSubRes(int frameCount) {
        if (subResList == null) {
            return null;
        }

        int index = 0;
        if (resType == 1) {
            if (actionState == 1) {
                actionState = 2;
                // Advances once and moves to state 2, so later frames of the same action keep this
                // index; for example, -1 on a 3-item list gives 0, and 2 wraps around to 0.
                index = subResList.isEmpty() ? -1 : (subResIndex + 1) % subResList.size();
            } else {
                // Before any action the default index is used; otherwise the last choice is held.
                // Types other than 1 and 2 keep index 0.
                if (actionState == 0 && subResIndex == -1) {
                    index = defaultSubResIndex;
                } else {
                    index = subResIndex;
                }
            }
        } else if (resType == 2) {
            index = -1;
            if (null != frameRange) {
                for (int i = 0; i < frameRange.length / 2; i++) {
                    if (frameCount >= frameRange[i * 2] && frameCount <= frameRange[i * 2 + 1]) {
                        index = i;
                        break;
                    }
                }
            }
        }

        // An index of -1 (for example, no range covers the frame) or one past the end returns null
        // and leaves the cached choice as it was.
        if (index <= -1 || index >= subResList.size()) {
            return null;
        }
        if (index != subResIndex) {
            subResIndex = index;
            currentSubRes = subResList.get(index);
            if (currentSubRes != null) {
                currentSubRes.mResIndex = subResIndex;
            }
        }
        return currentSubRes;
    }

    public int getSubResIndex() {
        return subResIndex;
    }

    public ArrayList<RealTimeMakeUpSubRes> getSubResList() {
        return subResList;
    }

    public int getType() {
        return resType;
    }

    public boolean isMultiSubRes() {
        if (subResList != null && subResList.size() > 1 && frameRange != null && frameRange.length > 2) {
            return true;
        }
        return false;
    }

    public void resetAll() {
        resetAll(false);
    }

    public void setAction(int action) {
        this.action = action;
    }


    public void setAlpha(float alpha) {
        if (subResList != null) {
            for (RealTimeMakeUpSubRes subRes : subResList) {
                if (subRes != null) {
                    subRes.setAdjustAlpha(alpha);
                }
            }
        }
    }

    @Override
    public void setFrameRange(int[] frameRange) {
        // Accepted only with exactly two numbers per sub-resource, so setSubResList must come
        // first; otherwise the old ranges stay.
        if (frameRange != null && subResList != null) {
            if (frameRange.length == subResList.size() * 2) {
                this.frameRange = frameRange;
            }
        }
    }

    public void setHasAction(boolean hasAction) {
        // Moves 0 to 1 when an action starts and 2 to 0 when it ends, and ignores other calls, so
        // one action advances the index only once.
        if (actionState == 0 && hasAction) {
            actionState = 1;
        } else if (actionState == 2 && !hasAction) {
            actionState = 0;
        }
    }

    public void setId(int resId) {
        this.resId = resId;
    }


    public void setSubResList(ArrayList<RealTimeMakeUpSubRes> subResList) {
        this.subResList = subResList;
    }

    public void setType(int resType) {
        this.resType = resType;
    }

    /**
     * Clears the choice and action state, asks every item to reset its texture ids, and flags only
     * the first non-null item with mNeedReset.
     */
    public void resetAll(boolean needResetIds) {
        subResIndex = -1;
        actionState = 0;
        currentSubRes = null;
        if (subResList != null) {
            boolean isFirst = true;
            for (RealTimeMakeUpSubRes subRes : subResList) {
                if (subRes != null) {
                    subRes.resetTextureIds(needResetIds);
                    if (isFirst) {
                        isFirst = false;
                        subRes.mNeedReset = true;
                    }
                }
            }
        }

    }
}
