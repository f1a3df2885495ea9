/*
 * Shows a single event's location on a map inside a dialog. setEvent stores the event in the
 * arguments, and the event getter reads it back, throwing when it is absent. The map lives in a
 * child SupportMapFragment that getFragmentMap finds or adds. initMap requests it asynchronously
 * and onMapReady draws the marker. Tapping outside or the toolbar arrow closes the dialog, and the
 * directions row passes the event's coordinates to launchGoogleMapsDirections.
 */
package gal.xunta.axendacultura.view.event

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.view.common.extension.launchGoogleMapsDirections
import gal.xunta.axendacultura.view.common.metrics.ScreenDialogEventMap
import gal.xunta.axendacultura.view.common.metrics.sendMetricsCurrentScreen
import gal.xunta.axendacultura.viewmodel.common.ViewModelGeneric

/**
 * Dialog with map for event detail
 */
class FragmentDialogEventMap :
    FragmentSuper<ViewModelGeneric>(
        ViewModelGeneric::class,
        R.layout.fragment_dialog_event_map
    ), OnMapReadyCallback {

    // public

    fun setEvent(event: EntityLocalEvent): FragmentDialogEventMap {
        // A bundle is created only when none is set, so values already in the arguments are kept.
        // Holding the event in the arguments lets it survive fragment recreation.
        if (arguments == null) {
            arguments = Bundle()
        }
        requireArguments().putSerializable("event", event)
        return this
    }

    // override

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        sendMetricsCurrentScreen(ScreenDialogEventMap)

        requireView().findViewById<FrameLayout>(R.id.frameLayoutOutside).setOnClickListener {
            navigationManager.close(this@FragmentDialogEventMap)
        }

        fragmentToolbar?.let {
            it.setLeftButtonImageAsArrowLeft()
            it.setLeftButtonOnClickListener {
                navigationManager.close(this@FragmentDialogEventMap)
            }
            it.setTitle(R.string.generic_map)
        }
        // Together with onResume, this requests the map twice on first display. onMapReady clears
        // the map first, so the marker is not duplicated.
        initMap()
        requireView().findViewById<LinearLayout>(R.id.linearLayoutDirections).setOnClickListener {
            event.apply {
                it.launchGoogleMapsDirections(
                    placeLocationLatitude,
                    placeLocationLongitude
                )
            }
        }
    }

    override fun observeViewModel() {
    }

    override fun onResume() {
        super.onResume()
        // reload the map every time the dialog is resumed
        initMap()
    }

    // map

    private fun getFragmentMap(): SupportMapFragment {
        var supportMapFragment =
            childFragmentManager.findFragmentById(R.id.frameLayoutMap) as? SupportMapFragment
        // After recreation the child fragment manager may already hold the map fragment, so a new
        // one is added only when none is found. The commit runs later, and the map callback
        // arrives once the fragment's map is ready.
        if (supportMapFragment == null) {
            supportMapFragment = SupportMapFragment.newInstance()
            childFragmentManager
                .beginTransaction()
                .add(R.id.frameLayoutMap, supportMapFragment)
                .commitAllowingStateLoss()
        }
        return supportMapFragment!!
    }

    private fun initMap() {
        getFragmentMap().getMapAsync(this)
    }

    override fun onMapReady(map: GoogleMap) {
        map.clear()
        map.uiSettings.isMyLocationButtonEnabled = false
        map.uiSettings.setAllGesturesEnabled(true)
        map.uiSettings.isCompassEnabled = true
        map.uiSettings.isMapToolbarEnabled = false
        map.uiSettings.isZoomControlsEnabled = true
        map.uiSettings.isZoomGesturesEnabled = true
        // Both coordinates must be non-null here. A zoom of 16 frames the place at roughly street
        // level.
        val latLng = LatLng(event.placeLocationLatitude!!, event.placeLocationLongitude!!)
        map.addMarker(MarkerOptions().position(latLng).title(event.title))
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16F))
    }

    private val event: EntityLocalEvent
        get() = (arguments?.getSerializable("event") as? EntityLocalEvent)!!
}
