/*
 * Audiovisuals typology, with Spanish id 103, Galician id 20 and its own resources.
 */
package gal.xunta.axendacultura.model.entity.local.typology

import gal.xunta.axendacultura.R

object EntityLocalTypologyAudiovisuals : EntityLocalTypology(103, 20,
		R.string.typology_audiovisuals, R.drawable.typology_audiovisuals, R.color.colorTypologyAudiovisuals)
