/*
 * Shows an event-search filter screen whose whole state is one EntityLocalEventFilter held in the
 * ViewModel's LiveData. Builder-style setters store the initial filter and display options in the
 * arguments bundle, and onViewCreated posts that filter once the child panels and listeners are in
 * place. Each child panel (date, place, typology, audience, entrance) reports edits through a
 * listener callback, which posts an updated filter. The single observer then redraws every summary
 * row and pushes the values back into the buttons and panels. Five toggle buttons choose which
 * panel shows in the shared frame, and the done button passes the current filter to
 * listenerFragment.
 */
package gal.xunta.axendacultura.view.event.filter

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.audience.EntityLocalAudience
import gal.xunta.axendacultura.model.entity.local.entrance.EntityLocalEntrance
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilter
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterDate
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterPlace
import gal.xunta.axendacultura.model.entity.local.typology.EntityLocalTypology
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalMunicipality
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalProvince
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.view.common.LinearLayoutBounded
import gal.xunta.axendacultura.view.common.extension.setNotTouchable
import gal.xunta.axendacultura.view.common.metrics.ScreenEventFilter
import gal.xunta.axendacultura.view.common.metrics.sendMetricsCurrentScreen
import gal.xunta.axendacultura.view.main.ActivityMain
import gal.xunta.axendacultura.viewmodel.event.filter.ViewModelFragmentEventFilter
import java.io.Serializable

/**
 * Acts as the listener for the five filter buttons and all five child panels, so every user edit
 * comes back here before it reaches the ViewModel.
 */
