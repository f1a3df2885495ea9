/*
 * Describes event typologies. Each one pairs a Spanish and a Galician numeric id with name, image
 * and color resources, and the two ids together form its enum-style id.
 */
package gal.xunta.axendacultura.model.entity.local.typology

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import gal.xunta.axendacultura.model.entity.local.EntityLocalEnumSuper
import gal.xunta.axendacultura.model.entity.local.EntityLocalSuper

abstract class EntityLocalTypology(idSpanish: Int, idGalician: Int,
								 @StringRes val nameAsResourceId: Int, @DrawableRes val imageAsResourceId: Int, @ColorRes val colorAsResourceId: Int) :
		EntityLocalEnumSuper<EntityLocalTypology.Id>(Id(idSpanish, idGalician)) {
	/**
	 * As a data class, two Ids with the same pair of numbers are equal.
	 */
	data class Id(val idSpanish: Int, val idGalician: Int) : EntityLocalSuper()
}
