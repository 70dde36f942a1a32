/*
 * Answers device questions from platform APIs: SDK level and maker checks, a country code from the
 * SIM or the configured locale, and a device identifier hashed into a name-based UUID.
 */
package com.brabevel.core.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import com.brabevel.core.nativecore.wrappers.Plog
import java.util.Locale
import java.util.UUID

@Suppress("DEPRECATION")
internal object DeviceUtils {

    @JvmStatic
    fun hasO_MR1() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1

    @JvmStatic
    fun hasO() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    @JvmStatic
    val isSamsung get() = Build.MANUFACTURER.equals("samsung", true)

    /**
     * Build fields are joined without separators and hashed with UUID.nameUUIDFromBytes, so every
     * app on the same build gets the same value.
     */
    @JvmStatic
    fun createPseudoDeviceId(): String {
        // Pseudo-unique id derived from the android.os.Build fields
        val buff = StringBuilder()
        buff.append(Build.BOARD)
                .append(Build.BRAND)
                .append(Build.DEVICE)
                .append(Build.DISPLAY)
                .append(Build.HOST)
                .append(Build.ID)
                .append(Build.MANUFACTURER)
                .append(Build.MODEL)
                .append(Build.PRODUCT)
                .append(Build.TAGS)
                .append(Build.TYPE)
                .append(Build.USER)

        val deviceId = UUID.nameUUIDFromBytes(buff.toString().toByteArray(Charsets.UTF_8)).toString()
        return deviceId
    }

    /**
     * Prefers the uppercased SIM country whenever the SIM is not reported absent; if that is null
     * or empty, it falls back to the first configured locale's country, which can itself be empty.
     */
    @JvmStatic
    fun getCountryCode(context: Context): String? {
        var countryCode: String? = null
        val telMngr = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        if (telMngr.simState != TelephonyManager.SIM_STATE_ABSENT) {
            countryCode = telMngr.simCountryIso.uppercase(Locale.ROOT)
        }
        if (countryCode.isNullOrEmpty()) {
            val conf = context.resources.configuration
            @Suppress("DEPRECATION")
            countryCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) conf.locales.get(0).country else conf.locale.country
        }

        return countryCode
    }

    /**
     * Putting the package name before ANDROID_ID gives each app its own stable UUID on the same
     * device; without ANDROID_ID, the package-independent pseudo id is returned instead.
     */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(context: Context): String {

        /* Using SSANDROID_ID to generate the deviceId */

        var appSpecificDeviceId: String
        val androidId: String? = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

        if (androidId.isNullOrEmpty()) {
            Plog.w("SSANDROID is empty. Creating a pseudo deviceId")
            // Fallback
            appSpecificDeviceId = createPseudoDeviceId()
        } else {
            // to have a unique id for Application, generate UUID based on SSANDROID and Context.getPackageName()
            val seed = "${context.packageName}$androidId"
            Plog.d("DeviceId to use in uuid generation = $seed")

            val uuid = UUID.nameUUIDFromBytes(seed.toByteArray(Charsets.UTF_8))
            appSpecificDeviceId = uuid.toString()
        }

        return appSpecificDeviceId
    }

}
