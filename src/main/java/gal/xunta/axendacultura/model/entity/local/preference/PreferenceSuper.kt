/*
 * Base for every typed preference, where each subclass supplies a default and a pair of
 * conversions between its value and the stored string. The JSON helpers share one Gson instance.
 * When a helper fails, it logs the exception with logError and returns the given default, or an
 * empty string when serializing, instead of throwing.
 */
package gal.xunta.axendacultura.model.entity.local.preference

import com.google.gson.Gson

import gal.xunta.axendacultura.common.extension.logError

import java.lang.reflect.Type

import kotlin.jvm.java
import kotlin.reflect.KClass

abstract class PreferenceSuper<T>(val defaultValue: T) {

    /**
     * The key is the runtime class's simple name, so renaming a subclass changes its key.
     */
    val key: String = this.javaClass.simpleName

    /**
     * Uses the reified type's class, with this preference's defaultValue cast to that type as the
     * fallback.
     */
    protected inline fun <reified T : Any> convertJsonToValue(string: String): T =
            convertJsonToValue(string, T::class, defaultValue as T)

    protected fun <S : Any> convertJsonToValue(string: String,
                                               classOfT: KClass<S>,
                                               defaultValue: S): S = try {
        gson.fromJson(string, classOfT.java)
    } catch (exception: Exception) {
        logError(exception)
        defaultValue
    }

    protected fun <S : Any> convertJsonToValue(string: String,
                                               typeOfT: Type,
                                               defaultValue: S): S = try {
        gson.fromJson(string, typeOfT)
    } catch (exception: Exception) {
        logError(exception)
        defaultValue
    }

    protected fun <T> convertValueToJson(value: T): String = try {
        gson.toJson(value)
    } catch (exception: Exception) {
        logError(exception)
        ""
    }

    abstract fun convertValueToString(value: T): String

    abstract fun convertStringToValue(string: String): T

    companion object {

        /**
         * A single Gson instance is shared by all preference subclasses through the companion.
         */
        protected val gson = Gson()
    }
}
