/*
 * Holds a font's identity: an article id, a font id defaulting to "0", a font file name and the
 * directory holding it, with Gson mapping the first four fields to fixed JSON keys. The directory
 * setter appends a separator so the directory can be joined directly to the file name. clone tries
 * a shallow Object.clone and, if that throws, falls back to cloneData, which copies the four
 * mapped fields into a fresh instance but leaves tracking_code null.
 */
package com.elnenor.edit.widget.text.info;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;

/**
 * 字体信息
 */
public class FontInfo implements Serializable, Cloneable
{
	private static final long serialVersionUID = -1424367767857127519L;

	@SerializedName("articleId")
	private String mArticleId;
	@SerializedName("id")
	private String mId = "0";                            //字体id
	@SerializedName("font")
	private String mFont;                            //字体文件名
	@SerializedName("fontDir")
	private String mFontDir = "";                            //字体所在目录
	private String tracking_code;

	/**
	 * Without an argument the file name defaults to Default.otf, while the id stays "0" and the
	 * directory stays empty.
	 */
	public FontInfo()
	{
		mFont = "Default.otf";
	}

	public FontInfo(String font)
	{
		mFont = font;
	}

	@NonNull
	@Override
	protected FontInfo clone()
	{
		try
		{
			return (FontInfo)super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			e.printStackTrace();
		}

		// Reached only when super.clone throws; the field-by-field copy does not carry
		// tracking_code over.
		return this.cloneData();
	}

	public FontInfo cloneData()
	{
		FontInfo info = new FontInfo();
		info.setArticleId(this.mArticleId);
		info.setId(this.mId);
		info.setFont(this.mFont);
		info.setFontDir(this.mFontDir);
		return info;
	}


	public String getArticleId()
	{
		return mArticleId;
	}

	public String getFont()
	{
		return mFont;
	}

	public String getFontDir()
	{
		return mFontDir;
	}

	public String getId()
	{
		return mId;
	}

	public String getTracking_code()
	{
		return tracking_code;
	}

	public void setArticleId(String articleId)
	{
		mArticleId = articleId;
	}

	public void setFont(String font)
	{
		mFont = font;
	}

	public void setFontDir(String fontDir)
	{
		// A separator is added unless the value is null, empty or already ends with "/", so
		// "fonts" becomes "fonts/", "fonts/" is kept, and null or "" is stored unchanged.
		if(!TextUtils.isEmpty(fontDir) && !fontDir.endsWith("/"))
		{
			mFontDir = fontDir + File.separator;
		}
		else
		{
			mFontDir = fontDir;
		}
	}

	public void setId(String id)
	{
		mId = id;
	}

	public void setTracking_code(String tracking_code)
	{
		this.tracking_code = tracking_code;
	}

	@Override
	public String toString()
	{
		return "FontInfo{" +
				"mArticleId='" + mArticleId + '\'' +
				", mId='" + mId + '\'' +
				", mFont='" + mFont + '\'' +
				", mFontDir='" + mFontDir + '\'' +
				'}';
	}
}
