/*
 * One animation sample: opacity, position, rotation, scale and easing, read by LyricView.seek.
 */
package app.imagecache;

public class Keyframe {
	
	public int alpha;			// alpha 0..255
	
	public float x, y;			// 坐标
    
    public int easing = 0;
    
    public float rotation = 0;
    
	public float scaleX = 1;
    public float scaleY = 1;

    public Keyframe()
    {
    }

}
