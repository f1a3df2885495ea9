/*
 * Declares one Retrofit endpoint that returns the terms under a parent tid.
 * TaskGetMunicipalitiesAndProvinces calls it with 0 and sorts the results into provinces and
 * municipalities.
 */
package gal.xunta.axendacultura.model.repository.remote.rest.service

import gal.xunta.axendacultura.model.entity.remote.EntityRemoteResponseTerms
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ServiceMunicipality {

    @GET("concellos.json")
    fun getMunicipalitiesByParentTid(@Query("superior") parentTid: Int): Call<EntityRemoteResponseTerms>
}
