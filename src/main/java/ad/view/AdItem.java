/*
 * Holds one advertisement entry: an enabled flag, an index, a title, an image address and a target
 * address. Only the enabled flag can change after construction, through setEnabled; every other
 * field is fixed by the constructor.
 */
package ad.view;

public class AdItem {
    private boolean enabled;
    private int index;
    private String title;
    private String imageUrl;
    private String url;

    public AdItem(boolean enabled, int index, String title, String imageUrl, String url) {
        this.enabled = enabled;
        this.index = index;
        this.title = title;
        this.imageUrl = imageUrl;
        this.url = url;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
