package gal.xunta.axendacultura.model.repository.remote.rest

import android.util.Base64
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Construcción de la clase Retrofit para hacer peticiones a traves de REST.
 * Añade la cabecera de autenticazión necesaria.
 */
object RetrofitAxendaCultura {

    //ATRIBUTOS

    /**
     * Objeto retrofit con el que hacer peticiones a la API de AxendaCultura.
     */
    private val retrofit: Retrofit

    //INICIALIZADOR

    init {
        val clientBuilder = OkHttpClient.Builder()
        // Runs for every request; headers set here replace any header of the same name that a
        // service declares.
        clientBuilder.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val originalRequest = chain.request()
                // NO_WRAP keeps the encoded value on one line, because a line break would corrupt
                // the header.
                val authorization = Base64.encodeToString(
                    "API_USER:API_PASSWORD".toByteArray(),
                    Base64.NO_WRAP
                )
                // The original method and body are copied unchanged; only the headers change.
                val newRequest = originalRequest.newBuilder()
                    .header("Authorization", "Basic $authorization")
                    .header("Content-Type", "application/json")
                    .header("Accept", "application/json")
                    .header("Accept-Encoding", "None")
                    .method(originalRequest.method(), originalRequest.body())
                    .build()
                return chain.proceed(newRequest)
            }
        })
        // Connect, read and write limits of 120 s each. run() is synchronous, so a stalled call
        // can block its thread for a long time.
        clientBuilder.connectTimeout(120, TimeUnit.SECONDS)
        clientBuilder.readTimeout(120, TimeUnit.SECONDS)
        clientBuilder.writeTimeout(120, TimeUnit.SECONDS)
        val client = clientBuilder.build()
        // The base URL ends in "/" as Retrofit requires, and service paths resolve under it.
        // The system property axendacultura.server, when set, replaces it (stubs/server).
        retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("axendacultura.server", "https://www.cultura.gal/v1/axenda/"))
            .addConverterFactory(GsonConverterFactory.create())
            .client(client).build()
    }

    //MÉTODOS

    /**
     * Crear un servicio para hacer peticiones a traves de REST.
     */
    fun <T> createService(service: Class<T>): T {
        return retrofit.create(service)!!
    }

}
