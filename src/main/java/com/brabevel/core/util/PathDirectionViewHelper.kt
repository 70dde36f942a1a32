/*
 * Maps a path direction and the kind of node at that step to a drawable resource id for a
 * navigation icon. The direction picks the icon family. For portal directions the node type
 * refines it into stairs, lift, escalator, ramp, custom-transition or shuttle-station icons.
 * isHeader selects the white variant of each icon over the plain one. Any direction or node type
 * without its own case falls back to the follow-the-line icon, so every call returns a drawable
 * id.
 */
package com.brabevel.core.util

import com.brabevel.core.R
import com.brabevel.core.pathfinding.model.NodeType
import com.brabevel.core.pathfinding.model.PathDirectionType

object PathDirectionViewHelper {

    @JvmStatic
    fun calculateImageResForPathDirection(
        directionType: PathDirectionType,
        nodeType: NodeType,
        isHeader: Boolean
    ): Int {
        return when (directionType) {
            // Slight turns and rotations share the hard-left icon, so this mapping shows no
            // difference between a slight and a full turn.
            PathDirectionType.TurnLeft, PathDirectionType.TurnSlightlyLeft, PathDirectionType.RotateLeft -> if (isHeader) {
                R.drawable.hard_left_white
            } else {
                R.drawable.hard_left
            }
            PathDirectionType.TurnRight, PathDirectionType.TurnSlightlyRight, PathDirectionType.RotateRight -> if (isHeader) {
                R.drawable.hard_right_white
            } else {
                R.drawable.hard_right
            }
            // Turning back and rotating back both show the rotate-back icon.
            PathDirectionType.RotateBack, PathDirectionType.TurnBack -> if (isHeader) {
                R.drawable.rotate_back_white
            } else {
                R.drawable.rotate_back
            }
            // A portal on the same level has no up or down arrow, so stairs, lift-like nodes and
            // custom transitions get direction-free icons; a Ramp here falls to follow-the-line.
            PathDirectionType.SameLevelPortal -> when (nodeType) {
                NodeType.AngularStairs, NodeType.ServiceStairs, NodeType.RotationalStairs -> if (isHeader) {
                    R.drawable.stairs_white
                } else {
                    R.drawable.stairs
                }
                // Travelator and Escalator are grouped with the lifts here, whereas the upward and
                // downward branches give Escalator its own icon and send Travelator to the
                // fallback.
                NodeType.Lift, NodeType.ServiceLift, NodeType.SkewedLift, NodeType.Travelator, NodeType.Escalator -> if (isHeader) {
                    R.drawable.lift_white
                } else {
                    R.drawable.lift
                }
                NodeType.CustomTransition -> if (isHeader) {
                    R.drawable.custom_transition_white
                } else {
                    R.drawable.custom_transition
                }
                else -> if (isHeader) {
                    R.drawable.follow_the_line_white
                } else {
                    R.drawable.follow_the_line
                }
            }

            // For example, nodeType Ramp with isHeader true returns ramp_up_white, while
            // Travelator or any unlisted node type returns follow_the_line_white.
            PathDirectionType.UpwardPortal -> when (nodeType) {
                NodeType.AngularStairs, NodeType.ServiceStairs, NodeType.RotationalStairs -> if (isHeader) {
                    R.drawable.stairs_up_white
                } else {
                    R.drawable.stairs_up
                }

                NodeType.Lift, NodeType.ServiceLift, NodeType.SkewedLift -> if (isHeader) {
                    R.drawable.lift_up_white
                } else {
                    R.drawable.lift_up
                }
                NodeType.Escalator -> if (isHeader) {
                    R.drawable.escalator_up_white
                } else {
                    R.drawable.escalator_up
                }
                NodeType.CustomTransition -> if (isHeader) {
                    R.drawable.custom_transition_white
                } else {
                    R.drawable.custom_transition
                }
                NodeType.Ramp -> if (isHeader) {
                    R.drawable.ramp_up_white
                } else {
                    R.drawable.ramp_up
                }
                else -> if (isHeader) {
                    R.drawable.follow_the_line_white
                } else {
                    R.drawable.follow_the_line
                }
            }
            // Mirrors the upward branch with down icons; CustomTransition keeps the same icon in
            // either direction.
            PathDirectionType.DownwardPortal -> when (nodeType) {
                NodeType.AngularStairs, NodeType.ServiceStairs, NodeType.RotationalStairs -> if (isHeader) {
                    R.drawable.stairs_down_white
                } else {
                    R.drawable.stairs_down
                }

                NodeType.Lift, NodeType.ServiceLift, NodeType.SkewedLift -> if (isHeader) {
                    R.drawable.lift_down_white
                } else {
                    R.drawable.lift_down
                }

                NodeType.Escalator -> if (isHeader) {
                    R.drawable.escalator_down_white
                } else {
                    R.drawable.escalator_down
                }

                NodeType.CustomTransition -> if (isHeader) {
                    R.drawable.custom_transition_white
                } else {
                    R.drawable.custom_transition
                }
                NodeType.Ramp -> if (isHeader) {
                    R.drawable.ramp_down_white
                } else {
                    R.drawable.ramp_down
                }
                else -> if (isHeader) {
                    R.drawable.follow_the_line_white
                } else {
                    R.drawable.follow_the_line
                }
            }
            // Entering or leaving a building ignores nodeType entirely and reuses the
            // custom-transition icon.
            PathDirectionType.EnterBuilding,
            PathDirectionType.ExitBuilding -> if (isHeader) {
                R.drawable.custom_transition_white
            } else {
                R.drawable.custom_transition
            }
            // Here isHeader is tested before nodeType, the reverse of the portal branches above;
            // Train, Shuttle and Metro all map to the shuttle-station icon.
            PathDirectionType.InterBuildingPortal -> if (isHeader) {
                when (nodeType) {
                    NodeType.CustomTransition -> R.drawable.custom_transition_white
                    NodeType.Train -> R.drawable.shuttle_station_white
                    NodeType.Shuttle -> R.drawable.shuttle_station_white
                    NodeType.Metro -> R.drawable.shuttle_station_white
                    else -> R.drawable.follow_the_line_white
                }
            } else {
                when (nodeType) {
                    NodeType.CustomTransition -> R.drawable.custom_transition
                    NodeType.Train -> R.drawable.shuttle_station
                    NodeType.Shuttle -> R.drawable.shuttle_station
                    NodeType.Metro -> R.drawable.shuttle_station
                    else -> R.drawable.follow_the_line
                }
            }
            // The destination flag does not depend on nodeType.
            PathDirectionType.Destination -> if (isHeader) {
                R.drawable.destination_flag_white
            } else {
                R.drawable.destination_flag
            }
            else -> if (isHeader) {
                // Reached for any PathDirectionType not named in the branches above.
                R.drawable.follow_the_line_white
            } else {
                R.drawable.follow_the_line
            }
        }
    }
}
