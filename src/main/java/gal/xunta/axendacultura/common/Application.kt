/*
 * Runs once at process start: it publishes the application context globally, prepares the local
 * database, applies the stored night-mode theme and starts device registration work before any
 * screen is shown.
 */
package gal.xunta.axendacultura.common

import android.content.Context

import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication

import gal.xunta.axendacultura.model.entity.local.preference.PreferenceTheme
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.model.repository.local.database.DatabaseAxendaCultura
import gal.xunta.axendacultura.view.common.push.WorkerRegisterDevice
import gal.xunta.axendacultura.view.main.ActivityMain

class Application : MultiDexApplication() {

    companion object {

        lateinit var context: Context
    }

    override fun onCreate() {

        super.onCreate()

        // The context is assigned first because it is lateinit, so any read of Application.context
        // before this line throws.
        context = applicationContext

        DatabaseAxendaCultura.init(this)

        AppCompatDelegate.setDefaultNightMode(RepositoryLocalPreference.get(PreferenceTheme).nightMode)

        WorkerRegisterDevice.start(this)
    }

    override fun onTerminate() {

        super.onTerminate()

        ActivityMain.state = null
    }
}
