/*
 * Plain holder for one shape setting: an on/off flag, a float strength, and an integer level with
 * its maximum. The setters store values unchecked, so level is not limited to maxLevel.
 */
package com.elnenor.camera.beautyShape.bean;

public class ShapeParam {
    private boolean enabled;  // 是否开启

    private float strength;  // 力度
    private int level;
    private int maxLevel;

    public float getStrength() {
        return strength;
    }

    public int getLevel() {
        return level;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }
}
