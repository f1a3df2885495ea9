/*
 * Refreshes every event category the main screen shows by running four download tasks in parallel.
 * When they are done, it records when the refresh happened.
 */
package gal.xunta.axendacultura.model.task

import gal.xunta.axendacultura.model.entity.local.preference.PreferenceDateDownloadMainScreenEvents
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import java.util.Date

class TaskGetMainScreenEvents : TaskSuper<Unit>() {

    override fun execute() {
        println("#### Start Downloading Events")
        executeInParallelAndWait(TaskGetFeaturedEvents(),
                TaskGetTodayEvents(),
                TaskGetNextEvents(),
                TaskGetFavoriteEvents().ifIsLoggedIn())
        // The timestamp is saved only after executeInParallelAndWait returns, so it is written
        // after all four tasks have finished.
        RepositoryLocalPreference.save(PreferenceDateDownloadMainScreenEvents, Date())
        println("#### End Downloading Events")
    }
}
