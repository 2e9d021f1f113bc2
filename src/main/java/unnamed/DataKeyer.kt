package unnamed

/** Stands for coil's internal keyers: type 0 keys a File by path and time, any other type keys a Uri. */
class DataKeyer(val type: Int)
