/*
 * Each start command queues one download with the system DownloadManager and then stops, while the
 * download carries on in the system service.
 */
package com.lorlenix.wygamesdk.download;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.webkit.URLUtil;

import com.lorlenix.wygamesdk.utils.ResourceUtils;

/**
 * Hands an apk url (extra "wy_key_download_url") to the system DownloadManager, which shows the
 * progress and the finished file in its notification.
 */
public class DownloadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent.getStringExtra(ResourceUtils.getString(ResourceUtils.getResId("wy_key_download_url", "string")));
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saved under this app's own external Downloads folder with a name guessed from the url,
        // e.g. a url ending in game.apk gives game.apk.
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, null, null));
        ((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
        // Stops only if startId is the latest start, so a command that arrived meanwhile still
        // runs.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
