/*
 * Queues the update download with the system DownloadManager as one-off background work. It
 * registers the completion receiver held by AppManager and records the id the system gives the
 * download in AppManager.instance.downloadId.
 */
package com.lanredor.arktrader.utils

import android.app.DownloadManager
import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import androidx.core.content.ContextCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.lanredor.arktrader.data.AppManager

/**
 * Downloads the app update at input `APK_URL` with the DownloadManager; AppManager's
 * DownloadCompleteReceiver opens the installer when the download completes.
 */
class ApkDownloadWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        // Without an "APK_URL" input the work fails at once and nothing is registered or queued.
        val url = inputData.getString("APK_URL") ?: return Result.failure()
        val request = DownloadManager.Request(Uri.parse(url))
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalFilesDir(applicationContext, Environment.DIRECTORY_DOWNLOADS, "update.apk")
        // The receiver is registered before the download is queued, so a download that finishes
        // quickly still finds it listening; RECEIVER_EXPORTED lets the system's broadcast reach
        // it.
        ContextCompat.registerReceiver(
            applicationContext,
            AppManager.instance.downloadReceiver,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
            ContextCompat.RECEIVER_EXPORTED
        )
        val manager = applicationContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        AppManager.instance.downloadId = manager.enqueue(request)
        // Success means only that the download was queued; DownloadManager carries it on after
        // this work has ended.
        return Result.success()
    }
}
