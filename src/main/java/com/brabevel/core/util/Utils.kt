/*
 * Gathers stateless helpers: locale-aware distance and duration text, the opening state of a point
 * of interest, Calendar extensions, view, keyboard, intent and animation helpers, and thin
 * wrappers over native routines. Distance text first goes through a convertDistanceByLocale
 * overload, which picks metric or imperial units from the configured distanceUnit or from the
 * device locale. It then goes through the matching getDistanceInMeters or getDistanceInMiles
 * variant. Opening state goes from checkStatusOfPoi, which builds one Calendar start/end pair per
 * schedule day, to checkPoiState, which relies on checkClosingTime, isBetweenDates and isSoon.
 */
package com.brabevel.core.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.PointF
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.Spanned
import android.transition.Fade
import android.transition.Slide
import android.transition.TransitionSet
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.brabevel.core.R
import com.brabevel.core.geometry.GeoPoint
import com.brabevel.core.management.Pointr
import com.brabevel.core.map.models.PTRPoiDaySchedule
import com.brabevel.core.map.models.PTRPoiOpenInformation
import com.brabevel.core.map.models.PTRPoiOpenState
import com.brabevel.core.map.models.PTRPoiScheduleTime
import com.brabevel.core.map.models.PTRPoiTimeSlot
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.LiveDirection
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.pathfinding.model.PathDirection
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.internal.DistanceAndBearing
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.text.DateFormat
import java.text.NumberFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import kotlin.math.roundToInt

class Utils {
    /**
     * Gives empty bodies for all three callbacks, so a subclass overrides only the ones it needs.
     */
    open class AnimListener : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {}

        override fun onAnimationEnd(animation: Animation?) {}

