/*
 * Error body holding nullable coded errors and nullable form-field messages.
 */
package gal.xunta.axendacultura.model.entity.remote

import com.google.gson.annotations.SerializedName

data class EntityRemoteServerErrors(
    @SerializedName("erros")
    private val errors: List<EntityRemoteServerError>?,
    @SerializedName("form_errors")
    val formErrors: Map<String, String>?
) : EntityRemoteSuper() {

    /**
     * True only if some error has code 54; a null or empty list gives false.
     */
    fun isUserNotLoggedIn() =
        errors?.any { it.code == 54 } ?: false
}
