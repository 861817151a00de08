/*
 * Lays out, measures, draws and animates one block of subtitle text. Text from getText is split
 * into lines at '$' and by per-line and line-count limits, then placed by layoutMode (nine
 * anchors, a through i, on a 1024 by 1024 area) plus baseOffset, startOffset and align.
 * measureText and draw pick a horizontal or vertical version by direction; both share alignedX,
 * alignedY, getSpacing and measureGlyphRect, so measured bounds follow drawn positions. seek turns
 * a time into a keyframe and leaves offsets, scale, rotation and alpha in public fields.
 */
package app.imagecache;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import color.ColorParser;

import java.util.ArrayList;
import java.util.Map;

public class LyricView extends TextConfig {

        /**
         * Milliseconds into the keyframe track at which seek holds the frame while the playback
         * window is longer than the total animation time.
         */
        public static int MAX_DELTA = 3000;
        /**
         * Keyframe index of MAX_DELTA at 40 ms per keyframe: 3000 / 40 = 75; that keyframe is the
         * reference that position offsets are measured from.
         */
        public static int START_INDEX = MAX_DELTA / 40;

	public String text;

	public Map<String, String> textMap;

	public String textColor;
	public String strokeColor;
	public String fontName;
	public int index;

	/**
	 * Added on each side of the measured bounds only; drawn glyph positions ignore it.
	 */
	public float paddingX;
	public float paddingY;
	/**
	 * Alignment of each line within the widest line, compared by alignedX against "left", "center"
	 * and "right".
	 */
	public String align;
	public String direction;

	/**
	 * splitLines chunks longer parts into pieces of this many characters, and maxLines caps the
	 * lines kept across all parts.
	 */
	public int maxCharsPerLine = -1; //每行最大字符数
	public int maxLines = -1;  //最多行数
	/**
	 * Pixels added between consecutive glyphs; alignedX counts it length - 1 times in each line
	 * width.
	 */
	public int extraSpacing = 2; //额外间隔(字间距)
	public int lineGap = 0;    //  行间距

	public boolean enabled;
	/**
	 * Types 10012 and 10013 draw a bar under each line or character and add room for it when
	 * measuring.
	 */
	public int effectType; //特效类型
	public int offset;

	/**
	 * One entry per 40 ms of animation; seek indexes it by elapsed ms / 40.
	 */
	public ArrayList<Keyframe> keyframes; //帧列表

	/**
	 * Outputs of seek: offsets relative to keyframe START_INDEX scaled by the render size; reset
	 * returns them and scale and rotation to identity.
	 */
	public float offsetX = 0;
	public float offsetY = 0;

	public float scaleX = 1;
	public float scaleY = 1;

	public float rotation = 0;
	/**
	 * Opacity 0..255 written by seek and reset.
	 */
	public int alpha = 255;

	public boolean visible = true;

	public Paint shadowPaint;

	/**
	 * Playback window in ms; getDuration is their difference and seek stretches time across it.
	 */
	private long startTime;
	private long endTime;

	private long currentTime;

	/**
	 * Reused across calls and reconfigured by initPaint at the start of each measure or draw pass.
	 */
	private Paint fillPaint = new Paint();
	private Paint strokePaint = new Paint();

