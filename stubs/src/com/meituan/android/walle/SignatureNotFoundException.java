// Stand-in for the Walle channel library's exception type (not served): an APK without an APK Signing Block.
package com.meituan.android.walle;

public class SignatureNotFoundException extends Exception {
    public SignatureNotFoundException(String message) {
        super(message);
    }
}
