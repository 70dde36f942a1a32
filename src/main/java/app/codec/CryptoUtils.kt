package app.codec

import android.content.Context

object CryptoUtils {
    /** The application's label, as the launcher shows it. */
    fun getAppLabel(context: Context): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()
}
