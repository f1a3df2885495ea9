/*
 * Settings screen: it presets the language and theme radio buttons from stored preferences, saves
 * a new choice when one is tapped, and opens the user events filter and alert settings screens.
 * Picking a language saves it, clears the stored main-screen download date, passes the language to
 * the activity, then closes and reopens the main and settings screens. Picking a theme saves it
 * and applies its night mode straight away. A filter saved in the filter screen comes back through
 * onFilter to the view model. When the view model signals that the save is done, the observer
 * rebuilds the navigation stack and hides the progress dialog.
 */
package gal.xunta.axendacultura.view.settings

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatRadioButton

import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilter
import gal.xunta.axendacultura.model.entity.local.language.EntityLocalLanguage
import gal.xunta.axendacultura.model.entity.local.language.EntityLocalLanguageGalician
import gal.xunta.axendacultura.model.entity.local.language.EntityLocalLanguageSpanish
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceDateDownloadMainScreenEvents
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceLanguage
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceTheme
import gal.xunta.axendacultura.model.entity.local.preference.PreferenceUserEventsFilter
import gal.xunta.axendacultura.model.entity.local.theme.EntityLocalTheme
import gal.xunta.axendacultura.model.entity.local.theme.EntityLocalThemeDark
import gal.xunta.axendacultura.model.entity.local.theme.EntityLocalThemeLight
import gal.xunta.axendacultura.model.entity.local.theme.EntityLocalThemeSystem
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalPreference
import gal.xunta.axendacultura.view.alert.FragmentAlertSettings
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.view.common.FragmentToolbar
import gal.xunta.axendacultura.view.common.navigation.extension.firstFragment
import gal.xunta.axendacultura.view.event.filter.FragmentEventFilter
import gal.xunta.axendacultura.view.main.ActivityMain
import gal.xunta.axendacultura.view.main.FragmentMain
import gal.xunta.axendacultura.viewmodel.settings.ViewModelFragmentSettings

/**
 * Acts as the toolbar's left-button listener and as the filter screen's listener, which lets the
 * filter screen hand its result back through onFilter.
 */
class FragmentSettings : FragmentSuper<ViewModelFragmentSettings>(ViewModelFragmentSettings::class, R.layout.fragment_settings), FragmentToolbar.ListenerLeftButton, FragmentEventFilter.Listener {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fragmentToolbar?.setLeftButtonImageAsArrowLeft()
        fragmentToolbar?.setTitle(R.string.settings_title)

        // A language with no branch leaves neither button checked.
        when (RepositoryLocalPreference.get(PreferenceLanguage)) {
            EntityLocalLanguageGalician -> requireView().findViewById<AppCompatRadioButton>(R.id.radioButtonGalician).isChecked = true
            EntityLocalLanguageSpanish -> requireView().findViewById<AppCompatRadioButton>(R.id.radioButtonSpanish).isChecked = true
        }

        requireView().findViewById<AppCompatRadioButton>(R.id.radioButtonGalician).setOnClickListener {
            onLanguageSelected(EntityLocalLanguageGalician)
        }

        requireView().findViewById<AppCompatRadioButton>(R.id.radioButtonSpanish).setOnClickListener {
            onLanguageSelected(EntityLocalLanguageSpanish)
        }

        requireView().findViewById<AppCompatButton>(R.id.buttonUserEventsFilter).setOnClickListener {
            // The filter screen starts from the stored user filter, hides its date filter, and
            // gets this fragment as its listener, so its done button leads to onFilter.
            navigationManager.open(FragmentEventFilter().setFilter(RepositoryLocalPreference.get(PreferenceUserEventsFilter)).setShowToolbarLeftButton(true).setShowDateFilter(false).setTitle(R.string.walkthrough_filter_title).setDoneButtonTitle(R.string.walkthrough_filter_save).setListenerFragment(this))
        }

        requireView().findViewById<AppCompatButton>(R.id.buttonAlertSettings).setOnClickListener {
            navigationManager.open(FragmentAlertSettings())
        }

        // Each of the three themes checks its own button, and the click listeners below save
        // whichever button the user picks.
        when (RepositoryLocalPreference.get(PreferenceTheme)) {
            EntityLocalThemeLight -> requireView().findViewById<AppCompatRadioButton>(R.id.radioButtonThemeLight).isChecked = true
            EntityLocalThemeDark -> requireView().findViewById<AppCompatRadioButton>(R.id.radioButtonThemeDark).isChecked = true
            EntityLocalThemeSystem -> requireView().findViewById<AppCompatRadioButton>(R.id.radioButtonThemeSystem).isChecked = true
        }

        requireView().findViewById<AppCompatRadioButton>(R.id.radioButtonThemeLight).setOnClickListener {
            onThemeSelected(EntityLocalThemeLight)
        }

        requireView().findViewById<AppCompatRadioButton>(R.id.radioButtonThemeDark).setOnClickListener {
            onThemeSelected(EntityLocalThemeDark)
        }

        requireView().findViewById<AppCompatRadioButton>(R.id.radioButtonThemeSystem).setOnClickListener {
            onThemeSelected(EntityLocalThemeSystem)
        }
    }

    override fun observeViewModel() {
        observe(viewModel.saveUserEventsFilterFinished) {
            // The order matters here: first the filter screen, then this screen, then the main
            // screen are closed. Main is reopened before settings, so settings ends up on top.
            // Each old fragment is found by type in the container's fragment manager, and the safe
            // cast gives null when no fragment of that type is present.
            navigationManager.close(navigationManager.navigationContainer.getFragmentManager(navigationManager.activity).firstFragment { fragment -> fragment is FragmentEventFilter } as? FragmentEventFilter)
            navigationManager.close(this)
            navigationManager.close(navigationManager.navigationContainer.getFragmentManager(navigationManager.activity).firstFragment { fragment -> fragment is FragmentMain } as? FragmentMain)
            navigationManager.open(FragmentMain())
            navigationManager.open(FragmentSettings())
            // This closes the dialog that onFilter showed, once the rebuild has been started.
            dismissProgressDialog()
        }
    }

    /**
     * The back arrow goes through the activity's back handling, and does nothing when the host is
     * not ActivityMain.
     */
    override fun fragmentToolbarOnClickLeftButton() {
        (activity as? ActivityMain)?.onBackPressed()
    }

    private fun onLanguageSelected(language: EntityLocalLanguage) {
        RepositoryLocalPreference.save(PreferenceLanguage, language)
        // The download date is cleared before the screens are rebuilt in the new language.
        RepositoryLocalPreference.clear(PreferenceDateDownloadMainScreenEvents)

        (activity as? ActivityMain)?.setLanguage(language)

        // Reopen the main screen and the settings so they are rebuilt
        navigationManager.close(this)
        navigationManager.close(navigationManager.navigationContainer.getFragmentManager(navigationManager.activity).firstFragment { fragment -> fragment is FragmentMain } as? FragmentMain)
        navigationManager.open(FragmentMain())
        navigationManager.open(FragmentSettings())
    }

    private fun onThemeSelected(theme: EntityLocalTheme) {
        RepositoryLocalPreference.save(PreferenceTheme, theme)
        // setDefaultNightMode applies the mode across the app's AppCompat activities, so no manual
        // reopen is needed here, unlike the language change.
        AppCompatDelegate.setDefaultNightMode(theme.nightMode)
    }

    override fun onFilter(filter: EntityLocalEventFilter, fragmentTag: String?) {
        // The dialog stays up until saveUserEventsFilterFinished fires in observeViewModel.
        showProgressDialog()
        viewModel.saveUserEventsFilter(filter)
    }
}
