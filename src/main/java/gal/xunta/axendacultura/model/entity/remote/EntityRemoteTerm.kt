/*
 * A term with id, name and parent id, read from nome and superior, and compared by tid alone.
 */
package gal.xunta.axendacultura.model.entity.remote

import com.google.gson.annotations.SerializedName

open class EntityRemoteTerm(
    val tid: Int,
    @SerializedName("nome")
    val name: String,
    @SerializedName("superior")
    val parentTid: Int
) : EntityRemoteSuper() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EntityRemoteTerm) return false

        // Name and parentTid are ignored, so two terms with tid 7 match even if their names
        // differ, including instances of subclasses.
        if (tid != other.tid) return false

        return true
    }

    override fun hashCode(): Int {
        return tid
    }
}
