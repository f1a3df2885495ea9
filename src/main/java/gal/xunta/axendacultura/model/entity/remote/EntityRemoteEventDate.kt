package gal.xunta.axendacultura.model.entity.remote

import com.google.gson.annotations.SerializedName

/**
 * Start and end as "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss" strings, read from "inicio" and "fin".
 */
data class EntityRemoteEventDate(
    @SerializedName("inicio") val start: String?,
    @SerializedName("fin") val end: String?
) : EntityRemoteSuper()
