/*
 * Root of all special-effect data; GlitchData always reports type 0 here.
 */
package com.elnenor.gl.filter.data.specialeffects;

/** Effect type 1 is an error style (IErrorStyleData), otherwise a glitch (IGlitchData). */
public interface ISpecialEffectData {
    int getEffectType();
}
