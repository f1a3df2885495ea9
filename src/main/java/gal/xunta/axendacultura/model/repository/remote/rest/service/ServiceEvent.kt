/*
 * Declares the Retrofit endpoints for public event listings and for the user's favorites. The
 * event listing calls send a fixed field list in the campos query, so the server returns the same
 * fields for every event. The favorite calls need the session cookie value and CSRF token headers.
 * Their responses are read only as success or failure, or as a list of ids that callers then
 * resolve one by one through getEvent.
 */
package gal.xunta.axendacultura.model.repository.remote.rest.service

import gal.xunta.axendacultura.model.entity.remote.EntityRemoteResponseEvent
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteResponseEvents
import gal.xunta.axendacultura.model.entity.remote.EntityRemoteResponseFavorites
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ServiceEvent {

    /**
     * Retrofit leaves out any query parameter whose value is null. Each optional filter left at
     * its null default is therefore missing from the URL, while the campos query written into the
     * path is always sent.
     */
    @GET("eventos.json?campos=$campos")
    fun getEvents(
            @Query("idioma") languageId: String,
            @Query("limite") limit: Int,
            @Query("destacados") featured: Int?,
            @Query("publicar") publish: Int?,
            @Query("paxina") page: Int? = null,
            @Query("inicio") startDate: String? = null,
            @Query("fin") endDate: String? = null,
            @Query("tipoloxia") typology: String? = null,
            @Query("entidade") relatedEntityTid: String? = null,
            @Query("entrada") entrance: String? = null,
            @Query("publico") audience: String? = null,
            @Query("espazoId") spaceId: String? = null,
            @Query("provincia") provinceTid: Int? = null,
            @Query("concello") municipalitiesTid: String? = null,
            @Query("texto") text: String? = null,
            @Query("coords") location: String? = null,
            @Query("kms") radiusInKilometers: Double? = null,
            @Query("eventoOnline") onlineOnly: Int? = null): Call<EntityRemoteResponseEvents>

    /**
     * This returns events related to the given nid. A null nid drops that parameter from the
     * request.
     */
    @GET("eventos.json?campos=$campos")
    fun getRelatedEvents(
            @Query("idioma") languageId: String,
            @Query("nid") nid: Int?): Call<EntityRemoteResponseEvents>

    /**
     * Unlike the listing calls, no idioma query is sent here, and only the event id in the path
     * picks the event.
     */
    @GET("eventos/{idEvento}.json?campos=$campos")
    fun getEvent(
            @Path("idEvento") eventId: Int): Call<EntityRemoteResponseEvent>

    @GET("favoritos.json")
    fun getFavorites(
            @Header("Cookie") sessid: String,
            @Header("X-CSRF-Token") xCsrfToken: String): Call<EntityRemoteResponseFavorites>

    @POST("favoritos/{idEvento}.json")
    fun markAsFavorite(
            @Header("Cookie") sessid: String,
            @Header("X-CSRF-Token") xCsrfToken: String,
            @Path("idEvento") eventId: Int): Call<Any>

    @DELETE("favoritos/{idEvento}.json")
    fun unmarkAsFavorite(
            @Header("Cookie") sessid: String,
            @Header("X-CSRF-Token") xCsrfToken: String,
            @Path("idEvento") eventId: Int): Call<Any>

    companion object {

        // This is the comma-separated list of fields the server is asked to return. Because it is
        // a compile-time constant, it can be placed inside the annotation paths above.
        const val campos = "id,traducionId,dataOrixinal,data,estado,lugarCelebracion,titulo,entrada,tipoEvento,corpo,entidadeRelacionada,tipoPublico,tipoEntrada,url,imaxe,imaxes,videos,nid,ligazons,docAnexos,eventoOnline"
    }
}
