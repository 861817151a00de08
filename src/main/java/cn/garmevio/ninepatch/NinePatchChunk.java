/*
 * Turns a raw bitmap's one-pixel border lines into marker runs and packs them, with padding, into
 * a chunk beside the border-free bitmap.
 */
package cn.garmevio.ninepatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Builds a nine-patch from a raw .9.png (one not compiled by aapt): black pixels on the top and
 * left border mark the stretchable ranges, those on the bottom and right border the content
 * (padding) range.
 */
public class NinePatchChunk
{
	private static final int NO_COLOR = 0x00000001;

	public static NinePatchResult createChunkFromRawBitmap(Context context, InputStream in, int density)
	{
		Bitmap raw = BitmapFactory.decodeStream(in);
		// Fewer than three pixels per side leaves no content, so null, as for an undecodable
		// stream.
		if(raw == null || raw.getWidth() < 3 || raw.getHeight() < 3)
		{
			return null;
		}
		int w = raw.getWidth(), h = raw.getHeight();
		int[] top = new int[w - 2], left = new int[h - 2], bottom = new int[w - 2], right = new int[h - 2];
		for(int x = 1; x < w - 1; x++)
		{
			// Index shift means divs count content pixels, not bitmap pixels.
			top[x - 1] = raw.getPixel(x, 0);
			bottom[x - 1] = raw.getPixel(x, h - 1);
		}
		for(int y = 1; y < h - 1; y++)
		{
			left[y - 1] = raw.getPixel(0, y);
			right[y - 1] = raw.getPixel(w - 1, y);
		}
		int[] xDivs = divs(top), yDivs = divs(left);
		int[] xPad = divs(bottom), yPad = divs(right);
		// Only the first bottom and right runs count; e.g. width 10 with bottom marks at content
		// 1..5 gives xPad [1, 6], so left 1 and right 8 - 6 = 2.
		Rect padding = new Rect(xPad.length > 0 ? xPad[0] : 0, yPad.length > 0 ? yPad[0] : 0,
				xPad.length > 0 ? w - 2 - xPad[1] : 0, yPad.length > 0 ? h - 2 - yPad[1] : 0);
		Bitmap content = Bitmap.createBitmap(raw, 1, 1, w - 2, h - 2);
		content.setDensity(density);
		// One entry per region; two x and two y divs make 3 x 3 = 9, so the buffer is 32 + (2 + 2
		// + 9) × 4 = 84 bytes.
		int colors = (xDivs.length + 1) * (yDivs.length + 1);
		ByteBuffer buf = ByteBuffer.allocate(32 + (xDivs.length + yDivs.length + colors) * 4).order(ByteOrder.nativeOrder());
		buf.put((byte) 1).put((byte) xDivs.length).put((byte) yDivs.length).put((byte) colors);
		buf.putInt(0).putInt(0);
		buf.putInt(padding.left).putInt(padding.right).putInt(padding.top).putInt(padding.bottom);
		buf.putInt(0);
		for(int d : xDivs) buf.putInt(d);
		for(int d : yDivs) buf.putInt(d);
		for(int i = 0; i < colors; i++) buf.putInt(NO_COLOR);
		return new NinePatchResult(content, buf.array(), padding);
	}

	/** Start and end (exclusive) of each run of black marker pixels. */
	private static int[] divs(int[] line)
	{
		ArrayList<Integer> out = new ArrayList<>();
		boolean in = false;
		for(int i = 0; i <= line.length; i++)
		{
			// Only fully opaque black counts; the extra pass at i == length closes a run that
			// reaches the end.
			boolean black = i < line.length && Color.alpha(line[i]) == 255 && (line[i] & 0xFFFFFF) == 0;
			if(black != in)
			{
				out.add(i);
				in = black;
			}
		}
		int[] res = new int[out.size()];
		for(int i = 0; i < res.length; i++) res[i] = out.get(i);
		return res;
	}
}
