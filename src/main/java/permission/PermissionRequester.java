package permission;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import access.PermissionChecker;

import com.elnenor.framework.BaseFwActivity;
import com.elnenor.framework.PageRouter;

public class PermissionRequester {

    public interface ResultCallback {
        void onGranted();
        void onDenied();
    }

    public interface GrantCallback {
        void onGranted();
    }

    /**
     * If every permission is already held, onGranted runs immediately on the calling thread
     * without a request. Otherwise one of the two callbacks runs from the result callback.
     */
    public static void requestPermissions(Context context, final String[] permissions, ResultCallback callback){


        if(PermissionChecker.hasPermissions(context, permissions)) {
            callback.onGranted();
        }else {
            PageRouter.requestPermissions(context, permissions, new BaseFwActivity.PermissionCallback() {
                @Override
                public void onPermissionsResult(@NonNull Activity activity, @NonNull String[] perms, @NonNull int[] grantResult) {
                    // Checked against the permissions originally asked for, not only the returned
                    // perms.
                    boolean granted = PermissionChecker.isGranted(perms,grantResult,permissions);
                    if(granted){
                        callback.onGranted();
                    }else{
                        callback.onDenied();
                    }

                }
            });
        }
    }
    /**
     * Same as requestPermissions, but a denial invokes nothing, so callers get no signal.
     */
    public static void requestPermissionsSilently(Context context, final String[] permissions, GrantCallback callback){
        if(PermissionChecker.hasPermissions(context, permissions)) {
            callback.onGranted();
        }else {
            PageRouter.requestPermissions(context, permissions, new BaseFwActivity.PermissionCallback() {
                @Override
                public void onPermissionsResult(@NonNull Activity activity, @NonNull String[] perms, @NonNull int[] grantResult) {
                    boolean granted = PermissionChecker.isGranted(perms,grantResult,permissions);
                    if(granted){
                        callback.onGranted();
                    }
                }
            });
        }
    }
}
