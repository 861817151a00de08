/*
 * Holds channel settings that load copies from ChannelReader into static fields; until load runs,
 * the stored value is an empty string and both flags are false.
 */
package app.config;

import android.content.Context;

import app.channel.ChannelInfo;
import app.channel.ChannelReader;

import java.util.Map;

public class ChannelConfig {
    public static String channelLogoUrl = "";
    public static boolean showChannelLogo;
    public static boolean hideBusiness;

    public static String getChannelLogoUrl() {
        return channelLogoUrl;
    }

    public static synchronized void load(Context context) {
        ChannelInfo channelInfo = ChannelReader.readChannelInfo(context);
        if (channelInfo != null) {
            channelLogoUrl = channelInfo.getChannel();
            Map<String, String> extras = channelInfo.getExtras();
            // Both flags change only when show_channel_logo exists. Each is true only for exactly
            // show or hide, so an absent hide_business key sets hideBusiness false.
            if (extras.containsKey("show_channel_logo")) {
                showChannelLogo = "show".equals(extras.get("show_channel_logo"));
                hideBusiness = "hide".equals(extras.get("hide_business"));
            }
        }
    }
}
