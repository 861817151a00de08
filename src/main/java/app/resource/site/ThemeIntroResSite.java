/*
 * Theme intro site variant that opens the extra-params site on top of the home site. It does this
 * for the filter, text and light-effect resource types, and also when no type is given.
 */
package app.resource.site;

import android.content.Context;

import app.site.ExtraParamsSite;
import app.site2.HomeSite;

import com.elnenor.framework.PageRouter;
import com.elnenor.resource.ResType;

import java.util.HashMap;

/**
 * 类的描述：专题资源介绍页，先打开首页再打开资源使用页；没有资源类型时同样处理
 */
public class ThemeIntroResSite extends ThemeIntroSite {

	@Override
	public void openByType(Context context, HashMap<String, Object> params) {
		ResType type = (ResType) params.get("resType");
		if(type != null) {
			// Any other resource type falls through the switch, so nothing is opened.
			switch (type) {
			case FILTER:
			case TEXT:
			case LIGHT_EFFECT:
				PageRouter.openWithBase(context, HomeSite.class, ExtraParamsSite.class, params, 1);
				break;
			}
		}else {
			PageRouter.openWithBase(context, HomeSite.class, ExtraParamsSite.class, params, 1);
		}
	}
}
