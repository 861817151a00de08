/*
 * Builds the ordered list of filter themes for display. Themes come from ThemeResDao, and their
 * filter ID arrays are resolved into FilterRes entries through FilterDao. When slim mode is off,
 * two theme IDs get hand-built filter sets. loadFilterThemes is the entry point: it sorts themes
 * into head, middle, tail and hidden lists, then calls mergeCollected before mergeRecommended,
 * because the second inserts at index 1 and looks up the theme the first always puts at index 0.
 * Both merge methods fill their theme with clones of filters found in the other visible themes, so
 * one filter ID can appear in several themes of the result. findFilter searches that result, and
 * createOriginalFilter builds a standalone entry with ID 0 that no theme here receives.
 */
package app.filter;

import android.content.Context;

import cn.garmevio.resource.BaseRes;

import com.elnenor.gl.filter.data.specialeffects.glitch.iml.GlitchData;
import com.elnenor.imgedit.utils.ColorUtils;
import com.elnenor.mancameramini.R;
import com.elnenor.resource.FilterDao;
import com.elnenor.resource.FilterRes;
import com.elnenor.resource.FilterRes.FilterData;
import com.elnenor.resource.ResType;
import com.elnenor.resource.ThemeRes;
import com.elnenor.resource.ThemeResDao;

import java.util.ArrayList;
import java.util.Arrays;

public class FilterThemeLoader {

    public static ArrayList<String> names = new ArrayList<>();

    /**
     * 加载滤镜主题（含收藏、推荐、Glitch、胶片）
     */
    public static ArrayList<ThemeRes> loadFilterThemes(Context context, boolean isSlimMode) {
        // Four buckets decide the final order: head themes, then middle, then tail, with hidden
        // ones appended last. Example: a type-4 theme with group "-1", a type-2 theme and a type-4
        // theme with group "1" come out in that order, after the collect theme at index 0 and the
        // recommend theme at index 1 when it exists.
        ArrayList<ThemeRes> headList = new ArrayList<>();
        ArrayList<ThemeRes> tailList = new ArrayList<>();
        ArrayList<ThemeRes> middleList = new ArrayList<>();
        ArrayList<ThemeRes> hiddenList = new ArrayList<>();

        ArrayList<ThemeRes> rawThemes = ThemeResDao.queryThemesForDisplay(context, ResType.FILTER);

        // These two are held aside and kept out of the buckets so the merge methods can insert
        // them at fixed positions. If the query returns the same ID twice, the later theme is kept
        // and the earlier one is dropped from the result. Their own m_resIDArr is never resolved
        // through FilterDao; it only serves later as a list of IDs to pick from the other themes.
        ThemeRes collectTheme = null;
        ThemeRes recommendTheme = null;

        for (int i = 0; i < rawThemes.size(); i++) {
            ThemeRes theme = rawThemes.get(i);

            if (theme.m_id == 10002) {
                collectTheme = theme;
                continue;
            }
            if (theme.m_id == 87905) {
                recommendTheme = theme;
                continue;
            }

            // Resolve filter resource IDs into actual FilterRes objects
            if (theme.m_resIDArr != null && theme.m_resIDArr.length > 0) {
                // The query result is matched back in the order of m_resIDArr, not the order
                // FilterDao returns, so the theme's configured order is kept. IDs with no returned
                // filter are skipped, and an ID listed twice is added twice. Example: m_resIDArr
                // {30, 10} with a result of [10, 30] gives m_resArr [30, 10].
                ArrayList<BaseRes> filters = FilterDao.queryThemeFilters(context, theme.m_id, theme.m_resIDArr);
                // Any m_resArr the theme already had is replaced, not appended to.
                theme.m_resArr = new ArrayList<>();
                // group_down is set for groups "-1" and "1", the same groups that are bucketed as
                // head and tail below, but here it applies whatever the theme's m_type.
                boolean isHeadGroup = "-1".equals(theme.m_group) || "1".equals(theme.m_group);
                for (int inThemeIdx : theme.m_resIDArr) {
                    for (BaseRes filter : filters) {
                        if (filter.m_id == inThemeIdx) {
                            ((FilterRes) filter).group_down = isHeadGroup;
                            theme.m_resArr.add(filter);
                        }
                    }
                }
            }

            // 特殊主题：故障效果
            if (theme.m_id == 87917 && !isSlimMode) {
                // This runs after resolution and before the no_show check, so it also applies to a
                // hidden theme with this ID. addGlitchEffects throws away the list just built and
                // replaces it.
                addGlitchEffects(theme);
            }

            // 特殊主题：胶片
            if (theme.m_id == 87477 && !isSlimMode) {
                // Unlike the glitch case, the five film filters are appended after the resolved
                // ones rather than replacing them.
                addFilmThemes(theme);
            }

            // Hidden themes skip bucketing and are appended after everything else, so they are not
            // yet in the list when the merge methods scan for filters to clone.
            if ("no_show".equals(theme.show_type)) {
                hiddenList.add(theme);
                continue;
            }

            // Only type-4 themes are placed by group; every other type goes to the middle whatever
            // its group.
            if (theme.m_type == 4) {
                if ("-1".equals(theme.m_group)) {
                    headList.add(theme);
                } else if ("1".equals(theme.m_group)) {
                    tailList.add(theme);
                } else {
                    middleList.add(theme);
                }
            } else {
                middleList.add(theme);
            }
        }

        // 合并分组
        ArrayList<ThemeRes> mergedThemes = new ArrayList<>(middleList);
        // Inserting headList at index 0 of the middle copy and then appending tailList yields
        // head, middle, tail.
        mergedThemes.addAll(0, headList);
        // The merge calls below must keep their order: mergeCollected always inserts at index 0,
        // and mergeRecommended inserts at index 1 and finds the collect theme in this list to mark
        // recommended entries that are also collected.
        mergedThemes.addAll(tailList);

        // 合并收藏主题
        mergeCollected(mergedThemes, collectTheme);

        // 合并推荐主题
        mergeRecommended(mergedThemes, recommendTheme);

        // 创建 Glitch Art 和 Film 主题（隐藏）
        if (!isSlimMode) {
            // These themes are built only outside slim mode and land after any hidden themes from
            // the query, glitch first and then film. Their filters reuse the IDs that the add
            // methods gave to themes 87917 and 87477, so the same filter ID can exist under two
            // themes.
            ThemeRes glitchTheme = createGlitchArtTheme();
            ThemeRes filmTheme = createFilmTheme();
            hiddenList.add(glitchTheme);
            hiddenList.add(filmTheme);
        }

        // hiddenList 放在最后
        mergedThemes.addAll(hiddenList);

        // The result holds the collect theme at index 0, the recommend theme at index 1 when
        // present, then head, middle, tail and hidden themes.
        return mergedThemes;
    }

