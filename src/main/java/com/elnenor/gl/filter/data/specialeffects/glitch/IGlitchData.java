/*
 * The only mutable special-effect type: besides its getters, it has a setter for the animation
 * time stamp.
 */
package com.elnenor.gl.filter.data.specialeffects.glitch;

import com.elnenor.gl.filter.data.specialeffects.ISpecialEffectData;

public interface IGlitchData extends ISpecialEffectData {
    int getGlitchType();

    boolean isUseExtAnimTimeStamp();

    long getAnimTimeStamp();

    void setAnimTimeStamp(long timeStamp);

    boolean isNeedSaveAnimTimeStamp();
}
