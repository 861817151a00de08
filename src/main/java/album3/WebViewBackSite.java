/*
 * When the context is a WebViewActivity, finishing with a result becomes that activity site's back
 * handling. Otherwise it does nothing, and the params are ignored in both cases.
 */
package album3;

import android.app.Activity;
import android.content.Context;

import com.elnenor.home.activity.WebViewActivity;

import java.util.HashMap;

public class WebViewBackSite extends WebViewSite {
    @Override
    public void finishWithResult(HashMap<String, Object> params) {
        if(context instanceof WebViewActivity){
            ((WebViewActivity) context).getActivitySite().onBack((Activity) context);
        }
    }
}
