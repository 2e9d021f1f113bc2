package unnamed

/** Stands for the list library's selection extension: selects an item (position -1: look it up). */
interface ItemSelector {
    fun select(item: ContainerItem, position: Int)
}
