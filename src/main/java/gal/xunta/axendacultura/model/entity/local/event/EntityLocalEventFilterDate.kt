/*
 * Base for the date presets: each supplies a start and an end, where a null end means no upper
 * bound, plus a display name resource.
 */
package gal.xunta.axendacultura.model.entity.local.event

import android.content.Context

import gal.xunta.axendacultura.model.entity.local.EntityLocalSuper

import java.util.Date

@Suppress("PropertyName")
abstract class EntityLocalEventFilterDate(val nameAsResourceId: Int) : EntityLocalSuper() {
    abstract val startDate: Date?
    abstract val endDate: Date?

    open fun toString(context: Context?) = context?.getString(nameAsResourceId)
}
