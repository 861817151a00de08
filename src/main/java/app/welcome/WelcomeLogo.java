/*
 * Maps a channel tag, taken as the second underscore-separated segment of a string, either to a
 * welcome-logo drawable or to a normalized tag string.
 */
package app.welcome;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.elnenor.mancameramini.R;

import app.config.AgreementStorage;
import app.config.ChannelConfig;

public class WelcomeLogo {

    //region logo
    public static int getLogoResId(Context context){

        // Example: a stored value "x_r19_y" gives tag "r19" and the r19 logo; a null value, a
        // value without an underscore, or an unmatched tag gives 0.
        String channelVersionStr = AgreementStorage.getChannelVersion(context);
        String channelTag = "";
        if (channelVersionStr != null) {
            String[] versionStrs = channelVersionStr.split("_");
            if (versionStrs.length > 1) {
                channelTag = versionStrs[1];
            }
        }
        int resId = 0;
        if(TextUtils.isEmpty(channelTag))
            return resId;
        switch (channelTag)
        {
            case "r18":
                resId = R.drawable.main_welcome_logo_r18;
                break;
            case "r19":
                resId = R.drawable.main_welcome_logo_r19;
                break;
            case "r20":
                resId = R.drawable.main_welcome_logo_r20;
                break;
            case "r31":
                resId = R.drawable.main_welcome_logo_r31;
                break;
            case "r33":
                resId = R.drawable.main_welcome_logo_r33;
                break;
            case "r34":
                resId = R.drawable.main_welcome_logo_r34;
                break;
            case "r40":
                resId = R.drawable.main_welcome_logo_r40;
                break;
        }
        return resId;
    }

    @Nullable
    public static String getChannelTag(){
        String channelLogoUrl = ChannelConfig.getChannelLogoUrl();
        String channelTag = "";
        if(channelLogoUrl != null)
        {
            String[] strs = channelLogoUrl.split("_");
            if(strs.length > 1)
            {
                channelTag = strs[1];
            }
        }

        if(TextUtils.isEmpty(channelTag))
        {
            channelTag = "r0";
        }else {
            if(!TextUtils.isEmpty(channelTag)){
                if(channelTag.contains("beta") || channelTag.contains("alpha")){
                    channelTag = "beta";
                }
            }
        }
        return channelTag;
    }
    //endregion
}
