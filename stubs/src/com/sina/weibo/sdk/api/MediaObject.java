// Stand-in for the Weibo SDK (not served).
package com.sina.weibo.sdk.api;

public class MediaObject {
    public String identify, title, description, actionUrl;
    public byte[] thumbData;
}
