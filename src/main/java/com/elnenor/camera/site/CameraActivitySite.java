/*
 * Tells the framework's BaseActivitySite which Activity hosts this site: getActivityClass always
 * returns CameraActivity.
 */
package com.elnenor.camera.site;

import android.app.Activity;

import cn.garmevio.framework2.BaseActivitySite;

import com.elnenor.camera.activity.CameraActivity;

/**
 * Names CameraActivity as the host of the camera flow.
 */
public class CameraActivitySite extends BaseActivitySite
{
	@Override
	public Class<? extends Activity> getActivityClass()
	{
		return CameraActivity.class;
	}
}
