/*
 * Loads text themes for display in the same way as the light-effect list. Themes that name
 * resource ids get their text resources attached in the order of those ids, each marked with
 * group_down. The themes are then ordered left, center, right, then hidden.
 */
package app.filter;

import android.content.Context;

import cn.garmevio.resource.BaseRes;

import com.elnenor.resource.ResType;
import com.elnenor.resource.TextRes;
import com.elnenor.resource.TextResDao;
import com.elnenor.resource.ThemeRes;
import com.elnenor.resource.ThemeResDao;

import java.util.ArrayList;

public class TextListLoader {
    public static ArrayList<ThemeRes> loadTexts(Context context) {
        ArrayList<ThemeRes> leftList = new ArrayList<>();
        ArrayList<ThemeRes> rightList = new ArrayList<>();
        ArrayList<ThemeRes> centerList = new ArrayList<>();
        ArrayList<ThemeRes> hiddenList = new ArrayList<>();

        ArrayList<ThemeRes> themes = ThemeResDao.queryThemesForDisplay(context, ResType.TEXT);
        for (int i = 0, n = themes.size(); i < n; i++) {
            ThemeRes theme = themes.get(i);

            if (theme.m_resIDArr != null && theme.m_resIDArr.length > 0) {
                ArrayList<BaseRes> resList = TextResDao.queryByThemeAndIds(context, theme.m_id, theme.m_resIDArr);
                theme.m_resArr = new ArrayList<BaseRes>();

                // Set for side groups "-1" and "1" even when m_type is not 4 and the theme stays
                // in the center bucket.
                boolean group_down = "-1".equals(theme.m_group) || "1".equals(theme.m_group);

                // Iterating ids outside resources preserves the id order. Missing ids add nothing,
                // and a repeated id adds its resource once per repeat.
                for (int j : theme.m_resIDArr) {
                    for (BaseRes res : resList) {
                        if (res.m_id == j) {
                            ((TextRes) res).group_down = group_down;
                            theme.m_resArr.add(res);
                        }
                    }
                }
            }

            //分组
            if ("no_show".equals(theme.show_type)) {
                // show_type is tested before the group, so "no_show" themes always end the list.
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
        // Left themes go in front of the center copy, and right and hidden ones follow it.
        showThemes.addAll(0, leftList);
        showThemes.addAll(rightList);
        showThemes.addAll(hiddenList);

        return showThemes;
    }
}
