/*
 * Rectangle of one frame inside a source bitmap, with label and index; FrameCache crops by it.
 */
package app.imagecache;

public class Region {
	
	public String label;		// 区域的标识
	public int index;			// 区域的Index
	
	public int x;
	public int y;
	
	public int width;
	public int height;

	public Region()
	{
	}
	
}
