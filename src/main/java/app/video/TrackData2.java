/*
 * Plain mutable record of one track: a label, an enabled flag, and start and end times.
 */
package app.video;

public class TrackData2 {
    public String label;
    public boolean enabled;
    public int startTime;
    public int endTime;
}
