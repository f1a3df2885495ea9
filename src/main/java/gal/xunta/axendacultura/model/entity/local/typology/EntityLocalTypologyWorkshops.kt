/*
 * Workshops typology, with Spanish id 104, Galician id 21 and its own resources.
 */
package gal.xunta.axendacultura.model.entity.local.typology

import gal.xunta.axendacultura.R

object EntityLocalTypologyWorkshops : EntityLocalTypology(104, 21,
		R.string.typology_workshops, R.drawable.typology_workshops, R.color.colorTypologyWorkshops)
