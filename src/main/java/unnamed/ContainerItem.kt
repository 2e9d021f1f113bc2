package unnamed

/** Stands for one item of the list library's adapter. */
interface ContainerItem
