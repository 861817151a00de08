/*
 * Theme intro site variant whose openByType skips the type check and routes straight back with the
 * parameters.
 */
package app.resource.site;

import android.content.Context;

import java.util.HashMap;

/**
 * 类的描述：专题资源介绍页，使用资源时直接带参数返回
 */
public class ThemeIntroDirectSite extends ThemeIntroSite {

	@Override
	public void openByType(Context context, HashMap<String, Object> params) {
		openPage(params);
	}
}