    /**
     * 向胶片主题追加胶片滤镜
     */
    private static void addFilmThemes(ThemeRes theme) {
        if (theme == null) return;

        // startIndex is where the five new IDs begin. Example: an existing array of 3 IDs is grown
        // to 8 by Arrays.copyOf, which keeps indexes 0 to 2 and leaves 3 to 7 for the film IDs.
        int startIndex = 0;
        if (theme.m_resIDArr != null) {
            startIndex = theme.m_resIDArr.length;
            theme.m_resIDArr = Arrays.copyOf(theme.m_resIDArr, theme.m_resIDArr.length + 5);
        } else {
            // The method requires theme.m_resArr to be non-null on both branches, since it only
            // appends to that list and never creates it.
            theme.m_resIDArr = new int[5];
        }

        // 禄莱
        FilterRes rollei = new FilterRes();
        // Each film entry has two data layers: a colour layer with params {1, 100} and an overlay
        // layer with params {46, 30}. Between the first two entries only the ID, name, thumbnail,
        // m_tjId and colour drawable differ.
        rollei.m_id = 1000101;
        rollei.m_name = "禄莱";
        rollei.m_thumb = R.drawable._fil_thumb_rollei;
        rollei.m_tjId = 1352721379;
        rollei.m_type = 1;
        rollei.m_filterAlpha = 100;
        rollei.m_isHasBlur = false;
        rollei.m_isSkipFace = false;
        rollei.m_datas = new FilterData[2];
        rollei.m_datas[0] = new FilterData();
        rollei.m_datas[0].m_res = R.drawable.__fil_colour_film_rollei;
        rollei.m_datas[0].m_isSkipFace = false;
        rollei.m_datas[0].m_params = new int[2];
        rollei.m_datas[0].m_params[0] = 1;
        rollei.m_datas[0].m_params[1] = 100;
        rollei.m_datas[1] = new FilterData();
        rollei.m_datas[1].m_res = R.drawable.__fil_dark_corner;
        rollei.m_datas[1].m_isSkipFace = false;
        rollei.m_datas[1].m_params = new int[2];
        rollei.m_datas[1].m_params[0] = 46;
        rollei.m_datas[1].m_params[1] = 30;
        // themeId is the host theme's ID, so these entries point at the theme they were appended
        // to rather than at the hidden theme built by createFilmTheme.
        rollei.themeId = theme.m_id;
        theme.m_resArr.add(rollei);
        // The new IDs and entries are appended in the same order, one slot per entry, starting at
        // startIndex.
        theme.m_resIDArr[startIndex] = rollei.m_id;

        // 奥林巴斯
        FilterRes olympus = new FilterRes();
        olympus.m_id = 1000102;
        olympus.m_name = "奥林巴斯";
        olympus.m_thumb = R.drawable._fil_thumb_olympus;
        olympus.m_tjId = 1352721380;
        olympus.m_type = 1;
        olympus.m_filterAlpha = 100;
        olympus.m_isHasBlur = false;
        olympus.m_isSkipFace = false;
        olympus.m_datas = new FilterData[2];
        olympus.m_datas[0] = new FilterData();
        olympus.m_datas[0].m_res = R.drawable.__fil_colour_film_olympus;
        olympus.m_datas[0].m_isSkipFace = false;
        olympus.m_datas[0].m_params = new int[2];
        olympus.m_datas[0].m_params[0] = 1;
        olympus.m_datas[0].m_params[1] = 100;
        olympus.m_datas[1] = new FilterData();
        olympus.m_datas[1].m_res = R.drawable.__fil_dark_corner;
        olympus.m_datas[1].m_isSkipFace = false;
        olympus.m_datas[1].m_params = new int[2];
        olympus.m_datas[1].m_params[0] = 46;
        olympus.m_datas[1].m_params[1] = 30;
        olympus.themeId = theme.m_id;
        theme.m_resArr.add(olympus);
        theme.m_resIDArr[startIndex + 1] = olympus.m_id;

        // 柯达
        FilterRes kodak = new FilterRes();
        kodak.m_id = 1000103;
        kodak.m_name = "柯达";
        kodak.m_thumb = R.drawable._fil_thumb_kodak;
        kodak.m_tjId = 1352721381;
        kodak.m_type = 1;
        kodak.m_filterAlpha = 100;
        kodak.m_isHasBlur = false;
        kodak.m_isSkipFace = false;
        // This entry and the two after it enable a table offset of -0.0025, while the first two
        // leave it at its default.
        kodak.isTableOffsetEnable = true;
        kodak.tableOffset = -0.0025f;
        kodak.m_datas = new FilterData[2];
        kodak.m_datas[0] = new FilterData();
        kodak.m_datas[0].m_res = R.drawable.__fil_colour_film_kodak;
        kodak.m_datas[0].m_isSkipFace = false;
        kodak.m_datas[0].m_params = new int[2];
        kodak.m_datas[0].m_params[0] = 1;
        kodak.m_datas[0].m_params[1] = 100;
        kodak.m_datas[1] = new FilterData();
        // This entry and the next one use the texture drawable as their second layer instead of
        // the dark-corner one.
        kodak.m_datas[1].m_res = R.drawable.__fil_texture;
        kodak.m_datas[1].m_isSkipFace = false;
        kodak.m_datas[1].m_params = new int[2];
        kodak.m_datas[1].m_params[0] = 46;
        kodak.m_datas[1].m_params[1] = 30;
        kodak.themeId = theme.m_id;
        theme.m_resArr.add(kodak);
        theme.m_resIDArr[startIndex + 2] = kodak.m_id;

        // 康泰时
        FilterRes contax = new FilterRes();
        contax.m_id = 1000104;
        contax.m_name = "康泰时";
        contax.m_thumb = R.drawable._fil_thumb_contax;
        contax.m_tjId = 1352721382;
        contax.m_type = 1;
        contax.m_filterAlpha = 100;
        contax.m_isHasBlur = false;
        contax.m_isSkipFace = false;
        contax.isTableOffsetEnable = true;
        contax.tableOffset = -0.0025f;
        contax.m_datas = new FilterData[2];
        contax.m_datas[0] = new FilterData();
        contax.m_datas[0].m_res = R.drawable.__fil_colour_film_contax;
        contax.m_datas[0].m_isSkipFace = false;
        contax.m_datas[0].m_params = new int[2];
        contax.m_datas[0].m_params[0] = 1;
        contax.m_datas[0].m_params[1] = 100;
        contax.m_datas[1] = new FilterData();
        contax.m_datas[1].m_res = R.drawable.__fil_texture;
        contax.m_datas[1].m_isSkipFace = false;
        contax.m_datas[1].m_params = new int[2];
        contax.m_datas[1].m_params[0] = 46;
        contax.m_datas[1].m_params[1] = 30;
        contax.themeId = theme.m_id;
        theme.m_resArr.add(contax);
        theme.m_resIDArr[startIndex + 3] = contax.m_id;

        // 佳能
        FilterRes canon = new FilterRes();
        canon.m_id = 1000105;
        canon.m_name = "佳能";
        canon.m_thumb = R.drawable._fil_thumb_canon;
        canon.m_tjId = 1352721383;
        canon.m_type = 1;
        canon.m_filterAlpha = 100;
        canon.m_isHasBlur = false;
        canon.m_isSkipFace = false;
        canon.isTableOffsetEnable = true;
        canon.tableOffset = -0.0025f;
        canon.m_datas = new FilterData[2];
        canon.m_datas[0] = new FilterData();
        canon.m_datas[0].m_res = R.drawable.__fil_colour_film_canon;
        canon.m_datas[0].m_isSkipFace = false;
        canon.m_datas[0].m_params = new int[2];
        canon.m_datas[0].m_params[0] = 1;
        canon.m_datas[0].m_params[1] = 100;
        canon.m_datas[1] = new FilterData();
        canon.m_datas[1].m_res = R.drawable.__fil_dark_corner;
        canon.m_datas[1].m_isSkipFace = false;
        canon.m_datas[1].m_params = new int[2];
        canon.m_datas[1].m_params[0] = 46;
        // The second layer's second parameter is 100 here, where the other four entries use 30;
        // createFilmTheme builds the same values.
        canon.m_datas[1].m_params[1] = 100;
        canon.themeId = theme.m_id;
        theme.m_resArr.add(canon);
        // startIndex + 4 is the last of the five slots reserved above, so the grown array ends up
        // exactly filled.
        theme.m_resIDArr[startIndex + 4] = canon.m_id;
    }

