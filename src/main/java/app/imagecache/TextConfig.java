/*
 * Shared text style, layout and animation settings that LyricView reads while measuring, drawing
 * and seeking; layoutMode picks one of nine anchors, and duration sets the intro length in ms.
 */
package app.imagecache;

public abstract class TextConfig {
    public float startOffset;

	public int animationType; //动画类型
	public int type;
	public int duration; //动画时长
	public int frameCount; //帧数

	public String label; // 名称
	public int textSize;
	public int outline;
	public int shadow;
	public int borderWidth;
	public String layoutMode; //排版方式(e.g. a,b,c,d)
	public int maxWidth;
	public float shift;
	public float baseOffset;

	public float gap = 3.0f;
	public float lineGapFactor = 3.0f;

	public float speed = 1.0f;
	public int delay = 0;

}
