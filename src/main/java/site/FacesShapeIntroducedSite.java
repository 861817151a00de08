/*
 * A BaseSite that creates a FacesShapeIntroducedPage; openDefault leaves it through
 * PageRouter.onBack, passing the params along with 1.
 */
package site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.edit.widget.face.FacesShapeIntroducedPage;
import com.elnenor.framework.PageRouter;

import java.util.HashMap;

public class FacesShapeIntroducedSite extends BaseSite {
    public FacesShapeIntroducedSite() {
        super(44);
    }

    @Override
    public IPage createPage(Context context) {
        return new FacesShapeIntroducedPage(context, this);
    }

    public void openDefault(Context context, HashMap<String, Object> params) {
        PageRouter.onBack(context, params, 1);
    }
}