	// left/top为文字矩形的左上角，clipX/clipY为文字绘制的起点(基线)
	private RectF measureGlyphRect(String glyph, String layoutMode, int x, int y, Paint paint, boolean isClip) {

		// Returns one glyph's box placed by layoutMode and shifted by (x, y); with isClip the
		// left/top hold the drawText origin instead, while right/bottom stay from the box. A null
		// glyph is measured as "-".
		RectF textRect = new RectF();
		String c = glyph;
		if (c == null)
			c = "-";

		float textWidth = measureTextWidth(paint, c);

		// Forcing the signs makes textHeight the full span whatever sign the paint reports.
		float ascent = -Math.abs(paint.ascent());
		float descent = Math.abs(paint.descent());
		float textHeight = descent - ascent;

        float left, top;
        float clipX, clipY;

		// Modes a-c sit on the top edge, d-f are centred on y 512, g-i sit on the bottom edge; in
		// each row the x anchor is 0, 512 or 1024. Any other mode puts box and origin at (0, 0)
		// plus the offset.
		if (layoutMode.equals("a")) {
			left = 0;
			top = 0;

			clipX = 0;
			clipY = -ascent;
        } else if (layoutMode.equals("b")) {
            // The box is centred on 512 while the draw origin x stays at 512.
            left = 1024 / 2.0f - textWidth / 2.0f;
            top = 0;

            clipX = 1024 / 2.0f;
            clipY = -ascent;
        } else if (layoutMode.equals("c")) {
            left = 1024 - textWidth;
            top = 0;

			clipX = 1024;
			clipY = -ascent;
		} else if (layoutMode.equals("d")) {
			left = 0;
			// Centres the box on 512: ascent -20 and descent 5 give baseline 512 + 7.5 = 519.5 and
			// top 499.5, a 25-high box spanning 499.5..524.5.
			clipY = 1024 / 2.0f - (descent + ascent) / 2.0f;
			top = ascent + clipY;

			clipX = 0;
		} else if (layoutMode.equals("e")) {
			left = 1024 / 2.0f - textWidth / 2.0f;
			clipY = 1024 / 2.0f - (descent + ascent) / 2.0f;
			top = ascent + clipY;

			clipX = 1024 / 2.0f;
		} else if (layoutMode.equals("f")) {
			left = 1024 - textWidth;
			clipY = 1024 / 2.0f - (descent + ascent) / 2.0f;
			top = ascent + clipY;

			clipX = 1024;
		} else if (layoutMode.equals("g")) {
			left = 0;
			// Baseline sits descent above 1024, so the box bottom touches 1024.
			clipY = 1024 - descent;
			top = ascent + clipY;

			clipX = 0;
		} else if (layoutMode.equals("h")) {
			left = 1024 / 2.0f - textWidth / 2.0f;
			clipY = 1024 - descent;
			top = ascent + clipY;

			clipX = 1024 / 2.0f;
		} else if (layoutMode.equals("i")) {
			left = 1024 - textWidth;
			clipY = 1024 - descent;
			top = ascent + clipY;

			clipX = 1024;
		} else {
			left = 0;
			top = 0;

			clipX = 0;
			clipY = 0;
		}

		paint.getFontMetrics();
		left += x;
		top += y;

		// Draw passes ask for the origin; measurement passes get the plain box.
		if (isClip) {
			clipX += x;
			clipY += y;

			textRect.left = clipX;
			textRect.top = clipY;
			textRect.right = left + textWidth;
			textRect.bottom = top + textHeight;
		} else {
			textRect.left = left;
			textRect.top = top;
			textRect.right = left + textWidth;
			textRect.bottom = top + textHeight;
		}

		return textRect;
	}


    private int alignedY(String layoutMode, int startX, int lineGap, int textLineTotal, Paint paint) {
		float totalHeight;		// 除最后一行外各行高度与行间距之和
		float lineHeight;		// 每行的高度
		int adjustedLineGap;

		// startX is used as the first line's y. Only gaps between lines count, so one line is not
		// moved; middle rows move up half the stack, bottom rows the whole stack. E.g. lineHeight
		// 30, lineGap 4, 3 lines: totalHeight 2*30 + 2*4 = 68, so mode e returns startX - 34 and
		// mode h startX - 68.
		int ret = startX;
		lineHeight = Math.abs(paint.descent()) + Math.abs(paint.ascent());
		adjustedLineGap = lineGap;
		totalHeight = (lineHeight * (textLineTotal - 1)) + (adjustedLineGap * (textLineTotal - 1));


		if (layoutMode.equals("e") || layoutMode.equals("d") || layoutMode.equals("f"))
			ret -= totalHeight / 2;

		else if (layoutMode.equals("g") || layoutMode.equals("h") || layoutMode.equals("i"))
			ret -= totalHeight;

		return ret;

	}

