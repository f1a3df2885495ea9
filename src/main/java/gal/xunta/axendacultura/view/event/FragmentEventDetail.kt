/*
 * Shows the full details of one cultural event that is passed in through the fragment arguments,
 * and lets the user act on it and move on to related listings. A caller builds the fragment with
 * setEvent; onViewCreated then reads the event back with getEvent, asks the view model for related
 * events, and fills every view from the event's fields. Results come back through
 * observeViewModel, and favourite changes arrive through onEventChanged. Most taps open either a
 * full-screen combined filter, results and detail screen on tablets or a results or detail screen
 * on phones, so the same tablet/phone split recurs throughout.
 */
package gal.xunta.axendacultura.view.event

import android.graphics.Rect
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.squareup.picasso.Picasso
import gal.xunta.axendacultura.R
import gal.xunta.axendacultura.common.extension.toApostropheTwoDigitYearIfNotThisYear
import gal.xunta.axendacultura.common.extension.toDate
import gal.xunta.axendacultura.common.extension.toDay
import gal.xunta.axendacultura.common.extension.toHourColonMinute
import gal.xunta.axendacultura.common.extension.toThreeLetterMonth
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEvent
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilter
import gal.xunta.axendacultura.model.entity.local.event.status.EntityLocalEventStatusNone
import gal.xunta.axendacultura.view.common.AdapterRecyclerViewGeneric
import gal.xunta.axendacultura.view.common.animation.AnimationRotate
import gal.xunta.axendacultura.view.common.extension.append
import gal.xunta.axendacultura.view.common.extension.launchBrowser
import gal.xunta.axendacultura.view.common.extension.launchImageViewer
import gal.xunta.axendacultura.view.common.extension.setBackgroundTint
import gal.xunta.axendacultura.view.common.extension.toSpannedHtml
import gal.xunta.axendacultura.view.event.results.FragmentEventResults
import gal.xunta.axendacultura.view.login.ListenerLogin
import gal.xunta.axendacultura.viewmodel.event.ViewModelFragmentEventDetail

/**
 * Detail screen built on FragmentEventSuper with its own view model and layout; it also implements
 * ListenerLogin so the favourite icon can be refreshed when the login state changes.
 */
