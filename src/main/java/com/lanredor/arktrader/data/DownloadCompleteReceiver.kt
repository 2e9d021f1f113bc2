/*
 * Reacts to the system download-complete broadcast and acts only for the one download whose id
 * AppManager holds. It then starts installing the downloaded package. If DownloadManager gives no
 * URI, it shows a toast and leaves the receiver registered. Otherwise it opens this package's
 * unknown-sources settings screen when installs are not allowed, or it launches the package
 * installer directly. In both of those cases it then unregisters AppManager's receiver.
 */
package com.lanredor.arktrader.data

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.Toast
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import unnamed.AppContext

class DownloadCompleteReceiver(val appManager: AppManager) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent?.action) {
            // If the extra is missing, the id is -1, which matches only if AppManager.downloadId
            // is also -1.
            val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)

            // Broadcasts for other downloads are ignored.
            if (appManager.downloadId == downloadId) {
                // Get the URI of the downloaded file from the download manager
                val downloadManager = AppContext.context().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                // The URI is null when the download did not produce a usable file.
                val uri = downloadManager.getUriForDownloadedFile(downloadId)
                if (uri == null) {
                    Toast.makeText(AppContext.context(), "Download failed or file is corrupted.", Toast.LENGTH_SHORT).show()
                } else {
                    // Prepare the install intent
                    val installIntent = Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(uri, "application/vnd.android.package-archive")
                        // Assigning flags replaces all earlier flags, so the read grant must be
                        // added after this line. NEW_TASK is needed because the activity is
                        // started from a non-activity context.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        // The grant lets the installer read the content URI it is given.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    // If this app may not request installs, only the settings screen opens and
                    // installIntent is never started. The user has to trigger the download again
                    // after granting the permission.
                    if(!AppContext.context().packageManager.canRequestPackageInstalls()){

                        val settingsIntent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                        settingsIntent.data = Uri.parse("package:${ AppContext.context().packageName}")
                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // The activity is started from the process lifecycle's coroutine scope
                        // rather than directly inside onReceive.
                        ProcessLifecycleOwner.get().lifecycleScope.launch {
                            AppContext.context().startActivity(settingsIntent)
                        }
                    }else{
                        AppContext.context().startActivity(installIntent)
                    }

                    // Unregistering runs in both branches; an exception, such as the receiver
                    // already being unregistered, is ignored.
                    try {
                        // Unregister the download receiver
                        AppContext.context().unregisterReceiver(appManager.downloadReceiver)
                    } catch (_: Exception) {
                    }
                }

            }
        }
    }
}
