/*
 * Helpers callable on any value, even null: logging tagged with the receiver's simple class name,
 * running work on a new thread, and converting a value to JSON or to Base64 text of its Java
 * serialization.
 */
package gal.xunta.axendacultura.common.extension

import android.util.Base64
import android.util.Log

import com.google.gson.Gson

import java.io.ByteArrayOutputStream
import java.io.ObjectOutputStream
import java.util.Date

fun Any?.logError(message: String, throwable: Throwable) {
    // A null receiver has no class, so the log tag falls back to "Object".
    Log.e(this?.javaClass?.simpleName ?: "Object", message, throwable)
}

fun Any?.logError(message: String) {
    Log.e(this?.javaClass?.simpleName ?: "Object", message)
}

fun Any?.logError(throwable: Throwable) {
    Log.e(this?.javaClass?.simpleName ?: "Object", throwable.message, throwable)
}

fun Any?.logInfo(message: String, throwable: Throwable) {
    Log.i(this?.javaClass?.simpleName ?: "Object", message, throwable)
}

fun Any?.logInfo(message: String) {
    Log.i(this?.javaClass?.simpleName ?: "Object", message)
}

/**
 * Each call starts a fresh thread; Exceptions thrown by the task are caught and logged, while
 * Errors are not caught.
 */
fun Any?.async(task: () -> Unit) {

    val thread = object : Thread() {

        override fun run() {

            try {

                task()
            }
            catch (exception: Exception) {

                logError(exception)
            }
        }
    }

    thread.priority = Thread.MAX_PRIORITY

    thread.start()
}

@JvmName("asyncAny")
fun async(any: Any?, task: () -> Unit) = any.async(task)

fun Any?.toJson() = Gson().toJson(this)

/**
 * Returns null for a null receiver or when writing fails, for example when the object graph holds
 * something not Serializable.
 */
fun Any?.serializeToString(): String? {

    try {

        if (this != null) {

            val byteArrayOutputStream = ByteArrayOutputStream()

            val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)

            objectOutputStream.writeObject(this)

            objectOutputStream.flush()

            val string = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)

            objectOutputStream.close()

            byteArrayOutputStream.close()

            return string
        }
    }
    catch (exception: Exception) {

        logError(exception)
    }

    return null
}

fun Any?.today() = Date()
