/*
 * Exhibitions typology, with Spanish id 161, Galician id 2 and its own resources.
 */
package gal.xunta.axendacultura.model.entity.local.typology

import gal.xunta.axendacultura.R

object EntityLocalTypologyExhibitions : EntityLocalTypology(161, 2,
		R.string.typology_exhibitions, R.drawable.typology_exhibitions, R.color.colorTypologyExhibitions)
