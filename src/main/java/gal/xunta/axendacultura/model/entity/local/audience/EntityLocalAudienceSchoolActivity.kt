/*
 * Single audience instance with Spanish term ID 30 and Galician 95.
 */
package gal.xunta.axendacultura.model.entity.local.audience

import gal.xunta.axendacultura.R

object EntityLocalAudienceSchoolActivity: EntityLocalAudience(30, 95, R.string.audience_school_activity)
