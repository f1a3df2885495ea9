/*
 * Congresses typology, with Spanish id 107, Galician id 22 and its own resources.
 */
package gal.xunta.axendacultura.model.entity.local.typology

import gal.xunta.axendacultura.R

object EntityLocalTypologyCongresses : EntityLocalTypology(107, 22,
		R.string.typology_congresses, R.drawable.typology_congresses, R.color.colorTypologyCongresses)
