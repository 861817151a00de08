/*
 * Loads one ad position's ads through the caching loader: raw response bytes are read from and
 * written to a cache file whose path the subclass gives. A fresh fetch sends a signed request
 * whose JSON body describes the device and screen, with a User-Agent header. Cached or fetched
 * bytes then go through convert, which unwraps the response envelope into a one-item list holding
 * an AdGroup. Each ad in that group is built by the subclass's parseAd and kept only inside its
 * time window. Subclasses supply the position key, cache path and ad parser.
 */
package ad.request;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.admasterlibs.data.AdGroup;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import adrequest.AdRequestParams;
import adrequest.CachedLoader;
import net.valmedex.AdMacroReporter;
import util2.FileUtil;
import util2.ScreenUtils;
import util2.SignedRequestBuilder;

public abstract class AdRequestTask extends CachedLoader<AdGroup, ArrayList<AdGroup>> {
    /**
     * Source of hosts, identifiers and secret; the overrides below take a parameter also named
     * params, so they reach this field as this.params.
     */
    protected AdParams params;

    public AdRequestTask(AdParams params) {
        this.params = params;
    }

    @Override
    protected int getCacheType() {
        return 0;
    }

    protected abstract String getCachePath(Context context);

    @Override
    protected Object readFromDisk(Context context, AdRequestParams params) {
        try {
            // Any failure, such as a missing cache file, is caught and gives null instead of
            // throwing.
            return FileUtil.readFile(getCachePath(context));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected Object fetchFromServer(Context context, AdRequestParams params) {
        try {
            String urlOverride = this.params.getUrlOverride();
            // A null or empty override, for example "", falls back to getDefaultHost().
            if (urlOverride == null || urlOverride.length() <= 0)
                urlOverride = this.params.getDefaultHost();
            // The JSON body and headers are rebuilt on every fetch, so device details are read
            // fresh each time; any exception yields null.
            return SignedRequestBuilder.buildSignedRequest(this.params.getHost(context),
                    urlOverride, this.params.getSecret(), false, this.params.getImei(),
                    buildRequestJson(context), buildHeaders(context), getTimeout());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void writeToDisk(Context context, AdRequestParams params, Object data) {
        try {
            // The cast expects the fetched data to be a byte array; a wrong type or write error is
            // only printed, leaving the cache unchanged.
            FileUtil.writeFile(getCachePath(context), (byte[]) data);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected int getTimeout() {
        // Passed to the request builder as its timeout; subclasses override it to set their own
        // value.
        return 0;
    }

    public static boolean isTablet(Context context) {
        // The masked size class counts as tablet when it is large or extra-large; normal and small
        // screens count as phones.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    protected JSONObject buildRequestJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("pos", getPosition());
            // Called before the static screen fields are read on the next lines.
            ScreenUtils.init(context);
            // Width and height joined with "x", for example 1080 and 2340 give "1080x2340".
            json.put("resolution", ScreenUtils.screenWidth + "x" + ScreenUtils.screenHeight);
            json.put("density", ScreenUtils.density);
            json.put("ua", params.getUserAgent(context));
            json.put("conn", AdMacroReporter.getNetworkType(context) + "");
            json.put("carrier", FileUtil.getCarrier(context) + "");
            json.put("os", "0");
            json.put("osv", Build.VERSION.RELEASE);
            json.put("ip", FileUtil.getIpAddress());
            // Kept in its own try so a failure reading this value skips only "mac" rather than
            // every field after it.
            try {
                String mac = FileUtil.getMacAddress(context);
                json.put("mac", mac);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            json.put("device_type", isTablet(context) ? "pad" : "phone");
            json.put("imeio", params.getImei());
            String model = Build.MODEL;
            json.put("vendor", AdMacroReporter.urlEncode(model));
            String manufacturer = Build.MANUFACTURER;
            json.put("manufacturer", AdMacroReporter.urlEncode(manufacturer));
            json.put("imsi", FileUtil.getImsi(context));
            String oaid = FileUtil.getOaid();
            // The "oaid" key is left out entirely when the value is null or empty.
            if (!TextUtils.isEmpty(oaid)) {
                json.put("oaid", oaid);
            }
            json.put("device", manufacturer);
            json.put("modern", model);

            try {
                String aid = FileUtil.getAid(context);
                json.put("aid", aid);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            json.put("user_id", params.getAppId(context));
            json.put("ch", params.getChannel(context));

        } catch (Throwable e) {
            // An exception from any unguarded put stops filling the object, so the request goes
            // out with only the fields added before it.
            e.printStackTrace();
        }
        return json;
    }

    protected HashMap<String, String> buildHeaders(Context context) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("User-Agent", AdMacroReporter.getUserAgent(context));
        return headers;
    }

    @Override
    protected ArrayList<AdGroup> convert(Context context, AdRequestParams params, Object data) {
        ArrayList<AdGroup> result = new ArrayList<>();
        // Null or non-byte data gives an empty list, not a list with an empty group.
        if (data == null || !(data instanceof byte[]))
            return result;
        AdGroup item = new AdGroup();
        try {
            String resultStr = new String((byte[]) data);
            // A body that is not a JSON object, for example an error page, gives an empty list.
            if (!resultStr.startsWith("{")) {
                return result;
            }
            JSONObject object = new JSONObject(resultStr);
            int code = object.getInt("code");
            // Only code 200 with ret_code 0 fills the group; any other value still returns one
            // empty AdGroup. A missing "ad_monitor" array throws and gives an empty list.
            if (code == 200) {
                object = object.getJSONObject("data");
                int ret_code = object.getInt("ret_code");
                if (ret_code == 0) {
                    object = object.getJSONObject("ret_data");
                    JSONArray arry = object.getJSONArray("ad_monitor");
                    item.adMonitors = AdUtils.parseStringArray(arry);
                    if (object.has("ads")) {
                        arry = object.getJSONArray("ads");
                        int len = arry.length();
                        for (int i = 0; i < len; i++) {
                            try {
                                JSONObject obj = arry.getJSONObject(i);
                                AbsAdRes ads = parseAd(obj);
                                if (ads != null) {
                                    long now = System.currentTimeMillis();
                                    // Both bounds are exclusive: an ad whose begin time equals the
                                    // current millisecond is dropped.
                                    if (ads.mBeginTime < now && now < ads.mEndTime) {
                                        item.ads.add(ads);
                                    }
                                }
                            } catch (Throwable e) {
                                // A malformed ad is skipped alone; the rest of the array is still
                                // parsed.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Nulling the group makes a malformed envelope return an empty list.
            item = null;
        }
        if (item != null) {
            result.add(item);
        }
        return result;
    }

    protected abstract String getPosition();

    protected abstract AbsAdRes parseAd(JSONObject json);
}
