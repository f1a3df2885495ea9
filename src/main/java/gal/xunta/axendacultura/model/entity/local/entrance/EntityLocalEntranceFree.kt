/*
 * Single entrance instance with Spanish term ID 90 and Galician 71.
 */
package gal.xunta.axendacultura.model.entity.local.entrance

import gal.xunta.axendacultura.R

object EntityLocalEntranceFree: EntityLocalEntrance(90, 71, R.string.entrance_free)
