/*
 * One static slot shared by all callers; getTrackInfo returns null while nothing is stored, so
 * check before reading label or times.
 */
package cn.garmevio.utils;

/**
 * Holds the effect track the camera view shows; none is set until an effect is chosen.
 */
public class RenderHelper {
    public static class TrackInfo {
        public String label;
        public int startTime;
        public int endTime;
    }

    private static TrackInfo trackInfo;

    public static TrackInfo getTrackInfo() {
        return trackInfo;
    }
}
