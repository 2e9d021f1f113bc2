package unnamed

/** Stands for a list library's item-click callback: true when the click was handled. */
interface ItemClickHandler {
    fun onItemClick(container: ItemContainer?, item: ContainerItem, position: Int): Boolean
}