    /**
     * Returns a line's start x: the anchor moved by the line width for its layoutMode column,
     * then, when align differs from the column's own side, moved so the line aligns within
     * referText's width. E.g. mode b, startX 512, width 100, reference width 200, align left: ret
     * 462, pos 462 - 50 = 412.
     */
    private int alignedX(String layoutMode, String align, String referText, String text, int extraSpacing, int startX, Paint paint) {
		int ret;
        float totalWidth;
        float referWidth;
        float pos;

		// Width includes extraSpacing between glyphs, matching how the draw loops advance.
		totalWidth = measureTextWidth(paint, text) + ((text.length() - 1) * extraSpacing);

		referWidth = 0;
		if (referText != null && !referText.equals("")) {

			referWidth = measureTextWidth(paint, referText) + ((referText.length() - 1) * extraSpacing);
		
		}


		if (layoutMode.equals("b") || layoutMode.equals("e") || layoutMode.equals("h")) {

		    // 中心对齐坐标
		    ret = (int) (startX - totalWidth / 2.0f);
			// A null or empty referText leaves the line at its anchored position.
			if (referWidth == 0)
				return ret;

			if (align.equals("left"))
				pos = ret - (referWidth - totalWidth) / 2.0f;
			else if (align.equals("right"))
				pos = ret + (referWidth - totalWidth) / 2.0f;
			else
				return ret;

		}
		else if (layoutMode.equals("c") || layoutMode.equals("f") || layoutMode.equals("i")) {

			// 后对齐坐标
			ret = (int) (startX - totalWidth);
			if (referWidth == 0)
				return ret;

			if (align.equals("left"))
				pos = ret - (referWidth - totalWidth);
			else if (align.equals("center"))
				pos = ret - (referWidth - totalWidth) / 2.0f;
			else
				return ret;

		}
		else {

			ret = startX;
			if (referWidth == 0)
				return ret;

			if (align.equals("center"))
				pos = ret + (referWidth - totalWidth) / 2.0f;
			else if (align.equals("right"))
				pos = ret + (referWidth - totalWidth);
			else
				return ret;

		}

		// Rounds half up to a whole pixel.
		return (int) (pos + 0.5f);
	}

	/**
	 * 计算指定文字的显示宽度
	 */
	public static int measureTextWidth(Paint paint, String text) {

		// Null or empty text measures 0 without using the paint.
		int ret = 0;
		// 四舍五入取整
		if (text != null && text.length()>0)
			ret = (int) (paint.measureText(text) + 0.5f);

		return ret;
	}

	/**
	 * Playback window length in ms, clamped at 0.
	 */
	public long getDuration() {
		long ret = endTime - startTime;
		if (ret <= 0)
			ret = 0;
		return ret;
	}
	
	/**
	 * Animation length in ms: TextConfig's duration, plus keyframes at 25 per second, plus 40.
	 * E.g. duration 1000 and 50 keyframes give 1000 + 2000 + 40 = 3040.
	 */
	public long getTotalTime() {
		long ret = duration;
		if (keyframes != null)
			ret += (int) ((keyframes.size() / 25.0f) * 1000);
		
		ret += 40;
		return ret;
	}
	
