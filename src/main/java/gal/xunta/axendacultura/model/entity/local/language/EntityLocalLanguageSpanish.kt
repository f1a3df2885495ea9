/*
 * Spanish language singleton, built from the code "es" and the label "Castellano".
 */
package gal.xunta.axendacultura.model.entity.local.language

object EntityLocalLanguageSpanish : EntityLocalLanguage("es", "Castellano")
