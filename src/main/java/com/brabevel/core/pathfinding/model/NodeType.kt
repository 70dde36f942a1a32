package com.brabevel.core.pathfinding.model

/**
 * The type of connections between nodes in a [Site]'s graph.
 */


enum class NodeType(val type: Int) {
    /**
     * Unknown uses -1 so it never collides with a real code and is the fallback for unrecognised
     * transition strings.
     */
    Unknown(-1),
    /**
     * Regular nodes that are not transitions and do not involve changing levels, buildings, or turning around.
     */
    Regular(0),
    /**
     * Elementary rotation nodes that indicate a turn of 180 degrees on a given level.
     */
    Rotation(1),
    /**
     * Elementary turn nodes that indicate a turn that is not a rotation on a given level.
     */
    Turn(2),
    /**
     * Indoor lift nodes.
     */
    Lift(3),
    /**
     * Indoor escalator nodes.
     */
    Escalator(4),
    /**
     * Indoor travelator nodes.
     */
    Travelator(5),
    /**
     * Indoor staircase nodes.
     */
    AngularStairs(6),
    /**
     * Indoor rotational staircase nodes.
     */
    RotationalStairs(7),
    /**
     * Indoor service lift nodes.
     */
    ServiceLift(8),
    /**
     * Outdoor skewed lift nodes.
     */
    SkewedLift(9),
    /**
     * Indoor security control transition nodes
     */
    SecurityControl(10),
    /**
     * Indoor border control transition nodes
     */
    BorderControl(11),
    /**
     * Indoor ramp nodes.
     */
    Ramp(12),
    /**
     * Indoor steps nodes.
     */
    Steps(13),
    /**
     * Indoor service stairs nodes.
     */
    ServiceStairs(14),
    /**
     * Outdoor train nodes.
     */
    Train(15),
    /**
     * Outdoor shuttle nodes.
     */
    Shuttle(16),
    /**
     * Outdoor metro nodes.
     */
    Metro(17),
    /**
     * Transition between two buildings.
     * Can be indoor or outdoor.
     */
    Bridge(18),
    /**
     * User defined custom transition type.
     */
    CustomTransition(19),
    /**
     * Outdoor indoor transition node.
     */
    IndoorOutdoorTransition(20);

    companion object {
        /**
         * Declared var but never reassigned here; lookups by code return null for values outside
         * -1 to 20.
         */
        private var map = NodeType.values().associateBy(NodeType::type)
        @JvmStatic
        fun valueOf(nodeType: Int) = map[nodeType]
    }
}