	/**
	 * 计算整个文本对象的Bounds
	 */
	protected RectF measureHorizontal(Context context, String text) {
	 	
	 	// 计算包围盒
        RectF bounds = new RectF(1024.0f, 1024.0f, 0f, 0f);

	 	// 设置画笔
        initPaint(context, fillPaint, true);

        String parts[];

        float fontHeight;  	 		// 每行的高度

        int lineCount = 0;
        int count;

        float spacing = extraSpacing;	// 字间距 
        float margin = lineGap;  	// 行间距 

        float posY;
        int startY;

        // Same line split, maxLines cap and longest-line search as drawHorizontal, so bounds
        // follow the drawn layout.
        ArrayList<String> vec = splitLines(text);

		count = vec.size();
        parts = new String[count];
        vec.toArray(parts);

        // Lines beyond maxLines are left out.
        lineCount = count <= maxLines ? count : maxLines;

        // 找到最长一行
        String referText = "";
        // With <=, a later line of equal width becomes the reference.
        for (int i = 0; i < lineCount; i++) {

            if (measureTextWidth(fillPaint, referText) <= measureTextWidth(fillPaint, parts[i])) {
                referText = parts[i];
            }

        }


        // 计算起始坐标
        startY = alignedY(layoutMode, (int) startOffset, lineGap, lineCount, fillPaint);


		fillPaint.getTextSize();
		fontHeight = Math.abs(fillPaint.descent()) + Math.abs(fillPaint.ascent());

		posY = 0;
        // 枚举所有行
        for (int ln = 0; ln < lineCount; ln++) {
            RectF lineBounds = new RectF();

            // 获得行的左边
            String text_ = parts[ln];
			String layoutMode_ = layoutMode;
        	String align_ = align;
        	int baseOffset_ = (int) baseOffset;
        	// Each line's top is the aligned first-line y plus the heights already stacked.
        	int posY_ = (int) (startY + posY);
        	int posX = alignedX(layoutMode_, align_, referText, text_, (int) spacing, baseOffset_, fillPaint);
            Paint paint = fillPaint;

            // 遍历所有字符 
            float prevPosX = 0;
            int prevWidth = 0, currentWidth = 0;

            for (int i = 0, len =  parts[ln].length(); i < len; i++) {

            	String ch = String.valueOf(text_.charAt(i));  	// 字符
				currentWidth = measureTextWidth(fillPaint, ch); // 计算字符宽度

                // prevPosX already holds extraSpacing after the previous glyph; getSpacing adds
                // the advance between the two anchors.
                float currentPosX = prevPosX + getSpacing(layoutMode, prevWidth, currentWidth);

                RectF charRect = measureGlyphRect(ch, layoutMode, (int) (posX + currentPosX), posY_, paint, false);


				// bounds began inverted (1024,1024,0,0); RectF.union treats that as empty and
				// takes the first glyph box outright, and with no glyphs it stays inverted before
				// padding.
				lineBounds.union(charRect);
				bounds.union(charRect);
                prevPosX = currentPosX + spacing;
                prevWidth = currentWidth;

            } // for
        

			// Line step must match drawHorizontal: font height, lineGap, borderWidth when
			// outlined, and the bar allowance for effects 10012/10013.
			posY += fontHeight + margin;
			if (outline == 1) {
				posY += borderWidth;
			}

			if (effectType == 10012 || effectType == 10013) {
				posY += 5 + margin;
				// Grows the bottom by 10 per such line so the bar stays inside.
				bounds.bottom += 10;
			}
        } // for

		// 最后根据"Padding"值，扩大bounds
		bounds.top -= paddingY;
		bounds.bottom += paddingY;

		bounds.left -= paddingX;
		bounds.right += paddingX;
		
        // Outlined text grows by borderWidth on every side, plus 3 more at the bottom.
        if (outline == 1) {

        	bounds.left -= borderWidth;
        	bounds.top -= borderWidth;
        	bounds.right += borderWidth;
        	bounds.bottom += borderWidth;
			bounds.bottom += 3;

        }
			
        // A nonzero shift widens one side by 3: positive extends left, negative extends right.
        if (shift != 0) {

        	if (shift > 0)
        		bounds.left -= 3;
        	else
        		bounds.right += 3;
        }
    	
		return bounds;
	 }
	
