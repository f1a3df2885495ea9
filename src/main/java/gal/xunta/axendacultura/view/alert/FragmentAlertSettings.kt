/*
 * Runs the alert settings screen, showing either the settings panel or a login prompt depending on
 * the stored login type. Clicks on the toggles and the interval field change the user profile held
 * in the view model and post it back, and the userProfile observer redraws the controls from it.
 * Alerts are created, viewed and deleted through FragmentEventFilter screens, which report back to
 * onFilter with their tag, then through the name dialog and the view model. Each request shows the
 * progress dialog first, and the matching observer in observeViewModel dismisses it and notifies
 * the listener fragment when the change succeeded.
 */
package gal.xunta.axendacultura.view.alert

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilter
import gal.xunta.axendacultura.model.entity.local.login.EntityLocalLoginTypeNone
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLoginType
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteAlert
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.view.common.AdapterRecyclerViewGeneric
import gal.xunta.axendacultura.view.common.FragmentAlert
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.view.common.extension.setChecked
import gal.xunta.axendacultura.view.common.navigation.query.fragment.ByTag
import gal.xunta.axendacultura.view.event.filter.FragmentEventFilter
import gal.xunta.axendacultura.view.login.FragmentLogin
import gal.xunta.axendacultura.view.login.ListenerLogin
import gal.xunta.axendacultura.viewmodel.alert.ViewModelFragmentAlertSettings
import kotlinx.android.synthetic.main.fragment_alert_settings.*

