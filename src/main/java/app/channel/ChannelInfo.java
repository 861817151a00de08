/*
 * Holds a channel string and a map of extra string values, both fixed at construction; getExtras
 * returns the very map reference passed to the constructor.
 */
package app.channel;

import java.util.Map;

/**
 * 渠道信息
 */
public class ChannelInfo {
    private final String channel;
    private final Map<String, String> extras;

    public ChannelInfo(String channel, Map<String, String> extras) {
        this.channel = channel;
        this.extras = extras;
    }

    // 渠道号
    public String getChannel() {
        return channel;
    }

    // 额外信息
    public Map<String, String> getExtras() {
        return extras;
    }
}
