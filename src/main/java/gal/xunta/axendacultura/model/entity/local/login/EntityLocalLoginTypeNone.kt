/*
 * Login type with id 0 and a blank provider, used as PreferenceLoginType's default.
 */
package gal.xunta.axendacultura.model.entity.local.login

object EntityLocalLoginTypeNone : EntityLocalLoginType(0, "")
