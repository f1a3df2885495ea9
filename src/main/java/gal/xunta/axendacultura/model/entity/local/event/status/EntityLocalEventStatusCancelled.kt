/*
 * Singleton status with id "cancelled", paired with its own name string and color resources.
 */
package gal.xunta.axendacultura.model.entity.local.event.status

import gal.xunta.axendacultura.R

object EntityLocalEventStatusCancelled : EntityLocalEventStatus(
        "cancelled",
        R.string.event_status_cancelled,
        R.color.colorEventStatusCancelled)