	protected RectF measureText(Context context, String text) {
		RectF bounds = new RectF();
		
		// Directions other than horizontal "横排" and vertical "竖排" return an all-zero RectF.
		if (direction.equals("横排")) {
			
			bounds = measureHorizontal(context, text);
		
		} else if (direction.equals("竖排")) {
			
			bounds = measureVertical(context, text);
		}
		return bounds;
	}
		
	protected RectF measureVertical(Context context, String text) {
        // Each character is its own row, stacked downward at one x; '$' becomes a space rather
        // than a line break, and maxLines caps the number of characters.
        RectF bounds = new RectF(1024.0f, 1024.0f, 0f, 0f);

        initPaint(context, fillPaint, true);

        String c;

        float fontHeight;

        int lineCount = 0;

        float margin = lineGap;

        int baseOffset_ = (int) baseOffset;
        		
        float posY;
        int startY;

        fontHeight = Math.abs(fillPaint.descent()) + Math.abs(fillPaint.ascent());

        lineCount = text.length();
        lineCount = lineCount <= maxLines ? lineCount : maxLines;

        startY = alignedY(layoutMode, (int) startOffset, lineGap, lineCount, fillPaint);

        posY = 0;

        for (int i = 0; i < lineCount; i++) {

        	c = "" + text.charAt(i);
            if (c.equals("$")) {
				c = " ";
			}

			RectF rect = measureGlyphRect(c, layoutMode, baseOffset_, (int) (startY+posY), fillPaint, false);
		
            bounds.union(rect);
        	// Row step mirrors drawVertical so bounds match the drawn characters.
        	posY += margin + fontHeight;
        	
			if (effectType == 10012 || effectType == 10013) {
				posY += 5 + margin;
				bounds.bottom += 10;
			}

		}

		bounds.top -= paddingY;
		bounds.bottom += paddingY;

		bounds.left -= paddingX;
		bounds.right += paddingX;

		// Unlike the horizontal pass, there is no extra bottom margin and no shift widening.
		if (outline == 1) {
			bounds.left -= borderWidth;
			bounds.top -= borderWidth;
			bounds.right += borderWidth;
			bounds.bottom += borderWidth;
		}


		return bounds;
	 }
	
	/**
	 * Bounds of the current text in layout coordinates, from a full measuring pass.
	 */
	public RectF getBounds(Context context) {
		return measureText(context, getText());
	}