class FragmentEventFilter : FragmentSuper<ViewModelFragmentEventFilter>(
    viewModelClass = ViewModelFragmentEventFilter::class,
    layoutResourceId = R.layout.fragment_event_filter
), FragmentEventFilterButton.Listener, FragmentEventFilterDate.Listener, FragmentEventFilterTypology.Listener,
    FragmentEventFilterAudience.Listener, FragmentEventFilterEntrance.Listener, FragmentEventFilterPlace.Listener {
    /**
     * These getters look the child fragment up again on each access instead of caching it, so they
     * stay valid after the FragmentManager recreates children. The cast is non-nullable, so
     * reading one before its fragment exists throws.
     */
    private val fragmentButtonDate
        get() = (childFragmentManager.findFragmentById(R.id.fragmentButtonDate) as FragmentEventFilterButton)
    private val fragmentButtonPlace
        get() = (childFragmentManager.findFragmentById(R.id.fragmentButtonPlace) as FragmentEventFilterButton)
    private val fragmentButtonTypology
        get() = (childFragmentManager.findFragmentById(R.id.fragmentButtonTypology) as FragmentEventFilterButton)
    private val fragmentButtonAudience
        get() = (childFragmentManager.findFragmentById(R.id.fragmentButtonAudience) as FragmentEventFilterButton)
    private val fragmentButtonEntrance
        get() = (childFragmentManager.findFragmentById(R.id.fragmentButtonEntrance) as FragmentEventFilterButton)
    /**
     * Panels are found by tag, so these strings must match the tags used when they are added in
     * onViewCreated and the strings passed to showFragment.
     */
    private val fragmentEventFilterDate
        get() = (childFragmentManager.findFragmentByTag("FragmentEventFilterDate") as FragmentEventFilterDate)
    private val fragmentEventFilterPlace
        get() = (childFragmentManager.findFragmentByTag("FragmentEventFilterPlace") as FragmentEventFilterPlace)
    private val fragmentEventFilterTypology
        get() = (childFragmentManager.findFragmentByTag("FragmentEventFilterTypology") as FragmentEventFilterTypology)
    private val fragmentEventFilterAudience
        get() = (childFragmentManager.findFragmentByTag("FragmentEventFilterAudience") as FragmentEventFilterAudience)
    private val fragmentEventFilterEntrance
        get() = (childFragmentManager.findFragmentByTag("FragmentEventFilterEntrance") as FragmentEventFilterEntrance)

    /**
     * Implemented by the fragment that receives the result; it gets the final filter plus this
     * fragment's tag, so one receiver can tell apart several filter screens.
     */
    interface Listener {
        fun onFilter(filter: EntityLocalEventFilter, fragmentTag: String?)
    }

    /**
     * Stores the filter in the arguments bundle so it survives fragment recreation, and returns
     * this so the setters can be chained when building the fragment.
     */
    fun setFilter(
        filter: EntityLocalEventFilter
    ) = this.apply {
        arguments().putSerializable("filter", filter)
    }

    /**
     * Falls back to a new empty filter when there are no arguments, the key is missing, or the
     * stored value is not an EntityLocalEventFilter.
     */
    private val filter: EntityLocalEventFilter
        get() {
            return (arguments?.getSerializable("filter") as? EntityLocalEventFilter) ?: EntityLocalEventFilter()
        }

    /**
     * Besides showing or hiding the toolbar back arrow, this flag also decides canBeClosed.
     */
    fun setShowToolbarLeftButton(
        showToolbarLeftButton: Boolean
    ) = this.apply {
        arguments().putBoolean("showToolbarLeftButton", showToolbarLeftButton)
    }

    /**
     * Defaults to true both when the key is missing and when the fragment has no arguments at all.
     */
    fun getShowToolbarLeftButton() = arguments
        ?.getBoolean("showToolbarLeftButton", true)
        ?: true

    fun setTitle(
        title: Int
    ) = this.apply {
        arguments().putInt("title", title)
    }

    /**
     * Returns a string resource id, with the finder title as the default.
     */
    private fun getTitle() = arguments
        ?.getInt("title", R.string.event_finder_title)
        ?: R.string.event_finder_title

    fun setDoneButtonTitle(
        doneButtonTitle: Int
    ) = this.apply {
        arguments().putInt("doneButtonTitle", doneButtonTitle)
    }

    /**
     * Returns a string resource id for the done button label, defaulting to the generic filter
     * text.
     */
    private fun getDoneButtonTitle() = arguments
        ?.getInt("doneButtonTitle", R.string.event_filter_button_text)
        ?: R.string.event_filter_button_text

    fun setShowDateFilter(
        showDateFilter: Boolean
    ) = this.apply {
        arguments().putBoolean("showDateFilter", showDateFilter)
    }

    /**
     * When false, the date button is hidden when the children are first added, its separator is
     * hidden, and clicks routed to the date button are ignored.
     */
    fun getShowDateFilter() = arguments
        ?.getBoolean("showDateFilter", true)
        ?: true

    fun setEditable(
        editable: Boolean
    ) = this.apply {
        arguments().putBoolean("editable", editable)
    }

    /**
     * Read on every observer pass for the clear icon and in onViewStateRestored for the read-only
     * setup; defaults to editable.
     */
    fun isEditable() = arguments
        ?.getBoolean("editable", true)
        ?: true

    fun setShowPlaceAroundMe(
        showPlaceAroundMe: Boolean
    ) = this.apply {
        arguments().putBoolean("showPlaceAroundMe", showPlaceAroundMe)
    }

    /**
     * Passed straight on to the place panel in onViewCreated.
     */
    fun getShowPlaceAroundMe() = arguments
        ?.getBoolean("showPlaceAroundMe", true)
        ?: true

    fun setData(
        data: Serializable
    ) = this.apply {
        arguments().putSerializable("data", data)
    }

    /**
     * Returns null when the key or the arguments are missing; this file only stores and returns
     * the value.
     */
    fun getData() = arguments
        ?.getSerializable("data")

    fun setMaxWidth(
        maxWidth: Int
    ) = this.apply {
        arguments().putInt("maxWidth", maxWidth)
    }

    /**
     * A value of 0, which is also the default, means no bound: onViewCreated applies the width
     * only when it is greater than 0.
     */
    fun getMaxWidth() = arguments
        ?.getInt("maxWidth", 0)
        ?: 0

    /**
     * The screen can be closed exactly when the toolbar back arrow is shown.
     */
    override fun canBeClosed() = getShowToolbarLeftButton()

    /**
     * The four provinces' full municipality lists are loaded once here and captured by the
     * observer, so they are not fetched again on every filter emission.
     */
    override fun observeViewModel() {
        val provinceACoruna = RepositoryLocalProvince.aCoruna
        val allMunicipalitiesACoruna = RepositoryLocalMunicipality.getByProvince(provinceACoruna)
        val provinceLugo = RepositoryLocalProvince.lugo
        val allMunicipalitiesLugo = RepositoryLocalMunicipality.getByProvince(provinceLugo)
        val provinceOurense = RepositoryLocalProvince.ourense
        val allMunicipalitiesOurense = RepositoryLocalMunicipality.getByProvince(provinceOurense)
        val provincePontevedra = RepositoryLocalProvince.pontevedra
        val allMunicipalitiesPontevedra = RepositoryLocalMunicipality.getByProvince(provincePontevedra)

        // Redraws the whole UI from each emitted filter. Data flows one way, from the filter into
        // the views and panels, so a panel callback ends up back here with its own selection.
        observe(viewModel.getFilter()) { filter ->
            if (filter.text.isNullOrEmpty()) {
                requireView().findViewById<AppCompatTextView>(R.id.textViewFilterText).text = ""
                requireView().findViewById<LinearLayout>(R.id.linearLayoutFilterText).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.linearLayoutFilterText).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.textViewFilterText).text = filter.text

                // Only rewrites the field when its text differs, because setText fires the
                // TextWatcher, which posts another filter and would bring the observer back here
                // in an endless cycle.
                if (requireView().findViewById<AppCompatEditText>(R.id.editTextFilterText).text.toString() != filter.text) {
                    requireView().findViewById<AppCompatEditText>(R.id.editTextFilterText).setText(filter.text)
                }
            }

            // With no date, the button is unchecked, the panel is cleared and the summary row is
            // removed. Otherwise the panel receives the date and the row shows the date's
            // context-formatted text.
            if (filter.date == null) {
                fragmentButtonDate.setChecked(false)
                fragmentEventFilterDate.clear()

                requireView().findViewById<LinearLayout>(R.id.linearLayoutFilterDate).visibility = View.GONE
            } else {
                fragmentButtonDate.setChecked(true)
                fragmentEventFilterDate.setDate(filter.date)

                requireView().findViewById<LinearLayout>(R.id.linearLayoutFilterDate).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.textViewFilterDate).text = filter.date.toString(context)
            }

            // Summary text is each typology's string resource joined with ", ". For example, two
            // typologies whose names resolve to "Music" and "Theatre" produce "Music, Theatre".
            if (filter.typologies.isEmpty()) {
                fragmentButtonTypology.setChecked(false)
                fragmentEventFilterTypology.clear()

                requireView().findViewById<LinearLayout>(R.id.linearLayoutFilterTypologies).visibility = View.GONE
            } else {
                fragmentButtonTypology.setChecked(true)
                fragmentEventFilterTypology.setSelectedTypologies(filter.typologies)

                requireView().findViewById<LinearLayout>(R.id.linearLayoutFilterTypologies).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.textViewFilterTypologies).text = filter.typologies.map {
                    getString(it.nameAsResourceId)
                }.joinToString(", ")
            }

            // Same pattern as typologies: an empty list unchecks and clears, otherwise it checks,
            // syncs the panel and lists the names.
            if (filter.audiences.isEmpty()) {
                fragmentButtonAudience.setChecked(false)
                fragmentEventFilterAudience.clear()

                requireView().findViewById<LinearLayout>(R.id.linearLayoutFilterAudiences).visibility = View.GONE
            } else {
                fragmentButtonAudience.setChecked(true)
                fragmentEventFilterAudience.setSelectedAudiences(filter.audiences)

                requireView().findViewById<LinearLayout>(R.id.linearLayoutFilterAudiences).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.textViewFilterAudiences).text = filter.audiences.map {
                    getString(it.nameAsResourceId)
                }.joinToString(", ")
            }

            // Same pattern again for entrances.
            if (filter.entrances.isEmpty()) {
                fragmentButtonEntrance.setChecked(false)
                fragmentEventFilterEntrance.clear()

                requireView().findViewById<LinearLayout>(R.id.linearLayoutFilterEntrances).visibility = View.GONE
            } else {
                fragmentButtonEntrance.setChecked(true)
                fragmentEventFilterEntrance.setSelectedEntrances(filter.entrances)

                requireView().findViewById<LinearLayout>(R.id.linearLayoutFilterEntrances).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.textViewFilterEntrances).text =
                    filter.entrances.map { getString(it.nameAsResourceId) }.joinToString(", ")
            }

            // The related entity has no panel or button; it can only be shown here and removed
            // with its delete control.
            if (filter.relatedEntityId == null) {
                requireView().findViewById<LinearLayout>(R.id.linearLayoutFilterRelatedEntity).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.linearLayoutFilterRelatedEntity).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.textViewFilterRelatedEntity).text = filter.relatedEntityName
            }

            // The online-only flag is pushed into the place panel and controls its own summary
            // row, independent of the place row.
            if (filter.onlineOnly) {
                fragmentEventFilterPlace.setOnlineOnly(true)

                requireView().findViewById<LinearLayout>(R.id.linearLayoutFilterOnlineOnly).visibility = View.VISIBLE
            } else {
                fragmentEventFilterPlace.setOnlineOnly(false)

                requireView().findViewById<LinearLayout>(R.id.linearLayoutFilterOnlineOnly).visibility = View.GONE
            }

            // The place button is checked when online-only is on, an around-me place is set, or at
            // least one municipality is chosen. A place that only has a province with no
            // municipalities leaves it unchecked.
            fragmentButtonPlace.setChecked(
                filter.onlineOnly || (filter.placeAroundMe != null) || filter.placeProvinceAndMunicipalities?.municipalities
                    .isNullOrEmpty().not()
            )

            // The place panel always receives a non-null place. Around-me takes precedence over
            // the province/municipality choice when both are present.
            if (filter.place == null) {
                fragmentEventFilterPlace.clear()

                requireView().findViewById<LinearLayout>(R.id.linearLayoutFilterPlace).visibility = View.GONE
            } else {
                fragmentEventFilterPlace.setPlace(filter.place)

                if (filter.placeAroundMe != null) {
                    requireView().findViewById<LinearLayout>(R.id.linearLayoutFilterPlace).visibility = View.VISIBLE
                    requireView().findViewById<AppCompatTextView>(R.id.textViewFilterPlace).text = String.format(
                        getString(R.string.event_filter_place_around_me),
                        filter.placeAroundMe!!.radiusInKilometers.toString(),
                    )
                } else if (filter.placeProvinceAndMunicipalities != null) {
                    // INVISIBLE rather than GONE: the row keeps its space but shows nothing, and
                    // its text is cleared, when a province choice has no municipalities.
                    if (filter.placeProvinceAndMunicipalities!!.municipalities.isEmpty()) {
                        requireView().findViewById<LinearLayout>(R.id.linearLayoutFilterPlace).visibility = View.INVISIBLE
                        requireView().findViewById<AppCompatTextView>(R.id.textViewFilterPlace).text = ""
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.linearLayoutFilterPlace).visibility = View.VISIBLE
                        // Builds one sentence per province that has selected municipalities,
                        // always in the order A Coruña, Lugo, Ourense, Pontevedra, and joins the
                        // sentences with ". ".
                        val places = mutableListOf<String>().apply {
                            val municipalities = filter.placeProvinceAndMunicipalities!!.municipalities

                            // Selected municipalities are grouped by comparing provinceId with
                            // each province's id, so a municipality with any other provinceId
                            // never appears in the text.
                            val municipalitiesACoruna = municipalities.filter {
                                it.provinceId == provinceACoruna.id
                            }

                            if (municipalitiesACoruna.isNotEmpty()) {
                                // containsAll relies on the municipality entities' equals.
                                // Selecting every municipality of the province gives the
                                // whole-province wording. Selecting, say, 2 of them gives the
                                // other format, filled with their toString values joined by ", "
                                // and the province name.
                                if (municipalitiesACoruna.containsAll(allMunicipalitiesACoruna)) {
                                    add(
                                        String.format(
                                            getString(R.string.event_filter_place_whole_province_of),
                                            provinceACoruna.name
                                        )
                                    )
                                } else {
                                    add(
                                        String.format(
                                            getString(R.string.event_filter_place_municipalities_in_province),
                                            municipalitiesACoruna.joinToString(", "),
                                            provinceACoruna.name
                                        )
                                    )
                                }
                            }

                            // Same whole-province or listed-municipalities choice as for A Coruña,
                            // for Lugo.
                            val municipalitiesLugo = municipalities.filter {
                                it.provinceId == provinceLugo.id
                            }

                            if (municipalitiesLugo.isNotEmpty()) {
                                if (municipalitiesLugo.containsAll(allMunicipalitiesLugo)) {
                                    add(
                                        String.format(
                                            getString(R.string.event_filter_place_whole_province_of),
                                            provinceLugo.name
                                        )
                                    )
                                } else {
                                    add(
                                        String.format(
                                            getString(R.string.event_filter_place_municipalities_in_province),
                                            municipalitiesLugo.joinToString(", "),
                                            provinceLugo.name
                                        )
                                    )
                                }
                            }

                            // Same choice for Ourense.
                            val municipalitiesOurense = municipalities.filter {
                                it.provinceId == provinceOurense.id
                            }

                            if (municipalitiesOurense.isNotEmpty()) {
                                if (municipalitiesOurense.containsAll(allMunicipalitiesOurense)) {
                                    add(
                                        String.format(
                                            getString(R.string.event_filter_place_whole_province_of),
                                            provinceOurense.name
                                        )
                                    )
                                } else {
                                    add(
                                        String.format(
                                            getString(R.string.event_filter_place_municipalities_in_province),
                                            municipalitiesOurense.joinToString(", "),
                                            provinceOurense.name
                                        )
                                    )
                                }
                            }

                            // Same choice for Pontevedra.
                            val municipalitiesPontevedra = municipalities.filter {
                                it.provinceId == provincePontevedra.id
                            }

                            if (municipalitiesPontevedra.isNotEmpty()) {
                                if (municipalitiesPontevedra.containsAll(allMunicipalitiesPontevedra)) {
                                    add(
                                        String.format(
                                            getString(R.string.event_filter_place_whole_province_of),
                                            provincePontevedra.name
                                        )
                                    )
                                } else {
                                    add(
                                        String.format(
                                            getString(R.string.event_filter_place_municipalities_in_province),
                                            municipalitiesPontevedra.joinToString(", "),
                                            provincePontevedra.name
                                        )
                                    )
                                }
                            }
                        }.joinToString(". ")

                        // For example, all of Lugo plus two Ourense municipalities gives the Lugo
                        // whole-province sentence, then ". ", then the Ourense sentence listing
                        // the two names.
                        requireView().findViewById<AppCompatTextView>(R.id.textViewFilterPlace).text = places
                    }
                }
            }

            // With an empty filter, the "none" label appears and the clear icon hides. The panel
            // frame stays open only if the user already has a button selected, so browsing an
            // empty panel does not collapse it.
            if (filter.isEmpty()) {
                requireView().findViewById<AppCompatTextView>(R.id.textViewFilterNone).visibility = View.VISIBLE
                requireView().findViewById<AppCompatImageView>(R.id.imageViewFilterClear).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.frameLayoutEventFilter).visibility =
                    if (fragmentButtonDate.isSelected() || fragmentButtonPlace.isSelected() || fragmentButtonTypology.isSelected() ||
                        fragmentButtonAudience.isSelected() || fragmentButtonEntrance.isSelected()
                    ) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.textViewFilterNone).visibility = View.GONE
                // The clear-all icon appears only on an editable screen with a non-empty filter.
                requireView().findViewById<AppCompatImageView>(R.id.imageViewFilterClear).visibility = if (isEditable()) View.VISIBLE else View.GONE
                requireView().findViewById<FrameLayout>(R.id.frameLayoutEventFilter).visibility = View.VISIBLE

                // If any button is already selected, the user's current panel is left alone. Only
                // when none is selected is a panel opened automatically.
                if (fragmentButtonDate.isSelected() || fragmentButtonPlace.isSelected() || fragmentButtonTypology.isSelected() ||
                    fragmentButtonAudience.isSelected() || fragmentButtonEntrance.isSelected()
                ) {
                } else {
                    // Opens the panel of the first checked button, in the order date, place,
                    // typology, audience, entrance. If none is checked, for example a filter
                    // holding only text, the frame is hidden.
                    when {
                        fragmentButtonDate.isChecked() && fragmentButtonDate.isSelected().not() -> {
                            fragmentButtonDate.setSelected(true)
                            showFragment(fragmentEventFilterDate)
                        }

                        fragmentButtonPlace.isChecked() && fragmentButtonPlace.isSelected().not() -> {
                            fragmentButtonPlace.setSelected(true)
                            showFragment(fragmentEventFilterPlace)
                        }

                        fragmentButtonTypology.isChecked() && fragmentButtonTypology.isSelected().not() -> {
                            fragmentButtonTypology.setSelected(true)
                            showFragment(fragmentEventFilterTypology)
                        }

                        fragmentButtonAudience.isChecked() && fragmentButtonAudience.isSelected().not() -> {
                            fragmentButtonAudience.setSelected(true)
                            showFragment(fragmentEventFilterAudience)
                        }

                        fragmentButtonEntrance.isChecked() && fragmentButtonEntrance.isSelected().not() -> {
                            fragmentButtonEntrance.setSelected(true)
                            showFragment(fragmentEventFilterEntrance)
                        }

                        else -> requireView().findViewById<FrameLayout>(R.id.frameLayoutEventFilter).visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * The order of steps matters: children are added synchronously before any getter that needs
     * them runs, the listeners are wired next, and the initial filter is posted last so the
     * observer finds every panel in place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Reports this screen to the metrics helper each time the view is created.
        sendMetricsCurrentScreen(ScreenEventFilter)

        fragmentToolbar?.setTitle(getTitle())

        // The back arrow delegates to ActivityMain's onBackPressed. If the activity is some other
        // type, the click does nothing.
        if (getShowToolbarLeftButton()) {
            fragmentToolbar?.setLeftButtonImageAsArrowLeft()
            fragmentToolbar?.setLeftButtonOnClickListener {
                (activity as? ActivityMain)?.onBackPressed()
            }
        } else {
            fragmentToolbar?.hideLeftButton()
        }

        // Applies the width bound only for positive values and invalidates the layout so the new
        // maximum takes effect.
        if (getMaxWidth() > 0) {
            requireView().findViewById<LinearLayoutBounded>(R.id.linearLayoutBounded).setMaxWidth(getMaxWidth())
            requireView().findViewById<LinearLayoutBounded>(R.id.linearLayoutBounded).invalidate()
        }

        // Children are added only on first creation. After recreation the FragmentManager restores
        // them, and adding again would create duplicates under the same tags.
        if (savedInstanceState == null) {
            // Starts with the panel frame collapsed until a button is selected or the observer
            // opens a checked panel.
            requireView().findViewById<FrameLayout>(R.id.frameLayoutEventFilter).visibility = View.GONE

            childFragmentManager.beginTransaction().also { fragmentTransaction ->
                if (getShowDateFilter().not()) {
                    // Hides the date button fragment declared in the layout; its panel is still
                    // added below, and clicks on it are blocked in
                    // fragmentEventFilterButtonOnClick.
                    fragmentTransaction.hide(fragmentButtonDate)
                }

                // All five panels share the frame container, and showFragment later shows one and
                // hides the rest. commitNow is needed because fragmentEventFilterPlace is read
                // further down in this method.
                fragmentTransaction.add(
                    requireView().findViewById<FrameLayout>(R.id.frameLayoutEventFilter).id,
                    FragmentEventFilterDate(),
                    "FragmentEventFilterDate"
                ).add(
                    requireView().findViewById<FrameLayout>(R.id.frameLayoutEventFilter).id,
                    FragmentEventFilterPlace(),
                    "FragmentEventFilterPlace"
                ).add(
                    requireView().findViewById<FrameLayout>(R.id.frameLayoutEventFilter).id,
                    FragmentEventFilterTypology(),
                    "FragmentEventFilterTypology"
                ).add(
                    requireView().findViewById<FrameLayout>(R.id.frameLayoutEventFilter).id,
                    FragmentEventFilterAudience(),
                    "FragmentEventFilterAudience"
                ).add(
                    requireView().findViewById<FrameLayout>(R.id.frameLayoutEventFilter).id,
                    FragmentEventFilterEntrance(),
                    "FragmentEventFilterEntrance"
                ).commitNow()
            }
        }

        // The separator follows the date-filter flag on every creation, unlike the button hide,
        // which happens only on first creation.
        requireView().findViewById<View>(R.id.viewSeparatorButtonDate).visibility =
            if (getShowDateFilter()) View.VISIBLE else View.GONE

        requireView().findViewById<AppCompatEditText>(R.id.editTextFilterText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // An empty field becomes a null text, which the observer treats as no text and
                // hides the text row. The !! requires the LiveData to already hold a filter.
                viewModel.getFilter().postValue(
                    viewModel.getFilter().value!!.setText(
                        editable?.toString().takeIf { editable.isNullOrEmpty().not() }
                    )
                )
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Any editor action only hides the keyboard; returning true consumes the action.
        requireView().findViewById<AppCompatEditText>(R.id.editTextFilterText).setOnEditorActionListener { _, _, _ ->
            hideKeyboard()
            true
        }

        // Clears the field, which already posts a null text through the watcher, and also posts
        // null text directly.
        requireView().findViewById<AppCompatTextView>(R.id.textViewFilterTextDelete).setOnClickListener {
            requireView().findViewById<AppCompatEditText>(R.id.editTextFilterText).setText("")
            viewModel.getFilter().postValue(viewModel.getFilter().value!!.setText(null))
        }

        // Each delete control resets just its own part of the current filter. The observer then
        // hides the row and, where there is a panel, clears it and unchecks its button.
        requireView().findViewById<AppCompatTextView>(R.id.textViewFilterOnlineOnlyDelete).setOnClickListener {
            viewModel.getFilter().postValue(viewModel.getFilter().value!!.setOnlineOnly(false))
        }

        // Removing the place also removes the around-me and municipality choices shown in the
        // place row, since both are read from the place.
        requireView().findViewById<AppCompatTextView>(R.id.textViewFilterPlaceDelete).setOnClickListener {
            viewModel.getFilter().postValue(viewModel.getFilter().value!!.setPlace(null))
        }

        requireView().findViewById<AppCompatTextView>(R.id.textViewFilterDateDelete).setOnClickListener {
            viewModel.getFilter().postValue(viewModel.getFilter().value!!.setDate(null))
        }

        requireView().findViewById<AppCompatTextView>(R.id.textViewFilterTypologiesDelete).setOnClickListener {
            viewModel.getFilter().postValue(viewModel.getFilter().value!!.setTypologies(listOf()))
        }

        requireView().findViewById<AppCompatTextView>(R.id.textViewFilterAudiencesDelete).setOnClickListener {
            viewModel.getFilter().postValue(viewModel.getFilter().value!!.setAudiences(listOf()))
        }

        requireView().findViewById<AppCompatTextView>(R.id.textViewFilterEntrancesDelete).setOnClickListener {
            viewModel.getFilter().postValue(viewModel.getFilter().value!!.setEntrances(listOf()))
        }

        requireView().findViewById<AppCompatTextView>(R.id.textViewFilterRelatedEntityDelete).setOnClickListener {
            viewModel.getFilter().postValue(viewModel.getFilter().value!!.setRelatedEntity(null, null))
        }

        // Works only because the panels were committed synchronously above, or restored before
        // this point on recreation.
        fragmentEventFilterPlace.setShowPlaceAroundMe(getShowPlaceAroundMe())

        // Clears the text field and replaces the whole filter with a new empty one, which also
        // drops the related entity and online-only flags.
        requireView().findViewById<AppCompatImageView>(R.id.imageViewFilterClear).setOnClickListener {
            requireView().findViewById<AppCompatEditText>(R.id.editTextFilterText).setText("")
            viewModel.getFilter().postValue(EntityLocalEventFilter())
        }

        requireView().findViewById<AppCompatButton>(R.id.buttonFilter).text = getString(getDoneButtonTitle())
        // Hands over the current filter and this fragment's tag. If listenerFragment does not
        // implement Listener, the click only hides the keyboard.
        requireView().findViewById<AppCompatButton>(R.id.buttonFilter).setOnClickListener {
            hideKeyboard()
            (listenerFragment as? Listener)?.onFilter(
                filter = viewModel.getFilter().value!!,
                fragmentTag = tag
            )
        }

        // Seeds the LiveData from the arguments. postValue delivers later on the main thread,
        // which triggers the first full observer render.
        viewModel.getFilter().postValue(filter)
    }

    /**
     * Runs after onViewCreated, so the read-only setup here comes after the listeners have been
     * wired. On a non-editable screen it blocks touches on the text field and panel frame and
     * hides every delete control and the clear icon.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        if (isEditable().not()) {
            requireView().findViewById<AppCompatEditText>(R.id.editTextFilterText).setNotTouchable()
            // Blocks touches on the frame that hosts all five panels, so their contents can be
            // seen but not changed.
            setNotTouchable(requireView().findViewById<FrameLayout>(R.id.frameLayoutEventFilter).id)

            requireView().findViewById<AppCompatImageView>(R.id.imageViewFilterClear).visibility = View.GONE

            requireView().findViewById<AppCompatTextView>(R.id.textViewFilterTextDelete).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.textViewFilterDateDelete).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.textViewFilterPlaceDelete).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.textViewFilterTypologiesDelete).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.textViewFilterAudiencesDelete).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.textViewFilterEntrancesDelete).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.textViewFilterRelatedEntityDelete).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.textViewFilterOnlineOnlyDelete).visibility = View.GONE
        }
    }

    /**
     * Makes the clicked button the only selected one and shows the matching panel. The button is
     * identified by its label's string resource id, and an id matching no branch does nothing.
     */
    override fun fragmentEventFilterButtonOnClick(
        buttonTextAsResourceId: Int
    ) {
        when (buttonTextAsResourceId) {
            R.string.event_finder_filter_button_audience -> {
                fragmentButtonDate.setSelected(false)
                fragmentButtonPlace.setSelected(false)
                fragmentButtonTypology.setSelected(false)
                fragmentButtonAudience.setSelected(true)
                fragmentButtonEntrance.setSelected(false)

                showFragment("FragmentEventFilterAudience")
            }
            R.string.event_finder_filter_button_date -> {
                // A date click is ignored entirely when the date filter is disabled, so neither
                // the selection nor the panel changes.
                if (getShowDateFilter()) {
                    fragmentButtonDate.setSelected(true)
                    fragmentButtonPlace.setSelected(false)
                    fragmentButtonTypology.setSelected(false)
                    fragmentButtonAudience.setSelected(false)
                    fragmentButtonEntrance.setSelected(false)

                    showFragment("FragmentEventFilterDate")
                }
            }
            R.string.event_finder_filter_button_entrance -> {
                fragmentButtonDate.setSelected(false)
                fragmentButtonPlace.setSelected(false)
                fragmentButtonTypology.setSelected(false)
                fragmentButtonAudience.setSelected(false)
                fragmentButtonEntrance.setSelected(true)

                showFragment("FragmentEventFilterEntrance")
            }
            R.string.event_finder_filter_button_place -> {
                fragmentButtonDate.setSelected(false)
                fragmentButtonPlace.setSelected(true)
                fragmentButtonTypology.setSelected(false)
                fragmentButtonAudience.setSelected(false)
                fragmentButtonEntrance.setSelected(false)

                showFragment("FragmentEventFilterPlace")
            }
            R.string.event_finder_filter_button_typology -> {
                fragmentButtonDate.setSelected(false)
                fragmentButtonPlace.setSelected(false)
                fragmentButtonTypology.setSelected(true)
                fragmentButtonAudience.setSelected(false)
                fragmentButtonEntrance.setSelected(false)

                showFragment("FragmentEventFilterTypology")
            }
        }
    }

    /**
     * Opens the frame and, among children whose id equals the frame's id (the five panels, not the
     * buttons), shows the one with the given tag and hides the others. The transaction is
     * committed asynchronously.
     */
    private fun showFragment(
        tag: String
    ) {
        requireView().findViewById<FrameLayout>(R.id.frameLayoutEventFilter).visibility = View.VISIBLE

        childFragmentManager.beginTransaction().also { fragmentTransaction ->
            childFragmentManager.fragments.forEach { fragment ->
                if (fragment.id == requireView().findViewById<FrameLayout>(R.id.frameLayoutEventFilter).id) {
                    if (fragment.tag == tag) {
                        fragmentTransaction.show(fragment)
                    } else {
                        fragmentTransaction.hide(fragment)
                    }
                }
            }
        }.commit()
    }

    /**
     * A fragment without a tag maps to "", which matches no panel, so every panel is hidden while
     * the frame stays visible.
     */
    private fun showFragment(
        fragment: Fragment
    ) {
        showFragment(
            fragment.tag ?: ""
        )
    }

    /**
     * Each panel callback writes its value into the current filter and posts the result; the
     * observer then redraws the rows and syncs the buttons.
     */
    override fun onDateSelected(
        date: EntityLocalEventFilterDate
    ) {
        viewModel.getFilter().postValue(viewModel.getFilter().value!!.setDate(date))
    }

    /**
     * The selected list replaces the previous typologies as a whole; an empty list unchecks the
     * button on the next render.
     */
    override fun onTypologiesSelectedChanged(
        selectedTypologies: List<EntityLocalTypology>
    ) {
        viewModel.getFilter().postValue(viewModel.getFilter().value!!.setTypologies(selectedTypologies))
    }

    override fun onAudiencesSelectedChanged(
        selectedAudiences: List<EntityLocalAudience>
    ) {
        viewModel.getFilter().postValue(viewModel.getFilter().value!!.setAudiences(selectedAudiences))
    }

    override fun onEntrancesSelectedChanged(
        selectedEntrances: List<EntityLocalEntrance>
    ) {
        viewModel.getFilter().postValue(viewModel.getFilter().value!!.setEntrances(selectedEntrances))
    }

    /**
     * Hides the keyboard before the base class stops, while the view is still attached.
     */
    override fun onStop() {
        hideKeyboard()

        super.onStop()
    }
    /**
     * Receives the whole place value, around-me or province with municipalities, and replaces the
     * previous place.
     */
    override fun onPlace(
        place: EntityLocalEventFilterPlace
    ) {
        viewModel.getFilter().postValue(viewModel.getFilter().value!!.setPlace(place))
    }

    /**
     * Only the flag changes here; the place button's checked state is recomputed by the observer
     * from this flag and the place.
     */
    override fun onOnlineOnlyChanged(
        onlineOnly: Boolean
    ) {
        viewModel.getFilter().postValue(viewModel.getFilter().value!!.setOnlineOnly(onlineOnly))
    }

}
