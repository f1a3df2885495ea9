/*
 * Registers the device's push token with the remote push repository in the background. Both start
 * overloads lead to a one-time work request that carries the token as input data. The one-argument
 * version first fetches the current token from Firebase. Work is enqueued only when the stored
 * login type is not EntityLocalLoginTypeNone. doWork reads the token back and calls the
 * repository.
 */
package gal.xunta.axendacultura.view.common.push

import android.content.Context
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.google.firebase.messaging.FirebaseMessaging
import gal.xunta.axendacultura.common.extension.logError
import gal.xunta.axendacultura.common.extension.logInfo
import gal.xunta.axendacultura.model.entity.local.login.EntityLocalLoginTypeNone
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginType
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.model.repository.remote.RepositoryRemotePushNotifications

class WorkerRegisterDevice(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    override fun doWork(): Result {
        try {
            val pushToken = inputData.getString("pushToken")!!
            RepositoryRemotePushNotifications.registerDevice(pushToken)
            logInfo("WorkerRegisterDevice.doWork()")
        } catch (e: Exception) {
            logError(e)
        }
        // Success is returned even when registration threw, so WorkManager never retries and the
        // error is only logged.
        return Result.success()
    }

    companion object {

        fun start(context: Context, pushToken: String) {
            if (RepositoryLocalPreference.get(PreferenceLoginType) != EntityLocalLoginTypeNone) {
                WorkManager.getInstance(context).beginWith(
                    OneTimeWorkRequestBuilder<WorkerRegisterDevice>().setInputData(
                        workDataOf("pushToken" to pushToken)
                    ).build()
                ).enqueue()
            }
        }

        fun start(context: Context) {
            // The token arrives asynchronously. A failed fetch or an empty result is only logged,
            // and no work is enqueued.
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (task.isSuccessful && task.result.isNullOrEmpty().not()) {
                    start(context, task.result!!)
                } else {
                    logError(
                        "Error FirebaseMessaging get pushToken !task.isSuccessful || task.result.isNullOrEmpty()"
                    )
                }
            }
        }
    }
}