	/**
	 * Maps a playback time to animation state. Until TextConfig's duration has elapsed since
	 * startTime the state is reset; after that the elapsed time picks a keyframe at 40 ms each,
	 * whose position is taken relative to keyframe START_INDEX and scaled by renderWidth and
	 * renderHeight.
	 */
	public void seek(long time, float scale, float renderWidth, float renderHeight) {

        // 非动画关键帧返回
		if (animationType == 0)
			return;

		// Negative start times count from 0.
		if (startTime <= 0)
			startTime = 0;

		long duration = getDuration();


		// Times outside the window fall back to 0.
		if (time < startTime || time > endTime)
			time = 0;

		// When the animation outlasts the window, time is stretched so all of it plays inside.
		// E.g. window 0..2000 and total 3040: time 1000 becomes 1000 * 3040 / 2000 = 1520.
		if (duration > 0) {
			if (getTotalTime() > duration) {
				time = (int) (startTime + (time - startTime) * getTotalTime() / duration);
			}
		}


		this.currentTime = time;

		// How much longer the window is than the animation, or 0.
		long delta = getDuration() - getTotalTime();
		if (delta <= 0)
			delta = 0;

        long adjusted = currentTime - startTime;

		if (adjusted < this.duration) {

			reset();

		} else {

			// With delta > 0, times from MAX_DELTA to MAX_DELTA + delta all read the 3000 ms
			// keyframe, holding it to fill the extra window; later times are moved back by delta
			// through suffix.
			adjusted -= this.duration;
			
			// 超过3秒但在差值范围内时，固定为3秒
			if (adjusted > MAX_DELTA && adjusted <= MAX_DELTA + delta)
				adjusted = MAX_DELTA;

			// For animation types 20001 and 20002, offset is elapsed ms divided by frameCount,
			// times scale.
			if (animationType == 20001 || animationType == 20002) {
				float percent = 1.0f * adjusted / frameCount;
				offset = (int) (percent * scale);
			}

			if (keyframes != null && keyframes.size() > 0) {

				long suffix = delta / 40;
				// E.g. adjusted 520 gives index 13.
				int index = (int) (adjusted / 40);



				// 取3秒处的关键帧作为基准
                Keyframe lastkeyframe;
				// Needs more than START_INDEX keyframes for a reference; otherwise alpha becomes
				// 255 and the other fields keep their values.
				if (keyframes.size() > START_INDEX) {
					lastkeyframe = keyframes.get(START_INDEX);
				} else {
					lastkeyframe = null;
				}


                // 计算偏移量
				if (lastkeyframe != null) {

					// Up to 3000 ms the index stays inside the list, since its size exceeds
					// START_INDEX.
					if (index <= START_INDEX) {

						Keyframe keyframe = keyframes.get(index);			// 当前关键帧

                        offsetX = (keyframe.x - lastkeyframe.x) * renderWidth;
                        offsetY = (keyframe.y - lastkeyframe.y) * renderHeight;

                        scaleX = keyframe.scaleX;
                        scaleY = keyframe.scaleY;

                        rotation = keyframe.rotation;
                        alpha = keyframe.alpha;

					} else {
						// 超过了3秒
						if (index > START_INDEX) {

							// Subtracting suffix undoes the hold: delta 400 gives suffix 10, so
							// index 90 reads keyframe 80.
							index -= suffix;					

							if (index < keyframes.size()) {

								// 超过3秒的值
								Keyframe keyframe = keyframes.get(index);

								offsetX = (keyframe.x - lastkeyframe.x) * renderWidth;
								offsetY = (keyframe.y - lastkeyframe.y) * renderHeight;

                                scaleX = keyframe.scaleX;
                                scaleY = keyframe.scaleY;
								rotation = keyframe.rotation;

								alpha = keyframe.alpha;

							} else {


								// Past the last keyframe the text is hidden.
								alpha = 0;
							}

						}

					}

				} else {

					alpha = 255;
				}

			} else {

				// With no keyframes the text stays hidden after the intro.
				alpha = 0;
			}

		}
	}
	// 字幕的绘制
	public void draw(Context context, Canvas offscreen) {
		// Other direction values draw nothing; layout steps match measureText.
		String text = getText();



		if (direction.equals("横排")) {
			
			drawHorizontal(context, offscreen, text);
		
		} else if (direction.equals("竖排")) {
			
			drawVertical(context, offscreen, text);
		}

	}
	
	/**
	 * Hidden, identity transform and no offset; seek calls this before the intro ends.
	 */
	public void reset() {
		alpha = 0;

		offset = 0;
	
		scaleX = 1;
		scaleY = 1;
		
		rotation = 0;

		offsetX = 0;
		offsetY = 0;
	}

