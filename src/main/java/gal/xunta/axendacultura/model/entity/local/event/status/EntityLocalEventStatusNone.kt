/*
 * Singleton status with a blank id, paired with the none name string and color resources.
 */
package gal.xunta.axendacultura.model.entity.local.event.status

import gal.xunta.axendacultura.R

object EntityLocalEventStatusNone : EntityLocalEventStatus(
        "",
        R.string.event_status_none,
        R.color.colorEventStatusNone)
