/*
 * Singleton status with id "postponed", paired with its own name string and color resources.
 */
package gal.xunta.axendacultura.model.entity.local.event.status

import gal.xunta.axendacultura.R

object EntityLocalEventStatusPostponed : EntityLocalEventStatus(
        "postponed",
        R.string.event_status_postponed,
        R.color.colorEventStatusPostponed)
