/*
 * Site for the large line-image page: createPage builds a LineImageBigPage bound to this site,
 * goBack leaves the page, and openCameraPage returns to CameraSite with the given params through
 * backToSite.
 */
package app.sites;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.camera.LineImageBigPage;
import com.elnenor.framework.PageRouter;

import java.util.HashMap;

public class LineImageSite extends BaseSite {
    private Context context;

    public LineImageSite(){super(61);}

    @Override
    public IPage createPage(Context context) {
        this.context = context;
        return new LineImageBigPage(context,this);
    }
    public void goBack(Context context) {
        PageRouter.goBack(context,null,0);
    }
    public void openCameraPage(Context context, HashMap<String, Object> params){
        PageRouter.backToSite(context,CameraSite.class,params,0);
    }

}