    /**
     * 用故障特效滤镜替换故障主题的内容
     */
    private static void addGlitchEffects(ThemeRes theme) {
        if (theme == null) return;
        // The theme's IDs and filters are replaced wholesale with six fixed entries, so whatever
        // FilterDao returned for this theme is discarded.
        theme.m_resIDArr = new int[6];
        theme.m_resArr = new ArrayList<>();

        // 漫画
        FilterRes cartoon = new FilterRes();
        // This first entry uses mFilterType 2 and has neither GlitchData nor data layers, unlike
        // the five that follow, which use mFilterType 1.
        cartoon.mFilterType = 2;
        cartoon.m_id = 1000006;
        cartoon.m_name = "漫画";
        cartoon.m_thumb = R.drawable.__fil__cartoon;
        cartoon.m_type = 1;
        cartoon.m_tjId = 1352722985;
        cartoon.m_filterAlpha = 100;
        cartoon.m_isHasvignette = false;
        cartoon.m_isSkipFace = false;
        // themeId follows the host theme, while createGlitchArtTheme gives the same filter IDs the
        // themeId 58236.
        cartoon.themeId = theme.m_id;
        theme.m_resArr.add(cartoon);
        // Slot i of m_resIDArr holds the ID of the i-th entry added to m_resArr, for all six
        // entries.
        theme.m_resIDArr[0] = cartoon.m_id;

        // 动感
        FilterRes donggan = new FilterRes();
        donggan.mFilterType = 1;
        donggan.m_id = 1000001;
        donggan.m_name = "动感";
        // Each later entry carries a GlitchData with its own glitch type and an animation
        // timestamp, plus one colour layer with params {1, 100}.
        GlitchData donggangData = new GlitchData();
        donggangData.setGlitchType(1);
        donggangData.setAnimTimeStamp(2190L);
        donggan.mSpecialEffectData = donggangData;
        donggan.m_thumb = R.drawable.__fil__donggan;
        donggan.m_tjId = 1352721373;
        donggan.m_type = 1;
        donggan.m_filterAlpha = 100;
        donggan.m_isHasvignette = false;
        donggan.m_isSkipFace = false;
        donggan.m_datas = new FilterData[1];
        donggan.m_datas[0] = new FilterData();
        donggan.m_datas[0].m_res = R.drawable.__fil__cold3;
        donggan.m_datas[0].m_isSkipFace = false;
        donggan.m_datas[0].m_params = new int[2];
        donggan.m_datas[0].m_params[0] = 1;
        donggan.m_datas[0].m_params[1] = 100;
        donggan.themeId = theme.m_id;
        theme.m_resArr.add(donggan);
        theme.m_resIDArr[1] = donggan.m_id;

        // VHS晃动
        FilterRes vhs = new FilterRes();
        vhs.mFilterType = 1;
        vhs.m_id = 1000002;
        vhs.m_name = "VHS晃动";
        GlitchData vhsData = new GlitchData();
        vhsData.setGlitchType(3);
        vhsData.setAnimTimeStamp(4680L);
        vhs.mSpecialEffectData = vhsData;
        vhs.m_thumb = R.drawable.__fil__vhs;
        vhs.m_tjId = 1352721374;
        vhs.m_type = 1;
        vhs.m_filterAlpha = 100;
        vhs.m_isHasvignette = false;
        vhs.m_isSkipFace = false;
        vhs.m_datas = new FilterData[1];
        vhs.m_datas[0] = new FilterData();
        vhs.m_datas[0].m_res = R.drawable.__fil__fresh5;
        vhs.m_datas[0].m_isSkipFace = false;
        vhs.m_datas[0].m_params = new int[2];
        vhs.m_datas[0].m_params[0] = 1;
        vhs.m_datas[0].m_params[1] = 100;
        vhs.themeId = theme.m_id;
        theme.m_resArr.add(vhs);
        theme.m_resIDArr[2] = vhs.m_id;

        // 线性故障
        FilterRes xianxing = new FilterRes();
        xianxing.mFilterType = 1;
        xianxing.m_id = 1000003;
        xianxing.m_name = "线性故障";
        GlitchData xianxingData = new GlitchData();
        xianxingData.setGlitchType(4);
        xianxingData.setAnimTimeStamp(94L);
        xianxing.mSpecialEffectData = xianxingData;
        xianxing.m_thumb = R.drawable.__fil__xianxingguzhang;
        xianxing.m_tjId = 1352721375;
        xianxing.m_type = 1;
        xianxing.m_filterAlpha = 100;
        xianxing.m_isHasvignette = false;
        xianxing.m_isSkipFace = false;
        xianxing.m_datas = new FilterData[1];
        xianxing.m_datas[0] = new FilterData();
        xianxing.m_datas[0].m_res = R.drawable.__fil__film1;
        xianxing.m_datas[0].m_isSkipFace = false;
        xianxing.m_datas[0].m_params = new int[2];
        xianxing.m_datas[0].m_params[0] = 1;
        xianxing.m_datas[0].m_params[1] = 100;
        xianxing.themeId = theme.m_id;
        theme.m_resArr.add(xianxing);
        theme.m_resIDArr[3] = xianxing.m_id;

        // 录像带
        FilterRes luxiang = new FilterRes();
        luxiang.mFilterType = 1;
        luxiang.m_id = 1000004;
        luxiang.m_name = "录像带";
        GlitchData luxiangData = new GlitchData();
        luxiangData.setGlitchType(5);
        luxiangData.setAnimTimeStamp(5160L);
        luxiang.mSpecialEffectData = luxiangData;
        luxiang.m_thumb = R.drawable.__fil__luxiangdai;
        luxiang.m_tjId = 1352721376;
        luxiang.m_type = 1;
        luxiang.m_filterAlpha = 100;
        luxiang.m_isHasvignette = false;
        luxiang.m_isSkipFace = false;
        luxiang.m_datas = new FilterData[1];
        luxiang.m_datas[0] = new FilterData();
        luxiang.m_datas[0].m_res = R.drawable.__fil__old_school2;
        luxiang.m_datas[0].m_isSkipFace = false;
        luxiang.m_datas[0].m_params = new int[2];
        luxiang.m_datas[0].m_params[0] = 1;
        luxiang.m_datas[0].m_params[1] = 100;
        luxiang.themeId = theme.m_id;
        theme.m_resArr.add(luxiang);
        theme.m_resIDArr[4] = luxiang.m_id;

        // 四面镜
        FilterRes simianjing = new FilterRes();
        simianjing.mFilterType = 1;
        simianjing.m_id = 1000005;
        simianjing.m_name = "四面镜";
        // The last entry sets a glitch type but no animation timestamp, and it sets m_isHasBlur
        // where the others set m_isHasvignette.
        GlitchData simianjingData = new GlitchData();
        simianjingData.setGlitchType(6);
        simianjing.mSpecialEffectData = simianjingData;
        simianjing.m_thumb = R.drawable.__fil__simianjing;
        simianjing.m_tjId = 1352721377;
        simianjing.m_type = 1;
        simianjing.m_filterAlpha = 100;
        simianjing.m_isHasBlur = false;
        simianjing.m_isSkipFace = false;
        simianjing.m_datas = new FilterData[1];
        simianjing.m_datas[0] = new FilterData();
        simianjing.m_datas[0].m_res = R.drawable.__fil__juicy4;
        simianjing.m_datas[0].m_isSkipFace = false;
        simianjing.m_datas[0].m_params = new int[2];
        simianjing.m_datas[0].m_params[0] = 1;
        simianjing.m_datas[0].m_params[1] = 100;
        simianjing.themeId = theme.m_id;
        theme.m_resArr.add(simianjing);
        theme.m_resIDArr[5] = simianjing.m_id;
    }

