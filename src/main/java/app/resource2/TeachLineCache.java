/*
 * Keeps process-wide static lists of tutorial-line themes and their lines, loaded from
 * TeachLineRepository. reload() clears the lists, reloads the themes and fills teachLinesByTheme
 * with keys "0", "1" and so on, following the order of the themes that are kept. Themes with no
 * lines are removed. The theme with id 10001 gets a placeholder entry, and its lines go into
 * bubbleTeachLines instead. The lookup helpers scan these lists and fall back to index 0.
 */
package app.resource2;

import android.content.Context;
import android.text.TextUtils;

import app.cache2.PrefCache;
import com.elnenor.resource.TeachLineRepository;
import com.elnenor.resource.TeachLineRes;
import com.elnenor.resource.ThemeRes;

import java.util.ArrayList;
import java.util.HashMap;

public class TeachLineCache {
	/**
	 * 主题缓存
	 */
	public static ArrayList<ThemeRes> themeList = new ArrayList<>();
	public static ArrayList<TeachLineRes> teachLineList = new ArrayList<>();
	// 每个主题的演示线列表
	public static HashMap<String,ArrayList<TeachLineRes>> teachLinesByTheme = new HashMap<>();

	public static int selectedIndex = 0;
	public static ArrayList<TeachLineRes> bubbleTeachLines = new ArrayList<>();

	public static void reload(Context context){
		// 所有的主题
		ArrayList<ThemeRes> themeList = new ArrayList<>();
		// 每个主题的演示线列表
		HashMap<String, ArrayList<TeachLineRes>> cacheThemeByIndex = new HashMap<>();

		// 先清空数据
		TeachLineCache.themeList.clear();
		TeachLineCache.teachLineList.clear();

		ArrayList<ThemeRes> loadedThemes = TeachLineRepository.loadTeachLineThemes(context);
		if (loadedThemes != null) {
			// This both points the static themeList at the loaded list and fills a separate local
			// copy, so removing themes from the static list does not disturb the loop over the
			// copy.
			themeList.addAll(TeachLineCache.themeList = loadedThemes);
		}

		// When no themes load, teachLinesByTheme keeps whatever it held before.
		if (TeachLineCache.themeList != null && TeachLineCache.themeList.size() > 0) {
			// 缓存的主题下标
			int cacheThemeIndex = 0;
			for (int index = 0; index < themeList.size(); index++) {
				ThemeRes themeRes = themeList.get(index);
				int parentId = themeRes.m_id;
				if (parentId == 10001) {
					loadBubbleLines(context);

					TeachLineRes teachLineRes = new TeachLineRes();
					ArrayList<TeachLineRes> teachLines = new ArrayList<>();
					teachLines.add(teachLineRes);
					// The key only advances for kept themes. For themes A (has lines), B (no
					// lines), C (has lines), the map ends up "0"→A and "1"→C, which matches
					// themeList [A, C].
					cacheThemeByIndex.put(cacheThemeIndex++ + "", teachLines);
				} else {
					// 获取当前主题下的演示线列表
					ArrayList<TeachLineRes> teachLineListByTheme = TeachLineRepository.queryLinesOrdered(context, String.valueOf(parentId));
					if (teachLineListByTheme != null && teachLineListByTheme.size() > 0) {
						for (int j = 0; j < teachLineListByTheme.size(); j++) {
							TeachLineRes teachLine = teachLineListByTheme.get(j);
							applyRatio(teachLine);
						}

						TeachLineCache.teachLineList.addAll(teachLineListByTheme);
						cacheThemeByIndex.put(cacheThemeIndex++ + "", teachLineListByTheme);
					} else {
						TeachLineCache.themeList.remove(themeRes);
					}
				}
			}

			// The map is replaced only after the loop finishes.
			teachLinesByTheme.clear();
			teachLinesByTheme.putAll(cacheThemeByIndex);
		}
	}

	/***气泡演示线 没有放进主题中***/
	public static void loadBubbleLines(Context context) {
		ArrayList<TeachLineRes> bubbles = TeachLineRepository.queryLinesByParent(context, String.valueOf(10001));
		if (bubbles != null && bubbles.size() > 0) {
			for (int i = 0; i < bubbles.size(); i++) {
				TeachLineRes teachLine = bubbles.get(i);
				applyRatio(teachLine);
			}
		}

		//list删除bubble
		teachLineList.removeAll(bubbleTeachLines);
		bubbleTeachLines.clear();
		if (bubbles != null) {
			bubbleTeachLines.addAll(bubbles);
		}
		teachLineList.addAll(bubbleTeachLines);
	}

	public static void migrateBubbleTime(Context context) {
		String str = PrefCache.getString(context, "material_bubble_time_new");
		// The value is copied to the second key only when the first key holds a value.
		if (str != null) {
			PrefCache.putString(context, "material_bubble_time_show", str);
			PrefCache.save(context);
		}
	}

	public static TeachLineRes findTeachLine(int id) {
		// selectedIndex is reset before the search, so a miss leaves it at 0, and a hit sets it to
		// the first matching position.
		selectedIndex = 0;
		if (teachLineList != null && teachLineList.size() > 0) {
			for (int i = 0; i < teachLineList.size(); i++) {
				TeachLineRes resItem = teachLineList.get(i);
				if (resItem.m_id == id) {
					selectedIndex = i;
					return resItem;
				}
			}
		}
		return null;
	}

	public static int indexOfTeachLine(ArrayList<TeachLineRes> lines, int id) {
		if (lines != null && lines.size() > 0) {
			for (int i = 0; i < lines.size(); i++) {
				TeachLineRes res = lines.get(i);
				if (res.m_id == id) {
					return i;
				}
			}
		}
		// A miss returns 0, which cannot be told apart from a match at position 0.
		return 0;
	}

	public static int themeIndexOf(TeachLineRes res) {
		if (res != null && themeList != null && themeList.size() != 0) {
			return themeIndex(res.m_themeId);
		}
		return 0;
	}

	public static int themeIndex(int themeId) {
		int index = 0;
		for (int i = 0; i < themeList.size(); i++) {
			// Null theme entries are skipped, and an id that is not found yields 0.
			if (themeList.get(i) == null)
				continue;

			if (themeList.get(i).m_id == themeId) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * 根据字符串确定演示线拍摄比例
	 */
	public static void applyRatio(TeachLineRes teachLine) {
		// An unrecognised ratio string, or an empty one, leaves the existing ratio unchanged.
		String ratioStr = teachLine.m_ratio;
		if (!TextUtils.isEmpty(ratioStr)) {
			if (ratioStr.equals("1/1")) {
				teachLine.ratio = 2;
			}
			if (ratioStr.equals("3/4")) {
				teachLine.ratio = 1;
			}
			if (ratioStr.equals("4/3")) {
				teachLine.ratio = 3;
			}
			if (ratioStr.equals("9/16")) {
				teachLine.ratio = 0;
			}
		}
	}
}
