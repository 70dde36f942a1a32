package com.brabevel.core.augmentedreality

import android.content.ComponentName
import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat

import java.lang.reflect.Method

/**
 * Helper class.
 * Public API
 */
class ARHelper {

    enum class ActivityLaunchModePreference(val value: Int) {
        Standard(0),
        SingleTask(1)
    }

    enum class ARCoreAvailability {
        /** Indicates an error has occurred. This status should be temporary, and retry shortly. */
        UNKNOWN_ERROR,

        /** Indicates ARCore installation status has not yet been checked. */
        UNKNOWN_CHECKING,

        /** Indicates the ARCore availability check timed out. */
        UNKNOWN_TIMED_OUT,

        /** Indicates this Android device is not capable of running ARCore. This state is permanent. */
        UNSUPPORTED_DEVICE_NOT_CAPABLE,

        /** Indicates ARCore is known to be compatible with this Android device, but the ARCore APK has not yet been installed.  */
        SUPPORTED_NOT_INSTALLED,

        /** Indicates the Google Play Services for AR APK on this device is out of date. */
        SUPPORTED_APK_TOO_OLD,

        /** Indicates ARCore is known to be compatible with this Android device, and ARCore is installed on the device. */
        SUPPORTED_INSTALLED
    }


    companion object {

        /**
         * Looks up a static method by name through reflection, so a missing class or method fails
         * at call time with ClassNotFoundException or NoSuchMethodException.
         */
        private fun getUtilsMethod(methodName: String, parameterClass: Class<*>): Method {
            return Class.forName("com.brabevel.core.augmentedreality.ARUtils")
                    .getDeclaredMethod(methodName, parameterClass).also { it.isAccessible = true }
        }

        /**
         * Determines if the ARLibrary is included in the build.
         */
        fun isArLibraryPresent(): Boolean {
            // Only a missing class yields false; once the class loads the result is true whatever
            // its name, so the name check never changes the outcome.
            return try {
                val mainActivity = Class.forName("com.brabevel.core.augmentedreality.MainUnityActivity")
                if (mainActivity.name == "MainUnityActivity") {
                    return true
                }
                true
            } catch (e: ClassNotFoundException) {
                false
            }
        }

        /**
         * Determines if the AR feature is supported.
         * @param context Current context.
         *
         * @return [Boolean]depending on if the AR feature is supported.
         */
        fun isArSupported(context: Context): Boolean {
            // Invoked with a null receiver, so the target must be static; a result that is not a
            // Boolean throws ClassCastException.
            return getUtilsMethod("isArSupported", Context::class.java)
                    .invoke(null, context) as Boolean
        }

        /**
         * Determines if the ARCore status is still being processed.
         * @param context Current context.
         *
         * @return [Boolean]depending on if the AR status is still being processed.
         */
        fun isArStatusStillBeingProcessed(context: Context): Boolean {
            return getUtilsMethod("isArStatusStillBeingProcessed", Context::class.java)
                    .invoke(null, context) as Boolean
        }

        /**
         * Retrieves ARCoreAvailability.
         *
         * @return [Int] Ordinal of UnityArCoreAvailability.
         */
        fun getArCoreApkAvailabilityOrdinal(context: Context): Int {
            // Returns an ordinal, not an ARCoreAvailability; callers must map it themselves and
            // stay in step with that enum's declaration order.
            return getUtilsMethod("getArCoreApkAvailabilityOrdinal", Context::class.java)
                    .invoke(null, context) as Int
        }

        /**
         * Retrieves ARCoreAvailability.
         *
         * @return [String] Name of UnityArCoreAvailability.
         */
        fun getArCoreApkAvailabilityName(context: Context): String {
            return getUtilsMethod("getArCoreApkAvailabilityName", Context::class.java)
                    .invoke(null, context) as String
        }

        /** Finish unity activity.
         * @param context Current context.
         */
        fun finish(context: Context) {
            // Sends the "finish" action to the same activity component; FLAG_ACTIVITY_NEW_TASK is
            // needed because the context may not be an activity.
            val intent = Intent()
                    .setComponent(ComponentName(context, "com.brabevel.core.augmentedreality.MainUnityActivity"))
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .also { it.action = "finish" }

            ContextCompat.startActivity(context, intent, null)
        }

        /**
         * Launches the AR activity.
         *
         * @param context Current context.
         * @param callingActivity current activity to return to.
         * @param activityLaunchModePreference [com.brabevel.core.augmentedreality.ARHelper.ActivityLaunchModePreference].
         * @param buildingId Building identifier.
         * @param scene Scene to open.
         * @param showCloseButton show the close button.
         */
        fun startARActivity(
            context: Context,
            callingActivity: String,
            activityLaunchModePreference: ActivityLaunchModePreference = ActivityLaunchModePreference.Standard,
            buildingId: Int? = null,
            scene: String = "",
            showCloseButton: Boolean = true,
        ) {
            // FLAG_ACTIVITY_NEW_TASK lets this start from any context, including an application
            // context.
            val intent = Intent()
                    .setComponent(ComponentName(context, "com.brabevel.core.augmentedreality.MainUnityActivity"))
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .also { it.action = "startUnity" }
                    .apply {
                        // The launch mode is passed as its integer value, not the enum name.
                        putExtra("activityLaunchModePreference", activityLaunchModePreference.value)
                        putExtra("showCloseButton", showCloseButton)

                        // The building extra is omitted entirely when no id is given, so the
                        // receiver sees it as absent rather than as a default number.
                        if (buildingId != null)
                            putExtra("BUNDLE_BUILDING_ID", buildingId)

                        putExtra("callingActivity", callingActivity)
                        // Scene is always sent; an empty string is the default when none is
                        // chosen.
                        putExtra("scene", scene)
                    }

            ContextCompat.startActivity(context, intent, null)
        }
    }
}
