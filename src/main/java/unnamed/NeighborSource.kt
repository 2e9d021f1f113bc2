package unnamed

/** Stands for kotlin-reflect's `DFS.Neighbors`: the nodes next to one node of a graph walk. */
interface NeighborSource {
    fun neighbors(node: Any?): Iterable<*>
}
