/*
 * Offers two ways to request runtime permissions. The instance methods store each request in a
 * SparseArray under a fresh request code and call ActivityCompat.requestPermissions. They rely on
 * the activity forwarding its onRequestPermissionsResult to onResult, which removes the entry and
 * reports to the stored PermissionPrompter, sometimes after a denied dialog. The static methods
 * keep no state and go through PageRouter instead, reducing the result to granted or denied
 * callbacks.
 */
package permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import access.PermissionChecker;

import com.elnenor.framework.BaseFwActivity;
import com.elnenor.framework.PageRouter;

import grant.PermissionPrompter;

import java.util.ArrayList;

public class PermissionRequester {

    public interface ResultCallback {
        void onGranted();
        void onDenied();
    }

    public interface GrantCallback {
        void onGranted();
    }

    /**
     * Everything needed to finish a request once its result arrives in onResult.
     */
    private static class Pending {
        Activity activity;
        String[] permissions;
        boolean hint;
        PermissionPrompter callback;
    }

    private final SparseArray<Pending> pending = new SparseArray<>();
    /**
     * Post-incremented per request, so codes run 0x5100, 0x5101, and so on. Each live request in
     * this instance has its own key.
     */
    private int nextCode = 0x5100;

    /**
     * Asks the system for the permissions not yet held; callback.onPermissionsResult gets the
     * results for all of them (at once when all are held).
     */
    public void requestPermissions(Activity activity, String[] permissions, PermissionPrompter callback) {
        request(activity, permissions, false, callback);
    }

    /**
     * As requestPermissions; a permission refused for good first gets the denied dialog.
     */
    public void requestWithRationale(Activity activity, String[] permissions, PermissionPrompter callback) {
        request(activity, permissions, true, callback);
    }

    /**
     * Start-up request: asks for startup now; standby is asked for later by the pages that need it.
     */
    public void requestAppPermissions(Activity activity, boolean hint, String[] startup, String[] standby, PermissionPrompter callback) {
        request(activity, startup, hint, callback);
    }

    private void request(final Activity activity, final String[] permissions, boolean hint, final PermissionPrompter callback) {
        // When all permissions are already held, the system is not asked and nothing is stored.
        // The new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so every
        // permission reads as granted.
        if (PermissionChecker.hasPermissions(activity, permissions)) {
            int[] results = new int[permissions.length];
            callback.onPermissionsResult(activity, permissions, results);
            return;
        }
        final Pending p = new Pending();
        p.activity = activity;
        p.permissions = permissions;
        p.hint = hint;
        p.callback = callback;
        final int code = nextCode++;
        // Stored before the system call so onResult can find the entry by its code.
        pending.put(code, p);
        // The compat dialog comes first only when hint is set and at least one permission would
        // show a rationale. The system request then waits for onHandled. If onHandled never runs,
        // the entry stays in pending.
        if (hint && shouldExplain(activity, permissions)) {
            callback.showCompatDialog(activity, permissions, new PermissionPrompter.PermissionCompatHandler() {
                @Override
                public void onHandled() {
                    ActivityCompat.requestPermissions(activity, permissions, code);
                }
            });
        } else {
            ActivityCompat.requestPermissions(activity, permissions, code);
        }
    }

    /**
     * Returns true on the first permission for which the system would show a rationale, and false
     * for an empty array.
     */
    private static boolean shouldExplain(Activity activity, String[] permissions) {
        for (String perm : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The activity's onRequestPermissionsResult: hands the result to the request with this code.
     */
    public void onResult(int requestCode, final String[] permissions, final int[] grantResults) {
        // An unknown code, such as one from another requester or one already handled, is ignored.
        final Pending p = pending.get(requestCode);
        if (p == null) {
            return;
        }
        // Removed before any callback, so a second delivery with the same code finds nothing and
        // returns.
        pending.remove(requestCode);
        ArrayList<String> refused = new ArrayList<>();
        // Bounded by both arrays, so a length mismatch cannot index past either one.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            // A permission counts as refused when it is not granted and the system would show no
            // rationale. For example, a CAMERA result that is denied with no rationale is added; a
            // denial that still shows a rationale is not.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(p.activity, permissions[i])) {
                refused.add(permissions[i]);
            }
        }
        // With hint set and at least one refusal, the result is delivered only after the denied
        // dialog calls onDenied. The full original arrays are passed on, not just the refused
        // names.
        if (p.hint && !refused.isEmpty()) {
            p.callback.showDeniedDialog(p.activity, refused.toArray(new String[0]), new PermissionPrompter.PermissionDeniedCallback() {
                @Override
                public void onDenied() {
                    p.callback.onPermissionsResult(p.activity, permissions, grantResults);
                }
            });
        } else {
            p.callback.onPermissionsResult(p.activity, permissions, grantResults);
        }
    }

    /**
     * Calls onGranted at once when every permission is held. Otherwise, after the router's
     * request, it calls onGranted or onDenied depending on PermissionChecker.isGranted for the
     * original list.
     */
    public static void requestPermissions(Context context, final String[] permissions, ResultCallback callback){


        if(PermissionChecker.hasPermissions(context, permissions)) {
            callback.onGranted();
        }else {
            PageRouter.requestPermissions(context, permissions, new BaseFwActivity.PermissionCallback() {
                @Override
                public void onPermissionsResult(@NonNull Activity activity, @NonNull String[] perms, @NonNull int[] grantResult) {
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
     * Like the ResultCallback version, but nothing is called when the permissions end up not
     * granted.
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
