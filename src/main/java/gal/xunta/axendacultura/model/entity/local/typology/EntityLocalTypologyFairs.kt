/*
 * Fairs typology, with Spanish id 550, Galician id 549 and its own resources.
 */
package gal.xunta.axendacultura.model.entity.local.typology

import gal.xunta.axendacultura.R

object EntityLocalTypologyFairs : EntityLocalTypology(550, 549,
		R.string.typology_fairs, R.drawable.typology_fairs, R.color.colorTypologyFairs)
