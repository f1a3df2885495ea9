/*
 * Google login type singleton, with id 3 and provider name "Google".
 */
package gal.xunta.axendacultura.model.entity.local.login

object EntityLocalLoginTypeGoogle : EntityLocalLoginType(3, "Google")
