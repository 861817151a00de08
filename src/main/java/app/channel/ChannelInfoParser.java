/*
 * Reads the value stored under CHANNEL_BLOCK_ID in the APK signing block as JSON and splits it
 * into a channel string and the remaining key-value pairs.
 */
package app.channel;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 从签名块里读渠道信息: 一段 JSON, "channel" 为渠道号, 其余键为额外信息
 */
final class ChannelInfoParser {
    static final int CHANNEL_BLOCK_ID = 0x71777777;

    static ChannelInfo parse(File apkFile) {
        String json = SigningBlockReader.getSigningBlockString(apkFile, CHANNEL_BLOCK_ID);
        if (json == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            Map<String, String> extras = new HashMap<>();
            for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
                String key = keys.next();
                extras.put(key, obj.getString(key));
            }
            // JSON without "channel" gives a null channel; {"channel":"a","k":"v"} gives channel a
            // and extras {k=v}. Any parse failure returns null.
            return new ChannelInfo(extras.remove("channel"), extras);
        } catch (Exception e) {
            return null;
        }
    }
}
