/*
 * Keeps three cached lists of video animation groups, one each for text (type 1), template (type
 * 2) and sticker (type 3). On first use, getGroups loads the group rows and the item rows for its
 * type from separate tables. It then attaches each item to the group whose id matches the item's
 * group_id. Once loaded, a list is reused; nothing here clears or reloads it.
 */
package com.elnenor.resource;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.ResourceLoader;

import com.elnenor.utils.FileUtils;
import com.elnenor.utils.StoragePaths;

import app.database.DatabaseManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoTextAnimRepo
{
	private static List<VideoTextAnimGroupRes> textGroups; //文字
	private static List<VideoTextAnimGroupRes> templateGroups;//模板
	private static List<VideoTextAnimGroupRes> stickerGroups;//贴纸

	/**
	 * Returns the first item with the given id across the groups of that type, or null. type must
	 * be 1, 2 or 3, because getGroups returns null for other values and the loop would then throw.
	 */
	public static VideoTextAnimRes findAnimById(Context context, int type, int animid)
	{
		List<VideoTextAnimGroupRes> groups = getGroups(context, type);
		for(VideoTextAnimGroupRes group : groups)
		{
			if(group.getContent() != null)
			{
				for(VideoTextAnimRes res : group.getContent())
				{
					if(res.m_id == animid)
					{
						return res;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Loads a type's list only while its field is null. An empty result is a non-null list, so it
	 * is cached too.
	 */
	public static List<VideoTextAnimGroupRes> getGroups(Context context, int type)
	{
		if(type == 1)
		{
			if(textGroups == null)
			{
				textGroups= loadGroups(context, type);
			}
			return textGroups;

		}
		else if(type == 2)
		{
			if(templateGroups == null)
			{
				templateGroups =  loadGroups(context, type);
			}
			return templateGroups;

		}
		else if(type == 3)
		{
			if(stickerGroups == null)
			{
				stickerGroups = loadGroups(context, type);
			}
			return stickerGroups;
		}
		return null;
	}

	/**
	 * Any type other than 2 or 3 falls back to the text table.
	 */
	private static String groupTableName(int type)
	{
		if(type == 2)
		{
			return "video_animation_template_group";

		}
		else if(type == 3)
		{
			return "video_animation_sticker_group";
		}
		else
		{
			return "video_animation_text_group";

		}
	}

	private static List<VideoTextAnimGroupRes> loadGroups(Context context, int type)
	{
		List<VideoTextAnimGroupRes> groups = new ArrayList<>();
		// The lock covers only the group query. loadAnims takes it again on its own.
		synchronized(ResLocks.dbLock)
		{
			SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
			String tableName = groupTableName(type);
			Cursor cursor = db.rawQuery("select * from " + tableName + " order by m_order asc", null);
			if(cursor != null)
			{
				while(cursor.moveToNext())
				{
					VideoTextAnimGroupRes group = groupFromCursor(cursor);
					groups.add(group);
				}
			}
		}

		List<VideoTextAnimRes> resList = loadAnims(context, type);

		for(VideoTextAnimRes resSourse : resList)
		{
			for(VideoTextAnimGroupRes groupDest : groups)
			{
				// Groups get an empty list only when at least one item exists. With no items at
				// all, getContent stays null, which is why findAnimById checks for it.
				if(groupDest.getContent() == null)
				{
					groupDest.setContent(new ArrayList<VideoTextAnimRes>());
				}
				// Matching compares text. A group with m_id 12 takes items whose group_id is "12"
				// but not "012". Items that match no group are left out.
				if((groupDest.m_id + "").equals(resSourse.getGroup_id()))
				{
					groupDest.getContent().add(resSourse);
				}
			}
		}

		return groups;
	}

	private static String animTableName(int type)
	{
		if(type == 2)
		{
			return "video_animation_template";

		}
		else if(type == 3)
		{
			return "video_animation_sticker";
		}
		else
		{
			return "video_animation_text";

		}
	}

	/**
	 * Items come back in m_order order, so within each group they keep that order.
	 */
	private static List<VideoTextAnimRes> loadAnims(Context context, int type)
	{
		List<VideoTextAnimRes> list = new ArrayList<>();
		synchronized(ResLocks.dbLock)
		{
			SQLiteDatabase db = DatabaseManager.getInstance(context).getDatabase();
			String tableName = animTableName(type);
			Cursor cursor = db.rawQuery("select * from " + tableName + " order by m_order asc", null);
			if(cursor != null)
			{
				while(cursor.moveToNext())
				{
					VideoTextAnimRes record = animFromCursor(context, cursor, type);
					list.add(record);
				}
			}
		}
		return list;
	}

	protected static VideoTextAnimRes animFromCursor(Context context, Cursor cursor, int type)
	{
		VideoTextAnimRes ret = new VideoTextAnimRes();
		ret.m_id = cursor.getInt(cursor.getColumnIndex("id"));
		ret.m_name = cursor.getString(cursor.getColumnIndex("name"));
		ret.url_thumb = cursor.getString(cursor.getColumnIndex("cover"));
		ret.setOrder(cursor.getInt(cursor.getColumnIndex("m_order")));
		ret.setTracking_code(cursor.getString(cursor.getColumnIndex("tracking_code")));
		ret.setGroup_id(cursor.getString(cursor.getColumnIndex("group_id")));
		ret.setZip(cursor.getString(cursor.getColumnIndex("zip")));
		ret.setAnimation_duration(cursor.getString(cursor.getColumnIndex("animation_duration")));
		// An empty file name leaves the zip path unset and m_type at its default.
		String zipfileName = ResourceLoader.getFileName(ret.getZip());
		if(!TextUtils.isEmpty(zipfileName)){
			// The folder is chosen by type, matching the table choice in animTableName.
			String parentPath = StoragePaths.animationTextFolder;
			if(type==2)
			{
				parentPath=StoragePaths.animationTemplateFolder;
			}
			else if(type==3)
			{
				parentPath=StoragePaths.animationStickerFolder;
			}
			ret.setZipPath(parentPath + File.separator + zipfileName);
			// An item whose archive is already in its folder is marked local. Otherwise it is
			// marked for download.
			if(FileUtils.isExistingFile(ret.getZipPath())){
				ret.m_type=BaseRes.TYPE_LOCAL_PATH;
			}else {
				ret.m_type=BaseRes.TYPE_NETWORK_URL;
			}

		}
		return ret;
	}

	/**
	 * Reads the group columns. The cursor must be on a row of one of the group tables.
	 */
	protected static VideoTextAnimGroupRes groupFromCursor(Cursor cursor)
	{
		VideoTextAnimGroupRes ret = new VideoTextAnimGroupRes();
		ret.m_id = cursor.getInt(cursor.getColumnIndex("id"));
		ret.m_name = cursor.getString(cursor.getColumnIndex("name"));
		ret.url_thumb = cursor.getString(cursor.getColumnIndex("cover"));
		ret.setOrder(cursor.getInt(cursor.getColumnIndex("m_order")));
		ret.setTracking_code(cursor.getString(cursor.getColumnIndex("tracking_code")));
		ret.setAnimation_type(cursor.getString(cursor.getColumnIndex("animation_type")));


		return ret;
	}

}
