/*
 * Request body for registering a user from an external sign-in profile; the outer class only wraps
 * one Profile.
 */
package gal.xunta.axendacultura.model.entity.remote

class EntityRemoteRequestRegisterHybridauth(val profile: Profile) : EntityRemoteSuper() {

    /**
     * Provider, identifier, displayName, firstName, email and emailVerified are required; the
     * other fields default to null, so callers set them by name. emailVerified is a string, not a
     * boolean.
     */
    class Profile(
        val provider: String,
        val identifier: String,
        val displayName: String,
        val firstName: String,
        val email: String,
        val emailVerified: String,
        val webSiteURL: String? = null,
        val profileURL: String? = null,
        val photoURL: String? = null,
        val description: String? = null,
        val lastName: String? = null,
        val gender: String? = null,
        val language: String? = null,
        val age: String? = null,
        val birthDay: String? = null,
        val birthMonth: String? = null,
        val birthYear: String? = null,
        val phone: String? = null,
        val address: String? = null,
        val country: String? = null,
        val region: String? = null,
        val city: String? = null,
        val zip: String? = null,
        val job_title : String? = null,
        val organization_name: String? = null
    )
}
