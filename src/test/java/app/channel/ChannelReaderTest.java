/*
 * Robolectric tests that write a minimal APK tail to a temporary file, point the application's
 * sourceDir at it and let ChannelConfig.load or ChannelReader.readChannelInfo parse it. One test
 * stores a JSON entry under one ID and checks the parsed fields. The other uses another ID, and
 * then a file with no signing block, and checks that the defaults remain. ChannelConfig's fields
 * are static, so the first test resets them.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import app.config.ChannelConfig;

/** Channel: read from the APK Signing Block; with none, the defaults stay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelReaderTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /** An APK tail: signing block holding one ID-value pair, an empty central directory, the EOCD. */
    private File apk(int id, String value) throws Exception {
        byte[] v = value.getBytes(StandardCharsets.UTF_8);
        // The size counts everything after the leading 8-byte size: the 8-byte pair length, the
        // 4-byte ID and the value, the 8-byte size copy and the 16-byte magic. A 10-byte value
        // gives 46, and the buffer adds the leading 8 and the 22-byte EOCD.
        long blockSize = 8 + 4 + v.length + 8 + 16;
        ByteBuffer b = ByteBuffer.allocate((int) blockSize + 8 + 22).order(ByteOrder.LITTLE_ENDIAN);
        // The pair length 4 + v.length covers the ID and the value.
        b.putLong(blockSize).putLong(4 + v.length).putInt(id).put(v).putLong(blockSize);
        b.put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        // The central directory offset points just past the magic, where the EOCD begins, so the
        // directory is empty and the signing block ends right before it.
        int cd = b.position();
        // The EOCD holds its signature, four zero disk and count fields, a zero directory size,
        // the directory offset and a zero comment length, 22 bytes in all.
        b.putInt(0x06054b50).putShort((short) 0).putShort((short) 0).putShort((short) 0).putShort((short) 0)
                .putInt(0).putInt(cd).putShort((short) 0);
        File f = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b.array());
        }
        return f;
    }

    private Context withApk(File f) {
        Context context = RuntimeEnvironment.getApplication();
        // Readers find the APK through sourceDir, so changing it sends them to the temporary file.
        context.getApplicationInfo().sourceDir = f.getAbsolutePath();
        return context;
    }

    @Test
    public void readsChannelAndFlagsFromTheSigningBlock() throws Exception {
        Context context = withApk(apk(0x71777777, "{\"channel\":\"store_abc\",\"show_channel_logo\":\"show\",\"hide_business\":\"hide\"}"));
        ChannelConfig.load(context);
        assertEquals("store_abc", ChannelConfig.getChannelLogoUrl());
        assertTrue(ChannelConfig.showChannelLogo);
        assertTrue(ChannelConfig.hideBusiness);
        // Static fields outlive the test, so they are reset for the next one.
        ChannelConfig.hideBusiness = false;
        ChannelConfig.showChannelLogo = false;
        ChannelConfig.channelLogoUrl = "";
    }

    @Test
    public void withoutChannelBlockOrSigningBlockTheDefaultsStay() throws Exception {
        // A pair under this other ID is not a channel entry, so the result is null.
        assertNull(ChannelReader.readChannelInfo(withApk(apk(0x7109871a, "signature"))));
        File plain = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(plain)) {
            // 64 zero bytes hold no EOCD signature and no signing block.
            out.write(new byte[64]);
        }
        ChannelConfig.load(withApk(plain));
        assertEquals("", ChannelConfig.getChannelLogoUrl());
        assertFalse(ChannelConfig.hideBusiness);
    }
}
