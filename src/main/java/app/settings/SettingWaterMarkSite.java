/*
 * Site for the watermark settings page; createPage builds a SettingWaterMarkPage bound to this
 * site, and openWatermarkOptions closes the current page through PageRouter, passing the given
 * params.
 */
package app.settings;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.framework.PageRouter;
import com.elnenor.setting.SettingWaterMarkPage;

import java.util.HashMap;

public class SettingWaterMarkSite extends BaseSite
{

    public SettingWaterMarkSite(){
        super(70);
    }

    private Context context;
    @Override
    public IPage createPage(Context context) {
        this.context = context;
        return new SettingWaterMarkPage(context,this);
    }
    public void openWatermarkOptions(Context context, HashMap<String, Object> params)
    {
        PageRouter.closePage(context,params,1);
    }
}
