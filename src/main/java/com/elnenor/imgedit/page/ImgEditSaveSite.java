/*
 * Creates the save page and provides its two exits. openPage steps back through PageRouter, and
 * openAdjustPage opens the HomeSite page class; each passes its params and 1.
 */
package com.elnenor.imgedit.page;

import android.content.Context;

import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.IPage;

import com.elnenor.framework.PageRouter;

import app.site2.HomeSite;

import java.util.HashMap;

public class ImgEditSaveSite extends BaseSite
{
    public ImgEditSaveSite()
    {
        super(168);
    }


    public void openPage(Context context, HashMap<String, Object> params)
    {
        PageRouter.back(context, params, 1);
    }

    @Override
    public IPage createPage(Context context)
    {
        return new ImgEditSavePage(context, this);
    }

    public void openAdjustPage(Context context, HashMap<String, Object> params)
    {
        PageRouter.openPageClass(context, HomeSite.class, params, 1);

    }
}
