/*
 * Wraps a native live-direction object reached through a CppSharedPtr and exposes its fields as
 * lazy properties, so each is read through a JNI call once on first access and then cached. The
 * native library is loaded when the class is initialized, so the external methods resolve before
 * any instance uses them. icon combines messageType with transitionType to pick a drawable
 * resource. isSameExceptDistance compares only the categorical fields, ignoring distance, time and
 * message text.
 */
package com.brabevel.core.pathfinding.model

import com.brabevel.core.R
import com.brabevel.core.util.CppSharedPtr

/**
 * Represents a live direction arrow for an active navigation. This class contains the current message that is
 * giving directions of how to get to the end of current route, and an icon.
 */
class LiveDirection (val cppSharedPtr: CppSharedPtr) {

    // Lazy initializers

    /**
     * A [LiveDirectionType] that classifies the given message.
     * */
    val type: LiveDirectionType by lazy {
        // The external getters take the pointer as a default argument bound to this.cppSharedPtr,
        // so these calls pass no arguments.
        getLiveDirectionType0()
    }

    /**
     * The message that gives information in human language to the navigation user.
     */
    val message: String by lazy {
        getLiveDirectionMessage0()
    }

    /**
     * The message's semantic type. In other words, the [LiveDirectionMessageType] of this current direction.
     */
    val messageType: LiveDirectionMessageType by lazy {
        // This value decides the outer branch in icon, and only transition message types also
        // consult transitionType.
        getLiveDirectionMessageType0()
    }

    /**
     * The given distance to the current target that describes the [LiveDirection].
     */
    val distance: Double by lazy {
        getLiveDirectionDistance0()
    }

    /**
     * The time to the current target that describes the [LiveDirection].
     */
    val time: Double by lazy {
        getLiveDirectionTime0()
    }

    /**
     * The native string goes through GraphNodeConverter. An unrecognised string becomes
     * NodeType.Unknown, which reaches the else branch of every transition switch in icon and so
     * gives follow_the_line_white.
     */
    val transitionType: NodeType by lazy {
        GraphNodeConverter.convertNodeToUsableType(getTransitionType0())
    }

    /**
     * Unlike distance and time, this flag is part of the isSameExceptDistance comparison.
     */
    val shouldDisplayDistance: Boolean by lazy {
        getShouldDisplayDistance0()
    }

    companion object {
        init {
            System.loadLibrary("multiplatform")
        }
    }

