package segment;

/** The person-segmentation result of a face; the face tracker gives none (AbsFace returns null). */
public class SegmentInfo {
}
