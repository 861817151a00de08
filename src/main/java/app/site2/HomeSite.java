/*
 * Site for the home screen: createPage builds MainPage and keeps its context, which goBack later
 * passes to PageRouter. The open methods start other sites and keep no state.
 */
package app.site2;

import android.content.Context;

import app.settings.SettingSite;
import app.site.ChoosePhotoSite;
import app.sites.CameraSite;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.framework.PageRouter;
import com.elnenor.home.MainPage;

import java.util.HashMap;

public class HomeSite extends BaseSite {
    private Context context;


    public HomeSite() {
        super(1);
    }

    public void openPageWithExtras(Context context, HashMap<String, Object> extras) {
        // The extras map is not read.
        ChoosePhotoSite.startWithModel(context, 2);
    }

    /**
     * 打开一级页面。
     *
     * @param context android context
     */
    public void openFirstPage(Context context) {
        PageRouter.startPage(context, CameraSite.class, new HashMap<>(), 1);
    }

    /**
     * 打开二级页面。
     *
     * @param context android context
     */
    public void openSecondPage(Context context) {
        // Unlike openFirstPage, this passes null rather than an empty map for the page's
        // parameters.
        PageRouter.startPage(context, SettingSite.class, null, 1);
    }

    @Override
    public PopupType getPopupType() {
        return PopupType.gone;
    }

    @Override
    public IPage createPage(Context context) {
        this.context = context;
        return new MainPage(context, this);
    }


    public void goBack() {
        // Uses the context saved by createPage, which is null until createPage runs.
        PageRouter.back(context, null, 0);
    }
}
