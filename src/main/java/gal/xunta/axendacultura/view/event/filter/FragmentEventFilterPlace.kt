/*
 * Lets the user choose the place filter for events: online only, around the device's location with
 * a radius in kilometres, or chosen municipalities of the four provinces. The chosen place is held
 * in the view model's place LiveData. Click handlers, the radius watcher and the dialog callback
 * post new values to it, and the place observer redraws the radio buttons, the visible section and
 * each province's tri-state icon from it. Changes the user makes are also reported to the parent
 * fragment when the parent implements Listener. The location comes from the view model's
 * getLocation, whose success and failure events are observed here; on failure the code may request
 * permission and then retry.
 */
package gal.xunta.axendacultura.view.event.filter

import android.Manifest
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.EntityLocalMunicipality
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterPlace
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterPlaceAroundMe
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilterPlaceProvinceAndMunicipalities
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalMunicipality
import gal.xunta.axendacultura.model.repository.local.RepositoryLocalProvince
import gal.xunta.axendacultura.view.common.FragmentAlert
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.view.common.extension.isPermissionGranted
import gal.xunta.axendacultura.viewmodel.common.ExceptionLocationDisabled
import gal.xunta.axendacultura.viewmodel.common.ExceptionNoLocationPermissionGranted
import gal.xunta.axendacultura.viewmodel.event.filter.ViewModelFragmentEventFilterPlace

/**
 * Hosts the place filter, and receives municipality selections back from
 * FragmentDialogMunicipalities through onMunicipalitiesSelectedChanged.
 */
