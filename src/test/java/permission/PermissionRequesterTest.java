/*
 * Drives PermissionRequester.requestPermissions on the home activity from AppStart and records
 * each callback in answers, so a test can assert both which answer came and that none has come
 * yet. One test answers the system request with a denial and expects an explanation dialog first,
 * with the denial reported only after its bn_answer button is tapped. The other grants the
 * permission in advance and expects an immediate grant.
 */
package permission;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;

import com.elnenor.mancamera2017.AppStart;
import com.elnenor.resource.MaterialServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PermissionRequesterTest {
    @Rule public MaterialServerRule server = new MaterialServerRule();

    /**
     * Filled by callback in call order; its toString gives the form the asserts compare against,
     * such as "[denied]".
     */
    private final List<String> answers = new ArrayList<>();

    private final PermissionRequester.ResultCallback callback = new PermissionRequester.ResultCallback() {
        @Override
        public void onGranted() {
            answers.add("granted");
        }

        @Override
        public void onDenied() {
            answers.add("denied");
        }
    };

    @Test
    public void refusalShowsTheExplanationBeforeReportingDenied() {
        AppStart app = AppStart.home();
        String[] camera = {Manifest.permission.CAMERA};
        PermissionRequester.requestPermissions(app.activity, camera, callback);
        ShadowActivity.PermissionsRequest request = shadowOf(app.activity).getLastRequestedPermission();
        // Robolectric does not answer the request by itself, so the test feeds a denial back
        // through the activity, using the request code the requester sent.
        app.activity.onRequestPermissionsResult(request.requestCode, camera, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog explanation = ShadowDialog.getLatestDialog();
        assertTrue(explanation.isShowing());
        // Nothing is reported yet: the denial waits on the dialog.
        assertTrue(answers.isEmpty());
        app.tap("bn_answer");
        assertEquals("[denied]", answers.toString());
    }

    @Test
    public void heldPermissionIsGrantedWithoutAsking() {
        AppStart app = AppStart.home();
        // The permission is held before the call, so the grant is already in answers on the next
        // line and no request result has to be fed back.
        shadowOf(app.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionRequester.requestPermissions(app.activity, new String[]{Manifest.permission.CAMERA}, callback);
        assertEquals("[granted]", answers.toString());
    }
}
