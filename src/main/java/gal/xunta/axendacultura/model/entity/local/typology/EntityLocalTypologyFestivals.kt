/*
 * Festivals typology, with Spanish id 108, Galician id 26 and its own resources.
 */
package gal.xunta.axendacultura.model.entity.local.typology

import gal.xunta.axendacultura.R

object EntityLocalTypologyFestivals : EntityLocalTypology(108, 26,
		R.string.typology_festivals, R.drawable.typology_festivals, R.color.colorTypologyFestivals)