    /**
     * Merge collected filters into the collect theme and add to the list.
     */
    private static void mergeCollected(ArrayList<ThemeRes> mergedThemes, ThemeRes collectTheme) {
        // With no collect theme from the query, a default one is built. Index 0 of the result
        // therefore always holds a collect theme, which is what lets mergeRecommended insert at
        // index 1.
        if (collectTheme == null) {
            collectTheme = new ThemeRes();
            collectTheme.m_id = 10002;
            collectTheme.m_name = "收藏";
            collectTheme.m_type = 1;
            collectTheme.m_themeType = "filter";
            collectTheme.m_group = "0";
            collectTheme.m_order = -1;
            collectTheme.m_fromType = 1;
        }
        // An empty ID list leaves nothing to clone, so the theme is inserted at index 0 without
        // touching its m_resArr.
        if (collectTheme.m_resIDArr == null || collectTheme.m_resIDArr.length == 0) {
            mergedThemes.add(0, collectTheme);
            return;
        }
        if (collectTheme.m_resArr == null) {
            collectTheme.m_resArr = new ArrayList<>();
        }

        // Clones are gathered first and ordered afterwards, because this scan follows theme order
        // while the collect theme must follow the order of its own ID list.
        ArrayList<BaseRes> collectedList = new ArrayList<>();
        // Only themes already in mergedThemes are scanned, which leaves out hidden themes and the
        // built glitch and film themes added later.
        for (ThemeRes theme : mergedThemes) {
            if (theme.m_id == 10002) continue;
            if (theme.m_resIDArr == null || theme.m_resArr == null) continue;
            for (int j = 0; j < theme.m_resArr.size(); j++) {
                for (int k = 0; k < collectTheme.m_resIDArr.length; k++) {
                    if (collectTheme.m_resIDArr[k] == theme.m_resArr.get(j).m_id) {
                        ((FilterRes) theme.m_resArr.get(j)).is_collect = 1;
                        // The original entry in its home theme is marked is_collect = 1 before the
                        // clone is taken; the clone is the one flagged as belonging to the collect
                        // theme.
                        FilterRes collectedClone = ((FilterRes) theme.m_resArr.get(j)).clone();
                        collectedClone.bBelongCollect = true;
                        // A clone without its own tag colour takes the home theme's m_tag_color
                        // formatted by ColorUtils.toHexString, with substring(1) dropping the
                        // first character of that string.
                        if (collectedClone.tag_color == null) {
                            collectedClone.tag_color = ColorUtils.toHexString(theme.m_tag_color).substring(1);
                        }
                        collectedList.add(collectedClone);
                    }
                }
            }
        }
        // Example: IDs {7, 3}, where filter 3 sits in an earlier theme than filter 7, still give
        // [7, 3]. A filter ID present in two scanned themes yields two clones, and both are added.
        // An ID listed twice is matched twice in the scan and twice here, which gives four
        // entries.
        for (int id : collectTheme.m_resIDArr) {
            for (BaseRes filter : collectedList) {
                if (filter.m_id == id) {
                    // Entries are appended to whatever m_resArr the queried theme already had.
                    collectTheme.m_resArr.add(filter);
                }
            }
        }
        mergedThemes.add(0, collectTheme);
    }

