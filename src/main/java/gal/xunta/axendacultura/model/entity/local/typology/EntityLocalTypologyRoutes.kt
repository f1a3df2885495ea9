/*
 * Routes typology, with Spanish id 105, Galician id 69 and its own resources.
 */
package gal.xunta.axendacultura.model.entity.local.typology

import gal.xunta.axendacultura.R

object EntityLocalTypologyRoutes : EntityLocalTypology(105, 69,
		R.string.typology_routes, R.drawable.typology_routes, R.color.colorTypologyRoutes)
