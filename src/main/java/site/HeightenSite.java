/*
 * A BaseSite that creates a HeightenPage. openFacesShape opens FacesShapeIntroducedSite with 1,
 * and openDefault goes back through PageRouter.onBack with 0.
 */
package site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.edit.HeightenPage;
import com.elnenor.framework.PageRouter;

import java.util.HashMap;

public class HeightenSite extends BaseSite {

    public HeightenSite() {
        super(19);
    }

    public void openFacesShape(Context context, HashMap<String, Object> params)
    { PageRouter.openSite(context, FacesShapeIntroducedSite.class, params, 1); }
    @Override
    public IPage createPage(Context context) {
        return new HeightenPage(context, this);
    }

    public void openDefault(Context context, HashMap<String, Object> params)
    {PageRouter.onBack(context, params, 0);}
}
