// Stand-in for the TikTok/Douyin open SDK (not served).
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class TikTokVideoObject implements IMediaObject { public ArrayList<String> mVideoPaths; }