class FragmentEventFilterPlace: FragmentSuper<ViewModelFragmentEventFilterPlace>(
        ViewModelFragmentEventFilterPlace::class,
        R.layout.fragment_event_filter_place
), FragmentDialogMunicipalities.Listener {


    //region Interfaces

    interface Listener {
        /**
         * Receives the online-only checkbox state after each user click on the checkbox or its
         * row; setOnlineOnly does not call it.
         */
        fun onOnlineOnlyChanged(onlineOnly: Boolean)
        /**
         * Receives each place the user produces here; places set through setPlace or cleared
         * through clear are not reported, and a null place is never reported.
         */
        fun onPlace(place: EntityLocalEventFilterPlace)
    }

    //endregion


    //region Constants

    private val requestCodeLocationPermission = 10

    //endregion


    //region Configuration

    fun setShowPlaceAroundMe(showPlaceAroundMe: Boolean): FragmentEventFilterPlace {
        // Arguments are created on demand so the flag can be stored before the fragment has a
        // view; kept in arguments, it is still there when the fragment is recreated.
        if(this.arguments == null) this.arguments = Bundle()

        this.requireArguments().putBoolean(
                "showPlaceAroundMe",
                showPlaceAroundMe
        )

        // Touches the layout only when the view already exists; otherwise onViewCreated reads the
        // flag through showPlaceAroundMe and applies it.
        if(view?.findViewById<LinearLayout>(R.id.linearLayoutAroundMe) != null) {
            requireView().findViewById<LinearLayout>(R.id.linearLayoutAroundMe).visibility =
                    if(showPlaceAroundMe) {

                        View.VISIBLE

                    } else {

                        View.GONE

                    }
        }

        // Returns this so the call can be chained while building the fragment.
        return this
    }

    /**
     * Defaults to true both when no arguments were set and when the key is missing, so the
     * around-me option shows unless it was turned off.
     */
    val showPlaceAroundMe get(): Boolean {
        return arguments
                ?.getBoolean(
                        "showPlaceAroundMe",
                        true
                )
                ?: true
    }

    //endregion


    //region Abstract

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Online
        requireView().findViewById<LinearLayout>(R.id.linearLayoutOnlineOnly).setOnClickListener {

            // The row and the checkbox both need handlers. A click on the row does not toggle the
            // checkbox, so it is flipped here before the new state is reported.
            val checkbox = requireView().findViewById<AppCompatCheckBox>(R.id.checkboxOnlineOnly)

            checkbox.isChecked = !checkbox.isChecked

            this.notifyOnlineOnlyCheckboxChange()

        }

        requireView().findViewById<AppCompatCheckBox>(R.id.checkboxOnlineOnly).setOnClickListener {

            // A direct click has already toggled the checkbox, so only the new state is reported.
            this.notifyOnlineOnlyCheckboxChange()

        }

        // Around me
        if(this.showPlaceAroundMe) {

            // Starts a location fetch only when nothing is selected or municipalities are
            // selected; when around me is already active, a click keeps the current location and
            // radius. The result arrives through getLocationSuccess or getLocationFailure in
            // observeViewModel, which dismiss this progress dialog.
            val listenerAroundMe = fun (view: View) {

                if(
                        viewModel.place.value == null
                        ||
                        viewModel.place.value is EntityLocalEventFilterPlaceProvinceAndMunicipalities
                ) {

                    this.showProgressDialog(R.string.event_filter_place_around_me_getting_location)

                    this.viewModel.getLocation()

                }

            }

            requireView().findViewById<LinearLayout>(R.id.linearLayoutAroundMe)
                    .setOnClickListener {
                        listenerAroundMe(it)
                    }

            requireView().findViewById<AppCompatRadioButton>(R.id.radioButtonAroundMe)
                    .setOnClickListener {
                        listenerAroundMe(it)
                    }

            requireView().findViewById<LinearLayout>(R.id.linearLayoutAroundMe).visibility =
                    View.VISIBLE

        } else {

            // Hidden rows get no click handlers here, so around me cannot be chosen from this
            // fragment in that case.
            requireView().findViewById<LinearLayout>(R.id.linearLayoutAroundMe).visibility =
                    View.GONE

        }

        // The watcher is attached whatever showPlaceAroundMe says; it acts only while the current
        // place is the around-me kind.
        val editTextAroundMeRadius = requireView().findViewById<AppCompatEditText>(
                R.id.editTextAroundMeRadiusInKilometers
        )

        editTextAroundMeRadius.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
                // Vacío
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // Vacío
            }

            override fun afterTextChanged(s: Editable?) {
                if(viewModel.place.value is EntityLocalEventFilterPlaceAroundMe) {
                    // Blank or unparsable text gives a radius of 0.0, for example while the field
                    // is being cleared; "12.5" gives 12.5.
                    val doubleValue = s?.toString()?.toDoubleOrNull() ?: 0.toDouble()

                    val place = (viewModel.place.value as? EntityLocalEventFilterPlaceAroundMe)
                            ?.setRadiusInKilometers(doubleValue)

                    viewModel
                            .place
                            .postValue(place)

                    // The parent is told only about a non-null place. Text written by the place
                    // observer also lands here, so the radius shown and the radius reported stay
                    // equal.
                    if(place != null) {
                        (parentFragment as? FragmentEventFilterPlace.Listener)
                                ?.onPlace(place = place)
                    }
                }
            }
        })

        // Municipality
        val listenerProvinceAndMunicipalities = fun (view: View) {

            // Each click starts a fresh selection with no province and no municipalities, even
            // when this mode was already active, so earlier choices are dropped.
            val place = EntityLocalEventFilterPlaceProvinceAndMunicipalities(null, emptyList())

            viewModel.place.postValue(place)

            (parentFragment as? FragmentEventFilterPlace.Listener)
                    ?.onPlace(place = place)

        }

        requireView().findViewById<LinearLayout>(R.id.linearLayoutProvinceAndMunicipalities)
                .setOnClickListener {
                    listenerProvinceAndMunicipalities(it)
                }

        requireView().findViewById<AppCompatRadioButton>(R.id.radioButtonProvinceAndMunicipalities)
                .setOnClickListener {
                    listenerProvinceAndMunicipalities(it)
                }

        // Province: A Coruña
        requireView().findViewById<LinearLayout>(R.id.linearLayoutProvinceACoruna).setOnClickListener {

            // Each province row opens the municipality dialog seeded with the current selection
            // and with this fragment as its listener, so the choice comes back through
            // onMunicipalitiesSelectedChanged.
            navigationManager.open(
                    FragmentDialogMunicipalities()
                            .setProvince(RepositoryLocalProvince.aCoruna)
                            .setSelectedMunicipalities(this.selectedMunicipalities)
                            .setListenerFragment(this),
                    "FragmentDialogMunicipalities"
            )

        }

        // Province: Lugo
        requireView().findViewById<LinearLayout>(R.id.linearLayoutProvinceLugo).setOnClickListener {

            // Same flow as the A Coruña row, for Lugo.
            navigationManager.open(
                    FragmentDialogMunicipalities()
                            .setProvince(RepositoryLocalProvince.lugo)
                            .setSelectedMunicipalities(this.selectedMunicipalities)
                            .setListenerFragment(this),
                    "FragmentDialogMunicipalities"
            )

        }

        // Province: Ourense
        requireView().findViewById<LinearLayout>(R.id.linearLayoutProvinceOurense).setOnClickListener {

            // Same flow as the A Coruña row, for Ourense.
            navigationManager.open(
                    FragmentDialogMunicipalities()
                            .setProvince(RepositoryLocalProvince.ourense)
                            .setSelectedMunicipalities(this.selectedMunicipalities)
                            .setListenerFragment(this),
                    "FragmentDialogMunicipalities"
            )

        }

        // Province: Pontevedra
        requireView().findViewById<LinearLayout>(R.id.linearLayoutProvincePontevedra).setOnClickListener {

            // Same flow as the A Coruña row, for Pontevedra.
            navigationManager.open(
                    FragmentDialogMunicipalities()
                            .setProvince(RepositoryLocalProvince.pontevedra)
                            .setSelectedMunicipalities(this.selectedMunicipalities)
                            .setListenerFragment(this),
                    "FragmentDialogMunicipalities"
            )

        }

    }

    /**
     * Wires the location events and the place LiveData to the view. The place section's radios,
     * sections and icons are drawn only from place here; the click handlers just post values.
     */
    override fun observeViewModel() {

        observe(this.viewModel.getLocationSuccess) { event ->

            this.dismissProgressDialog()

            // The success event must carry a non-null value. Both !! throw otherwise. The new
            // place starts with the fragment's default radius, and the field is emptied so that
            // it shows that radius.
            requireView().findViewById<AppCompatEditText>(R.id.editTextAroundMeRadiusInKilometers).text = null
            val entityLocalEventFilterPlace = EntityLocalEventFilterPlaceAroundMe(
                    EntityLocalEventFilterPlaceAroundMe.Location(
                            event!!.value!!
                    )
            )

            // Because the field was emptied, the place observer fills it with this place's radius.
            // That setText runs the watcher, which posts the same radius again and reports it to
            // the parent a second time.
            this.viewModel.place.postValue(entityLocalEventFilterPlace)

            (parentFragment as? FragmentEventFilterPlace.Listener)
                    ?.onPlace(place = entityLocalEventFilterPlace)

        }

        observe(this.viewModel.getLocationFailure) { event ->

            this.dismissProgressDialog()

            // A missing event or value falls to the else branch and is treated as a generic
            // location error.
            when(event?.value) {
                is ExceptionNoLocationPermissionGranted -> {

                    // The answer arrives in onRequestPermissionsResult with this request code,
                    // which retries getLocation when either permission is granted. The place is
                    // not cleared here, so the radios keep their state until then.
                    requestPermissions(
                            arrayOf(
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION
                            ),
                            this.requestCodeLocationPermission
                    )

                }

                is ExceptionLocationDisabled -> {

                    // Clearing the place makes the place observer uncheck both radios and hide
                    // both detail sections, since no location is available.
                    this.viewModel.place.postValue(null)

                    navigationManager.open(
                            FragmentAlert()
                                    .message(getString(
                                            R.string.event_filter_place_around_me_getting_location_error_location_disabled
                                    ))
                                    .positiveButton(getString(R.string.generic_accept)),
                            "FragmentAlertLocationDisabled"
                    )

                }

                else -> {

                    // Any other failure is handled like a disabled location, with the same reset
                    // but a more general message.
                    this.viewModel.place.postValue(null)

                    navigationManager.open(
                            FragmentAlert()
                                    .message(getString(
                                            R.string.event_filter_place_around_me_getting_location_error
                                    ))
                                    .positiveButton(getString(R.string.generic_accept)),
                            "FragmentAlertNoLocation"
                    )

                }

            }

        }

        // The full municipality list of each province is read once per call. Every later place
        // update reuses it as the reference for the all-selected check.
        val municipalitiesFromACoruna = RepositoryLocalProvince.aCoruna
                .let {
                    RepositoryLocalMunicipality.getByProvince(province = it)
                }

        val municipalitiesFromLugo = RepositoryLocalProvince.lugo
                .let {
                    RepositoryLocalMunicipality.getByProvince(province = it)
                }

        val municipalitiesFromOurense = RepositoryLocalProvince.ourense
                .let {
                    RepositoryLocalMunicipality.getByProvince(province = it)
                }

        val municipalitiesFromPontevedra = RepositoryLocalProvince.pontevedra
                .let {
                    RepositoryLocalMunicipality.getByProvince(province = it)
                }

        // Redraws the whole section from each place: the radio pair, which of the two detail
        // sections is visible, and the four province icons.
        observe(this.viewModel.place) { place ->

            if(place != null) {

                // Around me
                if (place is EntityLocalEventFilterPlaceAroundMe) {

                    requireView().findViewById<AppCompatRadioButton>(R.id.radioButtonAroundMe).isChecked =
                            true

                    requireView().findViewById<LinearLayout>(R.id.linearLayoutAroundMeRadiusInKilometers).visibility =
                            View.VISIBLE

                    requireView().findViewById<AppCompatRadioButton>(R.id.radioButtonProvinceAndMunicipalities).isChecked =
                            false

                    requireView().findViewById<LinearLayout>(R.id.linearLayoutProvinceAndMunicipalitiesList).visibility =
                            View.GONE

                    val editText = requireView().findViewById<AppCompatEditText>(R.id.editTextAroundMeRadiusInKilometers)

                    // Only a blank field is filled, so text the user typed is not overwritten when
                    // the watcher posts the place again. For example, after a new location the
                    // field is empty and gets the place's radius; later posts find text and leave
                    // it alone.
                    if(editText.text.toString().isBlank()) {

                        editText.setText(place.radiusInKilometers.toString())

                    }

                }

                // Province and municipality
                else if (place is EntityLocalEventFilterPlaceProvinceAndMunicipalities) {
                    requireView()
                            .findViewById<AppCompatRadioButton>(R.id.radioButtonAroundMe)
                            .isChecked = false

                    requireView()
                            .findViewById<LinearLayout>(R.id.linearLayoutAroundMeRadiusInKilometers)
                            .visibility = View.GONE

                    requireView()
                            .findViewById<AppCompatRadioButton>(R.id.radioButtonProvinceAndMunicipalities)
                            .isChecked = true

                    requireView()
                            .findViewById<LinearLayout>(R.id.linearLayoutProvinceAndMunicipalitiesList)
                            .visibility = View.VISIBLE

                    // For each province, the selection is split by provinceId and drawn as a
                    // tri-state icon. None selected gives the blank box, every municipality of the
                    // province gives the marked box, and anything in between gives the minus box.
                    // For example, one A Coruña municipality gives minus for A Coruña and blank
                    // for the other three.
                    val selectedFromACoruna = place.municipalities
                            .filter {
                                (
                                        it.provinceId
                                                ==
                                                RepositoryLocalProvince.aCoruna.id
                                )
                            }

                    requireView()
                            .findViewById<AppCompatImageView>(R.id.imageViewACoruna)
                            .setImageResource(
                                    if(selectedFromACoruna.isEmpty()) {
                                        R.drawable.checkbox_blank_outline
                                    } else {
                                        // containsAll checks the province's full list against the
                                        // selection, so the icon shows the marked box only when no
                                        // municipality of the province is missing.
                                        if(selectedFromACoruna.containsAll(municipalitiesFromACoruna)) {
                                            R.drawable.checkbox_marked
                                        } else {
                                            R.drawable.minus_box
                                        }
                                    }
                            )

                    val selectedFromLugo = place.municipalities
                            .filter {
                                (
                                        it.provinceId
                                                ==
                                                RepositoryLocalProvince.lugo.id
                                )
                            }

                    requireView()
                            .findViewById<AppCompatImageView>(R.id.imageViewLugo)
                            .setImageResource(
                                    if(selectedFromLugo.isEmpty()) {
                                        R.drawable.checkbox_blank_outline
                                    } else {
                                        if(selectedFromLugo.containsAll(municipalitiesFromLugo)) {
                                            R.drawable.checkbox_marked
                                        } else {
                                            R.drawable.minus_box
                                        }
                                    }
                            )

                    val selectedFromOurense = place.municipalities
                            .filter {
                                (
                                        it.provinceId
                                                ==
                                                RepositoryLocalProvince.ourense.id
                                )
                            }

                    requireView()
                            .findViewById<AppCompatImageView>(R.id.imageViewOurense)
                            .setImageResource(
                                    if(selectedFromOurense.isEmpty()) {
                                        R.drawable.checkbox_blank_outline
                                    } else {
                                        if(selectedFromOurense.containsAll(municipalitiesFromOurense)) {
                                            R.drawable.checkbox_marked
                                        } else {
                                            R.drawable.minus_box
                                        }
                                    }
                            )

                    val selectedFromPontevedra = place.municipalities
                            .filter {
                                (
                                        it.provinceId
                                                ==
                                                RepositoryLocalProvince.pontevedra.id
                                )
                            }

                    requireView()
                            .findViewById<AppCompatImageView>(R.id.imageViewPontevedra)
                            .setImageResource(
                                    if(selectedFromPontevedra.isEmpty()) {
                                        R.drawable.checkbox_blank_outline
                                    } else {
                                        if(selectedFromPontevedra.containsAll(municipalitiesFromPontevedra)) {
                                            R.drawable.checkbox_marked
                                        } else {
                                            R.drawable.minus_box
                                        }
                                    }
                            )

                }

            } else {

                // A null place, from clear or a location error, leaves no option chosen and both
                // detail sections hidden.
                requireView()
                        .findViewById<AppCompatRadioButton>(R.id.radioButtonAroundMe)
                        .isChecked = false

                requireView()
                        .findViewById<LinearLayout>(R.id.linearLayoutAroundMeRadiusInKilometers)
                        .visibility = View.GONE

                requireView()
                        .findViewById<AppCompatRadioButton>(R.id.radioButtonProvinceAndMunicipalities)
                        .isChecked = false

                requireView()
                        .findViewById<LinearLayout>(R.id.linearLayoutProvinceAndMunicipalitiesList)
                        .visibility = View.GONE

            }

        }

    }

    //endregion


    //region Listeners

    private fun notifyOnlineOnlyCheckboxChange() {

        (parentFragment as? FragmentEventFilterPlace.Listener)
                ?.onOnlineOnlyChanged(
                        onlineOnly = requireView()
                                .findViewById<AppCompatCheckBox>(R.id.checkboxOnlineOnly)
                                .isChecked
                )

    }

    //endregion


    //region Utils

    private val selectedMunicipalities get() : List<EntityLocalMunicipality> {
        // The cast expects the current place to be the province-and-municipalities kind; the
        // province row handlers read it when opening the dialog.
        return (viewModel.place.value as EntityLocalEventFilterPlaceProvinceAndMunicipalities).municipalities
    }

    //endregion


    //region Permissions

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {

        // Other request codes go straight to super.
        if(requestCode == this.requestCodeLocationPermission) {

            // Either permission is enough. The grant state is read from the context rather than
            // from grantResults. When both are denied the current place is posted again, so the
            // radios show it; the failure observer has already dismissed the progress dialog.
            if (
                    requireContext().isPermissionGranted(
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                            ||
                    requireContext().isPermissionGranted(
                            Manifest.permission.ACCESS_FINE_LOCATION
                    )
            ) {

                // Retries the fetch that failed for lack of permission, with the same progress
                // dialog as a first attempt.
                this.showProgressDialog(R.string.event_filter_place_around_me_getting_location)

                this.viewModel.getLocation()

            } else {

                // Posting the unchanged value makes the place observer run again with the current
                // place.
                this.viewModel.place.postValue(this.viewModel.place.value)

            }

        }

        // super is called for every request code, after this fragment's own handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

    }

    //endregion


    //region Public

    fun clear() {
        // postValue delivers the value on the main thread later, so the view updates
        // asynchronously; the parent listener is not called.
        viewModel.place.postValue(null)
    }

    fun setPlace(place: EntityLocalEventFilterPlace) {
        // The observer redraws the view from the given place, but the parent is not notified, so a
        // value set from outside is not echoed back to it.
        this.viewModel.place.postValue(place)
    }

    fun setOnlineOnly(onlineOnly: Boolean) {
        // Needs the view to exist. A change made in code does not fire the click listeners, so the
        // parent is not notified.
        requireView().findViewById<AppCompatCheckBox>(R.id.checkboxOnlineOnly).isChecked = onlineOnly
    }

    /**
     * Called by FragmentDialogMunicipalities with the new selection. Only a current
     * province-and-municipalities place is updated: its province is kept and the given list
     * replaces the whole previous list, across all provinces. A null or around-me place is left
     * unchanged and nothing is reported.
     */
    override fun onMunicipalitiesSelectedChanged(municipalities: List<EntityLocalMunicipality>) {

        this.viewModel.place.value
                ?.let {
                    (it as? EntityLocalEventFilterPlaceProvinceAndMunicipalities)
                            ?.also {
                                val place = EntityLocalEventFilterPlaceProvinceAndMunicipalities(
                                        province = it.province,
                                        municipalities = municipalities
                                )

                                viewModel.place.postValue(place)

                                (parentFragment as? FragmentEventFilterPlace.Listener)
                                        ?.onPlace(place = place)
                            }
                }

    }

    //endregion


}