        override fun onAnimationStart(animation: Animation?) {}
    }

    companion object {

        /**
         * A single cut-over value with two uses: distances above 1000 meters are shown as
         * kilometres, and distances above 1000 feet are shown as miles.
         */
        private const val MILEAGE_THRESHOLD: Int = 1000

        /**
         * Runs when the class is first initialized and loads the native library, so the external
         * functions below can be bound before any of them is called.
         */
        init {
            System.loadLibrary("multiplatform")
        }

        /**
         * Walks forward from the open pair at index to find when the opening really ends. When a
         * pair's closing time reaches or passes the next day's opening, the stay is unbroken and
         * the walk moves on; the first gap gives the closing time. Example: Monday 20:00 to
         * Tuesday 02:00, then Tuesday 01:00 to 18:00, then a Wednesday 09:00 opening. 02:00 is
         * past 01:00, so the walk moves to Tuesday and returns Tuesday 18:00.
         */
        private fun checkClosingTime(
            count: Int = 0,
            index: Int,
            currentTimePair: Pair<Calendar, Calendar>,
            listOfTimePairs: List<Pair<Calendar, Calendar>>
        ): Calendar? {

            // count caps the walk at one step per pair. When every day chains into the next, null
            // comes back, which checkPoiState reports as open around the clock.
            if (count >= listOfTimePairs.size)
                return null

            // The entry after index, wrapping after 7, is taken as the following day.
            val nextDayIndex = (index + 1) % 7

            if (nextDayIndex < listOfTimePairs.size) {
                val nextDayPair = listOfTimePairs[nextDayIndex]
                var openingTimeForTheNextPair = nextDayPair.first

                // Pairs are built inside the current calendar week, so a Sunday opening can lie
                // before a Saturday closing. A copy shifted one week ahead is compared instead,
                // which leaves the stored pair unchanged.
                if (currentTimePair.second.get(Calendar.DAY_OF_WEEK) == 7
                    && nextDayPair.first.get(Calendar.DAY_OF_WEEK) == 1
                ) {
                    openingTimeForTheNextPair = nextDayPair.first.copy().apply {
                        this.add(Calendar.WEEK_OF_YEAR, 1)
                    }
                }

                // A closing time at or after the next opening means there is no gap between the
                // two pairs.
                return if (currentTimePair.second.getTimeInMillis() >= openingTimeForTheNextPair.getTimeInMillis()) {
                    // A pair whose start equals its end is how checkStatusOfPoi marks a day with
                    // no slots, so the opening ends at that day's midnight start.
                    if (nextDayPair.first.getTimeInMillis() == nextDayPair.second.timeInMillis)
                        return nextDayPair.first

                    checkClosingTime(
                        count + 1,
                        nextDayIndex,
                        nextDayPair,
                        listOfTimePairs
                    )
                } else {
                    // A gap remains before the next opening, so the current pair's end is the
                    // closing time.
                    currentTimePair.second
                }
            } else if (listOfTimePairs.size == 1) {
                val currentTimeInformation = Calendar.getInstance(Locale.getDefault())
                if (currentTimeInformation.timeInMillis <= currentTimePair.second.getTimeInMillis()) {
                    return currentTimePair.second
                }
            }
            return null
        }

        /**
         * Maps Calendar.DAY_OF_WEEK values (Sunday 1 to Saturday 7) onto the keys read by
         * getDayNameFromKey, where 0 is Monday and 6 is Sunday. For example, Calendar.MONDAY (2)
         * becomes 0. Any value outside 1..7 gives INVALID_INTEGER.
         */
        private fun convertAndroidKeyToPointrKey(androidKey: Int): Int {
            return when (androidKey) {
                1 -> 6
                2 -> 0
                3 -> 1
                4 -> 2
                5 -> 3
                6 -> 4
                7 -> 5
                else -> {
                    PositioningTypes.INVALID_INTEGER
                }

            }
        }

        /**
         * Keys 0 to 6 run from Monday to Sunday; any other key, including INVALID_INTEGER, gives
         * the unknown string.
         */
        fun getDayNameFromKey(key: Int, context: Context): String {
            return when (key) {
                0 -> context.getString(R.string.monday)
                1 -> context.getString(R.string.tuesday)
                2 -> context.getString(R.string.wednesday)
                3 -> context.getString(R.string.thursday)
                4 -> context.getString(R.string.friday)
                5 -> context.getString(R.string.saturday)
                6 -> context.getString(R.string.sunday)
                else -> {
                    context.getString(R.string.unknown)
                }
            }
        }

        /**
         * Passes the path's native shared pointer and the look-ahead value to native code, which
         * computes the angle.
         */
        internal fun getLookAheadAngle(path: Path, lookAhead: Double) =
            getLookAheadAngle0(path.cppSharedPtr, lookAhead)

        @JvmStatic
        private external fun getLookAheadAngle0(
            ptrPath: CppSharedPtr,
            lookAhead: Double
        ): Double


        /**
         * Formats a raw meter count. 1234 m becomes 1.234 km, which toSingleSignificantDigit
         * rounds up to 1.3 and km_str displays; 456.6 m rounds to 457 and is shown with
         * meters_str. Numbers use the system locale's separators.
         */
        private fun getDistanceInMeters(distanceInMeters: Double, context: Context): String {
            val numberFormatter: NumberFormat =
                NumberFormat.getInstance(Pointr.getSystemLocale(context))

            // The test is strict, so exactly 1000 m is still shown in meters.
            return if (distanceInMeters > MILEAGE_THRESHOLD) {
                val convertedMeters = (distanceInMeters / 1000).toSingleSignificantDigit()
                context.getString(R.string.km_str, numberFormatter.format(convertedMeters))
            } else {
                context.getString(
                    R.string.meters_str,
                    numberFormatter.format(distanceInMeters.roundToInt())
                )
            }
        }

        /**
         * Delegates to native code; the miles conversion below does the same.
         */
        fun convertMetersToFeet(meters: Double): Double {
            return metersToFeet0(meters)
        }

        @JvmStatic
        private external fun metersToFeet0(meters: Double): Double

        fun convertMetersToMiles(meters: Double): Double {
            return metersToMiles0(meters)
        }

        @JvmStatic
        private external fun metersToMiles0(meters: Double): Double

        /**
         * Rounds away from zero to as many digits as the integer part has, plus one, which leaves
         * one decimal place for values of 1 or more. Example: 1.234 has precision 4 and scale 3,
         * which gives 2 digits and 1.3; 12.01 has precision 4 and scale 2, which gives 3 digits
         * and 12.1.
         */
        fun Double.toSingleSignificantDigit(): Double {
            // Building from the string keeps the digits the Double prints, instead of the exact
            // binary expansion that BigDecimal(Double) would give. This way precision and scale
            // describe the printed value.
            val valueAsBigDecimal = BigDecimal(this.toString())
            val numberOfSignificantDigits =
                valueAsBigDecimal.precision() - valueAsBigDecimal.scale() + 1

            val significantDigitMathContext =
                MathContext(numberOfSignificantDigits, RoundingMode.UP)
            return BigDecimal(this.toString(), significantDigitMathContext).toDouble()
        }

        /**
         * Imperial counterpart of the meter formatter. The cut-over is tested on the feet value,
         * not on meters. Above 1000 feet the miles value is rounded up to one decimal; otherwise
         * feet are rounded to a whole number.
         */
        private fun getDistanceInMiles(distanceInMeters: Double, context: Context): String {
            val numberFormatter = NumberFormat.getInstance(Pointr.getSystemLocale(context))

            val feet = convertMetersToFeet(distanceInMeters)
            return if (feet > MILEAGE_THRESHOLD) {
                val miles = convertMetersToMiles(distanceInMeters)

                val mileInSingleSignificantDigit = miles.toSingleSignificantDigit()
                context.getString(
                    R.string.miles_str,
                    numberFormatter.format(mileInSingleSignificantDigit)
                )
            } else {
                context.getString(R.string.feet_str, numberFormatter.format(feet.roundToInt()))
            }
        }

        /**
         * Picks the unit system. A configured distanceUnit of 1 forces meters and kilometres, and
         * 2 forces feet and miles. Any other value, or a missing instance or configuration, falls
         * back to the country of the locale. The other overloads follow the same order.
         */
        fun convertDistanceByLocale(distance: Double, context: Context): String {
            val pointr = Pointr.getPointr()
            val distanceUnit = pointr?.configurationManager?.globalConfiguration
                ?.userInterfaceConfiguration?.distanceUnit
            return when {
                distanceUnit == 1 -> {
                    getDistanceInMeters(distance, context)
                }
                distanceUnit == 2 -> {
                    getDistanceInMiles(distance, context)
                }
                isCurrentLocaleMetric(context) -> {
                    getDistanceInMeters(
                        distance,
                        context
                    )
                }
                else -> {
                    getDistanceInMiles(
                        distance,
                        context
                    )
                }
            }
        }

        /**
         * Same unit choice for a whole path; the chosen variant also applies the configured
         * minimum-distance threshold.
         */
        fun convertDistanceByLocale(path: Path, context: Context): String {
            val pointr = Pointr.getPointr()
            val distanceUnit = pointr?.configurationManager?.globalConfiguration
                ?.userInterfaceConfiguration?.distanceUnit
            return when {
                distanceUnit == 1 -> {
                    getDistanceInMeters(
                        path,
                        context
                    )
                }
                distanceUnit == 2 -> {
                    getDistanceInMiles(
                        path,
                        context
                    )
                }
                isCurrentLocaleMetric(context) -> {
                    getDistanceInMeters(
                        path,
                        context
                    )
                }
                else -> {
                    getDistanceInMiles(path, context)
                }
            }
        }

        /**
         * Uses the live direction's plain distance, so no threshold applies here.
         */
        fun convertDistanceByLocale(liveDirection: LiveDirection, context: Context): String {
            val uiConfiguration = Pointr.getPointr()?.configurationManager?.globalConfiguration
                ?.userInterfaceConfiguration
            val distance = liveDirection.distance
            val distanceUnit = uiConfiguration?.distanceUnit
            return when {
                distanceUnit == 1 -> {
                    getDistanceInMeters(distance, context)
                }
                distanceUnit == 2 -> {
                    getDistanceInMiles(distance, context)
                }
                isCurrentLocaleMetric(context) -> {
                    getDistanceInMeters(distance, context)
                }
                else -> {
                    getDistanceInMiles(distance, context)
                }
            }
        }

        /**
         * Returns the text together with a flag that is true when the step lies within the
         * configured threshold.
         */
        fun convertDistanceByLocale(pathDirection: PathDirection, context: Context): Pair<String, Boolean> {
            val pointr = Pointr.getPointr()
            val distanceUnit = pointr?.configurationManager?.globalConfiguration
                ?.userInterfaceConfiguration?.distanceUnit
            return when {
                distanceUnit == 1 -> {
                    getDistanceInMeters(pathDirection, context)
                }
                distanceUnit == 2 -> {
                    getDistanceInMiles(pathDirection, context)
                }
                isCurrentLocaleMetric(context) -> {
                    getDistanceInMeters(pathDirection, context)
                }
                else -> {
                    getDistanceInMiles(pathDirection, context)
                }
            }
        }

        /**
         * Three cases, in order. At or below the threshold, it returns a less-than text showing
         * the threshold. Above 1000 m, it returns kilometres to one decimal. Otherwise it returns
         * whole meters.
         */
        private fun getDistanceInMeters(path: Path, context: Context): String {
            val configuration = Pointr.getPointr()?.configurationManager?.globalConfiguration
            val uiConfiguration =
                configuration?.userInterfaceConfiguration
            var minimumPathDirectionMeters =
                uiConfiguration?.pathDirectionThresholdInMeters

            // With no configuration the threshold is 0, so only a path of 0 m or less gets the
            // less-than text.
            if (minimumPathDirectionMeters == null)
                minimumPathDirectionMeters = 0f

            val numberFormatter: NumberFormat =
                NumberFormat.getInstance(Pointr.getSystemLocale(context))


            return when {
                // Example: with threshold 5, a walking distance of 3.2 m gives less_than_meters
                // with 5. A distance of 5.0 m also qualifies because the test is inclusive.
                path.walkingDistance.toFloat() <= minimumPathDirectionMeters -> {
                    context.getString(
                        R.string.less_than_meters,
                        numberFormatter.format(minimumPathDirectionMeters.roundToInt())
                    )
                }
                path.walkingDistance > MILEAGE_THRESHOLD -> {
                    val convertedMeters =
                        (path.walkingDistance / 1000).toSingleSignificantDigit()
                    context.getString(R.string.km_str, numberFormatter.format(convertedMeters))
                }
                else -> {
                    context.getString(
                        R.string.meters_str,
                        numberFormatter.format(path.walkingDistance.roundToInt())
                    )
                }
            }
        }

        /**
         * Feet or miles is chosen from walkingDistanceInFeet first. Only then is the threshold,
         * which stays in meters, compared with walkingDistance. Unlike the metric variant the test
         * is strict, so a distance equal to the threshold shows its own value.
         */
        private fun getDistanceInMiles(path: Path, context: Context): String {
            val configuration = Pointr.getPointr()?.configurationManager?.globalConfiguration
            val uiConfiguration =
                configuration?.userInterfaceConfiguration
            var minimumPathDirectionMeters =
                uiConfiguration?.pathDirectionThresholdInMeters
            if (minimumPathDirectionMeters == null)
                minimumPathDirectionMeters = 0f

            val miles = path.walkingDistanceInMiles
            val numberFormatter: NumberFormat =
                NumberFormat.getInstance(Pointr.getSystemLocale(context))
            // Below 1000 feet the result is in feet. Exactly 1000 feet or more gives miles.
            return if (path.walkingDistanceInFeet < MILEAGE_THRESHOLD) {
                if (path.walkingDistance.toFloat() < minimumPathDirectionMeters)
                    return context.getString(
                        R.string.less_than_feet,
                        numberFormatter.format(minimumPathDirectionMeters.roundToInt())
                    )
                context.getString(
                    R.string.feet_str,
                    numberFormatter.format(path.walkingDistanceInFeet.roundToInt())
                )
            } else {
                if (path.walkingDistance.toFloat() < minimumPathDirectionMeters)
                    return context.getString(
                        R.string.less_than_miles,
                        numberFormatter.format(minimumPathDirectionMeters.roundToInt())
                    )

                val mileInSingleSignificantDigit = miles.toSingleSignificantDigit()
                context.getString(
                    R.string.miles_str,
                    numberFormatter.format(mileInSingleSignificantDigit)
                )
            }
        }

        /**
         * returns the distance text and whether the distance is within the path direction threshold
         */
        private fun getDistanceInMeters(pathDirection: PathDirection, context: Context): Pair<String, Boolean> {
            val configuration = Pointr.getPointr()?.configurationManager?.globalConfiguration
            val uiConfiguration =
                configuration?.userInterfaceConfiguration
            var minimumPathDirectionMeters =
                uiConfiguration?.pathDirectionThresholdInMeters
            if (minimumPathDirectionMeters == null)
                minimumPathDirectionMeters = 0f

            val numberFormatter: NumberFormat =
                NumberFormat.getInstance(Pointr.getSystemLocale(context))

            return when {
                // Within the threshold, the rounded threshold itself is shown with the ordinary
                // meters text and the flag is true. The flag is the only thing that separates this
                // case from a real distance.
                pathDirection.distanceInMeters <= minimumPathDirectionMeters -> {
                    Pair(
                        context.getString(
                            R.string.meters_str,
                            numberFormatter.format(minimumPathDirectionMeters.roundToInt())
                        ),
                        true
                    )
                }
                // Example: 2345 m is divided to 2.345, converted to Double and rounded up to 2.4
                // km.
                pathDirection.distanceInMeters > MILEAGE_THRESHOLD -> {
                    val convertedMeters =
                        (pathDirection.distanceInMeters / 1000).toDouble().toSingleSignificantDigit()
                    Pair(context.getString(R.string.km_str, numberFormatter.format(convertedMeters)), false)
                }
                else -> {
                    Pair(
                        context.getString(
                            R.string.meters_str,
                            numberFormatter.format(pathDirection.distanceInMeters.roundToInt())
                        ),
                        false
                    )
                }
            }
        }

        /**
         * returns the distance text and whether the distance is within the path direction threshold
         */
        private fun getDistanceInMiles(pathDirection: PathDirection, context: Context): Pair<String, Boolean> {
            val configuration = Pointr.getPointr()?.configurationManager?.globalConfiguration
            val uiConfiguration =
                configuration?.userInterfaceConfiguration
            var minimumPathDirectionMeters =
                uiConfiguration?.pathDirectionThresholdInMeters
            if (minimumPathDirectionMeters == null)
                minimumPathDirectionMeters = 0f

            val miles = pathDirection.distanceInMiles
            val numberFormatter: NumberFormat =
                NumberFormat.getInstance(Pointr.getSystemLocale(context))
            // Feet versus miles is decided on distanceInFeet. Within the threshold, the threshold
            // is converted with convertToFeet and rounded in the feet branch, or converted with
            // convertToMiles and left unrounded in the miles branch, and the flag is true.
            return if (pathDirection.distanceInFeet < MILEAGE_THRESHOLD) {
                if (pathDirection.distanceInMeters <= minimumPathDirectionMeters)
                    return Pair(
                        context.getString(
                            R.string.feet_str,
                            numberFormatter.format(
                                pathDirection.convertToFeet(minimumPathDirectionMeters.toDouble()).roundToInt()
                            )
                        ),
                        true
                    )
                Pair(
                    context.getString(
                        R.string.feet_str,
                        numberFormatter.format(pathDirection.distanceInFeet.roundToInt())
                    ),
                    false
                )
            } else {
                if (pathDirection.distanceInMeters <= minimumPathDirectionMeters)
                    return Pair(
                        context.getString(
                            R.string.miles_str,
                            numberFormatter.format(pathDirection.convertToMiles(minimumPathDirectionMeters.toDouble()))
                        ),
                        true
                    )

                val mileInSingleSignificantDigit = miles.toDouble().toSingleSignificantDigit()
                Pair(
                    context.getString(
                        R.string.miles_str,
                        numberFormatter.format(mileInSingleSignificantDigit)
                    ),
                    false
                )
            }
        }

        /**
         * Whole minutes, truncated, with a floor of one: 45 s gives 1, 119 s gives 1 and 120 s
         * gives 2.
         */
        fun convertDurationInSecondsToText(durationInSeconds: Int, context: Context): String {
            val duration = if (durationInSeconds < 60) 1 else durationInSeconds / 60
            val minutesText =
                NumberFormat.getInstance(Pointr.getSystemLocale(context)).format(duration)
            return context.getString(R.string.n_min_s, minutesText)
        }

        /**
         * Runs r once, on the first global layout pass after the call, then detaches the listener.
         * A null view does nothing, and a null runnable only removes the listener.
         */
        fun doOnceOnGlobalLayoutOfView(v: View?, r: Runnable?) {
            if (v != null) {
                val vto: ViewTreeObserver? = v.viewTreeObserver
                vto?.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The observer is fetched again because the one captured at registration
                        // may no longer be alive when layout happens. Calling remove on an
                        // observer that is no longer alive throws.
                        val obs: ViewTreeObserver? = v.viewTreeObserver
                        obs?.removeOnGlobalLayoutListener(this)
                        r?.run()
                    }
                })
            }
        }

        /**
         * returns day of week according to [Calendar] keys
         */
        private fun convertPointrKeyToAndroidKey(pointrKey: Int): Int {
            // Inverse of convertAndroidKeyToPointrKey: key 0 (Monday) gives Calendar.MONDAY (2),
            // and key 6 (Sunday) gives Calendar.SUNDAY (1).
            return when (pointrKey) {
                0 -> 2
                1 -> 3
                2 -> 4
                3 -> 5
                4 -> 6
                5 -> 7
                6 -> 1
                else -> {
                    PositioningTypes.INVALID_INTEGER
                }
            }
        }

        /**
         * Compares only DAY_OF_YEAR and ignores the year. It returns 1 when this day comes earlier
         * than date, -1 when later, and 0 on the same day. Across a year end, 31 December against
         * 1 January gives -1.
         */
        fun Calendar.compareDays(date: Calendar): Int {
            return when {
                this.get(Calendar.DAY_OF_YEAR) < date.get(Calendar.DAY_OF_YEAR) -> 1
                this.get(Calendar.DAY_OF_YEAR) > date.get(Calendar.DAY_OF_YEAR) -> -1
                else -> 0
            }
        }

        /**
         * Creates a fresh default-locale Calendar at the same instant, so the copy can be shifted
         * without touching the source. It takes the default time zone rather than this calendar's.
         */
        fun Calendar.copy(): Calendar {
            return Calendar.getInstance(Locale.getDefault()).apply {
                timeInMillis = this@copy.timeInMillis
            }
        }

        /**
         * Both bounds are inclusive and are compared as epoch milliseconds.
         */
        fun Calendar.isBetweenDates(startDate: Calendar, endDate: Calendar): Boolean {
            return this.getTimeInMillis() >= startDate.getTimeInMillis() && this.getTimeInMillis() <= endDate.getTimeInMillis()
        }

        /**
         * Keeps the date and zeroes seconds and milliseconds, so two calendars set to the same
         * hour and minute on the same day hold the same instant.
         */
        fun Calendar.setSameHourAndMins(hour: Int, min: Int) {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, min)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)

        }

        /**
         * returns local timezone offset in minutes
         */
        fun getLocalOffsetInMinutes(): Int {
            val tz = TimeZone.getDefault()

            // rawOffset leaves out daylight saving. For a zone at UTC+3 it is 10,800,000 ms, which
            // divides to 180 minutes.
            return (tz.rawOffset) / (60 * 1000)
        }

        /**
         * Turns a schedule time into minutes after local midnight. Example: 09:00 stored with
         * offset 60, on a device at raw offset 180, gives 540 - 60 + 180 = 660, which is 11:00. If
         * the result falls before midnight or past the end of the day, startTime is moved by one
         * day and the minutes are wrapped into range, so the caller's calendar is changed.
         */
        private fun getTimeInMinutesFromScheduleTime(
            poiScheduletime: PTRPoiScheduleTime,
            startTime: Calendar
        ): Int {
            val hoursToMinutes = poiScheduletime.hours * 60
            val offsetTimeInMinutes = hoursToMinutes + poiScheduletime.minutes

            val localOffsetInMinutes: Int =
                // The schedule's own offset is removed and the local offset applied;
                // an invalid offset adds nothing
                if (poiScheduletime.offsetMinutes == PositioningTypes.INVALID_INTEGER) 0 else -poiScheduletime.offsetMinutes + getLocalOffsetInMinutes()

            val finalTime = offsetTimeInMinutes + localOffsetInMinutes
            // Example: 01:00 with offset 180 on a UTC device gives -120. The day goes back one,
            // and 1320 (22:00) is returned.
            if (finalTime < 0) {
                startTime.add(Calendar.DAY_OF_YEAR, -1)
                return finalTime + (24 * 60)
            }
            // The test is strict, so a result of exactly 1440 is returned unchanged.
            if (finalTime > (24 * 60)) {
                startTime.add(Calendar.DAY_OF_YEAR, 1)
                return finalTime - (24 * 60)
            }

            return finalTime
        }

        /**
         * Builds start and end Calendars for one slot on the given Calendar day of the current
         * week. The end moves to the next day when its time of day is not after the start. So
         * 22:00 to 02:00 ends at 02:00 the following day, and 00:00 to 00:00 spans a full day.
         */
        private fun getTimePairFromTimeSlot(
            timeSlot: PTRPoiTimeSlot,
            dayOfWeek: Int
        ): Pair<Calendar, Calendar> {

            val startTime = Calendar.getInstance(Locale.getDefault())
            val startTimeInMinutes =
                getTimeInMinutesFromScheduleTime(timeSlot.startTime, startTime)
            val startHours = startTimeInMinutes / 60
            val startMinutes = startTimeInMinutes % 60

            // The weekday is set after the minutes are worked out, and the hour and minute are
            // applied last, with seconds cleared.
            startTime.set(Calendar.DAY_OF_WEEK, dayOfWeek)
            startTime.setSameHourAndMins(startHours, startMinutes)

            val endTime = Calendar.getInstance(Locale.getDefault())
            val endTimeInMinutes = getTimeInMinutesFromScheduleTime(timeSlot.endTime, endTime)
            val endHours = endTimeInMinutes / 60
            val endMinutes = endTimeInMinutes % 60

            endTime.set(Calendar.DAY_OF_WEEK, dayOfWeek)

            if (((endHours * 60) + endMinutes) <= ((startHours * 60) + startMinutes))
                endTime.add(Calendar.DAY_OF_YEAR, 1)

            endTime.setSameHourAndMins(endHours, endMinutes)

            return Pair(startTime, endTime)
        }

        fun openWebLink(activity: Activity, url: String) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            activity.startActivity(intent)
        }

        fun callPhoneNumber(activity: Activity, phoneNumber: String) {
            // Make a dial request to a specific phone number
            val intent = Intent(Intent.ACTION_DIAL)
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            intent.data = Uri.parse("tel:$phoneNumber")
            activity.startActivity(intent)
        }

        /**
         * Opens a chooser of apps that handle the mailto URI. When none is found, a short toast is
         * shown instead of letting ActivityNotFoundException escape.
         */
        fun sendEmail(activity: Activity, toEmail: String) {
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:$toEmail")
            try {
                // Launch the Email application
                activity.startActivity(
                    Intent.createChooser(
                        intent,
                        activity.applicationContext.getString(R.string.send_email_title)
                    )
                )
            } catch (ex: ActivityNotFoundException) {
                Toast.makeText(
                    activity,
                    "No email clients installed.",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        /**
         * Posts to the main looper through a new Handler each time, so the runnable runs on the UI
         * thread after delay milliseconds, whichever thread calls this.
         */
        fun runAfter(delay: Long, runnable: Runnable) {
            Handler(Looper.getMainLooper()).postDelayed(runnable, delay)
        }

        /**
         * Decides the opening state in three stages: open now, opening later today, or the next
         * opening within the coming week. If none of these is found, the state is unknown and the
         * text is empty.
         */
        private fun checkPoiState(
            listOfTimePairs: List<Pair<Calendar, Calendar>>,
            context: Context
        ): PTRPoiOpenInformation {
            val currentDate = Calendar.getInstance(Locale.getDefault())

            var poiClosingTime: Calendar? = null
            var isPoiOpen = false
            // Only pairs that start or end on today's weekday can contain now. An overnight pair
            // from the day before qualifies through its end day.
            val filteredListOfTimePairs =
                listOfTimePairs.filter { pair -> pair.first.get(Calendar.DAY_OF_WEEK) == currentDate.get(Calendar.DAY_OF_WEEK) || pair.second.get(Calendar.DAY_OF_WEEK) == currentDate.get(Calendar.DAY_OF_WEEK) }
            for (timePair in filteredListOfTimePairs) {
                if (currentDate.isBetweenDates(timePair.first, timePair.second)) {
                    isPoiOpen = true
                    Plog.v("Poi is open between: ${timePair.first.getTimeStringAccordingToLocale(context)} - ${timePair.second.getTimeStringAccordingToLocale(context)}")

                    // The index in the full list, not in the filtered one, is needed because
                    // checkClosingTime walks the full list by day position.
                    val indexOfTimePair = listOfTimePairs.indexOf(timePair)
                    poiClosingTime = checkClosingTime(
                        index = indexOfTimePair,
                        currentTimePair = timePair,
                        listOfTimePairs = listOfTimePairs
                    )
                    break
                }
                Plog.v("Poi is not open between ${timePair.first.getTimeStringAccordingToLocale(context)} - ${timePair.second.getTimeStringAccordingToLocale(context)}")

            }
            var closingTimeStringAccordingToLocale = ""
            var poiOpenCloseTimeInformation: String
            if (isPoiOpen) {
                // checkClosingTime returns null when the opening chains through all pairs; the
                // state then carries no closing text.
                val poiOpenState: PTRPoiOpenState = if (poiClosingTime == null) {
                    //poi is open 24/7
                    poiOpenCloseTimeInformation = ""
                    PTRPoiOpenState.open247
                } else {
                    poiOpenCloseTimeInformation =
                        context.getString(R.string.poi_closes_text)

                    // The weekday name is appended only when closing falls on another day, such as
                    // a Monday-night opening that closes on Tuesday.
                    val poiClosesWithSpecificDay: Boolean =
                        poiClosingTime.get(Calendar.DAY_OF_WEEK) != currentDate.get(Calendar.DAY_OF_WEEK)

                    closingTimeStringAccordingToLocale =
                        poiClosingTime.getTimeStringAccordingToLocale(context)

                    poiOpenCloseTimeInformation =
                        if (poiClosesWithSpecificDay) {
                            val pointrDayInformation =
                                convertAndroidKeyToPointrKey(poiClosingTime.get(Calendar.DAY_OF_WEEK))
                            val dayName = getDayNameFromKey(pointrDayInformation, context)
                            "${poiOpenCloseTimeInformation} $closingTimeStringAccordingToLocale ($dayName)"
                        } else {
                            "${poiOpenCloseTimeInformation} $closingTimeStringAccordingToLocale"
                        }

                    // closesSoon applies when the closing time is within 30 minutes of now, as
                    // isSoon measures it.
                    if (poiClosingTime.isSoon(currentDate)) {
                        PTRPoiOpenState.closesSoon
                    } else {
                        PTRPoiOpenState.open
                    }
                }
                return PTRPoiOpenInformation(poiOpenCloseTimeInformation, poiOpenState)
            }

            // Checking if the open time is within the same day
            val openingTimeOnCurrentDay = listOfTimePairs.find {
                it.first.get(Calendar.DAY_OF_WEEK) == currentDate.get(Calendar.DAY_OF_WEEK)
            }

            // Today's first pair counts only if its opening hour and minute are still ahead of
            // now. An opening that has already passed falls through to the search over later days.
            if (openingTimeOnCurrentDay != null &&
                (openingTimeOnCurrentDay.first.get(Calendar.HOUR_OF_DAY) >
                        currentDate.get(Calendar.HOUR_OF_DAY) ||
                        (openingTimeOnCurrentDay.first.get(Calendar.HOUR_OF_DAY) ==
                                currentDate.get(Calendar.HOUR_OF_DAY) &&
                                openingTimeOnCurrentDay.first.get(Calendar.MINUTE) >
                                currentDate.get(Calendar.MINUTE))
                        )
            ) {
                poiOpenCloseTimeInformation =
                    "${context.getString(R.string.poi_opens_text)} ${
                        openingTimeOnCurrentDay.first.getTimeStringAccordingToLocale(
                            context
                        )
                    }"

                val poiOpenState = if (openingTimeOnCurrentDay.first.isSoon(currentDate)) {
                    // add to indicate in 30 minutes window
                    PTRPoiOpenState.opensSoon
                } else {
                    PTRPoiOpenState.closed
                }
                return PTRPoiOpenInformation(poiOpenCloseTimeInformation, poiOpenState)
            }

            // The search starts tomorrow and works on a copy, so currentDate stays intact for the
            // isSoon checks.
            val currentDateCopy = currentDate.copy()
            // check for the opening date
            currentDateCopy.add(Calendar.DAY_OF_WEEK, 1)
            poiOpenCloseTimeInformation = ""
            var poiOpenState = PTRPoiOpenState.unknown
            // At most seven days are tried, which covers a full week back to today's weekday.
            for (i in 0 until 7) {
                Plog.v("Checking for day: ${currentDateCopy.getInformation(context)}")
                val nextDay = listOfTimePairs.find {
                    it.first.get(Calendar.DAY_OF_WEEK) == currentDateCopy.get(Calendar.DAY_OF_WEEK)
                }

                // Days without a pair, and days with a zero-length pair (the form used for days
                // without slots), are skipped.
                if (nextDay == null || nextDay.first.getTimeInMillis() == nextDay.second.getTimeInMillis()) {
                    Plog.v("Time pair is null for opening time. Will check another day")
                    currentDateCopy.add(Calendar.DAY_OF_WEEK, 1)
                    continue
                }
                Plog.v("Time pair found for opening time.")

                val openingTimeOnNextDay = nextDay.first
                val dayName = getDayNameFromKey(
                    convertAndroidKeyToPointrKey(openingTimeOnNextDay.get(Calendar.DAY_OF_WEEK)),
                    context
                )

                poiOpenCloseTimeInformation =
                    "${context.getString(R.string.poi_opens_text)} ${
                        openingTimeOnNextDay.getTimeStringAccordingToLocale(
                            context
                        )
                    } ($dayName)"

                // isSoon compares against now, so only an opening within 30 minutes of the current
                // instant is reported as opensSoon.
                poiOpenState = if (openingTimeOnNextDay.isSoon(currentDate)) {
                    PTRPoiOpenState.opensSoon
                } else {
                    PTRPoiOpenState.closed
                }
                break
            }
            Plog.v("Returning opening time information with: $poiOpenCloseTimeInformation - $poiOpenState")
            return PTRPoiOpenInformation(poiOpenCloseTimeInformation, poiOpenState)
        }

        /**
         * Entry point for opening state. Each day key of the schedule becomes one start/end pair,
         * then checkPoiState reads the pairs against the current time.
         */
        internal fun checkStatusOfPoi(
            ptrPoiDaySchedule: PTRPoiDaySchedule,
            context: Context
        ): PTRPoiOpenInformation {

            val listOfTimePairs = ptrPoiDaySchedule.mapOfTimeSlots.map { item ->
                val pair: Pair<Calendar, Calendar> = if (item.value.isEmpty()) {
                    // A day with no slots gets a zero-length pair at midnight, which
                    // checkClosingTime and the next-opening search treat as closed.
                    val startTime = Calendar.getInstance(Locale.getDefault())

                    val day = convertPointrKeyToAndroidKey(item.key)
                    startTime.set(Calendar.DAY_OF_WEEK, day)
                    startTime.set(Calendar.HOUR_OF_DAY, 0)
                    startTime.set(Calendar.MINUTE, 0)
                    startTime.set(Calendar.SECOND, 0)

                    val calendarEnd = startTime.copy()
                    Pair(startTime, calendarEnd)
                } else {
                    // Only the first slot of a day is used; any further slots are ignored.
                    getTimePairFromTimeSlot(
                        timeSlot = item.value[0],
                        dayOfWeek = convertPointrKeyToAndroidKey(item.key)
                    )
                }
                pair
            }.toList()
            return checkPoiState(listOfTimePairs,context)
        }

        /**
         * True only when both the start and the end are 00:00; offsets are not considered.
         */
        internal fun isBothMidnight(ptrPoiTimeSlot: PTRPoiTimeSlot) =
            ptrPoiTimeSlot.startTime.hours == 0 && ptrPoiTimeSlot.startTime.minutes == 0 &&
                    ptrPoiTimeSlot.endTime.hours == 0 && ptrPoiTimeSlot.endTime.minutes == 0

        @Suppress("DEPRECATION") // For devices lower than API 24
        fun TextView.fromHtml(htmlText: String) {
            // API 24 and later parse with the compact mode; older devices use the single-argument
            // form.
            this.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(htmlText, Html.FROM_HTML_MODE_COMPACT)
            } else {
                Html.fromHtml(htmlText)
            }
        }

        @Suppress("DEPRECATION") // For devices lower than API 24
        fun getSpannedText(text: String): Spanned {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)
            } else {
                Html.fromHtml(text)
            }
        }

        /**
         * True only when the whole view is on screen. A clipped view gets a visible rect smaller
         * than its size, and a view that is not visible at all makes getGlobalVisibleRect return
         * false.
         */
        fun isViewVisibleOnScreen(view: View): Boolean {
            val rect = Rect()
            val isVisibleOnScreen = view.getGlobalVisibleRect(rect)
            return isVisibleOnScreen && (view.height == rect.height()) && (view.width == rect.width())
        }

        /**
         * Only the country codes US, MM and LR are treated as non-metric; every other country
         * counts as metric.
         */
        fun isCurrentLocaleMetric(context: Context): Boolean {
            return when (Pointr.getSystemLocale(context).country.toUpperCase(Locale.ROOT)) {
                "US", "MM", "LR" -> false
                else -> true
            }
        }

        /**
         * Formats the instant with the device's time format, which follows its 12- or 24-hour
         * setting.
         */
        fun Calendar.getTimeStringAccordingToLocale(context: Context): String {
            val calendarAsDate = Date(this.timeInMillis)
            return getTimeFormatter(context).format(calendarAsDate)
        }

        fun getTimeFormatter(context: Context): DateFormat {
            return android.text.format.DateFormat.getTimeFormat(context)
        }

        /**
         * Slides out toward the start edge while fading, over 250 ms with a decelerating curve.
         */
        fun getFragmentExitTransition(): TransitionSet {
            val slide = Slide()
            slide.slideEdge = Gravity.START

            return TransitionSet()
                .addTransition(slide) // from side
                .addTransition(Fade()) // fade in/out
                .setDuration(250)
                .setInterpolator(DecelerateInterpolator(2f))
        }

        /**
         * Builds a log line; the value printed after the year label is the day of the year.
         */
        fun Calendar.getInformation(context: Context): String {
            val dayInformation =
                convertAndroidKeyToPointrKey(this.get(Calendar.DAY_OF_WEEK))

            val dayName = getDayNameFromKey(dayInformation, context)
            return "Day of week: $dayName - " +
                    "year: ${this.get(Calendar.DAY_OF_YEAR)}" +
                    " - hour: ${this.get(Calendar.HOUR_OF_DAY)}" +
                    " - min: ${this.get(Calendar.MINUTE)}"
        }

        /**
         * True when the two instants are at most 30 whole minutes apart in either direction, so a
         * time 20 minutes in the past also counts. A gap of 30 min 59 s truncates to 30 and
         * passes.
         */
        fun Calendar.isSoon(comparedTime: Calendar): Boolean {
            Plog.v("This day: ${this.get(Calendar.DAY_OF_YEAR)} - h: ${this.get(Calendar.HOUR_OF_DAY)} - m: ${this.get(Calendar.MINUTE)}")
            Plog.v("Compared day: ${comparedTime.get(Calendar.DAY_OF_YEAR)} - h: ${comparedTime.get(Calendar.HOUR_OF_DAY)} - m: ${comparedTime.get(Calendar.MINUTE)}\")")

            val differenceInMillis: Long = this.timeInMillis - comparedTime.timeInMillis
            val differenceInMinutes = abs(differenceInMillis) / 60000
            return differenceInMinutes <= 30

        }

        fun showKeyboard(view: EditText) {
            val imm: InputMethodManager =
                view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Focus is requested first because the input method is shown for the focused view.
            view.requestFocus()
            imm.showSoftInput(view, 0)
        }

        /**
         * Returns quietly on a null view or context; hiding uses the view's window token.
         */
        fun hideKeyboard(view: View?) {
            if (view == null) return
            if (view.context == null) return
            val imm: InputMethodManager =
                view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        @Suppress("DEPRECATION") // For devices lower than API 23
        fun TextView.setStyle(context: Context, resId: Int) {
            // API 23 and later use the single-argument setTextAppearance; older versions need the
            // context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.setTextAppearance(resId)
            } else {
                this.setTextAppearance(context, resId)
            }
        }


        /**
         * Formats the schedule's hour and minute on today's date as they are. Unlike
         * getTimeInMinutesFromScheduleTime, no offset is applied.
         */
        fun getStringFromTimeSchedule(poiScheduleTime: PTRPoiScheduleTime, context: Context) =
            Calendar.getInstance(Locale.getDefault()).apply {
                setSameHourAndMins(poiScheduleTime.hours, poiScheduleTime.minutes)
            }.getTimeStringAccordingToLocale(context)


        /**
         * Moves on the x axis from one full unit of relativeTo back to the origin, with y fixed.
         * relativeTo is used as the type for all four coordinates.
         */
        fun getRightToLeftAnimation(relativeTo: Int): Animation {
            return with(relativeTo) {
                TranslateAnimation(this, 1.0f, this, 0f, this, 0f, this, 0f)
            }
        }

        /**
         * Runs the fade and the slide together with a shared interpolator, for 400 ms, starting
         * after delay milliseconds.
         */
        fun getEntryAnimation(delay: Int): AnimationSet {
            return AnimationSet(true).apply {
                // The slide distance is the parent's width.
                val rightToLeftAnimation = getRightToLeftAnimation(Animation.RELATIVE_TO_PARENT)
                val alphaAnimation = AlphaAnimation(-8f, 1f)

                addAnimation(alphaAnimation)
                addAnimation(rightToLeftAnimation)

                startOffset = delay.toLong()
                duration = 400
                interpolator = DecelerateInterpolator(2.5f)
            }
        }

        /**
         * Probes for the package by asking the package manager for its info; NameNotFoundException
         * means it is not installed.
         */
        fun isAppInstalled(packageName: String, context: Context): Boolean {
            return try {
                context.packageManager.getPackageInfo(packageName, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }

        /**
         * Tests point against the rectangle from getGlobalVisibleRect; a null or GONE view never
         * contains it.
         */
        fun viewContainsPoint(point: PointF, view: View?): Boolean {
            // Get the position of the child view
            if (view != null && view.visibility != View.GONE) {
                val viewLocation = IntArray(2)
                view.getLocationOnScreen(viewLocation)

                // Get the child view rectangle
                val rect = Rect()
                view.getGlobalVisibleRect(rect)

                // Checks if touch point is in child rectangle
                return rect.contains(point.x.toInt(), point.y.toInt())
            }
            return false
        }

        /**
         * Uses the system display density, not a context's. For example, 10 dp at density 2.75 is
         * 27.5, which rounds to 28.
         */
        fun dpToPx(dp: Int): Int {
            return (dp * Resources.getSystem().displayMetrics.density).roundToInt()
        }

        /**
         * Serializes o to JSON text with a new Gson instance per call.
         */
        fun toString(o: Any): String {
            return Gson().toJson(o)
        }

        @JvmStatic
        private external fun computeDistanceAndBearing0(
            p1GeoPoint: CppSharedPtr,
            p2GeoPoint: CppSharedPtr
        ): DistanceAndBearing

        /**
         * Sends both points' native pointers to native code, which returns the distance and both
         * bearings.
         */
        internal fun computeDistanceAndBearing(
            from: GeoPoint,
            to: GeoPoint
        ): DistanceAndBearing {
            return computeDistanceAndBearing0(
                from.cppSharedPtr,
                to.cppSharedPtr
            )

        }

        fun stripDeepLinkUrl(deepLinkUrl: String): String {
            if (deepLinkUrl.isEmpty())
                return deepLinkUrl

            val splitUrl = deepLinkUrl.split("://")

            val pathStartIndex = 1
            if (splitUrl.size >= (pathStartIndex + 1))
                return splitUrl[1]

            return deepLinkUrl
        }

        /**
         * Converts a List<Any> into List<T>
         *
         * @return a [List] which is contained in [Any], null if it is not a [List]
         */
        inline fun <reified T> Any.checkIsListOf(): List<T>? {
            // Every element is checked against the reified T before the cast. An empty list
            // passes, and a null element fails unless T is nullable.
            if (this is List<*>)
                if (this.all { it is T })
                    @Suppress("UNCHECKED_CAST")
                    return this as List<T>
            return null
        }
    }

    /**
     * A count paired with its unit, turned into localized text by convertToString.
     */
    data class NamedTimeUnit(
        val numberOfUnits: Long,
        val unitType: UnitType
    ) {
        /**
         * Formats the count with the system locale, then fills the string resource for the unit.
         */
        fun convertToString(context: Context): String {
            val unitString: String =
                NumberFormat.getInstance(Pointr.getSystemLocale(context))
                    .format(numberOfUnits)
            return when (unitType) {
                UnitType.YEAR -> {
                    context.getString(R.string.n_year_s, unitString)
                }
                UnitType.MONTH -> {
                    context.getString(R.string.n_month_s, unitString)
                }
                UnitType.WEEK -> {
                    context.getString(R.string.n_week_s, unitString)
                }
                UnitType.DAY -> {
                    context.getString(R.string.n_day_s, unitString)
                }
                UnitType.HOUR -> {
                    context.getString(R.string.n_hour_s, unitString)
                }
                UnitType.MINUTE -> {
                    context.getString(R.string.n_min_s, unitString)
                }
                UnitType.SECOND -> {
                    context.getString(R.string.n_sec_s, unitString)
                }
            }
        }

        /**
         * Counts only strictly positive values; zero units are skipped when building durations.
         */
        fun isNotZero(): Boolean {
            return numberOfUnits > 0
        }

        companion object {
            /**
             * Splits seconds into years, months, weeks, days, hours, minutes and seconds, using
             * 365-day years and 30-day months. It then joins the non-zero parts with commas,
             * largest first. Example: 90061 s is 1 day, 1 hour, 1 minute and 1 second; with
             * returnOnlyTopMostUnit only the day part is returned.
             */
            fun convertSecondsToDurationString(
                durationInSeconds: Long,
                returnOnlyTopMostUnit: Boolean,
                context: Context
            ): String {
                // Under a minute there are no units to list, so a fixed text is returned.
                if (durationInSeconds < 60) return context.getString(R.string.less_than_1_min)
                // convert to milliseconds
                val millisec = 1000 * durationInSeconds

                // unit lengths in milliseconds
                val secondsInMinute: Long = 60
                val minute = secondsInMinute * 1000L
                val hour = secondsInMinute * minute
                val day = 24 * hour
                val week = 7 * day
                val month = 30 * day
                val year = 365 * day

                // Each unit takes the whole count of its length and passes the rest down. Because
                // months and weeks overlap days, 40 days gives 1 month, 1 week and 3 days.
                val years = millisec / year
                var remainder = millisec % year
                val months = remainder / month
                remainder %= month
                val weeks = remainder / week
                remainder %= week
                val days = remainder / day
                remainder %= day
                val hours = remainder / hour
                remainder %= hour
                val minutes = remainder / minute
                val seconds = remainder % minute / 1000L

                // create time list to iterate
                val result = listOf(
                    NamedTimeUnit(years, UnitType.YEAR),
                    NamedTimeUnit(months, UnitType.MONTH),
                    NamedTimeUnit(weeks, UnitType.WEEK),
                    NamedTimeUnit(days, UnitType.DAY),
                    NamedTimeUnit(hours, UnitType.HOUR),
                    NamedTimeUnit(minutes, UnitType.MINUTE),
                    NamedTimeUnit(seconds, UnitType.SECOND)
                )

                // firstUnit keeps the largest non-zero unit for the top-only form.
                var firstUnit: NamedTimeUnit? = null
                var mileageString = ""
                for (unit in result) {
                    if (!unit.isNotZero()) continue
                    if (firstUnit == null)
                        firstUnit = unit

                    mileageString = if (mileageString.isEmpty())
                        unit.convertToString(context)
                    else
                        mileageString + ", ${unit.convertToString(context)}"
                }

                // Past the early return for under 60 s, at least the minute count is non-zero, so
                // firstUnit is set there.
                return if (returnOnlyTopMostUnit && firstUnit != null) {
                    firstUnit.convertToString(context)
                } else
                    mileageString
            }

            /**
             * The order runs from largest to smallest, matching the list built above.
             */
            enum class UnitType {
                YEAR,
                MONTH,
                WEEK,
                DAY,
                HOUR,
                MINUTE,
                SECOND
            }
        }
    }
}
