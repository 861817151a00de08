/*
 * A BaseSite that creates a ModifiedFacePage; openDefault leaves it through PageRouter.onBack,
 * passing the params along with 0.
 */
package site;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.edit.ModifiedFacePage;
import com.elnenor.framework.PageRouter;

import java.util.HashMap;

public class ModifiedFaceSite extends BaseSite {


    public ModifiedFaceSite() {
        super(17);
    }

    @Override
    public IPage createPage(Context context) {
        return new ModifiedFacePage(context, this);
    }

    public void openDefault(Context context, HashMap<String, Object> params)
    {PageRouter.onBack(context, params, 0);}

}