    /**
     * Merge recommended filters into the recommend theme and add to the list.
     */
    private static void mergeRecommended(ArrayList<ThemeRes> mergedThemes, ThemeRes recommendTheme) {
        // Unlike the collect theme, a recommend theme that is missing or has no IDs is not
        // inserted at all. In that case the slot after the collect theme holds whichever theme
        // came next.
        if (recommendTheme == null || recommendTheme.m_resIDArr == null || recommendTheme.m_resIDArr.length == 0) {
            return;
        }
        if (recommendTheme.m_resArr == null) {
            recommendTheme.m_resArr = new ArrayList<>();
        }
        ArrayList<BaseRes> recommendedList = new ArrayList<>();
        // The collect theme is found during this same scan rather than passed in; it is in the
        // list only because mergeCollected ran first.
        ThemeRes collectTheme = null;
        for (ThemeRes theme : mergedThemes) {
            if (theme.m_id == 10002) {
                collectTheme = theme;
                continue;
            }
            if (theme.m_id == 87905) continue;
            if (theme.m_resIDArr == null || theme.m_resArr == null) continue;
            for (int j = 0; j < theme.m_resArr.size(); j++) {
                for (int k = 0; k < recommendTheme.m_resIDArr.length; k++) {
                    if (recommendTheme.m_resIDArr[k] == theme.m_resArr.get(j).m_id) {
                        // Clones get bBelongRecommend and an explicit bBelongCollect of false.
                        // Unlike in mergeCollected, the original entry is left unmodified.
                        FilterRes cloned = ((FilterRes) theme.m_resArr.get(j)).clone();
                        cloned.bBelongRecommend = true;
                        cloned.bBelongCollect = false;
                        // This uses the same tag colour fallback as mergeCollected: the home
                        // theme's colour string without its first character.
                        if (cloned.tag_color == null) {
                            cloned.tag_color = ColorUtils.toHexString(theme.m_tag_color).substring(1);
                        }
                        recommendedList.add(cloned);
                    }
                }
            }
        }
        // The final order follows the recommend theme's ID list, and duplicates multiply in the
        // same way as in mergeCollected.
        for (int id : recommendTheme.m_resIDArr) {
            for (BaseRes filter : recommendedList) {
                if (filter.m_id == id) {
                    recommendTheme.m_resArr.add(filter);
                }
            }
        }
        // Marks each recommended clone whose ID also appears among the collect theme's entries.
        // Every pair is compared; for example, 10 collected and 8 recommended entries make 80
        // comparisons.
        if (collectTheme != null && collectTheme.m_resArr != null) {
            for (BaseRes collected : collectTheme.m_resArr) {
                for (BaseRes rec : recommendTheme.m_resArr) {
                    if (collected.m_id == rec.m_id) {
                        ((FilterRes) rec).is_collect = 1;
                    }
                }
            }
        }
        // Index 1 places it right after the collect theme, which mergeCollected always puts at
        // index 0.
        mergedThemes.add(1, recommendTheme);
    }

