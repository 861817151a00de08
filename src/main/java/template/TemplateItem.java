/*
 * A plain model filled by setters from the template list; the view reads its path, ratio,
 * thumbnail and the derived sizeScale.
 */
package template;

import android.graphics.Bitmap;

import com.elnenor.edit.customView.WhiteSpaceView;

/**
 * One white-space template: a frame PNG in the assets at path, for one ratio, from one style
 * folder. The folder is the template's category; an item made without one stands for the
 * original photo ("original_catogary"). rate is the white margin (0.03 for 3%), so the photo is
 * fitted at sizeScale = 1 - rate; an item without a margin has size 0 and gets no frame.
 */
public class TemplateItem
{
	/**
	 * Keeps the original-photo value until setFolder is called.
	 */
	public String category = "original_catogary";
	public float scale = 1f;
	public float sizeScale = 1f;
	private float rate;
	private String title;
	private String path;
	private String thumb;
	private Bitmap thumbBitmap;
	private WhiteSpaceView.RES_RATIO ratio;

	public void setFolder(String folder)
	{
		category = folder;
	}

	public void setRate(float rate)
	{
		// sizeScale is recomputed on every call, so setRate(0.05f) gives 0.95. getSize returns
		// rate, not sizeScale.
		this.rate = rate;
		sizeScale = 1f - rate;
	}

	public float getSize()
	{
		return rate;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public String getPath()
	{
		return path;
	}

	public void setRatio(WhiteSpaceView.RES_RATIO ratio)
	{
		this.ratio = ratio;
	}

	public WhiteSpaceView.RES_RATIO getRatio()
	{
		return ratio;
	}

	/**
	 * Returns the same value as getRatio.
	 */
	public WhiteSpaceView.RES_RATIO getResRatio()
	{
		return ratio;
	}

	public void setThumb(String thumb)
	{
		this.thumb = thumb;
	}

	/**
	 * The string and bitmap thumbnails are kept apart: getImagePath returns the string, getBitmap
	 * returns the bitmap, and setting one leaves the other.
	 */
	public void setThumb(Bitmap thumb)
	{
		this.thumbBitmap = thumb;
	}

	public String getImagePath()
	{
		return thumb;
	}

	public Bitmap getBitmap()
	{
		return thumbBitmap;
	}
}
