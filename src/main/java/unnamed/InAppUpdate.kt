package unnamed

import android.app.Activity
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.lanredor.arktrader.R

/**
 * The Play in-app update of the main screen: [updateType] is AppUpdateType.IMMEDIATE (1) when the
 * server forces the update, else FLEXIBLE (0). A finished flexible download offers a restart.
 */
class InAppUpdate : InstallStateUpdatedListener {
    lateinit var activity: Activity
    lateinit var appUpdateManager: AppUpdateManager
    var updateType: Int = AppUpdateType.FLEXIBLE

    /** At start: asks for the update when the store offers one of the allowed type. */
    fun onUpdateInfo(info: AppUpdateInfo) {
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(updateType)) {
            appUpdateManager.startUpdateFlowForResult(info, updateType, activity, REQUEST_CODE)
        }
    }

    /** On resume: offers the restart of a downloaded update, or resumes an immediate one in progress. */
    fun onResumeInfo(info: AppUpdateInfo) {
        if (info.installStatus() == InstallStatus.DOWNLOADED) {
            offerRestart()
        } else if (updateType == AppUpdateType.IMMEDIATE &&
            info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS
        ) {
            appUpdateManager.startUpdateFlowForResult(info, updateType, activity, REQUEST_CODE)
        }
    }

    override fun onStateUpdate(state: InstallState) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            offerRestart()
        }
    }

    private fun offerRestart() {
        Snackbar.make(activity.findViewById(android.R.id.content), R.string.update_downloaded, Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.update_restart) { appUpdateManager.completeUpdate() }
            .show()
    }

    companion object {
        /** The request code of the update flow; MainActivity.onActivityResult logs its failure. */
        const val REQUEST_CODE = 500
    }
}
