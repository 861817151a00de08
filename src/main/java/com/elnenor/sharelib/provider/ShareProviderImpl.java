/*
 * A FileProvider subclass that only adds an authority-suffix string constant.
 */
package com.elnenor.sharelib.provider;

import androidx.core.content.FileProvider;

public class ShareProviderImpl extends FileProvider {
    public static final String SHARE_PROVIDER_AUTHORITIES_SUFFIX = ".share_provider";
}
