/*
 * Shows a navigation header with the current live direction, a progress bar that advances as the
 * remaining travel time shrinks, and a pulsing icon. Callers call show, then call
 * setNavigationMainModel repeatedly with updates. The first update with no current direction
 * records the reference travel time and starts the pulse loop on the main looper. Later updates
 * move the bar, and a new direction either slides in or, with a screen reader on, is bound
 * directly and announced at a set period. onDestinationReached fills the bar and fades the
 * background to green, while dismiss and dismissInstant clear the current direction and stop the
 * pulse.
 */
package com.brabevel.core.map.views.pathfinding

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.brabevel.DirectionBinding
import com.brabevel.NavigationHeaderBinding
import com.brabevel.core.R
import com.brabevel.core.map.helpers.AnimUtils
import com.brabevel.core.map.helpers.extensions.getColor
import com.brabevel.core.map.helpers.extensions.setViewVisible
import com.brabevel.core.management.Pointr
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.LiveDirection
import com.brabevel.core.pathfinding.model.LiveDirectionType
import com.brabevel.core.positioning.model.PositioningTypes
import com.brabevel.core.util.Utils
import com.brabevel.core.util.isScreenReaderOn

class NavigationHeaderView @JvmOverloads constructor(context: Context,
                                                     attributeSet: AttributeSet? = null,
                                                     defStyleAttr: Int = 0,
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

  companion object {
    /**
     * Horizontal offset of 80 dp. A direction transition slides the outgoing main view this far
     * left and parks the anim helper this far right.
     */
    private val HIDE_OFFSET_PX = Utils.dpToPx(80)
  }

  //region Properties/Variables

  private var binding: NavigationHeaderBinding? = null

  /**
   * Throws if binding is null; binding is assigned at the start of init and the code here never
   * clears it.
   */
  private val requireBinding: NavigationHeaderBinding get() = binding!!

  private val pulseHandler = Handler(Looper.getMainLooper())

  /**
   * Margin animator of the progress icon; each progress update cancels it before starting a new
   * one.
   */
  var animator: ValueAnimator? = null
  private var widthAnimator: ValueAnimator? = null

  private lateinit var pulseRunnable: Runnable
  private var currentDirection: LiveDirection? = null

  /**
   * Travel time recorded at the first update and raised whenever the remaining time grows;
   * progress is measured against it.
   */
  var initTravelTime: Float = 0f

  var accessibilityAnnouncePeriodInSeconds = 10

  /**
   * Starting at Long.MAX_VALUE makes now minus this negative, so no periodic announcement fires
   * until a bind sets a real time.
   */
  private var lastAnnounceTime = Long.MAX_VALUE

  private var walkIcon: Drawable? = null
  private var destinationIcon: Drawable? = null

  //endregion

  //region Dismiss

  fun dismiss() {
    // Fades out and ends GONE; clearing currentDirection makes the next setNavigationMainModel
    // call start fresh.
    AnimUtils.alphaAnimator(
      view = this,
      alpha = 0f,
      visibilityAfter = View.GONE,
    ).start()

    currentDirection = null

    updateProgress(0f)
    pulseHandler.removeCallbacks(pulseRunnable)
  }

  //endregion

  //region Init

  init {

    binding = NavigationHeaderBinding.inflate(LayoutInflater.from(context), this)

    // The configured period is used unless it is null or the INVALID_INTEGER value; otherwise the
    // default of 10 stays.
    val period = Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.accessibilityAnnouncePeriodInSec
    if (period != null && period != PositioningTypes.INVALID_INTEGER) {
      Plog.v("Navigation Header announce period set to $period seconds")
      accessibilityAnnouncePeriodInSeconds = period
    } else {
      Plog.i("No valid announce period set. Will default to $accessibilityAnnouncePeriodInSeconds seconds")
    }

    walkIcon = ContextCompat.getDrawable(context, R.drawable.ic_progress_bar_walking)
    destinationIcon = ContextCompat.getDrawable(context, R.drawable.ic_progress_bar_destination)

    requireBinding.apply {
      routeHeaderProgressImgView.setImageDrawable(walkIcon)

      //remove background from mainView
      mainView.root.background = null

      //remove background from animHelper
      animHelper.root.background = null

      //hide anim helper view while a screen reader is on
      animHelper.root.isVisible = !context.isScreenReaderOn()
    }

    // Sets the rest state: main view shown at x 0, anim helper hidden off to the right.
    showMainViewHideAnimHelper()

    // Scales three icons to 2x while fading them over 1000, 700 and 400 ms, so the rings finish at
    // different times. Each icon is reset at the end and the cycle is queued again every 1000 ms.
    pulseRunnable = object : Runnable {

      private fun resetPulseIcon(pulseIcon: ImageView) {
        pulseIcon.scaleX = 1f
        pulseIcon.scaleY = 1f
        pulseIcon.alpha = 1f
      }

      override fun run() {
        requireBinding.apply {

          routeHeaderImgAnimation
            .animate()
            .scaleX(2f)
            .scaleY(2f)
            .alpha(0f)
            .setDuration(1000)
            .withEndAction {
              resetPulseIcon(routeHeaderImgAnimation)
            }
          routeHeaderImgAnimation2
            .animate()
            .scaleX(2f)
            .scaleY(2f)
            .alpha(0f)
            .setDuration(700)
            .withEndAction {
              resetPulseIcon(routeHeaderImgAnimation2)
            }
          routeHeaderImgAnimation3
            .animate()
            .scaleX(2f)
            .scaleY(2f)
            .alpha(0f)
            .setDuration(400)
            .withEndAction {
              resetPulseIcon(routeHeaderImgAnimation3)
            }
        }

        // Reposted on the main looper; dismiss, dismissInstant and onDestinationReached remove
        // it, otherwise it keeps running.
        pulseHandler.postDelayed(this, 1000L)
      }
    }
  }

  //endregion

  //region Show

  fun show() {
    // Restores the walking icon and the blue background, which onDestinationReached replaces.
    requireBinding.apply {
      routeHeaderProgressImgView.setImageDrawable(walkIcon)

      routeHeaderDirectionsContainer.setBackgroundColor(
        getColor(R.color.navigationHeaderBlue)
      )
    }

    isVisible = true

    AnimUtils.alphaAnimator(
      view = this,
      alpha = 1f,
      visibilityAfter = View.VISIBLE,
    ).start()

    // With a screen reader on, the progress bar, flag and pulse visuals are hidden, leaving only
    // the direction text.
    context?.let { context ->
      if (context.isScreenReaderOn()) {

        requireBinding.apply {
          routeHeaderProgressBarBackground.isVisible = false
          routeHeaderProgressBar.isVisible = false
          routeHeaderFlagImg.isVisible = false
          routeHeaderImgAnimation.isVisible = false
          routeHeaderImgAnimation2.isVisible = false
          routeHeaderImgAnimation3.isVisible = false
          routeHeaderProgressImg.isVisible = false
        }
      }
    }
  }

  //endregion

  //region Navigation

  fun setNavigationMainModel(isDestinationReached: Boolean,
                             direction: LiveDirection? = null,
                             totalTravelTimeInSeconds: Float
  ) {
    // A fresh start: the given time becomes the reference, and progress is not updated on this
    // call.
    if (currentDirection == null) {
      initTravelTime = totalTravelTimeInSeconds
      pulseRunnable.run()
    } else {
      //a grown remaining travel time becomes the new reference so the progress stays within bounds
      if (totalTravelTimeInSeconds > initTravelTime) {
        initTravelTime = totalTravelTimeInSeconds
      }
      // Fraction of the reference time already used, clamped to 0..1. For example, a reference of
      // 300 s with 120 s left gives (300 - 120) / 300 = 0.6.
      updateProgress(
        ((initTravelTime - totalTravelTimeInSeconds) / initTravelTime).coerceAtLeast(0f)
          .coerceAtMost(1f)
      )
    }

    // Identity comparison, so a new object is processed even if its content matches the current
    // one.
    if (currentDirection !== direction && direction != null) {
      val context = context

      if (context.isScreenReaderOn()) {

        // Only the distance differs. currentDirection is replaced only once the announce period
        // has passed, so until then each update is compared with the last announced direction.
        if (currentDirection?.isSameExceptDistance(direction) == true) {
          with(requireBinding.mainView) {

            distanceLeftToReachNextNode.setViewVisible(direction.shouldDisplayDistance)

            // With the default period of 10, more than 10000 ms must have passed since the last
            // announcement or bind.
            if ((System.currentTimeMillis() - lastAnnounceTime) > accessibilityAnnouncePeriodInSeconds * 1000) {

              // With an unchanged distance the message and distance are announced; otherwise only
              // the distance text is updated, without an announcement.
              if (currentDirection?.distance == direction.distance) {

                val distanceText = buildDistanceText(direction)

                root.announceForAccessibility("${direction.message} $distanceText")
              } else {
                distanceLeftToReachNextNode.text = buildDistanceText(direction)
              }

              lastAnnounceTime = System.currentTimeMillis()

              currentDirection = direction
            }
          }
        } else {
          // With a screen reader on, a new direction is bound at once, without the slide
          // animation.
          bindDirection(
            binding = requireBinding.mainView,
            direction = direction,
            isDestinationReached = isDestinationReached,
          )

          lastAnnounceTime = System.currentTimeMillis()

          currentDirection = direction
        }
      } else {
        // Without a screen reader, a change in distance alone updates the text in place, without a
        // transition.
        if (currentDirection?.isSameExceptDistance(direction) == true) {
          with(requireBinding.mainView.distanceLeftToReachNextNode) {
            setViewVisible(direction.shouldDisplayDistance)
            if (direction.shouldDisplayDistance) {
              text = buildDistanceText(direction)
            }
          }
        } else {
          // Resets both views first, so an interrupted earlier transition starts again from known
          // positions.
          showMainViewHideAnimHelper()

          // The main view fades out while sliding left. When that ends, the new direction is bound
          // and the view snaps back to x 0, while the anim helper fades in from the right at the
          // same time.
          AnimUtils.alphaAnimator(
            view = requireBinding.mainView.root,
            alpha = 0f,
            x = -HIDE_OFFSET_PX.toFloat(),
          ).setListener(object: AnimatorListenerAdapter() {
              override fun onAnimationEnd(animation: Animator) {
                bindDirection(
                  binding = requireBinding.mainView,
                  direction = direction,
                  isDestinationReached = isDestinationReached,
                )

                showMainViewHideAnimHelper()
              }
            })
            .start()

          requireBinding.animHelper.root.isVisible = true

          AnimUtils.alphaAnimator(
            view = requireBinding.animHelper.root,
            alpha = 1f,
            x = 0f,
          ).start()
        }

        currentDirection = direction
      }
    }
  }

  //endregion

  //region Misc

  private fun buildDistanceText(direction: LiveDirection): String {
    // Straight directions use the for_str string and all other types use in_str; both are
    // formatted with the distance converted for the locale.
    val prepositionResourceId =
      if (direction.type == LiveDirectionType.Straight) {
        R.string.for_str
      } else {
        R.string.in_str
      }

    val distance = Utils.convertDistanceByLocale(direction, context)

    return context.getString(prepositionResourceId, distance)
  }

  private fun bindDirection(
    binding: DirectionBinding,
    direction: LiveDirection,
    isDestinationReached: Boolean,
  ) {
    // A normal step shows its message in bold. On arrival the message uses the normal typeface and
    // the distance text is cleared.
    binding.apply {
      directionIconImageView.setImageResource(direction.icon)
      directionMessageTextView.text = direction.message
      directionMessageTextView.setTypeface(null, Typeface.BOLD)
      if (isDestinationReached) {

        directionMessageTextView.setTypeface(null, Typeface.NORMAL)
        distanceLeftToReachNextNode.text = null
      } else {

        distanceLeftToReachNextNode.setViewVisible(direction.shouldDisplayDistance)

        if (direction.shouldDisplayDistance) {
          distanceLeftToReachNextNode.text = buildDistanceText(direction)
        }
      }

      // Resets the announce timer, so the next periodic announcement counts from this bind.
      lastAnnounceTime = System.currentTimeMillis()
    }
  }

  /**
   * value is a fraction from 0 to 1. The icon moves along the width minus its own width, using the
   * left margin, or the right margin in RTL.
   */
  private fun updateProgress(value: Float) {
    // Cancelling the running animators stops two animations from writing the same layout params at
    // once.
    widthAnimator?.cancel()
    animator?.cancel()

    // For example, a width of 1000 px, an icon of 40 px and a value of 0.5 give a margin of 480.
    val newValue = (width - requireBinding.routeHeaderProgressImg.width) * value
    val newProgressBarSize = if (requireBinding.routeHeaderDirectionsContainer.layoutDirection != LAYOUT_DIRECTION_RTL) {
      ((width - requireBinding.routeHeaderProgressImg.width) * value)
    } else {
      width.toFloat() - ((width - requireBinding.routeHeaderProgressImg.width) * value)
    }

    val params = requireBinding.routeHeaderProgressImg.layoutParams as MarginLayoutParams
    val progressParams = requireBinding.routeHeaderProgressBar.layoutParams as MarginLayoutParams

    animator = AnimUtils.startIntAnimator(
        from = if (requireBinding.routeHeaderDirectionsContainer.layoutDirection != LAYOUT_DIRECTION_RTL) {
            params.leftMargin
        } else {
            params.rightMargin
        },
        to = newValue.toInt(),
    ) {
        params.apply {

        if (requireBinding.routeHeaderDirectionsContainer.layoutDirection != LAYOUT_DIRECTION_RTL) {
            params.leftMargin = it.animatedValue as Int
        } else {
            params.rightMargin = it.animatedValue as Int
        }

        requireBinding.routeHeaderProgressImg.requestLayout()
      }
    }

    // The bar reaches 20 dp past the icon's margin. With 20 dp = 40 px, LTR gives 480 + 40 = 520,
    // and RTL gives 1000 - (520 - 40) = 520.
    val targetInt = if (requireBinding.routeHeaderDirectionsContainer.layoutDirection != LAYOUT_DIRECTION_RTL) {
          (newProgressBarSize + Utils.dpToPx(20))
    } else {
        width.toFloat() - (newProgressBarSize - Utils.dpToPx(20))
    }

    widthAnimator = AnimUtils.startIntAnimator(
      from = progressParams.width,
      to = targetInt.toInt(),
    ) {
      progressParams.width = it.animatedValue as Int
      requireBinding.routeHeaderProgressBar.requestLayout()
    }
  }

  /**
   * Removes the pulse first. The progress update inside setNavigationMainModel is then cancelled
   * and replaced by the full-bar update below.
   */
  fun onDestinationReached(liveDirection: LiveDirection) {
    pulseHandler.removeCallbacks(pulseRunnable)

    setNavigationMainModel(true, liveDirection, 1f)

    requireBinding.apply {
      // Posted so the destination icon is set on a later pass of the view's message queue.
      routeHeaderProgressImgView.post {
        routeHeaderProgressImgView.setImageDrawable(destinationIcon)
      }
    }

    updateProgress(1f)

    // Background fades from blue to green; a duration of 2000 ms is set on the returned animator
    // when it is not null.
    AnimUtils.startColorAnimator(
      startColor = getColor(R.color.navigationHeaderBlue),
      endColor = getColor(R.color.green),
    ) {
      requireBinding.routeHeaderDirectionsContainer.setBackgroundColor(it.animatedValue as Int)
    }?.apply {
      duration = 2000L
    }
  }

  /**
   * Hides with no fade and leaves the progress bar where it is, unlike dismiss.
   */
  fun dismissInstant() {
    alpha = 0f
    isVisible = false

    currentDirection = null
    pulseHandler.removeCallbacks(pulseRunnable)
  }

  /**
   * Rest state used before and after a direction transition: main view visible at x 0, anim helper
   * transparent, hidden and offset right.
   */
  fun showMainViewHideAnimHelper() {
    requireBinding.animHelper.root.apply {
      x = HIDE_OFFSET_PX.toFloat()

      alpha = 0f

      isVisible = false
    }

    requireBinding.mainView.root.apply {
      alpha = 1f

      x = 0f

      isVisible = true
    }
  }

  //endregion
}
