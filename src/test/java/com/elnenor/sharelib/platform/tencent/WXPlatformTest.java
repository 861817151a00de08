/*
 * Exercises WXPlatform's login result handling and ShareUtils' thumbnail for mini-program sharing,
 * with no WeChat app present. The login test gives handleBindAccount the SDK's communication error
 * code and expects the OAuth listener to be told exactly once, with code 258, and the platform to
 * end outside authorization mode. The thumbnail test writes a real JPEG under a name with no
 * extension and checks that a sibling file ending in _temp is created.
 */
package com.elnenor.sharelib.platform.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.elnenor.sharelib.info.ErrorInfo;
import com.elnenor.sharelib.info.OAuthInfo;
import com.elnenor.sharelib.info.PlatformInfo;
import com.elnenor.sharelib.listener.OAuthListener;
import com.elnenor.sharelib.platform.Channel;
import com.elnenor.sharelib.platform.Platform;
import com.elnenor.sharelib.utils.ShareUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** WeChat: a login that ends in a general error, and a mini-program thumb of a photo without an extension. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXPlatformTest {
    /**
     * Gives each test a fresh folder that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void loginWithCommunicationErrorReportsOneFailure() {
        WXPlatform platform = new WXPlatform(new PlatformInfo(Platform.WX, "wxappid", "secret"));
        List<String> results = new ArrayList<>();
        platform.setOAuthListener(new OAuthListener() {
            @Override public void onSuccess(Channel channel, OAuthInfo oAuthInfo) { results.add(channel + ":ok"); }
            @Override public void onFail(Channel channel, ErrorInfo errorInfo) { results.add(channel + ":" + errorInfo.getCode()); }
        });
        // The response argument is null, so this error path must work from the error code alone.
        platform.handleBindAccount(RuntimeEnvironment.getApplication(), Channel.WX_FRIEND, BaseResp.ErrCode.ERR_COMM, null);
        assertEquals("[WX_FRIEND:258]", results.toString());
        assertEquals(false, platform.isAuthorizationMode());
    }

    @Test
    public void miniProgramThumbOfPhotoWithoutExtension() throws Exception {
        File photo = new File(tmp.newFolder("album"), "photo");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 JPEG gives the thumbnail code a decodable image even though the file name
            // has no extension.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The remaining arguments are null and 0; only the returned path and whether that file
        // exists are checked.
        String thumb = ShareUtils.getWechatMiniProgramThumb(photo.getPath(), null, 0);
        assertEquals(photo.getPath() + "_temp", thumb);
        assertTrue(new File(thumb).exists());
    }
}
