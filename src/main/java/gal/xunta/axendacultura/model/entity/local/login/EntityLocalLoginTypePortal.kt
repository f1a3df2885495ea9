/*
 * Portal login type singleton, with id 1 and provider name "Portal".
 */
package gal.xunta.axendacultura.model.entity.local.login

object EntityLocalLoginTypePortal : EntityLocalLoginType(1, "Portal")
