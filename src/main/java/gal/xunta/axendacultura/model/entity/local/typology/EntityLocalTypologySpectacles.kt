/*
 * Spectacles typology, with Spanish id 158, Galician id 13 and its own resources.
 */
package gal.xunta.axendacultura.model.entity.local.typology

import gal.xunta.axendacultura.R

object EntityLocalTypologySpectacles : EntityLocalTypology(158, 13,
		R.string.typology_spectacles, R.drawable.typology_spectacles, R.color.colorTypologySpectacles)
