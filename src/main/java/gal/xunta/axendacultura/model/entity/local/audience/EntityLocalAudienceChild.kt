/*
 * Single audience instance whose Spanish and Galician term IDs are both 29.
 */
package gal.xunta.axendacultura.model.entity.local.audience

import gal.xunta.axendacultura.R

object EntityLocalAudienceChild: EntityLocalAudience(29, 29, R.string.audience_child)