    /**
     * Create the original filter item.
     */
    public static FilterRes createOriginalFilter(Context context) {
        // The entry uses ID 0, takes its name from the R.string.original resource through the
        // given context, and has no thumbnail. It also sets m_isUpDateToCamera and m_filterType,
        // which no theme-built entry in this class sets.
        FilterRes original = new FilterRes();
        original.m_id = 0;
        original.m_name = context.getResources().getString(R.string.original);
        original.m_thumb = null;
        original.m_tjId = 0;
        original.m_type = 1;
        original.m_filterType = 1;
        original.m_isUpDateToCamera = true;
        original.m_filterAlpha = 100;
        original.m_isHasvignette = false;
        original.m_isSkipFace = false;
        original.m_datas = new FilterData[1];
        original.m_datas[0] = new FilterData();
        // Its single layer uses the original-colour mask drawable with params {1, 100}, the same
        // params as the colour layers of the other entries.
        original.m_datas[0].m_res = R.drawable.ic_filter_original_color_mask;
        original.m_datas[0].m_isSkipFace = false;
        original.m_datas[0].m_params = new int[2];
        original.m_datas[0].m_params[0] = 1;
        original.m_datas[0].m_params[1] = 100;
        return original;
    }

    /**
     * Find a filter by theme ID and filter ID.
     */
    public static FilterRes findFilter(ArrayList<ThemeRes> themes, int themeId, int filterId) {
        // Themes are scanned in list order and the first match is returned, or null when nothing
        // matches.
        for (ThemeRes theme : themes) {
            // A themeId of 0 means any theme, but the collect and recommend themes holding clones
            // are skipped, so the search returns an original entry. Example: with themeId 0,
            // filter 1000101 is returned from theme 87477 rather than the built theme 74090,
            // because the built themes are appended after all others.
            if (themeId == 0 &&
                    (theme.m_id == 10002 || theme.m_id == 87905)) {
                continue;
            }
            // With a nonzero themeId only themes with that m_id are searched, including the
            // collect and recommend themes, whose entries are clones.
            if (theme.m_id == themeId || themeId == 0) {
                if (theme.m_resArr != null) {
                    for (BaseRes filter : theme.m_resArr) {
                        if (filter.m_id == filterId) {
                            // The cast relies on every entry being a FilterRes, as the lists built
                            // in this class are.
                            return (FilterRes) filter;
                        }
                    }
                }
            }
        }
        return null;
    }

    // ===================== Internal Theme Creation =====================

