/*
 * Listens for a finished download and stops listening after the first one. It then passes the
 * download id to ApkDownloader, first to forget that id's path mapping and then to check and
 * report the file.
 */
package com.elnenor.admasterlibs.install;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 文件下载完成后的广播接收器
 */
public final class ApkDownloadReceiver extends BroadcastReceiver {

    private long downloadId;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equalsIgnoreCase(intent.getAction())) {
            downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Unregistering here means this receiver handles only one completion and must have
            // been registered through a Context, not declared statically.
            context.unregisterReceiver(this);
            ApkDownloader.getInstance().removeDownloadId(downloadId);
            ApkDownloader.getInstance().handleDownloadComplete(context, downloadId);
        } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equalsIgnoreCase(intent.getAction())) {
        } else if (DownloadManager.ACTION_VIEW_DOWNLOADS.equalsIgnoreCase(intent.getAction())) {
        }
    }
}
