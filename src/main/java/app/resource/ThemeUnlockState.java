/*
 * Holds the unlock and download state of one theme, derived in setTheme from the theme's unlock
 * fields and from its member resources, which are queried according to the theme type. An empty or
 * unrecognised unlock type falls back to free. Status uses the ResHelper.checkResList codes, and
 * is 204 when the database returns fewer resources than the theme lists.
 */
package app.resource;

import android.text.TextUtils;

import cn.garmevio.resource.BaseRes;

import com.elnenor.framework.AppContextHolder;
import com.elnenor.resource.FilterDao;
import com.elnenor.resource.LightEffectStore;
import com.elnenor.resource.ResType;
import com.elnenor.resource.TextResDao;
import com.elnenor.resource.ThemeRes;

import java.util.ArrayList;

public class ThemeUnlockState  {
    public boolean needsUnlock = false;
    public String unlockType = "free";
    /**
     * Starts at 201, the code checkResList gives for an empty list or for one whose items are all
     * still at their network url.
     */
    public int status = 201;
    public ResType resType;
    public ThemeRes theme;
    public int retryCount = 0;
    public int selectedIndex = -1;

    /**
     * This is not a full reset: with a null theme only status changes, and with an empty or
     * unrecognised m_themeType the status from any earlier call is kept.
     */
    public void setTheme(ThemeRes theme, ResType resType) {
        this.theme = theme;
        if (this.theme != null) {
            if (TextUtils.isEmpty(this.theme.m_unlock_type)) {
                this.unlockType = "free";
                this.needsUnlock = false;
            } else {
                // Only these two unlock types can require unlocking, and only while m_Isunlock is
                // 0; any other value counts as already unlocked.
                if (this.theme.m_unlock_type.equals("share_weixin")) {
                    this.unlockType = "share_weixin";
                    this.needsUnlock = this.theme.m_Isunlock == 0;
                } else if (this.theme.m_unlock_type.equals("5star")) {
                    this.unlockType = "5star";
                    this.needsUnlock = this.theme.m_Isunlock == 0;
                } else {
                    this.unlockType = "free";
                    this.needsUnlock = false;
                }
            }
            if (!TextUtils.isEmpty(theme.m_themeType)) {
                if (theme.m_themeType.equals("filter")) {
                    // A missing or empty id array gives 201 without querying.
                    if (theme.m_resIDArr != null && theme.m_resIDArr.length > 0) {
                        ArrayList<BaseRes> filterList = FilterDao.queryThemeFilters(AppContextHolder.getInstance().getContext(), theme.m_id, theme.m_resIDArr);
                        if (filterList != null) {
                            // Fewer rows than ids means some member is absent from the database,
                            // reported as 204 without checking the rest; for example, three ids
                            // with two rows found gives 204.
                            if (filterList.size() < theme.m_resIDArr.length) {
                                this.status = 204;
                            } else {
                                // No id list is collected because only the summary code is needed.
                                this.status = ResHelper.checkResList(filterList, null);
                            }
                        } else {
                            // A null query result is treated like an empty theme.
                            this.status = 201;
                        }
                    } else {
                        this.status = 201;
                    }
                } else if (theme.m_themeType.equals("light_effect")) {
                    if (theme.m_resIDArr != null && theme.m_resIDArr.length > 0) {
                        // Light effect members go through the same count check and status rules as
                        // filters.
                        ArrayList<BaseRes> lightList = LightEffectStore.queryByIds(AppContextHolder.getInstance().getContext(), theme.m_id, theme.m_resIDArr);
                        if (lightList != null) {
                            if (lightList.size() < theme.m_resIDArr.length) {
                                this.status = 204;
                            } else {
                                this.status = ResHelper.checkResList(lightList, null);
                            }
                        } else {
                            this.status = 201;
                        }
                    } else {
                        this.status = 201;
                    }
                } else if (theme.m_themeType.equals("text")) {
                    if (theme.m_resIDArr != null && theme.m_resIDArr.length > 0) {
                        // Text members follow the same count check and status rules as filters.
                        ArrayList<BaseRes> textList = TextResDao.queryByThemeAndIds(AppContextHolder.getInstance().getContext(), theme.m_id, theme.m_resIDArr);
                        if (textList != null) {
                            if (textList.size() < theme.m_resIDArr.length) {
                                this.status = 204;
                            } else {
                                this.status = ResHelper.checkResList(textList, null);
                            }
                        } else {
                            this.status = 201;
                        }
                    } else {
                        this.status = 201;
                    }
                }
            }
        } else {
            this.status = 201;
        }
        // resType is stored as given, even when theme is null.
        this.resType = resType;
        this.theme = theme;
    }
}