	protected void drawHorizontal(Context context, Canvas offscreen, String text) {

        // Both paints are reconfigured per call; fillPaint also drives every width measurement.
        initPaint(context, fillPaint, true);
        initPaint(context, strokePaint, false);

        String[] parts;

        float fontHeight;  	 		// 每行的高度
        int lineCount = 0;
        int count;

        float spacing = extraSpacing;	// 字间距 
        float margin = lineGap;  	// 行间距 

        float posY;
        int startY;

        ArrayList<String> vec = splitLines(text);

		count = vec.size();
        parts = new String[count];
        vec.toArray(parts);

        lineCount = count <= maxLines ? count : maxLines;

        // 找到最长一行
        String referText = "";
        for (int i = 0; i < lineCount; i++) {

            if (measureTextWidth(fillPaint, referText) <= measureTextWidth(fillPaint, parts[i])) {
                referText = parts[i];
            }

        }


        // 计算起始坐标
        startY = alignedY(layoutMode, (int) startOffset, lineGap, lineCount, fillPaint);

		// 获取以像素为单位的画笔文字大小
		fillPaint.getTextSize();

		fontHeight = Math.abs(fillPaint.descent()) + Math.abs(fillPaint.ascent());
		posY = 0;
        for (int ln = 0; ln < lineCount; ln++) {
            RectF lineBounds = new RectF();

            // 获得行的左边
            String text_ = parts[ln];
			String layoutMode_ = layoutMode;
        	String align_ = align;
        	int baseOffset_ = (int) baseOffset;
        	int posY_ = (int) (startY + posY);
        	int posX = alignedX(layoutMode_, align_, referText, text_, (int) spacing, baseOffset_, fillPaint);
            Paint paint = fillPaint;

            // 遍历所有字符 
            float prevPosX = 0;
            int prevWidth = 0, currentWidth = 0;

            for (int i = 0, len =  parts[ln].length(); i < len; i++) {

            	String ch = String.valueOf(text_.charAt(i));  	// 字符
				currentWidth = measureTextWidth(fillPaint, ch); // 计算字符宽度

                float currentPosX = prevPosX + getSpacing(layoutMode, prevWidth, currentWidth);

                // isClip true makes charRect.left/top the baseline origin passed to drawText.
                RectF charRect = measureGlyphRect(ch, layoutMode, (int) (posX + currentPosX), posY_, paint, true);

                // The plain box is gathered per line to size the bar below it.
                if (effectType == 10012 || effectType == 10013) {
					RectF charRect_ = measureGlyphRect(ch, layoutMode, (int) (posX + currentPosX), posY_, paint, false);
					lineBounds.union(charRect_);
				}

				// With outline 1 the fill paint draws first and the stroke paint over it;
				// otherwise only the stroke paint draws.
				if (outline == 1)
					offscreen.drawText(ch, charRect.left, charRect.top, fillPaint);
				offscreen.drawText(ch, charRect.left, charRect.top, strokePaint);



                prevPosX = currentPosX + spacing;
                prevWidth = currentWidth;

            } // for

			posY += fontHeight + margin;

			if (outline == 1)
				posY += borderWidth;

			// The bar is 5 high from the line's lowest glyph, and the next line moves down 5 +
			// lineGap to clear it.
			if (effectType == 10012 || effectType == 10013) {

				// 在该行文字下方绘制横条

				float startX = lineBounds.left;
				float endX = lineBounds.right;

				float startY_ = lineBounds.bottom;
				float endY_ = startY_ + 5;

				RectF rectf = new RectF(startX, startY_, endX, endY_);

				offscreen.drawRect(rectf, fillPaint);

				posY += 5 + margin;
			}
        } // for

	}
	
	protected void drawVertical(Context context, Canvas offscreen, String text) {
		
		initPaint(context, fillPaint, true);
		initPaint(context, strokePaint, false);

		String c;

		float fontHeight;

		fontHeight = fillPaint.descent() - fillPaint.ascent();

		int baseOffset_ = (int) baseOffset;

		int lineCount = text.length();
		lineCount = lineCount <= maxLines ? lineCount : maxLines;

		int startY = alignedY(layoutMode, (int) startOffset, lineGap, lineCount, fillPaint);

		float posY = 0;
		for (int i = 0; i < lineCount; i++) {

			c = "" + text.charAt(i);
			if (c.equals("$"))
				c = " ";

			// Row y is the aligned start plus rows stacked so far; x stays at baseOffset.
			int posY_ = (int) (startY + posY);
			RectF charRect = measureGlyphRect(c, layoutMode, baseOffset_, posY_, fillPaint, true);


			if (outline == 1)
				offscreen.drawText(c, charRect.left, charRect.top, fillPaint);

			offscreen.drawText(c, charRect.left, charRect.top, strokePaint);

			posY += lineGap + fontHeight;

			// The bar here is 10 high under the character box, while the row advances only 5 +
			// lineGap more, as in measureVertical.
			if (effectType == 10012 || effectType == 10013) {
				RectF rect = measureGlyphRect(c, layoutMode, baseOffset_, posY_, fillPaint, false);

				// 在字符下方绘制横条
				float startX = rect.left;
				float endX = rect.right;

				float startY_ = rect.bottom;
				float endY_ = startY_ + 10;

				RectF rectf = new RectF(startX, startY_, endX, endY_);

				offscreen.drawRect(rectf, fillPaint);

				posY += 5 + lineGap;
			}

		}

	}

