/*
 * Mutable fields shared by the parts of the retouch page. panelState holds one of the PANEL_
 * constants and starts on the clean panel.
 */
package state;

import android.graphics.Bitmap;

/**
 * State of the face retouch page: the photo as it came in, the working copy the tools render
 * into, the bitmap shown now, the open panel (clean, colour or shape) and whether no face was found.
 */
public class PageState
{
	public static final int PANEL_CLEAN = 0;
	public static final int PANEL_COLOR = 1;
	public static final int PANEL_SHAPE = 2;

	public Bitmap originalBitmap;
	public Bitmap workingBitmap;
	public Bitmap currentBitmap;
	public int panelState = PANEL_CLEAN;
	public boolean noFace;
}
