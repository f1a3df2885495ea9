/*
 * Shows a list of events as clustered markers on a Google map in a results tab, and opens an event
 * dialog when a marker or cluster is tapped. The map comes asynchronously from a child
 * SupportMapFragment. onViewCreated wires a ClusterManager and sets the camera, but the map is
 * stored in map only once it has finished loading. Batches passed to onEventsDownloaded are
 * wrapped in OnEventsDownloaded and either drawn at once or held in pendingOnEventsDownloaded
 * until that load callback draws them. A count strip appears when fewer events are shown than
 * exist, and the load-more button hands off to the parent FragmentEventResults.
 */
package gal.xunta.axendacultura.view.event.results

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.ClusterManager.OnClusterClickListener
import com.google.maps.android.clustering.ClusterManager.OnClusterInfoWindowClickListener
import com.google.maps.android.clustering.ClusterManager.OnClusterItemClickListener
import com.google.maps.android.clustering.ClusterManager.OnClusterItemInfoWindowClickListener
import com.google.maps.android.clustering.view.DefaultClusterRenderer

import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.view.common.FragmentSuper
import gal.xunta.axendacultura.view.event.FragmentDialogEvents
import gal.xunta.axendacultura.view.event.ViewHolderFactoryEventTiny
import gal.xunta.axendacultura.viewmodel.common.ViewModelGeneric

