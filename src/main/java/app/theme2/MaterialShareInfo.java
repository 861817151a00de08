/*
 * Copies the share and unlock fields of a BaseMaterialRes into a plain holder, reading them only
 * at construction.
 */
package app.theme2;

import android.text.TextUtils;

import com.elnenor.resource.BaseMaterialRes;

public class MaterialShareInfo {
    public String unlockKey;
    public String name;
    public String shareUrl;
    public String shareTitle;
    public String shareText;
    public String shareImage;

    public MaterialShareInfo(BaseMaterialRes theme) {
        this.unlockKey = theme.m_unlock;
        this.name = theme.m_name;
        this.shareUrl = theme.m_share_url;
        // TextUtils.isEmpty is true for both null and empty, so either case falls back to the
        // resource's m_title.
        this.shareTitle = TextUtils.isEmpty(theme.m_share_title) ? theme.m_title : theme.m_share_title;
        this.shareText = theme.m_share_str;
        this.shareImage = theme.m_share_img;
    }
}
