/*
 * Runs the splash step: it asks the Play in-app update service whether an update is available and
 * allowed, and either starts the update flow or launches the view model's initial data task. When
 * that task succeeds, it replaces itself with the walkthrough or the main screen. Every alert is
 * opened under one of the tag strings, and the button callbacks branch on that tag to retry,
 * continue, install the update or finish the activity. The update manager and its install listener
 * are set up only on a fresh start and released in onDestroy, while initialTaskLaunched ensures
 * the several update outcomes start the initial task just once.
 */
package gal.xunta.axendacultura.view.splash

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceShowWalkthrough
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.view.common.FragmentAlert
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.view.main.FragmentMain
import gal.xunta.axendacultura.view.walkthrough.FragmentWalkthrough
import gal.xunta.axendacultura.viewmodel.splash.ViewModelFragmentSplash

class FragmentSplash : FragmentSuper<ViewModelFragmentSplash>(
    viewModelClass = ViewModelFragmentSplash::class,
    layoutResourceId = R.layout.fragment_splash
), FragmentAlert.ListenerPositiveButton,
    FragmentAlert.ListenerNegativeButton {

	/**
	 * Assigned only in onViewCreated when there is no saved state, which is why onDestroy checks
	 * isInitialized before using it.
	 */
	private lateinit var appUpdateManager: AppUpdateManager

	/**
	 * Each alert tag is passed to navigationManager.open and comes back as fragmentTag in the
	 * button callbacks, so the tags must stay distinct.
	 */
	private val tagFragmentAlertErrorDownloadingInitialData =
		"FragmentAlertErrorDownloadingInitialData"

	private val tagFragmentAlertErrorCheckingForAppUpdates =
		"FragmentAlertErrorCheckingForAppUpdates"

	private val tagFragmentAlertErrorDuringAppUpdate = "FragmentAlertErrorDuringAppUpdate"

	private val tagFragmentAlertErrorDownloadingAppUpdate =
		"FragmentAlertErrorDownloadingAppUpdate"

	private val tagFragmentAlertAppUpdateDownloadCompleted =
		"FragmentAlertAppUpdateDownloadCompleted"

	/**
	 * FLEXIBLE makes onViewCreated register the install listener, and IMMEDIATE makes onResume
	 * check for an update in progress.
	 */
	private var updateType = AppUpdateType.FLEXIBLE

	/**
	 * Lets onActivityResult pick out the update flow's result from other activity results.
	 */
	private val updateRequestCode = 123

	private var initialTaskLaunched = false

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// A restored fragment skips the update check, so the check runs once per fresh start.
		if (savedInstanceState == null) {
			appUpdateManager = AppUpdateManagerFactory.create(requireContext())

			// A flexible update downloads in the background and reports its progress only through
			// this listener.
			if (updateType == AppUpdateType.FLEXIBLE) {
				appUpdateManager.registerListener(installStateUpdatedListener)
			}

			checkForAppUpdates()
		}
	}

	override fun observeViewModel() {
		// Closes the splash before opening the next screen; the walkthrough opens while the stored
		// preference is true.
		observe(viewModel.initialTaskSuccess) {
			navigationManager.close(this)

			if (RepositoryLocalPreference[PreferenceShowWalkthrough]) {
				navigationManager.open(FragmentWalkthrough())
			} else {
				navigationManager.open(FragmentMain())
			}
		}

		// Cancel on this alert finishes the activity, and Retry restarts the task.
		observe(viewModel.initialTaskFailure) {
			navigationManager.open(
				FragmentAlert().notCancelable()
					.message(getString(R.string.splash_error_in_initial_data_download))
					.positiveButton(getString(R.string.generic_retry))
					.negativeButton(getString(R.string.generic_cancel))
					.setListenerFragment(this),
				tagFragmentAlertErrorDownloadingInitialData
			)
		}

		observe(viewModel.showProgress) {
			view!!.findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
		}
	}

	override fun fragmentAlertPositiveButtonOnClick(fragmentTag: String?, data: Bundle?) {
		if (fragmentTag == tagFragmentAlertErrorDownloadingInitialData) {
			// Calls the view model directly with 0, not the 1000 that launchInitialTask passes,
			// because initialTaskLaunched may already be true and would block a retry.
			viewModel.launchInitialTask(0)
		} else if (fragmentTag == tagFragmentAlertErrorCheckingForAppUpdates ||
			fragmentTag == tagFragmentAlertErrorDownloadingAppUpdate ||
			fragmentTag == tagFragmentAlertErrorDuringAppUpdate
		) {
			// Update errors don't stop the app; accepting the alert continues to the initial data
			// task.
			launchInitialTask()

		} else if (fragmentTag == tagFragmentAlertAppUpdateDownloadCompleted) {
			// Installs the flexible update that has finished downloading, which restarts the app.
			appUpdateManager.completeUpdate()
		}
	}

	override fun fragmentAlertNegativeButtonOnClick(fragmentTag: String?, data: Bundle?) {
		// Only the initial-data alert has a negative button; cancelling it closes the splash and
		// ends the activity.
		if (tagFragmentAlertErrorDownloadingInitialData == fragmentTag) {
			navigationManager.close(this)
			activity?.finish()
		}
	}

	private fun launchInitialTask() {
		// Launched once, however many install statuses lead here.
		if (!initialTaskLaunched) viewModel.launchInitialTask(1000)
		// Set after the first call, so later DOWNLOADING or PENDING statuses don't start the task
		// again.
		initialTaskLaunched = true
	}

	private fun checkForAppUpdates() {
		// The query is asynchronous, so the listeners below run after onViewCreated has returned.
		appUpdateManager.appUpdateInfo
			.addOnSuccessListener {

				val isUpdateAvailable =
					it.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
				// Any update type other than the two handled here counts as not allowed.
				val isUpdateAllowed = if (updateType == AppUpdateType.FLEXIBLE) {
					it.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
				} else if (updateType == AppUpdateType.IMMEDIATE) {
					it.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
				} else {
					false
				}

				// For example, UPDATE_AVAILABLE with FLEXIBLE allowed starts the flow, whose
				// result comes back with code 123; UPDATE_NOT_AVAILABLE goes straight to the
				// initial task.
				if (isUpdateAvailable && isUpdateAllowed) {
					appUpdateManager.startUpdateFlowForResult(
						it,
						updateType,
						requireActivity(),
						updateRequestCode
					)
				} else {
					launchInitialTask()
				}
			}
			.addOnFailureListener {
				navigationManager.open(
					FragmentAlert().notCancelable()
						.message(getString(R.string.splash_error_checking_for_app_updates))
						.positiveButton(getString(R.string.generic_accept))
						.setListenerFragment(this),
					tagFragmentAlertErrorCheckingForAppUpdates
				)
			}
	}

	/** Solo se ejecuta para la actualización inmediata. */
	override fun onResume() {
		super.onResume()
		if (updateType == AppUpdateType.IMMEDIATE) {
			appUpdateManager
				.appUpdateInfo
				.addOnSuccessListener {
					// Reopens an immediate update that was already started, so the user can't
					// return to the app while it is pending.
					if (it.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
						appUpdateManager.startUpdateFlowForResult(
							it,
							updateType,
							requireActivity(),
							updateRequestCode
						)
					}
				}
				.addOnFailureListener {
					navigationManager.open(
						FragmentAlert().notCancelable()
							.message(getString(R.string.splash_error_checking_for_app_updates))
							.positiveButton(getString(R.string.generic_accept))
							.setListenerFragment(this),
						tagFragmentAlertErrorCheckingForAppUpdates
					)
				}
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// RESULT_OK needs nothing here, since a flexible download goes on through the listener;
		// cancelling continues into the app, and any other code shows an error alert.
		if (requestCode == updateRequestCode && resultCode != Activity.RESULT_OK) {
			if (resultCode == Activity.RESULT_CANCELED)
				launchInitialTask()
			else {
				navigationManager.open(
					FragmentAlert().notCancelable()
						.message(getString(R.string.splash_error_during_app_update))
						.positiveButton(getString(R.string.generic_accept))
						.setListenerFragment(this),
					tagFragmentAlertErrorDuringAppUpdate
				)
			}
		}
	}

	/** Solo se ejecuta para la actualización flexible. */
	private val installStateUpdatedListener = InstallStateUpdatedListener {
		// For example, PENDING or DOWNLOADING falls to else and starts the initial task while the
		// download continues; DOWNLOADED later asks the user to restart.
		when (it.installStatus()) {
			InstallStatus.DOWNLOADED -> {
				navigationManager.open(
					FragmentAlert().notCancelable()
						.message(getString(R.string.splash_app_update_download_completed))
						.positiveButton(getString(R.string.generic_restart))
						.setListenerFragment(this),
					tagFragmentAlertAppUpdateDownloadCompleted
				)
			}

			InstallStatus.FAILED -> {
				navigationManager.open(
					FragmentAlert().notCancelable()
						.message(getString(R.string.splash_error_downloading_app_update))
						.positiveButton(getString(R.string.generic_accept))
						.setListenerFragment(this),
					tagFragmentAlertErrorDownloadingAppUpdate
				)
			}

			else -> {
				launchInitialTask()
			}
		}
	}

	override fun onDestroy() {
		super.onDestroy()
		// Unregisters only what onViewCreated registered, because the manager is never created for
		// a restored fragment.
		if (updateType == AppUpdateType.FLEXIBLE && ::appUpdateManager.isInitialized) {
			appUpdateManager.unregisterListener(installStateUpdatedListener)
		}
	}

	override fun canBeClosed() = false
}
