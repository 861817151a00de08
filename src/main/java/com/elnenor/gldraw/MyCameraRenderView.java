/*
 * Camera preview view that fills three hooks of its base class: a device support check delegated
 * to FileUtil, an effect track built from RenderHelper's current track info, and a
 * RenderFilterManager as the renderer.
 */
package com.elnenor.gldraw;

import android.content.Context;
import android.util.AttributeSet;

import app.render2.RenderFilterManager;
import app.video.RenderListener;
import app.video.TrackData2;

import cn.garmevio.utils.RenderHelper;

import com.elnenor.render.CameraSurfaceView;

import util2.FileUtil;

public class MyCameraRenderView extends CameraSurfaceView
{
	public MyCameraRenderView(Context context)
	{
		this(context, null);
	}

	public MyCameraRenderView(Context context, AttributeSet attrs)
	{
		// Passes -1 as defStyleAttr, so both shorter constructors end in the three-argument one
		// and run initRenderHelper.
		this(context, attrs, -1);
	}

	public MyCameraRenderView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		//初始化特效配置
		initRenderHelper();
	}

	/**
	 * 相机是否支持
	 */
	@Override
	public boolean isCameraSupported()
	{
		return FileUtil.isSupported();
	}

	/**
	 * 获取需要显示的特效
	 *
	 * @return null表示不需要使用特效
	 */
	@Override
	public TrackData2 getRenderConfig()
	{
		TrackData2 track = null;
		RenderHelper.TrackInfo trackInfo = RenderHelper.getTrackInfo();
		// A track is built only when info exists and carries a label; label, start and end time
		// are copied into a fresh TrackData2 on each call.
		if(trackInfo != null && trackInfo.label != null)
		{
			track = new TrackData2();
			track.label = trackInfo.label;
			track.startTime = trackInfo.startTime;
			track.endTime = trackInfo.endTime;
		}
		return track;
	}

	/**
	 * 创建渲染器
	 *
	 * @param context 上下文
	 * @return 渲染器
	 */
	@Override
	public RenderListener createRenderer(Context context)
	{
		return new RenderFilterManager(context);
	}
}
