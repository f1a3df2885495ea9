/*
 * Single entrance instance with Spanish term ID 121 and Galician 120.
 */
package gal.xunta.axendacultura.model.entity.local.entrance

import gal.xunta.axendacultura.R

object EntityLocalEntrancePreviousRegistration: EntityLocalEntrance(121, 120, R.string.entrance_previous_registration)