    private static ThemeRes createFilmTheme() {
        // Builds a standalone hidden theme with five entries that carry the same IDs, drawables
        // and parameters as in addFilmThemes. Here themeId is fixed to 74090, and the ID array has
        // exactly five slots.
        ThemeRes filmTheme = new ThemeRes();
        // show_type "no_show" matches the check in loadFilterThemes, although this theme goes into
        // hiddenList directly and never passes through that check.
        filmTheme.show_type = "no_show";
        filmTheme.m_id = 74090;
        filmTheme.m_tjId = 1352721378;
        filmTheme.m_name = "玩味胶片";
        filmTheme.m_resIDArr = new int[5];
        filmTheme.m_resArr = new ArrayList<>();

        // 禄莱
        FilterRes rollei = new FilterRes();
        rollei.m_id = 1000101;
        rollei.m_name = "禄莱";
        rollei.themeId = 74090;
        rollei.m_thumb = R.drawable._fil_thumb_rollei;
        rollei.m_tjId = 1352721379;
        rollei.m_type = 1;
        rollei.m_filterAlpha = 100;
        rollei.m_isHasBlur = false;
        rollei.m_isSkipFace = false;
        rollei.m_datas = new FilterData[2];
        rollei.m_datas[0] = new FilterData();
        rollei.m_datas[0].m_res = R.drawable.__fil_colour_film_rollei;
        rollei.m_datas[0].m_isSkipFace = false;
        rollei.m_datas[0].m_params = new int[2];
        rollei.m_datas[0].m_params[0] = 1;
        rollei.m_datas[0].m_params[1] = 100;
        rollei.m_datas[1] = new FilterData();
        rollei.m_datas[1].m_res = R.drawable.__fil_dark_corner;
        rollei.m_datas[1].m_isSkipFace = false;
        rollei.m_datas[1].m_params = new int[2];
        rollei.m_datas[1].m_params[0] = 46;
        rollei.m_datas[1].m_params[1] = 30;
        filmTheme.m_resIDArr[0] = rollei.m_id;
        filmTheme.m_resArr.add(rollei);

        // 奥林巴斯
        FilterRes olympus = new FilterRes();
        olympus.m_id = 1000102;
        olympus.m_name = "奥林巴斯";
        olympus.themeId = 74090;
        olympus.m_thumb = R.drawable._fil_thumb_olympus;
        olympus.m_tjId = 1352721380;
        olympus.m_type = 1;
        olympus.m_filterAlpha = 100;
        olympus.m_isHasBlur = false;
        olympus.m_isSkipFace = false;
        olympus.m_datas = new FilterData[2];
        olympus.m_datas[0] = new FilterData();
        olympus.m_datas[0].m_res = R.drawable.__fil_colour_film_olympus;
        olympus.m_datas[0].m_isSkipFace = false;
        olympus.m_datas[0].m_params = new int[2];
        olympus.m_datas[0].m_params[0] = 1;
        olympus.m_datas[0].m_params[1] = 100;
        olympus.m_datas[1] = new FilterData();
        olympus.m_datas[1].m_res = R.drawable.__fil_dark_corner;
        olympus.m_datas[1].m_isSkipFace = false;
        olympus.m_datas[1].m_params = new int[2];
        olympus.m_datas[1].m_params[0] = 46;
        olympus.m_datas[1].m_params[1] = 30;
        filmTheme.m_resArr.add(olympus);
        filmTheme.m_resIDArr[1] = olympus.m_id;

        // 柯达
        FilterRes kodak = new FilterRes();
        kodak.m_id = 1000103;
        kodak.m_name = "柯达";
        kodak.themeId = 74090;
        kodak.m_thumb = R.drawable._fil_thumb_kodak;
        kodak.m_tjId = 1352721381;
        kodak.m_type = 1;
        kodak.m_filterAlpha = 100;
        kodak.m_isHasBlur = false;
        kodak.m_isSkipFace = false;
        // The table offset is enabled on this entry and the two after it, as in addFilmThemes.
        kodak.isTableOffsetEnable = true;
        kodak.tableOffset = -0.0025f;
        kodak.m_datas = new FilterData[2];
        kodak.m_datas[0] = new FilterData();
        kodak.m_datas[0].m_res = R.drawable.__fil_colour_film_kodak;
        kodak.m_datas[0].m_isSkipFace = false;
        kodak.m_datas[0].m_params = new int[2];
        kodak.m_datas[0].m_params[0] = 1;
        kodak.m_datas[0].m_params[1] = 100;
        kodak.m_datas[1] = new FilterData();
        kodak.m_datas[1].m_res = R.drawable.__fil_texture;
        kodak.m_datas[1].m_isSkipFace = false;
        kodak.m_datas[1].m_params = new int[2];
        kodak.m_datas[1].m_params[0] = 46;
        kodak.m_datas[1].m_params[1] = 30;
        filmTheme.m_resArr.add(kodak);
        filmTheme.m_resIDArr[2] = kodak.m_id;

        // 康泰时
        FilterRes contax = new FilterRes();
        contax.m_id = 1000104;
        contax.m_name = "康泰时";
        contax.themeId = 74090;
        contax.m_thumb = R.drawable._fil_thumb_contax;
        contax.m_tjId = 1352721382;
        contax.m_type = 1;
        contax.m_filterAlpha = 100;
        contax.m_isHasBlur = false;
        contax.m_isSkipFace = false;
        contax.isTableOffsetEnable = true;
        contax.tableOffset = -0.0025f;
        contax.m_datas = new FilterData[2];
        contax.m_datas[0] = new FilterData();
        contax.m_datas[0].m_res = R.drawable.__fil_colour_film_contax;
        contax.m_datas[0].m_isSkipFace = false;
        contax.m_datas[0].m_params = new int[2];
        contax.m_datas[0].m_params[0] = 1;
        contax.m_datas[0].m_params[1] = 100;
        contax.m_datas[1] = new FilterData();
        contax.m_datas[1].m_res = R.drawable.__fil_texture;
        contax.m_datas[1].m_isSkipFace = false;
        contax.m_datas[1].m_params = new int[2];
        contax.m_datas[1].m_params[0] = 46;
        contax.m_datas[1].m_params[1] = 30;
        filmTheme.m_resArr.add(contax);
        filmTheme.m_resIDArr[3] = contax.m_id;

        // 佳能
        FilterRes canon = new FilterRes();
        canon.m_id = 1000105;
        canon.m_name = "佳能";
        canon.themeId = 74090;
        canon.m_thumb = R.drawable._fil_thumb_canon;
        canon.m_tjId = 1352721383;
        canon.m_type = 1;
        canon.m_filterAlpha = 100;
        canon.m_isHasBlur = false;
        canon.m_isSkipFace = false;
        canon.isTableOffsetEnable = true;
        canon.tableOffset = -0.0025f;
        canon.m_datas = new FilterData[2];
        canon.m_datas[0] = new FilterData();
        canon.m_datas[0].m_res = R.drawable.__fil_colour_film_canon;
        canon.m_datas[0].m_isSkipFace = false;
        canon.m_datas[0].m_params = new int[2];
        canon.m_datas[0].m_params[0] = 1;
        canon.m_datas[0].m_params[1] = 100;
        canon.m_datas[1] = new FilterData();
        canon.m_datas[1].m_res = R.drawable.__fil_dark_corner;
        canon.m_datas[1].m_isSkipFace = false;
        canon.m_datas[1].m_params = new int[2];
        canon.m_datas[1].m_params[0] = 46;
        // As in addFilmThemes, this entry's second layer uses 100 where the others use 30.
        canon.m_datas[1].m_params[1] = 100;
        filmTheme.m_resArr.add(canon);
        filmTheme.m_resIDArr[4] = canon.m_id;

        return filmTheme;
    }

