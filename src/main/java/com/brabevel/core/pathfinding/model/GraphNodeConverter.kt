/*
 * Converts node type strings into NodeType values; LiveDirection uses it to turn the native
 * transition string into the NodeType that selects a transition icon.
 */
package com.brabevel.core.pathfinding.model

class GraphNodeConverter {

    companion object {
        /**
         * Does conversion from node type string ids to enumerator
         */
        @JvmStatic
        fun convertNodeToUsableType(type: String) : NodeType {

            // Matching is exact and case-sensitive. Both "angular-stairs-node" and "stairs-node"
            // yield AngularStairs, and any unlisted string yields Unknown, so Regular, Rotation
            // and Turn are never produced by this conversion.
            return when(type) {
                "train-node" -> NodeType.Train
                "travelator-node" -> NodeType.Travelator
                "bridge-node" -> NodeType.Bridge
                "custom-transition" -> NodeType.CustomTransition
                "shuttle-node" -> NodeType.Shuttle
                "metro-node" -> NodeType.Metro
                "indoor-outdoor-transition" -> NodeType.IndoorOutdoorTransition
                "escalator-node" -> NodeType.Escalator
                "lift-node" -> NodeType.Lift
                "skewed-lift-node" -> NodeType.SkewedLift
                "service-lift-node" -> NodeType.ServiceLift
                "rotational-stairs-node" -> NodeType.RotationalStairs
                "angular-stairs-node" -> NodeType.AngularStairs
                "stairs-node" -> NodeType.AngularStairs
                "security-control-node" -> NodeType.SecurityControl
                "border-control-node" -> NodeType.BorderControl
                "service-stairs-node" -> NodeType.ServiceStairs
                "ramp-node" -> NodeType.Ramp
                "steps-node" -> NodeType.Steps
                else -> NodeType.Unknown
            }

        }

    }

}
