/*
 * Builds a resource-management list row entirely in code: a thumbnail, a title, a drag handle and
 * a selection checkbox that share the right edge, plus an icon that starts hidden. The caller
 * attaches a resource with setData, then switches the row between reorder mode, with the drag
 * handle shown, and select mode, with the checkbox shown, through setCanSelected. The tick state
 * lives only in the checkbox, which getSelected and setSelected read and write.
 */
package com.elnenor.resourceShop;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.resource.BaseRes;

import com.elnenor.mancameramini.R;
import com.elnenor.resource.ThemeRes;

import util2.ScreenUtils;

public class ManageItemView extends RelativeLayout
{
	public ImageView thumb;
	public TextView title;
	public ImageView drag;
	public CheckBox check;
	public ImageView scan;

	/**
	 * The row's resource. setCanSelected reads it, so setData must run first for the ThemeRes
	 * dimming rule to take effect.
	 */
	private BaseRes m_data;

	public BaseRes getData()
	{
		return m_data;
	}

	/**
	 * @return 选择框是否已勾选
	 */
	public boolean getSelected()
	{
		return check.isChecked();
	}

	/**
	 * @param canSelect 是否能选择（可点击）
	 */
	public void setCanSelected(boolean canSelect)
	{
		// Select mode hides the drag handle for any data, but only a ThemeRes sets alpha and
		// checkbox visibility, so other data keeps whatever alpha and checkbox state it already
		// had.
		if(canSelect)
		{
			if(m_data instanceof ThemeRes)
			{
				// A theme whose m_group is "0" is drawn at 40% opacity with no checkbox, so it
				// cannot be ticked. Because the literal is on the left, a null m_group takes the
				// selectable branch instead of throwing.
				if("0".equals(((ThemeRes)m_data).m_group))
				{
					thumb.setAlpha(0.4f);
					title.setAlpha(0.4f);
					check.setVisibility(GONE);
				}
				else
				{
					thumb.setAlpha(1.0f);
					title.setAlpha(1.0f);
					check.setVisibility(VISIBLE);
				}
			}
			drag.setVisibility(INVISIBLE);
		}
		else
		{
			// Reorder mode restores full opacity and swaps the checkbox out for the drag handle,
			// which sits at the same right-aligned spot.
			thumb.setAlpha(1.0f);
			title.setAlpha(1.0f);
			check.setVisibility(GONE);
			drag.setVisibility(VISIBLE);
		}
	}

	public void setData(BaseRes res)
	{
		m_data = res;
	}

	/**
	 * @param isSelected 是否勾选选择框
	 */
	@Override
	public void setSelected(boolean isSelected)
	{
		// Only the checkbox changes here. super.setSelected is not called, so the view's own
		// selected state is left as it was.
		check.setChecked(isSelected);
	}

	public ManageItemView(Context context)
	{
		super(context);
		initViews();
	}

	public ManageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ManageItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	/**
	 * Each constructor calls this. All sizes go through dpToPx: a 180dp minimum row height, a
	 * 132dp square thumbnail and 40dp of left padding.
	 */
	public void initViews()
	{
		int itemH=ScreenUtils.dpToPx(180);
		int thumb_size = ScreenUtils.dpToPx(132);
		setMinimumHeight(itemH);
		setPadding(ScreenUtils.dpToPx(40),0,0,0);
		//资源缩略图
		thumb = new ImageView(getContext());
		// The thumbnail needs this id before the title's RIGHT_OF rule can place the title beside
		// it.
		thumb.setId(R.id.manage_mgr_thumb);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(thumb_size,thumb_size);
		lp1.addRule(CENTER_VERTICAL);
		thumb.setLayoutParams(lp1);
		addView(thumb);
		//资源名称
		title = new TextView(getContext());
		title.setId(R.id.manage_mgr_title);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		title.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp2.addRule(CENTER_VERTICAL);
		lp2.addRule(RelativeLayout.RIGHT_OF, R.id.manage_mgr_thumb);
		lp2.leftMargin = ScreenUtils.dpToPx(40);
		title.setLayoutParams(lp2);
		addView(title);
		/****** 拖拽按钮 ******/
		// 拖拽按钮
		drag = new ImageView(getContext());
		drag.setImageResource(R.drawable.mgr_drag_btn);//资源管理拖动图标
		drag.setId(R.id.manage_mgr_drag);
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp3.addRule(CENTER_VERTICAL);
		lp3.addRule(ALIGN_PARENT_RIGHT);
		drag.setLayoutParams(lp3);
		addView(drag);
		// 选择按钮
		check = new CheckBox(getContext());
		// Removing the default check mark leaves the res_manage_select background as the only
		// visual sign of the checked state.
		check.setButtonDrawable(null);
		check.setBackgroundResource(R.drawable.res_manage_select);
		RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp4.addRule(CENTER_VERTICAL);
		lp4.addRule(ALIGN_PARENT_RIGHT);
		check.setLayoutParams(lp4);
		// Starts hidden; setCanSelected decides when the checkbox becomes visible.
		check.setVisibility(View.INVISIBLE);
		addView(check);
		//查看图标
		scan=new ImageView(getContext());
		scan.setVisibility(VISIBLE);
		scan.setImageResource(R.drawable.mgr_scan_show);
		scan.setId(R.id.manage_mgr_scan);
		RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lp5.addRule(CENTER_VERTICAL);
		lp5.addRule(LEFT_OF,R.id.manage_mgr_divide);
		lp5.rightMargin=ScreenUtils.dpToPx(10);
		scan.setLayoutParams(lp5);
		scan.setVisibility(INVISIBLE);
		addView(scan);
	}
}