    private static ThemeRes createGlitchArtTheme() {
        // Builds a hidden theme with the same six filter IDs and settings as addGlitchEffects,
        // with themeId fixed to 58236.
        ThemeRes glitchTheme = new ThemeRes();
        glitchTheme.show_type = "no_show";
        glitchTheme.m_id = 58236;
        glitchTheme.m_tjId = 1354921378;
        glitchTheme.m_name = "Glitch Art";
        glitchTheme.m_resArr = new ArrayList<>();
        glitchTheme.m_resIDArr = new int[6];

        // As in addGlitchEffects, the first entry uses mFilterType 2 and has no GlitchData and no
        // data layers.
        FilterRes cartoon = new FilterRes();
        cartoon.mFilterType = 2;
        cartoon.m_id = 1000006;
        cartoon.m_name = "漫画";
        cartoon.m_thumb = R.drawable.__fil__cartoon;
        cartoon.m_type = 1;
        cartoon.m_tjId = 1352722985;
        cartoon.themeId = 58236;
        cartoon.m_filterAlpha = 100;
        cartoon.m_isHasvignette = false;
        cartoon.m_isSkipFace = false;
        glitchTheme.m_resArr.add(cartoon);
        glitchTheme.m_resIDArr[0] = cartoon.m_id;

        FilterRes donggan = new FilterRes();
        donggan.mFilterType = 1;
        donggan.m_id = 1000001;
        donggan.m_name = "动感";
        donggan.themeId = 58236;
        // The glitch type and animation timestamp match the entry built in addGlitchEffects; only
        // the host theme and themeId tell the two apart.
        GlitchData donggangData = new GlitchData();
        donggangData.setGlitchType(1);
        donggangData.setAnimTimeStamp(2190L);
        donggan.mSpecialEffectData = donggangData;
        donggan.m_thumb = R.drawable.__fil__donggan;
        donggan.m_tjId = 1352721373;
        donggan.m_type = 1;
        donggan.m_filterAlpha = 100;
        donggan.m_isHasvignette = false;
        donggan.m_isSkipFace = false;
        donggan.m_datas = new FilterData[1];
        donggan.m_datas[0] = new FilterData();
        donggan.m_datas[0].m_res = R.drawable.__fil__cold3;
        donggan.m_datas[0].m_isSkipFace = false;
        donggan.m_datas[0].m_params = new int[2];
        donggan.m_datas[0].m_params[0] = 1;
        donggan.m_datas[0].m_params[1] = 100;
        glitchTheme.m_resArr.add(donggan);
        glitchTheme.m_resIDArr[1] = donggan.m_id;

        FilterRes vhs = new FilterRes();
        vhs.mFilterType = 1;
        vhs.m_id = 1000002;
        vhs.m_name = "VHS晃动";
        vhs.themeId = 58236;
        GlitchData vhsData = new GlitchData();
        vhsData.setGlitchType(3);
        vhsData.setAnimTimeStamp(4680L);
        vhs.mSpecialEffectData = vhsData;
        vhs.m_thumb = R.drawable.__fil__vhs;
        vhs.m_tjId = 1352721374;
        vhs.m_type = 1;
        vhs.m_filterAlpha = 100;
        vhs.m_isHasvignette = false;
        vhs.m_isSkipFace = false;
        vhs.m_datas = new FilterData[1];
        vhs.m_datas[0] = new FilterData();
        vhs.m_datas[0].m_res = R.drawable.__fil__fresh5;
        vhs.m_datas[0].m_isSkipFace = false;
        vhs.m_datas[0].m_params = new int[2];
        vhs.m_datas[0].m_params[0] = 1;
        vhs.m_datas[0].m_params[1] = 100;
        glitchTheme.m_resArr.add(vhs);
        glitchTheme.m_resIDArr[2] = vhs.m_id;

        FilterRes xianxing = new FilterRes();
        xianxing.mFilterType = 1;
        xianxing.m_id = 1000003;
        xianxing.m_name = "线性故障";
        xianxing.themeId = 58236;
        GlitchData xianxingData = new GlitchData();
        xianxingData.setGlitchType(4);
        xianxingData.setAnimTimeStamp(94L);
        xianxing.mSpecialEffectData = xianxingData;
        xianxing.m_thumb = R.drawable.__fil__xianxingguzhang;
        xianxing.m_tjId = 1352721375;
        xianxing.m_type = 1;
        xianxing.m_filterAlpha = 100;
        xianxing.m_isHasvignette = false;
        xianxing.m_isSkipFace = false;
        xianxing.m_datas = new FilterData[1];
        xianxing.m_datas[0] = new FilterData();
        xianxing.m_datas[0].m_res = R.drawable.__fil__film1;
        xianxing.m_datas[0].m_isSkipFace = false;
        xianxing.m_datas[0].m_params = new int[2];
        xianxing.m_datas[0].m_params[0] = 1;
        xianxing.m_datas[0].m_params[1] = 100;
        glitchTheme.m_resArr.add(xianxing);
        glitchTheme.m_resIDArr[3] = xianxing.m_id;

        FilterRes luxiang = new FilterRes();
        luxiang.mFilterType = 1;
        luxiang.m_id = 1000004;
        luxiang.m_name = "录像带";
        luxiang.themeId = 58236;
        GlitchData luxiangData = new GlitchData();
        luxiangData.setGlitchType(5);
        luxiangData.setAnimTimeStamp(5160L);
        luxiang.mSpecialEffectData = luxiangData;
        luxiang.m_thumb = R.drawable.__fil__luxiangdai;
        luxiang.m_tjId = 1352721376;
        luxiang.m_type = 1;
        luxiang.m_filterAlpha = 100;
        luxiang.m_isHasvignette = false;
        luxiang.m_isSkipFace = false;
        luxiang.m_datas = new FilterData[1];
        luxiang.m_datas[0] = new FilterData();
        luxiang.m_datas[0].m_res = R.drawable.__fil__old_school2;
        luxiang.m_datas[0].m_isSkipFace = false;
        luxiang.m_datas[0].m_params = new int[2];
        luxiang.m_datas[0].m_params[0] = 1;
        luxiang.m_datas[0].m_params[1] = 100;
        glitchTheme.m_resArr.add(luxiang);
        glitchTheme.m_resIDArr[4] = luxiang.m_id;

        FilterRes simianjing = new FilterRes();
        simianjing.mFilterType = 1;
        simianjing.m_id = 1000005;
        simianjing.m_name = "四面镜";
        simianjing.themeId = 58236;
        // Only this entry gets no animation timestamp set.
        GlitchData simianjingData = new GlitchData();
        simianjingData.setGlitchType(6);
        simianjing.mSpecialEffectData = simianjingData;
        simianjing.m_thumb = R.drawable.__fil__simianjing;
        simianjing.m_tjId = 1352721377;
        simianjing.m_type = 1;
        simianjing.m_filterAlpha = 100;
        simianjing.m_isHasBlur = false;
        simianjing.m_isSkipFace = false;
        simianjing.m_datas = new FilterData[1];
        simianjing.m_datas[0] = new FilterData();
        simianjing.m_datas[0].m_res = R.drawable.__fil__juicy4;
        simianjing.m_datas[0].m_isSkipFace = false;
        simianjing.m_datas[0].m_params = new int[2];
        simianjing.m_datas[0].m_params[0] = 1;
        simianjing.m_datas[0].m_params[1] = 100;
        glitchTheme.m_resArr.add(simianjing);
        // All six slots are now filled, one per entry, in the same order as m_resArr.
        glitchTheme.m_resIDArr[5] = simianjing.m_id;

        return glitchTheme;
    }
}
