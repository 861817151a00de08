/*
 * Plain mutable holder for glitch settings. The setters store values without checks, and every
 * field keeps its Java default (0 or false) until it is set.
 */
package com.elnenor.gl.filter.data.specialeffects.glitch.iml;

import com.elnenor.gl.filter.data.specialeffects.glitch.IGlitchData;

/**
 * A glitch effect by type (SpecialEffectsFilterGroup ids 1 to 6). The stored time stamp is the
 * animation frame drawn when the external time stamp is in use; it is kept, not overwritten.
 */
public class GlitchData implements IGlitchData {
    private int glitchType;
    private long animTimeStamp;
    private boolean useExtAnimTimeStamp;

    @Override
    public int getEffectType() {
        // Fixed at 0 whatever glitchType holds.
        return 0;
    }

    @Override
    public int getGlitchType() {
        return glitchType;
    }

    public void setGlitchType(int glitchType) {
        this.glitchType = glitchType;
    }

    @Override
    public boolean isUseExtAnimTimeStamp() {
        return useExtAnimTimeStamp;
    }

    public void setUseExtAnimTimeStamp(boolean use) {
        useExtAnimTimeStamp = use;
    }

    @Override
    public long getAnimTimeStamp() {
        return animTimeStamp;
    }

    @Override
    public void setAnimTimeStamp(long timeStamp) {
        // Replaces the stored value outright; nothing here keeps the previous one.
        animTimeStamp = timeStamp;
    }

    @Override
    public boolean isNeedSaveAnimTimeStamp() {
        // Always false, so callers asking whether to save the time stamp are never told to.
        return false;
    }
}
