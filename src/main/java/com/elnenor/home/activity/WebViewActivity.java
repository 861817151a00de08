/*
 * Restores the framework's existing sites when its top stack is non-empty, and otherwise opens a
 * WebViewBackSite with the intent's key_show_url extra passed to it as a parameter.
 */
package com.elnenor.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.garmevio.framework.BaseSite;

import com.elnenor.framework.BaseFwActivity;
import com.elnenor.home.site.activity.WebViewActivitySite;

import java.util.ArrayList;
import java.util.HashMap;

import album3.WebViewBackSite;

public class WebViewActivity extends BaseFwActivity<WebViewActivitySite> {

    @Override
    protected void onAppMapGate(Context context, Bundle savedInstanceState, boolean recreate)
    {
        ArrayList<BaseSite> tmp = mFramework.getTopStack();
        if(tmp != null && tmp.size() > 0)
        {
            mFramework.onCreate(context, savedInstanceState);
        }
        else
        {
            HashMap<String, Object> params = new HashMap<>();
            Intent intent = getIntent();
            // With no intent the map stays empty, so the site gets no key_show_url entry; an
            // intent without that extra stores null under the key.
            if (intent != null)
            {
                params.put("key_show_url", intent.getStringExtra("key_show_url"));
            }
            SITE_Open(this, true, WebViewBackSite.class, params, null);
        }
    }

}
