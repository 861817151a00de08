package natives;

import com.elnenor.io.NativeFileUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stands for the native file library (sf): nothing is loaded. The hidden-resource decoders have
 * no decoder here and fail as a failed decode does (null / false); the other natives keep
 * Robolectric's defaults (no-op, 0, false, null).
 */
@Implements(value = NativeFileUtils.class, isInAndroidSdk = false)
public class ShadowNativeFileUtils {
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static byte[] df(InputStream src) {
        return null;
    }

    @Implementation
    protected static boolean df0(InputStream src, OutputStream dst) {
        return false;
    }
}
