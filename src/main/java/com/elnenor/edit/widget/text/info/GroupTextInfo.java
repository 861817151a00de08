package com.elnenor.edit.widget.text.info;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Groups child styles with an optional background layer. Timing and updates are passed down to all
 * of them.
 */
public class GroupTextInfo extends BaseTextInfo implements Cloneable {
    /**
     * 子图层
     */
    public ArrayList<TextStyle> children;
    /**
     * 背景图
     */
    public TextImageLayer background;
    /**
     * 标签
     */
    public Object tag;

    public int mode = 0;

    public GroupTextInfo() {
        // Play mode 0 makes the group's own update wait for keyframes, but children are still
        // updated.
        loopType = 0;
        playMode = 0;
    }

    @Override
    public long getTotalDuration() {
        // The longest of the group's keyframes, its background and all children. An empty group
        // gives 40.
        long max = getFrameListDuration();
        if (background != null) {
            long backgroundDuration = background.getTotalDuration();
            if (max <= backgroundDuration) {
                max = backgroundDuration;
            }
        }

        if (children != null) {
            Iterator<TextStyle> it = children.iterator();
            while (it.hasNext()) {
                TextStyle next = it.next();
                long childDuration = next.getTotalDuration();
                if (max > childDuration) {
                    continue;
                }
                max = childDuration;
            }
        }

        return max;
    }

    @Override
    public void update(Context context, long time, int canvasWidth, int canvasHeight) {
        // Even if the base update returns early, children and the background are still updated with
        // the same time.
        super.update(context, time, canvasWidth, canvasHeight);
        if (children != null) {
            Iterator<TextStyle> it = children.iterator();
            while (it.hasNext()) {
                TextStyle next = it.next();
                next.update(context, time, canvasWidth, canvasHeight);
            }
        }

        if (background != null) {
            background.update(context, time, canvasWidth, canvasHeight);
        }
    }

    @Override
    public void setEndTime(long endTime) {
        // Every child and the background share the group's end time, and the same holds for start
        // time below.
        super.setEndTime(endTime);
        if (children != null) {
            Iterator<TextStyle> it = children.iterator();
            while (it.hasNext()) {
                TextStyle next = it.next();
                next.setEndTime(endTime);
            }
        }

        if (background != null) {
            background.setEndTime(endTime);
        }
    }

    @Override
    public void setStartTime(long startTime) {
        super.setStartTime(startTime);
        if (children != null) {
            Iterator<TextStyle> it = children.iterator();
            while (it.hasNext()) {
                TextStyle next = it.next();
                next.setStartTime(startTime);
            }
        }

        if (background != null) {
            background.setStartTime(startTime);
        }
    }

    @Override
    public GroupTextInfo clone() {
        // children and background are copied one by one. frames, bounds and tag stay shared.
        GroupTextInfo clone = (GroupTextInfo) super.clone();
        if (background != null) {
            clone.background = (TextImageLayer) background.clone();
        }

        if (children != null) {
            clone.children = new ArrayList<>();
            Iterator<TextStyle> it = children.iterator();
            while (it.hasNext()) {
                TextStyle next = it.next();
                clone.children.add((TextStyle) next.clone());
            }
        }

        return clone;
    }

    public List<TextLayer> getSubgroups() {
        // A new list each call, holding only the children that are TextLayer instances.
        List<TextLayer> list = new ArrayList<>();
        if (children != null) {
            Iterator<TextStyle> it = children.iterator();
            while (it.hasNext()) {
                TextStyle next = it.next();
                if (next instanceof TextLayer) {
                    list.add((TextLayer) next);
                }
            }
        }

        return list;
    }
}
