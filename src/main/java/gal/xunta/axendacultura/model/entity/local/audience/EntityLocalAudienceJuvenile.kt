/*
 * Single audience instance with Spanish term ID 96 and Galician 31.
 */
package gal.xunta.axendacultura.model.entity.local.audience

import gal.xunta.axendacultura.R

object EntityLocalAudienceJuvenile: EntityLocalAudience(96, 31, R.string.audience_juvenile)
