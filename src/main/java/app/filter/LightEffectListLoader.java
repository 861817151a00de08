/*
 * Builds the list of light-effect themes for display. Each theme that lists resource ids has its
 * resources loaded and stored in id order, each marked with a group_down flag. The themes are then
 * sorted into left, center, right and hidden buckets and joined in that order.
 */
package app.filter;

import android.content.Context;

import cn.garmevio.resource.BaseRes;

import com.elnenor.resource.LightEffectRes;
import com.elnenor.resource.LightEffectStore;
import com.elnenor.resource.ResType;
import com.elnenor.resource.ThemeRes;
import com.elnenor.resource.ThemeResDao;

import java.util.ArrayList;

public class LightEffectListLoader {
    public static ArrayList<ThemeRes> loadLightEffects(Context context) {
        ArrayList<ThemeRes> leftList = new ArrayList<>();
        ArrayList<ThemeRes> rightList = new ArrayList<>();
        ArrayList<ThemeRes> centerList = new ArrayList<>();
        ArrayList<ThemeRes> hiddenList = new ArrayList<>();

        ArrayList<ThemeRes> themes = ThemeResDao.queryThemesForDisplay(context, ResType.LIGHT_EFFECT);
        for (int i = 0, n = themes.size(); i < n; i++) {
            ThemeRes theme = themes.get(i);

            if (theme.m_resIDArr != null && theme.m_resIDArr.length > 0) {
                ArrayList<BaseRes> resList = LightEffectStore.queryByIds(context, theme.m_id, theme.m_resIDArr);
                theme.m_resArr = new ArrayList<BaseRes>();

                // True for groups "-1" and "1", the same groups that place type-4 themes at the
                // sides; the flag is set whatever the theme's type.
                boolean group_down = "-1".equals(theme.m_group) || "1".equals(theme.m_group);

                // The outer loop over ids keeps the theme's own id order. An id with no loaded
                // match is skipped, and a repeated id adds the resource again.
                for (int j : theme.m_resIDArr) {
                    for (BaseRes res : resList) {
                        if (res.m_id == j) {
                            ((LightEffectRes) res).group_down = group_down;
                            theme.m_resArr.add(res);
                        }
                    }
                }
            }

            //分组
            if ("no_show".equals(theme.show_type)) {
                // Hiding is checked first, so a hidden theme never lands in a side bucket.
                hiddenList.add(theme);
            } else if (theme.m_type == 4) {
                if ("-1".equals(theme.m_group)) {
                    leftList.add(theme);
                } else if ("1".equals(theme.m_group)) {
                    rightList.add(theme);
                } else {
                    centerList.add(theme);
                }
            } else {
                centerList.add(theme);
            }
        }

        //分好组后合并
        //供显示的列表
        ArrayList<ThemeRes> showThemes = new ArrayList<>(centerList);
        // Inserting at index 0 puts the left themes before the center ones.
        showThemes.addAll(0, leftList);
        showThemes.addAll(rightList);
        showThemes.addAll(hiddenList);

        return showThemes;
    }
}
