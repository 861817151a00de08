/*
 * Hosts the camera screen: it creates a CameraActivitySite if none exists, may lock the
 * orientation on some devices, and decides which site the framework opens first. When the
 * framework's top stack is empty, the launching intent's openType extra picks the site. A non-zero
 * value opens the album site, and zero or a missing extra opens the camera site; the chosen value
 * is passed on in the site parameters. When the stack is not empty, it is handed back to the
 * framework to recreate.
 */
package com.elnenor.camera.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.garmevio.framework.BaseSite;

import com.elnenor.camera.site.CameraActivitySite;
import com.elnenor.framework.BaseFwActivity;

import album3.AlbumSite;
import app.sites.CameraSite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class CameraActivity extends BaseFwActivity<CameraActivitySite>
{
    public final static String OPENTYPE = "openType";

    @Override
    protected void InitData(@Nullable Bundle savedInstanceState)
    {
        super.InitData(savedInstanceState);
        // A site is only created when the base setup left none, so an existing site is kept.
        if(this.mSite == null)
        {
            this.mSite = new CameraActivitySite();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        //特定机型强制竖屏
        String model = android.os.Build.MODEL.toUpperCase(Locale.CHINA);
        // The orientation is requested before super.onCreate so it is already set when the base
        // activity builds its content; the model name is upper-cased first, so a lower-case "mix"
        // matches as well.
        if (model.contains("MIX"))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);//传感竖屏，适用一些360度放置的手机
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onAppMapGate(Context context, Bundle savedInstanceState, boolean is_fw_null)
    {
        ArrayList<BaseSite> sites = this.mFramework.getTopStack();
        // A missing or empty stack means there is nothing to restore, so a first site must be
        // opened; otherwise the saved state goes to the framework, which rebuilds its existing
        // sites.
        if(sites == null || sites.size() <= 0)
        {
            HashMap<String, Object> params = new HashMap<>();
            Intent intent = this.getIntent();
            if(intent != null && intent.getIntExtra(OPENTYPE, 0) != 0)
            {
                openAlbum(context, params);//进入相册
            }
            else
            {
                putDefaultOpenType(context, params);//默认进入拍照
            }
        }
        else
        {
            this.mFramework.onCreate(context, savedInstanceState);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void putDefaultOpenType(Context context, HashMap<String, Object> params)
    {
        params.put(OPENTYPE, 0);
        SITE_Open(context, true, CameraSite.class, params, 0);
    }

    public void openAlbum(Context context, HashMap<String, Object> params)
    {
        params.put(OPENTYPE, 1);
        SITE_Open(context, true, AlbumSite.class, params, 0);
    }
}
