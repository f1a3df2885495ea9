package gal.xunta.axendacultura.model.entity.local.event

import android.content.Context

import gal.xunta.axendacultura.model.entity.local.EntityLocalSuper

import java.util.Date

@Suppress("PropertyName")
abstract class EntityLocalEventFilterDate(val nameAsResourceId: Int) : EntityLocalSuper() {
    abstract fun getStartDate(): Date?
    abstract fun getEndDate(): Date?

    open fun toString(context: Context?) = context?.getString(nameAsResourceId)
}