class FragmentAlertSettings : FragmentSuper<ViewModelFragmentAlertSettings>(
    ViewModelFragmentAlertSettings::class,
    R.layout.fragment_alert_settings
),
    FragmentDialogAlertSettingsInterval.Listener,
    FragmentEventFilter.Listener,
    FragmentDialogAlertName.Listener,
    ListenerLogin {

    // Implemented by the listener fragment, which is told after a successful save, alert creation
    // or alert deletion.
    interface Listener {
        fun onAlertSettingsChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Init toolbar
        fragmentToolbar?.setTitle(R.string.alert_settings_title)
        fragmentToolbar?.setLeftButtonImageAsArrowLeft()
        fragmentToolbar?.setLeftButtonOnClickListener {
            activity?.onBackPressed()
        }

        // Check if the user is logged in
        if (RepositoryLocalPreference.get(PreferenceLoginType) == EntityLocalLoginTypeNone) {
            // The same two panels are switched again in onLogin and onLogout, so the three places
            // must stay in step.
            frameLayoutLoggedIn.visibility = View.GONE
            frameLayoutNotLoggedIn.visibility = View.VISIBLE
        } else {
            frameLayoutLoggedIn.visibility = View.VISIBLE
            frameLayoutNotLoggedIn.visibility = View.GONE
        }

        // Init listeners

        linearLayoutReceiveAlerts.setOnClickListener {
            // Requires userProfile to already hold a value. The same profile object is changed in
            // place and posted again so the userProfile observer redraws the checkbox and the
            // dependent panel.
            viewModel.userProfile.value!!.apply {
                setReceiveAlerts(!receiveAlerts.isTrue())
                viewModel.userProfile.postValue(this)
            }
        }

        // Same toggle pattern as above, for the email channel.
        linearLayoutReceiveAlertsEmail.setOnClickListener {
            viewModel.userProfile.value!!.apply {
                setReceiveAlertsEmail(!receiveAlertsEmail.isTrue())
                viewModel.userProfile.postValue(this)
            }
        }

        // Same toggle pattern as above, for the mobile channel.
        linearLayoutReceiveAlertsMobile.setOnClickListener {
            viewModel.userProfile.value!!.apply {
                setReceiveAlertsMobile(!receiveAlertsMobile.isTrue())
                viewModel.userProfile.postValue(this)
            }
        }

        // Passes "15" to getValue, as the userProfile observer does when it renders this field, so
        // the dialog's preselected interval matches the shown text. The choice comes back through
        // onAlertIntervalSelected.
        editTextAlertInterval.setOnClickListener {
            viewModel.userProfile.value!!.apply {
                navigationManager.open(
                    FragmentDialogAlertSettingsInterval()
                        .setSelectedInterval(alertsInterval.getValue("15"))
                        .setListenerFragment(this@FragmentAlertSettings),
                    "FragmentDialogAlertSettingsInterval"
                )
            }
        }

        buttonSaveSettings.setOnClickListener {
            // The progress dialog shown here is dismissed by either the saveSettingsSuccess or the
            // saveSettingsFailure observer.
            showProgressDialog()
            viewModel.saveSettings(viewModel.userProfile.value!!)
        }

        frameLayoutNewAlert.setOnClickListener {
            // The tag "FragmentAlertNew" is what onFilter checks to start the naming step, and the
            // createAlertSuccess observer closes the screen by this tag.
            navigationManager.open(
                FragmentEventFilter()
                    .setTitle(R.string.alert_settings_new_alert)
                    .setShowDateFilter(false)
                    .setShowPlaceAroundMe(false)
                    .setDoneButtonTitle(R.string.alert_settings_create_alert)
                    .setListenerFragment(this),
                "FragmentAlertNew"
            )
        }

        recyclerViewAlerts.apply {
            layoutManager = LinearLayoutManager(getActivity())
            // The adapter starts empty. The alerts observer fills it, and the create and delete
            // observers add or remove single items.
            adapter = AdapterRecyclerViewGeneric(
                list = arrayListOf<EntityRemoteAlert>(),
                viewHolderFactory = ViewHolderFactoryAlert,
                listener = object : ViewHolderFactoryAlert.Listener {
                    override fun onAlertSelected(alert: EntityRemoteAlert) {
                        // Opens the filter read-only, with its done button labelled as delete. The
                        // alert is attached with setData so onFilter can read it back through the
                        // "FragmentAlertView" tag.
                        navigationManager.open(
                            FragmentEventFilter()
                                .setTitle(R.string.alert_settings_view_alert)
                                .setFilter(alert.toFilter())
                                .setEditable(false)
                                .setShowDateFilter(false)
                                .setShowPlaceAroundMe(false)
                                .setDoneButtonTitle(R.string.alert_settings_delete_alert)
                                .setData(alert)
                                .setListenerFragment(this@FragmentAlertSettings),
                            "FragmentAlertView"
                        )
                    }

                    override fun onAlertDeletePressed(alert: EntityRemoteAlert) {
                        showProgressDialog()
                        viewModel.deleteAlert(alert)
                    }
                }
            )
        }

        buttonLogin.setOnClickListener {
            navigationManager.open(FragmentLogin())
        }

        // Get the user profile and alerts
        if (savedInstanceState == null && RepositoryLocalPreference.get(PreferenceLoginType) != EntityLocalLoginTypeNone) {
            showProgressDialog()
            viewModel.getUserProfileAndAlerts()
        }
    }

    override fun observeViewModel() {
        observe(viewModel.userProfile) { userProfile ->
            imageViewReceiveAlerts.setChecked(userProfile!!.receiveAlerts.isTrue())
            // Email, mobile and interval options are shown only while receiving alerts is on.
            linearLayoutReceiveAlertsEnabled.visibility = if (userProfile.receiveAlerts.isTrue()) View.VISIBLE else View.GONE
            imageViewReceiveAlertsEmail.setChecked(userProfile.receiveAlertsEmail.isTrue())
            imageViewReceiveAlertsMobile.setChecked(userProfile.receiveAlertsMobile.isTrue())
            // For example, an interval of "30" is shown as "30" followed by the generic_days
            // string.
            editTextAlertInterval.setText("${userProfile.alertsInterval.getValue("15")} ${getString(R.string.generic_days)}")
        }

        observe(viewModel.alerts) { alerts ->
            if (alerts != null) {
                // Replaces the whole list rather than merging, so repeated deliveries do not
                // duplicate rows.
                recyclerViewAlerts?.adapter
                    ?.let { adapter ->
                        (adapter as? AdapterRecyclerViewGeneric<EntityRemoteAlert, *>)
                            ?.apply {
                                clear()
                                addAll(alerts)
                                notifyDataSetChanged()
                            }
                    }
            }
        }

        observe(viewModel.getUserProfileAndAlertsFinish) {
            // Only closes the progress dialog. The profile and alerts themselves arrive through
            // their own observers.
            dismissProgressDialog()
        }

        observe(viewModel.saveSettingsSuccess) {
            (listenerFragment as? Listener)?.onAlertSettingsChanged()
            dismissProgressDialog()
            navigationManager.open(
                FragmentAlert()
                    .message(getString(R.string.alert_settings_save_sucess))
                    .positiveButton(getString(R.string.generic_accept)),
                "FragmentAlertSaveSettingsSuccess"
            )
        }

        observe(viewModel.saveSettingsFailure) {
            dismissProgressDialog()
            navigationManager.open(
                FragmentAlert()
                    .message(getString(R.string.alert_settings_save_failure))
                    .positiveButton(getString(R.string.generic_accept)),
                "FragmentAlertSaveSettingsFailure"
            )
        }

        // The event carries the deleted alert, which is removed from the adapter by delete.
        // Whether or not it was found, the listener is notified and the progress dialog closed.
        observe(viewModel.deleteAlertSuccess) { event ->
            event?.value
                ?.let { entityRemoteAlert ->
                    recyclerViewAlerts?.adapter
                        ?.let { adapter ->
                            (adapter as? AdapterRecyclerViewGeneric<EntityRemoteAlert, *>)
                                ?.apply {
                                    delete(entityRemoteAlert)
                                    notifyDataSetChanged()
                                }
                        }
                }
            (listenerFragment as? Listener)?.onAlertSettingsChanged()
            dismissProgressDialog()
        }

        observe(viewModel.deleteAlertFailure) {
            dismissProgressDialog()
            navigationManager.open(
                FragmentAlert()
                    .message(getString(R.string.alert_settings_delete_alert_failure))
                    .positiveButton(getString(R.string.generic_accept)),
                "FragmentAlertDeleteAlertFailure"
            )
        }

        // Appends the new alert, then closes the new-alert filter screen by its tag, so the user
        // returns to this list.
        observe(viewModel.createAlertSuccess) { event ->
            event?.value
                ?.let { entityRemoteAlert ->
                    recyclerViewAlerts?.adapter
                        ?.let { adapter ->
                            (adapter as? AdapterRecyclerViewGeneric<EntityRemoteAlert, *>)
                                ?.apply {
                                    add(entityRemoteAlert)
                                    notifyDataSetChanged()
                                }
                        }
                }
            navigationManager.close("FragmentAlertNew")
            dismissProgressDialog()
            (listenerFragment as? Listener)?.onAlertSettingsChanged()
        }

        observe(viewModel.createAlertFailure) {
            dismissProgressDialog()
            navigationManager.open(
                FragmentAlert()
                    .message(getString(R.string.alert_settings_create_alert_failure))
                    .positiveButton(getString(R.string.generic_accept)),
                "FragmentAlertCreateAlertFailure"
            )
        }
    }

    // Changes the profile only locally. Nothing reaches the server until the save button calls
    // saveSettings.
    override fun onAlertIntervalSelected(interval: String) {
        viewModel.userProfile.value!!.apply {
            setAlertsInterval(interval)
            viewModel.userProfile.postValue(this)
        }
    }

    // Both filter screens report here, and the tag decides the meaning. For "FragmentAlertView"
    // the done button means delete. For "FragmentAlertNew" it means the user should name the new
    // alert.
    override fun onFilter(filter: EntityLocalEventFilter, fragmentTag: String?) {
        if (fragmentTag == "FragmentAlertView") {
            // The alert must be read from the open filter fragment before onBackPressed pops it,
            // or the lookup by tag would find nothing.
            val alert = (navigationManager.getFragments(
                fragmentQuery = ByTag(fragmentTag)
            ).getOrNull(0) as? FragmentEventFilter)?.getData() as? EntityRemoteAlert
            activity?.onBackPressed()
            if (alert != null) {
                showProgressDialog()
                viewModel.deleteAlert(alert)
            }
        } else if (fragmentTag == "FragmentAlertNew") {
            // The filter travels with the dialog and comes back in onAlertNameSelected together
            // with the chosen name.
            navigationManager.open(
                FragmentDialogAlertName()
                    .setFilter(filter)
                    .setListenerFragment(this),
                "FragmentDialogAlertName"
            )
        }
    }

    override fun onAlertNameSelected(alertName: String, filter: EntityLocalEventFilter) {
        // The progress dialog is dismissed by the createAlertSuccess or createAlertFailure
        // observer. On success, the new-alert screen is also closed.
        showProgressDialog()
        viewModel.createAlert(
            alertName = alertName,
            filter = filter
        )
    }

    override fun onLogin() {
        // Shows the settings panel and loads the profile and alerts that were skipped in
        // onViewCreated while the user was logged out.
        frameLayoutLoggedIn.visibility = View.VISIBLE
        frameLayoutNotLoggedIn.visibility = View.GONE
        showProgressDialog()
        viewModel.getUserProfileAndAlerts()
    }

    override fun onLogout() {
        // Only swaps the panels. The profile and alert list in the view model and adapter are left
        // as they were.
        frameLayoutLoggedIn.visibility = View.GONE
        frameLayoutNotLoggedIn.visibility = View.VISIBLE
    }
}
