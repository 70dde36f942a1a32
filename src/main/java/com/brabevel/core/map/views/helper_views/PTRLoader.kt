/*
 * Draws a loader made of a full ring in one color and an arc of a second color on top of it, with
 * an optional percentage inside the ring and an optional label below it. The arc has two modes
 * that share arcStart and arcDegrees: an endless spin driven by the repeating animator, and
 * determinate progress where the arc grows clockwise from the top. setProgress and
 * startInfiniteLoading move between the modes through short float animators built by
 * createFloatAnimator. While such a switch runs, pendingProgress holds the newest target. Attach,
 * detach and visibility changes start or stop the spin through setAnimationActive.
 */
package com.brabevel.core.map.views.helper_views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator

import com.mapbox.android.gestures.Utils
import com.brabevel.core.R
import com.brabevel.core.map.helpers.extensions.getColor
import kotlin.math.min

class PTRLoader @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attr, defStyleAttr) {

    /**
     * Endless spin animator, created in the init block by setupInfiniteLoading, so it is set
     * before any other method reads it.
     */
    private lateinit var animator: ValueAnimator

    /**
     * Interpolator choices for createFloatAnimator: DECEL and ACCEL pick curves with factor 2, and
     * any other value picks a linear one.
     */
    val DECEL: Int = 1
    val ACCEL: Int = 2
    val LINEAR: Int = 3
    /**
     * Assigned inside the paint.apply block of init, because Paint has no textColor property of
     * its own; drawText uses it for both the percentage and the label.
     */
    private val textColor: Int
    private val circleColor: Int
    private val arcColor: Int
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.LINEAR_TEXT_FLAG)
    private val textPaint = TextPaint()
    private val rect = RectF()
    /**
     * Sweep and start angle of the arc in degrees as Canvas.drawArc measures them: 0 points right,
     * and -90 (or 270) points to the top.
     */
    private var arcDegrees = 90f
    private var arcStart = 0f
    private var progressAnimator: ValueAnimator? = null
    /**
     * Non-null only while the spin collapses before a progress can be shown; later setProgress
     * calls overwrite it, so only the newest value is applied.
     */
    private var pendingProgress: Float? = null
    /**
     * Null means spin mode; a value from 0 to 1 means determinate mode and is shown as a
     * percentage.
     */
    private var progress: Float? = null
    /**
     * Zero means fill the space: onDraw then replaces it with the largest radius that fits and
     * keeps that value for later draws.
     */
    private var circleRadius = 0f
    var strokeWidthCircle = 0f
    var strokeWidthArc = 0f
    private var loaderTextMarginTop = 0f
    var text: String? = null

    init {
        paint.apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
            textAlign = Paint.Align.CENTER
            textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                13.0f,
                context.resources.displayMetrics
            )
            textColor = this@PTRLoader.getColor(com.brabevel.core.R.color.light_sky_blue)
            typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
        // Builds the spin animator and sets the arc to a quarter sweep starting at the top; the
        // animator starts later, through setAnimationActive on attach.
        setupInfiniteLoading()
        circleColor = getColor(R.color.hawkes_blue)
        arcColor = getColor(R.color.navigationHeaderBlue)

        // Defaults when an attribute is missing: ring stroke 5dp, arc stroke 8dp, no text margin,
        // and the text size set above.
        val a = context.obtainStyledAttributes(attr, R.styleable.PTRLoader)
        try {
            circleRadius = a.getDimension(R.styleable.PTRLoader_circleRadius, 0f)
            strokeWidthCircle = a.getDimension(R.styleable.PTRLoader_circleStrokeWidth, Utils.dpToPx(5f))
            strokeWidthArc = a.getDimension(R.styleable.PTRLoader_arcStrokeWidth, Utils.dpToPx(8f))
            loaderTextMarginTop = a.getDimension(R.styleable.PTRLoader_loaderTextMarginTop, 0f)
            paint.textSize = a.getDimension(R.styleable.PTRLoader_loaderTextSize, paint.textSize)
            text = a.getString(R.styleable.PTRLoader_loaderText)
            // Recycle runs only when nothing threw; on an exception, fields read before it keep
            // their new values and the rest keep their defaults.
            a.recycle()
        } catch (e: Exception) {
            // Give up, don't do anything, custom attrs not applied..
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        setAnimationActive(true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        setAnimationActive(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Height of the label wrapped to the view width, plus the top margin only when there is a
        // label; zero otherwise.
        var textHeight = calculateTextHeight(text)
        if (textHeight != 0f) {
            textHeight += loaderTextMarginTop
        }

        // Half the label height is taken off the radius because the ring is moved up by that much
        // to leave room below it.
        val maxRadius: Float = (min(width, height) / 2f) - (textHeight / 2f)
        if (circleRadius == 0f) circleRadius = maxRadius
        val radius: Float = min(circleRadius, maxRadius)

        paint.apply {
            style = Paint.Style.STROKE
            color = circleColor
            strokeWidth = strokeWidthCircle
        }

        // Vertical center of the ring, raised by half the label height so that ring and label
        // together sit centered.
        var circleYTop = height / 2f
        if (textHeight > 0f) {
            circleYTop -= textHeight / 2f
        }
        // Drawn with the radius minus half the arc stroke so the ring's center line matches the
        // arc's: in a 200 by 200 view with no label and a 16px arc stroke, the ring radius is 92
        // and the arc box spans 8 to 192, also radius 92.
        canvas.drawCircle((width / 2f), circleYTop, radius - (strokeWidthArc / 2), paint)
        progress?.apply {
            // Truncates to a whole percent, so 0.456 shows as "45%"; the baseline moves down a
            // quarter of the text height so the text sits roughly centered in the ring.
            val text = (this * 100).toInt().toString() + "%"
            val textHeight = calculateTextHeight(text)
            drawText(canvas, (width / 2f), circleYTop + textHeight / 4, text)
        }

        // Color and stroke width are set again because drawText changed them to the text values.
        paint.apply {
            color = arcColor
            strokeWidth = strokeWidthArc
        }

        // This local width shadows the view's width, which is read below as this.width; the box is
        // a square with the ring diameter minus the arc stroke, centered and then raised like the
        // ring.
        val width = (radius * 2) - strokeWidthArc
        rect.set(0f, 0f, width, width)
        rect.offset((this.width - width) / 2, (this.height - width) / 2)

        if (textHeight > 0f) {
            rect.offset(0f, -textHeight / 2f)
        }

        canvas.drawArc(rect, arcStart, arcDegrees, false, paint)

        text?.let {
            // Puts the label baseline one radius plus the label height (margin included) below the
            // ring center, pulled up by 3dp.
            val textY = circleYTop + radius + textHeight - Utils.dpToPx(3f)
            drawText(canvas, (this.width / 2f), textY, it)
        }
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        setAnimationActive(isVisible)
    }

    /**
     * With animation there are three cases. While spinning, the arc first collapses to zero at the
     * top and then animates to the value. While that collapse runs, the value only replaces the
     * pending target. Otherwise it animates from the current progress. Without animation, the spin
     * stops and the value is set at once.
     */
    fun setProgress(progress: Float, shouldAnimate: Boolean = true) {
        if (shouldAnimate) {
            if (animator.isRunning) {
                pendingProgress = progress
                // The callback reads and clears pendingProgress, so if a non-animated setProgress
                // cleared it during the collapse, this callback does nothing.
                transitionFromInfiniteLoadingToZeroPercentage {
                    val target = pendingProgress
                    pendingProgress = null
                    if (target != null) setProgress(target, shouldAnimate)
                }
            } else if (pendingProgress != null) {
                pendingProgress = progress
            } else {
                animateToProgress(progress)
            }
        } else {
            pendingProgress = null
            animator.cancel()
            setProgressInstantly(progress)
        }
    }

    /**
     * Fixes the arc start at the top and sweeps value times 360 degrees, so 0.25 draws a quarter
     * arc from 12 to 3 o'clock.
     */
    private fun setProgressInstantly(value: Float) {
        arcStart = -90f
        arcDegrees = value * 360
        progress = value
        invalidate()
    }

    /**
     * From progress mode, the arc animates back to the spin shape first; otherwise the spin starts
     * directly.
     */
    fun startInfiniteLoading() {
        if (progress != null) {
            transitionFromPercentageToInfiniteLoading()
        } else {
            animator.start()
        }
    }

    /**
     * Works in two steps: arcStart slides linearly to 0 over 200 ms, then the sweep moves to 90
     * degrees over 500 ms while the spin starts. Ending at 0 matches the spin animator's first
     * frame, which also sets arcStart to 0, so the arc does not jump.
     */
    private fun transitionFromPercentageToInfiniteLoading() {
        progressAnimator?.cancel()
        progress = null

        fun startAnimation() {
            val startDegrees = arcDegrees
            // For example, from progress 0.5 the sweep is 180 and addArc is -90, so the sweep
            // shrinks to 90.
            val addArc = 90.toFloat() - arcDegrees
            createFloatAnimator(
                {
                    val v = it.animatedValue as Float
                    arcDegrees = startDegrees + v * addArc
                    invalidate()
                }, type = LINEAR
            ).start()
            animator.start()
        }

        val startArcStart = arcStart
        val diff = 0.toFloat() - arcStart
        createFloatAnimator(
            {
                val v = it.animatedValue as Float
                arcStart = startArcStart + v * diff
                invalidate()
            },
            {
                startAnimation()
            }, LINEAR, 200
        ).start()

    }

    /**
     * Stops the spin, then over 500 ms on a decelerating curve shrinks the sweep to 0 and turns
     * arcStart to 270 before running onEnd; 270 is the same angle as the -90 that
     * setProgressInstantly uses.
     */
    private fun transitionFromInfiniteLoadingToZeroPercentage(onEnd: Runnable) {
        animator.cancel()
        val start = arcDegrees
        val startStart = arcStart
        val newDegrees = 0 - start
        val newArcStart = 270 - startStart
        createFloatAnimator(
            {
                val v = it.animatedValue as Float
                arcDegrees = start + v * newDegrees
                arcStart = startStart + v * newArcStart
                invalidate()
            }, onEnd, DECEL
        ).start()
    }

    private fun animateToProgress(progress: Float, onEnd: Runnable? = null) {
        // Cancelling a started animator still fires its onEnd listener, because
        // ValueAnimator.cancel also ends the animation.
        progressAnimator?.cancel()
        // Starts from the shown progress, or from 0 when leaving spin mode.
        val from = this@PTRLoader.progress ?: 0f
        progressAnimator = createFloatAnimator(
            {
                val v = it.animatedValue as Float
                setProgressInstantly(from + v * (progress - from))
            }, onEnd
        ).apply {
            start()
        }
    }

    /**
     * Returns early when the spin state already matches. Turning on starts the spin only in spin
     * mode; turning off always cancels it.
     */
    private fun setAnimationActive(value: Boolean) {
        if (value == animator.isRunning) return

        if (value) {
            if (progress == null) animator.start()
        } else animator.cancel()
    }

    /**
     * Measures text as a StaticLayout wrapped to the view width, using the main paint's text size;
     * null gives 0. Before API 23 it uses the older constructor with the same settings.
     */
    private fun calculateTextHeight(text: String?): Float {
        if (text == null) {
            return 0f
        }
        textPaint.apply {
            isAntiAlias = true
            textSize = paint.textSize
        }

        val textLayout =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) StaticLayout.Builder.obtain(
                text,
                0,
                text.length,
                textPaint,
                width
            ).apply {
                setAlignment(Layout.Alignment.ALIGN_NORMAL)
                setIncludePad(false)
            }.build()
            else StaticLayout(
                text,
                textPaint,
                width,
                Layout.Alignment.ALIGN_NORMAL,
                1.0f,
                0.0f,
                false
            )
        return textLayout.height.toFloat()
    }

    /**
     * Turns arcStart one full circle per second at a linear rate and repeats without end; the
     * sweep keeps whatever value was set elsewhere.
     */
    fun createtInifitineLoadingAnimator(): ValueAnimator {
        return createFloatAnimator(
            {
                val v = it.animatedValue as Float
                arcStart = 360f * v
                invalidate()
            },
            duration = 1000,
            type = LINEAR
        ).apply {
            repeatCount = ValueAnimator.INFINITE
        }
    }

    private fun setupInfiniteLoading() {
        progress = null
        arcDegrees = 90f
        arcStart = -90f
        animator = createtInifitineLoadingAnimator()
        invalidate()
    }

    /**
     * Helper method.
     * Creates ValueAnimator with progress  [0,1].
     */
    private fun createFloatAnimator(
        updateListener: ValueAnimator.AnimatorUpdateListener,
        onEnd: Runnable? = null,
        type: Int = DECEL,
        duration: Int = 500
    ): ValueAnimator {
        return ValueAnimator.ofFloat(0f, 1f).apply {
            this.duration = duration.toLong()
            interpolator = when (type) {
                DECEL -> DecelerateInterpolator(2f)
                ACCEL -> AccelerateInterpolator(2f)
                else -> LinearInterpolator()
            }
            addUpdateListener(updateListener)
            // onAnimationEnd also fires when the animator is cancelled, so onEnd runs on both
            // completion and cancel.
            onEnd?.let {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        it.run()
                    }
                })
            }
        }
    }

    /**
     * Draws filled text with a 1px stroke in textColor. Only the style is restored, so callers
     * must set color and stroke width again.
     */
    private fun drawText(canvas: Canvas, x: Float, y: Float, text: String?) {
        text?.also {
            val prevStyle = paint.style
            paint.color = textColor
            paint.style = Paint.Style.FILL_AND_STROKE
            paint.strokeWidth = 1f
            canvas.drawText(it, x, y, paint)
            paint.style = prevStyle
        }
    }


}