	/**
	 * 获取字幕的文本内容
	 */
	protected String getText() {
		
		// 优先从文本内容中获取
		String ret = text;
		// textMap is read only when text is null, using key "0"; a null result becomes the empty
		// string.
		if (ret == null) {
			
		    // 如果是多语言文本，则使用第一个来显示
		    if ((textMap != null) && (textMap.size() > 0)) {
		    
		    	ret = textMap.get("0");
		    }
		}
		
		// 返回空的场合
        return ret != null ? ret : "";
	}
	

	/**
	 * Advance between glyph anchors: modes a/d/g move by the previous width, b/e/h by half of
	 * each, all others by the current width. E.g. centred, widths 20 then 30: 10 + 15 = 25.
	 */
	protected float getSpacing(String layoutMode, int prevWidth, int currentWidth) {
		float ret;

		if (layoutMode.equals("a") || layoutMode.equals("d") || layoutMode.equals("g")) {
		
			// 左对齐坐标 
			ret = prevWidth;
			
		} else if (layoutMode.equals("b") || layoutMode.equals("e") || layoutMode.equals("h")) {
		
			// 中心对齐坐标
			ret = prevWidth / 2.0f + currentWidth / 2.0f;
						
		} else {
		
			// 后对齐坐标
			ret = currentWidth;
			
		}
		return ret;
	}

	/**
	 * 设置画笔的属性
	 * @param isFillPaint 是否为fillPaint
	 */
	protected void initPaint(Context context, Paint paint, boolean isFillPaint) {
		// Paint setup is handed to ColorParser with this view as the style source.
		ColorParser.setupPaint(context, this, paint, isFillPaint);
	}


    /**
     * 将字符串按换行符号分割成若干段
     */
	protected ArrayList<String> splitLines(String text) {
		// The regex class [$] splits on a literal '$'; String.split drops trailing empty parts,
		// while empty inner parts can stay as empty lines.
		String prefix;
		
		String[] parts = text.split("[$]");
		ArrayList<String> vec = new ArrayList<String>();
		
		for (int i = 0; i < parts.length; i++) {
			
			// 一行的句子
			if (parts[i].length() <= maxCharsPerLine) {

				if (vec.size() < maxLines) {

					vec.add(parts[i]);
				}

			} else {
			
				// 按照单行最大字符数来切分字符串为多行
                String text_ = parts[i];
				// Chunks a long part while room remains: "abcdefg" with 3 per line gives "abc",
				// "def", then "g" below.
				while (text_.length() > maxCharsPerLine) {

					if (vec.size() < maxLines) {
					
						prefix = text_.substring(0, maxCharsPerLine);
						vec.add(prefix);

						text_ = text_.substring(maxCharsPerLine, text_.length());


					} else {
						
						// Once maxLines lines are collected, the rest of the part is dropped.
						text_ = "";
						break;
					}
				}

				if (!text_.equals("") && vec.size() < maxLines) {

					vec.add(text_);
				}

			}
		}

		return vec;
	}
	
}