class FragmentEventDetail :
    FragmentEventSuper<ViewModelFragmentEventDetail>(
        ViewModelFragmentEventDetail::class,
        R.layout.fragment_event_detail,
    ), ListenerLogin {
    /**
     * Stores the event in the arguments under the "event" key, creating the Bundle first if none
     * exists, and returns this fragment through apply so calls can be chained, as in
     * FragmentEventDetail().setEvent(event). It must be called before the view is created, because
     * getEvent reads the same key.
     */
    fun setEvent(event: EntityLocalEvent) = apply { arguments ?: run { arguments = Bundle() }
        requireArguments().putSerializable("event", event) }

    /**
     * A missing or wrongly typed "event" argument makes the safe cast yield null, and the !! then
     * throws. Every caller in this class therefore assumes setEvent has already run.
     */
    private fun getEvent(): EntityLocalEvent = (arguments?.getSerializable("event") as? EntityLocalEvent)!!

    /**
     * Fills the whole screen in one pass from the stored event. The related-events list is the
     * only part that waits for a later result, which arrives in observeViewModel.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The event and its typology are read once here, and every click listener below captures
        // these same objects.
        val event = getEvent()
        val typology = event.typology
        // Starts loading related events; the result is delivered to the relatedEvents observer in
        // observeViewModel, which shows or hides that section.
        viewModel.getRelatedEvents(event)

        // When the parent swipe fragment reports a combined filter, results and detail host and
        // the screen is not in portrait, the back button is hidden. In every other case it becomes
        // a left arrow that goes back.
        if (this.parentFragmentEventDetailSwipe?.getFragmentEventFilterAndResultsAndDetail() != null &&
            !this.isPortrait()
        ) {
            fragmentToolbar?.hideLeftButton()
        } else {
            fragmentToolbar?.setLeftButtonImageAsArrowLeft()
            fragmentToolbar?.setLeftButtonOnClickListener {
                navigationManager.goBack()
            }
        }

        fragmentToolbar?.setTitle(R.string.event_detail_title)
        // The initial favourite icon comes from the view model's current state for this event.
        requireView().findViewById<AppCompatImageView>(R.id.imageViewFavorite).setImageResource(
            if (viewModel.isFavoriteEvent(event)) {
                R.drawable.favorite_filled
            } else {
                R.drawable.favorite
            },
        )
        // The click only starts the rotation and toggles the favourite in the view model. The icon
        // itself is swapped, and the animation cleared, in onEventChanged when the changed event
        // with the same id comes back.
        requireView().findViewById<AppCompatImageView>(R.id.imageViewFavorite).setOnClickListener {
            requireView().findViewById<AppCompatImageView>(R.id.imageViewFavorite).startAnimation(AnimationRotate)
            if (viewModel.isFavoriteEvent(event)) {
                viewModel.unmarkEventAsFavorite(event)
            } else {
                viewModel.markEventAsFavorite(event)
            }
        }
        // Opens the map dialog full screen with this event. The button is hidden further down when
        // the event has no municipality.
        requireView().findViewById<AppCompatImageView>(R.id.imageViewMap).setOnClickListener {
            navigationManagerFullScreen.open(
                FragmentDialogEventMap().setEvent(event),
                "FragmentDialogEventMap",
            )
        }
        requireView().findViewById<AppCompatImageView>(R.id.imageViewCalendar).setOnClickListener {
            requestAddEventToCalendar(event)
        }
        // The web button, the online label below and the share text all use the same event.url.
        requireView().findViewById<AppCompatImageView>(R.id.imageViewWeb).setOnClickListener { button ->
            button.launchBrowser(event.url)
        }
        requireView().findViewById<AppCompatImageView>(R.id.imageViewShare).setOnClickListener {
            // The shared text is the event title and its url on two lines, under the localized
            // share title.
            share(
                getString(R.string.event_detail_share),
                "${event.title}\n${event.url}",
            )
        }
        // The thumbnail is preferred and the full image is only a fallback when no thumbnail
        // exists. The background drawable is shown if loading fails, and fit with centerCrop fills
        // the view without distortion.
        Picasso
            .get()
            .load(event.imageUrlThumbnail ?: event.imageUrl)
            .fit()
            .centerCrop()
            .error(R.drawable.background)
            .into(requireView().findViewById<AppCompatImageView>(R.id.imageViewEvent))
        // A tap always opens the full-size imageUrl, even though the view itself may be showing
        // the thumbnail.
        requireView().findViewById<AppCompatImageView>(R.id.imageViewEvent).setOnClickListener { button ->
            button.launchImageViewer(event.imageUrl)
        }
        // The typology icon and its tint both come from the typology's resource ids.
        requireView().findViewById<AppCompatImageView>(R.id.imageViewTypology)
            .setImageResource(typology.imageAsResourceId)
        requireView().findViewById<AppCompatImageView>(R.id.imageViewTypology).setBackgroundTint(typology.colorAsResourceId)
        // Tapping the typology opens a filter with only this typology and no text. Tablets get it
        // full screen in the combined host, while phones get a results screen titled with the
        // typology name.
        requireView().findViewById<AppCompatImageView>(R.id.imageViewTypology).setOnClickListener {
            if (this.isTablet()) {
                navigationManagerFullScreen.open(
                    FragmentEventFilterAndResultsAndDetail().setFilter(
                        EntityLocalEventFilter(
                            text = null,
                            typologies = arrayListOf(typology),
                        ),
                    ),
                )
            } else {
                navigationManager.open(
                    FragmentEventResults()
                        .setTitle(typology.nameAsResourceId)
                        .setFilter(EntityLocalEventFilter(text = null, typologies = arrayListOf(typology))),
                )
            }
        }
        // With the "none" status the label is removed. Any other status shows its own name and
        // background colour.
        if (event.status == EntityLocalEventStatusNone) {
            requireView().findViewById<AppCompatTextView>(R.id.textViewStatus).visibility = View.GONE
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.textViewStatus).setText(event.status.nameAsResourceId)
            requireView().findViewById<AppCompatTextView>(R.id.textViewStatus).setBackgroundResource(event.status.colorAsResourceId)
            requireView().findViewById<AppCompatTextView>(R.id.textViewStatus).visibility = View.VISIBLE
        }
        // The date line is built from spans added in order: start day, month and year part, then
        // start time, then, for ranges, " - " with the end day, month, year part and end time.
        // Each append returns the builder that is reassigned here. For example, a start time of
        // 20:30 produces the piece "20:30H".
        var builderDate = SpannableStringBuilder()
        // Date pieces use the secondary colour, but gray when the event is cancelled. The
        // cancelled flag is also passed to append as its third argument.
        builderDate =
            builderDate.append(
                "${
                    event.dateStart
                        .toDate()
                        .toDay()
                } ${
                    event.dateStart
                        .toDate()
                        .toThreeLetterMonth()
                } ${event.dateStart.toDate().toApostropheTwoDigitYearIfNotThisYear("", " ")}",
                if (event.isStatusCancelled) R.color.colorGray.asColorInt() else R.color.colorSecondary.asColorInt(),
                event.isStatusCancelled,
            )
        // Time pieces use the typology colour instead of the secondary colour, again switching to
        // gray when the event is cancelled.
        builderDate =
            builderDate.append(
                "${event.dateStart.toDate().toHourColonMinute()}H",
                if (event.isStatusCancelled) R.color.colorGray.asColorInt() else typology.colorAsResourceId.asColorInt(),
                event.isStatusCancelled,
            )
        // The end date and time are appended only for events that report a date range. Otherwise
        // the line stops after the start time.
        if (event.hasDateRange()) {
            builderDate =
                builderDate.append(
                    " - ${
                        event.dateEnd
                            .toDate()
                            .toDay()
                    } ${
                        event.dateEnd
                            .toDate()
                            .toThreeLetterMonth()
                    } ${event.dateEnd.toDate().toApostropheTwoDigitYearIfNotThisYear("", " ")}",
                    if (event.isStatusCancelled) R.color.colorGray.asColorInt() else R.color.colorSecondary.asColorInt(),
                    event.isStatusCancelled,
                )
            builderDate =
                builderDate.append(
                    "${event.dateEnd.toDate().toHourColonMinute()}H",
                    if (event.isStatusCancelled) R.color.colorGray.asColorInt() else typology.colorAsResourceId.asColorInt(),
                    event.isStatusCancelled,
                )
        }
        requireView().findViewById<AppCompatTextView>(R.id.textViewDate).setText(builderDate)
        // The original date is shown only for postponed events that still carry an original start
        // date. Every piece is gray, and true is passed as append's third argument for all of
        // them.
        if (event.isStatusPostponed && event.dateOriginalStart != null) {
            var builderDateOriginal = SpannableStringBuilder()
            builderDateOriginal =
                builderDateOriginal.append(
                    "${
                        event.dateOriginalStart.toDate().toDay()
                    } ${event.dateOriginalStart
                        .toDate()
                        .toThreeLetterMonth()} ${
                        event.dateOriginalStart.toDate().toApostropheTwoDigitYearIfNotThisYear("", " ")
                    }",
                    R.color.colorGray.asColorInt(),
                    true,
                )
            builderDateOriginal =
                builderDateOriginal.append(
                    "${event.dateOriginalStart.toDate().toHourColonMinute()}H",
                    R.color.colorGray.asColorInt(),
                    true,
                )
            // The original end date is added under the same range check used for the current dates
            // above.
            if (event.hasDateRange()) {
                builderDateOriginal =
                    builderDateOriginal.append(
                        " - ${
                            event.dateOriginalEnd.toDate().toDay()
                        } ${event.dateOriginalEnd
                            .toDate()
                            .toThreeLetterMonth()} ${
                            event.dateOriginalEnd.toDate().toApostropheTwoDigitYearIfNotThisYear("", " ")
                        }",
                        R.color.colorGray.asColorInt(),
                        true,
                    )
                builderDateOriginal =
                    builderDateOriginal.append(
                        "${event.dateOriginalEnd.toDate().toHourColonMinute()}H",
                        R.color.colorGray.asColorInt(),
                        true,
                    )
            }
            requireView().findViewById<AppCompatTextView>(R.id.textViewDateOriginal).setText(builderDateOriginal)
            requireView().findViewById<AppCompatTextView>(R.id.textViewDateOriginal).visibility = View.VISIBLE
        } else {
            // For events that are not postponed, or that have no original start date, the original
            // date line is removed.
            requireView().findViewById<AppCompatTextView>(R.id.textViewDateOriginal).visibility = View.GONE
        }
        // The title is trimmed of surrounding whitespace, and a null title shows as an empty
        // string.
        requireView().findViewById<AppCompatTextView>(R.id.textViewTitle).text = event.title?.trim() ?: ""
        // A municipality id of 0 is treated as "no place". Both the place text and the map button
        // are hidden, so the map dialog cannot be opened. Otherwise the text is "placeName,
        // municipality", and a null place name leaves it starting with ", ".
        if (event.placeMunicipalityId == 0) {
            requireView().findViewById<AppCompatImageView>(R.id.imageViewMap).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.textViewPlace).visibility = View.GONE
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.textViewPlace).text =
                "${event.placeName ?: ""}, ${event.placeMunicipalityName}"
        }
        // The online label appears only for online events, and tapping it opens the event url.
        requireView().findViewById<AppCompatTextView>(R.id.textViewOnline).visibility = if (event.online) View.VISIBLE else View.GONE
        requireView().findViewById<AppCompatTextView>(R.id.textViewOnline).setOnClickListener { button ->
            button.launchBrowser(event.url)
        }
        // An external related entity appears as its own tappable label. An internal one becomes a
        // tag further down instead, so only one of the two ever shows it.
        if (event.isRelatedEntityExternal) {
            requireView().findViewById<AppCompatTextView>(R.id.textViewRelatedEntityExternal).setText(event.relatedEntityName)
            requireView().findViewById<AppCompatTextView>(R.id.textViewRelatedEntityExternal).setOnClickListener {
                // This filter has no text and no typologies, and restricts results to the related
                // entity by id and name.
                val filter =
                    EntityLocalEventFilter(
                        text = null,
                        typologies = emptyList(),
                        relatedEntityId = event.relatedEntityId,
                        relatedEntityName = event.relatedEntityName,
                    )
                // The same tablet/phone split as the typology tap, except that no title is set on
                // the phone results screen.
                if (this.isTablet()) {
                    navigationManagerFullScreen.open(
                        FragmentEventFilterAndResultsAndDetail().setFilter(filter),
                    )
                } else {
                    navigationManager.open(
                        FragmentEventResults()
                            .setFilter(filter),
                    )
                }
            }
            requireView().findViewById<AppCompatTextView>(R.id.textViewRelatedEntityExternal).visibility = View.VISIBLE
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.textViewRelatedEntityExternal).visibility = View.GONE
        }
        // The header is the entry followed by an HTML line break and is parsed as HTML. A null
        // entry leaves the header as an empty string.
        requireView().findViewById<AppCompatTextView>(R.id.textViewHeader).setText(if (event.entry != null) "${event.entry}<BR>".toSpannedHtml() else "")
        requireView().findViewById<AppCompatTextView>(R.id.textViewBody).setText(event.body.toSpannedHtml())
        // LinkMovementMethod is what makes links inside the HTML body respond to taps; without it
        // they would render but do nothing.
        requireView().findViewById<AppCompatTextView>(R.id.textViewBody).setMovementMethod(LinkMovementMethod.getInstance())
        // Tags are added in a fixed order: the typology first, then the internal related entity if
        // it has a name, then each entrance type, then each audience type.
        val tags = ArrayList<ViewHolderFactoryEventTag.Tag>()
        tags.add(ViewHolderFactoryEventTag.Tag(context = this.requireContext(), typology = typology))
        // The tag is skipped when the name is null or empty, and also when the entity is external,
        // because the label above already shows it.
        if (!(event.relatedEntityName.isNullOrEmpty()) && !event.isRelatedEntityExternal) {
            tags.add(
                ViewHolderFactoryEventTag.Tag(
                    relatedEntityId = event.relatedEntityId,
                    relatedEntityName = event.relatedEntityName,
                ),
            )
        }
        event.entranceTypes.forEach {
            tags.add(ViewHolderFactoryEventTag.Tag(context = this.requireContext(), entrance = it))
        }
        event.audienceTypes.forEach {
            tags.add(ViewHolderFactoryEventTag.Tag(context = this.requireContext(), audience = it))
        }
        // The flexbox manager lays tags left to right from the start edge and wraps them onto new
        // lines as needed.
        val layoutManager = FlexboxLayoutManager(context)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.justifyContent = JustifyContent.FLEX_START

        // Each tag gets 4 dp on every side, so two neighbouring tags end up 8 dp apart.
        requireView().findViewById<RecyclerView>(R.id.recyclerViewTags).addItemDecoration(SpacesItemDecoration(4.dpToPx()))
        requireView().findViewById<RecyclerView>(R.id.recyclerViewTags).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerViewTags).adapter =
            AdapterRecyclerViewGeneric(
                list = tags,
                viewHolderFactory = ViewHolderFactoryEventTag,
                listener =
                    object : ViewHolderFactoryEventTag.Listener {
                        // Each tag hands back its own filter, which opens with the same
                        // tablet/phone split as the other filter taps.
                        override fun onTagSelected(filter: EntityLocalEventFilter) {
                            if (this@FragmentEventDetail.isTablet()) {
                                navigationManagerFullScreen.open(
                                    FragmentEventFilterAndResultsAndDetail().setFilter(filter),
                                )
                            } else {
                                navigationManager.open(
                                    FragmentEventResults()
                                        .setFilter(filter),
                                )
                            }
                        }
                    },
            )

        // Tapping the label acts exactly like tapping the section header.
        requireView().findViewById<AppCompatTextView>(R.id.textViewRelatedEvents).setOnClickListener {
            requireView().findViewById<LinearLayout>(R.id.linearLayoutRelatedEventsHeader).callOnClick()
        }
        // The header toggles the related-events list. The arrow is picked from the visibility
        // before the toggle: chevron_up when the list was visible and is collapsing, chevron_down
        // when it was hidden and is expanding.
        requireView().findViewById<LinearLayout>(R.id.linearLayoutRelatedEventsHeader).setOnClickListener {
            requireView().findViewById<AppCompatImageView>(R.id.imageViewRelatedEventsArrow)
                .setImageResource(if (requireView().findViewById<RecyclerView>(R.id.recyclerViewRelatedEvents).visibility == View.VISIBLE) R.drawable.chevron_up else R.drawable.chevron_down)
            requireView().findViewById<RecyclerView>(R.id.recyclerViewRelatedEvents).visibility =
                if (requireView().findViewById<RecyclerView>(R.id.recyclerViewRelatedEvents).visibility == View.VISIBLE) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            // Only an expansion scrolls. Posting the scroll defers it until after this click has
            // been handled, so the newly visible list is laid out before the scroll view moves the
            // section's top into view.
            if (requireView().findViewById<RecyclerView>(R.id.recyclerViewRelatedEvents).visibility == View.VISIBLE) {
                requireView().findViewById<RecyclerView>(R.id.recyclerViewRelatedEvents).post {
                    requireView().findViewById<ScrollView>(R.id.scrollView).smoothScrollTo(
                        0,
                        requireView().findViewById<LinearLayout>(R.id.linearLayoutRelatedEvents).top,
                    )
                }
            }
        }
        // Links, images, videos and attached documents each follow the same pattern: an empty list
        // removes the whole section, and a non-empty one gets a header that toggles its list,
        // swaps the arrow and scrolls to the section.
        val links = event.links
        if (links.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.linearLayoutLinks).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.linearLayoutLinks).visibility = View.VISIBLE
            // The arrow choice, toggle and posted scroll work the same way as in the
            // related-events header, here applied to the links list.
            requireView().findViewById<LinearLayout>(R.id.linearLayoutLinksHeader).setOnClickListener {
                requireView().findViewById<AppCompatImageView>(R.id.imageViewLinksArrow)
                    .setImageResource(if (requireView().findViewById<RecyclerView>(R.id.recyclerViewLinks).visibility == View.VISIBLE) R.drawable.chevron_up else R.drawable.chevron_down)
                requireView().findViewById<RecyclerView>(R.id.recyclerViewLinks).visibility =
                    if (requireView().findViewById<RecyclerView>(R.id.recyclerViewLinks).visibility == View.VISIBLE) View.GONE else View.VISIBLE
                if (requireView().findViewById<RecyclerView>(R.id.recyclerViewLinks).visibility == View.VISIBLE) {
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewLinks).post {
                        requireView().findViewById<ScrollView>(R.id.scrollView).smoothScrollTo(
                            0,
                            requireView().findViewById<LinearLayout>(R.id.linearLayoutLinks).top,
                        )
                    }
                }
            }
            // The links list is vertical and is filled once from the event's links.
            requireView().findViewById<RecyclerView>(R.id.recyclerViewLinks).layoutManager = LinearLayoutManager(activity)
            requireView().findViewById<RecyclerView>(R.id.recyclerViewLinks).adapter =
                AdapterRecyclerViewGeneric(
                    list = links,
                    viewHolderFactory = ViewHolderFactoryEventLink,
                )
        }

        val images = event.images
        if (images.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.linearLayoutImages).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.linearLayoutImages).visibility = View.VISIBLE
            // The image section header behaves like the links header, toggling the image list and
            // scrolling to the image section.
            requireView().findViewById<LinearLayout>(R.id.linearLayoutImagesHeader).setOnClickListener {
                requireView().findViewById<AppCompatImageView>(R.id.imageViewImagesArrow)
                    .setImageResource(if (requireView().findViewById<RecyclerView>(R.id.recyclerViewImages).visibility == View.VISIBLE) R.drawable.chevron_up else R.drawable.chevron_down)
                requireView().findViewById<RecyclerView>(R.id.recyclerViewImages).visibility =
                    if (requireView().findViewById<RecyclerView>(R.id.recyclerViewImages).visibility == View.VISIBLE) View.GONE else View.VISIBLE
                if (requireView().findViewById<RecyclerView>(R.id.recyclerViewImages).visibility == View.VISIBLE) {
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewImages).post {
                        requireView().findViewById<ScrollView>(R.id.scrollView).smoothScrollTo(
                            0,
                            requireView().findViewById<LinearLayout>(R.id.linearLayoutImages).top,
                        )
                    }
                }
            }
            requireView().findViewById<RecyclerView>(R.id.recyclerViewImages).layoutManager = LinearLayoutManager(activity)
            requireView().findViewById<RecyclerView>(R.id.recyclerViewImages).adapter =
                AdapterRecyclerViewGeneric(
                    list = images,
                    viewHolderFactory = ViewHolderFactoryEventImage,
                )
        }

        // The video section repeats the same collapsible pattern.
        val videos = event.videos
        if (videos.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.linearLayoutVideos).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.linearLayoutVideos).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.linearLayoutVideosHeader).setOnClickListener {
                requireView().findViewById<AppCompatImageView>(R.id.imageViewVideosArrow)
                    .setImageResource(if (requireView().findViewById<RecyclerView>(R.id.recyclerViewVideos).visibility == View.VISIBLE) R.drawable.chevron_up else R.drawable.chevron_down)
                requireView().findViewById<RecyclerView>(R.id.recyclerViewVideos).visibility =
                    if (requireView().findViewById<RecyclerView>(R.id.recyclerViewVideos).visibility == View.VISIBLE) View.GONE else View.VISIBLE
                if (requireView().findViewById<RecyclerView>(R.id.recyclerViewVideos).visibility == View.VISIBLE) {
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewVideos).post {
                        requireView().findViewById<ScrollView>(R.id.scrollView).smoothScrollTo(
                            0,
                            requireView().findViewById<LinearLayout>(R.id.linearLayoutVideos).top,
                        )
                    }
                }
            }
            requireView().findViewById<RecyclerView>(R.id.recyclerViewVideos).layoutManager = LinearLayoutManager(activity)
            // Unlike the other sections, the video view holder factory is built with the event
            // itself.
            requireView().findViewById<RecyclerView>(R.id.recyclerViewVideos).adapter =
                AdapterRecyclerViewGeneric(
                    list = videos,
                    viewHolderFactory = ViewHolderFactoryEventVideo(event),
                )
        }

        // Attached documents repeat the same collapsible pattern.
        val attachedDocuments = event.attachedDocuments
        if (attachedDocuments.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.linearLayoutAttachedDocuments).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.linearLayoutAttachedDocuments).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.linearLayoutAttachedDocumentsHeader).setOnClickListener {
                requireView().findViewById<AppCompatImageView>(R.id.imageViewAttachedDocumentsArrow)
                    .setImageResource(if (requireView().findViewById<RecyclerView>(R.id.recyclerViewAttachedDocuments).visibility == View.VISIBLE) R.drawable.chevron_up else R.drawable.chevron_down)
                requireView().findViewById<RecyclerView>(R.id.recyclerViewAttachedDocuments).visibility =
                    if (requireView().findViewById<RecyclerView>(R.id.recyclerViewAttachedDocuments).visibility == View.VISIBLE) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                if (requireView().findViewById<RecyclerView>(R.id.recyclerViewAttachedDocuments).visibility == View.VISIBLE) {
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewAttachedDocuments).post {
                        requireView().findViewById<ScrollView>(R.id.scrollView).smoothScrollTo(
                            0,
                            requireView().findViewById<LinearLayout>(R.id.linearLayoutAttachedDocuments).top,
                        )
                    }
                }
            }
            // Each vertical list gets its own LinearLayoutManager, built from the hosting
            // activity.
            requireView().findViewById<RecyclerView>(R.id.recyclerViewAttachedDocuments).layoutManager = LinearLayoutManager(activity)
            requireView().findViewById<RecyclerView>(R.id.recyclerViewAttachedDocuments).adapter =
                AdapterRecyclerViewGeneric(
                    list = attachedDocuments,
                    viewHolderFactory = ViewHolderFactoryEventAttachedDocument,
                )
        }
    }

    /**
     * Adds the related-events observer to whatever the superclass already observes. It handles the
     * result of getRelatedEvents requested in onViewCreated.
     */
    override fun observeViewModel() {
        super.observeViewModel()
        // A null or empty result hides both the related-events label and its section. A non-empty
        // result shows them and installs a new adapter for that list.
        observe(viewModel.relatedEvents) { events ->
            if (events.isNullOrEmpty()) {
                requireView().findViewById<AppCompatTextView>(R.id.textViewRelatedEvents).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.linearLayoutRelatedEvents).visibility = View.GONE
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.textViewRelatedEvents).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.linearLayoutRelatedEvents).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recyclerViewRelatedEvents).layoutManager = LinearLayoutManager(activity)
                requireView().findViewById<RecyclerView>(R.id.recyclerViewRelatedEvents).adapter =
                    AdapterRecyclerViewGeneric(
                        list = events,
                        viewHolderFactory = ViewHolderFactoryEventRelated,
                        listener =
                            object : ViewHolderFactoryEventRelated.Listener {
                                // On a tablet, picking an event opens the combined host titled
                                // "other dates" with the whole related list and the picked event
                                // selected. On a phone, it pushes another detail screen for the
                                // picked event.
                                override fun onEventSelected(event: EntityLocalEvent) {
                                    if (this@FragmentEventDetail.isTablet()) {
                                        navigationManagerFullScreen.open(
                                            FragmentEventFilterAndResultsAndDetail()
                                                .setResultsTitle(R.string.event_detail_other_dates)
                                                .setEvents(events)
                                                .setSelectedEvent(event),
                                        )
                                    } else {
                                        navigationManager.open(
                                            FragmentEventDetail()
                                                .setEvent(event),
                                        )
                                    }
                                }
                            },
                    )
            }
        }
    }

    /**
     * Ignores changes to other events by comparing key ids. For this event it stops the rotation
     * started by the favourite tap and redraws the icon from the view model's current favourite
     * state.
     */
    override fun onEventChanged(event: EntityLocalEvent) {
        if (event.key.id == getEvent().key.id) {
            requireView().findViewById<AppCompatImageView>(R.id.imageViewFavorite).clearAnimation()
            requireView().findViewById<AppCompatImageView>(R.id.imageViewFavorite).setImageResource(
                if (viewModel.isFavoriteEvent(event)) R.drawable.favorite_filled else R.drawable.favorite,
            )
        }
    }

    /**
     * ListenerLogin
     */

    override fun onLogin() = onEventChanged(getEvent())

    /**
     * Both login callbacks, onLogin just above and onLogout here, re-run onEventChanged with this
     * fragment's own event, so the favourite icon is recomputed whenever the login state changes.
     */
    override fun onLogout() = onEventChanged(getEvent())

    /**
     * Null whenever this fragment is not hosted inside a FragmentEventDetailSwipe. The back-button
     * check in onViewCreated then takes the arrow branch.
     */
    val parentFragmentEventDetailSwipe: FragmentEventDetailSwipe?
        get() = parentFragment as? FragmentEventDetailSwipe

    /**
     * Gives every item the same inset on all four sides. The tag list uses it with 4 dp converted
     * to pixels.
     */
    class SpacesItemDecoration(private val spaceInPx: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) = with(outRect) {
            left = spaceInPx
            right = spaceInPx
            bottom = spaceInPx
            top = spaceInPx
        }
    }
}