class FragmentEventResultsTabMap : FragmentSuper<ViewModelGeneric>(
    ViewModelGeneric::class,
    R.layout.fragment_event_results_tab_map
),
    OnClusterClickListener<FragmentEventResultsTabMap.ClusterElement>,
    OnClusterInfoWindowClickListener<FragmentEventResultsTabMap.ClusterElement>,
    OnClusterItemClickListener<FragmentEventResultsTabMap.ClusterElement>,
    OnClusterItemInfoWindowClickListener<FragmentEventResultsTabMap.ClusterElement> {

    /**
     * Holds one batch of results so it can be drawn later, once the map exists. Because it is an
     * inner class, it reads the fragment's clusterManager and view directly.
     */
    private inner class OnEventsDownloaded(
        val events: List<EntityLocalEvent>,
        val totalNumberOfEvents: Int
    ) {
        /**
         * Redraws from scratch. It clears old markers and cluster items, adds every event while
         * growing the bounds, then calls cluster() to render. It relies on clusterManager being
         * initialised, which holds because map is only set after the ClusterManager is created.
         */
        fun execute(googleMap: GoogleMap) {
            googleMap.clear()
            clusterManager.clearItems()

            val latLngBoundsBuilder = LatLngBounds.Builder()
            events.forEach {
                // Every event must carry both coordinates; a null latitude or longitude throws
                // NullPointerException here and stops the whole redraw.
                val latLng = LatLng(it.placeLocationLatitude!!, it.placeLocationLongitude!!)
                latLngBoundsBuilder.include(latLng)
                clusterManager.addItem(ClusterElement(it))
            }
            clusterManager.cluster()

            // LatLngBounds.Builder.build() throws IllegalStateException when nothing was included,
            // so an empty batch falls back to the fixed starting view instead. Otherwise the
            // camera fits all markers with 75 dp of padding, converted to pixels.
            if (events.isNotEmpty()) {
                googleMap.animateCamera(
                    CameraUpdateFactory.newLatLngBounds(
                        latLngBoundsBuilder.build(), (75).dpToPx()
                    )
                )
            } else {
                googleMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(galiciaCenterLatitude, galiciaCenterLongitude), galiciaCenterZoom
                    )
                )
            }

            // Example: 50 of 120 events shows the strip with the plural text "50 of 120"; 1 of 3
            // picks the singular string. When the batch size reaches or passes the total, the
            // strip is hidden.
            if (events.size < totalNumberOfEvents) {
                requireView().findViewById<LinearLayout>(
                    R.id.linearLayoutEventCount
                ).visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(
                    R.id.textViewShowingNEventsOfN
                ).text = String.format(
                    getString(
                        if (events.size == 1) R.string.generic_showing_n_event_of_n
                        else R.string.generic_showing_n_events_of_n
                    ), events.size, totalNumberOfEvents
                )
            } else {
                requireView().findViewById<LinearLayout>(
                    R.id.linearLayoutEventCount
                ).visibility = View.GONE
            }
        }
    }

    /**
     * Adapts an event to the clustering library. The position is read from the event on each call,
     * so the same non-null coordinate rule applies. Title and snippet both return the event title,
     * or an empty string when it is null.
     */
    class ClusterElement(val event: EntityLocalEvent) : ClusterItem {
        override fun getPosition() = LatLng(
            event.placeLocationLatitude!!, event.placeLocationLongitude!!
        )

        override fun getTitle() = event.title ?: ""

        override fun getSnippet() = event.title ?: ""
    }

    /**
     * Starting camera, used at setup and whenever a batch arrives empty.
     */
    private val galiciaCenterLatitude = 42.708448
    private val galiciaCenterLongitude = -7.829405
    private val galiciaCenterZoom = 7.5f
    /**
     * Stays null until the map has loaded. Once it is non-null, clusterManager is known to exist
     * and batches can be drawn immediately.
     */
    private var map: GoogleMap? = null
    private lateinit var clusterManager: ClusterManager<ClusterElement>
    /**
     * Holds at most one waiting batch.
     */
    private var pendingOnEventsDownloaded: OnEventsDownloaded? = null
    private var viewHolderInfoWindowMarker: ViewHolderFactoryEventTiny.ViewHolder? = null

    override fun observeViewModel() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewHolderInfoWindowMarker = ViewHolderFactoryEventTiny.onViewHolderCreate(requireContext())

        requireView().findViewById<AppCompatButton>(R.id.buttonLoadMoreEvents)
            .setOnClickListener {
                (parentFragment as? FragmentEventResults)?.loadMoreEvents()
            }

        // The ClusterManager becomes the map's camera-idle, marker-click and info-window-click
        // listener. This lets it recluster on zoom and route taps to the four listener methods
        // below.
        getFragmentMap().getMapAsync { googleMap ->
            googleMap.clear()
            clusterManager = ClusterManager(requireContext(), googleMap)
            googleMap.setOnCameraIdleListener(clusterManager)
            googleMap.setOnMarkerClickListener(clusterManager)
            googleMap.setOnInfoWindowClickListener(clusterManager)
            clusterManager.setOnClusterClickListener(this)
            clusterManager.setOnClusterInfoWindowClickListener(this)
            clusterManager.setOnClusterItemClickListener(this)
            clusterManager.setOnClusterItemInfoWindowClickListener(this)
            clusterManager.renderer =
                DefaultClusterRenderer(requireContext(), googleMap, clusterManager)

            googleMap.uiSettings.isMyLocationButtonEnabled = false
            googleMap.uiSettings.setAllGesturesEnabled(true)
            googleMap.uiSettings.isCompassEnabled = true
            googleMap.uiSettings.isMapToolbarEnabled = false
            googleMap.uiSettings.isZoomControlsEnabled = true
            googleMap.uiSettings.isZoomGesturesEnabled = true

            googleMap.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(galiciaCenterLatitude, galiciaCenterLongitude),
                    galiciaCenterZoom
                )
            )

            // Events that arrived before the map finished loading are drawn now
            googleMap.setOnMapLoadedCallback {
                this.map = googleMap
                // The batch is executed and then cleared, so it is drawn only once.
                if (pendingOnEventsDownloaded != null) {
                    pendingOnEventsDownloaded?.execute(googleMap)
                    pendingOnEventsDownloaded = null
                }
            }
        }
    }

    /**
     * Reuses the map fragment already in frameLayoutMap, for example after recreation, rather than
     * adding a second one. Otherwise it creates one and adds it with commitAllowingStateLoss,
     * which does not throw if state has already been saved.
     */
    private fun getFragmentMap(): SupportMapFragment {
        return (childFragmentManager
            .findFragmentById(R.id.frameLayoutMap)
                as? SupportMapFragment
                ?: SupportMapFragment.newInstance().also { fragment: SupportMapFragment ->
                    childFragmentManager.beginTransaction()
                        .add(R.id.frameLayoutMap, fragment)
                        .commitAllowingStateLoss()
                })
    }

    /**
     * Opens a dialog listing every event in the tapped cluster. The info window adapter is reset
     * to the default. Returning false leaves the click unconsumed, so the map's default marker
     * handling still runs.
     */
    override fun onClusterClick(cluster: Cluster<ClusterElement>): Boolean {
        navigationManager.open(
            FragmentDialogEvents().setEvents(cluster.items.map(ClusterElement::event)
            ).setListenerFragment(this)
        )
        map?.setInfoWindowAdapter(null)
        return false
    }

    override fun onClusterInfoWindowClick(cluster: Cluster<ClusterElement>) {
    }

    /**
     * Centres on the marker without animation, then opens the dialog with just this event.
     * Returning true consumes the click, so no default info window appears.
     */
    override fun onClusterItemClick(clusterItem: ClusterElement): Boolean {
        map?.moveCamera(
            CameraUpdateFactory.newLatLng(
                LatLng(
                    clusterItem.event.placeLocationLatitude!!,
                    clusterItem.event.placeLocationLongitude!!
                )
            )
        )
        navigationManager.open(
            FragmentDialogEvents().setEvents(listOf(clusterItem.event)).setListenerFragment(this)
        )
        return true
    }

    /**
     * Opens the same single-event dialog when the marker's info window is tapped.
     */
    override fun onClusterItemInfoWindowClick(clusterItem: ClusterElement) {
        navigationManager.open(
            FragmentDialogEvents().setEvents(listOf(clusterItem.event)).setListenerFragment(this)
        )
    }

    /**
     * Replaces the load-more button with a spinner while the parent fetches more events;
     * hideProgressLoadingMoreEvents swaps them back.
     */
    fun showProgressLoadingMoreEvents() {
        requireView().findViewById<ProgressBar>(
            R.id.progressBarLoadingMoreEvents
        ).visibility = View.VISIBLE
        requireView().findViewById<AppCompatButton>(
            R.id.buttonLoadMoreEvents
        ).visibility = View.GONE
    }

    fun hideProgressLoadingMoreEvents() {
        requireView().findViewById<ProgressBar>(
            R.id.progressBarLoadingMoreEvents
        ).visibility = View.GONE
        requireView().findViewById<AppCompatButton>(
            R.id.buttonLoadMoreEvents
        ).visibility = View.VISIBLE
    }

    /**
     * Entry point for new results: the batch is drawn now if the map has loaded, otherwise it is
     * stored. A second call before loading replaces the first, so only the newest batch is drawn.
     */
    fun onEventsDownloaded(events: List<EntityLocalEvent>, totalNumberOfEvents: Int) {
        OnEventsDownloaded(events, totalNumberOfEvents).run {
            if (map == null) {
                pendingOnEventsDownloaded = this
            } else {
                execute(map!!)
            }
        }
    }
}
