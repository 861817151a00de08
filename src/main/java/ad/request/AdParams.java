/*
 * Supplies the hosts, app and device identifiers, channel, user agent and signing secret that ad
 * requests are built from.
 */
package ad.request;

import android.content.Context;

public interface AdParams {
    String getHost(Context context);

    String getDefaultHost();

    String getUrlOverride();

    String getAppId(Context context);

    String getChannel(Context context);

    String getUserAgent(Context context);

    String getImei();

    String getSecret();
}
