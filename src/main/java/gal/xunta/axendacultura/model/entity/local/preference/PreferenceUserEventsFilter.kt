/*
 * Keeps the user's event filter as a string preference. Writing serializes the filter; reading
 * Base64-decodes the text and reads one object through DecompressibleInputStream. Blank or
 * unreadable text yields the default, a fresh filter.
 */
package gal.xunta.axendacultura.model.entity.local.preference

import android.util.Base64
import gal.xunta.axendacultura.common.DecompressibleInputStream
import gal.xunta.axendacultura.common.extension.logError
import gal.xunta.axendacultura.common.extension.serializeToString
import gal.xunta.axendacultura.model.entity.local.event.EntityLocalEventFilter
import java.io.ByteArrayInputStream

object PreferenceUserEventsFilter : PreferenceSuper<EntityLocalEventFilter>(EntityLocalEventFilter()) {
	override fun convertValueToString(value: EntityLocalEventFilter): String {
		// A null serialization is saved as an empty string, which reading treats as blank.
		return value.serializeToString() ?: ""
	}
	
	override fun convertStringToValue(string: String): EntityLocalEventFilter {
		val filter = try {
			if(!string.isBlank()) {
				val byteArrayInputStream = ByteArrayInputStream(Base64.decode(string, Base64.DEFAULT))
				val decompressibleInputStream = DecompressibleInputStream(byteArrayInputStream)
				val filter = decompressibleInputStream.readObject() as EntityLocalEventFilter
				decompressibleInputStream.close()
				byteArrayInputStream.close()
				filter
			} else null
		} catch(e: Exception) {
			// Decode, stream or cast failures are logged with the stored text and fall through to
			// the default.
			logError(string, e)
			null
		}
		
		return filter ?: defaultValue
	}
}
