/*
 * Holds the timing, transform and keyframe state of one animated layer, and turns a timeline time
 * into transform values. update maps a timeline time into the layer's own animation time, using
 * startTime, endTime and the subclass's getTotalDuration. It then applies a keyframe through
 * updateFrame, or hands the time to prepareFrame when no keyframes are loaded. Keyframes come from
 * the frames list or, while that is empty, from LruListCache by folderPath and fileName. Start and
 * end times must be set before update, because getDuration stays 0 until endTime exceeds
 * startTime.
 */
package com.elnenor.edit.widget.text.info;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;

import com.elnenor.exception.MyApplication;

import java.io.File;
import java.util.ArrayList;

import app.cache.LruListCache;
import app.imagecache.Keyframe;

public abstract class BaseTextInfo implements Cloneable {
    public int cid;
    public int effectId;
    public float posX;
    public float posY;
    public float width;
    public float height;
    public RectF bounds;
    public int totalDuration = 3000;
    /**
     * Computed once when the field is initialised, from the default totalDuration: 3000 / 40 = 75.
     * Later changes to totalDuration do not change it.
     */
    public int frameStep = totalDuration / 40; //keyframe
    public float scaleX = 1;
    public float scaleY = 1;
    public float rotation = 0;
    public float translateX = 0;
    public float translateY = 0;
    public int alpha = 255;
    public float opacity = 1;
    public String align = "e";//左上：a, 上中: b , 右上: c, 中: e , 左中: d, 右中f, 左下 g, 下中h, 右下i
    public int loopType = 0;//1为循环播放
    public int playMode;//播放模式
    public String fileName;


    /**
     * 帧动画数组
     */
    public ArrayList<Keyframe> frames = new ArrayList<>();
    public String folderPath;//文件目录
    protected long currentTime; //当前播放的时间
    public float adjustScale = 2; // the template's adjustScale
    protected long startTime;
    protected long endTime;
    private final boolean initialized;

    public BaseTextInfo() {
        initialized = true;
    }

    /**
     * 根据时间戳匹配帧动画
     */
    protected void updateFrame(long time, float width, float height) {
        // Each keyframe covers 40 ms, so a time of 130 selects index 3.
        int current = (int) (time / 40);
        Keyframe f1 = null;
        Keyframe f2 = null;
        ArrayList<Keyframe> frames = getFrames();
        int count = frames.size();
        if (current >= 0 && current < count) {
            f1 = frames.get(current);
        } else {
            // A time outside the list hides the layer, unless alpha is reset to 255 just below.
            alpha = 0;
        }

        // The second keyframe is read at index frameStep (75 by default), not at current + 1.
        int next = frameStep;
        if (next < count) {
            f2 = frames.get(next);
        }
        // With fewer than frameStep + 1 keyframes, alpha becomes 255 and no transform is applied.
        // This overrides the 0 set above.
        if (f2 == null) {
            alpha = 255;
            return;
        }
        if (f1 == null) {
            return;
        }

        // The offset is the normalized difference scaled to pixels: f1.x 0.2, f2.x 0.5 and width
        // 100 give translateX -30.
        translateX = (f1.x - f2.x) * width;
        translateY = (f1.y - f2.y) * height;
        scaleX = f1.scaleX;
        scaleY = f1.scaleY;
        rotation = f1.rotation;
        alpha = f1.alpha;
    }

    /**
     * The base version does nothing. Subclasses that animate without keyframes override it and
     * return whether a load was started.
     */
    protected boolean prepareFrame(Context context, long time, long duration, int width, int height) {
        return false;
    }

    public abstract long getTotalDuration();

    public long getDuration() {
        // A clip whose end is not after its start has duration 0.
        long d = endTime - startTime;
        if (d <= 0) {
            d = 0;
        }

        return d;
    }

    /**
     * Shallow copy, so frames, bounds and the other references are shared with the copy.
     */
    @Override
    protected Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public long getFrameListDuration() {
        ArrayList<Keyframe> frameList = getFrames();
        // Assumes 25 frames per second. 50 frames give 50 / 25 * 1000 = 2000, plus 40 = 2040. An
        // empty list gives 40.
        return (frameList != null ? (int) (frameList.size() / 25f * 1000) : 0) + 40;
    }

    protected ArrayList<Keyframe> getFrames() {
        // Loads lazily, only while the list is empty and fileName is set. Whatever the cache
        // returns replaces the field.
        if ((frames == null || frames.size() == 0) && !TextUtils.isEmpty(fileName)) {
            frames = LruListCache.getInstance().get(MyApplication.getContext(), folderPath + File.separator + fileName);
        }
        return frames;
    }

    /**
     * Ready when keyframes exist or a subclass reports another source.
     */
    protected boolean isReady() {
        if (hasFrames()) {
            return true;
        }

        return hasExtraSource();
    }

    protected boolean hasFrames() {
        ArrayList<Keyframe> frameList = getFrames();
        return (frameList != null && !frameList.isEmpty());
    }

    protected boolean hasExtraSource() {
        return false;
    }

    public void update(Context context, long time, int width, int height) {
        // Only play mode 0 waits for a source. Other modes carry on without one.
        if (playMode == 0 && !isReady()) {
            return;
        }
        long duration = getDuration();
        currentTime = time;
        // Outside the clip the time becomes 0, so current below becomes -startTime.
        if (time < startTime || time > endTime) {
            currentTime = 0;
        }
        long tDur = getTotalDuration();
        // Compresses a long animation into the clip. It is recomputed from time, replacing the
        // value set above. Start 1000, duration 2000, tDur 4000 and time 2000 give 1000 + 1000 *
        // 4000 / 2000 = 3000, so the animation is halfway when the clip is.
        if (duration > 0 && tDur > duration) {
            currentTime = (int) (startTime + (time - startTime) * tDur / duration);
        }
        // Clip time beyond the animation's length, passed to prepareFrame as its duration.
        long surplus = duration - tDur;
        if (surplus <= 0) {
            surplus = 0;
        }
        long current = currentTime - startTime;
        // When the clip is longer than the animation, it loops or plays in three parts. With tDur
        // 2000 and duration 5000, thrp is 1000: current 500 stays 500, 3000 holds at 1000, and
        // 4500 becomes 2000 - 500 = 1500.
        if (duration > tDur) {
            if (current < duration) {
                if (loopType == 1) { //循环播放
                    current = current % tDur;
                } else {
                    long thrp = tDur / 2;//向右（正放）偏移50%时间
                    if (current > duration - thrp) {
                        current = tDur - (duration - current);//结尾播放后半段
                    } else if (current > thrp) {
                        current = thrp + 0;//静止
                    }
                }
            } else {
                // Past the clip's end, playback returns to time 0.
                current = 0;
            }
        }
        // Keyframes take precedence, so prepareFrame runs only when none are loaded.
        if (hasFrames()) {
            updateFrame(current, width, height);
        } else {
            prepareFrame(context, current, surplus, width, height);
        }
    }

    public void setEndTime(long endTime) {
        // Negative times are clamped to 0, here and in setStartTime.
        this.endTime = endTime < 0 ? 0 : endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime < 0 ? 0 : startTime;
    }
}
