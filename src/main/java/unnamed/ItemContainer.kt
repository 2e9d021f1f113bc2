package unnamed

/** Stands for the list library's adapter that holds the clicked item. */
interface ItemContainer
