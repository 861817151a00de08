/*
 * Declares parsing bytes from an offset into a TRACK_DATA list, seeking, and appending a range
 * into a given list.
 */
package app.stream;

import java.util.ArrayList;

public interface TrackDataSource<TRACK_DATA>
{
	ArrayList<TRACK_DATA> parse(byte[] input,final int offset,final int type,final int isBigEndian, final boolean keepOriginal,final int channels,final int sampleRate);
	void seek(final int startPos, final int currentTrackSize);
	void append(final ArrayList<TRACK_DATA> result, final int startPos, final int len);
}
