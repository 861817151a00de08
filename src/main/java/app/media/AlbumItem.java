/*
 * A mutable album record filled through setters, with addCount accumulating the item total and
 * clone giving an independent copy.
 */
package app.media;

/**
 * One album of the media store: a bucket with its display name, item count, newest cover and
 * its date. Albums are told apart by display name, so getId gives the name.
 */
public class AlbumItem implements Cloneable {
    private String name;
    private String bucketId;
    private String coverPath;
    private long dateTaken;
    private int count;

    public String getId() { return name; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setBucketId(String bucketId) { this.bucketId = bucketId; }
    public String getCoverPath() { return coverPath; }
    public void setCoverPath(String coverPath) { this.coverPath = coverPath; }
    public long getDateTaken() { return dateTaken; }
    public void setDateTaken(long dateTaken) { this.dateTaken = dateTaken; }
    public int getCount() { return count; }
    /**
     * Alias of getCount; both read the same counter.
     */
    public int getImageCount() { return count; }
    public void setCount(int count) { this.count = count; }
    /**
     * Adds n to the running total: 3 then 5 from 0 gives 8, and a negative n lowers it.
     */
    public void addCount(int n) { count += n; }

    /**
     * super.clone copies each field, and since they are Strings and primitives, changing the copy
     * leaves the original unchanged. The AssertionError cannot occur because the class implements
     * Cloneable.
     */
    @Override
    public AlbumItem clone() {
        try {
            return (AlbumItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
