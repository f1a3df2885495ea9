/*
 * Concerts typology, with Spanish id 97, Galician id 7 and its own resources.
 */
package gal.xunta.axendacultura.model.entity.local.typology

import gal.xunta.axendacultura.R

object EntityLocalTypologyConcerts : EntityLocalTypology(97, 7,
		R.string.typology_concerts, R.drawable.typology_concerts, R.color.colorTypologyConcerts)
