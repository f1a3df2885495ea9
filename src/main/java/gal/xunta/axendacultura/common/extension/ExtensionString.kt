/*
 * Turns strings back into values: dates picked by text length, JSON through Gson with an optional
 * Type or custom deserializer, and Base64 Java-serialized objects read through
 * DecompressibleInputStream. Each one logs and returns null rather than throwing when parsing
 * fails.
 */
package gal.xunta.axendacultura.common.extension

import android.util.Base64

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer

import gal.xunta.axendacultura.common.DecompressibleInputStream

import java.io.ByteArrayInputStream
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun String?.toDate(): Date? {

    try {

        if (this != null) {

            // Only lengths 10 and 19 are recognised, matching "yyyy-MM-dd" and "yyyy-MM-dd
            // HH:mm:ss"; any other length returns null without logging.
            if (this.length == 10) {

                return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(this)
            }
            else if (this.length == 19) {

                return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(this)
            }
        }
    }
    catch (exception: Exception) {

        logError(this ?: "null", exception)
    }

    return null
}

/**
 * T::class.java carries no type arguments, so generic targets such as lists need the overload that
 * takes a Type.
 */
inline fun <reified T> String?.fromJson(): T? {

    var data: T? = null

    try {

        val gson = Gson()

        data = gson.fromJson(this, T::class.java)
    }
    catch (exception: Exception) {

        logError(this ?: "")
        logError(exception)
    }

    return data
}

inline fun <reified T> String?.fromJson(typeOfT: Type): T? {

    var data: T? = null

    try {

        data = Gson().fromJson(this, typeOfT)
    }
    catch (exception: Exception) {

        logError(exception)
    }

    return data
}

inline fun <reified T> String?.fromJson(typeOfT: Type, jsonDeserializer: JsonDeserializer<T>): T? {

    var data: T? = null

    try {

        data = GsonBuilder().registerTypeAdapter(typeOfT, jsonDeserializer).create().fromJson(this, typeOfT)
    }
    catch (exception: Exception) {

        logError(exception)
    }

    return data
}

inline fun <reified T> String?.deserializeFromString(): T? {

    try {

        // Blank input counts as no object and returns null.
        if (this != null && !this.isBlank()) {

            val byteArrayInputStream = ByteArrayInputStream(Base64.decode(this, Base64.DEFAULT))

            val decompressibleInputStream = DecompressibleInputStream(byteArrayInputStream)

            // Because T is reified the cast is checked, so a stored object of another type is
            // caught below and gives null.
            val target = decompressibleInputStream.readObject() as T?

            decompressibleInputStream.close()

            byteArrayInputStream.close()

            return target
        }
    }
    catch (exception: Exception) {

        logError(exception)
    }

    return null
}
