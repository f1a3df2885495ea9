/*
 * Others typology, with Spanish id 109, Galician id 70 and its own resources.
 */
package gal.xunta.axendacultura.model.entity.local.typology

import gal.xunta.axendacultura.R

object EntityLocalTypologyOthers : EntityLocalTypology(109, 70,
		R.string.typology_others, R.drawable.typology_others, R.color.colorTypologyOthers)
