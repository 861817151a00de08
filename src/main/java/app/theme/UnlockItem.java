/*
 * Holds one theme unlock entry from the server's unlock array as strings. The values are only
 * written here and read back through toString, which labels them with their JSON names.
 */
package app.theme;

public class UnlockItem {

    private String themeId;
    private String shareType;
    private String requiredFlag;

    public void setRequired(String required) {
        this.requiredFlag = required;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    @Override
    public String toString() {
        return "UnLock{" +
                "theme_id='" + themeId + '\'' +
                ", share_type='" + shareType + '\'' +
                ", required='" + requiredFlag + '\'' +
                '}';
    }
}
