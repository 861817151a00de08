// Stand-in for the Weibo SDK (not served).
package com.sina.weibo.sdk.api;

import android.net.Uri;

public class VideoSourceObject { public Uri videoPath; }
