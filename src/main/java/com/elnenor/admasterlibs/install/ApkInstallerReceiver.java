/*
 * On a package-installed broadcast, deletes the stored installer file when the new package's name
 * matches the held PckInfo. It unregisters itself after any non-null intent.
 */
package com.elnenor.admasterlibs.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Objects;

@SuppressWarnings("ALL")
public class ApkInstallerReceiver extends BroadcastReceiver {

    /**
     * Weak reference, so the PckInfo may be collected; when it is, no deletion happens.
     */
    private WeakReference<ApkDownloader.PckInfo> pckInfoRef;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(intent.getAction())) {
            try {
                // The data string looks like "package:com.example.app", and dropping the first
                // eight characters, the "package:" prefix, leaves the name. A null data string
                // throws, and the exception is caught below.
                final String pkgName = Objects.requireNonNull(intent.getDataString()).substring(8);
                final ApkDownloader.PckInfo pckInfo = pckInfoRef == null ? null : pckInfoRef.get();
                if (!TextUtils.isEmpty(pkgName) && pckInfo != null) {
                    if (!TextUtils.isEmpty(pckInfo.getPckName()) && pkgName.equalsIgnoreCase(pckInfo.getPckName())) {
                        //在此处删除安装包
                        ApkDownloader.deletePath(pckInfo.pckPath);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs for every non-null intent, matching or not, so the receiver handles just one
        // broadcast.
        context.unregisterReceiver(this);
    }
}
