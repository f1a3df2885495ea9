/*
 * Galician language singleton, built from the code "gl" and the label "Galego".
 */
package gal.xunta.axendacultura.model.entity.local.language

object EntityLocalLanguageGalician : EntityLocalLanguage("gl", "Galego")
