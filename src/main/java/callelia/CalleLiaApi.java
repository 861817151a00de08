/*
 * Requests the "boot" position ad from a server on behalf of AdRequestTask, and hands it a cache
 * path, a 10000 ms expiry, the position name and a cache type through the overrides.
 * fetchFromServer reads its values from the inherited params and passes them to buildRequestUrl.
 * That method signs the request JSON, Base64-encodes it into a req query parameter, fetches the
 * result and returns the raw body bytes. parseAd turns each JSON entry into a CalleLiaRes. One
 * shared instance is built from the first Context given to getInstance.
 */
package callelia;

import android.content.Context;
import android.util.Base64;

import com.elnenor.admaster.data.CalleLiaRes;
import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.resource.ResPathConfig;
import com.elnenor.utils.SignedRequestUtils;

import java.util.HashMap;

import adrequest.AdRequestParams;
import ad.request.AdRequestTask;
import app.config.AppInfo;
import util2.HttpClient;

import org.json.JSONObject;

public class CalleLiaApi extends AdRequestTask {
   private static CalleLiaApi instance;

   private CalleLiaApi(Context context) {
      super(AppInfo.getInstance(context));
   }

   /**
    * The method performs the request, not only builds the URL. It appends req after '&' when url
    * already holds a '?' and after '?' otherwise. It then fetches with a 500 connect and 1000 read
    * timeout and returns the response body, or null when fetch gives no response.
    */
   public static byte[] buildRequestUrl(String url, String key, String secret, boolean flag, String deviceId, JSONObject params, HashMap<String, String> headers) {
      StringBuilder builder = new StringBuilder(256);
      builder.append(url);
      if(url.contains("?")) {
         builder.append('&');
      } else {
         builder.append('?');
      }

      // The signed payload string is turned into bytes with the platform default charset before
      // encoding.
      builder.append("req=").append(new String(Base64.encode(SignedRequestUtils.buildSignedPayload(key, secret, flag, deviceId, params).getBytes(), 10)));
      HttpClient client = new HttpClient();
      client.connectTimeout = 500;
      client.readTimeout = 1000;
      HttpClient.Response2 response = client.fetch(builder.toString(), headers);
      byte[] body;
      if(response != null) {
         body = response.body;
      } else {
         body = null;
      }

      return body;
   }

   /**
    * Lazily creates the single instance, so only the first caller's Context is used and later ones
    * are ignored.
    */
   public static synchronized CalleLiaApi getInstance(Context context) {
      if(instance == null) {
         synchronized(CalleLiaApi.class) {
            if(instance == null) {
               instance = new CalleLiaApi(context);
            }
         }
      }

      return instance;
   }

   @Override
   protected long getExpireMillis() {
      return 10000L;
   }

   @Override
   protected String getCachePath(Context context) {
      return ResPathConfig.getInstance().teachLineDir + "/" + "CalleLiaMaster.xxx";
   }

   @Override
   protected Object fetchFromServer(Context context, AdRequestParams params) {
      byte[] data;
      try {
         // A null or empty override falls back to the default host. The chosen value becomes
         // buildRequestUrl's key argument, while getHost supplies the base url.
         String host = this.params.getUrlOverride();
         if(host == null || host.length() <= 0) {
            host = this.params.getDefaultHost();
         }

         data = buildRequestUrl(this.params.getHost(context), host, this.params.getSecret(), false, this.params.getImei(), this.buildRequestJson(context), this.buildHeaders(context));
      } catch (Throwable e) {
         // Any Throwable from building, signing or fetching yields null instead of propagating to
         // the caller.
         e.printStackTrace();
         data = null;
      }

      return data;
   }

   @Override
   protected AbsAdRes parseAd(JSONObject json) {
      AbsAdRes res = new CalleLiaRes();
      // Returns null when Decode rejects the JSON, so a bad entry produces no ad object.
      return !res.Decode(json)?null:res;
   }

   @Override
   protected String getPosition() {
      return "boot";
   }

   @Override
   protected int getCacheType() {
      return 56;
   }
}
