package gal.xunta.axendacultura.model.entity.remote