    /**
     * Recomputed on every read, but it reads only the cached messageType and transitionType, so it
     * makes no native call after their first reads. The when has no else, so a new
     * LiveDirectionMessageType constant needs a branch here before the code compiles.
     */
    val icon : Int get() {

        return when(messageType) {

            // Failed, the follow-the-line and go-straight variants, and MoveToCalibrate all share
            // the plain arrow.
            LiveDirectionMessageType.Failed -> R.drawable.follow_the_line_white
            LiveDirectionMessageType.FollowTheLine -> R.drawable.follow_the_line_white
            LiveDirectionMessageType.FollowTheLineToDestination -> R.drawable.follow_the_line_white
            LiveDirectionMessageType.FollowTheLineToTransition -> R.drawable.follow_the_line_white
            LiveDirectionMessageType.GoStraight -> R.drawable.follow_the_line_white
            LiveDirectionMessageType.GoStraightToTransition -> R.drawable.follow_the_line_white
            LiveDirectionMessageType.GoStraightToDestination -> R.drawable.follow_the_line_white
            LiveDirectionMessageType.MoveToCalibrate -> R.drawable.follow_the_line_white

            LiveDirectionMessageType.TurnLeft -> R.drawable.hard_left_white
            LiveDirectionMessageType.TurnRight -> R.drawable.hard_right_white
            // Slight turns reuse the hard-turn arrows, so TurnSlightlyLeft shows the same
            // hard_left_white as TurnLeft.
            LiveDirectionMessageType.TurnSlightlyLeft -> R.drawable.hard_left_white
            LiveDirectionMessageType.TurnSlightlyRight -> R.drawable.hard_right_white
            LiveDirectionMessageType.TurnBack -> R.drawable.rotate_back_white

            // The drawable depends on the transition node type. For example, Escalator gives
            // escalator_down_white, while Shuttle, SecurityControl or Unknown falls through to
            // follow_the_line_white.
            LiveDirectionMessageType.DownwardTransition ->

                when(transitionType) {

                    NodeType.Bridge -> R.drawable.custom_transition_white
                    NodeType.CustomTransition -> R.drawable.custom_transition_white
                    NodeType.Travelator -> R.drawable.custom_transition_white
                    NodeType.Ramp -> R.drawable.ramp_down_white
                    NodeType.Escalator -> R.drawable.escalator_down_white
                    NodeType.ServiceLift -> R.drawable.lift_down_white
                    NodeType.SkewedLift -> R.drawable.lift_down_white
                    NodeType.AngularStairs -> R.drawable.stairs_down_white
                    NodeType.RotationalStairs -> R.drawable.stairs_down_white
                    NodeType.ServiceStairs -> R.drawable.stairs_down_white
                    NodeType.Steps -> R.drawable.stairs_down_white
                    NodeType.Lift -> R.drawable.lift_down_white
                    else -> R.drawable.follow_the_line_white
                }

            // Only the four listed types get the custom transition icon here. A Lift on a
            // same-level transition shows the plain arrow.
            LiveDirectionMessageType.SameLevelTransition ->

                when(transitionType) {

                    NodeType.BorderControl -> R.drawable.custom_transition_white
                    NodeType.SecurityControl -> R.drawable.custom_transition_white
                    NodeType.Travelator -> R.drawable.custom_transition_white
                    NodeType.CustomTransition -> R.drawable.custom_transition_white
                    else -> R.drawable.follow_the_line_white
                }

            // This mirrors the downward branch with up drawables. Bridge, CustomTransition and
            // Travelator use custom_transition_white in both directions.
            LiveDirectionMessageType.UpwardTransition ->

                when(transitionType) {

                    NodeType.Bridge -> R.drawable.custom_transition_white
                    NodeType.CustomTransition -> R.drawable.custom_transition_white
                    NodeType.Travelator -> R.drawable.custom_transition_white
                    NodeType.Ramp -> R.drawable.ramp_up_white
                    NodeType.Escalator -> R.drawable.escalator_up_white
                    NodeType.ServiceLift -> R.drawable.lift_up_white
                    NodeType.SkewedLift -> R.drawable.lift_up_white
                    NodeType.AngularStairs -> R.drawable.stairs_up_white
                    NodeType.RotationalStairs -> R.drawable.stairs_up_white
                    NodeType.ServiceStairs -> R.drawable.stairs_up_white
                    NodeType.Steps -> R.drawable.stairs_up_white
                    NodeType.Lift -> R.drawable.lift_up_white
                    else -> R.drawable.follow_the_line_white
                }

            // Shuttle, Train and Metro share the shuttle station icon, and CustomTransition keeps
            // the custom icon.
            LiveDirectionMessageType.InterBuildingTransition ->

                when (transitionType) {
                    NodeType.Shuttle, NodeType.Train, NodeType.Metro -> R.drawable.shuttle_station_white
                    NodeType.CustomTransition -> R.drawable.custom_transition_white
                    else -> R.drawable.follow_the_line_white
                }

            LiveDirectionMessageType.EnterBuilding -> R.drawable.custom_transition_white

            LiveDirectionMessageType.ExitBuilding -> R.drawable.custom_transition_white

            LiveDirectionMessageType.VirtualInterBuildingTransition -> R.drawable.follow_the_line_white

            LiveDirectionMessageType.Destination -> R.drawable.follow_the_line_white

            // Only Arrived shows the flag. Destination falls back to the plain arrow.
            LiveDirectionMessageType.Arrived -> R.drawable.destination_flag_white
        }
    }

    /**
     * Returns false for null. Otherwise it returns true when type, messageType,
     * shouldDisplayDistance and transitionType all match, so two directions that differ only in
     * distance, time or message count as the same. Each comparison can trigger the first native
     * read of a lazy property on either object.
     */
    fun isSameExceptDistance(otherLiveDirection: LiveDirection?) :Boolean {

        return otherLiveDirection != null && (type == otherLiveDirection.type &&
                messageType == otherLiveDirection.messageType &&
                shouldDisplayDistance == otherLiveDirection.shouldDisplayDistance &&
                transitionType == otherLiveDirection.transitionType)
    }

    //Cpp methods
    private external fun getLiveDirectionType0(cppSharedPtr: CppSharedPtr = this.cppSharedPtr): LiveDirectionType
    private external fun getLiveDirectionMessage0(cppSharedPtr: CppSharedPtr = this.cppSharedPtr): String
    private external fun getLiveDirectionMessageType0(cppSharedPtr: CppSharedPtr = this.cppSharedPtr): LiveDirectionMessageType
    private external fun getLiveDirectionDistance0(cppSharedPtr: CppSharedPtr = this.cppSharedPtr): Double
    private external fun getLiveDirectionTime0(cppSharedPtr: CppSharedPtr = this.cppSharedPtr): Double
    /**
     * Returns the raw node type string, which transitionType converts to a NodeType.
     */
    private external fun getTransitionType0(cppSharedPtr: CppSharedPtr = this.cppSharedPtr): String
    private external fun getShouldDisplayDistance0(cppSharedPtr: CppSharedPtr = this.cppSharedPtr): Boolean
}
